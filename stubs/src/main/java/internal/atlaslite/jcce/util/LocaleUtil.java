// Stand-in for jCCE's LocaleUtil (internal.atlaslite.jcce.util): only the members this project calls.
package internal.atlaslite.jcce.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Helpers for lists of locale names such as "en_US#fr", where "*" stands for all locales.
 */
public final class LocaleUtil
{
    private static final String ALL_LOCALES = "*";

    private LocaleUtil()
    {
    }

    /** @return the trimmed, non-empty names between the "#" separators; empty (never null) for null or blank text. */
    public static Collection<? extends String> parseLocales(final String locales)
    {
        final List<String> result = new ArrayList<String>();
        if (locales != null)
        {
            for (final String locale : locales.split("#"))
            {
                if (!locale.trim().isEmpty())
                {
                    result.add(locale.trim());
                }
            }
        }
        return result;
    }

    /**
     * @return true when a supported name is "*" or equals the locale (ignoring case), or, when not exact,
     *         equals the locale's language part (fr_CA matches fr).
     */
    public static boolean supportsLocale(final Collection<? extends String> supported, final String locale,
                                         final boolean exact)
    {
        final String language = (locale == null) ? null : locale.split("[_-]", 2)[0];
        for (final String name : supported)
        {
            if (ALL_LOCALES.equals(name) || name.equalsIgnoreCase(locale)
                || (!exact && name.equalsIgnoreCase(language)))
            {
                return true;
            }
        }
        return false;
    }

    /** @return true when the names contain "*". */
    public static boolean supportsAllLocales(final Collection<? extends String> supported)
    {
        return supported.contains(ALL_LOCALES);
    }
}
