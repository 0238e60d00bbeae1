/*
 * Tests FipsUtil and its Bouncy Castle form in normal and approved-only modes, plus the protection
 * suppliers used to open keystore entries. Outside FIPS mode the default instance loads the PKCS12
 * test file and uses standard platform types. The FIPS test copies a test key into a BCFKS file,
 * registers the FIPS provider only for its own duration, and checks on a separate thread that
 * loading and random sources all come from that provider.
 */
package internal.osp.common.crypto.fips;

import static org.junit.jupiter.api.Assertions.*;

import internal.atlaslite.jcce.crypto.PasswordHolder;
import internal.osp.common.crypto.fips.bc.BouncyCastleImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.Security;
import java.util.concurrent.FutureTask;

import org.bouncycastle.crypto.CryptoServicesRegistrar;
import org.bouncycastle.jcajce.provider.BouncyCastleFipsProvider;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FipsUtilTest
{
    private static final char[] PWD = "changeit".toCharArray();
    /**
     * Separate password for the BCFKS file written in the FIPS test.
     */
    private static final char[] BC_PWD = "a BCFKS store password".toCharArray();

    @TempDir
    File dir;

    private static File p12() throws Exception
    {
        return Paths.get(FipsUtilTest.class.getResource("/test-keys.p12").toURI()).toFile();
    }

    private static String provider(Object random)
    {
        return ((SecureRandom) random).getProvider().getName();
    }

    @Test
    void nonFipsModeLoadsPkcs12() throws Exception
    {
        FipsUtil util = FipsUtil.getInstance();
        assertFalse(util.isFipsMode());
        assertEquals(KeyStore.getDefaultType(), util.getDefaultKeyStoreType());
        assertTrue(util.getFipsKeyStore(p12(), PWD).isKeyEntry("signing"));
        assertEquals(SecureRandom.getInstanceStrong().getAlgorithm(), util.getSecureRandom().getAlgorithm());
        assertNull(util.getSecureRandomFactory());
        // A wrong password fails as IOException from KeyStore.load, and a missing file as
        // FileNotFoundException.
        assertThrows(IOException.class, () -> util.getFipsKeyStore(p12(), "wrong".toCharArray()));
        assertThrows(FileNotFoundException.class, () -> util.getFipsKeyStore(new File(dir, "none.p12"), PWD));
        assertFalse(new BouncyCastleImpl().isFipsMode());
    }

    @Test
    void bouncyCastleInApprovedOnlyMode() throws Exception
    {
        KeyStore p12 = FipsUtil.getInstance().getFipsKeyStore(p12(), PWD);
        File file = new File(dir, "keys.bcfks");
        Security.addProvider(new BouncyCastleFipsProvider());
        try
        {
            // Registering the FIPS provider alone does not give FIPS mode; approved-only mode must
            // also be on.
            assertFalse(new BouncyCastleImpl().isFipsMode());
            KeyStore bcfks = KeyStore.getInstance("BCFKS", BouncyCastleImpl.BC_FIPS_PROVIDER);
            bcfks.load(null, null);
            // Copies the signing key and chain from the PKCS12 store into a BCFKS store under its
            // own password, then writes it to the temporary file for getFipsKeyStore to read.
            bcfks.setKeyEntry("signing", p12.getKey("signing", PWD), BC_PWD, p12.getCertificateChain("signing"));
            try (OutputStream out = new FileOutputStream(file))
            {
                bcfks.store(out, BC_PWD);
            }
            // Approved-only mode is switched on inside a new thread rather than the test thread;
            // get rethrows any assertion failure from that thread wrapped in an
            // ExecutionException.
            FutureTask<Void> approved = new FutureTask<>(() ->
            {
                CryptoServicesRegistrar.setApprovedOnlyMode(true);
                BouncyCastleImpl bc = new BouncyCastleImpl();
                assertTrue(bc.isFipsMode());
                KeyStore ks = bc.getFipsKeyStore(file, BC_PWD);
                assertEquals(BouncyCastleImpl.BC_FIPS_PROVIDER, ks.getProvider().getName());
                assertEquals(p12.getCertificate("signing"), ks.getCertificate("signing"));
                assertEquals(BouncyCastleImpl.BC_FIPS_PROVIDER, provider(bc.getSecureRandom()));
                assertEquals(BouncyCastleImpl.BC_FIPS_PROVIDER, provider(bc.getSecureRandomFactory().newRandom()));
                return null;
            });
            Thread thread = new Thread(approved);
            thread.start();
            thread.join();
            approved.get();
        }
        finally
        {
            // Removing the provider keeps later tests, such as the non-FIPS one, out of FIPS mode.
            Security.removeProvider(BouncyCastleImpl.BC_FIPS_PROVIDER);
        }
    }

    @Test
    void protectionSuppliers() throws Exception
    {
        KeyStore ks = FipsUtil.getInstance().getFipsKeyStore(p12(), PWD);
        // The null supplier gives no protection object at all.
        assertNull(ProtectionUtil.getNullProtectionSupplier().getProtection("signing"));
        for (ProtectionSupplier s : new ProtectionSupplier[] { ProtectionUtil.getPasswordProtectionSupplier(PWD),
            ProtectionUtil.getPasswordProtectionSupplier(new PasswordHolder(PWD)) })
        {
            // Both password suppliers give the same password whatever alias is asked, and it opens
            // the signing entry as a private key entry.
            assertArrayEquals(PWD, ((KeyStore.PasswordProtection) s.getProtection("any")).getPassword());
            assertTrue(ks.getEntry("signing", s.getProtection("signing")) instanceof KeyStore.PrivateKeyEntry);
        }
        // A null holder still yields a PasswordProtection, only with a null password.
        KeyStore.PasswordProtection none = (KeyStore.PasswordProtection)
            ProtectionUtil.getPasswordProtectionSupplier((PasswordHolder) null).getProtection("signing");
        assertNull(none.getPassword());
    }
}
