/*
 * Handles the editor toolbar menu: save, a detail popup for a single image, and the settings
 * screen. Save may first show an interstitial ad, whose ReturnHomeCallback performs the save once
 * the ad closes.
 */
package photo.editor.ui;

import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import app.bitmap.BitmapHolder;
import app.bitmap.PooledBitmap;
import app.editor.EditorActions;
import app.editor.ui2.DetailPopup;
import app.util.DensityUtils;

import ar.selfie.beauty.camera.R;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.activity.EditorSettingActivity;

import net.fenvaro.android.xmlparser.ads.AdsHelper;

public class ToolbarMenuListener implements Toolbar.OnMenuItemClickListener {

   public final PhotoEditorActivity activity;

   public ToolbarMenuListener(PhotoEditorActivity activity) {
      this.activity = activity;
   }

   @Override
   public boolean onMenuItemClick(MenuItem menuItem) {
      // isPosterMode is set on every menu click, before the item is identified.
      activity.isPosterMode = true;
      int itemId = menuItem.getItemId();
      if (itemId == R.id.editor_toolbarMenuSave) {
         // When isClickAllowed(500) refuses, nothing is saved but the click still returns true.
         if (DensityUtils.isClickAllowed(500)) {
            if (activity.adDisabled || !activity.loadAds) {
               PhotoEditorActivity.saveImage(activity, true);
            } else {
               // showInterstitial returning false means no ad was shown, so the save happens at
               // once instead of waiting for the close callback.
               if (!AdsHelper.getInstance().showInterstitial(new ReturnHomeCallback(this))) {
                  PhotoEditorActivity.saveImage(activity, true);
               }
            }
         }
         return true;
      }
      if (itemId == R.id.editor_toolbar_detail) {
         // Details are only offered for exactly one image; the popup is built from the first
         // bitmap of that image's holder.
         if (activity.imageUris != null && activity.imageUris.size() == 1) {
            BitmapHolder holder = activity.loadBitmap(activity.imageUris.get(0));
            if (holder != null) {
               PooledBitmap data = holder.get(0);
               if (data != null) {
                  activity.keyboardPopup = new DetailPopup(activity, data.bitmap, activity.imageUris.get(0), activity.sourcePath);
                  // The popup sits 5% of its width in from the left and 10 px plus the banner ad
                  // height below the toolbar.
                  activity.keyboardPopup.showAsDropDown(activity.toolbar, (int) (activity.keyboardPopup.popupWidth * 0.05f), 10 + activity.bannerAdContainer.getHeight());
               }
            }
         }
      } else if (itemId == R.id.editor_toolbar_setting) {
         Intent intent = new Intent(activity, EditorSettingActivity.class);
         intent.putExtra("save_path", activity.savePath);
         intent.putExtra("save_image_format", activity.outputFormat);
         intent.putExtra("save_image_size", activity.maxImageSize);
         intent.putExtra("save_image_quality", activity.outputQuality);
         intent.putExtra("key_style_type", activity.displayMode.toString());
         intent.putExtra("key_show_style", activity.showStyle);
         intent.putExtra("key_device_level", activity.deviceLevel);
         intent.putExtra("key_is_single_editor", activity.editMode == EditorActions.LayoutMode.Single);
         intent.putExtra("key_follow_system", activity.followSystem);
         intent.putExtra("isTransparentBackground", activity.isBackEnabled);
         // Current save and display settings travel as extras; the result returns to the activity
         // under request code 6.
         activity.startActivityForResult(intent, 6);
      }

      // Detail, settings and unknown items return false, leaving the event to other handlers.
      return false;
   }
}
