// Stand-in for jCCE's LocalizableMessage (internal.atlaslite.jcce.i18n.resources.localization): only a type here.
package internal.atlaslite.jcce.i18n.resources.localization;

/**
 * A message text to be localized; the project only names this type.
 */
public class LocalizableMessage
{
}
