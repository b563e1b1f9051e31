/*
 * Lets the user mark which part of a photo to keep and turns those marks into a bitmap with
 * everything else transparent. Strokes and placed shapes become Mark objects on undoList, while
 * undo and redo move marks between undoList and redoList. buildResult replays the marks onto an
 * alpha mask and cuts the photo with it. CutoutTask does that off the main thread, can write a
 * PNG, and stores resultBitmap. onDraw shows either that result or the photo with tinted marks.
 */
package com.fenvaro.cutout.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The cutout canvas: the photo with the part to keep marked by the finger (smear adds, rubber
 * takes away, a shape keeps what lies inside it). The preview shows only the kept part; saving
 * writes it as a PNG sticker into the folder named saveName under the app's pictures.
 */
public class CutoutView extends View {
    /** A marked stroke or shape, in photo pixels. */
    public static class Mark {
        public final Path path;
        public final int mode;
        /**
         * Stroke width in photo pixels (paintSize / bitmapRadio); shape marks use 0 because they
         * are filled.
         */
        public final float size;

        public Mark(Path path, int mode, float size) {
            this.path = path;
            this.mode = mode;
            this.size = size;
        }
    }

    public Bitmap bitmap;
    public Bitmap resultBitmap;
    /**
     * Scale from photo pixels to view pixels; setBitmap sizes use the value current when it runs.
     */
    public float bitmapRadio = 1f;
    /** 0 smear (keep), 1 rubber (erase), 2 shape. */
    public int operateMode;
    /**
     * Brush width in view pixels; dividing it by bitmapRadio for each mark keeps the on-screen
     * width at any scale.
     */
    public int paintSize = 30;
    public int offset;
    public boolean showPoint;
    public boolean drawMode = true;
    public boolean cutoutPreview;
    public boolean ready;
    /** 0 idle, 1 a CutoutTask is running. */
    public int taskState;
    public boolean edited;
    /**
     * Incremented by addMark and redo, decremented by undo but kept at zero or above.
     */
    public int operateCount;
    /**
     * Set whenever the marks change and cleared when a CutoutTask delivers, so it shows whether
     * resultBitmap lags behind the marks.
     */
    public boolean needRefresh = true;
    public boolean save;
    public String saveName = "";
    public int saveType;
    public final Path drawPath = new Path();
    public final Path clipPath = new Path();
    /**
     * The marks in force, oldest first; this list is also the lock for both lists.
     */
    public final List<Mark> undoList = new ArrayList<>();
    public final List<Mark> redoList = new ArrayList<>();
    public final Matrix transform = new Matrix();
    public int initWidth;
    public int initHeight;
    public int curWidth;
    public int curHeight;
    public float transX;
    public float transY;
    public Path shapePath;
    public Object listener;
    public float pointX;
    public float pointY;
    public final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CutoutView(Context context) {
        super(context);
        init();
    }

