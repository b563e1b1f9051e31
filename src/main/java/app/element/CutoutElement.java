/*
 * Lets the user mark a source bitmap for a cutout in four toolMode modes: 0 lassoPath, 1
 * brushPath, 2 a shape, 3 eraserPath. onTouchEvent converts view to content coordinates, sets
 * touchPhase and calls addTouchPoint, which maps points into bitmap pixels, grows the live path
 * and on release records an Annotation2; shape gestures go through updateShapeDrag,
 * updateShapeBounds and rotateShape, and commitCutout records the shape. onDraw rebuilds
 * maskBitmap from sourceBitmap each frame by replaying operations, then adds live path, handles,
 * cursor and magnifier. onLayoutChanged sets the scale ratios touch handling relies on, and
 * sourceBitmap, viewWidth and viewHeight must be set before touches arrive. BoundsTask finds a
 * bitmap's non-transparent extent off the main thread.
 */
package app.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.AsyncTask;
import android.util.JsonWriter;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.fenvaro.lib.photos.editor.EditorBridge;
import com.fenvaro.photos.imagefilters.ImageFilterCutout;

import app.bitmap.PooledBitmap;
import app.crop.CanvasGeometry;
import app.drawing.Annotation2;
import app.editor.model.CutoutPath;
import app.editor.render.EditorContext;
import app.editor.render.SingleImageView;
import app.crop.AngleMath;
import app.handle.HandleLayout;
import app.handle.HandlePoint;
import app.path.PathAction;
import app.editor.result.RequestOwner;
import app.text.MessageBuilder;
import app.util.DensityUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CutoutElement extends BaseElement implements RequestOwner {
    /**
     * Reference point for the rotate-handle angle in rotateShape; set to the finger position on
     * both down and up.
     */
    public float touchDownX;
    public float touchDownY;
    /**
     * Left edge of the shape path scaled into view units, computed in updateShapeBounds and
     * subtracted from startCenterX when rotation or stretching replays the box center through
     * addTouchPoint.
     */
    public float boundOffsetX;
    public float boundOffsetY;
    /**
     * Rebuilt from a fresh bitmap on every drawMagnifier call and installed as the magnifier
     * drawable's shader.
     */
    public BitmapShader magnifierShader;
    /**
     * Image area in content coordinates; addTouchPoint scales it into bitmap pixels and uses its
     * top-left as the origin of every mapped touch point.
     */
    public RectF imageRect;
    /**
     * Source bitmap resized to contentWidth by contentHeight, created on the first drawMagnifier
     * call and copied on every later one.
     */
    public Bitmap scaledBitmap;
    /**
     * Bitmap pixels per view pixel horizontally, as sourceBitmap width over viewWidth, refreshed
     * on every addTouchPoint call and read by updateShapeBounds to convert path sizes back to view
     * units.
     */
    public float bitmapScaleX;
    public float bitmapScaleY;
    /**
     * Copied unchanged into the Annotation2 that commitCutout records.
     */
    public String shapePathString;
    /**
     * Divisor in addTouchPoint and BoundsTask, so it must be set to a nonzero width before any
     * touch arrives.
     */
    public int viewWidth;
    /**
     * Notified when a stroke or shape is recorded; every use here casts it to EditorBridge to
     * reach the activity's path action and image view.
     */
    public CutoutListener listener;
    public int viewHeight;
    /**
     * Size of the content area; shape snapping compares the box center to half of it, and pinch
     * scaling divides by contentWidth.
     */
    public float contentWidth;
    public float contentHeight;
    /**
     * Set by onLayoutChanged; when true, addTouchPoint maps points into cropRect and shape drags
     * scale the grab offset by zoom a second time.
     */
    public boolean cropMode;
    public Bitmap sourceBitmap;
    /**
     * Working copy of sourceBitmap that onDraw and both render methods rebuild from scratch and
     * paint every recorded operation into; onDraw recycles the previous one first.
     */
    public Bitmap maskBitmap;
    /**
     * Finished cutout taken from cutoutResult in onBitmapLoaded; drawn only while inputLocked is
     * set.
     */
    public Bitmap resultBitmap;
    public Canvas maskCanvas;
    /**
     * Finger-down position in content coordinates, topOffset included; movement past touchSlop
     * from here starts a drag, and shape mode seeds lastPointX from it.
     */
    public float startX;
    public float startY;
    /**
     * Previous touch position during a shape drag, used to tell whether the finger moved less than
     * 3 units since the last event while the box sits on a center line.
     */
    public float lastPointX;
    public float lastPointY;
    /**
     * Current finger position in content coordinates; cursorY already includes topOffset.
     */
    public float cursorX;
    public float cursorY;
    /**
     * Finger X at the previous horizontal stretch event, so each event's direction decides whether
     * the shape grows or shrinks.
     */
    public float stretchLastX;
    /**
     * Distance from the finger to the box center at grab time, in bitmap units, kept so a box drag
     * does not jump the shape's center to the finger; cleared on moves with any other drag target.
     */
    public float dragOffsetX;
    public float stretchLastY;
    public float dragOffsetY;
    /**
     * Box center captured on finger up; rotation and stretching replay it, less boundOffsetX and
     * boundOffsetY, through addTouchPoint to re-place the box.
     */
    public float startCenterX;
    public float startCenterY;
    /**
     * Drawn over deleteRect by drawShapeHandles only when non-null.
     */
    public Drawable deleteDrawable;
    /**
     * Copy of the gesture's points that the released Annotation2 keeps; a fresh path is made on
     * each finger down so earlier records are not changed.
     */
    public CutoutPath currentPath;
    public Drawable rotateDrawable;
    /**
     * Maps the mask and result bitmaps onto the view canvas in onDraw.
     */
    public Matrix drawMatrix = new Matrix();
    /**
     * Returned by getContentBounds, which only refills it once both maxRight and maxBottom are
     * nonzero.
     */
    public RectF boundsRect = new RectF();
    public RectF frameRect = new RectF();
    /**
     * Reciprocal of scaleRatioX set by onLayoutChanged; multiplies raw event X into content
     * coordinates, and stays 1 until a layout call finds originalRect already captured.
     */
    public float invScaleX = 1.0f;
    public float invScaleY = 1.0f;
    /**
     * While false, onTouchEvent hands every event to the base class and no cutout input is taken.
     */
    public boolean cutoutEnabled = false;
    /**
     * Which top corner the magnifier occupies; it only flips when the cursor enters the corner it
     * covers, so it stays put as the cursor moves elsewhere.
     */
    public boolean magnifierOnRight = false;
    /**
     * Scaled system touch slop; movement at or under it on both axes is not treated as a drag.
     */
    public int touchSlop = 0;
    /**
     * Stroke width in pixels for brush and eraser strokes, 30 dp after construction; also pads
     * getContentBounds and the fallback bounds in BoundsTask.
     */
    public int brushSize = 30;
    public int brushSizeDp = 30;
    /**
     * Radius of the cursor ring, 0.6 of brushSize after construction.
     */
    public int cursorRadius = 25;
    // 0 = down, 1 = move, 2 = up
    public int touchPhase = 0;
    /**
     * History position compared with the size of undoOperations in getUndoState; every record sets
     * it to that size.
     */
    public int operationCount = 0;
    /**
     * Bounds of the shape path in bitmap units; updateShapeBounds and the drag offset math read
     * it, and stretching recomputes it from shapeBasePath.
     */
    public RectF cutoutBounds = new RectF();
    /**
     * Running extent of stroke points in content coordinates. reset and the first layout set
     * minLeft and minTop to originalRect's right and bottom and the maxima to 0, so the first
     * point inside that rect pulls every edge onto itself.
     */
    public float minLeft = 0.0f;
    public float maxRight = 0.0f;
    public float maxBottom = 0.0f;
    public float minTop = 0.0f;
    /**
     * Cleared when a lasso or brush stroke starts or a shape is committed.
     */
    public boolean isPathIdle = true;
    /**
     * Translation that positions the magnifier shader so the area around the cursor fills the
     * magnifier square.
     */
    public final Matrix magnifierMatrix = new Matrix();
    /**
     * Half of magnifierSize; the constructor replaces both with 50 dp and its double.
     */
    public int magnifierRadius = 150;
    public int magnifierSize = 300;
    /**
     * Scales sourceBitmap to the content size; built when scaledBitmap is first created and reused
     * to draw the source and mask into the magnifier copy.
     */
    public Matrix scaleMatrix = new Matrix();
    /**
     * While true, touches are swallowed and onDraw shows only the background tiles and
     * resultBitmap instead of the live mask.
     */
    public boolean inputLocked = false;
    public boolean showBackground = true;
    /**
     * Makes the extent and cursor setup in onLayoutChanged happen only on the first layout.
     */
    public boolean initialized = false;
    /**
     * False from finger down until up or cancel; gates the live path, cursor ring, magnifier,
     * rotation guides and snap checks.
     */
    public boolean touchUp = true;
    /**
     * Every recorded stroke and shape in order; onDraw replays the whole list onto a fresh copy of
     * the source each frame, so order decides which paint wins where records overlap.
     */
    public List<Annotation2> operations = new ArrayList<>();
    /**
     * Mirror of operations whose size getUndoState reports against operationCount.
     */
    public List<Annotation2> undoOperations = new ArrayList<>();
    /**
     * Display rect from the first layout; later layouts divide the new display size by it to get
     * scaleRatioX and scaleRatioY.
     */
    public RectF originalRect;
    /**
     * Scratch matrix reset and reused for rotation, stretch scaling and corner mapping; it holds
     * no state between calls.
     */
    public Matrix transformMatrix;
    public float shapePadding;
    /**
     * Translation applied to the mask canvas before shapeScaleX and shapeScaleY when a shape is
     * drawn; set on each allowed drag move.
     */
    public float shapeOffsetX;
    public float shapeOffsetY;
    /**
     * Uniform scale changed by pinch and rotate-handle gestures in rotateShape and never allowed
     * below 1 there.
     */
    public float shapeScaleX;
    public float shapeScaleY;
    /**
     * Rotation in degrees, kept within (-360, 360) by the modulo in rotateShape and snapped to 0
     * near level.
     */
    public float shapeRotate;
    /**
     * Angle seen at the previous rotateShape call; the change from it is what gets added to
     * shapeRotate.
     */
    public float lastAngle;
    /**
     * True while the box center lies within 3 units of the content center horizontally;
     * drawShapeHandles then colors that guide with themeColor.
     */
    public boolean snapToCenterX;
    public boolean snapToCenterY;
    /**
     * Whether the current move may shift the shape; cleared to hold the box on a center line
     * against small jitter.
     */
    public boolean moveAllowed;
    /**
     * Icon-sized hit rect centered on the rotated top-left corner of the box by updateShapeBounds;
     * touching it deletes the pending shape.
     */
    public Rect deleteRect;
    /**
     * Icon-sized hit rect centered on the rotated bottom-right corner; touching it starts rotation
     * and scaling.
     */
    public Rect rotateRect;
    /**
     * Axis-aligned box around the shape in view units, padded by handlePadding on every side; its
     * center anchors rotation and the snap checks.
     */
    public RectF boxRect;
    /**
     * Icon-sized hit rect centered on the rotated top-right corner; touching it commits the shape
     * via commitCutout.
     */
    public Rect confirmRect;
    /**
     * Pointer spacing at the previous pinch event, starting at the spacing when the second finger
     * went down.
     */
    public float lastPointerDistance;
    /**
     * Accumulated scale input: pinch adds spacing change times 8 over contentWidth, the rotate
     * handle replaces it outright; rotateShape scales the shape by its change since
     * lastRotateDelta.
     */
    public float rotateDelta;
    /**
     * Value of rotateDelta at the previous rotateShape call; 0 marks a fresh gesture and it is
     * reset to 0 on every finger up.
     */
    public float lastRotateDelta;
    public boolean showHandles;
    /**
     * True while the finger is beyond touchSlop from the down point; shows the center guides when
     * not rotating.
     */
    public boolean isDragging;
    public int themeColor;
    public int handlePadding;
    /**
     * Vertical shift added to every touch Y; hit tests subtract it again and drawCursor adds it to
     * the ring position.
     */
    public int topOffset;
    public boolean isRotateMode;
    /**
     * Box corners after rotation about the box center, as x, y pairs in the order top-left,
     * top-right, bottom-left, bottom-right.
     */
    public final float[] rotatedCorners;
    public float[] corners;
    /**
     * The rotated corners pulled halfway toward the box center; their edge midpoints become the
     * handle points used for the level guides.
     */
    public final float[] scaledCorners;
    public boolean showCursor;
    /**
     * Radius of the filled dot drawCursor paints when topOffset is nonzero.
     */
    public int pointSize;
    /**
     * Horizontal stretch tally, moved by 0.02 per stretch event and stored with the committed
     * shape.
     */
    public float shapeTransScaleX;
    public float shapeTransScaleY;
    /**
     * Zoom factor applied to drag offsets, shape box sizes and the fallback bounds in BoundsTask.
     */
    public float zoomX;
    public float zoomY;
    /**
     * Cleared when a gesture is swallowed, which hides the cursor ring and magnifier on the next
     * draw.
     */
    public boolean showCursorRing;
    /**
     * Selects the path a gesture builds: 0 lassoPath, 1 brushPath, 2 a shape, 3 eraserPath; onDraw
     * and the render methods pick paints by the same numbers.
     */
    public int toolMode;
    // 0 = box, 1 = delete, 2 = pinch, 3 = rotate, 4 = confirm, 5-8 = stretch, 9 = none
    public int dragTarget;
    /**
     * Crop area in bitmap units; in cropMode addTouchPoint scales points by its size over the
     * source size and adds its top-left.
     */
    public final RectF cropRect;
    /**
     * Holder of the filter's output; onBitmapLoaded takes resultBitmap from it.
     */
    public ImageFilterCutout.CutoutParams cutoutResult;
    /**
     * Holds the edge-midpoint handle rects and points that updateShapeBounds recomputes.
     */
    public HandleLayout handleLayout;
    /**
     * Stroke paint that drawMagnifier restyles to a white 5-pixel outline for the magnifier frame.
     */
    public Paint framePaint;
    public Paint resultPaint;
    public Paint guidePaint;
    public Paint borderPaint;
    /**
     * Stroke width of the dashed lasso outline, read from a dimension resource.
     */
    public int dashWidth;
    public Paint lassoPaint;
    public Paint shapePaint;
    public Paint ringPaint;
    public Paint ringShadowPaint;
    public Paint brushPaint;
    public Paint eraserPaint;
    public Paint overlayPaint;
    public CutoutPath brushPath;
    public CutoutPath eraserPath;
    public CutoutPath drawShapePath;
    public CutoutPath originalShapePath;
    public CutoutPath lassoPath;
    public CutoutPath shapeBasePath;
    /**
     * Adds anti-aliasing and bitmap filtering to every canvas it is set on, clearing no flags.
     */
    public PaintFlagsDrawFilter drawFilter;
    public ShapeDrawable magnifierDrawable;
    public BitmapDrawable backgroundDrawable;
    public Drawable confirmDrawable;

    /**
     * Sets state defaults, then sizes brush, cursor, magnifier and icons from density and
     * resources and builds every paint and path; several of the defaults are overwritten further
     * down.
     */
    public CutoutElement(EditorContext editorContext) {
        super(editorContext);
        RectF defaultRect = CanvasGeometry.DEFAULT_RECT;
        this.originalRect = new RectF(defaultRect);
        this.transformMatrix = new Matrix();
        this.shapePadding = 7.0f;
        this.shapeOffsetX = 0.0f;
        this.shapeOffsetY = 0.0f;
        this.shapeScaleX = 1.0f;
        this.shapeScaleY = 1.0f;
        this.shapeRotate = 0.0f;
        this.lastAngle = 0.0f;
        this.snapToCenterX = false;
        this.snapToCenterY = false;
        this.moveAllowed = true;
        this.deleteRect = new Rect();
        this.rotateRect = new Rect();
        this.boxRect = new RectF();
        this.confirmRect = new Rect();
        this.lastPointerDistance = 1.0f;
        this.rotateDelta = 0.0f;
        this.lastRotateDelta = 0.0f;
        this.showHandles = false;
        this.isDragging = false;
        this.themeColor = Color.BLUE;
        this.handlePadding = 20;
        this.topOffset = 0;
        this.isRotateMode = false;
        this.rotatedCorners = new float[8];
        this.corners = new float[8];
        this.scaledCorners = new float[8];
        this.showCursor = false;
        this.pointSize = 30;
        this.shapeTransScaleX = 1.0f;
        this.shapeTransScaleY = 1.0f;
        this.zoomX = 1.0f;
        this.zoomY = 1.0f;
        this.showCursorRing = true;
        this.toolMode = 0;
        this.dragTarget = 0;
        this.cropRect = new RectF(defaultRect);
        this.cutoutResult = new ImageFilterCutout.CutoutParams();
        Context context = editorContext.context;
        this.handleLayout = new HandleLayout(this.resources);
        this.themeColor = this.resources.getColor(ar.selfie.beauty.camera.R.color.editor_theme_color);
        this.pointSize = this.resources.getDimensionPixelSize(ar.selfie.beauty.camera.R.dimen.editor_cutout_point_size);
        this.brushSizeDp = 30;
        // Converts the 30 dp brush to pixels; at a density of 2 that is 60, giving a cursorRadius
        // of (int)(60 * 0.6) = 36.
        int size = DensityUtils.dpToPx(context, 30);
        this.brushSize = size;
        this.cursorRadius = (int) (size * 0.6f);
        this.framePaint = new Paint();
        this.framePaint.setAntiAlias(true);
        this.framePaint.setStrokeJoin(Paint.Join.ROUND);
        this.framePaint.setStrokeCap(Paint.Cap.ROUND);
        this.framePaint.setStrokeWidth(this.brushSize);
        this.framePaint.setStyle(Paint.Style.STROKE);
        this.framePaint.setColor(Color.BLUE);
        this.resultPaint = new Paint();
        this.framePaint.setAntiAlias(true);
        this.framePaint.setStrokeJoin(Paint.Join.ROUND);
        this.framePaint.setStrokeCap(Paint.Cap.ROUND);
        this.resultPaint.setAlpha(254);
        this.guidePaint = new Paint();
        this.guidePaint.setAntiAlias(true);
        this.guidePaint.setStrokeJoin(Paint.Join.ROUND);
        this.guidePaint.setStrokeCap(Paint.Cap.ROUND);
        this.guidePaint.setStrokeWidth(2.0f);
        this.guidePaint.setStyle(Paint.Style.STROKE);
        this.guidePaint.setAlpha(125);
        this.guidePaint.setColor(Color.WHITE);
        int color = this.resources.getColor(ar.selfie.beauty.camera.R.color.editor_colorSelectFrame);
        int borderWidth = DensityUtils.dpToPx(context, 2.0f);
        this.borderPaint = new Paint();
        this.borderPaint.setAntiAlias(true);
        this.borderPaint.setStrokeJoin(Paint.Join.ROUND);
        this.borderPaint.setStrokeCap(Paint.Cap.ROUND);
        this.borderPaint.setStrokeWidth((float) borderWidth);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setColor(color);
        this.dashWidth = this.resources.getDimensionPixelSize(ar.selfie.beauty.camera.R.dimen.editor_cutout_shut_size);
        this.lassoPaint = new Paint();
        this.lassoPaint.setAntiAlias(true);
        this.lassoPaint.setStrokeJoin(Paint.Join.ROUND);
        this.lassoPaint.setStrokeCap(Paint.Cap.ROUND);
        this.lassoPaint.setStrokeWidth(this.dashWidth);
        this.lassoPaint.setStyle(Paint.Style.STROKE);
        this.lassoPaint.setColor(Color.RED);
        // Dashes of 20 on and 20 off, starting 10 into the pattern.
        this.lassoPaint.setPathEffect(new DashPathEffect(new float[]{20.0f, 20.0f}, 10.0f));
        this.shapePaint = new Paint();
        this.shapePaint.setAntiAlias(true);
        this.shapePaint.setStrokeJoin(Paint.Join.ROUND);
        this.shapePaint.setStrokeCap(Paint.Cap.ROUND);
        this.shapePaint.setStrokeWidth(1.0f);
        this.shapePaint.setColor(Color.RED);
        this.shapePaint.setStyle(Paint.Style.FILL);
        this.ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.ringPaint.setColor(Color.WHITE);
        this.ringPaint.setStrokeCap(Paint.Cap.ROUND);
        this.ringPaint.setStrokeJoin(Paint.Join.ROUND);
        this.ringPaint.setStyle(Paint.Style.STROKE);
        this.ringPaint.setStrokeWidth(5.0f);
        this.ringPaint.setAlpha(200);
        this.ringShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.ringShadowPaint.setColor(Color.BLACK);
        this.ringShadowPaint.setStrokeCap(Paint.Cap.ROUND);
        this.ringShadowPaint.setStrokeJoin(Paint.Join.ROUND);
        this.ringShadowPaint.setStyle(Paint.Style.STROKE);
        this.ringShadowPaint.setStrokeWidth(1.0f);
        this.ringShadowPaint.setAlpha(100);
        new CornerPathEffect(200.0f);
        this.brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        this.brushPaint.setAntiAlias(true);
        this.brushPaint.setColor(Color.RED);
        this.brushPaint.setStrokeCap(Paint.Cap.ROUND);
        this.brushPaint.setStrokeJoin(Paint.Join.ROUND);
        this.brushPaint.setStyle(Paint.Style.STROKE);
        this.brushPaint.setStrokeWidth((float) this.brushSize);
        this.eraserPaint = new Paint();
        // DST_IN keeps the destination only where the source is opaque; with alpha 0, pixels under
        // a stroke become fully transparent and the rest is untouched.
        this.eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        this.eraserPaint.setAntiAlias(true);
        this.eraserPaint.setDither(true);
        this.eraserPaint.setAlpha(0);
        this.eraserPaint.setStyle(Paint.Style.STROKE);
        this.eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        this.eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        this.eraserPaint.setStrokeWidth((float) this.brushSize);
        this.overlayPaint = new Paint();
        // Translucency used when the mask is laid over the source inside the magnifier.
        this.overlayPaint.setAlpha(80);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.brushPath = new CutoutPath("CutoutPathData");
        this.eraserPath = new CutoutPath("CutoutPathData");
        this.drawShapePath = new CutoutPath("CutoutPathData");
        this.originalShapePath = new CutoutPath("CutoutPathData");
        this.lassoPath = new CutoutPath("CutoutPathData");
        this.shapeBasePath = new CutoutPath("CutoutPathData");
        this.elementKind = 5;
        this.drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // Magnifier of 50 dp radius; at a density of 3 that is 150, a 300-pixel square.
        int radius = DensityUtils.dpToPx(context, 50.0f);
        this.magnifierRadius = radius;
        this.magnifierSize = radius * 2;
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RectShape());
        this.magnifierDrawable = shapeDrawable;
        int side = this.magnifierSize;
        shapeDrawable.setBounds(0, 0, side, side);
        this.magnifierMatrix.setScale(1.0f, 1.0f);
        // Tiled backdrop painted under the finished cutout while input is locked.
        BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeResource(context.getResources(), ar.selfie.beauty.camera.R.mipmap.editor_cutout_bg));
        this.backgroundDrawable = bitmapDrawable;
        Shader.TileMode tileMode = Shader.TileMode.REPEAT;
        bitmapDrawable.setTileModeXY(tileMode, tileMode);
        this.backgroundDrawable.setDither(true);
        this.confirmDrawable = this.resources.getDrawable(ar.selfie.beauty.camera.R.mipmap.editor_cutout_ok);
        // Icon rects start at the origin; updateShapeBounds shifts each onto a box corner.
        int confirmSize = this.iconSize;
        this.confirmRect.set(0, 0, confirmSize, confirmSize);
        int deleteSize = this.iconSize;
        this.deleteRect.set(0, 0, deleteSize, deleteSize);
        int rotateSize = this.iconSize;
        this.rotateRect.set(0, 0, rotateSize, rotateSize);
    }

    /**
     * Passes the event to the base class and reports it as not consumed.
     */
    @Override
    public boolean handleTouch(MotionEvent event) {
        super.handleTouch(event);
        return false;
    }

    /**
     * Returns the padded stroke extent; while either maximum is still 0 it returns boundsRect as
     * last set. Padding is (int)(brushSize * 0.7), so a 60-pixel brush pads 42 on each side.
     */
    @Override
    public RectF getContentBounds() {
        float bottom = this.maxBottom;
        if (bottom != 0.0f) {
            float right = this.maxRight;
            if (right != 0.0f) {
                int padding = (int) (this.brushSize * 0.7f);
                float paddingF = padding;
                this.boundsRect.set(this.minLeft - paddingF, this.minTop - paddingF, right + paddingF, bottom + paddingF);
            }
        }
        return this.boundsRect;
    }

    /**
     * Records the shape in shapeBasePath as an Annotation2 and clears it; with an empty path
     * nothing happens, which also makes a repeated confirm a no-op.
     */
    public void commitCutout() {
        if (!this.shapeBasePath.isEmpty()) {
            this.isPathIdle = false;
            Annotation2 annotation = new Annotation2();
            annotation.setOperateMode(this.toolMode);
            annotation.setEraser(false);
            annotation.setSize(1);
            // The segments are added to a new path so resetting shapeBasePath below leaves the
            // record intact.
            CutoutPath path = new CutoutPath(null);
            this.currentPath = path;
            path.tag = "CutoutPathData";
            path.addPath(this.shapeBasePath);
            annotation.setShapePathString(this.shapePathString);
            annotation.setShapeTranScaleX(this.shapeTransScaleX);
            annotation.setShapeTranScaleY(this.shapeTransScaleY);
            annotation.setShapeOffsetX(this.shapeOffsetX);
            annotation.setShapeOffsetY(this.shapeOffsetY);
            annotation.setShapeScaleX(this.shapeScaleX);
            annotation.setShapeScaleY(this.shapeScaleY);
            annotation.setShapeRotate(this.shapeRotate);
            annotation.setLinePath(this.currentPath);
            // The stroke extent is recorded as it stands; shape moves never widen it, since
            // addTouchPoint skips the extent update in mode 2.
            annotation.setLeftMin(this.minLeft);
            annotation.setRightMax(this.maxRight);
            annotation.setTopMin(this.minTop);
            annotation.setBottomMax(this.maxBottom);
            this.operations.add(annotation);
            this.undoOperations.add(annotation);
            // Both lists got the same item, so their sizes differ only if they had already
            // diverged; then undoOperations becomes a full copy of operations.
            if (this.undoOperations.size() != this.operations.size()) {
                this.undoOperations.clear();
                this.undoOperations.addAll(this.operations);
            }
            this.operationCount = this.undoOperations.size();
            CutoutListener cutoutListener = this.listener;
            if (cutoutListener != null) {
                // Switches the activity's path action to mode 2 and signals a state change with
                // -1.
                PathAction pathAction = ((EditorBridge) cutoutListener).activity.pathAction;
                if (pathAction != null) {
                    pathAction.setMode(2);
                }
                ((EditorBridge) this.listener).notifyState(-1);
            }
            // Clearing both shape paths ends the shape edit: drawShapeHandles and the onDraw
            // preview require shapeBasePath to be non-empty.
            this.originalShapePath.reset();
            this.shapeBasePath.reset();
            requestRedraw();
        }
    }

    /**
     * Feeds one touch point, in content coordinates, into the active tool for touchPhase. The
     * point is scaled by source over view size and shifted so imageRect's scaled top-left is 0:
     * with a 2000 by 1000 source, a 1000 by 500 view and imageRect at (100, 50), scale is 2, and
     * (300, 150) becomes (600, 300) minus (200, 100), giving (400, 200). Paths grow in those
     * bitmap units, while the extent fields take the unmapped point.
     */
    public final void addTouchPoint(float x, float y) {
        Matrix matrix = new Matrix();
        float[] point = {x, y};
        float scaleX = (this.sourceBitmap.getWidth() * 1.0f) / this.viewWidth;
        float scaleY = (this.sourceBitmap.getHeight() * 1.0f) / this.viewHeight;
        this.bitmapScaleX = scaleX;
        this.bitmapScaleY = scaleY;
        matrix.postScale(scaleX, scaleY);
        RectF mappedRect = new RectF();
        matrix.mapRect(mappedRect, this.imageRect);
        matrix.postTranslate(-mappedRect.left, -mappedRect.top);
        matrix.mapPoints(point);
        float pointX = point[0];
        float pointY = point[1];
        // In crop mode the bitmap point is rescaled into crop space: with a 1000-wide cropRect at
        // left 200 and a 2000-wide source, x 400 becomes 400 * 0.5 + 200 = 400.
        if (this.cropMode && this.boundsRect != null) {
            float ratioX = this.cropRect.width() / this.sourceBitmap.getWidth();
            float ratioY = this.cropRect.height() / this.sourceBitmap.getHeight();
            RectF crop = this.cropRect;
            pointX = pointX * ratioX + crop.left;
            pointY = pointY * ratioY + crop.top;
        }
        int mode = this.toolMode;
        // Shape and eraser gestures and finger-up points leave the stroke extent alone.
        if (mode != 2 && mode != 3 && this.touchPhase != 2) {
            this.minLeft = Math.min(x, this.minLeft);
            this.minTop = Math.min(y, this.minTop);
            this.maxBottom = Math.max(y, this.maxBottom);
            this.maxRight = Math.max(x, this.maxRight);
        }
        int phase = this.touchPhase;
        if (phase == 0) {
            // A fresh path per gesture, so the annotation recorded on release owns its own points.
            this.currentPath = new CutoutPath(null);
            int currentMode = this.toolMode;
            if (currentMode == 3) {
                this.eraserPath.moveTo(pointX, pointY);
            } else if (currentMode == 1) {
                this.isPathIdle = false;
                this.brushPath.moveTo(pointX, pointY);
            } else if (currentMode == 2) {
                // Shape mode treats down as a hit test: lastPoint is seeded from the down position
                // and updateShapeDrag picks the drag target.
                this.lastPointX = this.startX;
                this.lastPointY = this.startY;
                updateShapeDrag(pointX, pointY, true, (int) x, (int) y, scaleX, scaleY);
            } else if (currentMode == 0) {
                this.isPathIdle = false;
                this.lassoPath.moveTo(pointX, pointY);
            }
            this.currentPath.moveTo(pointX, pointY);
        } else if (phase == 1) {
            int currentMode = this.toolMode;
            if (currentMode == 3) {
                this.eraserPath.lineTo(pointX, pointY);
            } else if (currentMode == 1) {
                this.brushPath.lineTo(pointX, pointY);
            } else if (currentMode == 2) {
                updateShapeDrag(pointX, pointY, false, (int) x, (int) y, scaleX, scaleY);
            } else if (currentMode == 0) {
                this.lassoPath.lineTo(pointX, pointY);
            }
            this.currentPath.lineTo(pointX, pointY);
        } else if (phase == 2 && this.toolMode != 2) {
            Annotation2 annotation = new Annotation2();
            // A lasso is closed so it can later be filled and is recorded with size 1; other
            // strokes take the brush width in force at release.
            if (this.toolMode == 0) {
                CutoutPath lasso = this.lassoPath;
                if (lasso != null) {
                    lasso.close();
                }
                CutoutPath current = this.currentPath;
                if (current != null) {
                    current.close();
                }
                annotation.setSize(1);
            } else {
                annotation.setSize(this.brushSize);
            }
            this.currentPath.tag = "CutoutPathData";
            annotation.setOperateMode(this.toolMode);
            annotation.setEraser(false);
            annotation.setLinePath(this.currentPath);
            annotation.setLeftMin(this.minLeft);
            annotation.setRightMax(this.maxRight);
            annotation.setTopMin(this.minTop);
            annotation.setBottomMax(this.maxBottom);
            this.operations.add(annotation);
            this.undoOperations.add(annotation);
            // Live paths are cleared after recording because onDraw now draws the stroke from
            // operations.
            this.brushPath.reset();
            this.eraserPath.reset();
            this.lassoPath.reset();
            if (this.undoOperations.size() != this.operations.size()) {
                this.undoOperations.clear();
                this.undoOperations.addAll(this.operations);
            }
            this.operationCount = this.undoOperations.size();
            CutoutListener cutoutListener = this.listener;
            if (cutoutListener != null) {
                PathAction pathAction = ((EditorBridge) cutoutListener).activity.pathAction;
                if (pathAction != null) {
                    pathAction.setMode(2);
                }
            }
        }
    }

    /**
     * Handles a shape gesture point: x and y are in bitmap units, touchX and touchY in content
     * coordinates, and scaleX and scaleY are bitmap pixels per view pixel. On down it picks
     * dragTarget; on later moves while the finger is held it repositions the shape unless snapping
     * holds it.
     */
    public final void updateShapeDrag(float x, float y, boolean isDown, int touchX, int touchY, float scaleX, float scaleY) {
        if (isDown) {
            // Hit tests undo topOffset because touch Y includes it; icons are tested before the
            // box since they sit on its corners and overlap it.
            if (this.deleteRect.contains(touchX, touchY - this.topOffset)) {
                this.dragTarget = 1;
                this.isRotateMode = false;
            } else if (this.rotateRect.contains(touchX, touchY - this.topOffset)) {
                this.dragTarget = 3;
                this.isRotateMode = true;
            } else if (this.confirmRect.contains(touchX, touchY - this.topOffset)) {
                this.dragTarget = 4;
                this.isRotateMode = false;
            } else if (this.boxRect.contains(touchX, touchY - this.topOffset)) {
                this.dragTarget = 0;
                this.isRotateMode = false;
                // Remembers where inside the box the finger grabbed, in bitmap units, so the drag
                // keeps that offset.
                this.dragOffsetX = (this.cursorX - this.boxRect.centerX()) * scaleX * this.zoomX;
                this.dragOffsetY = (this.cursorY - this.boxRect.centerY()) * scaleY * this.zoomY;
            } else {
                this.isRotateMode = false;
                this.dragTarget = 9;
            }
        }
        int target = this.dragTarget;
        this.showHandles = target != 9;
        // Delete and confirm act on every call made with that target, moves included; once the
        // path is empty, further confirm calls do nothing.
        if (target == 1) {
            this.originalShapePath.reset();
            this.shapeBasePath.reset();
            CutoutListener cutoutListener = this.listener;
            if (cutoutListener != null) {
                ((EditorBridge) cutoutListener).notifyState(-1);
            }
        } else if (target == 4) {
            commitCutout();
        }
        if (!isDown && !this.touchUp) {
            int currentTarget = this.dragTarget;
            if (currentTarget != 9) {
                if (currentTarget != 0) {
                    this.dragOffsetX = 0.0f;
                    this.dragOffsetY = 0.0f;
                }
                // Box drags and stretches can snap: if the box center is within 3 units of the
                // content center and the finger moved under 3 units on that axis since the last
                // event, the move is skipped. Example: a center 1.5 units off with a 2-unit twitch
                // holds the box; a 4-unit move releases it.
                if (currentTarget != 3 && currentTarget != 2) {
                    float centerDistX = this.boxRect.centerX() - (this.contentWidth / 2.0f);
                    float centerDistY = this.boxRect.centerY() - (this.contentHeight / 2.0f);
                    this.snapToCenterX = Math.abs(centerDistX) < 3.0f;
                    this.snapToCenterY = Math.abs(centerDistY) < 3.0f;
                    float moveX = Math.abs(touchX - this.lastPointX);
                    float moveY = Math.abs(touchY - this.lastPointY);
                    boolean snapX = this.snapToCenterX;
                    if (snapX && moveX < 3.0f) {
                        this.moveAllowed = false;
                    }
                    boolean snapY = this.snapToCenterY;
                    if (snapY && moveY < 3.0f) {
                        this.moveAllowed = false;
                    }
                    // Leaving snap range, a move over 3 units on either axis, or rotate mode
                    // re-enables movement, overriding the holds above.
                    if (!snapX && !snapY || moveX > 3.0f || moveY > 3.0f || this.isRotateMode) {
                        this.moveAllowed = true;
                    }
                } else {
                    this.moveAllowed = true;
                }
                if (this.moveAllowed) {
                    // Places the shape so the finger, less the grab offset, meets (width + left) *
                    // scale / 2 of the path bounds. Example: x 500, bounds left 100 and width 200,
                    // scale 1 and no offset give shapeOffsetX 500 - 150 = 350. In crop mode the
                    // grab offset is multiplied by zoom once more.
                    if (this.cropMode) {
                        float width = this.cutoutBounds.width();
                        RectF bounds = this.cutoutBounds;
                        this.shapeOffsetX = x - (width + bounds.left) * this.shapeScaleX / 2.0f - this.dragOffsetX * this.zoomX;
                        this.shapeOffsetY = y - (bounds.height() + this.cutoutBounds.top) * this.shapeScaleY / 2.0f - this.dragOffsetY * this.zoomY;
                    } else {
                        float width = this.cutoutBounds.width();
                        RectF bounds = this.cutoutBounds;
                        this.shapeOffsetX = x - (width + bounds.left) * this.shapeScaleX / 2.0f - this.dragOffsetX;
                        this.shapeOffsetY = y - (bounds.height() + this.cutoutBounds.top) * this.shapeScaleY / 2.0f - this.dragOffsetY;
                    }
                    // The box follows the finger minus the grab offset, converted back to view
                    // units by the bitmap scale.
                    updateShapeBounds((int) (touchX - (this.dragOffsetX / scaleX)), (int) (touchY - (this.dragOffsetY / scaleY)));
                }
                this.lastPointX = touchX;
                this.lastPointY = touchY;
            }
        }
    }

    /**
     * Rebuilds the on-screen box, icon rects and handles for a shape centered at (centerX,
     * centerY) in view units. Half sizes convert cutoutBounds from bitmap to view units: with
     * width 400, shapeScaleX 1, bitmapScaleX 2 and zoomX 1, factor is 0.25 and halfWidth 100. The
     * path's left and top, scaled the same way, shift the box, and handlePadding pads every side
     * before truncation to whole units.
     */
    public final void updateShapeBounds(int centerX, int centerY) {
        float factorX = this.shapeScaleX / this.bitmapScaleX / 2.0f;
        float factorY = this.shapeScaleY / this.bitmapScaleY / 2.0f;
        float halfWidth = this.cutoutBounds.width() * factorX / this.zoomX;
        float halfHeight = this.cutoutBounds.height() * factorY / this.zoomY;
        RectF bounds = this.cutoutBounds;
        float offsetX = bounds.left * factorX;
        this.boundOffsetX = offsetX;
        float offsetY = bounds.top * factorY;
        this.boundOffsetY = offsetY;
        float pointX = centerX;
        int padding = this.handlePadding;
        float pointY = centerY;
        float left = (int) (pointX - halfWidth + offsetX - padding);
        float top = (int) (pointY - halfHeight + offsetY - padding);
        float right = (int) (pointX + halfWidth + offsetX + padding);
        float bottom = (int) (pointY + halfHeight + offsetY + padding);
        this.boxRect.set(left, top, right, bottom);
        float[] points = this.corners;
        points[0] = left;
        points[1] = top;
        points[2] = right;
        points[3] = top;
        points[4] = left;
        points[5] = bottom;
        points[6] = right;
        points[7] = bottom;
        // Corners are rotated about the box center by shapeRotate, then a second pass pulls the
        // rotated corners halfway toward that center.
        this.transformMatrix.reset();
        this.transformMatrix.setRotate(this.shapeRotate, this.boxRect.centerX(), this.boxRect.centerY());
        this.transformMatrix.mapPoints(this.rotatedCorners, this.corners);
        this.transformMatrix.setScale(0.5f, 0.5f, this.boxRect.centerX(), this.boxRect.centerY());
        this.transformMatrix.mapPoints(this.scaledCorners, this.rotatedCorners);
        // Rect.offset moves by the difference between the rotated corner and the icon's current
        // center, centering delete on top-left, rotate on bottom-right and confirm on top-right.
        this.deleteRect.offset(((int) this.rotatedCorners[0]) - this.deleteRect.centerX(), ((int) this.rotatedCorners[1]) - this.deleteRect.centerY());
        this.rotateRect.offset(((int) this.rotatedCorners[6]) - this.rotateRect.centerX(), ((int) this.rotatedCorners[7]) - this.rotateRect.centerY());
        this.confirmRect.offset(((int) this.rotatedCorners[2]) - this.confirmRect.centerX(), ((int) this.rotatedCorners[3]) - this.confirmRect.centerY());
        HandleLayout layout = this.handleLayout;
        float[] rotated = this.rotatedCorners;
        // Edge midpoints of the rotated box average two corners, e.g. the left edge joins top-left
        // and bottom-left; each handle rect is a square of side 2 * handleRadius around one.
        float leftMidX = 0.5f * (rotated[4] + rotated[0]);
        float leftMidY = 0.5f * (rotated[5] + rotated[1]);
        float topMidX = 0.5f * (rotated[2] + rotated[0]);
        float topMidY = 0.5f * (rotated[1] + rotated[3]);
        float rightMidX = 0.5f * (rotated[6] + rotated[2]);
        float rightMidY = 0.5f * (rotated[7] + rotated[3]);
        float bottomMidX = 0.5f * (rotated[6] + rotated[4]);
        float bottomMidY = 0.5f * (rotated[7] + rotated[5]);
        RectF leftRect = layout.leftRect;
        float leftRadius = layout.handleRadius;
        leftRect.set(leftMidX - leftRadius, leftMidY - leftRadius, leftMidX + leftRadius, leftMidY + leftRadius);
        RectF topRect = layout.topRect;
        float topRadius = layout.handleRadius;
        topRect.set(topMidX - topRadius, topMidY - topRadius, topMidX + topRadius, topMidY + topRadius);
        RectF rightRect = layout.rightRect;
        float rightRadius = layout.handleRadius;
        rightRect.set(rightMidX - rightRadius, rightMidY - rightRadius, rightMidX + rightRadius, rightMidY + rightRadius);
        RectF bottomRect = layout.bottomRect;
        float bottomRadius = layout.handleRadius;
        bottomRect.set(bottomMidX - bottomRadius, bottomMidY - bottomRadius, bottomMidX + bottomRadius, bottomMidY + bottomRadius);
        HandleLayout scaledLayout = this.handleLayout;
        float[] scaled = this.scaledCorners;
        // The same midpoints on the halved corners land halfway between the box center and each
        // edge, feeding the level guide lines drawShapeHandles draws.
        float scaledLeftX = 0.5f * (scaled[4] + scaled[0]);
        float scaledLeftY = 0.5f * (scaled[5] + scaled[1]);
        float scaledTopX = 0.5f * (scaled[2] + scaled[0]);
        float scaledTopY = 0.5f * (scaled[1] + scaled[3]);
        float scaledRightX = 0.5f * (scaled[6] + scaled[2]);
        float scaledRightY = 0.5f * (scaled[7] + scaled[3]);
        float scaledBottomX = 0.5f * (scaled[6] + scaled[4]);
        float scaledBottomY = 0.5f * (scaled[7] + scaled[5]);
        HandlePoint leftPoint = scaledLayout.leftPoint;
        leftPoint.x = scaledLeftX;
        leftPoint.y = scaledLeftY;
        HandlePoint topPoint = scaledLayout.topPoint;
        topPoint.x = scaledTopX;
        topPoint.y = scaledTopY;
        HandlePoint rightPoint = scaledLayout.rightPoint;
        rightPoint.x = scaledRightX;
        rightPoint.y = scaledRightY;
        HandlePoint bottomPoint = scaledLayout.bottomPoint;
        bottomPoint.x = scaledBottomX;
        bottomPoint.y = scaledBottomY;
    }

    /**
     * Spacing of the first two pointers in content units; the event must carry at least two. With
     * points 300 apart in X, 400 in Y and inverse scales of 1, it returns 500.
     */
    public final float pointerDistance(MotionEvent motionEvent) {
        float dx = (motionEvent.getX(0) - motionEvent.getX(1)) * this.invScaleX;
        float dy = (motionEvent.getY(0) - motionEvent.getY(1)) * this.invScaleY;
        return (float) Math.sqrt((double) ((dy * dy) + (dx * dx)));
    }

    /**
     * Draws a square magnifier in a top corner of canvas showing the content at 1:1 around the
     * cursor, with the mask laid translucently over the source and the cursor rings on top. It
     * allocates a full content-sized copy and shader on each call, and its canvas.restore() pops
     * the save onDraw made before the mask layer.
     */
    public final void drawMagnifier(Canvas canvas) {
        if (this.scaledBitmap == null) {
            float ratioX = this.contentWidth / this.sourceBitmap.getWidth();
            float ratioY = this.contentHeight / this.sourceBitmap.getHeight();
            this.scaleMatrix.postScale(ratioX, ratioY);
            Bitmap source = this.sourceBitmap;
            this.scaledBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), this.sourceBitmap.getHeight(), this.scaleMatrix, false);
        }
        Bitmap base = this.scaledBitmap;
        // A mutable copy is needed because the base bitmap is kept for later calls while this one
        // is drawn into.
        Bitmap copy = base.copy(base.getConfig(), true);
        int width = copy.getWidth();
        int height = copy.getHeight();
        Canvas magnifierCanvas = new Canvas(copy);
        magnifierCanvas.drawBitmap(this.sourceBitmap, this.scaleMatrix, null);
        magnifierCanvas.drawBitmap(this.maskBitmap, this.scaleMatrix, this.overlayPaint);
        magnifierCanvas.drawCircle(this.cursorX, this.cursorY, (float) (this.cursorRadius - 5), this.ringShadowPaint);
        magnifierCanvas.drawCircle(this.cursorX, this.cursorY, (float) this.cursorRadius, this.ringPaint);
        magnifierCanvas.drawCircle(this.cursorX, this.cursorY, (float) (this.cursorRadius + 5), this.ringShadowPaint);
        Shader.TileMode tileMode = Shader.TileMode.REPEAT;
        this.magnifierShader = new BitmapShader(Bitmap.createScaledBitmap(copy, width * 1, height * 1, true), tileMode, tileMode);
        this.magnifierDrawable.getPaint().setShader(this.magnifierShader);
        float x = this.cursorX;
        int radius = this.magnifierRadius;
        float radiusF = (float) radius;
        float y;
        // Away from the edges the shader is shifted by radius minus cursor so the cursor sits at
        // the magnifier center: radius 150 and cursor (500, 400) give (-350, -250). Near edges
        // each axis clamps instead, to 0 at the left or top or to magnifierSize minus the content
        // size at the right or bottom, so the view does not run past the image.
        if (x > radiusF && x < width - radius && (y = this.cursorY) > radiusF && y < height - radius) {
            this.magnifierMatrix.setTranslate(radiusF - x, radiusF - y);
        } else if (x < radiusF && this.cursorY < radiusF) {
            this.magnifierMatrix.setTranslate(0.0f, 0.0f);
        } else if (x < radiusF && this.cursorY > height - radius) {
            this.magnifierMatrix.setTranslate(0.0f, (float) (this.magnifierSize - height));
        } else {
            float rightEdge = (float) (width - radius);
            if (x > rightEdge && this.cursorY < radiusF) {
                this.magnifierMatrix.setTranslate((float) (this.magnifierSize - width), 0.0f);
            } else if (x > rightEdge && this.cursorY > height - radius) {
                Matrix matrix = this.magnifierMatrix;
                int size = this.magnifierSize;
                matrix.setTranslate((float) (size - width), (float) (size - height));
            } else if (x < radiusF) {
                this.magnifierMatrix.setTranslate(0.0f, radiusF - (this.cursorY * 1.0f));
            } else {
                float currentY = this.cursorY;
                if (currentY < radiusF) {
                    this.magnifierMatrix.setTranslate(radiusF - (x * 1.0f), 0.0f);
                } else if (currentY > height - radius) {
                    this.magnifierMatrix.setTranslate(radiusF - (x * 1.0f), (float) (this.magnifierSize - height));
                } else if (x > rightEdge) {
                    this.magnifierMatrix.setTranslate((float) (this.magnifierSize - width), radiusF - (currentY * 1.0f));
                }
            }
        }
        float currentX = this.cursorX;
        int size = this.magnifierSize;
        float sizeF = (float) size;
        // The magnifier moves right when the cursor enters the top-left square it covers and back
        // left on entering the top-right square; elsewhere it stays where it was.
        if (currentX < sizeF && this.cursorY < sizeF) {
            this.magnifierOnRight = true;
        } else if (currentX > width - size && this.cursorY < sizeF) {
            this.magnifierOnRight = false;
        }
        if (this.magnifierOnRight) {
            this.magnifierDrawable.setBounds(width - size, 0, width, size);
        } else {
            this.magnifierDrawable.setBounds(0, 0, size, size);
        }
        this.magnifierDrawable.getPaint().getShader().setLocalMatrix(this.magnifierMatrix);
        this.magnifierDrawable.draw(canvas);
        canvas.restore();
        // framePaint is left white, stroked and 5 pixels wide after this.
        this.framePaint.setColor(Color.WHITE);
        this.framePaint.setStyle(Paint.Style.STROKE);
        this.framePaint.setStrokeWidth(5.0f);
        if (this.magnifierOnRight) {
            int frameWidth = this.viewWidth;
            int frameSize = this.magnifierSize;
            canvas.drawRect((float) (frameWidth - frameSize), 0.0f, (float) width, (float) frameSize, this.framePaint);
        } else {
            float frameSize = (float) this.magnifierSize;
            canvas.drawRect(0.0f, 0.0f, frameSize, frameSize, this.framePaint);
        }
    }

    /**
     * Draws the cursor rings only when showCursor is set; with a nonzero topOffset it also fills a
     * dot of pointSize at the raw cursor and draws the rings topOffset lower.
     */
    public final void drawCursor(Canvas canvas) {
        if (this.showCursor) {
            if (this.topOffset != 0) {
                this.ringPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(this.cursorX, this.cursorY, (float) this.pointSize, this.ringPaint);
            }
            // ringPaint is shared with the rings onDraw draws, so it is set back to stroke after
            // the fill.
            this.ringPaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(this.cursorX, this.cursorY + ((float) this.topOffset), (float) (this.cursorRadius - 5), this.ringShadowPaint);
            canvas.drawCircle(this.cursorX, this.cursorY + ((float) this.topOffset), (float) this.cursorRadius, this.ringPaint);
            canvas.drawCircle(this.cursorX, this.cursorY + ((float) this.topOffset), (float) (this.cursorRadius + 5), this.ringShadowPaint);
        }
    }

    /**
     * Draws the rotated box outline, the icons and guide lines, but only in shape mode, with a
     * pending non-empty shape, handles shown and the delete target not active.
     */
    public final void drawShapeHandles(Canvas canvas) {
        if (this.toolMode == 2 && this.dragTarget != 1 && !this.shapeBasePath.isEmpty() && this.showHandles) {
            this.borderPaint.setStyle(Paint.Style.STROKE);
            this.borderPaint.setColor(this.themeColor);
            float[] points = this.rotatedCorners;
            canvas.drawLine(points[0], points[1], points[2], points[3], this.borderPaint);
            float[] points2 = this.rotatedCorners;
            canvas.drawLine(points2[2], points2[3], points2[6], points2[7], this.borderPaint);
            float[] points3 = this.rotatedCorners;
            canvas.drawLine(points3[6], points3[7], points3[4], points3[5], this.borderPaint);
            float[] points4 = this.rotatedCorners;
            canvas.drawLine(points4[4], points4[5], points4[0], points4[1], this.borderPaint);
            Drawable drawable = this.deleteDrawable;
            if (drawable != null) {
                drawable.setBounds(this.deleteRect);
                this.deleteDrawable.draw(canvas);
            }
            Drawable drawable2 = this.rotateDrawable;
            if (drawable2 != null) {
                drawable2.setBounds(this.rotateRect);
                this.rotateDrawable.draw(canvas);
            }
            Drawable drawable3 = this.confirmDrawable;
            if (drawable3 != null) {
                drawable3.setBounds(this.confirmRect);
                this.confirmDrawable.draw(canvas);
            }
            // While rotating near level, under 5 degrees either way, two lines through the handle
            // points mark the horizontal and vertical axes.
            if (Math.abs(this.shapeRotate) < 5.0f && !this.touchUp && this.isRotateMode) {
                this.guidePaint.setColor(Color.WHITE);
                HandleLayout layout = this.handleLayout;
                HandlePoint leftPoint = layout.leftPoint;
                float leftX = leftPoint.x;
                float leftY = leftPoint.y;
                HandlePoint rightPoint = layout.rightPoint;
                canvas.drawLine(leftX, leftY, rightPoint.x, rightPoint.y, this.guidePaint);
                HandleLayout layout2 = this.handleLayout;
                HandlePoint topPoint = layout2.topPoint;
                float topX = topPoint.x;
                float topY = topPoint.y;
                HandlePoint bottomPoint = layout2.bottomPoint;
                canvas.drawLine(topX, topY, bottomPoint.x, bottomPoint.y, this.guidePaint);
            }
            // While dragging without rotation, view-center guides are drawn, in themeColor on the
            // axis the box is snapped to and white otherwise.
            if (this.isDragging && !this.isRotateMode) {
                if (this.snapToCenterX) {
                    this.guidePaint.setColor(this.themeColor);
                } else {
                    this.guidePaint.setColor(Color.WHITE);
                }
                float centerX = (float) (this.viewWidth / 2);
                canvas.drawLine(centerX, 0.0f, centerX, (float) this.viewHeight, this.guidePaint);
                if (this.snapToCenterY) {
                    this.guidePaint.setColor(this.themeColor);
                } else {
                    this.guidePaint.setColor(Color.WHITE);
                }
                float centerY = (float) (this.viewHeight / 2);
                canvas.drawLine(0.0f, centerY, (float) this.viewWidth, centerY, this.guidePaint);
            }
        }
    }

    /**
     * Returns a copy of sourceBitmap with the area of every recorded brush stroke, shape and lasso
     * made transparent by the DST_IN eraser paint; eraser records, mode 3, are skipped. On
     * OutOfMemoryError the result is sourceBitmap itself.
     */
    public Bitmap renderMaskedBitmap() {
        try {
            Bitmap source = this.sourceBitmap;
            this.maskBitmap = source.copy(source.getConfig(), true);
            this.maskCanvas = new Canvas(this.maskBitmap);
            this.maskCanvas.setDrawFilter(this.drawFilter);
            for (Annotation2 annotation : this.operations) {
                int operateMode = annotation.getOperateMode();
                if (operateMode == 1) {
                    this.eraserPaint.setStyle(Paint.Style.STROKE);
                    this.eraserPaint.setStrokeWidth((float) annotation.getSize());
                    this.maskCanvas.drawPath(annotation.getLinePath(), this.eraserPaint);
                } else if (operateMode == 2) {
                    // Shapes are filled after the same translate and scale used when drawing them,
                    // inside save and restore so the next record starts untransformed.
                    this.eraserPaint.setStrokeWidth((float) annotation.getSize());
                    this.eraserPaint.setStyle(Paint.Style.FILL);
                    this.maskCanvas.save();
                    this.maskCanvas.translate(annotation.getShapeOffsetX(), annotation.getShapeOffsetY());
                    this.maskCanvas.scale(annotation.getShapeScaleX(), annotation.getShapeScaleY());
                    this.maskCanvas.drawPath(annotation.getLinePath(), this.eraserPaint);
                    this.maskCanvas.restore();
                } else if (operateMode == 0) {
                    this.eraserPaint.setStrokeWidth((float) annotation.getSize());
                    this.eraserPaint.setStyle(Paint.Style.FILL);
                    this.maskCanvas.drawPath(annotation.getLinePath(), this.eraserPaint);
                }
            }
            // Put back to stroke because onDraw draws eraser strokes with this shared paint.
            this.eraserPaint.setStyle(Paint.Style.STROKE);
        } catch (OutOfMemoryError e) {
            this.maskBitmap = this.sourceBitmap;
            Log.e("CutoutElement", "内存不足");
        }
        return this.maskBitmap;
    }

    /**
     * Returns a copy of sourceBitmap with every record drawn visibly: brush strokes and shapes in
     * red, lassos as the dashed outline, and any other mode cleared with the eraser paint. On
     * OutOfMemoryError it returns sourceBitmap itself.
     */
    public Bitmap renderStrokesBitmap() {
        try {
            Bitmap source = this.sourceBitmap;
            this.maskBitmap = source.copy(source.getConfig(), true);
            this.maskCanvas = new Canvas(this.maskBitmap);
            this.maskCanvas.setDrawFilter(this.drawFilter);
            for (Annotation2 annotation : this.operations) {
                int operateMode = annotation.getOperateMode();
                if (operateMode == 1) {
                    this.brushPaint.setStrokeWidth((float) annotation.getSize());
                    this.maskCanvas.drawPath(annotation.getLinePath(), this.brushPaint);
                } else if (operateMode == 2) {
                    this.shapePaint.setColor(Color.RED);
                    this.maskCanvas.save();
                    this.maskCanvas.translate(annotation.getShapeOffsetX(), annotation.getShapeOffsetY());
                    this.maskCanvas.scale(annotation.getShapeScaleX(), annotation.getShapeScaleY());
                    this.maskCanvas.drawPath(annotation.getLinePath(), this.shapePaint);
                    this.maskCanvas.restore();
                } else if (operateMode == 0) {
                    this.maskCanvas.drawPath(annotation.getLinePath(), this.lassoPaint);
                } else {
                    this.eraserPaint.setStrokeWidth((float) annotation.getSize());
                    this.maskCanvas.drawPath(annotation.getLinePath(), this.eraserPaint);
                }
            }
        } catch (OutOfMemoryError e) {
            this.maskBitmap = this.sourceBitmap;
            Log.e("CutoutElement", "内存不足");
        }
        return this.maskBitmap;
    }

    /**
     * Encodes history for callers: 3 when undoOperations is empty, 2 when operationCount equals
     * its size, 1 when operationCount is 0, otherwise 0.
     */
    public final int getUndoState() {
        int size = this.undoOperations.size();
        if (size == 0) {
            return 3;
        }
        int count = this.operationCount;
        if (count == size) {
            return 2;
        }
        return count == 0 ? 1 : 0;
    }

    /**
     * Applies one step of rotate or pinch: adds the change in angle around the box center to
     * shapeRotate, scales by the change in rotateDelta, then re-places the box. fast selects a
     * multiplier of 10 instead of 5.
     */
    public final void rotateShape(boolean fast) {
        float angle = AngleMath.angle(this.boxRect.centerX(), this.boxRect.centerY(), this.touchDownX, this.touchDownY, this.cursorX, this.cursorY) % 360.0f;
        float delta = angle - this.lastAngle;
        // A change of 9 degrees or more between calls is dropped, only updating lastAngle. Near
        // level, rotation under 5 degrees with an angle under 10 snaps to exactly 0.
        if (delta != 0.0f && Math.abs(delta) < 9.0f) {
            this.shapeRotate = (this.shapeRotate + delta) % 360.0f;
            if (Math.abs(this.shapeRotate) < 5.0f && Math.abs(angle) < 10.0f) {
                this.shapeRotate = 0.0f;
            }
            // The path is rebuilt from originalShapePath and rotated by the total angle, so
            // repeated steps do not compound.
            this.shapeBasePath.reset();
            this.shapeBasePath.addPath(this.originalShapePath);
            this.transformMatrix.reset();
            this.transformMatrix.setRotate(this.shapeRotate, this.cutoutBounds.centerX(), this.cutoutBounds.centerY());
            this.shapeBasePath.transform(this.transformMatrix);
        }
        this.lastAngle = angle;
        // On the first call of a gesture the baseline is seeded from the current value, making
        // that step's scale change 0.
        if (this.lastRotateDelta == 0.0f) {
            this.lastRotateDelta = this.rotateDelta;
        }
        // Example: rotateDelta up by 0.02 with scaleRatioX 1 and fast gives a step of 0.2 on both
        // axes; shrinking stops at 1.
        float scaleStep = (this.rotateDelta - this.lastRotateDelta) * this.scaleRatioX * (fast ? 10.0f : 5.0f);
        this.shapeScaleX += scaleStep;
        this.shapeScaleY += scaleStep;
        if (this.shapeScaleX < 1.0f) {
            this.shapeScaleX = 1.0f;
        }
        if (this.shapeScaleY < 1.0f) {
            this.shapeScaleY = 1.0f;
        }
        this.lastRotateDelta = this.rotateDelta;
        // In shape mode touchPhase is 1 during moves, so this call runs updateShapeDrag and
        // rebuilds the box around the last release center.
        addTouchPoint(this.startCenterX - this.boundOffsetX, this.startCenterY - this.boundOffsetY);
    }

    /**
     * Uses the loaded object only for its cast and shows cutoutResult's bitmap once the filter has
     * produced one.
     */
    @Override
    public void onBitmapLoaded(Object loaded) {
        PooledBitmap pooledBitmap = (PooledBitmap) loaded;
        ImageFilterCutout.CutoutParams result = this.cutoutResult;
        if (result != null) {
            Bitmap bitmap = result.resultBitmap;
            if (bitmap != null) {
                this.resultBitmap = bitmap;
                requestRedraw();
            }
        }
    }

    /**
     * Locking only sets the flag; unlocking also redraws so the live mask replaces the result
     * view.
     */
    public void setInputLocked(boolean locked) {
        this.inputLocked = locked;
        if (!locked) {
            requestRedraw();
        }
    }

    /**
     * Returns true for every event it handles itself. Gestures are swallowed while locked or when
     * two fingers are down outside shape mode; without cutoutEnabled events go to the base class.
     * Otherwise down, move and up set touchPhase and pass content coordinates to addTouchPoint or
     * the shape gestures, working on a copy of the event that is recycled before returning.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (this.inputLocked || (motionEvent.getPointerCount() == 2 && this.toolMode != 2)) {
            this.showCursorRing = false;
            return true;
        } else if (!this.cutoutEnabled) {
            return super.onTouchEvent(motionEvent);
        } else {
            this.showCursorRing = true;
            MotionEvent copy = MotionEvent.obtain(motionEvent);
            int action = copy.getAction() & MotionEvent.ACTION_MASK;
            if (action != MotionEvent.ACTION_DOWN) {
                if (action != MotionEvent.ACTION_UP) {
                    if (action == MotionEvent.ACTION_MOVE) {
                        this.touchPhase = 1;
                        this.cursorX = copy.getX() * this.invScaleX;
                        this.cursorY = (copy.getY() * this.invScaleY) + ((float) this.topOffset);
                        int moveX = (int) (this.cursorX - this.startX);
                        int moveY = (int) (this.cursorY - this.startY);
                        // Nothing happens to the path until the finger leaves the touchSlop square
                        // around the down point; until then only the cursor moves.
                        boolean dragging = Math.abs(moveX) > this.touchSlop || Math.abs(moveY) > this.touchSlop;
                        this.isDragging = dragging;
                        if (dragging) {
                            // Pinch: each event adds the spacing change times 8 over contentWidth
                            // to rotateDelta; spreading 50 pixels on 1000-wide content adds 0.4.
                            if (copy.getPointerCount() == 2 && this.dragTarget == 2) {
                                float distance = pointerDistance(copy);
                                float change = (distance - this.lastPointerDistance) * 8.0f;
                                this.rotateDelta = (change / this.contentWidth) + this.rotateDelta;
                                rotateShape(false);
                                this.lastPointerDistance = distance;
                            } else if (this.dragTarget == 3) {
                                this.rotateDelta = AngleMath.distanceRatio(this.boxRect.centerX(), this.boxRect.centerY(), this.touchDownX, this.touchDownY, this.cursorX, this.cursorY);
                                rotateShape(true);
                            } else {
                                int target = this.dragTarget;
                                // Horizontal stretch by fixed 2% steps per event, whatever the
                                // distance: target 5 grows when the finger moves left, target 7
                                // when it moves right. The path is scaled about its bounds center
                                // and its bounds recomputed before the box is re-placed.
                                if (target == 5 || target == 7) {
                                    float deltaX = this.cursorX - this.stretchLastX;
                                    float factor = target == 5 ? deltaX < 0.0f ? 1.02f : 0.98f : deltaX < 0.0f ? 0.98f : 1.02f;
                                    if (factor > 1.0f) {
                                        this.shapeTransScaleX += 0.02f;
                                    } else {
                                        this.shapeTransScaleX -= 0.02f;
                                    }
                                    this.transformMatrix.reset();
                                    this.transformMatrix.setScale(factor, 1.0f, this.cutoutBounds.centerX(), this.cutoutBounds.centerY());
                                    this.shapeBasePath.transform(this.transformMatrix);
                                    this.shapeBasePath.computeBounds(this.cutoutBounds, true);
                                    addTouchPoint(this.startCenterX - this.boundOffsetX, this.startCenterY - this.boundOffsetY);
                                    this.stretchLastX = this.cursorX;
                                } else if (target == 6 || target == 8) {
                                    float deltaY = this.cursorY - this.stretchLastY;
                                    float factor = target == 6 ? deltaY < 0.0f ? 1.02f : 0.98f : deltaY < 0.0f ? 0.98f : 1.02f;
                                    if (factor > 1.0f) {
                                        this.shapeTransScaleY += 0.02f;
                                    } else {
                                        this.shapeTransScaleY -= 0.02f;
                                    }
                                    this.transformMatrix.reset();
                                    this.transformMatrix.setScale(1.0f, factor, this.cutoutBounds.centerX(), this.cutoutBounds.centerY());
                                    this.shapeBasePath.transform(this.transformMatrix);
                                    this.shapeBasePath.computeBounds(this.cutoutBounds, true);
                                    addTouchPoint(this.startCenterX - this.boundOffsetX, this.startCenterY - this.boundOffsetY);
                                    this.stretchLastY = this.cursorY;
                                } else {
                                    this.touchPhase = 1;
                                    addTouchPoint(this.cursorX, this.cursorY);
                                }
                            }
                        }
                        requestRedraw();
                        copy.recycle();
                        return true;
                    } else if (action != MotionEvent.ACTION_CANCEL) {
                        // A second finger landing switches the gesture to pinch and records the
                        // starting spacing; other pointer actions only redraw.
                        if (action == MotionEvent.ACTION_POINTER_DOWN && copy.getPointerCount() == 2) {
                            this.dragTarget = 2;
                            this.lastPointerDistance = pointerDistance(copy);
                        }
                        requestRedraw();
                        copy.recycle();
                        return true;
                    }
                }
                // Up and cancel both end the gesture: baselines and snap flags reset and
                // touchPhase 2 lets addTouchPoint record the stroke. The release point becomes the
                // next rotation reference, and the box center is saved for later rotate or stretch
                // replays.
                this.lastRotateDelta = 0.0f;
                this.isDragging = false;
                this.touchUp = true;
                this.snapToCenterX = false;
                this.snapToCenterY = false;
                this.touchPhase = 2;
                float upX = copy.getX() * this.invScaleX;
                float upY = (copy.getY() * this.invScaleY) + ((float) this.topOffset);
                this.touchDownX = upX;
                this.touchDownY = upY;
                this.startCenterX = this.boxRect.centerX();
                this.startCenterY = this.boxRect.centerY();
                addTouchPoint(upX, upY);
                int target = this.dragTarget;
                // After a rotate or pinch the handles stay visible; dragTarget then returns to 0.
                if (target == 3 || target == 2) {
                    this.showHandles = true;
                }
                this.dragTarget = 0;
            } else {
                // Down seeds start, cursor, rotation reference and stretch baselines with the same
                // point before addTouchPoint begins the path or hit-tests the shape.
                this.touchUp = false;
                this.touchPhase = 0;
                this.startX = copy.getX() * this.invScaleX;
                float downY = (copy.getY() * this.invScaleY) + ((float) this.topOffset);
                this.startY = downY;
                float downX = this.startX;
                this.cursorX = downX;
                this.cursorY = downY;
                this.touchDownX = downX;
                this.stretchLastX = downX;
                this.touchDownY = downY;
                this.stretchLastY = downY;
                addTouchPoint(downX, downY);
            }
            requestRedraw();
            copy.recycle();
            return true;
        }
    }

    /**
     * Clears history and live paths and restores the extent sentinels, so getContentBounds keeps
     * its last rect until new points arrive.
     */
    public void reset() {
        this.inputLocked = false;
        this.operationCount = 0;
        this.brushPath.reset();
        this.eraserPath.reset();
        this.lassoPath.reset();
        this.operations.clear();
        this.undoOperations.clear();
        RectF rect = this.originalRect;
        // Minima start at the far edges of originalRect and maxima at 0, so the first point inside
        // it replaces all four.
        this.minTop = rect.bottom;
        this.minLeft = rect.right;
        this.maxBottom = 0.0f;
        this.maxRight = 0.0f;
        requestRedraw();
    }

    /**
     * Wraps the base class output in its own JSON object.
     */
    @Override
    public void serialize(JsonWriter jsonWriter) throws IOException {
        jsonWriter.beginObject();
        super.serialize(jsonWriter);
        jsonWriter.endObject();
    }

    /**
     * Draws nothing without sourceBitmap. While locked it shows the tiled background and
     * resultBitmap; otherwise it builds a new mask bitmap from the source every frame, a full copy
     * per draw.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (this.sourceBitmap != null) {
            canvas.setDrawFilter(this.drawFilter);
            if (this.inputLocked) {
                if (this.showBackground) {
                    this.backgroundDrawable.setBounds(0, 0, (int) this.contentWidth, (int) this.contentHeight);
                    this.backgroundDrawable.draw(canvas);
                }
                if (this.resultBitmap != null && !this.resultBitmap.isRecycled()) {
                    canvas.drawBitmap(this.resultBitmap, this.drawMatrix, this.resultPaint);
                }
            } else {
                try {
                    Bitmap mask = this.maskBitmap;
                    if (mask != null && !mask.isRecycled()) {
                        // The previous mask is recycled before being replaced, so a bitmap
                        // returned by the render methods must not be kept across a draw.
                        this.maskBitmap.recycle();
                        this.maskBitmap = null;
                    }
                    Bitmap source = this.sourceBitmap;
                    this.maskBitmap = source.copy(source.getConfig(), true);
                    this.maskCanvas = new Canvas(this.maskBitmap);
                    this.maskCanvas.setDrawFilter(this.drawFilter);
                    for (Annotation2 annotation : this.operations) {
                        int operateMode = annotation.getOperateMode();
                        if (operateMode == 3) {
                            this.eraserPaint.setStrokeWidth((float) annotation.getSize());
                            this.maskCanvas.drawPath(annotation.getLinePath(), this.eraserPaint);
                        } else if (operateMode == 1) {
                            this.brushPaint.setColor(Color.RED);
                            this.brushPaint.setAlpha(255);
                            this.brushPaint.setStrokeWidth((float) annotation.getSize());
                            this.maskCanvas.drawPath(annotation.getLinePath(), this.brushPaint);
                        } else if (operateMode == 2) {
                            this.shapePaint.setColor(Color.RED);
                            this.shapePaint.setAlpha(255);
                            this.maskCanvas.save();
                            this.maskCanvas.translate(annotation.getShapeOffsetX(), annotation.getShapeOffsetY());
                            this.maskCanvas.scale(annotation.getShapeScaleX(), annotation.getShapeScaleY());
                            this.maskCanvas.drawPath(annotation.getLinePath(), this.shapePaint);
                            this.maskCanvas.restore();
                        } else if (operateMode == 0) {
                            this.lassoPaint.setColor(Color.RED);
                            this.lassoPaint.setStyle(Paint.Style.FILL);
                            this.maskCanvas.drawPath(annotation.getLinePath(), this.lassoPaint);
                        }
                    }
                    // While the finger is down the live path is drawn on top of the records, the
                    // brush in themeColor at alpha 200 and the lasso as an outline.
                    if (!this.touchUp) {
                        this.eraserPaint.setStrokeWidth((float) this.brushSize);
                        this.brushPaint.setStrokeWidth((float) this.brushSize);
                        int mode = this.toolMode;
                        if (mode == 3) {
                            this.maskCanvas.drawPath(this.eraserPath, this.eraserPaint);
                        } else if (mode == 1) {
                            this.brushPaint.setColor(this.themeColor);
                            this.brushPaint.setAlpha(200);
                            this.maskCanvas.drawPath(this.brushPath, this.brushPaint);
                        } else if (mode == 0) {
                            this.lassoPaint.setColor(this.themeColor);
                            this.lassoPaint.setStyle(Paint.Style.STROKE);
                            this.maskCanvas.drawPath(this.lassoPath, this.lassoPaint);
                        }
                    }
                    canvas.save();
                    // Everything drawn until the next restore is composited at alpha 100 of 255,
                    // about 39% opacity.
                    canvas.saveLayerAlpha(0.0f, 0.0f, this.contentWidth, this.contentHeight, 100);
                    if (this.toolMode == 2 && !this.shapeBasePath.isEmpty()) {
                        this.shapePaint.setColor(this.themeColor);
                        this.shapePaint.setAlpha(200);
                        // The shape preview is drawn last because this translate and scale are not
                        // undone; the mask canvas is replaced on the next frame.
                        this.maskCanvas.translate(this.shapeOffsetX, this.shapeOffsetY);
                        this.maskCanvas.scale(this.shapeScaleX, this.shapeScaleY);
                        this.drawShapePath.reset();
                        this.drawShapePath.addPath(this.shapeBasePath);
                        this.maskCanvas.drawPath(this.drawShapePath, this.shapePaint);
                    }
                    canvas.drawBitmap(this.maskBitmap, this.drawMatrix, null);
                    canvas.restore();
                    drawShapeHandles(canvas);
                    drawCursor(canvas);
                    // The ring and magnifier show only during a non-shape gesture that was not
                    // swallowed.
                    if (!this.touchUp && this.toolMode != 2 && this.showCursorRing) {
                        canvas.drawCircle(this.cursorX, this.cursorY, (float) (this.cursorRadius - 5), this.ringShadowPaint);
                        canvas.drawCircle(this.cursorX, this.cursorY, (float) this.cursorRadius, this.ringPaint);
                        canvas.drawCircle(this.cursorX, this.cursorY, (float) (this.cursorRadius + 5), this.ringShadowPaint);
                        drawMagnifier(canvas);
                    }
                } catch (OutOfMemoryError e) {
                    StringBuilder message = MessageBuilder.of("onDraw e=");
                    message.append(e.getMessage());
                    Log.e("CutoutElement", message.toString());
                    Bitmap mask = this.maskBitmap;
                    if (mask != null && !mask.isRecycled()) {
                        this.maskBitmap.recycle();
                        this.maskBitmap = null;
                    }
                }
            }
        }
    }

    @Override
    public void onDrawOverlay(Canvas canvas) {
        super.onDrawOverlay(canvas);
    }

    /**
     * The first call captures displayRect as originalRect; later ones derive the scale ratios from
     * it, e.g. a display half the original width gives scaleRatioX 0.5 and invScaleX 2, so a touch
     * at view X 100 maps to content X 200.
     */
    @Override
    public void onLayoutChanged(RectF contentRect, RectF frameRect, RectF clipRect, boolean cropMode) {
        super.onLayoutChanged(contentRect, frameRect, clipRect, cropMode);
        this.cropMode = cropMode;
        if (CanvasGeometry.DEFAULT_RECT.equals(this.originalRect)) {
            this.originalRect.set(this.displayRect);
        } else {
            RectF display = this.displayRect;
            this.scaleRatioX = display.width() / this.originalRect.width();
            float ratioY = this.scaleRatioY = display.height() / this.originalRect.height();
            this.invScaleX = 1.0f / this.scaleRatioX;
            this.invScaleY = 1.0f / ratioY;
        }
        // Only the first layout sets the extent sentinels and centers the cursor in the content
        // rect.
        if (!this.initialized) {
            this.initialized = true;
            RectF rect = this.originalRect;
            this.minTop = rect.bottom;
            this.minLeft = rect.right;
            this.cursorX = contentRect.centerX();
            this.cursorY = contentRect.centerY();
        }
        this.frameRect.set(frameRect);
    }

    @Override
    public void writeFields(JsonWriter jsonWriter) {
    }

    @Override
    public void onDetach() {
    }

    @Override
    public int getElementType() {
        return -1;
    }

    /**
     * Finds the non-transparent extent of a bitmap on a worker thread, then on the main thread
     * frames it, or the stroke extent if none was found, as the border rect of the activity's
     * SingleImageView.
     */
    public class BoundsTask extends AsyncTask<Bitmap, Void, RectF> {
        @Override
        public RectF doInBackground(Bitmap[] bitmapArr) {
            int padding = DensityUtils.dpToPx(CutoutElement.this.editorContext.context, 10.0f);
            Bitmap bitmap = bitmapArr[0];
            RectF rectF = new RectF();
            if (bitmap != null) {
                int minX = bitmap.getWidth();
                int minY = bitmap.getHeight();
                int maxX = 0;
                int maxY = 0;
                // Samples every 4th pixel from 4 onward, comparing each with the samples 4 above
                // and 4 left. A transparent-to-opaque step downward or rightward gives the top or
                // left edge, the reverse gives the bottom or right; only the first matching test
                // updates per sample. Example: an opaque block spanning x 100 to 299 gives left
                // 100 and right 300, the first transparent sample.
                for (int x = 4; x < bitmap.getWidth(); x += 4) {
                    for (int y = 4; y < bitmap.getHeight(); y += 4) {
                        int pixel = bitmap.getPixel(x, y);
                        int pixelAbove = bitmap.getPixel(x, y - 4);
                        int pixelLeft = bitmap.getPixel(x - 4, y);
                        boolean transparent = Color.alpha(pixel) == 0;
                        boolean aboveTransparent = Color.alpha(pixelAbove) == 0;
                        boolean leftTransparent = Color.alpha(pixelLeft) == 0;
                        if (aboveTransparent && !transparent && y < minY) {
                            minY = y;
                        } else if (!aboveTransparent && transparent && y > maxY) {
                            maxY = y;
                        } else if (!transparent && leftTransparent && x < minX) {
                            minX = x;
                        } else if (transparent && !leftTransparent && x > maxX) {
                            maxX = x;
                        }
                    }
                }
                // If no bottom or right edge was found the rect stays empty and the fallback in
                // onPostExecute is used.
                if (maxX != 0 && maxY != 0) {
                    rectF.set((float) minX, (float) minY, (float) maxX, (float) maxY);
                }
            }
            // Non-empty bounds get 10 dp of padding on each side, truncated to whole pixels.
            if (!rectF.isEmpty()) {
                float paddingF = (float) padding;
                rectF.set((float) ((int) (rectF.left - paddingF)), (float) ((int) (rectF.top - paddingF)), (float) ((int) (rectF.right + paddingF)), (float) (((int) rectF.bottom) + padding));
            }
            return rectF;
        }

        /**
         * Runs on the main thread and does nothing without a listener.
         */
        @Override
        public void onPostExecute(RectF rectF) {
            RectF bounds = rectF;
            super.onPostExecute(bounds);
            if (CutoutElement.this.listener != null) {
                // Fallback: the stroke extent padded by half the brush, zoomed about its center,
                // then scaled from view to bitmap pixels by source size over view size.
                if (bounds.isEmpty()) {
                    CutoutElement cutoutElement = CutoutElement.this;
                    RectF strokeBounds = new RectF();
                    int half = cutoutElement.brushSize / 2;
                    strokeBounds.set((float) ((int) (cutoutElement.minLeft - ((float) half))), (float) ((int) (cutoutElement.minTop - ((float) half))), (float) ((int) (cutoutElement.maxRight + ((float) half))), (float) (((int) cutoutElement.maxBottom) + half));
                    Matrix matrix = new Matrix();
                    matrix.postScale(cutoutElement.zoomX, cutoutElement.zoomY, strokeBounds.centerX(), strokeBounds.centerY());
                    matrix.mapRect(strokeBounds, strokeBounds);
                    matrix.reset();
                    matrix.postScale((((float) cutoutElement.sourceBitmap.getWidth()) * 1.0f) / ((float) cutoutElement.viewWidth), (((float) cutoutElement.sourceBitmap.getHeight()) * 1.0f) / ((float) cutoutElement.viewHeight));
                    bounds = new RectF();
                    matrix.mapRect(bounds, strokeBounds);
                    matrix.postTranslate(-bounds.left, -bounds.top);
                }
                SingleImageView singleImageView = ((EditorBridge) CutoutElement.this.listener).activity.singleImageView;
                if (singleImageView != null) {
                    singleImageView.hasBorder = true;
                    singleImageView.touchMode = 0;
                    singleImageView.originBorderRect.set(bounds);
                    singleImageView.borderRect.set(bounds);
                    singleImageView.operateRect.set(bounds);
                    singleImageView.focusMode = -1;
                    singleImageView.operateType = 0;
                    singleImageView.isOperateMode = true;
                    // Centers the border in the view: the offset between base and border centers
                    // is scaled by view size over base size.
                    float width = singleImageView.viewBounds.width() / singleImageView.baseRect.width();
                    float height = singleImageView.viewBounds.height() / singleImageView.baseRect.height();
                    singleImageView.translateX = (singleImageView.baseRect.centerX() - singleImageView.borderRect.centerX()) * width;
                    singleImageView.translateY = (singleImageView.baseRect.centerY() - singleImageView.borderRect.centerY()) * height;
                    singleImageView.updateMatrixFromBounds(false);
                    float[] cornerPoints = singleImageView.cornerPoints;
                    float spanX = cornerPoints[2] - cornerPoints[0];
                    float spanY = cornerPoints[7] - cornerPoints[1];
                    // If the mapped border exceeds the view, scale is divided by the larger
                    // overflow ratio plus 0.1: a 1200 span in a 1000-wide view gives 1.2, so scale
                    // is divided by 1.3.
                    if (spanX > singleImageView.viewBounds.width() || spanY > singleImageView.viewBounds.height()) {
                        float max = Math.max(spanX / singleImageView.viewBounds.width(), spanY / singleImageView.viewBounds.height());
                        singleImageView.scale /= max + 0.1f;
                        singleImageView.updateMatrixFromBounds(false);
                    }
                    singleImageView.invalidateView();
                }
            }
        }
    }

    /**
     * Callback type of the listener field; every use in this class casts the listener to
     * EditorBridge, so other implementations fail there.
     */
    public interface CutoutListener {
        /** The shape at this position of the shape list was placed. */
        void onPositionChanged(int position);
    }

    /** The picture after the cutout, shown in place of the source once ready. */
    public Bitmap filterBitmap;
    /** The picture must be drawn again from its source at the next draw. */
    public boolean needsRefresh;
    public boolean maskEnabled;
    /** Width of the smear and eraser brush. */
    public int paintSize = 30;
}
