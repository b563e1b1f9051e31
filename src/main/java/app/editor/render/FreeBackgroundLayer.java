/*
 * Paints the editor's background: a solid fill in color while showColor is set, otherwise the
 * drawable handed to onBitmapLoaded. A bitmap is scaled to cover the view, and a frame drawable's
 * current frame is stretched into bounds. The create*Loader methods record the picture's source,
 * and the loaders they return report back to onBitmapLoaded, which stores the drawable and its
 * bounds before requesting a redraw. Colour changes go through setColor or applyColorState, and
 * serialize writes the source, colour flags, scale, view size and radius as one JSON object. Its
 * touch and gesture callbacks do nothing and report events as unhandled.
 */
package app.editor.render;

import ar.selfie.beauty.camera.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import java.io.IOException;

import app.drawable.FrameDrawable;
import app.editor.action.LayerAction;
import app.background.BackgroundTransform;
import app.editor.layer.EditorLayer;
import app.operation.EditOperation;
import app.editor.result.RequestOwner;
import photo.editor.ui.RectTransformView;

/**
 * Background layer that paints either a solid color or a loaded drawable behind the editor
 * content. It owns the loaders it creates and gets their results through onBitmapLoaded.
 */
public class FreeBackgroundLayer extends BaseImageView implements RequestOwner {

    /**
     * Fill colour for the plain background and the colour set on the shared paint before every
     * draw.
     */
    public int color = Color.WHITE;
    public boolean showColor = true;
    public boolean customImage = false;
    public float scale = 1.0F;
    /**
     * setPath resets this to -1 and setShowColor sets it to 0.
     */
    public int fitMode = -1;
    public int tileMode = 1;
    /**
     * Passed to each loader when it is created, so changing it affects only later loaders.
     */
    public int radius = 5;

    public Drawable drawable;
    /**
     * Rectangle the picture is laid out in: the bitmap's intrinsic size, the view size for a frame
     * drawable, or the drawable's own bounds otherwise.
     */
    public RectF bounds;
    public Paint paint;
    /**
     * Rebuilt from scratch on every bitmap draw, so its old contents never carry over.
     */
    public Matrix matrix;

    public String uri;
    public String path;

    public BackgroundTransform listener;
    /**
     * Cleared by both create*Loader methods.
     */
    public boolean loading;
    /** The colour and picture chosen in the free background panel (positions in its lists). */
    public int colorPosition;
    public int selectedPosition = -1;
    /** Set when the colour was picked on the colour wheel (transform) rather than the palette. */
    public boolean isCustomColor;
    public BackgroundTransform transform;

    public FreeBackgroundLayer(Context context, RectTransformView rectView) {
        super(context, rectView);

        paint = new Paint();
        paint.setStrokeWidth(2.0F);

        matrix = new Matrix();
        new Matrix();
    }

    /**
     * Each loader clears loading and takes the current radius and customImage at creation, so
     * later changes to those fields don't reach it. Setting owner routes its result back to
     * onBitmapLoaded. The layer keeps the picture's path or Uri, which a save loads again.
     */
    public EditorLayer createPathLoader(String path) {
        this.loading = false;
        this.path = path;
        this.uri = null;
        EditorLayer loader = new EditorLayer(this.context, path, this.radius, this.customImage);
        loader.owner = this;
        return loader;
    }

    /**
     * Same as createPathLoader but keeps the Uri as a string and clears path, so serialize writes
     * URI and not PATH.
     */
    public EditorLayer createUriLoader(Uri uri) {
        this.loading = false;
        this.uri = uri.toString();
        this.path = null;
        EditorLayer loader = new EditorLayer(this.context, uri, this.radius, this.customImage);
        loader.owner = this;
        return loader;
    }

    /**
     * Clears customImage, so loaders created afterwards get false; the new colour is only visible
     * while showColor is set.
     */
    public void setColor(int color) {
        this.customImage = false;
        this.color = color;
        this.requestRedraw();
    }

    /**
     * Only records the path and resets fitMode and tileMode; it leaves uri and starts no loader,
     * so serialize can write both URI and PATH.
     */
    public void setPath(String path) {
        this.fitMode = -1;
        this.tileMode = 1;
        this.path = path;
    }

    /**
     * Doesn't redraw by itself; applyColorState follows it with setColor, which does.
     */
    public void setShowColor(boolean showColor) {
        this.fitMode = 0;
        this.showColor = showColor;
    }