    public CutoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeCap(Paint.Cap.ROUND);
        markPaint.setStrokeJoin(Paint.Join.ROUND);
        pointPaint.setStyle(Paint.Style.STROKE);
        pointPaint.setColor(Color.WHITE);
        pointPaint.setStrokeWidth(3);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null) {
            // Rounded view size, e.g. a width of 1001 at 0.5 gives 500.5, which rounds to 501.
            initWidth = curWidth = Math.round(bitmap.getWidth() * bitmapRadio);
            initHeight = curHeight = Math.round(bitmap.getHeight() * bitmapRadio);
            ready = true;
        }
        invalidate();
    }

    public void setBitmapRadio(float radio) {
        this.bitmapRadio = radio;
    }

    public void setCutoutViewListener(Object listener) {
        this.listener = listener;
    }

    public void setSaveType(int saveType) {
        this.saveType = saveType;
    }

    public void setSaveName(String saveName) {
        this.saveName = saveName;
    }

    public void setSave(boolean save) {
        this.save = save;
    }

    public void setPaintSize(int size) {
        this.paintSize = size;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setShowPoint(boolean show) {
        this.showPoint = show;
        invalidate();
    }

    public void setDrawMode(boolean drawMode) {
        this.drawMode = drawMode;
        invalidate();
    }

    public void setCutoutPreview(boolean preview) {
        this.cutoutPreview = preview;
        invalidate();
    }

    public void setOperateMode(int mode) {
        this.operateMode = mode;
    }

    /** The shape to keep (mode 2), in view coordinates of the photo; placed at the centre. */
    public void setShapePath(Path path) {
        // Without a photo there is nothing to fit the shape to, so the call does nothing.
        if (path == null || bitmap == null) {
            return;
        }
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        Matrix fit = new Matrix();
        // The shape's larger side becomes 80% of the photo's shorter side; e.g. a 100×50 shape on
        // a 1000×600 photo gets scale 480/100 = 4.8, becoming 480×240 centred at (500, 300).
        float side = Math.min(bitmap.getWidth(), bitmap.getHeight()) * 0.8f;
        // The floor of 1 keeps an empty path from dividing by zero.
        float scale = side / Math.max(1f, Math.max(bounds.width(), bounds.height()));
        // The order matters: centre on the origin, scale about it, then move to the photo's
        // centre.
        fit.postTranslate(-bounds.centerX(), -bounds.centerY());
        fit.postScale(scale, scale);
        fit.postTranslate(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        shapePath = new Path(path);
        shapePath.transform(fit);
        addMark(new Mark(shapePath, 2, 0));
    }

    private void addMark(Mark mark) {
        synchronized (undoList) {
            undoList.add(mark);
            // Any new mark drops the redo history.
            redoList.clear();
        }
        edited = true;
        operateCount++;
        needRefresh = true;
        invalidate();
    }

    /** One mark back; returns the history state (0 nothing, 1 undo only, 2 both, 3 redo only). */
    public int undo() {
        if (!undoList.isEmpty()) {
            synchronized (undoList) {
                // The newest mark goes to the end of redoList, so redo restores marks in the
                // reverse order they were undone.
                redoList.add(undoList.remove(undoList.size() - 1));
            }
            operateCount = Math.max(0, operateCount - 1);
            needRefresh = true;
            invalidate();
        }
        return historyState();
    }

    public int redo() {
        if (!redoList.isEmpty()) {
            synchronized (undoList) {
                undoList.add(redoList.remove(redoList.size() - 1));
            }
            operateCount++;
            needRefresh = true;
            invalidate();
        }
        return historyState();
    }

    public int historyState() {
        boolean canUndo = !undoList.isEmpty();
        boolean canRedo = !redoList.isEmpty();
        // E.g. two marks with one undone gives 2, all undone gives 3, and no marks at all gives 0.
        return canUndo && canRedo ? 2 : canUndo ? 1 : canRedo ? 3 : 0;
    }

    /** The kept part of the photo: the marks applied in order to an empty mask. */
    public Bitmap buildResult() {
        if (bitmap == null) {
            return null;
        }
        // The ALPHA_8 mask starts fully transparent, so nothing is kept until a smear or shape
        // paints it.
        Bitmap mask = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ALPHA_8);
        Canvas maskCanvas = new Canvas(mask);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        synchronized (undoList) {
            for (Mark mark : undoList) {
                // Rubber marks clear the mask beneath them. Marks replay in order, so a smear
                // drawn after a rubber stroke restores that area.
                paint.setXfermode(mark.mode == 1 ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
                paint.setStyle(mark.mode == 2 ? Paint.Style.FILL : Paint.Style.STROKE);
                paint.setStrokeWidth(mark.size);
                paint.setColor(Color.BLACK);
                maskCanvas.drawPath(mark.path, paint);
            }
        }
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(bitmap, 0, 0, null);
        Paint keep = new Paint();
        // DST_IN keeps photo pixels only where the mask has alpha, so unmarked areas become
        // transparent.
        keep.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0, 0, keep);
        return out;
    }

    /** The folder a saved cutout goes to: saveName under the app's pictures (or files). */
    public File saveDirectory() {
        // getExternalFilesDir can return null when external storage is unavailable; the internal
        // files folder is used then.
        File base = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (base == null) {
            base = getContext().getFilesDir();
        }
        File directory = new File(base, saveName == null ? "" : saveName);
        directory.mkdirs();
        return directory;
    }

    /** Builds the cutout off the main thread; with save set, writes it as a PNG. */
    public class CutoutTask extends AsyncTask<String, Void, Bitmap> {
        public File savedFile;

        @Override
        public void onPreExecute() {
            taskState = 1;
        }

        @Override
        public Bitmap doInBackground(String... params) {
            Bitmap result = buildResult();
            if (result != null && save) {
                // Each save gets a name from the clock in milliseconds with a .png suffix.
                savedFile = new File(saveDirectory(), System.currentTimeMillis() + ".png");
                try (FileOutputStream out = new FileOutputStream(savedFile)) {
                    result.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    // A failed write leaves savedFile null, which the listener then receives as a
                    // null path.
                    savedFile = null;
                }
            }
            return result;
        }

        @Override
        public void onPostExecute(Bitmap result) {
            taskState = 0;
            resultBitmap = result;
            needRefresh = false;
            invalidate();
            // Save results go only to a DetailView.CutoutViewListener; any other listener object
            // hears nothing.
            if (save && listener instanceof DetailView.CutoutViewListener) {
                ((DetailView.CutoutViewListener) listener).onCutoutSaved(savedFile == null ? null : savedFile.getPath());
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are refused before a photo is set, outside draw mode, and in shape mode, where
        // setShapePath adds the marks.
        if (!ready || !drawMode || operateMode == 2 || bitmap == null) {
            return false;
        }
        // View to photo pixels: remove the translation and offset, then divide by bitmapRadio;
        // e.g. touch x 260 with transX 60 at 0.5 gives photo x 400.
        float x = (event.getX() - transX) / bitmapRadio;
        float y = (event.getY() - offset - transY) / bitmapRadio;
        pointX = event.getX();
        pointY = event.getY() - offset;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                drawPath.reset();
                drawPath.moveTo(x, y);
                showPoint = true;
                break;
            case MotionEvent.ACTION_MOVE:
                drawPath.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
            // A cancelled gesture still commits the stroke drawn so far.
            case MotionEvent.ACTION_CANCEL:
                drawPath.lineTo(x, y);
                // The path is copied because drawPath is reset and reused for the next stroke.
                addMark(new Mark(new Path(drawPath), operateMode, paintSize / bitmapRadio));
                drawPath.reset();
                showPoint = false;
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.save();
        canvas.translate(transX, transY);
        canvas.scale(bitmapRadio, bitmapRadio);
        // resultBitmap is the output of the last finished CutoutTask, so it can lag behind newer
        // marks.
        if (cutoutPreview && resultBitmap != null) {
            canvas.drawBitmap(resultBitmap, 0, 0, bitmapPaint);
        } else {
            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
            for (Mark mark : undoList) {
                markPaint.setStyle(mark.mode == 2 ? Paint.Style.FILL : Paint.Style.STROKE);
                markPaint.setStrokeWidth(mark.size);
                // Rubber marks and keep marks get different tints.
                markPaint.setColor(mark.mode == 1 ? 0x8000BCD4 : 0x80FF4081);
                canvas.drawPath(mark.path, markPaint);
            }
            markPaint.setStyle(Paint.Style.STROKE);
            markPaint.setStrokeWidth(paintSize / bitmapRadio);
            markPaint.setColor(operateMode == 1 ? 0x8000BCD4 : 0x80FF4081);
            canvas.drawPath(drawPath, markPaint);
        }
        canvas.restore();
        if (showPoint) {
            // The radius is half the brush width in view pixels, matching the on-screen stroke
            // width.
            canvas.drawCircle(pointX, pointY, paintSize / 2f, pointPaint);
        }
    }
}
