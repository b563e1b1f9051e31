package com.fenvaro.camera.facear

import android.content.Context

import app.effect.NativeLibLoader

import p4.b_2

import tc.g_2

/**
 * Loads the "mediapipe_jni" native library and declares no initializers it depends on.
 */
class FaceArInitializer : b_2<Unit> {

    // 加载mediapipe本地库
    override fun b(context: Context) {
        val nativeLibLoader = NativeLibLoader(context)
        g_2().c(context, "mediapipe_jni", null, nativeLibLoader)
    }

    override fun a(): List<Class<out b_2<*>>> {
        return emptyList()
    }
}
