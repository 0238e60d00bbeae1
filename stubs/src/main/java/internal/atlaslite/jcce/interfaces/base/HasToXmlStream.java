// Stand-in for jCCE's HasToXmlStream (internal.atlaslite.jcce.interfaces.base): only the members this project calls.
package internal.atlaslite.jcce.interfaces.base;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Something that writes itself as XML.
 */
public interface HasToXmlStream
{
    /**
     * @param writer the StAX writer to write to.
     * @throws XMLStreamException when writing fails.
     */
    void toXml(XMLStreamWriter writer) throws XMLStreamException;
}
