// Stand-in for jCCE's HasToJson (internal.atlaslite.jcce.json): only the members this project calls.
package internal.atlaslite.jcce.json;

import java.io.IOException;

/**
 * Something that writes itself as JSON.
 */
public interface HasToJson
{
    /**
     * @param json the handler to write to.
     * @throws IOException when writing fails.
     */
    void toJson(JSONHandler json) throws IOException;
}
