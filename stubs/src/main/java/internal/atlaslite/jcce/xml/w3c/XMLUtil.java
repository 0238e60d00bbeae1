// Stand-in for jCCE's XMLUtil (internal.atlaslite.jcce.xml.w3c): only the members this project calls.
package internal.atlaslite.jcce.xml.w3c;

import internal.atlaslite.jcce.xml.exception.XmlElementMissingException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;

import javax.xml.XMLConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Static DOM and StAX helpers.
 */
public final class XMLUtil
{
    private XMLUtil()
    {
    }

    /**
     * @return a new element with that name, not attached
     */
    public static Element createElement(Document doc, QName name)
    {
        return createElementNS(doc, name.getNamespace(), name.getLocalName());
    }

    /**
     * @return a new element named {@code prefix:localName} in the namespace, not attached
     */
    public static Element createElementNS(Document doc, Namespace ns, String localName)
    {
        return doc.createElementNS(ns.getURI(), ns.qualify(localName));
    }

    /**
     * Declares the namespace ({@code xmlns:prefix="uri"}, or {@code xmlns="uri"} without prefix) on the element.
     */
    public static void declareNamespace(Element element, Namespace ns)
    {
        String prefix = ns.getPrefix().getValue();
        element.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI,
            prefix.isEmpty() ? XMLConstants.XMLNS_ATTRIBUTE : XMLConstants.XMLNS_ATTRIBUTE + ':' + prefix, ns.getURI());
    }

    /**
     * Declares the namespace on that very element, as {@link #declareNamespace(Element, Namespace)} does.
     */
    public static void declareStickyNamespace(Element element, Namespace ns)
    {
        declareNamespace(element, ns);
    }

    /**
     * Appends a child element with that name and the text as its content.
     */
    public static void setNS(Element parent, QName name, String text)
    {
        Element child = createElement(parent.getOwnerDocument(), name);
        child.setTextContent(text);
        parent.appendChild(child);
    }

    /**
     * Writes a whole element, {@code <name>text</name>}; a null text gives an empty element.
     */
    public static void setNS(XMLStreamWriter writer, Namespace ns, String localName, String text)
        throws XMLStreamException
    {
        startElementNS(writer, ns, localName);
        if (text != null)
        {
            writer.writeCharacters(text);
        }
        writer.writeEndElement();
    }

    /**
     * Writes a start tag; a namespace other than {@link Namespace#NULL} is declared on it.
     */
    public static void startElementNS(XMLStreamWriter writer, Namespace ns, String localName)
        throws XMLStreamException
    {
        if (ns.getURI() == null)
        {
            writer.writeStartElement(localName);
        }
        else
        {
            writer.writeStartElement(ns.getPrefix().getValue(), localName, ns.getURI());
            writer.writeNamespace(ns.getPrefix().getValue(), ns.getURI());
        }
    }

    /**
     * Writes the end tag of the open element.
     */
    public static void endElementNS(XMLStreamWriter writer) throws XMLStreamException
    {
        writer.writeEndElement();
    }

    /**
     * @return the attribute's value, or null when it is absent
     */
    public static String getAttributeNS(Element element, Namespace ns, String localName)
    {
        return element.hasAttributeNS(ns.getURI(), localName) ? element.getAttributeNS(ns.getURI(), localName) : null;
    }

    /**
     * Sets the attribute {@code prefix:localName} in the namespace.
     */
    public static void setAttributeNS(Element element, Namespace ns, String localName, String value)
    {
        element.setAttributeNS(ns.getURI(), ns.qualify(localName), value);
    }

    /**
     * @return the child elements, in document order
     */
    public static Collection<Element> getChildElements(Element parent)
    {
        return getChildElementsNS(parent, null);
    }

    /**
     * @return the first child element with that name, or null
     */
    public static Element getChildElementNS(Element parent, QName name)
    {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling())
        {
            if (child instanceof Element && name.matches((Element) child))
            {
                return (Element) child;
            }
        }
        return null;
    }

    /**
     * @return the first child element with that namespace and local name, or null
     */
    public static Element getChildElementNS(Element parent, Namespace ns, String localName)
    {
        return getChildElementNS(parent, new QName(localName, ns));
    }

    /**
     * @return the first child element with that name
     * @throws XmlElementMissingException when there is none
     */
    public static Element t_getChildElementNS(Element parent, QName name) throws XmlElementMissingException
    {
        Element child = getChildElementNS(parent, name);
        if (child == null)
        {
            throw new XmlElementMissingException(Level.WARNING, "[" + name + "]");
        }
        return child;
    }

    /**
     * @return all child elements with that name (all child elements for a null name), in document order
     */
    public static Collection<Element> getChildElementsNS(Element parent, QName name)
    {
        List<Element> result = new ArrayList<>();
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling())
        {
            if (child instanceof Element && (name == null || name.matches((Element) child)))
            {
                result.add((Element) child);
            }
        }
        return result;
    }

    /**
     * @return all descendant elements with that name, in document order
     */
    public static Collection<Element> getElementsByTagNameNS(Element element, QName name)
    {
        NodeList nodes = element.getElementsByTagNameNS(name.getNamespace().getURI(), name.getLocalName());
        List<Element> result = new ArrayList<>(nodes.getLength());
        for (int i = 0; i < nodes.getLength(); i++)
        {
            result.add((Element) nodes.item(i));
        }
        return result;
    }

    /**
     * @return the node's owner document, the node itself if it is a document, or a new document for null
     */
    public static Document getOwnerDocument(Node node)
    {
        if (node == null)
        {
            return XMLParserPoolInstance.getPool().newDocument();
        }
        return node instanceof Document ? (Document) node : node.getOwnerDocument();
    }

    /**
     * @return the node's name: its namespace (URI and prefix) and local name
     */
    public static QName getQName(Node node)
    {
        return new QName(node.getLocalName(), new Namespace(node.getPrefix(), node.getNamespaceURI()));
    }
}
