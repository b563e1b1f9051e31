/*
 * Keeps a crop frame over the shown picture and lets touches reshape it. syncBounds reads the
 * picture's on-screen position and size from the CropLayer, and most entry points call it first.
 * Every rect here is then relative to the picture's top-left corner, and onDraw translates by
 * offsetX/offsetY to match. ACTION_DOWN picks a target through hitTest, each ACTION_MOVE passes
 * the finger's step to drag, and updateHandles then repositions the handles on the changed
 * cropRect. Ratio changes go from setCropRatio to resetCrop, and applyParameter forwards a
 * CutoutFilter to the layer.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenvaro.photos.imagefilters.CropImageFilter;

import app.crop.CornerHandle;
import app.crop.CropRatio;
import app.crop.EdgeHandle;
import app.editor.CropController;
import app.editor.CropLayer;
import app.editor.model.FlipMode;
import collection.LayoutSource;

/**
 * The crop frame laid over the picture. Its rects are in picture-display coordinates: viewRect is
 * the shown picture from (0, 0), cropRect the part kept. Corners and edges resize the frame (the
 * corners keep the ratio when one is fixed), a drag inside moves it, always inside viewRect.
 * Straighten, flip and stretch go to the picture layer as CropImageFilter parameters.
 */
public class CropControllerView extends View implements CropController {

    /** How the frame is drawn. */
    public static class OverlayConfig {
        public int maskColor = 0x99000000;
        public int frameColor = 0xFFFFFFFF;
        public int gridColor = 0x66FFFFFF;
        public boolean showGrid = true;
    }

    /** The frame, its handles and whether its ratio is fixed. */
    public static class CropGeometry {
        /**
         * onDraw falls back to the view's own overlayConfig when this is null.
         */
        public OverlayConfig overlayConfig;
        /**
         * When true, corner drags keep the frame's present width-to-height ratio; edge drags
         * ignore it.
         */
        public boolean fixedRatio;
        /**
         * The kept part, in the same picture coordinates as viewRect.
         */
        public final RectF cropRect = new RectF();
        public LayoutSource<EdgeHandle> edgeHandles;
        public LayoutSource<CornerHandle> cornerHandles;
    }

    /**
     * Touch targets: NONE when the finger missed the frame and MOVE for a drag inside it. Values
     * 0..7 are the corners and edges, so MOVE sits past them.
     */
    public static final int NONE = -1, MOVE = 8;

    /**
     * While false, onDraw draws nothing and onTouchEvent passes every touch on.
     */
    public boolean cropActive;
    public OverlayConfig overlayConfig = new OverlayConfig();
    public CropGeometry cropGeometry = new CropGeometry();
    public CropRatio cropRatio = CropRatio.Free;
    public CropLayer cropLayer;
    /**
     * Size of the shown picture, always anchored at (0, 0); its position in this view is kept in
     * offsetX and offsetY.
     */
    public final RectF viewRect = new RectF();
    public final RectF lastCropRect = new RectF();
    public CropImageFilter.CutoutFilter params = new CropImageFilter.CutoutFilter();
    public CropImageFilter.CutoutFilter appliedParameter;
    public int saveImageSize;
    /**
     * Left and top of the picture in this view, taken from the layer's bounds; touches subtract
     * them and drawing adds them.
     */
    public float offsetX;
    public float offsetY;
    /**
     * What the current gesture grabbed, set by hitTest on ACTION_DOWN and reset to NONE when the
     * finger lifts.
     */
    public int touchTarget = NONE;
    /**
     * Previous finger position in picture coordinates, so each move passes only the step since the
     * last event.
     */
    public float lastX;
    public float lastY;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropControllerView(Context context) {
        this(context, null);
    }

