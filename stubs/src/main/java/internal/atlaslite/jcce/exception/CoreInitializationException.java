// Stand-in for jCCE's CoreInitializationException (internal.atlaslite.jcce.exception): only the members this project calls.
package internal.atlaslite.jcce.exception;

import internal.atlaslite.jcce.i18n.resources.localization.LoggableMessage;

import java.util.logging.Level;

/**
 * A failure while setting something up.
 */
public class CoreInitializationException extends CoreException
{
    /**
     * @param message the message, kept at level SEVERE.
     * @param cause   the cause.
     */
    public CoreInitializationException(String message, Throwable cause)
    {
        super(new LoggableMessage(message, Level.SEVERE), cause);
    }
}
