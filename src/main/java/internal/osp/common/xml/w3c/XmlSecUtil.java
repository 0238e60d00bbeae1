package internal.osp.common.xml.w3c;

import internal.atlaslite.jcce.ldap.asn1.ASN1Decoder;
import internal.atlaslite.jcce.ldap.asn1.ASN1Object;
import internal.atlaslite.jcce.ldap.asn1.ASN1OctetString;
import internal.atlaslite.jcce.ldap.asn1.LBERDecoder;
import internal.atlaslite.jcce.util.StringUtil;
import internal.atlaslite.jcce.xml.w3c.XMLBase;
import internal.atlaslite.jcce.xml.w3c.XMLUtil;
import internal.atlaslite.jcce.xml.w3c.XmlDSig;
import internal.atlaslite.jcce.xml.w3c.XmlDSigParameters;
import internal.atlaslite.jcce.xml.w3c.XmlEncParameters;
import internal.atlaslite.jcce.xml.w3c.XmlKeyIdentification;

import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.keys.KeyInfo;
import org.apache.xml.security.keys.content.X509Data;
import org.w3c.dom.Element;

/**
 * This class contains static methods to support the use and validation of
 * XML signatures utilities using Apache's XML Secutity classes.
 *
 */
public abstract class XmlSecUtil
{
    /** Path to the X509 digest element */
    private static final String DIGEST_PATH = "descendant::" + XmlDSig.X509_DIGEST.toString();
    /** XPath expression for the X509 digest element */
    private static final XPathExpression DIGEST_EXP;
    /**
     * The DSig 1.1 namespace is bound here so that the prefixed name in DIGEST_PATH resolves. A
     * failure makes the class fail to initialize.
     */
    static
    {
        XPath xpath = XMLBase.getXPath(Collections.singleton(XmlDSig.DS11_NS));

        try
        {
            DIGEST_EXP = xpath.compile(DIGEST_PATH);
        }
        catch(XPathExpressionException e)
        {
            throw new IllegalStateException("Error initializing XPath expression", e);
        }
    }

    /**
     * Private constructor to avoid instantiation
     */
    private XmlSecUtil()
    {
        super();
    }

    /**
     * Sets the KeyInfo data on a possibly signed KeyInfo object.
     *
     * @param keyInfo XML KeyInfo Element
     * @param cert Cert we are placing in key info
     * @param spec Spec of key info
     *
     * @throws XMLSecurityException Problems setting the cert
     */
    public static void setKeyInfo(KeyInfo      keyInfo,
                                  X509Certificate cert,
                                  XmlDSigParameters spec)
    throws XMLSecurityException
    {
        // Other key identification methods ignore this value. For X509_DIGEST it follows the
        // signature's digest, and SHA-256 is used whenever no mapping exists.
        String algorithm = "SHA-256";
        XmlKeyIdentification keyInfoMethodToUse = spec.getKeyInfoMethod();
        if(keyInfoMethodToUse == XmlKeyIdentification.X509_DIGEST)
        {
            String sigDigAlg = XmlDSig.signatureToDigest(spec.getSigAlg());

            if(sigDigAlg == null)
            {
                sigDigAlg = "http://www.w3.org/2001/04/xmlenc#sha256";
            }

            String jAlg = XmlDSig.toJava(sigDigAlg);
            algorithm =  (jAlg != null) ? jAlg : "SHA-256";
        }
        setKeyInfo(keyInfo, cert, keyInfoMethodToUse, algorithm);
    }

    /**
     * Sets the KeyInfo data on a possibly signed KeyInfo object.
     *
     * @param keyInfo XML KeyInfo Element
     * @param cert Cert we are placing in key info
     * @param spec Spec of key info
     *
     * @throws XMLSecurityException Problems setting the cert
     */
    public static void setKeyInfo(KeyInfo keyInfo, X509Certificate cert, XmlEncParameters spec)
    throws XMLSecurityException, IllegalStateException
    {
        // Encryption parameters always use SHA-256 for an X509 digest.
        setKeyInfo(keyInfo, cert, spec.getKeyInfoMethod(), "SHA-256");
    }

