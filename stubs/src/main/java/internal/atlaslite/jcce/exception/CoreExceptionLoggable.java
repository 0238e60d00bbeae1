// Stand-in for jCCE's CoreExceptionLoggable (internal.atlaslite.jcce.exception): only the members this project calls.
package internal.atlaslite.jcce.exception;

import internal.atlaslite.jcce.i18n.resources.localization.LocalizableMessage;
import internal.atlaslite.jcce.i18n.resources.localization.LoggableMessage;

import java.util.logging.Level;

/**
 * Checked exception that keeps the level it is logged at (WARNING unless given).
 * The {@link LocalizableMessage} arguments carry no text in this stand-in and are not used.
 */
public class CoreExceptionLoggable extends Exception
{
    private final Level m_level;

    /** Message, level and cause. */
    protected CoreExceptionLoggable(String message, Level level, Throwable cause)
    {
        super(message, cause);
        m_level = level;
    }

    /** Message from the loggable message, with its level. */
    protected CoreExceptionLoggable(LoggableMessage message)
    {
        this(message.getText(), message.getLevel(), null);
    }

    /** Message from the loggable message, with its level, and a cause. */
    protected CoreExceptionLoggable(LoggableMessage message, Throwable cause)
    {
        this(message.getText(), message.getLevel(), cause);
    }

    /** Message from the loggable message, with its level. */
    protected CoreExceptionLoggable(LocalizableMessage lmessage, LoggableMessage message)
    {
        this(message);
    }

    /** Message from the loggable message, with its level, and a cause. */
    protected CoreExceptionLoggable(LocalizableMessage lmessage, LoggableMessage message, Throwable cause)
    {
        this(message, cause);
    }

    /** Plain message. */
    protected CoreExceptionLoggable(String message)
    {
        this(message, Level.WARNING, null);
    }

    /** Message and level. */
    protected CoreExceptionLoggable(String message, Level level)
    {
        this(message, level, null);
    }

    /** Message and cause. */
    protected CoreExceptionLoggable(String message, Throwable cause)
    {
        this(message, Level.WARNING, cause);
    }

    /** Message and level. */
    protected CoreExceptionLoggable(LocalizableMessage lmessage, String message, Level level)
    {
        this(message, level, null);
    }

    /** Message and cause. */
    protected CoreExceptionLoggable(LocalizableMessage lmessage, String message, Throwable cause)
    {
        this(message, Level.WARNING, cause);
    }

    /** Message, level and cause. */
    protected CoreExceptionLoggable(LocalizableMessage lmessage, String message, Level level, Throwable cause)
    {
        this(message, level, cause);
    }
}
