/*
 * Reads Accept, Content-Type and Authorization data from servlet requests and writes
 * WWW-Authenticate and Allow headers on responses, passing parsing and formatting to HttpUtil.
 * getBasicAuthorization builds on getAuthorization, and the Basic and Bearer helpers feed
 * addAuthenticate. addAuthenticate merges a new challenge into an existing WWW-Authenticate header
 * unless a challenge with the same scheme is already there.
 */
package internal.osp.common.net;

import internal.atlaslite.jcce.net.MediaType;
import internal.atlaslite.jcce.util.CollectionUtil;
import internal.atlaslite.jcce.util.HttpUtil;
import internal.atlaslite.jcce.util.HttpUtil.HttpAuthorization;
import internal.atlaslite.jcce.util.HttpUtil.HttpMethod;
import internal.atlaslite.jcce.util.StringUtil;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.nio.charset.Charset;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Servlet {@link HttpServletRequest} and {@link HttpServletResponse} utilities using {@link HttpUtil}.
 */
public abstract class ServletHttpUtil
{
    public static Collection<? extends String> getHeaderValues(HttpServletRequest request, String name)
    {
        // Copies the header enumeration into a list so HttpUtil can process every occurrence of
        // the named header.
        return HttpUtil.getHeaderValues(Collections.list(request.getHeaders(name)));
    }

    public static Collection<? extends MediaType> getAcceptTypes(HttpServletRequest request)
    {
        return HttpUtil.getAcceptTypes(getHeaderValues(request, "Accept"));
    }

    public static Charset getContentCharset(HttpServletRequest request)
    {
        return HttpUtil.getContentCharset(request.getHeader("Content-Type"));
    }

    public static HttpAuthorization getAuthorization(HttpServletRequest request)
    {
        // Fall back to request attribute, then request parameter
        String authorization = request.getHeader("Authorization");
        // The attribute is checked before the parameter, and either one is used only when the
        // header is not defined.
        if(!StringUtil.isDefined(authorization))
        {
            Object authz = request.getAttribute("Authorization");
            if(authz == null) {
                authz = request.getParameter("Authorization");
            }
            if(authz != null) {
                authorization = authz.toString();
            }
        }
        return HttpUtil.newAuthorization(authorization);
    }

    public static Collection<? extends HttpAuthorization> getAuthorizations(HttpServletRequest request)
    {
        // Unlike getAuthorization, this collects every Authorization header plus the parameter and
        // never consults the request attribute.
        Collection<String> authzValues = Collections.list(request.getHeaders("Authorization"));
        String authzParam = request.getParameter("Authorization");
        if(CollectionUtil.isEmpty(authzValues) && !StringUtil.isDefined(authzParam)) {
            return Collections.emptyList();
        }

        Collection<HttpAuthorization> authorizations = new ArrayList<HttpUtil.HttpAuthorization>();
        for(String authzValue : authzValues) {
            authorizations.add(HttpUtil.newAuthorization(authzValue));
        }
        if(StringUtil.isDefined(authzParam)) {
            authorizations.add(HttpUtil.newAuthorization(authzParam));
        }
        return authorizations;
    }

    public static HttpUtil.BasicCredentials getBasicAuthorization(HttpServletRequest request)
        throws ParseException
    {
        return HttpUtil.getBasicAuthorization(getAuthorization(request));
    }

    public static void addBasicAuthenticate(HttpServletResponse response, String realm)
    {
        addAuthenticate(response, HttpUtil.getBasicChallenge(realm));
    }

    public static void addBearerAuthenticate(HttpServletResponse response, String realm)
    {
        addAuthenticate(response, HttpUtil.getBearerChallenge(realm));
    }

    /** Challenge with its authentication method as the first group. */
    static final Pattern METHOD_PATTERN = Pattern.compile("([0-9A-Za-z!\\#\\$\\%\\&\\'\\*\\+\\-\\.\\^\\_\\`\\|\\~]+)(?: +.+)*");

    /** Match method at start of string or following ','. */
    static boolean matchMethod(String method, String header)
    {
        // Case-insensitively matches the method at the very start or right after a comma and
        // space, followed by the end or by spaces, so Basic matches 'Basic realm=x' and 'Bearer x,
        // basic y' but not 'Basicx'; Pattern.quote keeps token characters such as '.' or '+'
        // literal.
        String pattern = "(?:(?:\\A)|(?:.+, ))(?:"
            + Pattern.quote(method) + ")(?:(?:\\Z)|(?: +.*))";
        return Pattern.compile(pattern, Pattern.CASE_INSENSITIVE).matcher(header).matches();
    }

    /**
     * Add WWW-Authenticate challenge.
     * 
     * @param response
     * @param challenge assumed well-formed
     */
    public static void addAuthenticate(HttpServletResponse response, String challenge)
    {
        if(response == null || !StringUtil.isDefined(challenge)) {
            return;
        }

        // A challenge whose scheme cannot be extracted is dropped without any header change.
        Matcher matcher = METHOD_PATTERN.matcher(challenge);
        if(!matcher.matches()) {
            return;
        }

        // Already present?
        String method = matcher.group(1);
        String wwwAuthenticate = response.getHeader("WWW-Authenticate");
        boolean defined = StringUtil.isDefined(wwwAuthenticate);

        boolean present = false;
        if(defined) {
            present = matchMethod(method, wwwAuthenticate);
        }
        if(present) {
            return;
        }

        // For example, an existing 'Basic realm="a"' plus a Bearer challenge becomes 'Basic
        // realm="a", Bearer ...', while a second Basic challenge is skipped above.
        if(!defined) {
            wwwAuthenticate = challenge;
        }
        else {
            wwwAuthenticate += ", " + challenge;
        }
        response.setHeader("WWW-Authenticate", wwwAuthenticate);
    }

    public static void addAllow(HttpServletResponse response, HttpMethod method)
    {
        // A null method passes a null collection on to the other overload, which checks it.
        addAllow(response, method != null ? Collections.singleton(method) : null);
    }

    public static void addAllow(HttpServletResponse response, Iterable<? extends HttpMethod> methods)
    {
        if(response == null || CollectionUtil.isEmpty(methods)) {
            return;
        }
        // Replaces any existing Allow header rather than merging, unlike addAuthenticate.
        response.setHeader("Allow", HttpUtil.buildHeaderValue(methods));
    }
}
