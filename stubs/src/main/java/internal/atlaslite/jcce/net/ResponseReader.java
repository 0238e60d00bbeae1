// Stand-in for jCCE's ResponseReader (internal.atlaslite.jcce.net): only the members this project calls.
package internal.atlaslite.jcce.net;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Collection;

/**
 * Reads an HTTP response body into a T.
 *
 * @param <T> the type read
 */
public interface ResponseReader<T>
{
    /**
     * @return the media types this reader accepts
     */
    Collection<? extends MediaType> getSupportedMediaTypes();

    /**
     * Reads the response body.
     *
     * @param responseStream the body
     * @param charset its character encoding
     * @return the response read
     * @throws IOException when reading fails
     */
    T constructResponse(InputStream responseStream, Charset charset)
        throws IOException;
}
