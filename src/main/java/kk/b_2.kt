/*
 * Keeps a name and an optional annotation, deriving b, d and e from the annotation at construction
 * and building c lazily, which getType() forces. a() returns y_2 unless a subclass overrides it.
 */
package kk

import aj.v_2
import aj.y_2
import bk.s0_2
import ol.h_2
import pl.e0_2
import pl.x_2

open class b_2(
    c: mk.h_2,
    javaAnnotation: qk.a_2?,
    fqName: zk.c_2
) : ck.c_2, lk.g_2 {

    private val fqName: zk.c_2 = fqName
    private val b: s0_2 =
        (if (javaAnnotation == null) s0_2.a else c.a.j.a(javaAnnotation))

    // lazily resolved default type of the built-in class named by fqName
    private val c: h_2<e0_2> = c.a.a.d {
        c.a.o.m().j(this.fqName).r()
    }

    private val d: qk.b_2? =
        javaAnnotation?.let { v_2.A0(it.b()) }

    /**
     * False when javaAnnotation is null; otherwise it is the result of javaAnnotation.i().
     */
    private val e: Boolean = (javaAnnotation != null && javaAnnotation.i())

    override fun a(): Map<zk.f_2, dl.g_2<*>> = y_2

    override fun d(): zk.c_2 = fqName

    override fun getType(): x_2 = c()

    override fun g(): s0_2 = b

    override fun i(): Boolean = e

}
