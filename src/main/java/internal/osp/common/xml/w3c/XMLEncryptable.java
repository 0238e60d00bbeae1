package internal.osp.common.xml.w3c;

import internal.atlaslite.jcce.crypto.ProviderAlgorithmNames;
import internal.atlaslite.jcce.exception.CoreException;
import internal.atlaslite.jcce.i18n.resources.localization.LoggableMessage;
import internal.atlaslite.jcce.uri.GenericURI;
import internal.atlaslite.jcce.util.CollectionUtil;
import internal.atlaslite.jcce.util.PropertiesUtil;
import internal.atlaslite.jcce.util.RandomUtil;
import internal.atlaslite.jcce.util.StringUtil;
import internal.atlaslite.jcce.xml.exception.XmlElementMissingException;
import internal.atlaslite.jcce.xml.w3c.Namespace;
import internal.atlaslite.jcce.xml.w3c.XMLBase;
import internal.atlaslite.jcce.xml.w3c.XMLEncryptableObject;
import internal.atlaslite.jcce.xml.w3c.XMLUtil;
import internal.atlaslite.jcce.xml.w3c.XmlCreationException;
import internal.atlaslite.jcce.xml.w3c.XmlDSig;
import internal.atlaslite.jcce.xml.w3c.XmlEnc;
import internal.atlaslite.jcce.xml.w3c.XmlEncParameters;
import internal.atlaslite.jcce.xml.w3c.XmlEncryptedKeyPlacement;
import internal.atlaslite.jcce.xml.w3c.XmlKeyIdentification;

import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Iterator;
import java.util.Properties;
import java.util.logging.Level;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.apache.xml.security.Init;
import org.apache.xml.security.encryption.EncryptedData;
import org.apache.xml.security.encryption.EncryptedKey;
import org.apache.xml.security.encryption.Reference;
import org.apache.xml.security.encryption.ReferenceList;
import org.apache.xml.security.encryption.XMLCipher;
import org.apache.xml.security.encryption.XMLEncryptionException;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.keys.KeyInfo;
import org.apache.xml.security.keys.content.RetrievalMethod;
import org.apache.xml.security.keys.keyresolver.KeyResolverSpi;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Classes that may be encrypted in an XML document.
 */
