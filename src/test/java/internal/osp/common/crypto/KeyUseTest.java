/*
 * Checks that fromXml maps the lowercase XML words to KeyUse constants no matter which constant it
 * is called on, and gives null for other case, other words, empty text or null.
 */
package internal.osp.common.crypto;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class KeyUseTest
{
    @Test
    void fromXml()
    {
        assertSame(KeyUse.SIGNING, KeyUse.ENCRYPTION.fromXml("signing"));
        assertSame(KeyUse.ENCRYPTION, KeyUse.SIGNING.fromXml("encryption"));
        assertEquals("encryption", KeyUse.ENCRYPTION.toXml());
        for (String bad : new String[] { "SIGNING", "sign", "", null })
        {
            assertNull(KeyUse.SIGNING.fromXml(bad), bad);
        }
    }
}
