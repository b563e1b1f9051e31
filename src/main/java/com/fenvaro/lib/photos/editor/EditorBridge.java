package com.fenvaro.lib.photos.editor;

import app.element.CutoutElement;

/**
 * The cutout element's link to the editor screen: it moves the shape list's selection
 * (notifyState, onPositionChanged) and gives the element the screen's tools; the undo/redo state
 * goes to the open tool through the screen's pathAction.
 */
public class EditorBridge implements CutoutElement.CutoutListener {
    public final PhotoEditorActivity activity;

    public EditorBridge(PhotoEditorActivity activity) {
        this.activity = activity;
    }

    /** The shape list's selection moves to this position; -1 (a shape placed or deleted): none. */
    public void notifyState(int state) {
        onPositionChanged(state);
    }

    @Override
    public void onPositionChanged(int position) {
        activity.indicatorCallback.onPositionChanged(position);
    }
}
