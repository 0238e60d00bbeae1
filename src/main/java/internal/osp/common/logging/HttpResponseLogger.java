package internal.osp.common.logging;

import internal.atlaslite.jcce.logging.CommonLogger;
import internal.atlaslite.jcce.logging.LogMessageBuilder;
import internal.atlaslite.jcce.util.CollectionUtil;
import internal.atlaslite.jcce.util.StringUtil;
import javax.servlet.http.HttpServletResponse;

import java.util.Collection;
import java.util.TreeSet;
import java.util.logging.Level;

/**
 * A utility class for generating handling the relatively lengthy
 * log messages for HTTP responses.
 */
public class HttpResponseLogger
{
    /**
     * Each text ends with ']' to close the "[Slow request" label it is written under.
     */
    private static final String OVER_ONE_HOUR_SLOW_REQUEST
      = "more than one hour]";
    private static final String OVER_TEN_MINUTES_SLOW_REQUEST
      = "more than ten minutes]";
    private static final String OVER_ONE_MINUTE_SLOW_REQUEST
      = "more than one minute]";

    /**
     * Case-insensitive, so "location" also counts as a URI header.
     */
    private static final
    Collection<? extends String> URI_HEADERS
            = CollectionUtil.finalSortedSet(StringUtil.CASE_IGNORE_COMPARATOR,
                                            "Location");

    private final HttpServletResponse m_response;
    private final CommonLogger m_logger;
    private final long m_sequence;
    private final long m_requestReceivedTime;
    /**
     * Not final: it can be set or replaced after construction, and null means no URI translation.
     */
    private HasUriLogString m_uriLogger;

    /**
     * Ctor
     *
     * @param logger
     *            a {@link CommonLogger} instance (must not be null).
     * @param sequence
     *            a sequence number for the request/response cycle.
     * @param requestReceivedTime
     *            the time when the request was received by the server.
     * @param response
     *            the response object.  Must not be null.
     */
    public HttpResponseLogger(final CommonLogger logger,
                              final HttpServletResponse response,
                              final long sequence,
                              final long requestReceivedTime)
    {
        m_response = response;
        m_logger = logger;
        m_sequence = sequence;
        m_requestReceivedTime = requestReceivedTime;
    }

    /**
     * Returns the response instance passed to the ctor.
     *
     * @return an {@link HttpServletResponse} instance.
     */
    protected HttpServletResponse getResponse()
    {
        return m_response;
    }

    /**
     * Gets the {@link CommonLogger} instance to use for logging.
     *
     * @return a {@link CommonLogger} instance.
     */
    protected CommonLogger getLogger()
    {
        return m_logger;
    }

    /**
     * Returns the time when the request was received by the server.
     *
     * @return the time in milliseconds.
     */
    protected long getRequestReceivedTime()
    {
        return m_requestReceivedTime;
    }

    /**
     * Returns the sequence number for this object.
     *
     * @return the sequence number.
     */
    protected long getSequence()
    {
        return m_sequence;
    }

    /**
     * {@link #log(CharSequence)} uses {@link HasUriLogString} to log
     * the values of specific HTTP headers.  This method returns that
     * object.
     *
     * @return null or a {@link HasUriLogString} instance.
     */
    public HasUriLogString getUriLogger()
    {
        return m_uriLogger;
    }

    /**
     * Registers a URI logger to simplify logging of HTTP headers
     * that are URIs.
     *
     * @param uriLogger
     *            null or a {@link HasUriLogString} instance.
     *
     * @return {@code this} instance.
     */
    public HttpResponseLogger setUriLogger(final HasUriLogString uriLogger)
    {
        m_uriLogger = uriLogger;
        // Returns this so the call can be chained after the constructor.
        return this;
    }

