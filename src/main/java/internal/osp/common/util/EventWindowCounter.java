package internal.osp.common.util;

import internal.atlaslite.jcce.util.StringUtil;
import internal.atlaslite.jcce.xml.w3c.Namespace;
import internal.atlaslite.jcce.xml.w3c.XMLUtil;

import org.w3c.dom.Element;

/**
 * Counts events in a window that opens at the first event and lasts m_lWindow milliseconds.
 * markEvent() reports once the count rises above m_iThresholdCount while the window is still open,
 * and the counter then goes idle. A first event time of 0 means no window is open.
 */
public class EventWindowCounter {

    /**
     * Default time window within which the threshold is valid.
     */
    private static final long TIME_WINDOW_DEFAULT = 10 * 1000L;

    /**
     * Default threshold count of how many events can occur during TIME_WINDOW.
     */
    private static final int THRESHOLD_DEFAULT = 20;

    // ********************************************************
    // ***************** XML transport support ****************
    // ********************************************************

    /**
     * Exposed element name for EventWindowCounter.
     */
    public static final String EVENT_WINDOW_COUNTER_ELEMENT = "Ewc";

    /**
     * Name of attribute which holds the unique identifier for this window counter.
     */
    private static final String ID_ATTRIBUTE = "i";

    /**
     * Name of attribute which holds the event window time span.
     */
    private static final String WINDOW_ATTRIBUTE = "w";

    /**
     * Name of attribute which holds the threshold count of how many events can occur during
     * the window.
     */
    private static final String THRESHOLD_ATTRIBUTE = "h";

    /**
     * Name of attribute which holds the time at which the first event in this series occurred.
     */
    private static final String FIRSTEVENT_TIME_ATTRIBUTE = "f";

    /**
     * Name of attribute which holds the time at which the last event in this series occurred.
     */
    private static final String LASTEVENT_TIME_ATTRIBUTE = "l";

    /**
     * Name of attribute which holds how many events are currently being tracked.
     */
    private static final String EVENT_COUNT_ATTRIBUTE = "c";

    /**
     * Unique identifier for this window counter, to allow keeping a map of them separate for each
     * user or resource, or both.
     */
    private String m_strId;

    /**
     * Number of milliseconds that each threshold is valid for.
     */
    private long m_lWindow;

    /**
     * Available number of events within the window before it is fired.
     */
    private int m_iThresholdCount;

    /**
     * Time at which first event was marked; only set at start time.
     */
    private long m_lFirstEventTime;

    /**
     * Time at which last event was marked; used also to decide if window restarted at next event.
     */
    private long m_lLastEventTime;

    /**
     * How many events were observed so far within this window.
     */
    private int m_iEventCount;

    /**
     * Index within result array from markEvent which corresponds to window age.
     */
    public static final int IDX_WINDOW_AGE = 0;

    /**
     * Index within result array from markEvent which corresponds to number of events so far.
     */
    public static final int IDX_THRESHOLD_COUNT = 1;

  /**
   * @param strId Unique string identifier for this window counter.
   * @param lWindow Number of milliseconds that each threshold is valid for, i.e., how much
   * time must pass for the counting to be reset.
   * @param iThresholdCount Available number of events within the lWindow before an alert is fired.
   */
    public EventWindowCounter(
        String strId,
        long lWindow,
        int iThresholdCount) {
        // Event times and count stay 0, so the counter starts idle. The first markEvent() opens a
        // window, and isStillTracking() returns false until then.
        m_strId = strId;
        m_lWindow = lWindow;
        m_iThresholdCount = iThresholdCount;
    }  // end constructor