public abstract class XMLEncryptable
	extends XMLBase {
	// ------------------------------------------------------
	// Constants
	// ------------------------------------------------------

	private static final String PROP_NO_ED_KEYINFO = "OSP.XMLEncryptable.no-EncryptedData-KeyInfo";
	private static final String PROP_NO_EK_REFLIST = "OSP.XMLEncryptable.no-EncryptedKey-ReferenceList";
	
	static {
		// The XML Security library must be initialized before any XMLCipher or KeyInfo is created
		// by this class.
		Init.init();
	}

	/**
	 * Both flags are read once when the class loads; setting the system properties later has no
	 * effect.
	 */
	private static final boolean NO_ED_KEYINFO = PropertiesUtil.getBooleanProperty(System.getProperties(), PROP_NO_ED_KEYINFO, false);
	private static final boolean NO_EK_REFLIST = PropertiesUtil.getBooleanProperty(System.getProperties(), PROP_NO_EK_REFLIST, false);

	// ------------------------------------------------------
	// Variables
	// ------------------------------------------------------

	private final KeyResolverSpi m_keyResolver;
	private final X509Certificate m_wrapCert;

	private boolean m_Decrypted;

	// ------------------------------------------------------
	// Construction
	// ------------------------------------------------------

	/**
	 * Called by local initialization. Initializes with local values.
	 * 
	 * @param encryptCert Certificate used to encrypt the object.
	 */
	protected XMLEncryptable(X509Certificate encryptCert, String localName, Namespace namespace, Properties properties) {
		// Locally built objects hold plain data and a wrap certificate, but no resolver.
		super(localName, namespace, properties);

		m_keyResolver = null;
		m_wrapCert = encryptCert;
		setDecrypted(true);
	}

	/**
	 * Called when parsing. Stores, but does not parse, the XML element.
	 * 
	 * @param elem
	 * @param keyResolver Key resolver used to decrypt the object.
	 */
	protected XMLEncryptable(Element elem, KeyResolverSpi keyResolver, Properties initProps) {
		// Parsed objects hold a resolver and no certificate, and stay undecrypted until doDecrypt
		// succeeds.
		super(elem, initProps);

		m_wrapCert = null;
		m_keyResolver = keyResolver;
		setDecrypted(false);
	}

	// ------------------------------------------------------
	// Accessors
	// ------------------------------------------------------

	/**
	 * Gets an {@link XMLEncryptableObject} from which to create an XML element for
	 * this {@link XMLEncryptable} object.
	 * 
	 * @return The {@link XMLEncryptableObject} from which to create an XML element,
	 *         or <code>null</code> to indicate the derived class creates its own
	 *         element.
	 */
	protected abstract XMLEncryptableObject getEncryptableObject();

	/**
	 * Gets the key resolver used to decrypt the object.
	 * 
	 * @return the key resolver.
	 */
	protected KeyResolverSpi getKeyResolver() {
		return m_keyResolver;
	}

	/**
	 * Gets the certificate used to encrypt the object.
	 * 
	 * @return the certificate.
	 */
	protected X509Certificate getWrapCert() {
		return m_wrapCert;
	}

	/**
	 * Sets the state of the decryption process.
	 * 
	 * @param state
	 */
	protected void setDecrypted(boolean state) {
		m_Decrypted = state;
	}

	/**
	 * Gets the state of the decryption process.
	 * 
	 * @return the state.
	 */
	protected boolean isDecrypted() {
		return m_Decrypted;
	}

	// ------------------------------------------------------
	// Utilities
	// ------------------------------------------------------

	/**
	 * Creates an {@link XMLBase} element.
	 */
	@Override
	public Element createElement(Document document) {
		Element base = super.createElement(document);

		XMLEncryptableObject obj = getEncryptableObject();

		// When the object is null, the base element is returned empty for the subclass to fill.
		if (obj != null) {
			// Translate the encryptable object to XML element(s)
			try {
				obj.toDocument(base);
			} catch (Exception e) {
				throw new XmlCreationException(
						getLocalName() + ": Error creating XML representation of " + obj.getDisplayName(), e);
			}
		}

		return base;
	}

	/**
	 * Encrypts the given element, replacing it with its encrypted form.
	 * 
	 * @param parentElement The element to encrypt.
	 * @param parms         Encryption parameters.
	 * @throws XmlCreationException
	 */
	protected void appendEncryption(Element parentElement, XmlEncParameters parms)
			throws XmlCreationException {
		try {
			// Always encrypts the whole element including its tag, so the element must already
			// have an element parent.
			encrypt(getWrapCert(), parentElement, false, parms);
		} catch (Exception e) {
			throw new XmlCreationException(getLocalName() + ": Error creating encrypted XML representation", e);
		}
	}

	/**
	 * Encrypts an XML {@link Element}.
	 * 
	 * @param wrapCert      The X.509 wrap certificate.
	 * @param parentElement The element to encrypt, or whose content to encrypt if
	 *                      content is <code>true</code>.
	 * @param content       <code>true</code> to encrypt just the content of the
	 *                      {@link Element}, <code>false</code> to encrypt the
	 *                      {@link Element} itself, including its tag.
	 * @param parms         Encryption parameters.
	 * @throws Exception
	 */
	private static void encrypt(X509Certificate wrapCert, Element parentElement, boolean content,
			XmlEncParameters parms) throws Exception {
		if (parentElement == null) {
			throw new XmlElementMissingException(Level.WARNING, "[Encryptable Element]");
		}

		if (wrapCert == null) {
			// Instances built from parsed XML have no wrap certificate, so encrypting them always
			// fails here.
			throw new CoreException(new LoggableMessage("Error encrypting XML element. No wrap certificate was provided when encrypting element "
					+ parentElement.getLocalName(), Level.WARNING));
		}

		PublicKey wrapPublicKey = wrapCert.getPublicKey(); // Public key used to wrap secret key

		Document document = parentElement.getOwnerDocument();

		// Create the content encryption key
		String jceKeyAlgString = XmlEnc.toJava(parms.getCeAlg());
		if (jceKeyAlgString == null) {
			throw new IllegalStateException("Unsupported content encryption algorithm: " + parms.getCeAlg());
		}
		jceKeyAlgString = ProviderAlgorithmNames.algorithmFromTransform(jceKeyAlgString);

		// KeyGenerator.init takes the size in bits. A non-positive value means no fixed size is
		// known for the algorithm.
		int ceKeyBitLength = XmlEnc.getExactKeySize(parms.getCeAlg());
		if (ceKeyBitLength <= 0) {
			throw new IllegalStateException("Unable to get key bit length for " + parms.getCeAlg());
		}

		KeyGenerator jceKeyGenerator = KeyGenerator.getInstance(jceKeyAlgString);
		jceKeyGenerator.init(ceKeyBitLength);
		// A fresh content key is made on each call and is only stored wrapped under the
		// certificate's public key.
		SecretKey jceSecretKey = jceKeyGenerator.generateKey();

		// Create the key wrap cipher
		XMLCipher wrapCipher = XMLCipher.getInstance(parms.getKmAlg(), null, parms.getKeyManagementParameters()
				.getDigestMethod());
		wrapCipher.init(XMLCipher.WRAP_MODE, wrapPublicKey);

		// Encrypt the secret key with the wrap cipher
		EncryptedKey encryptedKey = wrapCipher.encryptKey(document, jceSecretKey,
				parms.getKeyManagementParameters().getMGF(),
				parms.getKeyManagementParameters().getOEAPparams());

		// With NONE the EncryptedKey carries no KeyInfo, so canResolveKey returns false on
		// decryption and a LibraryKeyResolver falls back to trying all of its private keys.
		if (parms.getKeyInfoMethod() != XmlKeyIdentification.NONE) {
			// Add the wrap certificate to the encrypted key structure
			KeyInfo encryptedKeyInfo = new KeyInfo(document);
			XmlSecUtil.setKeyInfo(encryptedKeyInfo, wrapCert, parms);
			encryptedKey.setKeyInfo(encryptedKeyInfo);
		}

		// Encrypt the specified node with the secret key
		XMLCipher encryptionCipher = XMLCipher.getInstance(parms.getCeAlg());
		encryptionCipher.init(XMLCipher.ENCRYPT_MODE, jceSecretKey);

		// Add the encrypted key info to the encryption
		EncryptedData ed = encryptionCipher.getEncryptedData();
		KeyInfo keyInfo = new KeyInfo(document);
		// DESCENDANT always needs the KeyInfo because the EncryptedKey lives inside it. Only
		// SIBLING output can omit it, and then decryption finds the key by scanning the sibling
		// EncryptedKey elements.
		if (!NO_ED_KEYINFO || (parms.getEncryptedKeyPlacement() == XmlEncryptedKeyPlacement.DESCENDANT)) {
			ed.setKeyInfo(keyInfo);
		}
		
		if (parms.getEncryptedKeyPlacement() == XmlEncryptedKeyPlacement.DESCENDANT) {
			// Place the XML encoded EncryptedKey within the KeyInfo of the encrypted
			// element
			keyInfo.add(encryptedKey);
		} else if (parms.getEncryptedKeyPlacement() == XmlEncryptedKeyPlacement.SIBLING) {
			if (!NO_ED_KEYINFO) {
				String id = RandomUtil.generateId();
				encryptedKey.setId(id);
				keyInfo.addRetrievalMethod("#" + id,  null, "http://www.w3.org/2001/04/xmlenc#EncryptedKey");
			}
			
			// Without this ReferenceList, isEncryptedKeyFor accepts any sibling EncryptedKey, so
			// the first one found under the parent is used.
			if (!NO_EK_REFLIST) {
				// Add the reference list that represents the encrypted data to the encrypted key
				String id = RandomUtil.generateId();
				// The Id is set before doFinal so that it is written onto the EncryptedData
				// element the ReferenceList points to.
				ed.setId(id);
				ReferenceList referenceList = encryptionCipher.createReferenceList(ReferenceList.DATA_REFERENCE);
				referenceList.add(referenceList.newDataReference("#" + id));
				encryptedKey.setReferenceList(referenceList);
			}
		}

		// Get parent element information before encrypting
		Element parent = (Element)parentElement.getParentNode();

		// Encrypt the element with the encryption cipher
		encryptionCipher.doFinal(document, parentElement, content);

		// Add the encrypted key as a sibling of the encrypted element
		if (parms.getEncryptedKeyPlacement() == XmlEncryptedKeyPlacement.SIBLING) {
			// With content true, the EncryptedData replaced the element's content, so the key goes
			// inside the element. Otherwise the key is appended as the last child of the parent,
			// which is not necessarily right after the EncryptedData.
			Element encSecretKeyElement = encryptionCipher.martial(document, encryptedKey);
			if (content) {
				parentElement.appendChild(encSecretKeyElement);
			} else {
				parent.appendChild(encSecretKeyElement);
			}
		}
		
		// Fixup the DSig 1.1 namespace as needed
		XmlSecUtil.fixupDSig11Namespace(parent, parms.getKeyInfoMethod());
	}

	/**
	 * Parses the decrypted element.
	 * 
	 * @param docElem The element to parse.
	 */
	protected abstract void parse(Element docElem);

	/**
	 * Decrypts the parsed element in place, then parses the decrypted content and
	 * flags this object as decrypted.
	 * 
	 * @throws XmlDecryptionException
	 */
	protected void doDecrypt()
			throws XmlDecryptionException {
		Element encryptableElement = getElement();

		Document doc = null;
		// Decrypting in place replaces an EncryptedData element, so getElement() would no longer
		// be in the tree. The document element is parsed instead, which assumes the EncryptedData
		// was the root.
		if (encryptableElement.getLocalName().equals("EncryptedData")) {
			// Encryptable element IS the encrypted (<xenc:EncryptedData>) element
			doc = encryptableElement.getOwnerDocument();
		}

		// Perform decryption (in place)
		decrypt(encryptableElement, getKeyResolver());

		// Now parse the newly decrypted element
		parse(doc == null ? encryptableElement : doc.getDocumentElement());

		// Finally, flag the encryptable as decrypted
		setDecrypted(true);
	}

	/**
	 * Decrypts an XML {@link Element}.
	 * 
	 * @param parentElement The parent of the encrypted element, or an encrypted
	 *                      element.
	 * @param keyResolver   The key resolver to use to decrypt the object
	 * @throws XmlDecryptionException If lookup or decryption fails
	 */
	private static void decrypt(Element parentElement, KeyResolverSpi keyResolver)
			throws XmlDecryptionException {
		// Start by getting the encrypted element
		Document doc = parentElement.getOwnerDocument();

		Element encryptedDataElem = parentElement;
		// Accepts either the EncryptedData itself or an element holding it as a child.
		if (XmlEnc.ENCRYPTED_DATA.equals(XMLUtil.getQName(encryptedDataElem)) == false) {
			// Element is not the correct type
			// Parent element containing the encrypted element
			try {
				encryptedDataElem = XMLUtil.t_getChildElementNS(parentElement, XmlEnc.ENCRYPTED_DATA);
			} catch (XmlElementMissingException e) {
				throw new XmlDecryptionException("No encrypted data found", e);
			}
		}

		if (null == encryptedDataElem) {
			throw new XmlDecryptionException("No encrypted data found");
		}

		// Now find the encrypted key
		EncryptedKeyInfo encryptedKeyInfo = locateEncryptedKey(doc, parentElement, encryptedDataElem);

		boolean oneKeyProvided = true;
		Iterable<?> privateKeys = Collections.emptyList();

		// Try every private key only when the X509Data in the EncryptedKey does not resolve and
		// the resolver is a LibraryKeyResolver. In every other case the list stays empty and the
		// resolver is used directly.
		if (false == canResolveKey(encryptedKeyInfo.getEncryptedKeyElement(), keyResolver)
				&& keyResolver instanceof LibraryKeyResolver) {
			// Multiple private key method - use all provided keys to decrypt
			privateKeys = ((LibraryKeyResolver)keyResolver).getPrivateKeys();
			oneKeyProvided = false;
		}

		try {
			boolean success = false;

			XMLCipher decryptionCipher = XMLCipher.getInstance();

			// With an empty key list the loop runs once with key null and uses the resolver. With
			// n keys it tries each in turn: a failure is swallowed while keys remain, and the last
			// failure is thrown. For example, with three keys where the first two fail, the third
			// decrypts.
			for (Iterator<?> i = privateKeys.iterator();;) {
				PrivateKey key = null;
				if (i.hasNext()) {
					key = (PrivateKey) i.next();
				}
				
				if (encryptedKeyInfo.getPlacement() == XmlEncryptedKeyPlacement.DESCENDANT) {
					// Decrypt the encrypted element using the specified key or the configured key
					// resolver
					decryptionCipher.init(XMLCipher.DECRYPT_MODE, null);

					if (key != null) {
						decryptionCipher.setKEK(key);
					} else {
						decryptionCipher.registerInternalKeyResolver(keyResolver);
					}

					try {
						decryptionCipher.doFinal(doc, encryptedDataElem);
						success = true;
						break;
					} catch (Throwable error) {
						if (i.hasNext() == false) {
							if (oneKeyProvided) {
								throw new XmlDecryptionException("Unabled to decrypt with specified key", error);
							} else {
								throw new XmlDecryptionException("Unable to decrypt with any decryption key", error);
							}
						}
					}
				} else if (encryptedKeyInfo.getPlacement() == XmlEncryptedKeyPlacement.SIBLING) {
					// Initialize the cipher for decryption
					decryptionCipher.init(XMLCipher.DECRYPT_MODE, null);

					// The EncryptedData is loaded first to read its algorithm URI, which
					// decryptKey needs to build the unwrapped key.
					decryptionCipher.loadEncryptedData(doc, encryptedDataElem);
					String cipherAlgo = decryptionCipher.getEncryptedData().getEncryptionMethod().getAlgorithm();

					// Unwrap the decryption key
					decryptionCipher.init(XMLCipher.UNWRAP_MODE, key);

					if (key != null) {
						decryptionCipher.setKEK(key);
					} else {
						decryptionCipher.registerInternalKeyResolver(keyResolver);
					}

					try {
						Key decryptionKey = decryptionCipher.decryptKey(decryptionCipher.loadEncryptedKey(doc,
								encryptedKeyInfo.getEncryptedKeyElement()), cipherAlgo);

						// Decrypt the encrypted data with the decryption key
						decryptionCipher.init(XMLCipher.DECRYPT_MODE, decryptionKey);
						decryptionCipher.loadEncryptedData(doc, encryptedDataElem);

						decryptionCipher.doFinal(doc, encryptedDataElem);
						success = true;
						break;
					} catch (Throwable error) {
						if (i.hasNext() == false) {
							if (oneKeyProvided) {
								throw new XmlDecryptionException("Unabled to decrypt with specified key", error);
							} else {
								throw new XmlDecryptionException("Unable to decrypt with any decryption key", error);
							}
						}
					}
				}
				if (!i.hasNext()) {
					break;
				}
			}

			// locateEncryptedKey found sibling keys among parentElement's children, so removeChild
			// on parentElement matches that element.
			if (success && encryptedKeyInfo.getPlacement() == XmlEncryptedKeyPlacement.SIBLING) {
				// Remove the xenc:EncryptedKey element
				parentElement.removeChild(encryptedKeyInfo.getEncryptedKeyElement());
			}
		} catch (XMLEncryptionException error) {
			// This covers failures outside the per-key tries, such as getInstance, init and
			// loadEncryptedData.
			throw new XmlDecryptionException("Unexpected error decrypting XML data", error);
		}
	}

	/*
	 * Class to store encrypted key info.
	 */
	private static class EncryptedKeyInfo {

		private final XmlEncryptedKeyPlacement m_placement;
		private final Element m_encryptedKeyElement;

		private EncryptedKeyInfo(XmlEncryptedKeyPlacement placement, Element encryptedKeyElement) {
			m_placement = placement;
			m_encryptedKeyElement = encryptedKeyElement;
		}

		public XmlEncryptedKeyPlacement getPlacement() {
			return m_placement;
		}

		public Element getEncryptedKeyElement() {
			return m_encryptedKeyElement;
		}
	}

	private static EncryptedKeyInfo locateEncryptedKey(Document doc, Element parentElement,
			Element encryptedDataElem)
			throws XmlDecryptionException {
		try {
			XMLCipher decryptionCipher = XMLCipher.getInstance();
			decryptionCipher.init(XMLCipher.DECRYPT_MODE, null);

			EncryptedData encryptedData = decryptionCipher.loadEncryptedData(doc, encryptedDataElem);

			decryptionCipher.init(XMLCipher.UNWRAP_MODE, null);

			// Determine where the encrypted key is placed
			KeyInfo keyInfo = encryptedData.getKeyInfo();
			if (keyInfo != null) {
				// When KeyInfo holds both a RetrievalMethod and an EncryptedKey child, the
				// RetrievalMethod wins. If none of its references match, this throws instead of
				// falling back to the child scan below.
				if (keyInfo.containsRetrievalMethod() || !XMLUtil.getChildElementsNS(keyInfo.getElement(), XmlEnc.ENCRYPTED_KEY).isEmpty()) {
					if (keyInfo.containsRetrievalMethod() == false) {
						// Encrypted key is within KeyInfo of encrypted element
						Element encryptedKeyElement = XMLUtil.getChildElementNS(keyInfo.getElement(), XmlEnc.ENCRYPTED_KEY);
						if (encryptedKeyElement == null) {
							throw new XmlDecryptionException("Unable to locate <xenc:EncryptedKey>");
						}
						return new EncryptedKeyInfo(XmlEncryptedKeyPlacement.DESCENDANT, encryptedKeyElement);
					} else {
						// Encrypted key is a sibling referenced by a RetrievalMethod
						// Check data ref list to see if decryption key is correct
						for (int x = 0; x < keyInfo.lengthRetrievalMethod(); x++) {
							RetrievalMethod rm = keyInfo.itemRetrievalMethod(x);
							// This type URI must match the one written by the RetrievalMethod
							// during encryption. Only same-document "#id" references are followed.
							if ((rm != null) && ("http://www.w3.org/2001/04/xmlenc#EncryptedKey".equals(rm.getType()))) {
								String uri = rm.getURI();
								// An empty fragment is skipped, so the next RetrievalMethod is
								// tried.
								if (StringUtil.isDefined(uri) && uri.startsWith("#")) {
									String id = new GenericURI(uri).getFragment();
									if (StringUtil.isDefined(id) == false) {
										continue;
									}
									for (Element encryptedKeyElement : XMLUtil.getChildElementsNS(parentElement, XmlEnc.ENCRYPTED_KEY)) {
										if (id.equals(XMLUtil.getAttributeNS(encryptedKeyElement, Namespace.NULL, "Id"))) {
											// Found target
											if (isEncryptedKeyFor(decryptionCipher, encryptedKeyElement, encryptedData) == true) {
												return new EncryptedKeyInfo(XmlEncryptedKeyPlacement.SIBLING, encryptedKeyElement);
											}
										}
									}
								}
							}
						}
						throw new XmlDecryptionException("Unable to locate <xenc:EncryptedKey>");
					}
				}
			}

			// At this point, iterate over the children looking for the EncryptedKey to
			// decrypt
			for (Element encryptedKeyElement : XMLUtil.getChildElementsNS(parentElement, XmlEnc.ENCRYPTED_KEY)) {
				if (isEncryptedKeyFor(decryptionCipher, encryptedKeyElement, encryptedData)) {
					return new EncryptedKeyInfo(XmlEncryptedKeyPlacement.SIBLING, encryptedKeyElement);
				}
			}

			throw new XmlDecryptionException("Unable to locate <xenc:EncryptedKey>");
		} catch (XMLSecurityException e) {
			throw new XmlDecryptionException("Error locating <xenc:EncryptedKey>", e);
		}
	}

	/**
	 * An EncryptedKey without a ReferenceList matches any EncryptedData. With a list, it matches
	 * only a DataReference whose "#id" equals the EncryptedData Id, so data without an Id never
	 * matches.
	 */
	private static boolean isEncryptedKeyFor(XMLCipher decryptionCipher, Element encryptedKeyElement,
			EncryptedData encryptedData)
			throws XMLEncryptionException {
		EncryptedKey encryptedKey = decryptionCipher.loadEncryptedKey(encryptedKeyElement);
		ReferenceList referenceList = encryptedKey.getReferenceList();
		if (referenceList != null) {
			for (Reference ref : CollectionUtil.iterable(referenceList.getReferences())) {
				String uri = ref.getURI();
				if ("DataReference".equals(ref.getType()) && StringUtil.isDefined(uri) && uri.startsWith("#")) {
					String id = new GenericURI(uri).getFragment();
					if (StringUtil.isDefined(id) && id.equals(encryptedData.getId())) {
						return true;
					}
				}
			}

			return false;
		}

		return true;
	}

	/**
	 * Returns true only when the EncryptedKey has a ds:KeyInfo/ds:X509Data and a
	 * LibraryKeyResolver can resolve it. Any other resolver always yields false.
	 */
	private static boolean canResolveKey(Element encryptedKeyElement, KeyResolverSpi keyResolver) {
		if (encryptedKeyElement != null) {
			Element keyInfoElement = XMLUtil.getChildElementNS(encryptedKeyElement, XmlDSig.KEY_INFO);
			if (keyInfoElement != null) {
				Element x509DataElement = XMLUtil.getChildElementNS(keyInfoElement, XmlDSig.X509_DATA);
				if (x509DataElement != null) {
					// There's a wrap public key in the XML document.
					// See if we can resolve it to a private key.
					if (keyResolver instanceof LibraryKeyResolver) {
						return ((LibraryKeyResolver)keyResolver).engineCanResolve(x509DataElement, null, null);
					}
				}
			}
		}

		return false;
	}
}
