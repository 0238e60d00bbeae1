/*
 * Checks a per-second event rate counter: its rate over elapsed time, how a short interval drops
 * older events, and that reset waits on the object's monitor. Clock readings around each call
 * bound the rate, so the test never needs one exact value.
 */
package internal.osp.common.statistics.monitoring;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class PerSecondTest
{
    @Test
    void rate() throws Exception
    {
        // Readings before and after construction and before and after the rate call bracket the
        // interval the counter can have measured: for example 205 ms and 200 ms give bounds
        // 5/0.205 ≈ 24.4 and 5/0.2 = 25.
        long before = System.currentTimeMillis();
        PerSecond ps = new PerSecond(10_000);
        long made = System.currentTimeMillis();
        for (int i = 0; i < 5; i++)
        {
            // The bounds count each add(0) as one event, five in all.
            ps.add(0);
        }
        Thread.sleep(200);
        long mid = System.currentTimeMillis();
        double rate = ps.getEventsPerSecond();
        long after = System.currentTimeMillis();
        // the bounds divide as PerSecond does, so an interval on a bound gives the same double
        assertTrue(rate >= 5 / ((after - before) / 1000.0) && rate <= 5 / ((mid - made) / 1000.0), "" + rate);
    }

    @Test
    void rollingInterval() throws Exception
    {
        PerSecond ps = new PerSecond(1);
        ps.add(0);
        ps.add(0);
        ps.add(0);
        Thread.sleep(1100);
        ps.add(0);
        ps.add(1500);
        // The expected 1.0 + 1000.0 / 1500 ≈ 1.667, within 0.05, holds only if the three adds made
        // before the 1.1 s sleep no longer count in a one-second interval.
        assertEquals(1.0 + 1000.0 / 1500, ps.getEventsPerSecond(), 0.05);
    }

    @Test
    void resetWaitsForTheLockThatAddAndRateHold() throws Exception
    {
        PerSecond ps = new PerSecond();
        Thread resetter = new Thread(ps::reset);
        // Holding the instance's monitor here must leave the resetter BLOCKED, which shows that
        // reset synchronizes on the same object.
        synchronized (ps)
        {
            resetter.start();
            // The loop also stops if the thread ends, so a reset that takes no lock fails the
            // assertion instead of hanging the test.
            while (resetter.getState() != Thread.State.BLOCKED && resetter.isAlive())
            {
                Thread.sleep(1);
            }
            assertEquals(Thread.State.BLOCKED, resetter.getState());
        }
        // The lock is released by now, so reset can finish and join returns.
        resetter.join();
    }
}
