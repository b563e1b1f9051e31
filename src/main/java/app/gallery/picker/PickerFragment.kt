/*
 * Shows a three-column grid of albums loaded through the view model, and either returns a tapped
 * album as the activity result or opens it in a child fragment where media can be picked. The
 * selection callbacks keep selectedItems, the confirm button and the tips text in step. Confirming
 * offers to copy or move the selection into the album named by createAlbumName, and on scoped
 * storage a move first asks MediaStore for write access and resumes in onActivityResult. The view
 * model reports back through onProgress, onItemsDone and onComplete, which post to the recycler
 * view so the shared progress dialog is updated on the main thread. Many steps make sure
 * DarkModeHelper.instance exists and points at a current context before reading isDarkMode to
 * choose light or dark resources.
 */
package app.gallery.picker

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ar.selfie.beauty.camera.R

import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem

import adapter.AlbumAdapter
import androidx.core.content.ContextCompat
import app.video.GridSpacingDecoration
import androidx.appcompat.app.AlertDialog
import event.MemoryUpdatedEvent
import listener.ItemClickListener
import prefs.ThemeProvider
import app.storage.MediaDirs
import app.gallery.data.SyncListener
import app.theme.DarkModeHelper
import org.greenrobot.eventbus.EventBus
import gallery.viewmodel.CGalleryPickerViewModel
import gallery.viewmodel.CopyToAlbumTask
import app.gallery.album.AlbumFragment

import java.lang.ref.WeakReference

import kotlin.math.abs

import kotlinx.coroutines.launch

/**
 * Acts as its own click, selection and progress listener, and passes this instance to the album
 * adapter and to the copy and move calls, which report back through onProgress, onItemsDone and
 * onComplete.
 */
