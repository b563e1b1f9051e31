/*
 * Shows a banner ad alongside a SearchFragment built from the launching intent's extras, and
 * releases the banner when the activity is destroyed.
 */
package com.fenvaro.photos.gallery.common.ui.search

import android.os.Bundle
import android.widget.FrameLayout

import ar.selfie.beauty.camera.R

import base.BaseActivity

import com.google.android.gms.ads.AdView

import net.fenvaro.android.xmlparser.ads.AdsHelper

import app.search.SearchFragment

import navigation.FragmentNavigator

class SearchActivity : BaseActivity() {
    private var adView: AdView? = null
    private lateinit var mBannerAdLayout: FrameLayout

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        FragmentNavigator.applySystemBars(this, isDarkMode)
        mBannerAdLayout = findViewById(R.id.search_bannerAd)
        // The returned AdView is kept only so onDestroy can destroy it. It may be null.
        adView = AdsHelper.getInstance().loadBannerAd(applicationContext, mBannerAdLayout, null)
        val searchFragment = SearchFragment.newInstance(intent.extras)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.child_fragment_container, searchFragment)
        transaction.commit()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The container is emptied first, detaching the AdView before it is destroyed.
        mBannerAdLayout.removeAllViews()
        adView?.destroy()
    }
}
