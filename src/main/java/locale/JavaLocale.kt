/*
 * Wraps a java.util.Locale as a PlatformLocale and reports its BCP 47 language tag.
 */
package locale

import java.util.Locale

class JavaLocale(val javaLocale: Locale) : PlatformLocale {
    override fun languageTag(): String = javaLocale.toLanguageTag()
}
