package internal.osp.common.crypto;

import internal.atlaslite.jcce.crypto.PasswordHolder;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;

public class OSPSigningKeyStore
    extends OSPKeyStore {

    private OSPKeyDescriptor    m_Descriptor;

    private final byte[]        m_symKey384;
    private final byte[]        m_symKey512;

    /**
     ** Creates a signing key store with the supplied characteristics.
     **
     ** @param keyStore        the actual underlying key store.
     ** @param alias           the external alias of the key.
     ** @param password        the password for the key (maybe {@code null}).
     ** @param keyPassword     the password used for the key when {@code password} is empty (maybe {@code null}).
     **/

    public OSPSigningKeyStore(KeyStore keyStore, String alias, char[] password, char[] keyPassword)
        throws UnrecoverableKeyException, KeyStoreException, NoSuchAlgorithmException {
        super(keyStore, alias, password, keyPassword);

        this.m_Descriptor = new OSPKeyDescriptor((X509Certificate) this.getKeyStore().getCertificate(alias), KeyUse.SIGNING);

        this.m_symKey384 = this.generateSymmetricKey(384);
        this.m_symKey512 = this.generateSymmetricKey(512);
    }

    /**
     ** Constructor, providing passwords as {@link PasswordHolder}) instances.
     **
     ** @param keyStore         the actual underlying key store.
     ** @param alias            the external alias of the key.
     ** @param passwordHolder   the password for the key (maybe {@code null}).
     ** @param keyPasswordHolder the password used for the key when {@code passwordHolder} is empty (maybe {@code null}).
     **
     ** @throws UnrecoverableKeyException if the private key cannot be recovered.
     ** @throws KeyStoreException if the key store does not contain a key or certificate matching the alias.
     ** @throws NoSuchAlgorithmException if the algorithm specified for key recovery cannot be found.
     **/

    public OSPSigningKeyStore(KeyStore keyStore, String alias, PasswordHolder passwordHolder, PasswordHolder keyPasswordHolder)
        throws UnrecoverableKeyException, KeyStoreException, NoSuchAlgorithmException {
        this(keyStore, alias, (null != passwordHolder ? passwordHolder.getPassword() : null),
             (null != keyPasswordHolder ? keyPasswordHolder.getPassword() : null));
    }

    @Override
    protected String getUse() {
        return "signing";
    }

    /**
     ** Retrieve the key descriptor of the signing key store.
     **
     ** @return the desired value.
     **/

    @Override
    public OSPKeyDescriptor getKeyDescriptor() {
        return this.m_Descriptor;
    }

    //--------------------------------------------------------------------------

    /**
     ** Returns a 384-bit symmetric key value (if the underlying key
     ** store supports it).
     **
     ** @param alias        the key alias.
     **                     <br>Allowed object is {@link String}.
     ** @param password     the password for the key alias.
     **                     <br>Allowed object is {@code char[]}.
     **
     ** @return             the 384-bit symmetric key value (maybe
     **                     <code>null</code>).
     **/

    public byte[] get384BitSymmetricKey(String alias, char[] password) {
        return this.getSymKey(alias, password, this.m_symKey384);
    }

    /**
     ** Returns a 512-bit symmetric key value (if the underlying key
     ** store supports it).
     **
     ** @param alias        the key alias.
     **                     <br>Allowed object is {@link String}.
     ** @param password     the password for the key alias.
     **                     <br>Allowed object is {@code char[]}.
     **
     ** @return             the 512-bit symmetric key value (maybe
     **                     <code>null</code>).
     **/

    public byte[] get512BitSymmetricKey(String alias, char[] password) {
        return this.getSymKey(alias, password, this.m_symKey512);
    }

}
