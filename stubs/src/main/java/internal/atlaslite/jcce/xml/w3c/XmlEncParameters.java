// Stand-in for jCCE's XmlEncParameters (internal.atlaslite.jcce.xml.w3c): only the members this project calls.
package internal.atlaslite.jcce.xml.w3c;

/**
 * The algorithms, key identification and key placement used to encrypt an XML element.
 */
public class XmlEncParameters
{
    private final String m_ceAlg;
    private final String m_kmAlg;
    private final KeyManagementParameters m_kmParameters;
    private final XmlKeyIdentification m_keyInfoMethod;
    private final XmlEncryptedKeyPlacement m_placement;

    /**
     * @param ceAlg the content-encryption URI
     * @param kmAlg the key-transport URI
     * @param kmParameters the key-transport parameters
     * @param keyInfoMethod how the certificate is identified in ds:KeyInfo
     * @param placement where the xenc:EncryptedKey goes
     */
    public XmlEncParameters(String ceAlg, String kmAlg, KeyManagementParameters kmParameters,
                            XmlKeyIdentification keyInfoMethod, XmlEncryptedKeyPlacement placement)
    {
        m_ceAlg = ceAlg;
        m_kmAlg = kmAlg;
        m_kmParameters = kmParameters;
        m_keyInfoMethod = keyInfoMethod;
        m_placement = placement;
    }

    /**
     * @return the content-encryption URI
     */
    public String getCeAlg()
    {
        return m_ceAlg;
    }

    /**
     * @return the key-transport URI
     */
    public String getKmAlg()
    {
        return m_kmAlg;
    }

    /**
     * @return the key-transport parameters
     */
    public KeyManagementParameters getKeyManagementParameters()
    {
        return m_kmParameters;
    }

    /**
     * @return how the certificate is identified in ds:KeyInfo
     */
    public XmlKeyIdentification getKeyInfoMethod()
    {
        return m_keyInfoMethod;
    }

    /**
     * @return where the xenc:EncryptedKey goes
     */
    public XmlEncryptedKeyPlacement getEncryptedKeyPlacement()
    {
        return m_placement;
    }

    /**
     * Key-transport (RSA-OAEP) parameters.
     */
    public static class KeyManagementParameters
    {
        private final String m_digestMethod;
        private final String m_mgf;
        private final byte[] m_oaepParams;

        /**
         * @param digestMethod the OAEP digest URI, may be null
         * @param mgf the MGF URI, may be null
         * @param oaepParams the OAEP parameters, may be null
         */
        public KeyManagementParameters(String digestMethod, String mgf, byte[] oaepParams)
        {
            m_digestMethod = digestMethod;
            m_mgf = mgf;
            m_oaepParams = oaepParams;
        }

        /**
         * @return the OAEP digest URI, may be null
         */
        public String getDigestMethod()
        {
            return m_digestMethod;
        }

        /**
         * @return the MGF URI, may be null
         */
        public String getMGF()
        {
            return m_mgf;
        }

        /**
         * @return the OAEP parameters, may be null
         */
        public byte[] getOEAPparams()
        {
            return m_oaepParams;
        }
    }
}
