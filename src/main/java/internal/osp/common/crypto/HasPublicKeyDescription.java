package internal.osp.common.crypto;

import java.security.cert.X509Certificate;

/**
 ** Describes interface for a class that includes an instance of {@link OSPKeyDescriptor}.
 **/

public interface HasPublicKeyDescription {

    /**
     ** Retrieve the use of the OSP key described by the instance.
     **
     ** @return the key use
     **/

    KeyUse getUse();

    /**
     ** Retrieve the digital encoding of the public key and certificate
     ** for the OSP key described by the instance.
     **
     ** @return the digital key certificate (maybe {@code null}).
     **/

    X509Certificate getCertificate();

}
