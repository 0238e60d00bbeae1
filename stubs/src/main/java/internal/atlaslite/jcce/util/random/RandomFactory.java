// Stand-in for jCCE's RandomFactory (internal.atlaslite.jcce.util.random): only the members this project calls.
package internal.atlaslite.jcce.util.random;

import java.util.Random;

/**
 * Makes random-number generators.
 */
public interface RandomFactory
{
    /**
     * @return a new random-number generator.
     */
    Random newRandom();
}
