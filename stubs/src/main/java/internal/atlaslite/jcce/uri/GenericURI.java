// Stand-in for jCCE's GenericURI (internal.atlaslite.jcce.uri): only the members this project calls.
package internal.atlaslite.jcce.uri;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A URI reference: everything before the query, the decoded query items in order, and the fragment.
 */
public class GenericURI
implements UriConstructor
{
    private final StringBuilder m_path = new StringBuilder();
    private final Map<String, Collection<String>> m_queryItems = new LinkedHashMap<String, Collection<String>>();
    private String m_fragment;

    /**
     * An empty URI.
     */
    public GenericURI()
    {
    }

    /**
     * Parses a URI reference such as "/a/b?x=1&amp;y=2#frag".
     *
     * @param uri the URI reference
     * @throws IllegalArgumentException when the query holds a bad %-escape
     */
    public GenericURI(String uri)
    {
        String rest = uri;
        int hash = rest.indexOf('#');
        if (hash >= 0)
        {
            m_fragment = rest.substring(hash + 1);
            rest = rest.substring(0, hash);
        }
        int question = rest.indexOf('?');
        if (question >= 0)
        {
            for (String item : rest.substring(question + 1).split("&"))
            {
                if (!item.isEmpty())
                {
                    int equals = item.indexOf('=');
                    String name = equals >= 0 ? item.substring(0, equals) : item;
                    String value = equals >= 0 ? item.substring(equals + 1) : "";
                    addQueryItem(URLDecoder.decode(name, StandardCharsets.UTF_8),
                                 URLDecoder.decode(value, StandardCharsets.UTF_8));
                }
            }
            rest = rest.substring(0, question);
        }
        m_path.append(rest);
    }

    /**
     * Appends "/" and the encoded segment to the path.
     *
     * @param component the segment, not encoded
     * @return this URI
     */
    @Override
    public GenericURI appendPathComponent(String component)
    {
        if (m_path.length() == 0 || m_path.charAt(m_path.length() - 1) != '/')
        {
            m_path.append('/');
        }
        m_path.append(URLEncoder.encode(component, StandardCharsets.UTF_8).replace("+", "%20"));
        return this;
    }

    /**
     * @return the decoded query names mapped to their values, in query order
     */
    public Map<String, Collection<String>> getQueryItems()
    {
        return m_queryItems;
    }

    /**
     * Adds a query item.
     *
     * @param name the name, not encoded
     * @param value the value, not encoded; null writes the name alone
     */
    public void addQueryItem(String name, String value)
    {
        m_queryItems.computeIfAbsent(name, k -> new ArrayList<String>()).add(value);
    }

    /**
     * Adds a query item with several values.
     *
     * @param name the name, not encoded
     * @param values the values, not encoded
     */
    public void addQueryItem(String name, Collection<String> values)
    {
        m_queryItems.computeIfAbsent(name, k -> new ArrayList<String>()).addAll(values);
    }

    /**
     * @return the fragment without '#', or null
     */
    public String getFragment()
    {
        return m_fragment;
    }

    /**
     * @return the URI with its query encoded
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder(m_path);
        char separator = '?';
        for (Map.Entry<String, Collection<String>> item : m_queryItems.entrySet())
        {
            for (String value : item.getValue())
            {
                sb.append(separator).append(URLEncoder.encode(item.getKey(), StandardCharsets.UTF_8));
                if (value != null)
                {
                    sb.append('=').append(URLEncoder.encode(value, StandardCharsets.UTF_8));
                }
                separator = '&';
            }
        }
        if (m_fragment != null)
        {
            sb.append('#').append(m_fragment);
        }
        return sb.toString();
    }
}
