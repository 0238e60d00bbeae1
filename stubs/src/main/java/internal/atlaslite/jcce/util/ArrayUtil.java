// Stand-in for jCCE's ArrayUtil (internal.atlaslite.jcce.util): only the members this project calls.
package internal.atlaslite.jcce.util;

/**
 * Null-safe array helpers.
 */
public final class ArrayUtil
{
    private ArrayUtil()
    {
    }

    /** @return true for null or length 0. */
    public static boolean isEmpty(final char[] array)
    {
        return (array == null) || (array.length == 0);
    }

    /** @return true for null or length 0. */
    public static boolean isEmpty(final Object[] array)
    {
        return (array == null) || (array.length == 0);
    }
}
