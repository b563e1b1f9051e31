/*
 * Hosts one PickerFragment configured from the launching intent. The action decides whether a new
 * album name or the movies-directory flag is read, and the media type is always read. On
 * recreation the existing fragment is reattached by tag instead of a second one being added, and
 * activity results are passed on to the fragment held.
 */
package com.fenvaro.photos.gallery.common.ui.picker

import android.content.Intent
import android.os.Bundle

import ar.selfie.beauty.camera.R

import base.BaseActivity

import app.gallery.picker.PickerFragment

import navigation.FragmentNavigator

class CGalleryPickerActivity : BaseActivity() {
    private lateinit var pickerFragment: PickerFragment
    private var mediaType = 0
    private var newAlbumName: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FragmentNavigator.applySystemBars(this, isDarkMode)
        setContentView(R.layout.activity_c_gallery_picker)
        // Stays true unless an ALBUM-PICK intent carries extras. In that case a missing key makes
        // getBoolean return false.
        var supportMovieAlbums = true
        intent?.let { intent ->
            mediaType = intent.getIntExtra("key-media-type", 0)
            if (intent.action == "cgallery.intent.action.MEDIA-PICK") {
                newAlbumName = intent.getStringExtra("key-new-album-name")
            } else if (intent.action == "cgallery.intent.action.ALBUM-PICK") {
                intent.extras?.let {
                    supportMovieAlbums = it.getBoolean("key-support-movies-dir")
                }
            }
        }
        // The lookup happens only when state is being restored, and the tag matches the one given
        // to addFragment below. A fresh launch therefore always builds a new fragment.
        val restored = if (savedInstanceState != null) {
            supportFragmentManager.findFragmentByTag(PickerFragment::class.simpleName) as? PickerFragment
        } else null
        if (restored != null) {
            pickerFragment = restored
            return
        }
        val fragment = PickerFragment()
        val args = Bundle()
        args.putInt("mediaType", mediaType)
        args.putBoolean("supportMoviesDir", supportMovieAlbums)
        newAlbumName?.let { args.putString("createAlbumName", it) }
        fragment.arguments = args
        pickerFragment = fragment
        FragmentNavigator.addFragment(
            this,
            pickerFragment,
            R.id.container,
            PickerFragment::class.simpleName,
            false
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        pickerFragment.onActivityResult(requestCode, resultCode, data)
    }
}
