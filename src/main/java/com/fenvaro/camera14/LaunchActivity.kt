/*
 * Splash screen that leads to CameraActivity; its setup picks ad slot 5 and requests a light
 * status bar.
 */
package com.fenvaro.camera14

import android.app.Activity

import app.splash.SplashActivity

import com.fenvaro.camera.fa.CameraActivity

class LaunchActivity: SplashActivity() {

    override fun getMainActivityClass(): Class<out Activity> {
        return CameraActivity::class.java
    }

    override fun onSetup() {
        adSlot = 5
        lightStatusBar = true
    }
}
