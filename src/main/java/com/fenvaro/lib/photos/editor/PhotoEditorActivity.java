/*
 * Runs a photo editor over one or more picked photos in one of five layout modes (Single, Collage,
 * Free, Poster, Splicing), chosen in onCreate from the intent extras and the photo count. onCreate
 * binds ProcessingService; once it connects, message 1 on ActivityHandler calls loadImages, which
 * builds the mode's layer on the shared LayerStack. Edits reach that layer as operations queued on
 * the service, whose BitmapCache keeps one history per photo Uri for undo, redo and reapplyEdits.
 * Tool panels are fragments that showFragment2 toggles into editor_category_content, floating
 * panels go into editor_categoryFloatFragment through categoryFloatListener, and a fragment
 * lifecycle callback nulls the field holding any destroyed panel. onTouchEvent and the cell
 * listeners drive long-press swapping of cells through a floating ShapeView. saveImage writes the
 * editor to JSON and runs a FinalProcessor whose progress and result come back to SaveCallback.
 */
package com.fenvaro.lib.photos.editor;

import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.JsonWriter;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.ads.AdView;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;

import ar.selfie.beauty.camera.R;
import app.bitmap.BitmapCache;
import app.bitmap.BitmapHolder;
import app.bitmap.PooledBitmap;
import app.background.BackgroundTransform;
import app.editor.BlurListener;
import app.editor.CropController;
import app.editor.CurveSelectorHost;
import app.editor.CutoutListener;
import app.editor.EditorActions;
import app.editor.EditorActivityCallback;
import app.editor.EditorCallback2;
import app.editor.EditorCallback4;
import app.editor.EditorCallback6;
import app.editor.EditorCallbacks;
import app.editor.EditorController;
import app.editor.EditorFrameTool;
import app.editor.EditorHost;
import app.editor.EditorPanel;
import app.editor.EditorTool;
import app.editor.EffectListener;
import app.editor.FilterListProvider;
import app.editor.FreeBackgroundCallback;
import app.editor.InputEditorActionListener;
import app.editor.InputTouchListener;
import app.editor.MosaicTool;
import app.editor.PopupPanel;
import app.editor.SliderCallback;
import app.editor.TextEditorListener;
import app.editor.render.CollageEditor;
import app.editor.render.CropFreeLayer;
import app.editor.render.DrawingTool;
import app.editor.render.DualExposureLayer;
import app.editor.render.EditState;
import app.editor.render.EditorOverlay;
import app.editor.render.FragmentHost;
import app.editor.render.FreeBackgroundLayer;
import app.editor.render.FreeSplicingLayer;
import app.editor.render.LayoutController;
import app.editor.render.SingleImageView;
import app.editor.render.StickerEditor;
import app.editor.render.TextLayer;
import app.editor.result.AspectRatio;
import app.editor.result.EditResult;
import app.editor.result.EditorPhotoState;
import app.editor.result.FinalProcessor;
import app.editor.result.GpuModelList;
import app.editor.result.Layer;
import app.editor.result.LayerStack;
import app.editor.result.ProcessParams;
import app.editor.result.RequestOwner;
import app.editor.result.ViewportContainer;
import app.editor.ui2.*;
import app.element.BaseElement;
import app.element.BlankElement;
import app.element.BorderEditor;
import app.element.CanvasView;
import app.element.CutoutElement;
import app.element.DualExposureElement;
import app.element.LayerItem;
import app.element.MirrorImageElement;
import app.filter.FilterLoadCallback;
import app.filter.ImageSelectListener;
import app.operation.EditOperation;
import app.path.PathAction;
import app.util.DensityUtils;
import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorSeekBar;
import com.fenvaro.lib.photos.editor.widget.CropControllerView;
import com.fenvaro.lib.photos.editor.widget.CurveView;
import com.fenvaro.lib.photos.editor.widget.EditorGestureFrameLayout;
import com.fenvaro.lib.photos.editor.widget.EditorScrollView;
import com.fenvaro.lib.photos.editor.widget.EditorView;
import com.fenvaro.photos.imageprocs.ProcessingService;
import core.DefaultEditorController;
import editor.brush.BrushView;
import entity.Background;
import photo.editor.ui.EditorButtonClickListener;
import photo.editor.ui.EditorTouchListener;
import photo.editor.ui.FinalBitmapProvider;
import photo.editor.ui.LayerHistoryAdapter;
import photo.editor.ui.RectTransformView;
import photo.editor.ui.ToolbarMenuListener;
import saving.ProgressListener;
import tasks.EditorTask;
import style.TextStyle;
import app.mivarex.StickerFragment;
import backgrounds.BackgroundLoader;
import net.fenvaro.android.xmlparser.ads.AdsHelper;
import app.collage.CollageLayoutPage;
import editor.adapters.ShapeAdapter;
import java.util.List;
import listener.CategoryFloatListener;
import state.EditorState;
import app.callbacks.RefreshCallback;
import com.fenvaro.lib.photos.editor.widget.ShapeView;
import session.FreeObserver;
import viewmodels.FreeResultObserver;
import viewmodels.FreeTask;
import viewmodels.LayoutViewModel;
import editorui.EditorActionListener;
import editorui.ItemTouchCallback;
import editorui.KeyboardLayoutListener;
import editorui.TextInputWatcher;

/**
 * Implements the host interfaces that panels, views and layers call back into; many of those calls
 * are served by the nested helper objects created near the end, which the EditorActions getters
 * hand out. Every field is public, so those helpers and the static methods (loadImages, saveImage,
 * releaseFragments, onFragmentChanged) read and write the activity's state directly.
 */
