/*
 * Resolves nullability levels and type-qualifier annotations from annotation descriptors, using
 * the settings read through enhancementState.a_5. resolveNullability tries a per-annotation
 * override first, then the jk.b_2.d annotation on the annotation's class, and falls back to
 * globalLevel. findTypeQualifier and computeTypeQualifierNickname call each other, so an
 * annotation class that is not a qualifier itself is searched through its own annotations via
 * cache.
 */
package app.nullability

import com.google.android.play.core.assetpacks.f2_2

internal class JavaNullabilityResolver(storage: ol.k_2, javaTypeEnhancementState: jk.x_2) {
    private val enhancementState: jk.x_2 = javaTypeEnhancementState

    class ApplicableTargets(val annotation: ck.c_2, val flags: Int) {
        fun getTargets(): List<jk.a_2> {
            val result = mutableListOf<jk.a_2>()
            for (javaTarget in jk.a_2.values()) {
                // Bit n stands for the entry whose ordinal is n. For example, ordinal 3 gives 1
                // shl 3 = 8, so flags 8 selects only that entry.
                val flag = 1 shl javaTarget.ordinal
                val flagTypeUse = 1 shl jk.a_2.TYPE_USE.ordinal
                // TYPE_USE covers every target except type parameter bounds
                if ((flags and flag != 0) || ((flags and flagTypeUse != 0) && javaTarget != jk.a_2.TYPE_PARAMETER_BOUNDS)) {
                    result.add(javaTarget)
                }
            }
            return result
        }
    }

    private val cache = storage.h(this::computeTypeQualifierNickname)

    fun collectTargets(constant: dl.g_2<*>, predicate: (dl.k_2, jk.a_2) -> Boolean): List<jk.a_2> {
        // Flattens recursively: each element of a dl.b_2's a field is collected in turn, and the
        // lists are joined in element order. Any constant that is neither dl.b_2 nor dl.k_2 yields
        // an empty list.
        if (constant is dl.b_2) {
            val valueConstants = (constant.a as Iterable<dl.g_2<*>>)
            val result = ArrayList<jk.a_2>()
            for (valueConstant in valueConstants) {
                result.addAll(collectTargets(valueConstant, predicate))
            }
            return result
        }
        if (constant is dl.k_2) {
            // Only the first entry in declaration order that predicate accepts is returned. When
            // none is accepted, f2_2.F(null) is returned rather than an empty list.
            for (target in jk.a_2.values()) {
                if (predicate(constant, target)) {
                    return f2_2.F(target)
                }
            }
            return f2_2.F(null)
        }
        return emptyList()
    }

    fun resolveNullability(annotationDescriptor: ck.c_2): jk.g0_2 = computeNullability(annotationDescriptor) ?: enhancementState.a_5.globalLevel

    private fun computeNullability(annotationDescriptor: ck.c_2): jk.g0_2? {
        // A user-set level keyed by the annotation's d() wins over everything else, including
        // migrationLevel.
        val nullabilityTypeQualifier = enhancementState.a_5.userDefinedLevelForSpecificAnnotation[annotationDescriptor.d()]
        if (nullabilityTypeQualifier != null) return nullabilityTypeQualifier

        val annotationClass = fl.a_2.d(annotationDescriptor)
        return annotationClass?.annotations?.k(jk.b_2.d)?.let { findJsr305DefaultAnnotation ->
            val jsr305DefaultAnnotation = findJsr305DefaultAnnotation.a().values.firstOrNull()
            if (jsr305DefaultAnnotation is dl.k_2) {
                // A non-null migrationLevel overrides the annotation's own value. Otherwise the
                // value's name maps to the matching level, and any other name gives null, so
                // resolveNullability falls back to globalLevel.
                val status = enhancementState.a_5.migrationLevel
                    ?: return when (jsr305DefaultAnnotation.c.b()) {
                        "STRICT" -> jk.g0_2.STRICT
                        "WARN" -> jk.g0_2.WARN
                        "IGNORE" -> jk.g0_2.IGNORE
                        else -> null
                    }

                return status
            } else null
        }
    }

    fun findTypeQualifier(annotationDescriptor: ck.c_2): ck.c_2? {
        if (enhancementState.a_5.isDefault) return null

        val match = fl.a_2.d(annotationDescriptor) ?: return null
        // Returns the descriptor itself when its class is listed in jk.b_2.h or carries jk.b_2.b.
        // Other annotation classes are looked up through cache, and every other class kind gives
        // null.
        return if (jk.b_2.h.contains(fl.a_2.g(match)) || match.annotations.C(jk.b_2.b)) annotationDescriptor else if (match.q() == bk.f_2.ANNOTATION_CLASS) cache(match) else null
    }

    // The first annotation of a nickname class that resolves to a type qualifier
    private fun computeTypeQualifierNickname(classDescriptor: bk.e_2): ck.c_2? {
        // Only classes carrying jk.b_2.a are searched, so any other annotation class gives null
        // without inspecting its annotations.
        if (!classDescriptor.annotations.C(jk.b_2.a)) return null

        for (annotation in classDescriptor.annotations) {
            val resolved = findTypeQualifier(annotation)
            if (resolved != null) return resolved
        }
        return null
    }
}
