// Stand-in for jCCE's XMLEncryptableObject (internal.atlaslite.jcce.xml.w3c): only the members this project calls.
package internal.atlaslite.jcce.xml.w3c;

import org.w3c.dom.Element;

/**
 * An object that writes its XML form into an element, so that it can be encrypted.
 */
public interface XMLEncryptableObject
{
    /**
     * Writes this object's XML into the element.
     *
     * @param element the element to fill
     * @throws Exception when the XML cannot be made
     */
    void toDocument(Element element) throws Exception;

    /**
     * @return a name for error messages
     */
    String getDisplayName();
}
