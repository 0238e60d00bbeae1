package internal.osp.common.xml.w3c;

import internal.atlaslite.jcce.exception.CoreException;
import internal.atlaslite.jcce.exception.CoreSigningException;
import internal.atlaslite.jcce.i18n.resources.localization.LoggableMessage;
import internal.atlaslite.jcce.i18n.resources.localization.LoggableMessageBuilder;
import internal.atlaslite.jcce.util.CollectionUtil;
import internal.atlaslite.jcce.util.StringUtil;
import internal.atlaslite.jcce.util.uuid.UUIDFactory;
import internal.atlaslite.jcce.xml.exception.XmlElementMissingException;
import internal.atlaslite.jcce.xml.w3c.Namespace;
import internal.atlaslite.jcce.xml.w3c.QName;
import internal.atlaslite.jcce.xml.w3c.Signable;
import internal.atlaslite.jcce.xml.w3c.XMLBase;
import internal.atlaslite.jcce.xml.w3c.XMLUtil;
import internal.atlaslite.jcce.xml.w3c.XmlDSig;
import internal.atlaslite.jcce.xml.w3c.XmlDSigParameters;
import internal.atlaslite.jcce.xml.w3c.XmlKeyIdentification;

import java.security.Key;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.keys.KeyInfo;
import org.apache.xml.security.signature.XMLSignature;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.transforms.Transforms;
import org.apache.xml.security.transforms.params.InclusiveNamespaces;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base class for elements that can be either signed, or merely as the
 * reference of a signed element
 *
 */
public abstract class XMLSignable extends Signable
{
    /** Attribute name for URI since it will attach id to anything */
    public static final String URI_ATTR = "URI";

    /** The root marker name */
    public static final String SIGNING_REQUIRED_MARKER = "SigReqMkr";

    /** The signed element marker */
    public static final String SIGNED_MARKER           = "SigMkr";

    /** My signature element */
    private Element m_sigelm;

    /** My root element for processing */
    private Element m_myroot;

    /** If this is the signed root, its value */
    private Element m_signedRoot;


    /**
     * Appends the signature element
     *
     * @param root
     */
    protected abstract void appendSignatureElement(Element root);

    /**
     * Get the referenced URI
     *
     * @return Sigining reference URI
     */
    protected abstract String getSigningReferenceURI();

    /**
     * Constructor for a new element with a given tag + namespace.
     *
     * @param localName Tag name
     * @param nsemantic Semantic namespace.
     */
    protected XMLSignable(String localName, Namespace nsemantic)
    {
        super(localName, nsemantic);
    }

    /**
     * Constructor for a new element with a given tag + namespace.
     *
     * @param localName Tag name
     * @param nsemantic Semantic namespace.
     * @param properties {@code Properties} that specify details about how the
     *                   object is defined.
     */
    protected XMLSignable(String localName, Namespace nsemantic, Properties properties)
    {
        super(localName, nsemantic, properties);
    }

    /**
     * Use the passed element as the parent/root of this object
     *
     * @param root The signable element
     */
    protected XMLSignable(Element root)
    {
        this(root, null);
    }

    /**
     * Use the passed element as the parent/root of this object
     *
     * @param root The signable element
     * @param p {@code Properties} that describe how the object is defined in
     *          the {@code root} {@code Element}.
     */
    protected XMLSignable(Element root, Properties p)
    {
        super(root, p);

        // Only a Signature element that XMLUtil.getChildElementNS finds under root counts; without
        // one, isSigned() stays false until sign() succeeds.
        Element sigelm = XMLUtil.getChildElementNS(root, XmlDSig.SIGNATURE);

        if(sigelm != null)
        {
            m_sigelm = sigelm;
        }

        m_myroot = root;
    }

    @Override
    public Element getElement()
    {
        // An object built without an element of its own falls back to the signed root that sign()
        // located. This stays null if sign() never found one.
        Element r = super.getElement();

        if(r == null)
        {
            r = m_signedRoot;
        }

        return r;
    }

