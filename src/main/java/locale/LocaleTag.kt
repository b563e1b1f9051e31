/*
 * Wraps a PlatformLocale so that equality, hashing and toString all use its language tag. Two
 * LocaleTag objects with the same tag are equal even when their underlying locales are different
 * objects.
 */
package locale

class LocaleTag(
    val platformLocale: PlatformLocale
) {

    fun languageTag(): String = platformLocale.languageTag()
    /**
     * Comparing tags as strings is case-sensitive, so "en-US" and "en-us" are not equal. hashCode
     * uses the same tag, which keeps it consistent with equals.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null){
            return false
        }

        if (other !is LocaleTag) {
            return false
        }

        if (this === other) {
            return true
        }

        return this.languageTag() == other.languageTag()
    }

    override fun hashCode(): Int {
        return languageTag().hashCode()
    }

    override fun toString(): String {
        return languageTag()
    }
}