    /**
     * Sets the KeyInfo data on a possibly signed KeyInfo object.
     *
     * @param keyInfo XML KeyInfo Element
     * @param cert Cert we are placing in key info
     * @param keyInfoMethod How the certificate is identified
     * @param digest Java digest algorithm name used for an X509 digest
     *
     * @throws XMLSecurityException Problems setting the cert
     */
    public static void setKeyInfo(KeyInfo keyInfo, X509Certificate cert, XmlKeyIdentification keyInfoMethod,
            String digest) throws XMLSecurityException, IllegalStateException
    {
        // A null certificate leaves keyInfo untouched, with no X509Data added.
        if(cert != null)
        {
            X509Data x509 = null;

            if(keyInfoMethod == null)
            {
                // A null method defaults to embedding the full certificate. Any value not listed
                // below, NONE included, also embeds it.
                keyInfoMethod = XmlKeyIdentification.X509_CERTIFICATE;
            }

            x509 = new X509Data(keyInfo.getDocument());

            switch(keyInfoMethod)
            {
                case X509_ISSUER_SERIAL:
                    x509.addIssuerSerial(cert.getIssuerX500Principal().getName(),
                                         cert.getSerialNumber());
                    break;

                case X509_DIGEST:
                    // The Java name must map to an XML digest URI, and the check happens before
                    // hashing so a bad name fails with IllegalStateException.
                    if (!StringUtil.isDefined(digest))
                    {
                        digest = "SHA-256";
                    }
                    String xmlDigestAlgo = XmlDSig.fromJava(digest);
                    if (null == xmlDigestAlgo)
                    {
                        throw new IllegalStateException("Bad digest algorithm: " + digest);
                    }
                    byte[] d = null;
                    try
                    {
                        // The hash is over the certificate's full DER encoding. Encoding or
                        // unknown-algorithm failures become IllegalStateException.
                        byte[] codedCert = cert.getEncoded();
                        MessageDigest dgst = MessageDigest.getInstance(digest);
                        d = dgst.digest(codedCert);
                    }
                    catch(Throwable t)
                    {
                        throw new IllegalStateException("Unexpected error creating key representation", t);
                    }
                    x509.addDigest(d, xmlDigestAlgo);
                    break;

                case X509_SUBJECT_NAME:
                    x509.addSubjectName(cert.getSubjectX500Principal().getName());
                    break;

                case X509_SKI:
                    x509.addSKI(cert);
                    break;

                default:
                    x509.addCertificate(cert);
                    break;
            }
            keyInfo.add(x509);
        }
    }
    /**
     * If the signature is using a digest to identify a certificate,
     * declare the DSig 1.1 namespace on the X509 digest element.
     *
     * @param sigelm Signature element that we are possibly adjusting namespace on.
     * @param keyIdent Selected Key-info identification
     * @throws XPathExpressionException if the XPath expression fails
     */
    public static synchronized void fixupDSig11Namespace(Element sigelm, XmlKeyIdentification keyIdent) throws XPathExpressionException
    {
        // XPathExpression is not thread-safe, and this method is synchronized because DIGEST_EXP
        // is shared.
        if (keyIdent == XmlKeyIdentification.X509_DIGEST)
        {

            // Only the first X509Digest descendant gets the namespace declaration.
            Element keyInfoSig = (Element)DIGEST_EXP.evaluate(sigelm, XPathConstants.NODE);
            if (null != keyInfoSig)
            {
                XMLUtil.declareStickyNamespace(keyInfoSig, XmlDSig.DS11_NS);
            }
        }
    }

    /*
     * Reads the subject key identifier of a certificate, or null if it has none.
     */
    public static byte[] getX509SKI(X509Certificate cert)
    {
        byte[] ski = null;

        ASN1Decoder decoder = new LBERDecoder(); // BER IS EXPECTED WITH X509

        // see RFC 5280 (4.2.1.2) - may be present as extension.
        byte[] skddata = cert.getExtensionValue("2.5.29.14");

        if(skddata != null)
        {
            // The extension value is an OCTET STRING whose contents are themselves an encoded
            // OCTET STRING that holds the key identifier.
            ASN1Object skid = decoder.decode(skddata);

            // Anything that does not decode as an octet string gives null.
            if(skid instanceof ASN1OctetString)
            {
                // Skipping 2 bytes assumes a one-byte length, which holds for identifiers under
                // 128 bytes. A 20-byte identifier arrives as 22 bytes starting 0x04 0x14, and 20
                // bytes are returned.
                byte[]dd = ((ASN1OctetString)skid).byteValue();
                // Skip the tag and length of the inner octet string
                ski = Arrays.copyOfRange(dd, 2, dd.length);
            }
        }

        return ski;

    }
}
