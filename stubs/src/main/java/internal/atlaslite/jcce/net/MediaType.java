// Stand-in for jCCE's MediaType (internal.atlaslite.jcce.net): only the members this project calls.
package internal.atlaslite.jcce.net;

/**
 * Media (MIME) types known to this library.
 */
public enum MediaType
{
    IMAGE_GIF("image/gif"),
    IMAGE_JPEG("image/jpeg"),
    IMAGE_PNG("image/png"),
    APPLICATION_JSON("application/json"),
    /** A null or unknown type. */
    UNSUPPORTED("");

    private final String m_mimeType;

    MediaType(String mimeType)
    {
        m_mimeType = mimeType;
    }

    /**
     * Parses a media type, case-insensitively, ignoring parameters such as "; charset=UTF-8".
     *
     * @param value the media type text, may be null
     * @return the media type, {@link #UNSUPPORTED} when null or unknown
     */
    public static MediaType fromString(String value)
    {
        if (value == null)
        {
            return UNSUPPORTED;
        }
        int semicolon = value.indexOf(';');
        String type = (semicolon >= 0 ? value.substring(0, semicolon) : value).trim();
        for (MediaType mediaType : values())
        {
            if (mediaType != UNSUPPORTED && mediaType.m_mimeType.equalsIgnoreCase(type))
            {
                return mediaType;
            }
        }
        return UNSUPPORTED;
    }

    /**
     * @return the MIME type text, such as "image/png"; "" for {@link #UNSUPPORTED}
     */
    @Override
    public String toString()
    {
        return m_mimeType;
    }
}
