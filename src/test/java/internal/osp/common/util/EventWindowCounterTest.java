/*
 * Tests a counter that tracks one id's events within a time window and reports when the count
 * passes a threshold, along with its XML forms. markEvent returns null until it reports, then an
 * array read through the class's IDX_ constants. isStillTracking takes an age limit in
 * milliseconds. The XML test builds elements under an empty DOM root and compares toString output
 * before and after reading them back.
 */
package internal.osp.common.util;

import static internal.osp.common.util.EventWindowCounter.*;
import static org.junit.jupiter.api.Assertions.*;

import internal.atlaslite.jcce.util.StringUtil;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class EventWindowCounterTest
{
    private static Element root() throws Exception
    {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        // A new document holding one root element with no namespace, as a parent for the counter's
        // XML.
        return (Element) doc.appendChild(doc.createElementNS(null, "root"));
    }

    @Test
    void reportsOnceOverThreshold()
    {
        // Window 10,000 ms and threshold 2: the third event in a window must report a count of 3.
        EventWindowCounter c = new EventWindowCounter("user1", 10_000, 2);
        // A counter with no events yet is not tracking.
        assertFalse(c.isStillTracking(10_000));
        // The second round shows counting restarts after a report, since its first two events
        // again return null.
        for (int round = 0; round < 2; round++)
        {
            assertNull(c.markEvent());
            assertTrue(c.isStillTracking(10_000));
            assertNull(c.markEvent());
            long[] r = c.markEvent();
            assertEquals(3, r[IDX_THRESHOLD_COUNT]);
            assertTrue(r[IDX_WINDOW_AGE] >= 0 && r[IDX_WINDOW_AGE] < 10_000);
        }
        assertFalse(c.isStillTracking(10_000));
    }

    @Test
    void windowExpires() throws Exception
    {
        EventWindowCounter c = new EventWindowCounter("user2", 200, 2);
        assertNull(c.markEvent());
        assertNull(c.markEvent());
        // The 300 ms sleep outlasts the 200 ms window; the events are then older than a 100 ms
        // limit but within a 10,000 ms one.
        Thread.sleep(300);
        assertFalse(c.isStillTracking(100));
        assertTrue(c.isStillTracking(10_000));
        // The two old events no longer count, so up to five new ones are allowed until a report,
        // which must show a fresh count of 3 and an age under 200 ms.
        assertNull(c.markEvent());
        long[] r = null;
        for (int i = 0; i < 5 && r == null; i++)
        {
            r = c.markEvent();
        }
        assertEquals(3, r[IDX_THRESHOLD_COUNT]);
        assertTrue(r[IDX_WINDOW_AGE] < 200);
    }

    @Test
    void xml() throws Exception
    {
        EventWindowCounter c = new EventWindowCounter("user3", 5000, 7);
        c.markEvent();
        Thread.sleep(5);
        c.markEvent();
        Element parent = root();
        c.toXML(parent);
        Element ewc = (Element) parent.getFirstChild();
        assertEquals(EVENT_WINDOW_COUNTER_ELEMENT, ewc.getLocalName());
        // Six attributes are expected; f and l hold the first and last event times, and their
        // difference is the window age in the text.
        assertEquals(6, ewc.getAttributes().getLength());
        long f = Long.parseLong(ewc.getAttribute("f"));
        long l = Long.parseLong(ewc.getAttribute("l"));
        // toString(n) indents the heading n spaces and each field n + 1, here 1 and 2.
        String sp = StringUtil.getSpaces(2);
        assertEquals(StringUtil.getSpaces(1) + "EventWindowCounter\n" + sp + "Id: user3\n" + sp + "Window: 5000\n" + sp
            + "Threshold: 7\n" + sp + "First Event Time: " + f + "\n" + sp + "Last Event Time: " + l + "\n" + sp
            + "Current Event Count: 2\n" + sp + "Current Window Age: " + (l - f) + "\n", c.toString(1));
        assertTrue(l - f >= 5);
        String s = c.toString(0);
        // Reading the full element back must give the same text.
        assertEquals(s, new EventWindowCounter(ewc).toString(0));
        Element other = root();
        // toXmlConcise appends its element to the parent and returns it; fromXmlConcise reads it
        // from the parent and gives null when the parent has no child.
        Element concise = c.toXmlConcise(other);
        assertSame(other.getFirstChild(), concise);
        assertEquals(s, fromXmlConcise(other).toString(0));
        assertNull(fromXmlConcise(root()));

        Element empty = root();
        // An Ewc element with no attributes, read by either constructor, falls back to window
        // 10,000, threshold 20 and count 0.
        empty.appendChild(empty.getOwnerDocument().createElementNS(null, "Ewc"));
        for (EventWindowCounter d : new EventWindowCounter[] { new EventWindowCounter((Element) empty.getFirstChild()),
            fromXmlConcise(empty) })
        {
            assertEquals(10_000, d.getWindow());
            assertTrue(d.toString(0).contains("Threshold: 20\n"));
            assertTrue(d.toString(0).contains("Current Event Count: 0\n"));
        }
    }
}
