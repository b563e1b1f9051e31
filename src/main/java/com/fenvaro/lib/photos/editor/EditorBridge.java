package com.fenvaro.lib.photos.editor;

import app.element.CutoutElement;

/**
 * The cutout element's link to the editor screen: it tells the undo/redo state of the cutout
 * (notifyState) and gives the element the screen's tools.
 */
public class EditorBridge implements CutoutElement.CutoutListener {
    public final PhotoEditorActivity activity;

    public EditorBridge(PhotoEditorActivity activity) {
        this.activity = activity;
    }

    /** -1 no step, else which of undo/redo exist (as PathAction modes). */
    public void notifyState(int state) {
        if (activity.pathAction != null) {
            activity.pathAction.setMode(state < 0 ? 0 : state);
        }
    }

    @Override
    public void onPositionChanged(int position) {
        activity.indicatorCallback.onPositionChanged(position);
    }
}
