/*
 * Runs the library end to end from a key store file. It signs a Note element and prints the result
 * of checking that signature against the same certificate. It then encrypts a Secret for the
 * encryption certificate, turns the document into text, parses it back and decrypts it with a
 * LibraryKeyResolver holding the matching private key. Last, it prints a SOAP fault. main checks
 * the three arguments and passes them to run, which does these steps in order and uses
 * newDocument, parse and toText for all DOM work.
 */
import internal.atlaslite.jcce.xml.w3c.Namespace;
import internal.atlaslite.jcce.xml.w3c.XMLEncryptableObject;
import internal.atlaslite.jcce.xml.w3c.XmlDSigParameters;
import internal.atlaslite.jcce.xml.w3c.XmlEncParameters;
import internal.atlaslite.jcce.xml.w3c.XmlEncryptedKeyPlacement;
import internal.atlaslite.jcce.xml.w3c.XmlKeyIdentification;
import internal.osp.common.crypto.OSPEncryptionKeyStore;
import internal.osp.common.crypto.OSPSigningKeyStore;
import internal.osp.common.crypto.fips.FipsUtil;
import internal.osp.common.util.SOAPUtil;
import internal.osp.common.xml.w3c.LibraryKeyResolver;
import internal.osp.common.xml.w3c.XMLEncryptable;
import internal.osp.common.xml.w3c.XMLSignable;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Collections;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xml.security.c14n.Canonicalizer;
import org.apache.xml.security.encryption.XMLCipher;
import org.apache.xml.security.keys.keyresolver.KeyResolverSpi;
import org.apache.xml.security.signature.XMLSignature;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Uses the library as a caller would: loads a key store, signs and verifies an element,
 * encrypts and decrypts another, and prints a SOAP fault.
 * Arguments: key store file, key alias, password.
 */
public class SecurityExample
{
    /**
     * Prefix "ex" and URI "urn:example" name the Note and Secret elements and the ex:Message root
     * built in run.
     */
    static final Namespace NS = new Namespace("ex", "urn:example");

    /** A signed note: the signature goes into the note, and references the note's Id. */
    static class Note extends XMLSignable
    {
        Note()
        {
            super("Note", NS);
        }

        @Override
        public Element createElement(Document doc)
        {
            // The Id value "note" must stay equal to the fragment returned by
            // getSigningReferenceURI ("#note" without its '#'); changing only one leaves the
            // reference pointing at nothing.
            Element note = super.createElement(doc);
            note.setAttributeNS(null, "Id", "note");
            registerResolverElement(note, "Id");
            note.setTextContent("Signed hello");
            return note;
        }

        @Override
        protected void appendSignatureElement(Element signature)
        {
            // The signature becomes a child of the note element itself, so the signed element also
            // holds its signature.
            getRoot().appendChild(signature);
        }

        @Override
        protected String getSigningReferenceURI()
        {
            return "#note";
        }
    }

    /** A secret whose element is encrypted for a certificate when it is appended. */
    static class Secret extends XMLEncryptable
    {
        /**
         * Set by the certificate constructor, or by parse when an encrypted element is read; the
         * element constructor leaves it null until parse runs.
         */
        private String m_text;

        Secret(X509Certificate cert, String text)
        {
            super(cert, "Secret", NS, null);
            m_text = text;
        }

        Secret(Element encrypted, KeyResolverSpi resolver)
        {
            super(encrypted, resolver, null);
        }

        /** Appends this secret to the parent and encrypts it in place. */
        void appendEncrypted(Node parent, XmlEncParameters params)
        {
            // The element that append adds under parent is the one handed to appendEncryption, so
            // the plain text is in the tree only until it is encrypted in place.
            appendEncryption(append(parent), params);
        }

        /** Decrypts the parsed element and gives the recovered text. */
        String decrypt() throws Exception
        {
            // m_text is assigned only by the first constructor and by parse, so the text returned
            // here is whatever parse stored during decryption.
            doDecrypt();
            return m_text;
        }

        @Override
        protected XMLEncryptableObject getEncryptableObject()
        {
            return new XMLEncryptableObject()
            {
                @Override
                public void toDocument(Element element)
                {
                    // Writes the text that parse reads back with getTextContent, so encrypting and
                    // then decrypting returns the same string.
                    element.setTextContent(m_text);
                }

                @Override
                public String getDisplayName()
                {
                    return "secret text";
                }
            };
        }

