// Stand-in for jCCE's PasswordHolder (internal.atlaslite.jcce.crypto): only the members this project calls.
package internal.atlaslite.jcce.crypto;

/**
 * Holds a password.
 */
public class PasswordHolder
{
    private final char[] m_password;

    /**
     * @param password the password to hold.
     */
    public PasswordHolder(char[] password)
    {
        m_password = password;
    }

    /**
     * @return the held password.
     */
    public char[] getPassword()
    {
        return m_password;
    }
}