    @Override
    public void draw(Canvas canvas) {
        // Every branch below uses this same paint, so the colour is set once up front.
        this.paint.setColor(this.color);
        if (this.showColor) {
            canvas.drawRect(0.0F, 0.0F, (float) this.getViewWidth(), (float) this.getViewHeight(), this.paint);
        } else if (this.drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) this.drawable).getBitmap();
            if (this.matrix != null) {
                float bitmapWidth = bitmap.getWidth();
                float bitmapHeight = bitmap.getHeight();
                float viewWidth = this.getViewWidth();
                float viewHeight = this.getViewHeight();
                float offsetY = 0.0F;
                float scaleRatio;
                float offsetX;
                // Scale so the bitmap fills the view and center the overflowing side
                if (bitmapWidth * viewHeight > viewWidth * bitmapHeight) {
                    // Example: a 2000x1000 bitmap in a 1000x1000 view gives 2000*1000 > 1000*1000,
                    // so scaleRatio = 1000/1000 = 1 and offsetX = (1000 - 2000 * 1) * 0.5 = -500,
                    // cutting 500 px off each side.
                    scaleRatio = viewHeight / bitmapHeight;
                    offsetX = (viewWidth - bitmapWidth * scaleRatio) * 0.5F;
                } else {
                    // Example: a 1000x2000 bitmap in a 1000x1000 view gives scaleRatio = 1 and
                    // offsetY = (1000 - 2000) * 0.5 = -500.
                    scaleRatio = viewWidth / bitmapWidth;
                    offsetY = (viewHeight - bitmapHeight * scaleRatio) * 0.5F;
                    offsetX = 0.0F;
                }
                float centerX = viewWidth / 2.0F;
                float centerY = viewHeight / 2.0F;
                // centerX - centerX cancels, so the translation equals the centering offset.
                float translateX = centerX - centerX + offsetX;
                float translateY = centerY - centerY + offsetY;
                this.matrix.reset();
                this.matrix.setScale(scaleRatio, scaleRatio);
                // Scale is applied first and the translation after it, in view pixels; rounding
                // keeps the bitmap on whole pixels.
                this.matrix.postTranslate((float) Math.round(translateX), (float) Math.round(translateY));
                RectF mappedBounds = new RectF();
                if (this.bounds != null) {
                    this.matrix.mapRect(mappedBounds, this.bounds);
                }
            }

            canvas.drawBitmap(bitmap, this.matrix, this.paint);
        } else if (this.drawable instanceof FrameDrawable) {
            Bitmap bitmap = ((FrameDrawable) this.drawable).getFrameBitmap();
            if (bitmap != null) {
                // A null source rect draws the whole frame, stretched into bounds. onBitmapLoaded sizes
                // bounds to the view.
                canvas.drawBitmap(bitmap, null, this.bounds, this.paint);
            }
        } else {
            canvas.drawRect(0.0F, 0.0F, (float) this.getViewWidth(), (float) this.getViewHeight(), this.paint);
        }

    }

    @Override
    public void onBitmapLoaded(Object result) {
        // A null result clears drawable but keeps the old bounds, so draw falls back to the colour
        // fill.
        Drawable drawable = (Drawable) result;
        this.drawable = drawable;
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                this.bounds = new RectF(0.0F, 0.0F, (float) drawable.getIntrinsicWidth(), (float) drawable.getIntrinsicHeight());
            } else if (drawable instanceof FrameDrawable) {
                // A frame drawable with no frame bitmap yet keeps the previous bounds.
                if (((FrameDrawable) drawable).getFrameBitmap() != null) {
                    this.bounds = new RectF(0.0F, 0.0F, (float) this.getViewWidth(), (float) this.getViewHeight());
                }
            } else {
                // Other drawables keep the bounds already set on them.
                this.bounds = new RectF(drawable.copyBounds());
            }
        }
        // Redraws in every case, including a null result.
        this.requestRedraw();
    }

    /**
     * A failed load changes nothing, so the previous drawable or colour stays on screen.
     */
    @Override
    public void onLoadFailed() {
    }

    @Override
    public int getNameResId() {
        return R.string.editor_background;
    }

    @Override
    public int getLayerIndex() {
        return 0;
    }

    @Override
    public EditOperation createOperation() {
        return null;
    }

    @Override
    public boolean handleAction(LayerAction action) {
        return false;
    }

    @Override
    public void onPointerUp(MotionEvent event) {
    }

    @Override
    public int getLayerType() {
        return 1;
    }

    @Override
    public void releasePointer(int pointerID) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onPointerDown(MotionEvent event) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent startEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
    }

    @Override
    public boolean onFling(MotionEvent startEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        return false;
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        // Output shape: {"LAYER": "FREE_BACKGROUND", "PARAMS": {...}}.
        writer.beginObject();
        writer.name("LAYER");
        writer.value("FREE_BACKGROUND");
        writer.name("PARAMS");
        writer.beginObject();
        // URI and PATH are written only when set; the fields after them are always written.
        if (this.uri != null) {
            writer.name("URI");
            writer.value(this.uri);
        }

        if (this.path != null) {
            writer.name("PATH");
            writer.value(this.path.toString());
        }

        writer.name("COLOR");
        writer.value(this.color);
        writer.name("SHOW_COLOR");
        writer.value(this.showColor);
        writer.name("CUSTOM_IMAGE");
        writer.value(this.customImage);
        writer.name("SCALE");
        writer.value((double) this.scale);
        writer.name("WIDTH");
        // The view size is written as whole numbers through the long casts.
        writer.value((long) this.getViewWidth());
        writer.name("HEIGHT");
        writer.value((long) this.getViewHeight());
        writer.name("RADIUS");
        writer.value((long) this.radius);
        writer.endObject();
        writer.endObject();
    }

    /** Shows the colour picked on the colour wheel. */
    public void applyColorState(BackgroundTransform state) {
        // A null state is ignored. setShowColor runs first to switch back to the fill, then
        // setColor clears customImage, stores the colour and redraws.
        if (state != null) {
            this.transform = state;
            this.isCustomColor = true;
            setShowColor(true);
            setColor(state.toColor());
        }
    }

    /**
     * Redraws with the current field values, which callers can also write directly because they
     * are public.
     */
    public void update() {
        requestRedraw();
    }
}
