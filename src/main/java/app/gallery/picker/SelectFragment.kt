/*
 * Runs a media picker screen. It reads its options from the arguments and hosts a child
 * AlbumFragment grid in cgallery_select_content. Picks reach it through the MediaSelectionListener
 * callbacks, which add to or remove from selectedItems. That list is shared with SelectedAdapter
 * and drawn as a horizontal strip the user can reorder by dragging. Album names come from the
 * activity-scoped view model's LiveData into albums, which PopupAdapter shows in a popup that
 * slides down. confirmSelection hands the result either to the CGalleryConfig callback or to the
 * host activity as a result Intent. The grid fragment exists only from onViewCreated on, and
 * showAlbum replaces it.
 */
package app.gallery.picker

import app.gallery.album.AlbumFragment
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import app.gallery.CGalleryConfig
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import animator.OvershootItemAnimator
import ar.selfie.beauty.camera.R
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import event.MemoryUpdatedEvent
import gallery.viewmodel.CGalleryPickerViewModel
import kotlinx.coroutines.launch
import listener.ItemClickListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList
import java.util.Collections

/**
 * All buttons share onClick through View.OnClickListener, and the grid fragment reports picks
 * through the MediaSelectionListener overrides.
 */
class SelectFragment : Fragment(), View.OnClickListener, MediaSelectionListener {
    /**
     * A value of 1 picks the black-background layout and black tips string, 0 the white ones;
     * onCreateView treats any value other than 1 as white.
     */
    private var backgroundType = 0

    // Media types: 0 = images and videos, 1 = images, 2 = videos
    private var mediaType = 0
    /**
     * The media type now shown in the grid: onClick passes 2 for the video tab and 1 for the photo
     * tab to showAlbum, which stores it here.
     */
    private var selectType = 2
    /**
     * Only read when isCollage is false: confirmSelection then returns just the first picked Uri.
     */
    private var singleUri = false
    /**
     * In collage mode Next needs at least two picks, and confirmSelection sends all Uris to the
     * global callback.
     */
    private var isCollage = true
    /**
     * A value of 1 makes each pick confirm at once; above 1 the multi-pick strip is shown.
     */
    private var maxPicked = 9
    private var minPicked = 1
    /**
     * In single-Uri mode, true ends the activity with a result; false passes the item to the
     * callback and clears the strip so picking goes on.
     */
    private var finishOnSelect = true
    /**
     * When false, onMediaSelected rejects videos whose longer side is 3840 pixels or more.
     */
    private var videoContain4k = true

    private lateinit var closeBtn: AppCompatImageButton
    private lateinit var multiTips: AppCompatTextView
    private lateinit var multiNextBtn: AppCompatTextView
    private lateinit var selectedList: RecyclerView
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var topLayout: ConstraintLayout
    private lateinit var videoTxt: AppCompatTextView
    private lateinit var photoTxt: AppCompatTextView
    private lateinit var popupTxt: AppCompatTextView
    private lateinit var popupSingleTxt: AppCompatTextView
    private lateinit var multiLayout: ConstraintLayout
    private lateinit var popupMask: View
    private lateinit var popupCard: CardView
    private lateinit var popupList: RecyclerView
    /**
     * Set in onViewCreated and swapped by showAlbum, so code reached before onViewCreated must not
     * touch it.
     */
    private lateinit var listFragment: AlbumFragment

    /**
     * Stays null until showAlbum stores an album; the tab buttons pass it on so a tab switch keeps
     * the same album.
     */
    private var selectedAlbum: AlbumItem? = null
    /**
     * When false, tapping the popup title shows a toast instead of opening the popup.
     */
    private var hasAlbums = false
    /**
     * PopupAdapter holds this same list, so the observer refills it in place rather than assigning
     * a new one.
     */
    private val albums: MutableList<AlbumItem> = ArrayList()
    /**
     * SelectedAdapter is built with this same list, so changes made through adapter.items or
     * directly are seen by both, and its order is the order of the result.
     */
    private val selectedItems: MutableList<MediaItem> = ArrayList()
    private var popupOpen = false
    /**
     * Set false on every frame of the slide animation and true on its last frame; popup clicks are
     * ignored while it is false.
     */
    private var popupReady = true

    private val viewModel by activityViewModels<CGalleryPickerViewModel>()

