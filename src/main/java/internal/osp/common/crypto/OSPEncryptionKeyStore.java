package internal.osp.common.crypto;

import internal.atlaslite.jcce.crypto.PasswordHolder;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;

public class OSPEncryptionKeyStore
        extends OSPKeyStore {

    private OSPKeyDescriptor m_Descriptor;

    /**
     * Creates an encryption key store with the supplied characteristics.
     *
     * @param keyStore        the actual underlying key store.
     * @param alias           the external alias of the key.
     * @param password        the password for the key (maybe {@code null}).
     * @param keyPassword     the password used for the key when {@code password} is empty (maybe {@code null}).
     */
    public OSPEncryptionKeyStore(KeyStore keyStore, String alias, char[] password, char[] keyPassword)
            throws UnrecoverableKeyException, KeyStoreException, NoSuchAlgorithmException {
        super(keyStore, alias, password, keyPassword);

        m_Descriptor = new OSPKeyDescriptor((X509Certificate) getKeyStore().getCertificate(alias), KeyUse.ENCRYPTION);
    }

    /**
     * Constructor, providing passwords as {@link PasswordHolder}) instances.
     *
     * @param keyStore        the actual underlying key store.
     * @param alias           the external alias of the key.
     * @param passwordHolder  the password for the key (maybe {@code null}).
     * @param keyPasswordHolder     the password used for the key when {@code passwordHolder} is empty (maybe {@code null}).
     *
     * @throws UnrecoverableKeyException if the private key cannot be recovered.
     * @throws KeyStoreException         if the key store does not contain a key
     *                                   or certificate matching the alias.
     * @throws NoSuchAlgorithmException  if the algorithm specified for key
     *                                   recovery cannot be found.
     */
    public OSPEncryptionKeyStore(KeyStore keyStore, String alias,
                                 PasswordHolder passwordHolder, PasswordHolder keyPasswordHolder)
            throws UnrecoverableKeyException, KeyStoreException, NoSuchAlgorithmException {
        this(keyStore, alias, (null != passwordHolder ? passwordHolder.getPassword() : null),
                (null != keyPasswordHolder ? keyPasswordHolder.getPassword() : null));
    }

    @Override
    protected String getUse() {
        return "encryption";
    }

    /**
     * Retrieve the key descriptor of the encryption key store.
     *
     * @return the desired value.
     */
    @Override
    public OSPKeyDescriptor getKeyDescriptor() {
        return m_Descriptor;
    }
}
