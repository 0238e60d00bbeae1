// Stand-in for jCCE's QName (internal.atlaslite.jcce.xml.w3c): only the members this project calls.
package internal.atlaslite.jcce.xml.w3c;

import java.util.Objects;

import org.w3c.dom.Element;

/**
 * A qualified XML name: a namespace and a local name.
 */
public class QName
{
    private final String m_localName;
    private final Namespace m_namespace;

    /**
     * @param localName the local name
     * @param namespace the namespace
     */
    public QName(String localName, Namespace namespace)
    {
        m_localName = localName;
        m_namespace = namespace;
    }

    /**
     * @return the local name
     */
    public String getLocalName()
    {
        return m_localName;
    }

    /**
     * @return the namespace
     */
    public Namespace getNamespace()
    {
        return m_namespace;
    }

    /**
     * @param element an element, may be null
     * @return true when the element has this namespace URI and local name
     */
    public boolean matches(Element element)
    {
        return element != null && m_localName.equals(element.getLocalName())
            && Objects.equals(m_namespace.getURI(), element.getNamespaceURI());
    }

    /**
     * Equal when the namespace URI and the local name are equal; the prefix is ignored.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof QName))
        {
            return false;
        }
        QName other = (QName) obj;
        return m_localName.equals(other.m_localName) && Objects.equals(m_namespace.getURI(), other.m_namespace.getURI());
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(m_namespace.getURI(), m_localName);
    }

    /**
     * @return "prefix:localName", or the local name alone when there is no prefix
     */
    @Override
    public String toString()
    {
        return m_namespace.qualify(m_localName);
    }
}
