// Stand-in for jCCE's JsonContentWriter (internal.atlaslite.jcce.net.content): only the members this project calls.
package internal.atlaslite.jcce.net.content;

import internal.atlaslite.jcce.net.HasLoggingContentFormatter;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * JSON request content, written in UTF-8.
 */
public abstract class JsonContentWriter
extends ContentFormatterBase
{
    /**
     * @param formatter formats content for logs, may be null
     */
    protected JsonContentWriter(HasLoggingContentFormatter formatter)
    {
        super(formatter);
    }

    /**
     * @return the content as text, for logs
     */
    protected abstract String getDataString();

    /**
     * Writes the content.
     *
     * @param os the stream to write to
     * @throws IOException when writing fails
     */
    public abstract void writeContent(OutputStream os)
        throws IOException;

    /**
     * @return the content's character encoding, UTF-8
     */
    protected Charset getEncoding()
    {
        return StandardCharsets.UTF_8;
    }
}
