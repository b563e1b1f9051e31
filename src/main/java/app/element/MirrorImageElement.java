package app.element;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.JsonWriter;
import android.view.MotionEvent;

import app.bitmap.BitmapHolder;
import app.bitmap.PooledBitmap;
import app.editor.render.EditorContext;
import app.editor.result.EditResult;
import app.editor.result.EditorPhotoState;
import app.editor.result.FilterFragment2;
import app.editor.result.RequestOwner;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import app.layer.LayerSettings;
import app.editor.model.FlipMode;
import photo.editor.ui.RectTransformView;

import java.io.IOException;

/**
 * Image element flipped horizontally, vertically or both about the center of its bounds, on top of
 * the layer settings' scale.
 */
public class MirrorImageElement extends BaseElement implements RequestOwner {
   public Bitmap bitmap;
   public PooledBitmap currentResult;
   public boolean loaded = false;
   public PooledBitmap initialResult;
   public FlipMode mirror;
   public float scaleX;
   public float scaleY;
   public Matrix matrix;
   public int index;
   public boolean resetMirror;
   public Uri imageUri;
   public LayerSettings settings;
   public RectF bounds;
   public Paint paint;

   public MirrorImageElement(EditorContext editorContext, LayerSettings settings) {
      super(editorContext);
      this.mirror = FlipMode.NONE;
      this.scaleX = 1.0F;
      this.scaleY = 1.0F;
      this.matrix = new Matrix();
      this.index = 0;
      this.resetMirror = false;
      this.settings = settings;
      CornerPathEffect effect = new CornerPathEffect(2.0F);
      this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      this.paint.setAntiAlias(true);
      this.paint.setPathEffect(effect);
      this.fillBounds = true;
      this.clipBounds = true;
      this.layerType = 4;
   }

   @Override
   public RectF getBounds() {
      return this.bounds;
   }

   @Override
   public int getType() {
      return -1;
   }

   public void setMirror(FlipMode mode) {
      // The flip is applied only once bounds and settings exist. Before that, the mirror stays
      // unchanged and only a redraw is requested.
      if (mode != null && this.matrix != null && this.bounds != null && this.settings != null) {
         this.mirror = mode;
         switch(this.mirror) {
         case HORIZONTAL:
            this.scaleX = -1.0F;
            this.scaleY = 1.0F;
            break;
         case VERTICAL:
            this.scaleX = 1.0F;
            this.scaleY = -1.0F;
            break;
         case BOTH:
            this.scaleX = -1.0F;
            this.scaleY = -1.0F;
            break;
         case NONE:
            this.scaleX = 1.0F;
            this.scaleY = 1.0F;
         }

         float scale = this.settings.scale;
         // setScale replaces the whole matrix. HORIZONTAL with a settings scale of 0.5 gives
         // (-0.5, 0.5) about the bounds center.
         this.matrix.setScale(this.scaleX * scale, this.scaleY * scale, this.bounds.centerX(), this.bounds.centerY());
      }

      this.requestRedraw();
   }

   @Override
   public void onBitmapLoaded(Object resource) {
      PooledBitmap result = (PooledBitmap)resource;
      // The previous result goes back to the pool before the new one replaces it, unless it is
      // still held as initialResult. initialResult keeps the first result unless resetMirror is set.
      if (this.currentResult != null && this.currentResult != this.initialResult) {
         this.currentResult.returnToPool();
      }

      if (this.initialResult == null || this.resetMirror) {
         this.initialResult = result;
      }

      this.currentResult = result;
      this.bitmap = result.getCopy();
      if (this.bitmap != null) {
         try {
            RectF source = new RectF(0.0F, 0.0F, (float)this.bitmap.getWidth(), (float)this.bitmap.getHeight());
            // Layout is computed only while bounds is still null. Later results just redraw with
            // the existing matrix.
            if (this.settings != null && this.bounds == null) {
               this.setRestored(this.loaded);
               Matrix scaleMatrix = new Matrix();
               this.bounds = new RectF();
               float scale = this.settings.scale;
               // Scaling about the source center: a 1000x800 bitmap at 0.5 gives bounds (250, 200,
               // 750, 600).
               scaleMatrix.postScale(scale, scale, source.centerX(), source.centerY());
               scaleMatrix.mapRect(this.bounds, source);
               this.layerSettings = this.settings;
               this.matrix.reset();
               this.matrix.set(scaleMatrix);
               this.place(this.settings);
               if (this.resetMirror) {
                  this.mirror = FlipMode.NONE;
                  this.resetMirror = false;
               }

               // Only elements restored from JSON reapply the saved mirror, because the matrix was
               // just reset to the plain scale.
               if (this.loaded) {
                  this.setMirror(this.mirror);
               } else {
                  this.requestRedraw();
               }
            } else {
               this.requestRedraw();
            }
         } catch (OutOfMemoryError e) {
         }

      }
   }

   /** Set once the photo has been put where its layout says (it needs its picture and the canvas). */
   public boolean placed;

