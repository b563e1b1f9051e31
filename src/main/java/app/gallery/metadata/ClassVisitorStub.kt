/*
 * Visitor that sets the shared found flag when b receives b0_2.c; a does nothing, and b returns
 * null for every class identifier.
 */
package app.gallery.metadata

import bk.s0_2
import app.nullability.b0_2
import kotlin.jvm.internal.Ref
import sk.k_2
import zk.b_2

class ClassVisitorStub(private val found: Ref.BooleanRef) : k_2.c_2 {
    override fun a() {}

    override fun b(classId: b_2, source: s0_2): k_2.a_2? {
        if (classId == b0_2.c) {
            found.element = true
        }

        return null
    }
}
