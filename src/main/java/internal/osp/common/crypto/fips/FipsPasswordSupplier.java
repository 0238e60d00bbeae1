package internal.osp.common.crypto.fips;

/**
 * A definition for an object which has a method for returning a password.
 *
 */
public interface FipsPasswordSupplier
{
  /**
   * Returns a password.
   *
   * @return a password
   */
  public char[] getPassword();
}
