// Stand-in for jCCE's ASN1OctetString (internal.atlaslite.jcce.ldap.asn1): only the members this project calls.
package internal.atlaslite.jcce.ldap.asn1;

/**
 * A decoded ASN.1 OCTET STRING.
 */
public class ASN1OctetString extends ASN1Object
{
    /** The universal OCTET STRING tag. */
    static final int TAG = 0x04;

    ASN1OctetString(byte[] content)
    {
        super(TAG, content);
    }

    /**
     * @return the content octets.
     */
    public byte[] byteValue()
    {
        return getContent();
    }
}
