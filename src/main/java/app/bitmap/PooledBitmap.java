/*
 * Wraps a Bitmap with its Uri, its source EditOperation, a histogram buffer and flags that decide
 * whether its pixels go back to a BitmapPool. getCopy draws the bitmap onto a same-size bitmap
 * taken from the pool. release passes the bitmap to returnToPool unless it is retained.
 * returnToPool files a mutable bitmap in the pool bucket for its size, or recycles it.
 */
package app.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.Log;

import app.operation.EditOperation;

public class PooledBitmap {
    /**
     * Set as soon as returnToPool starts, so later calls do nothing.
     */
    public boolean cached;
    public boolean decoded;
    public boolean released;
    public Bitmap bitmap;
    public Uri uri;
    public BitmapPool pool;
    public int[] histogram;
    public EditOperation source;
    /** The picture as loaded, before any edit. */
    public boolean isOriginal;
    /** Kept by a BitmapHolder as a history step, so release() leaves it alone. */
    public boolean retained;

    public PooledBitmap(EditOperation op, Uri uri) {
        cached = false;
        this.uri = uri;
        decoded = false;
        // 768 ints allocated for each instance.
        histogram = new int[256 * 3];
        source = op;
    }

    public final Bitmap getCopy() {
        Bitmap b = this.bitmap;

        if (b != null) {
            Bitmap newBmp = null;

            if (pool != null) {

                // Locks the same monitor as the synchronized getBitmap, so taking a bitmap and
                // drawing into it happen under one lock.
                synchronized (pool) {
                    newBmp = pool.getBitmap(b.getWidth(), b.getHeight());
                    try {
                        Canvas c = new Canvas(newBmp);
                        c.drawBitmap(b, 0, 0, null);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        // If drawing fails, the original bitmap comes back instead of a copy.
                        return b;
                    }
                    return newBmp;
                }
            }

            if (newBmp == null) {
                // Without a pool, the copy comes from Bitmap.createBitmap(source).
                newBmp = Bitmap.createBitmap(this.bitmap);
            }
            b = newBmp;
        }
        return b;
    }

    public void returnToPool() {
        // Recycled here when it is not mutable or already held by the pool
        boolean recycleInstead = true;
        if (!released) {
            if (!cached) {
                Bitmap b = this.bitmap;
                if (b != null && pool != null) {
                    // Set before taking the lock, so a second call on this object skips the whole
                    // block.
                    cached = true;
                    synchronized (pool) {
                        if (!b.isMutable()) {
                            // Il y a un problème !
                            Log.e("BitmapPools", "Trying to cache a non mutable bitmap");
                        } else {
                            // Must pack the key exactly as BitmapPool.getBitmap does, or returned
                            // bitmaps land in a bucket no request looks at.
                            Long key = (long) b.getWidth() << 32 | (long) b.getHeight();
                            BitmapPool.BitmapBucket bucket = pool.poolsBySize.get(key);
                            if (bucket == null) {
                                // BitmapBucket is an inner class, so it is created through the
                                // pool instance.
                                bucket = pool.new BitmapBucket();
                                pool.poolsBySize.put(key, bucket);
                            }
                            recycleInstead = bucket.release(b);
                        }
                    }
                    // Recycles when the bitmap is immutable or already in the bucket; a full
                    // bucket leaves it unrecycled.
                    if (recycleInstead) {
                        bitmap.recycle();
                        bitmap = null;
                    }
                }
            }
        }
    }

    /** Gives the bitmap up once its holder no longer shows it, unless the history keeps it. */
    public void release() {
        // A retained bitmap stays a history step, so neither the pool nor recycle touches it.
        if (!retained) {
            returnToPool();
        }
    }
}
