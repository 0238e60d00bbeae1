package internal.osp.common.statistics.monitoring;

import java.util.ArrayList;
import java.util.List;

/**
 * At any given time, allows someone to report the average number of occurrences per second, of
 * a given type of event, over a known interval.  However, this number is a rolling number, and is only
 * accurate after at least the specified rolling interval.
 */
public class PerSecond {

    /**
     * Time of object creation.
     */
    private long m_lStartTime = System.currentTimeMillis();

    /**
     * Interval over which the user wishes to keep track.
     */
    private long m_lSamplingInterval;

    /**
     * List of entries that have been added to this statistics.
     */
    private List<PerSecondEntry> m_alEntries = new ArrayList<PerSecondEntry>();

    /**
     * Value which should be passed to  retire() when interval-based retirement should be forced.
     */
    private static final boolean RETIRE_FORCE   = true;

    /**
     * Value which should be passed to  retire() when retirement should only happen after so
     * many adds are registered.
     */
    private static final boolean RETIRE_ONCOUNT = false;

    /**
     * Number of adds to be registered before forcing a retirement; this way, the overhead of retiring at
     * every add is spread out over a larger number of operations, potentially significant, depending on
     * how large m_lSamplingInterval is.
     */
    private static final long RETIRE_COUNT = 100;

    /**
     * Number of adds done.  When retire() is called, this value is set to zero.
     */
    private long m_lAddCount = 0;

    /* Constants */

    /**
     * Minimum sampling interval in milliseconds; this value must be bigger than 0.
     */
    private static final long SAMPLING_INTERVAL_MIN = 1000;

    /**
     * Default sampling interval in milliseconds.
     */
    private static final long SAMPLING_INTERVAL_DEFAULT = 60000;

    /**
     * @param lSamplingInterval Interval in milliseconds over which the user wishes to keep track
     * of the performance.  Any value <= SAMPLING_INTERVAL_MIN results in a sampling interval value
     * of SAMPLING_INTERVAL_MIN.
     */
    public PerSecond(
    	long lSamplingInterval) {
        // Goes through setSamplingInterval(), so a value below SAMPLING_INTERVAL_MIN becomes 1000
        // ms and the start time is taken again.
        setSamplingInterval(lSamplingInterval);
    }


    /**
     * The default will act over a period of SAMPLING_INTERVAL_DEFAULT milliseconds.
     */
    public PerSecond() {
        setSamplingInterval(SAMPLING_INTERVAL_DEFAULT);
    }

    /**
     * Restarts the start time and discards all recorded entries.
     */
    public synchronized void reset() {
        m_lStartTime = System.currentTimeMillis();
        m_alEntries.clear();
    }

    /**
     * Same as constructor, as far as the sampling interval is concerned.  This will also reset().
     *
     * @param lSamplingInterval Interval over which the user wishes to keep track.
     */
    public synchronized void setSamplingInterval(
    	long lSamplingInterval) {
        // Resetting first discards entries gathered under the old interval and restarts the start
        // time, so the elapsed time used by getEventsPerSecond() begins again at zero.
        reset();
        /* Impose minimum sampling interval */
        m_lSamplingInterval = Math.max(lSamplingInterval, SAMPLING_INTERVAL_MIN);
    }

    /**
     * @return Interval over which the user wishes to keep track.
     */
    public synchronized long getSamplingInterval() {
        return m_lSamplingInterval;
    }

    /**
     * Reports an occurence of an event for use on a per-second base.
     *
     * @param lAge For non zero ages, this value should be relative to the time of the call, in the
     * past (i.e., it is a duration); 0 implies that all the work was completed at the time of the call
     * (aka "instantaneously").  In other words, this variable records the duration since the operation's
     * initiation; at the moment of the call, this operation is completed.
     */
    public synchronized void add(
    	long lAge) {
    	// The count is raised before retire() is asked, so every hundredth add runs a scan.
    	// Expired entries can linger between scans, but getEventsPerSecond() always forces a scan
    	// before counting.
    	m_lAddCount++;
        /* Retire old entries before adding the new one */
        retire(RETIRE_ONCOUNT);
        // Added after retire(), so the new entry is never examined by the scan in this call.
        m_alEntries.add(new PerSecondEntry(lAge));
    }

