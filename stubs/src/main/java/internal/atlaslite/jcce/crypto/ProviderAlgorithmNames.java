// Stand-in for jCCE's ProviderAlgorithmNames (internal.atlaslite.jcce.crypto): only the members this project calls.
package internal.atlaslite.jcce.crypto;

/**
 * JCA algorithm-name helpers.
 */
public final class ProviderAlgorithmNames
{
    private ProviderAlgorithmNames()
    {
    }

    /**
     * Gives the algorithm part of a JCE transformation, e.g. "AES" for "AES/GCM/NoPadding".
     *
     * @param transform the transformation.
     * @return the part before the first '/', or the whole text when there is none.
     */
    public static String algorithmFromTransform(String transform)
    {
        int slash = transform.indexOf('/');
        return slash < 0 ? transform : transform.substring(0, slash);
    }
}
