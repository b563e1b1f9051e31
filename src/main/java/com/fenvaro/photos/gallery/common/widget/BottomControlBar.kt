/*
 * Shows a bottom action bar for a media detail screen and turns taps on it into calls on a
 * host-supplied callback, often behind a confirmation dialog or a popup menu. Assigning mediaItem
 * picks which button groups are visible. onClick reads the same item to choose a direct callback,
 * a themed dialog or the "more" popup, and popup choices arrive in onMenuItemClick. Several
 * handlers share the process-wide DarkModeHelper.instance, which is created on first use and
 * otherwise only has its context refreshed. mediaItem must be set before any tap does anything,
 * and the mode, size and slideshow fields should be set before the "more" menu is opened.
 */
package com.fenvaro.photos.gallery.common.widget

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import ar.selfie.beauty.camera.R
import app.gallery.detail.SlideshowController
import app.storage.MediaDirs
import app.theme.DarkModeHelper
import app.video.ConfirmDialog
import prefs.ThemeProvider
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import java.lang.ref.WeakReference

class BottomControlBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle), View.OnClickListener,
    PopupMenu.OnMenuItemClickListener {
    /**
     * Inner button views. Clicks are attached to the enclosing layouts below, so these are used
     * for state only, such as the favorite selection and the posted enabling in init.
     */
    private val shareButton: View
    private val editButton: View
    private val favoriteButton: View
    private val deleteButton: View
    private val recoveryButton: View
    private val decryptionButton: View
    private val moreButton: View
    /**
     * Wrapper layouts: each one is both the click target for its group and the unit whose
     * visibility the mediaItem setter switches.
     */
    private val shareLayout: LinearLayout
    private val editLayout: LinearLayout
    private val favoriteLayout: LinearLayout
    private val deleteLayout: LinearLayout
    private val recoveryLayout: LinearLayout
    private val decryptionLayout: LinearLayout
    private val moreLayout: LinearLayout

    /**
     * The setter picks one of three layouts. A private item shows delete, decryption and more. A
     * recycled item shows delete and recovery. Any other item shows share, favorite, edit, delete
     * and more. isPrivate is checked first, so an item that is both private and recycled gets the
     * private layout. Assigning null stores it but leaves visibility and selection as they were,
     * and onClick then ignores all taps.
     */
    var mediaItem: MediaItem? = null
        set(value) {
            field = value
            field?.let {
                favoriteButton.isSelected = it.favorite
                if (it.isPrivate) {
                    shareLayout.visibility = GONE
                    favoriteLayout.visibility = GONE
                    editLayout.visibility = GONE
                    deleteLayout.visibility = VISIBLE
                    recoveryLayout.visibility = GONE
                    decryptionLayout.visibility = VISIBLE
                    moreLayout.visibility = VISIBLE
                } else if (it.recycled) {
                    shareLayout.visibility = GONE
                    favoriteLayout.visibility = GONE
                    editLayout.visibility = GONE
                    deleteLayout.visibility = VISIBLE
                    recoveryLayout.visibility = VISIBLE
                    decryptionLayout.visibility = GONE
                    moreLayout.visibility = GONE
                } else {
                    shareLayout.visibility = VISIBLE
                    favoriteLayout.visibility = VISIBLE
                    editLayout.visibility = VISIBLE
                    deleteLayout.visibility = VISIBLE
                    recoveryLayout.visibility = GONE
                    decryptionLayout.visibility = GONE
                    moreLayout.visibility = VISIBLE
                }
            }
        }

    /**
     * Passed to onDelete. It starts true and is changed only by the checkbox in the simple-mode,
     * non-recycled delete dialog. Every other delete path passes whatever value the last such
     * dialog left.
     */
    private var mDeleteConfirmChecked: Boolean = true
    /**
     * Each call goes through a safe call, so while this is null the taps still show dialogs and
     * menus but no action is reported.
     */
    var mBottomBarClickCallback: BottomBarClickCallback? = null

    /**
     * One method per bar action or menu entry. Only onDelete carries data: the checkbox state held
     * in mDeleteConfirmChecked.
     */
    interface BottomBarClickCallback {
        fun onShare()

        fun onEdit()

        fun onFavorite()

        fun onDelete(checked: Boolean)

        fun onRecover()

        fun onDecrypt()

        fun onSetAsWallpaper()

        fun onShowInfo()

        fun onRename()

        fun onPrint()

        fun onRotate()

        fun onAddLabel()

        fun onMoreEditor()

        fun onCopyToAlbum()

        fun onMoveToAlbum()

        fun onMoveToPrivate()

        fun onSlideShow()
    }

    /**
     * When true, delete always asks through the checkbox dialog, even under scoped storage, and
     * "move to private" is hidden from the full menu.
     */
    var mIsSimpleMode = false

    /**
     * The slideshow menu entry is shown only when this is at least 2, unless mSlideController is
     * set and overrides that choice.
     */
    var mDataSourceSize = 0

    /**
     * When false, the "move to private" entry is hidden from the full "more" menu.
     */
    var mContainPrivate = true
    /**
     * When present, its index lists and settings decide slideshow visibility instead of
     * mDataSourceSize.
     */
    var mSlideController: SlideshowController? = null

    /**
     * The layout is inflated with attachToRoot true, so its children become children of this bar,
     * and every findViewById below depends on that happening first.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.cgallery_layout_bottom_control_bar, this, true)
        shareButton = findViewById(R.id.cgallery_detail_share)
        // The posted block runs on a later pass of the view's message queue, so the button ends up
        // enabled after construction has finished, whatever state was set while it was built.
        shareButton.post {
            shareButton.isEnabled = true
        }
        editButton = findViewById(R.id.cgallery_detail_edit)
        favoriteButton = findViewById(R.id.cgallery_detail_favorite)
        favoriteButton.post {
            favoriteButton.isEnabled = true
        }
        deleteButton = findViewById(R.id.cgallery_detail_delete)
        deleteButton.post {
            deleteButton.isEnabled = true
        }
        recoveryButton = findViewById(R.id.cgallery_detail_recovery)
        decryptionButton = findViewById(R.id.cgallery_detail_decryption)
        moreButton = findViewById(R.id.cgallery_detail_more)
        shareLayout = findViewById(R.id.layout_cgallery_detail_share)
        editLayout = findViewById(R.id.layout_cgallery_detail_edit)
        favoriteLayout = findViewById(R.id.layout_cgallery_detail_favorite)
        deleteLayout = findViewById(R.id.layout_cgallery_detail_delete)
        recoveryLayout = findViewById(R.id.layout_cgallery_detail_recovery)
        decryptionLayout = findViewById(R.id.layout_cgallery_detail_decryption)
        moreLayout = findViewById(R.id.layout_cgallery_detail_more)
        shareLayout.setOnClickListener(this)
        editLayout.setOnClickListener(this)
        favoriteLayout.setOnClickListener(this)
        deleteLayout.setOnClickListener(this)
        recoveryLayout.setOnClickListener(this)
        decryptionLayout.setOnClickListener(this)
        moreLayout.setOnClickListener(this)
    }

    /**
     * Null views and taps made while mediaItem is null are ignored. Inside run the receiver is the
     * MediaItem, so unqualified favorite, recycled, isPrivate, label, mimeType and getUri() refer
     * to the current item.
     */
    override fun onClick(v: View?) {
        if (v == null) return
        mediaItem?.run {
            val context = v.context
            // Create the shared dark mode helper on first use, otherwise refresh its context
            val currentHelper = DarkModeHelper.instance
            if (currentHelper == null) {
                val helper = DarkModeHelper()
                val prefs = ThemeProvider.getInstance(context)
                helper.themeProvider = prefs
                helper.themeMode = prefs.getThemeMode()
                helper.contextRef = WeakReference(context)
                DarkModeHelper.instance = helper
            } else {
                currentHelper.contextRef = WeakReference(context)
            }
            // The non-null assertion holds because the branch just above has assigned instance.
            // The result chooses dark or light styles, colors and backgrounds for every dialog in
            // this method.
            val isDarkMode = DarkModeHelper.instance!!.isDarkMode()
            when (v.id) {
                R.id.layout_cgallery_detail_share -> {
                    // Sends the item's URI as EXTRA_STREAM with the item's own MIME type through a
                    // system chooser. The callback is told only after the chooser has been
                    // started.
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.putExtra(Intent.EXTRA_STREAM, getUri())
                    intent.type = mimeType
                    getContext().startActivity(
                        Intent.createChooser(
                            intent,
                            getContext().getString(R.string.cgallery_share)
                        )
                    )
                    mBottomBarClickCallback?.onShare()
                }

                R.id.layout_cgallery_detail_edit -> {
                    mBottomBarClickCallback?.onEdit()
                }

                R.id.layout_cgallery_detail_favorite -> {
                    // Only the button's selected state is flipped here; the item's favorite is
                    // not changed. Assigning mediaItem again resyncs the button from favorite.
                    val selected = !favorite
                    favoriteButton.isSelected = selected
                    mBottomBarClickCallback?.onFavorite()
                }

                R.id.layout_cgallery_detail_delete -> {
                    // A confirmation dialog appears when storage is not scoped, when the item is
                    // already recycled, or when in simple mode. For example, under scoped storage
                    // with a normal item outside simple mode, no dialog is shown and onDelete
                    // receives the current mDeleteConfirmChecked right away.
                    if (!MediaDirs.isScopedStorage() || recycled || mIsSimpleMode) {
                        val dialog = ConfirmDialog(
                            getContext(),
                            if (isDarkMode) R.style.cgallery_MaterialComponents_MaterialAlertDialogDark else R.style.cgallery_MaterialComponents_MaterialAlertDialog
                        )
                        val contentView: View
                        val title: AppCompatTextView

                        val titleColor: Int = ContextCompat.getColor(
                            getContext(),
                            if (isDarkMode) R.color.dark_dialog_delete_title else R.color.dialog_delete_title
                        )
                        // Simple mode with a live item uses the layout that has a checkbox; every
                        // other case that reaches this point uses the plain delete layout.
                        if (mIsSimpleMode && !recycled) {
                            contentView =
                                LayoutInflater.from(getContext())
                                    .inflate(R.layout.cgallery_delete_throw_recyclebin_layout, null)
                            title = contentView.findViewById(R.id.delete_title)

                            val detailTextView = contentView.findViewById<TextView>(R.id.delete_detail)
                            detailTextView.setTextColor(titleColor)

                            val deleteCheck = contentView.findViewById<CheckBox>(R.id.delete_check)

                            // The flag is seeded from the checkbox's initial state, so confirming
                            // without touching the box reports the layout's default rather than a
                            // value left by an earlier dialog.
                            mDeleteConfirmChecked = deleteCheck.isChecked

                            // Keeps the shared flag in step with the box while the dialog is open;
                            // confirm reads it at tap time.
                            deleteCheck.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                                override fun onCheckedChanged(
                                    buttonView: CompoundButton?,
                                    isChecked: Boolean
                                ) {
                                    mDeleteConfirmChecked = isChecked
                                }
                            })
                        } else {
                            // The plain layout has no checkbox, so mDeleteConfirmChecked keeps its
                            // previous value. Only the message changes: it reads as permanent
                            // deletion for a recycled item and as a normal delete otherwise.
                            contentView =
                                LayoutInflater.from(getContext()).inflate(R.layout.dialog_delete_layout, null)
                            contentView.setBackgroundResource(if (isDarkMode) R.drawable.dark_dialog_delete_bg else R.drawable.dialog_delete_bg)
                            title = contentView.findViewById<AppCompatTextView>(R.id.title)

                            val contentTextColor: Int = ContextCompat.getColor(
                                getContext(),
                                if (isDarkMode) R.color.dark_dialog_delete_content_text else R.color.dialog_delete_content_text
                            )
                            val content = contentView.findViewById<TextView>(R.id.content)
                            content.setTextColor(contentTextColor)
                            if (recycled) {
                                content.setText(R.string.cgallery_if_deleteItPermanently)
                            } else {
                                content.setText(R.string.cgallery_if_deleteIt)
                            }
                        }
                        // The dialog is dismissed first and then the callback runs, so the host
                        // acts after the dialog has gone.
                        contentView.findViewById<TextView>(R.id.confirm).setOnClickListener {
                            dialog.dismiss()
                            mBottomBarClickCallback?.onDelete(mDeleteConfirmChecked)
                        }
                        contentView.findViewById<View>(R.id.cancel)
                            .setOnClickListener { dialog.dismiss() }
                        // Applied after the branch because both layouts assign title; the branch
                        // chooses only the view.
                        title.setTextColor(titleColor)
                        dialog.setContentView(contentView)
                        dialog.show()
                        // Called after show(). Clearing the window's decor background leaves the
                        // content view's own background as the only visible one; the plain delete
                        // layout sets that background above.
                        dialog.getWindow()?.getDecorView()?.setBackgroundResource(0)
                    } else {
                        mBottomBarClickCallback?.onDelete(mDeleteConfirmChecked)
                    }
                }

                R.id.layout_cgallery_detail_recovery -> {
                    // Under scoped storage recovery is reported at once. Otherwise a themed
                    // confirmation dialog asks first and reports onRecover only from its confirm
                    // button.
                    if (MediaDirs.isScopedStorage()) {
                        mBottomBarClickCallback?.onRecover()
                    } else {
                        val dialog = ConfirmDialog(
                            getContext(),
                            if (isDarkMode) R.style.cgallery_MaterialComponents_MaterialAlertDialogDark else R.style.cgallery_MaterialComponents_MaterialAlertDialog
                        )
                        val contentView =
                            LayoutInflater.from(getContext()).inflate(R.layout.dialog_recover_layout, null)
                        contentView.setBackgroundResource(if (isDarkMode) R.drawable.dark_dialog_recover_bg else R.drawable.dialog_recover_bg)
                        val title = contentView.findViewById<TextView>(R.id.title)

                        val titleColor: Int = ContextCompat.getColor(
                            getContext(),
                            if (isDarkMode) R.color.dark_dialog_recover_title else R.color.dialog_recover_title
                        )
                        title.setTextColor(titleColor)

                        val contentTextColor: Int = ContextCompat.getColor(
                            getContext(),
                            if (isDarkMode) R.color.dark_dialog_recover_content_text else R.color.dialog_recover_content_text
                        )
                        val content = contentView.findViewById<AppCompatTextView>(R.id.content)
                        content.setTextColor(contentTextColor)
                        contentView.findViewById<TextView>(R.id.confirm).setOnClickListener {
                            dialog.dismiss()
                            mBottomBarClickCallback?.onRecover()
                        }
                        contentView.findViewById<View>(R.id.cancel)
                            .setOnClickListener { dialog.dismiss() }
                        dialog.setContentView(contentView)
                        dialog.show()
                        dialog.getWindow()?.getDecorView()?.setBackgroundResource(0)
                    }
                }

                // Decryption always asks for confirmation. The dialog is built like the recovery
                // one, with its own layout, background and colors.
                R.id.layout_cgallery_detail_decryption -> {
                    val dialog = ConfirmDialog(
                        getContext(),
                        if (isDarkMode) R.style.cgallery_MaterialComponents_MaterialAlertDialogDark else R.style.cgallery_MaterialComponents_MaterialAlertDialog
                    )
                    val contentView =
                        LayoutInflater.from(getContext()).inflate(R.layout.dialog_decrypt_layout, null)
                    contentView.setBackgroundResource(if (isDarkMode) R.drawable.dark_dialog_decrypt_bg else R.drawable.dialog_decrypt_bg)
                    val title = contentView.findViewById<TextView>(R.id.title)

                    val titleColor: Int = ContextCompat.getColor(
                        getContext(),
                        if (isDarkMode) R.color.dark_dialog_decrypt_title else R.color.dialog_decrypt_title
                    )
                    title.setTextColor(titleColor)

                    val contentTextColor: Int = ContextCompat.getColor(
                        getContext(),
                        if (isDarkMode) R.color.dark_dialog_decrypt_content_text else R.color.dialog_decrypt_content_text
                    )
                    val content = contentView.findViewById<AppCompatTextView>(R.id.content)
                    content.setTextColor(contentTextColor)
                    contentView.findViewById<TextView>(R.id.confirm).setOnClickListener {
                        dialog.dismiss()
                        mBottomBarClickCallback?.onDecrypt()
                    }
                    contentView.findViewById<View>(R.id.cancel).setOnClickListener { dialog.dismiss() }
                    dialog.setContentView(contentView)
                    dialog.show()
                    dialog.getWindow()?.getDecorView()?.setBackgroundResource(0)
                }

                R.id.layout_cgallery_detail_more -> {
                    // Builds the "more" popup themed through a ContextThemeWrapper. It reuses the
                    // same helper setup as above, because this branch takes the view's context
                    // rather than the tapped view's.
                    getContext()?.let { context ->
                        val popupHelper = DarkModeHelper.instance
                        if (popupHelper == null) {
                            val helper = DarkModeHelper()
                            val prefs = ThemeProvider.getInstance(context)
                            helper.themeProvider = prefs
                            helper.themeMode = prefs.getThemeMode()
                            helper.contextRef = WeakReference(context)
                            DarkModeHelper.instance = helper
                        } else {
                            popupHelper.contextRef = WeakReference(context)
                        }
                        val styleId =
                            if (DarkModeHelper.instance!!.isDarkMode()) R.style.PopupMenuStyleDark else R.style.PopupMenuStyle
                        val wrapper = ContextThemeWrapper(context, styleId)
                        val popup = PopupMenu(
                            wrapper, v
                        )
                        var systemMenu: Menu
                        var isSlideShowVisible = false
                        // Recycled or private items get the short menu. Other items get the full
                        // menu, which is trimmed further below.
                        if (recycled || isPrivate) {
                            popup.inflate(R.menu.cgallery_menu_detail_toolbar_simple)
                            systemMenu = popup.menu
                        } else {
                            popup.inflate(R.menu.cgallery_menu_detail_bottom_more)
                            systemMenu = popup.menu
                            // this is the MediaItem receiver from run: videos lose the wallpaper
                            // and print entries, which both have to exist in the full menu because
                            // findItem is not null-checked.
                            if (this is VideoItem) {
                                val wallpaperItem =
                                    systemMenu.findItem(R.id.cgallery_detail_action_setAsWallpaper)
                                wallpaperItem.setVisible(false)
                                val printItem =
                                    systemMenu.findItem(R.id.cgallery_detail_action_print)
                                printItem.setVisible(false)
                            }
                            if (mIsSimpleMode || !mContainPrivate) {
                                val item =
                                    systemMenu.findItem(R.id.cgallery_detail_action_move2Private)
                                item.setVisible(false)
                            }
                        }
                        // A non-empty label renames the entry to "edit label". The safe call
                        // tolerates a menu that has no such entry.
                        if (!TextUtils.isEmpty(label)) {
                            val labelItem =
                                systemMenu.findItem(R.id.cgallery_detail_action_add_label)
                            labelItem?.setTitle(R.string.cgallery_edit_label)
                        }
                        // Looked up without a null check, so both menu resources need this id.
                        val slideShowItem =
                            systemMenu.findItem(R.id.cgallery_detail_action_slideShow)
                        // Default rule: a slideshow needs at least two items in the data source.
                        // With 1 item the entry is hidden unless a controller changes it next.
                        slideShowItem.setVisible(mDataSourceSize >= 2)
                        mSlideController?.let {
                            val slideShowVisibilityItem =
                                systemMenu.findItem(R.id.cgallery_detail_action_slideShow)
                            // Indexes are rebuilt before they are read so the counts reflect the
                            // current data.
                            it.rebuildIndexes()
                            // A slideshow needs more than one item of the selected media types
                            if (!it.running) {
                                // Worked cases: images only with imageIndexes of size 1 gives
                                // hidden. Images and videos with allIndexes of size 3 gives shown.
                                // Neither type selected always gives shown. While a slideshow is
                                // running, only allIndexes of at least 2 counts.
                                isSlideShowVisible = (it.settings.containImage && !it.settings.containVideo
                                        && it.imageIndexes.size > 1
                                        || !it.settings.containImage && it.settings.containVideo
                                        && it.videoIndexes.size > 1
                                        ) || (it.settings.containImage && it.settings.containVideo
                                        && it.allIndexes.size > 1)
                                        || (!it.settings.containImage && !it.settings.containVideo)
                            } else {
                                isSlideShowVisible = it.allIndexes.size >= 2
                            }
                            slideShowVisibilityItem.setVisible(isSlideShowVisible)
                        }
                        // The listener is attached right after show(). That still catches every
                        // choice, because a selection can come only from a later touch.
                        popup.show()
                        popup.setOnMenuItemClickListener(this@BottomControlBar)
                    }
                }
            }
        }
    }

    override
    /**
     * Maps each menu id to one callback, and only "move to private" asks for confirmation first.
     * Unknown ids and a null item do nothing. The return value is false for every item.
     */
    fun onMenuItemClick(item: MenuItem?): Boolean {
        when (item?.getItemId()) {
            R.id.cgallery_detail_action_copy2Album -> {
                mBottomBarClickCallback?.onCopyToAlbum()
            }

            R.id.cgallery_detail_action_move2Album -> {
                mBottomBarClickCallback?.onMoveToAlbum()
            }

            // Builds the same helper and themed dialog steps as onClick, because menu callbacks
            // run outside the tapped item's run block.
            R.id.cgallery_detail_action_move2Private -> {
                val context: Context = getContext()
                val currentHelper = DarkModeHelper.instance
                if (currentHelper == null) {
                    val helper = DarkModeHelper()
                    val prefs = ThemeProvider.getInstance(context)
                    helper.themeProvider = prefs
                    helper.themeMode = prefs.getThemeMode()
                    helper.contextRef = WeakReference(context)
                    DarkModeHelper.instance = helper
                } else {
                    currentHelper.contextRef = WeakReference(context)
                }
                val isDarkMode = DarkModeHelper.instance!!.isDarkMode()

                val dialog = ConfirmDialog(
                    getContext(),
                    if (isDarkMode) R.style.cgallery_MaterialComponents_MaterialAlertDialogDark else R.style.cgallery_MaterialComponents_MaterialAlertDialog
                )
                val contentView =
                    LayoutInflater.from(getContext()).inflate(R.layout.dialog_move_to_private_layout, null)
                contentView.setBackgroundResource(if (isDarkMode) R.drawable.dark_dialog_move_private_bg else R.drawable.dialog_move_private_bg)
                val title = contentView.findViewById<TextView>(R.id.title)

                val titleColor: Int = ContextCompat.getColor(
                    context,
                    if (isDarkMode) R.color.dark_dialog_move_private_title else R.color.dialog_move_private_title
                )
                title.setTextColor(titleColor)

                val contentTextColor: Int = ContextCompat.getColor(
                    getContext(),
                    if (isDarkMode) R.color.dark_dialog_move_private_content_text else R.color.dialog_move_private_content_text
                )
                val content = contentView.findViewById<AppCompatTextView>(R.id.content)
                content.setTextColor(contentTextColor)
                // Under scoped storage, when no private password has been stored (null), the title
                // and message are replaced with an extra notice and an icon. An empty-string
                // password does not trigger this.
                if (MediaDirs.isScopedStorage()) {
                    val password = ThemeProvider.getInstance(getContext()).privatePassword
                    if (password == null) {
                        content.setText(R.string.cgallery_privacy_uninstall_tips)
                        title.setText(R.string.cgallery_if_move2Private)
                        val noticeIcon = ContextCompat.getDrawable(getContext(), R.drawable.view_ic_notice)
                        // setCompoundDrawables draws with the drawable's own bounds, so the bounds
                        // are fixed here first at 52 by 52 pixels. If the drawable cannot be
                        // loaded, this call is skipped and a null left drawable is set.
                        noticeIcon?.setBounds(Rect(0, 0, 52, 52))
                        title.setCompoundDrawablePadding(
                            getContext().getResources()
                                .getDimensionPixelSize(R.dimen.dialog_move_private_title_drawable_padding)
                        )
                        title.setCompoundDrawables(noticeIcon, null, null, null)
                    }
                }
                // Confirm dismisses the dialog before the host is told to move the item to private
                // storage.
                contentView.findViewById<TextView>(R.id.confirm).setOnClickListener {
                    dialog.dismiss()
                    mBottomBarClickCallback?.onMoveToPrivate()
                }
                contentView.findViewById<View>(R.id.cancel)
                    .setOnClickListener { dialog.dismiss() }
                dialog.setContentView(contentView)
                dialog.show()
                dialog.getWindow()?.getDecorView()?.setBackgroundResource(0)
            }

            R.id.cgallery_detail_action_setAsWallpaper -> {
                mBottomBarClickCallback?.onSetAsWallpaper()
            }

            R.id.cgallery_detail_action_info -> {
                mBottomBarClickCallback?.onShowInfo()
            }

            R.id.cgallery_detail_action_rename -> {
                mBottomBarClickCallback?.onRename()
            }

            R.id.cgallery_detail_action_add_label -> {
                mBottomBarClickCallback?.onAddLabel()
            }

            R.id.cgallery_detail_action_more_editor -> {
                mBottomBarClickCallback?.onMoreEditor()
            }

            R.id.cgallery_detail_action_slideShow -> {
                mBottomBarClickCallback?.onSlideShow()
            }

            R.id.cgallery_detail_action_print -> {
                mBottomBarClickCallback?.onPrint()
            }

            R.id.cgallery_detail_action_rotate -> {
                mBottomBarClickCallback?.onRotate()
            }
        }
        return false
    }


}
