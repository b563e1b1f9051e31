/*
 * Holds the photo editing screen's state in public fields and three listeners that react when an
 * item on the editing canvas is selected, deselected or long-pressed. Each selection handler
 * stores the item, paints its border with the editor border color, copies its ratio into
 * lastRatio, and then either opens a tool fragment for that item or hides it and clears the
 * matching editor state, depending on the lock flags. A long press builds a ShapeView preview from
 * the item's bounds and bitmap, but only while shapeView is null and blockTouch is false. The
 * canvas listener also passes layout changes on to editorView, filterHelper and adjustPanel. The
 * listeners read and write the same fields, so a change to one handler can affect what the others
 * find.
 */
package com.fenvaro.lib.photos.editor;

import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.fenvaro.lib.photos.editor.widget.EditorScrollView;
import com.fenvaro.lib.photos.editor.widget.EditorView;
import com.fenvaro.lib.photos.editor.widget.ShapeView;
import com.fenvaro.photos.imageprocs.ProcessingService;

import ar.selfie.beauty.camera.R;
import blur.BlurryListener;
import editor.BorderEditorListener;
import editor.CanvasViewListener;
import app.editor.EditorActions;
import editor.EditorCanvasListener;
import app.editor.EditorHost;
import app.editor.EffectListener;
import app.editor.EmptyMarker;
import app.element.BaseElement;
import app.element.BorderEditor;
import app.element.CanvasView;
import app.element.EditorCanvas;
import imagepicker.ImageListAdapter;
import imagepicker.ImageSelectListener;
import app.editor.ui2.CategoryMainFragment;
import app.editor.ui2.FilterEffectFragment;
import app.editor.ui2.OperateFragment;
import app.editor.ui2.OperateFragment2;
import app.editor.ui2.OperatingFragment;
import app.editor.ui2.PosterEditorFragment;
import app.editor.ui2.SplicingCoverFragment;
import app.editor.ui2.TextEditorFragment;
import app.editor.ui2.TunesFragment;
import render.CollageBorderEditor;
import app.editor.render.EditState;
import app.editor.render.EditorOverlay;
import app.editor.render.LayoutController;
import render.ProcessState;
import render.SplicingEditor;
import splicing.SplicingLayout;
import app.mivarex.StickerFragment;
import ui.MenuAdapter;
import ui.ToolAdapter;
import java.util.ArrayList;
import java.util.List;

/**
 * The listener fields are created when the object is built and refer back to this activity's
 * fields each time they run, so they see the current selection and fragments rather than a copy.
 */
public class PhotoEditorActivity extends AppCompatActivity implements EditorActions, ImageListAdapter.Callback, ImageSelectListener, View.OnClickListener, View.OnLayoutChangeListener, EmptyMarker, EffectListener, EditorHost, BlurryListener {
    public boolean isFirstLoad = false;
    public LinearLayout bottomBar;
    public FrameLayout editorContainer;
    public FrameLayout fragmentContainer, bottomContainer;
    public ImageButton undoButton;
    public ConstraintLayout rootLayout;
    public EditorView editorView;
    public EditorScrollView scrollView;
    public AppCompatImageView backImageView;
    public AppCompatImageView loadingImage;
    /**
     * 图片的路径
     */
    public ArrayList<Uri> imageUris;
    public CategoryMainFragment categoryFragment;
    /**
     * When true, selecting a BorderEditor or EditorCanvas opens no tool fragment. Selection then
     * only clears the matching editor state or closes an open tool. For CanvasView items,
     * isFromTemplate has the same effect.
     */
    public boolean isLocked2 = false;
    /**
     * 上次比例
     */
    public float lastRatio;
    /**
     * Added to editorView.getTop() when scrollOffset is computed, and passed to every ShapeView
     * that is built.
     */
    public int bottomOffset;
    /**
     * Non-null while a long-press preview exists. Each long-press handler builds a new preview
     * only when this is null.
     */
    public ShapeView shapeView;
    /**
     * Set to true at the start of every long-press handler, even when no preview gets built.
     */
    public boolean animating = false;
    /**
     * Set by the CanvasView and BorderEditor long-press handlers from the item's bounds and the
     * touch position.
     */
    public float scrollOffset = 0;



