// Stand-in for jCCE's SOAPConstants (internal.atlaslite.jcce.net.soap): only the members this project calls.
package internal.atlaslite.jcce.net.soap;

import internal.atlaslite.jcce.xml.w3c.Namespace;
import internal.atlaslite.jcce.xml.w3c.QName;

/**
 * Names of SOAP 1.1 and 1.2 elements.
 */
public class SOAPConstants
{
    private static final Namespace SOAP_11 = new Namespace("soap", "http://schemas.xmlsoap.org/soap/envelope/");
    private static final Namespace SOAP_12 = new Namespace("soap12", "http://www.w3.org/2003/05/soap-envelope");

    /** SOAP 1.1 Envelope. */
    public static final QName QNAME_ENVELOPE_11 = new QName("Envelope", SOAP_11);
    /** SOAP 1.1 Body. */
    public static final QName QNAME_BODY_11 = new QName("Body", SOAP_11);
    /** SOAP 1.1 Fault. */
    public static final QName QNAME_FAULT_11 = new QName("Fault", SOAP_11);
    /** SOAP 1.1 faultcode (unqualified). */
    public static final QName QNAME_FAULTCODE = new QName("faultcode", Namespace.NULL);
    /** SOAP 1.1 faultstring (unqualified). */
    public static final QName QNAME_FAULTSTRING = new QName("faultstring", Namespace.NULL);
    /** SOAP 1.2 Envelope. */
    public static final QName QNAME_ENVELOPE_12 = new QName("Envelope", SOAP_12);
    /** SOAP 1.2 Body. */
    public static final QName QNAME_BODY_12 = new QName("Body", SOAP_12);
}
