/*
 * Lists the recycle bin from GalleryLiveData and lets the selection be restored or deleted
 * permanently through a bottom bar shown only while selecting. Restoring on scoped storage with
 * Android 11 or later goes through a system trash request: the items wait in pendingItems until
 * onActivityResult reports RESULT_OK, then the view model restores them. Otherwise the view model
 * restores them at once. The subtitle tip is set again on each list update.
 */
package app.gallery.album

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.provider.MediaStore
import android.view.View
import app.gallery.fragment.BaseMediaFragment
import app.gallery.repository.GalleryLiveData
import app.storage.MediaDirs
import ar.selfie.beauty.camera.R
import com.fenvaro.photos.gallery.data.bean.MediaItem

/**
 * The recycle bin: the deleted items with the days each has left; the selection can be restored
 * or deleted for good.
 */
class RecycleBinFragment : BaseMediaFragment<MediaItem>() {
    private lateinit var bottomBar: View
    private lateinit var restoreButton: View
    private lateinit var deleteButton: View

    override fun getLayoutResId(): Int = R.layout.fragment_recycle_bin

    override fun setupExtraViews(view: View) {
        // Turned off for this screen before the buttons are wired, as its items are already in the
        // bin.
        deleteToRecycleBin = false
        bottomBar = view.findViewById(R.id.recycle_bottom_bar)
        restoreButton = view.findViewById(R.id.recycle_restore)
        deleteButton = view.findViewById(R.id.recycle_delete)
        restoreButton.setOnClickListener(this)
        deleteButton.setOnClickListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(getString(R.string.cgallery_album_recycle_bin))
    }

    override fun initData() {
        GalleryLiveData.recycleBinListLiveData.observe(viewLifecycleOwner) { items ->
            mediaAdapter.submitList(items ?: emptyList())
            setSubTitle(getString(R.string.cgallery_recycle_bin_tips))
        }
    }

    override fun reloadMedia() {
        viewModel.loadRecycleBin()
    }

    override fun showSelectionBar() {
        bottomBar.visibility = View.VISIBLE
    }

    override fun hideSelectionBar() {
        bottomBar.visibility = View.GONE
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.recycle_restore -> restore(getSelectedItems())
            R.id.recycle_delete -> showDeleteDialog()
        }
    }

    /** Puts the items back where they were; on Android 11+ the system asks first. */
    private fun restore(items: List<MediaItem>) {
        if (items.isEmpty()) return
        // Cleared first so items from an earlier, unanswered request are not restored along with
        // these.
        pendingItems.clear()
        pendingItems.addAll(items)
        if (MediaDirs.isScopedStorage() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Passing false to createTrashRequest asks to untrash the Uris; the system shows the
            // user a confirmation dialog.
            val request = MediaStore.createTrashRequest(requireContext().contentResolver, toUris(items), false)
            startIntentSenderForResult(request.intentSender, REQUEST_RESTORE, null, 0, 0, 0, null)
        } else {
            viewModel.restoreFromRecycleBin(items, this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_RESTORE && resultCode == Activity.RESULT_OK) {
            // Only a confirmed request restores; a cancel leaves the items in the bin. toList
            // hands over a copy of pendingItems.
            viewModel.restoreFromRecycleBin(pendingItems.toList(), this)
        }
    }

    companion object {
        /**
         * Matched in onActivityResult to tell the restore request's answer from other results.
         */
        const val REQUEST_RESTORE = 135
    }
}
