package com.fenvaro.camera.fa.startup

import android.content.Context
import androidx.work.Configuration
import p4.b_2
import y4.l_2

class WorkManagerInitializer: b_2<l_2> {

    override fun a(): List<Class<out b_2<*>>> {
        return listOf()
    }

    /**
     * Calls l_2.j with a Configuration built from builder defaults, then returns l_2.i for the
     * same context.
     */
    override fun b(context: Context) : l_2 {
        val cfg = Configuration.Builder().build()
        l_2.j(context, cfg)
        return l_2.i(context)
    }

}
