/*
 * Drives a media grid from start to end. onCreateView builds the grid, a progress dialog and an
 * adapter that shares this fragment's selectedIndices and selectedDayMap, so the adapter and the
 * selection code read the same collections. onViewCreated then runs initData, then reloadMedia,
 * and registers on EventBus; onDestroyView unregisters. Taps, long presses and day checks update
 * the selection and post SelectModeChangeEvent or SelectSizeChangeEvent. On Android 11+,
 * scoped-storage deletes wait in pendingItems for the system consent result in onActivityResult.
 * The view model reports batch progress through the SyncListener callbacks, and onComplete posts
 * MemoryUpdatedEvent, which makes every registered grid reload.
 */
package app.gallery.fragment

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.gallery.data.SyncListener
import app.gallery.listener.DaySelectListener
import app.gallery.picker.MediaSelectionListener
import app.gallery.repository.GalleryLiveData
import app.storage.MediaDirs
import app.theme.DarkModeHelper
import app.timeline.DateItem
import app.video.ConfirmDialog
import ar.selfie.beauty.camera.R
import com.bumptech.glide.Glide
import com.fenvaro.photos.gallery.common.ui.detail.GalleryDetailActivity
import com.fenvaro.photos.gallery.common.ui.media.MediaLayoutManager
import com.fenvaro.photos.gallery.common.ui.picker.CGalleryPickerActivity
import com.fenvaro.photos.gallery.common.widget.FastScrollBar
import com.fenvaro.photos.gallery.common.widget.SelectedControllerView
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.pinview.fragment.PinViewFragment
import event.MemoryUpdatedEvent
import event.SelectModeChangeEvent
import event.SelectSizeChangeEvent
import event.ShareResultEvent
import gallery.viewmodel.AlbumViewModel
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref
import listener.ItemClickListener
import listener.ItemLongClickListener
import navigation.FragmentNavigator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import prefs.ThemeProvider
import screen.ScreenSize

/**
 * The media grids (album, favourites, private album, search results, time pages): a grid of
 * [GalleryAdapter] rows with a fast scroll bar, a toolbar title and subtitle, selection with a
 * bottom bar (share, favourite, delete, more), and the detail screen on a tap. In a picker (a
 * parent [MediaSelectionListener]) a tap picks the item instead.
 */
