// Stand-in for jCCE's XMLEnumImpl (internal.atlaslite.jcce.xml): only the members this project calls.
package internal.atlaslite.jcce.xml;

/**
 * Shared implementation of {@link XMLEnum} look-ups.
 */
public final class XMLEnumImpl
{
    /**
     * Finds the constant whose {@code toXml()} equals the given text.
     *
     * @param xml the XML string, may be null or empty
     * @param sample any constant of the enum searched
     * @return the matching constant, or null when none matches
     */
    public static XMLEnum<?> fromXml(String xml, XMLEnum<?> sample)
    {
        if (xml == null || xml.isEmpty())
        {
            return null;
        }
        for (Object value : sample.enumValues())
        {
            XMLEnum<?> constant = (XMLEnum<?>) value;
            if (xml.equals(constant.toXml()))
            {
                return constant;
            }
        }
        return null;
    }
}
