/*
 * Holds the editor screen's state as public fields and wires that state to listener objects that
 * edit the selected layer. Each text-style callback reads canvasController.selected and acts only
 * when it is a TextLayer with an element. It writes the value into the element's style record, its
 * live field and, where one is used, its Paint, then calls refresh so the change is redrawn. The
 * brush callbacks create or set up BrushViews on a selected DrawingTool. The filter controller
 * runs focus and blur on the ImageLayer in cropController, stepping undo and redo through
 * pathCount over allPaths. canCompare is shared state that white balance, focus and blur turn off
 * and back on.
 */
package com.fenvaro.lib.photos.editor;

import android.animation.ValueAnimator;
import android.content.SharedPreferences;
import android.graphics.RectF;
import android.os.Handler;
import android.text.Layout;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.fenvaro.lib.photos.editor.widget.CropControllerView;
import com.fenvaro.lib.photos.editor.widget.CurveView;
import com.fenvaro.lib.photos.editor.widget.EditorGestureFrameLayout;
import com.fenvaro.lib.photos.editor.widget.EditorScrollView;
import com.fenvaro.lib.photos.editor.widget.EditorView;
import com.fenvaro.photos.imagefilters.FocusFilter;
import com.fenvaro.photos.imagefilters.ImageFilterBlurry;
import com.fenvaro.photos.imageprocs.ProcessingService;
import com.google.android.gms.ads.AdView;

import blurry.BlurryListener;

import editor.brush.BrushView;

import app.editor.result.Layer;
import app.editor.result.LayerStack;

import collage.LayoutItem;

import drawing.BrushPath;

import effect.EffectItem;

import app.element.CutoutElement;
import app.element.EditableElement;
import app.element.MirrorImageElement;

import app.editor.ui2.CategoryMainFragment;
import app.editor.ui2.CollageLayoutPageFragment;
import app.editor.ui2.CropFragment;
import app.editor.ui2.LayoutPageFragment;
import app.editor.ui2.OperatingFragment;
import app.editor.ui2.PosterEditorFragment;
import app.editor.ui2.SplicingCoverFragment;
import app.editor.ui2.TextEditorFragment;

import image.ImageData;

import items.ItemList;

import layers.AdjustLayer;
import layers.BackgroundLayer;
import layers.CollageLayer;
import app.editor.render.DrawingTool;
import app.editor.render.EditState;
import layers.FocusAnimationListener;
import layers.FocusUpdateListener;
import layers.FrameLayer;
import layers.ImageLayer;
import layers.MosaicLayer;
import layers.StickerLayer;
import app.editor.render.TextLayer;

import listeners.BrushToolListener;
import app.editor.EditorActions;
import app.editor.EditorActivityCallback;
import app.editor.EditorCallback4;
import app.editor.EditorCallbacks;
import app.editor.EditorController;
import app.editor.EditorHost;
import app.editor.EffectListener;
import app.editor.EmptyMarker;
import listeners.HistoryListener;
import listeners.PickerListener;
import app.editor.TextEditorListener;

import loader.BitmapLoader;

import panels.FilterCallback;
import panels.ImageSelectListener;
import panels.ItemPanel;

import tools.EditorTools;

import java.util.List;
import java.util.Objects;

/**
 * Acts as its own host for many editor interfaces, so layers that hold an EditorHost can cast it
 * back to this class to reach fields such as historyListener.
 */