    /**
     * For a signed element, uses the signed element as the root.
     * For an unsigned element, uses the unsigned element as the root
     * @param parent New parent of element
     *
     * @return {@code Element} - the added signature element
     */
    @Override
    public Element append(Node parent)
    {
        // A signed tree has to be copied as it stands, because rebuilding it through super.append
        // would drop the signature and break the digest.
        if(isSigned())
        {
            Element signedElem = this.getElement();
            // importNode(..., true) copies the whole subtree into the target document, and the
            // original stays where it was.
            Document doc = XMLUtil.getOwnerDocument(parent);
            Element result = (Element)(doc.importNode(signedElem, true));

            if(parent != null)
            {
                parent.appendChild(result);
            }
            else
            {
                // With no parent, the copy becomes the document element, so doc must not already
                // have one or the DOM call fails.
                doc.appendChild(result);
            }

            return result;
        }

        return super.append(parent);
    }

    /**
     * @return true if there is a valid signature
     */
    public boolean isSigned()
    {
        // This is true as soon as a Signature element is held and says nothing about its validity;
        // only verify checks the signature value.
        return (m_sigelm != null);
    }

    /**
     * @return root element
     */
    public Element getRoot()
    {
        return m_myroot;
    }

    /**
     * @param root the new root
     */
    public void setRoot(Element root)
    {
        m_myroot = root;
    }

    /**
     *
     * @return the public key
     */
    public Key getPublicKey()
    {
        // Returns null when unsigned and also when the signature cannot be parsed or has no usable
        // KeyInfo, so callers cannot tell these cases apart.
        if(m_sigelm == null)
        {
            return null;
        }

        try
        {
            XMLSignature sig = new XMLSignature(m_sigelm,"");
            KeyInfo ki = sig.getKeyInfo();
            return ki.getPublicKey();
        }
        catch(Exception e)
        {
            return null;
        }
    }

    /**
     * @return the public certificate, if available
     */
    public X509Certificate getPublicCert()
    {
        // Same null-on-any-failure rule as getPublicKey.
        if(m_sigelm == null)
        {
            return null;
        }

        try
        {
            XMLSignature sig = new XMLSignature(m_sigelm,"");
            KeyInfo ki = sig.getKeyInfo();
            return ki.getX509Certificate();
        }
        catch(Exception e)
        {
            return null;
        }
    }

    /**
     * Create an {@code Element} to represent this object.
     * @param doc {@code Document} that is the XML document tree.
     * @return XML element representing this object.
     */
    @Override
    @SuppressWarnings("LeakingThisInConstructor")
    public Element createElement(Document doc)
    {
        Element elem = super.createElement(doc);

        // Records the new element as the root so that sign() has an element to work on.
        setRoot(elem);

        return elem;
    }

