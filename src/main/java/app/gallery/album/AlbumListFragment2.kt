/*
 * Shows the device's albums in a three-column grid and lets the user select albums to rename or
 * delete them. The shared AlbumViewModel supplies the list through albumList and reports long jobs
 * through progressData, which drives one progress dialog built in onCreate and reused. Selection
 * state lives in the adapter, and the SelectedControllerView callbacks start rename and delete. On
 * scoped storage those go through MediaStore consent requests whose results come back through
 * onActivityResult, either directly or via an EventBus ActivityResultEvent. Opening an album may
 * wait behind an interstitial ad and is finished in onResume.
 */
package app.gallery.album

import android.app.Dialog
import android.app.PendingIntent
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import ar.selfie.beauty.camera.R
import app.storage.MediaDirs
import app.video.ConfirmDialog
import app.video.GridSpacingDecoration
import app.theme.DarkModeHelper
import navigation.FragmentNavigator
import adapter.AlbumAdapter
import com.fenvaro.photos.gallery.common.widget.SelectedControllerView
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import event.ActivityResultEvent
import event.MemoryUpdatedEvent
import event.SelectSizeChangeEvent
import gallery.viewmodel.AlbumViewModel
import java.io.File
import java.lang.ref.WeakReference
import listener.ItemClickListener
import listener.ItemLongClickListener
import listener.MediaListCallback
import net.fenvaro.android.xmlparser.ads.AdsHelper
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import policy.AdPolicy
import promotion.AppUtils
import screen.ScreenSize
import prefs.ThemeProvider

/**
 * Acts as its own click listener for the cancel and select-all buttons and as the
 * SelectedControllerView callback, so those views call straight back into this fragment.
 */
class AlbumListFragment2 : Fragment(), View.OnClickListener, SelectedControllerView.Callback {
    private lateinit var selectLayout: RelativeLayout
    private lateinit var selectAllButton: AppCompatImageView
    /**
     * Shared by reference with the adapter; it is cleared and refilled in place, so the adapter
     * sees new data after notifyDataSetChanged.
     */
    private val albums = ArrayList<AlbumItem>()
    private lateinit var albumAdapter: AlbumAdapter
    /**
     * Read from the arguments. It picks the span count passed to loadAlbums and the delete dialog
     * layout, and it is passed on to AlbumFragment.
     */
    private var isSimpleMode = false
    private var selectedController: SelectedControllerView? = null
    private var toolbar: Toolbar? = null
    private var giftSwitchView: GiftSwitchView? = null

    // Progress dialog shown while albums are deleted or renamed
    private lateinit var dialog: Dialog
    private lateinit var dialogView: View
    private lateinit var progressBar: ProgressBar
    private lateinit var dialogCountView: TextView
    private lateinit var dialogTitleView: TextView
    /**
     * Guards setContentView so it runs only on the progress dialog's first show; later shows reuse
     * the same content.
     */
    private var isDialogContentSet = false
    /**
     * Media of the album being renamed on scoped storage, kept between the write request and its
     * result so onActivityResult can move them.
     */
    private val selectedMediaItems = ArrayList<MediaItem>()

    /**
     * Chooses trash versus permanent delete. Only the simple-mode delete dialog changes it;
     * otherwise it keeps its last value, which is true at start.
     */
    private var deleteToRecycleBin = true
    private lateinit var selectTitle: AppCompatTextView
    /**
     * Passed to loadAlbums on each load; the grid itself always uses three columns.
     */
    private var spanCount = 5
    /**
     * True while an interstitial is showing for an album tap, so onResume knows to open
     * pendingAlbum.
     */
    private var showAdOnOpen = false
    private var pendingAlbum: AlbumItem? = null
    private var isDarkMode = false
    /**
     * Set when a rename is confirmed and read in onActivityResult after the scoped-storage write
     * request succeeds.
     */
    private var newAlbumName: String? = null

    private val viewModel: AlbumViewModel by activityViewModels()

