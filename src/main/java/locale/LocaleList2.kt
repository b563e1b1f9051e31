/*
 * Lists the available PlatformLocale values and looks one up by tag, returning null when none is
 * found.
 */
package locale

interface LocaleList2 {
    fun list(): List<PlatformLocale>
    fun findByTag(tag: String): PlatformLocale?
}
