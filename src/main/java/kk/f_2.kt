/*
 * Single-method interface turning a field and descriptor into an optional value; a_2 always
 * answers null.
 */
package kk

import bk.l0_2
import descriptors.n_2

fun interface f_2 {
    fun a(field: n_2, descriptor: l0_2): dl.g_2<*>?

    object a_2 : f_2 {

        override fun a(
            field: n_2,
            descriptor: l0_2
        ): dl.g_2<*>? =
            null
    }
}
