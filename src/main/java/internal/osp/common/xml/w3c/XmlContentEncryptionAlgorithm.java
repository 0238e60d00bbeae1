/*
 * Pairs each content encryption choice with the string it has in XML: two plain keywords, then W3C
 * XML Encryption algorithm URIs, the four CBC ones marked deprecated. toXml returns that string,
 * and fromXml hands the lookup to the shared XMLEnumImpl helper along with this constant.
 */
package internal.osp.common.xml.w3c;

import internal.atlaslite.jcce.xml.XMLEnum;
import internal.atlaslite.jcce.xml.XMLEnumImpl;

public enum XmlContentEncryptionAlgorithm
implements XMLEnum<XmlContentEncryptionAlgorithm>
{
    /**
     * NONE and DEFAULT carry bare keywords rather than URIs.
     */
    NONE("none")
    ,DEFAULT("default")
    ,@Deprecated DES3("http://www.w3.org/2001/04/xmlenc#tripledes-cbc")
    ,@Deprecated A128("http://www.w3.org/2001/04/xmlenc#aes128-cbc")
    ,@Deprecated A192("http://www.w3.org/2001/04/xmlenc#aes192-cbc")
    ,@Deprecated A256("http://www.w3.org/2001/04/xmlenc#aes256-cbc")
    ,A128GCM("http://www.w3.org/2009/xmlenc11#aes128-gcm")
    ,A192GCM("http://www.w3.org/2009/xmlenc11#aes192-gcm")
    ,A256GCM("http://www.w3.org/2009/xmlenc11#aes256-gcm")
    ;

    /**
     * Set once by the constructor and returned unchanged by toXml.
     */
    private final String m_xml;

    @Override
    public XmlContentEncryptionAlgorithm fromXml(String xml)
    {
        // The cast is needed because the helper's declared return type is not this enum.
        return (XmlContentEncryptionAlgorithm) XMLEnumImpl.fromXml(xml, this);
    }

    public String toXml()
    {
        return m_xml;
    }

    @Override
    public XmlContentEncryptionAlgorithm[] enumValues()
    {
        return values();
    }

    XmlContentEncryptionAlgorithm(String xml)
    {
        m_xml = xml;
    }
}
