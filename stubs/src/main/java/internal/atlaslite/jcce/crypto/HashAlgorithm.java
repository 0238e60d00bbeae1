// Stand-in for jCCE's HashAlgorithm (internal.atlaslite.jcce.crypto): only the members this project calls.
package internal.atlaslite.jcce.crypto;

/**
 * Message-digest algorithms.
 */
public enum HashAlgorithm
{
    /** SHA-256. */
    SHA_256("SHA-256");

    private final String m_jcaName;

    HashAlgorithm(String jcaName)
    {
        m_jcaName = jcaName;
    }

    /**
     * @return the JCA name of this algorithm, for {@code MessageDigest.getInstance}.
     */
    public String getJcaName()
    {
        return m_jcaName;
    }
}
