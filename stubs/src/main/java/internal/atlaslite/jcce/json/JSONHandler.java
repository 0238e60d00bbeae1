// Stand-in for jCCE's JSONHandler (internal.atlaslite.jcce.json): only the members this project calls.
package internal.atlaslite.jcce.json;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes JSON to a {@link Writer} through Jackson's {@link JsonGenerator}; each call is flushed to the writer.
 */
public class JSONHandler
{
    private static final JsonFactory FACTORY = new JsonFactory();

    private final JsonGenerator m_generator;

    /**
     * @param writer where the JSON text goes.
     * @throws IOException when the generator cannot be made.
     */
    public JSONHandler(Writer writer) throws IOException
    {
        m_generator = FACTORY.createGenerator(writer);
    }

    /**
     * Opens an object.
     *
     * @return this handler.
     * @throws IOException when writing fails.
     */
    public JSONHandler startObject() throws IOException
    {
        m_generator.writeStartObject();
        return flush();
    }

    /**
     * Writes a field name.
     *
     * @param name the field name.
     * @return this handler.
     * @throws IOException when writing fails.
     */
    public JSONHandler name(String name) throws IOException
    {
        m_generator.writeFieldName(name);
        return flush();
    }

    /**
     * Writes a string value.
     *
     * @param value the value ({@code null} writes JSON null).
     * @return this handler.
     * @throws IOException when writing fails.
     */
    public JSONHandler stringValue(String value) throws IOException
    {
        m_generator.writeString(value);
        return flush();
    }

    /**
     * Closes an object.
     *
     * @return this handler.
     * @throws IOException when writing fails.
     */
    public JSONHandler endObject() throws IOException
    {
        m_generator.writeEndObject();
        return flush();
    }

    private JSONHandler flush() throws IOException
    {
        m_generator.flush();
        return this;
    }
}
