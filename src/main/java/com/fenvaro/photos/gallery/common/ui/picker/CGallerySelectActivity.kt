/*
 * Turns the launching intent into the arguments of a SelectFragment placed in the container. The
 * defaults describe a collage pick. The action then turns collage off and may force single-URI
 * selection, and a typed system ACTION_PICK maps its MIME type and skips the extras. Otherwise
 * extras override the limits and flags, then final rules clamp the count and fix collage settings.
 * When the activity is reentered with a shared MediaItem, that item is posted on the EventBus.
 */
package com.fenvaro.photos.gallery.common.ui.picker

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import ar.selfie.beauty.camera.R

import base.BaseActivity

import com.fenvaro.photos.gallery.data.bean.MediaItem

import event.ShareResultEvent

import org.greenrobot.eventbus.EventBus

import app.gallery.picker.SelectFragment

import navigation.FragmentNavigator

class CGallerySelectActivity : BaseActivity() {
    private var mediaType = 0
    private var selectType = 0
    private var collage = false
    private var singleUriSelect = false
    private var maxPicked = 9
    private var minPicked = 1
    private var contain4k = true
    private var backgroundColorType = 0
    private var finishOnSelect = true
    private var selectBundle: Bundle? = null
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery_select)
        FragmentNavigator.applySystemBars(this, isDarkMode)
        // Collage starts true and stays on only when the action is null or matches none of the
        // prefixes below.
        selectType = 2
        collage = true
        contain4k = true
        finishOnSelect = true
        var isFromSystemPick = false
        val action = intent.action
        if (action != null) {
            if (action.startsWith("cgallery.intent.action.SELECT")) {
                collage = false
            } else if (action.startsWith("cgallery.intent.action.URI-PICK")) {
                singleUriSelect = true
                collage = false
            } else if (action == Intent.ACTION_PICK) {
                singleUriSelect = true
                collage = false
                val type = intent.type
                if (type != null) {
                    mediaType = when (type) {
                        "image/*" -> 1
                        "video/*" -> 2
                        else -> 0
                    }
                    isFromSystemPick = true
                }
            }
        }
        if (intent.extras != null && !isFromSystemPick) {
            intent.extras!!.let {
                if (it.containsKey("key-background-color-type")) {
                    backgroundColorType = it.getInt("key-background-color-type", 0)
                }
                // A missing key gives 9 for the maximum but 0 for the minimum, replacing the
                // initial 1. The booleans below likewise become false when their keys are absent.
                maxPicked = it.getInt("key-max-picked", 9)
                minPicked = it.getInt("key-min-picked")
                it.getInt("key-media-type", 0).also { type ->
                    mediaType = type
                    if (type != 0) {
                        // selectType keeps its initial 2 unless a nonzero media type is passed.
                        selectType = type
                    }
                }
                contain4k = it.getBoolean("key-video-contain-4k")
                finishOnSelect = it.getBoolean("key-select-activity-finish")
                selectBundle = it.getBundle("key-select-activity-bundle")
            }
        }
        // This runs after the extras, so a single-URI pick always allows at most one item,
        // whatever key-max-picked said.
        if (singleUriSelect) maxPicked = 1
        // Collage overrides both the media type and the select type with 1 and requires at least 2
        // items, ignoring any values from the extras.
        if (collage) {
            mediaType = 1
            selectType = mediaType
            minPicked = 2
        }
        val transaction = supportFragmentManager.beginTransaction()
        val fragment: Fragment = SelectFragment()
        val args = Bundle()
        // Dark mode always forces background type 1 over the passed value.
        args.putInt("key-background-color-type", if (isDarkMode) 1 else backgroundColorType)
        args.putInt("key-max-picked", maxPicked)
        args.putInt("key-min-picked", minPicked)
        args.putInt("key-select-type", selectType)
        args.putInt("key-media-type", mediaType)
        args.putBoolean("key-is-collage", collage)
        args.putBoolean("key-is-select-single-uri", singleUriSelect)
        args.putBoolean("key-video-contain-4k", contain4k)
        args.putBoolean("key-select-activity-finish", finishOnSelect)
        selectBundle?.let { args.putBundle("key-select-activity-bundle", it) }
        fragment.arguments = args
        transaction.replace(R.id.container, fragment)
        transaction.commit()
    }

    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            data?.let { data ->
                data.setExtrasClassLoader(MediaItem::class.java.classLoader)
                data.getParcelableExtra<MediaItem>(
                    "key-result-shared"
                )?.let { sharedMediaItem ->
                    EventBus.getDefault().post(ShareResultEvent(sharedMediaItem))
                }
            }
        }
        super.onActivityReenter(resultCode, data)
    }
}