   /**
    * Puts the photo where a layout entry says: its centre at (X, Y) in 0..1 of the canvas, turned
    * by Rotate degrees, its longer side Scale times the canvas's shorter side. On a 1000x1500
    * canvas, (0.5, 0.25, 0, 0.6) gives a photo 600 long centred at (500, 375).
    */
   public void place(LayerSettings at) {
      if (at == null || this.bounds == null || this.canvasRect.isEmpty()) {
         this.refreshLayout();
         return;
      }
      float width = this.canvasRect.width();
      float height = this.canvasRect.height();
      float fit = at.scale * Math.min(width, height) / Math.max(this.bounds.width(), this.bounds.height());
      this.transformMatrix.setScale(fit, fit, this.bounds.centerX(), this.bounds.centerY());
      this.transformMatrix.postRotate(at.rotate, this.bounds.centerX(), this.bounds.centerY());
      this.transformMatrix.postTranslate(this.canvasRect.left + at.x * width - this.bounds.centerX(),
              this.canvasRect.top + at.y * height - this.bounds.centerY());
      this.placed = true;
      this.refreshLayout();
   }

   /** Where the photo lies now (after the user's moves, turns and zooms), as a layout entry. */
   public LayerSettings currentSettings() {
      if (!this.placed) {
         return this.settings;
      }
      float[] values = new float[9];
      this.transformMatrix.getValues(values);
      float[] centre = {this.bounds.centerX(), this.bounds.centerY()};
      this.transformMatrix.mapPoints(centre);
      float zoom = (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
      return new LayerSettings(this.settings.id, (centre[0] - this.canvasRect.left) / this.canvasRect.width(),
              (centre[1] - this.canvasRect.top) / this.canvasRect.height(),
              (float) Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X])),
              this.settings.width, this.settings.height,
              zoom * Math.max(this.bounds.width(), this.bounds.height()) / Math.min(this.canvasRect.width(), this.canvasRect.height()));
   }

   /** A canvas of another size (the screen's, then the save's) keeps the photo at the same place on it. */
   @Override
   public void onLayoutChanged(RectF contentRect, RectF frameRect, RectF clipRect, boolean cropMode) {
      LayerSettings at = this.currentSettings();
      super.onLayoutChanged(contentRect, frameRect, clipRect, cropMode);
      this.place(at);
   }

   @Override
   public void onRelease() {
   }

   @Override
   public boolean onDown(MotionEvent event) {
      return super.onDown(event);
   }

   @Override
   public FilterFragment2 buildRequest(JSONObject json, EditorPhotoState state) {
      super.buildRequest(json, state);
      // loaded must be true before the resource arrives so onBitmapLoaded reapplies the saved mirror.
      this.loaded = true;
      this.imageUri = Uri.parse(json.getString("IMAGE"));
      this.settings = LayerSettings.parseLayerItem(json);
      FilterFragment2 request = new FilterFragment2<>(state, this.imageUri);
      // FreeMirror is stored as an int and read back as a char for FlipMode.fromValue. serialize
      // writes it with mirror.value().
      this.mirror = FlipMode.fromValue((char)json.getIntValue("FreeMirror"));
      JSONArray presets = json.getJSONArray("PRESETS");
      // PRESETS is optional. Each entry becomes a child EditResult owned by this element and
      // marked as coming from a preset.
      if (presets != null) {
         int i = 0;

         for(int size = presets.size(); i < size; ++i) {
            JSONObject preset = presets.getJSONObject(i);
            int processType = preset.getIntValue("ProcessType");
            EditResult result = new EditResult(state, processType);
            result.uri = this.imageUri;
            result.owner = this;
            result.fromPreset = true;
            result.applyJson(preset);
            request.addChild(result);
         }
      }

      request.owner = this;
      return request;
   }

   @Override
   public void serialize(JsonWriter writer) throws IOException {
      writer.beginObject();
      super.serialize(writer);
      writer.name("IMAGE");
      writer.value(this.imageUri.toString());
      BitmapHolder holder = ((RectTransformView)this.editorContext.editorView).holderCache.getHolder(this.imageUri);
      // The holder's data is written only when the cache has an entry for this image.
      if (holder != null) {
         holder.serialize(writer);
      }

      writer.name("Id");
      // settings and imageUri must be non-null here, or serialization throws. The place written
      // is where the photo lies now, so a save shows it where the user moved it.
      LayerSettings current = this.currentSettings();
      writer.value(current.id);
      writer.name("X");
      writer.value(current.x);
      writer.name("Y");
      writer.value(current.y);
      writer.name("Rotate");
      writer.value(current.rotate);
      writer.name("Width");
      writer.value(current.width);
      writer.name("Height");
      writer.value(current.height);
      writer.name("Scale");
      writer.value(current.scale);
      writer.name("index");
      writer.value(this.index);
      if (this.mirror != null) {
         writer.name("FreeMirror");
         writer.value(this.mirror.value());
      }

      writer.endObject();
   }

   @Override
   public void onDraw(Canvas canvas) {
      if (this.bitmap != null) {
         canvas.save();
         canvas.concat(this.transformMatrix);
         canvas.drawBitmap(this.bitmap, this.matrix, this.paint);
         canvas.restore();
      }

   }

   @Override
   public void drawContent(Canvas canvas) {
      // The flag must be set before the base draw so it takes the mirror path.
      this.drawAsMirror = true;
      super.drawContent(canvas);
   }

   @Override
   public void serializeExtra(JsonWriter writer) {
   }

   /** Set while the current (edited) picture is shown instead of the original (compare). */
   public boolean showingCurrent;

   /** The scale the user gave the photo (on top of its layout scale). */
   public float scaleFactor = 1.0F;
}
