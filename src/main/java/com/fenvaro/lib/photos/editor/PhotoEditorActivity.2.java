/*
 * Hosts the photo editor screen, holding the views, layers, fragments and settings that its
 * callbacks share. The anonymous listener fields turn panel events into changes on layers. Those
 * events cover element touches, background, collage and splicing choices, and cutout steps.
 * Image-based changes usually go through applyOperation, while color-only changes refresh the
 * layer directly. The touch listener shares editMode, selectedElement, animationSuppressed and the
 * scroll view with the rest of the activity. The cutout listener must receive onCutoutStart first,
 * because that call builds cutoutEditLayer and its element; until then the mode, brush, apply and
 * shape callbacks find no layer and do nothing.
 */
package com.fenvaro.lib.photos.editor;

import android.animation.ValueAnimator;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorSeekBar;
import com.fenvaro.lib.photos.editor.widget.CropControllerView;
import com.fenvaro.lib.photos.editor.widget.EditorGestureFrameLayout;
import com.fenvaro.lib.photos.editor.widget.EditorScrollView;
import com.fenvaro.lib.photos.editor.widget.EditorView;
import com.fenvaro.photos.imagefilters.ImageFilterCutout;
import com.fenvaro.photos.imageprocs.ProcessingService;
import com.google.android.gms.ads.AdView;

import backgrounds.BackgroundItem;
import backgrounds.BackgroundOperation;
import callbacks.AdjustCallback;
import callbacks.BackgroundListener;
import app.editor.CollageListener;
import callbacks.CutoutListener;
import app.editor.EditorHost;
import callbacks.FrameListener;
import callbacks.MenuCallback;
import callbacks.PanelCallback;
import callbacks.SaveCallback;
import callbacks.SplicingListener;
import callbacks.StickerListener;
import callbacks.ToolCallback;
import collage.CollageLayout;
import common.ClassValuePair;
import effects.EffectAdapter;
import effects.EffectCallback;
import effects.EffectOperation;
import elements.BounceEndListener;
import elements.BounceUpdateListener;
import app.element.CutoutElement;
import elements.Element;
import elements.ElementGroup;
import elements.ImageElement;
import elements.LabelElement;
import fragments.AdjustFragment;
import app.editor.ui2.BrushFragment;
import fragments.CollageFragment;
import app.editor.ui2.CropFragment;
import fragments.FilterFragment;
import fragments.FrameFragment;
import fragments.SplicingFragment;
import fragments.StickerFragment;
import fragments.TextFragment;
import frames.FrameItem;
import layers.BackgroundLayer;
import layers.CollageLayer;
import layers.CutoutBackgroundLayer;
import layers.CutoutEditLayer;
import layers.CutoutLayer;
import layers.DrawLayer;
import layers.ElementLayer;
import layers.ElementTouchListener;
import layers.OverlayLayer;
import layers.SplicingBackgroundLayer;
import layers.SplicingLayer;
import layers.StickerLayer;
import observers.LayerObserver;
import pipeline.LayerRenderer;
import pipeline.Operation;
import render.RenderContext;
import render.RenderEngine;
import settings.SettingsCallback;
import splicing.SplicingLayout;
import strings.StringBuilders;
import utils.EditorUtils;
import utils.ItemLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The activity implements many host and callback interfaces so fragments and views can call it
 * directly. The per-panel callbacks are held in the listener fields further down instead.
 */
