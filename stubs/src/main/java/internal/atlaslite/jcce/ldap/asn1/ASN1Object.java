// Stand-in for jCCE's ASN1Object (internal.atlaslite.jcce.ldap.asn1): only the members this project calls.
package internal.atlaslite.jcce.ldap.asn1;

/**
 * A decoded ASN.1 element: its tag and content octets.
 */
public class ASN1Object
{
    private final int m_tag;
    private final byte[] m_content;

    ASN1Object(int tag, byte[] content)
    {
        m_tag = tag;
        m_content = content;
    }

    byte[] getContent()
    {
        return m_content;
    }
}