public class PhotoEditorActivity extends AppCompatActivity implements EditorActions,
        ItemPanel.Listener, ImageSelectListener, View.OnClickListener, View.OnLayoutChangeListener,
        EmptyMarker, EffectListener, EditorHost, BlurryListener {
    /**
     * Created on first use by openFilterTool and then reused, so the filter layer is added to
     * canvasController only once.
     */
    public EditState filterEditor;
    public String savePath;
    public String intentUri;
    public SharedPreferences preferences;
    public ConstraintLayout rootLayout;
    public Toolbar toolbar;
    public FragmentManager fragmentManager;
    public ItemList<ImageData> bitmapList;
    public EditorView editorView;
    public ItemList<LayoutItem> bitmapStack;
    public ItemList<EffectItem> effectFragmentHolder;
    public ProgressBar progressBar;
    public FrameLayout bottomContainer;
    public EditorTools editorTools;
    public FrameLayout bottomContainer2;
    public StickerLayer stickerLayer;
    public EditorGestureFrameLayout gestureLayout;
    public FrameLayer frameLayer;
    public BitmapLoader bitmapLoader;
    public CutoutElement cutoutElement;
    public MosaicLayer mosaicLayer;
    /**
     * Its selected layer is the target of every text and brush callback below; a callback whose
     * selected layer has the wrong type does nothing.
     */
    public LayerStack canvasController;
    public ImageButton undoButton;
    public AdjustLayer adjustPanel;
    public ImageButton redoButton;
    public BackgroundLayer backgroundLayer;
    public ImageButton compareButton;
    public AppCompatImageView loadingImage;
    public CollageLayer borderSettings;
    public HistoryListener historyListener;
    public CurveView curveView;
    /**
     * The ImageLayer that the focus, blur, vignette and brush-size callbacks change; each of them
     * does nothing while it is null.
     */
    public ImageLayer cropController;
    public CropControllerView cropController2;
    public ProcessingService processingService;
    /**
     * Shown and moved to the origin by setPreviewScale(true) and scaled by setPreviewScale(false);
     * while it is visible, brush changes post a delayed handler message.
     */
    public ImageView floatingPreview;
    public PickerListener pickerListener;
    public TextEditorFragment textEditorFragment;
    public PosterEditorFragment posterFragment;
    public Handler handler;
    public EditText textInput;
    public AppCompatImageView backImageView;
    public AppCompatTextView titleText;
    public LinearLayout fxLinear;
    public LinearLayout bottomBar;
    public ConstraintLayout optionsLayout;
    public EditorScrollView scrollView;
    public CategoryMainFragment listenerBinding;
    public InputMethodManager inputMethodManager;
    public MirrorImageElement mirrorElement;
    public boolean colorApplied;
    public boolean busy;
    public LayoutPageFragment adjustFragment;
    public int lastUiMode;
    public CollageLayoutPageFragment collageLayoutFragment;
    public CropFragment layoutController;
    public OperatingFragment activeCollageTool;
    public AdView adView;
    public FrameLayout adFrame;
    public SplicingCoverFragment splicingCoverFragment;
    public FrameLayout editorContainer;
    public Fragment currentFragment;
    public FrameLayout categoryFloatFragment3;
    public boolean blockTouch = false;
    public Fragment pendingFragment = null;
    /**
     * Starts as None; finishLayerEdit recenters the scroll view only in Splicing mode.
     */
    public EditorActions.LayoutMode editMode = EditorActions.LayoutMode.None;
    public int activeIndex = -1;
    public boolean followSystem = false;
    public boolean adDisabled = false;
    public long lastActivityTime = -1L;
    public boolean isLoaded = false;
    public boolean isDirty2 = false;
    public int maxImageSize = 1920;
    public boolean gridEnabled = false;
    public boolean animating = false;
    public int historyIndex = 0;
    /**
     * Used as the index for each BrushView that the brush listener creates, and copied into the
     * tool's historyIndex first.
     */
    public int nextLayerIndex = 0;
    public boolean awaitingFragment = false;
    /**
     * While false, openFilterTool hides loadingImage; while true, the image stays as it is.
     */
    public boolean skipHide = false;
    /**
     * Set false while white balance mode is on, and set back to true by cancelFocus, confirmBlur
     * or leaving white balance mode.
     */
    public boolean canCompare = true;

    /**
     * Every method repeats the same guard: it needs a selected TextLayer whose getItem() is not
     * null, and does nothing otherwise.
     */
    public TextEditorListener textStyleListener = new TextEditorListener() {
        // Despite its name, the value becomes the text size: it is written to the style, to
        // fontSize and through setFontSize before the redraw.
        public void setOpacity(int i) {
            Layer selected = canvasController.selected;
            if (selected instanceof TextLayer) {
                EditableElement textElement = ((TextLayer) selected).getItem();
                if (textElement != null) {
                    textElement.style.size = i;
                    textElement.fontSize = i;
                    textElement.setFontSize(i);
                    textElement.refresh();
                }
            }
        }

        // Besides the fill color, this recomputes hasOutline from the current outlineWidth, so a
        // width of 0 leaves the outline off even after a new color.
        public void setFillColor(int i) {
            Layer selected = canvasController.selected;
            if (selected instanceof TextLayer) {
                EditableElement textElement = ((TextLayer) selected).getItem();
                if (textElement != null) {
                    textElement.style.fillColor = i;
                    textElement.fillColor = i;
                    // The outline flag follows the width rule also used in setOutlineWidth, so
                    // both setters leave hasOutline in the same state.
                    if (textElement.outlineWidth == 0.0f) {
                        textElement.hasOutline = false;
                    } else {
                        textElement.hasOutline = true;
                    }
                    textElement.fillPaint.setColor(i);
                    textElement.refresh();
                }
            }
        }

        // The width goes to fillPaint's stroke width, not outlinePaint's; 0 turns hasOutline off
        // and any other value, such as 3, turns it on.
        public void setOutlineWidth(int i) {
            Layer selected = canvasController.selected;
            if (selected instanceof TextLayer) {
                EditableElement textElement = ((TextLayer) selected).getItem();
                if (textElement != null) {
                    textElement.style.outlineWidth = (float) i;
                    textElement.outlineWidth = (float) i;
                    textElement.fillPaint.setStrokeWidth(textElement.outlineWidth);
                    if (textElement.outlineWidth == 0.0f) {
                        textElement.hasOutline = false;
                    } else {
                        textElement.hasOutline = true;
                    }
                    textElement.refresh();
                }
            }
        }

        public void setTextColor(int i) {
            Layer selected = canvasController.selected;
            if (selected instanceof TextLayer) {
                EditableElement textElement = ((TextLayer) selected).getItem();
                if (textElement != null) {
                    textElement.style.textColor = i;
                    textElement.textColor = i;
                    textElement.textPaint.setColor(i);
                    textElement.refresh();
                }
            }
        }

        // The style record always takes the color, but the element, its flag and its paint change
        // only when the text is not empty.
        public void setOutlineColor(int i) {
            Layer selected = canvasController.selected;
            if (selected instanceof TextLayer) {
                EditableElement textElement = ((TextLayer) selected).getItem();
                if (textElement != null) {
                    textElement.style.outlineColor = i;
                    if (textElement.text.length() > 0) {
                        textElement.hasOutlineColor = true;
                        textElement.outlineColor = i;
                        textElement.outlinePaint.setColor(i);
                        // Calling setColor resets the paint's alpha to the color's own alpha, so
                        // the element alpha is applied afterward to keep the text's transparency.
                        textElement.outlinePaint.setAlpha(textElement.alpha);
                        textElement.refresh();
                    }
                }
            }
        }

        // The alignment is saved twice and also mapped to a name; any Layout.Alignment value not
        // listed leaves alignName as it was.
        public void setTextAlignment(Layout.Alignment alignment) {
            Layer selected = canvasController.selected;
            if (selected instanceof TextLayer) {
                EditableElement textElement = ((TextLayer) selected).getItem();
                if (textElement != null) {
                    textElement.style.alignment = alignment;
                    textElement.textAlign = alignment;
                    switch (alignment) {
                        case ALIGN_NORMAL:
                            textElement.alignName = "left";
                            break;
                        case ALIGN_CENTER:
                            textElement.alignName = "center";
                            break;
                        case ALIGN_OPPOSITE:
                            textElement.alignName = "right";
                            break;
                    }
                    textElement.refresh();
                }
            }
        }

        // Both change flags are raised so that the next refresh measures the spacing and lays out
        // the text again, instead of only repainting.
        public void setLetterSpacing(int i) {
            Layer selected = canvasController.selected;
            if (selected instanceof TextLayer) {
                EditableElement textElement = ((TextLayer) selected).getItem();
                if (textElement != null) {
                    textElement.style.letterSpacing = i;
                    textElement.letterSpacing = i;
                    textElement.spacingChanged.set(true);
                    textElement.layoutChanged.set(true);
                    textElement.refresh();
                }
            }
        }

        // Any color turns the shadow on and reuses the stored radius and offsets, so the shadow
        // appears in place with the new color.
        public void setShadowColor(int i) {
            Layer selected = canvasController.selected;
            if (selected instanceof TextLayer) {
                EditableElement textElement = ((TextLayer) selected).getItem();
                if (textElement != null) {
                    textElement.style.shadowColor = i;
                    textElement.hasShadow = true;
                    textElement.shadowColor = i;
                    textElement.textPaint.setShadowLayer(textElement.shadowRadius, textElement.shadowDx, textElement.shadowDy, i);
                    textElement.refresh();
                }
            }
        }

        // The style keeps the raw slider value while the paint gets twice that, so 5 is stored and
        // gives shadowDx 10; the layout is refreshed because the offset can change the element's
        // bounds.
        public void setShadowOffsetX(int i) {
            Layer selected = canvasController.selected;
            if (selected instanceof TextLayer) {
                EditableElement textElement = ((TextLayer) selected).getItem();
                if (textElement != null) {
                    textElement.style.shadowOffsetX = (float) i;
                    textElement.hasShadow = true;
                    textElement.shadowDx = ((float) i) * 2.0f;
                    textElement.textPaint.setShadowLayer(textElement.shadowRadius, textElement.shadowDx, textElement.shadowDy, textElement.shadowColor);
                    textElement.refreshLayout();
                    textElement.refresh();
                }
            }
        }

        // Mirrors setShadowOffsetX for the vertical axis: 4 gives shadowDy 8 while the style keeps
        // 4.
        public void setShadowOffsetY(int i) {
            Layer selected = canvasController.selected;
            if (selected instanceof TextLayer) {
                EditableElement textElement = ((TextLayer) selected).getItem();
                if (textElement != null) {
                    textElement.style.shadowOffsetY = (float) i;
                    textElement.hasShadow = true;
                    textElement.shadowDy = ((float) i) * 2.0f;
                    textElement.textPaint.setShadowLayer(textElement.shadowRadius, textElement.shadowDx, textElement.shadowDy, textElement.shadowColor);
                    textElement.refreshLayout();
                    textElement.refresh();
                }
            }
        }
    };

    /**
     * These callbacks act on the current brush of a selected DrawingTool, creating one when there
     * is none, so later strokes go to it.
     */
    public BrushToolListener layerListener = new BrushToolListener() {
        // The first argument is the color, the second the shape type and the third the stroke
        // size; an existing brush is cleared and marked ready, and otherwise a new one is built
        // the same way and added.
        public void addOrUpdateLayer(int i, int i2, int i3) {
            Layer selected = canvasController.selected;
            if (selected instanceof DrawingTool) {
                DrawingTool drawingTool = (DrawingTool) selected;
                BrushView brushView = drawingTool.currentBrush;
                if (brushView != null) {
                    brushView.setFlags(16);
                }
                // Throws a NullPointerException if the tool holds a null brush, so this step stops
                // before any brush is changed.
                for (BrushView brushView2 : drawingTool.brushes) {
                    Objects.requireNonNull(brushView2);
                }
                if (brushView != null) {
                    brushView.shapeType = i2;
                    brushView.setColor2(i);
                    // Clearing before setting ready means the brush starts empty with the new
                    // shape, color and size.
                    brushView.clear(false);
                    brushView.ready = true;
                    brushView.setStrokeSize(i3);
                } else {
                    // The tool's historyIndex is set before the brush is built with the same
                    // index, so both refer to one step.
                    drawingTool.historyIndex = nextLayerIndex;
                    BrushView brushView3 = new BrushView(drawingTool, nextLayerIndex);
                    brushView3.shapeType = i2;
                    brushView3.setColor2(i);
                    brushView3.clear(false);
                    brushView3.ready = true;
                    brushView3.setStrokeSize(i3);
                    drawingTool.addBrush(brushView3);
                }
            }
            // Only a visible preview with a handler gets the delayed message, so nothing is posted
            // while the preview is hidden.
            if (floatingPreview.getVisibility() == View.VISIBLE && handler != null) {
                handler.sendEmptyMessageDelayed(4, 100);
            }
        }

        // Unlike addOrUpdateLayer, this keeps an existing brush's strokes: it sets shape, color,
        // size and text and returns without clearing or marking the brush ready.
        @Override
        public void addTextLayer(String str, int i, int i2, int i3) {
            Layer selected = canvasController.selected;
            if (selected instanceof DrawingTool) {
                DrawingTool drawingTool = (DrawingTool) selected;
                BrushView brushView = drawingTool.currentBrush;
                if (brushView != null) {
                    brushView.setFlags(16);
                }
                for (BrushView brushView2 : drawingTool.brushes) {
                    Objects.requireNonNull(brushView2);
                }
                if (brushView != null) {
                    brushView.shapeType = i2;
                    brushView.setColor2(i);
                    brushView.setStrokeSize(i3);
                    brushView.text = str;
                    return;
                }
                drawingTool.historyIndex = nextLayerIndex;
                BrushView brushView3 = new BrushView(drawingTool, nextLayerIndex);
                brushView3.shapeType = i2;
                brushView3.setColor2(i);
                brushView3.setStrokeSize(i3);
                brushView3.text = str;
                drawingTool.addBrush(brushView3);
            }
        }

        // Ends drawing on the selected tool: it drops the current brush and puts every brush back
        // to a non-editable, stamp-based state.
        public void finishLayerEdit() {
            Layer selected = canvasController.selected;
            if (selected instanceof DrawingTool) {
                DrawingTool drawingTool = (DrawingTool) selected;
                drawingTool.state = 8;
                drawingTool.setDrawing(false);
                drawingTool.currentBrush = null;
                // Layer 1 is selected only while borderSettings exists; otherwise the selection is
                // left as it is.
                if (borderSettings != null) {
                    canvasController.selectLayer(1);
                }
                for (BrushView brushView : drawingTool.brushes) {
                    brushView.setFlags(8);
                    brushView.useStamps = true;
                    // A brush whose first matrix entry is 0 is reset before it is refreshed, so a
                    // brush with that entry at 0 starts from its reset state.
                    if (brushView.matrix[0] == 0.0f) {
                        brushView.reset();
                    }
                    brushView.ready = false;
                    brushView.isSelectable(drawingTool);
                    brushView.enabled = false;
                    brushView.refresh();
                }
            }
            // With three or more layers the loading image is shown; it stays until something such
            // as openFilterTool hides it.
            if (canvasController.layers.size() > 2) {
                loadingImage.setVisibility(View.VISIBLE);
            }
            if (editMode == EditorActions.LayoutMode.Splicing && scrollView != null) {
                // Centers the viewport on the editor content: an editor height of 3000 and a
                // scroll view height of 1000 give a scroll of 1500 − 500 = 1000.
                scrollView.setScrollY(editorView.getEditorHeight() / 2 - scrollView.getHeight() / 2);
            }
        }

        // With true the brush's visible strokes are cleared; with false they are rebuilt from
        // allStrokes up to the brush's historyIndex, so an index of 3 shows the first three saved
        // strokes.
        @Override
        public void setLayerTracking(boolean z) {
            Layer selected = canvasController.selected;
            if (selected instanceof DrawingTool) {
                BrushView brushView = ((DrawingTool) selected).currentBrush;
                if (brushView != null) {
                    brushView.setFlags(16);
                    if (z) {
                        // The refresh is skipped when there were no strokes, so nothing is redrawn
                        // needlessly.
                        if (brushView.strokes.size() > 0) {
                            brushView.strokes.clear();
                            brushView.refresh();
                        }
                    } else {
                        brushView.strokes.clear();
                        // Without a saved list the strokes stay empty after the clear, and the
                        // brush is still refreshed.
                        if (brushView.allStrokes != null) {
                            for (int i = 0; i < brushView.historyIndex; i++) {
                                brushView.strokes.add(brushView.allStrokes.get(i));
                            }
                        }
                        brushView.refresh();
                    }
                }
            }
        }

        // true shows the preview at zero translation and leaves its scale alone; false only
        // applies the scale f to both axes.
        @Override
        public void setPreviewScale(float f, boolean z) {
            if (z) {
                floatingPreview.setVisibility(View.VISIBLE);
                floatingPreview.setTranslationX(0.0f);
                floatingPreview.setTranslationY(0.0f);
                return;
            }
            floatingPreview.setScaleX(f);
            floatingPreview.setScaleY(f);
        }
    };

    public EditorCallbacks emptyListener2 = new EditorCallbacks() {
    };

    public EditorActivityCallback toolbarListener = new EditorActivityCallback() {
        // The filter layer is built the first time with mode 4, added to canvasController and
        // given visibility update 1; later calls only fetch its callback.
        public void openFilterTool() {
            if (editorView != null) {
                FilterCallback slideFilter;
                if (filterEditor != null) {
                    slideFilter = filterEditor.getFilterCallback();
                } else {
                    filterEditor = new EditState(PhotoEditorActivity.this, bitmapLoader);
                    slideFilter = PhotoEditorActivity.this.filterEditor.getFilterCallback();
                    EditState editState = PhotoEditorActivity.this.filterEditor;
                    editState.mode = 4;
                    PhotoEditorActivity.this.canvasController.addLayer(editState);
                    PhotoEditorActivity.this.canvasController.updateVisibility(1);
                }
                PhotoEditorActivity.this.setFilterCallback(slideFilter);
            }

            // The loading image is hidden only when skipHide is false, so setting skipHide to true
            // keeps it on screen.
            if (!skipHide) {
                loadingImage.setVisibility(View.GONE);
                skipHide = false;
            }
        }
    };

    public EditorCallback4 opacityListener = new EditorCallback4() {
        // Only the first argument is used: it sets the vignette progress on the image layer, and
        // the boolean is ignored.
        public void setRadius(int i, boolean z) {
            if (cropController != null) {
                cropController.setVignetteProgress(i);
            }
        }
    };

    public EditorController filterListener3 = new EditorController() {
        // Resets the layer's mask, cached result, offsets and rotation, then centers the focus on
        // the layer bounds before redrawing, so each new set of focus parameters starts from a
        // clean state.
        public void applyFocus(FocusFilter.Params focusParams) {
            ImageLayer imageLayer = cropController;
            if (imageLayer != null) {
                if (cropController2 != null) {
                    // The mirror setting is copied from the crop view only when that view exists;
                    // otherwise the layer keeps its curveMode.
                    imageLayer.curveMode = cropController2.getMirror();
                }
                imageLayer.focusParams = focusParams;
                imageLayer.maskApplied = false;
                imageLayer.cachedResult = null;
                RectF bounds = imageLayer.bounds;
                if (bounds != null) {
                    // With 800 × 600 bounds the focus center becomes (400, 300); without bounds
                    // the previous center is kept.
                    imageLayer.centerX = bounds.width() / 2.0f;
                    imageLayer.centerY = imageLayer.bounds.height() / 2.0f;
                }
                imageLayer.filterMode = focusParams.mode;
                imageLayer.offsetX = 0.0f;
                imageLayer.offsetY = 0.0f;
                imageLayer.rotation = 0.0f;
                imageLayer.updateFocus(true);
                // Fades the focus area in unless an animation is already running
                ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
                if (!imageLayer.animating && !animator.isRunning()) {
                    animator.setDuration(720L);
                    animator.setInterpolator(new AccelerateInterpolator());
                    animator.addUpdateListener(new FocusUpdateListener(imageLayer));
                    animator.addListener(new FocusAnimationListener(imageLayer));
                    animator.start();
                }
            }
        }

        // Turns compare back on, leaves editing and clears every change on the image layer.
        public void cancelFocus() {
            canCompare = true;
            setEditing(false);
            if (cropController != null) {
                cropController.resetAll();
            }
        }

        // White balance mode is passed to the editor view and to the layer's drawing flag, and
        // compare is on only while the mode is off.
        public void setWhiteBalanceMode(boolean z) {
            if (editorView != null) {
                editorView.setWBalanceMode(z);
            }

            if (cropController != null) {
                cropController.drawingEnabled = z;
            }

            if (z) {
                canCompare = false;
            } else {
                canCompare = true;
            }
        }

        // Puts the layer into blur mode 2 with the new parameters and level and marks them
        // changed; passing true with existing paths also drops every drawn mask path and the path
        // count.
        public void applyBlur(ImageFilterBlurry.Params filter, int i, boolean z) {
            ImageLayer imageLayer = cropController;
            if (imageLayer != null) {
                imageLayer.blurConfirmed = false;
                imageLayer.blurParams = filter;
                imageLayer.filterMode = 2;
                imageLayer.maskApplied = false;
                imageLayer.blurLevel = i;
                List<BrushPath> paths = imageLayer.paths;
                if (paths != null && paths.size() > 0 && z) {
                    imageLayer.pathCount = 0;
                    imageLayer.paths.clear();
                    imageLayer.path.reset();
                    imageLayer.allPaths.clear();
                }
                ImageFilterBlurry.Params blurParams = imageLayer.blurParams;
                if (blurParams != null) {
                    blurParams.changed = true;
                }
                // Reports the new history state through the host's historyListener; the host must
                // be a PhotoEditorActivity, or the cast throws a ClassCastException.
                EditorHost host = imageLayer.editorHost;
                if (host != null) {
                    int state = imageLayer.getHistoryState();
                    HistoryListener listener = ((PhotoEditorActivity) host).historyListener;
                    if (listener != null) {
                        listener.onHistoryChanged(state);
                    }
                }
                imageLayer.refreshBlur();
            }
            // A level of 0 or 1 ends any gesture in progress and blocks new ones.
            if (i <= 1 && gestureLayout.operating) {
                gestureLayout.resetOperation();
                gestureLayout.setCanOperate(false);
            }
        }

        // Steps the visible mask paths back by one, with 0 as the floor: a count of 3 becomes 2
        // and shows the first two saved paths, and a count of 0 stays at 0. It returns the layer's
        // history state, or 0 without a layer.
        public int undoBlur() {
            ImageLayer imageLayer = cropController;
            if (imageLayer != null) {
                // The decrement happens before the check, so the count is clamped after going
                // below zero rather than being blocked.
                if (--imageLayer.pathCount <= 0) {
                    imageLayer.pathCount = 0;
                }
                imageLayer.paths.clear();
                for (int i = 0; i < imageLayer.pathCount; i++) {
                    imageLayer.paths.add(imageLayer.allPaths.get(i));
                }
                imageLayer.redrawPaths();
                return imageLayer.getHistoryState();
            }
            return 0;
        }

        // Steps forward by one, up to the number of saved paths: with 5 saved and a count of 5,
        // the 6 is clamped back to 5, so redo past the end shows all paths.
        public int redoBlur() {
            ImageLayer imageLayer = cropController;
            if (imageLayer != null) {
                if (++imageLayer.pathCount >= imageLayer.allPaths.size()) {
                    imageLayer.pathCount = imageLayer.allPaths.size();
                }
                imageLayer.paths.clear();
                for (int i = 0; i < imageLayer.pathCount; i++) {
                    imageLayer.paths.add(imageLayer.allPaths.get(i));
                }
                imageLayer.redrawPaths();
                return imageLayer.getHistoryState();
            }
            return 0;
        }

        // true keeps the blur by refreshing it and clearing pendingResult; false only records that
        // it was not confirmed. Either way compare is turned back on and editing ends.
        public void confirmBlur(boolean z) {
            canCompare = true;
            if (cropController != null) {
                cropController.blurConfirmed = z;
                if (z) {
                    cropController.refreshBlur();
                    cropController.pendingResult = null;
                }
            }
            setEditing(false);
        }

        // Requires blurParams to be set, since it is marked changed without a null check; the
        // transparency is stored after the refresh.
        public void setBlurOffset(int i, int i2) {
            if (cropController != null) {
                cropController.blurOffset = i;
                cropController.blurParams.changed = true;
                cropController.refreshBlur();
                cropController.blurTransparency = i2;
            }
        }

        // The float size is cut to an int, for example 12.7 becomes 12, and used as the stroke
        // width of both the brush and outline paints so the two stay the same.
        public void setBrushSize(float f) {
            if (cropController != null) {
                int size = cropController.brushSize = (int) f;
                cropController.brushPaint.setStrokeWidth(size);
                cropController.outlinePaint.setStrokeWidth(cropController.brushSize);
            }
        }
    };
}
