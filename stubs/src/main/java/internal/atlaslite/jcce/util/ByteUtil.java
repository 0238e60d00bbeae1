// Stand-in for jCCE's ByteUtil (internal.atlaslite.jcce.util): only the members this project calls.
package internal.atlaslite.jcce.util;

/**
 * Byte helpers.
 */
public final class ByteUtil
{
    /** An empty byte array. */
    public static final byte[] EMPTY_ARRAY = new byte[0];

    private ByteUtil()
    {
    }
}