    /**
     * Sign the object.
     */
    public void sign(Key key, X509Certificate cert, XmlDSigParameters spec)
                                throws CoreSigningException, XmlElementMissingException
    {
        // sign needs a root, set either by the Element constructors, createElement or setRoot. A
        // second sign call is refused rather than adding another signature.
        if (m_myroot == null)
        {
            throw new XmlElementMissingException(Level.WARNING, "[Signable Element]");
        }
        if (isSigned())
        {
            throw new CoreSigningException("'" + this.getLoggableName() + " is already signed.", Level.WARNING);
        }

        Document doc = m_myroot.getOwnerDocument();

        // The XML Signature API requires that the Element being signed be hooked into a complete Document tree before the
        // Signature can be created. In jCCE, the Document will not be hooked up until the XMLSignable is added to the Document.
        // It leads to odd situations when an sdc:Signature Element is wrapped by a non-signed element like a team:Roster.
        // In this case, the Signature will not be placed into the proper position prior to having its digest created, and will
        // not be able to be verified later. In order to work around this situation jCCE will temporarily attach the XML
        // Element being signed (and any parent Elements of that Element, as necessary) to its owner Document when that
        // Document has no document element, and will detach it again once signing is complete.
        Node removeFromDocumentOnComplete = linkChildToDocument(doc, m_myroot);

        /*
         * Dig Sig spec requires us to have
         * an enveloped transform and canonicalization.
         */
        try
        {
            XMLSignature sig = new XMLSignature(doc,
                                                null,
                                                spec.getSigAlg(),
                                                spec.getC14nAlg());

            // Append the signature before we canonicalize
            appendSignatureElement(sig.getElement());

            // Order matters: the enveloped transform is at index 0 and the canonicalization
            // transform at index 1, which the inclusive-namespaces step below depends on.
            Transforms transforms = new Transforms(doc);
            transforms.addTransform("http://www.w3.org/2000/09/xmldsig#enveloped-signature");
            transforms.addTransform(spec.getXformAlg());

            // Generate the inclusiveNamespaces list based on the signable's definition
            Collection<? extends Namespace> ksNsSet = getInclusiveNamespaces();

            // An empty collection, the default, adds no InclusiveNamespaces parameter at all.
            if(!CollectionUtil.isEmpty(ksNsSet))
            {
                Set<String> inclusiveNamespacesSet = new HashSet<String>();

                for(Namespace ns : ksNsSet)
                {
                    // A HashSet drops duplicate prefixes. Every unprefixed namespace collapses to
                    // the single "xmlns" entry, which the library takes as the default namespace.
                    if(StringUtil.isDefined(ns.getPrefix().getValue()))
                    {
                        inclusiveNamespacesSet.add(ns.getPrefix().getValue());
                    }
                    else
                    {
                        inclusiveNamespacesSet.add("xmlns");
                    }
                }
                // Need to creat the inclusive namespaces transform. This needs to be inserted after the canonicalization
                // transform, which is at index 1 of the list of Transforms on the Signature.
                InclusiveNamespaces inclusiveNamespaces = new InclusiveNamespaces(doc, inclusiveNamespacesSet);
                transforms.item(1).getElement().appendChild(inclusiveNamespaces.getElement());
            }

            // When the signature algorithm has no known digest, the reference digest falls back to
            // SHA-256.
            String digestAlg = XmlDSig.signatureToDigest(spec.getSigAlg());

            if(!StringUtil.isDefined(digestAlg))
            {
                digestAlg = "http://www.w3.org/2001/04/xmlenc#sha256";
            }

            // The reference covers whatever URI the subclass returns, and the transforms above are
            // applied to it.
            sig.addDocument(getSigningReferenceURI(), transforms, digestAlg);

            // With NONE the signature carries no key material, so verifiers must be given the key
            // or certificate directly.
            if(spec.getKeyInfoMethod() != XmlKeyIdentification.NONE)
            {
                XmlSecUtil.setKeyInfo(sig.getKeyInfo(), cert, spec);
                // Declare the DSig 1.1 namespace on an X509 digest element, if one was added.
                XmlSecUtil.fixupDSig11Namespace(sig.getElement(), spec.getKeyInfoMethod());
            }

            // Signing comes last, since any change to SignedInfo or KeyInfo after this point would
            // break the signature value.
            sig.sign(key);

            // isSigned() becomes true only here, after sign(key) has returned without error.
            m_sigelm = sig.getElement();

            // When this object has no element of its own, walk up from the signature to the
            // nearest ancestor with this object's qualified name. If there is none, m_signedRoot
            // is left as it was.
            if(super.getElement() == null)
            {
                Node anc = m_sigelm.getParentNode();
                QName rootname = new QName(getLocalName(), getNamespace());

                // Last thing is to set up signed root. We walk up
                // to find
                while((anc != null)
                    && !((anc.getNodeType() == Node.ELEMENT_NODE)
                    && rootname.equals(
                            XMLUtil.getQName(anc))))
                {
                    anc = anc.getParentNode();
                }

                if(anc != null)
                {
                    m_signedRoot = (Element)anc;
                }
            }
        }
        catch (XMLSecurityException e)
        {
            // Every failure, including unchecked exceptions and Errors, reaches the caller as
            // CoreSigningException.
            throw new CoreSigningException(this, e);
        }
        catch(Throwable t)
        {
            throw new CoreSigningException(this, t);
        }
        finally
        {
            if (null != removeFromDocumentOnComplete)
            {
                // Runs on failure too, so the temporarily linked tree never stays attached as the
                // document element.
                doc.removeChild(removeFromDocumentOnComplete);
            }
        }
    }

    /**
     * Get the namespaces to list in the inclusive namespaces transform parameter.
     * @return the inclusive namespaces, empty by default
     */
    protected Collection<? extends Namespace> getInclusiveNamespaces()
    {
        return Collections.emptyList();
    }

