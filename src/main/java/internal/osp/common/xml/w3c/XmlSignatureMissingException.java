package internal.osp.common.xml.w3c;

import internal.atlaslite.jcce.i18n.resources.localization.LocalizableMessage;
import internal.atlaslite.jcce.i18n.resources.localization.LoggableMessage;

import java.util.logging.Level;

/**
 * The exception thrown indicating that the XML Document being verfied
 * expected a valid Digital Signature but did not have one. This is
 * considered an unexpected XML Document as the XML Document
 * does trust/expect signatures to be useful for authentication of the XML Document,
 * so an exception is thrown in order to interupt the current process to expose
 * the problem in this XML Document.
 *
 */
public class XmlSignatureMissingException extends XmlSecException
{
	/*
	 * ****************************
	 * Constructors for XmlSignatureMissingException
	 * ****************************
	 */
	
	/**
	 * The constructor for a XmlSignatureMissingException for transfering localized
	 * message content.
	 * 
	 * @param message The localizable and loggable message to construct this XmlSignatureMissingException
	 */
	public XmlSignatureMissingException(final LoggableMessage message)
	{
		super(message);
	}
	
	/**
	 * The constructor for a XmlSignatureMissingException for transfering localized
	 * message content.
	 * 
	 * @param message The localizable and loggable message to construct this XmlSignatureMissingException
	 * @param throwable The Throwable to contain the causes of the cascading Exception.
	 */
	public XmlSignatureMissingException(final LoggableMessage message, final Throwable throwable)
	{
		super(message, throwable);
	}
	
	/**
	 * The constructor for a XmlSignatureMissingException for transfering
	 * localized message Content.
	 * 
	 * @param localizedMessage The LocalizableMessage to construct this XmlSignatureMissingException
	 * @param loggableMessage The LoggableMessage to construct this XmlSignatureMissingException
	 */
	public XmlSignatureMissingException(final LocalizableMessage localizedMessage, final LoggableMessage loggableMessage)
	{
		super(localizedMessage, loggableMessage);
	}
	
	/**
	 * The constructor for a XmlSignatureMissingException for transfering
	 * localized message Content.
	 * 
	 * @param localizedMessage The LocalizableMessage to construct this XmlSignatureMissingException
	 * @param loggableMessage The LoggableMessage to construct this XmlSignatureMissingException
	 * @param throwable A throwable to cascade the data from the exception back up to the caller.
	 */
	public XmlSignatureMissingException(final LocalizableMessage localizedMessage, final LoggableMessage loggableMessage, final Throwable throwable)
	{
		super(localizedMessage, loggableMessage, throwable);
	}
	
	/**
	 * The constructor for a XmlSignatureMissingException only containing adequate message
	 * content for logging the event.
	 * 
	 * @param message The message to construct this XmlSignatureMissingException
	 */
	public XmlSignatureMissingException(final String message)
	{
		super(message);
	}
	
	/**
	 * The constructor for a XmlSignatureMissingException only containing adequate message
	 * content for logging the event.
	 * 
	 * @param localizableMessage Not used; only the message is passed on.
	 * @param message The message to construct this XmlSignatureMissingException
	 */
	public XmlSignatureMissingException(final LocalizableMessage localizableMessage, final String message)
	{
		super(message);
	}
	
	/**
	 * The constructor for a XmlSignatureMissingException only containing adequate message
	 * content for logging the event.
	 * 
	 * @param message The message to construct this XmlSignatureMissingException
	 * @param level The logging Level to associate to this Exception.
	 */
	public XmlSignatureMissingException(final String message, final Level level)
	{
		super(message, level);
	}
	
	/**
	 * The constructor for a XmlSignatureMissingException only containing adequate message
	 * content for logging the event.
	 * 
	 * @param message The message to construct this XmlSignatureMissingException
	 * @param level The logging Level to associate to this Exception.
	 */
	public XmlSignatureMissingException(final LocalizableMessage localizableMessage, final String message, final Level level)
	{
		super(localizableMessage, message, level);
	}
	
	/**
	 * The constructor for a XmlSignatureMissingException only containing adequate cascading message
	 * content for logging the event.
	 * 
	 * @param throwable The throwable to construct this XmlSignatureMissingException
	 */
	public XmlSignatureMissingException(final String message, final Throwable throwable)
	{
		super(message, throwable);
	}
	
	/**
	 * The constructor for a XmlSignatureMissingException only containing adequate cascading message
	 * content for logging the event.
     *
	 * @param message The message to construct this XmlSignatureMissingException
	 * @param throwable The throwable to construct this XmlSignatureMissingException
	 */
	public XmlSignatureMissingException(final LocalizableMessage localizableMessage, final String message, final Throwable throwable)
	{
		super(localizableMessage, message, throwable);
	}
	
	/**
	 * The constructor for a XmlSignatureMissingException only containing adequate cascading message
	 * content for logging the event.
	 * 
	 * @param message The message to construct this XmlSignatureMissingException
	 * @param level The logging Level to associate to this Exception.
	 * @param throwable The throwable to construct this XmlSignatureMissingException
	 */
	public XmlSignatureMissingException(final String message, final Level level, final Throwable throwable)
	{
		super(message, level, throwable);
	}
	
	/**
	 * The constructor for a XmlSignatureMissingException only containing adequate cascading message
	 * content for logging the event.
	 * 
	 * @param message The message to construct this XmlSignatureMissingException
	 * @param level The logging Level to associate to this Exception.
	 * @param throwable The throwable to construct this XmlSignatureMissingException
	 */
	public XmlSignatureMissingException(final LocalizableMessage localizableMessage, final String message, final Level level, final Throwable throwable)
	{
		super(localizableMessage, message, level, throwable);
	}
}
