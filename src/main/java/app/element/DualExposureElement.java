/*
 * Draws a loaded picture as a blended layer, using a Porter-Duff mode chosen from blendModes and
 * an alpha. Touches either move it or, in mask mode, record a stroke. onBitmapLoaded sets bounds
 * from the picture's size and, on a first load, scales it to cover the view and centres it;
 * fromJson skips that fit by setting initialized. Mask touches go through onTouchEvent into
 * touchPath in view space and through addStrokePoint into drawPath in the drawable's pixel space.
 * touchState tells addStrokePoint whether to start, extend or end the path. serialize writes the
 * blend index and alpha under the keys fromJson reads them from.
 */
package app.element;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.JsonWriter;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import app.drawable.BitmapSourceDrawable;
import app.editor.model.CutoutPath;
import app.editor.render.EditorContext;
import app.editor.result.RequestOwner;
import com.alibaba.fastjson.JSONObject;
import model.Sticker;

import java.io.IOException;
import java.util.Random;

public class DualExposureElement extends BaseElement implements RequestOwner {
   public final Sticker sticker;
   /**
    * Last move point, already multiplied by scaleX and scaleY.
    */
   public float lastX;
   public float lastY;
   public Bitmap bitmap;
   public Drawable drawable;
   /**
    * Null until onBitmapLoaded, so getBounds, refreshLayout and addStrokePoint need a loaded
    * picture first.
    */
   public RectF bounds;
   public boolean initialized = false;
   /**
    * Multiply every mask touch coordinate; at 1 the raw event coordinates are used.
    */
   public float scaleX = 1.0F;
   public float scaleY = 1.0F;
   public boolean maskMode = false;
   public Paint paint;
   public CutoutPath touchPath;
   public CutoutPath drawPath;
   public Paint strokePaint;
   public Paint erasePaint;
   /**
    * addStrokePoint divides by these, so they must be non-zero before a mask stroke.
    */
   public int viewHeight;
   public int viewWidth;
   public int touchSlop;
   public float downX;
   public float downY;
   public float strokeSize;
   /**
    * 0 on down, 1 once a move passes the slop, 2 on up; selects moveTo, lineTo or setLastPoint in
    * addStrokePoint.
    */
   public int touchState;
   public long lastTapTime;
   public int blendModeIndex;
   /**
    * Only the value 1 lets addStrokePoint change drawPath; touchPath is extended either way.
    */
   public int pathEnabled;
   public int alpha;
   public Xfermode[] blendModes;

