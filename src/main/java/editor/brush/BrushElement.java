package editor.brush;

import android.graphics.Canvas;
import android.graphics.RectF;

import app.editor.render.EditorContext;
import app.element.BaseElement;

/**
 * An element over a fixed area of the canvas that the draw tool paints on; the area itself draws
 * nothing.
 */
public abstract class BrushElement extends BaseElement {
    public final RectF area;

    public BrushElement(RectF area, EditorContext editorContext) {
        super(editorContext);
        this.area = area;
        this.displayRect.set(area);
    }

    @Override
    public RectF getBounds() {
        return area;
    }

    @Override
    public void onDraw(Canvas canvas) {
    }
}
