// Stand-in for jCCE's XmlEnc (internal.atlaslite.jcce.xml.w3c): only the members this project calls.
package internal.atlaslite.jcce.xml.w3c;

import java.util.HashMap;
import java.util.Map;

/**
 * XML Encryption names and content-encryption algorithm URIs.
 */
public final class XmlEnc
{
    private static final Namespace XENC_NS = new Namespace("xenc", XmlEnc.XENC);

    /** xenc:EncryptedData */
    public static final QName ENCRYPTED_DATA = new QName("EncryptedData", XENC_NS);
    /** xenc:EncryptedKey */
    public static final QName ENCRYPTED_KEY = new QName("EncryptedKey", XENC_NS);

    private static final String XENC = "http://www.w3.org/2001/04/xmlenc#";
    private static final String XENC11 = "http://www.w3.org/2009/xmlenc11#";
    private static final String CBC = "AES/CBC/ISO10126Padding";
    private static final String GCM = "AES/GCM/NoPadding";

    private static final Map<String, String> TRANSFORMATIONS = new HashMap<>();
    private static final Map<String, Integer> KEY_SIZES = new HashMap<>();

    static
    {
        add(XENC + "aes128-cbc", CBC, 128);
        add(XENC + "aes192-cbc", CBC, 192);
        add(XENC + "aes256-cbc", CBC, 256);
        add(XENC11 + "aes128-gcm", GCM, 128);
        add(XENC11 + "aes192-gcm", GCM, 192);
        add(XENC11 + "aes256-gcm", GCM, 256);
        add(XENC + "tripledes-cbc", "DESede/CBC/ISO10126Padding", 168);
    }

    private XmlEnc()
    {
    }

    private static void add(String uri, String transformation, int keySize)
    {
        TRANSFORMATIONS.put(uri, transformation);
        KEY_SIZES.put(uri, keySize);
    }

    /**
     * @param uri a content-encryption algorithm URI
     * @return the JCE transformation, such as "AES/GCM/NoPadding", or null when unsupported
     */
    public static String toJava(String uri)
    {
        return TRANSFORMATIONS.get(uri);
    }

    /**
     * @param uri a content-encryption algorithm URI
     * @return the key size in bits for a JCE key generator, 0 when unknown
     */
    public static int getExactKeySize(String uri)
    {
        return KEY_SIZES.getOrDefault(uri, 0);
    }
}
