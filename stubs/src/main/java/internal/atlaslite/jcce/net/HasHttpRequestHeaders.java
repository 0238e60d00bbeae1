// Stand-in for jCCE's HasHttpRequestHeaders (internal.atlaslite.jcce.net): only the members this project calls.
package internal.atlaslite.jcce.net;

/**
 * Marks a type that carries HTTP request headers.
 */
public interface HasHttpRequestHeaders
{
}
