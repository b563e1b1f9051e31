/*
 * Declares a suspending bitmap transformation that returns a result bitmap for a target coil Size,
 * can draw on a coil BitmapPool, and names itself with a string cache key.
 */
package image.transform

import android.graphics.Bitmap
import coil.size.Size

interface BitmapTransformer {
    fun cacheKey(): String

    suspend fun transform(
        pool: coil.bitmap.BitmapPool,
        bitmap: Bitmap,
        size: Size
    ): Bitmap
}
