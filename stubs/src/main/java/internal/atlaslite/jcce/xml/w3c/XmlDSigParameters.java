// Stand-in for jCCE's XmlDSigParameters (internal.atlaslite.jcce.xml.w3c): only the members this project calls.
package internal.atlaslite.jcce.xml.w3c;

/**
 * The algorithms and key identification used to sign an XML element.
 */
public class XmlDSigParameters
{
    private final String m_sigAlg;
    private final String m_c14nAlg;
    private final String m_xformAlg;
    private final XmlKeyIdentification m_keyInfoMethod;

    /**
     * @param sigAlg the signature-method URI
     * @param c14nAlg the canonicalization-method URI
     * @param xformAlg the transform URI applied after the enveloped-signature transform
     * @param keyInfoMethod how the certificate is identified in ds:KeyInfo
     */
    public XmlDSigParameters(String sigAlg, String c14nAlg, String xformAlg, XmlKeyIdentification keyInfoMethod)
    {
        m_sigAlg = sigAlg;
        m_c14nAlg = c14nAlg;
        m_xformAlg = xformAlg;
        m_keyInfoMethod = keyInfoMethod;
    }

    /**
     * @return the signature-method URI
     */
    public String getSigAlg()
    {
        return m_sigAlg;
    }

    /**
     * @return the canonicalization-method URI
     */
    public String getC14nAlg()
    {
        return m_c14nAlg;
    }

    /**
     * @return the transform URI
     */
    public String getXformAlg()
    {
        return m_xformAlg;
    }

    /**
     * @return how the certificate is identified in ds:KeyInfo
     */
    public XmlKeyIdentification getKeyInfoMethod()
    {
        return m_keyInfoMethod;
    }
}
