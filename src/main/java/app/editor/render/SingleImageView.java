/*
 * Shows one picture in an editor layer and turns touches on it into filter requests and live
 * overlays. A loaded PooledBitmap arrives in onBitmapLoaded and becomes sourceBitmap. Size and
 * bounds changes go through updateMatrixFromBounds, which builds imageMatrix from baseRect,
 * originalRect and the cutout crop parameters; updateMatrix then adds the move, scale and rotation
 * of operate mode. onTouch reads showCrosshair, drawingEnabled, isOperateMode and focusMode,
 * updates the shared touch, angle, radius, stroke and transform fields, and sends focus or
 * white-balance previews to editorCore.filterDispatcher as EditResults. draw renders from those
 * same fields, and UpdateHandler sets isIdle back 1.5 s after a focus gesture so the overlays
 * disappear.
 */
package app.editor.render;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import ar.selfie.beauty.camera.R;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.widget.CurveView;
import com.fenvaro.lib.photos.editor.widget.EditorView;
import com.fenvaro.photos.imagefilters.ImageFilter;
import com.fenvaro.photos.imagefilters.ImageFilterBlurry;
import com.fenvaro.photos.imagefilters.ImageFilterCutout;
import com.fenvaro.photos.imagefilters.ImageFilterFocus;
import com.fenvaro.photos.imagefilters.CropImageFilter;
import com.fenvaro.photos.imagefilters.ImageFilterWBalance;

import app.bitmap.BitmapHolder;
import app.bitmap.PooledBitmap;
import app.crop.AngleMath;
import app.crop.CanvasGeometry;
import app.drawing.Annotation2;
import app.editor.BlurListener;
import app.editor.CropLayer;
import app.editor.CurveViewHolder;
import app.editor.EditorCanvas;
import app.editor.EditorHost;
import app.editor.FilterListProvider;
import app.editor.model.AlignType;
import app.editor.model.Annotation;
import app.editor.model.CutoutPath;
import app.editor.model.FlipMode;
import app.editor.model.StrokeItem;
import app.operation.EditOperation;
import app.editor.result.CropCore;
import app.editor.result.EditResult;
import app.editor.result.EditorPhotoState;
import app.editor.result.RequestOwner;
import app.element.CutoutElement;
import app.effect.Effect;
import app.util.ClassFilterPair;
import app.filter.FilterParams;
import app.util.DensityUtils;
import app.util.MathUtils;
import photo.editor.ui.RectTransformView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves as request owner, filter-list provider, crop layer and editor canvas for one image; every
 * request it builds carries imageUri and names this view as owner.
 */
public class SingleImageView extends BaseImageView implements RequestOwner, FilterListProvider, CropLayer, EditorCanvas {
    /**
     * Used only by serialize, which wraps it in a PooledBitmap flagged as the original.
     */
    public EditOperation imageSource;
    /**
     * The pooled bitmap now on screen. onBitmapLoaded releases the previous one before storing a
     * new one, and restoreSource reads its bitmap back into sourceBitmap.
     */
    public PooledBitmap imageData;
    public PooledBitmap backupImageData;
    /**
     * The bitmap that is drawn and measured. While it is null, draw paints nothing and onTouch
     * returns false.
     */
    public Bitmap sourceBitmap;
    /**
     * Set on the first load to a mutable copy of sourceBitmap and not replaced on later loads; if
     * the copy runs out of memory, it holds sourceBitmap itself.
     */
    public Bitmap originalBitmap;
    /**
     * Maps bitmap pixels to view coordinates. updateMatrixFromBounds rebuilds it from scratch, and
     * updateMatrix then posts the operate-mode transform onto it.
     */
    public final Matrix imageMatrix;
    /**
     * The region of the bitmap shown in the view. It equals baseRect unless a crop region is set,
     * and point mapping uses the pair to move into cropped coordinates when needsRemap is on.
     */
    public final RectF originalRect;
    /**
     * Full size of the loaded bitmap, starting at (0, 0) after a load.
     */
    public final RectF baseRect;
    public final RectF cropBounds;
    /**
     * The area the picture fills in the view. Touch points are clamped to it, and it is the
     * divisor for every view-to-bitmap scale.
     */
    public RectF viewBounds;
    public Uri imageUri;
    public ImageFilterFocus.Params focusFilter;
    /**
     * Returned by onSizeChanged and onBoundsChanged; createRequest clears it.
     */
    public boolean canRedraw;
    /**
     * Turns on focus and blur touch input. applyBlurry passes its negation as the filter's whole
     * flag.
     */
    public boolean drawingEnabled;
    public CropImageFilter.CutoutFilter cutoutFilter;
    public ImageFilterWBalance.Params wBalanceFilter;
    public ImageFilterBlurry.Params blurryFilter;
    public EditorHost host;
    public UpdateHandler updateHandler = new UpdateHandler(this);
    /**
     * False from the down event until release or cancel. The focus overlays, brush dot and
     * magnifier are drawn only while it is false.
     */
    public boolean isIdle = true;
    public float downX = 0;
    public float downY = 0;
    /**
     * Radius of the focus circle, or half the band width in line mode, in view pixels. The
     * constructor sets it from a dimension resource, and pinching changes it.
     */
    public float focusRadius = 150;
    /**
     * 0 draws a circular focus, 1 a straight band with a draggable centre, and 2 (PATH_DRAW)
     * records blur strokes.
     */
    public int focusMode = 0;
    /**
     * Set when a second finger goes down in a pinch-capable mode. While set, moves do not shift
     * the centre, and the release after a pinch does not resend the focus filter.
     */
    public boolean isScaling = false;
    /**
     * Pinch factor clamped to 0.5–3; the focus radius becomes viewBounds.width() × zoomScale / 5.
     */
    public float zoomScale = 1.0f;
    /**
     * Operate-mode zoom, clamped to 0.5–3 and applied about the border centre in updateMatrix.
     */
    public float scale = 1f;
    /**
     * Previous AngleMath.distanceScale result for the rotate handle; each move adds only the
     * change since this value to scale.
     */
    public float lastAngleDelta = 0;
    /**
     * Finger spacing at the previous pinch step, so each move adds only the change in spacing.
     */
    public float lastDistance = 1f;
    public boolean isInside = false;
    /**
     * Strength slider value copied into the focus and blurry filters. The blur overlay is
     * composited only while it is above 0.
     */
    public int focusProgress = 90;
    /**
     * tan(angle) for the band in line focus mode; it is sent to the filter as its slope and used
     * in draw to lay out the guide lines.
     */
    public float tanAngle = 0f;
    public Paint linePaint;
    public Paint dashPaint;
    public Paint fillPaint;
    public Paint circlePaint;
    /**
     * Radius of the centre handle in line mode. A press within twice this distance grabs the
     * handle instead of rotating the band.
     */
    public float focusRectRadius = 20;
    public boolean isTouchInFocus = false;
    /**
     * Band angle in degrees, clamped to ±89.999 so its tangent stays finite.
     */
    public float angle = 0;
    /**
     * Band angle when the current drag began; rotation deltas are added to it, and release stores
     * the final angle back here.
     */
    public float startAngle = 0;
    /**
     * Vertical distance from the centre line to each guide line. applyFocusFilter sets it to
     * focusRadius / cos(angle) so the perpendicular half-width stays focusRadius.
     */
    public float lineOffset = 0;
    public int themeColor = 0xFF0000FF;
    public boolean showVignette = false;
    /**
     * 0–200: values up to 100 select the dark vignette and values above 100 the light one (see
     * setVignetteProgress).
     */
    public int vignetteProgress = 100;
    public int vignetteAlpha = 0;
    public Drawable vignetteDrawable;
    /**
     * Pixels by which the vignette extends past each edge of viewBounds.
     */
    public int borderPadding = 2;
    public boolean showDots = false;
    public float circleRadius = 3;
    public boolean isCropping = false;
    /**
     * Travel in pixels a finger must exceed from its down point before a move counts as a drag.
     */
    public int touchSlop;

    public float initialZoom = 1.0f;
    public float initialScale = 1.0f;
    public float baseScale = 1.0f;
    public int maxWidth;
    public int maxHeight;
    public int defaultWidth = 1920;
    public int defaultHeight = 1920;

    /**
     * Scratch matrix that rotates the border corners in updateMatrix.
     */
    public Matrix tempMatrix;
    /**
     * Local matrix of the magnifier shader; drawMagnifier resets it on each call.
     */
    public final Matrix shaderMatrix;
    /**
     * Snapshot of imageMatrix taken just before updateMatrix posts its transform. draw restores it
     * so those posts are not stacked again on every frame.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * Selects the updateMatrix branch that converts borderRect from source-size units to view
     * units. draw also uses it to rebuild the matrix each frame unless cropping.
     */
    public boolean useCustomMatrix = false;
    public RectF originBorderRect = new RectF();
    public RectF originOperateRect = new RectF();
    public RectF borderRect = new RectF();
    public RectF operateRect = new RectF();
    /**
     * Lazily built copy of sourceBitmap passed through imageMatrix, used as the magnifier base;
     * set to null whenever the matrix or the bitmap changes.
     */
    public Bitmap transformedBitmap;
    public boolean isOperateMode = false;
    public float translateX;
    public float translateY;
    public float sourceWidth;
    public float sourceHeight;
    /**
     * IMG_NORMAL (0) enables move, pinch and rotate in operate mode; reset sets it to -1, which
     * matches no branch.
     */
    public int operateType = 0;

