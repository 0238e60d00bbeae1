/*
 * Tests ServletHttpUtil and RequestParamUtil on mock requests and responses. It covers splitting
 * comma-separated header values, Accept types and the Content-Type charset; finding Authorization
 * values in headers, attributes and parameters; adding WWW-Authenticate and Allow headers without
 * duplicates; and splitting request parameter values.
 */
package internal.osp.common.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import internal.atlaslite.jcce.net.MediaType;
import internal.atlaslite.jcce.util.HttpUtil;
import internal.atlaslite.jcce.util.HttpUtil.HttpAuthorization;
import internal.atlaslite.jcce.util.HttpUtil.HttpMethod;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

class ServletHttpUtilTest
{
    private static String basic(String userPassword)
    {
        // Builds a Basic Authorization value from user:password text.
        return "Basic " + Base64.getEncoder().encodeToString(userPassword.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void readsHeaderValuesAcceptTypesAndCharset()
    {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addHeader("Accept", "application/json, image/png");
        request.addHeader("Accept", "image/gif,text/x-unknown");
        // Values from both Accept lines are split at commas and trimmed, in order; getAcceptTypes
        // keeps only types MediaType knows, dropping text/x-unknown.
        assertEquals(List.of("application/json", "image/png", "image/gif", "text/x-unknown"),
                     new ArrayList<>(ServletHttpUtil.getHeaderValues(request, "Accept")));
        assertEquals(List.of(MediaType.APPLICATION_JSON, MediaType.IMAGE_PNG, MediaType.IMAGE_GIF),
                     new ArrayList<>(ServletHttpUtil.getAcceptTypes(request)));
        // No Content-Type header gives a null charset, not a default.
        assertNull(ServletHttpUtil.getContentCharset(request));
        // The mock's own Content-Type handling needs spring-web, which is not here.
        MockHttpServletRequest typed = new MockHttpServletRequest()
        {
            @Override
            public String getHeader(String name)
            {
                return "Content-Type".equals(name) ? "text/xml; charset=ISO-8859-1" : super.getHeader(name);
            }
        };
        assertEquals(StandardCharsets.ISO_8859_1, ServletHttpUtil.getContentCharset(typed));
    }

    @Test
    void takesAuthorizationFromHeaderElseAttributeElseParameter() throws ParseException
    {
        MockHttpServletRequest request = new MockHttpServletRequest();
        // An empty request gives null and an empty collection, not exceptions.
        assertNull(ServletHttpUtil.getAuthorization(request));
        assertTrue(ServletHttpUtil.getAuthorizations(request).isEmpty());
        // Precedence step by step: parameter alone, then attribute over parameter, then header
        // over both.
        request.setParameter("Authorization", basic("param:1"));
        assertEquals("param", ServletHttpUtil.getBasicAuthorization(request).getUser());
        assertEquals(1, ServletHttpUtil.getAuthorizations(request).size());
        request.setAttribute("Authorization", basic("attr:2"));
        assertEquals("attr", ServletHttpUtil.getBasicAuthorization(request).getUser());
        request.addHeader("Authorization", basic("hdr:a:b"));
        HttpUtil.BasicCredentials credentials = ServletHttpUtil.getBasicAuthorization(request);
        assertEquals("hdr", credentials.getUser());
        // The user ends at the first colon, so hdr:a:b gives user hdr and password a:b.
        assertEquals("a:b", credentials.getPassword());
        request.addHeader("Authorization", "Bearer tok");
        List<String> all = new ArrayList<>();
        for (HttpAuthorization authorization : ServletHttpUtil.getAuthorizations(request))
        {
            // Key is the scheme and value the credentials, so joining them with a space rebuilds
            // each original text.
            all.add(authorization.parseCredentials().getKey() + ' ' + authorization.parseCredentials().getValue());
        }
        // Header values come first in order, then the parameter; the attribute value is not in
        // this list.
        assertEquals(List.of(basic("hdr:a:b"), "Bearer tok", basic("param:1")), all);
    }

    @Test
    void rejectsAuthorizationThatIsNotBasicOrMalformed()
    {
        // Each case fails with ParseException: no header, a scheme other than Basic, credentials
        // that are not valid Base64, and decoded text with no colon.
        for (String value : new String[] {null, "Bearer tok", "Basic !!", basic("nocolon")})
        {
            MockHttpServletRequest request = new MockHttpServletRequest();
            if (value != null)
            {
                request.addHeader("Authorization", value);
            }
            assertThrows(ParseException.class, () -> ServletHttpUtil.getBasicAuthorization(request), value);
        }
    }

    @Test
    void addsEachChallengeOnceAndAllowedMethods()
    {
        MockHttpServletResponse response = new MockHttpServletResponse();
        // Only the first challenge for each scheme is kept, so the later realm other and the
        // lowercase basic are dropped, and a blank challenge is ignored.
        ServletHttpUtil.addBasicAuthenticate(response, "r");
        ServletHttpUtil.addBearerAuthenticate(response, "r");
        ServletHttpUtil.addBasicAuthenticate(response, "other");
        ServletHttpUtil.addBearerAuthenticate(response, "other");
        ServletHttpUtil.addAuthenticate(response, "basic realm=\"z\"");
        ServletHttpUtil.addAuthenticate(response, " ");
        // Basi is a different scheme and is added; all kept challenges share one header, joined by
        // comma and space.
        ServletHttpUtil.addAuthenticate(response, "Basi x");
        assertEquals(List.of("Basic realm=\"r\", Bearer realm=\"r\", Basi x"), response.getHeaders("WWW-Authenticate"));
        ServletHttpUtil.addAllow(response, HttpMethod.GET);
        assertEquals("GET", response.getHeader("Allow"));
        // GET is already allowed, so only POST joins the same Allow header; a null method or empty
        // list adds nothing.
        ServletHttpUtil.addAllow(response, List.of(HttpMethod.GET, HttpMethod.POST));
        ServletHttpUtil.addAllow(response, (HttpMethod) null);
        ServletHttpUtil.addAllow(response, List.of());
        assertEquals(List.of("GET, POST"), response.getHeaders("Allow"));
        // A null response is accepted without throwing.
        ServletHttpUtil.addAllow(null, HttpMethod.GET);
        ServletHttpUtil.addBasicAuthenticate(null, "r");
    }

    @Test
    void splitsParameterValuesOnSpacesAndDelimiter()
    {
        // Leading spaces and runs of spaces give no empty items, and the delimiter form trims
        // items and drops empty ones, e.g. a,b ,,c, gives a, b, c.
        assertEquals(List.of("a", "b", "c"), new ArrayList<>(RequestParamUtil.parseSpaceDelimitedValue(" a  b c")));
        assertEquals(List.of("a", "b", "c"), new ArrayList<>(RequestParamUtil.parseLegacyDelimitedValue("a,b ,,c,", ',')));
        assertEquals(List.of("one"), new ArrayList<>(RequestParamUtil.parseSpaceDelimitedValue("one")));
        // Null input, and input of only delimiters and spaces, both give empty collections.
        assertTrue(RequestParamUtil.parseSpaceDelimitedValue(null).isEmpty());
        assertTrue(RequestParamUtil.parseLegacyDelimitedValue(" , ", ',').isEmpty());
    }
}
