package internal.osp.common.xml.w3c;

import internal.atlaslite.jcce.i18n.resources.localization.LocalizableMessage;
import internal.atlaslite.jcce.i18n.resources.localization.LoggableMessage;

import java.util.logging.Level;

/**
 * The exception thrown to indicate that the XML Document being verfied
 * is in a format incompatible with the way it is expected to look in
 * order for JATLS to process the XML Document. In other words, the
 * XML Document is malformed, or tampered with and JATLS cannot process
 * the requested XML operations.
 *
 */
public class XmlSignatureValidationException extends XmlSecException
{
	/*
	 * ****************************
	 * Constructors for XmlSignatureValidationException
	 * ****************************
	 */
	
	/**
	 * The constructor for a XmlSignatureValidationException for transfering localized
	 * message content.
	 * 
	 * @param message The localizable and loggable message to construct this XmlSignatureValidationException
	 */
	public XmlSignatureValidationException(final LoggableMessage message)
	{
		super(message);
	}
	
	/**
	 * The constructor for a XmlSignatureValidationException for transfering localized
	 * message content.
	 * 
	 * @param message The localizable and loggable message to construct this XmlSignatureValidationException
	 * @param throwable The Throwable to contain the causes of the cascading Exception.
	 */
	public XmlSignatureValidationException(final LoggableMessage message, final Throwable throwable)
	{
		super(message, throwable);
	}
	
	/**
	 * The constructor for a XmlSignatureValidationException for transfering localized
	 * message content.
	 * 
	 * @param localizedMessage The LocalizableMessage to construct this XmlSignatureValidationException
	 * @param loggableMessage The LoggableMessage to construct this XmlSignatureValidationException
	 */
	public XmlSignatureValidationException(final LocalizableMessage localizedMessage, final LoggableMessage loggableMessage)
	{
		super(localizedMessage, loggableMessage);
	}
	
	/**
	 * The constructor for a XmlSignatureValidationException for transfering localized
	 * message content.
	 * 
	 * @param localizedMessage The LocalizableMessage to construct this XmlSignatureValidationException
	 * @param loggableMessage The LoggableMessage to construct this XmlSignatureValidationException
	 * @param throwable A throwable to cascade the data from the exception back up to the caller.
	 */
	public XmlSignatureValidationException(final LocalizableMessage localizedMessage, final LoggableMessage loggableMessage, final Throwable throwable)
	{
		super(localizedMessage, loggableMessage, throwable);
	}
	
	/**
	 * The constructor for a XmlSignatureValidationException only containing adequate message
	 * content for logging the event.
	 * 
	 * @param message The message to construct this XmlSignatureValidationException
	 */
	public XmlSignatureValidationException(final String message)
	{
		super(message);
	}
	
	/**
	 * The constructor for a XmlSignatureValidationException only containing adequate message
	 * content for logging the event.
	 * 
	 * @param localizableMessage Not used; only the message is passed on.
	 * @param message The message to construct this XmlSignatureValidationException
	 */
	public XmlSignatureValidationException(final LocalizableMessage localizableMessage, final String message)
	{
		super(message);
	}
	
	/**
	 * The constructor for a XmlSignatureValidationException only containing adequate message
	 * content for logging the event.
	 * 
	 * @param message The message to construct this XmlSignatureValidationException
	 * @param level The logging Level to associate to this Exception.
	 */
	public XmlSignatureValidationException(final String message, final Level level)
	{
		super(message, level);
	}
	
	/**
	 * The constructor for a XmlSignatureValidationException only containing adequate message
	 * content for logging the event.
	 * 
	 * @param message The message to construct this XmlSignatureValidationException
	 * @param level The logging Level to associate to this Exception.
	 */
	public XmlSignatureValidationException(final LocalizableMessage localizableMessage, final String message, final Level level)
	{
		super(localizableMessage, message, level);
	}
	
	/**
	 * The constructor for a XmlSignatureValidationException only containing adequate cascading message
	 * content for logging the event.
	 * 
	 * @param throwable The throwable to construct this XmlSignatureValidationException
	 */
	public XmlSignatureValidationException(final String message, final Throwable throwable)
	{
		super(message, throwable);
	}
	
	/**
	 * The constructor for a XmlSignatureValidationException only containing adequate cascading message
	 * content for logging the event.
     *
	 * @param message The message to construct this XmlSignatureValidationException
	 * @param throwable The throwable to construct this XmlSignatureValidationException
	 */
	public XmlSignatureValidationException(final LocalizableMessage localizableMessage, final String message, final Throwable throwable)
	{
		super(localizableMessage, message, throwable);
	}
	
	/**
	 * The constructor for a XmlSignatureValidationException only containing adequate cascading message
	 * content for logging the event.
	 * 
	 * @param message The message to construct this XmlSignatureValidationException
	 * @param level The logging Level to associate to this Exception.
	 * @param throwable The throwable to construct this XmlSignatureValidationException
	 */
	public XmlSignatureValidationException(final String message, final Level level, final Throwable throwable)
	{
		super(message, level, throwable);
	}
	
	/**
	 * The constructor for a XmlSignatureValidationException only containing adequate cascading message
	 * content for logging the event.
	 * 
	 * @param message The message to construct this XmlSignatureValidationException
	 * @param level The logging Level to associate to this Exception.
	 * @param throwable The throwable to construct this XmlSignatureValidationException
	 */
	public XmlSignatureValidationException(final LocalizableMessage localizableMessage, final String message, final Level level, final Throwable throwable)
	{
		super(localizableMessage, message, level, throwable);
	}
}
