// Stand-in for jCCE's CoreRequestException (internal.atlaslite.jcce.exception): only the members this project calls.
package internal.atlaslite.jcce.exception;

import internal.atlaslite.jcce.i18n.resources.localization.LoggableMessage;

import java.util.Locale;
import java.util.logging.Level;

/**
 * A failed request, with its HTTP status and a short reason code.
 */
public class CoreRequestException extends CoreException
{
    private final int m_httpStatus;
    private final String m_reason;

    /**
     * @param httpStatus the HTTP status of the failed request.
     * @param reason     a short reason code.
     * @param message    the message, kept at level WARNING.
     */
    public CoreRequestException(int httpStatus, String reason, String message)
    {
        super(new LoggableMessage(message, Level.WARNING));
        m_httpStatus = httpStatus;
        m_reason = reason;
    }

    /**
     * @return the HTTP status of the failed request.
     */
    public int getHttpStatus()
    {
        return m_httpStatus;
    }

    /**
     * @return the short reason code.
     */
    public String getReason()
    {
        return m_reason;
    }

    /**
     * @param locale the wanted locale; there are no translations, so the message is the same for all.
     * @return the message.
     */
    public String getLocalizedMessage(Locale locale)
    {
        return getMessage();
    }
}
