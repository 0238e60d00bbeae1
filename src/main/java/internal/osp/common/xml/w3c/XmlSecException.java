package internal.osp.common.xml.w3c;

import internal.atlaslite.jcce.exception.CoreExceptionLoggable;
import internal.atlaslite.jcce.i18n.resources.localization.LocalizableMessage;
import internal.atlaslite.jcce.i18n.resources.localization.LoggableMessage;

import java.util.logging.Level;

/**
 * Base exception for XML security problems.
 */
public abstract class XmlSecException extends CoreExceptionLoggable
{
    /**
     * Allocates a {@code XmlSecException} object with the specified
     * <i>message</i>.
     */
    protected XmlSecException(LoggableMessage message)
    {
        super(message);
    }

    /**
     * Allocates a {@code XmlSecException} object with the specified
     * <i>message</i> and <i>cause</i>.
     */
    protected XmlSecException(LoggableMessage message, Throwable t)
    {
        super(message, t);
    }

    /**
     * Allocates a {@code XmlSecException} object with the specified
     *  localizeable <i>message</i> and <i>cause</i>.
     */
    protected XmlSecException(LocalizableMessage message,
                                  LoggableMessage cause)
    {
        super(message, cause);
    }

    /**
     * Allocates a {@code XmlSecException} object with the specified
     *  localizeable <i>message</i>, <i>cause</i>, and associated {@code Throwable}.
     */
    protected XmlSecException(LocalizableMessage message,
                                  LoggableMessage cause,
                                  Throwable t)
    {
        super(message, cause, t);
    }

    /**
     * Allocates a {@code XmlSecException} object with the specified
     * <i>message</i>.
     */
    protected XmlSecException(String message)
    {
        super(message);
    }

    /**
     * Allocates a {@code XmlSecException} object with the specified
     * localizable <i>message</i>.
     */
    protected XmlSecException(LocalizableMessage lmessage, String message)
    {
        super(message);
    }

    /**
     * Allocates a {@code XmlSecException} object with the specified
     * localizable <i>message</i> and <i>logging level</i>.
     */
    protected XmlSecException(LocalizableMessage lmessage,
                                  String message,
                                  Level level)
    {
        super(lmessage, message, level);
    }

    /**
     * Allocates a {@code XmlSecException} object with the specified
     * <i>message</i> and <i>logging level</i>.
     */
    protected XmlSecException(String message, Level level)
    {
        super(message, level);
    }

    /**
     * Allocates a {@code XmlSecException} object with the specified
     * <i>message</i> and <i>cause</i>.
     */
    protected XmlSecException(String message, Throwable t)
    {
        super(message, t);
    }

    /**
     * Allocates a {@code XmlSecException} object with the specified
     * localizable <i>message</i> and <i>cause</i>.
     */
    protected XmlSecException(LocalizableMessage lmessage,
                                  String message,
                                  Throwable t)
    {
        super(lmessage, message, t);
    }

    /**
     * Allocates a {@code XmlSecException} object with the specified
     * <i>message</i>, <i>cause</i>, and <i>logging level</i>.
     */
    protected XmlSecException(String message, Level level, Throwable t)
    {
        super(message, level, t);
    }

    /**
     * Allocates a {@code XmlSecException} object with the specified
     * localizable <i>message</i>, <i>cause</i>, and <i>logging level</i>.
     */
    protected XmlSecException(LocalizableMessage lmessage,
                                  String message,
                                  Level level,
                                  Throwable t)
    {
        super(lmessage, message, level, t);
    }
}
