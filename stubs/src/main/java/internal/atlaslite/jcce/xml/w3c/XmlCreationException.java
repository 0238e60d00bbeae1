// Stand-in for jCCE's XmlCreationException (internal.atlaslite.jcce.xml.w3c): only the members this project calls.
package internal.atlaslite.jcce.xml.w3c;

/**
 * Thrown when an XML representation cannot be created.
 */
public class XmlCreationException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    /**
     * @param message the message
     * @param cause the cause
     */
    public XmlCreationException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
