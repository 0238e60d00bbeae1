// Stand-in for jCCE's ReadWriteLock (internal.atlaslite.jcce.util): only the members this project calls.
package internal.atlaslite.jcce.util;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * A read/write lock over {@link ReentrantReadWriteLock} whose locks are released by try-with-resources.
 */
public class ReadWriteLock
{
    /**
     * A lock that was taken; {@link #close()} releases it.
     */
    public static final class LockState implements AutoCloseable
    {
        private final Lock m_lock;

        private LockState(final Lock lock)
        {
            m_lock = lock;
            m_lock.lock();
        }

        /** Releases the lock. */
        @Override
        public void close()
        {
            m_lock.unlock();
        }
    }

    private final ReentrantReadWriteLock m_lock = new ReentrantReadWriteLock();

    /** @return the taken read lock. */
    public LockState lockForRead()
    {
        return new LockState(m_lock.readLock());
    }

    /** @return the taken write lock. */
    public LockState lockForWrite()
    {
        return new LockState(m_lock.writeLock());
    }
}