public class PhotoEditorActivity extends AppCompatActivity implements EditorActions, ImageSelectListener, View.OnClickListener,
        View.OnLayoutChangeListener, EffectListener, EditorHost, BlurListener, indicator.BlurryListener {
    public static final int REQUEST_CODE;

    static {
        REQUEST_CODE = 0;
    }

    /**
     * Style name from the key_editor_style extra. applyThemeMode reads it in onCreate and again on
     * every resume, and SaveCallback passes it on when it reopens the editor.
     */
    public String editorStyle;
    public FrameLayout adFrame;
    public String savePath;
    public String cacheTag;
    public String maskPath;
    /**
     * Input photos in editor order. onCreate fills it from extra-image-uris or, failing that, from
     * the intent data, so it can be empty but is not null after onCreate. Request 1 replaces it
     * with one photo and replaceSelectedImage swaps entries; its size picks the layout mode and
     * the number of template cells.
     */
    public ArrayList<Uri> imageUris;
    public String selectPath;
    public int editType;
    public String intentAction;
    public SharedPreferences preferences;
    public String exportExtra;
    public ConstraintLayout rootLayout;
    public String downloadTipTitle;
    public Toolbar toolbar;
    public AppCompatImageView backImageView;
    public FragmentManager fragmentManager;
    public EditorView editorView;
    public float scaleRatio;
    public RecyclerView recyclerView;
    public ShapeView shapeView;
    public ProgressBar progressBar;
    public String pipPath;
    public FrameLayout editorContainer;
    public FrameLayout fragmentContainer;
    public TextLayer textLayer;
    public EditorGestureFrameLayout gestureLayout;
    public StickerEditor stickerLayer;
    public EditorState editorState;
    public String pendingFilterName;
    public ImageButton undoButton;
    /**
     * The sticker panel while showStickerGroup has it open. addSticker gives it to the sticker
     * layer as its refresh callback, and showFragment and the lifecycle callback clear it.
     */
    public RefreshCallback cacheHolder;
    /**
     * Display size in pixels, read in onCreate; collageSize, the Single-mode working size and
     * calculateImageSize all start from these values.
     */
    public int screenWidth;
    public ImageButton redoButton;
    public int screenHeight;
    public ImageButton historyExpandButton;
    public AppCompatImageView previewImage;
    public Fragment brushController;
    public int mainHeight;
    public String intentUri;
    public CurveView curveView;
    public DualExposureLayer.EditorViewListener filterListener;
    public SingleImageView cropController;
    public ProcessingService processingService;
    /**
     * Status bar height in pixels, set in SetupTask.onPostExecute (0 when the resource is absent).
     * It is subtracted wherever a raw screen y is turned into a position inside the editor area.
     */
    public int bottomOffset;
    public ImageView floatingPreview;
    public ImageView adjustButton;
    public AppCompatImageView compareButton;
    /**
     * An ActivityHandler on the main looper; the message codes are the cases of its handleMessage.
     */
    public Handler handler;
    public AppCompatTextView titleText;
    public EditText editText;
    public IndicatorSeekBar indicatorSeekBar;
    public AppCompatImageView confirmImage;
    public AppCompatTextView textSizeView;
    public LinearLayout bottomBar;
    public ConstraintLayout optionsLayout;
    public LinearLayout fxLinear;
    public EditorScrollView scrollView;
    public InputMethodManager inputMethodManager;
    /**
     * Open ratio panel, or null. onRatioClick toggles it, and the lifecycle callback clears it
     * when the fragment is destroyed; the fields for the border and collage layout panels behave
     * the same way.
     */
    public RatioFragment beautyFragment;
    public boolean isEditingText;
    public BorderFragment categoryFloatFragment;
    public boolean isKeyboardShown;
    public CollageLayoutPageFragment categoryFloatFragment2;
    public CropFragment layoutController;
    public int keyboardHeight;
    public FrameLayout bannerAdContainer;
    public BrushFragment filterHost;
    public FrameLayout stickerContainer;
    public CollageLayoutPageFragment layoutPageFragment;
    public AdView adView;
    public CutoutFragment colorFragment;
    public FrameLayout categoryPanel;
    public FrameLayout bottomContainer;
    public PosterEditorFragment posterFragment;
    public FrameLayout bottomContainer2;
    public StickerFragment stickerFragment;
    public FrameLayout freeFragmentLayout;
    public SplicingCoverFragment splicingFragment;
    public int currentPage;
    /**
     * The tool panel that showFragment2 last put into editor_category_content. It is cleared when
     * that panel is removed through showFragment2 or destroyed, and onBackPressed closes it before
     * any floating panel.
     */
    public Fragment currentFragment;
    public FrameLayout categoryFloatLayout;
    public boolean isLoaded = false;
    /**
     * The floating or text panel opened most recently. onFragmentChanged hides undo and redo while
     * it is set, and the lifecycle callback shows them again once that fragment is destroyed.
     */
    public Fragment pendingFragment = null;
    /**
     * Set once in onCreate from the intent and the photo count. It stays None when neither a type
     * extra nor a count from 1 to 9 matches, and in that case loadImages builds no layer.
     */
    public EditorActions.LayoutMode editMode = EditorActions.LayoutMode.None;
    /**
     * DEFAULT or WHITE. applyThemeMode sets it, and updateTheme and applyWindowTheme branch on it.
     */
    public EditorActions.BackgroundMode displayMode = EditorActions.BackgroundMode.DEFAULT;
    public String defaultTag = "photoEditor";
    public int activeIndex = -1;
    public boolean isFirstLoad = false;
    public boolean hasPendingEdit = false;
    public boolean isBusy = false;
    /**
     * Time of the last lifted finger, or of the keep-screen-on start in onResume. Message 3
     * measures idle time from it.
     */
    public long lastActivityTime = -1L;
    public boolean adDisabled = false;
    public boolean dragging = false;
    public boolean skipHide = false;
    public boolean awaitingFragment = false;
    /**
     * Save size in pixels. It is the long side in Single mode and the short side in Poster and
     * Splicing modes, and it picks the resolution for applyRatio in the other modes. SetupTask and
     * request 6 overwrite this default.
     */
    public int maxImageSize = 1920;
    public String outputFormat = "JPEG";
    public int outputQuality = 100;
    public boolean followSystem = false;
    public boolean gridEnabled = false;
    /**
     * Set by the long-press handlers from the pressed cell's height and the touch point.
     */
    public float scrollOffset = 0.0F;
    public int pendingAction = 0;
    public boolean showBackground = false;
    public boolean hasSaved = false;
    /**
     * Layout position passed to the layout panels as an argument; applyLayout updates it when a
     * template is chosen.
     */
    public int layoutSelectPosition = 0;
    public boolean ignoreNextTouch = false;
    public int scrollValue = 0;
    /**
     * Ratio index kept by applyEffect and passed to a new ratio panel as radioSelectPosition.
     */
    public int currentRatioIndex = 0;
    public int activePointer = 0;
    /**
     * How far the undo button has stepped back. Undo raises it toward the step count, redo lowers
     * it and disables redo at 0, and a newly kept edit resets it to 0.
     */
    public int historyIndex = 0;
    public boolean isFirstLaunch = true;
    public boolean isDirty = false;
    public boolean hasPendingSave = false;
    public boolean isAnimating = false;
    public boolean isCompareMode = false;
    public long lastTouchTime = 0L;
    public boolean isZoomed = false;
    public int scaleLevel = 1;
    public boolean isFiltering = false;
    public boolean isSaving = false;
    public boolean isSelectingImage = false;
    public boolean isPreviewMode = false;
    public boolean isEnabled = true;
    public boolean isLocked = false;
    public boolean isFullLoaded = false;
    public boolean isLayoutBusy = false;
    /**
     * applyThemeMode overwrites both colours. For WHITE the background is the white colour and the
     * foreground the white-mode colour; for DEFAULT the background is the editor background
     * colour.
     */
    public int backgroundColor = Color.BLACK;
    public int foregroundColor = Color.WHITE;
    public int nextLayerIndex = 0;
    /**
     * saveImage copies its argument here. SaveCallback.onSaved branches on it and sets it back to
     * true before it reopens the editor.
     */
    public boolean isSaveToGallery = true;
    public boolean hasSelection = false;
    public int sourceWidth = 0;
    /**
     * While set, a long press starts no drag and onTouchEvent neither moves nor commits a cell
     * swap; onStart clears it.
     */
    public boolean blockTouch = false;
    public boolean isTiming = false;
    public boolean isEdited = false;
    /**
     * onCreate replaces the default with 0, 1 or 2 from deviceLevel(Context) before the value is
     * used.
     */
    public int deviceLevel = 3;
    public boolean isFromTemplate = false;
    /**
     * True only until the first poster panel is created, which receives it as layoutInitLoad.
     */
    public boolean isLayoutInitLoad = true;
    public boolean canCompare = true;
    public boolean isPosterMode = false;
    public int screenOffTimeout = 0;
    public int presetLevel = 0;
    /**
     * Working size in pixels. onCreate starts it at the screen's short side, and SetupTask
     * recomputes it in Single mode.
     */
    public int collageSize = 1080;
    public boolean loadAds = true;
    public boolean keepScreenOn = true;
    public boolean showSetting = true;
    public boolean isSaveSplicingBmp = false;
    /**
     * Film-strip cell last selected through frameListener; the long press previews its bitmap.
     */
    public app.element.EditorCanvas activeAdjustPanel;
    /**
     * Tool panel of the selected collage cell. shapeListener creates it and every close path sets
     * it back to null, so null means no collage tool is open.
     */
    public OperatingFragment activeCollageTool;
    public BaseElement activeDecoration;
    public CanvasView activeEditorHolder;
    public BorderEditor activeFilterPanel;
    /**
     * Free-mode overlay whose photo replaceSelectedImage replaces when one is set.
     */
    public MirrorImageElement activeOverlay;
    public CollageLayoutPageFragment adjustFragment;
    public EditorOverlay adjustPanel2;
    public boolean animating = false;
    public FrameLayout bannerAdBottom;
    /**
     * Poster-mode layout editor built in loadImages; its cells report to textListener2.
     */
    public LayoutController batchEditor;
    /**
     * The editor controller seen as the renderer. onCreate sets it to editorController, and it is
     * passed to every layer created here.
     */
    public RectTransformView bitmapLoader;
    public FreeSplicingLayer blurTool;
    /**
     * Tool panel of the selected poster cell; null means none is open.
     */
    public OperateFragment borderController;
    public BorderFragment borderFragment;
    /**
     * Collage-mode editor, set only by loadImages in Collage mode. Whether it exists also decides
     * if new text, stickers and blank elements are marked as inside a collage.
     */
    public CollageEditor<CanvasView> borderSettings;
    public BrushFragment brushFragment;
    /**
     * Free-mode background layer created in SetupTask.onPostExecute. It also takes a picked
     * background photo when no EditState layer exists.
     */
    public FreeBackgroundLayer brushTool;
    /**
     * The layer stack; onCreate and loadImages both point it at layerStack.
     */
    public LayerStack canvasController;
    /**
     * Collage layouts whose cell count equals the photo count, keyed by layout id.
     */
    public app.list.ItemList<CollageLayoutPage> adjustStack;
    public FrameLayout categoryContent;
    public CategoryMainFragment categoryFragment;
    public FrameLayout categoryFragmentLayout;
    public boolean colorApplied;
    public boolean containEraser;
    public FrameLayout contentLayout;
    public CropFragment cropFragment;
    public String sourcePath;
    public FreeOperateFragment cropTool;
    public CropControllerView cropView;
    public String currentAction;
    public DefaultEditorController currentController;
    public CutoutFragment cutoutFragment;
    public int defaultFreeImageSize;
    public DetailPopup detailPopup;
    public String downloadTipContent;
    public FreeBackgroundFragment editFragment;
    public DefaultEditorController editorController;
    public FrameLayout editorFrame;
    public app.editor.ToggleListener editorHost;
    public app.editor.EditorListener editorListener;
    public app.element.EditableElement effectPanel;
    /**
     * The background EditState layer, made on demand by ensureEditState or by a background pick.
     * Background colour, picture and blur go to it when it exists, and to brushTool otherwise.
     */
    public EditState filterEditor;
    /**
     * Marks an open text panel as one that a tap outside the editor area may close.
     */
    public boolean fragmentDismissed = false;
    public String functionType = "photoEditor";
    public AppCompatTextView fxText;
    public boolean hiddenForWhiteBalance = false;
    public ImageButton historyRedoButton;
    public String intentFrom;
    public boolean isBackEnabled;
    /**
     * Set while the text input edits an existing text. Back, OK and cancel then keep that text's
     * style and reopen its panel.
     */
    public boolean isEditingExistingText = false;
    public boolean isFiltering2 = false;
    public boolean isLocked2 = false;
    public int jumpAppIcon = -1;
    public String jumpAppTip;
    public boolean keepExif = false;
    public AppCompatImageView keyboardCancelIcon;
    public ImageView keyboardOkIcon;
    public LayerStack layerStack;
    /**
     * The open text panel; openLayerPanel opens no other while it is set.
     */
    public TextEditorFragment listenerBinding;
    public AppCompatImageView loadingImage;
    public OperatingFragment operateFragment;
    public FrameLayout panelContainer;
    public boolean privateDirectory = false;
    public boolean readingTimeout = false;
    public boolean removePromotion = false;
    public FrameLayout saveContentLayout;
    public SaveFragment saveFragment;
    public int selectPosition = 0;
    /**
     * The text item whose panel openLayerPanel opened last.
     */
    public LayerItem selectedLayer;
    /**
     * Sticker editor that receives the typed text in Poster mode.
     */
    public StickerEditor sharpenTool;
    public boolean showStyle;
    public FrameLayout stickerFragmentLayout;
    public String stickerGroupName;
    public ImageView textClearButton;
    public boolean textEditing = false;
    public TextEditorFragment textEditorFragment;
    public EditText textInput;
    public ConstraintLayout textInputLayout;
    public LinearLayout textTab;
    /**
     * Visible window height last seen by onResume while the text tab shows; 0 until first
     * measured.
     */
    public int textTabVisibleHeight;
    public TipDialog tipDialog;
    public AppCompatImageView titleArrow;
    /**
     * Toolbar height captured the first time animateToolbar hides the toolbar, so a later show
     * animates back to it.
     */
    public int toolbarHeight = 0;
    public AppCompatImageView toolbarTitle;
    public ImageView touchPointView;
    public boolean transparentBackground = true;
    public boolean useSourceFormat = true;
    /**
     * The cutout layer that CutoutCallback.onCutoutModeChanged creates on first use; its element
     * is the CutoutElement every cutout callback works on.
     */
    public FragmentHost activeSplicingEditor;
    public View applyView;
    public BlurListener blurListener;
    public CollageEditor<? extends CanvasView> collageController;
    public CollageEditor<CanvasView> collageEditor;
    public BaseElement currentElement;
    public EditState editState;
    public TextLayer editingTextLayer;
    public View editorPanel;
    /**
     * Tool panel of the selected film-strip cell; null means none is open.
     */
    public OperateFragment2 errorView;
    public boolean filterApplied;
    public View filterOptionView;
    public FreeBackgroundLayer freeBackgroundLayer;
    public boolean hasSecondLayer;
    public SingleImageView secondLayer;
    public ArrayList<Uri> imageList;
    public DetailPopup keyboardPopup;
    public boolean keyboardShowing;
    public View operateLayout;
    public boolean panelPinned;
    public boolean pendingCutout;
    public View resetView;
    public float rotationAngle;
    public CanvasView selectedView;
    public SingleImageView singleImageView;
    public SingleImageView singleImageLayer;
    /**
     * Given to every element layer, so taps on a text open its panel and drags on the film strip
     * stop the scroll.
     */
    public FreeLayerClickListener splicingTouchListener = new FreeLayerClickListener();
    public SaveFragment saveProgressListener;
    public DefaultEditorController editorSession;
    public FilterLoadCallback saveSession;
    public SaveCallback saveTaskListener = new SaveCallback();
    public boolean keepPngFormat;
    public int originalWidth;
    public int originalHeight;
    public int outputSize = 1920;
    public int sizeLimit;
    public boolean overwriteOriginal;
    public String imagePath;

    public boolean enableBackup;
    public boolean enableBackupImage;
    public int colorPrimaryColor;
    public int lastUiMode;
    /**
     * Set by setSelectedItems once an edit is kept; exitEditor then asks before leaving.
     */
    public boolean showExitDialog;
    /**
     * While non-null, removeFragment leaves fragments in place.
     */
    public Fragment subPanelFragment;
    /**
     * A panel that a back press removes before anything else.
     */
    public Fragment menuHost;
    public int sourceHeight;
    public int saveImageSize;
    /**
     * Receives the typed text in Splicing mode when that text is new.
     */
    public StickerEditor st;
    public FrameLayout magnifierContainer;
    /**
     * Poster templates for the photo count, loaded in loadImages.
     */
    public app.list.ItemList<q9.PosterLayout> effectFragmentHolder;
    public app.list.ItemList<splicing.SplicingLayout> itemAdapter;
    public PathAction brushPathAction;
    public PathAction pathAction;
    /**
     * Set when message 3 releases the keep-screen-on flag; the next lifted finger turns the flag
     * back on.
     */
    public boolean screenDimmed;
    /**
     * While false, dispatchTouchEvent swallows every touch.
     */
    public boolean touchEnabled = true;
    public Fragment bottomPanel;
    public boolean busy;
    public SplicingCoverFragment coverFragment;
    public boolean isBalanceActive;
    public boolean isDirty2;
    public boolean isReplacing;
    public float lastRatio;
    public DualExposureHandler mirrorController;
    /**
     * FX panel that the strength bar drives through onScroll and onSeekBarChanged.
     */
    public FilterEffectFragment presetController;
    public boolean replaceRequested;
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The service is kept for the life of the binding. Every place that queues work, reads
            // history or saves checks it for null first.
            processingService = ((ProcessingService.ProcessingBinder) iBinder).getService();
            // While a picture picker is open this post is skipped, because request 1 in
            // onActivityResult posts the same message once the picture arrives.
            if (!isSelectingImage) {
                handler.obtainMessage(1).sendToTarget();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // After a disconnect, the methods that guard on processingService do nothing until the
            // next connection.
            processingService = null;
        }
    };
    /**
     * Registered recursively in onCreate and unregistered in onDestroy. Each destroyed panel has
     * its holder field cleared, so the next toggle builds a fresh fragment and never reuses a dead
     * one.
     */
    public FragmentManager.FragmentLifecycleCallbacks fragmentLifecycleCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentDestroyed(FragmentManager manager, Fragment fragment) {
            if (fragment instanceof RatioFragment) {
                beautyFragment = null;
            } else if (fragment instanceof BorderFragment) {
                categoryFloatFragment = null;
            } else if (fragment instanceof CropFragment) {
                layoutController = null;
            } else if (fragment instanceof BrushFragment) {
                // A brush panel is held in two fields, and both are cleared together.
                filterHost = null;
                brushController = null;
            } else if (fragment instanceof CollageLayoutPageFragment) {
                categoryFloatFragment2 = null;
            } else if (fragment instanceof TextEditorFragment) {
                // The next text gets a panel of its own.
                listenerBinding = null;
            }
            // currentFragment and pendingFragment are checked separately, because one panel can be
            // held in both.
            if (currentFragment == fragment) {
                currentFragment = null;
            }
            if (pendingFragment == fragment) {
                pendingFragment = null;
                // The panel a toggle took off is gone only now: undo and redo come back.
                onFragmentChanged(PhotoEditorActivity.this, pendingFragment);
            }
            // cacheHolder is compared by identity, so only the sticker panel it holds is cleared.
            if (cacheHolder == fragment) {
                cacheHolder = null;
            }
        }
    };
    /**
     * Toggles for the floating panels in editor_categoryFloatFragment. An open panel is removed
     * with the exit animation and its field cleared; otherwise a fresh one is created with its
     * arguments and replaced in with enter and exit animations.
     */
    public CategoryFloatListener categoryFloatListener = new CategoryFloatListener() {
        @Override
        public void onBorderClick() {
            // commit() is asynchronous, so the panel is added or removed after this method
            // returns; the fragment field is updated at once.
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (categoryFloatFragment != null) {
                transaction.setCustomAnimations(0, R.anim.editor_anim_category_float_exit);
                transaction.remove(categoryFloatFragment);
                categoryFloatFragment = null;
            } else {
                categoryFloatFragment = new BorderFragment();
                // Unlike the other toggles, the border panel also becomes currentFragment, so a
                // back press closes it as a tool panel.
                currentFragment = pendingFragment = categoryFloatFragment;
                // The three border widths and the regular flag are passed only when a collage
                // editor exists, so the panel opens at the current values.
                if (borderSettings != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("outerBorderWidth", borderSettings.outerBorderWidth);
                    bundle.putInt("innerBorderWidth", borderSettings.innerBorderWidth);
                    bundle.putInt("filletBorderWidth", borderSettings.filletBorderWidth);
                    bundle.putBoolean("isRegular", borderSettings.isRegular);
                    categoryFloatFragment.setArguments(bundle);
                }
                transaction.setCustomAnimations(R.anim.editor_anim_category_float_enter,
                        R.anim.editor_anim_category_float_exit);
                transaction.replace(R.id.editor_categoryFloatFragment, categoryFloatFragment);
            }
            transaction.commit();
            // On a close, pendingFragment still holds the closing panel, so undo and redo stay
            // hidden until the lifecycle callback clears it and calls onFragmentChanged again.
            onFragmentChanged(PhotoEditorActivity.this, pendingFragment);
        }

        @Override
        public void onLayoutClick() {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (layoutPageFragment != null) {
                transaction.setCustomAnimations(0, R.anim.editor_anim_category_float_exit);
                transaction.remove(layoutPageFragment);
                layoutPageFragment = null;
            } else {
                layoutPageFragment = new CollageLayoutPageFragment();
                // This toggle records the panel as pending but never calls onFragmentChanged, so
                // the undo and redo buttons are left as they are.
                pendingFragment = layoutPageFragment;
                Bundle bundle = new Bundle();
                bundle.putInt("layoutSelectPosition", layoutSelectPosition);
                layoutPageFragment.setArguments(bundle);
                transaction.setCustomAnimations(R.anim.editor_anim_category_float_enter,
                        R.anim.editor_anim_category_float_exit);
                transaction.replace(R.id.editor_categoryFloatFragment, layoutPageFragment);
            }
            transaction.commit();
        }

        @Override
        public void onCollageLayoutClick() {
            // Same toggle as the border panel, for the collage layout page, which starts on
            // layoutSelectPosition.
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (categoryFloatFragment2 != null) {
                transaction.setCustomAnimations(0, R.anim.editor_anim_category_float_exit);
                transaction.remove(categoryFloatFragment2);
                categoryFloatFragment2 = null;
            } else {
                categoryFloatFragment2 = new CollageLayoutPageFragment();
                pendingFragment = categoryFloatFragment2;
                Bundle bundle = new Bundle();
                bundle.putInt("layoutSelectPosition", layoutSelectPosition);
                categoryFloatFragment2.setArguments(bundle);
                transaction.setCustomAnimations(R.anim.editor_anim_category_float_enter,
                        R.anim.editor_anim_category_float_exit);
                transaction.replace(R.id.editor_categoryFloatFragment, categoryFloatFragment2);
            }
            transaction.commit();
            onFragmentChanged(PhotoEditorActivity.this, pendingFragment);
        }

        @Override
        public void onPosterLayoutClick(boolean show) {
            // While the layout is busy, retry the request later through the handler
            if (isLayoutBusy && handler != null) {
                // Removing any queued message 5 first leaves at most one pending, so quick
                // repeated taps don't pile up delayed messages.
                handler.removeMessages(5);
                handler.sendEmptyMessageDelayed(5, 500L);
                return;
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // An existing poster panel is never removed here; it only plays its own show or hide
            // animation, and the floating layout's visibility follows.
            if (posterFragment != null) {
                if (show) {
                    posterFragment.togglePanel(200);
                    setFloatPanelShown(true);
                } else {
                    setFloatPanelShown(false);
                    posterFragment.animatePanel(200, true);
                }
            } else {
                // The floating layout is shown before the fragment exists, so the enter animation
                // plays inside a visible container.
                setFloatPanelShown(true);
                posterFragment = new PosterEditorFragment();
                pendingFragment = posterFragment;
                // A transparent background lets the editor show through around the poster panel.
                categoryFloatLayout.setBackgroundColor(0);
                Bundle bundle = new Bundle();
                bundle.putInt("layoutSelectPosition", layoutSelectPosition);
                if (imageUris != null) {
                    bundle.putInt("posterImageSize", imageUris.size());
                }
                // The first poster panel is told it is the initial load; the flag is then cleared,
                // so later panels get false.
                bundle.putBoolean("layoutInitLoad", isLayoutInitLoad);
                isLayoutInitLoad = false;
                posterFragment.setArguments(bundle);
                transaction.setCustomAnimations(R.anim.editor_anim_category_float_enter,
                        R.anim.editor_anim_category_float_exit);
                transaction.replace(R.id.editor_categoryFloatFragment, posterFragment);
            }
            transaction.commit();
        }

        @Override
        public void onRatioClick() {
            // Ratio toggle; a new panel starts on currentRatioIndex, which applyEffect updates.
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (beautyFragment != null) {
                transaction.setCustomAnimations(0, R.anim.editor_anim_category_float_exit);
                transaction.remove(beautyFragment);
                beautyFragment = null;
            } else {
                beautyFragment = new RatioFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("radioSelectPosition", currentRatioIndex);
                beautyFragment.setArguments(bundle);
                pendingFragment = beautyFragment;
                transaction.setCustomAnimations(R.anim.editor_anim_category_float_enter,
                        R.anim.editor_anim_category_float_exit);
                transaction.replace(R.id.editor_categoryFloatFragment, beautyFragment);
            }
            transaction.commit();
            onFragmentChanged(PhotoEditorActivity.this, pendingFragment);
        }

        @Override
        public void onSplicingLayoutClick(boolean show) {
            // While the layout is busy, retry the request later through the handler
            if (isLayoutBusy && handler != null) {
                handler.removeMessages(5);
                handler.sendEmptyMessageDelayed(5, 500L);
                return;
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (splicingFragment != null) {
                if (show) {
                    // The film-strip panel is hidden and shown by the transaction rather than
                    // removed, so it keeps its state between toggles.
                    transaction.show(splicingFragment);
                    setFloatPanelShown(true);
                } else {
                    setFloatPanelShown(false);
                    transaction.hide(splicingFragment);
                }
            } else {
                setFloatPanelShown(true);
                splicingFragment = new SplicingCoverFragment();
                pendingFragment = splicingFragment;
                categoryFloatLayout.setBackgroundColor(0);
                Bundle bundle = new Bundle();
                bundle.putInt("layoutSelectPosition", layoutSelectPosition);
                if (imageUris != null) {
                    bundle.putInt("splicingImageSize", imageUris.size());
                }
                splicingFragment.setArguments(bundle);
                transaction.setCustomAnimations(R.anim.editor_anim_category_float_enter,
                        R.anim.editor_anim_category_float_exit);
                transaction.replace(R.id.editor_categoryFloatFragment, splicingFragment);
            }
            transaction.commit();
        }
    };
    /**
     * Places floatingPreview at the finger, taking the preview's translation as an offset from the
     * editor view's centre. Example with no banner: x 500, y 800, editor left 0 width 1000 top 100
     * height 1200, gesture layout at 0,0 and bottomOffset 60 give translationX 0 and translationY
     * (800-100-60)-600 = 40. BrushCallback forwards here, and message 4 hides the preview.
     */
    public BrushView.BrushListener translationCallback = new BrushView.BrushListener() {
        @Override
        public void onPreviewMove(float x, float y, boolean active) {
            // The preview is shown on the first move and stays until message 4 hides it.
            if (floatingPreview.getVisibility() == View.GONE) {
                floatingPreview.setVisibility(View.VISIBLE);
            }
            // Moves the preview relative to the centre of the editor view, below the banner if one is shown
            float translationX;
            float offsetY;
            int halfHeight;
            // The two branches differ only in subtracting the banner height, so a shown banner
            // moves the preview up by that height.
            if (bannerAdContainer.getHeight() == 0) {
                translationX = x - editorView.getLeft() - editorView.getWidth() / 2
                        - gestureLayout.getLeft();
                float top = y - editorView.getTop() - gestureLayout.getTop();
                offsetY = top - bottomOffset;
                halfHeight = editorView.getHeight() / 2;
            } else {
                translationX = x - editorView.getLeft() - editorView.getWidth() / 2
                        - gestureLayout.getLeft();
                float top = y - editorView.getTop() - gestureLayout.getTop();
                offsetY = top - bottomOffset - bannerAdContainer.getHeight();
                halfHeight = editorView.getHeight() / 2;
            }
            float translationY = offsetY - halfHeight;
            floatingPreview.setTranslationX(translationX);
            floatingPreview.setTranslationY(translationY);
        }
    };
    /**
     * Keeps the cutout panel's shape list in step with the shape position the cutout element
     * reports; nothing happens while that panel or its adapter is absent.
     */
    public CutoutElement.CutoutListener indicatorCallback = new CutoutElement.CutoutListener() {
        @Override
        public void onPositionChanged(int position) {
            if (colorFragment != null) {
                ShapeAdapter shapeAdapter = colorFragment.shapeAdapter;
                if (shapeAdapter != null) {
                    // The old selection is saved as previousPosition before the new one is set.
                    // Both rows are then refreshed, so one loses the highlight and the other gains
                    // it. When position equals the old position, the same row is refreshed twice.
                    int previous = shapeAdapter.previousPosition = shapeAdapter.selectedPosition;
                    shapeAdapter.selectedPosition = position;
                    shapeAdapter.refreshItem(previous);
                    shapeAdapter.refreshItem(shapeAdapter.selectedPosition);
                    // The list always scrolls back to its first item, not to the new position.
                    colorFragment.shapeRecycler.scrollToPosition(0);
                }
            }
        }
    };

    // ---- from piece 3 (cells): the collage, poster and film-strip cells' selection and long press

    public splicing.SplicingLayout currentSplicingItem;
    /**
     * Selection callbacks for collage cells. While isLocked2 or isFromTemplate is set, selecting
     * never opens a tool fragment. A call with selected false only closes and drops an open one.
     */
    public CollageEditor.CanvasViewListener<CanvasView> shapeListener = new CollageEditor.CanvasViewListener<CanvasView>() {
        @Override
        public void onItemSelected(CanvasView canvas, boolean selected) {
            // A selected cell replaces any decoration as the active item.
            activeDecoration = null;
            selectedView = activeEditorHolder = canvas;
            // The bolder border colour marks the selected cell, and refresh redraws it.
            canvas.borderColor = getResources().getColor(R.color.editor_color_bolder);
            canvas.refresh();
            // The selected item's turn is kept in rotationAngle, which the turn tools step from.
            rotationAngle = activeEditorHolder.angle;
            // In locked or template mode, an open tool is closed only when selected is false. In
            // template mode with selected true, the border settings are just cleared.
            if (isLocked2 || isFromTemplate) {
                if (!selected && activeCollageTool != null) {
                    showFragment2(activeCollageTool);
                    if (borderSettings != null) borderSettings.cancelEditing();
                    activeCollageTool = null;
                }
                if (isFromTemplate && selected) {
                    if (borderSettings != null) borderSettings.cancelEditing();
                }
            } else {
                if (selected) {
                    if (categoryFragment != null) {
                        categoryFragment.resetSelection();
                    }

                    // The collage tool is created once and reused while it stays open. Closing it
                    // sets it back to null, so the next selection creates a fresh one. The open
                    // panels are released only for a fresh one (the open tool is one of them).
                    if (activeCollageTool == null) {
                        // Only a fresh collage tool releases the open panels. A tool already open
                        // is simply made current again, so its own state survives reselection.
                        PhotoEditorActivity.releaseFragments(PhotoEditorActivity.this);
                        activeCollageTool = new OperatingFragment();
                        showFragment3(activeCollageTool);
                    } else {
                        currentFragment = activeCollageTool;
                    }
                    // loadingImage is the compare button, set in onCreate. It is hidden, then
                    // shown again only while the service is bound and the collage editor and
                    // renderer report applied edits.
                    loadingImage.setVisibility(View.GONE);
                    if (borderSettings != null && borderSettings.enabled) {
                        if (processingService != null) {
                            if (bitmapLoader.applied) loadingImage.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (activeCollageTool != null) {
                        showFragment2(activeCollageTool);
                        if (borderSettings != null) borderSettings.cancelEditing();
                        activeCollageTool = null;
                    }
                }

            }

        }

        // Starts dragging the pressed collage cell. A ShapeView copy of the cell floats under the
        // finger, and onTouchEvent moves it and commits the swap on release.
        @Override
        public void onItemLongPress(MotionEvent motionEvent) {
            float x = motionEvent.getRawX();
            float y = motionEvent.getRawY();
            // animating is set even when no drag starts; onTouchEvent reads it to decide whether
            // this touch sequence is a drag.
            animating = true;
            // Only one floating copy can exist at a time; onTouchEvent sets shapeView back to null
            // when the finger lifts.
            if (activeEditorHolder != null && shapeView == null && !blockTouch) {
                RectF cropRect = activeEditorHolder.area;
                if (editorView != null) {
                    // bottomsize is the distance from the touch to the cell's bottom. Example:
                    // cell top 100, bottom 500 (height 400), touch y 200 gives 300, which is more
                    // than 200, so scrollOffset is editor top + bottomOffset + 100.
                    float bottomsize = cropRect.bottom - motionEvent.getY();
                    if (bottomsize > cropRect.height() / 2) {
                        scrollOffset = editorView.getTop() + bottomOffset + bottomsize - cropRect.height() / 2f;
                    } else {
                        scrollOffset = editorView.getTop() + bottomOffset + bottomsize;
                    }

                    // rawY minus the view-relative y is the view's top on screen, so adding the
                    // cell's top and half its height gives the cell's centre on screen; x is found
                    // the same way. ShapeView receives that centre.
                    float top = y - motionEvent.getY() + cropRect.top;
                    float bottom = top + cropRect.height() / 2;
                    float left = x - motionEvent.getX() + cropRect.left;
                    float right = left + cropRect.width() / 2;
                    shapeView = new ShapeView(PhotoEditorActivity.this, cropRect, right, bottom, bottomOffset, 1);
                    shapeView.setBitmap(activeEditorHolder.bitmap);
                    shapeView.prepare();
                    shapeView.show();
                }
            }

        }
    };

    /**
     * Selection callbacks for poster cells. They follow the same open, reuse and close pattern as
     * the collage listener, using borderController.
     */
    public CollageEditor.CanvasViewListener<BorderEditor> textListener2 = new CollageEditor.CanvasViewListener<BorderEditor>() {
        // Called without a cell; it closes the poster cell tool if one is open.
        @Override
        public void onDeselected() {
            if (borderController != null) {
                showFragment2(borderController);
                if (batchEditor != null) batchEditor.cancelEditing();
                borderController = null;
            }
        }

        @Override
        public void onItemSelected(BorderEditor filterPanel, boolean selected) {
            // Selecting a poster cell takes the poster layout panel off the float area and drops
            // the reference, so the next toggle creates a new one.
            if (posterFragment != null) {
                setFloatPanelShown(false);
                addFragmentIfAbsent(posterFragment);
                posterFragment = null;
            }
            activeFilterPanel = filterPanel;
            activeFilterPanel.borderColor = getResources().getColor(R.color.editor_color_bolder);
            activeFilterPanel.refresh();
            // Poster cells keep the selected cell's angle in lastRatio rather than rotationAngle.
            lastRatio = activeFilterPanel.angle;
            if (!isLocked2) {
                if (categoryFragment != null) {
                    categoryFragment.resetSelection();
                }

                if (selected) {
                    // An FX or tunes panel in the tool area is handed to addFragmentIfAbsent and
                    // forgotten, so the cell tool takes its place.
                    if (currentFragment instanceof FilterEffectFragment || currentFragment instanceof TunesFragment) {
                        addFragmentIfAbsent(currentFragment);
                        currentFragment = null;
                    }
                    if (borderController == null) {
                        borderController = new OperateFragment();
                        // The panel is told the photo count as layoutSize; with no list it opens
                        // without arguments.
                        if (imageUris != null) {
                            Bundle data = new Bundle();
                            data.putInt("layoutSize", PhotoEditorActivity.this.imageUris.size());
                            borderController.setArguments(data);
                        }
                        // A fresh cell tool marks no text panel as closable by an outside tap.
                        fragmentDismissed = false;
                        showFragment3(borderController);
                    } else {
                        currentFragment = borderController;
                    }
                    loadingImage.setVisibility(View.GONE);
                    if (batchEditor != null) {
                        if (batchEditor.enabled && bitmapLoader.applied) {
                            loadingImage.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (borderController != null) {
                        showFragment2(borderController);
                        if (batchEditor != null) batchEditor.cancelEditing();
                        borderController = null;
                    }
                }
            } else {
                // While locked, selecting a cell only cancels the batch editor's editing and opens
                // no tool.
                if (selected) {
                    if (batchEditor != null) batchEditor.cancelEditing();
                } else {
                    if (borderController != null) {
                        showFragment2(borderController);
                        if (batchEditor != null) batchEditor.cancelEditing();
                        borderController = null;
                    }
                }
            }
        }

        @Override
        public void onItemLongPress(MotionEvent event) {
            float x = event.getRawX();
            float y = event.getRawY();
            animating = true;
            if (activeFilterPanel != null && shapeView == null && !blockTouch) {
                RectF textBound = activeFilterPanel.area;
                if (editorView != null) {
                    float bottomsize = textBound.bottom - event.getY();
                    if (bottomsize > textBound.height() / 2) {
                        scrollOffset = editorView.getTop() + bottomOffset + bottomsize - textBound.height() / 2f;
                    } else {
                        scrollOffset = editorView.getTop() + bottomOffset + bottomsize;
                    }

                    // Same screen-coordinate mapping as the collage long press, applied to the
                    // selected poster cell's bounds.
                    float top = y - event.getY() + textBound.top;
                    float bottom = top + textBound.height() / 2;
                    float left = x - event.getX() + textBound.left;
                    float right = left + textBound.width() / 2;
                    shapeView = new ShapeView(PhotoEditorActivity.this, textBound, right, bottom, bottomOffset, 1);
                    shapeView.setBitmap(activeFilterPanel.bitmap);
                    shapeView.prepare();
                    shapeView.show();
                }
            }

        }
    };

    /**
     * Selection callbacks for film-strip cells. The frame tool lives in errorView, and its
     * settings in adjustPanel2.
     */
    public CollageEditor.CanvasViewListener<app.element.EditorCanvas> frameListener = new CollageEditor.CanvasViewListener<app.element.EditorCanvas>() {
        // Called without a cell; it closes the film-strip tool and re-enables the strip's scroll
        // that a full-screen cell may have turned off.
        @Override
        public void onDeselected() {
            if (errorView != null) {
                scrollView.setCanScroll(true);
                showFragment2(errorView);
                if (adjustPanel2 != null) adjustPanel2.cancelEditing();
                errorView = null;
            }
        }

        @Override
        public void onItemSelected(app.element.EditorCanvas holder, boolean selected) {
            activeDecoration = null;
            // Selecting a film-strip cell closes the film-strip layout panel, like the poster
            // case.
            if (splicingFragment != null) {
                setFloatPanelShown(false);
                addFragmentIfAbsent(splicingFragment);
                splicingFragment = null;
            }
            activeAdjustPanel = holder;

            activeAdjustPanel.borderColor = getResources().getColor(R.color.editor_color_bolder);
            activeAdjustPanel.refresh();
            rotationAngle = activeAdjustPanel.angle;

            if (isLocked2) {
                scrollView.setCanScroll(true);
                if (!selected && errorView != null) {
                    showFragment2(errorView);
                    if (adjustPanel2 != null) adjustPanel2.cancelEditing();
                    errorView = null;
                }
                if (selected && adjustPanel2 != null) {
                    adjustPanel2.cancelEditing();
                }
            } else {
                if (categoryFragment != null) {
                    categoryFragment.resetSelection();
                }
                if (selected) {
                    // The film strip also closes an open sticker or text panel, in addition to the
                    // FX and tunes panels.
                    if (currentFragment instanceof FilterEffectFragment || currentFragment instanceof TunesFragment || currentFragment instanceof StickerFragment || currentFragment instanceof TextEditorFragment) {
                        addFragmentIfAbsent(currentFragment);
                        currentFragment = null;
                    }

                    if (errorView == null) {
                        errorView = new OperateFragment2();
                        if (imageUris != null) {
                            Bundle data = new Bundle();
                            data.putInt("layoutSize", PhotoEditorActivity.this.imageUris.size());
                            // currentSplicingItem is set in loadImages when the Splicing editor is
                            // built, so it is present whenever this listener is attached.
                            data.putBoolean("isUseTemplates", currentSplicingItem.useTemplates);
                            errorView.setArguments(data);
                        }
                        fragmentDismissed = false;


                        // A full-screen cell stops the strip from scrolling while its tool is
                        // open; every close path turns scrolling back on.
                        if (holder.isFullScreen) {
                            scrollView.setCanScroll(false);
                        }
                        showFragment3(errorView);
                    } else {
                        currentFragment = errorView;
                    }
                    loadingImage.setVisibility(View.GONE);
                    if (adjustPanel2 != null) {
                        if (adjustPanel2.enabled && bitmapLoader.applied) {
                            loadingImage.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (errorView != null) {
                        scrollView.setCanScroll(true);
                        showFragment2(errorView);
                        if (adjustPanel2 != null) adjustPanel2.cancelEditing();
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
                RectF bound = activeAdjustPanel.area;
                if (editorView != null) {
                    // The strip must not scroll under a dragged cell; the ShapeView release
                    // listener below turns scrolling back on.
                    scrollView.setCanScroll(false);
                    // Preview at half size around the item's center
                    if (!activeAdjustPanel.isFullScreen) {
                        RectF newBound = new RectF();
                        Matrix matrix = new Matrix();
                        float baseRadio = 0.5f;
                        matrix.setScale(baseRadio, baseRadio, bound.centerX(), bound.centerY());
                        matrix.mapRect(newBound, bound);
                        bound = newBound;
                    }
                    // Unlike the collage and poster drags, this copy is anchored at the raw finger
                    // position rather than at the cell's centre.
                    shapeView = new ShapeView(PhotoEditorActivity.this, bound, x, y, bottomOffset, 1);
                    shapeView.setBitmap(activeAdjustPanel.bitmap);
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
    };

    // ---- from piece 10: onCreate()

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved fragments are dropped so the editor panels are always rebuilt
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }

        // Runs after the saved fragment state is removed, so the fragment manager restores no
        // stale panels.
        super.onCreate(savedInstanceState);

        // displayMode is still DEFAULT here, because applyThemeMode runs later in onCreate, so the
        // bars first get the primary colour. updateTheme applies the window theme again for the
        // white style.
        applyWindowTheme();
        setContentView(R.layout.editor_activity_photo);

        // The controller owns the layer stack; the activity keeps its own reference to the stack
        // and later uses the controller as bitmapLoader too.
        editorController = new DefaultEditorController(this, this);
        layerStack = editorController.layerStack;

        Intent intent = getIntent();
        if (intent != null) {
            // Launch options. Any extra that is absent keeps the default listed with its field, or
            // the fallback assigned below.
            imageUris = intent.getParcelableArrayListExtra("extra-image-uris");
            savePath = intent.getStringExtra("key-save-path");
            functionType = intent.getStringExtra("key_function_type");
            intentUri = intent.getStringExtra("key_intent_uri");
            intentFrom = intent.getStringExtra("key_intent_from");
            downloadTipTitle = intent.getStringExtra("key_download_tip_title");
            downloadTipContent = intent.getStringExtra("key_down_load_tip_content");
            jumpAppTip = intent.getStringExtra("key_jump_app_tip_title");
            jumpAppIcon = intent.getIntExtra("key_jump_app_icon", -1);
            intentAction = intent.getStringExtra("key_intent_action");
            loadAds = intent.getBooleanExtra("key_load_ads", true);
            keepExif = intent.getBooleanExtra("key_keep_exif", false);
            privateDirectory = intent.getBooleanExtra("key_private_directory", false);
            selectPosition = intent.getIntExtra("key_select_position", 0);
            selectPath = intent.getStringExtra("key_select_path");
            showSetting = intent.getBooleanExtra("key_show_setting", true);
            transparentBackground = intent.getBooleanExtra("isTransparentBackground", true);
            followSystem = intent.getBooleanExtra("key_follow_system", false);
            intent.getStringExtra("key_image_format");
            useSourceFormat = true;
            // An empty or missing tip text falls back to the built-in shop tip string.
            if (TextUtils.isEmpty(downloadTipContent)) {
                downloadTipContent = getResources().getString(R.string.editor_go_shop_tip);
            }
            removePromotion = intent.getBooleanExtra("key_remove_promotion", false);
            // Without a Uri list, the intent data becomes the only photo; with no data either the
            // list stays empty and no layout mode is chosen.
            if (imageUris == null) {
                imageUris = new ArrayList<>();
                Uri intentImageUri = intent.getData();
                if (intentImageUri != null) {
                    imageUris.add(intentImageUri);
                }
            }

            if (TextUtils.isEmpty(functionType)) {
                functionType = "photoEditor";
            }

            if (TextUtils.isEmpty(intentUri)) {
                intentUri = "collage.photocollage.editor.collagemaker";
            }

            containEraser = intent.getBooleanExtra("key-contain-eraser", false);
            showStyle = intent.getBooleanExtra("key_is_show_style", false);
            editorStyle = intent.getStringExtra("key_editor_style");
            // With init true, applyThemeMode only stores the colours; the views don't exist yet,
            // and finishSetup applies them.
            applyThemeMode(editorStyle, true);
            // The mode comes from the type extra first. Otherwise one photo gives Single, and 2 to
            // 9 give Free or Collage. Example: four photos with type Free give Free, and twelve
            // photos with no type leave editMode None.
            if (imageUris != null) {
                String type = intent.getStringExtra("key_editor_type");
                if ("Poster".equals(type)) {
                    editMode = EditorActions.LayoutMode.Poster;
                    // The multi-photo modes turn off the transparent background.
                    transparentBackground = false;
                } else if ("Splicing".equals(type)) {
                    editMode = EditorActions.LayoutMode.Splicing;
                    transparentBackground = false;
                } else {
                    if (imageUris.size() == 1) {
                        editMode = EditorActions.LayoutMode.Single;
                    } else if (imageUris.size() > 1 && imageUris.size() <= 9) {
                        transparentBackground = false;
                        String type2 = intent.getStringExtra("key_editor_type");
                        if ("Free".equals(type2)) {
                            editMode = EditorActions.LayoutMode.Free;
                        } else {
                            editMode = EditorActions.LayoutMode.Collage;
                        }

                    }
                }
            }
            stickerGroupName = intent.getStringExtra("key_sticker_group_name");
        }

        rootLayout = findViewById(R.id.editor_main_constrain);
        categoryFloatLayout = findViewById(R.id.editor_categoryFloatFragment);
        categoryPanel = findViewById(R.id.editor_categoryPanel);
        toolbar = findViewById(R.id.editor_toolbar);
        toolbarTitle = findViewById(R.id.editor_toolbar_title);
        toolbarTitle.setOnClickListener(this);
        toolbar.setOnClickListener(this);
        toolbar.setTitleTextAppearance(this, R.style.EditorTheme_Toolbar_Title);
        toolbar.inflateMenu(R.menu.editor_toolbar_menu);
        // The detail menu item shows only in Single mode, and the setting item hides when the
        // key_show_setting extra is false.
        if (toolbar.getMenu() != null) {
            MenuItem menuItem = toolbar.getMenu().findItem(R.id.editor_toolbar_detail);
            if (menuItem != null) {
                if (editMode == EditorActions.LayoutMode.Single) {
                    menuItem.setVisible(true);
                } else {
                    menuItem.setVisible(false);
                }
            }
            MenuItem settingItem = toolbar.getMenu().findItem(R.id.editor_toolbar_setting);
            if (settingItem != null && !showSetting) {
                settingItem.setVisible(false);
            }
        }

        gestureLayout = findViewById(R.id.editor_gesture);
        editorContainer = findViewById(R.id.editor_container);
        saveContentLayout = findViewById(R.id.editor_save_content);
        editorView = findViewById(R.id.editor_editorView);
        curveView = findViewById(R.id.editor_curveView);
        cropView = findViewById(R.id.editor_cropView);
        touchPointView = findViewById(R.id.editor_touch_point);
        historyExpandButton = findViewById(R.id.editor_historyExpandBtn);
        undoButton = findViewById(R.id.editor_historyUndoBtn);
        // Both history buttons start disabled; updateHistoryButtons enables them once a photo has
        // steps to move through.
        undoButton.setEnabled(false);
        historyRedoButton = findViewById(R.id.editor_historyRedoBtn);
        historyRedoButton.setEnabled(false);
        compareButton = findViewById(R.id.editor_original_comparsion);
        categoryFragmentLayout = findViewById(R.id.editor_categoryFragment);
        categoryContent = findViewById(R.id.editor_category_content);
        stickerFragmentLayout = findViewById(R.id.editor_sticker_fragment_layout);
        freeFragmentLayout = findViewById(R.id.editor_free_fragment_layout);

        indicatorSeekBar = findViewById(R.id.editor_fx_seekBar);
        // The activity listens to the FX strength bar: onSeeking feeds onScroll and
        // onStopTrackingTouch feeds onSeekBarChanged.
        indicatorSeekBar.setOnSeekChangeListener(this);
        fxText = findViewById(R.id.editor_fx_text);
        fxLinear = findViewById(R.id.editor_fx_linear);
        // The FX panel's option view: its strength row (number and bar), which the sketches, emboss and cartoon show.
        filterOptionView = fxLinear;

        textClearButton = findViewById(R.id.iv_text_clear);
        keyboardOkIcon = findViewById(R.id.iv_text_keyboard_ok);
        textSizeView = findViewById(R.id.tv_text_size);
        textClearButton.setOnClickListener(this);
        keyboardOkIcon.setOnClickListener(this);

        editorView.setTypeOfEditor(editMode);
        // Lets onLayoutChange pull the editor container back if a layout pass moves it above the
        // window top.
        editorContainer.addOnLayoutChangeListener(this);

        scrollView = findViewById(R.id.editor_scrollView);
        // Comparing with the original is offered only for one photo.
        if (imageUris.size() > 1) {
            compareButton.setVisibility(View.GONE);
        }

        historyExpandButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        historyRedoButton.setOnClickListener(this);
        curveView.setController(this);

        bitmapLoader = editorController;
        editorView.setEditor(editorController);
        editorView.setLayerOverEditor(cropView);

        recyclerView = findViewById(R.id.editor_historyList);
        LinearLayoutManager historyLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Reverse layout puts adapter position 0 at the bottom of the history list.
        historyLayoutManager.setReverseLayout(true);
        recyclerView.setLayoutManager(historyLayoutManager);
        LayerHistoryAdapter historyAdapter = new LayerHistoryAdapter(this, layerStack);
        recyclerView.setAdapter(historyAdapter);

        fragmentManager = getSupportFragmentManager();
        // The callbacks are registered recursively, so the lifecycle callback also sees child
        // fragments of the panels.
        fragmentManager.registerFragmentLifecycleCallbacks(fragmentLifecycleCallbacks, true);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The category bar at the bottom is the one panel that is always present; several close
        // paths call resetSelection on it.
        transaction.replace(R.id.editor_categoryFragment, categoryFragment = new CategoryMainFragment());
        transaction.commit();

        textInputLayout = findViewById(R.id.editor_text_input);
        textInputLayout.setOnClickListener(this);
        textTab = findViewById(R.id.editor_text_tab);
        textInput = findViewById(R.id.editor_text_input_edit);
        keyboardCancelIcon = findViewById(R.id.iv_text_keyboard_cancel);
        keyboardCancelIcon.setOnClickListener(this);
        inputMethodManager = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);

        bannerAdContainer = findViewById(R.id.editor_bannerAd);
        bannerAdBottom = findViewById(R.id.editor_bannerAdBottom);
        progressBar = findViewById(R.id.editor_loading);
        // Binding is asynchronous; the spinner shown next stays until loadImages runs from the
        // connection and hides it.
        bindService(new Intent(this, ProcessingService.class), serviceConnection, BIND_AUTO_CREATE);
        progressBar.setVisibility(View.VISIBLE);

        defaultFreeImageSize = getResources().getDimensionPixelSize(R.dimen.editor_defaultFreeImageSize);
        scrollValue = getResources().getDimensionPixelSize(R.dimen.editor_scroll_value);
        // Created before the service can connect, so the connection callback always finds a
        // handler to post to.
        handler = new ActivityHandler(this);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Classifies the device by cores and memory; see deviceLevel(Context).
        deviceLevel = deviceLevel(this);

        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // Example: a 1080x2340 screen gives 1080. Collage, Poster and Splicing then scale it to
        // 1620 on level 2 or 1296 on level 1; the cast after *= truncates. In Single mode
        // SetupTask recomputes it.
        collageSize = Math.min(screenWidth, screenHeight);
        // Multi-image layouts render larger on more capable devices
        if (editMode != EditorActions.LayoutMode.Single && editMode != EditorActions.LayoutMode.Free) {
            if (deviceLevel == 2) {
                collageSize *= 1.5f;
            } else if (deviceLevel == 1) {
                collageSize *= 1.2f;
            }
        }

        Log.e("PhotoEditorActivity", "deviceLevel =" + deviceLevel);
        // Views the pieces know under other names.
        redoButton = historyRedoButton;
        // The compare button doubles as the loading indicator and as the reset and apply views.
        loadingImage = compareButton;
        applyView = resetView = compareButton;
        adFrame = bannerAdContainer;
        // Panels hide and show the banner container through this name, for example when the text
        // input opens and closes.
        fragmentContainer = bannerAdContainer;
        bottomContainer2 = categoryFragmentLayout;
        bottomContainer = categoryPanel;
        panelContainer = categoryFloatLayout;
        contentLayout = editorContainer;
        editorFrame = editorContainer;
        optionsLayout = textInputLayout;
        backImageView = keyboardCancelIcon;
        bottomBar = textTab;
        titleArrow = toolbarTitle;
        previewImage = findViewById(R.id.editor_preview_image);
        floatingPreview = findViewById(R.id.editor_floating_preview);
        magnifierContainer = findViewById(R.id.editor_magnifier);
        operateLayout = findViewById(R.id.editor_operate_layout);
        // Points canvasController at the stack right away; loadImages does the same once the
        // service is bound.
        canvasController = layerStack;

        // Reads the save preferences off the main thread, then wires the toolbar, the mode's views
        // and the text input in onPostExecute.
        new SetupTask().execute(new String[0]);
    }
    // ---- from piece 10: onDestroy()

    @Override
    public void onDestroy() {
        // The rest of this method stops the scroll view's handler and the crop layer's handler,
        // unbinds the service and releases the ad and the panels.
        super.onDestroy();
        // The scroll view's queued callbacks are removed and its handler dropped, so no scroll
        // step runs after destruction.
        Handler scrollHandler = scrollView.handler;
        if (scrollHandler != null) {
            scrollHandler.removeCallbacksAndMessages(null);
            scrollView.handler = null;
        }

        // Unbinding stops this activity's use of the service; serviceConnection is not told, so
        // processingService keeps its last value.
        unbindService(serviceConnection);

        if (adView != null) {
            adView.setAdListener(null);
            adView.destroy();
            adView = null;
        }

        if (bannerAdBottom != null) {
            bannerAdBottom.removeAllViews();
            bannerAdBottom = null;
        }

        // removeFragment does nothing while subPanelFragment is set, so these panels are removed
        // only when no sub-panel is held.
        if (textEditorFragment != null) {
            removeFragment(textEditorFragment);
            textEditorFragment = null;
        }

        if (brushFragment != null) {
            removeFragment(brushFragment);
            brushFragment = null;
        }

        if (cropFragment != null) {
            removeFragment(cropFragment);
            cropFragment = null;
        }

        if (operateFragment != null) {
            removeFragment(operateFragment);
            operateFragment = null;
        }

        if (detailPopup != null && detailPopup.isShowing()) {
            detailPopup.dismiss();
        }


        if (fragmentManager != null) {
            fragmentManager.unregisterFragmentLifecycleCallbacks(fragmentLifecycleCallbacks);
        }

        // The crop layer's pending redraws are dropped before the reference is released.
        if (cropController != null) {
            Handler cropHandler = cropController.updateHandler;
            if (cropHandler != null) {
                cropHandler.removeCallbacksAndMessages(null);
            }
            cropController = null;
        }

        if (tipDialog != null) {
            tipDialog = null;
        }


        if (borderFragment != null) {
            removeFragment(borderFragment);
            borderFragment = null;
        }

        if (editorListener != null) {
            editorListener = null;
        }
    }
    // ---- from piece 10: onLayoutChange()

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // If the container was moved above the window top, restore its old bounds
        // and re-center the editor and the curve view inside it
        if (v.getId() == R.id.editor_container) {
            // Example: old bounds 100 to 1300 (height 1200) and an editor 800 tall give an editor
            // top of 200 and a bottom of 1000 inside the container. The curve view sits 10 px
            // above the container's bottom.
            if (top < 0) {
                editorContainer.setTop(oldTop);
                editorContainer.setBottom(oldBottom);
                int editorTop = (oldBottom - oldTop) / 2 - editorView.getHeight() / 2;
                int editorBottom = editorTop + editorView.getHeight();
                editorView.setTop(editorTop);
                editorView.setBottom(editorBottom);
                int curveTop = editorContainer.getHeight() - curveView.getHeight() - 10;
                int curveBottom = curveTop + curveView.getHeight();
                curveView.setTop(curveTop);
                curveView.setBottom(curveBottom);
            }
        }
    }
    // ---- from piece 10: onPause()

    @Override
    public void onPause() {
        super.onPause();

        // Filtering set by updateEditingState is abandoned when the screen is left: the single
        // picture goes back to its source, and the toolbar menu group is enabled again.
        if (isFiltering) {
            if (cropController != null) {
                isFiltering = false;
                cropController.restoreSource();
            }

            updateEditingState(false);
        }
        // The soft keyboard is hidden whenever the activity pauses, even if the text input is
        // closed.
        if (inputMethodManager != null && textInput != null) {
            inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
        }
    }
    // ---- from piece 10: onResume()

    @Override
    public void onResume() {
        // The timeout read is guarded by readingTimeout, so a resume that arrives during the read
        // does not read it again.
        super.onResume();
        if (!readingTimeout) {
            readingTimeout = true;
            int timeout;
            try {
                // A failed read counts as a timeout of 0, which is below the limit, so the screen
                // is kept on.
                timeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
            } catch (Exception e) {
                timeout = 0;
            }

            readingTimeout = false;
            screenOffTimeout = timeout;
            // Keep the screen on while editing when the system timeout is short
            if (screenOffTimeout < 180000L && handler != null) {
                // Example: a system timeout of 30000 ms keeps the screen on. Message 3 then checks
                // every 2 s, and after 150000 ms without a lifted finger it clears the flag, so
                // the screen sleeps about 180 s after the last touch.
                lastActivityTime = System.currentTimeMillis();
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                handler.removeMessages(3);
                handler.sendEmptyMessageDelayed(3, 1000L);
            }
        }

        // Lift the text tab by the height the visible window area shrank
        if (textTab.getVisibility() == View.VISIBLE) {
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int h = rect.height();
            // The first resume with the text tab visible only records the height; later resumes
            // compare against it.
            if (textTabVisibleHeight == 0) {
                textTabVisibleHeight = h;
                return;
            }
            if (textTabVisibleHeight == h) {
                return;
            }
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)
                    textTab.getLayoutParams();
            // The margin is the drop from the last recorded height, not from the first. Example:
            // 2200 then 1400 gives a bottom margin of 800, and the next reference becomes 1400.
            int bottomMargin = textTabVisibleHeight - h;
            textTabVisibleHeight = h;
            layoutParams.bottomMargin = bottomMargin;
            textTab.setLayoutParams(layoutParams);
        }

        // With init false, applyThemeMode does nothing unless the night mode changed since the
        // last call.
        applyThemeMode(editorStyle, false);
    }
    // ---- from piece 10: onStart()

    @Override
    public void onStart() {
        super.onStart();
        // After a return while isAnimating is set, the picture is restored, the collage redrawn
        // and touch input unblocked.
        if (isAnimating) {
            if (cropController != null) {
                isFiltering = false;
                cropController.restoreSource();
            }

            if (borderSettings != null) {
                borderSettings.refresh();
            }

            updateEditingState(false);
            isAnimating = false;
            blockTouch = false;
        }
    }
    // ---- from piece 9: onBackPressed()

    @Override
    public void onBackPressed() {
        // Each back press closes one thing, checked in this order: menuHost, the text input, the
        // free crop tool, the poster cell tool, the film-strip tool, the cutout panel, another
        // tool panel, the floating panels (all at once) and the collage tool. Only when none is
        // open does exitEditor run.
        if (menuHost != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(menuHost);
            transaction.commit();
            menuHost = null;
        } else if (optionsLayout.getVisibility() == View.VISIBLE) {
            // The banner hidden while typing comes back when the text input closes.
            if (fragmentContainer.getVisibility() != View.VISIBLE) {
                fragmentContainer.setVisibility(View.VISIBLE);
            }
            optionsLayout.setAlpha(0);
            optionsLayout.setVisibility(View.GONE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
            }

            // For an existing text, the panel's current style is read before the panel may be
            // recreated, then applied to the panel that is shown.
            if (this.isEditingExistingText) {
                TextStyle style = null;
                if (this.listenerBinding != null && this.isEditingExistingText) {
                    style = this.listenerBinding.collectStyle();
                }

                if (this.listenerBinding == null) {
                    this.listenerBinding = new TextEditorFragment();
                    this.showFragment3(this.listenerBinding);
                }

                if (style != null) {
                    this.listenerBinding.applyStyle(style);
                }

                this.fragmentDismissed = true;
                this.isEditingExistingText = false;
            } else {
                // For a new text, the selected text layer's current item is put back as it was and
                // the layer detached, so the new text is not kept.
                if (canvasController != null) {
                    Layer layer = canvasController.selected;
                    if (layer instanceof TextLayer) {
                        TextLayer textLayer = (TextLayer) layer;
                        textLayer.restoreItem(textLayer.getCurrentElement());
                        textLayer.onDetach();
                    }
                }

                setTextMode(false);
            }

            isFirstLoad = false;
            isBusy = false;
        } else if (cropTool != null) {
            showFragment2(cropTool);
            if (blurTool != null) {
                blurTool.resetStickers();
            }
            activeEditorHolder = null;
            cropTool = null;
        } else if (borderController != null) {
            showFragment2(borderController);
            if (batchEditor != null) {
                batchEditor.cancelEditing();
            }
            borderController = null;
            activeFilterPanel = null;
        } else if (errorView != null) {
            showFragment2(errorView);
            if (adjustPanel2 != null) {
                adjustPanel2.cancelEditing();
            }
            errorView = null;
            activeAdjustPanel = null;
            scrollView.setCanScroll(true);
        } else if (colorFragment != null) {
            // View mode 1 is the panel's colour-pick mode. Leaving it turns off white balance and
            // pick mode, gives touch back to the picture, and unlocks the cutout element with its
            // background hidden.
            if (colorFragment.viewMode == 1) {
                if (editorView != null) {
                    editorView.setWBalanceMode(false);
                }
                if (cropController != null) {
                    cropController.setTouchEnabled(true);
                }
                colorFragment.restoreMode();
                editorView.setPickMode(false);
                if (activeSplicingEditor != null && canvasController != null) {
                    activeSplicingEditor.state = 8;
                    CutoutElement cutoutLayer = (CutoutElement) activeSplicingEditor.element;
                    if (cutoutLayer != null) {
                        cutoutLayer.showBackground = false;
                        cutoutLayer.setInputLocked(false);
                        cutoutLayer.needsRefresh = true;
                    }
                }
                previewImage.setVisibility(View.GONE);
                setBarsVisible(true);
            } else {
                // Outside pick mode, back only resets the cutout panel's editing and leaves the
                // panel open.
                colorFragment.resetEditing();
            }
        } else if (currentFragment != null && !(currentFragment instanceof CategoryMainFragment)) {
            fragmentDismissed = false;
            // The sticker panel closes through showFragment, which also re-enables scaling and
            // gestures; the tunes panel runs its own cancel.
            if (currentFragment instanceof StickerFragment) {
                showFragment(currentFragment);
            } else if (currentFragment instanceof TunesFragment) {
                ((TunesFragment) currentFragment).cancelTunes();
            } else {
                showFragment2(currentFragment);
                if (borderSettings != null && activeCollageTool != null) {
                    borderSettings.cancelEditing();
                    activeCollageTool = null;
                }
            }
        } else if (categoryFloatFragment2 != null || categoryFloatFragment != null || beautyFragment != null || adjustFragment != null || posterFragment != null || splicingFragment != null) {
            if (categoryFloatFragment2 != null) {
                dismissFragment(categoryFloatFragment2);
                categoryFloatFragment2 = null;
            }
            if (categoryFloatFragment != null) {
                dismissFragment(categoryFloatFragment);
                categoryFloatFragment = null;
            }
            if (beautyFragment != null) {
                dismissFragment(beautyFragment);
                beautyFragment = null;
            }
            if (adjustFragment != null) {
                dismissFragment(adjustFragment);
                adjustFragment = null;
            }
            if (posterFragment != null) {
                setTextMode(false);
                dismissFragment(posterFragment);
                posterFragment = null;
            }
            if (splicingFragment != null) {
                setTextMode(false);
                dismissFragment(splicingFragment);
                splicingFragment = null;
            }
        } else if (activeCollageTool != null) {
            showFragment2(activeCollageTool);
            if (borderSettings != null) {
                borderSettings.cancelEditing();
            }
            activeCollageTool = null;
        } else {
            exitEditor();
        }
    }
    // ---- from piece 9: onClick()

    @Override
    public void onClick(View v) {
        if (v.getId() == ar.selfie.beauty.camera.R.id.editor_historyExpandBtn) {
            // The selected state means the history list is collapsed: tapping a selected button
            // shows the list, and tapping an unselected one hides it.
            if (historyExpandButton.isSelected()) {
                historyExpandButton.setSelected(false);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                historyExpandButton.setSelected(true);
                recyclerView.setVisibility(View.GONE);
            }
        } else if (v.getId() == ar.selfie.beauty.camera.R.id.editor_historyUndoBtn) {
            // Undo steps back every selected photo's history; count and index come from the last
            // photo in the list. In updateHistoryButtons a holder can undo while position is below
            // stepCount-1 and redo while position is above 0, so position 0 is the newest step.
            FilterListProvider previewFragment = getFilterSelector();
            if (previewFragment != null && processingService != null) {
                List<Uri> list = previewFragment.getSelectedUris();
                int count = 0;
                int index = 0;
                if (processingService.historyCache != null) {
                    for (Uri uri : list) {
                        BitmapHolder bitmapHolder = processingService.historyCache.getHolder(uri);
                        bitmapHolder.undo();
                        count = bitmapHolder.getStepCount();
                        index = bitmapHolder.position;
                    }

                    // Example: with 3 steps, historyIndex rises from 0 to 1 and then to 2, where
                    // it stops. Undo is disabled once the last holder's position reaches count-1.
                    if (historyIndex < count - 1) {
                        historyIndex++;
                    }

                    if (historyIndex > count) {
                        historyIndex = count;
                    }
                    redoButton.setEnabled(true);
                    if (index >= count - 1) {
                        undoButton.setEnabled(false);
                    }
                }
            }
        } else if (v.getId() == ar.selfie.beauty.camera.R.id.editor_historyRedoBtn) {
            // Redo moves every selected photo one step toward the newest (clamped at 0) and has
            // that step's owner restore it.
            FilterListProvider previewFragment = getFilterSelector();
            if (previewFragment != null && processingService != null) {
                List<Uri> list = previewFragment.getSelectedUris();
                if (processingService.historyCache != null) {
                    for (Uri uri : list) {
                        BitmapHolder bitmapHolder = processingService.historyCache.getHolder(uri);
                        bitmapHolder.position--;
                        if (bitmapHolder.position < 0) {
                            bitmapHolder.position = 0;
                        }
                        PooledBitmap bitmapInfo = bitmapHolder.getCurrent();
                        if (bitmapInfo != null) {
                            if (bitmapInfo.source != null) {
                                RequestOwner changeableBitmap = bitmapInfo.source.owner;
                                if (changeableBitmap != null) {
                                    changeableBitmap.restore(bitmapInfo);
                                }
                            }
                        }
                    }

                    // historyIndex mirrors the step back; reaching 0 disables redo, and undo is
                    // always re-enabled.
                    historyIndex--;
                    if (historyIndex < 0) {
                        historyIndex = 0;
                    }
                    redoButton.setEnabled(historyIndex != 0);
                    undoButton.setEnabled(true);
                }
            }
        } else if (v.getId() == ar.selfie.beauty.camera.R.id.iv_text_clear) {
            textInput.setText("");
        } else if (v.getId() == ar.selfie.beauty.camera.R.id.iv_text_keyboard_ok) {
            fragmentContainer.setVisibility(View.VISIBLE);
            optionsLayout.setAlpha(0);
            optionsLayout.setVisibility(View.GONE);
            inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);

            Editable text = textInput.getText();
            // Poster text, and new text on the film strip, go straight to their sticker editor as
            // a new text. Everything else goes to a text layer through the text panel.
            if (editMode == LayoutMode.Poster) {
                if (sharpenTool != null) {
                    sharpenTool.addText(text.toString());
                }
                textInput.setText("");
            } else if (editMode == LayoutMode.Splicing && !isFirstLoad && !isEditingExistingText) {
                if (st != null) {
                    st.addText(text.toString());
                }
                textInput.setText("");
            } else {
                awaitingFragment = true;
                previewImage.setVisibility(View.VISIBLE);
                TextStyle collectStyle = null;
                if (listenerBinding != null && this.isEditingExistingText) {
                    collectStyle = listenerBinding.collectStyle();
                }
                // pendingFragment takes the text panel as it stands before this step.
                pendingFragment = listenerBinding;
                fragmentDismissed = true;
                if (listenerBinding == null) {
                    listenerBinding = new TextEditorFragment();
                    this.showFragment3(listenerBinding);
                }
                // Blank input becomes the placeholder string, so the text item is never empty.
                if (TextUtils.isEmpty(text.toString().trim())) {
                    text = new SpannableStringBuilder(getResources().getString(ar.selfie.beauty.camera.R.string.fenvaro_type_something));
                }
                Layer layer = canvasController.selected;
                if (layer instanceof TextLayer) {
                    TextLayer textLayer = (TextLayer) layer;
                    LayerItem item = textLayer.getCurrentElement();
                    textLayer.setTouchListener(splicingTouchListener);
                    // Only TYPE_HINT items take the new text. They are marked as being inside a
                    // collage whenever a collage editor exists.
                    if (item != null && item.itemType == LayerItem.TYPE_HINT) {
                        item.inCollage = borderSettings != null;
                        item.clear();
                        if (!TextUtils.isEmpty(text)) {
                            item.append(text);
                        }
                        item.itemType = LayerItem.TYPE_TEXT;
                    }
                }
                // The style read before the panel was possibly recreated is applied to it, so
                // editing an existing text keeps its look.
                if (collectStyle != null) {
                    listenerBinding.applyStyle(collectStyle);
                }
                fragmentDismissed = true;
                this.isEditingExistingText = false;
            }
            isFirstLoad = false;
        } else if (v.getId() == ar.selfie.beauty.camera.R.id.iv_text_keyboard_cancel) {
            isFirstLoad = false;
            fragmentContainer.setVisibility(View.VISIBLE);
            optionsLayout.setAlpha(0);
            optionsLayout.setVisibility(View.GONE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
            }

            if (this.isEditingExistingText) {
                TextStyle collectStyle = null;
                if (listenerBinding != null && this.isEditingExistingText) {
                    collectStyle = listenerBinding.collectStyle();
                }
                if (listenerBinding == null) {
                    listenerBinding = new TextEditorFragment();
                    this.showFragment3(listenerBinding);
                }
                if (collectStyle != null) {
                    listenerBinding.applyStyle(collectStyle);
                }
                fragmentDismissed = true;
                this.isEditingExistingText = false;
            } else {
                if (categoryFragment != null) {
                    this.showFragment3(categoryFragment);
                }
                currentFragment = null;
                if (canvasController != null) {
                    Layer layer = canvasController.selected;
                    if (layer instanceof TextLayer) {
                        TextLayer textLayer = (TextLayer) layer;
                        if (textLayer != null) {
                            LayerItem item = textLayer.getCurrentElement();
                            if (item != null) {
                                textLayer.restoreItem(item);
                                textLayer.onDetach();
                            }
                        }
                    }
                }
            }
        } else if (v.getId() == ar.selfie.beauty.camera.R.id.editor_toolbar_title || v.getId() == ar.selfie.beauty.camera.R.id.editor_toolbar) {
            // A tap on the title opens the type switch dialog with the current photos and options;
            // the arrow turns 180 degrees to show the dialog is open.
            isPosterMode = true;
            final TypeSwitchDialog dialog = new TypeSwitchDialog(this, imageUris, editMode, titleArrow, displayMode, defaultTag, intentUri, cacheTag, downloadTipTitle, currentAction, exportExtra, activeIndex, intentAction, isPreviewMode);
            dialog.show();
            dialog.switchListener = typeSwitchListener;
            titleArrow.setRotation(180);
        }
    }
    // ---- onActivityResult (piece 8's branches on the tree's layers)

    /**
     * Dispatches on requestCode: 1 a new single photo, 4/8/10/11 a photo replacing the selected
     * cell or overlay, 5/7 a background picture, 6 the save settings.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared before anything else, so a service reconnect posts message 1 again.
        isSelectingImage = false;
        if (resultCode == RESULT_OK && data != null) {
            ArrayList<Uri> uris = data.getParcelableArrayListExtra("key-select-uris");
            // Only the first picked Uri is used in every branch.
            Uri newUri = uris != null && !uris.isEmpty() ? uris.get(0) : null;
            if (requestCode == 1) {
                // Single image selection: only the first picked Uri is kept.
                if (newUri != null) {
                    imageUris = new ArrayList<>();
                    imageUris.add(newUri);
                    handler.obtainMessage(1).sendToTarget();
                }
            } else if (requestCode == 4 || requestCode == 8 || requestCode == 10 || requestCode == 11) {
                if (newUri != null) {
                    replaceSelectedImage(newUri);
                }
            } else if (requestCode == 5 || requestCode == 7) {
                if (newUri != null && editorView != null) {
                    // Outside Free mode a background EditState layer is made on demand and takes
                    // the picture; in Free mode it goes to brushTool.
                    if (filterEditor == null && editMode != LayoutMode.Free) {
                        filterEditor = new EditState(this, bitmapLoader);
                        filterEditor.selectedIndex = 0;
                        canvasController.addLayer(filterEditor);
                    }
                    // ---- from piece 8: requests 5 and 7, the open background panel told of the pick
                    if (editorHost != null) {
                        // The open background panel is told a picture was picked; a cancelled
                        // picker sends false below.
                        editorHost.onToggle(true);
                    }
                    if (filterEditor != null) {
                        filterEditor.customImage = true;
                        applyOperation(filterEditor.createOperation(newUri));
                    } else {
                        if (brushTool == null) {
                            brushTool = new FreeBackgroundLayer(this, bitmapLoader);
                            canvasController.addLayer(brushTool);
                        }
                        brushTool.customImage = true;
                        brushTool.setShowColor(false);
                        // ---- from piece 8: request 7, the free background panel's preset and custom colour let go
                        FreeBackgroundFragment fragment = editFragment;
                        if (fragment != null) {
                            fragment.customColorSelected = false;
                            if (fragment.backgroundAdapter != null) {
                                fragment.backgroundAdapter.setSelectedIndex(-1);
                            }
                            fragment.setCustomColorVisible(fragment.customColorSelected);
                        }
                        applyOperation(brushTool.createUriLoader(newUri));
                    }
                    SharedPreferences prefs = preferences;
                    if (prefs != null) {
                        // Records that the background is a picture rather than a colour.
                        prefs.edit().putBoolean("is_background_color", false).apply();
                    }
                }
            } else if (requestCode == 6) {
                // Save settings changed
                boolean isChange = data.getBooleanExtra("isChange", false);
                // Save settings are copied only when the settings screen reports a change; missing
                // extras fall back to 100 and 1920.
                if (isChange) {
                    savePath = data.getStringExtra("save_path");
                    outputFormat = data.getStringExtra("save_image_format");
                    outputQuality = data.getIntExtra("save_image_quality", 100);
                    maxImageSize = data.getIntExtra("save_image_size", 1920);
                }
            }
        } else if (resultCode == RESULT_CANCELED && data == null) {
            // ---- from piece 8: a background picker cancelled (requests 5 and 7)
            if ((requestCode == 7 || requestCode == 5) && editorHost != null) {
                editorHost.onToggle(false);
            }
        }
    }

    /** Puts a new photo in place of the selected collage cell or free overlay, and loads it. */
    public void replaceSelectedImage(Uri newUri) {
        // Picking a photo already in the editor is refused with a toast, so no photo appears
        // twice.
        if (imageUris != null && imageUris.contains(newUri)) {
            Toast.makeText(this, R.string.editor_not_select_same_image, Toast.LENGTH_SHORT).show();
            return;
        }
        FilterListProvider provider = getFilterListProvider();
        if (provider instanceof CollageEditor) {
            CollageEditor<?> editor = (CollageEditor<?>) provider;
            CanvasView cell = editor.selectedItem;
            if (cell == null) {
                return;
            }
            // The editor's list, the activity's list and the cell all get the new Uri. The old
            // holder is fetched first, while cell.uri still names the old photo.
            int index = editor.uris.indexOf(cell.uri);
            if (index >= 0) {
                editor.uris.set(index, newUri);
            }
            if (imageUris != null && imageUris.indexOf(cell.uri) >= 0) {
                imageUris.set(imageUris.indexOf(cell.uri), newUri);
            }
            BitmapHolder currentHolder = loadBitmap(cell.uri);
            cell.uri = newUri;
            // The cell's first result is dropped, so the loaded photo becomes its new starting
            // point.
            cell.initialResult = null;
            editor.imageReplaced = true;
            app.editor.result.OverlayOperation load = new app.editor.result.OverlayOperation(EditorPhotoState.Preview, EditResult.TYPE_LOAD);
            load.uri = newUri;
            load.element = cell;
            load.owner = cell;
            reapplyEdits(currentHolder, load);
        } else if (provider instanceof FreeSplicingLayer && activeOverlay != null) {
            // Free mode replaces the overlay's photo in the layer's own Uri list.
            FreeSplicingLayer layer = (FreeSplicingLayer) provider;
            int index = layer.uris.indexOf(activeOverlay.imageUri);
            if (index >= 0) {
                layer.uris.set(index, newUri);
            }
            BitmapHolder currentHolder = loadBitmap(activeOverlay.imageUri);
            activeOverlay.imageUri = newUri;
            app.editor.result.OverlayOperation load = new app.editor.result.OverlayOperation(EditorPhotoState.Preview, EditResult.TYPE_LOAD);
            load.uri = newUri;
            load.element = activeOverlay;
            load.owner = activeOverlay;
            reapplyEdits(currentHolder, load);
        }
    }

    // ---- from piece 8: onActivityResult() requests 4, 8, 10, 11, the replaced photo's edits replayed on the new one
    /**
     * The new photo starts with an empty history, so the replayed edits are not stacked on older
     * edits to it; the load of the new photo runs first, then each edit shown of the old photo
     * (not its loads) is run again on it, oldest first, and kept as a step of its history
     * (EditResult.reapplied).
     */
    public void reapplyEdits(BitmapHolder currentHolder, EditResult load) {
        // The new photo's history is emptied before its load is queued, so the load becomes its
        // first step.
        BitmapHolder newHolder = loadBitmap(load.uri);
        if (newHolder != null) {
            synchronized (newHolder) {
                newHolder.steps.clear();
                newHolder.position = 0;
            }
        }
        applyOperation(load);
        // Without an old history (service not bound), only the load runs.
        if (currentHolder == null) {
            return;
        }
        // Example: 5 entries with position 1 give j = 1, 2, 3; entry 0 and the last entry are not
        // replayed.
        for (int j = 1; j < currentHolder.size() - currentHolder.position; j++) {
            PooledBitmap step = currentHolder.get(j);
            if (step != null && step.source instanceof EditResult && ((EditResult) step.source).type != EditResult.TYPE_LOAD) {
                EditResult template = (EditResult) step.source;
                // Each copy keeps the edit's type, filters and final flag but targets the new Uri
                // and the replaced element.
                app.editor.result.OverlayOperation newOp = new app.editor.result.OverlayOperation(EditorPhotoState.Preview, template.type);
                newOp.uri = load.uri;
                newOp.setFilters(template.filters);
                newOp.isFinal = template.isFinal;
                newOp.reapplied = true;
                newOp.fromHistory = true;
                newOp.element = load.element;
                newOp.owner = load.owner;
                applyOperation(newOp);
            }
        }
    }

    // ---- from piece 12: class SetupTask

    public class SetupTask extends AsyncTask<String, Void, String> {
        /**
         * Reads the save settings on a background thread. In Single mode it also works out the
         * photo's size and the working size collageSize from the image's EXIF size, the device
         * level and free memory.
         */
        @Override
        public String doInBackground(String... params) {
            if (preferences != null) {
                // The stored save path overrides the one from the intent.
                savePath = preferences.getString("save_path", savePath);
                if (editMode == EditorActions.LayoutMode.Splicing) {
                    maxImageSize = preferences.getInt("save_image_size", 1080);
                } else if (editMode == EditorActions.LayoutMode.Single) {
                    //load original image size
                    Uri imageUri = imageUris.get(0);
                    try {
                        // A Uri that resolves to no file path is read for EXIF through the content
                        // resolver instead.
                        sourcePath = DensityUtils.getPathFromUri(PhotoEditorActivity.this, imageUri);
                        ExifInterface exif;
                        if (TextUtils.isEmpty(sourcePath) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            try (java.io.InputStream in = getContentResolver().openInputStream(imageUri)) {
                                exif = new ExifInterface(in);
                            }
                        } else {
                            exif = new ExifInterface(sourcePath);
                        }
                        // A missing EXIF size throws here; the exception is printed and the sizes
                        // keep their earlier values.
                        sourceWidth = Integer.valueOf(exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH));
                        sourceHeight = Integer.valueOf(exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Example: with no readable size on a 1080x2340 screen, both sides become
                    // 1080.
                    if (sourceWidth == 0 || sourceHeight == 0) {
                        sourceWidth = sourceHeight = Math.min(screenWidth, screenHeight);
                    }
                    ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                    activityManager.getMemoryInfo(memoryInfo);
                    // Free memory in MB; below 200 the working size stays at screenWidth for
                    // photos of 720 px or more.
                    int availableMem = (int) (memoryInfo.availMem / 1024.0F / 1024.0F); //RAM available in MB
                    int size = screenWidth;
                    if (sourceWidth > 0 && sourceHeight > 0) {
                        int max = Math.max(sourceWidth, sourceHeight);
                        // Example on a 1080-wide screen: a 600x400 photo gives 720; 1000x800 gives
                        // 1000 on level 2, 1440 on level 1 and 1080 on level 0; 3000x4000 gives
                        // 2560 on level 2 and 1920 on level 1 (1620 is below 1920).
                        if (max < 720) {
                            size = 720;
                        } else if (max < 1440) {
                            if (deviceLevel != 2) {
                                if (deviceLevel == 1) {
                                    max = 1440;
                                } else {
                                    max = size;
                                }
                            }
                            if (availableMem >= 200) {
                                size = max;
                            }
                        } else if (max < 1920) {
                            if (deviceLevel != 2) {
                                if (deviceLevel == 1) {
                                    max = 1920;
                                } else {
                                    max = size;
                                }
                            }
                            if (availableMem >= 200) {
                                size = max;
                            }
                        } else {
                            int target = 2560;
                            // Photos of 2560 px or more: level 2 takes the larger of 2560 and
                            // twice the screen width, level 1 the larger of 1920 and 1.5 times it,
                            // and level 0 1.5 times it.
                            if (max >= 2560) {
                                if (deviceLevel == 2) {
                                    int doubled = size * 2;
                                    if (2560 < doubled) {
                                        target = doubled;
                                    }
                                } else if (deviceLevel == 1) {
                                    float scaled = size * 1.5F;
                                    target = 1920 < scaled ? (int) scaled : 1920;
                                } else {
                                    target = (int) (size * 1.5F);
                                }
                                if (availableMem >= 200) {
                                    size = target;
                                }
                            } else {
                                if (deviceLevel != 2) {
                                    if (deviceLevel == 1) {
                                        max = 1920;
                                    } else {
                                        max = (int) (size * 1.5F);
                                    }
                                }
                                if (availableMem >= 200) {
                                    size = max;
                                }
                            }
                        }
                    } else {
                        size = 1080;
                    }
                    collageSize = size;
                    // Level 0 devices read the general save size with a 1080 default; the others
                    // read the single-image setting with a 1920 default.
                    if (deviceLevel == 0) {
                        maxImageSize = preferences.getInt("save_image_size", 1080);
                    } else {
                        maxImageSize = preferences.getInt("save_single_image_size", 1920);
                    }
                    // Example: a 4000x3000 photo on level 1 with a 1080-wide screen gives
                    // max(min(4000, 3200), min(1080, 3200)) = 3200.
                    saveImageSize = calculateImageSize(sourceWidth, sourceHeight, deviceLevel, hasSelection,
                            isSaveToGallery, screenWidth);
                } else {
                    maxImageSize = preferences.getInt("save_image_size", 1920);
                }
                // jpeg quality
                outputQuality = preferences.getInt("save_image_quality", 100);
                // Format and quality apply to every mode and default to JPEG at 100.
                outputFormat = preferences.getString("save_image_format", "JPEG");
            }
            return null;
        }

        /**
         * Runs on the main thread after the preferences are read. It finishes the screen setup
         * that depends on the layout mode, then calls finishSetup.
         */
        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // The status bar height comes from the platform dimension resource; 0 is used when the
            // identifier is not found.
            int statusBarHeight = getResources().getIdentifier("status_bar_height", "dimen", "android");
            bottomOffset = statusBarHeight > 0 ? getResources().getDimensionPixelSize(statusBarHeight) : 0;

            // start loading background if not yet done
            if (!preferences.getBoolean("prefs_background_loaded_key", false)) {
                // Until the preference marks backgrounds as loaded, a loader thread is started
                // once per setup.
                BackgroundLoader loader = new BackgroundLoader(PhotoEditorActivity.this, PhotoEditorActivity.this);
                if (!loader.started) {
                    loader.started = true;
                    new Thread(loader).start();
                }
            }

            toolbar.setOnMenuItemClickListener(new ToolbarMenuListener(PhotoEditorActivity.this));
            toolbar.setNavigationOnClickListener(new EditorButtonClickListener(PhotoEditorActivity.this));
            // The compare button's touch listener shows the originals while pressed.
            loadingImage.setOnTouchListener(new EditorTouchListener(PhotoEditorActivity.this));

            int actionHeightPx = getResources().getDimensionPixelOffset(R.dimen.editor_heightActionBar);
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            // Example: a real screen height of 2400 with a 60 px status bar and 144 px action bars
            // gives 2400 - 60 - 432 = 1908.
            editorView.setScreenHeight(metrics.heightPixels - bottomOffset - actionHeightPx * 3);
            if (editMode == EditorActions.LayoutMode.Collage) {
                initMaskView();
                toolbar.setTitle(R.string.fenvaro_collage);
                gestureLayout.setCanOperate(false);
                scrollView.setCanScroll(false);
                lockView(gestureLayout);
                lockView(scrollView);
            } else if (editMode == EditorActions.LayoutMode.Free) {
                // Free mode starts with a white background layer whose path is the first photo,
                // made visible through updateVisibility(1).
                if (bitmapLoader != null && canvasController != null && brushTool == null) {
                    brushTool = new FreeBackgroundLayer(PhotoEditorActivity.this, bitmapLoader);
                    brushTool.setShowColor(true);
                    brushTool.setColor(Color.WHITE);
                    if (imageUris != null && imageUris.get(0) != null) {
                        brushTool.setPath(imageUris.get(0).toString());
                    }
                    canvasController.addLayer(brushTool);
                    canvasController.updateVisibility(1);
                }
                toolbar.setTitle(R.string.editor_free_collage);
                scrollView.setCanScroll(false);
                gestureLayout.setCanOperate(false);
                lockView(gestureLayout);
                lockView(scrollView);
            } else if (editMode == EditorActions.LayoutMode.Single) {
                initMaskView();
                toolbar.setTitle(R.string.fenvaro_whichEdit);
                toolbar.setClickable(false);
                previewImage.setVisibility(View.GONE);
                lockView(gestureLayout);
                lockView(scrollView);
                // Only Single mode lets the gesture layout act on the picture.
                gestureLayout.setCanOperate(true);
                scrollView.setCanScroll(false);
            } else if (editMode == EditorActions.LayoutMode.Poster) {
                isPosterMode = true;
                gestureLayout.setCanOperate(false);
                toolbar.setTitle(R.string.editor_poster);
                if (imageUris != null && imageUris.size() == 1) {
                    previewImage.setVisibility(View.GONE);
                    toolbar.setClickable(false);
                }
                scrollView.setCanScroll(false);
                lockView(scrollView);
                lockView(gestureLayout);
            } else if (editMode == EditorActions.LayoutMode.Splicing) {
                isPosterMode = true;
                gestureLayout.setCanOperate(false);
                toolbar.setTitle(R.string.intl_function_name_filmstrip);
                lockView(scrollView);
                // The film strip's editor view fills its parent from the top, so the strip can
                // extend below the screen and scroll.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(editorView.getLayoutParams());
                layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                editorView.setLayoutParams(layoutParams);
            }
            // ---- from piece 12: SetupTask.onPostExecute(), the layer list's drag
            new ItemTouchHelper(new ItemTouchCallback(PhotoEditorActivity.this)).attachToRecyclerView(recyclerView);
            // A banner is requested into the banner container unless ads are disabled.
            if (!adDisabled) {
                adView = AdsHelper.getInstance().loadBannerAd(PhotoEditorActivity.this, fragmentContainer, null);
            }
            // ---- from piece 12: SetupTask.onPostExecute(), the text input's listeners
            textInput.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(PhotoEditorActivity.this));
            textInput.addTextChangedListener(new TextInputWatcher(PhotoEditorActivity.this));
            textInput.setOnEditorActionListener(new EditorActionListener(PhotoEditorActivity.this));
            // Runs last, after the views for the mode are wired.
            finishSetup();
        }
    }
    // ---- SaveCallback (piece 12's, on the save screen's own views)

    /**
     * Receives save progress and the saved image.
     */
    public class SaveCallback implements ProgressListener, SaveResultCallback {
        /**
         * Save progress updates the save screen's label and bar, for example "Saving 40%" with the
         * bar at 40.
         */
        @Override
        public void onProgress(EditorTask task, int progress) {
            // Progress is ignored once the activity is destroyed or no save screen is shown.
            if (saveFragment != null && !isDestroyed() && saveFragment.statusText != null) {
                saveFragment.statusText.setText(saveFragment.savingLabel + " " + progress + "%");
                saveFragment.progressBar.setProgress(progress);
            }
        }

        /**
         * Ends the save. With gallery saving the save screen shows the result; otherwise this
         * editor finishes and a new one opens on the saved picture.
         */
        @Override
        public void onSaved(Object result) {
            Uri uri = (Uri) result;
            isSaving = false;
            hasSaved = true;
            // A finished save clears the edited flag; showExitDialog is left as it is.
            isEdited = false;
            if (isSaveToGallery) {
                SaveFragment fragment = saveFragment;
                // The result is shown only if the save screen still exists and is attached.
                if (fragment != null && !isDestroyed() && fragment.getActivity() != null && fragment.statusText != null) {
                    fragment.savedUri = uri;
                    fragment.statusText.setText(R.string.fenvaro_results_page_save_complete);
                    fragment.progressBar.setProgress(100);
                    if (fragment.maskView != null) {
                        fragment.maskView.setVisibility(View.GONE);
                    }
                    fragment.showSavedImage(DensityUtils.dpToPx(fragment.getActivity(), 300.0F));
                    // Prepares the shared-element transition named zoomImage from the saved image
                    // view.
                    fragment.transitionOptions = ActivityOptions.makeSceneTransitionAnimation(fragment.getActivity(),
                            fragment.savedImage, "zoomImage");
                }
            } else {
                // When the image is not saved to the gallery, this editor closes and a new
                // single-image editor opens on the saved Uri.
                isSaveToGallery = true;
                finish();
                ArrayList<Uri> uris = new ArrayList<>();
                uris.add(uri);
                PhotoEditor.Builder builder = new PhotoEditor.Builder(PhotoEditorActivity.this);
                // The new editor gets only the photo, save path, style, intent Uri and tip title;
                // the other launch options fall back to their defaults there.
                builder.imageUris = uris;
                builder.savePath = savePath;
                builder.editorStyle = editorStyle;
                builder.intentUri = intentUri;
                builder.downloadTipTitle = downloadTipTitle;
                builder.launch();
            }
        }

        @Override
        public void onSaveFailed() {
            // Saving stops; the edit state and the save screen are left unchanged.
            isSaving = false;
            Toast.makeText(getApplication(), "Saved Image failed.", Toast.LENGTH_SHORT).show();
        }
    }
    // ---- from piece 12: class ActivityHandler

    /**
     * Handler for messages
     */
    public static class ActivityHandler extends Handler {
        /**
         * The activity is held weakly, so a delayed message does not keep a finished activity
         * alive; messages that arrive after it is collected are dropped.
         */
        public final WeakReference<PhotoEditorActivity> activityRef;

        public ActivityHandler(PhotoEditorActivity activity) {
            // Bound to the main looper, so every case runs on the UI thread.
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PhotoEditorActivity activity = activityRef.get();
            if (activity == null) return;

            switch (msg.what) {
                // Message 1 builds the layers once the service is connected; errors are logged and
                // loading is not retried.
                case 1:
                    try {
                        PhotoEditorActivity.loadImages(activity);
                    } catch (Exception e) {
                        Log.e("PhotoEditorActivity", "handleMessage service conn e=" + e.getMessage());
                    }
                    break;
                // Message 2 adds a blank square element of defaultFreeImageSize to the selected
                // free crop layer, or to a new one added to the stack.
                case 2:
                    Uri uri = (Uri) msg.obj;
                    if (activity.canvasController.selected instanceof CropFreeLayer) {
                        CropFreeLayer freeLayer = (CropFreeLayer) activity.canvasController.selected;
                        BaseElement element = new BlankElement(
                                activity.defaultFreeImageSize,
                                activity.defaultFreeImageSize,
                                freeLayer
                        );
                        freeLayer.addElement(element);
                        element.borderEnabled = activity.borderSettings != null;
                        freeLayer.setTouchListener(activity.splicingTouchListener);
                    } else {
                        CropFreeLayer freeLayer = new CropFreeLayer(
                                activity, activity.bitmapLoader
                        );
                        freeLayer.setTouchListener(activity.splicingTouchListener);
                        activity.canvasController.addLayer(freeLayer);
                        BaseElement element = new BlankElement(
                                activity.defaultFreeImageSize,
                                activity.defaultFreeImageSize,
                                freeLayer
                        );
                        freeLayer.addElement(element);
                        element.borderEnabled = activity.borderSettings != null;
                    }
                    break;
                // Message 3 is the idle check. Example: with screenOffTimeout 30000 the flag is
                // cleared 150000 ms after the last touch; otherwise the check runs again in 2 s.
                case 3:
                    // release the keep-screen-on flag after the idle timeout
                    if (System.currentTimeMillis() - activity.lastActivityTime >= 180000L - activity.screenOffTimeout) {
                        activity.screenDimmed = true;
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } else {
                        removeMessages(3);
                        sendEmptyMessageDelayed(3, 2000L);
                    }
                    break;
                case 4:
                    activity.floatingPreview.setVisibility(View.GONE);
                    break;
                // Message 5 clears the busy flag.
                case 5:
                    activity.isBusy = false;
                    break;
                // Message 7 saves without the gallery, so SaveCallback.onSaved reopens the editor
                // on the result.
                case 7:
                    PhotoEditorActivity.saveImage(activity, false);
                    break;
                default:
                    break;
            }
        }
    }
    // ---- from piece 6: exitEditor()

    public final void exitEditor() {
        // The dialog is shown once an edit was kept (setSelectedItems sets showExitDialog).
        // Otherwise, when the interstitial helper reports false, the editor finishes with a result
        // saying it was left by back.
        if (showExitDialog) {
            ExitDialog dialog = new ExitDialog(this, "");
            dialog.listener = new ExitCallback(dialog);
            dialog.show();
        } else if (!AdsHelper.getInstance().showInterstitial(null)) {
            Intent intent = new Intent();
            intent.putExtra("key_go_home", false);
            intent.putExtra("key_go_home_type", "onBackPressed");
            setResult(RESULT_OK, intent);
            finish();
        }
    }
    // ---- from piece 6: removeFragment()

    public final void removeFragment(Fragment fragment) {
        // A null fragment is ignored, and nothing is removed while subPanelFragment is set.
        // commit() runs the removal later on the main thread.
        if (fragment != null) {
            FragmentManager manager = fragmentManager;
            if (manager != null && subPanelFragment == null) {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.remove(fragment);
                transaction.commit();
            }
        }
    }
    // ---- from piece 6: ensureEditState()

    public final void ensureEditState() {
        // Creates the background EditState layer only once: only when the renderer and stack exist
        // and no layer was made yet. Layer 0 is then selected.
        RectTransformView canvasView = bitmapLoader;
        if (canvasView != null && canvasController != null && filterEditor == null) {
            EditState editState = new EditState(this, canvasView);
            filterEditor = editState;
            // skipBackup is always the inverse of enableBackup; the color is -1 in both branches.
            if (enableBackup) {
                editState.skipBackup = false;
                editState.setColor(-1);
                filterEditor.setBackupEnabled(enableBackup);
            } else {
                editState.setBackupEnabled(false);
                filterEditor.skipBackup = true;
                filterEditor.setColor(-1);
            }
            canvasController.addLayer(filterEditor);
            canvasController.selectLayer(0);
        }
    }
    // ---- from piece 6: hideCategoryFragment()

    public final void hideCategoryFragment(Fragment fragment) {
        // Removes the panel with the exit animation and clears the category bar's selection even
        // when no panel was given.
        if (fragment != null && fragmentManager != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(0, R.anim.editor_anim_category_float_exit);
            transaction.remove(fragment);
            transaction.commit();
        }
        if (categoryFragment != null) {
            categoryFragment.resetSelection();
        }
    }
    // ---- from piece 6: showCategoryFragment()

    public final void showCategoryFragment(Fragment fragment) {
        // While a category panel is open the editor can't be scaled, and in Single mode the
        // gesture layout stops any gesture under way.
        editorView.setCanScale(false);
        if (editMode == LayoutMode.Single) {
            gestureLayout.setCanOperate(false);
            gestureLayout.finishOperate();
        }
        currentFragment = fragment;
        // A panel that is already added or being removed is not added again; it only becomes
        // currentFragment.
        if (!fragment.isAdded() && !currentFragment.isRemoving()) {
            bottomContainer2.setAlpha(0.0f);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.editor_category_content, fragment);
            transaction.commitAllowingStateLoss();
            setControlsVisible(false);
            // The slide runs from 0 to the banner's height, lasting 0.8 ms per pixel; for example
            // 150 px slides in 120 ms.
            ValueAnimator animator = ValueAnimator.ofFloat(0.0f, adFrame.getHeight() * 1.0f).setDuration((int) (adFrame.getHeight() * 0.8f));
            animator.addUpdateListener(new SlideInListener(this, fragment));
            animator.start();
        }
    }
    // ---- from piece 7: dispatchTouchEvent()

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With touch disabled, every event is consumed before any view sees it.
        if (!this.touchEnabled) {
            return true;
        }
        // Only a lifted finger counts as activity; other events pass through untouched.
        if (event.getActionMasked() != MotionEvent.ACTION_UP) {
            return super.dispatchTouchEvent(event);
        }
        this.lastActivityTime = System.currentTimeMillis();
        // After message 3 released the flag, the next touch turns it back on and restarts the idle
        // checks.
        if (this.screenDimmed && this.handler != null) {
            // Keep the screen on again and restart the idle timeout
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            this.handler.removeMessages(3);
            this.handler.sendEmptyMessageDelayed(3, 1000L);
            this.screenDimmed = false;
        }
        return super.dispatchTouchEvent(event);
    }
    // ---- from piece 11 (cells): onTouchEvent(), the touch the views leave: a lifted cell's drag, a tap outside

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In the film strip, a dragged cell stops the scroll and a released one lets it scroll
        // again.
        if (adjustPanel2 != null && animating) {
            if (adjustPanel2.itemDragging) {
                scrollView.setCanScroll(false);
            } else {
                scrollView.setCanScroll(true);
            }
        }
        // While a shape is dragged, mark the cell under the finger (state 8) and reset the others (state 32)
        if (shapeView != null && animating && !blockTouch) {
            // The open cell tool is locked against taps while the drag lasts.
            if (editMode == LayoutMode.Collage) {
                if (activeCollageTool != null) {
                    activeCollageTool.clickLocked = animating;
                }
                if (borderSettings != null && editorView != null) {
                    // Only a cell other than the dragged one becomes the target. The dragged cell
                    // under the finger keeps state 8 but is not highlighted.
                    float[] point = cellPoint(event);
                    float rawX = point[0];
                    float rawY = point[1];
                    borderSettings.hasTarget = false;
                    for (CanvasView item : borderSettings.elements) {
                        if (item.area.contains(rawX, rawY)) {
                            item.state = 8;
                            if (item != borderSettings.selectedItem) {
                                borderSettings.hasTarget = true;
                                item.setHighlighted(true);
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
                    // isFiltering2 tells ShapeView whether the finger is over a swap target.
                    isFiltering2 = borderSettings.hasTarget;
                }
            } else if (editMode == LayoutMode.Poster) {
                if (batchEditor != null && editorView != null) {
                    if (borderController != null) {
                        borderController.locked = animating;
                    }
                    float[] point = cellPoint(event);
                    float rawX = point[0];
                    float rawY = point[1];
                    batchEditor.hasTarget = false;
                    for (BorderEditor item : batchEditor.elements) {
                        if (item.area.contains(rawX, rawY)) {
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
            } else if (editMode == LayoutMode.Splicing && adjustPanel2 != null && editorView != null) {
                if (errorView != null) {
                    errorView.clickLocked = animating;
                }
                // The cells' point follows the strip's scroll: the editor view is placed on screen
                // where the scroll puts it.
                float[] point = cellPoint(event);
                float rawY = point[1];
                EditorOverlay layerManager = adjustPanel2;
                float rawX = point[0];
                layerManager.hasTarget = false;
                for (app.element.EditorCanvas layer : layerManager.elements) {
                    if (layer.area.contains(rawX, rawY)) {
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
                // In the film strip, a drag near the edges also scrolls the strip.
                autoScroll(event);
            }
            shapeView.handleTouch(event, isFiltering2);
        }

        // On a lifted finger after a drag, every cell gets its resting state, the dragged cell's
        // transform is applied, and the editor commits the swap if a target was found. The loading
        // indicator then shows while the swapped photos render.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (animating && !blockTouch) {
                if (editMode == LayoutMode.Collage) {
                    if (activeCollageTool != null) {
                        activeCollageTool.clickLocked = false;
                    }
                    if (borderSettings != null && processingService != null) {
                        for (CanvasView item : borderSettings.elements) {
                            if (item != borderSettings.selectedItem) {
                                item.state = 32;
                                item.setHighlighted(false);
                            } else {
                                item.state = 8;
                                item.setHighlighted(false);
                                borderSettings.selectedItem.applyTransform();
                            }
                        }
                        // The collage commits through the service, while poster and film strip
                        // pass the activity.
                        if (borderSettings.commitSwap(processingService)) {
                            loadingImage.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (editMode == LayoutMode.Poster) {
                    if (borderController != null) {
                        borderController.locked = false;
                    }
                    if (batchEditor != null) {
                        for (BorderEditor item : batchEditor.elements) {
                            if (item != batchEditor.selectedItem) {
                                item.state = 32;
                                item.setHighlighted(false);
                            } else {
                                item.state = 8;
                                item.setHighlighted(false);
                                batchEditor.selectedItem.applyTransform();
                            }
                        }
                        if (batchEditor.commitSwap(this)) {
                            loadingImage.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (editMode == LayoutMode.Splicing) {
                    if (errorView != null) {
                        errorView.clickLocked = false;
                    }
                    if (adjustPanel2 != null) {
                        for (app.element.EditorCanvas item : adjustPanel2.elements) {
                            if (item != adjustPanel2.selectedItem) {
                                item.state = 32;
                                item.setHighlighted(false);
                            } else {
                                item.state = 8;
                                item.setHighlighted(false);
                                adjustPanel2.selectedItem.applyTransform();
                            }
                        }
                        if (adjustPanel2.commitSwap(this)) {
                            loadingImage.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // The drag ends here; the next long press can create a new floating copy.
                animating = false;
                shapeView = null;
            } else if (bannerAdContainer != null && editorView != null) {
                float rawY = event.getRawY();
                int height = bannerAdContainer.getHeight();
                int decorHeight = getWindow().getDecorView().getHeight();
                int bottom = editorView.getBottom();
                int top = editorView.getTop();
                // A tap outside the editor area dismisses the open panels
                if (rawY > bottom + height && rawY < decorHeight - bottomContainer2.getHeight() || rawY < top + height) {
                    if (editMode == LayoutMode.Poster) {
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
                        // The active layer of each sticker, text or drawing layer is set to 16,
                        // and the active decoration reference is cleared.
                        for (Layer entry : canvasController) {
                            // Only sticker, text and drawing layers have their selected element
                            // reset.
                            if (entry instanceof StickerEditor || entry instanceof TextLayer || entry instanceof DrawingTool) {
                                app.editor.render.EditorContext<?, ?> layerContext = (app.editor.render.EditorContext<?, ?>) entry;
                                BaseElement element = layerContext.selectedElement;
                                if (element != null) {
                                    activeDecoration = null;
                                    element.setState(16);
                                }
                            }
                        }
                        // Only a text panel marked as closable by fragmentDismissed is closed
                        // here.
                        if (listenerBinding != null && fragmentDismissed) {
                            showFragment2(listenerBinding);
                            listenerBinding = null;
                            fragmentDismissed = false;
                            effectPanel = null;
                            if (editMode == LayoutMode.Splicing) {
                                scrollView.setCanScroll(true);
                            }
                        }
                    }
                }
            }
            // After any lifted finger with no drag or target, the collage tool closes when some
            // cell is in state 8 and no cell has moved; the moved flags are reset first. The
            // poster and film-strip checks below follow the same rule.
            if (activeCollageTool != null && borderSettings != null && !animating && !blockTouch && !isFiltering2) {
                boolean hasSelectable = false;
                List<CanvasView> items = borderSettings.elements;
                if (items != null) {
                    for (CanvasView item : items) {
                        if (item.state == 8) {
                            hasSelectable = true;
                            break;
                        }
                    }
                }
                if (hasSelectable) {
                    boolean hasTouched = false;
                    List<CanvasView> items2 = borderSettings.elements;
                    if (items2 != null) {
                        for (CanvasView item : items2) {
                            if (item.moved) {
                                hasTouched = true;
                                break;
                            }
                        }
                    }
                    if (!hasTouched) {
                        List<CanvasView> items3 = borderSettings.elements;
                        if (items3 != null) {
                            for (CanvasView item : items3) {
                                item.moved = false;
                            }
                        }
                        showFragment2(activeCollageTool);
                        activeCollageTool = null;
                    }
                }
            }
            if (borderController != null && batchEditor != null && !animating && !blockTouch && !isFiltering2) {
                boolean hasSelectable = false;
                List<BorderEditor> items = batchEditor.elements;
                if (items != null) {
                    for (BorderEditor item : items) {
                        if (item.state == 8) {
                            hasSelectable = true;
                            break;
                        }
                    }
                }
                if (hasSelectable) {
                    boolean hasTouched = false;
                    List<BorderEditor> items2 = batchEditor.elements;
                    if (items2 != null) {
                        for (BorderEditor item : items2) {
                            if (item.moved) {
                                hasTouched = true;
                                break;
                            }
                        }
                    }
                    if (!hasTouched) {
                        List<BorderEditor> items3 = batchEditor.elements;
                        if (items3 != null) {
                            for (BorderEditor item : items3) {
                                item.moved = false;
                            }
                        }
                        showFragment2(borderController);
                        borderController = null;
                    }
                }
            }
            if (errorView != null && adjustPanel2 != null && !animating && !blockTouch && !isFiltering2) {
                boolean hasSelectable = false;
                List<app.element.EditorCanvas> items = adjustPanel2.elements;
                if (items != null) {
                    for (app.element.EditorCanvas item : items) {
                        if (item.state == 8) {
                            hasSelectable = true;
                            break;
                        }
                    }
                }
                if (hasSelectable) {
                    boolean hasTouched = false;
                    List<app.element.EditorCanvas> items2 = adjustPanel2.elements;
                    if (items2 != null) {
                        for (app.element.EditorCanvas item : items2) {
                            if (item.moved) {
                                hasTouched = true;
                                break;
                            }
                        }
                    }
                    // The film strip also resets every cell and clears the selection before
                    // closing its tool.
                    if (!hasTouched) {
                        if (adjustPanel2.elements != null) {
                            for (app.element.EditorCanvas item : adjustPanel2.elements) {
                                item.state = 32;
                                item.moved = false;
                                item.setHighlighted(false);
                            }
                            if (adjustPanel2.selectedItem != null) {
                                adjustPanel2.selectedItem = null;
                            }
                        }
                        scrollView.setCanScroll(true);
                        showFragment2(errorView);
                        errorView = null;
                    }
                }
            }
            // The target flag lasts one touch sequence.
            isFiltering2 = false;
            // In Free mode the layer takes state 8 when any of its elements has state 8.
            if (cropTool != null && activeOverlay != null) {
                FreeSplicingLayer freeLayer = blurTool;
                if (freeLayer != null) {
                    boolean hasSelectable = false;
                    List<?> items = freeLayer.layerElements;
                    if (items != null) {
                        for (Object item : items) {
                            if (((BaseElement) item).state == 8) {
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

    /** The finger's point on the cells' layer: its point on screen less where the editor view shows the layer. */
    public float[] cellPoint(MotionEvent event) {
        // Example: raw point (500, 900), editor view on screen at (0, 200) and editorRect left 40,
        // top 100 give (460, 600).
        int[] at = new int[2];
        editorView.getLocationOnScreen(at);
        return new float[]{event.getRawX() - at[0] - editorView.editorRect.left, event.getRawY() - at[1] - editorView.editorRect.top};
    }

    // ---- from piece 6 (cells): autoScroll()

    public int scrollEdge;

    /**
     * Called from the film-strip drag and from element touches on the film strip.
     */
    public final void autoScroll(MotionEvent event) {
        // Scrolls the editor while a touch is held near its top or below its bottom
        float rawY = event.getRawY();
        int scrollY = scrollView.getScrollY();
        // The top zone is scrollEdge + 300 in raw screen pixels. With scrollEdge = 200, touches
        // above raw Y 500 scroll up by scrollValue, and only while the view is not already at the
        // top.
        if (rawY < scrollEdge + 300 && scrollY > 0) {
            scrollView.setScrollY(scrollY - scrollValue);
        }
        // Both checks use the scrollY read above, so each call moves at most one step of
        // scrollValue.
        if (rawY > editorContainer.getBottom()) {
            // This compares the raw y with the container's bottom in its parent's coordinates.
            scrollView.setScrollY(scrollY + scrollValue);
        }
    }
    // ---- from piece 7: setCanvasSize()

    @Override
    public void setCanvasSize(int width, int height) {
        // Ignored until the background EditState layer exists.
        if (filterEditor != null) {
            filterEditor.canvasWidth = width;
            filterEditor.canvasHeight = height;
        }
    }
    // ---- from piece 7: hideControls()

    public final void hideControls(boolean hide) {
        // Hiding takes undo, redo and compare away. Showing goes through updateSaveButtons, which
        // brings back undo and redo but not compare.
        if (hide) {
            historyRedoButton.setVisibility(View.GONE);
            undoButton.setVisibility(View.GONE);
            compareButton.setVisibility(View.GONE);
        } else {
            updateSaveButtons();
        }
    }
    // ---- from piece 7: animateToolbar()

    public final void animateToolbar(boolean show) {
        // The height is captured on the first hide, so a show before any hide animates with a
        // height of 0.
        if (!show && toolbarHeight == 0) {
            toolbarHeight = toolbar.getHeight();
        }
        // Example with a 144 px toolbar: hiding slides it from 0 to -144 while its height shrinks
        // from 144 to 0 over 400 ms; showing runs both the other way.
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(show ? -1 * (float) toolbarHeight : 0f, !show ? -1 * (float) toolbarHeight : 0f);
        valueAnimator.setDuration(400L);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float floatValue = (float) animation.getAnimatedValue();
                toolbar.setTranslationY(floatValue);
            }
        });
        final ValueAnimator valueAnimator2 = ValueAnimator.ofInt(show ? 0 : toolbarHeight, show ? toolbarHeight : 0);
        valueAnimator2.setDuration(400L);
        valueAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int intValue = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
                layoutParams.height = intValue;
                toolbar.setLayoutParams(layoutParams);
            }
        });

        valueAnimator.start();
        valueAnimator2.start();
    }
    // ---- from piece 7: openLayerPanel()

    public final void openLayerPanel(LayerItem layerItem) {
        // Nothing opens while a text panel is already shown (piece 7's textPanelShown; the built
        // panels change without the slide that its panelReady waits for).
        if (listenerBinding != null) {
            return;
        }
        // The item is remembered before the panel opens, so panels can find which text they edit.
        this.selectedLayer = layerItem;
        // The previous pending panel must be removed before the text panel becomes the new
        // pendingFragment, or its reference would be lost.
        clearOverlay(true);

        // The new panel is both the text panel and the pending panel, so undo and redo hide while
        // it is open.
        listenerBinding = new TextEditorFragment();
        pendingFragment = listenerBinding;
        showFragment3(listenerBinding);
        // The style is applied once the fragment is attached and its views are bound.
        fragmentManager.executePendingTransactions();
        listenerBinding.applyStyle(layerItem.style);
    }
    // ---- from piece 7: clearOverlay()

    public final void clearOverlay(boolean immediate) {
        // With immediate set, the pending panel is removed and every floating panel field is
        // forgotten. Otherwise this happens only while a text layer is set, and a pending text
        // panel is kept.
        if (immediate) {
            if (pendingFragment != null) {
                removeFragment(pendingFragment);
                pendingFragment = null;
                posterFragment = null;
                splicingFragment = null;
                beautyFragment = null;
                layoutPageFragment = null;
                borderFragment = null;
                cropFragment = null;
                if (categoryFragment != null) {
                    categoryFragment.resetSelection();
                }
            }
        } else if (textLayer != null) {
            // Keep text panels open while a text layer is selected
            if (pendingFragment != null && !(pendingFragment instanceof TextEditorFragment)) {
                removeFragment(pendingFragment);
                pendingFragment = null;
                beautyFragment = null;
                layoutPageFragment = null;
                borderFragment = null;
                cropFragment = null;
                if (categoryFragment != null) {
                    categoryFragment.resetSelection();
                }
            }
        }
    }
    // ---- from piece 11: applyEffect()

    @Override
    public void applyEffect(int index, AspectRatio aspect) {
        // The ratio index is kept for the next ratio panel. The background layer's output scale
        // becomes the larger ratio of output size to editor size; the aspect argument is not read.
        this.currentRatioIndex = index;
        if (editorView != null) {
            AspectRatio ratio = editorView.getRatio();
            if (ratio == null) {
                ratio = AspectRatio.OneToOne;
            }
            androidx.core.util.Pair<Integer, Integer> dims = GpuModelList.Resolution.P1920.convert(ratio);
            if (filterEditor != null) {
                // Example: output 1920x1080 with an editor 960x600 gives scaleX 2.0 and scaleY
                // 1.8, so outputScale is 2.0.
                float scaleX = dims.first * 1.0f / editorView.getEditorWidth();
                float scaleY = dims.second * 1.0f / editorView.getEditorHeight();
                float scale = Math.max(scaleX, scaleY);
                filterEditor.outputScale = scale;
            }
        }
    }
    // ---- loading and saving (for the loader and saver the pieces name but do not hold)

    /**
     * Builds the layers of the editor's mode over the picked photos once the processing service
     * is connected; adding a layer asks the service for its pictures.
     */
    public static void loadImages(PhotoEditorActivity activity) {
        ArrayList<Uri> uris = activity.imageUris;
        // Called from message 1 and returns at once until the service is bound and photos exist.
        if (uris == null || uris.isEmpty() || activity.processingService == null || activity.bitmapLoader == null) {
            return;
        }
        // The renderer and the service share one history cache, so edits queued on the service
        // appear in what the renderer draws.
        activity.bitmapLoader.holderCache = activity.processingService.historyCache;
        activity.canvasController = activity.layerStack;
        activity.imageList = uris;
        LayerStack stack = activity.canvasController;
        if (activity.editMode == LayoutMode.Single) {
            // Single mode uses one layer that also serves as the crop controller, the single image
            // view and the single image layer.
            SingleImageView layer = new SingleImageView(activity, activity.bitmapLoader);
            layer.imageUri = uris.get(0);
            layer.host = activity;
            layer.curveView = activity.curveView;
            activity.cropController = layer;
            activity.singleImageView = layer;
            activity.singleImageLayer = layer;
            if (activity.cropView != null) {
                activity.cropView.setOnCropParamsChangeListener(layer);
            }
            stack.addLayer(layer);
            // ---- from piece 5: loadImages(), the sticker group the editor was opened on
            String pending = activity.stickerGroupName;
            // An editor opened on a sticker group opens that group's panel right after the layer
            // is added.
            if (pending != null) {
                activity.showStickerGroup(pending);
            }
        } else if (activity.editMode == LayoutMode.Free) {
            // The free layouts are read off the main thread; FreeObserver lays the photos out.
            LayoutViewModel viewModel = new ViewModelProvider(activity).get(LayoutViewModel.class);
            MutableLiveData<List<List<app.layer.LayerSettings>>> liveData = new MutableLiveData<>();
            FreeTask task = new FreeTask(viewModel, uris.size());
            FreeResultObserver observer = new FreeResultObserver(viewModel, liveData);
            // The layout task runs on the shared thread pool, and its result or error is reported
            // to the observer; FreeObserver then watches liveData on the main thread.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                try {
                    observer.onSuccess(task.call());
                } catch (Exception e) {
                    observer.onError(e);
                }
            });
            liveData.observe(activity, new FreeObserver(activity));
        } else if (activity.editMode == LayoutMode.Collage || activity.editMode == LayoutMode.Poster
                || activity.editMode == LayoutMode.Splicing) {
            CollageEditor<? extends CanvasView> editor;
            if (activity.editMode == LayoutMode.Poster) {
                activity.batchEditor = new LayoutController(activity, activity.bitmapLoader);
                activity.batchEditor.cellListener = activity.textListener2;
                editor = activity.batchEditor;
            } else if (activity.editMode == LayoutMode.Splicing) {
                activity.adjustPanel2 = new EditorOverlay(activity, activity.bitmapLoader);
                activity.adjustPanel2.cellListener = activity.frameListener;
                activity.collageController = activity.adjustPanel2;
                editor = activity.adjustPanel2;
            } else {
                CollageEditor<CanvasView> collage = new CollageEditor<>(activity, activity.bitmapLoader);
                activity.borderSettings = collage;
                activity.collageController = collage;
                activity.collageEditor = collage;
                collage.cellListener = activity.shapeListener;
                editor = collage;
            }
            // All three grid modes share one editor type and differ in the editor class and the
            // cell listener.
            editor.uris.addAll(uris);
            activity.effectFragmentHolder = LayoutController.loadTemplates(activity, uris.size());
            activity.itemAdapter = EditorOverlay.loadTemplates(activity, uris.size());
            editor.setTouchListener(activity.splicingTouchListener);
            activity.adjustStack = loadCollageLayouts(activity, uris.size());
            // First layout with as many cells as photos; null when none matches.
            CollageLayoutPage first = activity.adjustStack.size() > 0 ? activity.adjustStack.valueAt(0) : null;
            if (activity.editMode == LayoutMode.Splicing) {
                first = new CollageLayoutPage(0);
                // Example for 3 photos: cells 0 to 1/3, 1/3 to 2/3 and 2/3 to 1 of the height,
                // each the full width, stacked top to bottom.
                for (int i = 0; i < uris.size(); i++) {
                    first.cells.add(new android.graphics.RectF(0, i / (float) uris.size(), 1, (i + 1) / (float) uris.size()));
                }
                activity.currentSplicingItem = new splicing.SplicingLayout(first.id, null, "Splicing", uris.size());
            }
            editor.applyLayout(first);
            stack.addLayer(editor);
        }
        if (activity.progressBar != null) {
            activity.progressBar.setVisibility(View.GONE);
        }
        // Loaded is recorded before the buttons update, so the save action can be offered.
        activity.isLoaded = true;
        activity.updateHistoryButtons();
    }

    /** The collage layouts with as many cells as photos (assets editor_collage/layouts.json). */
    public static app.list.ItemList<CollageLayoutPage> loadCollageLayouts(Context context, int count) {
        app.list.ItemList<CollageLayoutPage> pages = new app.list.ItemList<>();
        // The asset is read fully into memory before parsing.
        try (java.io.InputStream in = context.getAssets().open("editor_collage/layouts.json")) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            com.alibaba.fastjson.JSONArray array = com.alibaba.fastjson.JSON.parseArray(out.toString("UTF-8"));
            for (int i = 0; i < array.size(); i++) {
                CollageLayoutPage page = CollageLayoutPage.fromJson(array.getJSONObject(i));
                // Layouts with a different cell count are skipped. A repeated id replaces the
                // earlier entry.
                if (page.cells.size() == count) {
                    pages.put(page.id, page);
                }
            }
        } catch (java.io.IOException e) {
            // A read error is logged and whatever was collected so far is returned, possibly an
            // empty list.
            Log.e("PhotoEditorActivity", "collage layouts: " + e.getMessage());
        }
        return pages;
    }

    /**
     * Saves the edited picture: the editor is written to JSON, a save core rebuilds it at the
     * output size, the FinalProcessor renders and writes it to the media store, and the save
     * screen (when saving to the gallery) shows the progress and the result.
     */
    public static void saveImage(PhotoEditorActivity activity, boolean saveToGallery) {
        // Nothing happens without the service and the renderer.
        if (activity.processingService == null || activity.bitmapLoader == null) {
            return;
        }
        activity.isSaveToGallery = saveToGallery;
        activity.isSaving = true;
        // Saving to the gallery opens the save screen, which receives progress and the result; the
        // flag is stored for SaveCallback.
        if (saveToGallery) {
            activity.saveContentLayout.setVisibility(View.VISIBLE);
            SaveFragment fragment = new SaveFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("save_type", 0);
            fragment.setArguments(bundle);
            activity.saveFragment = fragment;
            activity.saveProgressListener = fragment;
            FragmentManager manager = activity.fragmentManager;
            if (manager != null) {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.add(R.id.editor_save_content, activity.saveFragment);
                transaction.commitAllowingStateLoss();
            }
        }
        GpuModelList config = new GpuModelList(activity.savePath);
        config.quality = activity.outputQuality;
        // PNG is used only for Single mode with keepPngFormat; otherwise the chosen format
        // applies.
        config.format = activity.keepPngFormat && activity.editMode == LayoutMode.Single
                ? config.parseFormat("PNG") : config.parseFormat(activity.outputFormat);
        config.keepExif = activity.keepExif;
        config.keepExifScoped = activity.keepExif;
        if (activity.editMode == LayoutMode.Single && activity.imageUris != null && !activity.imageUris.isEmpty()) {
            config.sourceUri = activity.imageUris.get(0);
            config.singleImage = true;
            config.overwrite = activity.overwriteOriginal;
            config.saveToGallery = saveToGallery;
            // Single mode puts maxImageSize on the long side in the crop's proportion. Example:
            // 1920 with a 4:3 crop gives 1920x1440, and a 3:4 crop gives 1440x1920.
            int longSide = activity.maxImageSize;
            float aspect = activity.cropController != null && activity.cropController.baseRect.height() > 0
                    ? activity.cropController.baseRect.width() / activity.cropController.baseRect.height() : 1f;
            if (aspect >= 1f) {
                config.setPhotoSize(longSide, Math.round(longSide / aspect));
            } else {
                config.setPhotoSize(Math.round(longSide * aspect), longSide);
            }
        } else if (activity.editMode == LayoutMode.Poster || activity.editMode == LayoutMode.Splicing) {
            // ---- from piece 5: saveImage(), the poster and the film strip in the editor's shape
            float aspect = activity.editorView.getEditorWidth() * 1.0F / activity.editorView.getEditorHeight();
            // In Poster and Splicing modes, maxImageSize sets the short side. Example: 1920 with
            // aspect 1.5 gives 2880x1920. With aspect 0.5 it gives 1920x3840.
            int size = activity.maxImageSize;
            if (aspect >= 1.0F) {
                config.setPhotoSize((int) (size * aspect), size);
            } else {
                config.setPhotoSize(size, (int) (size / aspect));
            }
        } else {
            // Other modes take their size from the editor's ratio, square when none is set.
            AspectRatio ratio = activity.editorView == null ? null : activity.editorView.getRatio();
            activity.applyRatio(config, ratio == null ? AspectRatio.OneToOne : ratio);
        }
        try {
            java.io.StringWriter writer = new java.io.StringWriter();
            android.util.JsonWriter jsonWriter = new android.util.JsonWriter(writer);
            // The whole editor is written as JSON, from which the save core rebuilds it at the
            // output size.
            activity.bitmapLoader.serialize(jsonWriter);
            jsonWriter.close();
            String json = writer.toString();
            Log.d("PhotoEditorActivity", "Save : " + json);
            FilterLoadCallback loader = new FilterLoadCallback(activity, activity);
            loader.holderCache = activity.processingService.historyCache;
            activity.saveSession = loader;
            // The renderer works at the output size, not the screen size.
            FinalBitmapProvider renderer = new FinalBitmapProvider(new ViewportContainer(config.outputSize.getWidth(), config.outputSize.getHeight()));
            renderer.view = loader;
            renderer.baseWidth = config.outputSize.getWidth();
            renderer.baseHeight = config.outputSize.getHeight();
            loader.renderer = renderer;
            ProcessParams params = new ProcessParams(config);
            params.operationJson = json;
            params.loader = loader;
            params.renderer = renderer;
            params.session = loader;
            params.maxWidth = activity.editorView == null ? 0 : activity.editorView.getMaxWidth();
            params.maxHeight = activity.editorView == null ? 0 : activity.editorView.getMaxHeight();
            FinalProcessor task = new FinalProcessor(params, activity.processingService);
            params.task = task;
            // The same SaveCallback receives both progress and the result.
            task.addProgressListener(activity.saveTaskListener);
            task.callback = activity.saveTaskListener;
            activity.submitTask(task);
        } catch (java.io.IOException e) {
            Log.e("PhotoEditorActivity", "save: " + e.getMessage());
        }
    }

    /**
     * Starts the task directly; saveImage is the caller here.
     */
    public void submitTask(EditorTask task) {
        task.start();
    }

    // ---- from piece 5: releaseFragments()

    public static void releaseFragments(PhotoEditorActivity activity) {
        // Removes the current panel and the border, ratio, adjust and free background panels, then
        // forgets them.
        activity.removeFragment(activity.currentFragment);
        activity.removeFragment(activity.categoryFloatFragment);
        activity.removeFragment(activity.beautyFragment);
        activity.removeFragment(activity.adjustFragment);
        activity.removeFragment(activity.editFragment);
        activity.currentFragment = null;
        activity.categoryFloatFragment = null;
        activity.beautyFragment = null;
        activity.adjustFragment = null;
        activity.editFragment = null;
    }
    /** The focus and blur tools work on the single picture. */
    public final EditorController filterListener3 = new EditorController() {
        // Each method is a no-op while no single-picture layer exists.
        @Override
        public SingleImageView getImageView() {
            return cropController;
        }

        @Override
        public void setFocusEnabled(boolean enabled) {
            if (cropController != null) {
                // isIdle is the inverse of the focus flag, so turning focus on makes the layer
                // active.
                cropController.isIdle = !enabled;
                cropController.invalidateView();
            }
        }

        @Override
        public void setFocusParams(com.fenvaro.photos.imagefilters.ImageFilterFocus.Params params) {
            if (cropController != null) {
                cropController.focusFilter = params;
                // The params' shape becomes the focus mode, and the filter is run as a preview.
                cropController.focusMode = params.shape;
                cropController.applyFocusFilter(true);
            }
        }

        /** OK: a round or rect focus, or the hand-painted blur with its strokes, is rendered once more. */
        @Override
        public void applyFocus(boolean hand) {
            if (cropController != null && hand) {
                cropController.applyBlurry();
            } else if (cropController != null) {
                cropController.applyFocusFilter(false);
            }
        }

        @Override
        public void cancelFocus() {
            if (cropController != null) {
                cropController.focusFilter = null;
                // The hand's strokes and the renders still queued are dropped, so the screen shows the photo as it was.
                cropController.getUndoState();
                cropController.isIdle = true;
                if (processingService != null) {
                    processingService.dropPending();
                }
                setStickers(cropController.getItems());
            }
        }

        @Override
        public void setHandBlurParams(com.fenvaro.photos.imagefilters.ImageFilterBlurry.Params params, int position, boolean first) {
            if (cropController != null) {
                cropController.blurryFilter = params;
                cropController.drawingEnabled = true;
                // Mode 2 is the hand blur, matching applyBlur.
                cropController.focusMode = 2;
                cropController.applyBlurry();
            }
        }

        @Override
        public void setHandBlurProgress(int progress, int position) {
            if (cropController != null) {
                cropController.focusProgress = progress;
                cropController.applyBlurry();
            }
        }

        @Override
        public void setPaintSize(float size) {
            if (cropController != null) {
                // The eraser paint gets the new width as an int; the fraction is dropped.
                cropController.strokeWidth = (int) size;
                cropController.eraserPaint.setStrokeWidth(cropController.strokeWidth);
            }
        }

        @Override
        public void setPaintMode(boolean paint) {
            if (cropController != null) {
                cropController.drawingEnabled = paint;
            }
        }

        @Override
        public void setSmoothValue(int value, int position) {
            if (cropController != null) {
                cropController.focusProgress = value;
                cropController.bitmapIndex = position;
                cropController.applyBlurry();
            }
        }

        @Override
        public void applyBlur(com.fenvaro.photos.imagefilters.ImageFilterBlurry.Params params, int mode, boolean first) {
            if (cropController != null) {
                cropController.blurryFilter = params;
                cropController.blurLevel = mode;
                // Strokes drawn on the photo (once paint mode is on) are recorded as the blur's paths.
                cropController.focusMode = 2;
                cropController.applyBlurry();
            }
        }

        @Override
        public int undo() {
            // Undo moves the newest stroke to the saved list and reruns the blur; redo moves it
            // back. Example: 3 strokes after one undo are 2 strokes and 1 saved.
            if (cropController != null && cropController.strokeIndex > 0) {
                cropController.strokeIndex--;
                cropController.savedStrokes.add(cropController.strokes.remove(cropController.strokes.size() - 1));
                cropController.applyBlurry();
                cropController.invalidateView();
            }
            return cropController == null ? 0 : cropController.getState();
        }

        @Override
        public int redo() {
            if (cropController != null && !cropController.savedStrokes.isEmpty()) {
                cropController.strokes.add(cropController.savedStrokes.remove(cropController.savedStrokes.size() - 1));
                cropController.strokeIndex++;
                cropController.applyBlurry();
                cropController.invalidateView();
            }
            return cropController == null ? 0 : cropController.getState();
        }

        @Override
        public void save(boolean keep) {
            // Drawing stops in both cases. Keep records the results as history steps; discard
            // restores each picture and drops pending renders.
            if (cropController != null) {
                cropController.drawingEnabled = false;
                if (keep) {
                    setSelectedItems(cropController.getItems());
                } else {
                    cropController.getUndoState();
                    if (processingService != null) {
                        processingService.dropPending();
                    }
                    setStickers(cropController.getItems());
                }
            }
        }

        @Override
        public void cancel() {
            save(false);
        }
    };

    // ---- from piece 4: layerListener.setLayerTracking() (the brush panel held down)

    /** While held, the brush's strokes are hidden; on release the strokes up to its history index come back. */
    public void setLayerTracking(boolean pressed) {
        // Acts only when the selected layer is a drawing tool whose selected element is a brush.
        Layer selected = canvasController.selected;
        if (selected instanceof DrawingTool) {
            BaseElement element = ((DrawingTool) selected).selectedElement;
            if (element instanceof BrushView) {
                BrushView brushView = (BrushView) element;
                brushView.setState(16);
                if (pressed) {
                    if (brushView.lines.size() > 0) {
                        brushView.lines.clear();
                        brushView.refresh();
                    }
                } else {
                    brushView.lines.clear();
                    if (brushView.historyLines != null) {
                        // Example: historyIndex 3 restores the first three history lines.
                        for (int i = 0; i < brushView.historyIndex; i++) {
                            brushView.lines.add(brushView.historyLines.get(i));
                        }
                    }
                    brushView.refresh();
                }
            }
        }
    }

    // ---- Host contract (EditorActions, FragmentHost and the listener interfaces), nested callbacks
    // and the helpers the pieces call.

    public final EditorCallbackImpl editorCallbackImpl = new EditorCallbackImpl();
    /**
     * Field initializers run in textual order, so exposureCallback exists before the instance
     * block below reads it.
     */
    public final EditorContextImpl editorContextImpl = new EditorContextImpl();
    public final TextListener textListener = new TextListener();
    public final FreeCallback freeCallback = new FreeCallback();
    public final OperateCallbacks operateCallbacks = new OperateCallbacks();
    public final ExposureCallback exposureCallback = new ExposureCallback();

    {
        // The dual exposure controller and the canvas tool are the same object.
        mirrorController = exposureCallback;
    }
    public final SingleImageTransformTool singleImageTransformTool = new SingleImageTransformTool();
    public final LayoutPageListener layoutPageListener = new LayoutPageListener();
    public final BackgroundPanel backgroundPanel = new BackgroundPanel();
    public final EditorListenerImpl editorListenerImpl = new EditorListenerImpl();
    public final EditorCallback historyCallback = new EditorCallback();
    public final CutoutCallback cutoutCallback = new CutoutCallback();
    public final BrushCallback brushCallback = new BrushCallback();
    public final OnTypeSwitchListener typeSwitchListener = new OnTypeSwitchListener();

    /** The layer whose pictures the tools edit, by mode. */
    public FilterListProvider getFilterListProvider() {
        // Free mode returns the free splicing layer, and a mode of None gives null.
        if (editMode == LayoutMode.Single) {
            return cropController;
        } else if (editMode == LayoutMode.Collage) {
            return borderSettings;
        } else if (editMode == LayoutMode.Free) {
            return blurTool;
        } else if (editMode == LayoutMode.Poster) {
            return batchEditor;
        } else if (editMode == LayoutMode.Splicing) {
            return adjustPanel2;
        }
        return null;
    }

    @Override
    public FilterListProvider getFilterSelector() {
        return getFilterListProvider();
    }

    @Override
    public LayoutMode getLayoutMode() {
        return editMode;
    }

    /** Runs an edit request on the processing service. */
    @Override
    public void setFilterCallback(EditOperation operation) {
        // Null operations and operations without a bound service are dropped.
        if (operation != null && processingService != null) {
            processingService.enqueue(operation);
        }
    }

    public void applyOperation(EditOperation operation) {
        setFilterCallback(operation);
    }

    public void applyEditResult(EditResult result) {
        setFilterCallback(result);
    }

    @Override
    public void setFilterItems(List<EditResult> items) {
        if (items != null) {
            for (EditResult item : items) {
                setFilterCallback(item);
            }
        }
    }

    /** Keeps what the panel shows as a new step of each picture's history (OK). */
    @Override
    public void setSelectedItems(List<PooledBitmap> items) {
        // Retained bitmaps and bitmaps without a Uri are skipped. A step is recorded only when at
        // least one picture gets one.
        if (items == null || processingService == null) {
            return;
        }
        boolean added = false;
        for (PooledBitmap item : items) {
            if (item != null && item.uri != null && !item.retained) {
                processingService.historyCache.getHolder(item.uri).addBitmap(item);
                added = true;
            }
        }
        if (added) {
            // A new step discards the undo position, and editing now asks before exit.
            historyIndex = 0;
            isEdited = true;
            showExitDialog = true;
            updateHistoryButtons();
        }
    }

    /** Drops what the panel shows and puts each picture's current step back (cancel). */
    @Override
    public void setStickers(List<PooledBitmap> items) {
        if (items == null || processingService == null) {
            return;
        }
        for (PooledBitmap item : items) {
            if (item != null && item.uri != null && !item.retained) {
                // Each picture's current step is shown again, so panel previews disappear.
                BitmapHolder.show(processingService.historyCache.getHolder(item.uri).getCurrent());
            }
        }
    }

    @Override
    public BitmapHolder loadBitmap(Uri uri) {
        // Null while the service is not bound.
        return processingService == null ? null : processingService.historyCache.getHolder(uri);
    }

    /** Undo and redo follow the history of the pictures the tools edit. */
    public void updateHistoryButtons() {
        FilterListProvider provider = getFilterListProvider();
        if (provider == null || processingService == null || undoButton == null) {
            return;
        }
        boolean canUndo = false;
        boolean canRedo = false;
        // Each button is enabled if any selected picture can move that way. Example: a holder with
        // 4 steps at position 0 can undo but not redo.
        for (Uri uri : provider.getSelectedUris()) {
            if (uri == null) {
                continue;
            }
            BitmapHolder holder = processingService.historyCache.getHolder(uri);
            canUndo |= holder.position < holder.getStepCount() - 1;
            canRedo |= holder.position > 0;
        }
        undoButton.setEnabled(canUndo);
        redoButton.setEnabled(canRedo);
    }

    @Override
    public void setUndoEnabled(boolean enabled) {
        if (undoButton != null) {
            undoButton.setEnabled(enabled);
        }
    }

    @Override
    public void setCropEnabled(boolean enabled) {
        if (cropView != null) {
            // The crop overlay is shown or hidden with the crop flag.
            cropView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    // ---- from piece 6: launchProvider() (the Background panel's own photo: the picker, request 5)
    @Override
    public void showLoading() {
        app.holder.Provider provider = app.holder.Provider.getInstance();
        if (provider != null && provider.getStore() != null) {
            // Opens the picker for one picture with request 5.
            provider.getStore().pickImages(this, null, 5, 1);
        }
    }

    // ---- from piece 7: onImageSaved() (the save screen's Home)
    @Override
    public void setImageUri(Uri uri) {
        if (processingService != null) {
            // The stored steps of every input are emptied so the saved edits are not reapplied.
            for (Uri imageUri : imageUris) {
                List<PooledBitmap> steps = processingService.historyCache.getHolder(imageUri).steps;
                if (steps != null) {
                    steps.clear();
                }
            }
        }
        if (uri != null) {
            Intent intent = new Intent();
            intent.putExtra("key_go_home", true);
            intent.putExtra("key_go_home_type", "saveBack");
            intent.setData(uri);
            // When uri is null, no result is set, yet the activity still finishes.
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void applyAdjustment(int type, int value, BackgroundTransform backgroundTransform) {
        if (filterEditor != null) {
            filterEditor.transform = backgroundTransform;
            filterEditor.colorPosition = value;
            // With a transform the colour comes from it; otherwise the value itself is the colour.
            filterEditor.setColor(backgroundTransform != null ? backgroundTransform.toColor() : value);
        } else if (brushTool != null) {
            brushTool.listener = backgroundTransform;
            brushTool.setColor(backgroundTransform != null ? backgroundTransform.toColor() : value);
        }
    }

    /** Opens the panel in the tool area, or closes it when it is open (or closing). */
    @Override
    public void showFragment2(Fragment fragment) {
        // Example: the first call replaces the tool area with the panel and hides the category
        // bar; a second call with the same panel removes it and shows the bar again.
        if (fragment == null || fragmentManager == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragment.isAdded() || fragment.isRemoving()) {
            transaction.remove(fragment);
            if (currentFragment == fragment) {
                currentFragment = null;
            }
            if (categoryFragmentLayout != null) {
                categoryFragmentLayout.setVisibility(View.VISIBLE);
            }
            // Closing the crop panel after a change brings the compare button back.
            if (fragment instanceof CropFragment && isDirty2) {
                isDirty2 = false;
                compareButton.setVisibility(View.VISIBLE);
            }
        } else {
            transaction.replace(R.id.editor_category_content, fragment);
            currentFragment = fragment;
            if (categoryFragmentLayout != null) {
                categoryFragmentLayout.setVisibility(View.INVISIBLE);
            }
        }
        transaction.commitAllowingStateLoss();
        // Every open or close refreshes undo and redo.
        updateHistoryButtons();
    }

    public void showFragment3(Fragment fragment) {
        showFragment2(fragment);
    }

    public void addFragmentIfAbsent(Fragment fragment) {
        if (fragment != null && !fragment.isAdded()) {
            showFragment2(fragment);
        }
    }

    // ---- from piece 6: onStickerPanelClose() (the sticker panel's cancel and confirm)
    @Override
    public void showFragment(Fragment fragment) {
        editorView.setCanScale(true);
        if (editMode == LayoutMode.Single) {
            // Single mode allows gestures only when no layer of type 8 is present.
            if (hasBlockingLayer()) {
                gestureLayout.setCanOperate(false);
            } else {
                gestureLayout.setCanOperate(true);
            }
        }
        if (awaitingFragment) {
            loadingImage.setVisibility(View.VISIBLE);
        }
        // Closing a panel this way clears the pending and sticker holders, so undo and redo can
        // return.
        pendingFragment = null;
        cacheHolder = null;
        setControlsVisible(true);
        dragging = false;
        // The panel goes as every tool panel goes (currentFragment is cleared there).
        showFragment2(fragment);
    }

    // ---- from piece 6: hasBlockingLayer()

    public final boolean hasBlockingLayer() {
        LayerStack group = canvasController;
        if (group != null) {
            for (Layer layer : group.layers) {
                // Type values are compared as numbers; only 8 blocks gestures.
                if (layer.getType() == 8) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void clearFragment() {
        if (currentFragment != null) {
            // Closes the current panel by toggling it off.
            showFragment2(currentFragment);
        }
    }

    @Override
    public void updateView() {
        if (bitmapLoader != null) {
            bitmapLoader.invalidateView();
        }
    }

    /** The sticker panel's "add this sticker". */
    @Override
    public void setListener(model.Sticker sticker) {
        addSticker(sticker);
    }

    /**
     * The sticker goes onto the sticker layer, which is made and added to the canvas once, then
     * reused; its picture loads through an operation that is also the step undo takes back. In
     * Splicing mode it lands a third of the editor's width in from the left and that far below the
     * strip's scroll, so inside the part shown.
     */
    public void addSticker(model.Sticker sticker) {
        app.sticker.StickerData stickerData = new app.sticker.StickerData(sticker);
        // The layer is created once; later stickers reuse it and only reselect it on the stack.
        boolean created = stickerLayer == null;
        if (created) {
            stickerLayer = new StickerEditor(this, bitmapLoader);
        }
        StickerEditor overlay = stickerLayer;
        if (editMode == LayoutMode.Splicing) {
            // Example: an editor 900 wide scrolled to 1200 places the sticker at x 300, y 1500.
            float defaultX = editorView.getEditorWidth() / 3;
            float defaultY = scrollView.getScrollY() + defaultX;
            overlay.autoPosition = false;
            overlay.defaultX = defaultX;
            overlay.defaultY = defaultY;
        }
        overlay.stickers.add(stickerData);
        app.element.StickerElement entry = new app.element.StickerElement(overlay, stickerData);
        if (!overlay.autoPosition) {
            entry.fixedPosition = true;
            entry.positionX = overlay.defaultX;
            entry.positionY = overlay.defaultY;
        }
        entry.autoPosition = overlay.autoPosition;
        entry.inCollage = borderSettings != null;
        overlay.addElement(entry);
        app.sticker.StickerOperation operation = null;
        // Only a recordable layer produces an operation, which also yields the history steps kept
        // for undo.
        if (overlay.recordable) {
            operation = new app.sticker.StickerOperation(this, stickerData);
            operation.element = entry;
        }
        if (created) {
            canvasController.addLayer(overlay);
        } else {
            canvasController.selectLayer(canvasController.indexOf(overlay));
        }
        // The open sticker panel becomes the layer's refresh callback.
        overlay.refreshCallback = cacheHolder;
        overlay.setTouchListener(splicingTouchListener);
        awaitingFragment = true;
        if (operation != null) {
            setFilterCallback(operation);
            setSelectedItems(operation.steps(processingService.historyCache, getFilterSelector().getSelectedUris()));
        }
        loadingImage.setVisibility(View.GONE);
        // A gesture under way ends, so it doesn't act on the picture under the new sticker.
        if (gestureLayout.operating) {
            gestureLayout.finishOperate();
            gestureLayout.setCanOperate(false);
        }
    }

    /** Opens the sticker panel (on the given group). */
    public void showStickerGroup(String groupName) {
        if (stickerFragment == null) {
            stickerFragment = new StickerFragment();
        }
        // ---- from piece 6: showStickerFragment(), the style's name and colour
        stickerFragment.themeName = displayMode.toString();
        stickerFragment.backgroundColor = backgroundColor;
        if (groupName != null) {
            Bundle bundle = new Bundle();
            bundle.putString("key-group-name", groupName);
            stickerFragment.setArguments(bundle);
        }
        // The sticker panel is kept as the cache holder until it closes.
        cacheHolder = stickerFragment;
        showFragment2(stickerFragment);
    }

    /**
     * How capable the device is: 2 with at least 6 cores and 3 GB of memory, 1 with at least 4
     * cores and 2 GB, else 0.
     */
    public static int deviceLevel(Context context) {
        int cores = Runtime.getRuntime().availableProcessors();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        if (manager != null) {
            manager.getMemoryInfo(info);
        }
        // Integer division rounds down. Example: 8 cores and 3.7 GB give level 2, and 4 cores with
        // 1.9 GB give level 0.
        long gb = info.totalMem / (1024L * 1024L * 1024L);
        if (cores >= 6 && gb >= 3) {
            return 2;
        }
        return cores >= 4 && gb >= 2 ? 1 : 0;
    }

    // ---- from piece 5: onPanelFragmentChanged(), under the name the panel toggles call
    public static void onFragmentChanged(PhotoEditorActivity activity, Fragment fragment) {
        // A panel in progress hides undo and redo; none shows them again.
        if (fragment != null) {
            activity.undoButton.setVisibility(View.GONE);
            activity.redoButton.setVisibility(View.GONE);
        } else {
            activity.updateSaveButtons();
        }
    }

    public void setFloatPanelShown(boolean shown) {
        if (categoryFloatLayout != null) {
            categoryFloatLayout.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    public void setCategoryBarVisible(boolean visible) {
        if (categoryFragmentLayout != null) {
            categoryFragmentLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void updateToolState(boolean enabled) {
        if (toolbar != null) {
            // Menu group 0 follows the enabled flag.
            toolbar.getMenu().setGroupEnabled(0, enabled);
        }
        updateHistoryButtons();
    }

    /** The compare button's state; EditorTouchListener itself shows the originals while pressed and the edits on release. */
    public void updateCompareView(boolean showEdited) {
        // Pressing shows the originals, so compare mode is on while not showing the edits.
        isCompareMode = !showEdited;
    }

    /** Shows or hides the text input (and the keyboard) of the text tool. */
    public void setTextMode(boolean editing) {
        if (optionsLayout != null) {
            // Alpha returns to 1 because closing the input sets it to 0.
            optionsLayout.setAlpha(1);
            optionsLayout.setVisibility(editing ? View.VISIBLE : View.GONE);
        }
        if (textInputLayout != null) {
            textInputLayout.setVisibility(editing ? View.VISIBLE : View.GONE);
        }
        if (inputMethodManager != null && textInput != null) {
            if (editing) {
                textInput.requestFocus();
                inputMethodManager.showSoftInput(textInput, 0);
            } else {
                inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
            }
        }
    }

    public void setBarsVisible(boolean visible) {
        refreshToolbar(visible);
        setCategoryBarVisible(visible);
    }

    /** Closes a floating panel with its exit animation. */
    public void dismissFragment(Fragment fragment) {
        // Only an added panel is removed, with the exit animation.
        if (fragment != null && fragmentManager != null && fragment.isAdded()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(0, R.anim.editor_anim_category_float_exit);
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * The longest side a single picture is edited and saved at: its own longer side, capped by
     * what the device can handle (4096 on level 2, 3200 on level 1, else 2048).
     */
    public static int calculateImageSize(int width, int height, int deviceLevel, boolean hasSelection,
                                         boolean saveToGallery, int screenWidth) {
        int longer = Math.max(width, height);
        // Example: 4000x3000 on level 2 gives max(min(4000, 4096), min(1080, 4096)) = 4000; the
        // two flags are not read.
        int cap = deviceLevel >= 2 ? 4096 : deviceLevel == 1 ? 3200 : 2048;
        return Math.max(Math.min(longer, cap), Math.min(screenWidth, cap));
    }

    /** The FX strength bar moved. */
    public void onScroll(indicator.ScrollEvent event) {
        if (fxText != null && event != null) {
            fxText.setText(String.valueOf(event.value));
        }
        // ---- from piece 7: onScroll()
        FilterEffectFragment preset = this.presetController;
        if (preset != null && event != null) {
            // Example: a value of 75 sets intensity to 0.75 and reruns the selected filter.
            preset.intensity = event.value / 100.0F;
            if (preset.editor != null && preset.selectedFilter != null) {
                FilterListProvider processor = preset.editor.getFilterSelector();
                // An intensity of 0 drops the fx and restores the current pictures instead of
                // applying a zero-strength effect.
                if (preset.intensity == 0.0F && processor != null) {
                    preset.editor.setStickers(processor.getItems());
                } else {
                    preset.selectFilter(preset.selectedFilter);
                }
            }
        }
    }

    // ---- from piece 7: onSeekBarChanged()
    public void onSeekBarChanged(IndicatorSeekBar seekBar) {
        FilterEffectFragment preset = this.presetController;
        if (preset != null) {
            // Seek bar progress is a percentage, e.g. 75 gives 0.75.
            preset.intensity = seekBar.getProgress() / 100.0F;
        }
    }

    /** Blurs the background picture by the given radius (background and cutout panels). */
    @Override
    public void setProgressValue(int value) {
        // ---- from piece 2: backgroundListener.onBlurChanged: with no picture, the first photo
        if (filterEditor != null) {
            // The radius is stored and the background picture is loaded again blurred. With no
            // picture set, the first photo is used.
            filterEditor.blurRadius = value;
            filterEditor.customImage = true;
            setFilterCallback(filterEditor.createOperation(filterEditor.imagePath != null ? Uri.parse(filterEditor.imagePath) : imageUris.get(0)));
        } else if (brushTool != null) {
            brushTool.radius = value;
        }
    }

    /** A background colour was picked (background and cutout panels): the colour and its palette position (-1 a custom one). */
    @Override
    public void setOffset(int color, int position) {
        // The background layer is created first, so a colour is never lost.
        ensureEditState();
        if (filterEditor != null) {
            filterEditor.colorValue = color;
            filterEditor.colorPosition = position;
            filterEditor.setColor(color);
        }
    }

    public void setControlsVisible(boolean visible) {
        setBarsVisible(visible);
    }

    /** The save action is offered once the pictures are loaded; undo and redo are shown again. */
    public void updateSaveButtons() {
        // Undo and redo reappear; save is enabled only once loading finished.
        undoButton.setVisibility(View.VISIBLE);
        redoButton.setVisibility(View.VISIBLE);
        if (toolbar != null && toolbar.getMenu() != null) {
            android.view.MenuItem save = toolbar.getMenu().findItem(R.id.editor_toolbarMenuSave);
            if (save != null) {
                save.setEnabled(isLoaded);
            }
        }
    }

    public void updateEditingState(boolean editing) {
        // Editing disables the toolbar menu group, and finishing enables it.
        isFiltering = editing;
        updateToolState(!editing);
    }

    public void refreshToolbar(boolean show) {
        if (toolbar != null) {
            // INVISIBLE keeps the toolbar's space in the layout.
            toolbar.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    // ---- from piece 6: applySystemBars()
    public void applyWindowTheme() {
        Window window = getWindow();
        // Leave fullscreen and translucent navigation
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // Let the window draw the system bar backgrounds
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The default theme uses the primary color resource for both bars. The white theme sets
        // light status and navigation bar icons and uses colorPrimaryColor.
        if (displayMode == BackgroundMode.DEFAULT) {
            window.setNavigationBarColor(androidx.core.content.ContextCompat.getColor(this, R.color.editor_colorPrimary));
            window.setStatusBarColor(androidx.core.content.ContextCompat.getColor(this, R.color.editor_colorPrimary));
        } else {
            // Light status and navigation bars
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            // These system UI flags replace the earlier ones, including the stable layout flag.
            window.setNavigationBarColor(colorPrimaryColor);
            window.setStatusBarColor(colorPrimaryColor);
        }
    }

    // ---- from piece 6: applyTheme()
    public void applyThemeMode(String style, boolean init) {
        // Night mode bits of the current configuration
        int uiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Example: a resume with the same night mode returns at once. An empty style always
        // returns, even on init, leaving the default colours.
        if (!init && uiMode == lastUiMode || TextUtils.isEmpty(style)) {
            return;
        }
        // Following the system forces DEFAULT in night mode and WHITE otherwise.
        if (followSystem) {
            if (uiMode == Configuration.UI_MODE_NIGHT_YES) {
                style = "DEFAULT";
            } else {
                style = "WHITE";
            }
        }
        // The chosen style is stored on PhotoEditor for editors opened later.
        PhotoEditor.defaultStyle = style;
        // The white style's dark colour (piece 6's mBackgroundColor) is what updateTheme draws
        // with, on the light colour (its mColorPrimaryColor) as the background.
        if ("WHITE".equals(style)) {
            displayMode = BackgroundMode.WHITE;
            foregroundColor = getResources().getColor(R.color.editor_white_mode_color);
            backgroundColor = colorPrimaryColor = getResources().getColor(R.color.editor_white);
        } else {
            displayMode = BackgroundMode.DEFAULT;
            backgroundColor = getResources().getColor(R.color.editor_colorBackground);
            colorPrimaryColor = getResources().getColor(R.color.editor_colorPrimary);
        }
        // On init the colors are only stored (the views are not found yet); finishSetup draws
        // them. Later calls refresh the views at once.
        if (!init) {
            updateTheme();
        }
        lastUiMode = uiMode;
    }

    // ---- from piece 7: updateTheme()
    public final void updateTheme() {
        // Only the white style recolours views. The default style clears the icon tints but leaves
        // view colours as they are.
        if (BackgroundMode.DEFAULT != displayMode) {
            applyWindowTheme();
            int fillColor = getResources().getColor(R.color.editor_black_five);
            toolbar.setTitleTextColor(this.foregroundColor);
            previewImage.setColorFilter(this.foregroundColor);
            rootLayout.setBackgroundColor(this.backgroundColor);
            toolbar.setBackgroundColor(this.backgroundColor);
            editorContainer.setBackgroundColor(fillColor);
            contentLayout.setBackgroundColor(this.backgroundColor);
            editorFrame.setBackgroundColor(fillColor);
            panelContainer.setBackgroundColor(this.backgroundColor);
            bottomContainer.setBackgroundColor(this.backgroundColor);
            textSizeView.setTextColor(this.foregroundColor);
            categoryPanel.setBackgroundColor(this.backgroundColor);
            curveView.setTypeStyle(this.displayMode);
            bottomBar.setBackgroundColor(this.backgroundColor);
            backImageView.setColorFilter(this.foregroundColor);
            keyboardOkIcon.setColorFilter(this.foregroundColor);
            textInput.setHintTextColor(getResources().getColor(R.color.editor_black_ten));
            textInput.setTextColor(this.foregroundColor);

            Drawable navigationIcon = toolbar.getNavigationIcon();
            if (navigationIcon != null) {
                navigationIcon.setColorFilter(this.foregroundColor, PorterDuff.Mode.SRC_ATOP);
            }

            if (toolbar.getMenu() != null) {
                for (int i = 0; i < toolbar.getMenu().size(); i++) {
                    Menu menu = toolbar.getMenu();
                    if (menu != null && menu.getItem(i) != null) {
                        Drawable icon = menu.getItem(i).getIcon();
                        if (icon != null) {
                            icon.setColorFilter(this.foregroundColor, PorterDuff.Mode.SRC_ATOP);
                        }
                    }
                }
            }

            // Save has no icon: its title takes the colour. The overflow (⋮) is tinted as the back icon.
            SpannableStringBuilder saveTitle = new SpannableStringBuilder(getString(R.string.editor_save));
            // The span colours the whole save title.
            saveTitle.setSpan(new android.text.style.ForegroundColorSpan(this.foregroundColor), 0, saveTitle.length(), 0);
            toolbar.getMenu().findItem(R.id.editor_toolbarMenuSave).setTitle(saveTitle);
            if (toolbar.getOverflowIcon() != null) {
                toolbar.getOverflowIcon().setColorFilter(this.foregroundColor, PorterDuff.Mode.SRC_ATOP);
            }

            compareButton.setImageResource(R.mipmap.ic_contrast_white);
            historyRedoButton.setImageResource(R.drawable.editor_btn_redo_white);
            undoButton.setImageResource(R.drawable.editor_btn_undo_white);

        } else {
            Drawable navigationIcon = toolbar.getNavigationIcon();
            if (navigationIcon != null) {
                navigationIcon.clearColorFilter();
            }
            if (toolbar.getMenu() != null) {
                for (int i = 0; i < toolbar.getMenu().size(); i++) {
                    Menu menu = toolbar.getMenu();
                    if (menu != null && menu.getItem(i) != null) {
                        Drawable icon = menu.getItem(i).getIcon();
                        if (icon != null) {
                            icon.clearColorFilter();
                        }
                    }
                }
            }
            toolbar.getMenu().findItem(R.id.editor_toolbarMenuSave).setTitle(R.string.editor_save);
            if (toolbar.getOverflowIcon() != null) {
                toolbar.getOverflowIcon().clearColorFilter();
            }
        }
    }

    public void initMaskView() {
        if (previewImage != null) {
            previewImage.setVisibility(View.GONE);
        }
    }

    public void lockView(View view) {
        if (view != null) {
            view.setClickable(true);
        }
    }

    /** The save's size: the size setting (maxImageSize) on the longer side, in the ratio's proportion. */
    public void applyRatio(GpuModelList config, AspectRatio ratio) {
        // Only the listed sizes select a resolution; any other value keeps 1920.
        GpuModelList.Resolution resolution = GpuModelList.Resolution.P1920;
        // The last listed resolution whose size equals maxImageSize wins; example: 1080 picks the
        // 1080 entry if one is listed.
        for (GpuModelList.Resolution listed : GpuModelList.Resolution.values()) {
            if (listed.size == maxImageSize) {
                resolution = listed;
            }
        }
        androidx.core.util.Pair<Integer, Integer> size = resolution.convert(ratio);
        config.setPhotoSize(size.first, size.second);
    }

    /** Everything the layout gives once the mode's screen is set up. */
    public void finishSetup() {
        // History buttons and theme colours are applied after the views exist.
        updateHistoryButtons();
        // The style's colours, stored by applyThemeMode in onCreate, now that the views are found.
        updateTheme();
    }

    // EditorActions getters

    @Override
    public EditorPanel getBackgroundPanel() {
        // Several getters return the same helper: editorCallbackImpl answers four roles, and
        // operateCallbacks two.
        return backgroundPanel;
    }

    @Override
    public app.editor.EditorCallback getCropPanel() {
        return editorCallbackImpl;
    }

    @Override
    public TextEditorListener getLayoutPanel() {
        return textListener;
    }

    @Override
    public EditorCallbacks getSplicingTool() {
        return operateCallbacks;
    }

    @Override
    public EditorController getProgressTool() {
        return filterListener3;
    }

    @Override
    public InputEditorActionListener getEraserTool() {
        // The eraser, rotate, filter adapter and frame getters return null.
        return null;
    }

    @Override
    public MosaicTool getMosaicTool() {
        return editorCallbackImpl;
    }

    @Override
    public EditorCallback6 getCanvasTool() {
        return exposureCallback;
    }

    @Override
    public CurveSelectorHost getBorderTool() {
        return curveView;
    }

    @Override
    public CutoutListener getToolbar() {
        return cutoutCallback;
    }

    @Override
    public EffectListener getStyleTool() {
        return this;
    }

    @Override
    public EditorTool getTransformTool() {
        return singleImageTransformTool;
    }

    @Override
    public EditorCallback4 getTextTool() {
        return editorCallbackImpl;
    }

    @Override
    public CropController getCropState() {
        return cropView;
    }

    @Override
    public BackgroundMode getAdjustState() {
        return displayMode;
    }

    @Override
    public InputTouchListener getFilterState() {
        return editorListenerImpl;
    }

    @Override
    public SliderCallback getSliderState() {
        return borderSettings;
    }

    @Override
    public EditorCallback2 getRotateTool() {
        return null;
    }

    @Override
    public app.editor.EditorCanvas getStickerTool() {
        return cropController;
    }

    @Override
    public app.editor.EditorContext getBackgroundMode() {
        return editorContextImpl;
    }

    @Override
    public PopupPanel getFilterAdapter() {
        return null;
    }

    @Override
    public EditorActivityCallback getHistory() {
        return historyCallback;
    }

    @Override
    public FreeBackgroundCallback getSaveTool() {
        return freeCallback;
    }

    @Override
    public EditorFrameTool getFrameTool() {
        return null;
    }

    @Override
    public app.editor.EditorCallback getCallback() {
        return editorCallbackImpl;
    }

    @Override
    public EditorCallbacks getCallbacks() {
        return operateCallbacks;
    }

    @Override
    public app.editor.CollageListener getPreviewTool() {
        return layoutPageListener;
    }

    // BlurListener

    @Override
    public void setBlurListener(com.fenvaro.photos.imagefilters.ImageFilterBlurry.Params params) {
        FilterListProvider provider = getFilterListProvider();
        // The blur runs as one filter on every selected picture.
        if (provider != null && params != null) {
            setFilterItems(provider.buildFilterItems(java.util.Collections.singletonList(
                    new app.util.ClassFilterPair<>(com.fenvaro.photos.imagefilters.ImageFilterBlurry.class, params)), false));
        }
    }

    @Override
    public void setBlurRadius(int radius) {
        if (brushTool != null) {
            brushTool.radius = radius;
        }
    }

    // ImageSelectListener: a background picture was picked.

    @Override
    public void onImageSelected(Background background) {
        if (background == null) {
            return;
        }
        // A local copy is preferred over the high-resolution source.
        String path = background.localPath != null ? background.localPath : background.highRes;
        if (path == null) {
            return;
        }
        // ensureEditState runs only when no free background layer exists, so Free mode keeps its
        // own layer.
        if (brushTool == null) {
            ensureEditState();
        }
        if (filterEditor != null) {
            filterEditor.customImage = false;
            // An absolute path becomes a file Uri; any other string is parsed as it is.
            setFilterCallback(filterEditor.createOperation(Uri.parse(path.startsWith("/") ? "file://" + path : path)));
        } else if (brushTool != null) {
            brushTool.customImage = false;
            brushTool.setShowColor(false);
            setFilterCallback(brushTool.createPathLoader(path));
        }
    }

    // indicator.BlurryListener: the FX strength bar.

    @Override
    public void onSeeking(indicator.ScrollEvent scrollEvent) {
        onScroll(scrollEvent);
    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
        onSeekBarChanged(seekBar);
    }

    // Nested callbacks handed to the panels (each knows this activity).

    public class TextEditorHandler {
        public final PhotoEditorActivity activity = PhotoEditorActivity.this;
    }

    /** The text panel's changes, applied to the text being edited. */
    public class TextListener extends TextEditorHandler implements TextEditorListener {
        /**
         * The current item of the selected text layer, or null when another layer is selected.
         */
        public LayerItem item() {
            Layer selected = canvasController == null ? null : canvasController.selected;
            return selected instanceof TextLayer ? ((TextLayer) selected).getCurrentElement() : null;
        }

        public void apply(LayerItem item) {
            // Each change rebuilds the layout and redraws.
            item.rebuildLayout();
            item.requestRedraw();
        }

        @Override
        public void setTextColor(int color) {
            LayerItem item = item();
            if (item != null) {
                item.textColor = color;
                item.style.textColor = color;
                apply(item);
            }
        }

        @Override
        public void setStrokeColor(int color) {
            LayerItem item = item();
            if (item != null) {
                item.strokeColor = color;
                item.style.strokeColor = color;
                apply(item);
            }
        }

        @Override
        public void setStrokeWidth(int width) {
            LayerItem item = item();
            if (item != null) {
                item.strokeWidth = width;
                // Width 0 turns the stroke off.
                item.strokeEnabled = width > 0;
                item.style.strokeWidth = width;
                apply(item);
            }
        }

        @Override
        public void setBackgroundColor(int color) {
            LayerItem item = item();
            if (item != null) {
                item.bgColor = color;
                // Colour 0 turns the background off.
                item.bgEnabled = color != 0;
                item.style.bgColor = color;
                apply(item);
            }
        }

        @Override
        public void setBackgroundIndex(int index) {
            LayerItem item = item();
            if (item != null) {
                item.bgIndex = index;
                item.style.bgIndex = index;
                apply(item);
            }
        }

        @Override
        public void setShadowColor(int color) {
            LayerItem item = item();
            if (item != null) {
                item.shadowColor = color;
                item.shadowEnabled = true;
                item.style.shadowColor = color;
                apply(item);
            }
        }

        @Override
        public void setShadowX(int x) {
            LayerItem item = item();
            if (item != null) {
                // Example: 5 gives a 10 px shadow offset, while the style keeps 5.
                item.shadowDx = x * 2;
                item.style.shadowX = x;
                apply(item);
            }
        }

        @Override
        public void setShadowY(int y) {
            LayerItem item = item();
            if (item != null) {
                item.shadowDy = y * 2;
                item.style.shadowY = y;
                apply(item);
            }
        }

        @Override
        public void setAlignment(android.text.Layout.Alignment alignment) {
            LayerItem item = item();
            if (item != null) {
                item.alignment = alignment;
                item.style.alignment = alignment;
                apply(item);
            }
        }

        @Override
        public void setOrientation(int orientation) {
            LayerItem item = item();
            if (item != null) {
                // 1 turns by 90 degrees; any other value turns by -90.
                item.rotate(orientation == 1 ? 90 : -90);
            }
        }
    }

    /** The layout panels' side: poster, film strip, vignette. */
    public class EditorCallbackImpl implements app.editor.EditorCallback, EditorCallback4, MosaicTool {
        public final PhotoEditorActivity activity = PhotoEditorActivity.this;

        /**
         * The template goes to the editor of its kind: poster or film strip.
         */
        public void applyLayout(Object layout, String path, int position, boolean fromShop) {
            layoutSelectPosition = position;
            imagePath = path;
            if (layout instanceof q9.PosterLayout && batchEditor != null) {
                batchEditor.applyTemplate((q9.PosterLayout) layout, path);
            } else if (layout instanceof splicing.SplicingLayout && adjustPanel2 != null) {
                currentSplicingItem = (splicing.SplicingLayout) layout;
                adjustPanel2.applyTemplate((splicing.SplicingLayout) layout, path);
            }
        }

        public void onCoverHidden(boolean hidden) {
            setFloatPanelShown(!hidden);
        }

        public void onPosterSelected(Object layout, String path, int position) {
            applyLayout(layout, path, position, false);
        }

        public void onPosterPanelHidden(boolean hidden) {
            setFloatPanelShown(!hidden);
        }

        public void updateVignette(int progress, boolean showing) {
            if (cropController != null) {
                // The vignette is always shown; the showing flag is not read.
                cropController.showVignette = true;
                cropController.setVignetteProgress(progress);
            }
        }
    }

    public class EditorContextImpl implements app.editor.EditorContext {
        public final PhotoEditorActivity activity = PhotoEditorActivity.this;
    }

    public class FreeBackgroundHandler {
        public final PhotoEditorActivity activity = PhotoEditorActivity.this;

        public void onColorSelected(int color, int index) {
            selectColor(color);
        }

        public void onBackgroundSelected(String path, int position) {
            selectPath(path);
        }

        public void selectColor(int color) {
            // The colour is shown on the free background layer.
            if (brushTool != null) {
                brushTool.setShowColor(true);
                brushTool.setColor(color);
            }
        }

        public void selectPath(String path) {
            if (brushTool != null && path != null) {
                // The picture replaces the colour and loads from the path.
                brushTool.customImage = false;
                brushTool.setShowColor(false);
                setFilterCallback(brushTool.createPathLoader(path));
            }
        }
    }

    /** The free background panel's side. */
    public class FreeCallback extends FreeBackgroundHandler implements FreeBackgroundCallback {
        public void selectFreeColor(int color, int colorPosition) {
            selectColor(color);
        }

        public void selectFreePath(String path, int position) {
            selectPath(path);
        }

        // ---- from piece 2: backgroundListener.onBlurChanged
        // The background's picture (a picked photo, else its path) is loaded again blurred by the
        // radius; with none (a colour from the start) the first photo, as the panel's Cancel does.
        public void setBlurRadius(int radius) {
            // The radius is set first, then the picture loads again with it.
            PhotoEditorActivity.this.setBlurRadius(radius);
            if (brushTool != null) {
                String current = brushTool.uri != null ? brushTool.uri : brushTool.path;
                brushTool.customImage = true;
                brushTool.setShowColor(false);
                setFilterCallback(current == null ? brushTool.createUriLoader(imageUris.get(0))
                        : current.startsWith("/") ? brushTool.createPathLoader(current) : brushTool.createUriLoader(Uri.parse(current)));
            }
        }
    }

    public class OperateCallbacks implements EditorCallbacks {
        public final PhotoEditorActivity activity = PhotoEditorActivity.this;
    }

    public class DualExposureHandler implements EditorCallback6 {
        public final PhotoEditorActivity activity = PhotoEditorActivity.this;
        /**
         * Strength starts at 100, and applyExposure copies it into each run.
         */
        public int strength = 100;
        public app.editor.model.FlipMode mirror = app.editor.model.FlipMode.NONE;

        public app.editor.model.FlipMode getMirror() {
            return mirror;
        }

        public int getStrength() {
            return strength;
        }

        @Override
        public void setStrength(int strength) {
            this.strength = strength;
            onOpacityChanged(strength);
            updateView();
        }

        // ---- from piece 5: seekListener.onOpacityChanged()

        public void onOpacityChanged(int alpha) {
            // Only a dual exposure layer takes the alpha; mask mode turns off.
            Layer selected = canvasController.selected;
            if (selected instanceof DualExposureLayer) {
                DualExposureLayer handler = (DualExposureLayer) selected;
                handler.locked = false;
                DualExposureElement layer = handler.currentElement;
                if (layer != null) {
                    layer.maskMode = false;
                    layer.alpha = alpha;
                    layer.paint.setAlpha(alpha);
                    layer.refresh();
                }
            }
        }

        @Override
        public void enableEditing(boolean enabled) {
            if (gestureLayout != null) {
                gestureLayout.setCanOperate(enabled);
            }
        }

        @Override
        public void applyExposure(model.ExposureItem item, com.fenvaro.photos.imagefilters.ExposureFilter.ExposureParams params) {
            FilterListProvider provider = getFilterListProvider();
            if (provider != null && params != null) {
                // The stored strength overrides the params.
                params.strength = strength;
                setFilterItems(provider.buildFilterItems(java.util.Collections.singletonList(
                        new app.util.ClassFilterPair<>(com.fenvaro.photos.imagefilters.ExposureFilter.class, params)), false));
            }
        }

        public void onOriginalSelected(int index) {
            updateView();
        }

        /** The chosen blend mode goes to the second picture (piece 5's onBlendModeChanged). */
        public void onExposureSelected(Object item, int mode) {
            Layer selected = canvasController.selected;
            DualExposureElement element = selected instanceof DualExposureLayer ? ((DualExposureLayer) selected).currentElement : null;
            if (element != null) {
                element.maskMode = false;
                // The item's position picks one of the element's blend modes.
                element.blendModeIndex = ((model.ExposureItem) item).position;
                element.paint.setXfermode(element.blendModes[element.blendModeIndex]);
                element.refresh();
            }
            updateView();
        }
    }

    /** The dual-exposure panel's side. */
    public class ExposureCallback extends DualExposureHandler {
    }

    /** The brush element's side: the magnifier follows the finger. */
    public class BrushCallback implements BrushView.BrushListener {
        public final PhotoEditorActivity activity = PhotoEditorActivity.this;

        @Override
        public void onPreviewMove(float x, float y, boolean active) {
            translationCallback.onPreviewMove(x, y, active);
        }

        public void updateMagnifier(float x, float y, boolean show) {
            if (magnifierContainer != null) {
                magnifierContainer.setVisibility(show ? View.VISIBLE : View.GONE);
                // Example: x 500 with a 200 px wide magnifier puts its left at 400; y 800 with a
                // 200 px high one puts its top at 500.
                magnifierContainer.setX(x - magnifierContainer.getWidth() / 2f);
                magnifierContainer.setY(y - magnifierContainer.getHeight() * 1.5f);
            }
        }
    }

    /** Switching the editor type keeps the photos and opens the editor again in the chosen type. */
    public class OnTypeSwitchListener implements TypeSwitchDialog.SwitchListener {
        public final PhotoEditorActivity activity = PhotoEditorActivity.this;

        public void onSwitch() {
            // Switching hides the history and compare views and clears each photo's steps.
            redoButton.setVisibility(View.GONE);
            undoButton.setVisibility(View.GONE);
            previewImage.setVisibility(View.GONE);
            // Drop the edit history and stop the image workers
            ProcessingService service = processingService;
            if (service != null) {
                BitmapCache cacheData = service.historyCache;
                for (Uri uri : imageUris) {
                    List<PooledBitmap> list = cacheData.getHolder(uri).steps;
                    if (list != null) {
                        list.clear();
                    }
                }
            }
        }
    }

    /** The exit dialog's side: discarding leaves the editor. */
    public class ExitCallback implements ExitDialog.ExitListener {
        public final PhotoEditorActivity activity = PhotoEditorActivity.this;
        public final ExitDialog dialog;

        public ExitCallback(ExitDialog dialog) {
            // The dialog is kept so the callback can act on it.
            this.dialog = dialog;
        }
    }

    public class SingleImageTransformTool implements EditorTool {
        public final PhotoEditorActivity activity = PhotoEditorActivity.this;
    }

    public class LayoutPageListener implements app.editor.CollageListener {
        public final PhotoEditorActivity activity = PhotoEditorActivity.this;
    }

    /** Taps on the elements of the element layers. */
    public class FreeLayerClickListener implements app.editor.render.EditorContext.ElementListener {
        public final PhotoEditorActivity activity = PhotoEditorActivity.this;

        @Override
        public void onElementSelected(app.editor.render.EditorContext<?, ?> layer, BaseElement element) {
            // The element is kept and the editor redrawn.
            currentElement = element;
            updateView();
            // A tap on a placed text opens its text panel.
            if (element instanceof LayerItem) {
                openLayerPanel((LayerItem) element);
            }
        }

        // ---- from piece 2 (element touch)
        // The film strip doesn't scroll while an element on it is moved, scaled or turned.
        @Override
        public void onElementTouch(MotionEvent event, BaseElement element, boolean touched) {
            if (element != null && editMode == LayoutMode.Splicing) {
                scrollView.setCanScroll(!touched);
                // Scrolling is always turned back on when the finger lifts.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    scrollView.setCanScroll(true);
                }
                // An element drawn to the strip's edge scrolls it (piece 2's handleSplicingTouch).
                autoScroll(event);
            }
        }
    }

    /** The filter effect panel bar. */
    public class BackgroundPanel implements EditorPanel {
        public final PhotoEditorActivity activity = PhotoEditorActivity.this;

        @Override
        public void showPanel(boolean showOptions, boolean showReset, boolean applied) {
            // The applied flag is kept for the panel.
            filterApplied = applied;
            if (filterOptionView != null) {
                filterOptionView.setVisibility(showOptions ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void showProgress(boolean show, int progress) {
            if (fxLinear != null) {
                fxLinear.setVisibility(show ? View.VISIBLE : View.GONE);
            }
            // ---- from piece 5: panelListener.onProgressChanged()
            if (show && !isDestroyed()) {
                // The bar moves only while shown and the activity lives.
                indicatorSeekBar.setProgress(progress);
            }
        }

        @Override
        public void setPanelEnabled(boolean enabled) {
            if (fxLinear != null) {
                fxLinear.setEnabled(enabled);
            }
        }
    }

    /** The category bar's side: it opens the floating panels. */
    public class EditorListenerImpl implements InputTouchListener {
        public final PhotoEditorActivity activity = PhotoEditorActivity.this;

        public void toggleBorder() {
            // Each toggle forwards to categoryFloatListener: toggleLayout to the collage layout,
            // toggleFreeLayout to onLayoutClick.
            categoryFloatListener.onBorderClick();
        }

        public void toggleLayout() {
            categoryFloatListener.onCollageLayoutClick();
        }

        public void toggleFreeLayout() {
            categoryFloatListener.onLayoutClick();
        }

        public void toggleRatio() {
            categoryFloatListener.onRatioClick();
        }

        public void togglePoster(boolean show) {
            categoryFloatListener.onPosterLayoutClick(show);
        }

        public void toggleSplicing(boolean show) {
            categoryFloatListener.onSplicingLayoutClick(show);
        }
    }

    /** The background panel's side: cancel puts the saved background back. */
    public class EditorCallback implements EditorActivityCallback {
        public final PhotoEditorActivity activity = PhotoEditorActivity.this;

        @Override
        public void onCancel() {
            // Every saved value is put back and the colour is applied again.
            EditState state = filterEditor;
            if (state != null) {
                state.backgroundType = state.savedBackgroundType;
                state.backgroundColor = state.savedBackgroundColor;
                state.backgroundPosition = state.savedBackgroundPosition;
                state.blurRadius = state.savedBlurRadius;
                state.colorPosition = state.savedColorPosition;
                state.customColor = state.savedCustomColor;
                state.pagePosition = state.savedPagePosition;
                state.setColor(state.backgroundColor);
            }
        }
    }

    /** The cutout panel's side. */
    public class CutoutCallback implements CutoutListener {
        public final PhotoEditorActivity activity = PhotoEditorActivity.this;

        public CutoutElement element() {
            // Null until the cutout layer exists.
            return activeSplicingEditor == null ? null : (CutoutElement) activeSplicingEditor.element;
        }

        // ---- from piece 2: cutoutListener.onCutoutApplied
        // Preview on: the cutout drawn so far is run on the photo as OK's first stage runs it, but
        // its result goes to the element, which shows it while locked, and the photo's history
        // keeps nothing; two fingers may zoom. Off: the drawing is shown again (not once OK has
        // applied the cutout, type 1) and gestures are blocked.
        public void onCutoutPreviewToggled(com.fenvaro.photos.imagefilters.ImageFilterCutout.CutoutParams params, boolean preview) {
            CutoutElement element = element();
            if (element != null && params != null) {
                element.cutoutResult = params;
                if (preview) {
                    params.type = 0;
                    params.hasCutout = true;
                    params.maskBitmap = element.renderMaskedBitmap();
                    EditResult run = getFilterSelector().buildFilterItems(Collections.singletonList(new app.util.ClassFilterPair<>(
                            com.fenvaro.photos.imagefilters.ImageFilterCutout.class, params)), false).get(0);
                    run.owner = element;
                    applyEditResult(run);
                } else {
                    element.resultBitmap = null;
                }
                if (preview || params.type == 0) {
                    element.setInputLocked(preview);
                }
                gestureLayout.setCanOperate(preview);
                element.refresh();
            }
        }

        /** The first call (the panel opening) puts the cutout layer with its one element over the picture (piece 2's onCutoutStart). */
        public void onCutoutModeChanged(int mode, int tool) {
            // The layer is made once, only when a source bitmap is present, and is selected as the
            // top layer.
            if (activeSplicingEditor == null && canvasController != null && cropController != null && cropController.sourceBitmap != null) {
                FragmentHost layer = new FragmentHost(PhotoEditorActivity.this, bitmapLoader);
                CutoutElement cutout = new CutoutElement(layer);
                RectF shown = new RectF(cropController.viewBounds);
                cutout.sourceBitmap = cropController.sourceBitmap;
                cutout.imageRect = shown;
                cutout.viewWidth = (int) (cutout.contentWidth = shown.width());
                cutout.viewHeight = (int) (cutout.contentHeight = shown.height());
                // Example: a 2000x1500 bitmap shown 800x600 maps with a scale of 0.4.
                cutout.drawMatrix.setRectToRect(new RectF(0, 0, cutout.sourceBitmap.getWidth(), cutout.sourceBitmap.getHeight()), shown, Matrix.ScaleToFit.FILL);
                cutout.cutoutEnabled = true;
                cutout.listener = new EditorBridge(PhotoEditorActivity.this);
                layer.addElement(cutout);
                activeSplicingEditor = layer;
                canvasController.addLayer(layer);
                canvasController.selectLayer(canvasController.size() - 1);
            }
            CutoutElement element = element();
            if (element != null) {
                element.toolMode = tool;
                element.refresh();
            }
        }

        public void onToolChanged(int tool) {
            // The tool doubles as the mode.
            onCutoutModeChanged(tool, tool);
        }

        // ---- from piece 2: cutoutListener.onShapeSelected()
        // Selecting a shape resets its rotation and switches the element to the shape tool (2);
        // the shape stands at the middle of the picture, at its own size on screen.
        public void onShapeChanged(android.graphics.Path path, int index, String name) {
            CutoutElement element = element();
            if (element != null) {
                element.shapePathString = name;
                element.shapeRotate = 0.0F;
                element.toolMode = 2;
                element.originalShapePath.reset();
                element.shapeBasePath.reset();
                float bitmapScaleX = element.sourceBitmap.getWidth() * 1.0F / element.viewWidth;
                float bitmapScaleY = element.sourceBitmap.getHeight() * 1.0F / element.viewHeight;
                element.bitmapScaleX = bitmapScaleX;
                element.bitmapScaleY = bitmapScaleY;
                element.shapeBasePath.addPath(path);
                element.shapeBasePath.computeBounds(element.cutoutBounds, true);
                element.originalShapePath.addPath(element.shapeBasePath);
                element.shapeScaleX = bitmapScaleX;
                element.shapeScaleY = bitmapScaleY;
                float halfWidth = element.sourceBitmap.getWidth() / 2;
                // Example: a 2000x1500 bitmap on an 800x600 view gives a scale of 2.5; bounds left
                // 0, width 100 give an offsetX of 1000 - 125 = 875.
                element.shapeOffsetX = halfWidth - (element.cutoutBounds.width() + element.cutoutBounds.left) * element.shapeScaleX / 2.0F;
                float halfHeight = element.sourceBitmap.getHeight() / 2;
                element.shapeOffsetY = halfHeight - (element.cutoutBounds.height() + element.cutoutBounds.top) * element.shapeScaleY / 2.0F;
                element.updateShapeBounds((int) element.imageRect.centerX(), (int) element.imageRect.centerY());
                element.refresh();
            }
        }

        // ---- from piece 2: cutoutListener.onBrushChanged()
        public void onPaintSizeChanged(int size, boolean show) {
            CutoutElement element = element();
            if (element != null) {
                // The size is kept in dp and converted to pixels.
                element.paintSize = size;
                element.brushSizeDp = size;
                int width = element.brushSize = DensityUtils.dpToPx(PhotoEditorActivity.this, size);
                // The cursor ring is 60% of the stroke width, truncated. For example, a width of
                // 25 gives 15.
                element.cursorRadius = (int) (0.6F * width);
                // The paints share the new width, so brush, erase and frame stay the same
                // thickness.
                element.brushPaint.setStrokeWidth(width);
                element.eraserPaint.setStrokeWidth(width);
                element.framePaint.setStrokeWidth(width);
                element.refresh();
            }
        }

        // ---- from piece 2: cutoutListener.onBlurChanged
        // The cutout's background (the edit state the panel set up at OK) shows its picture, or the
        // first photo, blurred.
        public void onBackgroundBlur(int blur) {
            // Background blur goes through setProgressValue.
            setProgressValue(blur);
        }
    }
}
