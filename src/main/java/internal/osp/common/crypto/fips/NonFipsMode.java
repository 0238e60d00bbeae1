/*
 * Supplies the non-FIPS behaviour of FipsUtil using only standard JDK facilities: the platform
 * default keystore type, a strong SecureRandom, and a fixed false for FIPS mode. Keystores are
 * loaded from a file using that same default type, so the type that is reported and the type that
 * is loaded always agree. No random factory is offered, so callers of getSecureRandomFactory must
 * cope with null.
 */
package internal.osp.common.crypto.fips;

import internal.atlaslite.jcce.util.random.RandomFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;

/**
 * A concrete implementation of the {@link internal.osp.common.crypto.fips.FipsUtil} class for non-FIPS mode.
 *
 */
class NonFipsMode extends FipsUtil
{
  /*
   * (non-Javadoc)
   *
   * @see internal.osp.common.crypto.fips.FipsUtil#getDefaultKeyStoreType()
   */
  @Override
  public String getDefaultKeyStoreType()
  {
    // KeyStore.getDefaultType reads the keystore.type security property and falls back to "jks"
    // when it is unset.
    return KeyStore.getDefaultType();
  }

  /*
   * (non-Javadoc)
   *
   * @see internal.osp.common.crypto.fips.FipsUtil#getFipsKeyStore(java.io.File, char[])
   */
  @Override
  public KeyStore getFipsKeyStore(final File keyStoreFile,
                                  final char[] keyStorePassword)
    throws GeneralSecurityException, IOException, FileNotFoundException
  {
    // The type comes from getDefaultKeyStoreType, so the file must be in the platform default
    // format or loading fails.
    KeyStore keyStore = KeyStore.getInstance(getDefaultKeyStoreType());

    // Try-with-resources closes the file stream even when load throws; a missing file raises
    // FileNotFoundException before load runs.
    try (final InputStream in = new BufferedInputStream(new FileInputStream(keyStoreFile)))
    {
      // A wrong password or a corrupt file makes load throw.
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
    // getInstanceStrong picks from the securerandom.strongAlgorithms property and throws
    // NoSuchAlgorithmException if none is available.
    return SecureRandom.getInstanceStrong();
  }

  /*
   * (non-Javadoc)
   *
   * @see internal.osp.common.crypto.fips.FipsUtil#isFipsMode()
   */
  @Override
  public boolean isFipsMode()
  {
    return false;
  }

  /*
   * (non-Javadoc)
   *
   * @see internal.osp.common.crypto.fips.FipsUtil#getSecureRandomFactory()
   */
  @Override
  public RandomFactory getSecureRandomFactory()
  {
    // No factory exists in this mode, so callers receive null and must not dereference it.
    return null;
  }
}
