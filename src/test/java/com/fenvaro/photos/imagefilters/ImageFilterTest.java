/*
 * Unit tests for the image filters. Most tests build a flat or striped bitmap, run one filter with
 * hand-set parameters and read back pixels. apply makes an 8×8 solid bitmap, creates the filter by
 * class and samples the centre pixel (4,4). assertRgb compares each channel within 2 levels and
 * puts the hex colour in the failure message. progress builds slider parameters with a chosen
 * current value. The neutral cases check that strength 0, hue 0, hasCutout false or an identity
 * curve leave the input unchanged.
 */
package com.fenvaro.photos.imagefilters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import com.fenvaro.photos.imagefilters.curve.CurveFilter;

import app.editor.model.CutoutPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.editor.model.FlipMode;
import app.editor.model.StrokeItem;
import app.filter.FilterParams;
import params.ProgressFilterParams;

/** Each filter changes the pixels as its parameters say, and leaves them at its neutral value. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageFilterTest {

    static Bitmap solid(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    static int apply(Class<? extends ImageFilter> cls, FilterParams p, int color) {
        // A flat input makes the centre pixel stand for the whole output, away from any edge
        // effects.
        return ImageFilter.newInstance(cls).apply(solid(8, 8, color), p).getPixel(4, 4);
    }

    static void assertRgb(int r, int g, int b, int actual) {
        String msg = Integer.toHexString(actual);
        // A tolerance of 2 absorbs rounding in the filters' float maths.
        assertEquals(msg, r, Color.red(actual), 2);
        assertEquals(msg, g, Color.green(actual), 2);
        assertEquals(msg, b, Color.blue(actual), 2);
    }

    static ProgressFilterParams progress(int min, int max, int value) {
        ProgressFilterParams p = new ProgressFilterParams(min, max, 0);
        // The current value is set after construction, so the third constructor argument does not
        // decide the tested value.
        p.currentValue = value;
        return p;
    }

    @Test
    public void tunesMoveChannelsByTheirValueAndLeaveThemAtDefault() {
        int grey = Color.rgb(100, 100, 100);
        // Brightness +50 lifts grey 100 to 164, contrast at its maximum pulls it down to 72, and
        // exposure at its maximum doubles it to 200.
        assertRgb(164, 164, 164, apply(ImageFilterAdjust.Brightness.class, progress(-100, 100, 50), grey));
        assertRgb(72, 72, 72, apply(ImageFilterAdjust.Contrast.class, progress(-100, 100, 100), grey));
        assertRgb(200, 200, 200, apply(ImageFilterAdjust.Exposure.class, progress(-100, 100, 100), grey));
        int red = Color.rgb(200, 100, 50);
        int desaturated = apply(ImageFilterAdjust.Saturation.class, progress(-100, 100, -100), red);
        // Saturation at −100 makes the channels equal, so red matching blue shows that
        // (200,100,50) turned grey.
        assertEquals(Color.red(desaturated), Color.blue(desaturated), 2);
        int warm = apply(ImageFilterAdjust.Temperature.class, progress(-100, 100, 100), grey);
        assertTrue(Color.red(warm) > 100 && Color.blue(warm) < 100);
        int turned = apply(ImageFilterAdjust.Hue.class, progress(-180, 180, 120), red);
        assertNotEquals(red, turned);
        // A hue shift of 0 must return the colour unchanged.
        assertRgb(200, 100, 50, apply(ImageFilterAdjust.Hue.class, progress(-180, 180, 0), red));
    }

    @Test
    public void whiteBalanceMakesThePickedOrAverageColourGrey() {
        int bluish = Color.rgb(100, 120, 160);
        ImageFilterWBalance.Params picked = new ImageFilterWBalance.Params();
        picked.pointX = 2;
        picked.pointY = 2;
        // Sampling the flat bluish picture at (2,2) and balancing it gives neutral grey 127.
        assertRgb(127, 127, 127, apply(ImageFilterWBalance.class, picked, bluish));
        ImageFilterWBalance.Params auto = new ImageFilterWBalance.Params();
        // Setting every field to −1 selects the automatic mode, which reaches the same grey from
        // the average colour.
        auto.temperature = auto.tint = auto.redGain = auto.greenGain = auto.blueGain = -1;
        assertRgb(127, 127, 127, apply(ImageFilterWBalance.class, auto, bluish));
        ImageFilterWBalance.Params gains = new ImageFilterWBalance.Params();
        gains.redGain = 2;
        // A red gain of 2 doubles red from 100 to 200 and leaves green and blue as they were.
        assertRgb(200, 120, 160, apply(ImageFilterWBalance.class, gains, bluish));
    }

    @Test
    public void sketchWhitensFlatAreasAndStrengthZeroKeepsThePicture() {
        ImageFilterSketch.Params p = new ImageFilterSketch.Params();
        // Default parameters turn a flat area white, because it has no edges to draw.
        assertRgb(255, 255, 255, apply(ImageFilterSketch.class, p, Color.rgb(90, 120, 60)));
        p.strength = 0;
        assertRgb(90, 120, 60, apply(ImageFilterSketch.class, p, Color.rgb(90, 120, 60)));
    }

    @Test
    public void artPosterizesToFourLevels() {
        ImageFilterArt.Params p = new ImageFilterArt.Params();
        p.style = 1;
        // Channels snap to the nearest of 0, 85, 170 or 255: 70→85, 150→170, 250→255.
        assertRgb(85, 170, 255, apply(ImageFilterArt.class, p, Color.rgb(70, 150, 250)));
    }

    @Test
    public void skinFiltersLiftAndRedden() {
        ImageFilterSkinWhiten.Params whiten = new ImageFilterSkinWhiten.Params();
        whiten.strength = 25;
        // Whitening at strength 25 lifts green above 120 from 100.
        assertTrue(Color.green(apply(ImageFilterSkinWhiten.class, whiten, Color.rgb(100, 100, 100))) > 120);
        whiten.strength = 0;
        assertRgb(100, 100, 100, apply(ImageFilterSkinWhiten.class, whiten, Color.rgb(100, 100, 100)));
        ImageFilterRosy.Params rosy = new ImageFilterRosy.Params();
        rosy.strength = 5;
        int skin = Color.rgb(220, 170, 140);
        assertNotEquals(skin, apply(ImageFilterRosy.class, rosy, skin));
        int sky = Color.rgb(90, 150, 230);
        // A sky blue is left unchanged by the rosy filter, which changes only the skin tone.
        assertRgb(90, 150, 230, apply(ImageFilterRosy.class, rosy, sky));
    }

    @Test
    public void blurryBlursOnlyInsideTheStrokes() {
        Bitmap stripes = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 40; y++) {
            for (int x = 0; x < 40; x++) {
                // One-pixel black and white columns mean any blur gives an in-between value.
                stripes.setPixel(x, y, x % 2 == 0 ? Color.BLACK : Color.WHITE);
            }
        }
        ImageFilterBlurry.Params p = new ImageFilterBlurry.Params();
        p.level = 100;
        StrokeItem stroke = new StrokeItem();
        CutoutPath path = new CutoutPath("stroke");
        path.moveTo(0, 5);
        path.lineTo(40, 5);
        stroke.setLinePath(path);
        // The stroke runs along y=5 and is 6 wide, so y=30 lies well outside it.
        stroke.setSize(6);
        p.strokes.add(stroke);
        Bitmap out = new ImageFilterBlurry().apply(stripes, p);
        int inside = out.getPixel(10, 5);
        // Inside the stroke, the columns blend to a middle red value.
        assertTrue(Color.red(inside) > 60 && Color.red(inside) < 200);
        // x=10 is an even column, so it stays pure black outside the stroke.
        assertEquals(Color.BLACK, out.getPixel(10, 30));
        assertTrue(p.resultChanged);
    }

    @Test
    public void focusKeepsTheCentreSharpAndBlursTheEdge() {
        Bitmap stripes = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 100; y++) {
            for (int x = 0; x < 100; x++) {
                // Stripes are 2 px wide, so blurring mixes black and white into a grey.
                stripes.setPixel(x, y, x % 4 < 2 ? Color.BLACK : Color.WHITE);
            }
        }
        ImageFilterFocus.Params p = new ImageFilterFocus.Params();
        p.strength = 100;
        p.radius = 20;
        Bitmap out = new ImageFilterFocus().apply(stripes, p);
        // The centre (50,50) is white (50 % 4 = 2) and must come out unchanged.
        assertEquals(stripes.getPixel(50, 50), out.getPixel(50, 50));
        int corner = out.getPixel(2, 2);
        // The corner falls outside radius 20, so it turns into a mid grey rather than pure black.
        assertTrue(Color.red(corner) > 40 && Color.red(corner) < 215);
    }

    @Test
    public void cutoutKeepsWhatTheMaskClears() {
        Bitmap mask = solid(4, 4, Color.WHITE);
        mask.setPixel(0, 0, Color.TRANSPARENT); // the subject the editor's strokes cleared
        ImageFilterCutout.CutoutParams p = new ImageFilterCutout.CutoutParams();
        p.hasCutout = true;
        p.maskBitmap = mask;
        Bitmap out = new ImageFilterCutout().apply(solid(4, 4, Color.RED), p);
        // Where the mask is clear, the picture stays opaque. Where the mask is white, alpha drops
        // to 0.
        assertEquals(255, Color.alpha(out.getPixel(0, 0)));
        assertEquals(0, Color.alpha(out.getPixel(3, 3)));
        p.hasCutout = false;
        // With hasCutout false, the mask is ignored and the picture comes back whole.
        assertEquals(Color.RED, new ImageFilterCutout().apply(solid(4, 4, Color.RED), p).getPixel(3, 3));
    }

    @Test
    public void cropCutsTheChosenPartAndFlips() {
        Bitmap src = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 50; y++) {
                src.setPixel(x, y, x < 50 ? Color.RED : Color.BLUE);
            }
        }
        CropImageFilter.CutoutFilter p = new CropImageFilter.CutoutFilter();
        p.viewRect.set(0, 0, 200, 100);
        // viewRect is twice the 100×50 bitmap, so the right half of the view maps to bitmap x 50
        // to 100, a 50×50 blue square.
        p.cropRect.set(100, 0, 200, 100);
        Bitmap right = new CropImageFilter().apply(src, p);
        assertEquals(50, right.getWidth());
        assertEquals(50, right.getHeight());
        assertEquals(Color.BLUE, right.getPixel(25, 25));
        p.flipMode = FlipMode.HORIZONTAL;
        // With the same crop rectangle, a horizontal flip makes the sampled pixel red, so the flip
        // decides which half of the source ends up in the cut.
        assertEquals(Color.RED, new CropImageFilter().apply(src, p).getPixel(25, 25));
    }

    @Test
    public void exposureBlendsTheSecondPicture() {
        ExposureFilter.ExposureParams p = new ExposureFilter.ExposureParams();
        p.bitmap = solid(4, 4, Color.rgb(128, 128, 128));
        p.alpha = 255;
        p.blendMode = 6;
        // For mode 6, the expected values equal each channel times 128/255: 200→100, 100→50,
        // 50→25.
        assertRgb(100, 50, 25, apply(ExposureFilter.class, p, Color.rgb(200, 100, 50)));
        p.blendMode = 3;
        // For mode 3, the expected values are the smaller of each channel and 128: 200→128, while
        // 100 and 50 stay.
        assertRgb(128, 100, 50, apply(ExposureFilter.class, p, Color.rgb(200, 100, 50)));
    }

    @Test
    public void curvesBendTheirChannelThroughTheControlPoints() {
        CurveFilter curves = new CurveFilter();
        int grey = Color.rgb(128, 128, 128);
        // A fresh curve set leaves grey unchanged.
        assertRgb(128, 128, 128, apply(ImageFilterCurves.class, curves, grey));
        curves.curves.get(1).add(new PointF(128, 200));
        // Sorting is done after adding the point, so the curve runs through (128,200) in order.
        // Curve 1 then maps red 128 to 200.
        curves.sort(1);
        assertRgb(200, 128, 128, apply(ImageFilterCurves.class, curves, grey));
        curves.reset();
        assertTrue(curves.isIdentity());
    }
}