    /**
     * Generates a log message describing the current response.
     *
     * @param messages
     *            a string containing messages that were generated
     *            while processing the response.
     */
    public void log(final CharSequence messages)
    {
        // Responses taking over 60000 ms (one minute) are raised to WARNING, so they are logged
        // even when FINER is off.
        Level targetLevel = Level.FINER;
        // requestReceivedTime must be in milliseconds on the same clock as
        // System.currentTimeMillis, or the duration and thresholds are meaningless.
        final long timeToComplete = (System.currentTimeMillis() - getRequestReceivedTime());

        if (timeToComplete > 60000) {
            targetLevel = Level.WARNING;
        }

        // Returns without building anything when the chosen level is not loggable.
        if (getLogger().isLoggable(targetLevel))
        {
            // The builder is closed when the block exits, including on an exception.
            try (LogMessageBuilder messageBuilder = new LogMessageBuilder(targetLevel, Level.FINEST, getLogger())) {
                int indent = 0;

                messageBuilder.append(StringUtil.getIndent(indent))

                              .append("HTTP response (number ")
                              .append(getSequence())
                              .append(")\n");

                indent += 1;

                StringUtil.toStringPeriodTerse(messageBuilder,
                                               "Duration",
                                               timeToComplete,
                                               indent);
                String slowRequestMsg = null;
                // Thresholds are checked from largest to smallest and all are strict. For example,
                // 700000 ms gives "more than ten minutes", and exactly 60000 ms gives no
                // slow-request line. Between 10000 and 60000 ms only "[Slow request]" is written.
                if (timeToComplete > 3600000) {
                    slowRequestMsg = OVER_ONE_HOUR_SLOW_REQUEST;
                }
                else if (timeToComplete > 600000) {
                    slowRequestMsg = OVER_TEN_MINUTES_SLOW_REQUEST;
                }
                else if (timeToComplete > 60000) {
                    slowRequestMsg = OVER_ONE_MINUTE_SLOW_REQUEST;
                }
                if (slowRequestMsg != null) {
                    StringUtil.toStringTerse(messageBuilder, "[Slow request", slowRequestMsg, indent + 1);
                }
                else if (timeToComplete > 10000) {
                    StringUtil.messageTerse(messageBuilder, "[Slow request]", indent + 1);
                }

                // Status, content type, locale, buffer size and messages are written only at
                // FINEST.
                if (getLogger().isLoggableFinest())
                {
                    StringUtil.toStringVerbose(messageBuilder,
                                               "Status",
                                               Integer.valueOf(getResponse().getStatus()),
                                               Integer.valueOf(0),
                                               indent);

                    StringUtil.toStringVerbose(messageBuilder,
                                               "Content-Type",
                                               getResponse().getContentType(),
                                               indent);

                    StringUtil.toString(messageBuilder,
                                        "Locale",
                                        getResponse().getLocale(),
                                        indent);

                    StringUtil.toString(messageBuilder,
                                        "Buffer size",
                                        Integer.valueOf(getResponse().getBufferSize()),
                                        indent);

                    // Headers are listed only in debug mode.
                    if (getLogger().isDebugMode())
                    {
                        Collection<String> headerNames = getResponse().getHeaderNames();

                        if (!CollectionUtil.isEmpty(headerNames))
                        {
                            StringUtil.labelVerbose(messageBuilder,
                                                    "Headers",
                                                    indent);

                            // Sorted case-insensitively. Because the TreeSet uses that comparator
                            // for equality, names differing only in case become one entry.
                            if (headerNames.size() > 1) {
                                final Collection<String> sortedHeaders = new TreeSet<String>(StringUtil.CASE_IGNORE_COMPARATOR);
                                sortedHeaders.addAll(headerNames);
                                headerNames = sortedHeaders;
                            }

                            for (final String header : headerNames)
                            {
                                // We're already displaying the 'Content-Type'.
                                if (!"Content-Type".equalsIgnoreCase(header))
                                {
                                    // Take care special handling of headers that contain URIs.
                                    if ((getUriLogger() != null) && URI_HEADERS.contains(header)) {
                                        for (final String uri : getResponse().getHeaders(header)) {
                                            StringUtil.toStringVerbose(messageBuilder, header, getUriLogger().uriToLogString(uri), indent + 1);
                                        }
                                    }
                                    else {
                                        for (final String value : getResponse().getHeaders(header)) {
                                            StringUtil.toStringVerbose(messageBuilder, header, value, indent + 1);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // The overview block is written only when messages is defined.
                    if (StringUtil.isDefined(messages))
                    {
                        StringUtil.messageVerbose(messageBuilder,
                                                  "****** Overview Messages ******",
                                                  indent);

                        StringUtil.appendWithIndent(messageBuilder,
                                                    messages,
                                                    indent + 1);
                    }
                }
            }

        }
    }
}
