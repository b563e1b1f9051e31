/*
 * Keeps a private copy of the shared media list and a current index, which showList rebuilds each
 * time GalleryLiveData publishes a list, recreating the pager adapter and the SlideshowController
 * with it. Bottom-bar actions work on the current item; those that go through another screen
 * (system consent, album picker, rename dialog, PIN screen) store it in pendingItem, so
 * onActivityResult or onPinConfirmed can finish the action later. An item is never taken off the
 * pager directly: removeItem publishes a shorter list and a clamped index, and the observer shows
 * them. The page fragments call back through the PagerCallback and DismissListener methods to
 * drive the bars, the title and the background.
 */
package app.gallery.detail

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.viewModelScope
import androidx.viewpager2.widget.ViewPager2
import app.gallery.CGalleryConfig
import app.gallery.data.SyncListener
import app.gallery.repository.GalleryLiveData
import app.settings.SlideshowSettings
import app.storage.MediaDirs
import app.video.ConfirmDialog
import ar.selfie.beauty.camera.R
import com.fenvaro.photos.gallery.common.ui.picker.CGalleryPickerActivity
import com.fenvaro.photos.gallery.common.widget.BottomControlBar
import com.fenvaro.photos.gallery.common.widget.DismissFrameLayout
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.pinview.fragment.PinViewFragment
import event.MemoryUpdatedEvent
import gallery.viewmodel.AlbumViewModel
import gallery.viewmodel.HomeViewModel
import gallery.viewmodel.addLabel
import gallery.viewmodel.rotate
import kotlinx.coroutines.launch
import navigation.FragmentNavigator
import org.greenrobot.eventbus.EventBus
import prefs.ThemeProvider

/**
 * The detail screen: pages through the shared media list (GalleryLiveData), starting at the
 * shared index, with the bottom bar's actions on the current item, a slideshow, and drag down to
 * close.
 */
