// Stand-in for jCCE's Cookie (internal.atlaslite.jcce.net): only the members this project calls.
package internal.atlaslite.jcce.net;

/**
 * One cookie from a Cookie header.
 */
public class Cookie
{
    private final String m_name;
    private final String m_value;

    /**
     * Parses one "name=value" pair.
     *
     * @param pair the cookie text
     * @throws IllegalArgumentException when there is no '=' or no name
     */
    public Cookie(String pair)
    {
        int equals = pair.indexOf('=');
        if (equals < 0)
        {
            throw new IllegalArgumentException("Cookie has no '=': " + pair);
        }
        m_name = pair.substring(0, equals).trim();
        if (m_name.isEmpty())
        {
            throw new IllegalArgumentException("Cookie has no name: " + pair);
        }
        m_value = pair.substring(equals + 1).trim();
    }

    /**
     * @return the cookie's name
     */
    public String getName()
    {
        return m_name;
    }

    /**
     * @return the cookie's value, possibly empty
     */
    public String getValue()
    {
        return m_value;
    }
}
