/*
 * An androidx.startup initializer with no dependencies that loads the native mediapipe_jni library
 * through ReLinker, using NativeLibLoader as the loader.
 */
package com.fenvaro.camera.facear

import android.content.Context

import app.effect.NativeLibLoader

import androidx.startup.Initializer

import com.getkeepsafe.relinker.ReLinker

class FaceArInitializer : Initializer<Unit> {

    // 加载mediapipe本地库
    override fun create(context: Context) {
        val nativeLibLoader = NativeLibLoader(context)
        ReLinker.loadLibrary(context, "mediapipe_jni", null, nativeLibLoader)
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }
}
