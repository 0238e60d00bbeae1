package internal.osp.common.util;

import internal.atlaslite.jcce.exception.CoreException;
import internal.atlaslite.jcce.net.soap.SOAPConstants;
import internal.atlaslite.jcce.util.CollectionUtil;
import internal.atlaslite.jcce.xml.exception.XmlElementMissingException;
import internal.atlaslite.jcce.xml.w3c.XMLParserPoolInstance;
import internal.atlaslite.jcce.xml.w3c.XMLUtil;

import java.util.Collection;
import java.util.logging.Level;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class is designed to provide a number of utility functions that are generic, and that support
 * dealing with SOAP messages.
 */
public class SOAPUtil extends SOAPConstants {
	
	/**
	 * Creates a formatted SOAP Fault response message.
	 *  
	 * @param faultCode Fault code, like a User-defined code, or an error code.
	 * @param faultMessage Message string describing the fault.
	 *
	 * @return The document corresponding to the fault message.
	 */
	public static Document createSOAPFaultResponse(
			String faultCode,
			String faultMessage) {

		// Builds Envelope, Body and Fault nested in that order, with the fault code and fault
		// string placed under Fault, using the _11 names throughout.
		Document document = XMLParserPoolInstance.getPool().newDocument();

		// SOAP Envelope
	    Element eleEnvelope = XMLUtil.createElement(document, QNAME_ENVELOPE_11);
	    document.appendChild(eleEnvelope);
	    
	    XMLUtil.declareNamespace(eleEnvelope, QNAME_ENVELOPE_11.getNamespace());

	    // SOAP Body
	    Element eleBody = XMLUtil.createElement(document, QNAME_BODY_11);
	    eleEnvelope.appendChild(eleBody);

	    // SOAP Fault
	    Element eleFault = XMLUtil.createElement(document, QNAME_FAULT_11);
	    eleBody.appendChild(eleFault);

	    // SOAP Fault Code
	    XMLUtil.setNS(eleFault, QNAME_FAULTCODE, faultCode);

	    // SOAP Fault String
	    XMLUtil.setNS(eleFault, QNAME_FAULTSTRING, faultMessage);
	    
	    return document;
	}
	// end createSOAPFaultResponse

	/**
	 * Wrapper for Exception message formatting.
	 *
	 * @param e Exception to use to format response.
	 *
	 * @return The document corresponding to the fault message.
	 *
	 * @throws Exception On failure.
	 */	
	public static Document createSOAPFaultResponse(
			Throwable e)
			throws Exception {

		// The fault code is always "Client", whatever the Throwable is. A Throwable without a
		// message passes a null fault string.
		return createSOAPFaultResponse("Client", e.getMessage());
	}
	// end createSOAPFaultResponse

	/**
	 * @param document XML document assumed to contain a SOAP request.
	 * 
	 * @return Message element contained within the SOAP Body element.
	 * 
	 * @throws XmlElementMissingException If any the Document Root Element, the SOAP Body Element, or
	 * the SOAP body child (expected to be the actual message) are missing.
	 */
	 private static Element getMessageElement(
	 		Document document) 
	 		throws XmlElementMissingException {
		
	    // getDocumentElement() returns null for a document without a root. The Body is then looked
	    // up by the _12 name only under a _12 Envelope, and by the _11 name under any other root.
	    Element eleRoot = document.getDocumentElement();
	    // Document root is null if document is empty
	    if (null == eleRoot) {
	      throw new XmlElementMissingException(Level.WARNING, "[Document Root Element]");
	    }

	    // Get all the children elements under the SOAP Body
	    Collection<Element> colBodyChildrenEles =
	    	XMLUtil.getChildElements(XMLUtil.t_getChildElementNS(eleRoot, QNAME_ENVELOPE_12.matches(eleRoot) ? QNAME_BODY_12 : QNAME_BODY_11));
	    // The first Body child is the message sent by the SOAP request
	    if (CollectionUtil.isEmpty(colBodyChildrenEles)) {
	    	throw new XmlElementMissingException(Level.WARNING, "[SOAP Body Children Elements]");
	    }

	    // Only the first body child is taken; any further children are ignored.
	    return colBodyChildrenEles.iterator().next();
	}
	// end getMessageElement

