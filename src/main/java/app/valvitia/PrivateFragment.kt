/*
 * Shows the private media list with a bottom bar for decrypting or deleting the selected items.
 * setupExtraViews must have bound the lateinit views before onViewCreated sets click handlers on
 * them. Each albums update observed in initData fills the adapter and sets the photo and video
 * counts, the subtitle, the empty view and the scoped-storage hint. Clicks open a decrypt confirm
 * dialog or the delete dialog, and selection count events enable or disable both buttons. On
 * scoped storage, a privacy tips dialog is shown on each resume until its OK button saves the
 * preference key.
 */
package app.valvitia

import policy.AdPolicy
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewModelScope
import app.gallery.fragment.BaseMediaFragment
import app.storage.MediaDirs
import app.video.ConfirmDialog
import ar.selfie.beauty.camera.R
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import event.SelectSizeChangeEvent
import kotlinx.coroutines.launch
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import prefs.ThemeProvider
import promotion.AppUtils

class PrivateFragment : BaseMediaFragment<MediaItem>() {

    /**
     * Bound in setupExtraViews. The two buttons are switched on and off by onSelectCountChange,
     * while the layouts around them take the clicks.
     */
    private lateinit var mDecryptionBtn: View
    private lateinit var mDeleteBtn: View
    private lateinit var mDecryptionLayout: LinearLayout
    private lateinit var mDeleteLayout: LinearLayout
    private lateinit var mBottomView: LinearLayout
    private lateinit var mPrivacyHint: AppCompatTextView

    /**
     * Set in onAttach only when the parent fragment implements UpdateSubTitleCallback; otherwise
     * it stays null.
     */
    private var subTitleCallback : UpdateSubTitleCallback? = null

    /**
     * Holds the last privacy tips dialog so onResume can tell whether one is still showing.
     */
    private var privacyTipsDialog: ConfirmDialog? = null

    override fun getLayoutResId() = R.layout.fragment_private

