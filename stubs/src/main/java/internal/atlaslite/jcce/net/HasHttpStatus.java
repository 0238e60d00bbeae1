// Stand-in for jCCE's HasHttpStatus (internal.atlaslite.jcce.net): only the members this project calls.
package internal.atlaslite.jcce.net;

/**
 * Has an HTTP status code.
 */
public interface HasHttpStatus
{
    /**
     * @return the HTTP status code
     */
    int getHttpStatus();
}
