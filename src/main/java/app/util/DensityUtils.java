package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;

import entity.ImageSize;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fenvaro.android.xmlparser.ads.AdsHelper;
import promotion.AppUtils;

/**
 * Editor helpers: dp to pixels, status bar styling, a click-rate guard, file facts for the details
 * popup, and the editor's ad and promotion gates.
 */
public final class DensityUtils {
    private static long lastClickTime;

    private DensityUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    /** light: dark icons on a light status bar. */
    public static void setLightStatusBar(Activity activity, boolean light) {
        Window window = activity.getWindow();
        WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(light);
    }

    /** False for a click that comes less than interval ms after the last allowed one. */
    public static synchronized boolean isClickAllowed(long interval) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < interval) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /** The file path behind a file: or MediaStore content: uri, or null. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) return null;
        if ("file".equals(uri.getScheme())) return uri.getPath();
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }

    /** The file's size for display, such as "512B", "1.50KB" or "2.25MB". */
    public static String getFileSize(String path) {
        long size = new File(path).length();
        if (size < 1024) return size + "B";
        if (size < 1024 * 1024) return String.format(Locale.US, "%.2fKB", size / 1024f);
        return String.format(Locale.US, "%.2fMB", size / (1024f * 1024f));
    }

    /** The pixel size of the image behind uri, read from its header, or null when it can't be read. */
    public static ImageSize getImageSize(Context context, Uri uri) {
        if (uri == null) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) return null;
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | RuntimeException e) {
            return null;
        }
        if (options.outWidth <= 0 || options.outHeight <= 0) return null;
        return new ImageSize(options.outWidth, options.outHeight);
    }

    /** The ad-marked layouts of folderName need no ad once "remove ads" is bought. */
    public static boolean isUnlocked(Activity activity, String folderName) {
        return AppUtils.isPremium();
    }

    /**
     * The gate of the ad-marked editor types: a locked folder shows the loaded interstitial, if
     * any, over the switch; the switch then goes on either way.
     */
    public static boolean canSwitch(Activity activity, String editorMode, String folderName, String title,
                                    String displayName, String saveDir, ArrayList<Uri> uris, String outputDir,
                                    int limit, String type, String tag, boolean keepOriginal) {
        if (!isUnlocked(activity, folderName)) {
            AdsHelper.getInstance().showInterstitial(null);
        }
        return true;
    }

    /**
     * The gate of the sticker and text tools: when the promotion service offers the companion app
     * intentUri and it is not installed, a tip offers its store page and the tool stays closed.
     */
    public static boolean checkResourceReady(final Activity activity, String defaultTag, final String intentUri,
                                             String cacheTag, String downloadTipTitle, String currentAction,
                                             List<Uri> imageUris, String exportExtra, int activeIndex,
                                             String editMode, String intentAction, boolean isPreviewMode) {
        if (intentUri == null || AppUtils.appList == null || AppUtils.appList.isEmpty()
                || isInstalled(activity, intentUri)) {
            return true;
        }
        new AlertDialog.Builder(activity)
                .setTitle(downloadTipTitle)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> AppUtils.openStore(activity, intentUri, null))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        return false;
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
