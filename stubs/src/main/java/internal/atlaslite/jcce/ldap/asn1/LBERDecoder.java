// Stand-in for jCCE's LBERDecoder (internal.atlaslite.jcce.ldap.asn1): only the members this project calls.
package internal.atlaslite.jcce.ldap.asn1;

/**
 * BER decoder for single-byte tags with short- or long-form definite lengths.
 */
public class LBERDecoder implements ASN1Decoder
{
    /**
     * Decodes one BER tag-length-value element; an OCTET STRING gives an {@link ASN1OctetString}.
     *
     * @param data the encoded bytes, starting with the tag.
     * @return the decoded element.
     */
    @Override
    public ASN1Object decode(byte[] data)
    {
        int tag = data[0] & 0xFF;
        int length = data[1] & 0xFF;
        int pos = 2;
        if (length > 0x7F)
        {
            int count = length & 0x7F;
            length = 0;
            for (int i = 0; i < count; i++)
            {
                length = (length << 8) | (data[pos++] & 0xFF);
            }
        }
        byte[] content = new byte[length];
        System.arraycopy(data, pos, content, 0, length);
        return tag == ASN1OctetString.TAG ? new ASN1OctetString(content) : new ASN1Object(tag, content);
    }
}
