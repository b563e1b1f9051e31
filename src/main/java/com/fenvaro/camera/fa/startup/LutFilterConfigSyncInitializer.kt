package com.fenvaro.camera.fa.startup

import android.content.Context
import com.fenvaro.camera.fa.data.LutFilterConfigSyncWorkerImpl
import p4.b_2
import x4.a_2
import x4.c_2
import x4.i_2
import x4.j_2
import y4.l_2

/**
 * Schedules the LUT filter config sync under the name "LutConfigSync" with KEEP. The adorns chain
 * uses REPLACE instead.
 */
class LutFilterConfigSyncInitializer : b_2<Unit> {

    @Override
    override fun a(): List<Class<out b_2<*>>> {
        return listOf(WorkManagerInitializer::class.java)
    }

    override fun b(context: Context) {

        //建立变更更新请求
        val constraints = a_2(a_2.a_3().apply { this.b = i_2.CONNECTED })
        val lutFilterConfigSyncRequest = j_2.a_2(LutFilterConfigSyncWorkerImpl::class.java)
            .apply { this.b.j = constraints }.b() as j_2

        // The list holds one request, so the unique name "LutConfigSync" covers just this sync.
        l_2.i(context)
            .h(
                "LutConfigSync",
                c_2.KEEP,
                listOf(lutFilterConfigSyncRequest)
            )

    }

}