    private val itemClickListener: ItemClickListener = object : ItemClickListener {
        override fun onItemClick(v: View, position: Int) {
            // Tapping a thumbnail in the strip removes that item; the bounds check drops positions
            // that are out of range.
            if (position < selectedItems.size && position >= 0) {
                onMediaRemoved(selectedItems[position])
            }
        }
    }

    private val albumClickListener: ItemClickListener = object : ItemClickListener {
        override fun onItemClick(v: View, position: Int) {
            // Opens the tapped album and keeps the current selectType.
            showAlbum(selectType, albums[position])
        }
    }

    /**
     * Lets the user drag strip items left or right to reorder them. The swap is applied to
     * selectedItems as well, so confirmSelection returns the new order. Swipe flags are 0 and
     * onSwiped is empty, so items cannot be swiped away.
     */
    private val touchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
        var fromPosition = 0
        var toPosition = 0

        override fun onMove(recyclerView: RecyclerView, srcHolder: RecyclerView.ViewHolder, dstHolder: RecyclerView.ViewHolder): Boolean {
            fromPosition = srcHolder.adapterPosition
            toPosition = dstHolder.adapterPosition
            if (fromPosition != toPosition) {
                if (selectedItems.isNotEmpty()) {
                    // For example, dragging B onto A in [A, B, C] swaps indices 1 and 0, giving
                    // [B, A, C].
                    Collections.swap(selectedItems, fromPosition, toPosition)
                }
                selectedAdapter.notifyItemMoved(fromPosition, toPosition)
            }
            return true
        }

        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            return makeMovementFlags(ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0)
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
    })

    /**
     * Properties are set up in declaration order, and selectedItems and itemClickListener come
     * first, so the adapter gets non-null values here.
     */
    private val selectedAdapter = SelectedAdapter(selectedItems, itemClickListener)
    private var popupAdapter: PopupAdapter? = null
    /**
     * Lets the popup scroll runnable run only on the first album delivery.
     */
    private var firstLoad = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        // When arguments exist, a missing key gives 0 or false; this overrides field defaults such
        // as maxPicked 9. Only backgroundType and finishOnSelect keep explicit defaults.
        if (args != null) {
            backgroundType = args.getInt("key-background-color-type", 0)
            mediaType = args.getInt("key-media-type")
            selectType = args.getInt("key-select-type")
            maxPicked = args.getInt("key-max-picked")
            minPicked = args.getInt("key-min-picked")
            isCollage = args.getBoolean("key-is-collage")
            singleUri = args.getBoolean("key-is-select-single-uri")
            videoContain4k = args.getBoolean("key-video-contain-4k")
            finishOnSelect = args.getBoolean("key-select-activity-finish", true)
        }
        // Registered for the whole fragment life, not just the view, so onMemoryUpdatedEvent also
        // arrives while no view exists; onDestroy unregisters it.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Only inflates the layout and binds views; listeners and adapters are attached in
        // onViewCreated.
        val view: View = if (backgroundType == 1) {
            inflater.inflate(R.layout.cgallery_activity_select_black_bg, container, false)
        } else {
            inflater.inflate(R.layout.cgallery_activity_select_white_bg, container, false)
        }
        this.closeBtn = view.findViewById(R.id.cgallery_select_close)
        this.multiTips = view.findViewById(R.id.cgallery_select_multi_tips)
        this.multiNextBtn = view.findViewById(R.id.cgallery_select_multi_next)
        this.selectedList = view.findViewById(R.id.cgallery_select_picked_list)
        this.topLayout = view.findViewById(R.id.cgallery_select_top_bar)
        this.videoTxt = view.findViewById(R.id.cgallery_select_video_txt)
        this.photoTxt = view.findViewById(R.id.cgallery_select_photo_txt)
        this.popupTxt = view.findViewById(R.id.cgallery_select_popup_txt)
        this.popupSingleTxt = view.findViewById(R.id.cgallery_select_popup_txt_single)
        this.multiLayout = view.findViewById(R.id.cgallery_select_multi_layout)
        this.popupMask = view.findViewById(R.id.cgallery_select_popup_mask)
        this.popupCard = view.findViewById(R.id.cgallery_select_popup_card)
        this.popupList = view.findViewById(R.id.cgallery_select_popup_list)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // confirmSelection unregisters the grid from EventBus, so coming back to this screen
        // registers it again.
        val fragment = listFragment
        if (fragment != null) {
            val eventBus = EventBus.getDefault()
            if (!eventBus.isRegistered(fragment)) {
                eventBus.register(fragment)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The manager is created vertical and then switched to horizontal, so the strip scrolls
        // sideways.
        this.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false).also {
            it.orientation = LinearLayoutManager.HORIZONTAL
        }
        this.selectedList.layoutManager = layoutManager
        this.selectedList.adapter = selectedAdapter
        this.selectedList.itemAnimator = OvershootItemAnimator(OvershootInterpolator(1.0f))

        val popupLayoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        this.popupList.layoutManager = popupLayoutManager
        this.touchHelper.attachToRecyclerView(this.selectedList)

        // The first grid gets mediaType rather than selectType, and no album.
        val fragment = AlbumFragment()
        val fragmentArgs = Bundle()
        fragmentArgs.putInt("media_type", mediaType)
        fragmentArgs.putInt("max_select_count", maxPicked)
        fragment.arguments = fragmentArgs
        this.listFragment = fragment
        childFragmentManager.beginTransaction().replace(R.id.cgallery_select_content, this.listFragment).commit()

        this.popupTxt.setOnClickListener(this)
        this.popupSingleTxt.setOnClickListener(this)
        this.multiNextBtn.setOnClickListener(this)
        this.popupMask.setOnClickListener(this)
        this.closeBtn.setOnClickListener(this)
        this.multiTips.isSelected = true

        // With maxPicked 1 the multi layout keeps its layout visibility.
        if (maxPicked > 1) {
            multiLayout.visibility = View.VISIBLE
        }
        // Mixed media (0) shows the video and photo tabs with video selected; a single type hides
        // the top bar and uses the standalone popup title instead.
        if (mediaType == 0) {
            videoTxt.isSelected = true
            videoTxt.setOnClickListener(this)
            photoTxt.setOnClickListener(this)
        } else {
            topLayout.visibility = View.GONE
            this.popupSingleTxt.visibility = View.VISIBLE
        }
        // With nothing picked yet, this shows the min/max hint and disables Next.
        updateMultiTips()

        // Tied to viewLifecycleOwner, so deliveries stop when the view is destroyed. The adapter
        // is created on the first delivery, and again after a popup click has set it to null.
        viewModel.getAlbumList().observe(viewLifecycleOwner, object : Observer<List<AlbumItem>> {
            override fun onChanged(result: List<AlbumItem>) {
                hasAlbums = result.isNotEmpty()
                if (popupAdapter == null) {
                    popupAdapter = PopupAdapter(albums, albumClickListener, backgroundType, mediaType)
                    popupList.adapter = popupAdapter
                }
                albums.clear()
                albums.addAll(result)
                popupAdapter!!.notifyDataSetChanged()
                if (firstLoad) {
                    firstLoad = false
                    // Posted so the scroll runs after popupList has laid out the new data.
                    popupList.post(PopupScrollRunnable(popupList))
                }
            }
        })

        // Load media on startup
        loadMedia()
    }

    override fun onClick(v: View?) {
        if (v == null) return
        when (v.id) {
            R.id.cgallery_select_close -> {
                activity?.finish()
            }

            R.id.cgallery_select_video_txt -> {
                showAlbum(2, selectedAlbum)
                videoTxt.isSelected = true
                photoTxt.isSelected = false
            }

            R.id.cgallery_select_photo_txt -> {
                showAlbum(1, selectedAlbum)
                videoTxt.isSelected = false
                photoTxt.isSelected = true
            }

            // Toggles the album popup. A second tap while it is still sliding is dropped. When
            // selectType differs from mediaType, for example the photo tab (1) under mixed media
            // (0), the adapter is dropped and albums are reloaded, so the next delivery builds a
            // fresh adapter.
            R.id.cgallery_select_popup_txt, R.id.cgallery_select_popup_txt_single -> {
                if (!hasAlbums) {
                    Toast.makeText(requireContext(), R.string.cgallery_noPhotos, Toast.LENGTH_SHORT).show()
                    return
                }
                if (!popupReady) return
                if (selectType != mediaType) {
                    popupAdapter = null
                    loadMedia()
                }
                if (popupOpen) {
                    popupTxt.isSelected = false
                    popupSingleTxt.isSelected = false
                    animatePopup(false)
                } else {
                    popupTxt.isSelected = true
                    popupSingleTxt.isSelected = true
                    animatePopup(true)
                }
                popupOpen = !popupOpen
            }

            // Tapping the dim mask closes the popup and clears only the title that is visible.
            R.id.cgallery_select_popup_mask -> {
                if (!popupReady) return
                if (popupSingleTxt.visibility == View.VISIBLE) {
                    popupSingleTxt.isSelected = false
                } else {
                    popupTxt.isSelected = false
                }
                popupOpen = false
                animatePopup(false)
            }

            R.id.cgallery_select_multi_next -> {
                confirmSelection()
            }
        }
    }

    /**
     * Runs on the main thread because it may touch views through loadMedia's results; each event
     * reloads the album list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemoryUpdatedEvent(event: MemoryUpdatedEvent) {
        loadMedia()
    }

    override fun onMediaSelected(item: MediaItem) {
        // For example, a 3840x2160 video has a longer side of 3840, so it is rejected with a toast
        // and unmarked in the grid.
        if (!videoContain4k && item is VideoItem) {
            if (Math.max(item.width, item.height) >= 3840) {
                Toast.makeText(requireContext(), R.string.cgallery_all_pick_toast_video_failed, Toast.LENGTH_SHORT).show()
                listFragment.removeSelection(item)
                return
            }
        }
        // Single-pick mode confirms at once. Otherwise an item is added only while fewer than
        // maxPicked are held, and at the limit this method does nothing.
        if (maxPicked == 1) {
            selectedAdapter.add(item)
            confirmSelection()
        } else if (selectedItems.size < maxPicked) {
            selectedAdapter.add(item)
            updateMultiTips()
            // Scrolls so the newly added thumbnail at the end of the strip is visible.
            layoutManager.scrollToPosition(selectedAdapter.itemCount - 1)
        }
    }

    override fun onMediaRemoved(mediaItem: MediaItem) {
        // Both strip taps and grid deselections end here. indexOf matches by equals, and an item
        // not in the strip is ignored.
        val pos = selectedItems.indexOf(mediaItem)
        if (pos >= 0) {
            val adapter = selectedAdapter
            if (pos >= 0 && pos < adapter.items.size) {
                adapter.items.removeAt(pos)
                adapter.notifyItemRemoved(pos)
                // Later holders shift down by one, so they are rebound to fix their positions.
                adapter.notifyItemRangeChanged(pos, adapter.itemCount)
            }
            updateMultiTips()
            // Tells the grid to clear its mark; this is also how strip taps reach the grid.
            listFragment.removeSelection(mediaItem)
        }
    }

    /**
     * Rebuilds the tips text and the Next button from the current count. For example, with 3
     * picked and maxPicked 9 on white, the white template is filled with 3 and 9, the swap hint is
     * appended and the result is parsed as HTML. The button then reads "Next (3)".
     */
    private fun updateMultiTips() {
        val selectedCount = selectedAdapter.itemCount
        if (selectedCount > 0) {
            val tips: Spanned = Html.fromHtml(
                if (backgroundType == 0) {
                    getString(R.string.cgallery_select_multi_tips_select_white_bg, selectedCount, maxPicked) +
                        " " + getString(R.string.other_project_swap_order_hint)
                } else if (backgroundType == 1) {
                    getString(R.string.cgallery_select_multi_tips_select_black_bg, selectedCount, maxPicked) +
                        " " + getString(R.string.other_project_swap_order_hint)
                } else {
                    null
                },
            )
            multiTips.text = tips
        } else {
            // With nothing picked, the hint depends on mediaType. Equal min and max use the
            // single-count string, for example "pick 2" rather than a range.
            if (mediaType == 2) {
                if (minPicked == maxPicked) {
                    multiTips.text = getString(R.string.cgallery_select_multi_tips_video, minPicked)
                } else {
                    multiTips.text = getString(R.string.cgallery_select_multi_tips_videos, minPicked, maxPicked)
                }
            } else if (mediaType == 1) {
                if (minPicked == maxPicked) {
                    multiTips.text = getString(R.string.cgallery_select_multi_tips_image, minPicked)
                } else {
                    multiTips.text = getString(R.string.cgallery_select_multi_tips_images, minPicked, maxPicked)
                }
            } else if (mediaType == 0) {
                multiTips.setText(R.string.cgallery_select_multi_tips_no_select)
            }
        }
        // Collage needs two picks no matter what minPicked is; otherwise minPicked is the
        // threshold. For example, collage with 1 pick stays disabled.
        if (isCollage && selectedCount >= 2 || !isCollage && selectedCount >= minPicked) {
            multiNextBtn.isSelected = true
            multiNextBtn.isEnabled = true
        } else {
            multiNextBtn.isSelected = false
            multiNextBtn.isEnabled = false
        }
        if (selectedCount > 0) {
            multiNextBtn.text = getString(R.string.cgallery_next) + " (" + selectedCount + ")"
        } else {
            multiNextBtn.text = getString(R.string.cgallery_next)
        }
    }

    private fun closeActivity() {
        activity?.overridePendingTransition(0, 0)
        activity?.finish()
    }

    /**
     * Skips when the repository is already loading, so repeated events don't start overlapping
     * loads. The coroutine runs in viewModelScope, which outlives this fragment's view.
     */
    private fun loadMedia() {
        val model = viewModel
        val type = mediaType
        if (!model.repository.isLoading()) {
            model.viewModelScope.launch {
                model.loadAlbums(type)
            }
        }
    }

    /**
     * Unregisters the grid first so it gets no events while results are delivered. It then builds
     * three lists aligned by index. Branches are tried in order: collage, single Uri, editor
     * extra, plain result Intent. Each returns or finishes after its own delivery.
     */
    private fun confirmSelection() {
        val fragment = listFragment
        val eventBus = EventBus.getDefault()
        if (eventBus.isRegistered(fragment)) {
            eventBus.unregister(fragment)
        }

        val uris: MutableList<Uri?> = ArrayList<Uri?>()
        val paths: MutableList<String?> = ArrayList<String?>()
        val types: MutableList<String?> = ArrayList<String?>()
        for (mediaItem in selectedItems) {
            uris.add(mediaItem.uri)
            paths.add(mediaItem.path)
            types.add(mediaItem.mimeType)
        }

        if (isCollage) {
            val global = CGalleryConfig.getInstance()
            // Without a global config the collage branch delivers nothing and leaves the activity
            // open.
            if (global != null) {
                val callback = global.cGalleryCallback
                callback.onUrisSelected(activity, uris)
                closeActivity()
            }
            return
        }

        if (singleUri) {
            // An empty selection in single-Uri mode does nothing.
            if (uris.size > 0) {
                if (finishOnSelect) {
                    val data = Intent()
                    data.setData(uris[0])
                    activity?.setResult(Activity.RESULT_OK, data)
                    closeActivity()
                } else {
                    val global = CGalleryConfig.getInstance()
                    if (global != null) {
                        val callback = global.cGalleryCallback
                        callback.onUriSelected(activity, uris[0], paths[0], types[0], arguments?.getBundle("key-select-activity-bundle"))
                    }
                    // Clears only the first item's mark in the grid, then empties the strip and
                    // resets the tips so the user can pick again.
                    listFragment.removeSelection(selectedItems[0])
                    selectedItems.clear()
                    selectedAdapter.notifyDataSetChanged()
                    updateMultiTips()
                }
            }
            return
        }

        var isEditor = false
        val activity = activity
        if (activity != null) {
            val intent = activity.intent
            if (intent != null) {
                val extras = intent.getExtras()
                // The host intent's key-editor-type extra sends the picks to the callback rather
                // than to setResult.
                if (extras != null && extras.containsKey("key-editor-type")) {
                    isEditor = true
                    val global = CGalleryConfig.getInstance()
                    if (global != null) {
                        val callback = global.cGalleryCallback
                        callback.onUrisSelected(activity, uris)
                        closeActivity()
                    }
                }
            }
        }

        // The default path returns Uris, paths and MIME types as three parallel list extras in the
        // result.
        if (!isEditor) {
            val data = Intent()
            data.putParcelableArrayListExtra("key-select-uris", ArrayList(uris))
            data.putStringArrayListExtra("key-select-paths", ArrayList(paths))
            data.putStringArrayListExtra("key-select-media-types", ArrayList(types))
            activity?.setResult(Activity.RESULT_OK, data)
            closeActivity()
        }
    }

    /**
     * Runs three 500 ms animators together: the card slides between -height and 0, the card fades
     * between 0 and 1, and the mask fades between 0 and 0.9. For example, a 600 px card opens by
     * moving from -600 to 0.
     */
    private fun animatePopup(open: Boolean) {
        val distY = popupCard.height
        val translationAnimator = ValueAnimator.ofFloat(
            (if (open) -distY else 0).toFloat(),
            (if (open) 0 else -distY).toFloat(),
        )
        translationAnimator.addUpdateListener { animation ->
            val pos = animation.animatedValue as Float
            popupReady = false
            popupCard.setTranslationY(pos)
            // The value equals -distY on the first frame when opening and on the last frame when
            // closing. So the card becomes visible as it starts to open and gone as it finishes
            // closing.
            if (pos == -distY.toFloat()) {
                popupCard.visibility = if (open) View.VISIBLE else View.GONE
            }
            // Reopens popup clicks only on the frame that reaches the target position.
            if ((open && pos == 0f) || (!open && pos == -distY.toFloat())) {
                popupReady = true
            }
        }
        val alphaAnimator = ValueAnimator.ofFloat(
            (if (open) 0 else 1).toFloat(),
            (if (open) 1 else 0).toFloat(),
        )
        alphaAnimator.addUpdateListener { animation ->
            val pos = animation.animatedValue as Float
            popupCard.alpha = pos
        }
        val maskAnimator = ValueAnimator.ofFloat(
            if (open) 0f else 0.9f,
            if (open) 0.9f else 0f,
        )
        maskAnimator.addUpdateListener { animation ->
            val pos = animation.animatedValue as Float
            popupMask.alpha = pos
            // The mask alpha is 0 on the first frame when opening and on the last frame when
            // closing, which sets its visibility the same way as the card's.
            if (pos == 0f) {
                popupMask.visibility = if (open) View.VISIBLE else View.GONE
            }
        }
        translationAnimator.duration = 500
        alphaAnimator.duration = 500
        maskAnimator.duration = 500
        translationAnimator.start()
        alphaAnimator.start()
        maskAnimator.start()
    }

    /**
     * If the requested type is already shown, it only records or compares the album and closes the
     * popup. Otherwise it builds a new AlbumFragment for the type and album and swaps it in with
     * animations. It also puts the album's name on both popup titles.
     */
    private fun showAlbum(selectType: Int, album: AlbumItem?) {
        if (this.selectType == selectType) {
            // When no album is stored yet, an album of type 6 is only recorded and the grid is not
            // rebuilt.
            if (selectedAlbum == null && album != null && album.getType() == 6) {
                selectedAlbum = album
                popupOpen = false
                animatePopup(false)
                return
            }
            // Picking an album of the same type as the stored one, or passing null with none
            // stored, only closes the popup.
            if (selectedAlbum?.getType() == album?.getType()) {
                popupOpen = false
                animatePopup(false)
                return
            }
        }
        if (popupOpen) {
            popupOpen = false
            popupTxt.isSelected = false
            popupSingleTxt.isSelected = false
            animatePopup(false)
        }
        this.selectType = selectType
        // Clears the outgoing grid's album LiveData before it is replaced.
        listFragment.albumViewModel().albums.value = null
        val fragment = AlbumFragment()
        val fragmentArgs = Bundle()
        fragmentArgs.putInt("media_type", selectType)
        if (album != null) {
            fragmentArgs.putParcelable("album", album)
        }
        fragmentArgs.putInt("max_select_count", maxPicked)
        fragment.arguments = fragmentArgs
        listFragment = fragment
        val transaction = childFragmentManager.beginTransaction()
        transaction.setCustomAnimations(
            R.anim.abc_grow_fade_in_from_bottom,
            R.anim.abc_fade_out,
            R.anim.abc_fade_in,
            R.anim.abc_shrink_fade_out_from_bottom,
        )
        transaction.replace(R.id.cgallery_select_content, listFragment)
        transaction.commit()
        val context = context
        // Tab switches pass selectedAlbum, so when it is null the titles and stored album stay as
        // they are.
        if (context != null && album != null) {
            selectedAlbum = album
            popupTxt.isSelected = false
            popupTxt.setText(album.getDisplayName(context))
            popupSingleTxt.setText(album.getDisplayName(context))
            popupSingleTxt.isSelected = false
            popupOpen = false
            animatePopup(false)
        }
    }

    /**
     * Returns the live shared list rather than a copy, so callers see later changes.
     */
    override fun getSelectedItems(): List<MediaItem> = selectedItems
}
