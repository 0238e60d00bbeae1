/*
 * Checks that an EventDescription gives its loggable name as name, a colon, then taxonomy, and
 * that its toString starts with the class name and lists taxonomy, name and description in that
 * order.
 */
package internal.osp.common.audit;

import static org.junit.jupiter.api.Assertions.*;

import internal.atlaslite.jcce.xdas.XdasTaxonomy;

import org.junit.jupiter.api.Test;

class EventDescriptionTest
{
    @Test
    void describesEvent()
    {
        EventDescription event = new EventDescription(XdasTaxonomy.SESSION_MANAGEMENT, "login", "User signed in");
        assertEquals("login:SESSION_MANAGEMENT", event.getLoggableName());
        String s = event.toString();
        int t = s.indexOf("Taxonomy: SESSION_MANAGEMENT");
        int n = s.indexOf("Name: login");
        int d = s.indexOf("Description: User signed in");
        assertTrue(s.startsWith("EventDescription") && 0 < t && t < n && n < d, s);
    }
}