    /**
     * White-balance picker mode: draws the red cross and ring, and picks colour on down, on
     * release and when the finger pauses.
     */
    public boolean showCrosshair = false;
    public float touchX = 0;
    public float touchY = 0;
    public int touchColor = Color.WHITE;
    public PaintFlagsDrawFilter drawFilter;
    public boolean isBlurEnabled = false;
    /**
     * A fresh mutable copy of sourceBitmap made each blur frame; strokes are erased out of it so
     * the blurred result beneath shows through.
     */
    public Bitmap pathBitmap;
    public boolean blurFlag = false;
    /**
     * While true, updateMatrixFromBounds skips updateMatrix and draw skips the blur compositing;
     * restoreSource clears it.
     */
    public boolean skipMatrixUpdate = false;
    public float lastTouchX;
    public float lastTouchY;
    /**
     * Copy of the blurry filter's result bitmap, refreshed in draw when a new result arrives.
     */
    public Bitmap filterBitmap;
    public Canvas pathCanvas;
    /**
     * Has alpha 0 and SRC_IN, so with Porter-Duff rules each stroke drawn with it leaves those
     * pixels transparent in pathBitmap.
     */
    public Paint eraserPaint;
    /**
     * Finished blur strokes, in order; each stores its path in bitmap coordinates and its width.
     */
    public List<StrokeItem> strokes = new ArrayList<>();
    /**
     * Stroke history that getState compares with strokeIndex. It is re-synced to strokes whenever
     * their sizes differ on release.
     */
    public List<StrokeItem> savedStrokes = new ArrayList<>();
    /**
     * Position in savedStrokes; set to the stroke count after each new stroke.
     */
    public int strokeIndex = 0;
    public int strokeWidth = 22;
    public VelocityTracker velocityTracker = null;
    public Paint pointPaint;
    /**
     * Half the magnifier side in pixels (50 dp after construction); the touch point is moved to
     * this offset inside the box.
     */
    public int magnifierHalf = 150;
    public int magnifierSize = 300;
    public ShapeDrawable magnifierDrawable;
    public BitmapShader magnifierShader;
    public int bitmapIndex = 0;
    /**
     * When true the magnifier box sits at the top right of the bitmap area, otherwise at the top
     * left.
     */
    public boolean isLeftSide = true;
    public Drawable deleteIcon;
    public Drawable rotateIcon;
    /**
     * Rotated border corners as x,y pairs in the order top-left, top-right, bottom-left,
     * bottom-right; draw joins them in the order 0-1, 1-3, 3-2, 2-0.
     */
    public final float[] cornerPoints = new float[8];
    /**
     * Unrotated border corners in the same order as cornerPoints, filled before rotating.
     */
    public float[] mappedPoints = new float[8];
    public Rect deleteIconRect = new Rect();
    public Rect rotateIconRect = new Rect();
    public float rotateAngle = 0;
    public Paint guidePaint;
    public boolean hasBorder = false;
    public List<Annotation> annotations = new ArrayList<>();
    public int blurLevel = 0;

    public FlipMode curveMode;
    /**
     * While set, touch points are scaled from baseRect into originalRect and onSizeChanged leaves
     * viewBounds alone; commitRect clears it.
     */
    public boolean needsRemap = false;

    public CurveViewHolder curveView;
    /**
     * In operate mode, 0 moves, 1 pinches (scale and rotate) and 2 follows the rotate handle;
     * reset sets -1 so none of them matches.
     */
    public int touchMode = 0;
    final static int IMG_NORMAL = 0, PATH_DRAW = 2;
    public float lastPointX, lastPointY;
    public int shapeType = 0;
    /**
     * The stroke being drawn now, which becomes a StrokeItem on release. currentPath receives the
     * same points for live display and is cleared after release.
     */
    public CutoutPath currentDrawPath;
    public CutoutPath currentPath;

    /**
     * Runs on the main looper and holds the view weakly, so a delayed message does not keep the
     * view reachable.
     */
    public static class UpdateHandler extends Handler {
        public final WeakReference<SingleImageView> mViewRef;

        public UpdateHandler(SingleImageView view) {
            super(Looper.getMainLooper());
            mViewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            SingleImageView view;
            // Only message 0 is handled, and only if the view has not been collected; it ends the
            // gesture state that shows the focus overlay.
            if (msg.what != 0 || (view = this.mViewRef.get()) == null) {
                return;
            }
            view.isIdle = true;
            view.invalidateView();
        }
    }

    /**
     * The filter takes the strokes as they are (none after undoing the last); out of paint mode
     * (the skin panel's Auto) it smooths the whole picture. The host must be a
     * PhotoEditorActivity for the listener to be reached.
     */
    public final void applyBlurry() {
        if (this.blurryFilter == null || sourceBitmap == null)
            return;
        // Both progress and strength come from the one slider value.
        this.blurryFilter.progress = focusProgress;
        this.blurryFilter.strength = focusProgress;
        this.blurryFilter.blurFlag = blurFlag;
        this.blurryFilter.blurEnabled = isBlurEnabled;
        this.blurryFilter.whole = !drawingEnabled;
        // The filter keeps its own list: it is cleared and refilled from strokes, so removing
        // strokes here later does not alter what was handed over.
        List<StrokeItem> list = strokes;
        if (list != null) {
            this.blurryFilter.strokes.clear();
            this.blurryFilter.strokes.addAll(list);
        }
        this.blurryFilter.level = blurLevel;
        if (host != null) {
            BlurListener blurListener = ((PhotoEditorActivity) host).blurListener;
            if (blurListener != null) {
                blurListener.setBlurListener(this.blurryFilter);
            }
        }
    }

    /**
     * Clamps the touch point into viewBounds, converts it to bitmap pixels, and sends one
     * white-balance preview. For example, with viewBounds and originalRect both starting at 0,
     * 1080 px wide in the view and 2160 px in the bitmap, factorX = 1080 / 2160 = 0.5, so touchX
     * 540 becomes pointX 1080.
     */
    public final void applyWhiteBalance() {
        if (wBalanceFilter == null) return;
        if (touchX < viewBounds.left) {
            touchX = viewBounds.left;
        }
        if (touchX > viewBounds.right) {
            touchX = viewBounds.right;
        }
        if (touchY < viewBounds.top) {
            touchY = viewBounds.top;
        }
        if (touchY > viewBounds.bottom) {
            touchY = viewBounds.bottom;
        }
        Matrix transformationMatrix = new Matrix();
        float[] touchPoint = {touchX, touchY};
        // Scales originalRect into view size; imageRect then measures the displayed image, and its
        // size divided by the bitmap size gives view pixels per bitmap pixel.
        transformationMatrix.postScale(viewBounds.width() / originalRect.width(), viewBounds.height() / originalRect.height());
        RectF imageRect = new RectF();
        transformationMatrix.mapRect(imageRect, originalRect);
        transformationMatrix.postTranslate(-imageRect.left, -imageRect.top);
        transformationMatrix.mapPoints(touchPoint);
        float factorX = imageRect.width() / sourceBitmap.getWidth();
        float factorY = imageRect.height() / sourceBitmap.getHeight();
        float pointX = touchX / factorX;
        float pointY = touchY / factorY;
        // The filter gets the full bitmap rectangle along with the picked pixel.
        wBalanceFilter.bounds.set(baseRect);
        wBalanceFilter.pointX = (int) pointX;
        wBalanceFilter.pointY = (int) pointY;
        // Nothing is sent without a dispatcher; the request carries a single white-balance filter
        // entry, the image Uri and this view as owner.
        if (editorCore.filterDispatcher != null) {
            ClassFilterPair classFilterPair = new ClassFilterPair<>(ImageFilterWBalance.class,
                    new ImageFilterWBalance.Params(wBalanceFilter));

            EditResult editResult = new EditResult(EditorPhotoState.Preview, 2);
            editResult.uri = imageUri;
            editResult.setFilters(Collections.singletonList(classFilterPair));
            editResult.owner = this;
            editorCore.filterDispatcher.setFilterCallback(editResult);
        }
    }

    /**
     * Converts the focus centre and radius from view pixels to bitmap pixels and sends one focus
     * preview. isInitData is true only for the first call, which also sets the radius.
     */
    public final void applyFocusFilter(boolean isInitData) {
        if (focusFilter == null || sourceBitmap == null) return;
        Matrix transformationMatrix = new Matrix();
        float viewWidth = viewBounds.width();
        float viewHeight = viewBounds.height();
        float[] focusPoint = {touchX, touchY};
        transformationMatrix.postScale(viewWidth / originalRect.width(), viewHeight / originalRect.height());
        RectF imageRect = new RectF();
        transformationMatrix.mapRect(imageRect, originalRect);
        transformationMatrix.postTranslate(-imageRect.left, -imageRect.top);
        transformationMatrix.mapPoints(focusPoint);
        if (isInitData) {
            // The initial radius is a fifth of the shorter view side: 1080 × 1440 gives 216.
            focusRadius = Math.min(viewWidth, viewHeight) / 5;
        }
        float factorX = imageRect.width() / sourceBitmap.getWidth();
        float factorY = imageRect.height() / sourceBitmap.getHeight();
        float pointX = touchX / factorX;
        float pointY = touchY / factorY;

        // With a crop pending, bitmap coordinates are rescaled into originalRect and shifted by
        // its origin. For baseRect 1000 wide and originalRect (200, 0, 700, …), scaleX = 0.5, so
        // pointX 400 becomes 400 × 0.5 + 200 = 400. The larger ratio is also passed on as the
        // filter scale.
        if (needsRemap && baseRect != null) {
            float scaleX = originalRect.width() / baseRect.width();
            float scaleY = originalRect.height() / baseRect.height();
            pointX = pointX * scaleX + originalRect.left;
            pointY = pointY * scaleY + originalRect.top;
            focusFilter.scale = Math.max(scaleX, scaleY);
        }
        focusFilter.centerX = pointX;
        focusFilter.centerY = pointY;
        // In band mode the vertical offset is focusRadius / cos(angle), so the perpendicular
        // half-width stays focusRadius: at 60° and radius 100 the offset is 200. An exact ±90°
        // would divide by cos 0, so that case keeps focusRadius.
        if (focusMode == 1) {
            if (Math.abs(angle) == 90) {
                lineOffset = focusRadius;
            } else {
                lineOffset = (float) (focusRadius * 2F / Math.cos(angle * Math.PI / 180.0)) / 2F;
            }
            // Radii are divided by factorX to turn view pixels into bitmap pixels.
            focusFilter.radius = lineOffset / factorX;
        } else {
            focusFilter.radius = focusRadius / factorX;
        }
        focusFilter.progress = focusProgress;
        focusFilter.intensity = focusProgress;
        focusFilter.slope = tanAngle;
        focusFilter.flipMode = curveMode;
        if (editorCore.filterDispatcher != null) {
            ClassFilterPair classFilterPair = new ClassFilterPair<>(ImageFilterFocus.class,
                    new ImageFilterFocus.Params(focusFilter));
            EditResult editResult = new EditResult(EditorPhotoState.Preview, 2);
            editResult.uri = imageUri;
            editResult.setFilters(Collections.singletonList(classFilterPair));
            editResult.owner = this;
            editorCore.filterDispatcher.setFilterCallback(editResult);
        }
    }

