/*
 * Builds one multi-line debug message describing a servlet request and passes it to the logger in
 * a single call. A constructor records the logger, the request, an optional sequence number and
 * two name-to-formatter maps, and log() then reads the request field by field through StringUtil
 * helpers. Header values and query item values whose names appear in those maps are rewritten by
 * their formatter before they are appended, and by default only the Authorization header is
 * masked. Scheme, addresses, cookies, headers, session, parameter names and attribute names are
 * added only when the logger also allows trace output.
 */
package internal.osp.common.logging;

import static internal.atlaslite.jcce.util.CollectionUtil.newEntry;

import internal.atlaslite.jcce.logging.CommonLogger;
import internal.atlaslite.jcce.net.Cookie;
import internal.atlaslite.jcce.uri.GenericURI;
import internal.atlaslite.jcce.util.CollectionUtil;
import internal.atlaslite.jcce.util.HttpUtil;
import internal.atlaslite.jcce.util.HttpUtil.HttpAuthorization;
import internal.atlaslite.jcce.util.StringUtil;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;
import java.util.Map.Entry;

/**
 * {@link HttpRequestLogger} is a simple utility class that generates log
 * messages for HTTP requests.
 */
public class HttpRequestLogger
{
    /**
     * This interface prescribes a method that formats some portion of an HTTP
     * header's value.
     */
    public interface HasHeaderValueFormatter
    {
        /**
         * log() calls this only for a non-empty value of a header whose name matches a map key;
         * the returned string is appended as-is, so a null return shows up as the text "null".
         */
        public String formatHeaderValue(final String value);
    }

    /**
     * This interface prescribes a method that formats some portion of a query
     * item value.
     */
    public interface HasQueryItemFormatter
    {
        /**
         * Format a query item for log messages.
         *
         * @param queryItemValue
         *            the value to format.
         *
         * @return the formatted value.  Or null.
         */
        public String formatQueryItem(final String queryItemValue);
    }

    /**
     * Masks an authorization header's credentials while keeping the key of the parsed credentials
     * entry. If parsing yields key K with a non-empty value, the result is K, a space and eight
     * asterisks; otherwise a non-empty input becomes the bare mask.
     */
    private static class AuthHeaderFormatter
      implements HasHeaderValueFormatter
    {
        /**
         * log() reuses this same mask for cookie values and the session Id.
         */
        private static final String REPLACEMENT = "********";

        @Override
        public String formatHeaderValue(final String value)
        {
            // Stays null unless parsing yields both credentials and a non-empty credential value.
            String result = null;
            try {
                final HttpAuthorization authHeader = HttpUtil.newAuthorization(value);
                if (authHeader.hasCredentials()) {
                    final Entry<String,String> credentials = authHeader.parseCredentials();
                    if ((credentials != null) && StringUtil.isDefined(credentials.getValue())) {
                        result = credentials.getKey() + ' ' + REPLACEMENT;
                    }
                }
            }
            // Something wrong with the header.  Fall back to the plain replacement.
            catch (Throwable t) {
                // Any Throwable from parsing, Errors included, is swallowed and the result is
                // reset so the fallback below decides the output.
                result = null;
            }
            // Fallback: a header with no credentials or one that failed to parse loses its scheme
            // as well and becomes the full mask; an undefined value stays null.
            if ((result == null) && StringUtil.isDefined(value)) {
                result = REPLACEMENT;
            }
            return result;
        }
    }

    /**
     * Replaces any non-empty query item value with a fixed mask, so the item name stays visible
     * but its value does not.
     */
    private static class SensitiveQueryItemFormatter
      implements HasQueryItemFormatter
    {
        private static final String REPLACEMENT = "xxxxxxxx";

        @Override
        public String formatQueryItem(final String queryItemValue)
        {
            String result = null;
            // Undefined values give null rather than the mask.
            if (StringUtil.isDefined(queryItemValue)) {
                result = REPLACEMENT;
            }
            return result;
        }
    }

    /**
     * Stateless instance, so one copy can be shared by every logger and factory.
     */
    public static final HasHeaderValueFormatter AUTH_HEADER_FORMATTER = new AuthHeaderFormatter();

