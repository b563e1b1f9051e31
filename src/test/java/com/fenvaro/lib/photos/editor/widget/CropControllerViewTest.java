/*
 * Unit tests for CropControllerView's frame geometry. setUp attaches a stub CropLayer that reports
 * view bounds of 400×400 at (100,50), and the stub records the last parameters it receives in
 * shown. setUp also turns crop state on before each test. The tests set ratios, drag handles or
 * the whole frame, and read getCropRectF, which is in picture coordinates from 0 to 400, not
 * offset by the bounds.
 */
package com.fenvaro.lib.photos.editor.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;

import com.fenvaro.photos.imagefilters.CropImageFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.crop.CropRatio;
import app.editor.CropLayer;

/** The crop frame's ratio fitting and dragging rules, and what it hands the picture layer. */
@RunWith(RobolectricTestRunner.class)
public class CropControllerViewTest {
    CropControllerView view;
    /**
     * Last parameters received by onCropParamsChanged. This stays null until the view calls the
     * listener.
     */
    CropImageFilter.CutoutFilter shown;

    @Before
    public void setUp() {
        view = new CropControllerView(RuntimeEnvironment.getApplication());
        view.setOnCropParamsChangeListener(new CropLayer() {
            @Override
            public void onCropParamsChanged(CropImageFilter.CutoutFilter params) {
                shown = params;
            }

            @Override
            public void setCropping(boolean cropping) {
            }

            @Override
            public RectF getViewBounds() {
                return new RectF(100, 50, 500, 450);
            }
        });
        view.setCropState(true);
    }

    static void assertRect(float l, float t, float r, float b, RectF rect) {
        // Each edge may differ by up to half a pixel.
        assertEquals(l, rect.left, 0.5f);
        assertEquals(t, rect.top, 0.5f);
        assertEquals(r, rect.right, 0.5f);
        assertEquals(b, rect.bottom, 0.5f);
    }

    @Test
    public void ratiosFitTheLargestCentredFrame() {
        view.setCropRatio(CropRatio.Free);
        assertRect(0, 0, 400, 400, view.getCropRectF());
        view.setCropRatio(CropRatio.Ratio169);
        // 16:9 across the full 400 width gives a height of 225, centred: (400−225)/2 = 87.5 to
        // 312.5.
        assertRect(0, 87.5f, 400, 312.5f, view.getCropRectF());
        view.setCropRatio(CropRatio.Ratio12);
        // 1:2 limited by the 400 height gives a width of 200, centred: left 100, right 300.
        assertRect(100, 0, 300, 400, view.getCropRectF());
        assertTrue(view.cropGeometry.fixedRatio);
        view.setCropRatio(CropRatio.Origin);
        assertRect(0, 0, 400, 400, view.getCropRectF());
    }

    @Test
    public void dragsStayInsideThePictureAndKeepAFixedRatio() {
        view.setCropRatio(CropRatio.Ratio11);
        // Handle 3 moved 100 left keeps the 1:1 ratio, so the frame shrinks to 300×300 anchored at
        // the top-left.
        view.drag(3, -100, 0);
        RectF r = view.getCropRectF();
        assertEquals(r.width(), r.height(), 0.5f);
        assertRect(0, 0, 300, 300, r);
        // A 500,500 move is clamped so the 300-square frame stops at the far edges, 100 to 400.
        view.drag(CropControllerView.MOVE, 500, 500);
        assertRect(100, 100, 400, 400, view.getCropRectF());
        view.setCropRatio(CropRatio.Free);
        view.drag(4, -50, 0);
        // Under the free ratio, dragging handle 4 50 px left still stops at the picture's left
        // edge, 0.
        assertEquals(0, view.getCropRectF().left, 0.5f);
    }

    @Test
    public void parametersGoToThePictureLayer() {
        CropImageFilter.CutoutFilter p = new CropImageFilter.CutoutFilter();
        p.angle = 12;
        view.applyParameter(p);
        assertEquals(12, shown.angle, 0f);
        // The listener receives the same object that getCurrentParameter returns, not a copy.
        assertSame(view.getCurrentParameter(), shown);
        // viewRect holds the 400×400 frame, without the bounds' 100,50 offset.
        assertRect(0, 0, 400, 400, view.getCurrentParameter().viewRect);
    }
}
