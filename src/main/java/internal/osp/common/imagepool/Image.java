package internal.osp.common.imagepool;

import internal.atlaslite.jcce.interfaces.base.HasBuildString;
import internal.atlaslite.jcce.net.MediaType;
import internal.atlaslite.jcce.uri.UriConstructor;
import internal.atlaslite.jcce.util.CollectionUtil;
import internal.atlaslite.jcce.util.LocaleUtil;
import internal.atlaslite.jcce.util.RandomUtil;
import internal.atlaslite.jcce.util.StringUtil;

import java.util.Collection;
import java.util.Collections;

/**
 * Base class for all Image types.
 */
public abstract class Image implements HasBuildString
{
  private String m_id;
  private String m_label;
  private String m_altText;
  private Collection<? extends String> m_locales;
  private MediaType m_mediaType;

  private static final Collection<? extends MediaType> SUPPORTED_MIME_TYPES;

  public static final String ALL_LOCALES = "*";
  public static final String LOCALE_SEPARATOR = "#";

  static
  {
    // isSupported checks membership in this set. The three types here match the three extensions
    // in getFileExtension, so adding a type here needs a matching case there.
    SUPPORTED_MIME_TYPES = CollectionUtil.finalHashSet(MediaType.IMAGE_GIF, MediaType.IMAGE_JPEG,
      MediaType.IMAGE_PNG);
  }

  /**
   * Gets the filename (name + extension) of the image.
   *
   * @return the filename (name + extension) of the image.
   */
  public abstract String getFileName();

  /**
   * Creates an image.
   *
   * @param id      the unique identifier for the image.  If null, a time-based random ID will be generated.
   * @param label   the label displayed for the image.
   * @param altText the default text for the image
   * @param locale  the locale the image should be used for.
   * @param type    the mimetype of the image file.
   */
  public Image(String id, String label, String altText, String locale, MediaType type)
  {
    // Set the ID, this will create an ID if it is undefined
    setId(id);

    // Set the label and alt text
    setLabel(label);
    setAltText(altText);

    // Parse the locale string and create the locales collection
    setLocale(locale);

    // If the mimetype is null, set it to UNSUPPORTED
    setMediaType(type);
  }

  /**
   * Constructor that uses another Image object to create itself.
   *
   * @param image an existing image object
   */
  public Image(final Image image)
  {
    // Set the ID, this will create an ID if it is undefined
    setId(image.getId());

    // Set the label and alt text
    setLabel(image.getLabel());
    setAltText(image.getAltText());

    // Parse the locale string and create the locales collection
    setLocale(image.getLocale());

    // If the mimetype is null, set it to UNSUPPORTED
    setMediaType(image.getMediaType());
  }

  /**
   * Gets the unique identifier (name) for this image.
   *
   * @return the unique identifier (name) for this image.
   */
  public String getId()
  {
    return m_id;
  }

  /**
   * Sets the unique identifier (name) for this image.
   *
   * @param id the unique identifier (name) for this image
   */
  public void setId(String id)
  {
    // This is assigned first and replaced only when the id is null or blank. A defined id is kept
    // as given, so a copied image keeps its source's identifier rather than getting a new one.
    m_id = id;

    // Create a random ID if the ID is null or blank
    if (!StringUtil.isDefined(id))
    {
      m_id = RandomUtil.generateTimeBasedId(false);
    }
  }

  /**
   * Gets the text to display for this image.
   *
   * @return the text to display for this image
   */
  public String getLabel()
  {
    return m_label;
  }

  /**
   * Sets the text to display for this image.
   *
   * @param label text to display for this image
   */
  public void setLabel(String label)
  {
    m_label = label;
  }

  /**
   * Gets the alternative text to display if the image or label cannot.
   *
   * @return the alternative text to display if the image or label cannot.
   */
  public String getAltText()
  {
    return m_altText;
  }

  /**
   * Sets the alternative text to display if the image cannot (or label).
   *
   * @param alt alternative text to display if the image cannot (or label)
   */
  public void setAltText(String alt)
  {
    m_altText = alt;
  }

  /**
   * Sets the locale/lang value for this image.
   *
   * @param locale the locale/lang value for this image
   */
  public void setLocale(String locale)
  {
    m_locales = parseLocales(locale);

    // An empty parse result falls back to the single wildcard "*", so m_locales is never empty.
    // For a null or blank locale, getLocale then returns "*".
    if (m_locales.isEmpty())
    {
      m_locales = Collections.singletonList(ALL_LOCALES);
    }
  }

  /**
   * Gets the locale value for this image.
   *
   * @return the locale/lang value for this image
   */
  public String getLocale()
  {
    // This joins the locales with "#", for example en and fr give "en#fr". The copy constructor
    // feeds this joined string back through setLocale, so the joined form must parse back to the
    // same locales.
    return StringUtil.toSingleString(m_locales, LOCALE_SEPARATOR);
  }