        @Override
        protected void parse(Element element)
        {
            m_text = element.getTextContent();
        }
    }

    public static void main(String[] args)
    {
        // Exit code 2 means wrong usage and 1 means a failure during run.
        if (args.length != 3)
        {
            System.err.println("usage: SecurityExample <key store file> <alias> <password>");
            System.exit(2);
        }
        try
        {
            run(new File(args[0]), args[1], args[2].toCharArray());
        }
        catch (Exception e)
        {
            // Only the exception message is printed, not the stack trace.
            System.err.println("error: " + e.getMessage());
            System.exit(1);
        }
    }

    static void run(File file, String alias, char[] password) throws Exception
    {
        // The same alias and password open both the signing and the encryption view of one key
        // store, and validate runs on both before any key is used.
        KeyStore keyStore = FipsUtil.getInstance().getFipsKeyStore(file, password);
        OSPSigningKeyStore signing = new OSPSigningKeyStore(keyStore, alias, password, null);
        OSPEncryptionKeyStore encryption = new OSPEncryptionKeyStore(keyStore, alias, password, null);
        signing.validate();
        encryption.validate();

        Note note = new Note();
        note.append(newDocument());
        // RSA with SHA-256 signs, exclusive canonicalization without comments is given for both
        // canonicalization settings, and the signer is identified by its whole X.509 certificate.
        note.sign(signing.getPrivateKey(alias, password), signing.getPublicCertificate(),
                  new XmlDSigParameters(XMLSignature.ALGO_ID_SIGNATURE_RSA_SHA256,
                                        Canonicalizer.ALGO_ID_C14N_EXCL_OMIT_COMMENTS,
                                        Canonicalizer.ALGO_ID_C14N_EXCL_OMIT_COMMENTS,
                                        XmlKeyIdentification.X509_CERTIFICATE));
        System.out.println("Signed:\n" + toText(note.getRoot().getOwnerDocument()));
        // Checks against the same certificate that signed, so a correct run prints true.
        System.out.println("Verified: " + note.verify(signing.getPublicCertificate()));

        Document doc = newDocument();
        // The secret is placed under this ex:Message root, which becomes the document element
        // parsed back further down.
        Element message = (Element) doc.appendChild(doc.createElementNS(NS.getURI(), "ex:Message"));
        // AES-256-GCM encrypts the content and RSA-OAEP with SHA-256 wraps the content key. The
        // key is identified by issuer and serial number, which LibraryKeyResolver.names compares
        // against the certificate of the entry built below.
        new Secret(encryption.getPublicCertificate(), "Encrypted hello")
            .appendEncrypted(message, new XmlEncParameters(XMLCipher.AES_256_GCM, XMLCipher.RSA_OAEP,
                                                           new XmlEncParameters.KeyManagementParameters(XMLCipher.SHA256, null, null),
                                                           XmlKeyIdentification.X509_ISSUER_SERIAL,
                                                           XmlEncryptedKeyPlacement.DESCENDANT));
        // Round-tripping through text and parse makes the decryption work on a fresh DOM, as a
        // receiver would.
        String encrypted = toText(doc);
        System.out.println("Encrypted:\n" + encrypted);

        // getCertificate on this entry returns the first certificate of the chain, so that
        // certificate's issuer and serial must equal the ones written at encryption time for the
        // resolver to find the key.
        KeyStore.PrivateKeyEntry entry = new KeyStore.PrivateKeyEntry(
            (PrivateKey) encryption.getPrivateKey(alias, password), encryption.getCertificateChain());
        Element parsed = parse(encrypted).getDocumentElement();
        Secret secret = new Secret(parsed, new LibraryKeyResolver(Collections.singleton(entry)));
        System.out.println("Decrypted: " + secret.decrypt());

        System.out.println("SOAP fault:\n" + toText(SOAPUtil.createSOAPFaultResponse("Client", "Example fault")));
    }

    static Document newDocument() throws Exception
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed because the elements use createElementNS and the signature
        // and encryption lookups match by namespace URI.
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().newDocument();
    }

    static Document parse(String xml) throws Exception
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        // The text is turned into UTF-8 bytes, and the parser reads it from a byte stream.
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    static String toText(Document doc) throws Exception
    {
        StringWriter out = new StringWriter();
        // An identity transform with no output settings copies the DOM into the writer without
        // adding indentation, so parsing the text gives back the same nodes.
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
        return out.toString();
    }
}