    /**
     * Will attempt to attach the top-most ancestor of the passed in child element to the passed in document, if that
     * document has no document element yet. This walks up to 500 parents until reaching the {@code Document} itself
     * or an unattached ancestor. If there are more than 500 nested parent/child elements a {@code null} will be
     * returned. Otherwise the linked ancestor will be returned.
     *
     * @param xmlSignableDocument the {@code Document} that the Element belongs to, but has not been bound to a DOM Document.
     * @param xmlSignableElem the {@code Element} of the object being signed. That Element has not been attached to its parent elements.
     * @return null if nothing was linked or too many parents required; otherwise the root XML Element to be removed from the {@code Document} once the Signature element has been set.
     */
    private Node linkChildToDocument(Document xmlSignableDocument, Element xmlSignableElem)
    {
        // Only a document with no document element is touched, because a document that already has
        // one is assumed to hold the element.
        if (null == xmlSignableDocument.getDocumentElement())
        {
            final int MAX_PARENTS = 500;
            int parentCount = 0;
            Node rootToBeSigned = xmlSignableElem;

            // parentCount is incremented before the comparison. With 3 ancestors the loop stops at
            // the top one with parentCount 3, and with 500 ancestors it stops at 500 without
            // linking anything.
            while    (  (null != rootToBeSigned.getParentNode())
                     && (!(rootToBeSigned.getParentNode() instanceof Document))
                     && (++parentCount < MAX_PARENTS)
                     )
            {
                rootToBeSigned = rootToBeSigned.getParentNode();
            }

            // At most 499 ancestors are climbed; deeper trees return null and sign on the unlinked
            // tree.
            if (MAX_PARENTS > parentCount)
            {
                if (null != rootToBeSigned.getNextSibling())
                {
                    // This only prints a warning to standard output, and linking goes ahead
                    // anyway.
                    System.out.println("Warning: Signing is linking the XML Document to an element that has siblings. Expected "
                                      +"zero siblings. Linked Element: " + rootToBeSigned.getLocalName()
                                      + ", First Sibling: " + rootToBeSigned.getNextSibling().getLocalName());
                }

                // The node returned here is what sign() removes from the document again in its
                // finally block.
                xmlSignableDocument.appendChild(rootToBeSigned);
                return rootToBeSigned;
            }
        }
        return null;
    }

    /**
     * @return the public key that verified the signature
     */
    public PublicKey verify() throws Exception
    {
        // This form takes the key from the signature's own KeyInfo. A failed check becomes an
        // exception, so a returned key always means the signature verified.
        if(m_sigelm == null)
        {
            throw new CoreException(new LoggableMessage("Error validating XML signature. The element to "
                                                                             + "verify has no XML-Signature.", Level.SEVERE));
        }

        XMLSignature sig = new XMLSignature(m_sigelm,"");
        KeyInfo ki = sig.getKeyInfo();
        PublicKey pk = (null != ki) ? ki.getPublicKey() : null;

        if(verify(pk))
        {
            return pk;
        }
        else
        {
            throw new XmlSignatureValidationException("Error validating XML signature. Signature validation failed. "
                                                                        + "Signed element: " + m_sigelm.getLocalName());
        }
    }

    /**
     * Verify with the public key of a certificate.
     *
     * @param cert certificate whose public key is used
     * @return true if the signature is valid
     * @throws XmlSecException
     */
    public boolean verify(final X509Certificate cert) throws XmlSecException
    {
        // A null certificate yields no key at all, so verification throws the "no appropriate ...
        // certificate" exception instead of returning false.
        return verify(new HasSignatureKey<PublicKey>()
        {
            @Override
            public PublicKey getSignatureKey(KeyInfo keyInfo)
            {
                return (cert != null) ? cert.getPublicKey() : null;
            }

            @Override
            public Iterable<? extends PublicKey> getSignatureKeys()
            {
                return (cert != null) ? Collections.singleton(cert.getPublicKey())
                                      : Collections.<PublicKey>emptyList();
            }
        });
    }

