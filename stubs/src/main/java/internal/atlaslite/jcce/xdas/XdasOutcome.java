// Stand-in for jCCE's XdasOutcome (internal.atlaslite.jcce.xdas): only the members this project calls.
package internal.atlaslite.jcce.xdas;

import internal.atlaslite.jcce.xml.XMLEnum;
import internal.atlaslite.jcce.xml.XMLEnumImpl;

/**
 * XDAS audit outcomes.
 */
public enum XdasOutcome
    implements XMLEnum<XdasOutcome>
{
    /** The action succeeded. */
    SUCCESS("success"),
    /** The action failed. */
    FAILURE("failure"),
    /** The action was denied. */
    DENIAL("denial");

    private final String m_xml;

    XdasOutcome(String xml)
    {
        m_xml = xml;
    }

    /**
     * @param xml the XML string.
     * @return the matching constant, or {@code null}.
     */
    @Override
    public XdasOutcome fromXml(String xml)
    {
        return (XdasOutcome) XMLEnumImpl.fromXml(xml, this);
    }

    /**
     * @return the outcome's code.
     */
    @Override
    public String toXml()
    {
        return m_xml;
    }

    /**
     * @return all constants.
     */
    @Override
    public XdasOutcome[] enumValues()
    {
        return values();
    }
}