    /**
     * @return Current rate of events per second, over a rolling period of m_lSamplingInterval; this is
     * a moving average, which means the number can be inaccurate until at least m_lSamplingInterval
     * milliseconds have elapsed.  However, the fact that this rate is calculated instantaneously,
     * rather than after the fact, is a benefit.
     */
    public synchronized double getEventsPerSecond() {
        /* First clean up the old events */
        retire(RETIRE_FORCE);

        int length = m_alEntries.size();
        // The divisor grows with time until it reaches the sampling interval. With a 60000 ms
        // interval, 20000 ms after the start the count is divided by 20 seconds; after 60000 ms it
        // stays at 60.
        long
            lCurrentTime = System.currentTimeMillis(),
            lAdjustedSamplingInterval =
                Math.min(
                    lCurrentTime - m_lStartTime,
                    m_lSamplingInterval);

        // Guards the division below; with no elapsed time the raw count is returned rather than a
        // rate.
        if (0 == lAdjustedSamplingInterval) {
            /* Special case: Barely initialized, and less than 1 ms has elapsed.  Only exact count will work */
            return length;
        }

        // Left edge of the averaged window; an event that started before it is counted only in
        // part.
        long lNoGood = lCurrentTime - lAdjustedSamplingInterval;
        double rGoodEvents = 0.0;

        for (int i = 0; i < length; i++) {
            PerSecondEntry entry = m_alEntries.get(i);
            long lAge = entry.getAge();
            // A zero age always counts as one whole event, which also keeps the fraction below
            // from dividing by zero.
            if (0 == lAge) {
                // Special case: Instantaneous event; just count it
                rGoodEvents += 1.0;
            } else {
                long lStartTime = entry.getStartTime();
                // Only the share of the age after lNoGood counts. An age of 4000 ms that started
                // 1000 ms before lNoGood adds (4000 - 1000) / 4000 = 0.75.
                if (lStartTime >= lNoGood) {
                    /* This event entirely inside range, just count it */
                    rGoodEvents += 1.0;
                } else {
                    /* Event partially outside range, calculate the portion that is inside rolling interval */
                    rGoodEvents += ((double)(lAge - (lNoGood - lStartTime))) / lAge;
                }
            }
        }

        /* Divide by the elapsed part of the sampling interval, in seconds */
        return rGoodEvents / (((double)lAdjustedSamplingInterval) / 1000);
    }

    /* Private Functionality */

    /**
     * Helper function to retire events outside interval of interest.
     *
     * @param fForce If set, a retirement scan is forced.  Otherwise, this function will wait until it has
     * been called RETIRE_COUNT number of times, before running the retirement scan.
     */
    private void retire(
    	boolean fForce) {
        if (fForce || (m_lAddCount >= RETIRE_COUNT)) {
            // Any scan, forced ones included, restarts the add count, so a call to
            // getEventsPerSecond() also postpones the next count-driven scan.
            m_lAddCount = 0;
            long lTooOld = System.currentTimeMillis() - m_lSamplingInterval;
            // Expired entries are gathered first and removed afterwards, so removal never shifts
            // the indices of the scanning loop.
            List<PerSecondEntry> alExpired = new ArrayList<PerSecondEntry>();
            for (int i = 0; i < m_alEntries.size(); i++) {
                PerSecondEntry entry = m_alEntries.get(i);
                // Strictly earlier: an entry ending exactly at the boundary is kept.
                if (entry.getEndTime() < lTooOld) {
                    alExpired.add(entry);
                }
            }
            for (int i = 0; i < alExpired.size(); i++) {
                m_alEntries.remove(alExpired.get(i));
            }
        }
    }
    /* end retire */
}  // end PerSecond class
