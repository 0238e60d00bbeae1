package internal.osp.common.xml.w3c;

import internal.atlaslite.jcce.i18n.resources.localization.LocalizableMessage;
import internal.atlaslite.jcce.i18n.resources.localization.LoggableMessage;

import java.util.logging.Level;

/**
 * Decryption exception for Key-related problems.
 *
 */
public class XmlDecryptionException extends XmlSecException
{
    /**
     * Allocates a {@code XmlDecryptionException} object with
     * the specified <i>message</i>.
     */
    protected XmlDecryptionException(LoggableMessage message)
    {
        super(message);
    }

    /**
     * Allocates a {@code XmlDecryptionException} object with
     * the specified <i>message</i> and <i>cause</i>.
     */
    protected XmlDecryptionException(LoggableMessage message, Throwable t)
    {
        super(message, t);
    }

    /**
     * Allocates a {@code XmlDecryptionException} object with
     * the specified localizable <i>message</i> and <i>cause</i>.
     */
    protected XmlDecryptionException(LocalizableMessage message, LoggableMessage cause)
    {
        super(message, cause);
    }

    /**
     * Allocates a {@code XmlDecryptionException} object with
     * the specified localizable <i>message</i>, <i>cause</i>, and
     * <i>throwable</i>.
     */
    protected XmlDecryptionException(LocalizableMessage message,
                                     LoggableMessage cause,
                                     Throwable t)
    {
        super(message, cause, t);
    }

    /**
     * Allocates a {@code XmlDecryptionException} object with
     * the specified <i>message</i>.
     */
    public XmlDecryptionException(String message)
    {
        super(message);
    }

    /**
     * Allocates a {@code XmlDecryptionException} object with
     * the specified localizable <i>message</i>.
     */
    public XmlDecryptionException(LocalizableMessage lmessage, String message)
    {
        super(message);
    }

    /**
     * Allocates a {@code XmlDecryptionException} object with
     * the specified <i>message</i> and <i>level</i>.
     */
    public XmlDecryptionException(String message, Level level)
    {
        super(message, level);
    }

    /**
     * Allocates a {@code XmlDecryptionException} object with
     * the specified localizable <i>message</i> and <i>level</i>.
     */
    public XmlDecryptionException(LocalizableMessage lmessage,
                                  String message,
                                  Level level)
    {
        super(lmessage, message, level);
    }

    /**
     * Allocates a {@code XmlDecryptionException} object with
     * the specified <i>message</i> and <i>cause</i>.
     */
    public XmlDecryptionException(String message, Throwable t)
    {
        super(message, t);
    }

    /**
     * Allocates a {@code XmlDecryptionException} object with
     * the specified localizable <i>message</i> and <i>cause</i>.
     */
    public XmlDecryptionException(LocalizableMessage lmessage,
                                  String message,
                                  Throwable t)
    {
        super(lmessage, message, t);
    }

    /**
     * Allocates a {@code XmlDecryptionException} object with
     * the specified <i>message</i>, <i>cause</i>, and <i>level</i>.
     */
    public XmlDecryptionException(String message, Level level, Throwable t)
    {
        super(message, level, t);
    }

    /**
     * Allocates a {@code XmlDecryptionException} object with
     * the specified localizable <i>message</i>, <i>cause</i>,
     * and <i>level</i>.
     */
    public XmlDecryptionException(LocalizableMessage lmessage,
                                      String message,
                                      Level level,
                                      Throwable t)
    {
        super(lmessage, message, level, t);
    }
}