    public ProcessingService processingService;
    public CollageBorderEditor borderSettings;
    /**
     * Reset to false each time a new OperateFragment or OperateFragment2 is created and shown.
     */
    public boolean fragmentDismissed = false;
    public EditState filterEditor;
    public EditorOverlay adjustPanel2;
    /**
     * Points at the tool fragment that is already showing when a selection reuses it. It is handed
     * to addFragmentIfAbsent and nulled when a filter, tune, sticker or text fragment has to make
     * way.
     */
    public Fragment currentFragment;
    public LayoutController batchEditor;
    public Toolbar toolbar;

    /**
     * Receives the list of canvases from each layout change, so it always holds the latest
     * holders.
     */
    public SplicingEditor adjustPanel;

    public SplicingCoverFragment categoryFragment2;
    public AppCompatImageView previewImage;

    /**
     * Tool fragment for EditorCanvas selections. It is created on the first selection, reused
     * while it exists, and shown through showFragment2 and nulled on deselection.
     */
    public OperateFragment2 errorView;


    /**
     * Tool fragment for CanvasView selections. It follows the same create, reuse and drop cycle as
     * the other tool fragments.
     */
    public OperatingFragment activeCollageTool;

    /**
     * Tool fragment for BorderEditor selections. It is built with a layoutSize argument when
     * imageUris is set.
     */
    public OperateFragment borderController;
    /**
     * 当前活跃的编辑器实例
     */
    public CanvasView activeEditorHolder;
    public BorderEditor activeFilterPanel;
    /**
     * Cleared whenever a CanvasView or EditorCanvas is selected.
     */
    public BaseElement activeDecoration;

    /**
     * If set when a BorderEditor is selected, it is passed to addFragmentIfAbsent with the sub
     * menu hidden, then dropped.
     */
    public PosterEditorFragment detailFragment;
    public EditorCanvas activeAdjustPanel;
    public SplicingLayout currentSplicingItem;

    public FragmentManager fragmentManager;
    public boolean isDirty2 = false;

    public MenuAdapter menuAdapter;
    public ToolAdapter toolAdapter;


    public boolean isFiltering2 = false;
    public boolean isProcessing = false;

