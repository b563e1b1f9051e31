/*
 * Contract for an image that reports its size and decodes rectangular regions at a sample size
 * until released.
 */
package app.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

public interface ImageSource {

	boolean isReady();

	Point getSize(Context ctx, Uri uri) throws Exception;

	Bitmap decodeRegion(Rect area, int sampleSize);

	void release();

}
