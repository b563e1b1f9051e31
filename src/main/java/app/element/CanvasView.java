package app.element;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.util.JsonWriter;

import java.io.IOException;

import app.bitmap.PooledBitmap;
import app.editor.render.EditorContext;
import app.editor.result.CropCore;
import app.editor.result.RequestOwner;

/**
 * One cell of a collage: a photo shown inside the cell's rect (area), covering it, moved, scaled,
 * turned and mirrored by the user. The saved* fields keep the transform while the original photo
 * is compared.
 */
public class CanvasView extends BaseElement implements RequestOwner {
    public Uri uri;
    /** The cell on the canvas. */
    public final RectF area = new RectF();
    public PooledBitmap initialResult;
    public PooledBitmap currentResult;
    public Bitmap bitmap;
    public RectF bitmapRect;
    public float offsetX;
    public float offsetY;
    public float scale = 1f;
    public float scaleX = 1f;
    public float scaleY = 1f;
    public float rotation;
    public float angle;
    public float pivotX;
    public float pivotY;
    public float mirrorX = 1f;
    public float mirrorY = 1f;
    public float savedOffsetX;
    public float savedOffsetY;
    public float savedScale = 1f;
    public float savedRotation;
    public float savedPivotX;
    public float savedPivotY;
    public float savedMirrorX = 1f;
    public float savedMirrorY = 1f;
    public int borderColor;
    public float borderWidth;
    /** The radius of the cell's rounded corners (the collage's corner border). */
    public float cornerRadius;
    public final Path clipPath = new Path();
    /** Drawn with the selection frame: the cell a lifted copy is over. */
    public boolean highlighted;
    /** The photo was dragged inside its cell. */
    public boolean moved;
    /** Pixels of this canvas per pixel of the screen the offsets were made on (a save draws bigger). */
    public float unit = 1f;
    public final Matrix matrix = new Matrix();
    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CanvasView(EditorContext editorContext, Uri uri) {
        super(editorContext);
        this.uri = uri;
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public RectF getBounds() {
        return area;
    }

    @Override
    public boolean refreshLayout() {
        mappedRect.set(area);
        return true;
    }

    @Override
    public void onBitmapLoaded(Object result) {
        PooledBitmap pooled = (PooledBitmap) result;
        if (initialResult == null) {
            initialResult = pooled;
        }
        currentResult = pooled;
        bitmap = pooled.bitmap;
        if (bitmap != null) {
            bitmapRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        updateMatrix();
        requestRedraw();
    }

    /** Puts the saved transform back (after comparing with the original). */
    public void applyTransform() {
        updateMatrix();
    }

    public void resetTransform() {
        offsetX = offsetY = rotation = angle = 0f;
        scale = scaleX = scaleY = 1f;
        mirrorX = mirrorY = 1f;
        updateMatrix();
    }

    /** The photo covers the cell, then the user's offset, scale, rotation and mirror apply about the cell's centre. */
    public void updateMatrix() {
        matrix.reset();
        if (bitmapRect == null || area.isEmpty()) {
            return;
        }
        float cover = Math.max(area.width() / bitmapRect.width(), area.height() / bitmapRect.height());
        matrix.postTranslate(-bitmapRect.centerX(), -bitmapRect.centerY());
        matrix.postScale(cover * scale * scaleX * mirrorX, cover * scale * scaleY * mirrorY);
        matrix.postRotate(rotation + angle);
        pivotX = area.centerX() + offsetX * unit;
        pivotY = area.centerY() + offsetY * unit;
        matrix.postTranslate(pivotX, pivotY);
    }

    @Override
    public void refresh() {
        updateMatrix();
        super.refresh();
    }

    @Override
    public void onLayoutChanged(RectF contentRect, RectF frameRect, RectF clipRect, boolean cropMode) {
        super.onLayoutChanged(contentRect, frameRect, clipRect, cropMode);
        updateMatrix();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        canvas.save();
        if (cornerRadius > 0) {
            clipPath.reset();
            clipPath.addRoundRect(area, cornerRadius, cornerRadius, Path.Direction.CW);
            canvas.clipPath(clipPath);
        } else {
            canvas.clipRect(area);
        }
        canvas.drawBitmap(bitmap, matrix, paint);
        canvas.restore();
        if (borderWidth > 0) {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            canvas.drawRoundRect(area, cornerRadius, cornerRadius, borderPaint);
        }
    }

    @Override
    public void serializeExtra(JsonWriter writer) throws IOException {
        writer.name("IMAGE").value(uri == null ? "" : uri.toString());
        writer.name("AREA").beginArray().value(area.left).value(area.top).value(area.right).value(area.bottom).endArray();
        writer.name("offsetX").value(offsetX);
        writer.name("offsetY").value(offsetY);
        writer.name("scale").value(scale);
        writer.name("rotation").value(rotation);
        writer.name("scaleX").value(scaleX);
        writer.name("scaleY").value(scaleY);
        writer.name("angle").value(angle);
        writer.name("mirrorX").value(mirrorX);
        writer.name("mirrorY").value(mirrorY);
        CropCore core = editorContext.editorView;
        if (core != null && core.holderCache != null && uri != null) {
            core.holderCache.getHolder(uri).serialize(writer);
        }
    }

    /** A drag moves the photo inside its cell (the cell stays). */
    @Override
    public void translate(float dx, float dy) {
        offsetX += dx;
        offsetY += dy;
        moved = true;
        updateMatrix();
    }

    /** A pinch zooms the photo inside its cell. */
    @Override
    public void scaleBy(float sx, float sy, boolean keepSize) {
        scale *= sx;
        updateMatrix();
    }

    /** Two fingers turn the photo inside its cell. */
    @Override
    public void rotateBy(float degrees) {
        rotation = (rotation + degrees) % 360f;
        updateMatrix();
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        requestRedraw();
    }

    public void setAngle(float angle) {
        this.angle = angle;
        updateMatrix();
        requestRedraw();
    }
}