    /**
     * Its state is refreshed from adjustPanel2 on each layout change, but only when both objects
     * exist.
     */
    public ProcessState filterHelper;
    public CanvasViewListener shapeListener = new CanvasViewListener() {
        @Override
        public void onItemSelected(CanvasView canvas, boolean z) {
            activeDecoration = null;
            activeEditorHolder = canvas;
            canvas.borderColor = getResources().getColor(R.color.editor_color_bolder);
            canvas.refreshBorder();
            lastRatio = activeEditorHolder.ratio;
            // In locked or template mode no tool is opened. A deselection still closes an open
            // tool, and in template mode a selection clears borderSettings.
            if (isLocked2 || isFromTemplate) {
                if (!z && activeCollageTool != null) {
                    showFragment2(activeCollageTool);
                    if (borderSettings != null) borderSettings.clear();
                    activeCollageTool = null;
                }
                if (isFromTemplate && z) {
                    if (borderSettings != null) borderSettings.clear();
                }
            } else {
                if (z) {
                    if (categoryFragment != null) {
                        categoryFragment.resetSelection();
                    }

                    // Called before the CanvasView tool is shown, while no tool fragment for this
                    // item has been reused yet.
                    PhotoEditorActivity.releaseFragments(PhotoEditorActivity.this);

                    if (activeCollageTool == null) {
                        activeCollageTool = new OperatingFragment();
                        showFragment3(activeCollageTool);
                    } else {
                        currentFragment = activeCollageTool;
                    }
                    if (borderSettings != null && borderSettings.enabled) {
                        if (processingService != null) {
                            boolean set = borderSettings.isApplied(processingService.pipeline);
                            if (set) loadingImage.setVisibility(View.VISIBLE);
                        }
                    }

                    // Whatever isApplied returned, the loading image ends this branch hidden.
                    loadingImage.setVisibility(View.GONE);
                } else {
                    if (activeCollageTool != null) {
                        showFragment2(activeCollageTool);
                        if (borderSettings != null) borderSettings.clear();
                        activeCollageTool = null;
                    }
                }

            }

        }

        @Override
        public void onItemLongPress(MotionEvent motionEvent) {
            // Raw coordinates are on the screen and getX/getY are inside the touched view. Their
            // difference gives the view's screen origin, which places the preview over the item.
            float x = motionEvent.getRawX();
            float y = motionEvent.getRawY();
            animating = true;
            if (activeEditorHolder != null && shapeView == null && !blockTouch) {
                RectF cropRect = activeEditorHolder.bounds;
                if (editorView != null) {
                    // Distance from the touch point down to the item's bottom edge. For example, a
                    // bottom of 500, a touch at y 200 and a height of 400 give 300. Because 300 >
                    // 200, scrollOffset becomes editorView.getTop() + bottomOffset + 100.
                    float bottomsize = cropRect.bottom - motionEvent.getY();
                    if (bottomsize > cropRect.height() / 2) {
                        scrollOffset = editorView.getTop() + bottomOffset + bottomsize - cropRect.height() / 2f;
                    } else {
                        scrollOffset = editorView.getTop() + bottomOffset + bottomsize;
                    }

                    // For example, a rawY of 900 and a getY of 300 put the view origin at 600. A
                    // bounds top of 100 then gives a top of 700, and a height of 400 gives a
                    // bottom of 900.
                    float top = y - motionEvent.getY() + cropRect.top;
                    float bottom = top + cropRect.height() / 2;
                    float left = x - motionEvent.getX() + cropRect.left;
                    float right = left + cropRect.width() / 2;
                    shapeView = new ShapeView(PhotoEditorActivity.this, cropRect, right, bottom, bottomOffset, 1);
                    shapeView.setBitmap(activeEditorHolder.image.bitmap);
                    shapeView.prepare();
                    shapeView.show();
                }
            }

        }
    };

