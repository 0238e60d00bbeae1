// Stand-in for jCCE's ContentFormatterBase (internal.atlaslite.jcce.net.content): only the members this project calls.
package internal.atlaslite.jcce.net.content;

import internal.atlaslite.jcce.net.HasLoggingContentFormatter;

/**
 * Base of HTTP content that keeps a formatter for logged content.
 */
public class ContentFormatterBase
{
    private final HasLoggingContentFormatter m_formatter;

    /**
     * @param formatter formats content for logs, may be null
     */
    protected ContentFormatterBase(HasLoggingContentFormatter formatter)
    {
        m_formatter = formatter;
    }
}
