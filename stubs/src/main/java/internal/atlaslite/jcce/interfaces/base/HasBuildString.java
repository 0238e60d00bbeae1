// Stand-in for jCCE's HasBuildString (internal.atlaslite.jcce.interfaces.base): only the members this project calls.
package internal.atlaslite.jcce.interfaces.base;

/**
 * Something that describes itself over several lines.
 */
public interface HasBuildString
{
    /**
     * Appends a description at the given indent level.
     *
     * @param sb    the builder to append to.
     * @param level the indent level.
     * @return the builder.
     */
    StringBuilder buildString(StringBuilder sb, int level);
}