public class PhotoEditorActivity extends AppCompatActivity implements EditorHost, EffectAdapter.Listener, EffectCallback,
        View.OnClickListener, View.OnLayoutChangeListener, MenuCallback, ToolCallback, PanelCallback,
        SettingsCallback {
    public CutoutBackgroundLayer cutoutBackgroundLayer;
    public ArrayList<Uri> imageUris;
    public int editType;
    public SharedPreferences preferences;
    public String outputPath;
    public ConstraintLayout rootLayout;
    public Toolbar toolbar;
    public ElementGroup elementGroup;
    public AppCompatImageView backgroundImageView;
    public FragmentManager fragmentManager;
    public ItemLoader<FrameItem> frameItems;
    public EditorView editorView;
    public ItemLoader<BackgroundItem> backgroundItems;
    public RecyclerView recyclerView;
    public ItemLoader<CollageLayout> collageLayouts;
    public ProgressBar progressBar;
    public ItemLoader<SplicingLayout> splicingLayouts;
    public FrameLayout fragmentContainer;
    public SplicingLayout selectedSplicingLayout;
    public ImageElement selectedElement;
    public StickerLayer stickerLayer;
    public EditorGestureFrameLayout gestureLayout;
    public BackgroundLayer backgroundLayer;
    public RenderContext renderContext;
    public RenderEngine renderEngine;
    public DrawLayer drawLayer;
    public LayerRenderer layerRenderer;
    public CollageLayer collageLayer;
    public LayerObserver layerObserver;
    public ImageButton cancelButton;
    public SplicingLayer splicingLayer;
    public ImageButton confirmButton;
    public SplicingBackgroundLayer splicingBackgroundLayer;
    public AppCompatImageView compareView;
    public int displayWidth;
    public OverlayLayer overlayLayer;
    public String currentCategory;
    public CutoutLayer cutoutLayer;
    public CutoutEditLayer cutoutEditLayer;
    public CropControllerView cropControllerView;
    public ProcessingService processingService;
    public AdjustCallback adjustCallback;
    public FilterFragment filterFragment;
    public Handler handler;
    public EditText editText;
    public IndicatorSeekBar seekBar;
    public AppCompatTextView titleView;
    public LinearLayout bottomLayout;
    public ConstraintLayout editLayout;
    public EditorScrollView scrollView;
    public TextFragment textFragment;
    public StickerFragment stickerFragment;
    public InputMethodManager inputMethodManager;
    public Element currentElement;
    public boolean keyboardShown;
    public AdjustFragment adjustFragment;
    public CropFragment cropFragment;
    public FrameLayout adContainer;
    public FrameLayout bannerContainer;
    public AdView adView;
    public FrameLayout menuContainer;
    public SaveCallback saveCallback;
    public CollageFragment collageFragment;
    public FrameLayout panelContainer;
    public FrameFragment frameFragment;
    public FrameLayout optionContainer;
    public SplicingFragment splicingFragment;
    public int selectedPosition;
    public BrushFragment brushFragment;
    public Fragment currentFragment;
    public FrameLayout overlayContainer;
    /**
     * Starts as None. The touch listener compares it with Single to decide deselection and with
     * Splicing to decide scroll locking.
     */
    public EditorHost.EditMode editMode = EditorHost.EditMode.None;
    /**
     * Starts at -1, which lies below every valid list index.
     */
    public int selectedIndex = -1;
    public boolean saving = false;
    public long lastClickTime = -1L;
    public boolean adLoaded = false;
    public boolean imageLoaded = false;
    public boolean editing = false;
    public boolean modified = false;
    /**
     * Defaults for size, format and quality; the code shown here only initialises them.
     */
    public int maxImageSize = 1920;
    public String imageFormat = "JPEG";
    public int imageQuality = 100;
    public boolean closeAfterSave = false;
    public boolean splicingChanged = false;
    public int selectedLayoutIndex = 0;
    public int bottomHeight = 0;
    public int topHeight = 0;
    public boolean showAds = true;
    public boolean cropping = false;
    public boolean cutoutStarted = false;
    public boolean textEditing = false;
    public boolean textMode = false;
    public long lastBackTime = 0L;
    public boolean restored = false;
    public boolean paused = false;
    public int layerCount = 0;
    public boolean freeMode = false;
    public int freeLayoutIndex = 0;
    /**
     * Set by the touch listener while text editing is open. It is cleared after the next
     * splicing-element selection, so it suppresses at most one bounce.
     */
    public boolean animationSuppressed = false;
    public int previewWidth = 0;
    public int previewHeight = 0;
    public int outputSize = 1080;
    public boolean autoSave = true;
    public boolean showGuide = true;
    public boolean released = false;
    /**
     * One shared listener serves every layer it is attached to, including the cutout edit layer
     * created in onCutoutStart. Its steps run in order: deselection first, then splicing scroll
     * control, then selection on release.
     */
    public ElementTouchListener elementTouchListener = new ElementTouchListener() {
        public void onElementTouch(MotionEvent event, Element element, boolean touched) {
            PhotoEditorActivity activity = PhotoEditorActivity.this;
            // && binds tighter than ||, so the selection is cleared in two cases. The first is a
            // Single-mode touch on the already selected image element whose elementType is not 8.
            // The second is any touch on a LabelElement, whatever the mode.
            if (element != null && activity.editMode == EditorHost.EditMode.Single && element == activity.selectedElement
                    && ((ImageElement) element).elementType != 8 || element != null && element instanceof LabelElement) {
                PhotoEditorActivity.this.selectedElement = null;
            }
            // Text mode with an open text fragment suppresses the bounce for the next selection,
            // even though the selection itself still happens.
            if (activity.textMode && activity.textFragment != null) {
                activity.animationSuppressed = true;
            }
            // In splicing mode the scroll view would otherwise compete with element gestures, so
            // scrolling is toggled from the element's transform flags before the event is
            // forwarded.
            if (element instanceof ImageElement && activity.editMode == EditorHost.EditMode.Splicing) {
                ImageElement imageElement = (ImageElement) element;
                boolean moving = imageElement.moving;
                // Scrolling is turned off only for a type-8 element that is moving, scaling,
                // rotating or touched. Both inner branches turn it back on, so every other
                // combination leaves scrolling enabled.
                if (!moving && !imageElement.scaling && !touched && !imageElement.rotating || imageElement.elementType != 8) {
                    if (!moving && !imageElement.scaling && imageElement.elementType == 8 && !touched) {
                        activity.scrollView.setCanScroll(true);
                    } else {
                        activity.scrollView.setCanScroll(true);
                    }
                } else {
                    activity.scrollView.setCanScroll(false);
                }
                // A released pointer always re-enables scrolling, so the view cannot stay locked
                // after a gesture even if a transform flag is still set.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    PhotoEditorActivity.this.scrollView.setCanScroll(true);
                }
                // Called for every splicing-mode touch on an image element, after the scroll state
                // for this event has been decided.
                PhotoEditorActivity.this.handleSplicingTouch(event);
            }
            // Selection changes only when the pointer is released over an element whose
            // elementType is 8, not while the finger is still down.
            if (element != null && ((ImageElement) element).elementType == 8 && event.getAction() == MotionEvent.ACTION_UP) {
                ImageElement imageElement = (ImageElement) element;
                int touchState = imageElement.touchState;
                // Only touch states 1 and 2 can select; any other state leaves the current
                // selection as it is.
                if (touchState == 1 || touchState == 2) {
                    PhotoEditorActivity current = PhotoEditorActivity.this;
                    // Skips the element if it is already selected or still mid-transform, so
                    // releasing after a drag, scale or rotation does not re-select or re-bounce
                    // it.
                    if (imageElement != current.selectedElement && !imageElement.rotating && !imageElement.moving
                            && !imageElement.scaling) {
                        current.selectedElement = imageElement;
                        if (!current.animationSuppressed && !imageElement.animationDisabled) {
                            // short bounce to mark the newly selected element
                            imageElement.bounceAnimator = ValueAnimator.ofInt(10, 11, 10);
                            // The animator is stored on the element. Its integer values go 10, 11,
                            // 10 over 300 ms, and the overshoot interpolator shapes the timing.
                            imageElement.bounceAnimator.setDuration(300L);
                            imageElement.bounceAnimator.setInterpolator(new OvershootInterpolator());
                            imageElement.bounceAnimator.addUpdateListener(new BounceUpdateListener(imageElement));
                            imageElement.bounceAnimator.addListener(new BounceEndListener(imageElement));
                            imageElement.bounceAnimator.start();
                        }
                        // Cleared after every new selection, whether or not the bounce played, so
                        // one text-mode touch suppresses exactly one bounce.
                        PhotoEditorActivity.this.animationSuppressed = false;
                    }
                }
            }
        }
    };
    /**
     * No methods are overridden here, so frame and sticker events fall back to whatever the
     * interfaces themselves define.
     */
    public FrameListener frameListener = new FrameListener() {};
    public StickerListener stickerListener = new StickerListener() {};
    /**
     * Background events either rebuild the background through an operation or, for plain colors,
     * refresh the layer directly.
     */
    public BackgroundListener backgroundListener = new BackgroundListener() {
        // Switches the layer off color mode, clears blur and records the chosen path and index
        // before building the image operation. If there is no background layer, nothing is
        // changed.
        public void onImageSelected(String path, int index) {
            BackgroundLayer layer = PhotoEditorActivity.this.backgroundLayer;
            BackgroundOperation operation;
            if (layer != null) {
                layer.setUseColor(false);
                BackgroundLayer current = PhotoEditorActivity.this.backgroundLayer;
                current.blurred = false;
                current.selectedPath = path;
                current.imageIndex = index;
                operation = current.createImageOperation(path);
            } else {
                operation = null;
            }
            // Skipped both when there is no layer and when the layer returned no operation.
            if (operation != null) {
                PhotoEditorActivity.this.applyOperation(operation);
            }
        }

        // Re-renders the current background image with the new blur level. If no image path has
        // been chosen, it falls back to the first input URI, so imageUris must hold at least one
        // entry.
        public void onBlurChanged(int level) {
            BackgroundLayer layer = PhotoEditorActivity.this.backgroundLayer;
            if (layer != null) {
                // The path is read before setUseColor runs and before the blur fields are updated.
                String currentPath = layer.currentPath;
                layer.setUseColor(false);
                BackgroundLayer current = PhotoEditorActivity.this.backgroundLayer;
                current.blurred = true;
                current.blurLevel = level;
                BackgroundOperation operation;
                if (TextUtils.isEmpty(currentPath)) {
                    PhotoEditorActivity activity = PhotoEditorActivity.this;
                    operation = activity.backgroundLayer.createUriOperation(activity.imageUris.get(0));
                } else {
                    BackgroundLayer latest = PhotoEditorActivity.this.backgroundLayer;
                    operation = latest.createImageOperation(latest.currentPath);
                }
                PhotoEditorActivity.this.applyOperation(operation);
            }
        }

        // A color needs no image processing, so no operation is queued. The layer is updated and
        // refreshed in place, and gradient and colorIndex are written after the refresh.
        public void onColorSelected(int color, int index) {
            BackgroundLayer layer = PhotoEditorActivity.this.backgroundLayer;
            if (layer != null) {
                layer.setUseColor(true);
                BackgroundLayer current = PhotoEditorActivity.this.backgroundLayer;
                current.blurred = false;
                current.color = color;
                current.refresh();
                BackgroundLayer latest = PhotoEditorActivity.this.backgroundLayer;
                latest.gradient = false;
                latest.colorIndex = index;
            }
        }
    };
    public CollageListener collageListener = new CollageListener() {
        // Removes the collage fragment with the category exit animation and clears the field, so
        // the next open creates a fresh fragment. If no fragment is showing, no transaction is
        // committed.
        public void onClose(boolean animate) {
            FragmentManager manager = PhotoEditorActivity.this.fragmentManager;
            BackStackRecord transaction = new BackStackRecord(manager);
            if (PhotoEditorActivity.this.collageFragment != null) {
                // setCustomAnimations takes the enter animation first and the exit animation
                // second, so 0 means no enter animation.
                transaction.setCustomAnimations(0, ar.selfie.beauty.camera.R.anim.editor_anim_category_float_exit);
                transaction.k(PhotoEditorActivity.this.collageFragment);
                PhotoEditorActivity.this.collageFragment = null;
                transaction.f();
            }
        }

        // Ignored until a collage layer exists. The index is stored before the layer and editor
        // view change, so later reads see the new position.
        public void onLayoutSelected(CollageLayout layout, String name, int position) {
            PhotoEditorActivity activity = PhotoEditorActivity.this;
            if (activity.collageLayer != null) {
                activity.selectedLayoutIndex = position;
                int ratioWidth = layout.ratioWidth;
                int ratioHeight = layout.ratioHeight;
                EditorView view = activity.editorView;
                if (view != null) {
                    // Multiplying by 1.0F forces float division. For example, a 3:4 layout gives
                    // 0.75, while int 3/4 would give 0. A ratioHeight of 0 gives Infinity rather
                    // than an exception.
                    view.setRadio(ratioWidth * 1.0F / ratioHeight);
                }
                PhotoEditorActivity.this.collageLayer.setLayout(layout);
                // Runs only after the layer already holds the new layout.
                PhotoEditorActivity.onCollageLayoutChanged(PhotoEditorActivity.this, name, ratioWidth, ratioHeight, layout);
            }
        }
    };
    public DrawLayer.Listener drawLayerListener = new DrawLayer.Listener() {};
    public SplicingListener splicingListener = new SplicingListener() {
        // Same removal pattern as the collage listener, applied to the splicing fragment.
        public void onClose(boolean animate) {
            FragmentManager manager = PhotoEditorActivity.this.fragmentManager;
            BackStackRecord transaction = new BackStackRecord(manager);
            if (PhotoEditorActivity.this.splicingFragment != null) {
                transaction.setCustomAnimations(0, ar.selfie.beauty.camera.R.anim.editor_anim_category_float_exit);
                transaction.k(PhotoEditorActivity.this.splicingFragment);
                PhotoEditorActivity.this.splicingFragment = null;
                transaction.f();
            }
        }

        // Layout changes are dropped while the splicing layer reports busy. An accepted change
        // sets splicingChanged and updates the layer, the background and the editor ratio.
        public void onLayoutSelected(SplicingLayout layout, String name, int position, boolean scrollToTop) {
            PhotoEditorActivity activity = PhotoEditorActivity.this;
            SplicingLayer layer = activity.splicingLayer;
            if (layer != null && !layer.busy) {
                activity.splicingChanged = true;
                // Lets the caller jump back to the top of the long splice before it is relaid.
                if (scrollToTop) {
                    activity.scrollView.setScrollY(0);
                }
                activity.selectedLayoutIndex = position;
                activity.selectedSplicingLayout = layout;
                int ratioWidth = layout.ratioWidth;
                int ratioHeight = layout.ratioHeight;
                EditorView view = activity.editorView;
                // Layouts without a fixed ratio leave the editor view's current ratio untouched.
                if (view != null && layout.hasRatio) {
                    view.setRadio(ratioWidth * 1.0F / ratioHeight);
                }
                // The background below reads the corner radius, bounds and spacing from the
                // splicing layer after applyLayout has run.
                activity.splicingLayer.applyLayout(layout, true);
                SplicingBackgroundLayer background = activity.splicingBackgroundLayer;
                if (background != null) {
                    String backgroundName = layout.backgroundName;
                    background.hasRatio = layout.hasRatio;
                    background.cornerRadius = activity.splicingLayer.getCornerRadius();
                    SplicingBackgroundLayer target = activity.splicingBackgroundLayer;
                    SplicingLayer currentLayer = activity.splicingLayer;
                    RectF bounds = currentLayer.bounds;
                    float spacing;
                    // Spacing is scaled from layout units to pixels. For example, bounds 1080 wide
                    // with ratioWidth 9 gives a scale of 120, so a spacing of 2 becomes 240 px.
                    // Without bounds or a layout, the raw spacing is used.
                    if (bounds != null && currentLayer.layout != null) {
                        float scale = bounds.width() / currentLayer.layout.ratioWidth;
                        spacing = currentLayer.spacing * scale;
                    } else {
                        spacing = currentLayer.spacing;
                    }
                    target.spacing = spacing;
                    // A named background loads a texture from assets under
                    // editor_splicing/layouts2/. Otherwise the layout's color string is parsed and
                    // drawn as a flat, unblurred color.
                    if (!TextUtils.isEmpty(backgroundName)) {
                        SplicingBackgroundLayer current = activity.splicingBackgroundLayer;
                        current.useColor = false;
                        String path = StringBuilders.of("editor_splicing/layouts2/").append(layout.backgroundName).toString();
                        current.texturePath = path;
                        if (!TextUtils.isEmpty(path)) {
                            current.texture = EditorUtils.loadAssetBitmap(current.context, path);
                        }
                        current.refresh();
                    } else {
                        SplicingBackgroundLayer current = activity.splicingBackgroundLayer;
                        current.useColor = true;
                        String color = layout.backgroundColor;
                        current.blurred = false;
                        // Color.parseColor throws IllegalArgumentException for a string it does
                        // not recognise, such as a missing leading #.
                        current.color = Color.parseColor(color);
                        current.refresh();
                    }
                }
                // Called after the layer and background have both been updated.
                PhotoEditorActivity.onSplicingLayoutChanged(PhotoEditorActivity.this, name, ratioWidth, ratioHeight, layout);
            }
        }
    };
    public CutoutListener cutoutListener = new CutoutListener() {
        // Any gesture operation in progress is cancelled and gestures are disabled first. The
        // first call builds the cutout edit layer and its single element; later calls only switch
        // the element's mode. When neither the edit layer nor the cutout layer exists, nothing is
        // built, but cutout editing is still switched on.
        public void onCutoutStart(int index, int mode) {
            EditorGestureFrameLayout layout = PhotoEditorActivity.this.gestureLayout;
            if (layout.operating) {
                layout.cancelOperation();
                PhotoEditorActivity.this.gestureLayout.setCanOperate(false);
            }
            PhotoEditorActivity activity = PhotoEditorActivity.this;
            ElementLayer editLayer = activity.cutoutEditLayer;
            if (editLayer == null) {
                CutoutLayer sourceLayer = activity.cutoutLayer;
                if (sourceLayer != null) {
                    sourceLayer.setCutoutMode(true);
                    // The element covers the whole editor canvas. For example, a 1080 x 1440
                    // editor with scales of 1 gives a canvas of 1080 x 1440 centred at 540, 720.
                    // It is kept fixed by turning off editing, moving and scaling.
                    activity.cutoutEditLayer = new CutoutEditLayer(activity, activity.renderContext);
                    CutoutEditLayer newLayer = activity.cutoutEditLayer;
                    Bitmap bitmap = activity.cutoutLayer.bitmap;
                    boolean hasOverlay = activity.overlayLayer != null;
                    int editorWidth = activity.editorView.getEditorWidth();
                    int editorHeight = activity.editorView.getEditorHeight();
                    CutoutElement element = new CutoutElement(newLayer);
                    element.editorWidth = editorWidth;
                    element.editorHeight = editorHeight;
                    float canvasWidth = editorWidth * element.widthScale;
                    element.canvasWidth = canvasWidth;
                    float canvasHeight = editorHeight * element.heightScale;
                    element.canvasHeight = canvasHeight;
                    element.displayWidth = canvasWidth;
                    element.displayHeight = canvasHeight;
                    element.canvasRect.set(0.0F, 0.0F, canvasWidth, canvasHeight);
                    element.offsetX = 0.0F;
                    element.offsetY = 0.0F;
                    element.centerX = element.canvasWidth / 2.0F;
                    element.centerY = element.canvasHeight / 2.0F;
                    element.active = true;
                    element.showBorder = false;
                    element.fillCanvas = true;
                    element.setEditable(false);
                    element.cutoutApplied = false;
                    element.movable = false;
                    element.scalable = false;
                    element.hasOverlay = hasOverlay;
                    newLayer.initElement(element);
                    element.sourceBitmap = bitmap;
                    if (bitmap != null) {
                        // The bitmap rectangle spans the editor size, not the bitmap's own pixel
                        // size, and is only set when a bitmap exists.
                        element.bitmapRect = new RectF(0.0F, 0.0F, element.editorWidth, element.editorHeight);
                    }
                    newLayer.cutoutElements.add(element);
                    // The layer is added to the renderer before the touch listener is attached, so
                    // the same shared touch listener handles its elements.
                    activity.layerRenderer.addLayer(activity.cutoutEditLayer);
                    ElementLayer elementLayer = activity.cutoutEditLayer;
                    LayerObserver observer = activity.layerObserver;
                    for (Iterator iterator = elementLayer.elements.iterator(); iterator.hasNext();) {
                        iterator.next();
                        // the weak reference to the observer is not kept
                        new WeakReference<>(observer);
                    }
                    activity.cutoutEditLayer.setElementTouchListener(activity.elementTouchListener);
                    // The selected element copies the cutout layer's bounds, its hasCutout flag
                    // and its matrix, so the edit overlay lines up with the cutout below.
                    CutoutElement selected = (CutoutElement) activity.cutoutEditLayer.selectedElement;
                    if (selected != null) {
                        RectF bounds = activity.cutoutLayer.cutoutBounds;
                        selected.cutoutBounds.set(bounds);
                        selected.hasCutoutBounds = PhotoEditorActivity.this.cutoutLayer.hasCutout;
                        int oldMode = selected.mode;
                        // Mode 2 is the shape mode set by onShapeSelected, so leaving it for
                        // another mode first resets the shape.
                        if (oldMode == 2 && mode != oldMode) {
                            selected.resetShape();
                        }
                        selected.mode = mode;
                        PhotoEditorActivity current = PhotoEditorActivity.this;
                        selected.callback = current.cutoutCallback;
                        Matrix matrix = current.cutoutLayer.matrix;
                        selected.cutoutMatrix.set(matrix);
                        selected.redraw();
                    }
                    // Set only when the edit layer is actually created, not on later mode
                    // switches.
                    PhotoEditorActivity.this.cutoutStarted = true;
                }
            } else {
                CutoutElement selected = (CutoutElement) editLayer.selectedElement;
                if (selected != null) {
                    int oldMode = selected.mode;
                    if (oldMode == 2 && mode != oldMode) {
                        selected.resetShape();
                    }
                    selected.mode = mode;
                }
            }
            // Every path ends here: cutout editing is switched on and the compare view is hidden.
            PhotoEditorActivity.this.setCutoutEditing(true);
            PhotoEditorActivity.this.compareView.setVisibility(View.GONE);
        }

        // Uses the same fallback as the background blur: the current path if one is set, otherwise
        // the first input URI. Here the fields are written directly instead of through
        // setUseColor.
        public void onBlurChanged(int level) {
            CutoutBackgroundLayer layer = PhotoEditorActivity.this.cutoutBackgroundLayer;
            if (layer != null) {
                String currentPath = layer.currentPath;
                layer.useColor = false;
                layer.blurLevel = level;
                layer.blurred = true;
                EffectOperation operation;
                if (TextUtils.isEmpty(currentPath)) {
                    Uri uri = PhotoEditorActivity.this.imageUris.get(0);
                    operation = PhotoEditorActivity.this.cutoutBackgroundLayer.createUriOperation(uri);
                } else {
                    operation = PhotoEditorActivity.this.cutoutBackgroundLayer.createImageOperation(currentPath);
                }
                PhotoEditorActivity.this.applyOperation(operation);
            }
        }

        // Repeats onCutoutStart's mode switch without rebuilding anything, so it does nothing
        // before the edit layer exists.
        public void onModeChanged(int mode) {
            ElementLayer layer = PhotoEditorActivity.this.cutoutEditLayer;
            if (layer != null) {
                CutoutElement element = (CutoutElement) layer.selectedElement;
                if (element != null) {
                    int oldMode = element.mode;
                    if (oldMode == 2 && mode != oldMode) {
                        element.resetShape();
                    }
                    element.mode = mode;
                }
            }
        }

        // The brush size is given in dp and converted to pixels. The inner stroke is 60% of that
        // width, truncated; for example, 27 px gives 16.2 and becomes 16. The brush, erase and
        // preview paints all use the full width.
        public void onBrushChanged(int size, boolean erase) {
            ElementLayer layer = PhotoEditorActivity.this.cutoutEditLayer;
            if (layer != null) {
                CutoutElement element = (CutoutElement) layer.selectedElement;
                if (element != null) {
                    element.eraseMode = erase;
                    element.brushSize = size;
                    float width = element.strokeWidth = EditorUtils.dpToPx(element.parentLayer.context, size);
                    element.innerStrokeWidth = (int) (0.6F * width);
                    element.brushPaint.setStrokeWidth(width);
                    element.erasePaint.setStrokeWidth(element.strokeWidth);
                    element.previewPaint.setStrokeWidth(element.strokeWidth);
                    element.redraw();
                }
            }
        }

        // Nothing happens without an edit layer and params. Both outcomes mark the cutout as
        // applied and set the element's controls visibility to 8. Applying re-enables gestures and
        // queues a cutout filter built from the element's path and rectangle. Cancelling redraws,
        // aborts any gesture operation and keeps gestures disabled.
        public void onCutoutApplied(ImageFilterCutout.CutoutParams params, boolean apply) {
            ElementLayer layer = PhotoEditorActivity.this.cutoutEditLayer;
            if (layer != null && params != null) {
                CutoutElement element = (CutoutElement) layer.selectedElement;
                if (element != null) {
                    element.cutoutApplying = apply;
                    if (!apply) {
                        element.redraw();
                    }
                    element.cutoutApplied = true;
                    element.setControlsVisibility(8);
                    if (apply) {
                        PhotoEditorActivity.this.gestureLayout.setCanOperate(true);
                        params.type = 0;
                        params.cutoutPath = element.getCutoutPath();
                        params.cutoutRect = element.getCutoutRect();
                        // A single class-and-params pair is passed to the factory. Only the first
                        // operation returned is used, so an empty list would throw
                        // IndexOutOfBoundsException.
                        List<Operation> operations = PhotoEditorActivity.this.getOperationFactory()
                                .createOperations(Collections.singletonList(new ClassValuePair<>(ImageFilterCutout.class, params)), false);
                        // The operation is marked with recordHistory false before it is applied.
                        // The params are kept on the element afterwards.
                        operations.get(0).recordHistory = false;
                        PhotoEditorActivity.this.applyOperation(operations.get(0));
                        element.cutoutParams = params;
                    } else {
                        PhotoEditorActivity.this.gestureLayout.cancelOperation();
                        PhotoEditorActivity.this.gestureLayout.setCanOperate(false);
                    }
                }
            }
        }

        // Puts the element in shape mode (mode 2), clears rotation and translation, and rebuilds
        // the shape and outline from the given path. It then scales the shape to the bitmap and
        // re-centres it.
        public void onShapeSelected(Path path, int index, String name) {
            ElementLayer layer = PhotoEditorActivity.this.cutoutEditLayer;
            if (layer != null) {
                CutoutElement element = (CutoutElement) layer.selectedElement;
                if (element != null) {
                    element.shapeName = name;
                    element.rotation = 0.0F;
                    element.translateX = 0.0F;
                    element.translateY = 0.0F;
                    element.shapeMode = true;
                    element.shapeState = 0;
                    element.mode = 2;
                    element.shapePath.reset();
                    element.drawPath.reset();
                    // Both rectangle sides are checked for zero first, so the divisions cannot
                    // divide by zero. If any check fails, the previous bounds scale values are
                    // kept.
                    if (element.elementRect.width() != 0.0F && element.elementRect.height() != 0.0F && element.hasCutoutBounds) {
                        element.boundsScaleX = element.cutoutBounds.width() / element.elementRect.width();
                        element.boundsScaleY = element.cutoutBounds.height() / element.elementRect.height();
                    }
                    // sourceBitmap is used without a null check, so this needs the bitmap set in
                    // onCutoutStart. For example, a 2160 px wide bitmap in a 1080 px editor gives
                    // a scale of 2.0.
                    float bitmapScaleX = element.sourceBitmap.getWidth() * 1.0F / element.editorWidth;
                    float bitmapScaleY = element.sourceBitmap.getHeight() * 1.0F / element.editorHeight;
                    element.bitmapScaleX = bitmapScaleX;
                    element.bitmapScaleY = bitmapScaleY;
                    element.shapePath.addPath(path);
                    element.shapePath.computeBounds(element.shapeBounds, true);
                    element.outlinePath.reset();
                    element.outlinePath.addPath(element.shapePath);
                    float shapeSize = element.shapeSize;
                    // Shape scale is shapeSize / baseWidth x bitmap scale x bounds scale. For
                    // example, 500 / 1000 x 2.0 x 1.0 = 1.0.
                    element.shapeScaleX = shapeSize / element.baseWidth * bitmapScaleX * element.boundsScaleX;
                    element.shapeScaleY = shapeSize / element.baseHeight * bitmapScaleY * element.boundsScaleY;
                    // Integer division happens before the conversion to float. For example, a 1081
                    // px bitmap gives 540, not 540.5.
                    float halfWidth = element.sourceBitmap.getWidth() / 2;
                    // Its inputs are the shape's right edge (left plus width), the shape scale,
                    // 2.0 and half the bitmap width; the vertical offset uses the bottom edge and
                    // half the height in the same way.
                    element.shapeOffsetX = androidx.appcompat.widget.a_2.c(element.shapeBounds.width() + element.shapeBounds.left,
                            element.shapeScaleX, 2.0F, halfWidth);
                    float halfHeight = element.sourceBitmap.getHeight() / 2;
                    element.shapeOffsetY = androidx.appcompat.widget.a_2.c(element.shapeBounds.height() + element.shapeBounds.top,
                            element.shapeScaleY, 2.0F, halfHeight);
                    // The centre, last centre and touch point all start equal at the canvas
                    // middle.
                    float centerX = element.canvasWidth / 2.0F;
                    element.centerX = centerX;
                    float centerY = element.canvasHeight / 2.0F;
                    element.centerY = centerY;
                    element.lastCenterX = centerX;
                    element.touchX = centerX;
                    element.lastCenterY = centerY;
                    element.touchY = centerY;
                    // The original bitmap and matrix are captured only on the first shape
                    // selection, so later selections keep the very first content.
                    if (element.originalBitmap == null) {
                        element.originalBitmap = element.contentBitmap;
                        element.originalMatrix = element.contentMatrix;
                    }
                    // moveTo takes ints, so a centre such as 540.5 is truncated to 540.
                    element.moveTo((int) centerX, (int) centerY);
                    element.redraw();
                }
            }
        }
    };
}
