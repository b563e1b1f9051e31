/*
 * Records touch gestures as a list of stroke records and paints all of them onto the editor canvas
 * each time the element is drawn. onTouchEvent drives the state: ACTION_DOWN starts a live path or
 * point list for the current shapeType, ACTION_MOVE extends it (for types 7 and 8 through a
 * PointSmoother that yields width-varying curve points), and ACTION_UP copies the current settings
 * into currentLine, appends it to both lines and historyLines, then starts a fresh record.
 * drawElement walks lines, dispatches on each record's shape type to a draw helper, and then draws
 * the gesture in progress while isDrawing is set. The min/max bounds grown during touch feed
 * getDirtyRect, and serialize/deSerialize carry the lines list under the "brush_line" key. Paint
 * objects are shared per style, so every helper sets color and width before drawing.
 */
package editor.brush;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import ar.selfie.beauty.camera.R;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

import compat.ResourceCompat;

import app.editor.render.DrawingTool;
import app.editor.render.EditorContext;

import curve.PointSmoother;

import app.path.PathAction;
import app.path.PathRecorder;
import draw.TouchSample;

import app.element.BaseElement;
import element.SerializablePath;

import app.crop.CanvasGeometry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import model.BrushPoint;
import model.StrokePoint;

import state.DeserializeContext;
import state.DeserializeResult;

import text.TextMeasure;

/**
 * Treated by the editor as one full-screen, touchable element that holds the whole drawing; every
 * committed stroke lives in lines rather than in separate elements.
 */
public class BrushView extends BaseElement {

    /**
     * Width of the newest brush point for types 7 and 8; ACTION_DOWN seeds it from stylus pressure
     * times maxWidth, or 0.8 times maxWidth for other tools.
     */
    public double currentWidth;
    /**
     * Velocity of the previous brush segment (distance times about 0.02), fed back into
     * computeWidth so width changes are blended over two segments; reset to 0 on each ACTION_DOWN.
     */
    public double lastVelocity;
    /**
     * Start point for the next interpolated segment in drawBrushSegment; drawBrushPoints resets it
     * to the first point of each list so separate strokes are never joined.
     */
    public BrushPoint lastDrawnPoint;
    /**
     * Scaled touch-down position. After ACTION_UP commits, it is set to -1, which drawLine,
     * drawRect and drawCircle read as "no live start point".
     */
    public float downX;
    public float downY;
    /**
     * Latest scaled move position; the live previews of arrow, line, rectangle and circle end
     * here.
     */
    public float moveX;
    public float moveY;
    /**
     * Scaled lift position, stored into the committed line as its end point.
     */
    public float upX;
    public float upY;
    /**
     * Horizontal ratio of the current display rect to originalRect, computed in onLayoutChanged;
     * touchScaleX is its inverse.
     */
    public float viewScale;
    /**
     * Each use casts this to PhotoEditorActivity.BrushCallback to reach the magnifier and the
     * activity's brushPathAction, so it must be that implementation.
     */
    public BrushListener brushListener;
    /**
     * Set through setStampDrawables; here only its first entry's width is read, to size stampStep,
     * while stamps are drawn from magicDrawables.
     */
    public Drawable[] stampDrawables;
    /**
     * Starts equal to CanvasGeometry.UNSET_RECT; the first onLayoutChanged copies displayRect into
     * it and later layouts measure their scale against it.
     */
    public RectF originalRect = new RectF(CanvasGeometry.UNSET_RECT);
    /**
     * Position of the last accepted stamp or text point; addStampPoint only appends a new point
     * once the finger is more than one step away from it.
     */
    public float lastStampX = 0.0f;
    public float lastStampY = 0.0f;
    /**
     * Current drawing color copied into each committed line. The constructor replaces this initial
     * value with a resource color after the paints have been built, so the paints keep the initial
     * value until setColor2 runs.
     */
    public int color = -65536;
    /**
     * Width copied into each committed line; setStrokeSize also derives textSize, maxWidth, dash
     * spacing, glow width and magicScale from it.
     */
    public int strokeSize = 10;
    /**
     * System scaled touch slop in pixels; moves that stay within it along both axes do not draw.
     */
    public int touchSlop = 0;
    /**
     * Committed strokes in drawing order; drawElement paints them and serialize writes them.
     */
    public List<StrokePoint> lines = new ArrayList<>();
    /**
     * Parallel list used for undo/redo state; after every commit it holds the same records as
     * lines and historyIndex equals its size.
     */
    public List<StrokePoint> historyLines = new ArrayList<>();
    /**
     * Record being built by the active gesture. After a commit it is replaced by a new instance,
     * so the record already placed in lines is not changed by later touches.
     */
    public StrokePoint currentLine = new StrokePoint();
    /**
     * Holds centerX, centerY, edgeX, edgeY of the last circle drawn. It persists between calls so
     * drawCircle called with a start of -1 reuses the previous center and circleRadius.
     */
    public float[] circlePoints = new float[4];
    /**
     * Normalised rectangle from the last drawRect call; ACTION_UP for type 3 grows the content
     * bounds from it.
     */
    public RectF rectBounds = new RectF();
    /**
     * Text height for type 5 strokes; setStrokeSize keeps it equal to strokeSize.
     */
    public int textSize = 35;
    /**
     * Length of both the dash and the gap; setStrokeSize sets it to 1.5 times the size, for
     * example size 10 gives 15.
     */
    public float dashSpace = 20.0f;
    /**
     * Minimum spacing between text points on a type 5 stroke. drawText overwrites it with the
     * width of the last character drawn, so the spacing follows the glyph widths of the text.
     */
    public float textStep = 20.0f;
    /**
     * Row of magicDrawables used for type 11 stamps; valid rows are 0 to 10, and rows 0 to 4 are
     * empty, so drawStamps paints nothing for them.
     */
    public int magicPosition = 0;
    /**
     * Stamp scale derived as strokeSize / 30; for example size 45 gives 1.5 and size 15 gives 0.5.
     */
    public float magicScale = 1.0f;
    /**
     * Reused rectangle returned by getDirtyRect; it keeps its last value whenever the bounds are
     * not yet set.
     */
    public RectF dirtyRect = new RectF();
    /**
     * True when the latest move is more than touchSlop pixels from the down point along either
     * axis; recomputed on every ACTION_MOVE.
     */
    public boolean isMoved = false;
    /**
     * Serializable copy of the gesture's polyline, created on ACTION_DOWN. ACTION_UP commits
     * nothing while it is null, so an up without a preceding down is ignored.
     */
    public SerializablePath recordPath = null;
    /**
     * Tool for the next gesture; the constructor does not set it, so it starts at 0.
     */
    public int shapeType = 0;
    /**
     * Position in historyLines; getHistoryState compares it with the list size to choose the
     * undo/redo state.
     */
    public int historyIndex = 0;
    /**
     * Previous brush point of the active type 7 or 8 stroke, used to measure segment distance and
     * to seed the smoother.
     */
    public BrushPoint lastPoint = new BrushPoint(0.0f, 0.0f);
    /**
     * Curve state holding start, control, mid and end points; the touch handler seeds and shifts
     * these points directly at the first segment and at the end of a stroke.
     */
    public PointSmoother smoother = new PointSmoother(2);
    /**
     * Source region of the brush bitmap used for each textured dab: the top-left area a quarter as
     * wide and a quarter as high, so a 200×200 bitmap gives 0,0 to 50,50.
     */
    public Rect brushSrcRect = new Rect();
    /**
     * Reused destination rectangle for each textured dab, to avoid allocating inside the drawing
     * loop.
     */
    public RectF brushDstRect = new RectF();
    /**
     * Text repeated along type 5 strokes, one character per point; loaded from resources in the
     * constructor.
     */
    public String text = "";
    /**
     * Codes returned by getHistoryState and passed to PathAction.setMode; getHistoryState returns
     * 0 when neither code applies, and clear passes stateAllDisabled.
     */
    public int stateUndoDisabled = 1;
    public int stateRedoDisabled = 2;
    public int stateAllDisabled = 3;
    /**
     * Multipliers that map raw view coordinates into originalRect space; onLayoutChanged sets them
     * to the inverse of the display scale, so a display half the original width gives 2.
     */
    public float touchScaleX = 1.0f;
    public float touchScaleY = 1.0f;
    /**
     * When false, onTouchEvent passes events straight to the superclass and records nothing.
     */
    public boolean touchEnabled = true;
    /**
     * Time of the previous ACTION_UP in milliseconds; a new up only commits when the clock has
     * advanced since then.
     */
    public long lastUpTime = 0L;
    /**
     * Bounding box of everything drawn. Minimums start at originalRect's right and bottom and
     * maximums at 0, so the first point updated pulls all four onto itself; getDirtyRect ignores
     * the box while either maximum is 0.
     */
    public float minX = 0.0f;
    public float maxX = 0.0f;
    public float maxY = 0.0f;
    public float minY = 0.0f;
    /**
     * Ensures the minimum bounds are seeded from originalRect only on the first layout.
     */
    public boolean boundsInitialized = false;
    /**
     * When true, getDirtyRect pads by the largest stroke in lines instead of twice the current
     * strokeSize.
     */
    public boolean measureLines = false;
    /**
     * Set by the first move beyond the slop and cleared on down and up; drawElement draws the live
     * stroke only while it is true.
     */
    public boolean isDrawing = false;
    /**
     * True while no committed stroke other than type 12 exists; isSelectable removes the element
     * in that case.
     */
    public boolean isEmpty = true;
    /**
     * Radius of the last circle, the distance from its center to the drag point.
     */
    public float circleRadius = 0.0f;
    /**
     * One Paint per style; several lines share each paint, so the helpers set color and width from
     * the line before every draw.
     */
    public Paint shapePaint;
    public Paint dashPaint;
    public Paint glowPaint;
    public Paint glowCorePaint;
    public Paint strokeOutlinePaint;
    public Paint strokePaint;
    public Paint linePaint;
    public Paint brushPaint;
    public Paint brushTexturePaint;
    public Paint textPaint;
    public Paint eraserPaint;
    /**
     * Minimum spacing between type 11 stamp points; starts at the love1 drawable's intrinsic width
     * and is rescaled by magicScale in setStampDrawables and setStrokeSize.
     */
    public float stampStep;
    /**
     * Stamp sets indexed by magicPosition; each stamp point cycles through its row.
     */
    public Drawable[][] magicDrawables;
    /**
     * Live paths for the gesture in progress, one per style; ACTION_UP resets the style's path
     * after storing the serializable recordPath on the line.
     */
    public Path shapePath;
    public Path eraserPath;
    public Path dashPath;
    public Path linePath;
    public Path glowPath;
    public Path strokePath;
    /**
     * Upper stroke width for brush types 7 and 8; starts at 60 and setStrokeSize sets it to 1.2
     * times the size.
     */
    public double maxWidth;
    /**
     * Solid bitmap with the dimensions of R.mipmap.brush, filled with the texture paint's RGB at
     * full opacity; the decoded image itself supplies only the size.
     */
    public Bitmap brushBitmap;

