/*
 * Tests that the adder holds the given properties' entries (none for null), that add chains, and
 * that a null value is left out while others are stored.
 */
package internal.osp.common.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class PropertiesAdderTest
{
    @Test
    void copiesAndAdds()
    {
        Properties p = new Properties();
        p.setProperty("a", "1");
        assertEquals(Map.of("a", "1", "b", 2), new HashMap<>(new PropertiesAdder(p).add("b", 2).add("c", null)));
        assertTrue(new PropertiesAdder(null).add("c", null).isEmpty());
    }
}
