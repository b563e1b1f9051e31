/*
 * Holds a set of b_2 values made by passing six c0_2 constants to b_2.l, plus a private one built
 * from c0_2.g.
 */
package app.gallery.metadata

import app.nullability.c0_2
import zk.b_2

object PrimitiveClassIds {
    val primitiveClassIds: Set<b_2> =
        listOf(
            c0_2.a,
            c0_2.h,
            c0_2.i,
            c0_2.c,
            c0_2.d,
            c0_2.f,
        ).map { b_2.l(it) }.toSet()

    private val unitClassId: b_2 = b_2.l(c0_2.g)
}
