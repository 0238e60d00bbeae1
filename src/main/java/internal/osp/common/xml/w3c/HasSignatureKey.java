package internal.osp.common.xml.w3c;

import java.security.Key;

import org.apache.xml.security.keys.KeyInfo;

/**
 * Supplies the keys that may verify an XML signature.
 *
 * @param <K> the type of the verification keys
 */
public interface HasSignatureKey<K extends Key>
{
    /**
     * Selects the verification key named by a signature's KeyInfo.
     *
     * @param keyInfo the KeyInfo of the signature
     * @return the key to verify with, or null when none is chosen
     */
    K getSignatureKey(KeyInfo keyInfo);

    /**
     * Gives all candidate verification keys, to be tried in turn.
     *
     * @return the candidate keys
     */
    Iterable<? extends K> getSignatureKeys();
}
