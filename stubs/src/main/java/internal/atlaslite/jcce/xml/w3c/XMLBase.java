// Stand-in for jCCE's XMLBase (internal.atlaslite.jcce.xml.w3c): only the members this project calls.
package internal.atlaslite.jcce.xml.w3c;

import internal.atlaslite.jcce.interfaces.base.HasLoggableName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Base class of objects that are written as, or parsed from, an XML element.
 */
public abstract class XMLBase implements HasLoggableName
{
    private final String m_localName;
    private final Namespace m_namespace;
    private final Element m_element;

    /**
     * A new object with that element name.
     *
     * @param localName the element's local name
     * @param namespace the element's namespace
     * @param properties properties that describe the object, may be null
     */
    protected XMLBase(String localName, Namespace namespace, Properties properties)
    {
        m_localName = localName;
        m_namespace = namespace;
        m_element = null;
    }

    /**
     * An object parsed from the element.
     *
     * @param element the element
     * @param properties properties that describe the object, may be null
     */
    protected XMLBase(Element element, Properties properties)
    {
        m_localName = element.getLocalName();
        m_namespace = new Namespace(element.getPrefix(), element.getNamespaceURI());
        m_element = element;
    }

    /**
     * @return the element given to the parsing constructor, null for an object built from a name
     */
    public Element getElement()
    {
        return m_element;
    }

    /**
     * @return the element's local name
     */
    public String getLocalName()
    {
        return m_localName;
    }

    /**
     * @return the element's namespace
     */
    public Namespace getNamespace()
    {
        return m_namespace;
    }

    /**
     * @return the element's qualified name, "prefix:local" or "local"
     */
    @Override
    public String getLoggableName()
    {
        return m_namespace.qualify(m_localName);
    }

    /**
     * Builds this object's element, not attached, declaring its namespace on it (so that a
     * signature over it still verifies once the document is written out and parsed again).
     *
     * @param doc the document that owns the element
     * @return the new element
     */
    public Element createElement(Document doc)
    {
        Element element = XMLUtil.createElementNS(doc, m_namespace, m_localName);
        if (m_namespace.getURI() != null)
        {
            XMLUtil.declareNamespace(element, m_namespace);
        }
        return element;
    }

    /**
     * Builds this object's element in the parent's document and appends it to the parent;
     * with a null parent it becomes the document element of a new document.
     *
     * @param parent the parent node, may be null
     * @return the new element
     */
    public Element append(Node parent)
    {
        Document doc = XMLUtil.getOwnerDocument(parent);
        Element element = createElement(doc);
        (parent != null ? parent : doc).appendChild(element);
        return element;
    }

    /**
     * @param namespaces the namespaces whose prefixes the expressions use
     * @return an XPath whose namespace context maps each prefix to its URI
     */
    public static XPath getXPath(Collection<? extends Namespace> namespaces)
    {
        final Map<String, String> uris = new HashMap<>();
        for (Namespace ns : namespaces)
        {
            uris.put(ns.getPrefix().getValue(), ns.getURI());
        }
        XPath xpath = XPathFactory.newInstance().newXPath();
        xpath.setNamespaceContext(new NamespaceContext()
        {
            @Override
            public String getNamespaceURI(String prefix)
            {
                String uri = uris.get(prefix);
                return uri != null ? uri : XMLConstants.NULL_NS_URI;
            }

            @Override
            public String getPrefix(String uri)
            {
                Iterator<String> prefixes = getPrefixes(uri);
                return prefixes.hasNext() ? prefixes.next() : null;
            }

            @Override
            public Iterator<String> getPrefixes(String uri)
            {
                Collection<String> prefixes = new ArrayList<>();
                for (Map.Entry<String, String> entry : uris.entrySet())
                {
                    if (uri.equals(entry.getValue()))
                    {
                        prefixes.add(entry.getKey());
                    }
                }
                return prefixes.iterator();
            }
        });
        return xpath;
    }
}
