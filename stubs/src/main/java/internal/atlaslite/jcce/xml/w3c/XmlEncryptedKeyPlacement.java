// Stand-in for jCCE's XmlEncryptedKeyPlacement (internal.atlaslite.jcce.xml.w3c): only the members this project calls.
package internal.atlaslite.jcce.xml.w3c;

/**
 * Where an xenc:EncryptedKey is placed relative to its xenc:EncryptedData.
 */
public enum XmlEncryptedKeyPlacement
{
    /** Inside the EncryptedData's ds:KeyInfo. */
    DESCENDANT,
    /** Beside the EncryptedData, linked by a RetrievalMethod and a DataReference. */
    SIBLING
}
