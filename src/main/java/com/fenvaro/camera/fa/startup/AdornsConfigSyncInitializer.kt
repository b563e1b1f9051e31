package com.fenvaro.camera.fa.startup

import android.content.Context
import com.fenvaro.camera.fa.data.AdornsConfigsSyncWorker
import com.fenvaro.camera.fa.data.AdornsRemoveWorker
import com.fenvaro.camera.fa.data.AdornsVersionCheckWorker
import p4.b_2
import x4.a_2
import x4.c_2
import x4.i_2
import x4.j_2
import y4.l_2

class AdornsConfigSyncInitializer : b_2<Unit> {

    /**
     * Names WorkManagerInitializer as the only entry, the same as the other work-scheduling
     * initializer.
     */
    override fun a(): List<Class<out b_2<*>>> {
        return listOf(WorkManagerInitializer::class.java)
    }

    override fun b(context: Context) {

        //建立变更检查请求
        val constraints = a_2(a_2.a_3().apply { this.b = i_2.CONNECTED })
        // The version check and the sync request share one constraints object requiring CONNECTED.
        val adornsVersionCheckRequest = j_2.a_2(AdornsVersionCheckWorker::class.java)
            .apply { this.b.j = constraints }.b() as j_2
        //建立变更更新请求
        val adornsSyncRequest = j_2.a_2(AdornsConfigsSyncWorker::class.java)
            .apply { this.b.j = constraints }.b() as j_2
        //建立边框移除请求
        val removeConstraints = a_2(a_2.a_3().apply { this.a = true })
        // The remove request has its own constraints object with only the flag a set, and no
        // CONNECTED requirement.
        val adornsRemoveRequest = j_2.a_2(AdornsRemoveWorker::class.java)
            .apply { this.b.j = removeConstraints }.b() as j_2
        //移除检查Work依赖更新Work再依赖移除Work
        l_2.i(context)
            .b(
                "AdornsVersionCheck",
                c_2.REPLACE,
                adornsVersionCheckRequest
            )
            .g(listOf(adornsSyncRequest))
            .g(listOf(adornsRemoveRequest))
            .c()

    }

}
