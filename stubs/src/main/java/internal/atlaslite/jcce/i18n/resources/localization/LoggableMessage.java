// Stand-in for jCCE's LoggableMessage (internal.atlaslite.jcce.i18n.resources.localization): only the members this project calls.
package internal.atlaslite.jcce.i18n.resources.localization;

import java.util.logging.Level;

/**
 * A message text with the level it is logged at.
 */
public class LoggableMessage
{
    private final String m_text;
    private final Level m_level;

    /**
     * @param text  the message text.
     * @param level the log level.
     */
    public LoggableMessage(String text, Level level)
    {
        m_text = text;
        m_level = level;
    }

    /**
     * @return the message text.
     */
    public String getText()
    {
        return m_text;
    }

    /**
     * @return the log level.
     */
    public Level getLevel()
    {
        return m_level;
    }
}
