/*
 * Fixes b_2's name to yj.i_2.a_2.n and overrides a() with a map delegated to c.a.a.d and built
 * from c_2.b and the text "Deprecated in Java".
 */
package kk

import dl.x_2
import app.di.hb_2
import zi.h_2

class e_2(javaAnnotation: qk.a_2, c: mk.h_2) :
    b_2(c, javaAnnotation, yj.i_2.a_2.n) {
    private val allValueArguments: Map<zk.f_2, dl.g_2<*>> by c.a.a.d {
        hb_2.d0(
            h_2(
                c_2.b,
                x_2("Deprecated in Java")
            )
        )
    }

    override fun a(): Map<zk.f_2, dl.g_2<*>> = allValueArguments
}
