/*
 * Tests HttpRequestLogger against a JUL logger whose records go only to a RecordingHandler. At
 * FINE it writes method, URL and query; at FINER it adds scheme, paths, server, cookies, headers,
 * session and parameter and attribute names, hiding secret values. The record is written at FINE
 * whatever detail is shown, and the factory applies registered query and header formatters.
 */
package internal.osp.common.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import internal.atlaslite.jcce.logging.CommonLogger;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

class HttpRequestLoggerTest
{
    private final RecordingHandler m_handler = new RecordingHandler();
    private final List<LogRecord> m_records = m_handler.m_records;
    private final Logger m_jul = Logger.getAnonymousLogger();
    private final CommonLogger m_logger = new CommonLogger(m_jul, false);

    @BeforeEach
    void keepRecords()
    {
        // Runs before each test on that test's fresh logger, so records land only in the list and
        // not in parent handlers.
        m_jul.setUseParentHandlers(false);
        m_jul.addHandler(m_handler);
    }

    /**
     * Sets the level, logs once, expects exactly one FINE record and removes it, leaving the list
     * empty for the next check.
     */
    private String log(Level level, HttpRequestLogger logger)
    {
        m_jul.setLevel(level);
        logger.log();
        assertEquals(1, m_records.size());
        assertEquals(Level.FINE, m_records.get(0).getLevel());
        return m_records.remove(0).getMessage();
    }

    private static MockHttpServletRequest request(String query)
    {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/app/x");
        request.setQueryString(query);
        return request;
    }

    private static void assertLines(String text, String... lines)
    {
        for (String line : lines)
        {
            assertTrue(text.contains(line + "\n"), line + " in\n" + text);
        }
    }

    @Test
    void logsMethodUrlAndQueryAtDebugOnly()
    {
        // The number given to the constructor shows in the heading as (Number 7); a logger made
        // without one has a bare heading.
        assertEquals("HttpServletRequest (Number 7)\n  Method: GET\n  Request URL: /app/x\n  Query String: a=1&b=2\n",
                     log(Level.FINE, new HttpRequestLogger(m_logger, request("a=1&b=2"), 7)));
        // At INFO, FINE is disabled, so nothing is logged.
        m_jul.setLevel(Level.INFO);
        new HttpRequestLogger(m_logger, request("a=1")).log();
        assertTrue(m_records.isEmpty());
    }

    @Test
    void logsRequestDetailsAtTrace()
    {
        MockHttpServletRequest request = request(null);
        request.setContent("hello".getBytes(StandardCharsets.UTF_8));
        // Cookie values are masked and an empty one shows as <no value>; the Cookie header itself
        // only points back to the cookie list.
        request.addHeader("Cookie", "a=1; b=; c");
        request.addHeader("Authorization", "Basic dXNlcjpwdw==");
        request.addHeader("X-Multi", "1");
        request.addHeader("X-Multi", "2");
        request.getSession(true);
        request.setParameter("p", "v");
        request.setAttribute("attr", "v");
        String text = log(Level.FINER, new HttpRequestLogger(m_logger, request));
        assertTrue(text.startsWith("HttpServletRequest\n"), text);
        // Authorization keeps its scheme but masks the credentials, repeated headers join with
        // commas, the session id is masked, and parameters and attributes appear by name only.
        assertLines(text, "  Query String: null", "  Scheme: http", "  Context Path: ", "  Servlet Path: ",
                    "  Path Info: null", "  Server Name: localhost", "  Server Port: 80", "  Content Length: 5",
                    "  Locale: en", "  Cookies:", "    (1 of 2): a=********", "    (2 of 2): b=<no value>",
                    "  Headers:", "    Cookie= (see above)", "    Authorization=Basic ********", "    X-Multi=1,2",
                    "  Session:\n    Id: ********", "  Parameters:\n    p", "  Attributes:\n    attr");
        assertTrue(text.contains("  Cookies:\n    Error parsing cookie: "), text);
    }

    @Test
    void factoryAppliesRegisteredQueryAndHeaderFormatters()
    {
        HttpRequestLoggerFactory factory = HttpRequestLoggerFactory.newFactory(m_logger);
        // Query values for registered names become xxxxxxxx for each repeat of the name, while
        // other items stay as sent.
        factory.registerQueryItemFormatter("pw", HttpRequestLogger.SENSITIVE_QUERY_ITEM_FORMATTER);
        factory.registerQueryItemFormatter("tok", HttpRequestLogger.SENSITIVE_QUERY_ITEM_FORMATTER);
        // Registered in lower case yet applied to X-Token, so header names match regardless of
        // case; this formatter logs only the value's length.
        factory.registerHeaderValueFormatter("x-token", value -> "<" + value.length() + ">");
        MockHttpServletRequest request = request("pw=s&tok=1&tok=2&a=b");
        request.addHeader("X-Token", "abc");
        // Each Authorization value is masked on its own: Bearer t keeps its scheme, and Negotiate
        // is masked whole.
        request.addHeader("Authorization", "Bearer t");
        request.addHeader("Authorization", "Negotiate");
        String text = log(Level.FINER, factory.newInstance(request, 3));
        assertTrue(text.startsWith("HttpServletRequest (Number 3)\n"), text);
        assertLines(text, "  Query String: pw=xxxxxxxx&tok=xxxxxxxx&tok=xxxxxxxx&a=b", "    X-Token=<3>",
                    "    Authorization=Bearer ********,********");
    }
}
