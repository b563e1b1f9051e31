/*
 * Holds the gallery camera folder paths, fixed once when the class loads, along with an
 * app-private capture folder, a directory helper and a builder of MediaStore image rows. The
 * static paths take a relative or an absolute form depending on the API level.
 */
package com.fenvaro.lib.cameracompat;

import android.content.ContentValues;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

import app.paths.PathJoiner;

public class CameraMediaUtils {
    // Camera default path in Android
    public static final String cameraDirPath;
    public static final String rawDirPath;

    public static final boolean useScopedStorage;

    static {
        // True from API 30 on; there dcimPath stays the relative name "DCIM", while below it the
        // absolute path of the public DCIM directory is used.
        useScopedStorage = Build.VERSION.SDK_INT > Build.VERSION_CODES.Q;
        final String dcimPath = useScopedStorage ? "DCIM" : Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
        cameraDirPath = PathJoiner.join(dcimPath, "/Camera");
        rawDirPath = PathJoiner.join(dcimPath, "/Camera/raw");
    }

    /** The app's own folder for captured files not yet saved to the gallery. */
    public static String cameraDirPath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DCIM);
        // getExternalFilesDir returns null when shared storage is unavailable; the fallback then
        // points inside internal app storage.
        return (dir != null ? dir : new File(context.getFilesDir(), Environment.DIRECTORY_DCIM)).getPath();
    }

    /** Creates dir and its parents when missing; true when it exists afterwards. */
    public static boolean ensureDir(File dir) {
        // isDirectory is checked first because mkdirs returns false for a folder that already
        // exists.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static ContentValues buildImageValues(String title, long date, Location location, int orientation, int width, int height, String type) {
        // A capacity of 9 matches the most keys ever put: seven always, plus latitude and
        // longitude.
        ContentValues values = new ContentValues(9);
        values.put(MediaStore.Images.ImageColumns.TITLE, title);
        // For the title "IMG", a null or jpeg type gives "IMG.jpg", and any other type, such as
        // "dng", gives "IMG.raw"; MIME_TYPE below stays image/jpeg in both cases.
        if (type != null && !type.equalsIgnoreCase("jpeg") && !type.equalsIgnoreCase("image/jpeg")) {
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, title + ".raw");
        } else {
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, title + ".jpg");
        }
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, date);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Clockwise rotation in degrees. 0, 90, 180, or 270.
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation);
        values.put(MediaStore.Images.ImageColumns.WIDTH, width);
        values.put(MediaStore.Images.ImageColumns.HEIGHT, height);
        if (location != null) {
            values.put(MediaStore.Images.ImageColumns.LATITUDE, location.getLatitude());
            values.put(MediaStore.Images.ImageColumns.LONGITUDE, location.getLongitude());
        }
        return values;
    }
}