    /**
     * Verify with a key
     * @param key
     * @return a boolean
     * @throws XmlSecException
     */
    public boolean verify(final Key key) throws XmlSecException
    {
        // The given key is used whether or not the signature carries KeyInfo.
        return verify(new HasSignatureKey<Key>()
        {
            @Override
            public Key getSignatureKey(KeyInfo keyInfo)
            {
                return key;
            }

            @Override
            public Iterable<? extends Key> getSignatureKeys()
            {
                return Collections.singleton(key);
            }
        });
    }

    /**
     * Verify with either the public key or the provided cert.
     *
     * @param key Key information.
     * @return true if document contains a valid signature
     */
    public boolean verify(HasSignatureKey<? extends Key> key) throws XmlSecException
    {
        // Both checks throw rather than return false, including after clearSignature(), which
        // nulls the root and the signature.
        if(m_myroot == null)
        {
            throw new XmlSignatureMissingException(new LoggableMessageBuilder("Root element of signature verification attempt is null")
                                                          .level(Level.WARNING)
                                                          .build());
        }

        Document tmp = null;
        Element sigelm = m_sigelm;

        if(sigelm == null)
        {
            throw new XmlSignatureMissingException(new LoggableMessageBuilder("The element to verify has no XML Signature element.")
                                                            .level(Level.WARNING)
                                                            .build());
        }

        try
        {
            // It is assumed that a non-null root Element is attached to an XML Document.
            try
            {
                XMLSignature sig = new XMLSignature(sigelm, "");
                Iterable<? extends Key> validationKeys = null;

                // Key info is present, so we should use the JCE Signable cert if valid.
                if(sig.getKeyInfo() != null)
                {
                    // Select a key based on the KeyInfo
                    Key jceSignable = key.getSignatureKey(sig.getKeyInfo());

                    // The key chosen from KeyInfo wins. The full candidate list is used only when
                    // there is no KeyInfo or the selector returns null.
                    if(jceSignable != null)
                    {
                        validationKeys = Collections.singleton(jceSignable);
                    }
                }
                // If we did not use the JCE signable public key as the validation key (either key info not present or JCE key selection failed),
                // then iterate all allowed keys to find one that works.
                if (null == validationKeys)
                {
                    validationKeys = key.getSignatureKeys();
                }

                // Having no candidate keys is reported as an error, not as an invalid signature.
                if (CollectionUtil.isEmpty(validationKeys))
                {
                    throw new XmlSignatureValidationException("Error verifying XML signature. No appropriate signature verification"
                                                                        + " certificate is available.");
                }

                // The first key that verifies ends the loop. An XMLSignatureException from any key
                // aborts the whole check instead of moving on to the next one.
                boolean allPass    = false;
                try
                {
                    Iterator<? extends Key> keys = validationKeys.iterator();

                    // Try each key until one verifies the signature
                    while(keys.hasNext() && !allPass)
                    {
                        allPass = sig.checkSignatureValue(keys.next());
                    }
                }
                catch(XMLSignatureException e)
                {
                    throw new XmlSignatureValidationException("Unexpected error verifying signature", e);
                }

                // We have a valid signature and at this point verified
                if (allPass)
                {
                    // Check to see if the root signing reference marker has a value.
                    String markerVal = (String) sigelm.getOwnerDocument().getUserData(SIGNING_REQUIRED_MARKER);

                    // Set the Document root if it has never been set.
                    if (null == markerVal)
                    {
                        // One random marker per document, created on the first successful verify
                        // and reused afterwards. After resetSigningRequiredMarker a new one is
                        // created, so elements marked earlier no longer match.
                        markerVal = UUIDFactory.newRandomUUID();
                        sigelm.getOwnerDocument().setUserData(SIGNING_REQUIRED_MARKER,
                                                              markerVal,
                                                              null);
                    }

                    // Walk all the sig references.
                    Collection<Element> refElements = XMLUtil.getElementsByTagNameNS(sigelm, XmlDSig.REFERENCE);

                    for(Element refElement : refElements)
                    {
                        // Only same-document references of the form "#id" are resolved. An empty
                        // or external URI marks nothing.
                        String refUri = XMLUtil.getAttributeNS(refElement, Namespace.NULL, "URI");
                        Element signedElement = null;

                        if (StringUtil.isDefined(refUri) && (refUri.charAt(0) == '#'))
                        {
                            refUri = refUri.substring(1);
                            // At first blush resolving the Element by ID seems appropriate.
                            signedElement = sigelm.getOwnerDocument().getElementById(refUri);
                        }
                        // There should be a root sig node that should have signed entire document
                        // We will trust this and set it
                        if (null != signedElement)
                        {
                            // We set the signed element's user data to match the marker data for the
                            // Document.  This will allow consumers to determine whether data is
                            // part of the source XML or to determine whether data is part of the signed hierarchy.
                            signedElement.setUserData(SIGNED_MARKER,
                                                      markerVal,
                                                      null);

                            // We mark all children with the same as first level.
                            NodeList refs = signedElement.getElementsByTagNameNS("*", "*");
                            for(int i = 0; i < refs.getLength(); i++)
                            {
                                ((Element)refs.item(i)).setUserData(SIGNED_MARKER,
                                                                    markerVal,
                                                                    null);
                            }
                        }
                    }
                }
                // When no key verifies, nothing is marked and false is returned.
                return allPass;
            }
            catch (XMLSecurityException xse)
            {
                throw new XmlSignatureValidationException("Error verifying XML signature", xse);
            }
        }
        finally
        {
            // If we hooked this root Element up to an empty Document, unhook the two from each other.
            if (null != tmp)
            {
                Element docElement = null;

                if (null != (docElement = tmp.getDocumentElement()))
                {
                    tmp.removeChild(docElement);
                }

                tmp = null;
            }
        }
    }

