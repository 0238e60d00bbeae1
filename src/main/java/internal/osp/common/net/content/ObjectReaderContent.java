/*
 * Turns a JSON response body into an object of a fixed class with a Jackson ObjectReader, and
 * declares JSON as its only supported media type. Every constructor chains to the four-argument
 * one, which hands the optional logging formatter to the base class and picks the reader.
 * constructResponse decodes the stream with the caller's charset and passes the characters to that
 * reader.
 */
package internal.osp.common.net.content;

import com.fasterxml.jackson.databind.ObjectReader;

import internal.atlaslite.jcce.net.HasLoggingContentFormatter;
import internal.atlaslite.jcce.net.MediaType;
import internal.atlaslite.jcce.net.ResponseReader;
import internal.atlaslite.jcce.net.content.ContentFormatterBase;
import internal.osp.common.json.jackson.ObjectMapperFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Collections;

public class ObjectReaderContent<T>
extends ContentFormatterBase
implements ResponseReader<T>
{
    private final Class<? extends T> m_objectClass;
    private final ObjectReader m_reader;

    public ObjectReaderContent(Class<? extends T> objectClass)
    {
        // The cast is needed because a bare null would match both two-argument constructors and
        // fail to compile.
        this(objectClass, (HasLoggingContentFormatter)null);
    }

    public ObjectReaderContent(Class<? extends T> objectClass, HasLoggingContentFormatter formatter)
    {
        this(objectClass, null, formatter);
    }

    public ObjectReaderContent(Class<? extends T> objectClass, ObjectReader reader)
    {
        this(objectClass, reader, null);
    }

    public ObjectReaderContent(Class<? extends T> objectClass,
        ObjectReader reader, HasLoggingContentFormatter formatter)
    {
        super(formatter);
        m_objectClass = objectClass;
        // When no reader is passed, a reader bound to objectClass is built by the factory.
        m_reader = reader != null ? reader : ObjectMapperFactory.newReaderInstance(m_objectClass);
    }

    protected Class<? extends T> getObjectClass()
    {
        return m_objectClass;
    }

    protected ObjectReader getReader()
    {
        return m_reader;
    }

    /**
     * @see internal.atlaslite.jcce.net.ResponseReader#getSupportedMediaTypes()
     */
    @Override
    public Collection<? extends MediaType> getSupportedMediaTypes()
    {
        return Collections.singleton(MediaType.APPLICATION_JSON);
    }

    /**
     * @see internal.atlaslite.jcce.net.ResponseReader#constructResponse(java.io.InputStream, java.nio.charset.Charset)
     */
    @Override
    @SuppressWarnings("resource")   // OK
    public T constructResponse(InputStream responseStream, Charset charset)
        throws IOException
    {
        // The wrapping reader is left open, so responseStream stays with the caller; closing the
        // wrapper would close that stream too.
        return getReader().readValue(new InputStreamReader(responseStream, charset));
    }
}
