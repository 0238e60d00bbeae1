// Stand-in for jCCE's XmlElementMissingException (internal.atlaslite.jcce.xml.exception): only the members this project calls.
package internal.atlaslite.jcce.xml.exception;

import internal.atlaslite.jcce.exception.CoreException;
import internal.atlaslite.jcce.i18n.resources.localization.LoggableMessage;

import java.util.logging.Level;

/**
 * Thrown when a required XML element is absent.
 */
public class XmlElementMissingException extends CoreException
{
    private static final long serialVersionUID = 1L;

    /**
     * @param level the log level of the message
     * @param element names the missing element, for example "[SOAP Body]"
     */
    public XmlElementMissingException(Level level, String element)
    {
        super(new LoggableMessage(element, level));
    }
}