abstract class BaseMediaFragment<T : DateItem> : Fragment(), View.OnClickListener, ItemClickListener,
    ItemLongClickListener, DaySelectListener, SelectedControllerView.Callback, SyncListener,
    PinViewFragment.PinListener {

    /**
     * Scoped to the host activity, so every fragment of that activity that asks for it shares this
     * one instance.
     */
    val viewModel: AlbumViewModel by activityViewModels()
    /**
     * Set in onCreateView. Any member that reads it earlier throws, because an uninitialized
     * lateinit property throws when read.
     */
    lateinit var mediaAdapter: GalleryAdapter<T>
    lateinit var recyclerView: RecyclerView
    lateinit var layoutManager: MediaLayoutManager
    lateinit var scrollBar: FastScrollBar
    lateinit var noPhotosLayout: View
    private var toolbar: Toolbar? = null
    private var controllerView: SelectedControllerView? = null
    private lateinit var progressDialog: AlertDialog
    /**
     * Public so the popup and delete listeners can put the "moving" or "deleting" text on the
     * progress dialog before a batch starts.
     */
    lateinit var dialogTitle: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var progressCount: TextView

    /**
     * Progress callbacks post their view updates here; onDestroyView clears what is still queued.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    var isDragging = false
    var isTouching = false
    var touchDownY = 0f
    var lastScrollPosition = 0
    var lastPosition = 0
    /**
     * Read once in onAttach; picks the dark or light variant of each dialog style, icon and
     * drawable in this file.
     */
    var isDarkTheme = false
    /**
     * Chooses between trash and permanent delete, both for the dialog text and for the request
     * sent in DeleteConfirmClickListener.
     */
    var deleteToRecycleBin = true
    /**
     * Holds the batch waiting for the system's delete or trash consent; onActivityResult hands a
     * copy of it to the view model.
     */
    val pendingItems: MutableList<MediaItem> = mutableListOf()

    /**
     * Adapter positions of the checked rows, in the order they were checked; getSelectedItems
     * sorts them into grid order. The adapter holds this same list.
     */
    private val selectedIndices: MutableList<Int> = mutableListOf()
    /**
     * Checked items grouped by formattedDate. A day whose items were all unchecked keeps an empty
     * list, because setSelected creates the entry first.
     */
    private val selectedDayMap: MutableMap<String, MutableList<MediaItem>> = mutableMapOf()
    var isSelectionMode = false
        private set

    open fun getLayoutResId(): Int = R.layout.fragment_media
    /**
     * Runs in onViewCreated after the views exist and before the first reloadMedia.
     */
    abstract fun initData()
    /**
     * Called once when the view is created and again on every MemoryUpdatedEvent.
     */
    abstract fun reloadMedia()
    open fun setupExtraViews(view: View) {}
    /**
     * When false, the adapter gets no long-click listener, so long presses never start selection.
     */
    open fun supportsSelection(): Boolean = true
    open fun showToolbar(): Boolean = true
    open fun supportsBackPress(): Boolean = true
    open fun isFavoriteMode(): Boolean = false

    /** Publishes the list the detail screen pages through, in grid order. */
    open fun updateSharedMedia(item: MediaItem) {
        // Header rows are dropped, so once headers exist these indices differ from adapter
        // positions; toMediaPosition is the hook for mapping them. The default ignores the item.
        GalleryLiveData.mediaListLiveData.value = mediaAdapter.getCurrentList().filterIsInstance<MediaItem>()
    }

    /** The position in the shared media list of the row at an adapter position. */
    open fun toMediaPosition(position: Int): Int = position

    /**
     * Creates the DarkModeHelper singleton on the first attach and only rebinds its context on
     * later attaches; the WeakReference lets a detached context be collected.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val current = DarkModeHelper.instance
        if (current == null) {
            val helper = DarkModeHelper()
            val provider = ThemeProvider.getInstance(context)
            helper.themeProvider = provider
            helper.themeMode = provider.getThemeMode()
            helper.contextRef = WeakReference(context)
            DarkModeHelper.instance = helper
        } else {
            current.contextRef = WeakReference(context)
        }
        // Both branches leave DarkModeHelper.instance non-null before this read.
        isDarkTheme = DarkModeHelper.instance!!.isDarkMode()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(getLayoutResId(), container, false)
        // A clickable root takes touches itself, so taps do not fall through to views behind this
        // fragment.
        view.isClickable = true
        recyclerView = view.findViewById(R.id.recycler_view)
        scrollBar = view.findViewById(R.id.scroll_bar)
        noPhotosLayout = view.findViewById(R.id.cgallery_no_photos_layout)
        controllerView = view.findViewById(R.id.selected_controller_view)
        controllerView?.mCallback = this
        toolbar = view.findViewById(R.id.toolbar)
        toolbar?.let {
            it.visibility = if (showToolbar()) View.VISIBLE else View.GONE
            it.setNavigationIcon(if (isDarkTheme) R.mipmap.common_btn_back_black_dark else R.mipmap.common_btn_back_black)
            // Goes through the activity's back dispatch, so the selection back callback registered
            // in onViewCreated also sees it.
            it.setNavigationOnClickListener { activity?.onBackPressed() }
        }
        setupExtraViews(view)

        val spanCount = SPAN_COUNT
        // ScreenSize.width is a shared cache; it is filled from the system display metrics only
        // while it is still 0. For example, 1080 px / 4 spans gives 270 px thumbnails.
        if (ScreenSize.width == 0) ScreenSize.width = Resources.getSystem().displayMetrics.widthPixels
        val thumbSize = ScreenSize.width / spanCount
        val request = Glide.with(this).asDrawable().centerCrop()
        // Passes this fragment as the click and day-select listener, and as the long-click
        // listener only when supportsSelection allows it. It also passes the shared selection
        // collections, the Glide request and the thumb size. The list listener calls onListChanged
        // after each diff is applied.
        mediaAdapter = GalleryAdapter(
            this, if (supportsSelection()) this else null, this, selectedIndices, selectedDayMap,
            request, thumbSize, AsyncListDiffer.ListListener { _, current -> onListChanged(current) }
        )
        mediaAdapter.spanCount = spanCount
        layoutManager = MediaLayoutManager(context, spanCount)
        // View type 0 (a media cell) takes one span; any other type, or a position past the
        // adapter's count, fills the whole row.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int =
                if (position < mediaAdapter.itemCount && mediaAdapter.getItemViewType(position) == 0) 1 else spanCount
        }
        recyclerView.layoutManager = layoutManager
        // rowHeight is the same thumbSize as the width of one span, so in the 4-span grid the
        // decoration makes each cell square.
        recyclerView.addItemDecoration(PhotoGridItemDecoration(resources.getDimensionPixelSize(R.dimen.cgallery_grid_spacing)).also {
            it.rowHeight = thumbSize
        })
        recyclerView.adapter = mediaAdapter
        recyclerView.addOnScrollListener(FastScrollScrollListener(this))
        scrollBar.recyclerView = recyclerView
        scrollBar.scrollbar.setOnTouchListener(FastScrollTouchListener(this))

        // Built once per view and not cancelable; onProgress, onItemsDone and onComplete show,
        // update and dismiss it.
        val dialogView = inflater.inflate(R.layout.cgallery_horizontal_progressbar, null)
        dialogTitle = dialogView.findViewById(R.id.cgallery_album_dialog_title)
        progressBar = dialogView.findViewById(R.id.progress)
        progressCount = dialogView.findViewById(R.id.cgallery_deleting_count)
        progressDialog = AlertDialog.Builder(
            requireContext(),
            if (isDarkTheme) R.style.cgallery_MaterialComponents_MaterialAlertDialogDark else R.style.cgallery_MaterialComponents_MaterialAlertDialog
        ).setView(dialogView).setCancelable(false).create()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initData runs first so reloadMedia finds whatever it sets up.
        initData()
        reloadMedia()
        if (supportsBackPress()) {
            // Tied to viewLifecycleOwner, so the callback goes away with the view. In selection
            // mode back only leaves selection. Otherwise the callback disables itself and
            // re-dispatches, so the next handler or the activity handles back. It stays disabled
            // afterwards.
            requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner,
                object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        if (isSelectionMode) {
                            exitSelectionMode()
                        } else {
                            isEnabled = false
                            activity?.onBackPressedDispatcher?.onBackPressed()
                        }
                    }
                })
        }
        // Paired with the unregister in onDestroyView, so events reach this fragment only while
        // its views exist.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        // Drops queued progress updates so they never touch the views of a destroyed view.
        mainHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemoryUpdatedEvent(event: MemoryUpdatedEvent) {
        reloadMedia()
    }

    /** Back from the detail screen it opened: the grid shows the item last shown there, and the return transition
     * waits for the grid's next layout, so that it finds the item's cell. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShareResultEvent(event: ShareResultEvent) {
        // openDetail puts this same simple class name in "args-from-fragment", so only the grid
        // that opened the detail screen reacts.
        if (event.fromFragment != javaClass.simpleName) return
        val position = mediaAdapter.getCurrentList().indexOfFirst { (it as? MediaItem)?.id == event.mediaItem.id }
        if (position < 0) return
        // the cells as their items are now (Rotate in the detail turns a photo), on their own holders (a payload)
        mediaAdapter.notifyItemRangeChanged(0, mediaAdapter.itemCount, event)
        activity?.postponeEnterTransition()
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(PostponedEnterListener(this))
        recyclerView.scrollToPosition(position)
    }

    private fun onListChanged(current: List<T>) {
        // Gives the fast scroll bar the new list, and shows the empty layout only when the list
        // has no rows.
        scrollBar.setItems(current)
        noPhotosLayout.visibility = if (current.isEmpty()) View.VISIBLE else View.GONE
    }

    fun setTitle(title: CharSequence) {
        toolbar?.title = title
    }

    fun setSubTitle(subTitle: CharSequence) {
        toolbar?.subtitle = subTitle
    }

    fun albumViewModel(): AlbumViewModel = viewModel

    /** Slides the fast scroll bar out, where it is gone (hide: gone at once, without the slide). */
    fun animateScrollBar(hide: Boolean) {
        val width = scrollBar.width.toFloat()
        val shown = Ref.FloatRef().apply { element = width }
        if (!hide) {
            ValueAnimator.ofFloat(0f, width).apply { addUpdateListener(SlideAnimatorUpdateListener(this@BaseMediaFragment, shown)) }.start()
        } else {
            scrollBar.visibility = View.GONE
        }
    }

    // ~~ selection

    fun getSelectedItems(): List<MediaItem> =
        selectedIndices.sorted().mapNotNull { mediaAdapter.getItem(it) as? MediaItem }

    /**
     * Header rows are not MediaItems, so they are not counted; this is the "of" total in
     * SelectSizeChangeEvent.
     */
    private fun selectableCount(): Int = mediaAdapter.getCurrentList().count { it is MediaItem }

    /**
     * A picker is a parent fragment that implements MediaSelectionListener; in that case taps pick
     * items and long presses do nothing.
     */
    private fun pickerHost(): MediaSelectionListener? = parentFragment as? MediaSelectionListener

    private fun enterSelectionMode() {
        isSelectionMode = true
        mediaAdapter.switchSelectionMode(true)
        showSelectionBar()
        EventBus.getDefault().post(SelectModeChangeEvent(true))
    }

    /**
     * Both collections are cleared before the adapter leaves selection mode, so it redraws with
     * nothing checked.
     */
    fun exitSelectionMode() {
        isSelectionMode = false
        selectedIndices.clear()
        selectedDayMap.clear()
        mediaAdapter.switchSelectionMode(false)
        hideSelectionBar()
        EventBus.getDefault().post(SelectModeChangeEvent(false))
    }

    /** Whether the selection shows the bottom bar (share, favourite, delete, more). */
    open fun showSelectBar(): Boolean = true

    open fun showSelectionBar() {
        if (showSelectBar()) controllerView?.visibility = View.VISIBLE
    }

    open fun hideSelectionBar() {
        controllerView?.visibility = View.GONE
    }

    /**
     * Rows that are not MediaItems are ignored. Checking an already checked position adds no
     * duplicate. Unchecking removes the position from the list and the item from its day list.
     */
    private fun setSelected(position: Int, selected: Boolean) {
        val item = mediaAdapter.getItem(position) as? MediaItem ?: return
        val day = selectedDayMap.getOrPut(item.formattedDate) { mutableListOf() }
        if (selected) {
            if (!selectedIndices.contains(position)) selectedIndices.add(position)
            if (!day.contains(item)) day.add(item)
        } else {
            selectedIndices.remove(position)
            day.remove(item)
        }
    }

    private fun onSelectionChanged() {
        // Every row is re-bound, not only the changed ones, so checkmarks on the whole grid follow
        // the shared collections.
        mediaAdapter.notifyItemRangeChanged(0, mediaAdapter.itemCount)
        controllerView?.setSelectedCount(selectedIndices.size)
        // Carries the checked count and the count of selectable rows, for example 3 of 40.
        EventBus.getDefault().post(SelectSizeChangeEvent(selectedIndices.size, selectableCount()))
    }

    fun selectAll() {
        // Walks every position; setSelected skips the header rows.
        for (i in 0 until mediaAdapter.itemCount) setSelected(i, true)
        onSelectionChanged()
    }

    fun clearSelection() {
        selectedIndices.clear()
        selectedDayMap.clear()
        onSelectionChanged()
    }

    /** Unchecks the item (a picker took it back). */
    fun removeSelection(item: MediaItem) {
        // Found by list equality on the item; an item that is no longer in the grid changes
        // nothing.
        val position = mediaAdapter.getCurrentList().indexOf<Any>(item)
        if (position >= 0) {
            setSelected(position, false)
            onSelectionChanged()
        }
    }

    override fun onItemLongClick(view: View, position: Int) {
        // Long press does nothing inside a picker or on a header row. The first long press enters
        // selection mode and checks its row; later ones toggle.
        if (pickerHost() != null || mediaAdapter.getItem(position) !is MediaItem) return
        if (!isSelectionMode) enterSelectionMode()
        setSelected(position, !selectedIndices.contains(position))
        onSelectionChanged()
    }

    override fun onDaySelected(start: Int, end: Int, checked: Boolean) {
        // end is exclusive and clamped to the adapter's count, so a day range that runs past the
        // end stops at the last row.
        for (i in start until minOf(end, mediaAdapter.itemCount)) setSelected(i, checked)
        onSelectionChanged()
    }

    override fun onItemClick(view: View, position: Int) {
        val item = mediaAdapter.getItem(position) as? MediaItem ?: return
        val picker = pickerHost()
        if (picker != null) {
            // max defaults to 1. With max 1 a new tap clears the earlier position and picks the
            // new item. With max 3 and three picked, a fourth unpicked tap changes nothing but
            // still refreshes the grid.
            val max = arguments?.getInt("max_select_count", 1) ?: 1
            if (selectedIndices.contains(position)) {
                setSelected(position, false)
                picker.onMediaRemoved(item)
            } else if (selectedIndices.size < max || max <= 1) {
                if (max <= 1) selectedIndices.clear()
                setSelected(position, true)
                picker.onMediaSelected(item)
            }
            onSelectionChanged()
        } else if (isSelectionMode) {
            setSelected(position, !selectedIndices.contains(position))
            onSelectionChanged()
        } else {
            // Outside selection mode and outside a picker, a tap opens the detail screen.
            openDetail(view, item)
        }
    }

    /** Opens the detail screen on the item, paging through the shared list. */
    private fun openDetail(view: View, item: MediaItem) {
        val activity = activity ?: return
        updateSharedMedia(item)
        // mediaCountLiveData gets the tapped item's index in the shared list, or 0 if the item is
        // not in it.
        val list = GalleryLiveData.mediaListLiveData.value ?: emptyList()
        GalleryLiveData.mediaCountLiveData.value = list.indexOf(item).coerceAtLeast(0)
        val args = Bundle()
        args.putString("args-from-fragment", javaClass.simpleName)
        args.putBoolean("args-contain-share-animator", true)
        args.putBoolean("key-is-from-favorite", isFavoriteMode())
        args.putBoolean("key-is-simple-mode", arguments?.getBoolean("key-is-simple-mode") ?: false)
        val intent = Intent(activity, GalleryDetailActivity::class.java)
        intent.putExtra("args", args)
        // The transition name is the item's id, which the detail screen must use on its shared
        // view for the transition to match.
        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, item.id.toString())
        // Started from the activity, so the result goes to the activity and not to this fragment's
        // onActivityResult; the return to the grid comes back as a ShareResultEvent.
        activity.startActivityForResult(intent, REQUEST_DETAIL, options.toBundle())
    }

    // ~~ selection bar

    override fun shareSelected() {
        val uris = toUris(getSelectedItems())
        // With nothing selected, no share sheet opens.
        if (uris.isEmpty()) return
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(uris))
        // The wildcard type lets photos and videos be shared together.
        intent.type = "*/*"
        startActivity(Intent.createChooser(intent, getString(R.string.cgallery_share)))
    }

    override fun onFavoriteToggle(favorite: Boolean) {
        viewModel.setFavorite(getSelectedItems(), favorite)
        exitSelectionMode()
    }

    override fun showPopupMenu(view: View?) {
        val anchor = view ?: return
        val context = requireContext()
        // The ContextThemeWrapper applies the dark or light popup style without changing the
        // fragment's own theme.
        val popup = PopupMenu(ContextThemeWrapper(context, if (isDarkTheme) R.style.PopupMenuStyleDark else R.style.PopupMenuStyle), anchor)
        popup.inflate(R.menu.cgallery_menu_grid_popup)
        popup.setOnMenuItemClickListener(MenuItemClickListener(context, this, anchor))
        popup.show()
    }

    override fun showDeleteDialog() {
        val context = context ?: return
        val items = getSelectedItems()
        if (items.isEmpty()) return
        val dialog = ConfirmDialog(
            context,
            if (isDarkTheme) R.style.cgallery_MaterialComponents_MaterialAlertDialogDark else R.style.cgallery_MaterialComponents_MaterialAlertDialog
        )
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_delete_layout, null)
        view.setBackgroundResource(if (isDarkTheme) R.drawable.dark_dialog_delete_bg else R.drawable.dialog_delete_bg)
        view.findViewById<TextView>(R.id.content).setText(
            if (deleteToRecycleBin) R.string.cgallery_if_deleteIt else R.string.cgallery_if_deleteItPermanently
        )
        view.findViewById<View>(R.id.confirm).setOnClickListener(DeleteConfirmClickListener(dialog, this, items))
        view.findViewById<View>(R.id.cancel).setOnClickListener(DismissClickListener(dialog))
        dialog.setContentView(view)
        dialog.show()
        // Clearing the window background leaves only the layout's own rounded drawable visible.
        dialog.window?.decorView?.setBackgroundResource(0)
    }

    override fun onClick(view: View?) {
    }

    fun toUris(items: List<MediaItem>): List<Uri> = items.map { it.getUri() }

    /** Asks the system to move the items to its trash (Android 11+); the answer comes back as 134. */
    fun trashMediaUris(uris: List<Uri>) {
        // Below Android 11 nothing is requested, so no result arrives and pendingItems keeps the
        // batch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The true argument asks for the items to be trashed rather than restored.
            val request = MediaStore.createTrashRequest(requireContext().contentResolver, uris, true)
            startIntentSenderForResult(request.intentSender, REQUEST_TRASH, null, 0, 0, 0, null)
        }
    }

    /** Asks the system to delete the items (Android 11+); the answer comes back as requestCode. */
    fun deleteMediaUris(uris: List<Uri>, requestCode: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val request = MediaStore.createDeleteRequest(requireContext().contentResolver, uris)
            startIntentSenderForResult(request.intentSender, requestCode, null, 0, 0, 0, null)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or refused request changes nothing, and the selection stays.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // Code 3 (add to album) copies and code 6 (move to album) moves, as
            // MenuItemClickListener starts them; a result without a picked album is ignored.
            3, 6 -> {
                val album = data?.getParcelableExtra<AlbumItem>("key-result-pick-album") ?: return
                if (requestCode == 3) viewModel.copyToAlbum(album, getSelectedItems(), this)
                else viewModel.moveToAlbum(album, getSelectedItems(), this)
            }
            REQUEST_DELETE -> {
                // toMutableList hands over a new list, so later changes to pendingItems do not
                // touch it.
                viewModel.deleteMedia(pendingItems.toMutableList())
                exitSelectionMode()
            }
            REQUEST_TRASH -> {
                viewModel.moveToRecycleBin(pendingItems.toMutableList())
                exitSelectionMode()
            }
        }
    }

    // ~~ progress of a move, copy or delete

    /** A batch of total items starts. */
    override fun onProgress(total: Int) {
        // Posted to the main looper, so the views are touched on the main thread whatever thread
        // calls back. The count starts as, for example, "0/12".
        mainHandler.post {
            progressBar.max = total
            progressBar.progress = 0
            progressCount.text = "0/$total"
            progressDialog.show()
        }
    }

    /** How many items of the batch are done so far. */
    override fun onItemsDone(done: Int) {
        mainHandler.post {
            progressBar.progress = done
            // Uses the max from onProgress as the total, for example "5/12".
            progressCount.text = "$done/${progressBar.max}"
        }
    }

    override fun onComplete() {
        mainHandler.post {
            if (progressDialog.isShowing) progressDialog.dismiss()
            if (isSelectionMode) exitSelectionMode()
            // Every grid registered on EventBus, this one included, reloads through
            // onMemoryUpdatedEvent.
            EventBus.getDefault().post(MemoryUpdatedEvent())
        }
    }

    /** The PIN was set: the picked items go to the private album. */
    override fun onPinConfirmed() {
        // Called back by the PinViewFragment opened from the move-to-private dialog once a PIN
        // exists.
        viewModel.moveToPrivate(getSelectedItems(), this)
    }

    /**
     * Supplies the host activity's ViewModelStore as a Function0, so a view model built with it is
     * scoped to the activity.
     */
    class ActivityViewModelStoreProvider(private val fragment: Fragment) :
        Function0<ViewModelStore> {
        override fun invoke(): ViewModelStore {
            return fragment.requireActivity().viewModelStore
        }
    }

    /**
     * Supplies the host activity's default view model factory, to pair with
     * ActivityViewModelStoreProvider.
     */
    class ActivityViewModelFactoryProvider(private val fragment: Fragment) :
        Function0<ViewModelProvider.Factory> {
        override fun invoke(): ViewModelProvider.Factory {
            return fragment.requireActivity().defaultViewModelProviderFactory
        }
    }

    /**
     * Handles the "more" popup: add to album, move to album, or move to the private album.
     */
    class MenuItemClickListener(
        private val context: Context,
        private val fragment: BaseMediaFragment<*>,
        private val anchor: View,
    ) : PopupMenu.OnMenuItemClickListener {

        override fun onMenuItemClick(menuItem: MenuItem): Boolean {
            val id: Int = menuItem.getItemId()
            if (id == R.id.cgallery_action_add2album) {
                val intent = Intent(fragment.requireContext(), CGalleryPickerActivity::class.java)
                intent.setAction("cgallery.intent.action.ALBUM-PICK")
                // Looks at the whole grid, not only at the selection. For example, a grid of
                // videos only gives true, so the picker also offers movie albums.
                val supportMoviesDir = !BaseMediaFragment.hasImageItems(fragment)
                val bundle = Bundle()
                bundle.putBoolean("key-support-movies-dir", supportMoviesDir)
                intent.putExtras(bundle)
                // onActivityResult handles code 3 by copying the selected items into the picked
                // album.
                fragment.startActivityForResult(intent, 3)
            } else if (id == R.id.cgallery_action_move2Album) {
                val intent = Intent(fragment.requireContext(), CGalleryPickerActivity::class.java)
                val supportMoviesDir = !BaseMediaFragment.hasImageItems(fragment)
                intent.setAction("cgallery.intent.action.ALBUM-PICK")
                val bundle = Bundle()
                bundle.putBoolean("key-support-movies-dir", supportMoviesDir)
                intent.putExtras(bundle)
                // onActivityResult handles code 6 by moving the selected items into the picked
                // album.
                fragment.startActivityForResult(intent, 6)
            } else if (id == R.id.cgallery_action_add2private) {

                var themeRes: Int
                if (fragment.isDarkTheme) {
                    themeRes = R.style.cgallery_MaterialComponents_MaterialAlertDialogDark
                } else {
                    themeRes = R.style.cgallery_MaterialComponents_MaterialAlertDialog
                }
                val dialog: ConfirmDialog = ConfirmDialog(context, themeRes)
                val dialogView: View = LayoutInflater.from(context).inflate(R.layout.dialog_move_to_private_layout, null)
                val background: Int
                if (fragment.isDarkTheme) {
                    background = R.drawable.dark_dialog_move_private_bg
                } else {
                    background = R.drawable.dialog_move_private_bg
                }
                dialogView.setBackgroundResource(background)

                val titleView: TextView = dialogView.findViewById<TextView>(R.id.title)
                val titleColor: Int
                if (fragment.isDarkTheme) {
                    titleColor = R.color.dark_dialog_move_private_title
                } else {
                    titleColor = R.color.dialog_move_private_title
                }
                titleView.setTextColor(
                    ContextCompat.getColor(
                        context,
                        titleColor
                    )
                )
                val contentColor: Int = ContextCompat.getColor(
                    context,
                    if (fragment.isDarkTheme) R.color.dark_dialog_move_private_content_text else R.color.dialog_move_private_content_text
                )
                val contentView: TextView = dialogView.findViewById<AppCompatTextView>(R.id.content)
                contentView.setTextColor(contentColor)
                // Only on scoped storage with no PIN set yet does the dialog show the uninstall
                // warning text and title with the notice icon.
                if (MediaDirs.isScopedStorage()) {
                    if (ThemeProvider.getInstance(
                                anchor.getContext()
                            ).privatePassword == null
                    ) {
                        contentView.setText(R.string.cgallery_privacy_uninstall_tips)
                        titleView.setText(R.string.cgallery_if_move2Private)

                        var drawable: Drawable? =
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.view_ic_notice
                            )
                        if (drawable != null) {
                            // setCompoundDrawables draws a drawable using the bounds already set
                            // on it, which here is a 52 by 52 px box.
                            drawable.setBounds(Rect(0, 0, 52, 52))
                        }
                        titleView.setCompoundDrawablePadding(
                            context.getResources().getDimensionPixelSize(
                                R.dimen.dialog_move_private_title_drawable_padding
                            )
                        )
                        titleView.setCompoundDrawables(drawable, null, null, null)
                    }
                }
                // No PIN yet: opens PinViewFragment with this fragment as its listener, so
                // onPinConfirmed does the move later. An activity that is not an AppCompatActivity
                // gets nothing. With a PIN, the move starts at once.
                dialogView.findViewById<TextView>(R.id.confirm).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        dialog.dismiss()
                        fragment.dialogTitle
                            .setText(fragment.getString(R.string.fenvaro_waiting_moving))
                        val activity = fragment.getActivity()
                        if (activity != null) {
                            if (ThemeProvider.getInstance(activity.getApplicationContext()).privatePassword == null
                            ) {
                                if (activity is AppCompatActivity) {
                                    val newInstance = PinViewFragment.newInstance(true)
                                    newInstance.listener = fragment
                                    FragmentNavigator.addFragment(
                                        activity,
                                        newInstance,
                                        R.id.child_fragment_container,
                                        PinViewFragment::class.simpleName,
                                        false
                                    )
                                }
                            } else {
                                fragment.viewModel.moveToPrivate(
                                    fragment.getSelectedItems(),
                                    fragment
                                )
                            }
                        }
                    }
                })
                dialogView.findViewById<View>(R.id.cancel).setOnClickListener(MoveDialogCancelListener(dialog))
                dialog.setContentView(dialogView)
                dialog.show()
                val window: Window? = dialog.getWindow()
                if (window != null) {
                    val decorView: View? = window.getDecorView()
                    if (decorView != null) {
                        decorView.setBackgroundResource(0)
                    }
                }
            }
            return false
        }

        class MoveDialogCancelListener(private val dialog: ConfirmDialog) : View.OnClickListener {
            public override fun onClick(view: View) {
                dialog.dismiss()
            }
        }
    }

    /**
     * items is the selection captured when the dialog was built, not read again on confirm.
     */
    class DeleteConfirmClickListener(
        private val dialog: ConfirmDialog,
        private val fragment: BaseMediaFragment<*>,
        private val items: List<MediaItem>,
    ) : View.OnClickListener {
        public override fun onClick(view: View) {
            dialog.dismiss()
            fragment.dialogTitle
                .setText(fragment.getString(R.string.fenvaro_waiting_deleting))
            // On scoped storage the batch replaces pendingItems and is sent as URIs. Otherwise, and
            // for the private album's items (no MediaStore rows), the view model receives the items directly.
            if (MediaDirs.isScopedStorage() && items.none { it.isPrivate }) {
                // Trash requests come back with code 134 and permanent deletes with 16;
                // onActivityResult then passes pendingItems to the view model.
                if (fragment.deleteToRecycleBin) {
                    fragment.pendingItems.clear()
                    fragment.pendingItems.addAll(items)
                    fragment.trashMediaUris(fragment.toUris(fragment.pendingItems))
                } else {
                    fragment.pendingItems.clear()
                    fragment.pendingItems.addAll(items)
                    fragment.deleteMediaUris(fragment.toUris(fragment.pendingItems), REQUEST_DELETE)
                }
            } else {
                if (fragment.deleteToRecycleBin) {
                    fragment.viewModel.moveToRecycleBin(items.toMutableList())
                } else {
                    // Only the permanent delete passes this fragment as the progress listener; the
                    // recycle-bin call takes none.
                    fragment.viewModel.deleteMedia(items.toMutableList(), fragment)
                }
            }
        }
    }

    class DismissClickListener(private val dialog: ConfirmDialog) : View.OnClickListener {
        override fun onClick(view: View) {
            dialog.dismiss()
        }
    }

    companion object {
        /**
         * Columns of the grid; the adapter, the layout manager and the thumbnail size all come
         * from it.
         */
        const val SPAN_COUNT = 4
        /**
         * Request codes that onActivityResult switches on, next to 3 and 6 from the album picker.
         */
        const val REQUEST_DETAIL = 1
        const val REQUEST_DELETE = 16
        const val REQUEST_TRASH = 134

        /** Whether the grid holds any photo; the album picker then leaves out the movie albums. */
        @JvmStatic
        fun hasImageItems(fragment: BaseMediaFragment<*>): Boolean =
            fragment.mediaAdapter.getCurrentList().any { it is ImageItem }
    }
}
