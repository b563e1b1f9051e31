/*
 * Hosts a multi-mode photo editor and routes touch input between three jobs: drag-and-swap of
 * cells in collage, poster and splicing layouts; closing open tool panels when the user taps
 * outside the editor area; and filter and adjust requests coming from tool panels. onTouchEvent
 * reads shared mutable state. editMode picks which editor's cells are hit-tested, animating and
 * shapeView mark a shape drag in progress, and blockTouch suppresses that drag handling. On
 * ACTION_UP the drag is committed with commitSwap and those flags are cleared. setProgressValue,
 * setOffset and applyEffect write parameters onto filterEditor before it renders or refreshes, and
 * the getters expose fields through the host interfaces.
 */
package com.fenvaro.lib.photos.editor;

import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorSeekBar;
import com.fenvaro.lib.photos.editor.widget.CropControllerView;
import com.fenvaro.lib.photos.editor.widget.EditorGestureFrameLayout;
import com.fenvaro.lib.photos.editor.widget.EditorScrollView;
import com.fenvaro.lib.photos.editor.widget.EditorView;
import com.fenvaro.lib.photos.editor.widget.ShapeView;
import com.fenvaro.photos.imageprocs.ProcessingService;

import api.ActionCallback;
import api.AdapterController;
import api.CropState;
import api.EditorCallback;
import app.editor.EditorHost;
import api.FilterState;
import api.ItemListener;
import api.ProgressTool;
import api.SliderState;
import api.StickerTool;
import api.StyleTool;
import api.TransformTool;
import app.editor.result.AspectRatio;
import core.Editor;
import core.EditorManager;
import core.ImageSize;
import editors.BlurEditor;
import app.editor.render.CollageEditor;
import editors.DecorationEditor;
import editors.FilterEditor;
import editors.LayerEditor;
import editors.MarkupEditor;
import editors.OverlayEditor;
import editors.PosterEditor;
import editors.SharpenEditor;
import editors.SingleEditor;
import editors.SplicingEditor;
import fragments.AdjustFragment;
import fragments.CollageFragment;
import fragments.ColorFragment;
import app.editor.ui2.CropFragment;
import fragments.LayerFragment;
import fragments.PosterFragment;
import fragments.SplicingFragment;
import items.CollageCell;
import items.Decoration;
import app.element.LayerItem;
import items.Overlay;
import items.PosterCell;
import items.SelectableLayer;
import items.SplicingCell;
import java.util.ArrayList;
import java.util.List;
import layout.LayoutListener;
import loader.BitmapLoader;
import render.RenderCallback;
import render.RenderTask;
import render.Renderer;
import util.Tuple;

/**
 * Implements many callback interfaces so that the activity itself can be handed to collaborators,
 * as in the poster and splicing commitSwap(this) calls below.
 */
