package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import app.editor.EditorActions;
import app.editor.result.AspectRatio;
import app.editor.result.CropCore;
import app.editor.result.CropRenderer;

/**
 * The editing area. It draws the editor core and hands it the touches, in a rect of the picture's
 * (or the chosen) ratio, the largest that fits the room it is given, centred; the layer laid over
 * the editor (the crop frame) covers the same rect. While locked it takes every touch so nothing
 * can be edited.
 */
public class EditorView extends FrameLayout implements CropRenderer<Object> {
    public EditorActions.LayoutMode typeOfEditor = EditorActions.LayoutMode.Single;
    public float ratio;
    public AspectRatio aspectRatio = AspectRatio.Free;
    public int screenHeight;
    public boolean locked;
    public boolean canScale = true;
    public boolean editEnabled = true;
    public boolean editable = true;
    public boolean editMode;
    public boolean pickMode;
    public boolean wBalanceMode;
    public CropCore editor;
    public final RectF editorRect = new RectF();
    public View layerOverEditor;

    public EditorView(Context context) {
        this(context, null);
    }

    public EditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setTypeOfEditor(EditorActions.LayoutMode mode) {
        typeOfEditor = mode;
    }

    /** Takes the editor core: this view draws it and reports size changes to it. */
    public void setEditor(CropCore editor) {
        this.editor = editor;
        editor.hostView = this;
        editor.renderer = this;
        requestLayout();
    }

    /** Puts a view (the crop frame) over the editor's drawing view. */
    public void setLayerOverEditor(View layer) {
        this.layerOverEditor = layer;
        attach(layer, -1);
    }

    public void attach(View child, int index) {
        if (child == null || child.getParent() == this) {
            return;
        }
        if (child.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) child.getParent()).removeView(child);
        }
        addView(child, index < 0 ? getChildCount() : Math.min(index, getChildCount()));
    }

    /** Width over height of the picture; 0 fills the room. */
    public void setRadio(float ratio) {
        if (Float.isNaN(ratio) || Float.isInfinite(ratio)) {
            ratio = 0;
        }
        this.ratio = ratio;
        requestLayout();
    }

    /** A fixed ratio for the editing rect; Free and Origin follow the picture. */
    public void setRadio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
        if (aspectRatio.getValue() > 0) {
            setRadio(aspectRatio.getValue());
        }
    }

    public AspectRatio getRatio() {
        return aspectRatio;
    }

    public void setScreenHeight(int height) {
        screenHeight = height;
        requestLayout();
    }

    public int getMaxWidth() {
        return getWidth();
    }

    public int getMaxHeight() {
        return screenHeight > 0 && (getHeight() == 0 || screenHeight < getHeight()) ? screenHeight : getHeight();
    }

    public int getEditorWidth() {
        int w = getMaxWidth();
        int h = getMaxHeight();
        return ratio <= 0 || h == 0 ? w : Math.round(Math.min(w, h * ratio));
    }

    public int getEditorHeight() {
        int w = getMaxWidth();
        int h = getMaxHeight();
        return ratio <= 0 || h == 0 ? h : Math.round(Math.min(h, w / ratio));
    }

    /** In the scroll view, whose height is open, the editor takes the screen height it was given. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED && screenHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(screenHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int w = getEditorWidth();
        int h = getEditorHeight();
        int x = (getMaxWidth() - w) / 2;
        int y = (getMaxHeight() - h) / 2;
        if (editorRect.width() != w || editorRect.height() != h) {
            editorRect.set(x, y, x + w, y + h);
            if (editor != null) {
                RectF r = new RectF(0, 0, w, h);
                editor.setRects(r, r, r, false);
            }
        }
        editorRect.offsetTo(x, y);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            child.layout(x, y, x + w, y + h);
        }
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setCanScale(boolean canScale) {
        this.canScale = canScale;
    }

    public void setEditEnabled(boolean enabled) {
        this.editEnabled = enabled;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setPickMode(boolean pickMode) {
        this.pickMode = pickMode;
    }

    public void setWBalanceMode(boolean mode) {
        this.wBalanceMode = mode;
    }

    /** Redraws the editor's drawing view (after a cutout changed). */
    public void refreshCutout(boolean all) {
        invalidateView();
    }

    public void invalidateView() {
        invalidate();
    }

    /** The picture's size changed: the editing rect follows its ratio unless one is fixed. */
    @Override
    public void onRectChanged(RectF inner, RectF bounds, boolean fullResolution) {
        if (aspectRatio.getValue() <= 0 && inner != null && inner.height() > 0) {
            editorRect.setEmpty();
            setRadio(inner.width() / inner.height());
        }
    }

    @Override
    public void onEditorInvalid() {
        invalidate();
        requestLayout();
    }

    @Override
    public Bitmap getFinalBitmap() {
        return null;
    }

    @Override
    public void release() {
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (editor != null) {
            canvas.save();
            canvas.translate(editorRect.left, editorRect.top);
            canvas.clipRect(0, 0, editorRect.width(), editorRect.height());
            editor.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return locked || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return true;
        }
        if (editor != null) {
            event.offsetLocation(-editorRect.left, -editorRect.top);
            boolean handled = editor.onTouchEvent(event);
            event.offsetLocation(editorRect.left, editorRect.top);
            return handled;
        }
        return super.onTouchEvent(event);
    }
}
