package com.fenvaro.photos.gallery.ui

import appbar.AppBarStateChangeListener
import com.google.android.material.appbar.AppBarLayout

/** An app bar state listener that does nothing on a change; subclasses override what they need. */
open class AppBarStateListenerImpl : AppBarStateChangeListener() {
    override fun onStateChanged(appBarLayout: AppBarLayout?, state: State?) {
    }
}
