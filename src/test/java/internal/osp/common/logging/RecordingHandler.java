/*
 * A logging handler that stores every published record in a list for tests to read and remove;
 * flush and close have nothing to do.
 */
package internal.osp.common.logging;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

class RecordingHandler extends Handler
{
    final List<LogRecord> m_records = new ArrayList<>();

    @Override
    public void publish(LogRecord record)
    {
        m_records.add(record);
    }

    @Override
    public void flush()
    {
    }

    @Override
    public void close()
    {
    }
}
