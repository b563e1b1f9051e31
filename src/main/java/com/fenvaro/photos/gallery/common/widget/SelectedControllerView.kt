/*
 * A horizontal action bar for the current selection: setAlbumMode picks which buttons show,
 * setSelectedCount enables them by count, and onClick turns each click into one callback call.
 * Delete shows in both modes; share, favourite and more only for media, rename only for albums.
 */
package com.fenvaro.photos.gallery.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import ar.selfie.beauty.camera.R

/**
 * The bottom bar of a selection: share, favourite, delete and more for media; rename and delete
 * for albums (album mode). Rename needs exactly one selected album, the others at least one item.
 */
class SelectedControllerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), View.OnClickListener {

    /**
     * Every method has an empty default, so a screen overrides only what it uses; onClick calls
     * only shareSelected, onFavoriteToggle, showDeleteDialog, showRenameDialog and showPopupMenu.
     */
    interface Callback {
        fun onShareClick() {}
        fun onMoreClick(view: View) {}
        fun onSelectAllChanged(isChecked: Boolean) {}
        fun edit() {}
        fun showDeleteDialog() {}
        fun showRenameDialog() {}
        fun onPageEmpty() {}
        fun onFavoriteToggle(isFavorite: Boolean) {}
        fun showPopupMenu(view: View?) {}
        fun shareSelected() {}
    }

    var mCallback: Callback? = null
    private val shareView: View
    private val favoriteView: View
    private val deleteView: View
    private val renameView: View
    private val moreView: View
    private var albumMode = false

    init {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.cgallery_selected_controller, this, true)
        shareView = findViewById(R.id.selected_share)
        favoriteView = findViewById(R.id.selected_favorite)
        deleteView = findViewById(R.id.selected_delete)
        renameView = findViewById(R.id.selected_rename)
        moreView = findViewById(R.id.selected_more)
        listOf(shareView, favoriteView, deleteView, renameView, moreView).forEach { it.setOnClickListener(this) }
        // Starts in media mode, so rename is hidden until setAlbumMode(true).
        setAlbumMode(false)
    }

    fun setAlbumMode(albumMode: Boolean) {
        this.albumMode = albumMode
        val media = if (albumMode) GONE else VISIBLE
        shareView.visibility = media
        favoriteView.visibility = media
        moreView.visibility = media
        renameView.visibility = if (albumMode) VISIBLE else GONE
    }

    /**
     * A count of 0 disables every button; 2 or more disables only rename.
     */
    fun setSelectedCount(count: Int) {
        shareView.isEnabled = count > 0
        favoriteView.isEnabled = count > 0
        deleteView.isEnabled = count > 0
        moreView.isEnabled = count > 0
        renameView.isEnabled = count == 1
    }

    override fun onClick(v: View) {
        // With no callback the click is dropped, and favourite keeps its old selected state.
        val callback = mCallback ?: return
        when (v.id) {
            R.id.selected_share -> callback.shareSelected()
            R.id.selected_favorite -> {
                // The toggle is flipped first, so the callback gets the new state: an unselected
                // favourite reports true.
                v.isSelected = !v.isSelected
                callback.onFavoriteToggle(v.isSelected)
            }
            R.id.selected_delete -> callback.showDeleteDialog()
            R.id.selected_rename -> callback.showRenameDialog()
            R.id.selected_more -> callback.showPopupMenu(v)
        }
    }
}
