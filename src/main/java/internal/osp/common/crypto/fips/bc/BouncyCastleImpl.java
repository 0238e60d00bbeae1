/*
 * Supplies FipsUtil behaviour backed by the Bouncy Castle FIPS provider registered as "BCFIPS".
 * The constructor decides FIPS mode once. It checks that the provider is installed and then asks
 * the provider's registrar, via reflection, whether approved-only mode is on; any failure counts
 * as non-FIPS. Keystores always use the BCFKS type and randoms always come from the provider's
 * DEFAULT algorithm, whatever mode was detected. A factory, held behind a LazyAllocator, hands out
 * those randoms and turns lookup failures into unchecked exceptions.
 */
package internal.osp.common.crypto.fips.bc;

import internal.atlaslite.jcce.util.LazyAllocator;
import internal.atlaslite.jcce.util.random.RandomFactory;
import internal.osp.common.crypto.fips.FipsUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Random;

/**
 * Provides FIPS mode capability using BC FIPS libraries.
 *
 */
public class BouncyCastleImpl extends FipsUtil
{
  /**
   * Provider name used both for the mode check and for SecureRandom lookup.
   */
  public static final String BC_FIPS_PROVIDER = "BCFIPS";

  /**
   * The factory keeps no state of its own; each random it produces is requested from this outer
   * instance.
   */
  private final LazyAllocator<RandomFactory> m_secureRandomFactory = new LazyAllocator<RandomFactory>(new LazyAllocator.HasAllocate<RandomFactory>()
  {
    @Override
    public RandomFactory allocate()
    {
      return new BCSecureRandomFactory();
    }
  });

  /**
   * Set once in the constructor, so later changes to provider registration or approved-only mode
   * are not reflected.
   */
  private final boolean m_fipsMode;

  /**
   * Constructs an instance of the implementation for Bouncy Castle FIPS libraries.
   */
  public BouncyCastleImpl()
  {
    boolean bcFipsMode;

    try
    {
      // First, try loading the BC FIPS provider...
      Provider bcFipsProvider = Security.getProvider(BC_FIPS_PROVIDER);

      if (bcFipsProvider != null)
      {
        // Next, check if Bouncy Castle FIPS services are configured in "approved only" mode (FIPS mode).

        // CryptoServicesRegistrar is looked up by reflection through the provider's class loader.
        Class<?> registrarClass = Class.forName("org.bouncycastle.crypto.CryptoServicesRegistrar", false, bcFipsProvider.getClass().getClassLoader());
        // The registrar class was loaded through the provider's own class loader without being
        // initialised, so it matches the provider's copy; the static method is invoked with a null
        // receiver.
        Method m = registrarClass.getMethod("isInApprovedOnlyMode");

        // Unboxing a null result would throw, which the catch below turns into non-FIPS.
        bcFipsMode = (Boolean)m.invoke(null);
      }
      else
      {
        bcFipsMode = false;
      }
    }
    catch (Throwable t)
    {
      // Any failure, such as a missing class or method, an access error or an invocation error,
      // falls back to non-FIPS rather than failing construction.
      bcFipsMode = false;
    }

    m_fipsMode = bcFipsMode;
  }

  /*
   * (non-Javadoc)
   *
   * @see internal.osp.common.crypto.fips.FipsUtil#getDefaultKeyStoreType()
   */
  @Override
  public String getDefaultKeyStoreType()
  {
    // BCFKS is returned even when FIPS mode was not detected.
    return "BCFKS";
  }

  /*
   * (non-Javadoc)
   *
   * @see internal.osp.common.crypto.fips.FipsUtil#getFipsKeyStore(java.io.File, char[])
   */
  @Override
  public KeyStore getFipsKeyStore(final File keyStoreFile, final char[] keyStorePassword)
    throws GeneralSecurityException, IOException, FileNotFoundException
  {
    // Requires a registered provider offering BCFKS; otherwise getInstance throws
    // KeyStoreException.
    KeyStore keyStore = KeyStore.getInstance(getDefaultKeyStoreType());

    try (final InputStream in = new BufferedInputStream(new FileInputStream(keyStoreFile)))
    {
      keyStore.load(in, keyStorePassword);
    }

    return keyStore;
  }

  /*
   * (non-Javadoc)
   *
   * @see internal.osp.common.crypto.fips.FipsUtil#getSecureRandom()
   */
  @Override
  public SecureRandom getSecureRandom() throws GeneralSecurityException
  {
    // Throws NoSuchProviderException if BCFIPS is not registered, even though the constructor
    // tolerated its absence.
    return SecureRandom.getInstance("DEFAULT", BC_FIPS_PROVIDER);
  }

  /*
   * (non-Javadoc)
   *
   * @see internal.osp.common.crypto.fips.FipsUtil#isFipsMode()
   */
  @Override
  public boolean isFipsMode()
  {
    return m_fipsMode;
  }

  @Override
  public RandomFactory getSecureRandomFactory()
  {
    return m_secureRandomFactory.get();
  }

  /**
   * As an inner class, each newRandom call goes through the enclosing instance's getSecureRandom.
   */
  private class BCSecureRandomFactory implements RandomFactory
  {
    @Override
    public Random newRandom()
    {
      try
      {
        return getSecureRandom();
      }
      catch (GeneralSecurityException exc)
      {
        // Converts the checked failure into an unchecked one because newRandom declares no checked
        // exceptions.
        throw new IllegalStateException("Error obtaining Bouncy Castle FIPS-mode SecureRandom implementation");
      }
    }
  }
}
