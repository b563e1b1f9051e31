/*
 * Runs brightness edits through a ProcessingService on a 16×8 gray PNG and checks how the
 * BitmapHolder that the service's historyCache keeps for that uri records the steps. Each test
 * builds requests with brighten, executes them against the service, and adds the returned
 * PooledBitmap to the holder itself, because executing alone leaves the history at one step. The
 * owner keeps every bitmap handed back to it in shown, which the undo test reads. In these tests
 * position counts back from the newest step, 0 being the newest.
 */
package com.fenvaro.photos.imageprocs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.fenvaro.photos.imagefilters.ImageFilterAdjust;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.bitmap.BitmapHolder;
import app.bitmap.PooledBitmap;
import app.editor.result.EditResult;
import app.editor.result.EditorPhotoState;
import app.editor.result.RequestOwner;
import app.util.ClassFilterPair;
import params.ProgressFilterParams;

/** Edit requests run filters on a picture's history, and undo/redo walk that history. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditHistoryTest {
    private ProcessingService service;
    private Uri uri;
    /**
     * Every result passed to owner, in order; the undo test reads the last entry to see which step
     * undo handed back.
     */
    private final List<PooledBitmap> shown = new ArrayList<>();
    private final RequestOwner owner = result -> shown.add((PooledBitmap) result);

    @Before
    public void setUp() throws Exception {
        // A new service is built for each test, and the history is read from its historyCache.
        service = Robolectric.buildService(ProcessingService.class).create().get();
        Bitmap gray = Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888);
        // Every channel is 100, so a brightened pixel reads above 100 in red and an untouched one
        // reads exactly 100.
        gray.eraseColor(Color.rgb(100, 100, 100));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gray.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the decoded source keeps the exact 100 values that the asserts
            // compare against.
            gray.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        uri = Uri.fromFile(file);
    }

    private EditResult brighten(int amount) {
        ProgressFilterParams params = new ProgressFilterParams(-100, 100, 0);
        // currentValue carries the amount, and the request holds this one Brightness filter.
        params.currentValue = amount;
        EditResult request = new EditResult(EditorPhotoState.Preview, EditResult.TYPE_FILTER);
        request.uri = uri;
        request.owner = owner;
        request.setFilters(Collections.singletonList(new ClassFilterPair<>(ImageFilterAdjust.Brightness.class, params)));
        return request;
    }

    @Test
    public void filterRequestRunsOnTheCurrentStepAndLeavesTheHistoryAlone() throws Exception {
        // Executing returns an edited copy, while the holder's current bitmap stays the original
        // at red 100 and the result keeps the full 16-pixel width.
        PooledBitmap result = (PooledBitmap) brighten(50).execute(service);
        BitmapHolder holder = service.historyCache.getHolder(uri);
        assertEquals(1, holder.getStepCount());
        assertTrue(holder.get(0).isOriginal);
        assertEquals(100, Color.red(holder.getCurrentBitmap().getPixel(3, 3)));
        assertTrue(Color.red(result.bitmap.getPixel(3, 3)) > 100);
        assertEquals(16, result.bitmap.getWidth());
    }

    @Test
    public void undoRedoAndANewStepAfterUndo() throws Exception {
        PooledBitmap first = (PooledBitmap) brighten(30).execute(service);
        BitmapHolder holder = service.historyCache.getHolder(uri);
        holder.addBitmap(first);
        PooledBitmap second = (PooledBitmap) brighten(30).execute(service);
        // The second edit runs on the first one, so it is brighter still.
        assertTrue(Color.red(second.bitmap.getPixel(0, 0)) > Color.red(first.bitmap.getPixel(0, 0)));
        holder.addBitmap(second);
        // The original plus two edits.
        assertEquals(3, holder.getStepCount());

        holder.undo();
        // With 3 steps, one undo moves position from 0 to 1, which is the first edit, and hands
        // that step to the owner.
        assertEquals(1, holder.position);
        assertSame(first, holder.getCurrent());
        assertEquals(Color.red(first.bitmap.getPixel(0, 0)), Color.red(shown.get(shown.size() - 1).bitmap.getPixel(0, 0)));
        holder.undo();
        holder.undo();
        // With 3 steps, position 2 is the original, so the third undo leaves it there.
        assertEquals("undo stops at the original", 2, holder.position);
        holder.redo();
        assertSame(first, holder.getCurrent());

        // Runs on the first edit, the step that redo moved back to.
        PooledBitmap other = (PooledBitmap) brighten(-40).execute(service);
        holder.addBitmap(other);
        // Original, first, other: the undone second step is gone, so the redo below has nowhere to
        // go.
        assertEquals("a new step drops the undone ones", 3, holder.getStepCount());
        assertSame(other, holder.getCurrent());
        holder.redo();
        assertSame(other, holder.getCurrent());
    }

    @Test
    public void releaseKeepsHistorySteps() throws Exception {
        PooledBitmap step = (PooledBitmap) brighten(10).execute(service);
        service.historyCache.getHolder(uri).addBitmap(step);
        // Releasing a step that the history holds must not recycle its bitmap.
        step.release();
        assertTrue(step.bitmap != null && !step.bitmap.isRecycled());
    }

    @Test
    public void saveReplaysTheStepsUpToTheOneShown() throws Exception {
        BitmapHolder holder = service.historyCache.getHolder(uri);
        PooledBitmap first = (PooledBitmap) brighten(40).execute(service);
        holder.addBitmap(first);
        Bitmap full = service.decode(uri, 0);
        // With -1 while the newest step is shown, the replay on the full decode matches the first
        // edit's pixel.
        Bitmap replayed = holder.replay(full, -1);
        assertEquals(Color.red(first.bitmap.getPixel(1, 1)), Color.red(replayed.getPixel(1, 1)));
        holder.undo();
        // After undo there are 2 steps at position 1, so 2 - 1 - 1 = 0 picks the original and the
        // replay stays at red 100.
        Bitmap atOriginal = holder.replay(full, holder.getStepCount() - 1 - holder.position);
        assertEquals(100, Color.red(atOriginal.getPixel(1, 1)));
        assertNull(holder.originalSource);
    }
}
