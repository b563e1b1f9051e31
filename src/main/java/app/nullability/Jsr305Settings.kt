/*
 * Holds an immutable set of nullability levels: a global level, an optional migration level and
 * per-annotation overrides. Equality and hashCode cover all three fields.
 */
package app.nullability

class Jsr305Settings(
    val globalLevel: jk.g0_2,
    val migrationLevel: jk.g0_2? = null,
    val userDefinedLevelForSpecificAnnotation: Map<zk.c_2, jk.g0_2> = emptyMap()
) {
    /**
     * Holds the toString text, which is computed on first access only.
     */
    private val lazyJsr305Value = lazy { toString() }

    /**
     * migrationLevel defaults to null, so Jsr305Settings(IGNORE) alone is not default.
     * migrationLevel must be set to IGNORE explicitly and the map must be empty.
     */
    val isDefault = globalLevel == jk.g0_2.IGNORE && migrationLevel == jk.g0_2.IGNORE && userDefinedLevelForSpecificAnnotation.isEmpty()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Jsr305Settings) return false

        if (globalLevel != other.globalLevel) return false
        if (migrationLevel != other.migrationLevel) return false
        if (userDefinedLevelForSpecificAnnotation != other.userDefinedLevelForSpecificAnnotation) return false

        return true
    }

    override fun hashCode(): Int {
        var result = globalLevel.hashCode()
        result = 31 * result + (migrationLevel?.hashCode() ?: 0)
        result = 31 * result + userDefinedLevelForSpecificAnnotation.hashCode()
        return result
    }

    override fun toString(): String {
        return "Jsr305Settings(globalLevel=$globalLevel, migrationLevel=$migrationLevel, userDefinedLevelForSpecificAnnotation=$userDefinedLevelForSpecificAnnotation)"
    }
}