  /**
   * Takes a generic locale/lang string and returns a list of individual locales.
   *
   * @param locale      a locale/lang string
   * @return a collection of individual locale names
   */
  public static Collection<? extends String> parseLocales(final String locale)
  {
    return LocaleUtil.parseLocales(locale);
  }

  /**
   * Returns whether or not this image is valid for the given locale.
   *
   * @param locale           the locale being searched for
   * @param exactLocaleMatch if true, only return true if there is an exact locale match; if false, a generic locale
   *                         match will be sufficient (for example, fr_CA will match fr)
   * @return true if this image supports the provided locale; false otherwise
   */
  public boolean supportsLocale(String locale, boolean exactLocaleMatch)
  {
    return LocaleUtil.supportsLocale(m_locales, locale, exactLocaleMatch);
  }

  /**
   * Returns whether or not this image is valid for all locales
   *
   * @return whether or not this image is valid for all locales
   */
  public boolean supportsAllLocales()
  {
    return LocaleUtil.supportsAllLocales(m_locales);
  }

  /**
   * Appends the filename to the provided URL to use to retrieve the image resource.
   *
   * @param baseUrl the "current" URL
   * @return the URL to use to retrieve the image resource
   */
  public UriConstructor getUrl(UriConstructor baseUrl)
  {
    // The path component comes from the subclass's getFileName.
    return baseUrl.appendPathComponent(getFileName());
  }

  /**
   * Gets the type of mimetype.
   *
   * @return the type of mimetype
   */
  public MediaType getMediaType()
  {
    return m_mediaType;
  }

  /**
   * Sets the type of mimetype.
   *
   * @param mediatype type of mimetype
   */
  public void setMediaType(MediaType mediatype)
  {
    // Null becomes UNSUPPORTED so that getMediaType never returns null. That keeps
    // getFileExtension() from reaching the switch with null.
    m_mediaType = mediatype != null ? mediatype : MediaType.UNSUPPORTED;
  }

  /**
   * Gets the mimetypes that are currently supported.
   *
   * @return mimetypes that are currently supported
   */
  public static Collection<? extends MediaType> getSupportedMimeTypes()
  {
    return SUPPORTED_MIME_TYPES;
  }

  /**
   * Returns whether or not the provided mime type of mimetype is supported.
   *
   * @param mimeOrMediaType the mimetype (or media type) to check
   * @return true if the provided mimetype is supported; false otherwise
   */
  public static boolean isSupported(String mimeOrMediaType)
  {
    return isSupported(MediaType.fromString(mimeOrMediaType));
  }

  /**
   * Returns whether or not the provided mimetype is supported.
   *
   * @param mediaType the mimetype to check
   * @return true if the provided mimetype is supported; false otherwise
   */
  public static boolean isSupported(MediaType mediaType)
  {
    return getSupportedMimeTypes().contains(mediaType);
  }

  /**
   * Returns the file extension for the image based on mimetype type.
   *
   * @return the file extension for the image based on mimetype type.
   */
  public String getFileExtension()
  {
    return getFileExtension(getMediaType());
  }

  /**
   * Returns the file extension that corresponds to the provided mimetype type.
   *
   * @param mediatype the media type
   * @return the file extension that corresponds to the provided mimetype type.
   */
  public static String getFileExtension(MediaType mediatype)
  {
    // Switching on a null enum throws NullPointerException, so callers of the static form must not
    // pass null. The instance form is never affected because setMediaType never stores null. Any
    // type outside the three cases, including UNSUPPORTED, yields an empty extension.
    switch (mediatype)
    {
      case IMAGE_GIF:
        return "gif";
      case IMAGE_PNG:
        return "png";
      case IMAGE_JPEG:
        return "jpg";
      default:
        return "";
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see internal.atlaslite.jcce.interfaces.base.HasBuildString#buildString(java.lang.StringBuilder, int)
   */
  @Override
  public StringBuilder buildString(StringBuilder builder, int indent)
  {
    StringUtil.toStringSimpleClass(builder, this, indent);

    // Fields are written one level deeper than the class header line.
    StringUtil.toString(builder, "Identifier", getId(), indent + 1);
    StringUtil.toString(builder, "Label", getLabel(), indent + 1);
    StringUtil.toString(builder, "Alternative text", getAltText(), indent + 1);
    // This writes the locale collection itself rather than the "#"-joined string from getLocale.
    StringUtil.toStringLabeled(builder, "Locale(s)", m_locales, indent + 1);
    StringUtil.toString(builder, "Media type", getMediaType(), indent + 1);

    return builder;
  }

  /**
   * This is final so subclasses change the output only by overriding buildString. The capacity of
   * 512 only sizes the initial buffer.
   */
  @Override
  public final String toString()
  {
    StringBuilder builder = new StringBuilder(512);
    return buildString(builder, 0).toString();
  }
}
