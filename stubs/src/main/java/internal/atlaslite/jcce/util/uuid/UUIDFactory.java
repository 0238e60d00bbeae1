// Stand-in for jCCE's UUIDFactory (internal.atlaslite.jcce.util.uuid): only the members this project calls.
package internal.atlaslite.jcce.util.uuid;

import java.util.UUID;

/**
 * UUID helpers.
 */
public final class UUIDFactory
{
    private UUIDFactory()
    {
    }

    /**
     * @return a random (version 4) UUID as text.
     */
    public static String newRandomUUID()
    {
        return UUID.randomUUID().toString();
    }
}
