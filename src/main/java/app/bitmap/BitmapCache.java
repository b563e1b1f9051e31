package app.bitmap;

import android.net.Uri;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One BitmapHolder per Uri. All holders share this pool and this tracker.
 */
public final class BitmapCache {
    public final Map<Uri, BitmapHolder> entries = new HashMap<>();

    public final BitmapPool pool = new BitmapPool();

    public final BitmapTracker refs = new BitmapTracker();

    /**
     * The first request for a Uri creates and stores a holder. Later requests get the same one,
     * from whichever thread they come (the decoding worker and the main thread ask at the start).
     */
    public synchronized BitmapHolder getHolder(Uri uri) {
        BitmapHolder holder = entries.get(uri);

        // Aucune image de demandé pour le moment, on va en demander une
        if (holder == null) {

            holder = new BitmapHolder(pool, refs);
            entries.put(uri, holder);
        }
        return holder;
    }

    public final class BitmapTracker {

        public final ArrayList<WeakReference<PooledBitmap>> holders = new ArrayList<>();

        public final SparseArray<WeakReference<PooledBitmap>> holdersById = new SparseArray<>();

        /**
         * Drops entries whose PooledBitmap was collected or already returned to the pool. Returned
         * ones are moved into holders through track.
         */
        public final synchronized void prune() {

            for (int i = 0; i < holdersById.size(); ) {

                WeakReference<PooledBitmap> ref = holdersById.valueAt(i);

                PooledBitmap b = ref.get();
                if (b == null || b.cached) {

                    // Purger l'entrée cassé
                    int key = holdersById.keyAt(i);

                    // Removing the entry at i shifts later ones down, so i only advances when
                    // nothing was removed.
                    holdersById.remove(key);

                    if (b != null) {

                        track(b);

                    }

                } else {

                    i++;

                }

            }

        }

        // Returns true when the bitmap was already tracked

        public synchronized boolean track(PooledBitmap b) {

            boolean tracked = false;

            // The scan compares by identity. A distinct but equal PooledBitmap is added as a
            // separate entry.
            for (int i = 0; i < holders.size(); i++) {

                WeakReference<PooledBitmap> ref = holders.get(i);

                PooledBitmap c = ref.get();

                if (c == b) {

                    tracked = true;

                    break;

                }

            }

            if (!tracked) {

                holders.add(new WeakReference<>(b));

            }

            return tracked;

        }

    }
}
