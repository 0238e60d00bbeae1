// Stand-in for jCCE's PropertiesUtil (internal.atlaslite.jcce.util): only the members this project calls.
package internal.atlaslite.jcce.util;

import java.util.Properties;

/**
 * Typed property look-ups.
 */
public final class PropertiesUtil
{
    private PropertiesUtil()
    {
    }

    /** @return the property parsed as a boolean ("true", any case) when it is set, otherwise the default. */
    public static boolean getBooleanProperty(final Properties properties, final String name, final boolean defaultValue)
    {
        final String value = properties.getProperty(name);
        return (value == null) ? defaultValue : Boolean.parseBoolean(value.trim());
    }
}
