package internal.osp.common.crypto.fips;

import internal.atlaslite.jcce.util.LazyAllocator;
import internal.atlaslite.jcce.util.random.RandomFactory;
import internal.osp.common.crypto.fips.bc.BouncyCastleImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;

/**
 * A utility that provides access to FIPS-mode related implementation details, including the FIPS-approved keystore
 * implementation.
 */
public abstract class FipsUtil
{
  private static final LazyAllocator<FipsUtil> INSTANCE = new LazyAllocator<FipsUtil>(new LazyAllocator.HasAllocate<FipsUtil>() {
    @Override
    public FipsUtil allocate()
    {
      return getImpl();
    }
  });

  /**
   * Returns the key store type represented by the implementation
   * @return the key store type represented by the implementation
   */
  public abstract String getDefaultKeyStoreType();

  /**
   * Returns a {@link SecureRandom} instance suited to the current mode.
   *
   * @return a {@link SecureRandom} instance suited to the current mode
   */
  public abstract SecureRandom getSecureRandom()
    throws GeneralSecurityException;

  /**
   * Returns a factory for secure random instances, or null if the implementation provides none.
   *
   * @return a factory for secure random instances, or null
   */
  public abstract RandomFactory getSecureRandomFactory();

  /**
   * Returns an initialized keystore of the correct format based on FIPS mode (for example, BCFKS).
   *
   * @param keystore the keystore file
   * @param password the keystore password
   * @return an initialized keystore
   * @throws GeneralSecurityException if a keystore exception occurs
   * @throws FileNotFoundException if the keystore file cannot be found
   * @throws IOException if a file I/O exception occurs while reading the keystore file
   */
  public abstract KeyStore getFipsKeyStore(File keystore, char[] password) throws GeneralSecurityException, FileNotFoundException, IOException;

  /**
   * Returns whether or not FIPS mode is enabled.
   *
   * @return true if in FIPS mode; false otherwise
   */
  public abstract boolean isFipsMode();

  /**
   * Returns the singleton FIPS-mode utility instance.
   *
   * @return the singleton FIPS-mode utility instance
   */
  public static FipsUtil getInstance()
  {
    return INSTANCE.get();
  }

  private static FipsUtil getImpl()
  {
    FipsUtil util = new BouncyCastleImpl();

    if (!util.isFipsMode())
    {
      util = new NonFipsMode();
    }

    return util;
  }
}
