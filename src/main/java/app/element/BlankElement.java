/*
 * A brush element with type -1 and nothing extra to serialize, whose area is the rectangle from
 * the origin to the given width and height.
 */
package app.element;

import android.graphics.RectF;
import android.util.JsonWriter;

import app.editor.render.EditorContext;
import editor.brush.BrushElement;

public class BlankElement extends BrushElement {
   public BlankElement(int width, int height, EditorContext editorContext) {
      super(new RectF(0.0F, 0.0F, (float)width, (float)height), editorContext);
   }

   @Override
   public int getType() {
      return -1;
   }

   @Override
   public void serializeExtra(JsonWriter writer) {
   }
}