    private val albumClickListener = object : ItemClickListener {
        override fun onItemClick(view: View, position: Int) {
            // In select mode the adapter handles the tap as a selection toggle, so only the count
            // is refreshed and nothing is opened.
            if (albumAdapter.selectMode) {
                updateSelectedCount()
                return
            }

            val albumItem = albums[position]
            pendingAlbum = albumItem
            // showInterstitial reports whether an ad was shown; if it was, opening waits until the
            // fragment resumes after the ad.
            showAdOnOpen = AdsHelper.getInstance().showInterstitial(null)

            if (!showAdOnOpen) {
                openAlbum(albumItem)
            }
        }
    }

    private val albumLongClickListener = object : ItemLongClickListener {
        override fun onItemLongClick(view: View?, position: Int) {
            // Acts only once the adapter is in select mode, then reveals the controller and the
            // selection bar.
            if (albumAdapter.selectMode) {
                selectedController?.visibility = View.VISIBLE
                selectLayout.visibility = View.VISIBLE
                updateSelectedCount()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Shared dark-mode state: created once, then bound to the latest context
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
        // Read once here. Every themed view built later in this fragment takes its colors from
        // this value, and none is re-themed afterwards in this code.
        isDarkMode = DarkModeHelper.instance!!.isDarkMode()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registration spans onCreate to onDestroy, matching the unregister there.
        EventBus.getDefault().register(this)

        activity?.onBackPressedDispatcher?.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // In select mode, back only clears the selection. Otherwise the callback disables
                // itself before calling onBackPressed, so the dispatcher passes the press on
                // instead of routing it here again.
                if (albumAdapter.selectMode) {
                    resetSelection()
                } else {
                    isEnabled = false
                    activity?.onBackPressed()
                }
            }
        })

        // Built in onCreate, before any view exists, because the back callback and both listeners
        // use it.
        albumAdapter = AlbumAdapter(albums, albumClickListener, 0).apply {
            setItemLongClickListener(albumLongClickListener)
        }

        arguments?.let {
            isSimpleMode = it.getBoolean(KEY_IS_SIMPLE_MODE)
            // An exact match on the first action, or a prefix match on the second, gives 9.
            // Otherwise simple mode gives 7 and anything else gives 5; with no arguments spanCount
            // stays at its default of 5.
            when {
                it.getString(ARGS_INTENT_ACTION) == "cgallery.intent.action.Go2MainNoPri"
                        || it.getString(ARGS_INTENT_ACTION)?.startsWith(
                    "cgallery.intent.action.Go2DetailNoPri"
                ) == true -> {
                    spanCount = 9
                }

                isSimpleMode -> {
                    spanCount = 7
                }

                else -> spanCount = 5
            }
        }

        val builder = MaterialAlertDialogBuilder(requireContext(), if (isDarkMode) R.style.cgallery_MaterialComponents_MaterialAlertDialogDark
        else R.style.cgallery_MaterialComponents_MaterialAlertDialog)
        builder.setCancelable(false)

        // Inflated once and reused for every delete or rename progress display; only the title
        // text changes between jobs.
        dialogView = LayoutInflater.from(context).inflate(R.layout.cgallery_horizontal_progressbar, null)
        dialogView.setBackgroundResource(if (isDarkMode) R.color.dark_dialog_bg else R.color.dialog_bg)

        progressBar = dialogView.findViewById(R.id.progress)
        dialogCountView = dialogView.findViewById(R.id.cgallery_deleting_count)
        dialogTitleView = dialogView.findViewById(R.id.cgallery_album_dialog_title)
        dialogTitleView.setTextColor(
            ContextCompat.getColor(
                dialogView.context,
                if (isDarkMode) R.color.dark_dialog_message else R.color.dialog_message
            )
        )
        dialogCountView.setTextColor(
            ContextCompat.getColor(
                dialogView.context,
                if (isDarkMode) R.color.dark_dialog_message else R.color.dialog_message
            )
        )

        dialog = builder.create()