    /**
     * Every call site in this class casts the listener to PhotoEditorActivity.BrushCallback and
     * calls updateMagnifier, not onPreviewMove.
     */
    public interface BrushListener {
        /** The finger moved to (x, y) on screen while drawing. */
        void onPreviewMove(float x, float y, boolean active);
    }

    /**
     * Builds every Paint from the initial color and strokeSize, then loads the stamp sets and the
     * brush bitmap. pShapeType is stored as initialShapeType, and shapeType is not changed here.
     */
    public BrushView(EditorContext pEditorContext, int pShapeType) {
        super(pEditorContext);
        setElementType(8);
        isFullScreen = true;
        isTouchable = true;
        this.initialShapeType = pShapeType;
        Context context = pEditorContext.context;
        // One corner effect with a 200 px radius is shared by several paints to round the corners
        // of the polyline paths built from touch moves.
        CornerPathEffect cornerPathEffect = new CornerPathEffect(200.0f);
        this.shapePaint = new Paint(1);
        this.shapePaint.setColor(this.color);
        this.shapePaint.setStrokeWidth((float) this.strokeSize);
        this.shapePaint.setStyle(Paint.Style.STROKE);
        this.shapePaint.setAntiAlias(true);
        this.shapePaint.setStrokeJoin(Paint.Join.ROUND);
        this.shapePaint.setStrokeCap(Paint.Cap.ROUND);
        this.dashPaint = new Paint();
        this.dashPaint.setColor(this.color);
        this.dashPaint.setStrokeWidth((float) this.strokeSize);
        this.dashPaint.setStyle(Paint.Style.STROKE);
        this.dashPaint.setAntiAlias(true);
        this.dashPaint.setStrokeJoin(Paint.Join.ROUND);
        this.dashPaint.setStrokeCap(Paint.Cap.ROUND);
        this.dashPaint.setPathEffect(cornerPathEffect);
        // A Paint keeps a single path effect, so this dash effect, with dash and gap both equal to
        // dashSpace and a phase of 10, is the one the dash paint uses.
        this.dashPaint.setPathEffect(new DashPathEffect(new float[]{this.dashSpace, this.dashSpace}, 10.0f));
        this.glowPaint = new Paint();
        // The glow paint draws a blurred band 1.5 times the stroke width; drawGlow paints it under
        // a narrower core stroke to make a halo.
        this.glowPaint.setColor(context.getResources().getColor(R.color.editor_pink));
        this.glowPaint.setStrokeWidth(((float) this.strokeSize) * 1.5f);
        this.glowPaint.setStyle(Paint.Style.STROKE);
        this.glowPaint.setAntiAlias(true);
        this.glowPaint.setStrokeJoin(Paint.Join.ROUND);
        this.glowPaint.setStrokeCap(Paint.Cap.ROUND);
        this.glowPaint.setPathEffect(cornerPathEffect);
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(10.0f, BlurMaskFilter.Blur.NORMAL);
        this.glowPaint.setMaskFilter(blurMaskFilter);
        this.glowCorePaint = new Paint();
        this.glowCorePaint.setColor(-1);
        this.glowCorePaint.setStrokeWidth((float) this.strokeSize);
        this.glowCorePaint.setStyle(Paint.Style.STROKE);
        this.glowCorePaint.setAntiAlias(true);
        this.glowCorePaint.setStrokeJoin(Paint.Join.ROUND);
        this.glowCorePaint.setStrokeCap(Paint.Cap.ROUND);
        this.glowCorePaint.setPathEffect(cornerPathEffect);
        // The outline paint is 5 px wider than the stroke and drawn first, so a 2.5 px border
        // shows on each side of the colored stroke.
        this.strokeOutlinePaint = new Paint();
        this.strokeOutlinePaint.setColor(Color.BLACK);
        this.strokeOutlinePaint.setStrokeWidth((float) (this.strokeSize + 5));
        this.strokeOutlinePaint.setStyle(Paint.Style.STROKE);
        this.strokeOutlinePaint.setAntiAlias(true);
        this.strokeOutlinePaint.setStrokeJoin(Paint.Join.ROUND);
        this.strokeOutlinePaint.setStrokeCap(Paint.Cap.ROUND);
        this.strokeOutlinePaint.setPathEffect(cornerPathEffect);
        this.strokePaint = new Paint();
        this.strokePaint.setColor(this.color);
        this.strokePaint.setStrokeWidth((float) this.strokeSize);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setStrokeJoin(Paint.Join.ROUND);
        this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
        this.strokePaint.setPathEffect(cornerPathEffect);
        this.linePaint = new Paint();
        this.linePaint.setColor(this.color);
        this.linePaint.setStrokeWidth((float) this.strokeSize);
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setAntiAlias(true);
        this.linePaint.setDither(true);
        this.linePaint.setStrokeJoin(Paint.Join.ROUND);
        this.linePaint.setStrokeCap(Paint.Cap.ROUND);
        this.linePaint.setPathEffect(cornerPathEffect);
        // FILL style because type 7 strokes are built from filled ovals rather than stroked paths.
        this.brushPaint = new Paint();
        this.brushPaint.setColor(this.color);
        this.brushPaint.setStrokeWidth((float) this.strokeSize);
        this.brushPaint.setStyle(Paint.Style.FILL);
        this.brushPaint.setAntiAlias(true);
        this.brushPaint.setStrokeJoin(Paint.Join.ROUND);
        this.brushPaint.setStrokeCap(Paint.Cap.ROUND);
        // Used to draw the textured brush bitmap; drawBrushSegment sets its alpha per dab.
        this.brushTexturePaint = new Paint();
        this.brushTexturePaint.setColor(context.getResources().getColor(R.color.editor_pink));
        this.brushTexturePaint.setStrokeWidth((float) this.strokeSize);
        this.brushTexturePaint.setStyle(Paint.Style.FILL);
        this.brushTexturePaint.setAntiAlias(true);
        this.brushTexturePaint.setStrokeJoin(Paint.Join.ROUND);
        this.brushTexturePaint.setStrokeCap(Paint.Cap.ROUND);
        this.textPaint = new Paint();
        this.textPaint.setColor(this.color);
        this.textPaint.setStrokeWidth((float) this.strokeSize);
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setStrokeJoin(Paint.Join.ROUND);
        this.textPaint.setStrokeCap(Paint.Cap.ROUND);
        this.textPaint.setTextSize((float) this.textSize);
        // DST_IN keeps the destination scaled by the source alpha, so with alpha 0 every pixel
        // under the eraser stroke becomes transparent.
        this.eraserPaint = new Paint();
        this.eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        this.eraserPaint.setAntiAlias(true);
        this.eraserPaint.setDither(true);
        this.eraserPaint.setAlpha(0);
        this.eraserPaint.setStyle(Paint.Style.STROKE);
        this.eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        this.eraserPaint.setStrokeWidth((float) this.strokeSize);
        this.touchSlop = ViewConfiguration.get(pEditorContext.context).getScaledTouchSlop();
        pEditorContext.context.getResources().getDimensionPixelSize(R.dimen.editor_brush_bound_size);
        Resources resources = pEditorContext.context.getResources();
        // Overrides the initial color and text from resources; the paints already hold the
        // previous color until setColor2 is called.
        this.color = resources.getColor(R.color.editor_colorPrimaryText);
        this.text = resources.getString(R.string.editor_brush_default_text);
        Context lContext = pEditorContext.context;
        // Initial stamp spacing, one stamp width apart, before any stroke size or stamp set has
        // been applied.
        this.stampStep = ResourceCompat.DrawableLoader.getDrawable(lContext, R.mipmap.love1).getIntrinsicWidth();
        // Eleven rows: rows 0 to 4 are empty, and rows 5 to 10 hold 6, 9, 5, 3, 4 and 9 drawables.
        this.magicDrawables = new Drawable[][]{new Drawable[0], new Drawable[0], new Drawable[0], new Drawable[0], new Drawable[0], new Drawable[]{resources.getDrawable(R.mipmap.love5), resources.getDrawable(R.mipmap.start), resources.getDrawable(R.mipmap.love4), resources.getDrawable(R.mipmap.start), resources.getDrawable(R.mipmap.love2), resources.getDrawable(R.mipmap.start)}, new Drawable[]{resources.getDrawable(R.mipmap.love5), resources.getDrawable(R.mipmap.love2), resources.getDrawable(R.mipmap.love6), resources.getDrawable(R.mipmap.love7), resources.getDrawable(R.mipmap.love8), resources.getDrawable(R.mipmap.love9), resources.getDrawable(R.mipmap.love10), resources.getDrawable(R.mipmap.love11), resources.getDrawable(R.mipmap.love12)}, new Drawable[]{resources.getDrawable(R.mipmap.watercolor_love1), resources.getDrawable(R.mipmap.watercolor_love2), resources.getDrawable(R.mipmap.watercolor_love3), resources.getDrawable(R.mipmap.watercolor_love4), resources.getDrawable(R.mipmap.watercolor_love5)}, new Drawable[]{resources.getDrawable(R.mipmap.red_lips1), resources.getDrawable(R.mipmap.red_lips2), resources.getDrawable(R.mipmap.red_lips3)}, new Drawable[]{resources.getDrawable(R.mipmap.start1), resources.getDrawable(R.mipmap.start2), resources.getDrawable(R.mipmap.start3), resources.getDrawable(R.mipmap.start4)}, new Drawable[]{resources.getDrawable(R.mipmap.love_flare1), resources.getDrawable(R.mipmap.love_flare2), resources.getDrawable(R.mipmap.love_flare3), resources.getDrawable(R.mipmap.love_flare4), resources.getDrawable(R.mipmap.love_flare5), resources.getDrawable(R.mipmap.love_flare6), resources.getDrawable(R.mipmap.love_flare7), resources.getDrawable(R.mipmap.love_flare8), resources.getDrawable(R.mipmap.love_flare9)}};
        new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        // PathRecorder instances assigned to Path fields, one live path per style.
        this.shapePath = new PathRecorder();
        this.eraserPath = new PathRecorder();
        this.dashPath = new PathRecorder();
        this.linePath = new PathRecorder();
        this.glowPath = new PathRecorder();
        this.strokePath = new PathRecorder();
        this.maxWidth = 60.0d;
        Bitmap decodeResource = BitmapFactory.decodeResource(pEditorContext.context.getResources(), R.mipmap.brush);
        this.brushBitmap = Bitmap.createBitmap(decodeResource.getWidth(), decodeResource.getHeight(), Bitmap.Config.ARGB_8888);
        // The fill color is taken from brushTexturePaint at construction time; later color changes
        // do not refill this bitmap.
        this.brushBitmap.eraseColor(Color.rgb(Color.red(this.brushTexturePaint.getColor()), Color.green(this.brushTexturePaint.getColor()), Color.blue(this.brushTexturePaint.getColor())));
        // Each dab samples only this quarter-size corner of the bitmap and stretches it into
        // brushDstRect.
        this.brushSrcRect.set(0, 0, this.brushBitmap.getWidth() / 4, this.brushBitmap.getHeight() / 4);
        this.historyLines.size();
        // Fixes the element's stacking order within the editor at 1.
        zOrder = 1;
    }

