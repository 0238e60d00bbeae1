// Stand-in for jCCE's XMLEnum (internal.atlaslite.jcce.xml): only the members this project calls.
package internal.atlaslite.jcce.xml;

/**
 * An enum whose constants have an XML string form.
 *
 * @param <E> the enum type
 */
public interface XMLEnum<E>
{
    /**
     * @param xml the XML string
     * @return the constant for that XML string, or null
     */
    E fromXml(String xml);

    /**
     * @return all constants
     */
    E[] enumValues();

    /**
     * @return the XML string of this constant
     */
    String toXml();
}
