// Stand-in for jCCE's Namespace (internal.atlaslite.jcce.xml.w3c): only the members this project calls.
package internal.atlaslite.jcce.xml.w3c;

/**
 * An XML namespace: a prefix and a URI.
 */
public class Namespace
{
    /** No namespace: no URI and no prefix. */
    public static final Namespace NULL = new Namespace("", null);

    private final Prefix m_prefix;
    private final String m_uri;

    /**
     * @param prefix the prefix, empty (or null) for a default namespace
     * @param uri the namespace URI, null (or empty) for no namespace
     */
    public Namespace(String prefix, String uri)
    {
        m_prefix = new Prefix(prefix == null ? "" : prefix);
        m_uri = (uri == null || uri.isEmpty()) ? null : uri;
    }

    /**
     * @return the namespace URI, null for no namespace
     */
    public String getURI()
    {
        return m_uri;
    }

    /**
     * @return the prefix
     */
    public Prefix getPrefix()
    {
        return m_prefix;
    }

    /** The qualified name of a local name in this namespace: "prefix:local", or "local" without prefix. */
    String qualify(String localName)
    {
        return m_prefix.getValue().isEmpty() ? localName : m_prefix.getValue() + ':' + localName;
    }

    /**
     * A namespace prefix.
     */
    public static final class Prefix
    {
        private final String m_value;

        private Prefix(String value)
        {
            m_value = value;
        }

        /**
         * @return the prefix text, empty for a default namespace
         */
        public String getValue()
        {
            return m_value;
        }
    }
}
