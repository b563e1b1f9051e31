/*
 * Reuses ARGB_8888 bitmaps by size. Buckets keyed by width and height hold weak references to
 * returned bitmaps. getBitmap takes one from the matching bucket or creates a new one, and
 * PooledBitmap.returnToPool refills the buckets through BitmapBucket.release. Because the
 * references are weak, the garbage collector can still reclaim bitmaps that sit in the pool.
 */
package app.bitmap;

import android.graphics.Bitmap;

import androidx.core.util.Pools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class BitmapPool {

    public HashMap<Long, BitmapBucket> poolsBySize = new HashMap<>();

    public synchronized Bitmap getBitmap(int width, int height) {
        Bitmap b;

        // Width fills the high 32 bits and height the low ones: 4x3 gives 4 << 32 | 3 =
        // 17179869187; PooledBitmap.returnToPool must build the key the same way.
        Long key = (long) width << 32 | (long) height;

        BitmapBucket pool = poolsBySize.get(key);

        b = null;

        if (pool != null) {
            b = pool.acquire();
            // A bucket is dropped once taking from it leaves it empty; the next returnToPool for
            // that size creates a new one.
            if (b == null || pool.bitmaps.size() == 0) {
                poolsBySize.remove(key);
            }
        }

        try {
            // A new bitmap is made when the pool had none or the pooled one has a different size.
            if (b == null || b.getWidth() != width || b.getHeight() != height) {
                b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
        } catch (OutOfMemoryError e) {
            // When creation runs out of memory with no pooled bitmap, nothing is retried and the
            // method returns null; otherwise the pooled bitmap is recycled and creation is tried
            // once more.
            if (b != null && !b.isRecycled()) {
                b.recycle();
                b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
        }

        return b;
    }

    public final class BitmapBucket implements Pools.Pool<Bitmap> {
        /**
         * Holds at most 36 bitmaps per size.
         */
        private static final int LIMIT = 36;

        public final ArrayList<WeakReference<Bitmap>> bitmaps = new ArrayList<>();

        @Override
        public Bitmap acquire() {
            // Cleared references are removed first, so the size check below counts only live
            // bitmaps.
            for (int i = 0; i < bitmaps.size(); ) {
                WeakReference<Bitmap> ref = bitmaps.get(i);
                if (ref.get() == null) {
                    // Purge obsolete reference
                    bitmaps.remove(i);
                } else {
                    i++;
                }
            }

            if (bitmaps.size() > 0) {
                // Takes the oldest entry first.
                return bitmaps.remove(0).get();
            }

            return null;
        }

        // Returns true only when the bitmap is already held by this bucket
        @Override
        public boolean release(Bitmap b) {
            // When the bucket is full, nothing is stored and false is returned, so the caller
            // keeps the bitmap without recycling it.
            if (bitmaps.size() < LIMIT) {
                for (int i = 0; i < bitmaps.size(); i++) {
                    // On ne peut pas ajouter plusieurs fois un bitmap
                    if (bitmaps.get(i).get() == b) {
                        // The caller reads true as the signal to recycle the bitmap.
                        return true;
                    }
                }
                bitmaps.add(new WeakReference<>(b));
            }

            return false;
        }
    }
}