    /**
     * While true, long presses build no preview for any item type.
     */
    public boolean blockTouch = false;
    public BorderEditorListener textListener2 = new BorderEditorListener() {
        @Override
        public void onDeselected() {
            if (borderController != null) {
                showFragment2(borderController);
                if (batchEditor != null) batchEditor.clear();
                borderController = null;
            }
        }

        @Override
        public void onItemSelected(BorderEditor filterPanel, boolean z) {
            if (detailFragment != null) {
                setSubMenuShown(false);
                addFragmentIfAbsent(detailFragment);
                detailFragment = null;
            }
            activeFilterPanel = filterPanel;
            activeFilterPanel.borderColor = getResources().getColor(R.color.editor_color_bolder);
            activeFilterPanel.refreshBorder();
            lastRatio = activeFilterPanel.ratio;
            if (!isLocked2) {
                if (categoryFragment != null) {
                    categoryFragment.resetSelection();
                }

                if (z) {
                    // Filter and tune fragments must give way before the border tool is shown. Any
                    // other current fragment is left as it is.
                    if (currentFragment instanceof FilterEffectFragment || currentFragment instanceof TunesFragment) {
                        addFragmentIfAbsent(currentFragment);
                        currentFragment = null;
                    }
                    if (borderController == null) {
                        borderController = new OperateFragment();
                        if (imageUris != null) {
                            Bundle data = new Bundle();
                            // layoutSize is the number of picked image URIs. It is only passed
                            // when imageUris is set.
                            data.putInt("layoutSize", PhotoEditorActivity.this.imageUris.size());
                            borderController.setArguments(data);
                        }
                        fragmentDismissed = false;
                        showFragment3(borderController);
                    } else {
                        currentFragment = borderController;
                    }
                    if (batchEditor != null) {
                        boolean b = batchEditor.enabled;
                        if (b && batchEditor.isApplied(PhotoEditorActivity.this)) {
                            loadingImage.setVisibility(View.VISIBLE);
                        }
                    }

                    loadingImage.setVisibility(View.GONE);
                } else {
                    if (borderController != null) {
                        showFragment2(borderController);
                        if (batchEditor != null) batchEditor.clear();
                        borderController = null;
                    }
                }
            } else {
                // In locked mode a selection only clears batchEditor, and a deselection closes the
                // open tool.
                if (z) {
                    if (batchEditor != null) batchEditor.clear();
                } else {
                    if (borderController != null) {
                        showFragment2(borderController);
                        if (batchEditor != null) batchEditor.clear();
                        borderController = null;
                    }
                }
            }
        }

        @Override
        public void onItemLongPress(MotionEvent event) {
            // Uses the same placement arithmetic as the CanvasView long press, based on the
            // BorderEditor's bounds and bitmap.
            float x = event.getRawX();
            float y = event.getRawY();
            animating = true;
            if (activeFilterPanel != null && shapeView == null && !blockTouch) {
                RectF textBound = activeFilterPanel.bounds;
                if (editorView != null) {
                    float bottomsize = textBound.bottom - event.getY();
                    if (bottomsize > textBound.height() / 2) {
                        scrollOffset = editorView.getTop() + bottomOffset + bottomsize - textBound.height() / 2f;
                    } else {
                        scrollOffset = editorView.getTop() + bottomOffset + bottomsize;
                    }

                    float top = y - event.getY() + textBound.top;
                    float bottom = top + textBound.height() / 2;
                    float left = x - event.getX() + textBound.left;
                    float right = left + textBound.width() / 2;
                    shapeView = new ShapeView(PhotoEditorActivity.this, textBound, right, bottom, bottomOffset, 1);
                    shapeView.setBitmap(activeFilterPanel.image.bitmap);
                    shapeView.prepare();
                    shapeView.show();
                }
            }

        }
    };


    public boolean isFromTemplate = false;


