/*
 * Serializes an arbitrary object to JSON with a Jackson ObjectWriter, either into a string for
 * getDataString or straight onto an output stream.
 */
package internal.osp.common.net.content;

import com.fasterxml.jackson.databind.ObjectWriter;

import internal.atlaslite.jcce.net.content.JsonContentWriter;
import internal.osp.common.json.jackson.ObjectMapperFactory;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;

public class ObjectWriterContent
extends JsonContentWriter
{
    private final Object m_object;
    private final ObjectWriter m_writer;

    public ObjectWriterContent(Object object)
    {
        // When no writer is given, one comes from ObjectMapperFactory.
        this(object, ObjectMapperFactory.newWriterInstance());
    }

    public ObjectWriterContent(Object object, ObjectWriter writer)
    {
        super(null);
        m_object = object;
        m_writer = writer;
    }

    public Object getObject()
    {
        return m_object;
    }

    protected ObjectWriter getWriter()
    {
        return m_writer;
    }

    @Override
    protected String getDataString()
    {
        // Never throws: if writing fails with an IOException, the exception's text is returned in
        // place of the JSON.
        try {
            StringWriter writer = new StringWriter();
            getWriter().writeValue(writer, getObject());
            return writer.toString();
        } catch (IOException e) {
            return e.toString();
        }
    }

    @SuppressWarnings("resource")   // OK
    @Override
    public void writeContent(OutputStream os)
        throws IOException
    {
        // Wraps the stream in a character writer using the content's encoding; the wrapper is
        // created per call and is not closed in this method.
        getWriter().writeValue(new OutputStreamWriter(os, getEncoding()), getObject());
    }
}
