/*
 * Shows one album's media grid and keeps its title, subtitle and empty view in step with the view
 * model. onCreate reads the album from the arguments, onViewCreated titles the screen from it, and
 * reloadMedia starts a view model load chosen by album type. Loaded lists arrive on
 * viewModel.albums, whose observer in initData feeds the adapter, counts and subtitle.
 */
package app.gallery.album

import android.os.Bundle
import android.view.View
import kotlin.properties.Delegates
import app.gallery.fragment.BaseMediaFragment
import ar.selfie.beauty.camera.R
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem

class AlbumFragment : BaseMediaFragment<MediaItem>() {
    /**
     * Set in onCreate; reading it earlier throws IllegalStateException from Delegates.notNull.
     */
    var mAlbumItem: AlbumItem by Delegates.notNull()

    override fun isFavoriteMode(): Boolean =
        mAlbumItem.type == 3 ||
                mAlbumItem.type == 1

    /**
     * Only starts a load; results come back through viewModel.albums. With null arguments the
     * picker check is false, so it falls through to the album type.
     */
    override fun reloadMedia() {
        // A picker's grid has no album: it shows every item of its media type.
        if (arguments?.containsKey("album") == false) return viewModel.loadMedia(requireArguments().getInt("media_type"))
        when (mAlbumItem.type) {
            3 -> {
                // Type 3 fetches favorites, but not while the view model reports a load in
                // progress.
                if (!viewModel.loading) {
                    viewModel.getFavoriteData()
                }
            }
            4 -> {
                viewModel.loadMedia(0)
            }
            else -> {
                viewModel.loadAlbum(mAlbumItem)
            }
        }
    }

    override fun initData() {
        viewModel.albums.observe(viewLifecycleOwner) { mediaItems ->
            if (mediaItems != null) {
                mediaAdapter.submitList(mediaItems)
                var imageSize = 0
                var videoSize = 0
                mediaItems.forEachIndexed { _, mediaItem ->
                    if (mediaItem is ImageItem) imageSize ++
                    else if (mediaItem is VideoItem) videoSize ++
                }
                mediaAdapter.headerCount = imageSize
                mediaAdapter.footerCount = videoSize

                // Picks the subtitle by mix, e.g. 3 images and 0 videos gives the images tip with
                // 3; an empty list takes the last branch with 0 and 0.
                if (imageSize != 0 && videoSize == 0) {
                    setSubTitle(getString(R.string.cgallery_album_tips_images, imageSize))
                } else if (imageSize == 0 && videoSize != 0) {
                    setSubTitle(getString(R.string.cgallery_album_tips_videos, videoSize))
                } else {
                    setSubTitle(getString(R.string.cgallery_album_tips_all, imageSize, videoSize))
                }

                noPhotosLayout.visibility = if (mediaItems.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A picker's grid has no "album" and gets the all-media album (type 1).
        arguments?.let { args ->
            mAlbumItem = args.getParcelable<AlbumItem>("album") ?: AlbumItem(1, null, null, null, null)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let { activity ->
            // 设置标题
            mAlbumItem.getDisplayName(activity)?.let { name ->
                setTitle(name)
            }
        }
    }

    override fun onDestroyView() {
        // Clearing the value means the observer added for the next view first receives null, which
        // initData skips, instead of this list.
        viewModel.albums.value = null
        super.onDestroyView()
    }

    companion object {
        fun newInstance(args: Bundle?, albumItem: AlbumItem, isSimple: Boolean) : AlbumFragment {

            return AlbumFragment().apply {
                // Reuses the caller's bundle if given and writes the album and simple-mode flag
                // into it.
                arguments = (args ?: Bundle()).apply {
                    putParcelable("album", albumItem)
                    putBoolean("key-is-simple-mode", isSimple)
                }
            }
        }
    }
}
