// Stand-in for jCCE's Base64Util (internal.atlaslite.jcce.util): only the members this project calls.
package internal.atlaslite.jcce.util;

import java.util.Base64;

/**
 * Base64 helpers over {@link java.util.Base64}.
 */
public final class Base64Util
{
    private Base64Util()
    {
    }

    /**
     * Decodes standard, URL-safe or MIME (line-wrapped) Base64; padding is optional.
     *
     * @throws IllegalArgumentException when the text is not Base64.
     */
    public static byte[] decodeAutoDetect(final String text)
    {
        final String compact = text.replaceAll("\\s+", "");
        final boolean urlSafe = (compact.indexOf('-') >= 0) || (compact.indexOf('_') >= 0);
        return (urlSafe ? Base64.getUrlDecoder() : Base64.getDecoder()).decode(compact);
    }
}
