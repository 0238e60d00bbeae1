// Stand-in for jCCE's CommonLogger (internal.atlaslite.jcce.logging): only the members this project calls.
package internal.atlaslite.jcce.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A logging facade over a {@link Logger}: debug is FINE, trace is FINER, finest is FINEST.
 */
public class CommonLogger
{
    private final Logger m_logger;
    private final boolean m_debugMode;

    /**
     * @param logger the logger to write to.
     * @param debugMode the debug-mode switch returned by {@link #isDebugMode()}.
     */
    public CommonLogger(final Logger logger, final boolean debugMode)
    {
        m_logger = logger;
        m_debugMode = debugMode;
    }

    /** @return true when messages of that level are logged. */
    public boolean isLoggable(final Level level)
    {
        return m_logger.isLoggable(level);
    }

    /** @return true when FINEST is logged. */
    public boolean isLoggableFinest()
    {
        return isLoggable(Level.FINEST);
    }

    /** @return true when the debug level (FINE) is logged. */
    public boolean isLoggableDebug()
    {
        return isLoggable(Level.FINE);
    }

    /** @return true when the trace level (FINER) is logged. */
    public boolean isLoggableTrace()
    {
        return isLoggable(Level.FINER);
    }

    /** @return the debug-mode switch given to the constructor. */
    public boolean isDebugMode()
    {
        return m_debugMode;
    }

    /** Logs the text at the debug level (FINE). */
    public void logDebug(final String text)
    {
        log(Level.FINE, text);
    }

    void log(final Level level, final String text)
    {
        m_logger.log(level, text);
    }
}