   public DualExposureElement(EditorContext editorContext, Sticker sticker) {
      super(editorContext);
      this.touchSlop = 0;
      this.strokeSize = 20.0F;
      this.touchState = 0;
      this.lastTapTime = 0L;
      // Index into blendModes: 0 is normal, as the paint draws and the panel first shows. An alpha
      // of 204 is 80% of 255.
      this.blendModeIndex = 0;
      this.pathEnabled = 1;
      this.alpha = 204;
      // The order fixes what a saved ferModeIndex means: 0 plain, then SCREEN, LIGHTEN, DARKEN,
      // OVERLAY, ADD, and MULTIPLY at 6, which onDraw draws at full alpha.
      this.blendModes = new Xfermode[]{null, new PorterDuffXfermode(PorterDuff.Mode.SCREEN), new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN), new PorterDuffXfermode(PorterDuff.Mode.DARKEN), new PorterDuffXfermode(PorterDuff.Mode.OVERLAY), new PorterDuffXfermode(PorterDuff.Mode.ADD), new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY)};
      this.sticker = sticker;
      this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      new PorterDuffXfermode(PorterDuff.Mode.DARKEN);
      this.paint.setXfermode(null);
      this.paint.setAntiAlias(true);
      this.paint.setAlpha(this.alpha);
      // One corner effect is shared by strokePaint and erasePaint.
      CornerPathEffect effect = new CornerPathEffect(200.0F);
      this.strokePaint = new Paint();
      this.strokePaint.setStrokeWidth(this.strokeSize);
      this.strokePaint.setStyle(Paint.Style.STROKE);
      this.strokePaint.setAntiAlias(true);
      this.strokePaint.setDither(true);
      this.strokePaint.setStrokeJoin(Paint.Join.ROUND);
      this.strokePaint.setAlpha(0);
      this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
      // DST_IN keeps the destination only where the source has alpha, so a stroke drawn with this
      // zero-alpha paint clears the pixels under it.
      this.strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
      this.strokePaint.setPathEffect(effect);
      this.erasePaint = new Paint();
      this.erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
      this.erasePaint.setAntiAlias(true);
      this.erasePaint.setDither(true);
      this.erasePaint.setAlpha(0);
      this.erasePaint.setStyle(Paint.Style.STROKE);
      this.erasePaint.setStrokeJoin(Paint.Join.ROUND);
      this.erasePaint.setStrokeWidth(this.strokeSize);
      this.erasePaint.setPathEffect(effect);
      new Random();
      // The slop is scaled for the screen density, so the move threshold in onTouchEvent is in
      // pixels.
      this.touchSlop = ViewConfiguration.get(editorContext.context).getScaledTouchSlop();
      this.touchPath = new CutoutPath("path");
      this.drawPath = new CutoutPath("path");
      this.layerType = 3;
   }

   /**
    * ferModeIndex must be 0 to 6, or the array lookup throws. Setting initialized stops
    * onBitmapLoaded from re-fitting over the restored transform.
    */
   public static DualExposureElement fromJson(EditorContext editorContext, JSONObject json) {
      Sticker sticker = Sticker.fromJson(json.getJSONObject("EditorSticker"));
      DualExposureElement element = new DualExposureElement(editorContext, sticker);
      element.blendModeIndex = json.getIntValue("ferModeIndex");
      element.alpha = json.getIntValue("alpha");
      // Applies the restored mode to the paint, since onDraw only sets alpha per frame.
      Xfermode xfermode = element.blendModes[element.blendModeIndex];
      element.paint.setXfermode(xfermode);
      element.buildRequest(json, null);
      element.initialized = true;
      return element;
   }

   @Override
   public RectF getBounds() {
      return this.bounds;
   }

   // Maps a view point into the drawable's pixel space and extends the draw path with it.
   public final void addStrokePoint(float x, float y) {
      Matrix matrix = new Matrix();
      float[] point = new float[]{x, y};
      // Scales view coordinates to the drawable's pixel size: with a 2000x1000 drawable in a
      // 1000x500 view both factors are 2, so a touch at (100, 50) maps to (200, 100).
      matrix.postScale(1.0F * (float)this.drawable.getIntrinsicWidth() / (float)this.viewWidth, 1.0F * (float)this.drawable.getIntrinsicHeight() / (float)this.viewHeight);
      RectF mapped = new RectF();
      matrix.mapRect(mapped, this.bounds);
      // Shifts so the scaled bounds' top-left becomes the origin, making points relative to the
      // picture.
      matrix.postTranslate(-mapped.left, -mapped.top);
      matrix.mapPoints(point);
      float mappedX = point[0];
      float mappedY = point[1];
      switch(this.touchState) {
      case 0:
         // A new stroke halves the erase width, 20 to 10 by default.
         this.erasePaint.setStrokeWidth(this.strokeSize / 2.0F);
         if (this.pathEnabled == 1) {
            this.drawPath.moveTo(mappedX, mappedY);
         }
         break;
      case 1:
         if (this.pathEnabled == 1) {
            this.drawPath.lineTo(mappedX, mappedY);
         }
         break;
      case 2:
         if (this.pathEnabled == 1) {
            this.drawPath.setLastPoint(mappedX, mappedY);
         }
      default:
      }
   }

   @Override
   public int getType() {
      return -1;
   }

   @Override
   public void onBitmapLoaded(Object resource) {
      this.drawable = (Drawable)resource;
      if (this.drawable != null) {
         // A BitmapDrawable is measured by its intrinsic size. A BitmapSourceDrawable is measured
         // by its bitmap, and keeps its old bounds if that is null. Any other drawable keeps its
         // current bounds.
         if (this.drawable instanceof BitmapDrawable) {
            this.bitmap = ((BitmapDrawable)this.drawable).getBitmap();
            this.bounds = new RectF(0.0F, 0.0F, (float)this.drawable.getIntrinsicWidth(), (float)this.drawable.getIntrinsicHeight());
         } else if (this.drawable instanceof BitmapSourceDrawable) {
            Bitmap source = ((BitmapSourceDrawable)this.drawable).getBitmap();
            if (source != null) {
               this.bounds = new RectF(0.0F, 0.0F, (float)source.getWidth(), (float)source.getHeight());
            }
         } else {
            this.bounds = new RectF(this.drawable.copyBounds());
         }

         // refreshLayout must run first, because the fit below reads mappedRect.
         if (this.refreshLayout()) {
            this.requestRedraw();
         }

         if (!this.initialized) {
            RectF rect = this.mappedRect;
            float width = rect.width();
            float height = rect.height();
            // The larger ratio makes the picture cover the view: a 1000x1000 picture in a
            // 1080x1920 view gives max(1.08, 1.92) = 1.92, so the width overflows and is cropped.
            float scale = Math.max((float)this.viewWidth / width, (float)this.viewHeight / height);
            this.scaleBy(scale, scale, true);
            // Integer division happens before the cast, so a width of 1081 gives 540, not 540.5.
            float halfWidth = (float)(this.viewWidth / 2);
            float halfHeight = (float)(this.viewHeight / 2);
            this.translate(halfWidth - this.mappedRect.centerX(), halfHeight - this.mappedRect.centerY());
         }
      }

   }

   /** Maps the bounds through the transform into mappedRect, and their corners into points. */
   @Override
   public boolean refreshLayout() {
      // If the base layout did not change, points keep their previous values.
      if (!super.refreshLayout()) {
         return false;
      }
      RectF b = this.bounds;
      this.transformMatrix.mapPoints(this.points, new float[]{b.left, b.top, b.right, b.top, b.left, b.bottom, b.right, b.bottom});
      return true;
   }

   @Override
   public void onRelease() {
   }

   // In mask mode touches draw the mask path instead of moving the element.
   @Override
   public boolean onTouchEvent(MotionEvent event) {
      if (this.maskMode) {
         // Works on a copy, recycled below, so the caller's event is left as it was.
         MotionEvent copy = MotionEvent.obtain(event);
         switch(copy.getAction()) {
         case MotionEvent.ACTION_DOWN:
            this.touchState = 0;
            // The down point stays fixed for the whole stroke, so the slop test below measures
            // each move from it.
            this.downX = copy.getX() * this.scaleX;
            this.downY = copy.getY() * this.scaleY;
            this.touchPath.moveTo(this.downX, this.downY);
            this.addStrokePoint(this.downX, this.downY);
            break;
         case MotionEvent.ACTION_UP:
            this.touchState = 2;
            float x = copy.getX() * this.scaleX;
            float y = copy.getY() * this.scaleY;
            this.touchPath.setLastPoint(x, y);
            this.addStrokePoint(x, y);
            break;
         case MotionEvent.ACTION_MOVE:
            this.lastX = copy.getX() * this.scaleX;
            this.lastY = copy.getY() * this.scaleY;
            // The cast truncates, so a difference of 7.9 counts as 7.
            int dx = (int)(this.lastX - this.downX);
            int dy = (int)(this.lastY - this.downY);
            boolean moved;
            // With a slop of 24, dx 10 and dy 30 counts as moved because one axis exceeds it.
            // Moves that return within the slop of the down point are skipped.
            if (Math.abs(dx) <= this.touchSlop && Math.abs(dy) <= this.touchSlop) {
               moved = false;
            } else {
               moved = true;
            }

            if (moved) {
               this.touchState = 1;
               this.touchPath.lineTo(this.lastX, this.lastY);
               this.addStrokePoint(this.lastX, this.lastY);
            }
         }

         copy.recycle();
         // Mask mode consumes every event, including pointer and cancel actions that match no
         // case, and redraws after each.
         this.requestRedraw();
         return true;
      } else {
         return super.onTouchEvent(event);
      }
   }

   @Override
   public void serializeExtra(JsonWriter writer) {
   }

   @Override
   public void serialize(JsonWriter writer) throws IOException {
      writer.beginObject();
      writer.name("ferModeIndex");
      writer.value(this.blendModeIndex);
      writer.name("alpha").value(this.alpha);
      // Base, sticker and matrix data go into the same JSON object as the blend fields.
      super.serialize(writer);
      this.sticker.serialize(writer);
      this.writeMatrix(writer);
      writer.endObject();
   }

   // A second tap within 220 ms fills the view with the image.
   @Override
   public boolean onTap(MotionEvent event) {
      // lastTapTime is updated on every tap below, so each further tap within 220 ms of the last
      // one fills again.
      if (System.currentTimeMillis() - this.lastTapTime < 220L && !this.maskMode) {
         RectF rect = this.mappedRect;
         float width = rect.width();
         float height = rect.height();
         float widthRatio = (float)this.viewWidth / width;
         float heightRatio = (float)this.viewHeight / height;
         float centerOffsetX = rect.centerX() - (float)(this.viewWidth / 2);
         float centerOffsetY = rect.centerY() - (float)(this.viewHeight / 2);
         // The larger ratio covers the view, as on first load; the centre offsets above are taken
         // before this scale.
         float scale = Math.max(widthRatio, heightRatio);
         // A NaN rotation would make the comparison below false and skip centring, so it is reset
         // to 0 first.
         if (Float.isNaN(this.rotation)) {
            this.rotation = 0.0F;
         }

         float dx = -centerOffsetX;
         float dy = -centerOffsetY;
         this.scaleBy(scale, scale, false);
         if (this.rotation != 0.0F) {
            if (this.translateEnabled && this.mode == 8) {
               this.transformMatrix.postTranslate(dx, dy);
               this.transformMatrix.mapRect(this.mappedRect, this.getBounds());
               this.offsetX += dx;
               this.offsetY += dy;
            }

            this.rotate(this.rotation);
            if (this.rotation != 0.0F) {
               this.rotate(this.rotation);
            }
         } else {
            // Centres on viewRect's centre; this branch runs only when there is no rotation.
            float centerX = this.viewRect.width() / 2.0F;
            float centerY = this.viewRect.height() / 2.0F;
            this.translate(centerX - this.mappedRect.centerX(), centerY - this.mappedRect.centerY());
         }
      }

      this.lastTapTime = System.currentTimeMillis();
      super.onTap(event);
      return false;
   }

   @Override
   public void onDraw(Canvas canvas) {
      if (this.drawable != null) {
         canvas.save();
         canvas.concat(this.transformMatrix);
         // The last mode, MULTIPLY, is drawn opaque; every other mode uses alpha.
         if (this.blendModeIndex == this.blendModes.length - 1) {
            this.paint.setAlpha(255);
         } else {
            this.paint.setAlpha(this.alpha);
         }

         if (this.drawable instanceof BitmapDrawable) {
            try {
               this.bitmap = ((BitmapDrawable)this.drawable).getBitmap();
               // Draws from a mutable copy made each frame; if memory runs out the error is logged
               // and this frame draws nothing.
               Bitmap copy = this.bitmap.copy(this.bitmap.getConfig(), true);
               canvas.drawBitmap(copy, null, this.bounds, this.paint);
            } catch (OutOfMemoryError e) {
               Log.e("DualExposureElement", "onDraw=" + e.getMessage());
            }
         } else if (this.drawable instanceof BitmapSourceDrawable) {
            this.bitmap = ((BitmapSourceDrawable)this.drawable).getBitmap();
            if (this.bitmap != null) {
               canvas.drawBitmap(this.bitmap, null, this.bounds, this.paint);
            }
         } else {
            // Other drawables draw with their own bounds and paint, so blend mode and alpha do not
            // apply to them.
            this.drawable.draw(canvas);
         }
         canvas.restore();
      }

   }

   @Override
   public void drawContent(Canvas canvas) {
      this.drawAsDualExposure = true;
      super.drawContent(canvas);
   }

   /** The first layout fixes sourceRect, the space the element is placed in (as the cutout's originalRect). */
   @Override
   public void onLayoutChanged(RectF first, RectF second, RectF third, boolean flag) {
      super.onLayoutChanged(first, second, third, flag);
      // Set only while still empty; if displayRect is empty too, the next layout tries again.
      if (this.sourceRect.isEmpty()) {
         this.sourceRect.set(this.displayRect);
      }
   }

   /** The four corners of the element on the canvas (x, y pairs: top-left, top-right, bottom-left, bottom-right). */
   public final float[] points = new float[8];
   /** The display rect of the first layout, in which the transform and points are set; OK scales them to the display rect. */
   public final RectF sourceRect = new RectF();
   public boolean editable;
   /** The element gets a border (in collage modes). */
   public boolean resetBorder;

   /**
    * ORs the flags into the state, so bits are added but never cleared: 0b01 with 0b10 gives 0b11.
    */
   public void addFlags(int flags) {
      setState(this.state | flags);
   }

   /** The mask was changed: draw again. */
   public void invalidateMask() {
      requestRedraw();
   }

   /** The slope in degrees of the line from (x1, y1) to (x2, y2), anticlockwise on the screen (-90..90; NaN for one point). */
   public float calculateRotation(float x1, float y1, float x2, float y2) {
      // From (0, 0) to (1, -1) the ratio is 1, giving 45 degrees. A vertical line divides by zero,
      // and atan of the resulting infinity gives 90 or -90.
      return (float) Math.toDegrees(Math.atan((y1 - y2) / (x2 - x1)));
   }
}