    public static final HasQueryItemFormatter SENSITIVE_QUERY_ITEM_FORMATTER = new SensitiveQueryItemFormatter();

    /**
     * Keyed with a case-ignoring comparator, so "authorization" and "AUTHORIZATION" both select
     * the auth formatter. Used whenever no header map is passed to the constructor, and copied by
     * the factory as the base of its own map.
     */
    static final Map<? extends String, ? extends HasHeaderValueFormatter> DEFAULT_HEADER_FORMATTERS
      = CollectionUtil.finalTreeMap(StringUtil.CASE_IGNORE_COMPARATOR,
                                    newEntry("Authorization", AUTH_HEADER_FORMATTER));

    private final HttpServletRequest m_request;
    /**
     * A negative value means there is no sequence number, and log() then omits the "(Number n)"
     * suffix.
     */
    private final long m_sequence;
    private final CommonLogger m_logger;
    /**
     * Looked up by header name; whether the lookup ignores case depends on the comparator of the
     * map that was passed in.
     */
    private final Map<? extends String, ? extends HasHeaderValueFormatter> m_headerValueFormatters;
    /**
     * Looked up by query item name; when empty, the query string is logged without any change.
     */
    private final Map<? extends String, ? extends HasQueryItemFormatter> m_queryItemFormatters;

    /**
     * Constructs an {@link HttpRequestLogger} instance.
     *
     * @param logger
     *            a {@link CommonLogger} instance (must not be null)
     * @param request
     *            the request to log.
     */
    public HttpRequestLogger(final CommonLogger logger,
                             final HttpServletRequest request)
    {
        // -1 marks the request as having no sequence number.
        this(logger, request, -1);
    }

    /**
     * Constructs an {@link HttpRequestLogger} instance.
     *
     * @param logger
     *            a {@link CommonLogger} instance (must not be null)
     * @param request
     *            the request to log.
     * @param sequence
     *            a sequence number for the request.
     */
    public HttpRequestLogger(final CommonLogger logger,
                             final HttpServletRequest request,
                             final long sequence)
    {
        // Passing null for both maps selects the default Authorization masking and no query
        // masking.
        this(logger, request, sequence, null, null);
    }

    /**
     * Constructs an {@link HttpRequestLogger} instance.
     *
     * @param logger
     *            a {@link CommonLogger} instance (must not be null)
     * @param request
     *            the request to log.
     * @param sequence
     *            a sequence number for the request.
     * @param headerValueFormatters
     *            a map containing header formatters.
     * @param queryItemFormatters
     *            a map containing query item formatters.
     */
    HttpRequestLogger(final CommonLogger logger,
                      final HttpServletRequest request,
                      final long sequence,
                      final Map<? extends String,
                                ? extends HasHeaderValueFormatter> headerValueFormatters,
                      final Map<? extends String,
                               ? extends HasQueryItemFormatter> queryItemFormatters)
    {
        // The logger is not checked here; log() dereferences it before anything else, so a null
        // logger fails there.
        m_logger = logger;
        m_sequence = sequence;
        m_request = request;
        // A supplied map is kept by reference, not copied, so later changes to it affect this
        // logger's output.
        m_headerValueFormatters = (headerValueFormatters != null)
                                      ? headerValueFormatters : DEFAULT_HEADER_FORMATTERS;
        // An empty map, not null, so log() can test it with isEmpty and call get without a null
        // check.
        m_queryItemFormatters = ((queryItemFormatters != null)
                                 ? queryItemFormatters : Collections.<String,HasQueryItemFormatter>emptyMap());
    }

    /**
     * Gets the request to log.
     *
     * @return an {@link HttpServletRequest} instance.
     */
    protected HttpServletRequest getRequest()
    {
        return m_request;
    }

    /**
     * Gets the {@link CommonLogger} instance to use for logging.
     *
     * @return a {@link CommonLogger} instance.
     */
    public CommonLogger getLogger()
    {
        return m_logger;
    }

    /**
     * The sequence number associated with the HTTP request.
     *
     * @return the sequence number (returns a negative value to indicate there is no sequence number).
     */
    protected long getSequence()
    {
        return m_sequence;
    }

