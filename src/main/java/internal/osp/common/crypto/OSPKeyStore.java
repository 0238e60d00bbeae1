package internal.osp.common.crypto;

import internal.atlaslite.jcce.crypto.HashAlgorithm;
import internal.atlaslite.jcce.encoding.HashDigests;
import internal.atlaslite.jcce.exception.CoreException;
import internal.atlaslite.jcce.exception.CoreInitializationException;
import internal.atlaslite.jcce.i18n.resources.localization.LoggableMessage;
import internal.atlaslite.jcce.interfaces.base.HasBuildString;
import internal.atlaslite.jcce.interfaces.base.HasLoggableName;
import internal.atlaslite.jcce.util.ArrayUtil;
import internal.atlaslite.jcce.util.ByteUtil;
import internal.atlaslite.jcce.util.StringUtil;

import java.math.BigInteger;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.RSAMultiPrimePrivateCrtKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.util.Arrays;
import java.util.logging.Level;

import javax.crypto.interfaces.DHPrivateKey;

/**
 ** Abstract base class for OSP Key Store descriptions. Classes extending
 ** this class can be retrieved to hold key materials for data encryption
 ** or message and token signing. OSPKeyStore extensions may contain X.509
 ** certificates and asymmetric (PK) keys.
 **/

public abstract class OSPKeyStore
    implements HasBuildString, HasLoggableName {

    private final KeyStore  m_keyStore;
    private final String    m_alias;
    private final byte[]    m_keyPasswordHash;
    private final Key       m_privateKey;
    private final byte[]    m_symmetricKey128;
    private final byte[]    m_symmetricKey192;
    private final byte[]    m_symmetricKey256;

    /**
     ** Creates an OSP key store with the supplied characteristics.
     **
     ** @param keyStore        the actual underlying key store.
     ** @param alias           the external alias of the key.
     ** @param keyPassword     the password for the key (maybe {@code null}).
     ** @param password        the password used for the key when
     **                        {@code keyPassword} is empty (maybe {@code null}).
     **/

    protected OSPKeyStore(KeyStore keyStore, String alias, char[] keyPassword, char[] password)
        throws UnrecoverableKeyException, KeyStoreException, NoSuchAlgorithmException {
        super();

        // set the fields
        this.m_keyStore      = keyStore;
        this.m_alias         = alias;
        // Only the digest of keyPassword is kept, never the fallback store password. Later lookups
        // therefore have to present keyPassword itself, or an empty or null password when none was
        // given.
        this.m_keyPasswordHash = OSPKeyStore.calcPasswordHash(keyPassword);
        // A null or empty key password falls back to the store password for unlocking the entry
        // only.
        char[] keyPwd        = (ArrayUtil.isEmpty(keyPassword) ? password : keyPassword);
        // This must run before the generateSymmetricKey calls below, which read the key through
        // getPrivateKey(). If the alias has no key entry, getKey returns null and all three
        // symmetric keys stay null.
        this.m_privateKey    = this.m_keyStore.getKey(this.getAlias(), keyPwd);

        this.m_symmetricKey128 = this.generateSymmetricKey(128);
        this.m_symmetricKey192 = this.generateSymmetricKey(192);
        this.m_symmetricKey256 = this.generateSymmetricKey(256);
    }

    //--------------------------------------------------------------------------

    /**
     ** Calculates the message-digest for the supplied password.
     **
     ** @param password        the password to calculate the digest from.
     **
     ** @return                the message-digest for the supplied password.
     **/

    protected static byte[] calcPasswordHash(final char[] password) {
        // Null and empty both map to the empty array, so they compare equal to each other and to
        // no real digest.
        if (ArrayUtil.isEmpty(password)) {
            return ByteUtil.EMPTY_ARRAY;

        } else {
            try {
                // The chars are encoded as UTF-8 and then digested, giving a 32-byte hash whatever
                // the password length.
                return HashDigests.digest(StringUtil.toUTF8Bytes(password), HashAlgorithm.SHA_256);

            } catch (NoSuchAlgorithmException e) {
                // this should never happen, we know about SHA-256
                throw new IllegalStateException("Error calculating SHA-256 hash", e);
            }
        }
    }

    /**
     ** Retrieve the alias of the OSP key store description.
     **
     ** @return the desired value.
     **/

    protected String getAlias() {
        return this.m_alias;
    }

    //--------------------------------------------------------------------------

    /**
     ** Retrieve the key password hash.
     **
     ** @return the desired value.
     **/

    protected byte[] getKeyPasswordHash() {
        return this.m_keyPasswordHash;
    }

    //--------------------------------------------------------------------------

    /**
     ** Retrieve the private key.
     **
     ** @return the desired value.
     **/

    protected Key getPrivateKey() {
        return this.m_privateKey;
    }

    /**
     ** Retrieve use of the key described by the API.
     **
     ** @return the desired value.
     **/

    protected abstract String getUse();

    //--------------------------------------------------------------------------

    /**
     ** Retrieve the key that matches {@code alias} and {@code password}.
     **
     ** @param alias           the key alias to look for.
     **                        <br>Allowed object is {@link String}.
     ** @param password        the password for the key alias.
     **                        <br>Allowed object is {@code char[]}.
     **
     ** @return                the required key or {@code null} if
     **                        {@code alias} doesn't match or the
     **                        password doens't match.
     **/

    public Key getPrivateKey(String alias, char[] password) {
        // ensure that we only pass the key matching given values
        if ((null != alias) && alias.equals(this.getAlias()) &&
            (null != password) && Arrays.equals(OSPKeyStore.calcPasswordHash(password), this.getKeyPasswordHash())) {
            // only pass key when password match
            return this.getPrivateKey();
        } else {
            // A wrong alias and a wrong password both give null, so callers cannot tell which
            // check failed.
            return null;
        }
    }

    //--------------------------------------------------------------------------

    /**
     ** Returns a symmetric key value.
     **
     ** @param alias        the key alias.
     **                     <br>Allowed object is {@link String}.
     ** @param password     the password for the key alias.
     **                     <br>Allowed object is {@code char[]}.
     ** @param symKey       the symmetric key value to return
     **                     (maybe <code>null</code>).
     **
     ** @return             the requested ssymmetric key value (maybe
     **                     <code>null</code>)
     **/

    protected byte[] getSymKey(String alias, char[] password, byte[] symKey) {
        // Unlike getPrivateKey(String, char[]), this path does not reject a null password. A null
        // password hashes to the empty array and matches when the store was built without a key
        // password.
        return StringUtil.areReferencesEqual(alias, this.getAlias()) &&
            Arrays.equals(OSPKeyStore.calcPasswordHash(password), this.getKeyPasswordHash()) ? symKey : null;
    }

    /**
     ** Returns a 128-bit symmetric key value (if the underlying key
     ** store supports it).
     **
     ** @param alias        the key alias.
     **                     <br>Allowed object is {@link String}.
     ** @param password     the password for the key alias.
     **                     <br>Allowed object is {@code char[]}.
     **
     ** @return             the 128-bit symmetric key value (maybe
     **                     <code>null</code>).
     **/

    public byte[] get128BitSymmetricKey(String alias, char[] password) {
        // The stored array itself is returned, so a caller that writes into it changes the key
        // seen by later callers.
        return this.getSymKey(alias, password, this.m_symmetricKey128);
    }

    /**
     ** Returns a 192-bit symmetric key value (if the underlying key
     ** store supports it).
     **
     ** @param alias        the key alias.
     **                     <br>Allowed object is {@link String}.
     ** @param password     the password for the key alias.
     **                     <br>Allowed object is {@code char[]}.
     **
     ** @return             the 192-bit symmetric key value (maybe
     **                     <code>null</code>).
     **/

    public byte[] get192BitSymmetricKey(String alias, char[] password) {
        return this.getSymKey(alias, password, this.m_symmetricKey192);
    }

    /**
     ** Returns a 256-bit symmetric key value (if the underlying key
     ** store supports it).
     **
     ** @param alias        the key alias.
     **                     <br>Allowed object is {@link String}.
     ** @param password     the password for the key alias.
     **                     <br>Allowed object is {@code char[]}.
     **
     ** @return             the 256-bit symmetric key value (maybe
     **                     <code>null</code>).
     **/

    public byte[] get256BitSymmetricKey(String alias, char[] password) {
        return this.getSymKey(alias, password, this.m_symmetricKey256);
    }

    //--------------------------------------------------------------------------

    /**
     ** Retrieve the key descriptor from the OSP key store instance.
     **
     ** @return the desired value.
     **/

    public abstract OSPKeyDescriptor getKeyDescriptor();

    /**
     ** Retrieve the key store from the OSP key store instance.
     **
     ** @return the desired value.
     **/

    public KeyStore getKeyStore() {
        return this.m_keyStore;
    }

    //--------------------------------------------------------------------------

    /**
     ** Retrieve the public certificate from the OSP key store instance.
     **
     ** @return the desired value.
     **/

    public X509Certificate getPublicCertificate() {
        // getCertificate() may return null, and the result is passed through unchanged.
        return this.getKeyDescriptor().getCertificate();
    }

    //--------------------------------------------------------------------------

    /**
     ** Retrieve the chain of certificates that include the OSP public
     ** certificate as indicated by {@code getAlias()}.
     **
     ** @return the desired value (maybe {@code null}).
     **/

    public X509Certificate[] getCertificateChain()
    {
        // The alias given at construction is used, so this returns null when that alias was empty.
        return this.getCertificateChain(this.getAlias());
    }

    //--------------------------------------------------------------------------

    /**
     ** Returns the X.509 {@link Certificate} certificate chain for the private
     ** key name supplied as part of OSP key store initialization.
     **
     ** @param alias           the key alias.
     **                        <br>Allowed object is {@link String}.
     **
     ** @return                the X.509 certificate chain for the private
     **                        key name or {@code null} if the alias not
     **                        found or isn't a private key entry.
     **/

    public X509Certificate[] getCertificateChain(String alias)
    {
        if (!StringUtil.isDefined(alias)) {
            return null;
        }

        try {
            // The key store returns null when the alias is unknown or not a key entry. isEmpty
            // below treats that the same as an empty chain.
            Certificate[] chain = this.getKeyStore().getCertificateChain(alias);
            if (ArrayUtil.isEmpty(chain)) {
                return null;
            }

            X509Certificate[] x509arr = new X509Certificate[chain.length];
            int i = 0;
            for (Certificate cert : chain) {
                // A single non-X.509 entry throws ClassCastException, which is caught below and
                // discards the whole chain.
                x509arr[i++] = (X509Certificate) cert;
            }

            return x509arr;

        } catch (KeyStoreException kse) {
            // this shouldn't happen because we already created the store
            // so don't print a stack trace
            return null;

        } catch (ClassCastException cce) {
            // bad certificate in the key store, we can't use it
            return null;
        }
    }

    //--------------------------------------------------------------------------

    /**
     ** Generates a symmetric key based on the private key.
     **
     ** @param bitSize          the number of bits in the key (we currently
     **                         only support multiples of 8 bits).
     **                         <br>Allowed object is {@link Integer}.
     **
     ** @return                 a symmetric key (maybe {@code null}).
     **/

    protected byte[] generateSymmetricKey(final int bitSize) {
        // we can only do this with private keys
        if (!(this.getPrivateKey() instanceof PrivateKey)) {
            return null;
        }

        // we can only handle full bytes
        if (0 != (bitSize % 8)) {
            // The constructor only passes 128, 192 and 256, so it never reaches this throw.
            throw new IllegalArgumentException("Bit size " + bitSize + " is not a multiple of 8");
        }
        // 128, 192 and 256 bits give 16, 24 and 32 bytes.
        int byteLen = (bitSize / 8);

        BigInteger bigOne = null;
        BigInteger bigTwo = null;

        // pick two key-dependent values by key type
        if (this.getPrivateKey() instanceof RSAPrivateKey) {
            RSAPrivateKey rpif = (RSAPrivateKey) this.getPrivateKey();
            bigOne = rpif.getModulus();
            bigTwo = rpif.getPrivateExponent();

        } else if (this.getPrivateKey() instanceof RSAPrivateCrtKey) {
            RSAPrivateCrtKey rpif = (RSAPrivateCrtKey) this.getPrivateKey();
            bigOne = rpif.getModulus();
            bigTwo = rpif.getPrimeP();

        } else if (this.getPrivateKey() instanceof RSAMultiPrimePrivateCrtKey) {
            RSAMultiPrimePrivateCrtKey rpif = (RSAMultiPrimePrivateCrtKey) this.getPrivateKey();
            bigOne = rpif.getModulus();
            bigTwo = rpif.getPrimeExponentP();

        } else if (this.getPrivateKey() instanceof DHPrivateKey) {
            DHPrivateKey dhpk = (DHPrivateKey) this.getPrivateKey();
            bigOne = dhpk.getX();
            javax.crypto.spec.DHParameterSpec dhps = dhpk.getParams();
            if (null != dhps) {
                bigTwo = dhps.getP();
            }

        } else if (this.getPrivateKey() instanceof DSAPrivateKey) {
            DSAPrivateKey dspk = (DSAPrivateKey) this.getPrivateKey();
            bigOne = dspk.getX();
            DSAParams dsap = dspk.getParams();
            if (null != dsap) {
                bigTwo = dsap.getP();
            }

        } else if (this.getPrivateKey() instanceof ECPrivateKey) {
            ECPrivateKey ecpk = (ECPrivateKey) this.getPrivateKey();
            bigOne = ecpk.getS();
        }

        // A PrivateKey of a type not listed above leaves bigOne null. Its symmetric keys are then
        // null and the 128/192/256-bit getters return null.
        if ((null == bigOne) || BigInteger.ZERO.equals(bigOne)) {
            return null;
        }

        // if we don't have a second value
        if ((null == bigTwo) || BigInteger.ZERO.equals(bigTwo)) {
            // An EC key gives no second value, and a DH or DSA key without parameters gives none
            // either. Seven times a non-zero bigOne is itself non-zero, so barrB always has data.
            bigTwo = bigOne.multiply(new BigInteger("7"));
        }

        int idxA = 0;
        int idxB = 0;
        // toByteArray gives big-endian two's complement and may carry a leading zero sign byte.
        // Both values are non-zero here, so each array has at least one byte and the indexing
        // cannot run past an empty array.
        byte [] barrA = bigOne.toByteArray();
        byte [] barrB = bigTwo.toByteArray();
        byte [] barrCompose = new byte[byteLen];
        // Even positions take bytes from barrA and odd positions from barrB. For 128 bits, byteLen
        // is 16, so positions 0,2,...,14 read barrA and positions 1,3,...,15 read barrB.
        for (int i = 0; i < byteLen; i++) {
            // odd/even
            if (0 == (i % 2)) {
                barrCompose[i] = barrA[idxA++];
                // Wrapping lets a short array fill a long key. If barrA has 3 bytes, the even
                // positions read A[0],A[1],A[2],A[0],A[1],... in turn.
                if (idxA >= barrA.length) {
                    // start again
                    idxA = 0;
                }
            } else {
                barrCompose[i] = barrB[idxB++];
                if (idxB >= barrB.length) {
                    // start again
                    idxB = 0;
                }
            }
        }

        return barrCompose;
    }

    //--------------------------------------------------------------------------

    /**
     ** Valdates the values of the OSP key store instance.
     **
     ** @throws CoreException  if the alias, the private key or the
     **                        certificate is missing.
     **/

    public void validate()
        throws CoreException {
        try {
            // The alias is checked first, so a missing alias is reported before a missing key or
            // certificate.
            if (!StringUtil.isDefined(this.m_alias) ||
                  !this.m_keyStore.containsAlias(this.m_alias)
               ) {
                throw new CoreException(new LoggableMessage("Keystore does not contain alias: \"" + this.m_alias + '"', Level.SEVERE));
            }
            // This is null when getKey found no entry at construction time.
            if (this.m_privateKey == null) {
                throw new CoreException(new LoggableMessage("No private key in keystore for alias: \"" + this.m_alias + '"', Level.SEVERE));
            }
            // The certificate comes from the subclass descriptor, not from the key store entry.
            if (this.getKeyDescriptor().getCertificate() == null) {
                throw new CoreException(new LoggableMessage("No certificate in keystore for alias: \"" + this.m_alias + '"', Level.SEVERE));
            }

        } catch (KeyStoreException e) {
            // containsAlias throws KeyStoreException only on a store that was never loaded.
            throw new CoreInitializationException("Error validating keystore.", e);
        }
    }

    //--------------------------------------------------------------------------

    /**
     ** {@inheritDoc}.
     */

    @Override
    public String getLoggableName() {
        StringBuilder sb = new StringBuilder();
        // For example, this gives "Keystore[signing, key=myalias]", where the use text comes from
        // the subclass.
        sb.append("Keystore[").append(this.getUse()).append(", key=").append(this.getAlias()).append(']');
        return sb.toString();
    }

    //--------------------------------------------------------------------------

    /**
     ** Appends the use and alias of this key store to {@code sb}.
     */

    public StringBuilder buildString(StringBuilder sb, int level) {
        StringUtil.toStringSimpleClass(sb, this, level);
        StringUtil.toString(sb, "Use",   this.getUse(),   level+1);
        StringUtil.toString(sb, "Alias", this.getAlias(), level+1);
        return sb;
    }

    //--------------------------------------------------------------------------

    /**
     ** {@inheritDoc}.
     */

    @Override
    public final String toString() {
        // This is final, so subclasses change the output by overriding buildString instead.
        return this.buildString(new StringBuilder(), 0).toString();
    }
}
