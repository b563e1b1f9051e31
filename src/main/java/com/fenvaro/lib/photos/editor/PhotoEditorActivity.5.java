/*
 * Hosts the photo editor screen. It picks a load path from the layout mode and the number of
 * incoming image URIs, builds the matching layers and registers them with the layer manager, and
 * adds sticker and text layers on request. Listener objects held in fields push slider, visibility
 * and selection state back into the views and into the selected dual-exposure layer. Saving fills
 * a SaveConfig from the mode, the editor view size and the source format recorded at load time,
 * serializes the editor session to JSON and submits a SaveTask. The static helpers take the
 * activity as an argument and read and write its public fields directly.
 */
package com.fenvaro.lib.photos.editor;

import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.JsonWriter;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorSeekBar;
import com.fenvaro.lib.photos.editor.widget.CropControllerView;
import com.fenvaro.lib.photos.editor.widget.CurveView;
import com.fenvaro.lib.photos.editor.widget.EditorGestureFrameLayout;
import com.fenvaro.lib.photos.editor.widget.EditorScrollView;
import com.fenvaro.lib.photos.editor.widget.EditorView;
import com.fenvaro.photos.imagefilters.ExposureFilter;
import com.fenvaro.photos.imageprocs.ProcessingService;

import adapters.EditorLoadListener;
import adapters.ItemAdapter;

import backgrounds.BackgroundItem;

import editorapi.BackgroundCallback;
import editorapi.BlendListener;
import editorapi.BottomItemClickListener;
import app.editor.EditorActions;
import app.editor.EditorContext;
import editorapi.EditorFragmentHost;
import app.editor.EditorPanel;
import app.editor.render.EditorViewListener;
import app.editor.EffectListener;
import editorapi.LayoutListener;
import editorapi.SaveProgressListener;

import app.element.DualExposureElement;

import exposure.ExposureItem;

import filters.FilterHost;

import fragments.AdjustFragment;
import fragments.BeautyFragment;
import fragments.CategoryFloatFragment;
import fragments.EditFragment;
import app.editor.ui2.SaveFragment;
import fragments.SecondaryCategoryFragment;

import frames.FrameItem;

import layers.CanvasLayer;
import layers.CollageLayer;
import layers.DualExposureLayer;
import layers.FilterLayer;
import layers.FreeLayer;
import layers.PosterLayer;
import layers.SingleImageLayer;
import layers.StickerLayer;
import layers.TextLayer;

import app.editor.result.AspectRatio;
import app.editor.result.Layer;
import processing.LayerManager;
import processing.ProcessingSession;
import processing.SaveConfig;
import processing.SaveTask;

import session.CollageObserver;
import session.EditorSession;
import session.EditorSessionBase;
import session.FreeObserver;
import session.PosterObserver;
import session.SaveParams;
import session.SplicingObserver;

import stickers.StickerGroup;
import stickers.StickerTask;

import tasks.EditorTask;

import texts.TextStyle;
import texts.TextTask;

import utils.ItemRepository;
import utils.SizeUtils;

import viewmodels.FreeResultObserver;
import viewmodels.FreeTask;
import viewmodels.LayoutViewModel;
import viewmodels.PosterResultObserver;
import viewmodels.PosterTask;
import viewmodels.SplicingResultObserver;
import viewmodels.SplicingTask;

import ar.selfie.beauty.camera.R;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.Executor;

/**
 * One object serves as the host for many editor callbacks. Values written by one static helper are
 * read later by another: loadImages sets outputFormat and keepPngFormat, and saveImage turns them
 * into the export format.
 */
