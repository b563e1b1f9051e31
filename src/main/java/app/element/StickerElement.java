package app.element;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.JsonWriter;
import android.view.MotionEvent;

import java.io.IOException;

import app.bitmap.BitmapHolder;
import app.bitmap.PooledBitmap;
import app.editor.render.EditorContext;
import app.editor.result.RequestOwner;
import app.sticker.StickerData;
import app.sticker.StickerOperation;

/**
 * A sticker on the picture: its bitmap placed by the element's matrix. Once its picture is loaded it
 * is sized to a third of the canvas width and centred on the canvas, or on (positionX, positionY)
 * when its place is fixed. While selected it shows its frame with two corners: top-left deletes it,
 * bottom-right scales and turns it about its centre.
 */
public class StickerElement extends BaseElement implements RequestOwner {
    public final StickerData sticker;
    public Bitmap bitmap;
    /** The bitmap's own rect (pixels of the sticker). */
    public RectF bounds;
    public boolean autoPosition = true;
    public boolean fixedPosition;
    public float positionX;
    public float positionY;
    public boolean inCollage;
    /** Placed already (or read back from a save): a loaded picture keeps the element's matrix. */
    public boolean initialized;
    /** Set while the bottom-right corner is dragged. */
    public boolean turning;
    public float lastX;
    public float lastY;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickerElement(EditorContext editorContext, StickerData sticker) {
        super(editorContext);
        this.sticker = sticker;
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2);
    }

    @Override
    public RectF getBounds() {
        return bounds;
    }

    /** The sticker's picture (a BitmapSourceDrawable from StickerTask). */
    @Override
    public void onBitmapLoaded(Object result) {
        if (!(result instanceof BitmapDrawable) || ((BitmapDrawable) result).getBitmap() == null) {
            return;
        }
        bitmap = ((BitmapDrawable) result).getBitmap();
        bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        if (!initialized) {
            initialized = true;
            RectF canvas = displayRect;
            float scale = canvas.width() > 0 ? canvas.width() / 3f / bounds.width() : 1f;
            transformMatrix.setScale(scale, scale);
            float x = fixedPosition ? positionX : canvas.centerX();
            float y = fixedPosition ? positionY : canvas.centerY();
            transformMatrix.postTranslate(x - bounds.width() * scale / 2f, y - bounds.height() * scale / 2f);
        }
        refreshLayout();
        requestRedraw();
    }

    /** Redo (or a step shown again): the sticker is back on its layer, over the picture as it was then. */
    @Override
    public void restore(PooledBitmap step) {
        if (!editorContext.layerElements.contains(this)) {
            editorContext.addElement(this);
        }
        if (step.source instanceof StickerOperation) {
            BitmapHolder.show(((StickerOperation) step.source).pictures.get(step.uri));
        }
    }

    /** Undo of the step that added the sticker: it leaves its layer. */
    @Override
    public void onStepUndone(PooledBitmap step) {
        editorContext.removeElement(this);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.save();
            canvas.concat(transformMatrix);
            canvas.drawBitmap(bitmap, null, bounds, paint);
            canvas.restore();
        }
    }

    /** The four corners on the canvas: top-left, top-right, bottom-right, bottom-left (x, y pairs). */
    public float[] corners() {
        float[] points = {bounds.left, bounds.top, bounds.right, bounds.top, bounds.right, bounds.bottom, bounds.left, bounds.bottom};
        transformMatrix.mapPoints(points);
        return points;
    }

    @Override
    public void onDrawOverlay(Canvas canvas) {
        if (bounds == null) {
            return;
        }
        float[] p = corners();
        for (int i = 0; i < 8; i += 2) {
            canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], framePaint);
        }
        canvas.drawCircle(p[0], p[1], iconSize / 2f, framePaint);
        canvas.drawCircle(p[4], p[5], iconSize / 2f, framePaint);
    }

    /** The delete and turn corners; a drag elsewhere is the layer's (it moves the sticker). */
    @Override
    public boolean handleTouch(MotionEvent event) {
        if (bounds == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] p = corners();
                if (Math.hypot(x - p[0], y - p[1]) <= iconSize) {
                    editorContext.removeElement(this);
                    return true;
                }
                turning = Math.hypot(x - p[4], y - p[5]) <= iconSize;
                lastX = x;
                lastY = y;
                return turning;
            case MotionEvent.ACTION_MOVE:
                if (turning) {
                    float cx = mappedRect.centerX();
                    float cy = mappedRect.centerY();
                    double before = Math.hypot(lastX - cx, lastY - cy);
                    if (before > 0) {
                        float scale = (float) (Math.hypot(x - cx, y - cy) / before);
                        scaleBy(scale, scale, false);
                    }
                    rotateBy((float) Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx)));
                    lastX = x;
                    lastY = y;
                    requestRedraw();
                }
                return turning;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean was = turning;
                turning = false;
                return was;
            default:
                return turning;
        }
    }

    /** The sticker and its place (a save rebuilds it from these). */
    @Override
    public void serializeExtra(JsonWriter writer) throws IOException {
        sticker.serialize(writer);
        writeMatrix(writer);
    }
}
