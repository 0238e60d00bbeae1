// Stand-in for jCCE's HasLoggingContentFormatter (internal.atlaslite.jcce.net): only the members this project calls.
package internal.atlaslite.jcce.net;

/**
 * Marks a formatter of content for log messages.
 */
public interface HasLoggingContentFormatter
{
}
