/*
 * Tests an element base that encrypts its content for a recipient certificate and decrypts it with
 * keys from a resolver. A small subclass writes its text when encrypting and reads it back in
 * parse. Each document is serialized and reparsed between encryption and decryption, so decryption
 * works on parsed text. The runs cover two content ciphers, both key placements, every key
 * identification, error cases, and a system switch that is read once when the class loads, which
 * needs its own class loader.
 */
package internal.osp.common.xml.w3c;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import internal.atlaslite.jcce.exception.CoreException;
import internal.atlaslite.jcce.xml.w3c.Namespace;
import internal.atlaslite.jcce.xml.w3c.XMLEncryptableObject;
import internal.atlaslite.jcce.xml.w3c.XmlCreationException;
import internal.atlaslite.jcce.xml.w3c.XmlEncParameters;
import internal.atlaslite.jcce.xml.w3c.XmlEncParameters.KeyManagementParameters;
import internal.atlaslite.jcce.xml.w3c.XmlEncryptedKeyPlacement;
import internal.atlaslite.jcce.xml.w3c.XmlKeyIdentification;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xml.security.encryption.XMLCipher;
import org.apache.xml.security.keys.keyresolver.KeyResolverSpi;
import org.apache.xml.security.utils.EncryptionConstants;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class XMLEncryptableTest
{
    private static final String NS = "urn:test";
    private static final String PLAIN = "top secret payload";
    /**
     * GCM and CBC are content-encryption algorithm identifiers for params; DESC and SIB choose
     * where the encrypted key is placed.
     */
    private static final String GCM = "http://www.w3.org/2009/xmlenc11#aes256-gcm";
    private static final String CBC = "http://www.w3.org/2001/04/xmlenc#aes128-cbc";
    private static final XmlEncryptedKeyPlacement DESC = XmlEncryptedKeyPlacement.DESCENDANT;
    private static final XmlEncryptedKeyPlacement SIB = XmlEncryptedKeyPlacement.SIBLING;

    /**
     * The entry whose certificate is the recipient, and a second entry that cannot decrypt for it.
     */
    private static KeyStore.PrivateKeyEntry s_enc;
    private static KeyStore.PrivateKeyEntry s_sign;

    @BeforeAll
    static void loadKeys() throws Exception
    {
        // Both entries are loaded by alias from a PKCS12 resource on the test class path.
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = XMLEncryptableTest.class.getResourceAsStream("/test-keys.p12"))
        {
            ks.load(in, "changeit".toCharArray());
        }
        KeyStore.PasswordProtection pw = new KeyStore.PasswordProtection("changeit".toCharArray());
        s_enc = (KeyStore.PrivateKeyEntry) ks.getEntry("encryption", pw);
        s_sign = (KeyStore.PrivateKeyEntry) ks.getEntry("signing", pw);
    }

    @Test
    void encryptsAndDecryptsThroughTheResolver() throws Exception
    {
        LibraryKeyResolver resolver = new LibraryKeyResolver(List.of(s_enc));
        // Runs pair AES-256-GCM with both placements and AES-128-CBC with a sibling key.
        for (Object[] run : new Object[][] {{GCM, DESC}, {GCM, SIB}, {CBC, SIB}})
        {
            Document doc = newDocument();
            Secret secret = new Secret((X509Certificate) s_enc.getCertificate());
            // append returns the element to encrypt; the text captured next is the baseline that
            // decryption must restore.
            Element target = secret.append(doc.getDocumentElement());
            String plain = toXml(doc);
            secret.appendEncryption(target, params((String) run[0], XmlKeyIdentification.X509_CERTIFICATE,
                                                   (XmlEncryptedKeyPlacement) run[1]));
            String cipher = toXml(doc);
            // The payload text must not appear anywhere in the encrypted XML.
            assertFalse(cipher.contains(PLAIN), cipher);
            Document parsed = parse(cipher);
            Element root = parsed.getDocumentElement();
            // With a descendant key the root's first child is handed to decryption; with a sibling
            // key, the root itself.
            Element elem = run[1] == DESC ? (Element) root.getFirstChild() : root;
            assertEquals(PLAIN, decrypt(elem, resolver).m_text);
            // Decrypting in place must give back the document text exactly as before encryption.
            assertEquals(plain, toXml(parsed));
        }
    }

    @Test
    void findsTheKeyByCertificateNameOrTriesEachKey() throws Exception
    {
        // This resolver fails the test if it falls back to trying each private key, so every
        // identification other than NONE must let the key be found from the certificate named in
        // KeyInfo.
        LibraryKeyResolver byName = new LibraryKeyResolver(List.of(s_sign, s_enc))
        {
            @Override
            public Collection<PrivateKey> getPrivateKeys()
            {
                throw new AssertionError("keys tried in turn though the KeyInfo names the certificate");
            }
        };
        for (XmlKeyIdentification id : XmlKeyIdentification.values())
        {
            if (id != XmlKeyIdentification.NONE)
            {
                assertEquals(PLAIN, decrypt(encrypt(GCM, id, SIB), byName).m_text, id.name());
            }
        }
        // With NONE nothing names the certificate, so the keys are tried in turn; the signing key
        // is listed first and its failed try must be passed over.
        LibraryKeyResolver both = new LibraryKeyResolver(List.of(s_sign, s_enc));
        for (XmlEncryptedKeyPlacement placement : XmlEncryptedKeyPlacement.values())
        {
            assertEquals(PLAIN, decrypt(encrypt(GCM, XmlKeyIdentification.NONE, placement), both).m_text,
                         placement.name());
        }
    }

    @Test
    void reportsDecryptionAndCreationErrors() throws Exception
    {
        // A resolver holding only the signing key cannot decrypt, and each placement must report
        // XmlDecryptionException.
        LibraryKeyResolver wrong = new LibraryKeyResolver(List.of(s_sign));
        for (XmlEncryptedKeyPlacement placement : XmlEncryptedKeyPlacement.values())
        {
            Element elem = encrypt(GCM, XmlKeyIdentification.X509_ISSUER_SERIAL, placement);
            assertThrows(XmlDecryptionException.class, () -> new Secret(elem, wrong).doDecrypt());
        }
        // A wrapper whose child is some other element in the test namespace has nothing to decrypt
        // and also fails.
        Element bare = parse("<w><t:Other xmlns:t='" + NS + "'/></w>").getDocumentElement();
        assertThrows(XmlDecryptionException.class, () -> new Secret(bare, wrong).doDecrypt());

        // Without a recipient certificate, creation fails with a CoreException as the cause.
        Secret noCert = new Secret(null);
        Element target = noCert.append(newDocument().getDocumentElement());
        XmlCreationException e = assertThrows(XmlCreationException.class, () -> noCert.appendEncryption(
            target, params(GCM, XmlKeyIdentification.X509_CERTIFICATE, SIB)));
        assertInstanceOf(CoreException.class, e.getCause());

        Secret secret = new Secret((X509Certificate) s_enc.getCertificate());
        Element other = secret.append(newDocument().getDocumentElement());
        // An unknown content algorithm fails with an IllegalStateException as the cause.
        e = assertThrows(XmlCreationException.class, () -> secret.appendEncryption(
            other, params("urn:no-such-alg", XmlKeyIdentification.X509_CERTIFICATE, SIB)));
        assertInstanceOf(IllegalStateException.class, e.getCause());
    }

    @Test
    void keepsTheDescendantKeyWhenEncryptedDataKeyInfoIsTurnedOff() throws Exception
    {
        // The switch is read once, when XMLEncryptable loads: load it afresh with the switch on
        String[] path = System.getProperty("java.class.path").split(File.pathSeparator);
        // The loader gets the class path but the platform loader as parent, so the test and
        // library classes load again instead of coming from the application loader.
        URL[] urls = new URL[path.length];
        for (int i = 0; i < path.length; i++)
        {
            urls[i] = new File(path[i]).toURI().toURL();
        }
        // The property must be set before the fresh class loads, and finally clears it so other
        // tests see the default.
        System.setProperty("OSP.XMLEncryptable.no-EncryptedData-KeyInfo", "true");
        try (URLClassLoader fresh = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader()))
        {
            // The fresh copy of this class has its own empty static keys, which is why
            // descendantRoundTrip calls loadKeys first.
            Method roundTrip = fresh.loadClass(XMLEncryptableTest.class.getName()).getDeclaredMethod("descendantRoundTrip");
            roundTrip.setAccessible(true);
            // A descendant-key round trip must still succeed with the switch on.
            assertEquals(PLAIN, roundTrip.invoke(null));
        }
        finally
        {
            System.clearProperty("OSP.XMLEncryptable.no-EncryptedData-KeyInfo");
        }
    }

    private static String descendantRoundTrip() throws Exception
    {
        loadKeys();
        Element elem = encrypt(GCM, XmlKeyIdentification.X509_CERTIFICATE, DESC);
        return decrypt(elem, new LibraryKeyResolver(List.of(s_enc))).m_text;
    }

    private static XmlEncParameters params(String ceAlg, XmlKeyIdentification id, XmlEncryptedKeyPlacement placement)
    {
        // RSA-OAEP wraps the content key, with SHA-256 as digest and MGF1 with SHA-256.
        return new XmlEncParameters(ceAlg, XMLCipher.RSA_OAEP_11,
                                    new KeyManagementParameters(XMLCipher.SHA256, EncryptionConstants.MGF1_SHA256, null),
                                    id, placement);
    }

    private static Element encrypt(String ceAlg, XmlKeyIdentification id, XmlEncryptedKeyPlacement placement)
        throws Exception
    {
        Document doc = newDocument();
        Secret secret = new Secret((X509Certificate) s_enc.getCertificate());
        secret.appendEncryption(secret.append(doc.getDocumentElement()), params(ceAlg, id, placement));
        // Serializing and reparsing hands decryption a parser-built document rather than the DOM
        // the encryptor changed.
        return parse(toXml(doc)).getDocumentElement();
    }

    private static Secret decrypt(Element elem, KeyResolverSpi resolver) throws Exception
    {
        Secret secret = new Secret(elem, resolver);
        // The parsing constructor must not decrypt on its own; isDecrypted turns true only after
        // doDecrypt.
        assertFalse(secret.isDecrypted());
        secret.doDecrypt();
        assertTrue(secret.isDecrypted());
        return secret;
    }

    private static Document newDocument() throws Exception
    {
        // Each Secret is appended under this empty root element, w.
        return parse("<w/>");
    }

    private static Document parse(String xml) throws Exception
    {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        return dbf.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    private static String toXml(Document doc) throws Exception
    {
        StringWriter out = new StringWriter();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
        return out.toString();
    }

    /**
     * Minimal subclass whose text is written as element content and taken back from the decrypted
     * element in parse.
     */
    private static final class Secret extends XMLEncryptable
    {
        private String m_text = PLAIN;

        Secret(X509Certificate cert)
        {
            // Encrypting side: the certificate is the recipient, and the element is Secret with
            // prefix t in the test namespace.
            super(cert, "Secret", new Namespace("t", NS), null);
        }

        Secret(Element elem, KeyResolverSpi resolver)
        {
            super(elem, resolver, null);
            // The text is cleared so a successful decryption must set it again through parse.
            m_text = null;
        }

        @Override
        protected XMLEncryptableObject getEncryptableObject()
        {
            return new XMLEncryptableObject()
            {
                @Override
                public void toDocument(Element element)
                {
                    // Writes the current text into the element being built.
                    element.setTextContent(m_text);
                }

                @Override
                public String getDisplayName()
                {
                    return "secret";
                }
            };
        }

        @Override
        protected void parse(Element docElem)
        {
            // Keeps the text of the decrypted element, which decrypt's callers compare with PLAIN.
            m_text = docElem.getTextContent();
        }
    }
}