        val window = dialog.window
        window?.let {
            val lp = it.attributes
            // Screen size is cached lazily. The dialog takes 90% of the width and 40% of the
            // height, so a 1080×2400 screen gives 972×960 pixels.
            if (ScreenSize.width == 0) ScreenSize.width = Resources.getSystem().displayMetrics.widthPixels
            lp.width = (ScreenSize.width * 0.9).toInt()
            if (ScreenSize.height == 0) ScreenSize.height = Resources.getSystem().displayMetrics.heightPixels
            lp.height = (ScreenSize.height * 0.4).toInt()
            it.setAttributes(lp)
        }

        // Together with setCancelable(false), the user cannot dismiss the dialog while a job runs;
        // only the complete state closes it.
        dialog.setCanceledOnTouchOutside(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_more_album, container, false)
        view.setBackgroundResource(if (isDarkMode) R.color.dark_fragment_more_album_bg else R.color.fragment_more_album_bg)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // Open the album that was held back while the ad was showing
        if (showAdOnOpen) {
            // Cleared before opening, so a later resume without a new ad does not reopen the
            // album.
            showAdOnOpen = false
            pendingAlbum?.let { openAlbum(it) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        selectedController = view.findViewById(R.id.selected_controller_view)
        selectedController?.setAlbumMode(true)
        selectedController?.setMCallback(this)

        selectLayout = view.findViewById(R.id.select_layout)
        selectAllButton = view.findViewById(R.id.select_all)
        selectAllButton.setOnClickListener(this)
        selectAllButton.setImageResource(if (isDarkMode) R.drawable.gallery3_select_all_dark else R.drawable.gallery3_select_all)

        selectTitle = view.findViewById<AppCompatTextView>(R.id.select_title).apply {
            setTextColor(
                ContextCompat.getColor(
                    view.context,
                    if (isDarkMode) R.color.dark_select_controll_txt_default else R.color.select_controll_txt_default
                )
            )
        }

        toolbar = view.findViewById(R.id.album_toolbar)
        toolbar?.visibility = View.VISIBLE
        val toolbarColorRes = if (isDarkMode) R.color.dark_toolbar_color else R.color.toolbar_color
        toolbar?.setBackgroundResource(toolbarColorRes)
        toolbar?.setNavigationIcon(if (isDarkMode) R.mipmap.common_btn_back_black_dark else R.mipmap.common_btn_back_black)
        selectLayout.setBackgroundResource(toolbarColorRes)

        // The gift view is shown only when ads are enabled and the user is not premium; otherwise
        // it stays as laid out.
        if (AdPolicy.isEnabled() && !AppUtils.isPremium()) {
            giftSwitchView = view.findViewById(R.id.ic_gift_cover)
            giftSwitchView?.visibility = View.VISIBLE
            AppUtils.showGiftSwitch(activity, giftSwitchView)
            giftSwitchView?.let { GiftAnimator.start(it) }
        }

        toolbar!!.setNavigationOnClickListener { activity?.onBackPressed() }

        view.findViewById<RecyclerView>(R.id.cgallery_album_recycler_view).apply {
            adapter = albumAdapter
            // Always three columns, regardless of spanCount.
            layoutManager = GridLayoutManager(requireContext(), 3)
            addItemDecoration(GridSpacingDecoration(requireContext(), R.dimen.cgallery_album_magin_size, R.dimen.cgallery_album_magin_top, R.dimen.cgallery_album_magin_bottom))
            // Turning off change animations stops items from flashing when notifyDataSetChanged
            // rebinds them on selection changes.
            itemAnimator.let {
                if (it is SimpleItemAnimator) {
                    it.supportsChangeAnimations = false
                }
            }
        }

        view.findViewById<AppCompatImageView>(R.id.select_cancel).apply {
            setOnClickListener(this@AlbumListFragment2)
            setImageResource(if (isDarkMode) R.drawable.common_ic_cancel_dark else R.drawable.common_ic_cancel)
        }

        // Each emission replaces the whole list; null emissions are ignored and leave the current
        // albums in place.
        viewModel.albumList.observe(viewLifecycleOwner) { list ->
            list?.let {

                albums.clear()
                albums.addAll(it)
                albumAdapter.notifyDataSetChanged()
            }
        }
        // The list is reloaded again with the same spanCount on every MemoryUpdatedEvent.
        viewModel.loadAlbums(spanCount)

        // Progress matters only while a selection is active; updates that arrive outside select
        // mode are dropped.
        viewModel.progressData.observe(viewLifecycleOwner) { data ->
            if (!albumAdapter.selectMode) return@observe

            when {
                // A cancelled state opens the dialog here. The bar is reset to 0 of totalCount,
                // for example 0/12, and the content view is attached on first use only.
                data.cancelled -> {
                    progressBar.max = data.totalCount
                    progressBar.progress = 0
                    dialogCountView.text = "0/" + data.totalCount
                    dialog.show()
                    if (!isDialogContentSet) {
                        isDialogContentSet = true
                        dialog.setContentView(dialogView)
                    }
                }

                // Completion dismisses the dialog and leaves select mode, but only if the dialog
                // was showing.
                data.complete -> {
                    if (dialog.isShowing) {
                        dialog.dismiss()
                        resetSelection()
                    }
                }

                else -> {
                    // Intermediate updates show progress out of the total, for example 5/12, and
                    // are skipped if the dialog is not up.
                    if (dialog.isShowing) {
                        progressBar.progress = data.progress
                        dialogCountView.text = "" + data.progress + "/" + data.totalCount
                    }
                }
            }
        }
        view.findViewById<AppCompatTextView>(R.id.tv_title).apply {
            setTextColor(ContextCompat.getColor(view.context, if (isDarkMode) R.color.dark_fragment_media_title else R.color.fragment_media_title))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Non-OK results, such as a declined consent request, change nothing and keep the
        // selection.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                DELETE_REQ_CODE -> {
                    resetSelection()
                }

                // Runs after the user grants the write request. It moves the queried media into
                // newAlbumName and is skipped when nothing was queried.
                RENAME_REQ_CODE -> {
                    newAlbumName?.apply {
                        if (selectedMediaItems.isNotEmpty()) {
                            viewModel.moveToNewAlbum(this, selectedMediaItems)
                        }
                    }

                }

                TRASH_REQ_CODE -> resetSelection()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onActivityResultEvent(e: ActivityResultEvent) {
        // Sends results posted on the bus through the same request-code handling as a result
        // delivered directly.
        onActivityResult(e.requestCode, e.resultCode, e.data)
    }

    /**
     * Leaves select mode: it clears the adapter selection, rebinds every item and hides the
     * controller and selection bar. It runs after a successful delete, trash or rename, on cancel,
     * on back and on completion.
     */
    private fun resetSelection() {
        albumAdapter.selectMode = false
        albumAdapter.selectedPositions.clear()
        albumAdapter.notifyDataSetChanged()

        selectedController?.setVisibility(View.GONE)
        selectLayout.visibility = View.GONE
    }

    private fun openAlbum(album: AlbumItem) {
        // Makes a deferred open from onResume do nothing if the user entered select mode in the
        // meantime.
        if (albumAdapter.selectMode) return
        // The fragment's own arguments are passed along with the album.
        val fragment = AlbumFragment.newInstance(arguments, album, isSimpleMode)
        activity?.let {
            FragmentNavigator.replaceFragment(
                it as AppCompatActivity,
                fragment,
                R.id.child_fragment_container,
                AlbumFragment::class.java.name
            )
        }
    }

    private fun updateSelectedCount() {
        // The count comes from the adapter's selected positions, which the adapter updates itself
        // on each tap.
        selectedController?.setSelectedCount(albumAdapter.selectedPositions.size)
    }

    /**
     * Serves as the rename entry from the controller. It opens a rename dialog only when exactly
     * one album is selected; otherwise nothing happens.
     */
    override fun onPageEmpty() {
        val context = context ?: return
        val view =
            LayoutInflater.from(context).inflate(R.layout.cgallery_dialog_rename_layout, null)
        view.setBackgroundResource(if (isDarkMode) R.drawable.dark_dialog_rename_bg else R.drawable.dialog_rename_bg)
        val titleView = view.findViewById<AppCompatTextView>(R.id.cgallery_dialog_rename_title)
        titleView.setTextColor(
            ContextCompat.getColor(
                view.context,
                if (isDarkMode) R.color.dark_dialog_rename_title else R.color.dialog_rename_title
            )
        )
        val editText = view.findViewById<AppCompatEditText>(R.id.cgallery_dialog_rename_edit)
        editText.setTextColor(
            ContextCompat.getColor(
                view.context,
                if (isDarkMode) R.color.dark_dialog_rename_input else R.color.dialog_rename_input
            )
        )
        val selectedItems = albumAdapter.selectedItems()
        if (selectedItems.size == 1) {
            val item = selectedItems[0]
            val title = item.getTitle()
            val deleteIcon = view.findViewById<AppCompatImageView>(R.id.cgallery_input_name_delete)
            // Prefills the current title with the cursor at its end. A null title leaves the field
            // empty and the delete icon as laid out.
            title?.apply {
                editText.setText(this)
                editText.setSelection(length)
                deleteIcon.visibility = View.VISIBLE
            }


            val tips = view.findViewById<AppCompatTextView>(R.id.cgallery_dialog_rename_tips)
            val renameConfirm =
                view.findViewById<AppCompatTextView>(R.id.cgallery_input_name_confirm)
            val renameCancel = view.findViewById<AppCompatTextView>(R.id.cgallery_input_name_cancel)
            // Clearing the text also hides the tips view.
            deleteIcon.setOnClickListener {
                editText.setText(null)
                deleteIcon.visibility = View.GONE
                tips.visibility = View.GONE
            }
            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence, start: Int, count: Int, after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence, start: Int, before: Int, count: Int
                ) {
                    // Confirm is enabled only while the field has text. The watcher is added after
                    // the prefill, so it reacts only to edits, and confirm's starting state comes
                    // from the layout.
                    if (s.isNotEmpty()) {
                        deleteIcon.visibility = View.VISIBLE
                        renameConfirm.isEnabled = true
                    } else {
                        deleteIcon.visibility = View.GONE
                        renameConfirm.isEnabled = false
                    }
                }

                override fun afterTextChanged(s: Editable) {}
            })

            val dialog = ConfirmDialog(
                context, if (isDarkMode) R.style.cgallery_MaterialComponents_MaterialAlertDialogDark
                else R.style.cgallery_MaterialComponents_MaterialAlertDialog
            )
            dialog.setContentView(view)
            dialog.show()
            // Removing the window background leaves only the inflated view's own background
            // visible.
            dialog.window?.decorView?.setBackgroundResource(0)

            renameCancel.setOnClickListener {
                dialog.dismiss()
            }

            renameConfirm.setOnClickListener {
                editText.text?.toString()?.apply {
                    newAlbumName = this
                    // matches needs the whole string to match, so only names made entirely of
                    // whitespace are rejected: "   " fails, but " a" passes.
                    if (!TextUtils.isEmpty(newAlbumName) && !this.matches("^\\s{1,}".toRegex())) {
                        // Set before the job starts so the shared progress dialog reads as
                        // renaming.
                        dialogTitleView.text = getString(R.string.cgallery_album_renaming)
                        // A folder with the new name under the pictures directory counts as a
                        // clash and stops the rename with a toast.
                        val absolutePath = MediaDirs.picturesDirectory + File.separator + this
                        val pathName = File(absolutePath)
                        if (pathName.exists() && pathName.isDirectory) {
                            Toast.makeText(
                                context,
                                getString(R.string.cgallery_album_name_exist),
                                Toast.LENGTH_LONG
                            ).show()
                        } else {
                            // Scoped storage needs the user's consent to modify files. The album's
                            // media are queried and stored, then a write request is launched; the
                            // move itself happens in onActivityResult under RENAME_REQ_CODE.
                            if (MediaDirs.isScopedStorage()) {
                                viewModel.queryMedia(listOf(item), object : MediaListCallback {
                                    override fun onResult(mediaList: List<MediaItem>) {
                                        selectedMediaItems.clear()
                                        selectedMediaItems.addAll(mediaList)
                                        val uris = getMediaUris(mediaList)
                                        activity?.let { activity ->
                                            val intent = MediaStore.createWriteRequest(
                                                activity.contentResolver, uris
                                            )
                                            startIntentSenderForResult(
                                                intent.intentSender,
                                                RENAME_REQ_CODE,
                                                null,
                                                0,
                                                0,
                                                0,
                                                null
                                            )
                                        }
                                    }
                                })
                            } else {
                                // Without scoped storage, the view model renames directly with no
                                // consent step.
                                viewModel.renameAlbum(item, this)
                            }
                        }
                    } else {
                        Toast.makeText(
                            context,
                            context.getString(R.string.cgallery_alert_input_null),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    // Dismissed after every outcome of the checks above, including a clash or a
                    // blank name, so the user must reopen the dialog to retry.
                    dialog.dismiss()
                }
            }
            editText.isFocusable = true
            editText.isFocusableInTouchMode = true
            editText.requestFocus()
        }
    }

    /**
     * The controller's favorite, menu, edit and share actions do nothing in this fragment.
     */
    override fun onFavoriteToggle(favorite: Boolean) {}

    override fun showPopupMenu(view: View?) {}

    override fun edit() {}

    override fun shareSelected() {}

    override fun showDeleteDialog() {

        val context = context ?: return
        val dialog = ConfirmDialog(
            context, if (isDarkMode) R.style.cgallery_MaterialComponents_MaterialAlertDialogDark
            else R.style.cgallery_MaterialComponents_MaterialAlertDialog
        )

        val view: View
        var titleView: AppCompatTextView
        var color = ContextCompat.getColor(
            context,
            if (isDarkMode) R.color.dark_dialog_delete_title else R.color.dialog_delete_title
        )
        // Simple mode uses a layout with a checkbox. deleteToRecycleBin takes the box's state when
        // the dialog is built and again on each toggle.
        if (isSimpleMode) {
            view =
                LayoutInflater.from(context)
                    .inflate(R.layout.cgallery_delete_throw_recyclebin_layout, null)
            titleView = view.findViewById(R.id.delete_title)
            val check = view.findViewById<CheckBox>(R.id.delete_check)
            deleteToRecycleBin = check.isChecked
            check.setOnCheckedChangeListener { buttonView, isChecked ->
                deleteToRecycleBin = isChecked
            }
            val detailView = view.findViewById<TextView>(R.id.delete_detail)
            detailView.setTextColor(color)
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_delete_layout, null)
            view.setBackgroundResource(if (isDarkMode) R.drawable.dark_dialog_delete_bg else R.drawable.dialog_delete_bg)
            titleView = view.findViewById(R.id.title)
            val content = view.findViewById<AppCompatTextView>(R.id.content)
            content.setTextColor(
                ContextCompat.getColor(
                    context,
                    if (isDarkMode) R.color.dark_dialog_delete_content_text else R.color.dialog_delete_content_text
                )
            )
        }

        val okButton = view.findViewById<View>(R.id.confirm)
        okButton.setOnClickListener {
            dialog.dismiss()
            // The selection is read when the user confirms, not when the dialog opened.
            val selectedItems = albumAdapter.selectedItems()
            // The shared progress dialog is retitled for deleting before the view model starts
            // reporting progress.
            dialogTitleView.text = getString(R.string.fenvaro_waiting_deleting)
            viewModel.queryMedia(selectedItems, object : MediaListCallback {
                override fun onResult(list: List<MediaItem>) {
                    // Without scoped storage, the view model trashes or deletes directly and
                    // reports through progressData.
                    val otherQ = !MediaDirs.isScopedStorage()
                    if (otherQ) {
                        if (deleteToRecycleBin) {
                            viewModel.moveToRecycleBin(list.toMutableList())
                        } else {
                            viewModel.deleteMedia(list.toMutableList())
                        }
                    } else {
                        // On scoped storage an empty query does nothing. Otherwise a MediaStore
                        // trash or delete request asks for consent, and the result arrives under
                        // TRASH_REQ_CODE or DELETE_REQ_CODE, both of which only reset the
                        // selection.
                        if (list.isNotEmpty()) {
                            if (deleteToRecycleBin) {
                                val mediaUris = getMediaUris(list)
                                activity?.run {
                                    val trashPendingIntent: PendingIntent =
                                        MediaStore.createTrashRequest(
                                            contentResolver, mediaUris, true
                                        )
                                    // Started from the fragment rather than the activity, so the
                                    // result returns to this fragment's onActivityResult.
                                    this@AlbumListFragment2.startIntentSenderForResult(
                                        trashPendingIntent.intentSender,
                                        TRASH_REQ_CODE,
                                        null,
                                        0,
                                        0,
                                        0,
                                        null
                                    )
                                }
                            } else {
                                val mediaUris = getMediaUris(list)
                                activity?.run {
                                    val deletePendingIntent: PendingIntent =
                                        MediaStore.createDeleteRequest(
                                            contentResolver, mediaUris
                                        )
                                    this@AlbumListFragment2.startIntentSenderForResult(
                                        deletePendingIntent.intentSender,
                                        DELETE_REQ_CODE,
                                        null,
                                        0,
                                        0,
                                        0,
                                        null
                                    )
                                }
                            }
                        }
                    }
                }
            })
        }

        val cancelButton = view.findViewById<View>(R.id.cancel)
        cancelButton.setOnClickListener {
            dialog.dismiss()
        }

        // The color computed before the branch serves both the title and, in simple mode, the
        // detail text.
        titleView.setTextColor(color)

        dialog.setContentView(view)
        dialog.show()
        dialog.window?.decorView?.setBackgroundResource(0)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemoryUpdatedEvent(e: MemoryUpdatedEvent) {
        // Reloads the albums with the same spanCount; the albumList observer then replaces the
        // grid's contents.
        viewModel.loadAlbums(spanCount)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectSizeChange(e: SelectSizeChangeEvent) {
        albumAdapter.let {
            // Ignored outside select mode. The title shows the count, and select-all appears
            // selected only when every item is chosen, for example 4 of 4.
            if (it.selectMode) {
                selectTitle.text =
                    getString(R.string.other_project_music_eq_selected_s, e.selectedCount)
                selectAllButton.isSelected = e.selectedCount == e.totalCount
            }
        }
    }

    private fun getMediaUris(list: List<MediaItem>): List<Uri> {
        // Builds one content URI per item, in list order; an empty list gives an empty result.
        val uris = ArrayList<Uri>()
        list.forEach {
            uris.add(it.getContentUri())
        }
        return uris
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.select_cancel -> {
                resetSelection()
            }

            R.id.select_all -> {
                // The button's selected state, set from SelectSizeChangeEvent, decides the toggle.
                // When every item is selected it clears them all; otherwise it selects every
                // position from 0 until itemCount.
                if (selectAllButton.isSelected) {
                    albumAdapter.selectedPositions.clear()
                    albumAdapter.notifyDataSetChanged()
                    // Posting the event refreshes the title and the select-all state through
                    // onSelectSizeChange.
                    EventBus.getDefault().post(
                        SelectSizeChangeEvent(
                            albumAdapter.selectedPositions.size, albumAdapter.itemCount
                        )
                    )
                } else {
                    albumAdapter.selectedPositions.clear()
                    val itemCount = albumAdapter.itemCount
                    for (i in 0 until itemCount) {
                        albumAdapter.selectedPositions.add(i)
                    }
                    albumAdapter.notifyDataSetChanged()
                    EventBus.getDefault().post(
                        SelectSizeChangeEvent(
                            albumAdapter.selectedPositions.size, albumAdapter.itemCount
                        )
                    )
                }
                // Called in both branches so the controller's count matches the new selection.
                updateSelectedCount()
            }
        }
    }

    companion object {
        /**
         * Each request code is distinct, so onActivityResult can tell the rename, trash and delete
         * results apart.
         */
        private const val RENAME_REQ_CODE = 2185
        /**
         * Argument keys read in onCreate.
         */
        private const val KEY_IS_SIMPLE_MODE = "key-is-simple-mode"
        private const val ARGS_INTENT_ACTION = "args-intent-action"
        private const val TRASH_REQ_CODE = 2184
        private const val DELETE_REQ_CODE = 2192
    }
}
