package internal.osp.common.imagepool;

import internal.atlaslite.jcce.net.MediaType;
import internal.atlaslite.jcce.util.StringUtil;

/**
 * Extension of the Image class for external image (that is, a file).
 */
public class ImageExternal extends Image
{
  private String m_fileName;

  /**
   * Creates an external image.
   *
   * @param id        the unique identifier for the image.  If null, a time-based random ID will be generated.
   * @param label     the label displayed for the image.
   * @param altText   the default text for the image
   * @param locale    the locale the image should be used for.
   * @param type      the mimetype of the image file.
   * @param fileName  the filename (name + extension) of the image.
   */
  public ImageExternal(String id, String label, String altText, String locale, MediaType type, final String fileName)
  {
    super(id, label, altText, locale, type);
    m_fileName = fileName;
  }

  /**
   * Constructor that uses another ImageExternal object to create itself.
   *
   * @param image an existing imageExternal object
   */
  public ImageExternal(final ImageExternal image)
  {
    super(image);
    setFileName(image.getFileName());
  }

  /* (non-Javadoc)
   * @see internal.osp.common.imagepool.Image#getFileName()
   */
  @Override
  public String getFileName()
  {
    return m_fileName;
  }

  /**
   * Sets the filename of the image.
   * <p/>
   * This should be set such that is correctly represents the name of the file.
   *
   * @param fileName  the filename (name + extension) of the image.
   */
  public void setFileName(final String fileName)
  {
    m_fileName = fileName;
  }

  /* (non-Javadoc)
  * @see internal.atlaslite.jcce.interfaces.base.HasBuildString#buildString(java.lang.StringBuilder, int)
  */
  @Override
  public StringBuilder buildString(StringBuilder builder, int indent)
  {
    StringBuilder stringBuilder = super.buildString(builder, indent);
    StringUtil.toString(stringBuilder, "Filename", getFileName(), indent + 1);

    return stringBuilder;
  }
}