    /**
     * This method clears the Signing Required Marker.
     * @param rootDoc the Document the signing marker is remembered on.
     */
    public static void resetSigningRequiredMarker(Document rootDoc)
    {
        // Clearing the document marker makes the next successful verify create a new one, and
        // nodes marked before then stop counting as signed data.
        rootDoc.setUserData(SIGNING_REQUIRED_MARKER, null, null);
    }

    /**
     * This method gets the Signing Required Marker.
     *
     * @param rootElem a XMLBase Element representing the source root of a signature.
     * @return the signing marker (UUID in string form)
     */
    public static String getSignedDataMarkerValue(XMLBase rootElem)
    {
        // Check to see if the root signing reference marker has a value.
        if(    (null != rootElem)
            && (null != rootElem.getElement())
            && (null != rootElem.getElement().getOwnerDocument())
          )
        {
            // This stays null until a verify on this document has succeeded.
            return (String)rootElem.getElement().getOwnerDocument().getUserData(SIGNING_REQUIRED_MARKER);
        }

        return null;
    }

    /**
     * This method checks the signed marker of an element against the
     * signing required marker.
     *
     * @param signingRequiredMarker the signing required marker value. (UUID as string value).
     * @return false if the element's signed marker is missing or does not match
     */
    public static boolean partOfSignedData(XMLBase xmlElement, String signingRequiredMarker)
    {
        // By checking if the sigMkr Element attr matches the signingRequiredMarker, we verify that
        // the element is in the signed tree, and that the appropriate tree.
        if (    (null == xmlElement) || (null == xmlElement.getElement())
             || (
                  (null == xmlElement.getElement().getUserData(SIGNED_MARKER))
                ||!xmlElement.getElement().getUserData(SIGNED_MARKER).equals(signingRequiredMarker)
                )
           )
        {
             return false;
        }

        return true;
    }

    /**
     * This allows us to forget about the signature. May be necessary
     * in certain remote cases.
     */
    public void clearSignature()
    {
        // Dropping the root as well means sign() throws XmlElementMissingException until setRoot
        // or createElement provides a new one.
        m_sigelm = null;
        m_myroot = null;
    }

    /**
     * Register the ID element name according to a static lookup of the prefix.
     *
     * @param element The element instance that will be registered.
     * @param attributeName Qualified name of attribute we are registering for
     * ID resolution.
     */
    public static synchronized void registerResolverElement(Element element,
                                                            String  attributeName)
    {
        // Undefined names and null elements are ignored without error. Otherwise the attribute
        // must already exist on the element, or the DOM call throws.
        if (    (StringUtil.isDefined(attributeName))
             && (element != null)
           )
        {
            // Marking the attribute as an ID is what lets getElementById resolve "#id" references
            // during verify.
            element.setIdAttribute(attributeName, true);
        }
    }
}