    /**
     * @param ele XML element which holds this object's attributes.
     */
    public EventWindowCounter(
        Element ele) {
        // Attributes are read straight from ele, so ele must be the Ewc element written by
        // toXML(), not its parent.
        m_strId =
            XMLUtil.getAttributeNS(
                ele,
                Namespace.NULL,
                ID_ATTRIBUTE);
        m_lWindow =
            StringUtil.parseLong(
                XMLUtil.getAttributeNS(
                    ele,
                    Namespace.NULL,
                    WINDOW_ATTRIBUTE),
                TIME_WINDOW_DEFAULT);
        m_iThresholdCount =
            StringUtil.parseInt(
                XMLUtil.getAttributeNS(
                    ele,
                    Namespace.NULL,
                    THRESHOLD_ATTRIBUTE),
                THRESHOLD_DEFAULT);
        m_lFirstEventTime =
            StringUtil.parseLong(
                XMLUtil.getAttributeNS(
                    ele,
                    Namespace.NULL,
                    FIRSTEVENT_TIME_ATTRIBUTE),
                System.currentTimeMillis());
        m_lLastEventTime =
            StringUtil.parseLong(
                XMLUtil.getAttributeNS(
                    ele,
                    Namespace.NULL,
                    LASTEVENT_TIME_ATTRIBUTE),
                System.currentTimeMillis());
        m_iEventCount =
            StringUtil.parseInt(
                XMLUtil.getAttributeNS(
                    ele,
                    Namespace.NULL,
                    EVENT_COUNT_ATTRIBUTE),
                0);
    }  // end constructor

    /**
     * This corresponds to the fromXmlConcise method.
     *
     * @param ele XML element from which to read the object parameters.
     * @param fDummy Only distinguishes this constructor's signature.
     */
    private EventWindowCounter(
        Element ele,
        boolean fDummy) {
        // Reads the same attributes as the public Element constructor. The boolean only separates
        // the signatures; this constructor is reached through fromXmlConcise().
        m_strId =
            XMLUtil.getAttributeNS(
                ele,
                Namespace.NULL,
                ID_ATTRIBUTE);
        m_lWindow =
            StringUtil.parseLong(
                XMLUtil.getAttributeNS(
                    ele,
                    Namespace.NULL,
                    WINDOW_ATTRIBUTE),
                TIME_WINDOW_DEFAULT);
        m_iThresholdCount =
            StringUtil.parseInt(
                XMLUtil.getAttributeNS(
                    ele,
                    Namespace.NULL,
                    THRESHOLD_ATTRIBUTE),
                THRESHOLD_DEFAULT);
        m_lFirstEventTime =
            StringUtil.parseLong(
                XMLUtil.getAttributeNS(
                    ele,
                    Namespace.NULL,
                    FIRSTEVENT_TIME_ATTRIBUTE),
                System.currentTimeMillis());
        m_lLastEventTime =
            StringUtil.parseLong(
                XMLUtil.getAttributeNS(
                    ele,
                    Namespace.NULL,
                    LASTEVENT_TIME_ATTRIBUTE),
                System.currentTimeMillis());
        m_iEventCount =
            StringUtil.parseInt(
                XMLUtil.getAttributeNS(
                    ele,
                    Namespace.NULL,
                    EVENT_COUNT_ATTRIBUTE),
                0);
    }
    /* end private constructor */

    /**
     * @return Immutable unique identifier for this window counter, so it can easily go into
     * and out of hash sets or maps.
     */
    public String getId() {
        return m_strId;
    }
    /* end getId */

