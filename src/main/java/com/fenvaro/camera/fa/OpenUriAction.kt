/*
 * Does nothing for a null uri; otherwise it offers ShowInterstitialAction to AdsHelper, and only
 * if showInterstitial returns false asks GalleryLauncher for storage permission.
 */
package com.fenvaro.camera.fa

import android.net.Uri
import app.collage.ClickGuard
import app.gallery.GalleryLauncher
import net.fenvaro.android.xmlparser.ads.AdsHelper
import app.camera.ui.ShowInterstitialAction

class OpenUriAction(private val uri: Uri?, private val activity: CameraActivity) : () -> Unit {
    override fun invoke() {
        if (uri == null) return
        if (!AdsHelper.getInstance().showInterstitial(ShowInterstitialAction(activity, uri))) {
            GalleryLauncher.requestStoragePermission(activity, uri, ClickGuard.DEFAULT)
        }
    }
}
