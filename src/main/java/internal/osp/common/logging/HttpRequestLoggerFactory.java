package internal.osp.common.logging;

import internal.atlaslite.jcce.logging.CommonLogger;
import internal.atlaslite.jcce.util.ReadWriteLock;
import internal.atlaslite.jcce.util.ReadWriteLock.LockState;
import internal.atlaslite.jcce.util.StringUtil;
import internal.osp.common.logging.HttpRequestLogger.HasHeaderValueFormatter;
import internal.osp.common.logging.HttpRequestLogger.HasQueryItemFormatter;
import javax.servlet.http.HttpServletRequest;

import java.util.Map;
import java.util.TreeMap;

/**
 * {@link HttpRequestLoggerFactory} is a simple factory for
 * creating request loggers.  In general, {@link HttpRequestLogger}
 * instances require additional configuration before they can
 * be used.  Simple uses may see an improvement by using an
 * instance of this class for creating {@link HttpRequestLogger}.
 */
public abstract class HttpRequestLoggerFactory
{
    private static class FactoryImpl
      extends HttpRequestLoggerFactory
    {
        private FactoryImpl(final CommonLogger logger)
        {
            super(logger);
        }

        @Override
        public HttpRequestLogger newInstance(final HttpServletRequest request,
                                             final long sequence)

        {
            try (LockState lock = getLock().lockForRead())
            {
                return new HttpRequestLogger(getLogger(),
                                             request,
                                             sequence,
                                             getHeaderValueFormatters(),
                                             getQueryItemFormatters());
            }
        }
    }

    /**
     * Creates and returns a new factory instance with the given
     * {@link CommonLogger} for output.
     *
     * @param logger
     *            a {@link CommonLogger} instance (can not be null).
     *
     * @return an {@link HttpRequestLoggerFactory} instance.
     */
    public static HttpRequestLoggerFactory newFactory(final CommonLogger logger)
    {
        return new FactoryImpl(logger);
    }

    private final ReadWriteLock m_lock = new ReadWriteLock();

    private final CommonLogger m_logger;

    private Map<String,HasHeaderValueFormatter> m_headerValueFormatters;
    private Map<String,HasQueryItemFormatter> m_queryItemFormatters;

    /**
     * Creates a new request logger.  This method is just a simple
     * wrapper around {@link #newInstance(HttpServletRequest, long)}.
     *
     * @param request
     *            an {@link HttpServletRequest} instance.
     *
     * @return an {@link HttpRequestLogger} instance.
     */
    public HttpRequestLogger newInstance(final HttpServletRequest request)
    {
        return newInstance(request, -1);
    }

    /**
     * Creates a new request logger.
     *
     * @param request
     *            an {@link HttpServletRequest} instance.
     * @param sequenceNumber
     *            a sequence number to attach to the log message.
     *
     * @return an {@link HttpRequestLogger} instance.
     */
    public abstract HttpRequestLogger newInstance(final HttpServletRequest request,
                                                  final long sequenceNumber);

    /**
     * Registers a header value formatter.  This method is thread safe.
     *
     * @param headerName
     *            the name of the header whose values will be formatted
     *            with the given formatter.
     * @param formatter
     *            an {@link HasHeaderValueFormatter} instance.
     */
    public void registerHeaderValueFormatter(final String headerName,
                                             final HasHeaderValueFormatter formatter)
    {
        if (StringUtil.isDefined(headerName) && (formatter != null)) {
            final Map<String, HasHeaderValueFormatter> newMap = new TreeMap<String, HasHeaderValueFormatter>(StringUtil.CASE_IGNORE_COMPARATOR);
            try (LockState lock = getLock().lockForWrite()) {
                if (m_headerValueFormatters == null) {
                    newMap.putAll(HttpRequestLogger.DEFAULT_HEADER_FORMATTERS);
                }
                else {
                    newMap.putAll(m_headerValueFormatters);
                }
                newMap.put(headerName, formatter);
                m_headerValueFormatters = newMap;
            }
        }
    }

    /**
     * Registers a query item formatter.  This method is thread safe.
     *
     * @param itemName
     *            the name of the query item whose values will be formatted
     *            with the given formatter.
     * @param formatter
     *            an {@link HasQueryItemFormatter} instance.
     */
    public void registerQueryItemFormatter(final String itemName,
                                           final HasQueryItemFormatter formatter)
    {
        if (StringUtil.isDefined(itemName) && (formatter != null)) {
            final Map<String,HasQueryItemFormatter> newMap = new TreeMap<String,HasQueryItemFormatter>(StringUtil.CASE_IGNORE_COMPARATOR);
            try (LockState lock = getLock().lockForWrite()) {
                if (m_queryItemFormatters != null) {
                    newMap.putAll(m_queryItemFormatters);
                }
                newMap.put(itemName, formatter);
                m_queryItemFormatters = newMap;
            }
        }
    }

    /**
     * Ctor
     *
     * @param logger
     *            a {@link CommonLogger} instance (can not be null).
     */
    protected HttpRequestLoggerFactory(final CommonLogger logger)
    {
        m_logger = logger;
    }

    /**
     * Gets the lock used to insure consistency.
     *
     * @return a {@link ReadWriteLock} instance.
     */
    protected ReadWriteLock getLock()
    {
        return m_lock;
    }

    /**
     * Gets the logger that was passed to the ctor.
     *
     * @return a {@link CommonLogger} instance.
     */
    protected CommonLogger getLogger()
    {
        return m_logger;
    }

    /**
     * Returns a map containing header formatters.  The map will be
     * null if no formatters have been registered.
     *
     * @return a {@link Map} instance containing the registered formatters.
     */
    protected Map<String, HasHeaderValueFormatter> getHeaderValueFormatters()
    {
        return m_headerValueFormatters;
    }

    /**
     * Returns a map containing query item formatters.  The map will be
     * null if no formatters have been registered.
     *
     * @return a {@link Map} instance containing the registered formatters.
     */
    protected Map<String, HasQueryItemFormatter> getQueryItemFormatters()
    {
        return m_queryItemFormatters;
    }

    /**
     * Assigns the map of query item formatters.  This method is not
     * thread-safe.  The lock must be acquired before invoking this
     * method.
     *
     * @param formatters
     *            a map containing query item formatters.
     */
    protected void setQueryItemFormatters(final Map<String, HasQueryItemFormatter> formatters)
    {
        m_queryItemFormatters = formatters;
    }
}
