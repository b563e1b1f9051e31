package com.fenvaro.photos.gallery.common.ui.search

import android.os.Bundle
import android.widget.FrameLayout

import ar.selfie.beauty.camera.R

import base.BaseActivity

import com.google.android.gms.ads.AdView

import net.fenvaro.android.xmlparser.ads.BannerAdHelper

import app.search.SearchFragment

import util.FragmentNavigator

class SearchActivity : BaseActivity() {
    private var adView: AdView? = null
    private lateinit var mBannerAdLayout: FrameLayout

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        FragmentNavigator.applyThemeMode(this, isDarkMode)
        mBannerAdLayout = findViewById(R.id.search_bannerAd)
        // Kept so onDestroy can release it; may be null.
        adView = BannerAdHelper.getInstance().loadBannerAd(applicationContext, mBannerAdLayout)
        // Launch extras go straight to the fragment; null extras are passed as null.
        val searchFragment = SearchFragment.newInstance(intent.extras)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.l(R.id.child_fragment_container, searchFragment)
        transaction.f()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The container is emptied before the ad view itself is destroyed.
        mBannerAdLayout.removeAllViews()
        adView?.destroy()
    }
}