    /**
     * Pads the content bounds so stroke width stays inside the rectangle. With bounds 100,50 to
     * 300,200 and strokeSize 10 the padding is 20, giving 80,30 to 320,220. With measureLines on,
     * a stamp line whose first drawable is 40 px wide at scale 1.5 measures 60 and gives padding
     * 72, while plain lines use twice the largest size.
     */
    @Override
    public RectF getDirtyRect() {
        float lMaxSize = 0.0f;
        if (this.maxY != 0.0f && this.maxX != 0.0f) {
            float lPadding = this.strokeSize * 2;
            if (this.measureLines) {
                boolean hasStamp = false;
                for (StrokePoint elementAt : this.lines) {
                    Drawable[][] lDrawables;
                    float lineSize;
                    // Stamp lines are measured by the width of the first drawable in their row
                    // times their stored scale; other lines use their stored size.
                    if (elementAt.getMagicPosition() != 0 && (lDrawables = this.magicDrawables) != null) {
                        hasStamp = true;
                        float lWidth = lDrawables[elementAt.getMagicPosition()][0].getIntrinsicWidth();
                        lineSize = elementAt.getMagicScale() * lWidth;
                    } else {
                        lineSize = elementAt.getSize();
                    }
                    lMaxSize = Math.max(lineSize, lMaxSize);
                }
                // Stamps already extend from their top-left anchor, so they use a factor of 1.2
                // instead of the 2.0 used for strokes centred on the path.
                lPadding = (hasStamp ? 1.2f : 2.0f) * lMaxSize;
            }
            this.dirtyRect.set(this.minX - lPadding, this.minY - lPadding, this.maxX + lPadding, this.maxY + lPadding);
        }
        return this.dirtyRect;
    }

    // Stroke width shrinks exponentially as the pointer moves faster.
    public double computeWidth(double pX, double pY, double pZ, double pW) {
        // Equivalent to maxWidth × (2·pW)^-(0.6·pX + 0.4·pY). With pW 1.5 the base is 3: a current
        // and previous velocity of 0.5 give 3^-0.5 ≈ 0.577, so maxWidth 60 yields about 34.6, and
        // zero velocity yields the full 60.
        return Math.exp(Math.log(pW * 2.0d) * -(pY * 0.4d + pX * 0.6d)) * this.maxWidth;
    }

    /**
     * Callers pass touchScaleX as pScale, so both axes of brush samples use the horizontal scale;
     * pressure and the tool type of pointer 0 are carried along for width selection.
     */
    public TouchSample toTouchSample(MotionEvent pMotionEvent, float pScale) {
        return new TouchSample(pMotionEvent.getX() * pScale, pMotionEvent.getY() * pScale, pMotionEvent.getPressure(), pMotionEvent.getToolType(0));
    }

    /**
     * Draws the shaft from the down point to the up point and a closed triangular head at the up
     * point. Nothing is drawn when both start coordinates are below 1, which covers the -1 marker
     * after a commit, or when the drag is shorter than 50 px.
     */
    public void drawArrow(Canvas pCanvas, Path pPath, int pColor, int pSize, float pDownX, float pDownY, float pUpX, float pUpY) {
        if (pDownX < 1.0f && pDownY < 1.0f) {
            return;
        }
        float lDX = pUpX - pDownX;
        float lDY = pUpY - pDownY;
        if (Math.sqrt(lDY * lDY + lDX * lDX) < 50.0d) {
            return;
        }
        // The wings sit at ±45 degrees from the drag direction and sqrt(800) ≈ 28.28 px long. For
        // down 100,100 and up 200,100 the offsets are 20,20 and 20,-20, so the wings land at
        // 180,80 and 180,120.
        double lAtan = Math.atan(1.0d);
        double lSqrt = Math.sqrt(800.0d);
        double[] lRotation = rotateOffset(lDX, lDY, lAtan, lSqrt);
        double[] lRotation2 = rotateOffset(lDX, lDY, -lAtan, lSqrt);
        double lTipX = pUpX;
        double lWingX = lTipX - lRotation[0];
        double lTipY = pUpY;
        double lWingY = lTipY - lRotation[1];
        double lWingX2 = lTipX - lRotation2[0];
        double lWingY2 = lTipY - lRotation2[1];
        int lWingXInt = (int) lWingX;
        int lWingX2Int = (int) lWingX2;
        // pPath receives an open polyline of shaft and head, while the canvas draws the shaft with
        // drawLine and the head from lHead.
        pPath.reset();
        pPath.moveTo(pDownX, pDownY);
        Path lHead = new Path();
        lHead.moveTo(pUpX, pUpY);
        float lWingPointX = lWingXInt;
        float lWingPointY = (int) lWingY;
        lHead.lineTo(lWingPointX, lWingPointY);
        float lWingPointX2 = lWingX2Int;
        float lWingPointY2 = (int) lWingY2;
        lHead.lineTo(lWingPointX2, lWingPointY2);
        lHead.close();
        pPath.lineTo(lWingPointX, lWingPointY);
        pPath.lineTo(pUpX, pUpY);
        pPath.lineTo(lWingPointX2, lWingPointY2);
        // When both wing x values truncate to 0, pPath is cleared and nothing is drawn.
        if (lWingXInt == 0 && lWingX2Int == 0) {
            pPath.reset();
            return;
        }
        this.shapePaint.setColor(pColor);
        this.shapePaint.setStrokeWidth((float) pSize);
        pCanvas.drawLine(pDownX, pDownY, pUpX, pUpY, this.shapePaint);
        pCanvas.drawPath(lHead, this.shapePaint);
    }

    /**
     * A new DashPathEffect is built on each call, so each stored line keeps its own dash spacing
     * even though all lines share one paint.
     */
    public final void drawDashPath(Canvas pCanvas, Path pPath, Paint pPaint, int pColor, int pSize, float pSpace) {
        pPaint.setColor(pColor);
        pPaint.setStrokeWidth((float) pSize);
        pPaint.setPathEffect(new DashPathEffect(new float[]{pSpace, pSpace}, 10.0f));
        pCanvas.drawPath(pPath, pPaint);
    }