    /**
     * Returns a map containing header formatters.  The map is not null.
     *
     * @return a {@link Map} instance containing the registered
     *                       {@link HasHeaderValueFormatter} instances.
     */
    protected Map<? extends String, ? extends HasHeaderValueFormatter> getHeaderValueFormatters()
    {
        return m_headerValueFormatters;
    }

    /**
     * Returns a map containing query item formatters.  The map is not null.
     *
     * @return a {@link Map} instance containing the registered
     *                       {@link HasQueryItemFormatter} instances.
     */
    protected Map<? extends String, ? extends HasQueryItemFormatter> getQueryItemFormatters()
    {
        return m_queryItemFormatters;
    }

    /**
     * Generates a log message detailing the current request.
     */
    public void log()
    {
        // Optimization to avoid the creation of StringBuilder and StringBuffer objects.
        if (getLogger().isLoggableDebug())
        {
            // Everything below runs only when debug output is enabled; otherwise log() does
            // nothing and touches no part of the request.
            final HttpServletRequest request = getRequest();
            // Only a starting size; the builder grows past it when the trace section adds many
            // headers or cookies.
            final int capacity = 2048;
            final StringBuilder messageBuffer = new StringBuilder(capacity);
            // The title line sits at indent level 0, fields at level 1, and list entries such as
            // cookies and headers at level 2.
            final int numIndents = 0;

            messageBuffer.append(StringUtil.getIndent(numIndents))
                         .append("HttpServletRequest");
            // A sequence of 0 is still printed; for example a sequence of 7 gives
            // "HttpServletRequest (Number 7)".
            if (getSequence() >= 0)
            {
                messageBuffer.append(" (Number ")
                             .append(getSequence())
                             .append(')');
            }
            messageBuffer.append('\n');

            final int indent = (numIndents + 1);

            StringUtil.toString(messageBuffer,
                                "Method",
                                request.getMethod(),
                                indent);

            StringUtil.toString(messageBuffer,
                                "Request URL",
                                request.getRequestURI(),
                                indent);

            final String queryString = request.getQueryString();

            // The raw query string is logged when there are no query formatters or there is no
            // query to rewrite.
            if (CollectionUtil.isEmpty(getQueryItemFormatters())
                || (!StringUtil.isDefined(queryString))) {
                StringUtil.toString(messageBuffer,
                                    "Query String",
                                    request.getQueryString(),
                                    indent);
            }
            else {
                messageBuffer.append(StringUtil.getSpaces(indent))
                             .append("Query String: ");
                // Logging queries with sensitive parameters is no fun.  The query
                // is parsed with {@link GenericURI}, the sensitive values are
                // formatted, and the result is rebuilt on a spoofed URI so that
                // {@link GenericURI} does the encoding.
                final GenericURI parsedQuery = new GenericURI("/bogus/?" + queryString);
                // The rebuilt URI gets a path so that its string form places a '?' before the
                // query items, which the substring step further down relies on.
                final GenericURI spoofedQuery = new GenericURI();
                spoofedQuery.appendPathComponent("bogus");
                // Each parsed item is copied into the rebuilt URI in turn, masked only if a
                // formatter is registered under its name.
                for (final Entry<String,Collection<String>> item : parsedQuery.getQueryItems().entrySet()) {
                    final HasQueryItemFormatter formatter = getQueryItemFormatters().get(item.getKey());
                    // Items without a formatter, or with an empty value collection, are copied
                    // unchanged.
                    if ((formatter != null) && !CollectionUtil.isEmpty(item.getValue())) {
                        // A single value is formatted directly; for a repeated name such as
                        // token=a&token=b each value is formatted separately, giving two masked
                        // values under the one name.
                        if (item.getValue().size() == 1) {
                            spoofedQuery.addQueryItem(item.getKey(),
                                                      formatter.formatQueryItem(CollectionUtil.getFirst(item.getValue())));
                        }
                        else {
                            final Collection<String> doppelganger = new ArrayList<String>(item.getValue().size());
                            for (final String value : item.getValue()) {
                                doppelganger.add(formatter.formatQueryItem(value));
                            }
                            spoofedQuery.addQueryItem(item.getKey(), doppelganger);
                        }
                    }
                    else {
                        spoofedQuery.addQueryItem(item.getKey(), item.getValue());
                    }
                }
                // The rebuilt URI performs the encoding; only the text after its first '?' is
                // kept. If no '?' were present, indexOf would return -1 and the whole string would
                // be kept.
                final String queryMsg = spoofedQuery.toString();
                messageBuffer.append(queryMsg.substring(queryMsg.indexOf('?') + 1))
                             .append('\n');
            }

            // From here on the fields are added only at trace level, on top of the method, URL and
            // query already in the message.
            if (getLogger().isLoggableTrace())
            {

                StringUtil.toString(messageBuffer,
                                    "Scheme",
                                    request.getScheme(),
                                    indent);

                StringUtil.toString(messageBuffer,
                                    "Context Path",
                                    request.getContextPath(),
                                    indent);

                StringUtil.toString(messageBuffer,
                                    "Servlet Path",
                                    request.getServletPath(),
                                    indent);

                StringUtil.toString(messageBuffer,
                                    "Path Info",
                                    request.getPathInfo(),
                                    indent);

                StringUtil.toString(messageBuffer,
                                    "Server Name",
                                    request.getServerName(),
                                    indent);

                StringUtil.toString(messageBuffer,
                                    "Server Port",
                                    Integer.valueOf(request.getServerPort()),
                                    indent);

                // The servlet API reports -1 when the content length is unknown, which is the
                // reason -1 is given as the extra argument here.
                StringUtil.toString(messageBuffer,
                                    "Content Length",
                                    Integer.valueOf(request.getContentLength()),
                                    Integer.valueOf(-1),
                                    indent);

                StringUtil.toString(messageBuffer,
                                    "Content Type",
                                    request.getContentType(),
                                    indent);

                StringUtil.toString(messageBuffer,
                                    "Auth Type",
                                    request.getAuthType(),
                                    indent);

                StringUtil.toString(messageBuffer,
                                    "Locale",
                                    request.getLocale(),
                                    indent);

                // Resolves the server name through DNS, which can take time; a lookup failure is
                // logged as an error field instead of stopping the message.
                try
                {
                    StringUtil.toString(messageBuffer,
                                        "Host IP Address",
                                        InetAddress.getByName(request.getServerName()).getHostAddress(),
                                        indent);
                }
                catch (UnknownHostException uhe)
                {
                    StringUtil.toString(messageBuffer,
                                        "Host IP Address Error",
                                        uhe.toString(),
                                        indent);
                }

                StringUtil.toString(messageBuffer,
                                    "Remote Client IP Address",
                                    request.getRemoteAddr(),
                                    indent);

                StringUtil.toString(messageBuffer,
                                    "Local Address",
                                    request.getLocalAddr(),
                                    indent);

                StringUtil.toString(messageBuffer,
                                    "Local Port",
                                    Integer.valueOf(request.getLocalPort()),
                                    indent);

                // The Cookie headers are parsed here so that each cookie can be listed.
                final Enumeration<String> cookieList = request.getHeaders("Cookie");
                // The Cookies label is written only when at least one Cookie header exists.
                if (cookieList.hasMoreElements()) {
                    final Collection<Cookie> cookies = new ArrayList<Cookie>();
                    StringUtil.label(messageBuffer, "Cookies", indent);
                    while (cookieList.hasMoreElements()) {
                        final String cookiesStr = cookieList.nextElement();
                        // A header may hold several cookies separated by semicolons with optional
                        // whitespace, so "a=1; b=2" splits into "a=1" and "b=2".
                        for (final String cookieStr : cookiesStr.split("\\s*;\\s*")) {
                            try {
                                cookies.add(new Cookie(cookieStr));
                            }
                            // Trap to avoid a logging exception ruining the day.
                            catch (IllegalArgumentException iae) {
                                // Parse errors are appended while cookies are still being
                                // collected, so they appear under the label before the numbered
                                // list.
                                StringUtil.toString(messageBuffer, "Error parsing cookie", iae.toString(), indent + 1);
                            }
                        }
                    }
                    // Each cookie is numbered against the total, e.g. "(1 of 2): a=********"; a
                    // cookie with an undefined value shows "<no value>" rather than the mask.
                    int idx = 1;
                    for (final Cookie c : cookies) {
                        messageBuffer.append(StringUtil.getIndent(indent + 1))
                                     .append('(')
                                     .append(idx)
                                     .append(" of ")
                                     .append(cookies.size())
                                     .append("): ")
                                     .append(c.getName())
                                     .append('=')
                                     .append((StringUtil.isDefined(c.getValue())) ? AuthHeaderFormatter.REPLACEMENT : "<no value>")
                                     .append('\n');
                        idx += 1;
                    }
                }

                final Enumeration<String> headers = request.getHeaderNames();

                if (headers.hasMoreElements())
                {
                    StringUtil.label(messageBuffer,
                                     "Headers",
                                     indent);

                    while (headers.hasMoreElements())
                    {
                        final String nextHeader = headers.nextElement();
                        messageBuffer.append(StringUtil.getIndent(indent + 1))
                                     .append(nextHeader)
                                     .append('=');

                        // Skip cookies because they already appear above.
                        if ("Cookie".equalsIgnoreCase(nextHeader)) {
                            // Produces "Cookie= (see above)", because cookie values were already
                            // listed, with masking, in the section above.
                            messageBuffer.append(" (see above)");
                        }
                        else {
                            // Looked up once per header name; with the default map the lookup
                            // ignores case.
                            final HasHeaderValueFormatter formatter = getHeaderValueFormatters().get(nextHeader);
                            boolean isFirst = true;

                            final Enumeration<String> e = request.getHeaders(nextHeader);
                            while (e.hasMoreElements())
                            {
                                // Several values of one header are joined with commas and no
                                // spaces.
                                if (!isFirst) {
                                    messageBuffer.append(',');
                                }

                                String value = e.nextElement();
                                // Undefined values bypass the formatter and are appended directly,
                                // so a null value prints as "null".
                                if ((formatter != null) && StringUtil.isDefined(value)) {
                                    value = formatter.formatHeaderValue(value);
                                }
                                messageBuffer.append(value);

                                isFirst = false;
                            }
                        }
                        messageBuffer.append('\n');
                    }
                }

                // Passing false returns an existing session without creating one, so logging never
                // starts a session as a side effect.
                final HttpSession session = request.getSession(false);
                if (session != null) {
                    StringUtil.label(messageBuffer,
                                     "Session",
                                     indent);

                    // The session Id itself is never written; only the mask appears in its place.
                    StringUtil.toString(messageBuffer,
                                        "Id",
                                        AuthHeaderFormatter.REPLACEMENT,
                                        indent + 1);

                    StringUtil.toStringLogDate(messageBuffer,
                                               "Last accessed time",
                                               session.getLastAccessedTime(),
                                               indent + 1);
                }

                final Enumeration<String> parameters = request.getParameterNames();

                if (parameters.hasMoreElements())
                {
                    StringUtil.label(messageBuffer,
                                     "Parameters",
                                     indent);

                    while (parameters.hasMoreElements())
                    {
                        // Only parameter names are logged; their values never reach the message.
                        final String nextParameter = parameters.nextElement();
                        messageBuffer.append(StringUtil.getIndent(indent + 1))
                                     .append(nextParameter);

                        messageBuffer.append('\n');
                    }
                }

                final Enumeration<String> attributes = request.getAttributeNames();

                if (attributes.hasMoreElements())
                {
                    StringUtil.label(messageBuffer,
                                     "Attributes",
                                     indent);

                    while (attributes.hasMoreElements())
                    {
                        // Only attribute names are logged, never their values.
                        final String nextAttribute = attributes.nextElement();

                        messageBuffer.append(StringUtil.getIndent(indent + 1))
                                     .append(nextAttribute);

                        messageBuffer.append('\n');
                    }
                }
            }

            // The whole message goes out in one debug call, so its lines stay together in the log.
            getLogger().logDebug(messageBuffer.toString());
        }
    }
}
