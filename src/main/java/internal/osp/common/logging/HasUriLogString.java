package internal.osp.common.logging;

/**
 * Implementations of this interface convert a {@link URI}
 * to a string that is suitable for log files.  The intent is to
 * provide a container the opportunity to translate URIs
 * for a utility or application that generates log messages.
 * For example, a utility class that generates many log
 * messages from URIs might insert replacements for well-known
 * servers.
 */
public interface HasUriLogString
{
    /**
     * Convert a URI to a string that is more appropriate for log files.
     * Implementation do no allow exceptions to be thrown.
     *
     * @param uri
     *            The value to convert to a String.
     * @return A string that can be quickly and easily read using a text file editor.
     */
    public String uriToLogString(String uri);
}
