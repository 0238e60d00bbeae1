// Stand-in for jCCE's HasLoggableName (internal.atlaslite.jcce.interfaces.base): only the members this project calls.
package internal.atlaslite.jcce.interfaces.base;

/**
 * Something with a short name for logs.
 */
public interface HasLoggableName
{
    /**
     * @return a short name for logs.
     */
    String getLoggableName();
}