public class PhotoEditorActivity extends AppCompatActivity implements EditorActions, ItemAdapter.OnItemSelectedListener,
        EditorLoadListener, View.OnClickListener, View.OnLayoutChangeListener, BottomItemClickListener, EffectListener,
        EditorFragmentHost, FilterHost {
    /**
     * Assigned in the static initializer rather than inline, so it is not a compile-time constant
     * and is not inlined into classes that read it.
     */
    public static final int DEFAULT_STATE;
    public CanvasLayer canvasLayer;
    public String savePath;
    public ArrayList<Uri> imageUris;
    public String downloadTipTitle;
    public String exportExtra;
    public String exportLogCacheTag;
    public String selectUriString;
    public FragmentManager fragmentManager;
    public ItemRepository<FrameItem> frameItems;
    public EditorView editorView;
    public ItemRepository<BackgroundItem> backgroundItems;
    public RecyclerView recyclerView;
    public ItemRepository<StickerGroup> stickerGroups;
    public ProgressBar progressBar;
    public ItemRepository<TextStyle> textStyles;
    public FrameLayout editorContainer;
    public TextStyle currentTextStyle;
    public FrameLayout saveContentLayout;
    public EditorGestureFrameLayout gestureLayout;
    public PosterLayer posterLayer;
    public EditorSessionBase editorSession;
    public String pendingFilterName;
    public EditorSession saveSession;
    public StickerLayer stickerLayer;
    public LayerManager canvasController;
    public TextLayer textLayer;
    /**
     * Passed unchanged to SizeUtils.computeMaxSize when a single image is exported.
     */
    public int sizeLimit;
    public ImageButton redoButton;
    public ImageButton undoButton;
    public FreeLayer freeLayer;
    public AppCompatImageView loadingImage;
    /**
     * Target length of the longer edge for a single-image export; saveImage divides it by the
     * editor's longer side to get the canvas scale.
     */
    public int outputSize;
    public CollageLayer collageLayer;
    public String imagePath;
    public CurveView curveView;
    public SingleImageLayer singleImageLayer;
    public CropControllerView cropController;
    public ProcessingService processingService;
    public SaveProgressListener saveProgressListener;
    public ImageView previewImage;
    public SaveFragment saveFragment;
    public IndicatorSeekBar indicatorSeekBar;
    public AppCompatTextView titleText;
    public LinearLayout bottomLayout;
    public LinearLayout fxLinear;
    public ConstraintLayout rootLayout;
    public EditorScrollView scrollView;
    public InputMethodManager inputMethodManager;
    public BeautyFragment beautyFragment;
    public boolean isInputShowing;
    public CategoryFloatFragment categoryFloatFragment;
    public SecondaryCategoryFragment secondaryCategoryFragment;
    public int navigationHeight;
    public AdjustFragment adjustFragment;
    public EditFragment editFragment;
    public FrameLayout bannerContainer;
    public Fragment currentFragment;
    public FrameLayout topContainer;
    /**
     * Chooses the branch in both loadImages and saveImage. With the default None, loading falls
     * through to the image-count checks, and saving follows the non-Poster, non-Splicing ratio
     * path.
     */
    public EditorActions.LayoutMode editMode = EditorActions.LayoutMode.None;
    /**
     * Only compared against DEFAULT, so that the effects row gets a dark background while the
     * panel is shown.
     */
    public EditorActions.BackgroundMode displayMode = EditorActions.BackgroundMode.DEFAULT;
    public boolean isLoaded = false;
    public long lastActivityTime = -1L;
    public boolean hasSaved = false;
    public boolean isDirty = false;
    /**
     * Base edge length for Poster and Splicing exports. The splicing size check can lower it to
     * 1080 or 720, and because the field itself is overwritten, later saves start from the lowered
     * value.
     */
    public int maxImageSize = 1920;
    /**
     * Default for modes other than Single. loadImages replaces it with a lowercase name ("png",
     * "webp" or "jpeg") when exactly one image is loaded.
     */
    public String outputFormat = "JPEG";
    public int outputQuality = 100;
    public boolean adDisabled = false;
    public boolean isSaving = false;
    public boolean isExported = false;
    public boolean overwriteOriginal = false;
    /**
     * Written by panelListener.onStateChanged and passed to computeMaxSize, so the current
     * selection state can change the single-image export size.
     */
    public boolean hasSelection = false;
    /**
     * A value of 0 or below makes a single image layer use a fixed 3000 by 3000 cap instead of the
     * editor view's limits. It is also passed to computeMaxSize.
     */
    public int deviceLevel = 3;
    public int originalWidth = 0;
    public int originalHeight = 0;
    public boolean isSaveToGallery = true;
    /**
     * Starts true but only forces PNG output in Single mode. loadImages sets it again from the
     * source's MIME type, so it stays true only for PNG sources.
     */
    public boolean keepPngFormat = true;
    /**
     * These anonymous instances override nothing and are passed to layers as listeners.
     */
    public EditorContext visibilityListener = new EditorContext() {};
    public StickerLayer.Listener stickerLayerListener = new StickerLayer.Listener() {};
    public TextLayer.Listener textLayerListener = new TextLayer.Listener() {};
    /**
     * Receives panel events and mirrors them into the slider, title and effects row. Each
     * view-touching method checks isDestroyed first so that a late callback does not update a
     * torn-down screen.
     */
    public EditorPanel panelListener = new EditorPanel() {
        public void onVisibilityChanged(boolean show) {
            if (!PhotoEditorActivity.this.isDestroyed() && !PhotoEditorActivity.this.isFinishing()) {
                // The loading image is only ever made visible here, never hidden, so it stays
                // visible after the panel closes.
                if (PhotoEditorActivity.this.loadingImage.getVisibility() == View.GONE && show) {
                    PhotoEditorActivity.this.loadingImage.setVisibility(View.VISIBLE);
                }
                PhotoEditorActivity.this.indicatorSeekBar.setVisibility(show ? View.VISIBLE : View.GONE);

                PhotoEditorActivity.this.titleText.setVisibility(show ? View.VISIBLE : View.GONE);
                if (show) {
                    PhotoEditorActivity.this.fxLinear.setVisibility(View.VISIBLE);
                }
                // The background is dark only when the panel is shown and the mode is not DEFAULT.
                // Every other combination clears it to transparent (color 0).
                if (show && PhotoEditorActivity.this.displayMode != EditorActions.BackgroundMode.DEFAULT) {
                    PhotoEditorActivity.this.fxLinear.setBackgroundColor(PhotoEditorActivity.this.getResources().getColor(R.color.editor_black_five));
                } else {
                    PhotoEditorActivity.this.fxLinear.setBackgroundColor(0);
                }

            }
        }

        // Only updates from the master source move the slider, so secondary sources cannot fight
        // over its position.
        public void onProgressChanged(boolean isMaster, int val) {
            if (isMaster && !PhotoEditorActivity.this.isDestroyed()) {
                PhotoEditorActivity.this.indicatorSeekBar.setProgress(val);
            }

        }

        public void onStateChanged(boolean canRevert, boolean canRedo, boolean hasSelection) {
            // Stored before the destroyed or finishing check, so the selection state reaching
            // saveImage stays current even when the views are no longer updated.
            PhotoEditorActivity.this.hasSelection = hasSelection;
            if (!PhotoEditorActivity.this.isDestroyed() && !PhotoEditorActivity.this.isFinishing()) {
                PhotoEditorActivity.this.indicatorSeekBar.setEnabled(canRevert);
                if (PhotoEditorActivity.this.fxLinear.getVisibility() == View.GONE) {
                    PhotoEditorActivity.this.fxLinear.setVisibility(View.VISIBLE);
                }

                if (!canRevert && canRedo) {
                    Toast.makeText(PhotoEditorActivity.this.getApplication(), "no selected", Toast.LENGTH_SHORT).show();
                }
            }

        }
    };

    /**
     * Each handler acts only when the layer manager's selected layer is a DualExposureLayer with a
     * current element; otherwise the change is ignored.
     */
    public BlendListener seekListener = new BlendListener() {
        // The alpha is written both to the element's field and to its paint, and mask mode is
        // cleared, before refresh redraws the element.
        public void onOpacityChanged(int alpha) {
            Layer selected = PhotoEditorActivity.this.canvasController.selectedLayer;
            if (selected instanceof DualExposureLayer) {
                DualExposureLayer handler = (DualExposureLayer) selected;
                handler.setLocked(false);
                DualExposureElement layer = handler.currentElement;
                if (layer != null) {
                    layer.maskMode = false;
                    layer.alpha = alpha;
                    layer.paint.setAlpha(alpha);
                    layer.refresh();
                }
            }

        }

        public void onBlendModeChanged(ExposureItem item, ExposureFilter.ExposureParams params) {
            Layer selected = PhotoEditorActivity.this.canvasController.selectedLayer;
            if (selected instanceof DualExposureLayer) {
                DualExposureLayer handler = (DualExposureLayer) selected;
                handler.setLocked(false);
                DualExposureElement layer = handler.currentElement;
                if (layer != null) {
                    layer.maskMode = false;
                    // item.index is used directly as an index into blendModes. An index outside
                    // that array throws ArrayIndexOutOfBoundsException; otherwise the chosen
                    // Xfermode replaces the paint's current one.
                    int code = item.index;
                    layer.blendModeIndex = code;
                    Xfermode mode = layer.blendModes[code];
                    layer.paint.setXfermode(mode);
                    layer.refresh();
                }
            }

        }

        public void onEditModeChanged(boolean isEditing) {
            ProcessingSession session = PhotoEditorActivity.this.editorSession;
            // The session is marked modified only when editing starts; leaving edit mode never
            // clears the flag.
            if (session != null && isEditing) {
                session.modified = true;
            }

            Layer selected = PhotoEditorActivity.this.canvasController.selectedLayer;
            if (selected instanceof DualExposureLayer) {
                DualExposureLayer handler = (DualExposureLayer) selected;
                // Unlike the opacity and blend handlers, this locks the layer whether editing
                // starts or stops, then re-attaches the current element and refreshes the layer.
                handler.setLocked(true);
                DualExposureElement layer = handler.currentElement;
                if (layer != null) {
                    handler.attachElement(layer);
                    handler.refreshLayer();
                }
            }

        }
    };

    public DualExposureLayer.Listener dualExposureListener = new DualExposureLayer.Listener() {};
    public FilterLayer.Listener adjustListener = new FilterLayer.Listener() {};
    public BackgroundCallback dimensionCallback = new BackgroundCallback() {};
    public EditorViewListener editorViewListener = new EditorViewListener() {};
    public LayoutListener layoutListener = new LayoutListener() {};
    /**
     * Constructed with null. The same instance is registered on each SaveTask as both progress
     * listener and callback.
     */
    public SaveTaskListener saveTaskListener = new SaveTaskListener(null);

    static {
        DEFAULT_STATE = 0;
    }

    /**
     * Builds the editor contents from imageUris. A null list does nothing. Poster and Splicing are
     * checked before the image count, so they apply to any number of images. Otherwise exactly one
     * URI takes the single-image path, more than one picks Collage or Free, and an empty list or
     * any other mode loads nothing.
     */
    public static void loadImages(PhotoEditorActivity activity) {
        ArrayList<Uri> uris = activity.imageUris;
        if (uris != null) {
            EditorActions.LayoutMode mode = activity.editMode;
            if (mode == EditorActions.LayoutMode.Poster) {
                // The view model comes from ViewModelProvider scoped to this activity. The task
                // gets the image count, its result goes to PosterResultObserver together with
                // liveData, and PosterObserver reacts to liveData while the activity's lifecycle
                // allows it.
                LayoutViewModel viewModel = new ViewModelProvider(activity).get(LayoutViewModel.class);
                int size = activity.imageUris.size();
                Objects.requireNonNull(viewModel);
                MutableLiveData liveData = new MutableLiveData<>();
                PosterTask task = new PosterTask(viewModel, size);
                androidx.fragment.app.s_2 single = new ri.b_2<>(task).p(wi.a_2.b);
                Executor executor = l.a_2.r;
                single.g(new ti.c_2(executor)).m(new PosterResultObserver(viewModel, liveData));
                liveData.observe(activity, new PosterObserver(activity));
            } else if (mode == EditorActions.LayoutMode.Splicing) {
                // Follows the same chain as the Poster branch, with SplicingTask,
                // SplicingResultObserver and SplicingObserver in their places.
                LayoutViewModel viewModel = new ViewModelProvider(activity).get(LayoutViewModel.class);
                int size = activity.imageUris.size();
                Objects.requireNonNull(viewModel);
                MutableLiveData liveData = new MutableLiveData<>();
                SplicingTask task = new SplicingTask(viewModel, size);
                androidx.fragment.app.s_2 single = new ri.b_2<>(task).p(wi.a_2.b);
                Executor executor = l.a_2.r;
                single.g(new ti.c_2(executor)).m(new SplicingResultObserver(viewModel, liveData));
                liveData.observe(activity, new SplicingObserver(activity));
            } else if (uris.size() == 1) {
                Uri uri = activity.imageUris.get(0);
                if (!TextUtils.isEmpty(activity.imagePath)) {
                    // Decode only the bounds to find out the source's MIME type
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(activity.imagePath, options);
                    // When decodeFile cannot read the file, outMimeType is null, none of the
                    // equals checks match, and the else branch picks jpeg.
                    String mime = options.outMimeType;
                    if ("image/png".equals(mime)) {
                        activity.keepPngFormat = true;
                        activity.outputFormat = "png";
                    } else if ("image/webp".equals(mime)) {
                        activity.outputFormat = "webp";
                        activity.keepPngFormat = false;
                    } else if ("image/jpeg".equals(mime)) {
                        activity.outputFormat = "jpeg";
                        activity.keepPngFormat = false;
                    } else {
                        activity.outputFormat = "jpeg";
                        activity.keepPngFormat = false;
                    }
                } else {
                    activity.outputFormat = "jpeg";
                    activity.keepPngFormat = false;
                }
                SingleImageLayer layer = new SingleImageLayer(activity, activity.editorSession);
                activity.singleImageLayer = layer;
                // Example: with deviceLevel 0 the layer is capped at 3000 by 3000 whatever the
                // view size; with the default of 3 it takes the editor view's own maximum width
                // and height.
                if (activity.deviceLevel <= 0) {
                    layer.maxWidth = 3000;
                    layer.maxHeight = 3000;
                } else {
                    int maxWidth = activity.editorView.getMaxWidth();
                    int maxHeight = activity.editorView.getMaxHeight();
                    layer.maxWidth = maxWidth;
                    layer.maxHeight = maxHeight;
                }
                SingleImageLayer imageLayer = activity.singleImageLayer;
                imageLayer.curveView = activity.curveView;
                imageLayer.uri = uri;
                imageLayer.host = activity;
                // The layer is fully set up, with curve view, URI and host, before the layer
                // manager receives it, and only afterwards is it wired to the crop controller if
                // one exists.
                activity.canvasController.addLayer(imageLayer);
                CropControllerView cropView = activity.cropController;
                if (cropView != null) {
                    cropView.setOnCropParamsChangeListener(activity.singleImageLayer);
                }
                String pending = activity.pendingFilterName;
                // A pending name is passed to showStickerGroup only once the image layer is
                // registered.
                if (pending != null) {
                    activity.showStickerGroup(pending);
                }
                // The progress bar is hidden directly only on this path; the observer-based
                // branches do not touch it here.
                activity.progressBar.setVisibility(View.GONE);
            } else if (activity.imageUris.size() > 1) {
                EditorActions.LayoutMode layoutMode = activity.editMode;
                // Collage asks the view model for layouts by image count and observes the returned
                // data directly, while Free builds a task chain like the one used for Poster.
                if (layoutMode == EditorActions.LayoutMode.Collage) {
                    new ViewModelProvider(activity).get(LayoutViewModel.class).loadCollageLayouts(activity.imageUris.size())
                            .observe(activity, new CollageObserver(activity));
                } else if (layoutMode == EditorActions.LayoutMode.Free) {
                    LayoutViewModel viewModel = new ViewModelProvider(activity).get(LayoutViewModel.class);
                    int size = activity.imageUris.size();
                    Objects.requireNonNull(viewModel);
                    MutableLiveData liveData = new MutableLiveData<>();
                    FreeTask task = new FreeTask(viewModel, size);
                    androidx.fragment.app.s_2 single = new ri.b_2<>(task).p(wi.a_2.b);
                    Executor executor = l.a_2.r;
                    single.g(new ti.c_2(executor)).m(new FreeResultObserver(viewModel, liveData));
                    liveData.observe(activity, new FreeObserver(activity));
                }
            }
        }
    }

    /**
     * Reuses the existing sticker layer or creates one. In both cases the layer's bounds are set
     * to the container size, it is unlocked and tagged with the preview, and it gets the group. A
     * StickerTask whose callback is that layer is then submitted. Only a newly created layer gets
     * the listener and is added to the layer manager, so the same layer is never registered twice.
     */
    public static void addStickerLayer(PhotoEditorActivity activity, String preview, int color, int padding, StickerGroup group) {
        StickerLayer layer = activity.stickerLayer;
        EditorTask task;
        if (layer != null) {
            FrameLayout container = activity.editorContainer;
            if (container != null) {
                int layerWidth = container.getWidth();
                int layerHeight = activity.editorContainer.getHeight();
                RectF bounds = layer.bounds;
                // Bounds are reset only when both the container and the layer's bounds exist;
                // otherwise the layer keeps its previous bounds.
                if (bounds != null) {
                    bounds.set(0.0F, 0.0F, layerWidth, layerHeight);
                }
            }
            StickerLayer current = activity.stickerLayer;
            current.locked = false;
            current.tag = preview;
            current.setGroup(group);
            StickerLayer owner = activity.stickerLayer;
            task = new StickerTask(owner.context, preview);
            task.callback = owner;
        } else {
            // The assignment stores the new layer in the field before anything else, so the
            // following reads of activity.stickerLayer all refer to it.
            StickerLayer created = activity.stickerLayer = new StickerLayer(activity, activity.editorSession);
            FrameLayout container = activity.editorContainer;
            if (container != null) {
                int layerWidth = container.getWidth();
                int layerHeight = activity.editorContainer.getHeight();
                RectF bounds = created.bounds;
                if (bounds != null) {
                    bounds.set(0.0F, 0.0F, layerWidth, layerHeight);
                }
            }
            StickerLayer current = activity.stickerLayer;
            current.locked = false;
            current.tag = preview;
            current.setGroup(group);
            StickerLayer owner = activity.stickerLayer;
            owner.listener = activity.stickerLayerListener;
            task = new StickerTask(owner.context, preview);
            task.callback = owner;
            activity.canvasController.addLayer(owner);
        }
        activity.submitTask(task);
    }

    /**
     * Mirrors addStickerLayer for text. The layer creates its own task from the preview, and only
     * a new layer also receives the editor view's maximum size, the listener and registration with
     * the layer manager.
     */
    public static void addTextLayer(PhotoEditorActivity activity, String preview, int color, int padding, TextStyle style) {
        TextLayer layer = activity.textLayer;
        TextTask task;
        if (layer != null) {
            FrameLayout container = activity.editorContainer;
            if (container != null) {
                int layerWidth = container.getWidth();
                int layerHeight = activity.editorContainer.getHeight();
                RectF bounds = layer.bounds;
                if (bounds != null) {
                    bounds.set(0.0F, 0.0F, layerWidth, layerHeight);
                }
            }
            TextLayer current = activity.textLayer;
            current.locked = false;
            current.tag = preview;
            current.setStyle(style);
            task = activity.textLayer.createTask(preview);
        } else {
            TextLayer created = activity.textLayer = new TextLayer(activity, activity.editorSession);
            FrameLayout container = activity.editorContainer;
            if (container != null) {
                int layerWidth = container.getWidth();
                int layerHeight = activity.editorContainer.getHeight();
                RectF bounds = created.bounds;
                if (bounds != null) {
                    bounds.set(0.0F, 0.0F, layerWidth, layerHeight);
                }
            }
            TextLayer sized = activity.textLayer;
            // The size cap is applied once, at creation. A reused text layer keeps the maximum
            // size it was created with.
            sized.maxWidth = activity.editorView.getMaxWidth();
            sized.maxHeight = activity.editorView.getMaxHeight();
            TextLayer current = activity.textLayer;
            current.locked = false;
            current.tag = preview;
            current.setStyle(style);
            TextLayer owner = activity.textLayer;
            owner.listener = activity.textLayerListener;
            task = owner.createTask(preview);
            activity.canvasController.addLayer(activity.textLayer);
        }
        activity.submitTask(task);
    }

    /**
     * While a panel fragment is present, undo and redo stay hidden. A null fragment means the
     * panel closed, and updateSaveButtons decides what to show again.
     */
    public static void onPanelFragmentChanged(PhotoEditorActivity activity, Fragment fragment) {
        if (fragment != null) {
            activity.undoButton.setVisibility(View.GONE);
            activity.redoButton.setVisibility(View.GONE);
        } else {
            activity.updateSaveButtons();
        }
    }

    /**
     * Marks the save as started, shows a SaveFragment when saving to the gallery, then fills a
     * SaveConfig step by step: ratio, canvas scale, format, source URI, pixel size and the
     * serialized session. The last step submits a SaveTask. The save fragment is added before any
     * sizing work, so it is visible while the config is built.
     */
    public static void saveImage(PhotoEditorActivity activity, boolean saveToGallery) {
        activity.isSaveToGallery = saveToGallery;
        activity.isSaving = true;
        if (saveToGallery) {
            activity.saveContentLayout.setVisibility(View.VISIBLE);
            SaveFragment fragment = new SaveFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("save_type", 0);
            fragment.setArguments(bundle);
            activity.saveFragment = fragment;
            // The fragment also becomes the save progress listener, and it is added only if a
            // fragment manager exists; the config and task are built either way.
            activity.saveProgressListener = fragment;
            FragmentManager manager = activity.fragmentManager;
            if (manager != null) {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.add(R.id.editor_save_content, activity.saveFragment);
                transaction.commit();
            }
        }
        SaveConfig config = new SaveConfig(activity.savePath);
        EditorActions.LayoutMode mode = activity.editMode;
        EditorActions.LayoutMode singleMode = EditorActions.LayoutMode.Single;
        // Non-single modes get a 1:1 ratio first. Free and the ratio-based modes call applyRatio
        // again further down, while Poster and Splicing keep this call and then set an explicit
        // pixel size.
        if (mode != singleMode) {
            activity.applyRatio(config, AspectRatio.OneToOne);
        }
        config.singleImage = activity.editMode == singleMode;
        EditorView view = activity.editorView;
        // Without a chosen ratio, the canvas scale takes the larger of the two ratios between the
        // converted P1920 values and the editor width and height. Example: values 1200 and 1200 on
        // a 600 by 400 editor give max(2, 3) = 3.
        if (view != null && view.getRatio() == null && activity.canvasLayer != null && activity.collageLayer != null) {
            j3.b_2 size = SaveConfig.Resolution.P1920.convert(AspectRatio.OneToOne);
            float scale = Math.max(((Integer) size.a).intValue() * 1.0F / activity.editorView.getEditorWidth(),
                    ((Integer) size.b).intValue() * 1.0F / activity.editorView.getEditorHeight());
            activity.canvasLayer.scale = scale;
        }
        EditorView currentView = activity.editorView;
        // Runs after the collage check, so when both checks apply this value is the one kept.
        // Example: outputSize 3000 on a 1000 by 750 editor gives 3000 / 1000 = 3.0.
        if (currentView != null && currentView.getRatio() == null && activity.canvasLayer != null && activity.singleImageLayer != null) {
            float longSide = Math.max(activity.editorView.getEditorWidth(), activity.editorView.getEditorHeight());
            activity.canvasLayer.scale = activity.outputSize / longSide;
        }
        try {
            config.quality = activity.outputQuality;
            // PNG is forced only for a single image whose source was PNG. Every other case parses
            // outputFormat, which for multi-image modes is still the default "JPEG".
            if (activity.keepPngFormat && activity.editMode == singleMode) {
                config.format = config.parseFormat("PNG");
            } else {
                config.format = config.parseFormat(activity.outputFormat);
            }
            if (activity.editMode == singleMode) {
                ArrayList<Uri> uris = activity.imageUris;
                // The list must be non-empty here: get(0) on an empty list throws
                // IndexOutOfBoundsException before the null check is reached.
                if (uris != null && uris.get(0) != null) {
                    config.sourceUri = activity.imageUris.get(0);
                    config.overwrite = activity.overwriteOriginal;
                    config.saveToGallery = saveToGallery;
                }
            }
            EditorView editor = activity.editorView;
            if (editor != null) {
                AspectRatio ratio = editor.getRatio();
                EditorActions.LayoutMode layoutMode = activity.editMode;
                if (layoutMode == EditorActions.LayoutMode.Free) {
                    activity.applyRatio(config, AspectRatio.TwoToThree);
                } else if (layoutMode != EditorActions.LayoutMode.Poster && layoutMode != EditorActions.LayoutMode.Splicing) {
                    if (layoutMode == singleMode) {
                        // Fits the computed maximum edge to the editor's aspect. Example: on an
                        // 800 by 600 editor the aspect is 1.333, so a width of 1920 gives a height
                        // of 1440. On a 600 by 800 editor the aspect is 0.75, so the height stays
                        // 1920 and the width becomes 1440.
                        float aspect = activity.editorView.getEditorWidth() * 1.0F / activity.editorView.getEditorHeight();
                        int width = SizeUtils.computeMaxSize(activity.originalWidth, activity.originalHeight,
                                activity.deviceLevel, activity.hasSelection, saveToGallery, activity.sizeLimit);
                        int height;
                        if (aspect >= 1.0F) {
                            height = (int) (width / aspect);
                        } else {
                            height = width;
                            width = (int) (width * aspect);
                        }
                        SingleImageLayer layer = activity.singleImageLayer;
                        if (layer != null) {
                            layer.outputWidth = width;
                            layer.outputHeight = height;
                        }
                        // The same size goes to the single image layer, when it exists, and to the
                        // config's image options, so the two agree.
                        config.imageOptions.setPhotoSize(width, height);
                    } else {
                        activity.applyRatio(config, ratio == null ? AspectRatio.OneToOne : ratio);
                    }
                } else {
                    // Poster and Splicing use maxImageSize for the shorter edge. Example: an
                    // aspect of 1.5 with 1920 gives 2880 by 1920; an aspect of 0.5 gives 1920 by
                    // 3840.
                    float aspect = activity.editorView.getEditorWidth() * 1.0F / activity.editorView.getEditorHeight();
                    if (aspect >= 1.0F) {
                        int size = activity.maxImageSize;
                        config.imageOptions.setPhotoSize((int) (size * aspect), size);
                    } else {
                        if (activity.editMode == EditorActions.LayoutMode.Splicing) {
                            float maxArea = activity.editorView.getMaxWidth() * activity.editorView.getMaxHeight();
                            int size = activity.maxImageSize;
                            // Shrink the export size when the spliced image would exceed the editor's maximum area
                            if (size * size / aspect > maxArea) {
                                // 1166400 is 1080 times 1080, so 1080 is kept only if the current
                                // size is above 1080 and a 1080-wide image would fit the area;
                                // otherwise 720 is used. Example: aspect 0.25 with a maximum area
                                // of 8,000,000 gives 3,686,400 / 0.25 = 14,745,600 over the limit,
                                // then 4,665,600 within it, so the size becomes 1080 and the
                                // height 4320.
                                activity.maxImageSize = size > 1080 && !(1166400 / aspect > maxArea) ? 1080 : 720;
                                Toast.makeText(activity,
                                        activity.getResources().getString(R.string.editor_over_max_size_tip),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                        int size = activity.maxImageSize;
                        config.imageOptions.setPhotoSize(size, (int) (size / aspect));
                    }
                }
            }
            // The session is written as JSON into a string that the SaveTask receives. If writing
            // throws IOException, the catch ends the method without submitting a task, while
            // isSaving stays true.
            StringWriter writer = new StringWriter();
            JsonWriter jsonWriter = new JsonWriter(writer);
            EditorSessionBase session = activity.editorSession;
            if (session != null) {
                ((EditorSession) session).serialize(jsonWriter);
            }
            jsonWriter.close();
            String json = writer.toString();
            writer.close();
            Log.d("PhotoEditorActivity", "Save : " + json);
            // Each save builds a fresh EditorSession for the export, separate from editorSession,
            // and stores it in saveSession. SaveParams receives that session together with the
            // editor view's maximum size.
            activity.saveSession = new EditorSession(activity.getApplication(), activity);
            SaveParams params = new SaveParams(config);
            int maxWidth = activity.editorView.getMaxWidth();
            int maxHeight = activity.editorView.getMaxHeight();
            params.maxWidth = maxWidth;
            params.maxHeight = maxHeight;
            EditorSession paramsSession = (EditorSession) (params.session = activity.saveSession);
            // The task receives the JSON snapshot, so later edits to editorSession do not change
            // what this save renders.
            EditorTask task = new SaveTask(json, paramsSession, params, config);
            task.addProgressListener(activity.saveTaskListener);
            task.callback = activity.saveTaskListener;
            activity.submitTask(task);
        } catch (IOException ignored) {}
    }

    /**
     * Each fragment is removed before its field is cleared, because removal needs the reference.
     * The same fragment held in two fields, such as currentFragment and one of the panels, is
     * passed to removeFragment twice.
     */
    public static void releaseFragments(PhotoEditorActivity activity) {
        activity.removeFragment(activity.currentFragment);
        activity.removeFragment(activity.categoryFloatFragment);
        activity.removeFragment(activity.secondaryCategoryFragment);
        activity.removeFragment(activity.beautyFragment);
        activity.removeFragment(activity.adjustFragment);
        activity.removeFragment(activity.editFragment);
        activity.currentFragment = null;
        activity.categoryFloatFragment = null;
        activity.secondaryCategoryFragment = null;
        activity.beautyFragment = null;
        activity.adjustFragment = null;
        activity.editFragment = null;
    }

    /**
     * Gives callers the panelListener instance held in the field, so whoever receives it drives
     * this activity's slider, title and effects row.
     */
    @Override
    public EditorPanel getPanelListener() {
        return panelListener;
    }
}
