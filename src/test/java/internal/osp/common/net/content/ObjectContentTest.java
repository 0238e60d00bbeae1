package internal.osp.common.net.content;

import static java.nio.charset.StandardCharsets.UTF_16;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import internal.atlaslite.jcce.net.MediaType;
import internal.osp.common.json.jackson.ObjectMapperFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ObjectContentTest
{
    public static class Bean
    {
        public String name;
        public int count;
    }

    /**
     * The name mixes two-byte and three-byte UTF-8 characters, so a wrong charset on either side
     * shows up as a mismatch.
     */
    private static final String JSON = "{\"name\":\"Zo\u00eb \u20ac \u0436\",\"count\":3}";

    private static Bean read(byte[] json, Charset charset) throws IOException
    {
        return new ObjectReaderContent<Bean>(Bean.class).constructResponse(new ByteArrayInputStream(json), charset);
    }

    @Test
    void writesBeanAndReadsItBack() throws IOException
    {
        Bean bean = new Bean();
        bean.name = "Zo\u00eb \u20ac \u0436";
        bean.count = 3;
        ObjectWriterContent content = new ObjectWriterContent(bean);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        content.writeContent(out);
        // The writer must emit UTF-8 bytes with no whitespace and fields in declaration order,
        // matching JSON exactly.
        assertEquals(JSON, new String(out.toByteArray(), UTF_8));
        assertEquals(JSON, content.getDataString());
        Bean back = read(out.toByteArray(), UTF_8);
        assertEquals(bean.name, back.name);
        assertEquals(3, back.count);
    }

    @Test
    void readerRules() throws IOException
    {
        // The input is UTF-16 and carries an unknown nested "extra" field, so the reader must
        // honour the given charset and skip unknown properties.
        Bean bean = read("{\"extra\":{\"a\":[1]},\"name\":\"\u20ac\",\"count\":7}".getBytes(UTF_16), UTF_16);
        assertEquals("\u20ac", bean.name);
        assertEquals(7, bean.count);
        // Truncated JSON must surface as an IOException.
        assertThrows(IOException.class, () -> read("{\"name\":".getBytes(UTF_8), UTF_8));
        assertEquals(List.of(MediaType.APPLICATION_JSON),
            new ArrayList<>(new ObjectReaderContent<Bean>(Bean.class).getSupportedMediaTypes()));
    }

    @Test
    void sharedMapper()
    {
        // getMapperInstance hands back one shared mapper, while newMapperInstance builds a
        // separate one.
        assertSame(ObjectMapperFactory.getMapperInstance(), ObjectMapperFactory.getMapperInstance());
        assertNotSame(ObjectMapperFactory.getMapperInstance(), ObjectMapperFactory.newMapperInstance());
    }
}
