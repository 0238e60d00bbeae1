package internal.osp.common.crypto;

import internal.atlaslite.jcce.xml.XMLEnum;
import internal.atlaslite.jcce.xml.XMLEnumImpl;

public enum KeyUse
        implements XMLEnum<KeyUse> {
    /**
     * A signing key.
     */
    SIGNING("signing"),
    /**
     * An encryption key.
     */
    ENCRYPTION("encryption");

    private final String m_xml;

    KeyUse(String xml) {
        m_xml = xml;
    }

    /**
     * Converts an XML string value into an instance of this class.
     *
     * @param xml the raw XML string (maybe {@code null} or empty).
     * @return the matching constant of this class.
     */
    @Override
    public KeyUse fromXml(String xml) {
        return (KeyUse) XMLEnumImpl.fromXml(xml, this);
    }

    /**
     * Converts an instance of this class into an XML string value.
     *
     * @return the appropriate XML string value.
     */
    public String toXml() {
        return m_xml;
    }

    @Override
    public KeyUse[] enumValues() {
        return KeyUse.values();
    }

}
