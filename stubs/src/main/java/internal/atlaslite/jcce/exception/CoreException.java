// Stand-in for jCCE's CoreException (internal.atlaslite.jcce.exception): only the members this project calls.
package internal.atlaslite.jcce.exception;

import internal.atlaslite.jcce.i18n.resources.localization.LoggableMessage;

import java.util.logging.Level;

/**
 * Checked exception whose message is a {@link LoggableMessage}'s text; it keeps the message's level.
 */
public class CoreException extends Exception
{
    private final Level m_level;

    /**
     * @param message the message.
     */
    public CoreException(LoggableMessage message)
    {
        super(message.getText());
        m_level = message.getLevel();
    }

    /**
     * @param message the message.
     * @param cause   the cause.
     */
    public CoreException(LoggableMessage message, Throwable cause)
    {
        super(message.getText(), cause);
        m_level = message.getLevel();
    }
}