public class PhotoEditorActivity extends AppCompatActivity implements
        EditorHost,
        Renderer.Callback,
        RenderCallback,
        View.OnClickListener,
        View.OnLayoutChangeListener,
        ActionCallback,
        StyleTool,
        EditorCallback,
        LayoutListener {

    /**
     * When true, onTouchEvent skips both the drag hit-testing and the commit on release, even
     * while animating is set.
     */
    public boolean blockTouch = false;
    public FrameLayout fragmentContainer;
    public LinearLayout bottomBar;
    public FrameLayout bottomContainer2;
    public AppCompatImageView loadingImage;
    public ImageButton undoButton;
    public FrameLayout freeFragmentLayout;
    public FrameLayout stickerContainer;
    public Fragment currentFragment;
    public Fragment pendingFragment = null;
    /**
     * Selects which editor's cells onTouchEvent hit-tests and commits: Collage, Poster or
     * Splicing; Single only affects gesture enabling.
     */
    public EditorHost.EditMode editMode = EditorHost.EditMode.None;
    public EditorHost.DisplayMode displayMode = EditorHost.DisplayMode.DEFAULT;
    public FilterEditor filterEditor;
    public SingleEditor cropController;
    public LayerItem effectPanel;
    public SplicingEditor adjustPanel2;
    public PosterEditor batchEditor;
    public CollageEditor borderSettings;
    public BlurEditor blurTool;
    public SharpenEditor sharpenTool;
    public SelectableLayer selectedLayer;
    public Decoration activeDecoration;
    public Overlay activeOverlay;
    public CollageFragment activeCollageTool;
    public LayerFragment listenerBinding;
    public CropFragment cropTool;
    public AdjustFragment adjustFragment;
    public ColorFragment colorFragment;
    public AdapterController adapterController;
    public SplicingFragment splicingFragment;
    public PosterFragment borderController;
    public EditorScrollView scrollView;
    public ShapeView shapeView;
    public CropControllerView cropController2;
    public EditorView editorView;
    public EditorGestureFrameLayout gestureLayout;
    public boolean dragging = false;
    public boolean isDirty2 = false;
    /**
     * True while a shape drag is in progress; onTouchEvent clears it on ACTION_UP after committing
     * the swap, together with shapeView.
     */
    public boolean animating = false;
    /**
     * Subtracted from the event Y in collage and poster modes to turn a touch position into cell
     * coordinates.
     */
    public float scrollOffset = 0.0f;
    /**
     * Holds whether the current drag hovers over a cell other than the selected one; it is passed
     * to shapeView.handleTouch and reset to false at the end of every ACTION_UP.
     */
    public boolean isFiltering2 = false;
    /**
     * Stores the index last passed to applyEffect.
     */
    public int currentRatioIndex = 0;
    /**
     * When filterEditor has no stored image path, setProgressValue reads element 0, so the list
     * must be non-empty in that case.
     */
    public ArrayList<Uri> imageUris;
    public boolean awaitingFragment = false;
    /**
     * Gates whether a tap outside the editor closes listenerBinding's panel; it is cleared again
     * once that panel is closed.
     */
    public boolean fragmentDismissed = false;
    public FrameLayout bannerAdContainer;
    public int currentPage;
    public ProcessingService processingService;
    public EditorManager editorManager;
    public BitmapLoader bitmapLoader;
    public boolean isCompareMode = false;
    public boolean isPosterMode = false;
    public ProgressTool progressTool;
    public FilterState filterState;

    /**
     * Anonymous implementation with no overridden members.
     */
    public ItemListener emptyListener = new ItemListener() {
    };
    /**
     * Anonymous implementation handed out by getTransformTool.
     */
    public TransformTool dimensionCallback = new TransformTool() {
    };

    /**
     * Inspects every touch event and then delegates to the superclass, returning its result, so
     * none of the handling here consumes the event by itself.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        isPosterMode = true;
        // In Single mode, when the crop controller is not adjusting, cropping or drawing, gestures
        // are enabled unless hasLockedItem reports a locked item; in that case any gesture in
        // progress is reset first so it cannot continue.
        if (bitmapLoader != null && editMode == EditorHost.EditMode.Single && cropController != null && !cropController.adjusting && !cropController.cropping && !cropController.drawing) {
            if (hasLockedItem()) {
                gestureLayout.resetGesture();
                gestureLayout.setCanOperate(false);
            } else {
                gestureLayout.setCanOperate(true);
            }
        }
        // During a drag, the scroll view stops scrolling while a splicing item is being dragged,
        // so the scroll does not take over the finger's movement.
        if (adjustPanel2 != null && animating) {
            if (adjustPanel2.itemDragging) {
                scrollView.setCanScroll(false);
            } else {
                scrollView.setCanScroll(true);
            }
        }
        // While a shape is dragged, mark the cell under the finger (state 8) and reset the others (state 32)
        if (shapeView != null && animating && !blockTouch) {
            if (editMode == EditorHost.EditMode.Collage) {
                if (activeCollageTool != null) {
                    activeCollageTool.dragging = animating;
                }
                if (borderSettings != null && editorView != null) {
                    // Worked example: with an event Y of 500 and a scrollOffset of 120, cells are
                    // hit-tested at Y 380.
                    float f = scrollOffset;
                    float rawX = event.getX();
                    float rawY = event.getY() - f;
                    // hasTarget is reset before the loop so that it ends true only if some
                    // non-selected cell contains the point; the selected cell is never
                    // highlighted, and when it is not under the finger its state is left as it
                    // was.
                    borderSettings.hasTarget = false;
                    for (CollageCell item : borderSettings.items) {
                        if (item.contains(rawX, rawY)) {
                            item.state = 8;
                            if (item != borderSettings.selectedItem) {
                                borderSettings.hasTarget = true;
                                item.setHighlighted(true);
                                // targetItem keeps the last hovered non-selected cell; it is not
                                // cleared when the finger leaves every cell.
                                if (borderSettings.targetItem != item) {
                                    borderSettings.targetItem = item;
                                }
                            } else {
                                item.setHighlighted(false);
                            }
                        } else if (item != borderSettings.selectedItem) {
                            item.state = 32;
                            item.setHighlighted(false);
                        }
                    }
                    isFiltering2 = borderSettings.hasTarget;
                }
            } else if (editMode == EditorHost.EditMode.Poster) {
                // Same hit-test as the collage branch, applied to the poster editor's cells, again
                // using scrollOffset.
                if (batchEditor != null && editorView != null) {
                    if (borderController != null) {
                        borderController.dragging = animating;
                    }
                    float f = scrollOffset;
                    float rawX = event.getX();
                    float rawY = event.getY() - f;
                    batchEditor.hasTarget = false;
                    for (PosterCell item : batchEditor.items) {
                        if (item.contains(rawX, rawY)) {
                            item.state = 8;
                            if (item != batchEditor.selectedItem) {
                                batchEditor.hasTarget = true;
                                item.setHighlighted(true);
                                if (batchEditor.targetItem != item) {
                                    batchEditor.targetItem = item;
                                }
                            } else {
                                item.setHighlighted(false);
                            }
                        } else if (item != batchEditor.selectedItem) {
                            item.state = 32;
                            item.setHighlighted(false);
                        }
                    }
                    isFiltering2 = batchEditor.hasTarget;
                }
            } else if (editMode == EditorHost.EditMode.Splicing && adjustPanel2 != null && editorView != null) {
                if (splicingFragment != null) {
                    splicingFragment.dragging = animating;
                }
                // Splicing cells sit in scrolling content, so the scroll view's current scroll is
                // added instead of subtracting scrollOffset; for example, Y 300 with scrollY 900
                // hit-tests at 1200.
                int scrollY = scrollView.getScrollY();
                float rawY = event.getY() + (float) scrollY;
                SplicingEditor layerManager = adjustPanel2;
                float rawX = event.getX();
                layerManager.hasTarget = false;
                for (SplicingCell layer : layerManager.items) {
                    if (layer.contains(rawX, rawY)) {
                        layer.state = 8;
                        if (layer != layerManager.selectedItem) {
                            layerManager.hasTarget = true;
                            layer.setHighlighted(true);
                            if (layerManager.targetItem != layer) {
                                layerManager.targetItem = layer;
                            }
                        } else {
                            layer.setHighlighted(false);
                        }
                    } else if (layer != layerManager.selectedItem) {
                        layer.state = 32;
                        layer.setHighlighted(false);
                    }
                }
                isFiltering2 = layerManager.hasTarget;
                // Runs after the hit-test, so the highlight reflects the position before any
                // auto-scroll this event triggers.
                autoScrollOnDrag(event);
            }
            // Receives every event of the drag, ACTION_UP included, before the release handling
            // below clears shapeView.
            shapeView.handleTouch(event, isFiltering2);
        }

        // Release handling: either commit a drag in progress, or treat a plain tap outside the
        // editor as closing the open panels, then run the per-mode tap checks.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (animating && !blockTouch) {
                if (editMode == EditorHost.EditMode.Collage) {
                    if (activeCollageTool != null) {
                        activeCollageTool.dragging = false;
                    }
                    // The collage commit needs processingService because it passes that service's
                    // processor, while the poster and splicing commits pass this activity.
                    if (borderSettings != null && processingService != null) {
                        for (CollageCell item : borderSettings.items) {
                            if (item != borderSettings.selectedItem) {
                                item.state = 32;
                                item.setHighlighted(false);
                            } else {
                                item.state = 8;
                                item.setHighlighted(false);
                                // Only the selected cell is restored; every other cell goes back
                                // to state 32 without highlight.
                                borderSettings.selectedItem.restore();
                            }
                        }
                        // A true result from commitSwap makes the loading image visible; this
                        // method never hides it again.
                        if (borderSettings.commitSwap(processingService.processor)) {
                            loadingImage.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (editMode == EditorHost.EditMode.Poster) {
                    if (borderController != null) {
                        borderController.dragging = false;
                    }
                    if (batchEditor != null) {
                        for (PosterCell item : batchEditor.items) {
                            if (item != batchEditor.selectedItem) {
                                item.state = 32;
                                item.setHighlighted(false);
                            } else {
                                item.state = 8;
                                item.setHighlighted(false);
                                batchEditor.selectedItem.restore();
                            }
                        }
                        if (batchEditor.commitSwap(this)) {
                            loadingImage.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (editMode == EditorHost.EditMode.Splicing) {
                    if (splicingFragment != null) {
                        splicingFragment.dragging = false;
                    }
                    if (adjustPanel2 != null) {
                        for (SplicingCell item : adjustPanel2.items) {
                            if (item != adjustPanel2.selectedItem) {
                                item.state = 32;
                                item.setHighlighted(false);
                            } else {
                                item.state = 8;
                                item.setHighlighted(false);
                                adjustPanel2.selectedItem.restore();
                            }
                        }
                        if (adjustPanel2.commitSwap(this)) {
                            loadingImage.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Clearing these ends the drag, so later events skip the hit-test block and the
                // tap checks below see animating as false.
                animating = false;
                shapeView = null;
            } else if (bannerAdContainer != null && editorView != null) {
                // getRawY is in screen coordinates, so it is compared against the editor's bounds
                // shifted by the banner container's height.
                float rawY = event.getRawY();
                int height = bannerAdContainer.getHeight();
                int decorHeight = getWindow().getDecorView().getHeight();
                int bottom = editorView.getBottom();
                int top = editorView.getTop();
                // A tap outside the editor area dismisses the open panels
                if (rawY > bottom + height && rawY < decorHeight - bottomContainer2.getHeight() || rawY < top + height) {
                    // Poster mode closes only its own panel and selection; every other mode closes
                    // the collage panel, deactivates layers and may close the layer panel.
                    if (editMode == EditorHost.EditMode.Poster) {
                        if (borderController != null) {
                            showFragment2(borderController);
                            borderController = null;
                        }
                        if (batchEditor != null) {
                            batchEditor.clearSelection();
                        }
                    } else {
                        if (activeCollageTool != null) {
                            showFragment2(activeCollageTool);
                            activeCollageTool = null;
                        }
                        if (borderSettings != null) {
                            borderSettings.clearSelection();
                        }
                        for (Editor entry : editorManager.editors) {
                            // These three editor types are handled through their shared
                            // LayerEditor view so that their active layer can be switched to state
                            // 16.
                            if (entry instanceof OverlayEditor || entry instanceof DecorationEditor || entry instanceof MarkupEditor) {
                                LayerEditor estimator = (LayerEditor) entry;
                                LayerItem element = estimator.activeLayer;
                                if (element != null) {
                                    activeDecoration = null;
                                    element.setState(16);
                                }
                            }
                        }
                        // The layer panel is closed only when fragmentDismissed is set, and the
                        // flag is reset so that the next outside tap does not repeat this.
                        if (listenerBinding != null && fragmentDismissed) {
                            showFragment2(listenerBinding);
                            listenerBinding = null;
                            fragmentDismissed = false;
                            effectPanel = null;
                            if (editMode == EditorHost.EditMode.Splicing) {
                                scrollView.setCanScroll(true);
                            }
                        }
                    }
                }
            }
            // After a release with no drag and no hover target, the collage panel is closed if
            // some cell is at state 8 and no cell has moved; a moved cell keeps the panel open.
            if (activeCollageTool != null && borderSettings != null && !animating && !blockTouch && !isFiltering2) {
                boolean hasSelectable = false;
                List<CollageCell> items = borderSettings.items;
                if (items != null) {
                    for (CollageCell item : items) {
                        if (item.state == 8) {
                            hasSelectable = true;
                            break;
                        }
                    }
                }
                if (hasSelectable) {
                    boolean hasTouched = false;
                    List<CollageCell> items2 = borderSettings.items;
                    if (items2 != null) {
                        for (CollageCell item : items2) {
                            if (item.moved) {
                                hasTouched = true;
                                break;
                            }
                        }
                    }
                    if (!hasTouched) {
                        List<CollageCell> items3 = borderSettings.items;
                        if (items3 != null) {
                            for (CollageCell item : items3) {
                                item.moved = false;
                            }
                        }
                        showFragment2(activeCollageTool);
                        activeCollageTool = null;
                    }
                }
            }
            // Same tap check as the collage block, applied to the poster editor and its panel.
            if (borderController != null && batchEditor != null && !animating && !blockTouch && !isFiltering2) {
                boolean hasSelectable = false;
                List<PosterCell> items = batchEditor.items;
                if (items != null) {
                    for (PosterCell item : items) {
                        if (item.state == 8) {
                            hasSelectable = true;
                            break;
                        }
                    }
                }
                if (hasSelectable) {
                    boolean hasTouched = false;
                    List<PosterCell> items2 = batchEditor.items;
                    if (items2 != null) {
                        for (PosterCell item : items2) {
                            if (item.moved) {
                                hasTouched = true;
                                break;
                            }
                        }
                    }
                    if (!hasTouched) {
                        List<PosterCell> items3 = batchEditor.items;
                        if (items3 != null) {
                            for (PosterCell item : items3) {
                                item.moved = false;
                            }
                        }
                        showFragment2(borderController);
                        borderController = null;
                    }
                }
            }
            // The splicing variant also resets every cell to state 32, drops the selection and
            // re-enables scrolling before closing the panel.
            if (splicingFragment != null && adjustPanel2 != null && !animating && !blockTouch && !isFiltering2) {
                boolean hasSelectable = false;
                List<SplicingCell> items = adjustPanel2.items;
                if (items != null) {
                    for (SplicingCell item : items) {
                        if (item.state == 8) {
                            hasSelectable = true;
                            break;
                        }
                    }
                }
                if (hasSelectable) {
                    boolean hasTouched = false;
                    List<SplicingCell> items2 = adjustPanel2.items;
                    if (items2 != null) {
                        for (SplicingCell item : items2) {
                            if (item.moved) {
                                hasTouched = true;
                                break;
                            }
                        }
                    }
                    if (!hasTouched) {
                        if (adjustPanel2.items != null) {
                            for (SplicingCell item : adjustPanel2.items) {
                                item.state = 32;
                                item.moved = false;
                                item.setHighlighted(false);
                            }
                            if (adjustPanel2.selectedItem != null) {
                                adjustPanel2.selectedItem = null;
                            }
                        }
                        scrollView.setCanScroll(true);
                        showFragment2(splicingFragment);
                        splicingFragment = null;
                    }
                }
            }
            // Reset only after the three tap checks above, which read its value from this gesture.
            isFiltering2 = false;
            // With a crop panel and an active overlay, the blur editor's own state becomes 8 when
            // any of its layers is at state 8; each layer is read as a LayerItem.
            if (cropTool != null && activeOverlay != null) {
                LayerEditor estimator = blurTool;
                if (estimator != null) {
                    boolean hasSelectable = false;
                    List<?> items = estimator.layers;
                    if (items != null) {
                        for (Object item : items) {
                            if (((LayerItem) item).getState() == 8) {
                                hasSelectable = true;
                                break;
                            }
                        }
                    }
                    if (hasSelectable) {
                        blurTool.state = 8;
                    }
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Stores the ratio index and derives filterEditor's output scale from the editor view's ratio,
     * falling back to OneToOne when that ratio is null.
     */
    @Override
    public void applyEffect(int index, AspectRatio aspect) {
        this.currentRatioIndex = index;
        if (editorView != null) {
            AspectRatio ratio = editorView.getRatio();
            if (ratio == null) {
                ratio = AspectRatio.OneToOne;
            }
            // The resolution tuple is converted for the ratio; taking the larger of the two scale
            // factors lets the output cover both dimensions; for example, 1920x1920 against a
            // 960x800 editor gives 2.0 and 2.4, so the scale is 2.4.
            Tuple dims = ImageSize.Resolution.P1920.convert(ratio);
            if (filterEditor != null) {
                float scaleX = ((int) dims.first) * 1.0f / editorView.getEditorWidth();
                float scaleY = ((int) dims.second) * 1.0f / editorView.getEditorHeight();
                float scale = Math.max(scaleX, scaleY);
                filterEditor.outputScale = scale;
            }
        }
    }

    /**
     * Leaves adjust mode, records the chosen filter index, marks an apply as pending, and passes a
     * render task for the current image to setFilterCallback.
     */
    @Override
    public void setProgressValue(int value) {
        if (filterEditor != null) {
            String key = filterEditor.imagePath;
            filterEditor.adjusting = false;
            filterEditor.filterIndex = value;
            filterEditor.applyPending = true;
            RenderTask callback;
            // With an empty path and an empty imageUris list, get(0) throws
            // IndexOutOfBoundsException.
            if (TextUtils.isEmpty(key)) {
                // Without a stored path the first picked image is used
                Uri uri = imageUris.get(0);
                callback = filterEditor.taskFromUri(uri);
            } else {
                callback = filterEditor.taskFromPath(key);
            }
            setFilterCallback(callback);
        }
    }

    /**
     * Works as the counterpart of setProgressValue: it switches filterEditor into adjust mode and
     * clears the preview, modified and pending-apply flags before refreshing; without a filter
     * editor it calls initMaskView, and without a bitmap loader it does nothing.
     */
    @Override
    public void setOffset(int px, int id2) {
        if (bitmapLoader != null) {
            if (filterEditor != null) {
                filterEditor.adjusting = true;
                filterEditor.previewing = false;
                filterEditor.modified = false;
                filterEditor.applyPending = false;
                filterEditor.adjustType = px;
                // adjustValue is assigned before refresh runs, so it sees the new value.
                filterEditor.adjustValue = id2;
                filterEditor.refresh();
            } else {
                initMaskView();
            }
        }
    }

    /**
     * Returns the single-image editor as the sticker tool; it is null until that field is
     * assigned.
     */
    @Override
    public StickerTool getStickerTool() {
        return cropController;
    }

    @Override
    public CropState getCropState() {
        // Returns the crop controller view, which may also be null before it is assigned.
        return cropController2;
    }

    @Override
    public SliderState getSliderState() {
        // Returns the collage editor as the slider state.
        return borderSettings;
    }

    @Override
    public TransformTool getTransformTool() {
        return dimensionCallback;
    }

    @Override
    public EditorHost.DisplayMode getAdjustState() {
        // Reports displayMode, which starts as DEFAULT.
        return displayMode;
    }

    @Override
    public ProgressTool getProgressTool() {
        return progressTool;
    }

    @Override
    public FilterState getFilterState() {
        return filterState;
    }

    @Override
    public StyleTool getStyleTool() {
        // The editor view serves as the style tool.
        return editorView;
    }

    @Override
    public void clearFragment() {
        // intentionally blank
    }

    @Override
    public void onSeekBarChanged(IndicatorSeekBar seekBar) {
        // intentionally blank
    }

    @Override
    public void updateView() {
        // intentionally blank
    }
}
