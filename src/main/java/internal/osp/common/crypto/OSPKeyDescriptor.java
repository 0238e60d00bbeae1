package internal.osp.common.crypto;

import java.security.cert.X509Certificate;

/**
 * The OSP key descriptor class is a container for {@link X509Certificate} and the
 * {@code use} (whether it is an {@link KeyUse#ENCRYPTION} key).
 */
public class OSPKeyDescriptor
        implements HasPublicKeyDescription {

    // ------------------------------ FIELDS ------------------------------

    // the digital certificate
    private final X509Certificate m_Cert;
    // the use of the key
    private final KeyUse m_use;

    public OSPKeyDescriptor(X509Certificate cert, KeyUse use) {
        m_Cert = cert;
        // default to a signing key
        m_use = null != use ? use : KeyUse.SIGNING;
    }

    public KeyUse getUse() {
        return m_use;
    }

    public X509Certificate getCertificate() {
        return m_Cert;
    }
}