    public CropControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The geometry holds the same config object as the view, so later changes to
        // overlayConfig's fields also change what onDraw reads.
        cropGeometry.overlayConfig = overlayConfig;
        // Handles are built for the crop rect here, and updateHandles must run after every change
        // to that rect so they follow it.
        cropGeometry.edgeHandles = EdgeHandle.createEdgeHandles(getResources(), cropGeometry.cropRect);
        cropGeometry.cornerHandles = CornerHandle.createCornerHandles(getResources(), cropGeometry.cropRect);
    }

    public void setOnCropParamsChangeListener(CropLayer layer) {
        this.cropLayer = layer;
    }

    @Override
    public void setCropState(boolean enabled) {
        // Switches the frame on or off: the layer is told first, then the view is shown or taken
        // out of layout with GONE.
        cropActive = enabled;
        if (cropLayer != null) {
            cropLayer.setCropping(enabled);
        }
        setVisibility(enabled ? VISIBLE : GONE);
        invalidate();
    }

    @Override
    public CropImageFilter.CutoutFilter getCurrentParameter() {
        return params;
    }

    /** Takes new straighten / flip / stretch values and shows them on the picture. */
    public void applyParameter(CropImageFilter.CutoutFilter parameter) {
        syncBounds();
        // The same instance means params were changed in place. Otherwise a copy is taken, and
        // empty rects in it are filled from the current viewRect and from the previous initRect,
        // which is captured before params is replaced.
        if (parameter != params) {
            RectF initRect = new RectF(params.initRect);
            params = new CropImageFilter.CutoutFilter(parameter);
            if (params.viewRect.isEmpty()) {
                params.viewRect.set(viewRect);
            }
            if (params.initRect.isEmpty()) {
                params.initRect.set(initRect);
            }
        }
        // The layer is told on every call, even when nothing was copied, so in-place edits also
        // reach the picture.
        if (cropLayer != null) {
            cropLayer.onCropParamsChanged(params);
        }
        invalidate();
    }

    public FlipMode getMirror() {
        return params.flipMode;
    }

    public CropRatio getCropRatio() {
        return cropRatio;
    }

    public RectF getLastCropRect() {
        return lastCropRect;
    }

    public RectF getCropRectF() {
        return cropGeometry.cropRect;
    }

    public void setSaveImageSize(int size) {
        saveImageSize = size;
    }

    /** Fixes the frame to a ratio (Free lets it change) and fits it to the picture. */
    public void setCropRatio(CropRatio ratio) {
        // Null counts as Free. fixedRatio follows from the result, and resetCrop then refits the
        // frame.
        cropRatio = ratio == null ? CropRatio.Free : ratio;
        cropGeometry.fixedRatio = cropRatio != CropRatio.Free;
        resetCrop();
    }

    /** The frame back to the largest one of the current ratio, centred on the picture. */
    public void resetCrop() {
        syncBounds();
        // Example: a 1000x500 viewRect with Ratio11 gives ratio 1. Since 1000/500 = 2 is wider
        // than 1, w becomes 500 and the frame is 500x500 from x 250 to 750. Ratio 0 (Free, or
        // Origin with no picture) keeps the whole picture.
        float ratio = ratioOf(cropRatio, viewRect);
        RectF rect = cropGeometry.cropRect;
        rect.set(viewRect);
        if (ratio > 0 && !viewRect.isEmpty()) {
            float w = viewRect.width();
            float h = viewRect.height();
            if (w / h > ratio) {
                w = h * ratio;
            } else {
                h = w / ratio;
            }
            rect.set(viewRect.centerX() - w / 2, viewRect.centerY() - h / 2, viewRect.centerX() + w / 2, viewRect.centerY() + h / 2);
        }
        updateHandles();
        invalidate();
    }

    /** Width over height of a ratio; 0 for Free. Origin is the picture's own. */
    public static float ratioOf(CropRatio ratio, RectF picture) {
        // Callers must pass a non-null ratio, because a switch on a null enum throws; setCropRatio
        // maps null to Free first.
        switch (ratio) {
            case Origin:
                // Origin has no fixed value: it is the picture's own shape, or 0 (free) while the
                // picture is empty.
                return picture.isEmpty() ? 0 : picture.width() / picture.height();
            case Ratio11:
                return 1f;
            case Ratio12:
                return 1f / 2;
            case Ratio21:
                return 2f;
            case Ratio23:
                return 2f / 3;
            case Ratio32:
                return 3f / 2;
            case Ratio34:
                return 3f / 4;
            case Ratio43:
                return 4f / 3;
            case Ratio916:
                return 9f / 16;
            case Ratio169:
                return 16f / 9;
            default:
                return 0;
        }
    }

    /** Reads where the picture is shown; an empty frame becomes the whole picture. */
    public void syncBounds() {
        // With no layer or with empty bounds nothing changes, and the view keeps its last
        // geometry.
        RectF bounds = cropLayer == null ? null : cropLayer.getViewBounds();
        if (bounds == null || bounds.isEmpty()) {
            return;
        }
        offsetX = bounds.left;
        offsetY = bounds.top;
        // Only a change of size resets the frame to the whole picture; a pure move of the picture
        // just updates the offsets.
        if (viewRect.width() != bounds.width() || viewRect.height() != bounds.height()) {
            viewRect.set(0, 0, bounds.width(), bounds.height());
            params.viewRect.set(viewRect);
            // initRect is filled only while empty, so it keeps the first real picture size.
            if (params.initRect.isEmpty()) {
                params.initRect.set(viewRect);
            }
            cropGeometry.cropRect.set(viewRect);
            updateHandles();
        }
        // Also restores a frame that has become empty while the picture size stayed the same.
        if (cropGeometry.cropRect.isEmpty()) {
            cropGeometry.cropRect.set(viewRect);
            updateHandles();
        }
    }

    public void updateHandles() {
        EdgeHandle.updateEdgeHandles(cropGeometry.edgeHandles, cropGeometry.cropRect);
        CornerHandle.updateCornerHandles(cropGeometry.cornerHandles, cropGeometry.cropRect);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!cropActive) {
            return;
        }
        // Syncing here makes each frame draw at the layer's current position.
        syncBounds();
        RectF crop = cropGeometry.cropRect;
        canvas.save();
        canvas.translate(offsetX, offsetY);
        OverlayConfig config = cropGeometry.overlayConfig != null ? cropGeometry.overlayConfig : overlayConfig;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(config.maskColor);
        // The dimmed mask is four bands around the frame. Full-width bands go above and below it,
        // then left and right bands span only the frame's height, so no area is painted twice.
        canvas.drawRect(viewRect.left, viewRect.top, viewRect.right, crop.top, paint);
        canvas.drawRect(viewRect.left, crop.bottom, viewRect.right, viewRect.bottom, paint);
        canvas.drawRect(viewRect.left, crop.top, crop.left, crop.bottom, paint);
        canvas.drawRect(crop.right, crop.top, viewRect.right, crop.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        if (config.showGrid) {
            paint.setStrokeWidth(1);
            paint.setColor(config.gridColor);
            // i = 1 and 2 give the lines at one third and two thirds of the frame.
            for (int i = 1; i < 3; i++) {
                float x = crop.left + crop.width() * i / 3;
                float y = crop.top + crop.height() * i / 3;
                canvas.drawLine(x, crop.top, x, crop.bottom, paint);
                canvas.drawLine(crop.left, y, crop.right, y, paint);
            }
        }
        paint.setStrokeWidth(3);
        paint.setColor(config.frameColor);
        canvas.drawRect(crop, paint);
        // Corner dots reuse the frame colour, only switched to fill.
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < cropGeometry.cornerHandles.size(); i++) {
            CornerHandle handle = cropGeometry.cornerHandles.valueAt(i);
            canvas.drawCircle(handle.posX, handle.posY, handle.radius, paint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Until the picture has a size no touch is taken, so the frame is never dragged against an
        // empty rect.
        if (!cropActive || viewRect.isEmpty()) {
            return false;
        }
        // Touch points are moved into picture coordinates, the space of viewRect and cropRect.
        float x = event.getX() - offsetX;
        float y = event.getY() - offsetY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchTarget = hitTest(x, y);
                lastX = x;
                lastY = y;
                // Returning false for a miss lets the touch go to views below, and this view then
                // gets no more events of that gesture.
                return touchTarget != NONE;
            case MotionEvent.ACTION_MOVE:
                if (touchTarget != NONE) {
                    // Only the step since the last event is passed, so drag clamps each step
                    // against the frame as it is now.
                    drag(touchTarget, x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    updateHandles();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchTarget = NONE;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Corner 0..3, edge 4..7 (left, top, right, bottom), inside (MOVE) or NONE. */
    public int hitTest(float x, float y) {
        // Corners are tested before edges and edges before the inside, so where a corner handle
        // overlaps an edge or the frame, the corner wins.
        for (int i = 0; i < cropGeometry.cornerHandles.size(); i++) {
            CornerHandle handle = cropGeometry.cornerHandles.valueAt(i);
            if (handle.bounds.contains(x, y)) {
                return handle.corner;
            }
        }
        for (int i = 0; i < cropGeometry.edgeHandles.size(); i++) {
            EdgeHandle handle = cropGeometry.edgeHandles.valueAt(i);
            if (handle.rect.contains(x, y)) {
                return 4 + handle.edge;
            }
        }
        return cropGeometry.cropRect.contains(x, y) ? MOVE : NONE;
    }

    /** Moves the frame, or one corner or edge, by (dx, dy), keeping it inside the picture. */
    public void drag(int target, float dx, float dy) {
        RectF r = cropGeometry.cropRect;
        // Minimum side of 40dp, converted to pixels with the screen density.
        float min = getResources().getDisplayMetrics().density * 40;
        if (target == MOVE) {
            // dx and dy are clamped to the room on each side. Example: with the frame's left at 5
            // and the picture's left at 0, a step of -20 becomes -5, so the frame stops at the
            // edge without changing size.
            dx = Math.max(viewRect.left - r.left, Math.min(viewRect.right - r.right, dx));
            dy = Math.max(viewRect.top - r.top, Math.min(viewRect.bottom - r.bottom, dy));
            r.offset(dx, dy);
            return;
        }
        // Corner 0 is top-left, 1 top-right, 2 bottom-left and 3 bottom-right; edges 4..7 are
        // left, top, right and bottom. Each flag says whether this target moves that side.
        boolean left = target == 0 || target == 2 || target == 4;
        boolean top = target == 0 || target == 1 || target == 5;
        boolean right = target == 1 || target == 3 || target == 6;
        boolean bottom = target == 2 || target == 3 || target == 7;
        // The ratio kept is the frame's present shape, not cropRatio's value. max(1, …) avoids
        // dividing by a zero height.
        float ratio = cropGeometry.fixedRatio ? r.width() / Math.max(1, r.height()) : 0;
        if (ratio > 0 && target < 4) {
            // For a corner, the vertical step comes from the horizontal one. At ratio 2, dragging
            // top-left by dx 10 moves the top by 5. Bottom-left (left but not top) gets -5, so
            // both moved sides shrink or grow together.
            dy = (left == top ? dx : -dx) / ratio;
        }
        // Each moved side stays inside viewRect and at least min away from its opposite side.
        if (left) {
            r.left = Math.max(viewRect.left, Math.min(r.right - min, r.left + dx));
        }
        if (right) {
            r.right = Math.min(viewRect.right, Math.max(r.left + min, r.right + dx));
        }
        if (top) {
            r.top = Math.max(viewRect.top, Math.min(r.bottom - min, r.top + dy));
        }
        if (bottom) {
            r.bottom = Math.min(viewRect.bottom, Math.max(r.top + min, r.bottom + dy));
        }
        // Clamping may have bent the ratio, so the height is recomputed from the width, anchored
        // at the side that did not move.
        if (ratio > 0 && target < 4) {
            float h = r.width() / ratio;
            if (top) {
                r.top = r.bottom - h;
            } else {
                r.bottom = r.top + h;
            }
            // If that height leaves the picture, the height is clipped to it and the width is
            // recomputed from it instead, again keeping the opposite side fixed.
            if (r.top < viewRect.top || r.bottom > viewRect.bottom) {
                r.top = Math.max(viewRect.top, r.top);
                r.bottom = Math.min(viewRect.bottom, r.bottom);
                float w = r.height() * ratio;
                if (left) {
                    r.left = r.right - w;
                } else {
                    r.right = r.left + w;
                }
            }
        }
    }
}
