package app.gallery.detail

import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import ar.selfie.beauty.camera.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.Rotate
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.fenvaro.photos.gallery.common.widget.CompatVideoView
import com.fenvaro.photos.gallery.common.widget.DismissFrameLayout
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem

/**
 * One page of the detail pager: the photo (a thumbnail first, then the zoomable full image) or
 * the video with a play button. A tap shows or hides the bars; a drag down dismisses.
 */
class DetailFragment : Fragment(), View.OnClickListener, MediaPlayer.OnPreparedListener,
    MediaPlayer.OnCompletionListener {

    var dismissListener: DismissFrameLayout.DismissListener? = null
    var listener: DetailPagerAdapter.PagerCallback? = null
    var slideShow = false
    var videoReady = false
    var dismissEnabled = true
    var imageLoaded = false
    var mediaItem: MediaItem? = null
    private lateinit var thumbView: AppCompatImageView
    private lateinit var imageView: SubsamplingScaleImageView
    private lateinit var videoView: CompatVideoView
    private lateinit var playButton: View
    private var barsVisible = true

    /** Tells the page once the full image is decoded; the zoomable view then shows. */
    inner class ImageLoadListener : SubsamplingScaleImageView.DefaultOnImageEventListener() {
        val fragment: DetailFragment get() = this@DetailFragment

        override fun onImageLoaded() {
            imageLoaded = true
            imageView.post(ShowViewRunnable(this))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mediaItem = arguments?.getParcelable("mediaItem")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.cgallery_fragment_detail, container, false)
        val dismissLayout = view.findViewById<DismissFrameLayout>(R.id.dismiss_layout)
        if (dismissEnabled) dismissLayout.setDismissListener(dismissListener)
        thumbView = view.findViewById(R.id.iv_image)
        imageView = view.findViewById(R.id.detail_scale_image)
        videoView = view.findViewById(R.id.detail_video)
        playButton = view.findViewById(R.id.detail_play)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val item = mediaItem ?: return
        // Pages are found by the item's id (TransitionCallback), and the thumbnail carries the
        // shared element's name.
        view.tag = item.id
        thumbView.transitionName = item.id.toString()
        showPicture(item)
        thumbView.setOnClickListener(this)
        imageView.setOnClickListener(this)
        playButton.setOnClickListener(this)
        if (item is VideoItem) {
            imageView.visibility = View.GONE
            playButton.visibility = View.VISIBLE
            videoView.setOnPreparedListener(this)
            videoView.setOnCompletionListener(this)
            videoView.setOnClickListener(this)
        } else {
            videoView.visibility = View.GONE
            playButton.visibility = View.GONE
            imageView.setOnImageEventListener(ImageLoadListener())
            imageView.post(ImageUpdateRunnable(this))
        }
        listener?.onDetailShown()
    }

    /**
     * The item's picture turned as its stored orientation says: the thumbnail (Glide turns it by the file's EXIF
     * orientation, so by what Rotate added on top) and the zoomable view (from the file's pixels, by all of it).
     */
    fun showPicture(item: MediaItem) {
        val image = item as? ImageItem
        val orientation = image?.orientation ?: 0
        Glide.with(this).load(item.getUri()).transform(Rotate(image?.turnOverExif(requireContext()) ?: 0)).into(thumbView)
        if (imageView.orientation != orientation) imageView.orientation = orientation
    }

    override fun onResume() {
        super.onResume()
        // In a slideshow a video page plays as it is shown; the slideshow waits until it ends.
        if (slideShow && mediaItem is VideoItem) {
            (parentFragment as? DetailFragment2)?.slideshow?.paused = true
            playVideo()
            videoView.post(SlideShowRunnable(this, true))
        }
    }

    override fun onPause() {
        super.onPause()
        if (videoView.isPlaying) {
            videoView.pause()
            playButton.visibility = View.VISIBLE
        }
    }

    override fun onDestroyView() {
        videoView.releasePlayer(true)
        super.onDestroyView()
    }

    override fun onClick(v: View) {
        if (v.id == R.id.detail_play || (v.id == R.id.detail_video && mediaItem is VideoItem)) {
            playVideo()
        } else {
            barsVisible = !barsVisible
            listener?.setSystemBarsVisible(barsVisible)
        }
    }

    /** Starts the video (prepared on the first press), or pauses it when it plays. */
    fun playVideo() {
        val item = mediaItem as? VideoItem ?: return
        if (videoView.isPlaying) {
            videoView.pause()
            playButton.visibility = View.VISIBLE
            return
        }
        playButton.visibility = View.GONE
        videoView.visibility = View.VISIBLE
        if (videoView.isReady) videoView.start() else videoView.setVideoURI(item.getUri())
    }

    val isVideoPlaying: Boolean get() = ::videoView.isInitialized && videoView.isPlaying

    override fun onPrepared(mp: MediaPlayer) {
        videoReady = true
        val muted = (parentFragment as? DetailFragment2)?.mMuted ?: false
        mp.setVolume(if (muted) 0f else 1f, if (muted) 0f else 1f)
        videoView.start()
    }

    override fun onCompletion(mp: MediaPlayer) {
        playButton.visibility = View.VISIBLE
        if (slideShow) (parentFragment as? DetailFragment2)?.slideshow?.paused = false
    }

    companion object {
        @JvmStatic
        fun getImageView(fragment: DetailFragment): SubsamplingScaleImageView = fragment.imageView

        @JvmStatic
        fun getVideoView(fragment: DetailFragment): CompatVideoView = fragment.videoView
    }
}
