/*
 * Holds an audit event's taxonomy, name and description, and renders them either as a compact
 * loggable name or as an indented dump written through the shared string helper.
 */
package internal.osp.common.audit;

import internal.atlaslite.jcce.interfaces.base.HasBuildString;
import internal.atlaslite.jcce.interfaces.base.HasLoggableName;
import internal.atlaslite.jcce.util.StringUtil;
import internal.atlaslite.jcce.xdas.XdasTaxonomy;

/*
 * This public class describes an audit event.
 * Instances of this class are immutable.
 */
public class EventDescription
        implements HasBuildString, HasLoggableName {

    private final XdasTaxonomy m_taxonomy;
    private final String m_eventName;
    private final String m_eventDescription;

    /**
     * No argument is checked, so a null taxonomy is stored but later makes getLoggableName and
     * buildString throw a NullPointerException when they call name().
     */
    public EventDescription(XdasTaxonomy taxonomy, String eventName,
                            String eventDescription) {
        m_taxonomy = taxonomy;
        m_eventName = eventName;
        m_eventDescription = eventDescription;
    }

    public XdasTaxonomy getTaxonomy() {
        return m_taxonomy;
    }

    public String getEventName() {
        return m_eventName;
    }

    public String getEventDescription() {
        return m_eventDescription;
    }

    @Override
    public String getLoggableName() {
        // Event name "X" with a taxonomy constant named T gives "X:T".
        return getEventName() + ':' + getTaxonomy().name();
    }

    public StringBuilder buildString(StringBuilder sb, int level) {
        // The class header goes at the caller's level and each field one level deeper, so a nested
        // dump lines up under its parent.
        StringUtil.toStringSimpleClass(sb, this, level);
        StringUtil.toString(sb, "Taxonomy", getTaxonomy().name(), level + 1);
        StringUtil.toString(sb, "Name", getEventName(), level + 1);
        StringUtil.toString(sb, "Description", getEventDescription(), level + 1);
        return sb;
    }

    @Override
    public final String toString() {
        // A fresh builder at level zero makes this the top-level dump.
        return buildString(new StringBuilder(), 0).toString();
    }
}
