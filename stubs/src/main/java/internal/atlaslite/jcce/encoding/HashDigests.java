// Stand-in for jCCE's HashDigests (internal.atlaslite.jcce.encoding): only the members this project calls.
package internal.atlaslite.jcce.encoding;

import internal.atlaslite.jcce.crypto.HashAlgorithm;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Message-digest helpers.
 */
public final class HashDigests
{
    private HashDigests()
    {
    }

    /**
     * Digests the data.
     *
     * @param data      the bytes to digest.
     * @param algorithm the digest algorithm.
     * @return the digest.
     * @throws NoSuchAlgorithmException when no provider offers the algorithm.
     */
    public static byte[] digest(byte[] data, HashAlgorithm algorithm)
        throws NoSuchAlgorithmException
    {
        return MessageDigest.getInstance(algorithm.getJcaName()).digest(data);
    }
}
