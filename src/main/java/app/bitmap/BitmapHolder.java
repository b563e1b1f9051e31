package app.bitmap;

import android.graphics.Bitmap;
import android.util.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The edit history of one picture: the pictures it went through, oldest (the original) first.
 * position counts back from the newest step: 0 shows the newest, size() - 1 the original. Undo
 * moves back and shows that step through the owner of the operation that made it; adding a step
 * while moved back drops the steps after the one shown.
 */
public class BitmapHolder {
    public final BitmapPool pool;
    public final BitmapCache.BitmapTracker tracker;
    public final List<PooledBitmap> steps = new ArrayList<>();
    public int position;
    /** Names the operation that loads the source picture, without a bitmap of its own. */
    public PooledBitmap originalSource;

    public BitmapHolder(BitmapPool pool, BitmapCache.BitmapTracker tracker) {
        this.pool = pool;
        this.tracker = tracker;
    }

    public synchronized int size() {
        return steps.size();
    }

    public int getCount() {
        return size();
    }

    public int getStepCount() {
        return size();
    }

    public synchronized PooledBitmap get(int index) {
        return index >= 0 && index < steps.size() ? steps.get(index) : null;
    }

    /** The step shown now, or null when the history is empty. */
    public synchronized PooledBitmap getCurrent() {
        return get(steps.size() - 1 - position);
    }

    /** The bitmap of the step shown now, or null. */
    public Bitmap getCurrentBitmap() {
        PooledBitmap current = getCurrent();
        return current == null ? null : current.bitmap;
    }

    /** Adds a step after the one shown (dropping any steps undone before) and shows it. */
    public synchronized void addBitmap(PooledBitmap bitmap) {
        if (bitmap.isOriginal && bitmap.bitmap == null) {
            // Only names the operation that loads the source picture (see serialize).
            originalSource = bitmap;
            return;
        }
        while (position > 0 && !steps.isEmpty()) {
            PooledBitmap dropped = steps.remove(steps.size() - 1);
            dropped.retained = false;
            position--;
        }
        position = 0;
        bitmap.retained = true;
        steps.add(bitmap);
        if (tracker != null) {
            tracker.track(bitmap);
        }
    }

    /** One step back, shown through the owner of the step's operation; the owner of the step left takes back what it added. */
    public void undo() {
        PooledBitmap left;
        PooledBitmap current;
        synchronized (this) {
            if (position >= steps.size() - 1) {
                return;
            }
            left = getCurrent();
            position++;
            current = getCurrent();
        }
        if (left != null && left.source != null && left.source.owner != null) {
            left.source.owner.onStepUndone(left);
        }
        show(current);
    }

    /** One step forward again, shown through the owner of the step's operation. */
    public void redo() {
        PooledBitmap current;
        synchronized (this) {
            if (position <= 0) {
                return;
            }
            position--;
            current = getCurrent();
        }
        show(current);
    }

    public static void show(PooledBitmap step) {
        if (step != null && step.source != null && step.source.owner != null) {
            step.source.owner.restore(step);
        }
    }

    /** Writes how many steps the history holds, which one is shown, and the edits up to it. */
    public synchronized void serialize(JsonWriter writer) throws IOException {
        writer.name("HISTORY");
        writer.beginObject();
        writer.name("steps").value(steps.size());
        writer.name("position").value(position);
        writer.endObject();
        // The edits up to the step shown, by step index; a save replays their filters.
        writer.name("PRESETS");
        writer.beginArray();
        for (int i = 1; i <= steps.size() - 1 - position; i++) {
            PooledBitmap step = steps.get(i);
            writer.beginObject();
            writer.name("ProcessType").value(step.source instanceof app.editor.result.EditResult
                    ? ((app.editor.result.EditResult) step.source).type : 2);
            writer.name("STEP").value(i);
            writer.endObject();
        }
        writer.endArray();
    }

    /**
     * Runs the filters of steps 1..last (-1: up to the newest) on another copy of the original,
     * as a save does at full size; a step made on the original starts again from it. The operation
     * that made the source picture (a crop, see addBitmap) runs on the original first.
     */
    public Bitmap replay(Bitmap original, int last) {
        PooledBitmap base = originalSource;
        if (base != null && base.source instanceof app.editor.result.EditResult && ((app.editor.result.EditResult) base.source).filters != null) {
            original = com.fenvaro.photos.imageprocs.ProcessingService.applyFilters(original, ((app.editor.result.EditResult) base.source).filters);
        }
        Bitmap bitmap = original;
        int end;
        synchronized (this) {
            end = last < 0 ? steps.size() - 1 : Math.min(last, steps.size() - 1);
        }
        for (int i = 1; i <= end; i++) {
            PooledBitmap step = get(i);
            if (step != null && step.source instanceof app.editor.result.EditResult) {
                app.editor.result.EditResult edit = (app.editor.result.EditResult) step.source;
                if (edit.type == app.editor.result.EditResult.TYPE_FILTER) {
                    bitmap = com.fenvaro.photos.imageprocs.ProcessingService.applyFilters(edit.isFinal ? original : bitmap, edit.filters);
                }
            }
        }
        return bitmap;
    }
}
