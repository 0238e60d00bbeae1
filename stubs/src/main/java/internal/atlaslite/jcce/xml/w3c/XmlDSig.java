// Stand-in for jCCE's XmlDSig (internal.atlaslite.jcce.xml.w3c): only the members this project calls.
package internal.atlaslite.jcce.xml.w3c;

import java.util.HashMap;
import java.util.Map;

/**
 * XML Signature names and algorithm URIs.
 */
public final class XmlDSig
{
    private static final Namespace DS_NS = new Namespace("ds", XmlDSig.DSIG);

    /** The XML Signature 1.1 namespace, prefix "dsig11". */
    public static final Namespace DS11_NS = new Namespace("dsig11", "http://www.w3.org/2009/xmldsig11#");

    /** ds:Signature */
    public static final QName SIGNATURE = new QName("Signature", DS_NS);
    /** ds:Reference */
    public static final QName REFERENCE = new QName("Reference", DS_NS);
    /** ds:KeyInfo */
    public static final QName KEY_INFO = new QName("KeyInfo", DS_NS);
    /** ds:X509Data */
    public static final QName X509_DATA = new QName("X509Data", DS_NS);
    /** dsig11:X509Digest */
    public static final QName X509_DIGEST = new QName("X509Digest", DS11_NS);

    private static final String DSIG = "http://www.w3.org/2000/09/xmldsig#";
    private static final String MORE = "http://www.w3.org/2001/04/xmldsig-more#";
    private static final String XENC = "http://www.w3.org/2001/04/xmlenc#";

    /** Per hash: JCA name, digest URI, RSA signature URI, ECDSA signature URI. */
    private static final String[][] HASHES = {
        {"SHA-1", DSIG + "sha1", DSIG + "rsa-sha1", MORE + "ecdsa-sha1"},
        {"SHA-224", MORE + "sha224", MORE + "rsa-sha224", MORE + "ecdsa-sha224"},
        {"SHA-256", XENC + "sha256", MORE + "rsa-sha256", MORE + "ecdsa-sha256"},
        {"SHA-384", MORE + "sha384", MORE + "rsa-sha384", MORE + "ecdsa-sha384"},
        {"SHA-512", XENC + "sha512", MORE + "rsa-sha512", MORE + "ecdsa-sha512"},
    };

    private static final Map<String, String> SIGNATURE_TO_DIGEST = new HashMap<>();
    private static final Map<String, String> DIGEST_TO_JAVA = new HashMap<>();
    private static final Map<String, String> JAVA_TO_DIGEST = new HashMap<>();

    static
    {
        for (String[] hash : HASHES)
        {
            JAVA_TO_DIGEST.put(hash[0], hash[1]);
            DIGEST_TO_JAVA.put(hash[1], hash[0]);
            SIGNATURE_TO_DIGEST.put(hash[2], hash[1]);
            SIGNATURE_TO_DIGEST.put(hash[3], hash[1]);
        }
    }

    private XmlDSig()
    {
    }

    /**
     * @param signatureURI a signature-method URI (RSA or ECDSA)
     * @return the digest URI of the same hash, or null when unknown
     */
    public static String signatureToDigest(String signatureURI)
    {
        return SIGNATURE_TO_DIGEST.get(signatureURI);
    }

    /**
     * @param digestURI a digest-method URI
     * @return the JCA digest name, such as "SHA-256", or null when unknown
     */
    public static String toJava(String digestURI)
    {
        return DIGEST_TO_JAVA.get(digestURI);
    }

    /**
     * @param javaName a JCA digest name, such as "SHA-256"
     * @return the digest-method URI, or null when unknown
     */
    public static String fromJava(String javaName)
    {
        return JAVA_TO_DIGEST.get(javaName);
    }
}