    @Override
    public void onSeek(int blurLevel) {
    }

    /**
     * Posts the operate-mode transform onto imageMatrix, so the matrix must already hold the
     * bounds transform; both callers set it first (updateMatrixFromBounds to the new base, draw to
     * baseMatrix).
     */
    public final void updateMatrix() {
        if (useCustomMatrix) {
            // In this branch borderRect is in source-size units. Dividing by source/view turns its
            // centre into view pixels: a 2000 px source in a 1000 px view gives scaleX 2, so
            // centre 800 becomes pivot 400.
            float scaleX = sourceWidth / viewBounds.width();
            float scaleY = sourceHeight / viewBounds.height();
            imageMatrix.postScale(scale, scale, borderRect.centerX() / scaleX, borderRect.centerY() / scaleY);
            imageMatrix.postTranslate(translateX * scale / scaleX, translateY * scale / scaleY);
            imageMatrix.postRotate(rotateAngle, borderRect.centerX() / scaleX, borderRect.centerY() / scaleY);
        } else {
            // borderRect is first the untouched border mapped through the base matrix, so scaling
            // pivots about the border's current centre.
            imageMatrix.mapRect(borderRect, originBorderRect);
            if (scale != 1f) {
                imageMatrix.postScale(scale, scale, borderRect.centerX(), borderRect.centerY());
            }
            if (translateX != 0 || translateY != 0) imageMatrix.postTranslate(translateX, translateY);
            // Only a bordered picture in normal operate mode gets the outline and icons. The
            // corners are rotated by rotateAngle about the centre and stored in cornerPoints for
            // draw.
            if (operateType == IMG_NORMAL && isOperateMode && hasBorder) {
                imageMatrix.mapRect(borderRect, originBorderRect);
                mappedPoints[0] = borderRect.left;
                mappedPoints[1] = borderRect.top;
                mappedPoints[2] = borderRect.right;
                mappedPoints[3] = borderRect.top;
                mappedPoints[4] = borderRect.left;
                mappedPoints[5] = borderRect.bottom;
                mappedPoints[6] = borderRect.right;
                mappedPoints[7] = borderRect.bottom;
                tempMatrix.reset();
                tempMatrix.postRotate(rotateAngle, borderRect.centerX(), borderRect.centerY());
                tempMatrix.mapPoints(cornerPoints, mappedPoints);
                // After rotation borderRect spans rotated top-left to rotated bottom-right, which
                // is not the rotated bounding box; its centre is still the rotation centre.
                borderRect.set(cornerPoints[0], cornerPoints[1], cornerPoints[6], cornerPoints[7]);
                // Each icon is shifted so its centre lands on a corner: the delete icon on the
                // rotated top-left, the rotate icon on the rotated bottom-right.
                int dx = (int) cornerPoints[0] - deleteIconRect.centerX();
                int dy = (int) cornerPoints[1] - deleteIconRect.centerY();
                deleteIconRect.offset(dx, dy);
                dx = (int) cornerPoints[6] - rotateIconRect.centerX();
                dy = (int) cornerPoints[7] - rotateIconRect.centerY();
                rotateIconRect.offset(dx, dy);
            }
            // Rotation comes last, about the same centre used for the corners, so the drawn
            // outline and the picture turn together.
            if (rotateAngle != 0) imageMatrix.postRotate(rotateAngle, borderRect.centerX(), borderRect.centerY());
        }
    }

    // 两指间距离
    public final float spacing(MotionEvent event) {
        // Needs at least two pointers; for fingers at (0, 0) and (30, 40) it returns 50.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(y * y + x * x);
    }

