/*
 * Maps a ds:X509Data element to one of a fixed set of private key entries, so that XML Security
 * can find a decryption key, or the matching certificate and public key, from the key information
 * in a message. Every resolve method goes through findEntry. findEntry accepts only X509Data in
 * the signature namespace, parses it, and returns the first entry whose certificate names says
 * matches. names tries five kinds of identifier in turn and stops at the first that matches.
 * Secret keys are never resolved. The entry collection is the only state, and it is read but never
 * changed.
 */
package internal.osp.common.xml.w3c;

import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import javax.crypto.SecretKey;
import javax.security.auth.x500.X500Principal;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.keys.content.X509Data;
import org.apache.xml.security.keys.content.x509.XMLX509Digest;
import org.apache.xml.security.keys.content.x509.XMLX509IssuerSerial;
import org.apache.xml.security.keys.keyresolver.KeyResolverSpi;
import org.apache.xml.security.keys.storage.StorageResolver;
import org.apache.xml.security.utils.Constants;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Element;

/**
 * Key resolver over a set of private keys with their X.509 certificates. It resolves a
 * {@code ds:X509Data} that names one of its certificates by the certificate itself, issuer and
 * serial, subject name, subject key identifier or certificate digest.
 */
public class LibraryKeyResolver extends KeyResolverSpi
{
    /**
     * Holds the caller's collection itself, so later changes to it are seen by every lookup.
     */
    private final Collection<? extends KeyStore.PrivateKeyEntry> m_entries;

    /**
     * Creates a resolver over the given private key entries.
     *
     * @param entries private keys with their certificates
     */
    public LibraryKeyResolver(Collection<? extends KeyStore.PrivateKeyEntry> entries)
    {
        m_entries = entries;
    }

    /**
     * Gets all private keys of this resolver.
     *
     * @return the private keys
     */
    public Collection<PrivateKey> getPrivateKeys()
    {
        // Gives one key per entry, in the collection's iteration order; duplicate entries produce
        // duplicate keys.
        Collection<PrivateKey> keys = new ArrayList<PrivateKey>(m_entries.size());

        for(KeyStore.PrivateKeyEntry entry : m_entries)
        {
            keys.add(entry.getPrivateKey());
        }

        return keys;
    }

    /**
     * @return true when the {@code ds:X509Data} element names one of this resolver's certificates
     */
    @Override
    public boolean engineCanResolve(Element element, String baseURI, StorageResolver storage)
    {
        return findEntry(element, baseURI) != null;
    }

    @Override
    protected PublicKey engineResolvePublicKey(Element element, String baseURI, StorageResolver storage,
                                               boolean secureValidation)
    {
        X509Certificate cert = engineResolveX509Certificate(element, baseURI, storage, secureValidation);
        // Returns null when no entry matches, and otherwise the public key of the certificate that
        // matched.
        return (cert != null) ? cert.getPublicKey() : null;
    }

    @Override
    protected X509Certificate engineResolveX509Certificate(Element element, String baseURI, StorageResolver storage,
                                                           boolean secureValidation)
    {
        KeyStore.PrivateKeyEntry entry = findEntry(element, baseURI);
        // The cast assumes X.509 entries; any other certificate type throws ClassCastException
        // here.
        return (entry != null) ? (X509Certificate) entry.getCertificate() : null;
    }

    @Override
    protected SecretKey engineResolveSecretKey(Element element, String baseURI, StorageResolver storage,
                                               boolean secureValidation)
    {
        // Only key pairs are held here, so a secret key is never returned.
        return null;
    }

    @Override
    protected PrivateKey engineResolvePrivateKey(Element element, String baseURI, StorageResolver storage,
                                                 boolean secureValidation)
    {
        KeyStore.PrivateKeyEntry entry = findEntry(element, baseURI);
        return (entry != null) ? entry.getPrivateKey() : null;
    }

    /*
     * Finds the entry whose certificate the X509Data element names, or null.
     */
    private KeyStore.PrivateKeyEntry findEntry(Element element, String baseURI)
    {
        // Any other element, including X509Data from another namespace, gives null without being
        // parsed.
        if(!XMLUtils.elementIsInSignatureSpace(element, Constants._TAG_X509DATA))
        {
            return null;
        }

        try
        {
            // If X509Data cannot read the element it throws XMLSecurityException, which is caught
            // below and gives null.
            X509Data data = new X509Data(element, baseURI);

            // The first entry that matches wins, so when two entries share a certificate the later
            // one is never returned.
            for(KeyStore.PrivateKeyEntry entry : m_entries)
            {
                if(names(data, (X509Certificate) entry.getCertificate()))
                {
                    return entry;
                }
            }
        }
        catch(XMLSecurityException e)
        {
            // Not a readable X509Data: nothing to resolve
        }

        return null;
    }

    /*
     * True when any item of the X509Data identifies the certificate.
     */
    private static boolean names(X509Data data, X509Certificate cert) throws XMLSecurityException
    {
        // Certificates, issuer and serial pairs, subject names, subject key identifiers and
        // digests are checked in that order, and one matching item of any kind is enough.
        for(int i = 0; i < data.lengthCertificate(); i++)
        {
            if(cert.equals(data.itemCertificate(i).getX509Certificate()))
            {
                return true;
            }
        }
        for(int i = 0; i < data.lengthIssuerSerial(); i++)
        {
            XMLX509IssuerSerial issuerSerial = data.itemIssuerSerial(i);
            // Serial and issuer must both match. The issuers are compared as X500Principal
            // objects, so "CN=A, O=B" and "cn=a,o=b" count as the same name.
            if(cert.getSerialNumber().equals(issuerSerial.getSerialNumber())
               && cert.getIssuerX500Principal().equals(new X500Principal(issuerSerial.getIssuerName())))
            {
                return true;
            }
        }
        for(int i = 0; i < data.lengthSubjectName(); i++)
        {
            if(cert.getSubjectX500Principal().equals(new X500Principal(data.itemSubjectName(i).getSubjectName())))
            {
                return true;
            }
        }
        for(int i = 0; i < data.lengthSKI(); i++)
        {
            // When getX509SKI gives null, no SKI item can match this certificate.
            byte[] ski = XmlSecUtil.getX509SKI(cert);
            if((ski != null) && Arrays.equals(ski, data.itemSKI(i).getSKIBytes()))
            {
                return true;
            }
        }
        for(int i = 0; i < data.lengthDigest(); i++)
        {
            XMLX509Digest digest = data.itemDigest(i);
            // Each digest item is compared with a digest of the certificate made with that item's
            // own algorithm, so items that use different algorithms are each checked correctly.
            if(Arrays.equals(digest.getDigestBytes(), XMLX509Digest.getDigestBytesFromCert(cert, digest.getAlgorithm())))
            {
                return true;
            }
        }
        return false;
    }
}