    public EditorCanvasListener frameListener = new EditorCanvasListener() {
        @Override
        public void onDeselected() {
            // Scrolling is turned back on here because a full-scale selection may have turned it
            // off.
            if (errorView != null) {
                scrollView.setCanScroll(true);
                showFragment2(errorView);
                if (adjustPanel2 != null) adjustPanel2.clear();
                errorView = null;
            }
        }

        @Override
        public void onItemSelected(EditorCanvas holder, boolean isAdd) {
            activeDecoration = null;
            if (categoryFragment2 != null) {
                setSubMenuShown(false);
                addFragmentIfAbsent(categoryFragment2);
                categoryFragment2 = null;
            }
            activeAdjustPanel = holder;

            activeAdjustPanel.borderColor = getResources().getColor(R.color.editor_color_bolder);
            activeAdjustPanel.refreshBorder();
            lastRatio = activeAdjustPanel.ratio;

            // Locked mode keeps scrolling on and opens no tool. A deselection closes an open tool,
            // and an added selection only clears adjustPanel2.
            if (isLocked2) {
                scrollView.setCanScroll(true);
                if (!isAdd && errorView != null) {
                    showFragment2(errorView);
                    if (adjustPanel2 != null) adjustPanel2.clear();
                    errorView = null;
                }
                if (isAdd && adjustPanel2 != null) {
                    adjustPanel2.clear();
                }
            } else {
                if (categoryFragment != null) {
                    categoryFragment.resetSelection();
                }
                if (isAdd) {
                    // Filter, tune, sticker and text fragments are closed before the canvas tool
                    // is shown.
                    if (currentFragment instanceof FilterEffectFragment || currentFragment instanceof TunesFragment || currentFragment instanceof StickerFragment || currentFragment instanceof TextEditorFragment) {
                        addFragmentIfAbsent(currentFragment);
                        currentFragment = null;
                    }

                    if (errorView == null) {
                        errorView = new OperateFragment2();
                        if (imageUris != null) {
                            Bundle data = new Bundle();
                            data.putInt("layoutSize", PhotoEditorActivity.this.imageUris.size());
                            // Reads currentSplicingItem, so it must be set whenever imageUris is
                            // set, or this line throws.
                            data.putBoolean("isUseTemplates", currentSplicingItem.useTemplates);
                            errorView.setArguments(data);
                        }
                        fragmentDismissed = false;


                        // For full-scale items, scrolling stays off while the tool is shown. It
                        // comes back on through onDeselected or a non-add selection.
                        if (holder.fullScale) {
                            scrollView.setCanScroll(false);
                        }
                        showFragment3(errorView);
                    } else {
                        currentFragment = errorView;
                    }
                    if (adjustPanel2 != null) {
                        boolean b = adjustPanel2.enabled;
                        if (b && adjustPanel2.isApplied(PhotoEditorActivity.this)) {
                            loadingImage.setVisibility(View.VISIBLE);
                        }
                    }

                    loadingImage.setVisibility(View.GONE);
                } else {
                    if (errorView != null) {
                        scrollView.setCanScroll(true);
                        showFragment2(errorView);
                        if (adjustPanel2 != null) adjustPanel2.clear();
                        errorView = null;
                    }
                }
            }
        }

        @Override
        public void onItemLongPress(MotionEvent e) {
            float x = e.getRawX();
            float y = e.getRawY();
            animating = true;
            if (activeAdjustPanel != null && shapeView == null && !blockTouch) {
                RectF bound = activeAdjustPanel.bounds;
                if (editorView != null) {
                    // Scrolling is turned off for as long as the preview lasts. The onRelease
                    // callback below turns it back on.
                    scrollView.setCanScroll(false);
                    // Preview at half size around the item's center
                    if (!activeAdjustPanel.fullScale) {
                        RectF newBound = new RectF();
                        Matrix matrix = new Matrix();
                        // For example, bounds of (0,0,200,100) with center (100,50) map to
                        // (50,25,150,75), which halves the width and height around the same
                        // center.
                        float baseRadio = 0.5f;
                        matrix.setScale(baseRadio, baseRadio, bound.centerX(), bound.centerY());
                        matrix.mapRect(newBound, bound);
                        bound = newBound;
                    }
                    // Unlike the other two long-press handlers, this one passes the raw touch
                    // point as the preview position and does not change scrollOffset.
                    shapeView = new ShapeView(PhotoEditorActivity.this, bound, x, y, bottomOffset, 1);
                    shapeView.setBitmap(activeAdjustPanel.image.bitmap);
                    shapeView.setShapeViewListener(new ShapeView.ShapeViewListener() {
                        @Override
                        public void onRelease() {
                            scrollView.setCanScroll(true);
                            if (shapeView != null && shapeView.isShown()) {
                                shapeView.dismiss();
                            }
                        }
                    });

                    shapeView.prepare();
                    shapeView.show();
                }
            }

        }

        @Override
        public void onLayoutChanged(float scaleW, float scaleH, List<EditorCanvas> holders) {
            if (PhotoEditorActivity.this.editorView != null)
                PhotoEditorActivity.this.editorView.setRadio(scaleW * 1.0f / scaleH);
            if (filterHelper != null && adjustPanel2 != null) {
                filterHelper.state = adjustPanel2.getState();
            }
            //把即将加入的holder加入过去
            if (adjustPanel != null) {
                adjustPanel.canvases = holders;
            }

        }
    };


    /**
     * Overrides nothing, so every callback keeps the behavior inherited from
     * SplicingEditor.Listener.
     */
    public SplicingEditor.Listener filterListener2 = new SplicingEditor.Listener() {};
    public SharedPreferences preferences;

}