class DetailFragment2 : Fragment(), BottomControlBar.BottomBarClickCallback, DetailPagerAdapter.PagerCallback,
    DismissFrameLayout.DismissListener, DetailActionCallback, SyncListener, AddLabelDialogFragment.LabelSubmitListener,
    PinViewFragment.PinListener {

    /**
     * Read by each DetailFragment page in onPrepared: true starts its video at volume 0.
     */
    var mMuted = false
    val viewModel: AlbumViewModel by activityViewModels()
    private val homeViewModel: HomeViewModel by activityViewModels()
    /**
     * Replaced by showList with a fresh mutable copy of the observed list, and patched entry by
     * entry in onMediaItemChanged; the adapter and the slideshow get this same list object.
     */
    var mMediaItems: MutableList<MediaItem> = mutableListOf()
    /**
     * Set by the page-change callback and clamped by showList, so getCurrentItem stays in range
     * for any non-empty list.
     */
    var mCurrentIndex = 0
    /**
     * Read with !! when a REQUEST_RENAME result arrives, so both must be set before that request
     * starts, or the result throws.
     */
    var mTempName: String? = null
    var mTempPath: String? = null
    private lateinit var viewPager: ViewPager2
    private lateinit var toolbar: Toolbar
    private lateinit var bottomBar: BottomControlBar
    private lateinit var background: View
    private var pagerAdapter: DetailPagerAdapter? = null
    /**
     * Public so a video page can pause it while it plays and resume it when it ends.
     */
    var slideshow: SlideshowController? = null
    private var dismissing = false
    /**
     * The item an action was started on; it stays until the next action replaces it, and
     * onActivityResult prefers it to the page shown now.
     */
    private var pendingItem: MediaItem? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.cgallery_fragment_detail2, container, false)
        viewPager = view.findViewById(R.id.detail_view_pager)
        toolbar = view.findViewById(R.id.detail_toolbar)
        bottomBar = view.findViewById(R.id.detail_bottom_bar)
        background = view.findViewById(R.id.detail_background)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = arguments ?: Bundle()
        toolbar.setNavigationIcon(R.mipmap.common_btn_back_black_dark)
        toolbar.setNavigationOnClickListener(BackClickListener(this))
        bottomBar.mBottomBarClickCallback = this
        bottomBar.mIsSimpleMode = args.getBoolean("key-is-simple-mode", false)
        bottomBar.mContainPrivate = args.getBoolean("args-contain-private", true)
        activity?.setEnterSharedElementCallback(TransitionCallback(this))
        // The anonymous callback has its own onPageSelected(Int), so the fragment's no-argument
        // one needs the qualified this.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                mCurrentIndex = position
                this@DetailFragment2.onPageSelected()
            }
        })
        // The index comes from mediaCountLiveData, which removeItem sets before the list; when it
        // holds null, the current index is kept.
        GalleryLiveData.mediaListLiveData.observe(viewLifecycleOwner) { list ->
            showList(list ?: emptyList(), GalleryLiveData.mediaCountLiveData.value ?: mCurrentIndex)
        }
    }

    private fun showList(list: List<MediaItem>, index: Int) {
        // An empty list, for example after the last item was deleted, closes the screen instead of
        // showing an empty pager.
        if (list.isEmpty()) {
            activity?.finish()
            return
        }
        mMediaItems = list.toMutableList()
        // Clamped to the new list, for example index 7 with 5 items gives 4 and -1 gives 0.
        mCurrentIndex = index.coerceIn(0, mMediaItems.size - 1)
        val adapter = DetailPagerAdapter(
            childFragmentManager, viewLifecycleOwner.lifecycle, mMediaItems, this, this,
            arguments?.getBoolean("args-enabled-drag", true) ?: true
        )
        pagerAdapter = adapter
        viewPager.adapter = adapter
        viewPager.setCurrentItem(mCurrentIndex, false)
        bottomBar.mDataSourceSize = mMediaItems.size
        // The previous controller holds the previous list and the pager, so it is stopped before
        // it is replaced.
        slideshow?.stop()
        slideshow = SlideshowController(SlideshowSettings.getInstance(context), viewPager, mMediaItems, this)
        bottomBar.mSlideController = slideshow
        // Called directly so the bar and the title match the item even when the pager stays on the
        // same position.
        onPageSelected()
    }

    fun getCurrentItem(): MediaItem? = mMediaItems.getOrNull(mCurrentIndex)

    fun reloadCurrentPage() {
        pagerAdapter?.notifyItemChanged(mCurrentIndex)
        // the adapter keeps the page's fragment (same item id): the shown page shows its item anew
        val item = getCurrentItem() ?: return
        // Only resumed page fragments are redrawn.
        childFragmentManager.fragments.filterIsInstance<DetailFragment>().filter { it.isResumed }.forEach { it.showPicture(item) }
    }

    fun onPickerBack() {
        activity?.onBackPressed()
    }

    fun toUriList(list: List<MediaItem>): List<Uri> = list.map { it.getUri() }

    /** Asks the system for write access to the items (Android 11+); the answer comes back as code. */
    fun requestWriteUris(uris: List<Uri>, code: Int) {
        // Below Android 11 nothing is started and no result comes back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val request = MediaStore.createWriteRequest(requireContext().contentResolver, uris)
            startIntentSenderForResult(request.intentSender, code, null, 0, 0, 0, null)
        }
    }

    private fun requestDelete(uris: List<Uri>, trash: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val resolver = requireContext().contentResolver
            // The result code follows the kind of request, so onActivityResult knows whether to
            // delete or to move to the recycle bin.
            val request = if (trash) MediaStore.createTrashRequest(resolver, uris, true)
            else MediaStore.createDeleteRequest(resolver, uris)
            startIntentSenderForResult(request.intentSender, if (trash) REQUEST_TRASH else REQUEST_DELETE, null, 0, 0, 0, null)
        }
    }

    /** Takes the item off the pager after it was deleted, moved away or hidden. */
    private fun removeItem(item: MediaItem) {
        // Removes every entry equal to the item, not just the first.
        val list = mMediaItems.filter { it != item }
        // Removing the last of 5 items at index 4 leaves 4 items, so the index becomes 3; for an
        // empty list it becomes -1, but showList closes the screen before using it.
        GalleryLiveData.mediaCountLiveData.value = mCurrentIndex.coerceAtMost(list.size - 1)
        GalleryLiveData.mediaListLiveData.value = list
        // Lets other screens that list media reload.
        EventBus.getDefault().post(MemoryUpdatedEvent())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The item is resolved before the result code is checked; with neither a pending nor a
        // current item, nothing happens.
        val item = pendingItem ?: getCurrentItem() ?: return
        // A refused or cancelled request leaves the database and the pager unchanged.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            REQUEST_COPY, REQUEST_MOVE -> {
                val album = data?.getParcelableExtra<AlbumItem>("key-result-pick-album") ?: return
                if (requestCode == REQUEST_COPY) viewModel.copyToAlbum(album, listOf(item), this)
                else viewModel.moveToAlbum(album, listOf(item), this)
            }
            REQUEST_RENAME -> viewModel.renameMediaItem(item, mTempName!!, mTempPath!!, this)
            // The system has deleted the file; the database and the pager follow only now.
            REQUEST_DELETE -> {
                viewModel.deleteMedia(mutableListOf(item))
                removeItem(item)
            }
            REQUEST_TRASH -> {
                viewModel.moveToRecycleBin(mutableListOf(item))
                removeItem(item)
            }
        }
    }

    // ~~ bottom bar

    override fun onShare() {
    }

    override fun onEdit() {
        val item = getCurrentItem() ?: return
        CGalleryConfig.getInstance()?.cGalleryCallback?.openWith(requireActivity(), item.getUri(), item.mimeType)
    }

    override fun onMoreEditor() {
        onEdit()
    }

    override fun onFavorite() {
        val item = getCurrentItem() ?: return
        // Toggled on the shared object first, so the bottom bar shows the new state before it is
        // saved.
        item.favorite = !item.favorite
        viewModel.setFavorite(listOf(item), item.favorite)
    }

    override fun onDelete(checked: Boolean) {
        val item = getCurrentItem() ?: return
        pendingItem = item
        // checked: to the recycle bin; an item already in it goes for good.
        val toBin = checked && !item.recycled
        // On scoped storage a public item not in the recycle bin needs the system's consent, and
        // the action ends in onActivityResult; a recycled or private item is handled at once.
        if (MediaDirs.isScopedStorage() && !item.recycled && !item.isPrivate) {
            requestDelete(listOf(item.getUri()), toBin)
        } else {
            // With checked true but the item already recycled, toBin is false, so the item is
            // deleted for good.
            if (toBin) viewModel.moveToRecycleBin(mutableListOf(item)) else viewModel.deleteMedia(mutableListOf(item))
            removeItem(item)
        }
    }

    override fun onRecover() {
        val item = getCurrentItem() ?: return
        // The item leaves this pager at once, without waiting for onComplete.
        viewModel.restoreFromRecycleBin(listOf(item), this)
        removeItem(item)
    }

    override fun onDecrypt() {
        val item = getCurrentItem() ?: return
        viewModel.decryptMedia(listOf(item), this)
        removeItem(item)
    }

    override fun onSetAsWallpaper() {
        val item = getCurrentItem() ?: return
        // The read grant lets the chosen app open the item's uri.
        val intent = Intent(Intent.ACTION_ATTACH_DATA).setDataAndType(item.getUri(), item.mimeType)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(intent, getString(R.string.cgallery_set_as)))
    }

    override fun onShowInfo() {
        val item = getCurrentItem() ?: return
        MediaDetailDialog.newInstance(item).show(childFragmentManager, MediaDetailDialog::class.simpleName)
    }

    override fun onRename() {
        val item = getCurrentItem() ?: return
        val context = requireContext()
        val dialog = ConfirmDialog(context, R.style.cgallery_MaterialComponents_MaterialAlertDialog)
        val view = LayoutInflater.from(context).inflate(R.layout.cgallery_dialog_rename_layout, null)
        val edit = view.findViewById<AppCompatEditText>(R.id.cgallery_dialog_rename_edit)
        // Only the last extension is stripped: "a.b.jpg" shows "a.b", and a name with no dot shows
        // whole.
        edit.setText(item.displayName?.substringBeforeLast('.'))
        view.findViewById<AppCompatTextView>(R.id.cgallery_dialog_rename_title).setText(R.string.cgallery_rename)
        val clearIcon = view.findViewById<androidx.appcompat.widget.AppCompatImageView>(R.id.cgallery_input_name_delete)
        clearIcon.setOnClickListener(
            ClearTextClickListener(edit, clearIcon, view.findViewById(R.id.cgallery_dialog_rename_tips))
        )
        view.findViewById<View>(R.id.cgallery_input_name_confirm)
            .setOnClickListener(RenameClickListener(edit, item, dialog, context, this))
        view.findViewById<View>(R.id.cgallery_input_name_cancel).setOnClickListener(DismissClickListener(dialog))
        // Kept so the rename result can find the item even if the page changes.
        pendingItem = item
        dialog.setContentView(view)
        dialog.show()
    }

    override fun onPrint() {
        val item = getCurrentItem() as? ImageItem ?: return
        // Only images print; a missing name prints with an empty job name.
        androidx.print.PrintHelper(requireContext()).printBitmap(item.displayName ?: "", item.getUri())
    }

    override fun onRotate() {
        val item = getCurrentItem() as? ImageItem ?: return
        // Each press adds a quarter turn: 0, 90, 180, 270, then back to 0.
        item.orientation = (item.orientation + 90) % 360
        // Runs in the view model's scope, which can outlive this fragment, hence the isAdded check
        // before touching the pager.
        homeViewModel.viewModelScope.launch {
            homeViewModel.rotate(item)
            if (isAdded) reloadCurrentPage()
            EventBus.getDefault().post(MemoryUpdatedEvent()) // the album lists show their covers anew
        }
    }

    override fun onAddLabel() {
        val item = getCurrentItem() ?: return
        val dialog = AddLabelDialogFragment()
        dialog.arguments = Bundle().apply { putParcelable("args-items", item) }
        dialog.listener = this
        dialog.show(childFragmentManager, AddLabelDialogFragment::class.simpleName)
    }

    override fun onLabelAdded(label: String) {
        val item = getCurrentItem() ?: return
        // Set in memory before it is saved, so the page shows the label at once.
        item.label = label
        homeViewModel.viewModelScope.launch { homeViewModel.addLabel(item, label) }
    }

    override fun onCopyToAlbum() = pickAlbum(REQUEST_COPY)

    override fun onMoveToAlbum() = pickAlbum(REQUEST_MOVE)

    private fun pickAlbum(code: Int) {
        val item = getCurrentItem() ?: return
        pendingItem = item
        val intent = Intent(requireContext(), CGalleryPickerActivity::class.java)
        intent.action = "cgallery.intent.action.ALBUM-PICK"
        // Tells the picker whether the item is a video.
        intent.putExtra("key-support-movies-dir", item is VideoItem)
        startActivityForResult(intent, code)
    }

    override fun onMoveToPrivate() {
        val item = getCurrentItem() ?: return
        pendingItem = item
        val activity = activity as? AppCompatActivity ?: return
        // With no private password yet, the PIN screen is shown first and calls onPinConfirmed
        // when done.
        if (ThemeProvider.getInstance(activity).privatePassword == null) {
            val pin = PinViewFragment.newInstance(true)
            pin.listener = this
            FragmentNavigator.addFragment(activity, pin, R.id.detail_container, PinViewFragment::class.simpleName)
        } else {
            onPinConfirmed()
        }
    }

    override fun onPinConfirmed() {
        // Uses pendingItem, since the pager may have moved while the PIN screen was shown.
        val item = pendingItem ?: return
        viewModel.moveToPrivate(listOf(item), this)
        removeItem(item)
    }

    override fun onSlideShow() {
        val controller = slideshow ?: return
        // The controller's indexes are rebuilt before it runs, from the list it was given in
        // showList.
        controller.rebuildIndexes()
        setSlideShowPages(true)
        setSystemBarsVisible(false)
        controller.running = true
        // The first step comes one interval after the start.
        controller.handler.postDelayed(controller.runnable, controller.interval)
    }

    /** The slideshow ended. */
    override fun onSlideshowStopped() {
        slideshow?.running = false
        setSlideShowPages(false)
        setSystemBarsVisible(true)
    }

    /** The pages made from now on, and those kept, play their video through while the slideshow runs. */
    private fun setSlideShowPages(slideShow: Boolean) {
        pagerAdapter?.slideShow = slideShow
        childFragmentManager.fragments.filterIsInstance<DetailFragment>().forEach { it.slideShow = slideShow }
    }

    override fun onDismiss() {
        // Read back by the pages through isDismissing while the exit transition runs.
        dismissing = true
        activity?.finishAfterTransition()
    }

    // ~~ progress of a copy, move or rename

    override fun onProgress(total: Int) {
    }

    override fun onItemsDone(done: Int) {
    }

    override fun onComplete() {
        // Posted to the view, and dropped when the view is already gone.
        view?.post {
            Toast.makeText(context, R.string.cgallery_operation_done, Toast.LENGTH_SHORT).show()
            onPageSelected() // the bar and the title show the item as it now is (a rename gives it its new name)
            EventBus.getDefault().post(MemoryUpdatedEvent())
        }
    }

    // ~~ pager pages

    override fun isDismissing(): Boolean = dismissing

    override fun isTransitionRunning(): Boolean = false

    /**
     * True when any resumed page's video is playing.
     */
    override fun isVideoPlaying(): Boolean =
        childFragmentManager.fragments.any { it is DetailFragment && it.isResumed && it.isVideoPlaying }

    override fun onDetailShown() {
        // The activity's enter transition starts only once a page reports it is shown.
        activity?.startPostponedEnterTransition()
    }

    override fun onMediaItemChanged(mediaItem: MediaItem) {
        // Matched by id, since the changed item may be a new object.
        val index = mMediaItems.indexOfFirst { it.id == mediaItem.id }
        if (index >= 0) mMediaItems[index] = mediaItem
        // Only the item on screen updates the bottom bar.
        if (index == mCurrentIndex) bottomBar.mediaItem = mediaItem
    }

    override fun onPageSelected() {
        val item = getCurrentItem() ?: return
        bottomBar.mediaItem = item
        toolbar.title = item.displayName
    }

    override fun setSystemBarsVisible(visible: Boolean) {
        // GONE, not INVISIBLE, so the pager gets the space the bars used.
        val state = if (visible) View.VISIBLE else View.GONE
        toolbar.visibility = state
        bottomBar.visibility = state
    }

    // ~~ drag to dismiss

    override fun onCancel() {
        // A cancelled drag restores the full background and the bars.
        background.alpha = 1f
        setSystemBarsVisible(true)
    }

    /**
     * Drag to dismiss is off while a slideshow runs, and on when there is no controller.
     */
    override fun isDismissEnabled(): Boolean = slideshow?.running != true

    override fun onDragProgress(progress: Float) {
        // Progress 0.3 gives alpha 0.7, and any progress past 1 gives 0.
        background.alpha = 1f - progress.coerceIn(0f, 1f)
        if (progress > 0f) setSystemBarsVisible(false)
    }

    companion object {
        /**
         * Each code picks one branch in onActivityResult, so the codes must stay distinct.
         */
        const val REQUEST_COPY = 3
        const val REQUEST_MOVE = 6
        const val REQUEST_DELETE = 16
        const val REQUEST_RENAME = 17
        const val REQUEST_TRASH = 134

        /**
         * Exposes the private pager to other classes through a static call.
         */
        @JvmStatic
        fun getViewPager(fragment: DetailFragment2): ViewPager2 = fragment.viewPager
    }
}
