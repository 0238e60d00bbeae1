// Stand-in for jCCE's ASN1Decoder (internal.atlaslite.jcce.ldap.asn1): only the members this project calls.
package internal.atlaslite.jcce.ldap.asn1;

/**
 * Decodes ASN.1 encoded values.
 */
public interface ASN1Decoder
{
    /**
     * Decodes one tag-length-value element.
     *
     * @param data the encoded bytes, starting with the tag.
     * @return the decoded element.
     */
    ASN1Object decode(byte[] data);
}
