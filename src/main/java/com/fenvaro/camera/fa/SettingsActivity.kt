/*
 * Shows the camera settings screen. It inflates the settings layout, colors and lays out the
 * system bars, installs the layout's toolbar as the action bar with a title and a back icon, and
 * then puts a CameraSettingsFragment into the fragment container.
 */
package com.fenvaro.camera.fa

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import ar.selfie.beauty.camera.R
import app.camera.ui.BackPressClick
import app.camera.ui.CameraSettingsFragment

class SettingsActivity : AppCompatActivity() {

    companion object{
        const val defaultValue:Int = 0
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_camera_setting)

        val sdkInt = Build.VERSION.SDK_INT

        val window: Window = this.window
        window.navigationBarColor = resources.getColor(R.color.setting_navigation_bar_color)
        // The light status and navigation bar flags ask for dark bar icons over the light bar
        // color, and LAYOUT_FULLSCREEN lets the content be laid out behind the status bar.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.statusBarColor = resources.getColor(R.color.setting_navigation_bar_color)
        // Display cutout modes exist only from API 28 (P) on; SHORT_EDGES lets the window draw
        // into a cutout along the short screen edges.
        if (sdkInt >= Build.VERSION_CODES.P) {
            val params = window.attributes
            params.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = params
        }
        // setContentView must run first, because the toolbar is looked up in that layout; the !!
        // throws if the id is absent.
        val toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            title = getString(R.string.fenvaro_settings)
        }
        toolbar.setNavigationIcon(R.mipmap.settings_pref_back_home)
        toolbar.setNavigationOnClickListener(BackPressClick(this))
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, CameraSettingsFragment()).commit()

    }
}
