/*
 * Reacts to the start and end of the animation that slides the second bottom container up, which
 * SlideInListener creates and starts. Start sets the activity's isLocked2 flag and end clears it,
 * so that flag is true only while the slide runs. End also leaves compare mode in Splicing layout,
 * hides the undo and redo buttons, resets the gesture layout when a filter host exists, and
 * re-enables editing when the shown fragment is a DualExposureFragment or BrushFragment. All state
 * touched is read through the SlideInListener's activity and fragment.
 */
package com.fenvaro.lib.photos.editor;

import android.animation.Animator;
import android.graphics.RectF;
import android.view.View;

import app.editor.EditorActions;
import app.editor.ui2.BrushFragment;
import app.editor.ui2.DualExposureFragment;

public class SlideAnimatorListener implements Animator.AnimatorListener {

    public final SlideInListener slideIn;

    public SlideAnimatorListener(SlideInListener slideIn) {
        this.slideIn = slideIn;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        slideIn.activity.isLocked2 = false;
        // All three conditions must hold; outside Splicing layout compare mode and the selected
        // layer are left as they are.
        if (slideIn.activity.editMode == EditorActions.LayoutMode.Splicing && slideIn.activity.selectedLayer != null && slideIn.activity.isCompareMode) {
            slideIn.activity.isCompareMode = false;
            if (slideIn.activity.selectedLayer.mappedRect != null) {
                RectF rectF = slideIn.activity.selectedLayer.mappedRect;
                // Example: a mapped rect from 100 to 300 gives 300 + 200 = 500, which scrolls to
                // 500 only if the editor is shorter than that.
                float top = rectF.bottom + rectF.height();
                if (top > slideIn.activity.editorView.getEditorHeight()) {
                    slideIn.activity.scrollView.setScrollY((int) top);
                }
            }
            // Cleared here so a later slide does not act on the same layer again.
            slideIn.activity.selectedLayer = null;
        }
        slideIn.activity.historyRedoButton.setVisibility(View.GONE);
        slideIn.activity.undoButton.setVisibility(View.GONE);
        if (slideIn.activity.filterHost != null) {
            // Gestures are switched off and reset only when a filter host is present.
            slideIn.activity.gestureLayout.setCanOperate(false);
            slideIn.activity.gestureLayout.reset();
        }
        if (slideIn.fragment instanceof DualExposureFragment || slideIn.fragment instanceof BrushFragment) {
            slideIn.activity.editorView.setEditable(true);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        slideIn.activity.isLocked2 = true;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // On Android a cancelled animator also calls onAnimationEnd, so the lock is still cleared
        // after this.
        slideIn.activity.historyRedoButton.setVisibility(View.GONE);
        slideIn.activity.undoButton.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