    /**
     * 滤镜放大镜
     *
     * @param canvas canvas
     */
    public final void drawMagnifier(Canvas canvas) {
        // Builds a magnified preview from the transformed bitmap with the blur result, erased
        // strokes and brush dot painted on, then draws it as a square in a top corner of the
        // canvas. Running out of memory skips the magnifier for that frame.
        try {
            // Reused across frames until the matrix or bitmap changes, since building it is a
            // full-bitmap transform.
            if (transformedBitmap == null) {
                transformedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), imageMatrix, false);
            }
            if (transformedBitmap == null) {
                return;
            }
            // Each call paints on a fresh copy, so the overlays of earlier frames do not build up
            // in the cached bitmap.
            Bitmap drawBitmap = transformedBitmap.copy(transformedBitmap.getConfig(), true);
            if (drawBitmap != null) {
                int bitmapWidth = drawBitmap.getWidth();
                int bitmapHeight = drawBitmap.getHeight();
                int strokeSide = 1;
                Canvas zoomCanvas = new Canvas(drawBitmap);
                zoomCanvas.drawBitmap(filterBitmap, imageMatrix, linePaint);
                zoomCanvas.drawBitmap(pathBitmap, imageMatrix, linePaint);
                zoomCanvas.drawCircle(touchX, touchY, strokeWidth, pointPaint);
                // strokeSide is 1, so the scaled copy keeps the same size; the shader repeats, and
                // shaderMatrix selects the region shown.
                magnifierShader = new BitmapShader(Bitmap.createScaledBitmap(drawBitmap, bitmapWidth * strokeSide, bitmapHeight * strokeSide, true), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                magnifierDrawable.getPaint().setShader(magnifierShader);
                //over case
                if (touchX > magnifierHalf && touchX < bitmapWidth - magnifierHalf && touchY > magnifierHalf && touchY < bitmapHeight - magnifierHalf) {
                    shaderMatrix.setTranslate((magnifierHalf - touchX) * strokeSide, (magnifierHalf - touchY) * strokeSide);
                } else if (touchX < magnifierHalf && touchY < magnifierHalf) { //top left
                    shaderMatrix.setTranslate(0, 0);
                } else if (touchX < magnifierHalf && touchY > bitmapHeight - magnifierHalf) { //bottom left
                    shaderMatrix.setTranslate(0, magnifierSize - bitmapHeight);
                } else if (touchX > bitmapWidth - magnifierHalf && touchY < magnifierHalf) {
                    shaderMatrix.setTranslate(magnifierSize - bitmapWidth, 0);
                } else if (touchX > bitmapWidth - magnifierHalf && touchY > bitmapHeight - magnifierHalf) {
                    shaderMatrix.setTranslate(magnifierSize - bitmapWidth, magnifierSize - bitmapHeight);
                } else {
                    if (touchX < magnifierHalf) {
                        shaderMatrix.setTranslate(0, (magnifierHalf - touchY) * strokeSide);
                    } else if (touchY < magnifierHalf) {
                        shaderMatrix.setTranslate((magnifierHalf - touchX) * strokeSide, 0);
                    } else if (touchY > bitmapHeight - magnifierHalf) {
                        shaderMatrix.setTranslate((magnifierHalf - touchX) * strokeSide, magnifierSize - bitmapHeight);
                    } else if (touchX > bitmapWidth - magnifierHalf) {
                        shaderMatrix.setTranslate(magnifierSize - bitmapWidth, (magnifierHalf - touchY) * strokeSide);
                    }
                }
                // The box moves to the opposite top corner when the finger enters the square
                // region, magnifierSize on each side, at either top corner; anywhere else it stays
                // where it was.
                if (touchX < magnifierSize && touchY < magnifierSize) {
                    isLeftSide = true;
                } else if (touchX > bitmapWidth - magnifierSize && touchY < magnifierSize) {
                    isLeftSide = false;
                }
                if (isLeftSide) {
                    magnifierDrawable.setBounds(bitmapWidth - magnifierSize, 0, bitmapWidth, magnifierSize);
                } else {
                    magnifierDrawable.setBounds(0, 0, magnifierSize, magnifierSize);
                }
                Paint paintTemp = magnifierDrawable.getPaint();
                paintTemp.getShader().setLocalMatrix(shaderMatrix);
                magnifierDrawable.draw(canvas);
                // linePaint is shared with other overlays, so its colour, style and width are set
                // again before the frame.
                linePaint.setColor(Color.WHITE);
                linePaint.setStyle(Paint.Style.STROKE);
                linePaint.setStrokeWidth(5);
                if (isLeftSide) {
                    canvas.drawRect(bitmapWidth - magnifierSize, 0, bitmapWidth, magnifierSize, linePaint);
                } else {
                    canvas.drawRect(0, 0, magnifierSize, magnifierSize, linePaint);
                }
            }
        } catch (OutOfMemoryError oe) {
        }
    }//放大镜

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    /**
     * Geometry starts from CanvasGeometry.DEFAULT_RECT with baseRect equal to originalRect, so the
     * first onBitmapLoaded takes the branch that sets both to the bitmap size.
     */
    public SingleImageView(Context context, RectTransformView rectTransformView) {
        super(context, rectTransformView);
        baseRect = new RectF(CanvasGeometry.DEFAULT_RECT);
        canRedraw = true;
        imageMatrix = new Matrix();
        tempMatrix = new Matrix();
        originalRect = new RectF(CanvasGeometry.DEFAULT_RECT);
        cropBounds = new RectF(CanvasGeometry.DEFAULT_RECT);
        drawingEnabled = false;
        shaderMatrix = new Matrix();
        viewBounds = new RectF();

        // Line Paint
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);

        // Draw filter
        drawFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        vignetteDrawable = context.getResources().getDrawable(R.drawable.vignette_white);
        vignetteDrawable.setAlpha(vignetteAlpha);

        Resources resource = context.getResources();
        // Resource dimensions replace the field defaults for the focus radius, handle radius and
        // dot radius.
        focusRadius = resource.getDimensionPixelOffset(R.dimen.editor_focus_radius_default);
        focusRectRadius = resource.getDimensionPixelOffset(R.dimen.editor_focus_rect_radius_default);
        circleRadius = resource.getDimensionPixelOffset(R.dimen.editor_focus_animation_circle_radius);
        themeColor = context.getResources().getColor(R.color.editor_theme_color);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int deleteIconSize = resource.getDimensionPixelSize(R.dimen.editor_sizeElementIcon);
        deleteIcon = resource.getDrawable(R.mipmap.ic_cutout_edit);
        rotateIcon = resource.getDrawable(R.drawable.editor_ic_selected_rotate);
        // Both icons are sized here at the origin; updateMatrix only offsets them, so their size
        // is kept.
        deleteIconRect.set(0, 0, deleteIconSize, deleteIconSize);
        rotateIconRect.set(0, 0, deleteIconSize, deleteIconSize);

        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setStrokeCap(Paint.Cap.ROUND);
        dashPaint.setStrokeJoin(Paint.Join.ROUND);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setColor(Color.WHITE);
        dashPaint.setStrokeWidth(3);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{20, 20, 20, 20, 20}, 1));

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setStrokeJoin(Paint.Join.ROUND);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStrokeWidth(3);

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStrokeCap(Paint.Cap.ROUND);
        circlePaint.setStrokeJoin(Paint.Join.ROUND);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(Color.WHITE);
        circlePaint.setStrokeWidth(3);

        // The stroke width here is a starting value; draw sets it per stroke from
        // StrokeItem.getSize().
        eraserPaint = new Paint();
        eraserPaint.setAntiAlias(true);
        eraserPaint.setDither(true);
        eraserPaint.setStrokeWidth(strokeWidth);
        eraserPaint.setFilterBitmap(true);
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        eraserPaint.setAlpha(0);
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setColor(context.getResources().getColor(R.color.editor_point_color));
        pointPaint.setStrokeCap(Paint.Cap.ROUND);
        pointPaint.setStrokeJoin(Paint.Join.ROUND);
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setStrokeWidth(strokeWidth);
        pointPaint.setAlpha(100);
        guidePaint = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
        guidePaint.setAntiAlias(true);
        guidePaint.setColor(themeColor);
        guidePaint.setStrokeCap(Paint.Cap.ROUND);
        guidePaint.setStrokeJoin(Paint.Join.ROUND);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeWidth(5);
        currentPath = new CutoutPath("single_data_path");

        // The magnifier is a square 100 dp on a side, with its shader matrix at identity until the
        // first touch.
        magnifierHalf = DensityUtils.dpToPx(context, 50.0F);
        magnifierSize = magnifierHalf * 2;
        magnifierDrawable = new ShapeDrawable(new RectShape());
        magnifierDrawable.setBounds(0, 0, magnifierSize, magnifierSize);
        shaderMatrix.setScale(1, 1);
    }

    /**
     * The previous pooled bitmap is released before being replaced, so this view holds only one at
     * a time. This relies on result being a PooledBitmap.
     */
    @Override
    public void onBitmapLoaded(Object result) {
        // The cast requires a PooledBitmap; any other type throws ClassCastException.
        PooledBitmap pooledBitmap = (PooledBitmap) result;
        if (imageData != null) {
            imageData.release();
        }
        imageData = pooledBitmap;
        Bitmap bitmap = imageData.bitmap;
        if (bitmap != null) {
            int bmpWidth = bitmap.getWidth();
            int bmpHeight = bitmap.getHeight();
            // On a size change, if a crop region differs from baseRect only originalRect is reset
            // to the full new size; otherwise both become the new size. The renderer is then told
            // about the new rects.
            if (baseRect.width() != bmpWidth || baseRect.height() != bmpHeight) {
                if (!originalRect.equals(baseRect)) {
                    originalRect.set(0, 0, bmpWidth, bmpHeight);
                } else {
                    baseRect.set(0, 0, bmpWidth, bmpHeight);
                    originalRect.set(baseRect);
                }
                if (editorCore != null && editorCore.renderer != null) {
                    editorCore.renderer.onRectChanged(baseRect, originalRect, false);
                }
            }

            if (curveView != null) {
                CurveViewHolder curveViewHolder = curveView;
                // The histogram holds 768 counts: red at 0–255, green at 256–511, blue at 512–767.
                // The holder is assumed to be a CurveView.
                int[] data = pooledBitmap.histogram;
                CurveView view = (CurveView) curveViewHolder;
                System.arraycopy(data, 0, view.redCurve, 0, 256);
                System.arraycopy(data, 256, view.greenCurve, 0, 256);
                System.arraycopy(data, 512, view.blueCurve, 0, 256);
                view.invalidate();
            }

            sourceBitmap = bitmap;
            // The magnifier cache belongs to the old bitmap.
            transformedBitmap = null;
            try {
                if (originalBitmap == null) {
                    originalBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
                }
            } catch (OutOfMemoryError error) {
                originalBitmap = sourceBitmap;
            }
            invalidateView();
        }
        // In a cutout editing session the element takes the latest cutout result bitmap, and a
        // pending cutout request runs its bounds task once on the new bitmap, with the flag
        // cleared first.
        if (host != null) {
            PhotoEditorActivity activity = ((PhotoEditorActivity) host);
            FragmentHost fragmentHost = activity.activeSplicingEditor;
            if (fragmentHost != null) {
                CutoutElement element = (CutoutElement) fragmentHost.element;
                if (element != null) {
                    ImageFilterCutout.CutoutParams cutoutResult = element.cutoutResult;
                    if (cutoutResult != null) {
                        Bitmap bitmap2 = cutoutResult.resultBitmap;
                        if (bitmap2 != null) {
                            element.filterBitmap = bitmap2;
                            element.refresh();
                        }
                    }
                    if (activity.singleImageView != null && activity.pendingCutout) {
                        activity.pendingCutout = false;
                        Bitmap bitmap3 = pooledBitmap.bitmap;
                        element.new BoundsTask().execute(bitmap3);
                    }
                }
            }
        }
    }

    @Override
    public void invalidateView() {
        // Redraws go through editorCore; without one the request is dropped.
        if (editorCore != null) {
            editorCore.invalidateView();
        }
    }

    @Override
    public boolean onTouch(MotionEvent motionEvent) {
        // Touches are taken only in picker, paint or operate mode with a bitmap loaded; otherwise
        // the event passes on unhandled.
        if (!(showCrosshair || this.drawingEnabled || isOperateMode) || this.sourceBitmap == null) {
            return false;
        }
        // Masking keeps the action type and drops the pointer index, so second-finger down and up
        // events reach their own cases.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // In focus modes a press alone does not move the centre; the picker takes the
                // press point at once.
                if (!drawingEnabled) {
                    touchX = motionEvent.getX();
                    touchY = motionEvent.getY();
                }
                downX = motionEvent.getX();
                downY = motionEvent.getY();
                if (this.focusMode == 1) { //焦点滤镜
                    //判断就按在了焦点上
                    isTouchInFocus = (float) Math.sqrt(Math.pow(downY - touchY, 2.0) + Math.pow(downX - touchX, 2.0)) < focusRectRadius * 2.0f;
                    if (isTouchInFocus) {
                        fillPaint.setColor(themeColor);
                    } else {
                        fillPaint.setColor(Color.WHITE);
                    }
                } else if (focusMode == PATH_DRAW) {
                    // Each press starts a new stroke path at the press point.
                    currentDrawPath = new CutoutPath(null);
                    touchX = motionEvent.getX();
                    touchY = motionEvent.getY();
                    updatePath(true);
                }
                isIdle = false;
                touchColor = Color.WHITE;
                // One tracker is kept across gestures and cleared on each press; it is recycled
                // only on cancel.
                if (this.velocityTracker == null) {
                    this.velocityTracker = VelocityTracker.obtain();
                } else {
                    this.velocityTracker.clear();
                }
                this.velocityTracker.addMovement(motionEvent);
                if (showCrosshair)
                    applyWhiteBalance();
                // In operate mode a press on the rotate icon starts a handle drag with the current
                // distance ratio as its baseline; a press elsewhere, except on the delete icon,
                // starts a move.
                if (isOperateMode && operateType == IMG_NORMAL) {
                    if (rotateIconRect.contains((int) downX, (int) downY)) {
                        touchMode = 2;
                        lastAngleDelta = AngleMath.distanceScale(borderRect.centerX(), borderRect.centerY(),
                                downX, downY, touchX, touchY);
                        lastTouchX = downX;
                        lastTouchY = downY;
                    } else if (!deleteIconRect.contains((int) downX, (int) downY) &&
                            touchMode == IMG_NORMAL) {
                        //移动
                        lastTouchX = downX;
                        lastTouchY = downY;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:// 手指离开触摸区域
                if (showCrosshair) {
                    applyWhiteBalance();
                } else if (drawingEnabled) {
                    // A finished stroke is stored with the current brush width. currentPath is
                    // cleared because the stroke now draws from strokes, and strokeIndex points at
                    // the end of the history.
                    if (focusMode == PATH_DRAW) {
                        StrokeItem item = new StrokeItem();
                        if (currentDrawPath != null) {
                            currentDrawPath.name = "single_data_path";
                            item.setLinePath(currentDrawPath);
                            item.setSize(strokeWidth);
                            strokes.add(item);
                            currentPath.reset();
                            if (savedStrokes.size() != strokes.size()) {
                                savedStrokes.clear();
                                savedStrokes.addAll(strokes);
                            }
                            strokeIndex = savedStrokes.size();
                            applyBlurry();
                            if (host != null) {
                                BlurListener blurListener = ((PhotoEditorActivity) host).blurListener;
                                if (blurListener != null) {
                                    blurListener.setBlurRadius(2);
                                }
                            }
                        }
                    } else {
                        fillPaint.setColor(Color.WHITE);
                        // The released angle becomes the base for the next rotation drag.
                        startAngle = angle;
                        // A release that ends a pinch only clears the flag; every other release
                        // sends the final focus filter.
                        if (isScaling) {
                            isScaling = false;
                        } else {
                            applyFocusFilter(false);
                        }
                        // Removing earlier messages leaves one pending idle message, so the
                        // overlay hides 1.5 s after the last release.
                        if (updateHandler != null) {
                            updateHandler.removeMessages(0);
                            updateHandler.sendEmptyMessageDelayed(0, 1500);
                        }
                    }
                } else if (isOperateMode) {
                    if (operateType == IMG_NORMAL) {
                        // Release ends any operate gesture and stores the border as the operate
                        // rect, which is the pivot source for the next pinch or rotate.
                        touchMode = 0;
                        originOperateRect.set(operateRect);
                        operateRect.set(borderRect);
                        float dx = motionEvent.getX() - downX;
                        float dy = motionEvent.getY() - downY;
                        // A tap on the delete icon (under 5 px of travel) leaves operate mode
                        // through the activity: the picker goes off, this view is reset, the
                        // colour panel returns to its mode, and a cutout element is unlocked.
                        if (deleteIconRect.contains((int) motionEvent.getX(), (int) motionEvent.getY()) &&
                                Math.abs(dx) < 5f && Math.abs(dy) < 5f) {
                            if (host != null) {
                                PhotoEditorActivity activity = (PhotoEditorActivity) host;
                                EditorView editorView = activity.editorView;
                                if (editorView != null) {
                                    editorView.setWBalanceMode(false);
                                }
                                if (activity.singleImageView != null) {
                                    activity.singleImageView.reset(true);
                                }
                                if (activity.hasSecondLayer && activity.secondLayer != null)
                                    activity.secondLayer.setCrosshair(true);
                                if (activity.colorFragment != null) {
                                    activity.colorFragment.restoreMode();
                                    activity.editorView.setEditMode(false);
                                    if (activity.activeSplicingEditor != null && activity.cutoutFragment != null) {
                                        activity.activeSplicingEditor.mode = 8;
                                        CutoutElement element = (CutoutElement) activity.activeSplicingEditor.element;
                                        if (element != null) {
                                            element.showBackground = false;
                                            element.setInputLocked(false);
                                            element.needsRefresh = true;
                                        }
                                    }
                                }
                                activity.refreshToolbar(true);
                                activity.operateLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                isIdle = true;
                break;
            case MotionEvent.ACTION_MOVE:

                float moveX = motionEvent.getX() - downX; //滑动到当前位置的x位移
                float moveY = motionEvent.getY() - downY;//滑动到当前位置的y位移

                /**
                 * 当屏幕触摸点移动超出了起点 touchSlop 的距离，就标记该操作为滑动操作
                 * moveX,moveY是用户的手指距离最开始触摸到屏幕的距离
                 */
                boolean move = false;
                // Either axis beyond touchSlop makes the move a drag; smaller jitter changes the
                // points but triggers no filter or transform work.
                if (Math.abs(moveX) > touchSlop || Math.abs(moveY) > touchSlop) {
                    move = true;
                }
                if (!isScaling) {
                    if (focusMode == 1) {
                        if (this.isTouchInFocus) {
                            touchX = motionEvent.getX();
                            touchY = motionEvent.getY();
                            // The handle centre is kept at least focusRectRadius inside the view
                            // on every side.
                            if (touchX <= focusRectRadius) {
                                touchX = focusRectRadius;
                            }
                            if (touchY <= focusRectRadius) {
                                touchY = focusRectRadius;
                            }
                            if (touchX > viewBounds.width() - focusRectRadius) {
                                touchX = viewBounds.width() - focusRectRadius;
                            }
                            if (touchY > viewBounds.height() - focusRectRadius) {
                                touchY = viewBounds.height() - focusRectRadius;
                            }
                        } else if (move) {
                            float fingerX = motionEvent.getX();
                            float fingerY = motionEvent.getY();
                            // If the finger has crossed to the other side of the centre from the
                            // press, its x is pinned to the centre so the angle does not jump
                            // across the vertical.
                            if (downX > touchX && fingerX < touchX || downX < touchX && fingerX > touchX) {
                                fingerX = touchX;
                            }
                            float centreToDown = (float) Math.hypot(touchX - downX, touchY - downY);
                            float centreToFinger = (float) Math.hypot(touchX - fingerX, touchY - fingerY);
                            float downToFinger = (float) Math.hypot(fingerX - downX, fingerY - downY);
                            // This is the law of cosines at the focus centre (touchX, touchY), with
                            // the sides centreToDown, centreToFinger and downToFinger. Clamping at 1 keeps acos from
                            // returning NaN when rounding pushes a straight line slightly past 1.
                            float cosValue = (centreToFinger * centreToFinger + centreToDown * centreToDown - downToFinger * downToFinger) / (centreToFinger * 2.0f * centreToDown);
                            float acos = (float) Math.toDegrees((float) Math.acos(cosValue >= 1.0f ? 1.0f : cosValue));
                            // The angle from the cosine law has no sign, so it is negated when the
                            // finger is left of the centre and again when it is above the press
                            // point.
                            if (fingerX < touchX) {
                                acos = -acos;
                            }
                            if (fingerY < downY) {
                                acos = -acos;
                            }
                            float newAngle = acos + startAngle;
                            angle = newAngle;
                            // The sum is first wrapped into ±360 and then clamped to ±89.999,
                            // whose tangent is about ±57296, so tan stays finite.
                            if (newAngle > 360.0f) {
                                angle = newAngle - 360.0f;
                            }
                            if (angle < -360.0f) {
                                angle = angle + 360.0f;
                            }
                            if (angle >= 89.999f) {
                                angle = 89.999f;
                            } else if (angle <= -89.999f) {
                                angle = -89.999f;
                            }
                            tanAngle = (float) Math.tan(angle * Math.PI / 180.0);
                            focusFilter.slope = tanAngle;
                        }

                    } else {
                        touchX = motionEvent.getX();
                        touchY = motionEvent.getY();
                    }

                }

                if (move) {
                    if (isIdle) {
                        isIdle = false;
                    }
                }

                // The picker samples again only when the tracker reports zero velocity, which
                // means the finger has paused while dragging.
                if (velocityTracker != null && move && showCrosshair) {
                    velocityTracker.addMovement(motionEvent);
                    velocityTracker.computeCurrentVelocity(1000);
                    if (velocityTracker.getYVelocity() == 0 && velocityTracker.getXVelocity() == 0) {
                        applyWhiteBalance();
                    }
                }

                if (move && drawingEnabled) {
                    if (motionEvent.getPointerCount() == 2 && (focusMode == 1 || focusMode == 0)) {
                        float distance = spacing(motionEvent);
                        // Spreading the fingers 100 px farther in a 1000 px view adds 0.2 to
                        // zoomScale; at 1.2 the radius becomes 1000 × 1.2 / 5 = 240.
                        zoomScale += (distance - lastDistance) * 2.0f / viewBounds.width();
                        if (zoomScale > 3.0f) {
                            zoomScale = 3.0f;
                        }
                        if (zoomScale < 0.5f) {
                            zoomScale = 0.5f;
                        }
                        if (zoomScale <= 3.0f && zoomScale >= 0.5f) {
                            focusRadius = (viewBounds.width() * zoomScale) / 5.0f;
                        }
                        lastDistance = distance;
                        applyFocusFilter(false);
                    } else if (motionEvent.getPointerCount() == 1 && !isScaling) {
                        // Single-finger drags resend the focus filter on every step, or extend the
                        // stroke in path mode; a stroke that had no press point starts with a
                        // moveTo here.
                        if (focusMode != PATH_DRAW) {
                            applyFocusFilter(false);
                        } else if (currentDrawPath == null) {
                            currentDrawPath = new CutoutPath(null);
                            updatePath(true);
                        } else {
                            updatePath(false);
                        }
                    }
                }
                if (move) {
                    if (isOperateMode && operateType == IMG_NORMAL) {
                        touchX = motionEvent.getX();
                        touchY = motionEvent.getY();
                        // Moves add the step since the last point to the translation, and
                        // updateMatrixFromBounds rebuilds the matrix from the bounds base so the
                        // totals are applied once.
                        if (touchMode == IMG_NORMAL) {
                            float dx = touchX - lastTouchX;
                            float dy = touchY - lastTouchY;
                            translateX += dx;
                            translateY += dy;
                            updateMatrixFromBounds(false);
                        } else if (motionEvent.getPointerCount() == 2 && touchMode == 1) {
                            float newDist = spacing(motionEvent);
                            scale += (newDist - lastDistance) * 2 / viewBounds.width();
                            scale = scale > 3 ? 3 : scale;
                            scale = scale < 0.5f ? 0.5f : scale;
                            rotateAngle += AngleMath.pinchAngleDelta(
                                    operateRect.centerX(), operateRect.centerY(), lastTouchX,
                                    lastTouchY, touchX, touchY);
                            updateMatrixFromBounds(false);
                            lastDistance = newDist;
                        } else if (touchMode == 2) {
                            // The rotate handle turns by the angle swept about the operate centre
                            // and scales by the change in distance ratio since the last step,
                            // clamped to 0.5–3.
                            rotateAngle += AngleMath.angleDelta(operateRect.centerX(),
                                    operateRect.centerY(), lastTouchX, lastTouchY, touchX, touchY);
                            float angle = AngleMath.distanceScale(operateRect.centerX(), operateRect.centerY(),
                                    downX, downY, touchX, touchY);
                            float ds = angle - lastAngleDelta;
                            if (ds != 0) {
                                scale += ds;
                                scale = scale > 3 ? 3 : scale;
                                scale = scale < 0.5f ? 0.5f : scale;
                            }
                            updateMatrixFromBounds(false);
                            lastAngleDelta = angle;
                        }
                        // Each drag step is measured from the previous point, not from the press
                        // point.
                        lastTouchX = touchX;
                        lastTouchY = touchY;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel ends the gesture and returns the tracker; the next press obtains a new
                // one.
                isIdle = true;
                touchMode = IMG_NORMAL;
                if (velocityTracker != null) {
                    velocityTracker.clear();
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A pinch starts only with exactly two fingers, and not in path mode, so a second
                // finger while painting does not start a zoom.
                if (((this.drawingEnabled && this.focusMode != PATH_DRAW) || isOperateMode) && motionEvent.getPointerCount() == 2) {
                    isScaling = true;
                    lastDistance = spacing(motionEvent);
                    touchMode = 1;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                isScaling = false;
                break;
        }
        // Any handled event asks for a redraw and consumes the event.
        invalidateView();
        return true;
    }

    /**
     * Maps the current touch point to bitmap coordinates as applyFocusFilter does (including the
     * crop remap) and extends both paths. isDown starts a new segment with moveTo; otherwise
     * lineTo adds to it. currentDrawPath must be non-null.
     */
    public final void updatePath(boolean isDown) {
        Matrix matrix = new Matrix();
        float viewWidth = viewBounds.width();
        float viewHeight = viewBounds.height();
        float[] filterPoint = {touchX, touchY};
        matrix.postScale(viewWidth / originalRect.width(), viewHeight / originalRect.height());
        RectF imageRect = new RectF();
        matrix.mapRect(imageRect, originalRect);
        matrix.postTranslate(-imageRect.left, -imageRect.top);
        matrix.mapPoints(filterPoint);
        float factorX = imageRect.width() / sourceBitmap.getWidth();
        float factorY = imageRect.height() / sourceBitmap.getHeight();
        lastPointX = touchX / factorX;
        lastPointY = touchY / factorY;
        if (needsRemap && baseRect != null) {
            float scaleX = originalRect.width() / baseRect.width();
            float scaleY = originalRect.height() / baseRect.height();
            lastPointX = (lastPointX * scaleX) + originalRect.left;
            lastPointY = (lastPointY * scaleY) + originalRect.top;

        }
        if (isDown) {
            currentDrawPath.moveTo(lastPointX, lastPointY);
            currentPath.moveTo(lastPointX, lastPointY);
        } else {
            currentDrawPath.lineTo(lastPointX, lastPointY);
            currentPath.lineTo(lastPointX, lastPointY);
        }
    }

    /**
     * The new size is taken from the bounds passed in. While a crop remap is pending, viewBounds
     * and the matrix are left as they are.
     */
    @Override
    public boolean onSizeChanged(boolean isFirstLayout, float oldLeft, float oldTop, float oldRight, float oldBottom, Matrix inverseMatrix, boolean extra) {
        super.onSizeChanged(isFirstLayout, oldLeft, oldTop, oldRight, oldBottom, inverseMatrix, extra);
        float newWidth = oldRight - oldLeft;
        float newHeight = oldBottom - oldTop;
        if (!needsRemap) {
            viewBounds.set(0, 0, newWidth, newHeight);
            if (sourceBitmap != null) {
                updateMatrixFromBounds(extra);
            }
        }

        return canRedraw;
    }

    /**
     * Unlike onSizeChanged, this sets viewBounds even while needsRemap is on.
     */
    @Override
    public boolean onBoundsChanged(RectF newBounds, RectF inverseMatrix, RectF extra, boolean dispatchMotionEvent) {
        super.onBoundsChanged(newBounds, inverseMatrix, extra, dispatchMotionEvent);
        viewBounds.set(newBounds);
        if (this.sourceBitmap != null) {
            updateMatrixFromBounds(dispatchMotionEvent);
        }
        return canRedraw;
    }

    /**
     * Rebuilds imageMatrix from the current bounds. Normally baseRect is scaled to fill
     * viewBounds; with force, originalRect fills it and is shifted to the origin. For a 1000 px
     * view and originalRect (500, 500, 1500, 1500), the scale is 1 and the shift (−500, −500).
     */
    public final void updateMatrixFromBounds(boolean force) {
        float scaleX = viewBounds.width() / (force ? originalRect : baseRect).width();
        float scaleY = viewBounds.height() / (force ? originalRect : baseRect).height();
        Matrix transformationMatrix = new Matrix();
        transformationMatrix.postScale(scaleX, scaleY);
        RectF targetRect = new RectF();
        transformationMatrix.mapRect(targetRect, baseRect);
        CropImageFilter.CutoutFilter filter = cutoutFilter;
        if (filter != null) {
            // The crop matrix is concatenated only when the cutout filter differs from its neutral
            // state (uncropped, no alignment, angle, flip or stretch).
            boolean needsTransformation = !(filter.cropRect.equals(filter.initRect) && filter.alignType == AlignType.ZERO && filter.angle == 0.0f
                    && filter.flipMode == FlipMode.NONE && filter.stretchX == 0 && filter.stretchY == 0);
            if (needsTransformation) {
                transformationMatrix.postConcat(cutoutFilter.getMatrix(targetRect.width(), targetRect.height()));
            }
        }
        imageMatrix.set(transformationMatrix);
        if (force) {
            transformationMatrix.reset();
            transformationMatrix.postScale(scaleX, scaleY);
            transformationMatrix.mapRect(targetRect, originalRect);
            imageMatrix.postTranslate(-targetRect.left, -targetRect.top);
        }
        // Saved before updateMatrix so draw can rebuild from it without stacking operate
        // transforms.
        baseMatrix.set(imageMatrix);
        transformedBitmap = null;
        if (!skipMatrixUpdate) {
            updateMatrix();
        }
    }

    @Override
    public EditOperation createRequest() {
        // While a full request is pending, size and bounds callbacks return false.
        canRedraw = false;
        EditResult editResult = new EditResult(EditorPhotoState.Preview, 1);
        editResult.uri = imageUri;
        editResult.owner = this;
        return editResult;
    }

    /**
     * Wraps the given filters into one preview result for this image, marking it final when
     * isFinal is set.
     */
    @Override
    public List<EditResult> buildFilterItems(List<ClassFilterPair<Class<? extends ImageFilter>, ? extends FilterParams>> list, boolean isFinal) {
        EditResult editResult = new EditResult(EditorPhotoState.Preview, 2);
        editResult.uri = this.imageUri;
        editResult.filters.clear();
        editResult.filters.addAll(list);
        editResult.owner = this;
        editResult.isFinal = isFinal;
        return Collections.singletonList(editResult);
    }

    @Override
    public List<PooledBitmap> getItems() {
        // One entry each; the entry is null if nothing has been loaded yet.
        return Collections.singletonList(this.imageData);
    }

    @Override
    public List<Uri> getSelectedUris() {
        return Collections.singletonList(this.imageUri);
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        touchColor = Color.WHITE;
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        return false;
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        return false;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
    }

    @Override
    public void onMotionEvent(MotionEvent motionEvent) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onRelease() {
    }

    @Override
    public boolean canHandle(Effect effect) {
        return false;
    }

    /**
     * Writes layer state as one JSON object, then the bitmap holder for imageUri, with an entry
     * for imageSource flagged as original, inside the same object. imageUri must be set. The
     * operateRectF key holds originOperateRect, the operate rect saved before the last release.
     */
    @Override
    public void serialize(JsonWriter jsonWriter) throws IOException {
        jsonWriter.beginObject();
        jsonWriter.name("LAYER").value("SingeImage");
        jsonWriter.name("IMAGE").value(imageUri.toString());
        jsonWriter.name("vignetteShow").value(showVignette);
        jsonWriter.name("vignetteProgress").value(vignetteProgress);
        jsonWriter.name("maxWidth").value(maxWidth);
        jsonWriter.name("maxHeight").value(maxHeight);
        jsonWriter.name("singleWidth").value(defaultWidth);
        jsonWriter.name("singleHeight").value(defaultHeight);
        jsonWriter.name("focusProgress").value(focusProgress);
        jsonWriter.name("isOperateMode").value(isOperateMode);
        jsonWriter.name("mTranslateX").value(translateX);
        jsonWriter.name("mTranslateY").value(translateY);
        jsonWriter.name("operateRotate").value(rotateAngle);
        jsonWriter.name("operateScale").value(scale);
        jsonWriter.name("viewBoundWidth").value(viewBounds.width());
        jsonWriter.name("viewBoundHeight").value(viewBounds.height());
        jsonWriter.name("isCrop").value(isCropping);
        jsonWriter.name("borderRectF");
        jsonWriter.beginArray();
        jsonWriter.value(borderRect.left);
        jsonWriter.value(borderRect.top);
        jsonWriter.value(borderRect.right);
        jsonWriter.value(borderRect.bottom);
        jsonWriter.endArray();
        jsonWriter.name("originBorderRectF");
        jsonWriter.beginArray();
        jsonWriter.value(originBorderRect.left);
        jsonWriter.value(originBorderRect.top);
        jsonWriter.value(originBorderRect.right);
        jsonWriter.value(originBorderRect.bottom);
        jsonWriter.endArray();
        jsonWriter.name("operateRectF");
        jsonWriter.beginArray();
        jsonWriter.value(originOperateRect.left);
        jsonWriter.value(originOperateRect.top);
        jsonWriter.value(originOperateRect.right);
        jsonWriter.value(originOperateRect.bottom);
        jsonWriter.endArray();
        BitmapHolder bitmapHolder = editorCore.filterDispatcher.loadBitmap(imageUri);
        if (bitmapHolder != null) {
            EditOperation editOperation = this.imageSource;
            if (editOperation != null) {
                PooledBitmap poolBitmap = new PooledBitmap(editOperation, this.imageUri);
                poolBitmap.isOriginal = true;
                bitmapHolder.addBitmap(poolBitmap);
            }
        }
        if (bitmapHolder != null) {
            bitmapHolder.serialize(jsonWriter);
        }
        jsonWriter.endObject();
    }

    @Override
    public int getMimeTypeStringId() {
        return R.string.fenvaro_mime_type_image;
    }

    /**
     * touchMode and operateType become -1 so no operate gesture branch matches; the transform
     * returns to identity and the border is emptied. Pass true to rebuild the matrix at once.
     */
    public void reset(boolean updateMatrix) {
        touchMode = -1;
        operateType = -1;
        hasBorder = false;
        isOperateMode = false;
        translateY = 0;
        translateX = 0;
        rotateAngle = 0;
        scale = 1f;
        originBorderRect.setEmpty();
        borderRect.setEmpty();
        if (updateMatrix)
            updateMatrixFromBounds(false);
        invalidateView();
    }

    public void restoreSource() {
        // Points drawing back at the loaded bitmap and re-enables the operate transform in matrix
        // rebuilds.
        skipMatrixUpdate = false;
        if (imageData != null) {
            sourceBitmap = imageData.bitmap;
            updateMatrixFromBounds(false);
            invalidateView();
        }

    }

    /**
     * Clears every stroke if any exist or a touch is in progress, then reports getState. After
     * clearing that is 3; with no strokes and an idle view the history is left as it was.
     */
    public int getUndoState() {
        if ((strokes != null && strokes.size() > 0) || (!isIdle)) {
            strokeIndex = 0;
            strokes.clear();
            currentPath.reset();
            savedStrokes.clear();
            isIdle = true;
            invalidateView();
        }
        return getState();
    }

    /**
     * Reports the position in savedStrokes: 3 when empty, 2 at the end, 1 at the start, 0 in
     * between. With 4 saved strokes, index 4 gives 2, 0 gives 1 and 2 gives 0.
     */
    public final int getState() {
        int size = savedStrokes.size();
        if (size == 0) {
            return 3;
        } else if (strokeIndex == size) {
            return 2;
        } else if (strokeIndex == 0) {
            return 1;
        }
        return 0;
    }

    /**
     * 调整减暗强度
     *
     * @param progress 0~200
     */
    public void setVignetteProgress(int progress) {
        vignetteProgress = progress;
        Context context = this.context;
        if (context != null) {
            // Up to 100 the dark vignette fades out as progress rises: 0 gives alpha 255, 50 gives
            // 128, 100 gives 0. Above 100 the light one fades in: 150 gives 127, 200 gives 255.
            if (progress <= 100) {
                vignetteDrawable = context.getResources().getDrawable(R.drawable.vignette_black);
                vignetteAlpha = 255 - progress * 255 / 100;
            } else {
                vignetteDrawable = context.getResources().getDrawable(R.drawable.vignette_white);
                vignetteAlpha = (progress - 100) * 255 / 100;
            }

            vignetteDrawable.setAlpha(vignetteAlpha);
        }
        invalidateView();
    }

    public void commitRect(boolean commit) {
        // Commit ends the remap, but originalRect is reset to baseRect and the renderer told only
        // when the renderer exists.
        if (commit) {
            needsRemap = false;
            CropCore cropCore = editorCore;
            if (cropCore != null && cropCore.renderer != null) {
                originalRect.set(baseRect);
                cropCore.renderer.onRectChanged(baseRect, originalRect, false);
            }
        }
    }

    public void setCrosshair(boolean showCrosshair) {
        this.showCrosshair = showCrosshair;
        // Only hiding forces a redraw; when shown, the cross appears with the next touch.
        if (!showCrosshair) {
            invalidateView();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (sourceBitmap != null) {
            // The layer is limited to viewBounds and restored to its saved count on both exits
            // below.
            int saved = canvas.saveLayer(viewBounds, null, Canvas.ALL_SAVE_FLAG);
            canvas.setDrawFilter(drawFilter);
            // With the custom matrix the operate transform is rebuilt from baseMatrix each frame,
            // except while cropping, when the matrix is left as it is.
            if (useCustomMatrix && !isCropping) {
                imageMatrix.set(baseMatrix);
                updateMatrix();
            }
            // Operate mode draws only the picture with its rotated outline and icons, and returns
            // before the vignette and overlays. If the picture has no border or operateType is not
            // normal, the layer stays empty.
            if (isOperateMode) {
                if (operateType == IMG_NORMAL && hasBorder) {
                    canvas.drawBitmap(sourceBitmap, imageMatrix, linePaint);
                    canvas.drawLine(cornerPoints[0], cornerPoints[1], cornerPoints[2],
                            cornerPoints[3], guidePaint);
                    canvas.drawLine(cornerPoints[2], cornerPoints[3], cornerPoints[6],
                            cornerPoints[7], guidePaint);
                    canvas.drawLine(cornerPoints[6], cornerPoints[7], cornerPoints[4],
                            cornerPoints[5], guidePaint);
                    canvas.drawLine(cornerPoints[4], cornerPoints[5], cornerPoints[0],
                            cornerPoints[1], guidePaint);

                    if (deleteIconRect != null) {
                        deleteIcon.setBounds(deleteIconRect);
                        deleteIcon.draw(canvas);
                    }
                    if (rotateIconRect != null) {
                        rotateIcon.setBounds(rotateIconRect);
                        rotateIcon.draw(canvas);
                    }
                }
                canvas.restoreToCount(saved);
                return;
            }
            try {
                if (focusMode == 2 && !skipMatrixUpdate) {
                    // filterBitmap is refreshed when a blur result first appears or the filter
                    // reports a change, and dropped when the result is gone or recycled.
                    if (blurryFilter.resultBitmap != null && filterBitmap == null || blurryFilter.resultChanged) {
                        if (blurryFilter.resultBitmap != null && !blurryFilter.resultBitmap.isRecycled()) {
                            filterBitmap = blurryFilter.resultBitmap.copy(blurryFilter.resultBitmap.getConfig(), true);
                        } else if (filterBitmap != null) {
                            filterBitmap.recycle();
                            filterBitmap = null;
                        }
                        if (blurryFilter.resultChanged) {
                            blurryFilter.resultChanged = false;
                        }
                    }
                    // Composite order: the blurred copy first, then the unblurred picture with the
                    // stroked pixels erased, so blur shows only where strokes were painted.
                    // Without a result, with the blur flag set, or at strength 0, the plain
                    // picture is drawn.
                    pathBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
                    if (filterBitmap != null && currentPath != null && !blurFlag && focusProgress > 0) {
                        canvas.drawBitmap(filterBitmap, imageMatrix, linePaint);
                        //draw Path
                        pathCanvas = new Canvas(pathBitmap);
                        for (StrokeItem item : strokes) {
                            eraserPaint.setStrokeWidth(item.getSize());
                            pathCanvas.drawPath(item.getLinePath(), eraserPaint);
                        }
                        eraserPaint.setStrokeWidth(strokeWidth);
                        pathCanvas.drawPath(currentPath, eraserPaint);
                        canvas.drawBitmap(pathBitmap, imageMatrix, linePaint);
                        // While the finger is down the brush dot and the magnifier are drawn on
                        // top.
                        if (!isIdle) {
                            canvas.drawCircle(touchX, touchY, strokeWidth, pointPaint);
                            drawMagnifier(canvas);
                        }
                    } else {
                        canvas.drawBitmap(sourceBitmap, imageMatrix, linePaint);
                    }
                } else {
                    canvas.drawBitmap(sourceBitmap, imageMatrix, linePaint);
                }
            } catch (OutOfMemoryError error) {
                if (pathBitmap != null && !pathBitmap.isRecycled()) {
                    pathBitmap.recycle();
                    pathBitmap = null;
                }
            }
            if (showVignette) {
                // The vignette extends borderPadding past each edge so no seam shows at the
                // border.
                vignetteDrawable.setBounds((int) viewBounds.left - borderPadding, (int) viewBounds.top - borderPadding,
                        (int) viewBounds.right + borderPadding, (int) viewBounds.bottom + borderPadding);
                vignetteDrawable.draw(canvas);
            }

            // Focus guides are drawn only during a gesture; UpdateHandler clears them 1.5 s after
            // release.
            if (drawingEnabled && !isIdle) {
                if (focusMode == 0) {
                    linePaint.setStyle(Paint.Style.STROKE);
                    linePaint.setColor(Color.WHITE);
                    linePaint.setStrokeWidth(3);
                    canvas.drawCircle(touchX, touchY, focusRadius, linePaint);

                    if (showDots) {
                        float offsetRadius = circleRadius;
                        float fliterRadius = 1.15f;
                        float fliterRadius1 = 1.3f;
                        float fliterRadius2 = 1.45f;

                        float len = 0.95f;
                        float len1 = 0.9f;
                        // 36 steps of 10° make a full turn, so the canvas ends at its starting
                        // rotation. The dots sit on rings at 1.15, 1.3 and 1.45 × focusRadius;
                        // shapeType 0 or 1 draws all three, 2 the outer two, and 3 only the
                        // outermost.
                        for (int i = 1; i <= 36; i++) {
                            switch (shapeType) {
                                case 0:
                                case 1:
                                    canvas.drawCircle(touchX + fliterRadius * focusRadius, touchY, circleRadius, circlePaint);
                                    canvas.drawCircle(touchX + fliterRadius1 * focusRadius, touchY, offsetRadius * len, circlePaint);
                                    canvas.drawCircle(touchX + fliterRadius2 * focusRadius, touchY, offsetRadius * len1, circlePaint);
                                    break;
                                case 2:
                                    canvas.drawCircle(touchX + fliterRadius1 * focusRadius, touchY, offsetRadius * len, circlePaint);
                                    canvas.drawCircle(touchX + fliterRadius2 * focusRadius, touchY, offsetRadius * len1, circlePaint);
                                    break;
                                case 3:
                                    canvas.drawCircle(touchX + fliterRadius2 * focusRadius, touchY, offsetRadius * len1, circlePaint);
                                    break;
                            }
                            canvas.rotate(10f, touchX, touchY);
                        }
                    }
                } else if (focusMode == 1) {
                    linePaint.setStyle(Paint.Style.STROKE);
                    linePaint.setColor(Color.WHITE);
                    linePaint.setStrokeWidth(3);
                    fillPaint.setAlpha(255);
                    canvas.drawCircle(touchX, touchY, focusRectRadius, fillPaint);

                    // At the clamp limit the band is drawn as two vertical red lines at touchX ±
                    // focusRadius instead of near-vertical slanted ones.
                    if (Math.abs(angle) == 89.999f) {
                        linePaint.setColor(0xFFFF0000);
                        canvas.drawLine(touchX - focusRadius, 0, touchX - focusRadius, viewBounds.height(), linePaint);
                        canvas.drawLine(touchX + focusRadius, 0, touchX + focusRadius, viewBounds.height(), linePaint);
                    } else {
                        linePaint.setColor(Color.WHITE);

                        // 比图片的长边的2倍都要长
                        float len = Math.max(viewBounds.width(), viewBounds.height()) * 2;
                        // startY is where the centre line crosses x = 0. The lines run to twice the
                        // longer view side so they cross the whole view at any allowed slope.
                        float startY = touchY - tanAngle * touchX;
                        // Each guide runs from x = 0 to len and sits lineOffset above or below the
                        // centre line.
                        float endY = MathUtils.lineY(len, touchX, tanAngle, touchY);
                        canvas.drawLine(0, startY - lineOffset, len, endY - lineOffset, linePaint);
                        canvas.drawLine(0, startY + lineOffset, len, endY + lineOffset, linePaint);
                    }

                    if (showDots) {
                        // Dots form 30 columns spaced a thirtieth of the view width, in rows at
                        // the same ring multiples above and below the centre, with shapeType
                        // choosing the rows as in circle mode.
                        float offset = viewBounds.width() / 30;
                        float fliterRadius = 1.15f;
                        float fliterRadius1 = 1.3f;
                        float fliterRadius2 = 1.45f;

                        float len = 0.95f;
                        float len1 = 0.9f;
                        for (int i = 1; i <= 30; i++) {
                            switch (shapeType) {
                                case 0:
                                case 1:
                                    canvas.drawCircle(offset * i, touchY - fliterRadius * focusRadius, circleRadius,
                                            circlePaint);
                                    canvas.drawCircle(offset * i, touchY - fliterRadius1 * focusRadius, circleRadius * len,
                                            circlePaint);
                                    canvas.drawCircle(offset * i, touchY - fliterRadius2 * focusRadius, circleRadius * len1,
                                            circlePaint);

                                    canvas.drawCircle(offset * i, touchY + fliterRadius * focusRadius, circleRadius,
                                            circlePaint);
                                    canvas.drawCircle(offset * i, touchY + fliterRadius1 * focusRadius, circleRadius * len,
                                            circlePaint);
                                    canvas.drawCircle(offset * i, touchY + fliterRadius2 * focusRadius, circleRadius * len1,
                                            circlePaint);
                                    break;
                                case 2:
                                    canvas.drawCircle(offset * i, touchY - fliterRadius1 * focusRadius, circleRadius * len,
                                            circlePaint);
                                    canvas.drawCircle(offset * i, touchY - fliterRadius2 * focusRadius, circleRadius * len1,
                                            circlePaint);

                                    canvas.drawCircle(offset * i, touchY + fliterRadius1 * focusRadius, circleRadius * len,
                                            circlePaint);
                                    canvas.drawCircle(offset * i, touchY + fliterRadius2 * focusRadius, circleRadius * len1,
                                            circlePaint);
                                    break;
                                case 3:
                                    canvas.drawCircle(offset * i, touchY - fliterRadius2 * focusRadius, circleRadius * len1,
                                            circlePaint);
                                    canvas.drawCircle(offset * i, touchY + fliterRadius2 * focusRadius, circleRadius * len1,
                                            circlePaint);
                                    break;
                            }
                        }
                    }
                }
            }

            // The picker marks the point with a 40 px red cross and a ring of radius 100 in
            // touchColor.
            if (showCrosshair) {
                linePaint.setStyle(Paint.Style.STROKE);
                linePaint.setColor(Color.RED);
                linePaint.setStrokeWidth(3);
                canvas.drawLine(touchX - 20, touchY, touchX + 20, touchY, linePaint);
                canvas.drawLine(touchX, touchY - 20, touchX, touchY + 20, linePaint);

                linePaint.setColor(touchColor);
                linePaint.setStrokeWidth(15);
                canvas.drawCircle(touchX, touchY, 100, linePaint);
            }

            canvas.restoreToCount(saved);
        }
    }


    // Members the panels use.

    /** Set once a crop has been applied to the picture. */
    public boolean cropApplied;
    /** The cutout operations shown over the picture. */
    public final List<Annotation2> pointList = new ArrayList<>();
    /** The white-balance parameters the colour picker edits. */
    public ImageFilterWBalance.Params wbParams;
    /** Where the white-balance picker is, in view coordinates. */
    public float rgbColorX;
    public float rgbColorY;
    public boolean active;

    public int getCanvasWidth() {
        // Canvas size is the view bounds rounded to whole pixels.
        return Math.round(viewBounds.width());
    }

    public int getCanvasHeight() {
        return Math.round(viewBounds.height());
    }

    public int getLayerWidth() {
        return getViewWidth();
    }

    public void setActive(boolean active) {
        this.active = active;
        invalidateView();
    }

    public void refresh() {
        invalidateView();
    }

    /** Puts the picker at (rgbColorX, rgbColorY) and applies the white balance picked there. */
    public void updateCrosshair() {
        touchX = rgbColorX;
        touchY = rgbColorY;
        if (wbParams != null) {
            wBalanceFilter = wbParams;
        }
        applyWhiteBalance();
        invalidateView();
    }

    /** Drops every blur stroke; returns the new stroke position (0). */
    public int resetAll() {
        strokes.clear();
        savedStrokes.clear();
        strokeIndex = 0;
        applyBlurry();
        invalidateView();
        return strokeIndex;
    }

    /**
     * Stores the crop parameters and, once a bitmap is loaded, rebuilds the matrix so the crop
     * transform takes effect.
     */
    @Override
    public void onCropParamsChanged(CropImageFilter.CutoutFilter params) {
        cutoutFilter = params;
        if (sourceBitmap != null) {
            updateMatrixFromBounds(false);
        }
        invalidateView();
    }

    @Override
    public RectF getViewBounds() {
        return viewBounds;
    }

    @Override
    public void setCropping(boolean cropping) {
        isCropping = cropping;
        invalidateView();
    }

    /** Whether the picture takes touches (off while another tool's overlay works on it). */
    public boolean touchEnabled = true;

    /**
     * Sets this view's flag and the inherited enabled field together.
     */
    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
        this.enabled = enabled;
    }

    /** The newest history step, kept while the original is compared. */
    public PooledBitmap cachedData;
}
