package app.gallery.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import ar.selfie.beauty.camera.R
import com.fenvaro.photos.gallery.common.ui.picker.CGalleryPickerActivity
import com.fenvaro.pinview.fragment.PinViewFragment
import app.video.ConfirmDialog
import navigation.FragmentNavigator
import prefs.ThemeProvider
import app.storage.MediaDirs

abstract class BaseMediaFragment : Fragment() {
    /**
     * Hands out the hosting activity's ViewModelStore, so view models are shared with the activity
     * instead of being scoped to this fragment. requireActivity throws when the fragment is
     * detached.
     */
    class ActivityViewModelStoreProvider(private val fragment: Fragment) :
        Function0<ViewModelStore> {
        override fun invoke(): ViewModelStore {
            return fragment.requireActivity().viewModelStore
        }
    }

    class ActivityViewModelFactoryProvider(private val fragment: Fragment) :
        Function0<ViewModelProvider.Factory> {
        override fun invoke(): ViewModelProvider.Factory {
            return fragment.requireActivity().defaultViewModelProviderFactory
        }
    }

    /**
     * anchor is used only for its context in the user-token lookup.
     */
    class MenuItemClickListener(
        private val context: Context,
        private val fragment: BaseMediaFragment,
        private val anchor: View,
    ) : PopupMenu.OnMenuItemClickListener {

        override fun onMenuItemClick(menuItem: MenuItem): Boolean {
            val id: Int = menuItem.getItemId()
            // Add and move build the same picker intent and differ only in request code, 3 or 6.
            if (id == R.id.cgallery_action_add2album) {
                val intent = Intent(fragment.x0(), CGalleryPickerActivity::class.java)
                intent.setAction("cgallery.intent.action.ALBUM-PICK")
                // The picker flag is the negation of hasImageItems.
                val supportMoviesDir = !BaseMediaFragment.hasImageItems(fragment)
                val bundle = Bundle()
                bundle.putBoolean("key-support-movies-dir", supportMoviesDir)
                intent.putExtras(bundle)
                fragment.startActivityForResult(intent, 3, null)
            } else if (id == R.id.cgallery_action_move2Album) {
                val intent = Intent(fragment.x0(), CGalleryPickerActivity::class.java)
                val supportMoviesDir = !BaseMediaFragment.hasImageItems(fragment)
                intent.setAction("cgallery.intent.action.ALBUM-PICK")
                val bundle = Bundle()
                bundle.putBoolean("key-support-movies-dir", supportMoviesDir)
                intent.putExtras(bundle)
                fragment.startActivityForResult(intent, 6, null)
            } else if (id == R.id.cgallery_action_add2private) {

                var themeRes: Int
                if (fragment.isDarkTheme) {
                    themeRes = R.style.cgallery_MaterialComponents_MaterialAlertDialogDark
                } else {
                    themeRes = R.style.cgallery_MaterialComponents_MaterialAlertDialog
                }
                val dialog: ConfirmDialog = ConfirmDialog(context, themeRes)
                val dialogView: View = LayoutInflater.from(context).inflate(R.layout.dialog_move_to_private_layout, null as ViewGroup?)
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
                // On scoped storage with no user token, the dialog shows the uninstall tip, a
                // different title and a notice icon.
                if (MediaDirs.isScopedStorage()) {
                    if (ThemeProvider.appPrefs
                            .get(
                                anchor.getContext()
                            ).userToken() === null
                    ) {
                        contentView.setText(R.string.cgallery_privacy_uninstall_tips)
                        titleView.setText(R.string.cgallery_if_move2Private)

                        var drawable: Drawable? =
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.view_ic_notice
                            )
                        if (drawable != null) {
                            // setCompoundDrawables draws nothing without bounds, so they are set
                            // explicitly.
                            drawable.setBounds(Rect(0, 0, 52, 52))
                        }
                        titleView.setCompoundDrawablePadding(
                            context.getResources().getDimensionPixelSize(
                                R.dimen.dialog_move_private_title_drawable_padding
                            )
                        )
                        titleView.setCompoundDrawables(drawable, null as Drawable?, null as Drawable?, null as Drawable?)
                    }
                }
                // The dialog closes and the waiting title is set before the activity check, so the
                // title changes even when no activity is attached.
                dialogView.findViewById<TextView>(R.id.confirm).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        dialog.dismiss()
                        fragment.getDialogTitle()
                            .setText(fragment.P0(R.string.fenvaro_waiting_moving))
                        val activity = fragment.getActivity()
                        if (activity != null) {
                            // With no token, a PIN view is added with the fragment as its
                            // listener. Otherwise the selection moves to private straight away.
                            if (ThemeProvider.appPrefs
                                    .get(activity.getApplicationContext()).userToken() == null
                            ) {
                                if (activity is AppCompatActivity) {
                                    val newInstance = PinViewFragment.newInstance(true)
                                    newInstance.listener = fragment
                                    FragmentNavigator.addFragment(
                                        activity,
                                        newInstance,
                                        R.id.child_fragment_container,
                                        PinViewFragment::class.simpleName,
                                        false,
                                        8
                                    )
                                }
                            } else {
                                fragment.getViewModel().moveToPrivate(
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
                        // Clears the window's own background so only dialogView's background
                        // shows.
                        decorView.setBackgroundResource(0)
                    }
                }
            }
            // Returns false for every item, so the click is never reported as consumed.
            return false
        }

        class MoveDialogCancelListener(private val dialog: ConfirmDialog) : View.OnClickListener {
            public override fun onClick(view: View) {
                dialog.dismiss()
            }
        }
    }

    /**
     * Deletes or trashes the given items, depending on deleteToRecycleBin.
     */
    class DeleteConfirmClickListener(
        private val dialog: ConfirmDialog,
        private val fragment: BaseMediaFragment,
        private val items: List<Any>,
    ) : View.OnClickListener {
        public override fun onClick(view: View) {
            dialog.dismiss()
            fragment.getDialogTitle()
                .setText(fragment.P0(R.string.fenvaro_waiting_deleting))
            // On scoped storage the batch replaces pendingItems and is sent as URIs. Otherwise the
            // view model receives the items directly.
            if (MediaDirs.isScopedStorage()) {
                if (fragment.deleteToRecycleBin) {
                    fragment.pendingItems.clear()
                    fragment.pendingItems.addAll(items)
                    fragment.trashMediaUris(fragment.toUris(fragment.pendingItems))
                } else {
                    fragment.pendingItems.clear()
                    fragment.pendingItems.addAll(items)
                    fragment.deleteMediaUris(fragment.toUris(fragment.pendingItems), 16)
                }
            } else {
                if (fragment.deleteToRecycleBin) {
                    fragment.getViewModel().moveToTrash(items)
                } else {
                    fragment.getViewModel().deletePermanently(items)
                }
            }
        }
    }

    class DismissClickListener(private val dialog: ConfirmDialog) : View.OnClickListener {
        override fun onClick(view: View) {
            dialog.dismiss()
        }
    }
}
