// Stand-in for jCCE's LogMessageBuilder (internal.atlaslite.jcce.logging): only the members this project calls.
package internal.atlaslite.jcce.logging;

import java.util.logging.Level;

/**
 * Collects a multi-line log message and logs it once, on {@link #close()}.
 */
public class LogMessageBuilder implements AutoCloseable
{
    private final StringBuilder m_text = new StringBuilder();
    private final Level m_level;
    private final Level m_verboseLevel;
    private final CommonLogger m_logger;

    /**
     * @param level the level the message is logged at.
     * @param verboseLevel the level at which verbose lines are added.
     * @param logger the logger to write to.
     */
    public LogMessageBuilder(final Level level, final Level verboseLevel, final CommonLogger logger)
    {
        m_level = level;
        m_verboseLevel = verboseLevel;
        m_logger = logger;
    }

    /** Appends text; returns this builder. */
    public LogMessageBuilder append(final String text)
    {
        m_text.append(text);
        return this;
    }

    /** Appends a number; returns this builder. */
    public LogMessageBuilder append(final long value)
    {
        m_text.append(value);
        return this;
    }

    /** @return true when the logger logs the verbose level. */
    public boolean isVerbose()
    {
        return m_logger.isLoggable(m_verboseLevel);
    }

    /** Logs the collected text at the message level. */
    @Override
    public void close()
    {
        m_logger.log(m_level, m_text.toString());
    }
}