    /**
     * Call when the event takes place.
     *
     * @return Null if the threshold count has not been exceeded since the start of the
     * window; otherwise, the following is provided:
     * <br>
     * Index 0 is set to the current age of the window;
     * <br>
     * Index 1 is set to the number of events for this window.
     * <br>
     * After a non-null array is returned, the window restarts.
     */
    public long[] markEvent() {
        // A new window opens when none is running, or when more than m_lWindow ms have passed
        // since the first event; exactly m_lWindow ms still counts as inside. The opening event
        // counts as 1 and is never reported by itself.
        if ((0 == m_lFirstEventTime) ||
            (m_lWindow < (System.currentTimeMillis() - m_lFirstEventTime))) {
            /* Window expired, starting over */
            m_lFirstEventTime =
            m_lLastEventTime =
                System.currentTimeMillis();
            m_iEventCount = 1;
            return null;
        }
        /* Window still valid, counting toward threshold */
        m_lLastEventTime = System.currentTimeMillis();
        // With a threshold of 20, the 21st event inside the window is the first that can be
        // reported. With a 10000 ms window and events from 0 to 9000 ms, the 21st returns {9000,
        // 21}.
        ++m_iEventCount;

        /* Check if the counter exceeds threshold */
        if (m_iThresholdCount < m_iEventCount) {
            /* Only report if the window age is still within the allowed time window */
            if (m_lWindow > getAge()) {
                /* If threshold exceeded then collect event data */
                long[] alResult = new long[2];
                // Age runs from the first event to this one, not to any later time. An age exactly
                // equal to m_lWindow fails the check above, so nothing is reported and the count
                // keeps running.
                alResult[IDX_WINDOW_AGE] = getAge();
                alResult[IDX_THRESHOLD_COUNT] = m_iEventCount;

                /* Reset the interval, and the caller is notified that threshold has been exceeded */
                m_lFirstEventTime =
                m_lLastEventTime = 0;
                // Zeroing both times and the count leaves the counter idle. isStillTracking() then
                // returns false, and the next markEvent() opens a new window at count 1.
                m_iEventCount = 0;
                return alResult;
            }
        }
        /* Return no data */
        return null;
    }
    /* end markEvent */

    /**
     * @return Same as EventWindowCounter constructor, the time span within which the threshold is valid.
     */
    public long getWindow() {
        return m_lWindow;
    }
    /* end getWindow */

    /**
     * @return Window age in milliseconds; age is time between the first and last EventWindowCounter
     * occurrences within the window.
     */
    private long getAge() {
        // Both times are 0 while idle, so the age is then 0.
        return m_lLastEventTime - m_lFirstEventTime;
    }
    /* end getAge */

