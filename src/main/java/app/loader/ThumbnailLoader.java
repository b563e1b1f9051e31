package app.loader;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.IOException;

/**
 * Loads a bitmap for the given uri.
 */
public interface ThumbnailLoader {

	/**
	 * Callers must handle a missing package or an I/O failure while loading.
	 */
	Bitmap loadThumbnail(Context ctx, Uri uri) throws PackageManager.NameNotFoundException, IOException;

}
