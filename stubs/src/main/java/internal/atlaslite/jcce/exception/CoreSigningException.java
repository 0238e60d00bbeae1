// Stand-in for jCCE's CoreSigningException (internal.atlaslite.jcce.exception): only the members this project calls.
package internal.atlaslite.jcce.exception;

import internal.atlaslite.jcce.i18n.resources.localization.LoggableMessage;
import internal.atlaslite.jcce.interfaces.base.HasLoggableName;

import java.util.logging.Level;

/**
 * A failure while signing.
 */
public class CoreSigningException extends CoreException
{
    /**
     * @param message the message.
     * @param level   the log level.
     */
    public CoreSigningException(String message, Level level)
    {
        super(new LoggableMessage(message, level));
    }

    /**
     * @param signable what was being signed; its loggable name goes into the message.
     * @param cause    the cause, whose message goes into the message; level SEVERE.
     */
    public CoreSigningException(HasLoggableName signable, Throwable cause)
    {
        super(new LoggableMessage("Error signing " + signable.getLoggableName() + ": " + cause.getMessage(),
                                  Level.SEVERE),
              cause);
    }
}
