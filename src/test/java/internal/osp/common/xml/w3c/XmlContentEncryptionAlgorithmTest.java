/*
 * Checks that fromXml turns each algorithm's XML identifier back into the same constant, accepts
 * "default", and gives null for an unknown URI, an empty string or null.
 */
package internal.osp.common.xml.w3c;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class XmlContentEncryptionAlgorithmTest
{
    @Test
    void fromXml()
    {
        // Any constant serves as the receiver for fromXml; NONE is used only to make the calls.
        XmlContentEncryptionAlgorithm any = XmlContentEncryptionAlgorithm.NONE;
        assertSame(XmlContentEncryptionAlgorithm.A256GCM, any.fromXml("http://www.w3.org/2009/xmlenc11#aes256-gcm"));
        assertSame(XmlContentEncryptionAlgorithm.DEFAULT, any.fromXml("default"));
        for (XmlContentEncryptionAlgorithm a : XmlContentEncryptionAlgorithm.values())
        {
            assertSame(a, any.fromXml(a.toXml()));
        }
        for (String bad : new String[] { "http://www.w3.org/2009/xmlenc11#aes512-gcm", "", null })
        {
            // The bad input doubles as the failure message, so a failing case names its input.
            assertNull(any.fromXml(bad), bad);
        }
    }
}