    /**
     * A null albums value only hides the privacy hint, leaving the adapter, the subtitle and the
     * empty view as they were.
     */
    override fun initData() {
        viewModel.albums.observe(viewLifecycleOwner) {
            if (it != null) {
                // The hint shows only on scoped storage and only when the list has at least one
                // item.
                mPrivacyHint.visibility =
                    if (MediaDirs.isScopedStorage() && it.isNotEmpty()) View.VISIBLE else View.GONE
                mediaAdapter.submitList(it)

                // Items that are neither ImageItem nor VideoItem go into neither count.
                var countPhotos = 0
                var countVideos = 0
                for (item in it) {
                    if (item is ImageItem) {
                        countPhotos++
                    } else if (item is VideoItem) {
                        countVideos++
                    }
                }
                mediaAdapter.headerCount = countPhotos
                mediaAdapter.footerCount = countVideos
                // Subtitle choice: 3 photos and 0 videos gives the images text, 0 and 2 gives the
                // videos text, and 3 and 2 falls to the combined text, as does an empty list with
                // 0 and 0.
                if (countPhotos != 0 && countVideos == 0) {
                    setSubTitle(getString(R.string.cgallery_album_tips_images, countPhotos))

                } else if (countPhotos == 0 && countVideos != 0) {
                    setSubTitle(getString(R.string.cgallery_album_tips_videos, countVideos))

                } else {
                    setSubTitle(
                        getString(
                            R.string.cgallery_album_tips_all,
                            countPhotos,
                            countVideos
                        )
                    )

                }
                noPhotosLayout.run {
                    visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
                }
            } else {
                mPrivacyHint.visibility = View.GONE
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // parentFragment is null when an activity hosts this fragment directly, so the callback
        // then stays null.
        parentFragment?.let {
            if (it is UpdateSubTitleCallback) {
                subTitleCallback = it
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A missing key reads as false, so the dialog keeps appearing on scoped storage until
        // PrivacyTipsOkListener stores true.
        context?.let {
            if (MediaDirs.isScopedStorage() && !ThemeProvider.getInstance(it).sharedPreferences
                    .getBoolean("key_privacy_tips", false)
            ) {
                // With no attached activity nothing is shown, and the next resume checks again.
                val activity = activity ?: return
                // Stops a second dialog from stacking when resume runs while the earlier one is
                // still open.
                if (privacyTipsDialog?.isShowing == true) return
                val dialog = ConfirmDialog(
                    activity,
                    if (isDarkTheme) R.style.cgallery_MaterialComponents_MaterialAlertDialogDark
                    else R.style.cgallery_MaterialComponents_MaterialAlertDialog
                )
                // Made non-cancelable, which leaves the OK button as the way to close it and save
                // the key.
                dialog.setCancelable(false)
                privacyTipsDialog = dialog
                // Inflated without a parent; setContentView then places it in the dialog.
                val dialogView =
                    LayoutInflater.from(activity).inflate(R.layout.layout_uninstall_tips, null, false)
                dialogView.setBackgroundResource(
                    if (isDarkTheme) R.drawable.dark_dialog_private_tips
                    else R.drawable.dialog_private_tips
                )
                val titleView = dialogView.findViewById<AppCompatTextView>(R.id.tips_title)
                titleView.setTextColor(
                    ContextCompat.getColor(
                        dialogView.context,
                        if (isDarkTheme) R.color.dark_private_tips_layout_title
                        else R.color.private_tips_layout_title
                    )
                )
                dialogView.findViewById<AppCompatTextView>(R.id.tips_ok)
                    .setOnClickListener(PrivacyTipsOkListener(dialog, this))
                dialog.show()
                dialog.setContentView(dialogView)
                // Resource id 0 clears the window decor background, so the themed background set
                // on dialogView is what shows.
                dialog.window?.decorView?.setBackgroundResource(0)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both layouts route to this fragment's onClick.
        mDecryptionLayout.setOnClickListener(this)
        mDeleteLayout.setOnClickListener(this)
        setTitle(
            getString(R.string.cgallery_action_private)
        )
    }

    /**
     * super.onClick runs first for every view; after it, only the decrypt and delete layout ids
     * get extra handling here.
     */
    override fun onClick(view: View?) {
        super.onClick(view)
        if (view?.id == R.id.layout_cgallery_private_decryption) {
            context?.let {
                // Dialog theme, background and text colours all follow isDarkTheme.
                val dialog = ConfirmDialog(
                    it,
                    if (isDarkTheme) R.style.cgallery_MaterialComponents_MaterialAlertDialogDark
                    else R.style.cgallery_MaterialComponents_MaterialAlertDialog,
                )
                val dialogView =
                    LayoutInflater.from(it).inflate(R.layout.dialog_decrypt_layout, null)
                dialogView.setBackgroundResource(
                    if (isDarkTheme) R.drawable.dark_dialog_decrypt_bg
                    else R.drawable.dialog_decrypt_bg
                )
                val titleView = dialogView.findViewById<TextView>(R.id.title)
                titleView.setTextColor(
                    ContextCompat.getColor(
                        it,
                        if (isDarkTheme) R.color.dark_dialog_decrypt_title
                        else R.color.dialog_decrypt_title
                    )
                )
                dialogView.findViewById<AppCompatTextView>(R.id.content).setTextColor(
                    ContextCompat.getColor(
                        it,
                        if (isDarkTheme) R.color.dark_dialog_decrypt_content_text
                        else R.color.dialog_decrypt_content_text
                    )
                )
                // Confirm dismisses and starts decrypting the current selection; cancel only
                // dismisses.
                dialogView.findViewById<TextView>(R.id.confirm)
                    .setOnClickListener(DecryptConfirmListener(dialog, this))
                dialogView.findViewById<View>(R.id.cancel)
                    .setOnClickListener(CancelClickListener(dialog))
                dialog.setContentView(dialogView)
                dialog.show()
                dialog.window?.decorView?.setBackgroundResource(0)
            }
        } else if (view?.id == R.id.layout_cgallery_private_delete) {
            showDeleteDialog()

        }
    }

    /**
     * Runs on the main thread because it changes views; a count of 0 disables both buttons and any
     * other count enables them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectCountChange(selectSizeChangeEvent: SelectSizeChangeEvent) {
        mDeleteBtn.isEnabled = selectSizeChangeEvent.selectedCount != 0
        mDecryptionBtn.isEnabled = selectSizeChangeEvent.selectedCount != 0
    }

    override fun reloadMedia() {
        val model = viewModel
        // Only start loading when no load is running yet.
        if (!model.loading) {
            // Launched in the view model's scope, so the load belongs to the view model's lifetime
            // rather than to the fragment view's.
            model.viewModelScope.launch {
                model.getPrivateData()
            }
        }
    }

    override fun hideSelectionBar() {
        super.hideSelectionBar()
        // The bottom bar follows the selection bar, hidden and shown along with it.
        mBottomView.visibility = View.GONE
    }

    override fun showSelectionBar() {
        super.showSelectionBar()
        mBottomView.visibility = View.VISIBLE
    }

    override fun setupExtraViews(view: View) {
        // Assigns the lateinit views. Reading any of them before this runs throws
        // UninitializedPropertyAccessException. A private item has no recycle bin: it is deleted.
        deleteToRecycleBin = false
        view.setBackgroundResource(
            if (isDarkTheme) R.color.dark_fragment_private_bg
            else R.color.fragment_private_bg
        )
        mBottomView = view.findViewById(R.id.cgallery_private_bottomBar)
        mBottomView.setBackgroundResource(
            if (isDarkTheme) R.color.dark_toolbar_color
            else R.color.toolbar_color
        )
        mDecryptionBtn = view.findViewById(R.id.cgallery_private_decryption)
        mDeleteBtn = view.findViewById(R.id.cgallery_private_delete)
        mDecryptionLayout = view.findViewById(R.id.layout_cgallery_private_decryption)
        mDeleteLayout = view.findViewById(R.id.layout_cgallery_private_delete)
        // noPhotosLayout, which initData shows or hides, is bound here as well.
        noPhotosLayout = view.findViewById(R.id.cgallery_no_photos_layout)
        mPrivacyHint = view.findViewById(R.id.cgallery_privacy_hint)
        // The gift view is shown and tied to the fragment lifecycle only when ads are enabled and
        // the user is not premium; otherwise it keeps its layout visibility.
        if (AdPolicy.isEnabled() && !AppUtils.isPremium()) {
            val giftSwitchView: GiftSwitchView = view.findViewById(R.id.iv_gift_cover)
            // As an observer, the view receives this fragment's lifecycle events.
            lifecycle.addObserver(giftSwitchView)
            giftSwitchView.visibility = View.VISIBLE
            AppUtils.showGiftSwitch(activity, giftSwitchView)
        }
    }

    companion object {

        const val INITIAL_INDEX = 0
    }

    /**
     * Has no members; onAttach checks only whether the parent fragment implements it.
     */
    interface UpdateSubTitleCallback

}
