/*
 * Checks the data and arithmetic behind multi-photo layouts. For 2 to 9 photos, each page set has
 * at least four layouts whose unit-square cells match the photo count, do not overlap and add up
 * to the full canvas. Each poster and film-strip template for a given count points to a layout
 * asset with that many cells. CollageLayoutPage.layout turns unit cells into pixel rectangles with
 * outer and inner borders. Resolution.convert keeps the longer side and applies the aspect ratio.
 */
package com.fenvaro.lib.photos.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.RectF;

import androidx.core.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.collage.CollageLayoutPage;
import app.editor.render.EditorOverlay;
import app.editor.render.LayoutController;
import app.editor.result.AspectRatio;
import app.editor.result.GpuModelList;
import app.list.ItemList;

/** The rules the multi-photo layouts rest on: which layouts a photo count gets, cell geometry, saved sizes. */
@RunWith(RobolectricTestRunner.class)
public class CollageLayoutRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Clamping to zero means an empty or inverted rectangle adds no area.
     */
    private static float area(RectF r) {
        return Math.max(0, r.width()) * Math.max(0, r.height());
    }

    @Test
    public void eachPhotoCountGetsLayoutsWithOneCellPerPhotoThatFillTheCanvasWithoutOverlap() {
        for (int count = 2; count <= 9; count++) {
            ItemList<CollageLayoutPage> pages = PhotoEditorActivity.loadCollageLayouts(context, count);
            assertTrue(count + " photos: " + pages.size() + " layouts", pages.size() >= 4);
            for (int p = 0; p < pages.size(); p++) {
                List<RectF> cells = pages.valueAt(p).cells;
                assertEquals(count, cells.size());
                float covered = 0;
                for (int i = 0; i < cells.size(); i++) {
                    covered += area(cells.get(i));
                    for (int j = i + 1; j < cells.size(); j++) {
                        RectF overlap = new RectF();
                        // setIntersect returns false for cells that only share an edge. The small
                        // area tolerance covers shared coordinates that differ only by float
                        // rounding.
                        assertTrue("layout " + pages.keyAt(p) + " cells " + i + "/" + j + " overlap",
                                !overlap.setIntersect(cells.get(i), cells.get(j)) || area(overlap) < 1e-4f);
                    }
                }
                // With no overlap, areas summing to 1 within 0.002 mean the cells together cover
                // the whole unit canvas.
                assertEquals("layout " + pages.keyAt(p) + " fills the canvas", 1f, covered, 0.002f);
            }
        }
    }

    @Test
    public void posterAndFilmStripTemplatesOfEachPhotoCountHaveOneCellPerPhoto() throws Exception {
        for (int count = 2; count <= 9; count++) {
            ItemList<q9.PosterLayout> posters = LayoutController.loadTemplates(context, count);
            assertTrue(count + " photos: posters", posters.size() > 0);
            for (int i = 0; i < posters.size(); i++) {
                q9.PosterLayout poster = posters.getItem(i);
                // No separator is added after "layouts", so poster.folder has to carry its own
                // leading slash.
                String path = "editor_poster/layouts" + poster.folder + "/" + poster.fileName;
                assertEquals(path, count, CollageLayoutPage.fromAsset(context, path).cells.size());
            }
            ItemList<splicing.SplicingLayout> strips = EditorOverlay.loadTemplates(context, count);
            assertTrue(count + " photos: film strips", strips.size() > 0);
            for (int i = 0; i < strips.size(); i++) {
                splicing.SplicingLayout strip = strips.getItem(i);
                assertEquals(count, strip.imageCount);
                // Film-strip layout files are resolved under EditorOverlay.TEMPLATES.
                assertEquals(strip.layoutFile, count, CollageLayoutPage.fromAsset(context, EditorOverlay.TEMPLATES + strip.layoutFile).cells.size());
            }
        }
    }

    @Test
    public void cellsKeepTheOuterBorderAtTheEdgesAndHalfTheInnerBorderOnEachSideOfASharedEdge() {
        CollageLayoutPage page = new CollageLayoutPage(1);
        page.cells.add(new RectF(0, 0, 0.5f, 1));
        page.cells.add(new RectF(0.5f, 0, 1, 0.5f));
        page.cells.add(new RectF(0.5f, 0.5f, 1, 1));
        // Example on a 200 × 100 canvas with outer border 10 and inner border 8. The shared edge
        // at x = 0.5 × 200 = 100 gives 100 − 4 = 96 and 100 + 4 = 104. The edge at y = 0.5 × 100 =
        // 50 gives 46 and 54, and the outer edges give 10 and 190 (x) and 10 and 90 (y).
        List<RectF> rects = page.layout(200, 100, 10, 8);
        assertEquals(new RectF(10, 10, 96, 90), rects.get(0));
        assertEquals(new RectF(104, 10, 190, 46), rects.get(1));
        assertEquals(new RectF(104, 54, 190, 90), rects.get(2));
    }

    @Test
    public void savedSizeKeepsTheLongerSideAndTheRatio() {
        // The longer side stays 1920 and the other side follows the ratio: 1920 × 3/4 = 1440, 1920
        // × 9/16 = 1080. One-to-one and free both give squares at the preset size.
        assertEquals(new Pair<>(1440, 1920), GpuModelList.Resolution.P1920.convert(AspectRatio.ThreeToFour));
        assertEquals(new Pair<>(1920, 1080), GpuModelList.Resolution.P1920.convert(AspectRatio.SixteenToNine));
        assertEquals(new Pair<>(1080, 1080), GpuModelList.Resolution.P1080.convert(AspectRatio.OneToOne));
        assertEquals("no fixed ratio gives a square", new Pair<>(720, 720), GpuModelList.Resolution.P720.convert(AspectRatio.Free));
    }
}