internal class PickerFragment : Fragment(),
    ItemClickListener,
    View.OnClickListener,
    MediaSelectionListener,
    SyncListener {

    /**
     * Scoped to the activity, so the albums, the repository state and any coroutines in
     * viewModelScope outlive this fragment's view.
     */
    private val viewModel: CGalleryPickerViewModel by activityViewModels()

    private lateinit var recyclerView: RecyclerView
    private lateinit var backButton: AppCompatImageView
    private lateinit var confirmButton: AppCompatTextView
    private lateinit var tipsText: AppCompatTextView
    private lateinit var titleText: AppCompatTextView
    private lateinit var albumPickerTitle: AppCompatTextView
    private lateinit var progressBar: ProgressBar
    private lateinit var dialogTitle: TextView
    private lateinit var dialogCount: TextView
    private lateinit var dialogView: View
    /**
     * Built on the first confirm with a non-empty selection and reused after that; it stays null
     * until then.
     */
    private var progressDialog: AlertDialog? = null
    /**
     * Total from the last onProgress call, used as the bar maximum and in the "done/total" label.
     */
    private var totalCount = 0
    /**
     * Backing list for albumAdapter, refilled in place when the albums change so the adapter keeps
     * the same list object.
     */
    private val albumItems = ArrayList<AlbumItem>()
    /**
     * Media picked in the child album screen, in pick order. This same list is handed to copy and
     * move and returned by getSelectedItems.
     */
    private val selectedItems = ArrayList<MediaItem>()
    /**
     * Created at construction with albumItems and this fragment as its click listener; the
     * trailing 0 is passed through as it stands.
     */
    private val albumAdapter: AlbumAdapter = AlbumAdapter(albumItems, this, 0)
    /**
     * Stays null only when there is no arguments bundle; with a bundle that lacks the key,
     * Bundle.getInt gives 0.
     */
    private var mediaType: Int? = null
    /**
     * Target album for copy or move. When it is null, the screen works as a plain album chooser
     * with no confirm button.
     */
    private var createAlbumName: String? = null
    /**
     * The default of true applies only without arguments; Bundle.getBoolean yields false for a
     * missing key in a present bundle.
     */
    private var supportMoviesDir: Boolean = true
    /**
     * Snapshot of selectedItems taken when a scoped-storage move asks for write access; it
     * supplies the URI list for that request.
     */
    private val movingItems = ArrayList<MediaItem>()

    /**
     * Stores the total, then resets and shows the shared dialog on the main thread. The
     * force-unwrap expects a confirm to have already built progressDialog and its views.
     */
    override fun onProgress(total: Int) {
        totalCount = total
        recyclerView.post(object : Runnable {
            override fun run() {
                // The progress dialog is only shown for larger batches
                if (totalCount > 5) {
                    progressBar.max = totalCount
                    progressBar.progress = 0
                    dialogCount.text = "0/$totalCount"
                    progressDialog!!.show()
                    // Set through the AppCompat delegate after show, so the custom progress layout
                    // takes the place of the dialog's own alert content.
                    progressDialog!!.delegate.setContentView(dialogView)
                }
            }
        })
    }

    /**
     * Only changes a dialog that is showing, so for totals of five or fewer, where onProgress
     * never shows it, the counts are ignored. Example: total 20, done 7 sets the bar to 7 and the
     * label to "7/20".
     */
    override fun onItemsDone(done: Int) {
        recyclerView.post(object : Runnable {
            override fun run() {
                if (progressDialog!!.isShowing) {
                    progressBar.progress = done
                    dialogCount.text = "$done/$totalCount"
                    // Closes once done is within two of the total. For example, with a total of 10 it
                    // closes at any done from 8 to 12, not only at exactly 10.
                    if (abs(done - totalCount) <= 2) {
                        progressDialog!!.dismiss()
                    }
                }
            }
        })
    }

    /**
     * Counts images and videos to pick a message. An empty selection gets the generic tips with
     * the album name. Items that are neither ImageItem nor VideoItem are not counted, and if only
     * such items are selected, no branch matches and the text keeps its earlier value.
     */
    private fun updateSelectionTips(view: TextView) {
        if (selectedItems.size == 0) {
            view.text = getString(R.string.cgallery_multi_picker_select_tips, createAlbumName)
            return
        }
        var photoCount = 0
        var videoCount = 0
        selectedItems.forEach {
            if (it is ImageItem) photoCount++ else if (it is VideoItem) videoCount++
        }

        if (photoCount == 0 && videoCount != 0) {
            // Singular and plural strings are chosen by count; for example, one video uses the
            // single-video text with 1 and the album name.
            if (videoCount == 1) {
                view.text = getString(R.string.cgallery_multi_picker_select_video, videoCount, createAlbumName)
            } else {
                view.text = getString(R.string.cgallery_multi_picker_select_videos, videoCount, createAlbumName)
            }
        } else if (photoCount != 0 && videoCount == 0) {
            if (photoCount == 1) {
                view.text = getString(R.string.cgallery_multi_picker_select_image, photoCount, createAlbumName)
            } else {
                view.text = getString(R.string.cgallery_multi_picker_select_images, photoCount, createAlbumName)
            }
        } else if (photoCount != 0) {
            // A mix of both kinds uses the whole selection size. For example, 2 images and 1 video
            // give photoCount 2 and videoCount 1, which reaches this branch with 3.
            view.text = getString(R.string.cgallery_multi_picker_select_project, selectedItems.size, createAlbumName)
        }
    }

    /**
     * Returns the live list itself, so callers see later selections and removals.
     */
    override fun getSelectedItems(): List<MediaItem> {
        return selectedItems
    }

    /**
     * Receives the reply to the MediaStore write request that the move option starts with request
     * code 134. Only a granted request with a target name starts the move; any other result leaves
     * everything as it is.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Write access to the selected items was granted, so the move can go on
        if (134 == requestCode && resultCode == Activity.RESULT_OK) {
            createAlbumName?.let {
                viewModel.moveToAlbum(it, selectedItems, this)
            }
        }
    }

    /**
     * Reads the launch arguments, then registers the back handling before any view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            mediaType = getInt("mediaType")
            createAlbumName = getString("createAlbumName")
            supportMoviesDir = getBoolean("supportMoviesDir")
        }

        val onBackPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Child fragments mean an album is open, so back closes it and restores the cancel
                // icon and the generic title instead of leaving the screen.
                if (childFragmentManager.fragments.size > 0) {
                    childFragmentManager.popBackStack()
                    val context = backButton.context
                    // Creates the shared helper on first use from ThemeProvider's stored theme
                    // mode, or else only points it at this context. The same setup comes before
                    // every isDarkMode read in this class.
                    val darkModeHelper = DarkModeHelper.instance
                    if (darkModeHelper == null) {
                        val helper = DarkModeHelper()
                        val themeProvider = ThemeProvider.getInstance(context)
                        helper.themeProvider = themeProvider
                        helper.themeMode = themeProvider.getThemeMode()
                        helper.contextRef = WeakReference<Context>(context)
                        DarkModeHelper.instance = helper
                    } else {
                        darkModeHelper.contextRef = WeakReference<Context>(context)
                    }
                    val isDarkMode = DarkModeHelper.instance!!.isDarkMode()
                    backButton.setImageResource(if (isDarkMode) R.drawable.common_ic_cancel_dark else R.drawable.common_ic_cancel)
                    titleText.text = getString(R.string.cgallery_multi_picker_select_photo)
                } else {
                    // Disabling this callback first makes the following onBackPressed pass to the
                    // next handler instead of coming back here.
                    isEnabled = false
                    activity?.onBackPressed()
                }
            }
        }
        // Tied to this fragment's lifecycle, so the callback only takes part while the fragment is
        // started and is removed when it is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(this, onBackPressedCallback)
    }

    /**
     * Binds every lateinit view used by onViewCreated and the callbacks, and applies the light or
     * dark colours once at inflation.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_cgallery_picker, container, false).apply {
            val darkModeHelper = DarkModeHelper.instance
            if (darkModeHelper == null) {
                val helper = DarkModeHelper()
                val themeProvider = ThemeProvider.getInstance(context)
                helper.themeProvider = themeProvider
                helper.themeMode = themeProvider.getThemeMode()
                helper.contextRef = WeakReference<Context>(context)
                DarkModeHelper.instance = helper
            } else {
                darkModeHelper.contextRef = WeakReference<Context>(context)
            }
            val isDark = DarkModeHelper.instance!!.isDarkMode()
            setBackgroundResource(if (isDark) R.color.dark_fragment_picker_bg else R.color.fragment_picker_bg)
            val layTitle: ConstraintLayout = findViewById(R.id.picker_title_layout)
            layTitle.setBackgroundResource(if (isDark) R.color.dark_fragment_picker_title_bg else R.color.fragment_picker_title_bg)
            recyclerView = findViewById(R.id.rv_media_list)
            backButton = findViewById(R.id.cgallery_multi_picker_back_btn)
            confirmButton = findViewById(R.id.cgallery_multi_picker_ok)
            tipsText = findViewById(R.id.cgallery_multi_picker_tips)
            tipsText.setTextColor(ContextCompat.getColor(
                context,
                if (isDark) R.color.dark_fragment_picker_multi_tips else R.color.fragment_picker_multi_tips
            ))
            titleText = findViewById(R.id.cgallery_multi_picker_title)
            titleText.setTextColor(ContextCompat.getColor(
                context,
                if (isDark) R.color.dark_fragment_picker_multi_title else R.color.fragment_picker_multi_title
            ))
            // Shown in place of titleText only in chooser mode, where createAlbumName is null; see
            // onViewCreated.
            albumPickerTitle = findViewById(R.id.cgallery_album_picker_title)
            albumPickerTitle.setTextColor(ContextCompat.getColor(
                context,
                if (isDark) R.color.dark_fragment_picker_title else R.color.fragment_picker_title
            ))
        }
    }

    /**
     * In the album-pick action mode, the tapped album becomes the activity result and the activity
     * finishes. Otherwise the album opens in a child AlbumFragment, the title shows the album name
     * and the icon turns into a back arrow.
     */
    override fun onItemClick(view: View, position: Int) {
        val item = albumItems[position]
        val intent = activity?.intent
        if (intent != null && "cgallery.intent.action.ALBUM-PICK" == intent.action) {
            val data = Intent()
            data.putExtra("key-result-pick-album", item)
            activity?.setResult(Activity.RESULT_OK, data)
            activity?.finish()
        } else {
            val fragmentManager = childFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.setCustomAnimations(R.anim.abc_grow_fade_in_from_bottom, R.anim.abc_fade_out, R.anim.abc_fade_in,
                R.anim.abc_shrink_fade_out_from_bottom)
            // Copied to a local because a mutable property cannot be smart-cast to non-null.
            val type = mediaType
            val fragment = AlbumFragment()
            val bundle = Bundle()
            if (type != null) {
                bundle.putInt("media_type", type)
            }
            bundle.putParcelable("album", item)
            fragment.arguments = bundle
            // Added rather than replaced, so the album grid stays underneath. The back-stack entry
            // is what the back button and the back callback pop, and their
            // childFragmentManager.fragments.size check sees this fragment.
            fragmentTransaction.add(R.id.container, fragment)
            fragmentTransaction.addToBackStack("main2AlbumChildren")
            fragmentTransaction.commit()
            val context = context
            if (context != null) {
                titleText.text = item.getDisplayName(context)
            }
            val backContext = backButton.context
            val darkModeHelper = DarkModeHelper.instance
            if (darkModeHelper == null) {
                val helper = DarkModeHelper()
                val themeProvider = ThemeProvider.getInstance(backContext)
                helper.themeProvider = themeProvider
                helper.themeMode = themeProvider.getThemeMode()
                helper.contextRef = WeakReference<Context>(backContext)
                DarkModeHelper.instance = helper
            } else {
                darkModeHelper.contextRef = WeakReference<Context>(backContext)
            }
            val isDark = DarkModeHelper.instance!!.isDarkMode()
            backButton.setImageResource(if (isDark) R.mipmap.common_btn_back_black_dark else R.mipmap.common_btn_back_black)
        }
    }

    /**
     * Relies on the views bound in onCreateView. It sets up the grid, starts the album load and
     * picks either the target-album layout or the chooser layout.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        backButton.setOnClickListener(this)
        confirmButton.setOnClickListener(this)

        recyclerView.setHasFixedSize(true)
        recyclerView.setLayoutManager(GridLayoutManager(requireContext(), 3))
        val gridSpacingDecoration = GridSpacingDecoration(
            requireContext(),
            R.dimen.cgallery_album_magin_size, R.dimen.cgallery_album_magin_top,
            R.dimen.cgallery_album_magin_bottom
        )
        recyclerView.addItemDecoration(gridSpacingDecoration)
        recyclerView.setAdapter(albumAdapter)

        // Observed with viewLifecycleOwner, so updates stop when the view is destroyed even though
        // the view model lives on.
        viewModel.albums.observe(viewLifecycleOwner, { list: List<AlbumItem> ->
            albumItems.clear()
            albumItems.addAll(list)
            albumAdapter.notifyDataSetChanged()
        })

        // A null mediaType loads with 0; the leading 3 is passed through unchanged in both calls.
        mediaType?.let {
            viewModel.loadAlbums(3, it, supportMoviesDir)
        }?: run {
            viewModel.loadAlbums(3, 0, supportMoviesDir)
        }
        val context = backButton.context
        val darkModeHelper = DarkModeHelper.instance
        if (darkModeHelper == null) {
            val helper = DarkModeHelper()
            val themeProvider = ThemeProvider.getInstance(context)
            helper.themeProvider = themeProvider
            helper.themeMode = themeProvider.getThemeMode()
            helper.contextRef = WeakReference<Context>(context)
            DarkModeHelper.instance = helper
        } else {
            darkModeHelper.contextRef = WeakReference<Context>(context)
        }
        val isDark = DarkModeHelper.instance!!.isDarkMode()
        backButton.setImageResource(if (isDark) R.drawable.common_ic_cancel_dark else R.drawable.common_ic_cancel)
        // With a target album, the tips and title are shown and marked selected; otherwise the
        // title and confirm button are hidden and the icon becomes a back arrow.
        createAlbumName?.let {
            tipsText.text = getString(R.string.cgallery_multi_picker_select_tips, it)
            tipsText.isSelected = true
            titleText.text = getString(R.string.cgallery_multi_picker_select_photo)
            titleText.isSelected = true
        }?: run {
            albumPickerTitle.visibility = View.VISIBLE
            titleText.visibility = View.GONE
            titleText.visibility = View.GONE
            confirmButton.visibility = View.GONE
            backButton.setImageResource(if (isDark) R.mipmap.common_btn_back_black_dark else R.mipmap.common_btn_back_black)
        }
    }

    /**
     * Back mirrors the back callback but leaves it enabled. Confirm opens the copy-or-move
     * chooser.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.cgallery_multi_picker_back_btn -> {
                if (childFragmentManager.fragments.size > 0) {
                    childFragmentManager.popBackStack()
                    val context = backButton.context
                    val darkModeHelper = DarkModeHelper.instance
                    if (darkModeHelper == null) {
                        val helper = DarkModeHelper()
                        val themeProvider = ThemeProvider.getInstance(context)
                        helper.themeProvider = themeProvider
                        helper.themeMode = themeProvider.getThemeMode()
                        helper.contextRef = WeakReference<Context>(context)
                        DarkModeHelper.instance = helper
                    } else {
                        darkModeHelper.contextRef = WeakReference<Context>(context)
                    }
                    val isDark = DarkModeHelper.instance!!.isDarkMode()
                    backButton.setImageResource(if (isDark) R.drawable.common_ic_cancel_dark else R.drawable.common_ic_cancel)
                    titleText.text = getString(R.string.cgallery_multi_picker_select_photo)
                } else {
                    // Goes through the back dispatcher, so this fragment's callback runs, finds no
                    // child fragments, disables itself and passes back on to the activity.
                    activity?.onBackPressed()
                }
            }
            R.id.cgallery_multi_picker_ok -> {
                // An empty selection makes confirm do nothing, even though onMediaRemoved already
                // disables the button.
                if (selectedItems.size > 0) {
                    val viewContext = view!!.context
                    val darkModeHelper = DarkModeHelper.instance
                    if (darkModeHelper == null) {
                        val helper = DarkModeHelper()
                        val themeProvider = ThemeProvider.getInstance(viewContext)
                        helper.themeProvider = themeProvider
                        helper.themeMode = themeProvider.getThemeMode()
                        helper.contextRef = WeakReference<Context>(viewContext)
                        DarkModeHelper.instance = helper
                    } else {
                        darkModeHelper.contextRef = WeakReference<Context>(viewContext)
                    }
                    val isDark = DarkModeHelper.instance!!.isDarkMode()
                    // The progress dialog and its views are built once and reused for later
                    // confirms. onProgress, onItemsDone and both dialog actions depend on them
                    // existing.
                    if (progressDialog == null) {
                        activity?.apply {
                            val activityHelper = DarkModeHelper.instance
                            if (activityHelper == null) {
                                val helper = DarkModeHelper()
                                val themeProvider = ThemeProvider.getInstance(this)
                                helper.themeProvider = themeProvider
                                helper.themeMode = themeProvider.getThemeMode()
                                helper.contextRef = WeakReference<Context>(this)
                                DarkModeHelper.instance = helper
                            } else {
                                activityHelper.contextRef = WeakReference<Context>(this)
                            }
                            val isActivityDark = DarkModeHelper.instance!!.isDarkMode()
                            progressDialog = AlertDialog.Builder(this, if (isActivityDark) R.style.cgallery_MaterialComponents_MaterialAlertDialogDark else R.style.cgallery_MaterialComponents_MaterialAlertDialog).create()
                            // Copy and move cannot be cancelled by the user, so the dialog stays
                            // up until onItemsDone or onComplete closes it.
                            progressDialog!!.setCancelable(false)

                            val metrics = DisplayMetrics()
                            val manager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
                            manager.defaultDisplay.getMetrics(metrics)
                            val width = metrics.widthPixels
                            val height = metrics.heightPixels

                            val window = progressDialog!!.window
                            val params = window!!.attributes
                            window.setGravity(Gravity.CENTER)
                            // The window is sized from the display metrics. For example, a 1080 by
                            // 2340 screen gives a dialog of 972 by 936 pixels.
                            params.width = (width * 0.9).toInt()
                            params.height = (height * 0.4).toInt()
                            // Inflated without a parent; this view becomes the dialog content when
                            // onProgress shows it.
                            dialogView = LayoutInflater.from(this@PickerFragment.context).inflate(R.layout.cgallery_horizontal_progressbar, null)
                            dialogView
                                .setBackgroundResource(if (isActivityDark) R.color.dark_dialog_bg else R.color.dialog_bg)
                            progressBar = dialogView.findViewById(R.id.progress)
                            dialogCount = dialogView.findViewById(R.id.cgallery_deleting_count)
                            dialogTitle = dialogView.findViewById(R.id.cgallery_album_dialog_title)
                            dialogTitle.setTextColor(ContextCompat.getColor(this, if (isActivityDark) R.color.dark_dialog_message else R.color.dialog_message))
                            dialogCount.setTextColor(ContextCompat.getColor(this, if (isActivityDark) R.color.dark_dialog_message else R.color.dialog_message))
                        }
                    }

                    // Unlike the progress dialog, the chooser is rebuilt on every confirm, so its
                    // tips reflect the current selection.
                    val builder = AlertDialog.Builder(requireContext(), if (isDark) R.style.cgallery_MaterialComponents_MaterialAlertDialogDark else R.style.cgallery_MaterialComponents_MaterialAlertDialog)
                    val title = LayoutInflater.from(context).inflate(R.layout.cgallery_create_album_dialog_title, null)
                    title.findViewById<AppCompatTextView>(R.id.cgallery_create_album_dialog_tips).apply {
                        isSelected = true
                        setTextColor(ContextCompat.getColor(context, if (isDark) R.color.dark_fragment_media_subtitle else R.color.fragment_media_subtitle))
                        updateSelectionTips(this)
                    }
                    builder.setCustomTitle(title)
                    // Item index 0 is copy and 1 is move, following the order of the array.
                    builder.setItems(arrayOf<CharSequence>(getString(R.string.cgallery_copy), getString(R.string.cgallery_move))) { di: DialogInterface?, which: Int ->
                        if (which == 0) {
                            // Copy
                            dialogTitle.setText(R.string.fenvaro_waiting_copying)
                            createAlbumName?.let {
                                // The copy runs in viewModelScope with this fragment as listener,
                                // and only when the repository is not loading; otherwise the tap
                                // has no effect.
                                if (!viewModel.repository.isLoading()) {
                                    viewModel.viewModelScope.launch(block = CopyToAlbumTask(viewModel, it, selectedItems, this@PickerFragment, null))
                                }
                            }
                        } else if (which == 1) {
                            // Move
                            dialogTitle.setText(R.string.fenvaro_waiting_moving)
                            createAlbumName?.let {
                                // On scoped storage, the user must grant write access to every
                                // selected URI before the move. The grant arrives in
                                // onActivityResult, which then calls moveToAlbum.
                                if (MediaDirs.isScopedStorage()) {
                                    movingItems.clear()
                                    movingItems.addAll(selectedItems)
                                    val uris = ArrayList<Uri>()
                                    for (mediaItem in movingItems)
                                        uris.add(mediaItem.getUri())

                                    activity?.contentResolver?.let {
                                        val writeRequest: PendingIntent = MediaStore.createWriteRequest(it, uris)
                                        // Started from the fragment, so the result comes back to
                                        // this fragment's onActivityResult with the same request
                                        // code.
                                        startIntentSenderForResult(writeRequest.intentSender, 134, null, 0, 0, 0, null)
                                    }
                                } else {
                                    viewModel.moveToAlbum(it, selectedItems, this@PickerFragment)
                                }
                            }
                        }
                    }
                    // Cancel just closes the chooser and keeps the selection.
                    builder.setNegativeButton(R.string.cgallery_cancel, null)
                    val dialog = builder.create()
                    dialog.show()
                    // The background is applied after show, once the dialog window has been set
                    // up.
                    dialog.window?.setBackgroundDrawableResource(if (isDark) R.drawable.dark_dialog_delete_bg else R.drawable.dialog_delete_bg)
                }
            }
            else -> {}
        }
    }

    /**
     * Ends the whole flow on the main thread: it posts a MemoryUpdatedEvent on the default
     * EventBus, closes the progress dialog if it is showing and finishes the activity.
     */
    override fun onComplete() {
        recyclerView.post(object : Runnable {
            override fun run() {
                EventBus.getDefault().post(MemoryUpdatedEvent())
                if (progressDialog != null && progressDialog!!.isShowing)
                    progressDialog!!.dismiss()

                activity?.finish()
            }
        })
    }

    /**
     * ArrayList.add keeps duplicates, so selecting the same item twice counts it twice in the
     * tips.
     */
    override fun onMediaSelected(item: MediaItem) {
        selectedItems.add(item)
        confirmButton.isEnabled = true
        updateSelectionTips(tipsText)
    }

    /**
     * Removes the first equal item. The confirm button is disabled once nothing is left.
     */
    override fun onMediaRemoved(item: MediaItem) {
        selectedItems.remove(item)
        confirmButton.isEnabled = selectedItems.size > 0
        updateSelectionTips(tipsText)
    }

}
