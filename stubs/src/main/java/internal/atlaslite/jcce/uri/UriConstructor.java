// Stand-in for jCCE's UriConstructor (internal.atlaslite.jcce.uri): only the members this project calls.
package internal.atlaslite.jcce.uri;

/**
 * A URI that can be extended.
 */
public interface UriConstructor
{
    /**
     * Appends an encoded path segment.
     *
     * @param component the segment, not encoded
     * @return this URI
     */
    UriConstructor appendPathComponent(String component);
}
