package internal.osp.common.crypto.fips;

import internal.atlaslite.jcce.crypto.PasswordHolder;

import java.security.KeyStore;

/**
 * Contains ProtectionSupplier factory methods
 *
 */
public final class ProtectionUtil
{

  /**
   * Returns a ProtectionSupplier that does nothing.
   *
   * @return A ProtectionSupplier that does nothing
   */
  public static ProtectionSupplier getNullProtectionSupplier()
  {
    return new ProtectionSupplier()
    {
      @Override
      public KeyStore.ProtectionParameter getProtection(final String alias)
      {
        return null;
      }
    };
  }

  /**
   * Returns a ProtectionSupplier that returns a KeyStore.PasswordProtection for any alias.
   *
   * @return A ProtectionSupplier that returns a KeyStore.PasswordProtection for any alias.
   */
  public static ProtectionSupplier getPasswordProtectionSupplier(final char[] storePass)
  {
    final KeyStore.PasswordProtection protection = new KeyStore.PasswordProtection(storePass);
    return new ProtectionSupplier()
    {
      @Override
      public KeyStore.ProtectionParameter getProtection(final String alias)
      {
        return protection;
      }
    };
  }

  /**
   * Returns a ProtectionSupplier for any alias that returns  a KeyStore.PasswordProtection with a password from the
   * supplied PasswordHolder.
   *
   * @return A ProtectionSupplier for any alias that returns  a KeyStore.PasswordProtection with a password from the
   * supplied PasswordHolder.
   */
  public static ProtectionSupplier getPasswordProtectionSupplier(final PasswordHolder passwordHolder)
  {
    final KeyStore.PasswordProtection protection = new KeyStore.PasswordProtection(
        passwordHolder != null ? passwordHolder.getPassword() : null);
    return new ProtectionSupplier()
    {
      @Override
      public KeyStore.ProtectionParameter getProtection(final String alias)
      {
        return protection;
      }
    };
  }

}
