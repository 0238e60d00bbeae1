// Stand-in for jCCE's LoggableMessageBuilder (internal.atlaslite.jcce.i18n.resources.localization): only the members this project calls.
package internal.atlaslite.jcce.i18n.resources.localization;

import java.util.logging.Level;

/**
 * Builds a {@link LoggableMessage}; the level is WARNING unless set.
 */
public class LoggableMessageBuilder
{
    private final String m_text;
    private Level m_level = Level.WARNING;

    /**
     * @param text the message text.
     */
    public LoggableMessageBuilder(String text)
    {
        m_text = text;
    }

    /**
     * @param level the log level.
     * @return this builder.
     */
    public LoggableMessageBuilder level(Level level)
    {
        m_level = level;
        return this;
    }

    /**
     * @return the message.
     */
    public LoggableMessage build()
    {
        return new LoggableMessage(m_text, m_level);
    }
}
