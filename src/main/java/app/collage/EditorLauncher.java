package app.collage;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import com.fenvaro.lib.photos.editor.PhotoEditor;
import net.fenvaro.android.xmlparser.ads.AdCallback;

/**
 * Ad callback that opens the photo editor once launch() runs. It uses the activity, photos, mode,
 * folder and name captured in the constructor.
 */
public final class EditorLauncher implements AdCallback {
   public final Activity activity;
   public final List photos;
   public final int mode;
   public final String folder;
   public final String name;

   @Override
   public final void launch() {
      Activity activity = this.activity;
      List photos = this.photos;
      int mode = this.mode;
      String folder = this.folder;
      String name = this.name;
      new ArrayList<>();
      // The builder gets its own copy of the photo list, so later changes to the caller's list do
      // not reach the editor. A null list throws here.
      ArrayList uris = new ArrayList<>(photos);
      PhotoEditor.Builder builder = new PhotoEditor.Builder(activity);
      builder.requestCode = mode;
      builder.imageUris = uris;
      builder.fragment = null;
      builder.containEraser = true;
      builder.savePath = null;
      builder.editorType = folder;
      builder.editorStyle = name;
      builder.showStyle = false;
      builder.functionType = "photoEditor";
      builder.intentUri = "collage.photocollage.editor.collagemaker";
      builder.intentFrom = null;
      builder.downloadTipTitle = null;
      builder.downloadTipContent = null;
      builder.removePromotion = false;
      builder.jumpAppTipTitle = null;
      builder.jumpAppIcon = -1;
      builder.intentAction = null;
      builder.loadAds = true;
      builder.keepExif = false;
      builder.privateDirectory = true;
      builder.selectPosition = -1;
      builder.selectPath = null;
      builder.stickerGroupName = null;
      builder.showSetting = true;
      builder.transparentBackground = true;
      builder.followSystem = false;
      builder.imageFormat = null;
      builder.launch();
   }

   public EditorLauncher(Activity activity, List photos, int mode, String folder, String name) {
      this.activity = activity;
      this.photos = photos;
      this.mode = mode;
      this.folder = folder;
      this.name = name;
   }
}
