// Stand-in for jCCE's LazyAllocator (internal.atlaslite.jcce.util): only the members this project calls.
package internal.atlaslite.jcce.util;

/**
 * Creates an instance on first use, once, thread-safely.
 *
 * @param <T> the type of the instance.
 */
public class LazyAllocator<T>
{
    /**
     * Creates the instance.
     *
     * @param <T> the type of the instance.
     */
    public interface HasAllocate<T>
    {
        /** @return a new instance. */
        T allocate();
    }

    private final HasAllocate<T> m_allocator;
    private volatile T m_instance;

    /** @param allocator creates the instance on first use. */
    public LazyAllocator(final HasAllocate<T> allocator)
    {
        m_allocator = allocator;
    }

    /** @return the instance, allocated on the first call. */
    public T get()
    {
        T instance = m_instance;
        if (instance == null)
        {
            synchronized (this)
            {
                instance = m_instance;
                if (instance == null)
                {
                    instance = m_allocator.allocate();
                    m_instance = instance;
                }
            }
        }
        return instance;
    }
}
