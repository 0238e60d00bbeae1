/*
 * Tests SOAP helpers that build a fault document, strip the envelope so the first body element
 * becomes the document root, and wrap a bare document in an envelope. Inputs are parsed
 * namespace-aware from strings. Helper assertions walk the result by namespace and local name and
 * demand single children where the structure must be exact.
 */
package internal.osp.common.util;

import static org.junit.jupiter.api.Assertions.*;

import internal.atlaslite.jcce.xml.exception.XmlElementMissingException;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class SOAPUtilTest
{
    /**
     * Envelope namespaces for SOAP 1.1 and SOAP 1.2.
     */
    private static final String NS11 = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String NS12 = "http://www.w3.org/2003/05/soap-envelope";

    private static Document parse(String xml) throws Exception
    {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Without namespace awareness getNamespaceURI and getLocalName would return null and every
        // node check would fail.
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    private static Document envelope(String ns, String body)
        throws Exception
    {
        return parse("<s:Envelope xmlns:s='" + ns + "'>" + body + "</s:Envelope>");
    }

    private static void assertNode(Element e, String ns, String local)
    {
        assertEquals(ns, e.getNamespaceURI());
        assertEquals(local, e.getLocalName());
    }

    private static Element only(Element parent, String ns, String local)
    {
        // Exactly one child node is required, so stray whitespace text or an extra element fails.
        assertEquals(1, parent.getChildNodes().getLength());
        Element e = (Element) parent.getFirstChild();
        assertNode(e, ns, local);
        return e;
    }

    private static void assertFault(Document doc, String code, String message)
    {
        Element env = doc.getDocumentElement();
        assertNode(env, NS11, "Envelope");
        // A fault must be a SOAP 1.1 Envelope with one Body holding one Fault.
        Element fault = only(only(env, NS11, "Body"), NS11, "Fault");
        Element fc = (Element) fault.getFirstChild();
        Element fs = (Element) fc.getNextSibling();
        // The Fault's children are an unqualified faultcode and then a faultstring, with nothing
        // after.
        assertNode(fc, null, "faultcode");
        assertEquals(code, fc.getTextContent());
        assertNode(fs, null, "faultstring");
        assertEquals(message, fs.getTextContent());
        assertNull(fs.getNextSibling());
    }

    @Test
    void faultResponse() throws Exception
    {
        assertFault(SOAPUtil.createSOAPFaultResponse("Server", "disk full"), "Server", "disk full");
        // For an exception the code is Client and the string is the exception's message.
        assertFault(SOAPUtil.createSOAPFaultResponse(new IllegalStateException("bad input")), "Client", "bad input");
    }

    @Test
    void peelEnvelope() throws Exception
    {
        // The envelope holds a Header and two body elements; only the first body element, Get,
        // must survive.
        Document doc = envelope(NS11, "<s:Header/><s:Body><m:Get xmlns:m='urn:m'><m:id>7</m:id></m:Get><m:Next xmlns:m='urn:m'/></s:Body>");
        Element msg = SOAPUtil.peelEnvelope(doc);
        // The returned element is now the document element itself, and the document has no other
        // child.
        assertSame(doc.getDocumentElement(), msg);
        assertNode(msg, "urn:m", "Get");
        assertEquals("7", msg.getTextContent());
        assertEquals(1, doc.getChildNodes().getLength());

        // An empty document, an envelope with only a Header, and a Body with only whitespace all
        // lack a message element and must throw.
        for (Document bad : new Document[] { DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument(),
            envelope(NS11, "<s:Header><x/></s:Header>"),
            envelope(NS11, "<s:Body> </s:Body>") })
        {
            assertThrows(XmlElementMissingException.class, () -> SOAPUtil.peelEnvelope(bad));
        }
    }

    @Test
    void wrapEnvelope() throws Exception
    {
        Document doc = parse("<m:Get xmlns:m='urn:m'><m:id>7</m:id></m:Get>");
        Element root = doc.getDocumentElement();
        // Wrapping moves the existing root into a new SOAP 1.1 Body and returns that same root.
        assertSame(root, SOAPUtil.wrapEnvelope(doc));
        Element env = doc.getDocumentElement();
        assertNode(env, NS11, "Envelope");
        assertSame(root, only(only(env, NS11, "Body"), "urn:m", "Get"));

        // A document already in a 1.1 or 1.2 envelope is left unchanged and its envelope element
        // is returned.
        for (String ns : new String[] { NS11, NS12 })
        {
            Document soap = envelope(ns, "<s:Body><x/></s:Body>");
            Element e = soap.getDocumentElement();
            assertSame(e, SOAPUtil.wrapEnvelope(soap));
            assertSame(e, soap.getDocumentElement());
            only(e, ns, "Body");
        }
    }
}
