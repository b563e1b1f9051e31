/*
 * Renders the editor's result into a bitmap and keeps the view's rectangles in step with the
 * layout: onRectChanged and requestLayout pass rectangles to the view, and getFinalBitmap draws
 * the view at its bounds size, capped at baseWidth times baseHeight pixels. The last rendered
 * bitmap stays in finalBitmap until release recycles it.
 */
package photo.editor.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.Log;
import android.widget.Toast;

import app.editor.EditorActions;
import app.editor.result.CropRenderer;
import app.editor.result.ViewportContainer;

import ar.selfie.beauty.camera.R;

public class FinalBitmapProvider implements CropRenderer<RectTransformView> {
   public final ViewportContainer container;
   public RectTransformView view;
   public Bitmap finalBitmap = null;
   /**
    * Their product is the pixel cap for getFinalBitmap; 0 in either turns the cap off.
    */
   public int baseWidth = 0, baseHeight = 0;

   public FinalBitmapProvider(ViewportContainer container) {
      this.container = container;
   }

   @Override
   public void release() {
      if (finalBitmap != null && !finalBitmap.isRecycled()) {
         finalBitmap.recycle();
      }
   }

   @Override
   public void onEditorInvalid() {
      Log.d("FinalEditorShow", "onEditorInvalid");
   }

   @Override
   public void onRectChanged(RectF inner, RectF bounds, boolean fullResolution) {
      if (view != null) {
         // bounds serves as both bounds and outer, and inner as the inner rect.
         view.setRects(bounds, inner, bounds, fullResolution);
      }
   }

   @Override
   public Bitmap getFinalBitmap() {
      if (view != null) {
         try {
            int sx = (int) view.boundsRect.width();
            int sy = (int) view.boundsRect.height();
            int renderLimitSize = baseWidth * baseHeight;
            // Only the longer side shrinks, to the limit divided by the other side: bounds 4000 x
            // 3000 with base 2000 x 1500 give a limit of 3,000,000, so sx becomes 3,000,000 / 3000
            // = 1000 and the bitmap is 1000 x 3000.
            if (sx * sy > renderLimitSize && renderLimitSize != 0) {
               if (sx > sy) {
                  sx = renderLimitSize / sy;
               } else {
                  sy = renderLimitSize / sx;
               }
            }
            Bitmap bitmap = Bitmap.createBitmap(sx, sy, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.drawContent(canvas);
            finalBitmap = bitmap;
         } catch (OutOfMemoryError e) {
            Log.e("FinalEditorShow", "getFinalBitmap =" + e.getMessage());
            // On failure the earlier bitmap, if still live, is recycled and dropped, so the caller
            // gets null and a toast reports low memory.
            if (finalBitmap != null && !finalBitmap.isRecycled()) {
               finalBitmap.recycle();
               finalBitmap = null;
               System.gc();
            }
            Toast.makeText(view.context, view.context.getString(R.string.editor_save_memory_low_tip), Toast.LENGTH_SHORT).show();
         }
      }
      // With no view, the last rendered bitmap, possibly null, is returned unchanged.
      return finalBitmap;
   }

   @Override
   public void requestLayout() {
      RectF layoutRect = new RectF();
      // 1920 x 1920 is kept only when the non-single path finds no surface.
      int w = 1920;
      int h = 1920;

      if (view == null || view.mode != EditorActions.LayoutMode.Single) {
         ViewportContainer.ViewportSurface output = container.surface;
         if (output != null) {
            w = output.getWidth();
            h = output.getHeight();
         }
      } else {
         w = (int) view.boundsRect.width();
         h = (int) view.boundsRect.height();
      }
      // All three rectangles get the same full-size rect, and setRects ignores it if bounds and
      // outer already match.
      layoutRect.set(0, 0, w, h);
      if (view != null) {
         view.setRects(layoutRect, layoutRect, layoutRect, false);
      }

   }
}
