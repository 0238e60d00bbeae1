/*
 * Tests an XML signing base through a subclass that gives its root an Id, signs by reference to
 * that Id and puts the Signature inside the root. Tests sign a Doc element inside a wrapper, then
 * verify with a certificate, a key, a key list or the KeyInfo; check which nodes count as signed;
 * reparse altered text to test tampering; and check the KeyInfo written for each key
 * identification. Parsed copies register the Id attribute again so the reference resolves.
 */
package internal.osp.common.xml.w3c;

import static org.junit.jupiter.api.Assertions.*;

import internal.atlaslite.jcce.exception.CoreSigningException;
import internal.atlaslite.jcce.xml.exception.XmlElementMissingException;
import internal.atlaslite.jcce.xml.w3c.Namespace;
import internal.atlaslite.jcce.xml.w3c.XMLBase;
import internal.atlaslite.jcce.xml.w3c.XMLParserPoolInstance;
import internal.atlaslite.jcce.xml.w3c.XmlDSigParameters;
import internal.atlaslite.jcce.xml.w3c.XmlKeyIdentification;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.security.auth.x500.X500Principal;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xml.security.keys.KeyInfo;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class XMLSignableTest
{
    /**
     * Namespaces for XML Signature, its 1.1 additions, exclusive canonicalization, and the extra
     * algorithms used to build RSA signature method names.
     */
    private static final String DS = "http://www.w3.org/2000/09/xmldsig#";
    private static final String DSIG11 = "http://www.w3.org/2009/xmldsig11#";
    private static final String EXC = "http://www.w3.org/2001/10/xml-exc-c14n#";
    private static final String MORE = "http://www.w3.org/2001/04/xmldsig-more#";
    private static final Namespace NS = new Namespace("t", "urn:test");

    /**
     * Signing key and its certificate, plus a second certificate that must not verify.
     */
    private static PrivateKey s_key;
    private static X509Certificate s_cert;
    private static X509Certificate s_other;

    private static final class Signed extends XMLSignable
    {
        Signed()
        {
            super("Doc", NS);
        }

        Signed(Element root)
        {
            // Wraps a parsed root and registers its Id attribute so the reference by Id can find
            // it.
            super(root);
            registerResolverElement(root, "Id");
        }

        @Override
        public Element createElement(Document doc)
        {
            // Every created root gets Id r1, registered at once so signing can resolve the
            // reference.
            Element e = super.createElement(doc);
            e.setAttributeNS(null, "Id", "r1");
            registerResolverElement(e, "Id");
            return e;
        }

        @Override
        protected Collection<? extends Namespace> getInclusiveNamespaces()
        {
            // Both the t prefix and the default namespace are given; the written PrefixList must
            // hold t and #default.
            return List.of(NS, new Namespace("", "urn:default"));
        }

        @Override
        protected void appendSignatureElement(Element sig)
        {
            // The signature becomes the last child of the signed root.
            getRoot().appendChild(sig);
        }

        @Override
        protected String getSigningReferenceURI()
        {
            // With Id r1 this yields #r1.
            return "#" + getRoot().getAttribute("Id");
        }
    }

    @BeforeAll
    static void load() throws Exception
    {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = XMLSignableTest.class.getResourceAsStream("/test-keys.p12"))
        {
            ks.load(in, "changeit".toCharArray());
        }
        s_key = (PrivateKey) ks.getKey("signing", "changeit".toCharArray());
        s_cert = (X509Certificate) ks.getCertificate("signing");
        s_other = (X509Certificate) ks.getCertificate("encryption");
    }

    private static XmlDSigParameters params(String hash, XmlKeyIdentification ki)
    {
        // The hash name is appended after rsa-, so sha256 gives the rsa-sha256 method; exclusive
        // canonicalization fills both other slots.
        return new XmlDSigParameters(MORE + "rsa-" + hash, EXC, EXC, ki);
    }

    private static Element child(Element parent, String ns, String name)
    {
        // First descendant with that namespace and local name, or null when there is none.
        return (Element) parent.getElementsByTagNameNS(ns, name).item(0);
    }

    private static XMLBase base(Element e)
    {
        // An empty anonymous subclass, used to test marker membership for a plain element.
        return new XMLBase(e, null)
        {
        };
    }

    private static Signed signedInWrapper(XmlKeyIdentification ki, String hash) throws Exception
    {
        Document doc = XMLParserPoolInstance.getPool().newDocument();
        Element wrapper = (Element) doc.appendChild(doc.createElementNS("urn:test", "t:Wrap"));
        Signed s = new Signed();
        s.append(wrapper).appendChild(doc.createElementNS("urn:test", "t:Item")).setTextContent("signed");
        // Out is a sibling of Doc inside the wrapper, so it lies outside the signed content.
        wrapper.appendChild(doc.createElementNS("urn:test", "t:Out")).setTextContent("outside");
        s.sign(s_key, s_cert, params(hash, ki));
        return s;
    }

    /**
     * The string replacement lets a test change the serialized XML before it is parsed again.
     */
    private static Signed reparse(Signed s, String from, String to) throws Exception
    {
        StringWriter w = new StringWriter();
        TransformerFactory.newInstance().newTransformer()
            .transform(new DOMSource(s.getElement().getOwnerDocument()), new StreamResult(w));
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document doc = f.newDocumentBuilder()
            .parse(new ByteArrayInputStream(w.toString().replace(from, to).getBytes(StandardCharsets.UTF_8)));
        // Finds Doc in the reparsed text and wraps it with the parsing constructor.
        return new Signed(child(doc.getDocumentElement(), "urn:test", "Doc"));
    }

    @Test
    void signsAndVerifiesEndToEnd() throws Exception
    {
        Signed s = signedInWrapper(XmlKeyIdentification.X509_CERTIFICATE, "sha256");
        Element root = s.getElement();
        // The digest algorithm follows the signature hash, SHA-256 here.
        assertEquals("http://www.w3.org/2001/04/xmlenc#sha256",
            child(root, DS, "DigestMethod").getAttribute("Algorithm"));
        assertEquals(Set.of("t", "#default"),
            Set.of(child(root, EXC, "InclusiveNamespaces").getAttribute("PrefixList").split(" ")));

        assertTrue(s.verify(s_cert));
        assertTrue(s.verify(s_cert.getPublicKey()));
        // The matching certificate and its public key verify; the other certificate does not.
        assertFalse(s.verify(s_other));
        // getSignatureKey returns null, so verification relies on the key list, where the wrong
        // key comes first and the right one must still succeed.
        assertTrue(s.verify(new HasSignatureKey<PublicKey>()
        {
            @Override
            public PublicKey getSignatureKey(KeyInfo keyInfo)
            {
                return null;
            }

            @Override
            public Iterable<? extends PublicKey> getSignatureKeys()
            {
                return List.of(s_other.getPublicKey(), s_cert.getPublicKey());
            }
        }));
        // With no argument, verify returns the signer's public key.
        assertEquals(s_cert.getPublicKey(), s.verify());

        // After signing, Doc and its Item child carry the marker value; the Out sibling does not,
        // and another value matches nothing.
        String marker = XMLSignable.getSignedDataMarkerValue(s);
        assertNotNull(marker);
        assertTrue(XMLSignable.partOfSignedData(s, marker));
        assertTrue(XMLSignable.partOfSignedData(base(child(root, "urn:test", "Item")), marker));
        assertFalse(XMLSignable.partOfSignedData(base(child(root.getOwnerDocument().getDocumentElement(),
            "urn:test", "Out")), marker));
        assertFalse(XMLSignable.partOfSignedData(s, "other"));
        // Resetting the document's marker leaves Doc with no marker value.
        XMLSignable.resetSigningRequiredMarker(root.getOwnerDocument());
        assertNull(XMLSignable.getSignedDataMarkerValue(s));
    }

    @Test
    void verifiesAfterParsingAndFailsWhenTampered() throws Exception
    {
        Signed s = signedInWrapper(XmlKeyIdentification.X509_CERTIFICATE, "sha256");
        Signed parsed = reparse(s, "", "");
        assertTrue(parsed.verify(s_cert));
        assertEquals(s_cert.getPublicKey(), parsed.verify());
        // Changing text outside Doc keeps the signature valid.
        assertTrue(reparse(s, "outside", "changed").verify(s_cert));

        // Changing signed text must fail, either by returning false or by throwing the validation
        // exception.
        Signed tampered = reparse(s, ">signed<", ">changed<");
        try
        {
            assertFalse(tampered.verify(s_cert));
        }
        catch (XmlSignatureValidationException expected)
        {
        }
    }

    @Test
    void signsDetachedElementByLinkingItForTheSigning() throws Exception
    {
        Document doc = XMLParserPoolInstance.getPool().newDocument();
        Element wrapper = doc.createElementNS("urn:test", "t:Wrap");
        Signed s = new Signed();
        s.append(wrapper);
        s.sign(s_key, s_cert, params("sha256", XmlKeyIdentification.X509_CERTIFICATE));
        // Signing must leave both the document and the detached wrapper unchanged; once the
        // wrapper is attached, the signature verifies.
        assertNull(doc.getDocumentElement());
        assertNull(wrapper.getParentNode());
        doc.appendChild(wrapper);
        assertTrue(s.verify(s_cert));
    }

    @Test
    void writesKeyInfoForEachIdentification() throws Exception
    {
        // Signs once per identification with SHA-512, and each result must still verify with the
        // signing certificate.
        for (XmlKeyIdentification ki : XmlKeyIdentification.values())
        {
            Signed s = signedInWrapper(ki, "sha512");
            Element sig = child(s.getRoot(), DS, "Signature");
            assertEquals("http://www.w3.org/2001/04/xmlenc#sha512", child(sig, DS, "DigestMethod").getAttribute("Algorithm"));
            // Only NONE leaves out the KeyInfo.
            assertEquals(ki == XmlKeyIdentification.NONE, child(sig, DS, "KeyInfo") == null, ki.name());
            assertTrue(s.verify(s_cert), ki.name());
            Element data = child(sig, DS, "X509Data");
            switch (ki)
            {
                case X509_CERTIFICATE:
                    assertArrayEquals(s_cert.getEncoded(), b64(child(data, DS, "X509Certificate")));
                    break;
                case X509_ISSUER_SERIAL:
                    // Issuer and subject are compared as principals, so the name text need not
                    // match character for character.
                    assertEquals(s_cert.getIssuerX500Principal(),
                        new X500Principal(child(data, DS, "X509IssuerName").getTextContent()));
                    assertEquals(s_cert.getSerialNumber().toString(), child(data, DS, "X509SerialNumber").getTextContent());
                    break;
                case X509_SUBJECT_NAME:
                    assertEquals(s_cert.getSubjectX500Principal(),
                        new X500Principal(child(data, DS, "X509SubjectName").getTextContent()));
                    break;
                case X509_SKI:
                    // X509SKI must equal the subject key identifier that XmlSecUtil computes.
                    assertArrayEquals(XmlSecUtil.getX509SKI(s_cert), b64(child(data, DS, "X509SKI")));
                    break;
                case X509_DIGEST:
                    // The digest element lives in the 1.1 namespace, names SHA-512, holds the
                    // SHA-512 of the encoded certificate, and declares the dsig11 prefix on
                    // itself.
                    Element dig = child(data, DSIG11, "X509Digest");
                    assertEquals("http://www.w3.org/2001/04/xmlenc#sha512", dig.getAttribute("Algorithm"));
                    assertArrayEquals(MessageDigest.getInstance("SHA-512").digest(s_cert.getEncoded()), b64(dig));
                    assertEquals(DSIG11, dig.getAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "dsig11"));
                    break;
                default:
                    // Any other identification, NONE among them, writes no X509Data.
                    assertNull(data);
            }
        }
    }

    @Test
    void fixupDeclaresDsig11OnlyForDigest() throws Exception
    {
        Document doc = XMLParserPoolInstance.getPool().newDocument();
        Element sig = (Element) doc.appendChild(doc.createElementNS(DS, "ds:Signature"));
        Element dig = (Element) sig.appendChild(doc.createElementNS(DS, "ds:KeyInfo"))
            .appendChild(doc.createElementNS(DSIG11, "dsig11:X509Digest"));
        // The fixup adds the dsig11 declaration only for X509_DIGEST; with X509_SKI the element
        // stays without attributes.
        XmlSecUtil.fixupDSig11Namespace(sig, XmlKeyIdentification.X509_SKI);
        assertFalse(dig.hasAttributes());
        XmlSecUtil.fixupDSig11Namespace(sig, XmlKeyIdentification.X509_DIGEST);
        assertEquals(DSIG11, dig.getAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "dsig11"));
    }

    private static byte[] b64(Element e)
    {
        // The MIME decoder is used because it skips line breaks in base64 text.
        return Base64.getMimeDecoder().decode(e.getTextContent());
    }

    @Test
    void rejectsWrongUse() throws Exception
    {
        Signed s = signedInWrapper(XmlKeyIdentification.X509_CERTIFICATE, "sha256");
        // Signing an already signed element throws, and verifying with a null certificate throws a
        // validation exception.
        assertThrows(CoreSigningException.class,
            () -> s.sign(s_key, s_cert, params("sha256", XmlKeyIdentification.NONE)));
        assertThrows(XmlSignatureValidationException.class, () -> s.verify((X509Certificate) null));

        Signed unsigned = new Signed();
        // A Doc never appended has no element to sign; verifying reports a missing signature, both
        // before and after append(null).
        assertThrows(XmlElementMissingException.class,
            () -> unsigned.sign(s_key, s_cert, params("sha256", XmlKeyIdentification.NONE)));
        assertThrows(XmlSignatureMissingException.class, () -> unsigned.verify(s_cert));
        unsigned.append(null);
        assertThrows(XmlSignatureMissingException.class, () -> unsigned.verify(s_cert));
        // An unknown rsa-bad method with null identification throws, and the element stays
        // unsigned.
        assertThrows(CoreSigningException.class, () -> unsigned.sign(s_key, s_cert, params("bad", null)));
        assertFalse(unsigned.isSigned());
    }
}
