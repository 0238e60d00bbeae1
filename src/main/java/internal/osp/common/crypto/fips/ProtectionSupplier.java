package internal.osp.common.crypto.fips;

import java.security.KeyStore;

/**
 * An interface for classes that retrieve protection parameters associated
 * with a {@code KeyStore.Entry}.
 */
public interface ProtectionSupplier
{

  /**
   * Retrieves the protection parameter corresponding to this entry.
   * <p>
   * This method supplies a {@code
   * getProtection} method to enable lazy retrieval of
   * protection parameters for a keystore entry.
   * <p>
   * This method may return a new or the same object each time the method
   * is called. The caller should not assume one behavior over another, and
   * implementers should clarify this in their documentation.
   *
   * @param alias the alias corresponding to the entry with
   *     the protection parameter being requested.
   * @return the {@code ProtectionParameter}
   */
  KeyStore.ProtectionParameter getProtection(String alias);


}
