/*
 * Collects launch options for the photo editor screen and sends them as Intent extras to an
 * activity addressed by class name. A caller creates a Builder with the launching activity,
 * assigns its public fields directly, then calls launch(), which reads the fields at that moment
 * and copies most of them into extras under fixed keys. The requestCode field chooses between a
 * plain start and a start for result, and a fragment, if set, receives that result instead of the
 * activity. The two static fields on the outer class are shared process-wide and are not read by
 * launch().
 */
package com.fenvaro.lib.photos.editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * Only the static fields live here; all per-launch state sits in Builder.
 */
public class PhotoEditor {

    public static String defaultStyle = "DEFAULT";

    public static Context appContext;

    /**
     * Fields are read only when launch() runs, so assignments made after launch() have no effect
     * on an editor already started.
     */
    public static class Builder {

        public final Activity activity;
        public ArrayList<Uri> imageUris;
        public String editorType;
        /**
         * Separate literal from PhotoEditor.defaultStyle: changing that static does not change
         * this default.
         */
        public String editorStyle = "DEFAULT";
        public boolean showStyle = false;
        public String functionType = "photoEditor";
        public String intentUri = "collage.photocollage.editor.collagemaker";
        public String downloadTipTitle;
        public String downloadTipContent;
        public String intentFrom;
        public String jumpAppTipTitle;
        /**
         * The -1 default is sent as is when no icon is assigned.
         */
        public int jumpAppIcon = -1;
        public String intentAction;
        public boolean removePromotion = false;
        public boolean loadAds = true;
        public String savePath;
        public boolean keepExif = false;
        public boolean privateDirectory = false;
        public int selectPosition;
        public String selectPath;
        public String stickerGroupName;
        public boolean containEraser = false;
        public boolean showSetting = true;
        public boolean transparentBackground = true;
        public boolean followSystem = false;
        public String imageFormat;
        /**
         * The -1 default sends launch() down the startActivity path with no result expected.
         */
        public int requestCode = -1;
        public Fragment fragment;
        // Set by the editor's mode switch (TypeSwitchDialog); launch() does not pass them on.
        public ArrayList<String> selectedPaths;
        public boolean enableEdit, singleMode, showWatermark, showShare, autoSave, returnResult, showAd, showRate, fromWidget;
        public Object editorResult, callback;
        public String folderName, titleText, saveDir, displayName, tag, stickerPath, filterName;
        public int limit = -1;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public void launch() {
            // imageUris must be assigned before launch(); a null list throws here, while an empty
            // list returns without starting anything.
            if (imageUris.size() == 0) {
                return;
            }
            Intent intent = new Intent();
            // The class is resolved in the calling activity's own package, so that package must
            // declare the editor activity.
            intent.setClassName(activity, "com.fenvaro.lib.photos.editor.PhotoEditorActivity");
            // Uri is Parcelable, so the list travels as a parcelable array extra.
            intent.putParcelableArrayListExtra("extra-image-uris", imageUris);
            intent.putExtra("key-contain-eraser", containEraser);
            intent.putExtra("key-save-path", savePath);
            intent.putExtra("key_editor_type", editorType);
            intent.putExtra("key_editor_style", editorStyle);
            intent.putExtra("key_is_show_style", showStyle);
            intent.putExtra("key_function_type", functionType);
            intent.putExtra("key_intent_uri", intentUri);
            intent.putExtra("key_download_tip_title", downloadTipTitle);
            intent.putExtra("key_down_load_tip_content", downloadTipContent);
            intent.putExtra("key_remove_promotion", removePromotion);
            intent.putExtra("key_intent_from", intentFrom);
            intent.putExtra("key_jump_app_tip_title", jumpAppTipTitle);
            intent.putExtra("key_jump_app_icon", jumpAppIcon);
            intent.putExtra("key_intent_action", intentAction);
            intent.putExtra("key_load_ads", loadAds);
            intent.putExtra("key_keep_exif", keepExif);
            intent.putExtra("key_private_directory", privateDirectory);
            intent.putExtra("key_select_position", selectPosition);
            intent.putExtra("key_select_path", selectPath);
            intent.putExtra("key_keep_exif", keepExif);
            intent.putExtra("key_private_directory", privateDirectory);
            intent.putExtra("key_sticker_group_name", stickerGroupName);
            intent.putExtra("key_show_setting", showSetting);
            intent.putExtra("isTransparentBackground", transparentBackground);
            intent.putExtra("key_follow_system", followSystem);
            intent.putExtra("key_image_format", imageFormat);

            // A negative request code starts the editor without waiting for a result
            if (requestCode < 0) {
                activity.startActivity(intent);
            } else {
                if (fragment != null) {
                    // The result is delivered to this fragment's onActivityResult with the same
                    // requestCode, not to the hosting activity's.
                    fragment.startActivityForResult(intent, requestCode, null);
                } else {
                    // Without a fragment the result goes to the launching activity, e.g.
                    // requestCode 7 comes back as 7 in its onActivityResult.
                    activity.startActivityForResult(intent, requestCode);
                }

            }
        }

    }

}
