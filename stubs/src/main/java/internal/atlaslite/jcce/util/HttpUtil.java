// Stand-in for jCCE's HttpUtil (internal.atlaslite.jcce.util): only the members this project calls.
package internal.atlaslite.jcce.util;

import internal.atlaslite.jcce.net.MediaType;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Map;

/**
 * HTTP header helpers.
 */
public abstract class HttpUtil
{
    /**
     * HTTP request methods.
     */
    public enum HttpMethod
    {
        GET, HEAD, POST, PUT, DELETE, OPTIONS, PATCH, TRACE
    }

    /**
     * An Authorization value: a scheme and, optionally, a credentials token.
     */
    public static class HttpAuthorization
    {
        private final String m_scheme;
        private final String m_credentials;

        HttpAuthorization(String scheme, String credentials)
        {
            m_scheme = scheme;
            m_credentials = credentials;
        }

        /**
         * @return true when credentials follow the scheme
         */
        public boolean hasCredentials()
        {
            return m_credentials != null;
        }

        /**
         * @return the scheme as key and the credentials token as value
         */
        public Map.Entry<String, String> parseCredentials()
        {
            return new AbstractMap.SimpleImmutableEntry<String, String>(m_scheme, m_credentials);
        }
    }

    /**
     * A decoded Basic user and password.
     */
    public static class BasicCredentials
    {
        private final String m_user;
        private final String m_password;

        BasicCredentials(String user, String password)
        {
            m_user = user;
            m_password = password;
        }

        /**
         * @return the decoded user name
         */
        public String getUser()
        {
            return m_user;
        }

        /**
         * @return the decoded password
         */
        public String getPassword()
        {
            return m_password;
        }
    }

    /**
     * Splits comma-separated header values into trimmed, non-empty items.
     *
     * @param values the header values
     * @return the items, in order
     */
    public static Collection<? extends String> getHeaderValues(Iterable<? extends String> values)
    {
        Collection<String> result = new ArrayList<String>();
        for (String value : values)
        {
            if (value != null)
            {
                for (String item : value.split(","))
                {
                    if (!item.trim().isEmpty())
                    {
                        result.add(item.trim());
                    }
                }
            }
        }
        return result;
    }

    /**
     * Maps Accept values to media types, ignoring parameters; unknown types are left out.
     *
     * @param values the Accept header values
     * @return the known media types, in order
     */
    public static Collection<? extends MediaType> getAcceptTypes(Iterable<? extends String> values)
    {
        Collection<MediaType> result = new ArrayList<MediaType>();
        for (String value : getHeaderValues(values))
        {
            MediaType type = MediaType.fromString(value);
            if (type != MediaType.UNSUPPORTED)
            {
                result.add(type);
            }
        }
        return result;
    }

    /**
     * @param contentType a Content-Type value, may be null
     * @return its charset parameter, or null when absent or unknown
     */
    public static Charset getContentCharset(String contentType)
    {
        if (contentType == null)
        {
            return null;
        }
        String[] parts = contentType.split(";");
        for (int i = 1; i < parts.length; i++)
        {
            String[] parameter = parts[i].split("=", 2);
            if (parameter.length == 2 && parameter[0].trim().equalsIgnoreCase("charset"))
            {
                String name = parameter[1].trim();
                if (name.length() >= 2 && name.startsWith("\"") && name.endsWith("\""))
                {
                    name = name.substring(1, name.length() - 1);
                }
                try
                {
                    return Charset.forName(name);
                }
                catch (IllegalArgumentException e)
                {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Parses an Authorization value "scheme [credentials]".
     *
     * @param value the value, may be null
     * @return the authorization, or null when the value is null or blank
     */
    public static HttpAuthorization newAuthorization(String value)
    {
        if (value == null || value.trim().isEmpty())
        {
            return null;
        }
        String[] parts = value.trim().split("\\s+", 2);
        return new HttpAuthorization(parts[0], parts.length > 1 ? parts[1] : null);
    }

    /**
     * Decodes Basic credentials "user:password".
     *
     * @param authorization the authorization, may be null
     * @return the user and password
     * @throws ParseException when it is not Basic, has no credentials, is not Base64 or has no ':'
     */
    public static BasicCredentials getBasicAuthorization(HttpAuthorization authorization)
        throws ParseException
    {
        if (authorization == null || !"Basic".equalsIgnoreCase(authorization.m_scheme))
        {
            throw new ParseException("Not a Basic authorization", 0);
        }
        if (!authorization.hasCredentials())
        {
            throw new ParseException("Basic authorization has no credentials", 0);
        }
        String decoded;
        try
        {
            decoded = new String(Base64.getDecoder().decode(authorization.m_credentials), StandardCharsets.UTF_8);
        }
        catch (IllegalArgumentException e)
        {
            throw new ParseException("Basic credentials are not Base64: " + e.getMessage(), 0);
        }
        int colon = decoded.indexOf(':');
        if (colon < 0)
        {
            throw new ParseException("Basic credentials have no ':'", 0);
        }
        return new BasicCredentials(decoded.substring(0, colon), decoded.substring(colon + 1));
    }

    /**
     * @param realm the realm
     * @return the challenge {@code Basic realm="realm"}
     */
    public static String getBasicChallenge(String realm)
    {
        return "Basic realm=\"" + realm + '"';
    }

    /**
     * @param realm the realm
     * @return the challenge {@code Bearer realm="realm"}
     */
    public static String getBearerChallenge(String realm)
    {
        return "Bearer realm=\"" + realm + '"';
    }

    /**
     * @param methods the methods
     * @return the methods as an Allow header value, such as "GET, POST"
     */
    public static String buildHeaderValue(Iterable<? extends HttpMethod> methods)
    {
        StringBuilder sb = new StringBuilder();
        for (HttpMethod method : methods)
        {
            if (sb.length() > 0)
            {
                sb.append(", ");
            }
            sb.append(method.name());
        }
        return sb.toString();
    }
}
