/*
 * Base for crop views that keep bounds, inner and outer rectangles and pass changes to
 * onRectsChanged, which subclasses implement; setRects filters out calls that move neither the
 * bounds nor the outer rectangle.
 */
package photo.editor.ui;

import android.content.Context;
import android.graphics.RectF;

import app.crop.CanvasGeometry;
import app.editor.EditorActions;
import app.editor.result.CropCore;

public abstract class RectTransformView extends CropCore {
   public boolean dirty;
   public RectF boundsRect = new RectF(CanvasGeometry.INITIAL_RECT);
   public RectF innerRect = new RectF(CanvasGeometry.INITIAL_RECT);
   public RectF outerRect = new RectF(CanvasGeometry.INITIAL_RECT);
   public EditorActions.LayoutMode mode;
   public EditorActions editor;
   public RectTransformView(Context context, EditorActions editor) {
      super(context);
      this.editor = editor;
      this.dirty = false;
      // mode is read once here; with a null editor it stays null, which
      // FinalBitmapProvider.requestLayout treats as not Single.
      if (this.editor != null) {
         mode = this.editor.getLayoutMode();
      }
   }

   @Override
   public void setRects(RectF bounds, RectF rect, RectF outer, boolean fullResolution) {

      // A change to the inner rectangle alone is ignored, keeping the old innerRect and skipping
      // the callback.
      boolean dirty = !boundsRect.equals(bounds) || !outerRect.equals(outer);
      if (dirty) {
         this.dirty = true;
         this.boundsRect.set(bounds);
         this.innerRect.set(rect);
         this.outerRect.set(outer);
         onRectsChanged(bounds, rect, outer, fullResolution);
      }
   }
   public abstract void onRectsChanged(RectF bounds, RectF innerRect, RectF outerRect, boolean fullResolution);
   public abstract void applyRect(float scaleX, float scaleY, float offsetY, float offsetX, boolean isTransform);
}
