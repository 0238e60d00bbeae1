/*
 * Tests HttpResponseLogger on a mock response with status, locale, buffer size and three headers.
 * In debug mode at FINEST it lists every header sorted regardless of case, including a
 * Content-Language made from the locale, with Location passed through the URI logger; without
 * debug mode headers are left out. At FINER only the duration heading appears, and at FINE a fast
 * request logs nothing. Slow requests add a note whose wording and level grow with the time taken.
 */
package internal.osp.common.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import internal.atlaslite.jcce.logging.CommonLogger;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletResponse;

class HttpResponseLoggerTest
{
    /**
     * Every record must start with this heading; the number comes from the constructor and the
     * duration is read back from the group.
     */
    private static final Pattern HEAD = Pattern.compile("HTTP response \\(number 5\\)\n  Duration: (\\d+) ms\n");

    private final RecordingHandler m_handler = new RecordingHandler();
    private final List<LogRecord> m_records = m_handler.m_records;
    private final Logger m_jul = Logger.getAnonymousLogger();

    @BeforeEach
    void keepRecords()
    {
        m_jul.setUseParentHandlers(false);
        m_jul.addHandler(m_handler);
    }

    /**
     * age backdates the start time so the logged duration reflects it; expected is the wanted
     * record level, or null when nothing should be logged. Returns the text after the heading.
     */
    private String log(Level level, boolean debugMode, long age, Level expected)
    {
        m_jul.setLevel(level);
        // The mock's own Content-Type handling needs spring-web, which is not here.
        MockHttpServletResponse response = new MockHttpServletResponse()
        {
            @Override
            public String getContentType()
            {
                return "text/xml";
            }
        };
        response.setStatus(201);
        response.setLocale(Locale.FRANCE);
        response.setBufferSize(1024);
        response.addHeader("Location", "http://h/p");
        response.addHeader("b-x", "2");
        response.addHeader("A-y", "1");
        new HttpResponseLogger(new CommonLogger(m_jul, debugMode), response, 5, System.currentTimeMillis() - age)
            .setUriLogger(uri -> "<" + uri + ">").log("one\ntwo");
        if (expected == null)
        {
            assertTrue(m_records.isEmpty());
            return null;
        }
        assertEquals(1, m_records.size());
        assertEquals(expected, m_records.get(0).getLevel());
        String text = m_records.remove(0).getMessage();
        Matcher head = HEAD.matcher(text);
        assertTrue(head.lookingAt(), text);
        long duration = Long.parseLong(head.group(1));
        // Duration must be at least age and, allowing for slow machines, under age plus 30
        // seconds.
        assertTrue(duration >= age && duration < age + 30000, text);
        return text.substring(head.end());
    }

    @Test
    void logsResponseDetailsAtFinestInDebugMode()
    {
        assertEquals("  Status: 201\n  Content-Type: text/xml\n  Locale: fr_FR\n  Buffer size: 1024\n  Headers:\n"
                     + "    A-y: 1\n    b-x: 2\n    Content-Language: fr-FR\n    Location: <http://h/p>\n"
                     + "  ****** Overview Messages ******\n    one\n    two\n",
                     log(Level.FINEST, true, 0, Level.FINER));
        assertEquals("  Status: 201\n  Content-Type: text/xml\n  Locale: fr_FR\n  Buffer size: 1024\n"
                     + "  ****** Overview Messages ******\n    one\n    two\n",
                     log(Level.FINEST, false, 0, Level.FINER));
        // At FINER even debug mode logs only the heading.
        assertEquals("", log(Level.FINER, true, 0, Level.FINER));
        log(Level.FINE, true, 0, null);
    }

    @Test
    void warnsOfSlowRequests()
    {
        // By example: 15 s gives a plain note at FINER, while over one minute, ten minutes and one
        // hour give WARNING notes that are logged even at INFO.
        assertEquals("    [Slow request]\n", log(Level.FINER, false, 15000, Level.FINER));
        assertEquals("    [Slow request: more than one minute]\n", log(Level.INFO, false, 61000, Level.WARNING));
        assertEquals("    [Slow request: more than ten minutes]\n", log(Level.INFO, false, 601000, Level.WARNING));
        assertEquals("    [Slow request: more than one hour]\n", log(Level.INFO, false, 7200000, Level.WARNING));
    }
}