    /**
     * The center is the down point and the radius is the distance to the up point; for down
     * 100,100 and up 130,140 the radius is 50. With pDownX equal to -1 the previous center and
     * radius are reused.
     */
    public final void drawCircle(Canvas pCanvas, Path pPath, int pColor, int pSize, float pDownX, float pDownY, float pUpX, float pUpY) {
        pPath.reset();
        if (pDownX != -1.0f) {
            float[] fArr = this.circlePoints;
            fArr[0] = pDownX;
            fArr[1] = pDownY;
            fArr[2] = pUpX;
            fArr[3] = pUpY;
            double dx = fArr[2] - fArr[0];
            double dy = fArr[3] - fArr[1];
            this.circleRadius = (float) Math.sqrt(dy * dy + dx * dx);
        }
        this.shapePaint.setColor(pColor);
        this.shapePaint.setStrokeWidth((float) pSize);
        float[] fArr2 = this.circlePoints;
        pPath.addCircle(fArr2[0], fArr2[1], this.circleRadius, Path.Direction.CCW);
        // Clears any transfer mode so the circle is painted normally even if the shared paint was
        // given one elsewhere.
        this.shapePaint.setXfermode(null);
        pCanvas.drawPath(pPath, this.shapePaint);
    }

    /**
     * Stamps every point after the first with its top-left corner on the point, sized by intrinsic
     * size times pScale. Point i+1 uses drawable i % length, so with three drawables and five
     * points, points 1 to 4 get drawables 0, 1, 2, 0. An empty or null array draws nothing.
     */
    public final void drawStamps(Canvas pCanvas, StrokePoint pStrokePoint, Drawable[] pDrawables, float pScale) {
        if (pDrawables != null && pDrawables.length > 0) {
            for (int i = 0; i < pStrokePoint.points.size() - 1; i++) {
                int lNext = i + 1;
                float lX = pStrokePoint.points.get(lNext).x;
                float lY = pStrokePoint.points.get(lNext).y;
                int lLength = pDrawables.length;
                int lIndex = i % lLength;
                for (int j = 0; j < lLength; j++) {
                    if (lIndex == j) {
                        pDrawables[j].setBounds((int) lX, (int) lY, (int) (pDrawables[j].getIntrinsicWidth() * pScale + lX), (int) (pDrawables[j].getIntrinsicHeight() * pScale + lY));
                        pDrawables[j].draw(pCanvas);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Draws a straight segment from start to end, rebuilding pPath each time; nothing is drawn
     * while the start is the -1 marker.
     */
    public final void drawLine(Canvas pCanvas, Path pPath, int pColor, int pSize, float pDownX, float pDownY, float pUpX, float pUpY) {
        if (pDownX != -1.0f) {
            pPath.reset();
            pPath.moveTo(pDownX, pDownY);
            pPath.lineTo(pUpX, pUpY);
            this.shapePaint.setColor(pColor);
            this.shapePaint.setStrokeWidth((float) pSize);
            this.shapePaint.setXfermode(null);
            pCanvas.drawPath(pPath, this.shapePaint);
        }
    }

    /**
     * The halo takes the line color at 1.3 times the width and is drawn first; the core stroke on
     * top keeps pPaint's own color, which setColor2 does not change for glowCorePaint.
     */
    public final void drawGlow(Canvas pCanvas, Paint pPaint, Path pPath, int pSize, int pColor) {
        this.glowPaint.setStrokeWidth(((float) pSize) * 1.3f);
        this.glowPaint.setColor(pColor);
        pPaint.setStrokeWidth((float) pSize);
        pCanvas.drawPath(pPath, this.glowPaint);
        pCanvas.drawPath(pPath, pPaint);
    }

    /**
     * The outline goes down first and the colored stroke on top, so the outline color shows only
     * as the extra 5 px margin.
     */
    public final void drawStroke(Canvas pCanvas, Path pPath, int pColor, int pSize) {
        this.strokeOutlinePaint.setStrokeWidth((float) (pSize + 5));
        pCanvas.drawPath(pPath, this.strokeOutlinePaint);
        this.strokePaint.setColor(pColor);
        this.strokePaint.setStrokeWidth((float) pSize);
        pCanvas.drawPath(pPath, this.strokePaint);
    }

    /**
     * Rebuilds both stroke lists from the "brush_line" array; a missing or empty array leaves both
     * empty. historyIndex is set to the full count so redo reports as disabled, and isEmpty turns
     * false when any record is not type 12. Always returns null.
     */
    @Override
    public DeserializeResult deSerialize(JSONObject pJson, DeserializeContext pContext) {
        super.deSerialize(pJson, pContext);
        ArrayList<StrokePoint> lList = new ArrayList<>();
        JSONArray lArray = pJson.getJSONArray("brush_line");
        this.lines.clear();
        if (lArray != null && lArray.size() > 0) {
            for (int i = 0; i < lArray.size(); i++) {
                JSONObject lObject = lArray.getJSONObject(i);
                StrokePoint lLine = new StrokePoint();
                lLine.deSerialize(lObject, pContext);
                lList.add(lLine);
            }
        }
        if (this.lines == null) {
            this.lines = new ArrayList<>();
        } else {
            this.lines.clear();
        }
        if (this.historyLines != null) {
            this.historyLines.clear();
        } else {
            this.historyLines = new ArrayList<>();
        }
        this.lines.addAll(lList);
        this.historyLines.addAll(lList);
        this.historyIndex = this.historyLines.size();
        this.isEmpty = true;
        for (StrokePoint lLine : lList) {
            if (lLine.getShapeType() != 12) {
                this.isEmpty = false;
            }
        }
        refresh();
        return null;
    }

    /**
     * Needs at least two points to draw: the first only sets lastDrawnPoint, and each later point
     * draws the segment from its predecessor. pColor is applied only for type 7; other types draw
     * the pre-filled bitmap, whose color was set at construction.
     */
    public final void drawBrushPoints(Canvas pCanvas, List<BrushPoint> pPoints, int pShapeType, int pColor) {
        if (pPoints != null && pPoints.size() >= 1) {
            this.lastDrawnPoint = pPoints.get(0);
            for (int i = 1; i < pPoints.size(); i++) {
                BrushPoint lBrushPoint = pPoints.get(i);
                if (pShapeType == 7) {
                    this.brushPaint.setColor(pColor);
                    drawBrushSegment(pCanvas, this.brushBitmap, lBrushPoint, this.brushPaint, pShapeType);
                } else if (this.brushBitmap != null) {
                    drawBrushSegment(pCanvas, this.brushBitmap, lBrushPoint, this.brushTexturePaint, pShapeType);
                }
                this.lastDrawnPoint = lBrushPoint;
            }
        }
    }

    /**
     * Orders the corners so a drag in any direction gives a valid rectangle; down 200,50 and up
     * 100,150 give left 100, top 50, right 200, bottom 150.
     */
    public final void drawRect(Canvas pCanvas, Path pPath, int pColor, int pSize, float pDownX, float pDownY, float pUpX, float pUpY) {
        pPath.reset();
        if (pDownX != -1.0f) {
            if (pDownX < pUpX) {
                this.rectBounds.left = pDownX;
                this.rectBounds.right = pUpX;
            } else {
                this.rectBounds.left = pUpX;
                this.rectBounds.right = pDownX;
            }
            if (pDownY < pUpY) {
                this.rectBounds.top = pDownY;
                this.rectBounds.bottom = pUpY;
            } else {
                this.rectBounds.top = pUpY;
                this.rectBounds.bottom = pDownY;
            }
            this.shapePaint.setColor(pColor);
            this.shapePaint.setStrokeWidth((float) pSize);
            pPath.addRect(this.rectBounds, Path.Direction.CCW);
            this.shapePaint.setXfermode(null);
            pCanvas.drawPath(pPath, this.shapePaint);
        }
    }

    /**
     * Draws one character at each point after the first; the character index restarts whenever i
     * is a multiple of the text length, so "abc" on seven points draws a b c a b c. pText must be
     * non-empty, because the modulo divides by its length.
     */
    public final void drawText(Canvas pCanvas, String pText, List<BrushPoint> pPoints, int pColor, int pTextSize) {
        this.textPaint.setTextSize((float) pTextSize);
        this.textPaint.setColor(pColor);
        int lCharIndex = 0;
        for (int i = 0; i < pPoints.size() - 1; i++) {
            int lNext = i + 1;
            float lX = pPoints.get(lNext).x;
            float lY = pPoints.get(lNext).y;
            if (i % pText.length() == 0) {
                lCharIndex = 0;
            }
            int lEnd = lCharIndex + 1;
            String lSubstring = pText.substring(lCharIndex, lEnd);
            // Stores the width of the character just drawn; ACTION_MOVE for type 5 uses it as the
            // spacing of the next point, so wide glyphs get more room.
            this.textStep = TextMeasure.measureWidth(lSubstring, this.textPaint);
            pCanvas.drawText(lSubstring, lX, lY, this.textPaint);
            lCharIndex = lEnd;
        }
    }

    /**
     * Fills the gap from lastDrawnPoint to pBrushPoint with evenly spaced dabs whose position,
     * width and alpha are interpolated linearly; identical endpoints draw nothing. The dab count
     * depends on the paint's stroke width, which setStrokeSize does not change for these paints.
     */
    public void drawBrushSegment(Canvas pCanvas, Bitmap pBitmap, BrushPoint pBrushPoint, Paint pPaint, int pType) {
        BrushPoint lLast = this.lastDrawnPoint;
        float lStartX = lLast.x;
        float lEndX = pBrushPoint.x;
        if (lStartX == lEndX && lLast.y == pBrushPoint.y) {
            return;
        }
        // Type 7 draws filled ovals half as wide as they are tall. The step divisor is 2, 3 or 4
        // for paint widths below 6, between 6 and 60, and above 60; a 30 px segment with width 10
        // gives 10 steps, so 11 ovals.
        if (pType == 7) {
            double lX = lStartX;
            double lY = lLast.y;
            double lWidth = lLast.width;
            double lTargetX = lEndX;
            double lTargetY = pBrushPoint.y;
            double lTargetWidth = pBrushPoint.width;
            double lHypot = Math.hypot(lX - lTargetX, lY - lTargetY);
            double lSteps;
            if (pPaint.getStrokeWidth() < 6.0f) {
                lSteps = lHypot / 2.0d;
            } else if (pPaint.getStrokeWidth() > 60.0f) {
                lSteps = lHypot / 4.0d;
            } else {
                lSteps = lHypot / 3.0d;
            }
            // One extra step ensures that even a sub-pixel segment draws at least one dab; dabs
            // start at the previous point and stop one step short of the target, which the next
            // segment's first dab covers.
            int lCount = (int) lSteps + 1;
            double lCountD = lCount;
            double lStepX = (lTargetX - lX) / lCountD;
            double lStepY = (lTargetY - lY) / lCountD;
            double lStepWidth = (lTargetWidth - lWidth) / lCountD;
            for (int i = 0; i < lCount; i++) {
                RectF mOvalRect = new RectF();
                double lHalfWidth = lWidth / 4.0d;
                double lHalfHeight = lWidth / 2.0d;
                mOvalRect.set((float) (lX - lHalfWidth), (float) (lY - lHalfHeight), (float) (lHalfWidth + lX), (float) (lY + lHalfHeight));
                pCanvas.drawOval(mOvalRect, pPaint);
                lX += lStepX;
                lY += lStepY;
                lWidth += lStepWidth;
            }
        } else {
            // Textured dabs use divisors 1, 2 or 3, so they are packed more densely than type 7
            // ovals; a 20 px segment at paint width 10 gives 11 dabs.
            double lX = lStartX;
            double lY = lLast.y;
            double lWidth = lLast.width;
            int lAlpha = lLast.alpha;
            double lTargetX = lEndX;
            double lTargetY = pBrushPoint.y;
            double lTargetWidth = pBrushPoint.width;
            int lTargetAlpha = pBrushPoint.alpha;
            int lCount = (int) (Math.hypot(lX - lTargetX, lY - lTargetY)
                    / (pPaint.getStrokeWidth() < 6.0f ? 1 : pPaint.getStrokeWidth() > 60.0f ? 3 : 2)) + 1;
            double lCountD = lCount;
            double lStepX = (lTargetX - lX) / lCountD;
            double lStepY = (lTargetY - lY) / lCountD;
            double lStepWidth = (lTargetWidth - lWidth) / lCountD;
            double lStepAlpha = (lTargetAlpha - lAlpha) / lCountD;
            double lCurrentAlpha = lAlpha;
            for (int i = 0; i < lCount; i++) {
                // Width is kept at least 1.5 px so dabs at a stroke's tapered end, whose width can
                // reach 0, stay visible.
                if (lWidth < 1.5d) {
                    lWidth = 1.5d;
                }
                RectF lRect = this.brushDstRect;
                double lHalf = lWidth / 2.0d;
                lRect.set((float) (lX - lHalf), (float) (lY - lHalf), (float) (lX + lHalf), (float) (lY + lHalf));
                // Each dab uses a third of the interpolated alpha, so overlapping dabs build up
                // color; point alpha 90 gives a dab alpha of 30.
                pPaint.setAlpha((int) (lCurrentAlpha / 3.0d));
                pCanvas.drawBitmap(pBitmap, this.brushSrcRect, this.brushDstRect, pPaint);
                lX += lStepX;
                lY += lStepY;
                lWidth += lStepWidth;
                lCurrentAlpha += lStepAlpha;
            }
        }
    }

    /**
     * The redo check comes first, so an empty history with index 0 reports redo disabled, not undo
     * disabled; index 0 with entries reports undo disabled, and any index between reports 0.
     */
    public final int getHistoryState() {
        int size = this.historyLines.size();
        if (this.historyIndex == size) {
            return this.stateRedoDisabled;
        }
        if (this.historyIndex == 0) {
            return this.stateUndoDisabled;
        }
        return 0;
    }

    /**
     * Accepts a point only once it is more than pStep away from the last accepted point along x or
     * y. With step 40 and last point 100,100, a move to 130,145 is accepted because dy is 45,
     * while 130,130 is not.
     */
    public final void addStampPoint(float pStep, float pX, float pY) {
        float lDX = pX - this.lastStampX;
        float lDY = pY - this.lastStampY;
        if (Math.abs(Math.abs(lDX)) > pStep || Math.abs(lDY) > pStep) {
            BrushPoint lPoint = new BrushPoint();
            lPoint.x = pX;
            lPoint.y = pY;
            this.currentLine.points.add(lPoint);
            this.lastStampX = pX;
            this.lastStampY = pY;
        }
    }

    /**
     * Rotates the vector by pAngle and rescales it to pLength. A zero vector would divide by zero,
     * which drawArrow avoids by requiring at least 50 px.
     */
    public double[] rotateOffset(float pDX, float pDY, double pAngle, double pLength) {
        double lDX2 = (((double) pDX) * Math.cos(pAngle)) - (((double) pDY) * Math.sin(pAngle));
        double lDY2 = (((double) pDX) * Math.sin(pAngle)) + (((double) pDY) * Math.cos(pAngle));
        double lLength = Math.sqrt((lDX2 * lDX2) + (lDY2 * lDY2));
        return new double[]{(lDX2 / lLength) * pLength, (lDY2 / lLength) * pLength};
    }

    /**
     * Has a side effect: when there are no lines, every stroke has been undone (historyIndex 0),
     * or only eraser strokes exist, the element removes itself from the tool and reports false.
     */
    public boolean isSelectable(DrawingTool lDrawingTool) {
        if (this.lines == null || this.lines.size() <= 0) {
            lDrawingTool.removeElement(this);
            return false;
        } else if (this.historyIndex == 0 || this.isEmpty) {
            lDrawingTool.removeElement(this);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Derives every size from pSize: with 20, maxWidth becomes 24, the dash and gap 30, the
     * outline 25, the glow 30 and magicScale about 0.667. The brush and texture paints keep their
     * widths.
     */
    public void setStrokeSize(int pSize) {
        this.strokeSize = pSize;
        this.textSize = pSize;
        this.maxWidth = ((float) pSize) * 1.2f;
        Paint paint = this.shapePaint;
        if (paint != null) {
            paint.setStrokeWidth((float) pSize);
        }
        Paint paint2 = this.eraserPaint;
        if (paint2 != null) {
            paint2.setStrokeWidth((float) pSize);
        }
        Paint paint3 = this.dashPaint;
        if (paint3 != null) {
            paint3.setStrokeWidth((float) pSize);
            this.dashSpace = ((float) pSize) * 1.5f;
            this.dashPaint.setPathEffect(new DashPathEffect(new float[]{this.dashSpace, this.dashSpace}, 10.0f));
        }
        this.strokeOutlinePaint.setStrokeWidth((float) (pSize + 5));
        this.strokePaint.setStrokeWidth((float) pSize);
        this.linePaint.setStrokeWidth((float) pSize);
        this.glowCorePaint.setStrokeWidth((float) pSize);
        this.glowPaint.setStrokeWidth(((float) pSize) * 1.5f);
        this.magicScale = ((float) pSize) / 30.0f;
        // The stamp spacing is rescaled only when a stamp set has been supplied through
        // setStampDrawables.
        Drawable[] drawableArr = this.stampDrawables;
        if (drawableArr != null && drawableArr.length > 0) {
            this.stampStep = ((float) drawableArr[0].getIntrinsicWidth()) * this.magicScale;
        }
    }

    /**
     * Does nothing unless pIsClear is true. The path action is set to stateAllDisabled, all paths
     * and lists are emptied, and the bounds return to their unset state: minimums at
     * originalRect's right and bottom and maximums at 0, so getDirtyRect keeps its emptied
     * rectangle until new content arrives.
     */
    public void clear(boolean pIsClear) {
        if (pIsClear) {
            int lHistoryState = this.stateAllDisabled;
            BrushListener lListener = this.brushListener;
            if (lListener != null) {
                PathAction pathAction = ((PhotoEditorActivity.BrushCallback) lListener).activity.brushPathAction;
                if (pathAction != null) {
                    pathAction.setMode(lHistoryState);
                }
            }
            this.isEmpty = true;
            this.shapePath.reset();
            this.linePath.reset();
            this.dashPath.reset();
            this.glowPath.reset();
            this.strokePath.reset();
            this.downX = 0.0f;
            this.downY = 0.0f;
            this.moveX = 0.0f;
            this.moveY = 0.0f;
            this.upX = 0.0f;
            this.upY = 0.0f;
            this.eraserPath.reset();
            this.dirtyRect.setEmpty();
            this.lines.clear();
            this.currentLine.points.clear();
            this.historyLines.clear();
            this.historyIndex = 0;
            this.maxX = 0.0f;
            this.maxY = 0.0f;
            RectF rectF = this.originalRect;
            if (rectF != null) {
                this.minY = rectF.bottom;
                this.minX = rectF.right;
            }
            refresh();
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent pMotionEvent) {
        if (this.clearOnTap) {
            List<StrokePoint> list = this.lines;
            if (list != null && this.historyLines != null) {
                list.clear();
                this.historyLines.clear();
            }
        }
        return super.onSingleTapUp(pMotionEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent pMotionEvent) {
        if (this.touchEnabled) {
            MotionEvent lMotionEvent = MotionEvent.obtain(pMotionEvent);
            switch (lMotionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // Drawing only starts once a move leaves the slop, so a tap does not mark the
                    // stroke as drawn.
                    this.isDrawing = false;
                    this.downX = lMotionEvent.getX() * this.touchScaleX;
                    this.downY = lMotionEvent.getY() * this.touchScaleY;
                    // Rectangles and circles are not bounded by their raw touch points; their
                    // extent is added at ACTION_UP from the shape actually drawn.
                    if (this.shapeType != 4 && this.shapeType != 3) {
                        updateBounds(this.downX, this.downY);
                    }
                    // A new recordPath per gesture keeps each committed line's serializable path
                    // separate.
                    this.recordPath = new SerializablePath(null);
                    int i = this.shapeType;
                    if (i == 11) {
                        addStampPoint(this.stampStep, this.downX, this.downY);
                    } else if (i == 6) {
                        this.dashPath.moveTo(this.downX, this.downY);
                    } else if (i == 0) {
                        this.linePath.moveTo(this.downX, this.downY);
                    } else if (i == 7 || i == 8) {
                        TouchSample lSample = toTouchSample(lMotionEvent, this.touchScaleX);
                        this.currentLine.points.clear();
                        this.currentLine.hwPoints.clear();
                        BrushPoint lPoint = new BrushPoint(lSample.x, lSample.y);
                        if (lSample.toolType == MotionEvent.TOOL_TYPE_STYLUS) {
                            this.currentWidth = lSample.pressure * this.maxWidth;
                        } else {
                            this.currentWidth = this.maxWidth * 0.8d;
                        }
                        lPoint.width = (float) this.currentWidth;
                        this.lastVelocity = 0.0d;
                        this.currentLine.points.add(lPoint);
                        this.lastPoint = lPoint;
                        refresh();
                    } else if (i == 9) {
                        this.glowPath.moveTo(this.downX, this.downY);
                    } else if (i == 10) {
                        this.strokePath.moveTo(this.downX, this.downY);
                    } else if (i == 12) {
                        this.eraserPath.moveTo(this.downX, this.downY);
                    } else {
                        this.shapePath.moveTo(this.downX, this.downY);
                    }
                    SerializablePath lRecordPath = this.recordPath;
                    if (lRecordPath != null) {
                        lRecordPath.moveTo(this.downX, this.downY);
                    }
                    // Shows the magnifier at the raw screen position and marks the brush path
                    // action checked and visible for the gesture.
                    BrushListener lListener = this.brushListener;
                    if (lListener != null) {
                        ((PhotoEditorActivity.BrushCallback) lListener).updateMagnifier(pMotionEvent.getRawX(), pMotionEvent.getRawY(), true);
                        PathAction pathAction = ((PhotoEditorActivity.BrushCallback) this.brushListener).activity.brushPathAction;
                        if (pathAction != null) {
                            pathAction.setChecked(true);
                        }
                    }
                    BrushListener lListener2 = this.brushListener;
                    if (lListener2 != null) {
                        PathAction pathAction2 = ((PhotoEditorActivity.BrushCallback) lListener2).activity.brushPathAction;
                        if (pathAction2 != null) {
                            pathAction2.setVisible(true);
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    long lCurrentTimeMillis = System.currentTimeMillis() - this.lastUpTime;
                    this.isDrawing = false;
                    // The time check skips a second up in the same millisecond as the previous
                    // one, and the recordPath check skips an up with no preceding down.
                    if (lCurrentTimeMillis > 0L && this.recordPath != null) {
                        this.upX = lMotionEvent.getX() * this.touchScaleX;
                        this.upY = lMotionEvent.getY() * this.touchScaleY;
                        this.shapePath.setLastPoint(this.upX, this.upY);
                        this.currentLine.setEraser(false);
                        int lShapeType = this.shapeType;
                        // Each path style tags recordPath with its JSON key, stores it on the line
                        // and resets the live path so the next gesture starts empty.
                        if (lShapeType == 6) {
                            this.recordPath.key = "brush_line_dash_path";
                            this.currentLine.setDashPath(this.recordPath);
                            this.currentLine.setDashSpace(this.dashSpace);
                            this.dashPath.reset();
                        } else if (lShapeType == 0) {
                            this.recordPath.key = "brush_line_line_path";
                            this.currentLine.setLinePath(this.recordPath);
                            this.linePath.reset();
                        } else if (!(lShapeType == 7 || lShapeType == 8)) {
                            if (lShapeType == 9) {
                                this.recordPath.key = "brush_line_glow_path";
                                this.currentLine.setGlowPath(this.recordPath);
                                this.glowPath.reset();
                            } else if (lShapeType == 10) {
                                this.recordPath.key = "brush_line_stroke_path";
                                this.currentLine.setStrokePath(this.recordPath);
                                this.strokePath.reset();
                            } else if (lShapeType == 11) {
                                this.currentLine.setMagicPosition(this.magicPosition);
                                this.currentLine.setMagicScale(this.magicScale);
                            } else if (lShapeType == 12) {
                                this.recordPath.key = "brush_line_eraser_path";
                                this.currentLine.setEraserPath(this.recordPath);
                                this.eraserPath.reset();
                                this.currentLine.setEraser(true);
                            } else {
                                // Rectangles and circles grow the bounds from the geometry last
                                // drawn during the drag, the normalised rectangle or the circle's
                                // bounding square.
                                if (lShapeType == 3) {
                                    this.minX = Math.min(this.rectBounds.left, this.minX);
                                    this.minY = Math.min(this.rectBounds.top, this.minY);
                                    this.maxX = Math.max(this.rectBounds.right, this.maxX);
                                    this.maxY = Math.max(this.rectBounds.bottom, this.maxY);
                                } else if (lShapeType == 4) {
                                    this.minX = Math.min(this.circlePoints[0] - this.circleRadius, this.minX);
                                    this.minY = Math.min(this.circlePoints[1] - this.circleRadius, this.minY);
                                    this.maxX = Math.max(this.circlePoints[0] + this.circleRadius, this.maxX);
                                    this.maxY = Math.max(this.circlePoints[1] + this.circleRadius, this.maxY);
                                }
                                this.currentLine.setPath(this.shapePath);
                            }
                        } else {
                            // Brush strokes end at the lift point. A finger gives it width 0 so
                            // the stroke tapers off; a stylus uses its pressure.
                            TouchSample lSample = toTouchSample(lMotionEvent, this.touchScaleX);
                            BrushPoint lPoint = new BrushPoint(lSample.x, lSample.y);
                            this.lastDrawnPoint = lPoint;
                            double lHypot = Math.hypot(lPoint.x - this.lastPoint.x, lPoint.y - this.lastPoint.y);
                            if (lSample.toolType == MotionEvent.TOOL_TYPE_STYLUS) {
                                this.lastDrawnPoint.width = (float) (lSample.pressure * this.maxWidth);
                            } else {
                                this.lastDrawnPoint.width = 0.0f;
                            }
                            this.currentLine.points.add(this.lastDrawnPoint);
                            this.smoother.addPoint(this.lastDrawnPoint);
                            // The t step is 1 / (floor(distance) / 10 + 1) with integer division,
                            // so a 35 px final segment gives 4 samples at t 0, 0.25, 0.5 and 0.75.
                            double lStep = 1.0d / ((int) lHypot / 10 + 1);
                            for (double lT = 0.0d; lT < 1.0d; lT += lStep) {
                                this.currentLine.hwPoints.add(this.smoother.pointAt(lT));
                            }
                            PointSmoother lSmoother = this.smoother;
                            // Finish the curve: shift the segment so it ends on the last point.
                            ((BrushPoint) lSmoother.start).set((BrushPoint) lSmoother.mid);
                            float lMidX = lSmoother.midpoint(((BrushPoint) lSmoother.end).x, ((BrushPoint) lSmoother.start).x);
                            float lMidY = lSmoother.midpoint(((BrushPoint) lSmoother.end).y, ((BrushPoint) lSmoother.start).y);
                            float lMidWidth = lSmoother.midpoint(((BrushPoint) lSmoother.end).width, ((BrushPoint) lSmoother.start).width);
                            ((BrushPoint) lSmoother.control).set(lMidX, lMidY, lMidWidth);
                            ((BrushPoint) lSmoother.mid).set((BrushPoint) lSmoother.end);
                            for (double lT = 0.0d; lT < 1.0d; lT += lStep) {
                                this.currentLine.hwPoints.add(this.smoother.pointAt(lT));
                            }
                        }
                        // Eraser strokes alone do not count as content.
                        if (this.shapeType != 12) {
                            this.isEmpty = false;
                        }
                        // Snapshots the gesture and every current setting onto the record, so
                        // later setting changes do not alter committed strokes.
                        this.currentLine.setDownX(this.downX);
                        this.currentLine.setDownY(this.downY);
                        this.currentLine.setUpX(this.upX);
                        this.currentLine.setUpY(this.upY);
                        this.currentLine.setShapeType(this.shapeType);
                        this.currentLine.setColor(this.color);
                        this.currentLine.setSize(this.strokeSize);
                        this.currentLine.setTextSize(this.textSize);
                        this.currentLine.setText(this.text);
                        this.currentLine.setLeftMin(this.minX);
                        this.currentLine.setTopMin(this.minY);
                        this.currentLine.setRightMax(this.maxX);
                        this.currentLine.setBottomMax(this.maxY);
                        // The same record goes into both lists and currentLine is then replaced.
                        this.lines.add(this.currentLine);
                        this.historyLines.add(this.currentLine);
                        this.currentLine = new StrokePoint();
                        // If the lists differed before this commit, for example after an undo,
                        // history is rebuilt from lines and the redo entries are dropped.
                        if (this.historyLines.size() != this.lines.size()) {
                            this.historyLines.clear();
                            this.historyLines.addAll(this.lines);
                        }
                        // After a commit nothing can be redone, so the path action is switched to
                        // stateRedoDisabled.
                        this.historyIndex = this.historyLines.size();
                        int lHistoryState = this.stateRedoDisabled;
                        BrushListener lListener3 = this.brushListener;
                        if (lListener3 != null) {
                            PathAction pathAction3 = ((PhotoEditorActivity.BrushCallback) lListener3).activity.brushPathAction;
                            if (pathAction3 != null) {
                                pathAction3.setMode(lHistoryState);
                            }
                        }
                        // Marks that no gesture is active; shape helpers skip drawing from this
                        // marker.
                        this.downX = -1.0f;
                        this.downY = -1.0f;
                        BrushListener lListener4 = this.brushListener;
                        if (lListener4 != null) {
                            ((PhotoEditorActivity.BrushCallback) lListener4).activity.magnifierContainer.setVisibility(View.GONE);
                            PathAction pathAction4 = ((PhotoEditorActivity.BrushCallback) this.brushListener).activity.brushPathAction;
                            if (pathAction4 != null) {
                                pathAction4.setChecked(false);
                            }
                        }
                    }
                    // Recorded even when the commit was skipped, so the timing guard compares
                    // against the latest up.
                    this.lastUpTime = System.currentTimeMillis();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    this.moveX = lMotionEvent.getX() * this.touchScaleX;
                    this.moveY = lMotionEvent.getY() * this.touchScaleY;
                    // Distances are truncated to whole pixels and measured from the down point. A
                    // later move that returns within the slop sets isMoved false and adds nothing,
                    // but isDrawing stays true.
                    int lDx = ((int) (this.moveX - this.downX));
                    int lDy = ((int) (this.moveY - this.downY));
                    this.isMoved = Math.abs(lDx) > this.touchSlop || Math.abs(lDy) > this.touchSlop;
                    if (this.shapeType != 4 && this.shapeType != 3) {
                        updateBounds(this.moveX, this.moveY);
                    }
                    if (this.isMoved) {
                        this.isDrawing = true;
                        int lShapeType = this.shapeType;
                        // Stamps are spaced by stampStep and text by the width of the last
                        // character drawn.
                        if (lShapeType == 11) {
                            addStampPoint(this.stampStep, this.moveX, this.moveY);
                        } else if (lShapeType == 5) {
                            addStampPoint(this.textStep, this.moveX, this.moveY);
                        } else if (lShapeType == 6) {
                            this.dashPath.lineTo(this.moveX, this.moveY);
                        } else if (lShapeType == 0) {
                            this.linePath.lineTo(this.moveX, this.moveY);
                        } else if (lShapeType == 7 || lShapeType == 8) {
                            TouchSample lSample = toTouchSample(lMotionEvent, this.touchScaleX);
                            BrushPoint lPoint = new BrushPoint(lSample.x, lSample.y);
                            double lHypot = Math.hypot(lPoint.x - this.lastPoint.x, lPoint.y - this.lastPoint.y);
                            // Velocity is about 0.02 per pixel of distance, so a 50 px move gives
                            // 1.0.
                            double lVelocity = lHypot * 0.019999999552965164d;
                            double lWidth;
                            // Only the down point exists yet, so the curve is seeded from scratch:
                            // start at the previous point, mid halfway, control halfway between
                            // start and mid, and end at the new point. Previous 0,0 width 48 and
                            // new 40,0 width 30 give mid 20,0 width 39 and control 10,0 width
                            // 43.5. lastVelocity is not updated on this first segment.
                            if (this.currentLine.points.size() < 2) {
                                if (lSample.toolType == MotionEvent.TOOL_TYPE_STYLUS) {
                                    lWidth = lSample.pressure * this.maxWidth;
                                } else {
                                    lWidth = computeWidth(lVelocity, this.lastVelocity, lHypot, 1.5d);
                                }
                                lPoint.width = (float) lWidth;
                                PointSmoother lSmoother = this.smoother;
                                BrushPoint lPrevious = this.lastPoint;
                                float lX1 = lPrevious.x;
                                float lY1 = lPrevious.y;
                                float lWidth1 = lPrevious.width;
                                float lX2 = lPoint.x;
                                float lY2 = lPoint.y;
                                float lWidth2 = lPoint.width;
                                // First segment: seed the curve between the previous and the new point.
                                ((BrushPoint) lSmoother.start).set(lX1, lY1, lWidth1);
                                float lMidX = lSmoother.midpoint(lX1, lX2);
                                float lMidY = lSmoother.midpoint(lY1, lY2);
                                float lMidWidth = lSmoother.midpoint(lWidth1, lWidth2);
                                ((BrushPoint) lSmoother.mid).set(lMidX, lMidY, lMidWidth);
                                ((BrushPoint) lSmoother.control).set(lSmoother.midpoint(lX1, lMidX), lSmoother.midpoint(lY1, lMidY), lSmoother.midpoint(lWidth1, lMidWidth));
                                ((BrushPoint) lSmoother.end).set(lX2, lY2, lWidth2);
                            } else {
                                if (lSample.toolType == MotionEvent.TOOL_TYPE_STYLUS) {
                                    lWidth = lSample.pressure * this.maxWidth;
                                } else {
                                    lWidth = computeWidth(lVelocity, this.lastVelocity, lHypot, 1.5d);
                                }
                                this.lastVelocity = lVelocity;
                                lPoint.width = (float) lWidth;
                                this.smoother.addPoint(lPoint);
                            }
                            this.currentWidth = lWidth;
                            this.currentLine.points.add(lPoint);
                            // Same sampling density as at ACTION_UP: one curve point per 10 whole
                            // pixels of movement, plus one.
                            double lStep = 1.0d / ((int) lHypot / 10 + 1);
                            for (double lT = 0.0d; lT < 1.0d; lT += lStep) {
                                BrushPoint lCurvePoint = this.smoother.pointAt(lT);
                                // Type 8 copies each curve point and sets alpha to width × 255 /
                                // maxWidth / 2, clamped to 10–255; width 30 with maxWidth 60 gives
                                // 63, and a width equal to maxWidth gives 127.
                                if (this.shapeType == 8) {
                                    double lMaxWidth = this.maxWidth;
                                    BrushPoint lFaded = new BrushPoint();
                                    lFaded.x = lCurvePoint.x;
                                    lFaded.y = lCurvePoint.y;
                                    lFaded.width = lCurvePoint.width;
                                    int lAlpha = (int) (lCurvePoint.width * 255.0f / lMaxWidth / 2.0d);
                                    if (lAlpha < 10) {
                                        lAlpha = 10;
                                    } else if (lAlpha > 255) {
                                        lAlpha = 255;
                                    }
                                    lFaded.alpha = lAlpha;
                                    lCurvePoint = lFaded;
                                }
                                this.currentLine.hwPoints.add(lCurvePoint);
                            }
                            this.lastPoint = lPoint;
                        } else if (lShapeType == 9) {
                            this.glowPath.lineTo(this.moveX, this.moveY);
                        } else if (lShapeType == 10) {
                            this.strokePath.lineTo(this.moveX, this.moveY);
                        } else if (lShapeType == 12) {
                            this.eraserPath.lineTo(this.moveX, this.moveY);
                        } else {
                            this.shapePath.lineTo(this.moveX, this.moveY);
                        }
                        // Every style, brush strokes included, also extends the serializable
                        // polyline.
                        SerializablePath lRecordPath2 = this.recordPath;
                        if (lRecordPath2 != null) {
                            lRecordPath2.lineTo(this.moveX, this.moveY);
                        }
                        BrushListener lListener5 = this.brushListener;
                        if (lListener5 != null) {
                            ((PhotoEditorActivity.BrushCallback) lListener5).updateMagnifier(pMotionEvent.getRawX(), pMotionEvent.getRawY(), false);
                        }
                        refresh();
                    }
                    break;
                }
            }
            lMotionEvent.recycle();
            return true;
        }
        return super.onTouchEvent(pMotionEvent);
    }

    /**
     * Updates the drawing color and the colored paints; glowCorePaint, strokeOutlinePaint and
     * eraserPaint keep their own colors, and committed lines draw with the color stored on each
     * record.
     */
    public void setColor2(int pColor) {
        this.color = pColor;
        this.shapePaint.setColor(pColor);
        this.brushPaint.setColor(pColor);
        this.dashPaint.setColor(pColor);
        this.brushTexturePaint.setColor(pColor);
        this.dashPaint.setColor(pColor);
        this.textPaint.setColor(pColor);
        this.strokePaint.setColor(pColor);
        this.linePaint.setColor(pColor);
        this.glowPaint.setColor(pColor);
    }

    /**
     * Stamp spacing is one stamp width at the current scale: a 60 px drawable at magicScale 1.5
     * gives 90.
     */
    public void setStampDrawables(Drawable[] pDrawables) {
        this.stampDrawables = pDrawables;
        if (pDrawables != null && pDrawables.length > 0) {
            this.stampStep = ((float) pDrawables[0].getIntrinsicWidth()) * this.magicScale;
        }
    }

    /**
     * Eraser strokes never grow the bounds. For types 3 and 4 the bounds grow by a square centred
     * on the down point with the drag distance as half its side: down 100,100 and point 130,140
     * give 50,50 to 150,150. Any other point simply extends the box to include it.
     */
    public final void updateBounds(float pX, float pY) {
        if (this.shapeType == 12) {
            return;
        }
        if (this.shapeType == 4 || this.shapeType == 3) {
            double lDX = pX - this.downX;
            double lDY = pY - this.downY;
            float lSqrt = (float) Math.sqrt(lDY * lDY + lDX * lDX);
            this.minX = Math.min(this.downX - lSqrt, this.minX);
            this.minY = Math.min(this.downY - lSqrt, this.minY);
            this.maxY = Math.max(this.downY + lSqrt, this.maxY);
            this.maxX = Math.max(this.downX + lSqrt, this.maxX);
            return;
        }
        this.minX = Math.min(pX, this.minX);
        this.minY = Math.min(pY, this.minY);
        this.maxY = Math.max(pY, this.maxY);
        this.maxX = Math.max(pX, this.maxX);
    }

    @Override
    public void serialize(JsonWriter pWriter) throws IOException {
        pWriter.beginObject();
        List<StrokePoint> lLines = this.lines;
        if (lLines != null && lLines.size() > 0) {
            pWriter.name("brush_line");
            pWriter.beginArray();
            for (StrokePoint lLine : this.lines) {
                lLine.serialize(pWriter);
            }
            pWriter.endArray();
        }
        super.serialize(pWriter);
        pWriter.endObject();
    }

    @Override
    public void drawElement(Canvas pCanvas) {
        for (int i = 0; i < this.lines.size(); i++) {
            StrokePoint lLine = this.lines.get(i);
            switch (lLine.getShapeType()) {
                case 0: {
                    Path lLinePath = lLine.getLinePath();
                    int lColor = lLine.getColor();
                    int lSize = lLine.getSize();
                    if (lLinePath != null) {
                        this.linePaint.setColor(lColor);
                        this.linePaint.setStrokeWidth((float) lSize);
                        pCanvas.drawPath(lLinePath, this.linePaint);
                    }
                    break;
                }
                // Arrow, line, rectangle and circle are rebuilt from the stored start and end
                // points each time, so the content of their stored path does not affect the
                // result.
                case 1:
                    drawArrow(pCanvas, lLine.getPath(), lLine.getColor(), lLine.getSize(), lLine.getDownX(), lLine.getDownY(), lLine.getUpX(), lLine.getUpY());
                    break;
                case 2:
                    drawLine(pCanvas, lLine.getPath(), lLine.getColor(), lLine.getSize(), lLine.getDownX(), lLine.getDownY(), lLine.getUpX(), lLine.getUpY());
                    break;
                case 3:
                    drawRect(pCanvas, lLine.getPath(), lLine.getColor(), lLine.getSize(), lLine.getDownX(), lLine.getDownY(), lLine.getUpX(), lLine.getUpY());
                    break;
                case 4:
                    drawCircle(pCanvas, lLine.getPath(), lLine.getColor(), lLine.getSize(), lLine.getDownX(), lLine.getDownY(), lLine.getUpX(), lLine.getUpY());
                    break;
                case 5:
                    drawText(pCanvas, lLine.getText(), lLine.points, lLine.getColor(), lLine.getTextSize());
                    break;
                case 6:
                    drawDashPath(pCanvas, lLine.getDashPath(), this.dashPaint, lLine.getColor(), lLine.getSize(), lLine.getDashSpace());
                    break;
                case 7:
                    drawBrushPoints(pCanvas, lLine.hwPoints, lLine.getShapeType(), lLine.getColor());
                    break;
                case 8:
                    drawBrushPoints(pCanvas, lLine.hwPoints, lLine.getShapeType(), lLine.getColor());
                    break;
                case 9:
                    drawGlow(pCanvas, this.glowCorePaint, lLine.getGlowPath(), lLine.getSize(), lLine.getColor());
                    break;
                case 10:
                    drawStroke(pCanvas, lLine.getStrokePath(), lLine.getColor(), lLine.getSize());
                    break;
                case 11:
                    // Each stamp line draws with its own stored row and scale, not the current
                    // settings.
                    drawStamps(pCanvas, lLine, this.magicDrawables[lLine.getMagicPosition()], lLine.getMagicScale());
                    break;
                case 12: {
                    Path lEraserPath = lLine.getEraserPath();
                    int lSize = lLine.getSize();
                    this.eraserPaint.setStrokeWidth((float) lSize);
                    pCanvas.drawPath(lEraserPath, this.eraserPaint);
                    break;
                }
                default:
                    break;
            }
        }
        // The stroke in progress is drawn over the committed lines with the current settings;
        // shape previews run from the down point to the latest move point.
        if (this.isDrawing) {
            int lShapeType = this.shapeType;
            switch (lShapeType) {
                case 0: {
                    Path lLinePath = this.linePath;
                    int lColor = this.color;
                    int lSize = this.strokeSize;
                    if (lLinePath != null) {
                        this.linePaint.setColor(lColor);
                        this.linePaint.setStrokeWidth((float) lSize);
                        pCanvas.drawPath(lLinePath, this.linePaint);
                    }
                    break;
                }
                case 1:
                    drawArrow(pCanvas, this.shapePath, this.color, this.strokeSize, this.downX, this.downY, this.moveX, this.moveY);
                    break;
                case 2:
                    drawLine(pCanvas, this.shapePath, this.color, this.strokeSize, this.downX, this.downY, this.moveX, this.moveY);
                    break;
                case 3:
                    drawRect(pCanvas, this.shapePath, this.color, this.strokeSize, this.downX, this.downY, this.moveX, this.moveY);
                    break;
                case 4:
                    drawCircle(pCanvas, this.shapePath, this.color, this.strokeSize, this.downX, this.downY, this.moveX, this.moveY);
                    break;
                case 5:
                    // Live text and stamps draw from the points collected so far in currentLine.
                    drawText(pCanvas, this.text, this.currentLine.points, this.color, this.textSize);
                    break;
                case 6:
                    drawDashPath(pCanvas, this.dashPath, this.dashPaint, this.color, this.strokeSize, this.dashSpace);
                    break;
                case 7:
                    drawBrushPoints(pCanvas, this.currentLine.hwPoints, lShapeType, this.color);
                    break;
                case 8:
                    drawBrushPoints(pCanvas, this.currentLine.hwPoints, lShapeType, this.color);
                    break;
                case 9:
                    drawGlow(pCanvas, this.glowCorePaint, this.glowPath, this.strokeSize, this.color);
                    break;
                case 10:
                    drawStroke(pCanvas, this.strokePath, this.color, this.strokeSize);
                    break;
                case 11:
                    drawStamps(pCanvas, this.currentLine, this.magicDrawables[this.magicPosition], this.magicScale);
                    break;
                case 12: {
                    Path lEraserPath = this.eraserPath;
                    int lSize = this.strokeSize;
                    this.eraserPaint.setStrokeWidth((float) lSize);
                    pCanvas.drawPath(lEraserPath, this.eraserPaint);
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void onLayoutChanged(RectF pSourceRect, RectF pTargetRect, RectF pClipRect, boolean pReset) {
        super.onLayoutChanged(pSourceRect, pTargetRect, pClipRect, pReset);
        if (CanvasGeometry.UNSET_RECT.equals(this.originalRect)) {
            this.originalRect.set(this.displayRect);
        } else {
            RectF lDisplayRect = this.displayRect;
            this.viewScale = lDisplayRect.width() / this.originalRect.width();
            float lScaleY = lDisplayRect.height() / this.originalRect.height();
            this.touchScaleX = 1.0f / this.viewScale;
            this.touchScaleY = 1.0f / lScaleY;
        }
        // Seeds the minimum bounds once from the original rectangle so the first drawn point
        // becomes the new minimum.
        if (!this.boundsInitialized) {
            this.boundsInitialized = true;
            RectF lRect = this.originalRect;
            this.minY = lRect.bottom;
            this.minX = lRect.right;
        }
    }

    /**
     * This element writes no extra fields; all of its state goes through serialize.
     */
    @Override
    public void serializeExtra(JsonWriter pWriter) {}

    @Override
    public int getIconResId() {
        return -1;
    }
}
