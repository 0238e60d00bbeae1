package internal.osp.common.statistics.monitoring;

/**
 * Record used by PerSecond to keep track of an individual operation's time line.  Can represent an
 * operation that takes no time ... and as such, doesn't have a start time, just an age.
 */
class PerSecondEntry {
    
  /**
   * Time at which callback occurred, or more precisely, end time.
   */
    private long m_lTime = System.currentTimeMillis();

    /**
     * Age at time of report, i.e., how old the owner of this entry was, in milliseconds.  A zero value
     * indicates that this operation does not have a definite start time.
     */
    private long m_lAge;


    /**
     * @param lAge Age of operation at time of callback; see PerSecondEntry.getAge() for more on this.
     */
    public PerSecondEntry(
        long lAge) {
        m_lAge = lAge;
    }

  /* Accessors */

    /**
     * @return m_lTime minus m_lAge; equals the end time if age is zero.
     */
    public long getStartTime() {
        return m_lTime - m_lAge;
    }

    /**
     * @return Time at which this entry was created.
     */
    public long getEndTime() {
        return m_lTime;
    }

    /**
     * @return Age of operation at time of callback; if zero, this is an instantaneous event.
     */
    public long getAge() {
        return m_lAge;
    }

} /* end PerSecondEntry class */
