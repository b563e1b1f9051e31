/*
 * Shows the device's albums in a three-column grid and lets the user open, create, delete and
 * rename them. Album data comes from the activity-scoped AlbumViewModel: its album list LiveData
 * refills the albums list that AlbumAdapter renders, and its progress LiveData drives one reusable
 * progress dialog while a delete or rename runs in selection mode. Adapter clicks and long clicks
 * come back through the listener and callback fields, and SelectedControllerView calls the delete
 * and rename dialogs through SelectedControllerView.Callback. Selection changes are posted on
 * EventBus, and the fragment subscribes between onViewCreated and onDestroyView for forwarded
 * activity results and memory updates. On scoped storage, deletes and renames go through
 * MediaStore consent requests whose results return in onActivityResult.
 */
package app.gallery.album

import navigation.FragmentNavigator

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.StatFs
import android.provider.MediaStore
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import ar.selfie.beauty.camera.R
import app.valvitia.PrivateFragment
import app.theme.DarkModeHelper
import gallery.viewmodel.AlbumViewModel
import com.fenvaro.photos.gallery.common.widget.SelectedControllerView
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.pinview.fragment.PinFragment
import app.video.ConfirmDialog
import app.video.GridSpacingDecoration
import androidx.appcompat.app.AlertDialog
import kotlinx.coroutines.launch
import mc.PinCallback
import net.fenvaro.android.xmlparser.ads.AdsHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import progress.ProgressData
import event.ActivityResultEvent
import event.MemoryUpdatedEvent
import event.SelectModeChangeEvent
import event.SelectSizeChangeEvent
import prefs.ThemeProvider
import listener.CreateAlbumCallback
import listener.DeleteAlbumCallback
import listener.ItemClickListener
import listener.ItemLongClickListener
import listener.MediaListCallback
import screen.ScreenSize
import adapter.AlbumAdapter
import app.storage.MediaDirs
import java.io.File
import java.lang.ref.WeakReference

class AlbumListFragment : Fragment(), SelectedControllerView.Callback {
    /**
     * Shared with the host activity, so other fragments of the same activity see the same album
     * list, progress and loading state.
     */
    private val viewModel: AlbumViewModel by activityViewModels()

    private lateinit var albumAdapter: AlbumAdapter
    /**
     * Nullable because the layout lookup in onCreateView may find nothing; every use goes through
     * a safe call.
     */
    private var selectedControllerView: SelectedControllerView? = null

    /**
     * The progress dialog is built once in onViewCreated and reused for every delete or rename
     * run; dialogTitle is set to the matching text just before each run starts.
     */
    private lateinit var dialog: Dialog
    private lateinit var dialogView: View
    private lateinit var progressBar: ProgressBar
    private lateinit var dialogCount: TextView
    private lateinit var dialogTitle: TextView
    /**
     * Tracks whether dialogView has been placed in the dialog, so setContentView runs only on the
     * first show and later shows reuse the same view.
     */
    private var dialogContentSet = false
    /**
     * Set by the rename dialog and read later in onActivityResult when the write request comes
     * back, so it must outlive the dialog.
     */
    private var newAlbumName: String? = null


    /**
     * Read from the arguments in onCreate; it picks the delete dialog layout, the album loader,
     * and is passed on to opened albums and the recycle bin.
     */
    private var simpleMode: Boolean = false
    // 2 when launched by an action that excludes private albums, otherwise 0
    private var launchMode: Int = 0
    /**
     * The same list object is handed to AlbumAdapter in onCreate, so the album observer clears and
     * refills it in place instead of replacing it.
     */
    private val albums: MutableList<AlbumItem> = mutableListOf()
    /**
     * Chooses between trash and permanent delete in showDeleteDialog. Only the simple-mode layout
     * has a checkbox that updates it; otherwise it keeps its current value, which starts as true.
     */
    private var moveToTrash: Boolean = true
    /**
     * Holds the media of the album being renamed while the scoped-storage write request is
     * pending; onActivityResult passes it to renameAlbumMedia.
     */
    private val selectedMediaItems: MutableList<MediaItem> = mutableListOf()

    /**
     * Set when showing an interstitial returned true, so onResume opens pendingAlbumItem once the
     * fragment comes back to the foreground.
     */
    private var pendingAlbumOpen = false
    private var pendingAlbumItem: AlbumItem? = null
    /**
     * Read once per attach and used for every background, color and dialog style chosen
     * afterwards; a theme change needs a new attach to show up here.
     */
    private var darkMode: Boolean = false

