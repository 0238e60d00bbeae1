/*
 * Builds Jackson mappers that ignore unknown JSON properties and can turn off thread-local buffer
 * recycling through a system property. getMapperInstance hands out a shared mapper that a lazy
 * allocator creates through newMapperInstance, and the reader and writer helpers derive from it.
 * The property is read only when newMapperInstance runs.
 */
package internal.osp.common.json.jackson;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonFactory.Feature;
import com.fasterxml.jackson.core.TSFBuilder;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.databind.ObjectWriter;

import internal.atlaslite.jcce.util.LazyAllocator;
import internal.atlaslite.jcce.util.LazyAllocator.HasAllocate;
import internal.atlaslite.jcce.util.PropertiesUtil;

/**
 * ObjectMapperFactory creates {@link ObjectMapper} instances and provides a
 * lazily allocated shared instance.
 */
public abstract class ObjectMapperFactory
{
    /**
     * System property to disable {@link Feature#USE_THREAD_LOCAL_FOR_BUFFER_RECYCLING}.
     */
    public static final String PROP_DISABLE_THREAD_LOCAL = "internal.osp.common.jackson.ObjectMapperFactory.disable-thread-local";

    /**
     * The allocator's callback just delegates to newMapperInstance, so the shared mapper gets the
     * same settings as a fresh one.
     */
    private static final LazyAllocator<ObjectMapper> SINGLETON = new LazyAllocator(new HasAllocate<ObjectMapper>()
    {
        @Override
        public ObjectMapper allocate()
        {
            return newMapperInstance();
        }
    });

    public static ObjectMapper getMapperInstance()
    {
        return SINGLETON.get();
    }

    public static ObjectMapper newMapperInstance()
    {
        TSFBuilder builder = JsonFactory.builder();
        // The property defaults to false, so recycling stays on unless the property parses as
        // true.
        if (PropertiesUtil.getBooleanProperty(System.getProperties(),
                                              PROP_DISABLE_THREAD_LOCAL,
                                              false)) {
            builder.configure(Feature.USE_THREAD_LOCAL_FOR_BUFFER_RECYCLING, false);
        }
        JsonFactory jf = builder.build();
        ObjectMapper result = new ObjectMapper(jf);
        // Extra fields in input are skipped instead of failing binding.
        result.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return result;
    }

    /**
     * Readers and writers inherit the shared mapper's configuration.
     */
    public static ObjectReader newReaderInstance(final Class<?> t)
    {
        final ObjectMapper m = getMapperInstance();
        return m.readerFor(t);
    }

    public static ObjectWriter newWriterInstance()
    {
        final ObjectMapper m = getMapperInstance();
        return m.writer();
    }

}
