// Stand-in for jCCE's XdasTaxonomy (internal.atlaslite.jcce.xdas): only the members this project calls.
package internal.atlaslite.jcce.xdas;

/**
 * XDAS event taxonomy classes.
 */
public enum XdasTaxonomy
{
    /** Account management. */
    ACCOUNT_MANAGEMENT,
    /** Session management. */
    SESSION_MANAGEMENT,
    /** Data item and resource element management. */
    DATA_ACCESS
}
