// Stand-in for jCCE's Signable (internal.atlaslite.jcce.xml.w3c): only the members this project calls.
package internal.atlaslite.jcce.xml.w3c;

import java.util.Properties;

import org.apache.xml.security.Init;
import org.w3c.dom.Element;

/**
 * Base class of XML objects that can be signed.
 */
public abstract class Signable extends XMLBase
{
    static
    {
        Init.init();
    }

    /**
     * A new object with that element name.
     */
    protected Signable(String localName, Namespace namespace)
    {
        super(localName, namespace, null);
    }

    /**
     * A new object with that element name and properties.
     */
    protected Signable(String localName, Namespace namespace, Properties properties)
    {
        super(localName, namespace, properties);
    }

    /**
     * An object parsed from the element.
     */
    protected Signable(Element element, Properties properties)
    {
        super(element, properties);
    }
}
