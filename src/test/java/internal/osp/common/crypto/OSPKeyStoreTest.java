/*
 * Tests the signing and encryption key stores against one PKCS12 test keystore that is loaded once
 * and that no test changes. A store is built from that keystore, an alias, a password and an
 * optional second password, given as chars or as a PasswordHolder. checkStore ties a store's key
 * use, certificate, one-element chain and private key back to the keystore entry. Lookups with a
 * wrong alias or password give null, and derived symmetric keys depend on the alias, not on the
 * store instance.
 */
package internal.osp.common.crypto;

import static org.junit.jupiter.api.Assertions.*;

import internal.atlaslite.jcce.crypto.PasswordHolder;
import internal.atlaslite.jcce.exception.CoreException;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class OSPKeyStoreTest
{
    private static final char[] PWD = "changeit".toCharArray();
    private static final char[] BAD = "wrong".toCharArray();
    /**
     * Static so the BeforeAll method can fill it; every test reads the same instance.
     */
    private static KeyStore ks;

    @BeforeAll
    static void load() throws Exception
    {
        ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = OSPKeyStoreTest.class.getResourceAsStream("/test-keys.p12"))
        {
            ks.load(in, PWD);
        }
    }

    /**
     * Builds a signing store over the given alias with no second password.
     */
    private static OSPSigningKeyStore sig(String alias) throws Exception
    {
        return new OSPSigningKeyStore(ks, alias, PWD, null);
    }

    /**
     * Runs validate first so a broken store fails here, then compares each accessor with the same
     * alias read straight from the keystore.
     */
    private static void checkStore(OSPKeyStore st, String alias, KeyUse use) throws Exception
    {
        st.validate();
        Certificate cert = ks.getCertificate(alias);
        assertEquals(use, st.getKeyDescriptor().getUse());
        assertEquals(cert, st.getPublicCertificate());
        assertArrayEquals(new Certificate[] { cert }, st.getCertificateChain());
        assertEquals(ks.getKey(alias, PWD), st.getPrivateKey(alias, PWD));
    }

    @Test
    void storesGiveTheirKeyAndCertificate() throws Exception
    {
        checkStore(sig("signing"), "signing", KeyUse.SIGNING);
        checkStore(new OSPEncryptionKeyStore(ks, "encryption", PWD, null), "encryption", KeyUse.ENCRYPTION);
    }

    @Test
    void privateKeyOnlyForRightAliasAndPassword() throws Exception
    {
        OSPSigningKeyStore s = sig("signing");
        // Each of these asks for another alias, a wrong or null password, or an unknown or blank
        // alias, and gets null rather than an exception.
        assertNull(s.getPrivateKey("encryption", PWD));
        assertNull(s.getPrivateKey("signing", BAD));
        assertNull(s.getPrivateKey(null, PWD));
        assertNull(s.getPrivateKey("signing", null));
        assertNull(s.getCertificateChain("nope"));
        assertNull(s.getCertificateChain(" "));
    }

    @Test
    void derivedSymmetricKeys() throws Exception
    {
        OSPSigningKeyStore s = sig("signing");
        OSPEncryptionKeyStore sameKey = new OSPEncryptionKeyStore(ks, "signing", PWD, null);
        OSPEncryptionKeyStore other = new OSPEncryptionKeyStore(ks, "encryption", PWD, null);
        byte[][] k = { s.get128BitSymmetricKey("signing", PWD), s.get192BitSymmetricKey("signing", PWD),
            s.get256BitSymmetricKey("signing", PWD), s.get384BitSymmetricKey("signing", PWD),
            s.get512BitSymmetricKey("signing", PWD) };
        // Expected sizes in bits; each array must hold bits/8 bytes, e.g. 384 bits means 48 bytes.
        int[] bits = { 128, 192, 256, 384, 512 };
        for (int i = 0; i < k.length; i++)
        {
            assertEquals(bits[i], 8 * k[i].length);
        }
        // The same alias gives the same key from a signing store, an encryption store and a fresh
        // instance, while the other alias gives different keys.
        assertArrayEquals(k[0], sameKey.get128BitSymmetricKey("signing", PWD));
        assertArrayEquals(k[2], sig("signing").get256BitSymmetricKey("signing", PWD));
        assertFalse(Arrays.equals(k[1], other.get192BitSymmetricKey("encryption", PWD)));
        assertFalse(Arrays.equals(k[2], other.get256BitSymmetricKey("encryption", PWD)));
        // A wrong password, or an alias other than the store's own, gives null.
        assertNull(s.get128BitSymmetricKey("signing", BAD));
        assertNull(s.get512BitSymmetricKey("signing", BAD));
        assertNull(other.get256BitSymmetricKey("signing", PWD));
    }

    @Test
    void secondPasswordAndPasswordHolders() throws Exception
    {
        // An empty first password still validates when the second one is right, and a right first
        // password validates despite a wrong second.
        new OSPSigningKeyStore(ks, "signing", new char[0], PWD).validate();
        new OSPEncryptionKeyStore(ks, "encryption", (PasswordHolder) null, new PasswordHolder(PWD)).validate();
        new OSPSigningKeyStore(ks, "signing", PWD, BAD).validate();
        // With a null first password and a wrong second, the constructor itself throws, so the key
        // is recovered when the store is built.
        assertThrows(UnrecoverableKeyException.class, () -> new OSPSigningKeyStore(ks, "signing", null, BAD));
        OSPSigningKeyStore h = new OSPSigningKeyStore(ks, "signing", new PasswordHolder(PWD), null);
        assertEquals(ks.getKey("signing", PWD), h.getPrivateKey("signing", PWD));
        assertArrayEquals(sig("signing").get512BitSymmetricKey("signing", PWD), h.get512BitSymmetricKey("signing", PWD));
    }

    @Test
    void validateAndNames() throws Exception
    {
        CoreException e = assertThrows(CoreException.class, () -> sig("nope").validate());
        // The validate message quotes the alias it could not find.
        assertTrue(e.getMessage().contains("\"nope\""), e.getMessage());
        KeyStore certOnly = KeyStore.getInstance("PKCS12");
        // Loading from null gives an empty keystore, which then gets a certificate entry with no
        // key.
        certOnly.load(null, null);
        certOnly.setCertificateEntry("cert", ks.getCertificate("signing"));
        e = assertThrows(CoreException.class, () -> new OSPSigningKeyStore(certOnly, "cert", PWD, null).validate());
        assertTrue(e.getMessage().startsWith("No private key") && e.getMessage().contains("\"cert\""), e.getMessage());
        OSPEncryptionKeyStore enc = new OSPEncryptionKeyStore(ks, "encryption", PWD, null);
        assertEquals("Keystore[signing, key=signing]", sig("signing").getLoggableName());
        assertEquals("Keystore[encryption, key=encryption]", enc.getLoggableName());
        // toString is the simple class name, then indented use and alias lines, each ending in a
        // newline.
        assertEquals("OSPEncryptionKeyStore\n  Use: encryption\n  Alias: encryption\n", enc.toString());
    }
}