	/**
	 * Replaces the current root element (which corresponds to the SOAP Envelope), with the
	 * message element contained within the SOAP Envelope/Body element.
	 * <b>Important:</b> If this function is called, the envelope of the SOAP request will be
	 * removed, and the latter will be considered invalid, and to be de-referenced by the caller.
	 * 
	 * <br><br>
	 * 
	 * For instance,
	 * <pre>
	 * Document inMsg = getSOAPMessageFromSomewhere();
	 *   ...
	 *   
	 * // All requests built off of SOAP messages, first thing to do is get the root element,
	 * // which is NOT the SOAP request root element.
	 * Document doc = inMsg;
	 * Element eleRoot = SOAPUtil.peelEnvelope(doc);
	 * 
	 * // At this point, eleRoot is a name of the function that the original caller
	 * // wishes to execute, and the clients SOAP envelope is INVALID and should be
	 * // de-referenced; any parameters to this different request can be found under it.
	 * </pre>
	 * 
	 * @param document Document which should originally contain a SOAP envelope.
	 * 
	 * @return The new root element which should normally be the name of the request the caller
	 *         expects to execute.
	 * 
	 * @throws XmlElementMissingException If any the Document Root Element, the SOAP Body Element, or
	 * the SOAP body child (expected to be the actual message) are missing, will be thrown.
	 */	
	public static Element peelEnvelope(
			Document document) 
			throws XmlElementMissingException {

	    // The message is located before anything changes, so a missing element throws while the
	    // document is still intact.
	    Element eleMsg = getMessageElement(document);
	    // The envelope must leave first, since a DOM Document holds at most one element child.
	    // appendChild then moves the message out of the detached envelope and makes it the root.
	    document.removeChild(document.getDocumentElement());
	    document.appendChild(eleMsg);
	    return eleMsg;
	}
	// end peelEnvelope

	/**
	 * Wraps an incoming element assumed to always be a top-level element, into a SOAP Envelope.
	 * If the root element is a SOAP envelope, nothing is created and nothing is altered.
	 * 
	 * <br><br>
	 * <b> Important:</b> If this function is called, the current root element will be moved one
	 * level lower, into the SOAP Body (i.e., it will become a child).
	 * However, the returned element will point to the cited element.
	 * 
	 * <br><br>
	 * 
	 * For instance,
	 * 
	 * <pre>
	 *   Document requestDocument = ... ;
	 *   
	 *   // This step will move the original root element, unless the root element is an Envelope
	 *   Element eleMsg = SOAPUtil.wrapEnvelope(requestDocument);
	 * </pre>
	 * 
	 * @param document Document whose root element is to be wrapped, unless it already is a SOAP
	 * Envelope.
	 * 
	 * @return The original root element; if it was not a SOAP Envelope, it now sits inside the
	 * newly created SOAP Body.
	 * 
	 * @throws CoreException If the current top level element is not a SOAP Envelope Element, and
	 * there was a problem creating a new one.
	 */
	public static Element wrapEnvelope(
			Document document)
			throws CoreException {
		
		// An Envelope of either version is returned unchanged. Any other root is moved into a new
		// Envelope and Body, which are always built with the _11 names.
		Element eleRoot = document.getDocumentElement();

		// If top level element is not an envelope, create a envelope at the document root;
		// otherwise, just return it.
	    if (!(QNAME_ENVELOPE_11.matches(eleRoot) ||
	    	  QNAME_ENVELOPE_12.matches(eleRoot))) {

	    	// Removed before the new Envelope is appended, since a Document allows only one root
	    	// element.
	    	document.removeChild(eleRoot);
	    	
	    	Element eleEnvelope = XMLUtil.createElement(document, QNAME_ENVELOPE_11);
    	    XMLUtil.declareNamespace(eleEnvelope, QNAME_ENVELOPE_11.getNamespace());
	    	document.appendChild(eleEnvelope);

	    	Element eleSoapBody =
	    		XMLUtil.createElement(document, QNAME_BODY_11);
	    	
	    	eleEnvelope.appendChild(eleSoapBody);

	    	// The original element moves into Body as it is, so the caller's reference to it stays
	    	// usable.
	    	eleSoapBody.appendChild(eleRoot);
	    	return eleRoot;
	    }
	    
	    // Task is done, just return the envelope
	    return eleRoot;
	}
	// end wrapEnvelope
	
}
