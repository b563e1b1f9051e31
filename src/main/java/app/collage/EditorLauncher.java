/*
 * Implements an ad callback whose launch() hands the photos, request code, editor type and editor
 * style to a PhotoEditor.Builder and starts it. The other builder options are fixed values set in
 * launch(), so every launch from this callback uses the same eraser, ad, EXIF and directory
 * settings.
 */
package app.collage;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import com.fenvaro.lib.photos.editor.PhotoEditor;
import net.fenvaro.android.xmlparser.ads.AdCallback;

/**
 * Ad callback that opens the photo editor once launch() runs. It uses the activity, photos, request
 * code, editor type and editor style captured in the constructor.
 */
public final class EditorLauncher implements AdCallback {
   public final Activity activity;
   public final List photos;
   public final int requestCode;
   public final String editorType;
   public final String editorStyle;

   @Override
   public final void launch() {
      // The builder gets a new ArrayList built from photos rather than the caller's list; a null
      // photos list throws here.
      ArrayList uris = new ArrayList<>(photos);
      PhotoEditor.Builder builder = new PhotoEditor.Builder(activity);
      builder.requestCode = requestCode;
      builder.imageUris = uris;
      builder.fragment = null;
      builder.containEraser = true;
      builder.savePath = null;
      builder.editorType = editorType;
      builder.editorStyle = editorStyle;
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
      // Runs only after every option above is assigned, so the builder sees the full
      // configuration.
      builder.launch();
   }

   public EditorLauncher(Activity activity, List photos, int requestCode, String editorType, String editorStyle) {
      this.activity = activity;
      this.photos = photos;
      this.requestCode = requestCode;
      this.editorType = editorType;
      this.editorStyle = editorStyle;
   }
}