    /**
     * Checks if there is an interval running to begin with.
     *
     * @param lIdleTime Number of milliseconds of idle time after which this window counter is no longer
     * considered to be valid.
     *
     * @return False if the internal state of the window was never used, or if it has expired after
     * lIdleTime has elapsed; otherwise, true.
     */
    public boolean isStillTracking(
        long lIdleTime) {
        // Tracking needs both times set and in order. After a report both are 0, and stored values
        // with the last time before the first also count as not tracking.
        if (
            (0 != m_lFirstEventTime) &&
            (0 != m_lLastEventTime) &&
            (m_lFirstEventTime <= m_lLastEventTime)) {
            // Only strictly more than lIdleTime of silence ends tracking. With 30000 ms, a last
            // event 30000 ms ago still tracks, but one 30001 ms ago does not.
            if(lIdleTime < (System.currentTimeMillis() - m_lLastEventTime)) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }
    /* end isStillTracking */


    // ********************************************************
    // ***************** XML transport support ****************
    // ********************************************************


    /**
     * @param ele Element at which to track this window's current window parameters; will be created
     * as a child.
     */
    public void toXML(
        Element ele) {
        // toXML() and toXmlConcise() write the same attributes under a new Ewc child; only
        // toXmlConcise() returns that child.
        Element eleEws =
            XMLUtil.createElementNS(
                ele.getOwnerDocument(),
                Namespace.NULL,
                EVENT_WINDOW_COUNTER_ELEMENT);
        ele.appendChild(eleEws);
        XMLUtil.setAttributeNS(
            eleEws,
            Namespace.NULL,
            ID_ATTRIBUTE,
            m_strId);
        // Numbers are written as plain decimal text, which is what the parse calls on the reading
        // side take in.
        XMLUtil.setAttributeNS(
            eleEws,
            Namespace.NULL,
            WINDOW_ATTRIBUTE,
            "" + m_lWindow);
        XMLUtil.setAttributeNS(
            eleEws,
            Namespace.NULL,
            THRESHOLD_ATTRIBUTE,
            "" + m_iThresholdCount);
        // Times of 0 are written as "0", so a counter saved while idle reads back idle instead of
        // taking the current time.
        XMLUtil.setAttributeNS(
            eleEws,
            Namespace.NULL,
            FIRSTEVENT_TIME_ATTRIBUTE,
            "" + m_lFirstEventTime);
        XMLUtil.setAttributeNS(
            eleEws,
            Namespace.NULL,
            LASTEVENT_TIME_ATTRIBUTE,
            "" + m_lLastEventTime);
        XMLUtil.setAttributeNS(
            eleEws,
            Namespace.NULL,
            EVENT_COUNT_ATTRIBUTE,
            "" + m_iEventCount);
    }
    /* end toXML */

    /**
     * @param eleParent Element below which to store the object's attributes, in this implementation.
     *
     * @return The created element; it will have been created under the given element, and is
     * returned so the caller can modify it further.
     */
    public Element toXmlConcise(
        Element eleParent) {
        /** Top-level element in which this object's internals will be stored. */
        Element eleEws =
            XMLUtil.createElementNS(
                eleParent.getOwnerDocument(),
                Namespace.NULL,
                EVENT_WINDOW_COUNTER_ELEMENT);
        eleParent.appendChild(eleEws);
        XMLUtil.setAttributeNS(
            eleEws,
            Namespace.NULL,
            ID_ATTRIBUTE,
            m_strId);
        XMLUtil.setAttributeNS(
            eleEws,
            Namespace.NULL,
            WINDOW_ATTRIBUTE,
            "" + m_lWindow);
        XMLUtil.setAttributeNS(
            eleEws,
            Namespace.NULL,
            THRESHOLD_ATTRIBUTE,
            "" + m_iThresholdCount);
        XMLUtil.setAttributeNS(
            eleEws,
            Namespace.NULL,
            FIRSTEVENT_TIME_ATTRIBUTE,
            "" + m_lFirstEventTime);
        XMLUtil.setAttributeNS(
            eleEws,
            Namespace.NULL,
            LASTEVENT_TIME_ATTRIBUTE,
            "" + m_lLastEventTime);
        XMLUtil.setAttributeNS(
            eleEws,
            Namespace.NULL,
            EVENT_COUNT_ATTRIBUTE,
            "" + m_iEventCount);
        return eleEws;
    }
    /* end toXmlConcise */

    /**
     * @param eleParent This element will be expected to have an element of type
     * EVENT_WINDOW_COUNTER_ELEMENT, which will hold the object's internals.
     *
     * @return New object based on the contents of said internal element, or null if not found.
     */
    public static EventWindowCounter fromXmlConcise (
        Element eleParent) {
       Element eleEws =
           XMLUtil.getChildElementNS(
               eleParent,
               Namespace.NULL,
               EVENT_WINDOW_COUNTER_ELEMENT);
       // A parent with no Ewc child yields null rather than a counter built from defaults.
       if (null == eleEws) {
           return null;
       }
       return new EventWindowCounter(eleEws, true);
    }
    /* end fromXmlConcise */

    /**
     * Generic human-readable description facility.
     *
     * @param iNumTabs Indent factor for better human readability.
     *
     * @return New-line separated string of object and all its sub-objects.
     */
    public String toString(
        int iNumTabs) {
        StringBuilder sb = new StringBuilder();
        sb.append(StringUtil.getSpaces(iNumTabs)).
            append(getClass().getSimpleName()).append("\n");
        sb.append(StringUtil.getSpaces(iNumTabs+1)).
            append("Id: ").append(m_strId).append("\n");
        sb.append(StringUtil.getSpaces(iNumTabs+1)).
            append("Window: ").append(m_lWindow).append("\n");
        sb.append(StringUtil.getSpaces(iNumTabs+1)).
            append("Threshold: ").append(m_iThresholdCount).append("\n");
        sb.append(StringUtil.getSpaces(iNumTabs+1)).
            append("First Event Time: ").append(m_lFirstEventTime).append("\n");
        sb.append(StringUtil.getSpaces(iNumTabs+1)).
            append("Last Event Time: ").append(m_lLastEventTime).append("\n");
        sb.append(StringUtil.getSpaces(iNumTabs+1)).
            append("Current Event Count: ").append(m_iEventCount).append("\n");
        // The age shown is between the first and last events, not up to the current time.
        sb.append(StringUtil.getSpaces(iNumTabs+1)).
            append("Current Window Age: ").append(getAge()).append("\n");
        return sb.toString();
    }
    /* end toString */

}  // end EventWindowCounter class
