package app.editor.result;

import android.graphics.Bitmap;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.fenvaro.photos.imagefilters.ImageFilter;
import com.fenvaro.photos.imageprocs.ProcessingService;

import java.util.ArrayList;
import java.util.List;

import app.bitmap.BitmapHolder;
import app.bitmap.PooledBitmap;
import app.filter.FilterParams;
import app.operation.EditOperation;
import app.util.ClassFilterPair;

/**
 * A request for one picture: type 1 loads it as its history shows it now, type 2 runs the filters
 * on it (on the original when isFinal is set). The result goes to the owner as a PooledBitmap
 * whose source is this request, so committing it adds a history step that knows its filters.
 */
public class EditResult extends EditOperation {
    public static final int TYPE_LOAD = 1;
    public static final int TYPE_FILTER = 2;

    public final EditorPhotoState state;
    public final int type;
    public Uri uri;
    public final List<ClassFilterPair<Class<? extends ImageFilter>, ? extends FilterParams>> filters = new ArrayList<>();
    /** Runs the filters on the original picture instead of the step shown now. */
    public boolean isFinal;
    public boolean applied;
    /** Read back from a saved layer (PRESETS) rather than made by a panel. */
    public boolean fromPreset;
    /** Replays the filters of another picture's history. */
    public boolean reapplied;
    public boolean fromHistory;
    /** The history step whose filters a preset replays (-1: none). */
    public int step = -1;

    public EditResult(EditorPhotoState state, int type) {
        this.state = state;
        this.type = type;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setFilters(List<? extends ClassFilterPair> list) {
        filters.clear();
        if (list != null) {
            filters.addAll((List) list);
        }
    }

    /** Reads a preset written by BitmapHolder.serialize. */
    public void applyJson(JSONObject json) {
        step = json.getIntValue("STEP");
        applied = json.getBooleanValue("APPLIED");
    }

    @Override
    public Object execute(ProcessingService service) throws Exception {
        Bitmap base = service.loadCurrent(uri, this);
        if (isFinal) {
            BitmapHolder holder = service.historyCache.getHolder(uri);
            PooledBitmap original = holder.get(0);
            if (original != null && original.bitmap != null) {
                base = original.bitmap;
            }
        }
        if (base == null) {
            return null;
        }
        PooledBitmap result = new PooledBitmap(this, uri);
        result.bitmap = type == TYPE_LOAD ? base.copy(Bitmap.Config.ARGB_8888, true)
                : ProcessingService.applyFilters(base, filters);
        result.decoded = true;
        applied = true;
        if (reapplied) {
            // A replayed edit is a step of its picture's history at once, so the next one runs on it.
            service.historyCache.getHolder(uri).addBitmap(result);
        }
        return result;
    }
}
