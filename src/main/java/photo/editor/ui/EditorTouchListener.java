/*
 * Touch handler for a compare control: while it is held, every open tool's elements show their
 * initial result and the crop controller shows the original image, and on release or cancel they
 * return to their current result. Each tool field on the activity is checked for null, so only
 * tools in use are touched. For the canvas-style elements, the press saves scale, offsets, mirror
 * flags, rotation and pivot into the saved fields and resets the transform, and restoreCurrent
 * copies them back. The activity flags blockTouch and isAnimating are set on press and cleared on
 * release.
 */
package photo.editor.ui;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import app.bitmap.BitmapHolder;
import app.element.BorderEditor;
import app.element.CanvasView;
import app.element.EditorCanvas;
import app.element.MirrorImageElement;
import app.editor.EditorActions;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

public class EditorTouchListener implements View.OnTouchListener {

    /**
     * The activity owns every tool, flag and view this listener changes; the listener keeps no
     * state of its own.
     */
    public final PhotoEditorActivity activity;

    public EditorTouchListener(PhotoEditorActivity activity) {
        this.activity = activity;
    }

    // Pressing shows the initial results of the layers; releasing restores the current ones.
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // 0 is ACTION_DOWN and 1 is ACTION_UP; a cancel releases as ACTION_UP does. Every other
        // action, moves included, is ignored but still consumed.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // The crop controller goes back to its own source image and leaves the filtering
                // mode entered on press.
                if (activity.cropController != null) {
                    activity.isFiltering = false;
                    activity.cropController.restoreSource();
                }
                if (activity.blurTool != null) {
                    for (MirrorImageElement element : activity.blurTool.elements) {
                        // Blur elements only swap bitmaps and the showingCurrent flag, with no
                        // transform to restore; an element without a current result keeps whatever
                        // the press put there.
                        if (element.currentResult != null) {
                            element.bitmap = element.currentResult.bitmap;
                            element.showingCurrent = true;
                            element.refresh();
                        }
                    }
                }
                if (activity.borderSettings != null) {
                    // Border settings put back each element's current result and the transform
                    // saved on press, as the batch editor's elements below do.
                    for (CanvasView element : activity.borderSettings.elements) {
                        restoreCurrent(element);
                    }
                }
                if (activity.batchEditor != null) {
                    for (BorderEditor element : activity.batchEditor.elements) {
                        restoreCurrent(element);
                    }

                }
                if (activity.adjustPanel2 != null) {
                    for (EditorCanvas element : activity.adjustPanel2.elements) {
                        restoreCurrent(element);
                    }
                }
                activity.blockTouch = false;
                // The compare view argument is the inverse of canCompare: true when comparing is
                // not allowed, false when it is.
                if (!activity.canCompare) {
                    activity.updateCompareView(true);
                } else {
                    activity.updateCompareView(false);
                }
                activity.isAnimating = false;
                activity.activeDecoration = null;
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                if (activity.borderSettings != null) {
                    for (CanvasView element : activity.borderSettings.elements) {
                        if (element.initialResult != null) {
                            element.bitmap = element.initialResult.bitmap;
                            // With no bitmap in the initial result the transform is neither saved
                            // nor reset, but the element still redraws.
                            if (element.bitmap != null) {
                                // The bitmap rectangle follows the initial bitmap, so an 800 x 600
                                // bitmap gives (0, 0, 800, 600) whatever size the current result
                                // had.
                                element.bitmapRect = new RectF(0.0F, 0.0F, element.bitmap.getWidth(), element.bitmap.getHeight());
                                element.savedScale = element.scale;
                                element.savedOffsetX = element.offsetX;
                                element.savedOffsetY = element.offsetY;
                                element.savedMirrorX = element.mirrorX;
                                element.savedMirrorY = element.mirrorY;
                                element.savedRotation = element.rotation;
                                element.savedPivotX = element.pivotX;
                                element.savedPivotY = element.pivotY;
                                // The transform is saved before the reset, since the reset
                                // overwrites the live values that release restores.
                                element.resetTransform();
                            }
                            element.refresh();
                        }
                    }
                }
                // Batch editor elements follow the same save-and-reset steps as the border
                // elements above.
                if (activity.batchEditor != null) {
                    for (BorderEditor element : activity.batchEditor.elements) {
                        if (element.initialResult != null) {
                            element.bitmap = element.initialResult.bitmap;
                            if (element.bitmap != null) {
                                element.bitmapRect = new RectF(0.0F, 0.0F, element.bitmap.getWidth(), element.bitmap.getHeight());
                                element.savedScale = element.scale;
                                element.savedMirrorX = element.mirrorX;
                                element.savedOffsetX = element.offsetX;
                                element.savedOffsetY = element.offsetY;
                                element.savedMirrorY = element.mirrorY;
                                element.savedRotation = element.rotation;
                                element.savedPivotX = element.pivotX;
                                element.savedPivotY = element.pivotY;
                                element.resetTransform();
                            }
                            element.refresh();
                        }
                    }
                }
                if (activity.blurTool != null) {
                    for (MirrorImageElement element : activity.blurTool.elements) {
                        if (element.initialResult != null) {
                            element.bitmap = element.initialResult.bitmap;
                            // showingCurrent false marks that the initial image is on screen;
                            // release sets it back to true.
                            element.showingCurrent = false;
                            element.refresh();
                        }
                    }
                }
                if (activity.adjustPanel2 != null) {
                    for (EditorCanvas element : activity.adjustPanel2.elements) {
                        if (element.initialResult != null) {
                            element.bitmap = element.initialResult.bitmap;
                            if (element.bitmap != null) {
                                element.bitmapRect = new RectF(0.0F, 0.0F, element.bitmap.getWidth(), element.bitmap.getHeight());
                                element.savedScale = element.scale;
                                element.savedOffsetX = element.offsetX;
                                element.savedOffsetY = element.offsetY;
                                element.savedMirrorX = element.mirrorX;
                                element.savedMirrorY = element.mirrorY;
                                element.savedRotation = element.rotation;
                                element.savedPivotX = element.pivotX;
                                element.savedPivotY = element.pivotY;
                                element.resetTransform();
                            }
                            element.refresh();
                        }
                    }
                }
                if (activity.cropController != null) {
                    // isFiltering stays true until the release branch clears it.
                    activity.isFiltering = true;
                    activity.cropController.skipMatrixUpdate = true;
                    // cachedData is loaded once, from the holder's first entry (the original), and
                    // reused on later presses.
                    if (activity.cropController.cachedData == null) {
                        EditorActions editor = activity.cropController.editorCore.editor;
                        if (editor != null) {
                            // Loading may return null or an empty holder, in which case cachedData
                            // stays null and the next press tries again.
                            BitmapHolder holder = editor.loadBitmap(activity.cropController.imageUri);
                            if (holder != null) {
                                int size = holder.size();
                                if (size > 0) {
                                    activity.cropController.cachedData = holder.get(0);
                                }
                            }
                        }
                    }
                    // Only with an original in hand does the crop view swap its source bitmap,
                    // recompute its matrix and redraw; otherwise it keeps showing the current
                    // image.
                    if (activity.cropController.cachedData != null) {
                        activity.cropController.sourceBitmap = activity.cropController.cachedData.bitmap;
                        activity.cropController.updateMatrixFromBounds(false);
                        activity.cropController.invalidateView();
                    }
                }
                // Touch is blocked and the compare view shown for the whole press.
                activity.blockTouch = true;
                activity.updateCompareView(true);
                activity.isAnimating = true;

                break;
            }
        }

        // Consuming every event, ACTION_DOWN included, is what makes the framework keep delivering
        // the rest of the gesture, so the release branch runs.
        return true;
    }

    /**
     * Release side of the compare press: the element's current result and the transform saved on
     * press are put back. The saved values are written on press, so this relies on a preceding down.
     */
    private static void restoreCurrent(CanvasView element) {
        // Without a current result nothing is changed, so the element keeps the initial image
        // shown by the press.
        if (element.currentResult != null) {
            element.bitmap = element.currentResult.bitmap;
            if (element.bitmap != null) {
                element.bitmapRect = new RectF(0.0F, 0.0F, element.bitmap.getWidth(), element.bitmap.getHeight());
                element.scale = element.savedScale;
                element.offsetX = element.savedOffsetX;
                element.offsetY = element.savedOffsetY;
                element.mirrorX = element.savedMirrorX;
                element.mirrorY = element.savedMirrorY;
                element.rotation = element.savedRotation;
                element.pivotX = element.savedPivotX;
                element.pivotY = element.savedPivotY;
                // applyTransform follows the restore, as resetTransform follows the save on press.
                element.applyTransform();
            }
            element.refresh();
        }
    }
}
