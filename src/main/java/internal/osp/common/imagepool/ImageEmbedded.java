package internal.osp.common.imagepool;

import internal.atlaslite.jcce.net.MediaType;
import internal.atlaslite.jcce.util.Base64Util;
import internal.atlaslite.jcce.util.StringUtil;

/**
 * Extension of the Image class for embedded images.
 */
public class ImageEmbedded extends Image
{
  private final String m_encodedImage;

  /**
   * Creates an embedded image.
   *
   * @param id           the unique identifier for the image.  If null, a time-based random ID will be generated.
   * @param label        the label displayed for the image.
   * @param altText      the default text for the image
   * @param locale       the locale the image should be used for.
   * @param type         the mimetype of the image file.
   * @param encodedImage the base64 encoded image file
   */
  public ImageEmbedded(String id, String label, String altText, String locale, MediaType type,
    final String encodedImage)
  {
    super(id, label, altText, locale, type);
    m_encodedImage = encodedImage;
  }

  /**
   * Constructor that uses another ImageEmbedded object to create itself.
   *
   * @param image an existing imageEmbedded object
   */
  public ImageEmbedded(final ImageEmbedded image)
  {
    super(image);
    m_encodedImage = image.getEncodedImage();
  }

  /**
   * Returns the base64 encoded image data.
   *
   * @return the base64 encoded image data.
   */
  public String getEncodedImage()
  {
    return m_encodedImage;
  }

  /**
   * Returns the raw (file formatted) image.
   * <p/>
   * This is a convenience method for running the image through base64 decoding.
   *
   * @return the raw (file formatted) image.
   */
  public byte[] getRawImage() throws Exception
  {
    return Base64Util.decodeAutoDetect(m_encodedImage);
  }

  /* (non-Javadoc)
   * @see internal.osp.common.imagepool.Image#getFileName()
   */
  @Override
  public String getFileName()
  {
    return getId() + "." + getFileExtension();
  }

  /* (non-Javadoc)
  * @see internal.atlaslite.jcce.interfaces.base.HasBuildString#buildString(java.lang.StringBuilder, int)
  */
  @Override
  public StringBuilder buildString(StringBuilder builder, int indent)
  {
    StringBuilder stringBuilder = super.buildString(builder, indent);
    StringUtil.toStringEllipsis(stringBuilder, "Image", getEncodedImage(), indent + 1);

    return stringBuilder;
  }
}
