// Stand-in for jCCE's RandomUtil (internal.atlaslite.jcce.util): only the members this project calls.
package internal.atlaslite.jcce.util;

import java.security.SecureRandom;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Random identifiers.
 */
public final class RandomUtil
{
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    private RandomUtil()
    {
    }

    /** @return "_" and 32 hex digits from a SecureRandom: an NCName that needs no URI escaping. */
    public static String generateId()
    {
        final byte[] bytes = new byte[16];
        SECURE_RANDOM.nextBytes(bytes);
        final StringBuilder sb = new StringBuilder("_");
        for (final byte b : bytes)
        {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * @param secure true to take the random part from a SecureRandom, false from a faster ThreadLocalRandom.
     * @return the current time in hex, "-", then 16 random hex digits.
     */
    public static String generateTimeBasedId(final boolean secure)
    {
        final Random random = secure ? SECURE_RANDOM : ThreadLocalRandom.current();
        return Long.toHexString(System.currentTimeMillis()) + '-' + String.format("%016x", random.nextLong());
    }
}
