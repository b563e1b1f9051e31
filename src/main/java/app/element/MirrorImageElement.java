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
      this.paint = new Paint(1);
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
      // The previous result goes back to the pool before the new one replaces it. initialResult
      // keeps the first result unless resetMirror is set.
      if (this.currentResult != null) {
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
               this.refreshLayout();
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
      // settings and imageUri must be non-null here, or serialization throws.
      writer.value(this.settings.id);
      writer.name("X");
      writer.value(this.settings.x);
      writer.name("Y");
      writer.value(this.settings.y);
      writer.name("Rotate");
      writer.value(this.settings.rotate);
      writer.name("Width");
      writer.value(this.settings.width);
      writer.name("Height");
      writer.value(this.settings.height);
      writer.name("Scale");
      writer.value(this.settings.scale);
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
         canvas.drawBitmap(this.bitmap, this.matrix, this.paint);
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