    /**
     * Creates the DarkModeHelper singleton on first attach from ThemeProvider, and on later
     * attaches only swaps in the new context. The context is held through a WeakReference so the
     * helper does not keep a detached activity alive.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val currentHelper = DarkModeHelper.instance
        if (currentHelper == null) {
            val helper = DarkModeHelper()
            val provider = ThemeProvider.getInstance(context)
            helper.themeProvider = provider
            helper.themeMode = provider.getThemeMode()
            helper.contextRef = WeakReference(context)
            DarkModeHelper.instance = helper
        } else {
            currentHelper.contextRef = WeakReference(context)
        }
        // Safe to force-unwrap here because both branches above leave DarkModeHelper.instance set.
        darkMode = DarkModeHelper.instance!!.isDarkMode()
    }

    /**
     * Reads launch options from the arguments and builds the adapter. With no arguments,
     * simpleMode stays false, launchMode 0 and long click enabled.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        var longClickEnabled = true
        arguments?.let { args ->
            simpleMode = args.getBoolean("key-is-simple-mode")
            val action = args.getString("args-intent-action")
            // An unknown or missing action leaves launchMode at 0, so only the two listed actions
            // switch to public-albums-only loading.
            action?.let {
                launchMode = when (it) {
                    "cgallery.intent.action.Go2MainNoPri",
                    "cgallery.intent.action.Go2DetailNoPri" -> 2
                    else -> 0
                }
            }
            longClickEnabled = args.getBoolean("args-enabled-long-click", true)
        }
        // Built here rather than in onCreateView so the adapter and its selection state survive
        // view recreation; it keeps a reference to albums and to the four listener fields.
        albumAdapter = AlbumAdapter(
            albums,
            albumClickListener,
            albumLongClickListener,
            createAlbumCallback,
            deleteAlbumCallback,
            longClickEnabled
        )

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_home_album, container, false)
        rootView.setBackgroundResource(
            if (darkMode) R.color.dark_fragment_home_album_bg else R.color.fragment_home_album_bg
        )
        // Turning off change animations makes rows that are rebound by notifyDataSetChanged redraw
        // in place instead of cross-fading.
        rootView.findViewById<RecyclerView>(R.id.cgallery_album_list).apply {
            if (itemAnimator is DefaultItemAnimator) {
                (itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
            }
            if (itemAnimator is SimpleItemAnimator) {
                (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            }
            // Three columns; the adapter's span lookup decides how many of them each item takes.
            layoutManager =
                GridLayoutManager(requireContext(), 3).apply {
                    spanSizeLookup = albumAdapter.AlbumSpanSizeLookup()
                }
            adapter = albumAdapter
            addItemDecoration(
                GridSpacingDecoration(
                    requireContext(),
                    R.dimen.cgallery_album_magin_size,
                    R.dimen.cgallery_album_magin_top,
                    R.dimen.cgallery_album_magin_bottom
                )
            )
            if (itemAnimator is DefaultItemAnimator) {
                (itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
            }
        }
        // The controller starts in album mode and reports back to this fragment, which implements
        // its Callback.
        selectedControllerView = rootView.findViewById<SelectedControllerView>(R.id.selected_controller_view)
            ?.apply {
                setAlbumMode(true)
                mCallback = this@AlbumListFragment
            }
        return rootView
    }

    /**
     * Builds the shared progress dialog, then wires the two LiveData observers and triggers the
     * first album load.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val builder = AlertDialog.Builder(
            requireContext(),
            if (darkMode) R.style.cgallery_MaterialComponents_MaterialAlertDialogDark else R.style.cgallery_MaterialComponents_MaterialAlertDialog
        )
        // The progress dialog cannot be cancelled by back or outside touch, so it stays up until a
        // progress update marks the run complete.
        builder.setCancelable(false)
        dialogView =
            LayoutInflater.from(context)
                .inflate(R.layout.cgallery_horizontal_progressbar, null)
        dialogView.setBackgroundResource(if (darkMode) R.color.dark_dialog_bg else R.color.dialog_bg)
        progressBar = dialogView.findViewById(R.id.progress)
        dialogCount = dialogView.findViewById(R.id.cgallery_deleting_count)
        dialogTitle = dialogView.findViewById(R.id.cgallery_album_dialog_title)
        dialog = builder.create()
        val messageColor = ContextCompat.getColor(
            dialogView.context,
            if (darkMode) R.color.dark_dialog_message else R.color.dialog_message
        )
        dialogTitle.setTextColor(messageColor)
        dialogCount.setTextColor(messageColor)
        dialog = builder.create()
        // Sizes the dialog to 90% of screen width and 40% of height, caching the system display
        // size in ScreenSize the first time. For a 1080×2400 screen that is 972×960 pixels.
        dialog.window?.let {
            val params = it.attributes
            if (ScreenSize.width == 0) {
                ScreenSize.width = Resources.getSystem().displayMetrics.widthPixels
            }
            params.width = (ScreenSize.width * 0.9).toInt()
            if (ScreenSize.height == 0) {
                ScreenSize.height = Resources.getSystem().displayMetrics.heightPixels
            }
            params.height = (ScreenSize.height * 0.4).toInt()
            it.attributes = params
        }
        dialog.setCanceledOnTouchOutside(false)

        // Replaces the adapter's contents wholesale on every album list emission and redraws the
        // whole grid.
        viewModel.albumList.observe(viewLifecycleOwner, Observer { albumItems ->
            albums.clear()
            albums.addAll(albumItems)
            albumAdapter.notifyDataSetChanged()
        })

        // Started after the list observer is registered, so the loaded result reaches the adapter.
        refreshAlbums()

        // Progress updates are handled only while the adapter is in selection mode, since deletes
        // and renames start from there.
        viewModel.progressData.observe(viewLifecycleOwner, Observer<ProgressData> { t ->
            if (isSelectionMode) {
                when {
                    // First update of a run: progress 0 and not complete resets the bar to the
                    // total and shows the dialog. With totalCount 12 the label reads "0/12". An
                    // update with progress 0 that is already complete falls to the next branch.
                    t.progress == 0 && !t.complete -> {
                        progressBar.max = t.totalCount
                        progressBar.progress = 0
                        dialogCount.text = "0/${t.totalCount}"
                        dialog.show()
                        if (!dialogContentSet) {
                            dialog.setContentView(dialogView)
                            dialogContentSet = true
                        }
                    }
                    // Selection mode ends here only when the dialog was showing; a complete update
                    // with no dialog up leaves the selection as it is.
                    t.complete -> {
                        if (dialog.isShowing) {
                            dialog.dismiss()
                            exitSelectionMode()
                        }
                    }
                    // Intermediate updates change the dialog only while it is showing, e.g.
                    // progress 5 of 12 shows "5/12".
                    dialog.isShowing -> {
                        progressBar.progress = t.progress
                        dialogCount.text = "${t.progress}/${t.totalCount}"
                    }
                }
            }
        })
        // Registration here is undone in onDestroyView. Registering the same object twice makes EventBus
        // throw.
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        // Open the album whose navigation waited for the ad
        if (pendingAlbumOpen) {
            pendingAlbumOpen = false
            // pendingAlbumOpen is cleared even when no item is stored, so an empty pending state
            // never triggers a later open.
            pendingAlbumItem?.let { albumItem ->
                openAlbum(albumItem)
                pendingAlbumItem = null
            }
        }
    }

    /**
     * Pairs with the register call in onViewCreated, so events arrive only while the view exists.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Results come both from direct startIntentSenderForResult calls and from
     * onActivityResultEvent, which forwards ActivityResultEvent posted on EventBus.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // trash request
            153 -> {
                if (resultCode == Activity.RESULT_OK) {
                    exitSelectionMode()
                }
            }
            // delete request
            257 -> {
                if (resultCode == Activity.RESULT_OK) {
                    exitSelectionMode()
                }
            }
            // write request for renaming
            256 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Renames only when the rename dialog stored a name and the media query filled
                    // selectedMediaItems; a cancelled write request leaves both untouched.
                    if (newAlbumName != null && selectedMediaItems.isNotEmpty()) {
                        viewModel.renameAlbumMedia(newAlbumName!!, selectedMediaItems)
                    }
                }
            }
        }
    }

    /**
     * Opens the create-album dialog from the adapter's create entry, after checking free space on
     * the data partition.
     */
    private val createAlbumCallback = object : CreateAlbumCallback {
        override fun onCreateAlbum() {
            val context = context ?: return
            val path: File = Environment.getDataDirectory()
            val statFs = StatFs(path.path)
            val blockSize = statFs.blockSize.toLong()
            // Free space in MiB with integer division; the Int block count times the Long size is
            // computed as Long. With 4096-byte blocks and 4000 free blocks: 16,384,000 / 1024 /
            // 1024 = 15, which is below 20, so the toast shows and no dialog opens.
            if (statFs.availableBlocks * blockSize / 1024 / 1024 < 20) {
                Toast.makeText(
                    context, R.string.cgallery_toast_memory_full,
                    Toast.LENGTH_SHORT
                ).show()
                return
            }
            val view: View =
                LayoutInflater.from(context).inflate(R.layout.cgallery_edit_text_layout, null)
            view.setBackgroundResource(
                if (darkMode) R.drawable.dark_dialog_create_album_bg else R.drawable.dialog_create_album_bg
            )
            val tvTitle = view.findViewById<AppCompatTextView>(R.id.cgallery_edit_text_title)
            tvTitle.setText(R.string.cgallery_create_album)
            tvTitle.setTextColor(
                ContextCompat.getColor(
                    tvTitle.context,
                    if (darkMode) R.color.dark_dialog_create_album_title else R.color.dialog_create_album_title
                )
            )
            val etName: AppCompatEditText = view.findViewById(R.id.cgallery_edit_text)
            etName.setTextColor(
                ContextCompat.getColor(
                    etName.context,
                    if (darkMode) R.color.dark_dialog_create_album_input else R.color.dialog_create_album_input
                )
            )
            val ivClear: AppCompatImageView = view.findViewById(R.id.cgallery_input_name_delete)
            val tvOK = view.findViewById<AppCompatTextView>(R.id.cgallery_input_name_confirm)
            val tvCancel = view.findViewById<AppCompatTextView>(R.id.cgallery_input_name_cancel)
            ivClear.setOnClickListener{
                etName.setText(null)
                ivClear.visibility = View.GONE
            }
            // Keeps OK and the clear icon in step with the text: any non-empty text enables OK and
            // shows the icon, empty text disables and hides both.
            etName.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    if (s.isNotEmpty()) {
                        ivClear.visibility = View.VISIBLE
                        tvOK.isEnabled = true
                    } else {
                        ivClear.visibility = View.GONE
                        tvOK.isEnabled = false

                    }
                }
                override fun afterTextChanged(s: Editable) {}
            })
            val dialog: ConfirmDialog = ConfirmDialog(
                context,
                if (darkMode) R.style.cgallery_MaterialComponents_MaterialAlertDialogDark else R.style.cgallery_MaterialComponents_MaterialAlertDialog
            )
            dialog.setContentView(view)
            dialog.show()
            // Removing the window's own background lets the inflated view's themed drawable be the
            // only visible background; the same call follows every ConfirmDialog here.
            dialog.window?.decorView?.setBackgroundResource(0)
            tvCancel.setOnClickListener { dialog.dismiss() }
            // The name goes to the picker, where the photos are chosen and moved into the new album.
            tvOK.setOnClickListener(CreateAlbumClickListener(etName, kotlin.jvm.internal.Ref.ObjectRef<String>(), context, dialog, this@AlbumListFragment))
            etName.isFocusable = true
            etName.isFocusableInTouchMode = true
            etName.requestFocus()
            // The keyboard request is delayed by 200 ms so it runs after the dialog window is
            // shown and the field has taken focus.
            etName.postDelayed({
                val inputManager =
                    etName.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                inputManager?.showSoftInput(etName, InputMethodManager.SHOW_IMPLICIT)
            }, 200)
        }
    }

    /**
     * Handles the adapter's private-album entries: opening the private area behind a PIN screen,
     * or starting the move-to-private flow.
     */
    private val deleteAlbumCallback = object : DeleteAlbumCallback {
        override fun onOpenPrivateAlbum() {
            val pinFragment: PinFragment = PinFragment.newInstance(true)
            // The PIN screen's callback supplies PrivateFragment as the next fragment and returns
            // true from isReplace; cancelling does nothing.
            pinFragment.callback = object : PinCallback {
                override fun onCancel() {
                }

                override fun createNextFragment(): Fragment {
                    return PrivateFragment()
                }

                override fun isReplace(): Boolean {
                    return true
                }
            }
            // Both navigations need a host activity and add the fragment into
            // R.id.child_fragment_container, tagged with its class simple name.
            activity?.let {
                FragmentNavigator.addFragment(it as AppCompatActivity, 
                    pinFragment, R.id.child_fragment_container,
                    PinFragment::class.simpleName
                )
            }
        }

        override fun onMovePicToPrivate() {
            val movePicToPrivateFragment = MovePicToPrivateFragment()
            activity?.let {
                FragmentNavigator.addFragment(it as AppCompatActivity, 
                    movePicToPrivateFragment, R.id.child_fragment_container,
                    MovePicToPrivateFragment::class.simpleName
                )
            }
        }

    }

    /**
     * In selection mode a tap only refreshes the selected count. Outside it, the position indexes
     * albums directly, so it must match the adapter's item order.
     */
    private val albumClickListener: ItemClickListener = object : ItemClickListener {
        override fun onItemClick(view: View, position: Int) {
            if (albumAdapter.isSelectMode) {
                onSelectionChanged()
            } else {
                val albumItem = albums[position]
                // The item is stored before the ad call so that onResume can open it later. When no ad
                // is shown, it is opened right away and the stored value is left in place.
                pendingAlbumItem = albumItem

                // While an ad is shown, navigation waits until the fragment resumes
                pendingAlbumOpen = AdsHelper.getInstance().showInterstitial(null)
                if (!pendingAlbumOpen) {
                    openAlbum(albumItem)
                }
            }
        }
    }

    /**
     * Acts only when the adapter reports select mode at this point; it then shows the controller
     * bar, announces the mode on EventBus and posts the count.
     */
    private val albumLongClickListener: ItemLongClickListener = object : ItemLongClickListener {
        override fun onItemLongClick(view: View, position: Int) {
            if (albumAdapter.isSelectMode) {
                selectedControllerView?.visibility = View.VISIBLE
                EventBus.getDefault().post(
                    SelectModeChangeEvent(true)
                )
                onSelectionChanged()
            }
        }
    }

    /**
     * Pushes the selected count to the controller bar and posts it with the number of selectable
     * albums, e.g. SelectSizeChangeEvent(2, 7) for two of seven selectable albums.
     */
    fun onSelectionChanged() {
        selectedControllerView?.setSelectedCount(albumAdapter.selectedPositions.size)
        EventBus.getDefault().post(
            SelectSizeChangeEvent(
                albumAdapter.selectedPositions.size, albumAdapter.getSelectableCount()
            )
        )
    }

    /**
     * Keeps the order of the input, so the URIs line up with the media list passed to the
     * MediaStore requests.
     */
    fun toMediaUris(list: List<MediaItem>): List<Uri>{
        val uris = mutableListOf<Uri>()
        list.forEach {
            uris.add(it.getUri())
        }
        return uris
    }

    val isSelectionMode: Boolean
        get() = albumAdapter.isSelectMode

    /**
     * Clears the selection, redraws the grid, announces the mode change and hides the controller
     * bar. It runs after a completed progress run and after an accepted trash or delete request.
     */
    fun exitSelectionMode() {
        albumAdapter.isSelectMode = false
        albumAdapter.selectedPositions.clear()
        albumAdapter.notifyDataSetChanged()
        EventBus.getDefault().post(
            SelectModeChangeEvent(false)
        )
        selectedControllerView?.visibility = View.GONE
    }

    /**
     * Opening is ignored in selection mode, which also covers a pending open reaching onResume
     * while selecting. The album type picks the screen: 4 the move-to-private flow, 5 the recycle
     * bin, 8 the PIN-guarded private area, anything else the album detail.
     */
    fun openAlbum(albumItem: AlbumItem) {
        if (albumAdapter.isSelectMode) {
            return
        }
        when (albumItem.type) {
            4 -> {
                val movePicToPrivateFragment = MovePicToPrivateFragment()
                activity?.let {
                    FragmentNavigator.addFragment(it as AppCompatActivity, 
                        movePicToPrivateFragment, R.id.child_fragment_container,
                        MovePicToPrivateFragment::class.simpleName
                    )
                }
            }
            5 -> {
                // The recycle bin receives this fragment's own arguments Bundle, or a new one when
                // there is none, with the simple-mode flag written into it.
                val args = arguments ?: Bundle()
                args.putBoolean("key-is-simple-mode", simpleMode)
                val fragment: Fragment = RecycleBinFragment()
                fragment.arguments = args
                activity?.let {
                    FragmentNavigator.addFragment(it as AppCompatActivity, 
                        fragment, R.id.child_fragment_container,
                        RecycleBinFragment::class.simpleName
                    )
                }
            }
            8 -> {
                val pinFragment: PinFragment = PinFragment.newInstance(true)
                pinFragment.callback = object : PinCallback {
                    override fun onCancel() {
                    }

                    override fun createNextFragment(): Fragment {
                        return PrivateFragment()
                    }

                    override fun isReplace(): Boolean {
                        return true
                    }
                }
                activity?.let {
                    FragmentNavigator.addFragment(it as AppCompatActivity, 
                        pinFragment, R.id.child_fragment_container,
                        PinFragment::class.simpleName
                    )
                }
            }
            else -> {
                // The detail screen gets this fragment's arguments, the album and the simple-mode
                // flag.
                val detailFragment = AlbumFragment.newInstance(arguments, albumItem, simpleMode)
                activity?.let {
                    FragmentNavigator.addFragment(it as AppCompatActivity, 
                        detailFragment, R.id.child_fragment_container,
                        AlbumFragment::class.simpleName
                    )
                }
            }
        }
    }

    override fun onShareClick() {
    }

    override fun onMoreClick(view: View) {
    }

    override fun onSelectAllChanged(isChecked: Boolean) {
    }

    override fun edit() {

    }

    // ~~ Medias controller

    fun selectAll() {
        // Rebuilds the selection from scratch: positions up to lastFixedPosition are never
        // selected, and neither are albums of type 5, 8 or 9. With lastFixedPosition 2 and seven
        // items, only positions 3 to 6 can be added.
        albumAdapter.selectedPositions.clear()
        val childCount = albumAdapter.itemCount
        for (i in 0 until childCount) {
            if (i > albumAdapter.lastFixedPosition) {
                val mediaAlbum = albumAdapter.getAlbumItem(i)
                if (mediaAlbum != null) {
                    val type = mediaAlbum.type
                    if (type != 5 && type != 8 && type != 9) {
                        albumAdapter.selectedPositions.add(i)
                    }
                }
            }
        }
        albumAdapter.notifyDataSetChanged()
        onSelectionChanged()
    }

    /**
     * Empties the selection but stays in selection mode; exitSelectionMode is the call that leaves
     * it.
     */
    fun clearSelection() {
        albumAdapter.selectedPositions.clear()
        albumAdapter.notifyDataSetChanged()
        onSelectionChanged()
    }

    /**
     * Asks for confirmation before deleting every media item of the selected albums; the actual
     * work starts in the confirm button's listener.
     */
    override fun showDeleteDialog() {
        val context = context ?: return
        val dialog = ConfirmDialog(
            context,
            if (darkMode) R.style.cgallery_MaterialComponents_MaterialAlertDialogDark else R.style.cgallery_MaterialComponents_MaterialAlertDialog
        )
        val detailColor = ContextCompat.getColor(
            context,
            if (darkMode) R.color.dark_dialog_delete_title else R.color.dialog_delete_title
        )
        val view: View
        val title: TextView
        // Simple mode uses the layout with a recycle-bin checkbox, and moveToTrash starts from the
        // box's initial state each time the dialog opens.
        if (simpleMode) {
            view = LayoutInflater.from(context)
                .inflate(R.layout.cgallery_delete_throw_recyclebin_layout, null)
            val checkBox = view.findViewById<CheckBox>(R.id.delete_check)
            moveToTrash = checkBox.isChecked
            checkBox.run {
                setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                        moveToTrash = isChecked
                    }
                })
            }
            title = view.findViewById<AppCompatTextView>(R.id.delete_title)
            view.findViewById<TextView>(R.id.delete_detail).setTextColor(detailColor)
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_delete_layout, null)
            view.setBackgroundResource(
                if (darkMode) R.drawable.dark_dialog_delete_bg else R.drawable.dialog_delete_bg
            )
            title = view.findViewById<AppCompatTextView>(R.id.title)
            val textColor = ContextCompat.getColor(
                context,
                if (darkMode) R.color.dark_dialog_delete_content_text else R.color.dialog_delete_content_text
            )
            val content: AppCompatTextView = view.findViewById(R.id.content)
            content.setTextColor(textColor)
        }
        view.findViewById<TextView>(R.id.confirm).apply {
            setOnClickListener {
                dialog.dismiss()
                // The selected albums are read at confirm time, and the progress dialog title is
                // set before the query so the first progress update shows the deleting text.
                val list = albumAdapter.getSelectedAlbums()
                dialogTitle.text = getString(R.string.fenvaro_waiting_deleting)
                viewModel.queryAlbumMedia(
                    list,
                    object : MediaListCallback {
                        override fun onResult(mediaList: List<MediaItem>) {
                            // On scoped storage the system asks the user to allow the trash or
                            // delete, and the result returns through onActivityResult. An empty
                            // media list sends no request and the selection stays. Without scoped
                            // storage the view model works on the files directly and reports
                            // through progressData.
                            if (MediaDirs.isScopedStorage()) {
                                if (mediaList.isNotEmpty()) {
                                    if (moveToTrash) {
                                        val uris = toMediaUris(mediaList)
                                        val activity = activity
                                        if (activity != null) {
                                            val deleteItem = MediaStore.createTrashRequest(
                                                activity.contentResolver,
                                                uris, true
                                            )
                                            startIntentSenderForResult(
                                                deleteItem.intentSender,
                                                153, null, 0, 0, 0, null
                                            )
                                        }
                                    } else {
                                        val uris = toMediaUris(mediaList)
                                        val activity = activity
                                        if (activity != null) {
                                            val deleteMedia = MediaStore.createDeleteRequest(
                                                activity.contentResolver,
                                                uris
                                            )
                                            startIntentSenderForResult(
                                                deleteMedia.intentSender,
                                                257, null, 0, 0, 0, null
                                            )
                                        }
                                    }
                                }
                            } else {
                                if (moveToTrash) {
                                    viewModel.moveToRecycleBin(mediaList.toMutableList())
                                } else {
                                    viewModel.deleteMedia(mediaList.toMutableList())
                                }
                            }
                        }
                    }
                )
            }
        }
        // Cancel only closes the dialog; selection and moveToTrash keep their current values.
        view.findViewById<View>(R.id.cancel).setOnClickListener { dialog.dismiss() }
        title.setTextColor(detailColor)
        dialog.setContentView(view)
        dialog.show()
        dialog.window?.decorView?.setBackgroundResource(0)
    }

    /**
     * launchMode 2 always loads public albums, ahead of simple mode. The other two loaders start
     * in the view model's scope, so they outlive this view, and are skipped while a load is
     * already running.
     */
    private fun refreshAlbums() {
        if (launchMode == 2) {
            viewModel.loadPublicAlbums()
        } else if (simpleMode) {
            val albumViewModel = viewModel
            if (!albumViewModel.loadingState.isLoading()) {
                albumViewModel.viewModelScope.launch {
                    albumViewModel.loadSimpleModeAlbums()
                }
            }
        } else {
            val albumViewModel = viewModel
            if (!albumViewModel.loadingState.isLoading()) {
                albumViewModel.viewModelScope.launch {
                    albumViewModel.loadAlbums()
                }
            }
        }
    }

    /**
     * Lets results of requests started elsewhere in the activity reach the request-code handling
     * here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onActivityResultEvent(event: ActivityResultEvent) {
        onActivityResult(event.requestCode, event.resultCode, event.data)
    }

    /**
     * Reloads the albums whenever memory or storage contents are reported as changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemoryUpdatedEvent(event: MemoryUpdatedEvent) {
        refreshAlbums()
    }

    /**
     * Opens the rename dialog only when exactly one album is selected; with zero or several
     * selected nothing is shown.
     */
    override fun showRenameDialog() {
        //rename
        val context = context ?: return
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.cgallery_dialog_rename_layout, null)
        view.setBackgroundResource(
            if (darkMode) R.drawable.dark_dialog_rename_bg else R.drawable.dialog_rename_bg
        )
        view.findViewById<AppCompatTextView>(R.id.cgallery_dialog_rename_title).setTextColor(
            ContextCompat.getColor(
                view.context,
                if (darkMode) R.color.dark_dialog_rename_title else R.color.dialog_rename_title
            )
        )
        val input: AppCompatEditText = view.findViewById(R.id.cgallery_dialog_rename_edit)
        input.setTextColor(
            ContextCompat.getColor(
                view.context,
                if (darkMode) R.color.dark_dialog_rename_input else R.color.dialog_rename_input
            )
        )
        val list = albumAdapter.getSelectedAlbums()
        if (list.size == 1) {
            val item = list[0]
            val text = item.albumName
            val ivClear: AppCompatImageView = view.findViewById(R.id.cgallery_input_name_delete)
            // A null album name leaves the field empty with the clear icon in its layout default.
            if (text != null) {
                input.setText(text)
                input.setSelection(text.length)
                ivClear.visibility = View.VISIBLE
            }
            val tvTips = view.findViewById<AppCompatTextView>(R.id.cgallery_dialog_rename_tips)
            val tvOK = view.findViewById<AppCompatTextView>(R.id.cgallery_input_name_confirm)
            val tvCancel = view.findViewById<AppCompatTextView>(R.id.cgallery_input_name_cancel)
            ivClear.setOnClickListener {
                input.setText(null)
                ivClear.visibility = View.GONE
                tvTips.visibility = View.GONE
            }
            input.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    if (s.isNotEmpty()) {
                        ivClear.visibility = View.VISIBLE
                        tvOK.isEnabled = true
                    } else {
                        ivClear.visibility = View.GONE
                        tvOK.isEnabled = false
                    }
                }

                override fun afterTextChanged(s: Editable) {
                }
            })
            val dialog: ConfirmDialog = ConfirmDialog(
                context,
                if (darkMode) R.style.cgallery_MaterialComponents_MaterialAlertDialogDark else R.style.cgallery_MaterialComponents_MaterialAlertDialog
            )
            dialog.setContentView(view)
            dialog.show()
            dialog.window?.decorView?.setBackgroundResource(0)
            tvCancel.setOnClickListener { dialog.dismiss() }
            // A null editable does nothing and keeps the dialog open; otherwise the dialog closes
            // after any outcome, including the warning toasts.
            tvOK.setOnClickListener {
                val editable = input.text
                if (editable != null) {
                    val name = editable.toString()
                    //rename
                    newAlbumName = name
                    if (!TextUtils.isEmpty(name)) {
                        // Names made only of leading whitespace are rejected
                        if (!Regex("^\\s{1,}").matches(name)) {
                            // Set before the work starts so a progress run shows the renaming
                            // text.
                            dialogTitle.text = getString(R.string.cgallery_album_renaming)
                            // Check album duplicate
                            val newPath = MediaDirs.picturesDirectory + File.separator + name
                            val newFile = File(newPath)
                            // The duplicate check only looks for a directory with this name under
                            // MediaDirs.picturesDirectory. A regular file with the same name does not
                            // block the rename.
                            if (newFile.exists() && newFile.isDirectory) {
                                Toast.makeText(context, R.string.cgallery_album_name_exist,
                                    Toast.LENGTH_LONG).show()
                            } else {
                                // On scoped storage the album's media is stored and a write
                                // request is sent; the rename itself runs in onActivityResult once
                                // access is granted. Otherwise the view model renames directly.
                                if (MediaDirs.isScopedStorage()) {
                                    viewModel.queryAlbumMedia(
                                        listOf(item),
                                        object : MediaListCallback {
                                            override fun onResult(mediaList: List<MediaItem>) {
                                                selectedMediaItems.clear()
                                                selectedMediaItems.addAll(mediaList)
                                                val uris = toMediaUris(mediaList)
                                                val activity = activity
                                                if (activity != null) {
                                                    val createWriteRequest = MediaStore.createWriteRequest(activity.contentResolver, uris)
                                                    startIntentSenderForResult(
                                                        createWriteRequest.intentSender,
                                                        256, null, 0, 0, 0, null
                                                    )
                                                }
                                            }

                                        })
                                } else {
                                    viewModel.renameAlbum(item, name)
                                }
                            }
                        } else {
                            Toast.makeText(
                                context, R.string.cgallery_alert_input_null,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    } else {
                        Toast.makeText(
                            context, R.string.cgallery_alert_input_null,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    dialog.dismiss()
                }
            }
            // Focus is requested after the dialog is shown, but no keyboard request is made here,
            // unlike the create-album dialog.
            input.isFocusable = true
            input.isFocusableInTouchMode = true
            input.requestFocus()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle?): AlbumListFragment {
            val fragment = AlbumListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

}
