// Stand-in for jCCE's XmlKeyIdentification (internal.atlaslite.jcce.xml.w3c): only the members this project calls.
package internal.atlaslite.jcce.xml.w3c;

/**
 * How a certificate is identified in a ds:KeyInfo.
 */
public enum XmlKeyIdentification
{
    /** No KeyInfo. */
    NONE,
    /** ds:X509Certificate. */
    X509_CERTIFICATE,
    /** ds:X509IssuerSerial. */
    X509_ISSUER_SERIAL,
    /** dsig11:X509Digest. */
    X509_DIGEST,
    /** ds:X509SubjectName. */
    X509_SUBJECT_NAME,
    /** ds:X509SKI. */
    X509_SKI
}
