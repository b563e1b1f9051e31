package com.fenvaro.lib.photos.editor;

import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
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
import androidx.fragment.app.BackStackRecord;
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
import java.util.List;
import listener.CategoryFloatListener;
import state.EditorState;
import app.callbacks.RefreshCallback;
import com.fenvaro.lib.photos.editor.widget.ShapeView;

/**
 * Editor screen that hosts the layer objects and swaps its option panels in and out of the
 * editor_categoryFloatFragment container. It also receives callbacks from the processing service,
 * the brush view and the cutout element.
 */
public class PhotoEditorActivity extends AppCompatActivity implements EditorActions, ImageSelectListener, View.OnClickListener,
        View.OnLayoutChangeListener, EffectListener, EditorHost, BlurListener, indicator.BlurryListener {
    public static final int REQUEST_CODE;

    static {
        REQUEST_CODE = 0;
    }

    public String editorStyle;
    public FrameLayout adFrame;
    public String savePath;
    public String cacheTag;
    public String maskPath;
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
    public RefreshCallback cacheHolder;
    public int screenWidth;
    public ImageButton redoButton;
    public int screenHeight;
    public ImageButton historyExpandButton;
    public AppCompatImageView previewImage;
    public BrushFragment brushController;
    public int mainHeight;
    public String intentUri;
    public CurveView curveView;
    public DualExposureLayer.EditorViewListener filterListener;
    public SingleImageView cropController;
    public ProcessingService processingService;
    public int bottomOffset;
    public ImageView floatingPreview;
    public ImageView adjustButton;
    public ImageView compareButton;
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
    public LayoutPageFragment layoutPageFragment;
    public AdView adView;
    public CutoutFragment colorFragment;
    public FrameLayout categoryPanel;
    public FrameLayout bottomContainer;
    public PosterEditorFragment posterFragment;
    public FrameLayout bottomContainer2;
    public app.mivarex.StickerFragment stickerFragment;
    public FrameLayout freeFragmentLayout;
    public SplicingCoverFragment splicingFragment;
    public int currentPage;
    public Fragment currentFragment;
    public FrameLayout categoryFloatLayout;
    public boolean isLoaded = false;
    public Fragment pendingFragment = null;
    public EditorActions.LayoutMode editMode = EditorActions.LayoutMode.None;
    public EditorActions.BackgroundMode displayMode = EditorActions.BackgroundMode.DEFAULT;
    public String defaultTag = "photoEditor";
    public int activeIndex = -1;
    public boolean isFirstLoad = false;
    public boolean hasPendingEdit = false;
    public boolean isBusy = false;
    public long lastActivityTime = -1L;
    public boolean adDisabled = false;
    public boolean dragging = false;
    public boolean skipHide = false;
    public boolean awaitingFragment = false;
    public int maxImageSize = 1920;
    public String outputFormat = "JPEG";
    public int outputQuality = 100;
    public boolean followSystem = false;
    public boolean gridEnabled = false;
    public float scrollOffset = 0.0F;
    public int pendingAction = 0;
    public boolean showBackground = false;
    public boolean hasSaved = false;
    public int layoutSelectPosition = 0;
    public boolean ignoreNextTouch = false;
    public int scrollValue = 0;
    public int currentRatioIndex = 0;
    public int activePointer = 0;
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
     * -16777216 is 0xFF000000, opaque black.
     */
    public int backgroundColor = -16777216;
    /**
     * -1 is 0xFFFFFFFF, opaque white.
     */
    public int foregroundColor = -1;
    public int nextLayerIndex = 0;
    public boolean isSaveToGallery = true;
    public boolean hasSelection = false;
    public int cropOffsetX = 0;
    public boolean blockTouch = false;
    public boolean isTiming = false;
    public boolean isEdited = false;
    public int deviceLevel = 3;
    public boolean isFromTemplate = false;
    public boolean isLayoutInitLoad = true;
    public boolean canCompare = true;
    public boolean isPosterMode = false;
    public int screenOffTimeout = 0;
    public int presetLevel = 0;
    public int collageSize = 1080;
    public boolean loadAds = true;
    public boolean keepScreenOn = true;
    public boolean showSetting = true;
    public boolean isSaveSplicingBmp = false;
    public EditorCanvas activeAdjustPanel;
    public OperatingFragment activeCollageTool;
    public BaseElement activeDecoration;
    public CanvasView activeEditorHolder;
    public BorderEditor activeFilterPanel;
    public MirrorImageElement activeOverlay;
    public LayoutPageFragment adjustFragment;
    public EditorOverlay adjustPanel2;
    public boolean animating = false;
    public FrameLayout bannerAdBottom;
    public LayoutController batchEditor;
    public RectTransformView bitmapLoader;
    public FreeSplicingLayer blurTool;
    public OperateFragment borderController;
    public BorderFragment borderFragment;
    public CollageEditor borderSettings;
    public BrushFragment brushFragment;
    public FreeBackgroundLayer brushTool;
    public LayerStack canvasController;
    public FrameLayout categoryContent;
    public CategoryMainFragment categoryFragment;
    public SplicingCoverFragment categoryFragment2;
    public FrameLayout categoryFragmentLayout;
    public boolean colorApplied;
    public boolean containEraser;
    public FrameLayout contentLayout;
    public CropFragment cropFragment;
    public String cropRatioHeight;
    public CropFragment cropTool;
    public CropControllerView cropView;
    public String currentAction;
    public DefaultEditorController currentController;
    public CutoutFragment cutoutFragment;
    public int defaultFreeImageSize;
    public PosterEditorFragment detailFragment;
    public DetailPopup detailPopup;
    public String downloadTipContent;
    public FreeBackgroundFragment editFragment;
    public EditorController editorController;
    public FrameLayout editorFrame;
    public ToggleListener editorHost;
    public EditorListener editorListener = new EditorListener();
    public EditableElement effectPanel;
    public EditState filterEditor;
    public boolean fragmentDismissed = false;
    public String functionType = "photoEditor";
    public AppCompatTextView fxText;
    public boolean hiddenForWhiteBalance = false;
    public ImageButton historyRedoButton;
    public String intentFrom;
    public boolean isBackEnabled;
    public boolean isEditingExistingText = false;
    public boolean isFiltering2 = false;
    public boolean isLocked2 = false;
    public int jumpAppIcon = -1;
    public String jumpAppTip;
    public boolean keepExif = false;
    public AppCompatImageView keyboardCancelIcon;
    public ImageView keyboardOkIcon;
    public LayerStack layerStack;
    public CategoryMainFragment listenerBinding;
    public AppCompatImageView loadingImage;
    public OperateFragment operateFragment;
    public FrameLayout panelContainer;
    public boolean privateDirectory = false;
    public boolean readingTimeout = false;
    public boolean removePromotion = false;
    public FrameLayout saveContentLayout;
    public SaveFragment saveFragment;
    public int selectPosition = 0;
    public LayerItem selectedLayer;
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
    public int textTabVisibleHeight;
    public TipDialog tipDialog;
    public AppCompatImageView titleArrow;
    public int toolbarHeight = 0;
    public AppCompatImageView toolbarTitle;
    public ImageView touchPointView;
    public boolean transparentBackground = true;
    public boolean useSourceFormat = true;
    public FragmentHost activeSplicingEditor;
    public View applyView;
    public BlurListener blurListener;
    public CollageEditor<CanvasView> collageController;
    public CollageEditor<CanvasView> collageEditor;
    public BaseElement currentElement;
    public EditState editState;
    public TextLayer editingTextLayer;
    public View editorPanel;
    public View errorView;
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
    public boolean showExitDialog;
    public Fragment subPanelFragment;
    /**
     * Binds ProcessingService. The reference is valid only between connect and disconnect.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The binder must be a ProcessingService.ProcessingBinder, or this cast throws
            // ClassCastException.
            processingService = ((ProcessingService.ProcessingBinder) iBinder).getService();
            // Message 1 is posted only when no image selection is in progress. handler must
            // already be assigned by the time the service connects.
            if (!isSelectingImage) {
                handler.obtainMessage(1).sendToTarget();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // After a disconnect processingService is null, so every later use has to check for
            // null.
            processingService = null;
        }
    };
    /**
     * Clears every field that still points at the given fragment. The toggle handlers below then
     * see null and create a fresh instance next time instead of reusing a stale one.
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
                // The brush fragment and its brush controller are released together.
                filterHost = null;
                brushController = null;
            } else if (fragment instanceof CollageLayoutPageFragment) {
                categoryFloatFragment2 = null;
            }
            // These three checks run for every fragment type, whichever branch above matched.
            if (currentFragment == fragment) {
                currentFragment = null;
            }
            if (pendingFragment == fragment) {
                pendingFragment = null;
            }
            if (cacheHolder == fragment) {
                cacheHolder = null;
            }
        }
    };
    /**
     * Click handlers that toggle the floating category panels on and off.
     */
    public CategoryFloatListener categoryFloatListener = new CategoryFloatListener() {
        @Override
        public void onBorderClick() {
            // Every toggle handler follows the same rule. A non-null field means the panel is
            // showing, so the transaction removes it with only the exit animation and nulls the
            // field. Otherwise a new fragment gets its arguments and is added to
            // editor_categoryFloatFragment. The field has to be nulled on every removal, here or
            // in the lifecycle callback. If it is not, the next click takes the removal path again
            // instead of showing the panel.
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (categoryFloatFragment != null) {
                transaction.setCustomAnimations(0, R.anim.editor_anim_category_float_exit);
                transaction.remove(categoryFloatFragment);
                categoryFloatFragment = null;
            } else {
                categoryFloatFragment = new BorderFragment();
                // Only the border panel also becomes currentFragment; the other panels set
                // pendingFragment alone.
                currentFragment = pendingFragment = categoryFloatFragment;
                // Without a collage layer the fragment gets no arguments bundle at all.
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
            // On the removal path pendingFragment is not reassigned, so it still holds whatever
            // was set last.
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
                layoutPageFragment = new LayoutPageFragment();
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
                // Any queued message 5 is removed first, so repeated requests while the layout is
                // busy collapse into one retry 500 ms after the last request. If handler is null,
                // the busy check is skipped and the panel is toggled at once.
                handler.removeMessages(5);
                handler.sendEmptyMessageDelayed(5, 500L);
                return;
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // An existing poster fragment stays attached and only its panel is animated over 200.
            // On show the panel moves before the float flag is set; on hide the flag is cleared
            // first. The transaction committed below then carries no operations.
            if (posterFragment != null) {
                if (show) {
                    posterFragment.togglePanel(200);
                    setFloatPanelShown(true);
                } else {
                    setFloatPanelShown(false);
                    posterFragment.animatePanel(200, true);
                }
            } else {
                setFloatPanelShown(true);
                posterFragment = new PosterEditorFragment();
                pendingFragment = posterFragment;
                // Colour 0 is fully transparent in ARGB, so the float layout draws no background
                // behind this panel.
                categoryFloatLayout.setBackgroundColor(0);
                Bundle bundle = new Bundle();
                bundle.putInt("layoutSelectPosition", layoutSelectPosition);
                // With no image list the size key is simply absent from the bundle.
                if (imageUris != null) {
                    bundle.putInt("posterImageSize", imageUris.size());
                }
                // Only the first poster fragment created gets true. The flag is cleared right
                // after, so later instances get false.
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
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (beautyFragment != null) {
                transaction.setCustomAnimations(0, R.anim.editor_anim_category_float_exit);
                transaction.remove(beautyFragment);
                beautyFragment = null;
            } else {
                beautyFragment = new RatioFragment();
                Bundle bundle = new Bundle();
                // This key string, spelling included, has to match the one RatioFragment reads
                // back.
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
                // Repeated requests collapse into one delayed message 5 in the same way as in
                // onPosterLayoutClick.
                handler.removeMessages(5);
                handler.sendEmptyMessageDelayed(5, 500L);
                return;
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Same show-or-hide handling as the poster panel, except that the splicing panel
            // passes no init-load flag.
            if (splicingFragment != null) {
                if (show) {
                    transaction.show(splicingFragment);
                    setFloatPanelShown(true);
                } else {
                    setFloatPanelShown(false);
                    transaction.hide(splicingFragment);
                }
            } else {
                setFloatPanelShown(true);
                splicingFragment = new SplicingFragment();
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
     * Keeps the floating preview positioned under the brush as it moves.
     */
    public BrushView.BrushListener translationCallback = new BrushView.BrushListener() {
        @Override
        public void onPreviewMove(float x, float y, boolean active) {
            // The preview is made visible on the first move; this method never hides it again.
            if (floatingPreview.getVisibility() == View.GONE) {
                floatingPreview.setVisibility(View.VISIBLE);
            }
            // Moves the preview relative to the centre of the editor view, below the banner if one is shown
            float translationX;
            float offsetY;
            int halfHeight;
            // Both branches compute the same horizontal offset. Only the vertical one also
            // subtracts the banner height. Example with no banner: x=500, y=800, editor view at
            // left 0, top 100, width 1000, height 1200, gesture layout at 0,0 and bottomOffset 50
            // give translationX 500-0-500-0 = 0 and translationY 800-100-0-50-600 = 50.
            if (bannerAdContainer.getHeight() == 0) {
                // getWidth() / 2 and getHeight() / 2 are integer divisions, so an odd size drops
                // half a pixel before the float arithmetic.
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
    public CutoutElement.CutoutListener indicatorCallback = new CutoutElement.CutoutListener() {
        @Override
        public void onPositionChanged(int i) {
            // Does nothing while the color fragment or its adapter is absent.
            if (colorFragment != null) {
                ShapeAdapter shapeAdapter = colorFragment.shapeAdapter;
                if (shapeAdapter != null) {
                    // The old selection is saved as previousPosition before the new one is set.
                    // Both rows are then refreshed, so one loses the highlight and the other gains
                    // it. When i equals the old position, the same row is refreshed twice.
                    int i2 = shapeAdapter.previousPosition = shapeAdapter.selectedPosition;
                    shapeAdapter.selectedPosition = i;
                    shapeAdapter.refreshItem(i2);
                    shapeAdapter.refreshItem(shapeAdapter.selectedPosition);
                    // The list always scrolls back to its first item, not to position i.
                    colorFragment.shapeRecycler.scrollToPosition(0);
                }
            }
        }
    };

    // ---- from piece 10: onCreate()

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved fragments are dropped so the editor panels are always rebuilt
        if (savedInstanceState != null) {
            // This must happen before super.onCreate, because that call restores fragment state
            // from this bundle.
            savedInstanceState.remove("android:support:fragments");
        }

        super.onCreate(savedInstanceState);

        applyWindowTheme();
        setContentView(R.layout.editor_activity_photo);

        // The controller is created before the intent is read, and the layer stack is taken from
        // it. The history adapter below shares this same stack.
        editorController = new DefaultEditorController(this, this);
        layerStack = editorController.layerStack;

        Intent intent = getIntent();
        if (intent != null) {
            imageUris = intent.getParcelableArrayListExtra("extra-image-uris");
            savePath = intent.getStringExtra("key-save-path");
            // A missing extra replaces the field's default with null; the default is put back
            // below when the value is empty.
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
            // An empty or missing tip text falls back to the shop tip string resource.
            if (TextUtils.isEmpty(downloadTipContent)) {
                downloadTipContent = getResources().getString(R.string.editor_go_shop_tip);
            }
            removePromotion = intent.getBooleanExtra("key_remove_promotion", false);
            // Without the list extra, the intent data URI is used as the only image. If it is also
            // absent, the list stays empty rather than null.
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
            applyThemeMode(editorStyle, true);
            if (imageUris != null) {
                String type = intent.getStringExtra("key_editor_type");
                // Poster and Splicing are chosen by type alone, whatever the image count.
                // Otherwise 1 image gives Single, and 2 to 9 images give Free or Collage from the
                // same extra. With 0 or more than 9 images, editMode stays None. Only Single and
                // None keep the transparent background.
                if ("Poster".equals(type)) {
                    editMode = EditorActions.LayoutMode.Poster;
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
        if (toolbar.getMenu() != null) {
            MenuItem menuItem = toolbar.getMenu().findItem(R.id.editor_toolbar_detail);
            if (menuItem != null) {
                // The detail item is shown only in Single mode.
                if (editMode == EditorActions.LayoutMode.Single) {
                    menuItem.setVisible(true);
                } else {
                    menuItem.setVisible(false);
                }
            }
            MenuItem settingItem = toolbar.getMenu().findItem(R.id.editor_toolbar_setting);
            // The setting item is hidden only when the caller passes false; it stays as inflated
            // otherwise.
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
        // Undo and redo start disabled.
        undoButton.setEnabled(false);
        historyRedoButton = findViewById(R.id.editor_historyRedoBtn);
        historyRedoButton.setEnabled(false);
        compareButton = findViewById(R.id.editor_original_comparsion);
        categoryFragmentLayout = findViewById(R.id.editor_categoryFragment);
        categoryContent = findViewById(R.id.editor_category_content);
        stickerFragmentLayout = findViewById(R.id.editor_sticker_fragment_layout);
        freeFragmentLayout = findViewById(R.id.editor_free_fragment_layout);

        indicatorSeekBar = findViewById(R.id.editor_fx_seekBar);
        indicatorSeekBar.setOnSeekChangeListener(this);
        fxText = findViewById(R.id.editor_fx_text);
        fxLinear = findViewById(R.id.editor_fx_linear);

        textClearButton = findViewById(R.id.iv_text_clear);
        keyboardOkIcon = findViewById(R.id.iv_text_keyboard_ok);
        textSizeView = findViewById(R.id.tv_text_size);
        textClearButton.setOnClickListener(this);
        keyboardOkIcon.setOnClickListener(this);

        editorView.setTypeOfEditor(editMode);
        editorContainer.addOnLayoutChangeListener(this);

        scrollView = findViewById(R.id.editor_scrollView);
        // The before/after comparison button is hidden for more than one image.
        if (imageUris.size() > 1) {
            compareButton.setVisibility(View.GONE);
        }

        historyExpandButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        historyRedoButton.setOnClickListener(this);
        curveView.setController(this);

        // The controller and the view are linked in both directions before the crop overlay is
        // attached.
        editorController.editorView = editorView;
        editorView.setEditor(editorController);
        editorView.setLayerOverEditor(cropView);

        recyclerView = findViewById(R.id.editor_historyList);
        LinearLayoutManager mCompareList = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mCompareList.setOrientation(1);
        mCompareList.setReverseLayout(true);
        recyclerView.setLayoutManager(mCompareList);
        LayerHistoryAdapter mCompareAdapter = new LayerHistoryAdapter(this, layerStack);
        recyclerView.setAdapter(mCompareAdapter);

        fragmentManager = getSupportFragmentManager();
        // With true, child fragments of nested fragments are also reported. This is unregistered
        // in onDestroy.
        fragmentManager.registerFragmentLifecycleCallbacks(fragmentLifecycleCallbacks, true);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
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
        // The binding is released in onDestroy; the loading indicator is shown from here.
        bindService(new Intent(this, ProcessingService.class), serviceConnection, BIND_AUTO_CREATE);
        progressBar.setVisibility(View.VISIBLE);

        defaultFreeImageSize = getResources().getDimensionPixelSize(R.dimen.editor_defaultFreeImageSize);
        scrollValue = getResources().getDimensionPixelSize(R.dimen.editor_scroll_value);
        handler = new ActivityHandler(this);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        deviceLevel = DeviceUtils.getDeviceLevel(this);

        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // The collage size starts from the shorter screen side. A 720x1280 screen gives 720, which
        // becomes 1080 at level 2 and 864 at level 1. The compound float multiply truncates back
        // to int, so 1081 at level 1 gives 1297, not 1297.2.
        collageSize = Math.min(screenWidth, screenHeight);
        // Multi-image layouts render larger on more capable devices
        if (editMode != EditorActions.LayoutMode.Single && editMode != EditorActions.LayoutMode.Free) {
            // Levels other than 1 and 2, including the default 3, keep the screen-based size.
            // Single and Free modes are never scaled.
            if (deviceLevel == 2) {
                collageSize *= 1.5f;
            } else if (deviceLevel == 1) {
                collageSize *= 1.2f;
            }
        }

        Log.e("PhotoEditorActivity", "deviceLevel =" + deviceLevel);
        // The setup task starts last, after every view, field and size above has been set.
        new SetupTask().execute(new String[0]);
    }
    // ---- from piece 10: onDestroy()

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending scroll callbacks are dropped and the handler cleared so nothing runs against a
        // destroyed activity.
        Handler scrollHandler = scrollView.handler;
        if (scrollHandler != null) {
            scrollHandler.removeCallbacksAndMessages(null);
            scrollView.handler = null;
        }

        // This matches the bindService call in onCreate.
        unbindService(serviceConnection);

        if (adView != null) {
            // The listener is detached before the ad view is destroyed so no callback arrives
            // afterwards.
            adView.setAdListener(null);
            adView.destroy();
            adView = null;
        }

        if (bannerAdBottom != null) {
            bannerAdBottom.removeAllViews();
            bannerAdBottom = null;
        }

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

        if (layoutCallback != null) {
            layoutCallback = null;
        }

        if (fragmentManager != null) {
            fragmentManager.unregisterFragmentLifecycleCallbacks(fragmentLifecycleCallbacks);
        }

        if (cropController != null) {
            Handler cropHandler = cropController.handler;
            if (cropHandler != null) {
                cropHandler.removeCallbacksAndMessages(null);
                cropController.handler = null;
            }
            cropController = null;
        }

        if (toolManager != null) {
            toolManager = null;
        }
        if (tipDialog != null) {
            tipDialog = null;
        }
        if (shareListener != null) {
            shareListener = null;
        }
        if (saveListener != null) {
            saveListener = null;
        }

        if (currentController != null) {
            if (currentController.callback != null) {
                currentController.callback = null;
            }
            currentController = null;
        }

        if (borderFragment != null) {
            removeFragment(borderFragment);
            borderFragment = null;
        }

        if (editorListener != null) {
            editorListener = null;
        }
        if (historyListener != null) {
            historyListener = null;
        }
        if (imagePanel != null) {
            imagePanel = null;
        }
        if (adjustPanel != null) {
            adjustPanel = null;
        }
    }
    // ---- from piece 10: onLayoutChange()

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // If the container was moved above the window top, restore its old bounds
        // and re-center the editor and the curve view inside it
        if (v.getId() == R.id.editor_container) {
            // Worked example: an old container height of 1000 and an editor height of 800 give
            // editorTop 100 and editorBottom 900. The container height read below is already the
            // restored one, so a 200 px curve view gets top 790 and bottom 990, leaving a 10 px
            // gap at the bottom.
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

        // updateEditingState(false) runs whenever filtering was active, even when there is no crop
        // controller to restore. In that case isFiltering stays true.
        if (isFiltering) {
            if (cropController != null) {
                isFiltering = false;
                cropController.restoreSource();
            }

            updateEditingState(false);
        }
        if (inputMethodManager != null && textInput != null) {
            // The soft keyboard is hidden whenever the activity pauses.
            inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
        }
    }
    // ---- from piece 10: onResume()

    @Override
    public void onResume() {
        super.onResume();
        // The flag is set and cleared within this one call, so it only guards against re-entry
        // while the setting is being read.
        if (!readingTimeout) {
            readingTimeout = true;
            int timeout;
            try {
                // A missing setting falls back to 0. That counts as a short timeout, so
                // keep-screen-on is applied.
                timeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
            } catch (Exception e) {
                timeout = 0;
            }

            readingTimeout = false;
            screenOffTimeout = timeout;
            // Keep the screen on while editing when the system timeout is short
            if (screenOffTimeout < 180000L && handler != null) {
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
            // The first reading only records a baseline. Only later readings that differ move the
            // tab, e.g. a baseline of 2000 and a current height of 1200 give a bottom margin of
            // 800. Both early returns skip applyThemeMode below.
            if (textTabVisibleHeight == 0) {
                textTabVisibleHeight = h;
                return;
            }
            if (textTabVisibleHeight == h) {
                return;
            }
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)
                    textTab.getLayoutParams();
            int bottomMargin = textTabVisibleHeight - h;
            textTabVisibleHeight = h;
            layoutParams.bottomMargin = bottomMargin;
            textTab.setLayoutParams(layoutParams);
        }

        // onCreate applies the theme with true; resuming uses false.
        applyThemeMode(editorStyle, false);
    }
    // ---- from piece 10: onStart()

    @Override
    public void onStart() {
        super.onStart();
        // If the activity was stopped mid-animation, the filter source is restored, the border
        // settings are refreshed, and touch is unblocked, so editing does not stay locked after
        // returning.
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

    /**
     * Only the first branch that matches runs on each press, so the order of the branches decides
     * which panel closes first. Only when nothing is open does the press leave the editor through
     * exitEditor.
     */
    @Override
    public void onBackPressed() {
        // Nulling menuHost after the transaction lets the next press fall through to the branches
        // below.
        if (menuHost != null) {
            FragmentTransaction bs = fragmentManager.beginTransaction();
            bs.remove(menuHost);
            bs.commit();
            menuHost = null;
        } else if (optionsLayout.getVisibility() == View.VISIBLE) {
            if (fragmentContainer.getVisibility() != View.VISIBLE) {
                fragmentContainer.setVisibility(View.VISIBLE);
            }
            // The fragment container is shown again before the text input overlay is hidden, so
            // the screen is never left without a panel.
            optionsLayout.setAlpha(0);
            optionsLayout.setVisibility(View.GONE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
            }

            // Editing an existing text keeps the text style panel open. Its style is read before
            // the panel may be recreated, because a new fragment has no style to read.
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
                // A new text that was never confirmed is rolled back. The selected text layer gets
                // its item restored and is detached.
                if (canvasController != null) {
                    Layer layer = canvasController.selected;
                    if (layer instanceof TextLayer) {
                        TextLayer textLayer = (TextLayer) layer;
                        textLayer.restoreItem(textLayer.getTextItem());
                        textLayer.onDetach();
                    }
                }

                setTextMode(false);
            }

            // These flags are cleared on both paths, so the next time the input opens it starts
            // fresh.
            isFirstLoad = false;
            isBusy = false;
        } else if (cropTool != null) {
            // Closing the free layout tool also drops its pending stickers and the editor holder
            // bound to it.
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
            // In view mode 1 the cutout panel is picking a colour, and back leaves that mode
            // without closing the panel. White balance, touch, the cutout background and the bars
            // are all put back.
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
                colorFragment.resetEditing();
            }
        } else if (currentFragment != null && !(currentFragment instanceof CategoryMainFragment)) {
            // Sticker panels close through showFragment, while tune panels cancel themselves. All
            // others go through showFragment2, and a collage tool left open under them is
            // cancelled too.
            fragmentDismissed = false;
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
        } else if (categoryFloatFragment2 != null || categoryFloatFragment != null || beautyFragment != null || adjustFragment != null || detailFragment != null || categoryFragment2 != null) {
            // Unlike the other branches, this one closes every open floating page in a single
            // press. The poster and cover pages also leave text mode.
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
            if (detailFragment != null) {
                setTextMode(false);
                dismissFragment(detailFragment);
                detailFragment = null;
            }
            if (categoryFragment2 != null) {
                setTextMode(false);
                dismissFragment(categoryFragment2);
                categoryFragment2 = null;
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
            // A selected expand button means the history list is hidden.
            if (historyExpandButton.isSelected()) {
                historyExpandButton.setSelected(false);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                historyExpandButton.setSelected(true);
                recyclerView.setVisibility(View.GONE);
            }
        } else if (v.getId() == ar.selfie.beauty.camera.R.id.editor_historyUndoBtn) {
            FilterListProvider previewFragment = getFilterSelector();
            if (previewFragment != null && processingService != null) {
                List<Uri> list = previewFragment.getSelectedUris();
                // The loop writes count and index for every selected image, so only the last
                // image's values are kept. If the selection is empty, both stay 0.
                int count = 0;
                int index = 0;
                if (processingService.historyCache != null) {
                    for (Uri uri : list) {
                        BitmapHolder bitmapHolder = processingService.historyCache.getHolder(uri);
                        bitmapHolder.undo();
                        count = bitmapHolder.getStepCount();
                        index = bitmapHolder.position;
                    }

                    // The shared index moves up by one and stops at count - 1. For example, with 3
                    // steps it goes 0, then 1, then 2 and stays there.
                    if (historyIndex < count - 1) {
                        historyIndex++;
                    }

                    // This clamps the index to count when a smaller history makes it too large.
                    if (historyIndex > count) {
                        historyIndex = count;
                    }
                    redoButton.setEnabled(true);
                    // Undo is turned off once the last image reaches its oldest step, e.g.
                    // position 2 of 3 steps.
                    if (index >= count - 1) {
                        undoButton.setEnabled(false);
                    }
                }
            }
        } else if (v.getId() == ar.selfie.beauty.camera.R.id.editor_historyRedoBtn) {
            FilterListProvider previewFragment = getFilterSelector();
            if (previewFragment != null) {
                List<Uri> list = previewFragment.getSelectedUris();
                if (processingService.historyCache != null) {
                    for (Uri uri : list) {
                        BitmapHolder bitmapHolder = processingService.historyCache.getHolder(uri);
                        // Redo lowers each holder's position and keeps it at 0 or above, then
                        // restores the bitmap at that position through its owner.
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

                    // The index is clamped at 0. Going from 1 to 0 turns redo off, and undo is
                    // always available again after a redo.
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
            // In poster mode the text goes straight to the poster editor and the input is emptied
            // for the next text.
            if (editMode == LayoutMode.Poster) {
                if (sharpenTool != null) {
                    sharpenTool.addText(text.toString());
                }
                textInput.setText("");
            } else if (editMode == LayoutMode.Splicing && !isFirstLoad && !isEditingExistingText) {
                // In splicing mode new text is added directly, but not on the first load or while
                // an existing text is being edited.
                if (st != null) {
                    st.addText(text.toString());
                }
                textInput.setText("");
            } else {
                // In every other mode the text is written into the selected text layer, and the
                // text style panel is opened for it.
                awaitingFragment = true;
                previewImage.setVisibility(View.VISIBLE);
                // The style is read before the panel may be recreated and applied again after the
                // text changes. This keeps an edited text's look.
                TextStyle collectStyle = null;
                if (listenerBinding != null && this.isEditingExistingText) {
                    collectStyle = listenerBinding.collectStyle();
                }
                // pendingFragment holds the panel as it was before this step. It stays null when
                // the panel is created just below.
                pendingFragment = listenerBinding;
                fragmentDismissed = true;
                if (listenerBinding == null) {
                    listenerBinding = new TextEditorFragment();
                    this.showFragment3(listenerBinding);
                }
                // Empty or blank input is replaced with the placeholder string, so the layer never
                // ends up with no text.
                if (TextUtils.isEmpty(text.toString().trim())) {
                    text = new SpannableStringBuilder(getResources().getString(ar.selfie.beauty.camera.R.string.fenvaro_type_something));
                }
                Layer layer = canvasController.selected;
                if (layer instanceof TextLayer) {
                    TextLayer textLayer = (TextLayer) layer;
                    LayerItem item = textLayer.getTextItem();
                    textLayer.setTouchListener(splicingTouchListener);
                    // Only items of type 8 take the new text. They are marked as being inside a
                    // collage whenever a collage editor exists.
                    if (item != null && item.itemType == 8) {
                        item.inCollage = borderSettings != null;
                        item.clear();
                        if (!TextUtils.isEmpty(text)) {
                            item.append(text);
                        }
                    }
                }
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

            // Cancelling an edit of existing text keeps the style panel with its style, just as
            // back does.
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
                // Cancelling a new text returns to the category panel and clears currentFragment.
                // It also rolls back the selected text layer.
                if (categoryFragment != null) {
                    this.showFragment3(categoryFragment);
                }
                currentFragment = null;
                if (canvasController != null) {
                    Layer layer = canvasController.selected;
                    if (layer instanceof TextLayer) {
                        TextLayer textLayer = (TextLayer) layer;
                        if (textLayer != null) {
                            LayerItem item = textLayer.getTextItem();
                            if (item != null) {
                                textLayer.restoreItem(item);
                                textLayer.onDetach();
                            }
                        }
                    }
                }
            }
        } else if (v.getId() == ar.selfie.beauty.camera.R.id.editor_toolbar_title || v.getId() == ar.selfie.beauty.camera.R.id.editor_toolbar) {
            // The dialog receives the editor's whole current state so that it can start the chosen
            // editor type with it.
            isPosterMode = true;
            final TypeSwitchDialog dialog = new TypeSwitchDialog(this, imageUris, editMode, titleArrow, displayMode, defaultTag, intentUri, cacheTag, downloadTipTitle, currentAction, exportExtra, activeIndex, intentAction, isPreviewMode);
            dialog.show();
            dialog.switchListener = new TypeSwitchDialog.SwitchListener() {
                @Override
                public void onTypeSwitched() {
                    redoButton.setVisibility(View.GONE);
                    undoButton.setVisibility(View.GONE);
                    previewImage.setVisibility(View.GONE);
                    // Drop the edit history and stop the image workers
                    ProcessingService service = processingService;
                    if (service != null) {
                        BitmapCache cacheData = service.historyCache;
                        // Switching type empties the stored steps of every image, which is why
                        // undo, redo and the preview are hidden first.
                        for (Uri uri : imageUris) {
                            List<PooledBitmap> list = cacheData.getHolder(uri).steps;
                            if (list != null) {
                                list.clear();
                            }
                        }
                        // Every worker thread is told to quit before the list and map are cleared.
                        // Clearing first would drop the only references the threads can be reached
                        // through.
                        ProcessingService currentService = processingService;
                        List<ImageWorker> workers = currentService.workers;
                        if (workers != null) {
                            for (ImageWorker worker : workers) {
                                worker.handler.thread.quit();
                            }
                        }
                        Map<Uri, ImageWorker> workerMap = currentService.workerMap;
                        if (workerMap != null) {
                            workerMap.clear();
                        }
                        List<ImageWorker> workerList = currentService.workers;
                        if (workerList != null) {
                            workerList.clear();
                        }
                    }
                }
            };
            // The title arrow turns over while the type dialog is open.
            titleArrow.setRotation(180);
        }
    }
    // ---- from piece 8: onActivityResult()

    /**
     * Dispatches on requestCode. -1 is Activity.RESULT_OK and 0 is RESULT_CANCELED. Other result
     * codes, or RESULT_OK with no data, are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // All success branches read their extras from data, so a null intent is skipped here
        // instead of failing in each branch.
        if (resultCode == -1 && data != null) {
            if (requestCode == 1) {
                // Single image selection
                ArrayList<Uri> uris = data.getParcelableArrayListExtra("key-select-uris");
                // An empty or missing selection leaves imageUris as it was. Only the first picked
                // Uri is kept, even if several come back.
                if (uris != null && !uris.isEmpty()) {
                    Uri uri = uris.get(0);
                    imageUris = new ArrayList<>();
                    imageUris.add(uri);
                    // imageUris is replaced before message 1 is posted, so the handler reads the
                    // new single-image list.
                    handler.obtainMessage(1).sendToTarget();
                }
            } else if (requestCode == 2) {
                // Collage suggested layout selection
                imageUris = data.getParcelableArrayListExtra("result_multi_pick");
                // A collage needs at least two images. With one or none, no layout is requested
                // and imageUris still holds whatever the extra returned, possibly null.
                if (imageUris != null && imageUris.size() > 1) {
                    LayoutViewModel viewModel = new ViewModelProvider(PhotoEditorActivity.this).get(LayoutViewModel.class);
                    // Layouts are looked up by image count and delivered asynchronously. Each
                    // non-empty delivery adds a CollageEditor built on the first page.
                    viewModel.getLayouts(imageUris.size()).observe(PhotoEditorActivity.this, new Observer() {
                        @Override
                        public void onChanged(Object o) {
                            ItemList<CollageLayoutPage> list = (ItemList<CollageLayoutPage>) o;
                            if (list != null && list.size() > 0) {
                                CollageLayoutPage page = (CollageLayoutPage) list.get(0);
                                CollageEditor editor = new CollageEditor(PhotoEditorActivity.this, bitmapLoader);
                                editor.setLayout(page);
                                canvasController.addLayer(editor);
                            }
                        }
                    });
                }
            } else if (requestCode == 3) {
                // Crop preset returned for the cutout editor
                String presetName = data.getStringExtra("CropPreset");
                // Type 2 result aimed at the cutout editor's current image. It carries the crop
                // preset returned under "CropPreset".
                EditResult editResult = new EditResult(EditorPhotoState.Preview, 2);
                CutoutEditor editor = cutoutEditor;
                editResult.target = editor;
                editResult.uri = editor.imageUri;

                // Parse the preset into the crop filter parameters
                v6.e_2 json = v6.a_2.parseObject(presetName);
                // The filter is filled from the parsed preset before being wrapped, so the result
                // carries the preset's parameters.
                CropFilter.CutoutFilter cutoutFilter = new CropFilter.CutoutFilter();
                cutoutFilter.fromJson(json);

                editResult.setFilters(Collections.singletonList(
                        new ClassFilterPair<>(CropFilter.class, cutoutFilter)));
                applyOperation(editResult);
            } else if (requestCode == 4) {
                // Collage image replacement
                isSelectingImage = false;
                ArrayList<Uri> uris = data.getParcelableArrayListExtra("key-select-uris");
                if (uris != null && uris.size() > 0) {
                    Uri newUri = uris.get(0);

                    // Replacement needs the collage editor, the tapped holder and the processing
                    // service. If any is missing, only a toast is shown and nothing changes.
                    if (borderSettings == null || activeEditorHolder == null || processingService == null) {
                        Toast.makeText(getApplication(), "gms error", Toast.LENGTH_SHORT).show();
                    } else if (!imageUris.contains(newUri)) {
                        // Update URI in list
                        for (int i = 0; i < imageUris.size(); i++) {
                            // Matching is by path, not full Uri equality, and there is no break,
                            // so every entry with the same path is replaced.
                            if (activeEditorHolder.uri.getPath().equals(imageUris.get(i).getPath())) {
                                imageUris.set(i, newUri);
                            }
                        }

                        CollageEditor activeEditor = borderSettings;
                        BitmapCache cache = processingService.bitmapCache;
                        // With no selected element, only imageUris is updated; pendingReplacement
                        // is still cleared below.
                        if (activeEditor.selectedElement != null) {
                            activeEditor.imageReplaced = true;
                            for (int i = 0; i < activeEditor.uris.size(); i++) {
                                if (activeEditor.selectedElement.uri.equals(activeEditor.uris.get(i))) {
                                    activeEditor.uris.set(i, newUri);
                                    // The old holder must be fetched before selectedElement.uri is
                                    // reassigned further down. Otherwise this lookup would return
                                    // the new image's holder and its cleared history.
                                    BitmapHolder currentHolder = cache.get(activeEditor.selectedElement.uri);
                                    BitmapHolder newHolder = cache.get(newUri);
                                    // The new image starts with an empty history, so the replayed
                                    // edits are not stacked on older edits to the same image.
                                    if (newHolder.history.size() > 0) {
                                        newHolder.history.clear();
                                    }
                                    // Type 1 loads the new image into the element. It is applied
                                    // before the replay batch, so the replayed edits act on the
                                    // new image.
                                    EditResult op = new EditResult(EditorPhotoState.Preview, 1);
                                    op.uri = newUri;
                                    op.target = activeEditor.selectedElement;
                                    // Both this load and the replay batch are applied only when
                                    // the editor has a callback. Without one, the editor's Uri
                                    // lists change but no image is loaded.
                                    if (activeEditor.callback != null) {
                                        OperationCallback callback = activeEditor.callback;
                                        ((EditorCallbackHolder) callback).activity.applyOperation(op);
                                    }
                                    EditBatch<EditResult> batch = new EditBatch<>(EditorPhotoState.Preview);
                                    List<PooledBitmap> opList = currentHolder.history;
                                    // Records how many history entries the old image had,
                                    // including type 1 entries that are not replayed.
                                    activeEditor.operationCount = opList.size();
                                    if (opList.size() > 0) {
                                        // Replay the old image's edits on the new image
                                        for (int j = opList.size() - 1; j >= 0; j--) {
                                            // History is walked from last to first, so the batch
                                            // holds the edits in the reverse of their list order.
                                            // Entries whose operation is not an EditResult are
                                            // dropped.
                                            EditOperation poolOp = opList.get(j).operation;
                                            if (poolOp instanceof EditResult) {
                                                EditResult template = (EditResult) poolOp;
                                                int type = template.type;
                                                EditResult newOp = new EditResult(EditorPhotoState.Preview, type);
                                                newOp.uri = newUri;
                                                newOp.setFilters(template.filters);
                                                newOp.reapplied = true;
                                                newOp.target = activeEditor.selectedElement;
                                                newOp.fromHistory = true;
                                                // Type 1 entries are image loads. Replaying them
                                                // would repeat the load that was already applied
                                                // above.
                                                if (type != 1) {
                                                    batch.add(newOp);
                                                }
                                            }
                                        }
                                        if (activeEditor.callback != null) {
                                            OperationCallback callback = activeEditor.callback;
                                            ((EditorCallbackHolder) callback).activity.applyOperation(batch);
                                        }
                                    }
                                    // The element's Uri changes only after the ops are built. They
                                    // target the element object itself, not its old Uri.
                                    activeEditor.selectedElement.uri = newUri;
                                    activeEditor.elements.set(i, activeEditor.selectedElement);
                                    // Only the first slot whose Uri matches is replaced.
                                    break;
                                }
                            }
                            // Cleared whether or not a slot matched, so a stale pending
                            // replacement is not applied later.
                            activeEditor.pendingReplacement = null;
                        }
                    } else {
                        Toast.makeText(getApplication(),
                                getResources().getString(ar.selfie.beauty.camera.R.string.editor_not_select_same_image),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (requestCode == 10) {
                // Layout image replacement
                isSelectingImage = false;
                ArrayList<Uri> uris = data.getParcelableArrayListExtra("key-select-uris");
                if (uris != null && uris.size() > 0) {
                    Uri newUri = uris.get(0);

                    // Same flow as the collage case, but for the layout controller. Ops go
                    // straight to applyOperation and imageReplaced is not set.
                    if (batchEditor == null || activeLayoutElement == null) {
                        Toast.makeText(getApplication(), "gms error", Toast.LENGTH_SHORT).show();
                    } else if (!imageUris.contains(newUri)) {
                        for (int i = 0; i < imageUris.size(); i++) {
                            if (activeLayoutElement.uri.getPath().equals(imageUris.get(i).getPath())) {
                                imageUris.set(i, newUri);
                            }
                        }

                        LayoutController controller = batchEditor;
                        if (controller.selectedElement != null) {
                            for (int i = 0; i < controller.uris.size(); i++) {
                                if (controller.selectedElement.uri.equals(controller.uris.get(i))) {
                                    controller.uris.set(i, newUri);
                                    BitmapHolder currentHolder = loadBitmap(controller.selectedElement.uri);
                                    BitmapHolder newHolder = loadBitmap(newUri);
                                    if (newHolder.history.size() > 0) {
                                        newHolder.history.clear();
                                    }
                                    EditResult op = new EditResult(EditorPhotoState.Preview, 1);
                                    op.uri = newUri;
                                    op.target = controller.selectedElement;
                                    // Applied unconditionally here, unlike the collage case, which
                                    // needs a callback.
                                    applyOperation(op);

                                    EditBatch<EditResult> batch = new EditBatch<>(EditorPhotoState.Preview);
                                    List<PooledBitmap> opList = currentHolder.history;
                                    opList.size();
                                    if (opList.size() > 0) {
                                        for (int j = opList.size() - 1; j >= 0; j--) {
                                            EditOperation poolOp = opList.get(j).operation;
                                            if (poolOp instanceof EditResult) {
                                                EditResult template = (EditResult) poolOp;
                                                int type = template.type;
                                                EditResult newOp = new EditResult(EditorPhotoState.Preview, type);
                                                newOp.uri = newUri;
                                                newOp.setFilters(template.filters);
                                                newOp.reapplied = true;
                                                newOp.target = controller.selectedElement;
                                                newOp.fromHistory = true;
                                                if (type != 1) {
                                                    batch.add(newOp);
                                                }
                                            }
                                        }
                                        applyOperation(batch);
                                    }
                                    controller.selectedElement.uri = newUri;
                                    controller.elements.set(i, controller.selectedElement);
                                    break;
                                }
                            }
                            controller.pendingReplacement = null;
                        }
                    } else {
                        Toast.makeText(getApplication(),
                                getResources().getString(ar.selfie.beauty.camera.R.string.editor_not_select_same_image),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (requestCode == 11) {
                // Overlay image replacement
                isSelectingImage = false;
                ArrayList<Uri> uris = data.getParcelableArrayListExtra("key-select-uris");
                if (uris != null && uris.size() > 0) {
                    Uri newUri = uris.get(0);

                    if (adjustPanel2 == null || activeAdjustPanel == null) {
                        Toast.makeText(getApplication(), "gms error", Toast.LENGTH_SHORT).show();
                    } else if (!imageUris.contains(newUri)) {
                        for (int i = 0; i < imageUris.size(); i++) {
                            if (activeAdjustPanel.uri.getPath().equals(imageUris.get(i).getPath())) {
                                imageUris.set(i, newUri);
                            }
                        }

                        EditorOverlay overlay = adjustPanel2;
                        if (overlay.selectedElement != null) {
                            // Marks the overlay as having had an image swapped before any slot is
                            // searched. It stays set even if no slot matches.
                            overlay.imageReplaced = true;
                            for (int i = 0; i < overlay.uris.size(); i++) {
                                if (overlay.selectedElement.uri.equals(overlay.uris.get(i))) {
                                    overlay.uris.set(i, newUri);
                                    BitmapHolder currentHolder = loadBitmap(overlay.selectedElement.uri);
                                    BitmapHolder newHolder = loadBitmap(newUri);
                                    if (newHolder.history.size() > 0) {
                                        newHolder.history.clear();
                                    }
                                    EditResult op = new EditResult(EditorPhotoState.Preview, 1);
                                    op.uri = newUri;
                                    op.target = overlay.selectedElement;
                                    applyOperation(op);

                                    EditBatch<EditResult> batch = new EditBatch<>(EditorPhotoState.Preview);
                                    List<PooledBitmap> opList = currentHolder.history;
                                    opList.size();
                                    if (opList.size() > 0) {
                                        for (int j = opList.size() - 1; j >= 0; j--) {
                                            EditOperation poolOp = opList.get(j).operation;
                                            if (poolOp instanceof EditResult) {
                                                EditResult template = (EditResult) poolOp;
                                                int type = template.type;
                                                EditResult newOp = new EditResult(EditorPhotoState.Preview, type);
                                                newOp.uri = newUri;
                                                newOp.setFilters(template.filters);
                                                newOp.reapplied = true;
                                                newOp.target = overlay.selectedElement;
                                                newOp.fromHistory = true;
                                                if (type != 1) {
                                                    batch.add(newOp);
                                                }
                                            }
                                        }
                                        applyOperation(batch);
                                    }
                                    overlay.selectedElement.uri = newUri;
                                    overlay.elements.set(i, overlay.selectedElement);
                                    break;
                                }
                            }
                            overlay.pendingReplacement = null;
                        }
                    } else {
                        Toast.makeText(getApplication(),
                                getResources().getString(ar.selfie.beauty.camera.R.string.editor_not_select_same_image),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (requestCode == 8) {
                // Splicing image replacement
                ArrayList<Uri> uris = data.getParcelableArrayListExtra("key-select-uris");
                if (uris != null && uris.size() > 0) {
                    Uri newUri = uris.get(0);

                    // Without a splicing layer nothing is done, and imageUris is left untouched.
                    if (blurTool == null) return;
                    // Unlike the other replacement cases, picking an image already in the list is
                    // not rejected. Only imageUris skips the update, and only the first path match
                    // is replaced.
                    if (!imageUris.contains(newUri) && activeOverlay != null) {
                        for (int i = 0; i < imageUris.size(); i++) {
                            if (activeOverlay.uri.getPath().equals(imageUris.get(i).getPath())) {
                                imageUris.set(i, newUri);
                                break;
                            }
                        }
                    }

                    FreeSplicingLayer splicing = blurTool;
                    MirrorImageElement element = splicing.selectedElement;
                    // Drops the element's cached image so it is not drawn with the old picture.
                    element.cachedImage = null;
                    Uri oldUri = element.uri;
                    for (int i = 0; i < splicing.uris.size(); i++) {
                        Uri currentUri = splicing.uris.get(i);
                        if (oldUri.equals(currentUri)) {
                            // Fetched while element.uri still holds the old Uri. The next line
                            // reassigns it.
                            BitmapHolder currentHolder = loadBitmap(element.uri);
                            element.uri = newUri;
                            element.replaced = true;
                            splicing.uris.set(i, newUri);
                            splicing.elements.set(i, element);
                            BitmapHolder newHolder = loadBitmap(newUri);
                            if (newHolder.history.size() > 0) {
                                newHolder.history.clear();
                            }
                            EditResult op = new EditResult(EditorPhotoState.Preview, 1);
                            op.uri = newUri;
                            op.target = element;
                            applyOperation(op);

                            EditBatch<EditResult> batch = new EditBatch<>(EditorPhotoState.Preview);
                            List<PooledBitmap> opList = currentHolder.history;
                            if (opList.size() > 0) {
                                for (int j = opList.size() - 1; j >= 0; j--) {
                                    EditOperation poolOp = opList.get(j).operation;
                                    if (poolOp instanceof EditResult) {
                                        EditResult template = (EditResult) poolOp;
                                        int type = template.type;
                                        EditResult newOp = new EditResult(EditorPhotoState.Preview, type);
                                        newOp.uri = newUri;
                                        newOp.setFilters(template.filters);
                                        newOp.reapplied = true;
                                        newOp.target = splicing.selectedElement;
                                        newOp.fromHistory = true;
                                        if (type != 1) {
                                            batch.add(newOp);
                                        }
                                    }
                                }
                                applyOperation(batch);
                            }
                            // Returns after the first matching slot. If no slot matches, the
                            // element keeps its old Uri and no ops are applied.
                            return;
                        }
                    }
                }
            } else if (requestCode == 7) {
                // Free background image selection
                ArrayList<Uri> uris = data.getParcelableArrayListExtra("key-select-uris");
                if (uris != null && uris.size() > 0) {
                    Uri newUri = uris.get(0);

                    if (editorView == null) return;
                    FreeformOperation freeOperation;
                    // The background layer is created on first use only. Adding it to the canvas
                    // and switching to mode 1 happen just once.
                    if (brushTool != null) {
                        brushTool.setColorMode(false);
                        brushTool.imageSelected = true;
                        brushTool.setImagePath(newUri.toString());
                        freeOperation = brushTool.createOperation(newUri);
                    } else {
                        brushTool = new FreeBackgroundLayer(this, bitmapLoader);
                        brushTool.setColorMode(false);
                        brushTool.imageSelected = true;
                        brushTool.setImagePath(newUri.toString());
                        freeOperation = brushTool.createOperation(newUri);
                        canvasController.addLayer(brushTool);
                        canvasController.setMode(1);
                    }

                    // Turned on here and turned off by the cancel branch below for the same
                    // request codes.
                    if (editorHost != null) {
                        editorHost.onToggle(true);
                    }
                    FreeBackgroundFragment fragment = editFragment;
                    if (fragment != null) {
                        // An image is now the background. The fragment's color selection is
                        // cleared and no image cell stays highlighted (-1 means none).
                        fragment.colorSelected = false;
                        FreeAdapter freeAdapter = fragment.imageAdapter;
                        if (freeAdapter != null) {
                            freeAdapter.selectedPosition = -1;
                            freeAdapter.previousPosition = -1;
                            freeAdapter.o_2.b();
                        }
                        ColorAdapter colorAdapter = fragment.colorAdapter;
                        if (colorAdapter != null) {
                            colorAdapter.setSelectedColor(fragment.selectedColor);
                        }
                        fragment.updateSelection(fragment.colorSelected);
                    }
                    // Applied after the fragment is reset, so the panel already shows image mode
                    // when the operation lands.
                    applyOperation(freeOperation);
                }
            } else if (requestCode == 5) {
                // Background image selection
                ArrayList<Uri> uris = data.getParcelableArrayListExtra("key-select-uris");
                if (uris != null && uris.size() > 0) {
                    Uri newUri = uris.get(0);

                    if (editorView != null) {
                        BackgroundOperation editor;
                        // As with the free background, the layer is created lazily, starting at
                        // index 0, and added to the canvas only once.
                        if (filterEditor != null) {
                            filterEditor.colorMode = false;
                            filterEditor.selectedIndex = filterEditor.selectedIndex;
                            editor = filterEditor.createOperation(newUri);
                        } else {
                            filterEditor = new EditState(this, bitmapLoader);
                            filterEditor.colorMode = false;
                            filterEditor.selectedIndex = 0;
                            editor = filterEditor.createOperation(newUri);
                            canvasController.addLayer(filterEditor);
                            canvasController.setMode(1);
                        }

                        if (editorHost != null) {
                            editorHost.onToggle(true);
                        }
                        applyOperation(editor);
                    }

                    // The "is_background_color" flag is written even when editorView is null and
                    // no operation was applied.
                    SharedPreferences prefs = preferences;
                    if (prefs != null) {
                        SharedPreferences.Editor prefEditor = prefs.edit();
                        if (prefEditor != null) {
                            prefEditor.putBoolean("is_background_color", false);
                            prefEditor.apply();
                        }
                    }
                }
            } else if (requestCode == 6) {
                // Save settings changed
                boolean isChange = data.getBooleanExtra("isChange", false);
                // Settings are overwritten only when the settings screen reports a change. The
                // numeric defaults match the field defaults.
                if (isChange) {
                    savePath = data.getStringExtra("save_path");
                    outputFormat = data.getStringExtra("save_image_format");
                    outputQuality = data.getIntExtra("save_image_quality", 100);
                    maxImageSize = data.getIntExtra("save_image_size", 1920);
                }
            }
        } else if (resultCode == 0 && data == null) {
            // Background image selection cancelled
            if (requestCode == 7 || requestCode == 5) {
                // A cancel with no data from either background picker undoes the onToggle(true)
                // made on success. Other cancelled requests change nothing.
                if (editorHost != null) {
                    editorHost.onToggle(false);
                }
            }
        }
    }
    // ---- from piece 12: class SetupTask

    /**
     * Reads save settings and image dimensions off the main thread, then sets up views on the main
     * thread in onPostExecute.
     */
    public class SetupTask extends AsyncTask<String, Void, String> {
        @Override
        public String doInBackground(String... params) {
            // Without preferences, every save setting keeps its field default and savePath is
            // unchanged.
            if (preferences != null) {
                savePath = preferences.getString("save_path", savePath);
                // The default save size depends on the mode: 1080 for Splicing and 1920 for
                // Single, via its own key, and for the rest.
                if (editMode == EditorActions.LayoutMode.Splicing) {
                    maxImageSize = preferences.getInt("save_image_size", 1080);
                } else if (editMode == EditorActions.LayoutMode.Single) {
                    //load original image size
                    Uri imageUri = imageUris.get(0);
                    try {
                        // In Single mode this field holds the resolved file path of the first
                        // image, not a ratio.
                        cropRatioHeight = DensityUtils.getPathFromUri(PhotoEditorActivity.this, imageUri);
                        ExifInterface exif;
                        // The stream constructor of ExifInterface exists from API 24. It is used
                        // here only when no file path was resolved. In every other case the path
                        // is read directly, and any failure is caught below.
                        if (TextUtils.isEmpty(cropRatioHeight) && Build.VERSION.SDK_INT > 24) {
                            exif = new ExifInterface(getContentResolver().openInputStream(imageUri));
                        } else {
                            exif = new ExifInterface(cropRatioHeight);
                        }
                        // A missing EXIF attribute makes Integer.valueOf throw. The catch below
                        // then leaves the dimension at its earlier value, which is 0 on first use.
                        cropOffsetX = Integer.valueOf(exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH));
                        cropOffsetY = Integer.valueOf(exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // If either dimension is still unknown, the image is treated as a square of
                    // the shorter screen side. A 1080x2340 screen gives 1080x1080.
                    if (cropOffsetX == 0 || cropOffsetY == 0) {
                        cropOffsetX = cropOffsetY = Math.min(screenWidth, screenHeight);
                    }
                    ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                    activityManager.getMemoryInfo(memoryInfo);
                    // Bytes are converted to whole megabytes, truncated. For example, 524288000
                    // bytes gives 500.
                    int availableMem = (int) (memoryInfo.availMem / 1024.0F / 1024.0F); //RAM available in MB
                    // The working size starts at the screen width. The branches below pick a size
                    // from the larger image side and deviceLevel. Apart from the under-720 case,
                    // the new size applies only with at least 200 MB of free RAM; with less, the
                    // screen width stays.
                    int size = screenWidth;
                    if (cropOffsetX > 0 && cropOffsetY > 0) {
                        int max = Math.max(cropOffsetX, cropOffsetY);
                        // Small images are always raised to 720, whatever the device level or free
                        // memory.
                        if (max < 720) {
                            size = 720;
                        } else if (max < 1440) {
                            // For a larger side from 720 to 1439, level 2 keeps the image's own
                            // side, level 1 uses 1440, and other levels use the screen width. For
                            // example, a side of 1000 with 300 MB free gives 1000 on level 2 and
                            // 1440 on level 1.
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
                            // For a larger side from 1440 to 1919, the same rule applies with 1920
                            // as the level 1 size.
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
                            if (max >= 2560) {
                                // For images with a side of 2560 or more, level 2 takes the larger
                                // of 2560 and twice the screen width: 1440 gives 2880 and 1080
                                // gives 2560. Level 1 takes the larger of 1920 and 1.5 times the
                                // width: 1080 gives 1920 and 1440 gives 2160. Other levels take
                                // 1.5 times the width, so 1080 gives 1620.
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
                                // For a larger side from 1920 to 2559, level 2 keeps the image's
                                // own side, level 1 uses 1920, and other levels use 1.5 times the
                                // screen width.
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
                    // Level 0 devices read the shared size key with default 1080. All other levels
                    // read the single-image key with default 1920.
                    if (deviceLevel == 0) {
                        maxImageSize = preferences.getInt("save_image_size", 1080);
                    } else {
                        maxImageSize = preferences.getInt("save_single_image_size", 1920);
                    }
                    cropRatioWidth = DensityUtils.calculateImageSize(cropOffsetX, cropOffsetY, deviceLevel, hasSelection,
                            isSaveToGallery, screenWidth);
                } else {
                    maxImageSize = preferences.getInt("save_image_size", 1920);
                }
                // jpeg quality
                outputQuality = preferences.getInt("save_image_quality", 100);
                outputFormat = preferences.getString("save_image_format", "JPEG");
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // getIdentifier returns 0 when the resource is absent, and the offset then stays 0.
            int statusBarHeight = getResources().getIdentifier("status_bar_height", "dimen", "android");
            bottomOffset = statusBarHeight > 0 ? getResources().getDimensionPixelSize(statusBarHeight) : 0;

            // start loading background if not yet done
            if (!preferences.getBoolean("prefs_background_loaded_key", false)) {
                BackgroundLoader loader = new BackgroundLoader(PhotoEditorActivity.this, PhotoEditorActivity.this);
                // The flag is set before the thread starts, so this loader is never started twice.
                if (!loader.started) {
                    loader.started = true;
                    new Thread(loader).start();
                }
            }

            toolbar.setOnMenuItemClickListener(new ToolbarMenuListener(PhotoEditorActivity.this));
            toolbar.setNavigationOnClickListener(new EditorButtonClickListener(PhotoEditorActivity.this));
            loadingImage.setOnTouchListener(new EditorTouchListener(PhotoEditorActivity.this));

            int actionHeightPx = getResources().getDimensionPixelOffset(R.dimen.editor_heightActionBar);
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            // The editor height is the real screen height minus the status bar and three
            // action-bar heights. For example, 2340 - 63 - 3 * 168 = 1773.
            editorView.setScreenHeight(metrics.heightPixels - bottomOffset - actionHeightPx * 3);
            if (editMode == EditorActions.LayoutMode.Collage) {
                initMaskView();
                toolbar.setTitle(R.string.fenvaro_collage);
                gestureLayout.setCanOperate(false);
                scrollView.setCanScroll(false);
                lockView(gestureLayout);
                lockView(scrollView);
            } else if (editMode == EditorActions.LayoutMode.Free) {
                // The background layer is built only once, and only when both the loader and the
                // layer stack exist.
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
                gestureLayout.setCanOperate(true);
                scrollView.setCanScroll(false);
            } else if (editMode == EditorActions.LayoutMode.Poster) {
                isPosterMode = true;
                gestureLayout.setCanOperate(false);
                toolbar.setTitle(R.string.editor_poster);
                // A poster with exactly one image hides the preview strip and disables the toolbar
                // click.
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
                // The splicing layer is built only once, and its image count follows the number of
                // incoming Uris.
                if (bitmapLoader != null && canvasController != null && filterHelper == null) {
                    filterHelper = new SplicingLayer(PhotoEditorActivity.this, bitmapLoader);
                    filterHelper.drawBackground = true;
                    filterHelper.showBorder = false;
                    filterHelper.backgroundColor = Color.WHITE;
                    filterHelper.initLayout();
                    if (imageUris != null) {
                        filterHelper.imageCount = imageUris.size();
                    }
                    canvasController.addLayer(filterHelper);
                    canvasController.updateVisibility(1);
                }
                toolbar.setTitle(R.string.intl_function_name_filmstrip);
                lockView(scrollView);
                // In Splicing mode the editor view fills its parent, anchored at the top centre.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(editorView.getLayoutParams());
                layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                editorView.setLayoutParams(layoutParams);
            }
            new ItemTouchHelper(new ItemTouchCallback(PhotoEditorActivity.this)).attachToRecyclerView(recyclerView);
            // The banner is requested only when ads are enabled. Otherwise adView stays null.
            if (!adDisabled) {
                adView = AdsHelper.getInstance().loadBanner(PhotoEditorActivity.this, fragmentContainer,
                        new AdLoadListener(PhotoEditorActivity.this));
            }
            textInput.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(PhotoEditorActivity.this));
            textInput.addTextChangedListener(new TextInputWatcher(PhotoEditorActivity.this));
            textInput.setOnEditorActionListener(new EditorActionListener(PhotoEditorActivity.this));
            scrollView.setOnScrollChangedListener(new ScrollChangedListener(PhotoEditorActivity.this));
            // This runs last, after every mode-specific view and listener is in place.
            finishSetup();
        }
    }
    // ---- from piece 12: class SaveCallback

    /**
     * Receives save progress and the saved image.
     */
    public class SaveCallback implements ProgressListener, SaveResultCallback {
        @Override
        public void onProgress(SaveTask task, int progress) {
            // Progress is ignored once the activity is destroyed or no result view is set. The
            // cast requires the result view to be a SaveFragment.
            if (saveResultView != null && !isDestroyed()) {
                SaveFragment fragment = (SaveFragment) saveResultView;
                TextView progressText = fragment.progressText;
                if (progressText != null) {
                    progressText.setVisibility(View.VISIBLE);
                    // The text shows the fragment's label followed by the percent, for example
                    // "label...  42%".
                    fragment.progressText.setText(fragment.progressLabel + "...  " + progress + "%");
                    fragment.progressBar.setProgress(progress);
                }
            }
        }

        @Override
        public void onSaved(Object result) {
            Uri uri = (Uri) result;
            File file = null;
            if (isSaveToGallery) {
                if (saveResultView != null && !isDestroyed()) {
                    SaveFragment fragment = (SaveFragment) saveResultView;
                    if (fragment.progressText != null && fragment.getActivity() != null) {
                        fragment.progressText.setVisibility(View.GONE);
                        fragment.doneLayout.setVisibility(View.VISIBLE);
                        fragment.progressBar.setVisibility(View.GONE);
                        fragment.cancelButton.setVisibility(View.GONE);
                        fragment.savedUri = uri;
                        if (fragment.getActivity() != null) {
                            fragment.previewLoaded = false;
                            int thumbnailSize = DensityUtils.dpToPx(fragment.getActivity(), 300.0F);
                            // The file path comes from the "_data" column. A null cursor, an empty
                            // cursor or a failed column read all leave the path null, and the
                            // Uri-based thumbnail is then used.
                            Cursor cursor = fragment.getActivity().getContentResolver().query(uri, null, null, null, null);
                            String path;
                            if (cursor == null) {
                                path = null;
                            } else {
                                if (cursor.moveToFirst()) {
                                    try {
                                        path = cursor.getString(cursor.getColumnIndex("_data"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        path = null;
                                    }
                                } else {
                                    path = null;
                                }
                                cursor.close();
                            }
                            if (!TextUtils.isEmpty(path)) {
                                file = new File(path);
                            }
                            // Above API 29 an existing file is also probed by decoding only its
                            // bounds. outWidth stays -1 when the file can't be decoded, and
                            // loading then falls back to the Uri.
                            if (Build.VERSION.SDK_INT > 29) {
                                if (file != null && file.exists()) {
                                    // only decode bounds to check the file is a readable image
                                    boolean decodable;
                                    if (!TextUtils.isEmpty(path)) {
                                        BitmapFactory.Options options = new BitmapFactory.Options();
                                        options.inJustDecodeBounds = true;
                                        BitmapFactory.decodeFile(path, options);
                                        decodable = options.outWidth != -1;
                                    } else {
                                        decodable = false;
                                    }
                                    if (decodable) {
                                        fragment.loadThumbnail(thumbnailSize);
                                    } else {
                                        fragment.loadThumbnailFromUri(thumbnailSize, file);
                                    }
                                } else {
                                    fragment.loadThumbnailFromUri(thumbnailSize, file);
                                }
                            } else if (file != null && file.exists() && file.length() > 0L) {
                                fragment.loadThumbnail(thumbnailSize);
                            } else {
                                fragment.loadThumbnailFromUri(thumbnailSize, file);
                            }
                        }
                        fragment.thumbnailView.setVisibility(View.VISIBLE);
                        if (fragment.saveType == 1) {
                            fragment.shareLayout.setVisibility(View.VISIBLE);
                        }
                        // The transition name "zoomImage" must match the name on the receiving
                        // view, or the shared-element animation does not run.
                        fragment.transitionOptions = ActivityOptions.makeSceneTransitionAnimation(fragment.getActivity(),
                                fragment.thumbnailView, "zoomImage");
                    }
                }
            } else {
                // When the image is not saved to the gallery, this editor closes. A new
                // single-image editor then opens on the saved Uri with autoSave on, carrying over
                // this session's settings.
                isSaveToGallery = true;
                finish();
                // reopen the editor with the saved image
                ArrayList<Uri> uris = new ArrayList<>();
                uris.add(uri);
                EditorLauncher.Builder builder = new EditorLauncher.Builder(PhotoEditorActivity.this);
                builder.requestCode = 17;
                builder.imageUris = uris;
                builder.extraUris = null;
                builder.singleImage = true;
                builder.filterName = null;
                builder.backgroundPath = null;
                builder.saveDirectory = EditorLauncher.saveDirectory;
                builder.backEnabled = isBackEnabled;
                builder.tag = defaultTag;
                builder.currentAction = currentAction;
                builder.intentUri = intentUri;
                builder.cacheTag = cacheTag;
                builder.downloadTipTitle = downloadTipTitle;
                builder.collageMode = false;
                builder.exportExtra = exportExtra;
                builder.activeIndex = activeIndex;
                builder.templateName = null;
                builder.showToolbar = true;
                builder.showWatermark = false;
                builder.openCrop = false;
                builder.initialTool = -1;
                builder.fontPath = null;
                builder.stickerName = null;
                builder.autoSave = true;
                builder.allowEdit = allowEdit;
                builder.fromCamera = false;
                builder.callback = null;
                builder.start();
            }
        }

        @Override
        public void onSaveFailed() {
            // The application context is used so the toast does not depend on this activity still
            // being alive.
            Toast.makeText(getApplication(), "Saved Image failed.", Toast.LENGTH_SHORT).show();
        }
    }
    // ---- from piece 12: class ActivityHandler

    /**
     * Handler for messages
     */
    public static class ActivityHandler extends Handler {
        /**
         * A weak reference keeps pending delayed messages from holding a finished activity alive.
         * Messages that arrive after it is collected are dropped.
         */
        public final WeakReference<PhotoEditorActivity> activityRef;

        public ActivityHandler(PhotoEditorActivity activity) {
            // Bound to the main looper, so every case below may touch views.
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PhotoEditorActivity activity = activityRef.get();
            if (activity == null) return;

            switch (msg.what) {
                case 1:
                    try {
                        PhotoEditorActivity.loadImages(activity);
                    } catch (Exception e) {
                        Log.e("PhotoEditorActivity", "handleMessage service conn e=" + e.getMessage());
                    }
                    break;
                case 2:
                    Uri uri = (Uri) msg.obj;
                    // A blank square element of defaultFreeImageSize is added to the selected
                    // layer when it is a CropFreeLayer. Otherwise a new layer is created and
                    // registered first, then the element is added to it.
                    if (activity.canvasController.selected instanceof CropFreeLayer) {
                        CropFreeLayer freeLayer = (CropFreeLayer) activity.canvasController.selected;
                        BaseElement element = new BlankElement(
                                activity.defaultFreeImageSize,
                                activity.defaultFreeImageSize,
                                freeLayer
                        );
                        freeLayer.addElement(element);
                        // The element gets a border only when borderSettings exists.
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
                case 3:
                    // release the keep-screen-on flag after the idle timeout
                    if (System.currentTimeMillis() - activity.lastActivityTime >= 180000L - activity.screenOffTimeout) {
                        activity.isLoaded = true;
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } else {
                        removeMessages(3);
                        sendEmptyMessageDelayed(3, 2000L);
                    }
                    break;
                case 4:
                    activity.floatingPreview.setVisibility(View.GONE);
                    break;
                case 5:
                    activity.isBusy = false;
                    break;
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
        if (showExitDialog) {
            ExitDialog dialog = new ExitDialog(this, "");
            dialog.listener = new ExitDialog.Listener() {
            };
            dialog.show();
        } else if (!AdsHelper.getInstance().show(new ExitAdListener(this))) {
            Intent intent = new Intent();
            intent.putExtra("key_go_home", false);
            intent.putExtra("key_go_home_type", "onBackPressed");
            setResult(-1, intent);
            finish();
        }
    }
    // ---- from piece 6: removeFragment()

    public final void removeFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentManager manager = fragmentManager;
            // No fragment is removed while a sub panel fragment is held.
            if (manager != null && subPanelFragment == null) {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.remove(fragment);
                transaction.commit();
            }
        }
    }
    // ---- from piece 6: ensureEditState()

    public final void ensureEditState() {
        RectTransformView canvasView = bitmapLoader;
        // The edit state is created at most once, and only when both the canvas view and the layer
        // stack exist. It is added to the stack and index 0 is made current.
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
            canvasController.add(filterEditor);
            canvasController.setCurrentIndex(0);
        }
    }
    // ---- from piece 6: applySystemBars()

    public final void applySystemBars() {
        Window window = getWindow();
        // Leave fullscreen and translucent navigation
        window.clearFlags(1024);
        window.clearFlags(134217728);
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 0x100);
        // Let the window draw the system bar backgrounds
        window.addFlags(Integer.MIN_VALUE);
        // The default theme uses the primary color resource for both bars. The white theme sets
        // light status and navigation bar icons (0x2000 | 0x10 = 8208) and uses
        // colorPrimaryColor.
        if (displayMode == BackgroundMode.DEFAULT) {
            Object lock = ColorCompat.LOCK;
            window.setNavigationBarColor(ColorCompat.Api23.getColor(this, R.color.editor_colorPrimary));
            window.setStatusBarColor(ColorCompat.Api23.getColor(this, R.color.editor_colorPrimary));
        } else {
            // Light status and navigation bars
            window.getDecorView().setSystemUiVisibility(8208);
            window.setNavigationBarColor(colorPrimaryColor);
            window.setStatusBarColor(colorPrimaryColor);
        }
    }
    // ---- from piece 6: applyTheme()

    public final void applyTheme(String theme, boolean isInit) {
        // Night mode bits of the current configuration
        int uiMode = getResources().getConfiguration().uiMode & 0x30;
        // && binds tighter than ||, so an empty theme always returns, even on init. Otherwise a
        // repeat call returns early unless it is the init call or the night bits changed since the
        // last applied call.
        if (!isInit && uiMode == lastUiMode || TextUtils.isEmpty(theme)) {
            return;
        }
        // When following the system, the theme argument is replaced: night (UI_MODE_NIGHT_YES, 32)
        // maps to "DEFAULT" and any other state maps to "WHITE".
        if (followSystem) {
            if (uiMode == 32) {
                theme = "DEFAULT";
            } else {
                theme = "WHITE";
            }
        }
        EditorSettings.theme = theme;
        if ("WHITE".equals(theme)) {
            displayMode = BackgroundMode.WHITE;
            backgroundColor = getResources().getColor(R.color.editor_white_mode_color);
            colorPrimaryColor = getResources().getColor(R.color.editor_white);
        } else {
            displayMode = BackgroundMode.DEFAULT;
            backgroundColor = getResources().getColor(R.color.editor_colorBackground);
            colorPrimaryColor = getResources().getColor(R.color.editor_colorPrimary);
        }
        // On init the colors are only stored; views are refreshed just on later calls.
        if (!isInit) {
            refreshThemeViews();
        }
        // Recorded only after a theme is applied, so returns above leave the last mode in place.
        lastUiMode = uiMode;
    }
    // ---- from piece 6: hideCategoryFragment()

    public final void hideCategoryFragment(Fragment fragment) {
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
        editorView.setCanScale(false);
        if (editMode == LayoutMode.Single) {
            gestureLayout.setCanOperate(false);
            gestureLayout.finishOperate();
        }
        currentFragment = fragment;
        // The fragment is added, and the controls hidden, only when both checks are false.
        if (!fragment.T0() && !currentFragment.X0()) {
            // The bottom container starts fully transparent before the fragment is added.
            bottomContainer2.setAlpha(0.0f);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.editor_category_content, fragment);
            transaction.commitAllowingStateLoss();
            setControlsVisible(false);
            // The slide lasts 0.8 ms per pixel of ad frame height, for example 200 ms for a 250 px
            // frame.
            ValueAnimator animator = ValueAnimator.ofFloat(0.0f, adFrame.getHeight() * 1.0f).setDuration((int) (adFrame.getHeight() * 0.8f));
            animator.addUpdateListener(new SlideInListener(this, fragment));
            animator.start();
        }
    }
    // ---- from piece 6: onUndo()

    @Override
    public void onUndo(List<BitmapRecord> list) {
        if (list != null && list.size() > 0 && processingService != null) {
            CurveView curveView = curveView;
            if (curveView != null) {
                CurveFilter curveFilter = curveView.curveFilter;
                if (curveFilter != null) {
                    curveFilter.reset();
                }
            }
            int size = list.size();
            BitmapRecord[] records = new BitmapRecord[size];
            list.toArray(records);
            ProcessingService service = processingService;
            for (int i = 0; i < size; i++) {
                BitmapRecord record = records[i];
                if (record != null && !record.skipped) {
                    ImageEntry entry = service.getEntry(record.uri);
                    BitmapHolder history = entry.history;
                    if (history != null) {
                        // The newest history record is popped and its operation's target is
                        // restored from it before the incoming record is reverted. Reversing this
                        // order would restore from the wrong state.
                        BitmapRecord last = history.pop();
                        if (last != null) {
                            EditOperation operation = last.operation;
                            if (operation != null) {
                                operation.target.restore(last);
                            }
                        }
                        record.revert();
                    }
                }
            }
            // This only ever sets awaitingFragment to true; an earlier true value stands even if
            // no image has more than one cached record.
            BitmapCache cache = processingService.bitmapCache;
            if (cache != null) {
                Iterator<Uri> it = imageUris.iterator();
                while (it.hasNext()) {
                    if (cache.get(it.next()).getCount() > 1) {
                        awaitingFragment = true;
                        break;
                    }
                }
            }
            loadingImage.setVisibility(!awaitingFragment ? View.GONE : View.VISIBLE);
        }
    }
    // ---- from piece 6: onRedo()

    @Override
    public void onRedo(List<BitmapRecord> list) {
        // The curve filter is reset before history is replayed, and only for a non-empty list.
        if (list != null && list.size() > 0) {
            CurveView curveView = curveView;
            if (curveView != null) {
                CurveFilter curveFilter = curveView.curveFilter;
                if (curveFilter != null) {
                    curveFilter.reset();
                }
            }
            int size = list.size();
            BitmapRecord[] records = new BitmapRecord[size];
            list.toArray(records);
            ProcessingService service = processingService;
            // Each non-skipped record is pushed back onto its own image's history. Null and
            // skipped records are ignored.
            for (int i = 0; i < size; i++) {
                BitmapRecord record = records[i];
                if (record != null && !record.skipped) {
                    ImageEntry entry = service.getEntry(record.uri);
                    BitmapHolder history = entry.history;
                    if (history != null) {
                        history.push(record);
                    }
                }
            }
            undoButton.setEnabled(true);
            if (historyIndex != 0) {
                redoButton.setEnabled(false);
            }
            if (enableBackupImage) {
                awaitingFragment = true;
                loadingImage.setVisibility(View.VISIBLE);
            }
        }
    }
    // ---- from piece 7: hideFragment()

    @Override
    public void hideFragment(Fragment fragment) {
        editorView.setCanScale(true);
        // Direct gestures are allowed only in Single mode with no locked item. Other modes also
        // reset any transform left from earlier gestures.
        if (editMode == LayoutMode.Single) {
            if (hasLockedItem()) {
                gestureLayout.setCanOperate(false);
            } else {
                gestureLayout.setCanOperate(true);
            }
        } else {
            gestureLayout.setCanOperate(false);
            gestureLayout.resetTransform();
        }
        // The compare button is restored only when the crop panel had hidden it.
        if (fragment instanceof CropFragment && this.compareHidden) {
            this.compareHidden = false;
            compareButton.setVisibility(View.VISIBLE);
        }
        // panelReady stays false until the bottom bar is back at 0; openLayerPanel ignores
        // requests until then.
        this.panelReady = false;
        currentFragment = null;
        animateToolbar(true);
        // Slide the panel out, remove the fragment, then slide the bottom menu back in
        final ValueAnimator alphaAnimation2 = ValueAnimator.ofFloat(0, 1 * (float) panelContainer.getHeight());
        // The duration is the bottom bar's height taken as milliseconds, e.g. a 150 px bar gives
        // 150 ms for both slides.
        alphaAnimation2.setDuration(bottomContainer.getHeight());
        alphaAnimation2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float va = (Float) animation.getAnimatedValue();
                panelContainer.setTranslationY(va);
                // With a float evaluator the last frame yields exactly the end value (0 + 1 × h),
                // so this branch runs once, at the end of the slide-out.
                if (va == 1 * (float) panelContainer.getHeight()) {
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.remove(fragment);
                    fragmentTransaction.commit();
                    final ValueAnimator alphaAnimation = ValueAnimator.ofFloat(1 * (float) bottomContainer.getHeight(), 0);
                    alphaAnimation.setDuration(bottomContainer.getHeight());
                    alphaAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float va = (Float) animation.getAnimatedValue();
                            bottomContainer.setTranslationY(va);
                            // Only the final frame lands exactly on 0, so panelReady is set only
                            // when the slide-in has finished.
                            if (va == 0) {
                                panelReady = true;
                            }
                        }
                    });
                    alphaAnimation.start();
                }
            }
        });
        alphaAnimation2.start();
        updateSaveButtons();
        // Crop and dual exposure hide sticker, text and draw layers while open; they are shown
        // again here.
        if (fragment instanceof CropFragment || fragment instanceof DualExposureFragment) {
            setLayersHidden(false);
            if (fragment instanceof DualExposureFragment && bitmapLoader != null) {
                bitmapLoader.pendingRender = true;
            }
        }

        if (fragment instanceof CutoutFragment) {
            editorView.refreshCutout(true);
        }
    }
    // ---- from piece 7: dispatchTouchEvent()

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!this.touchEnabled) {
            // Returning true consumes every event, so no child view gets touches while touch is
            // disabled.
            return true;
        }
        // Only ACTION_UP counts as user activity and resets the idle timer.
        if (event.getActionMasked() != MotionEvent.ACTION_UP) {
            return super.dispatchTouchEvent(event);
        }
        this.lastActivityTime = System.currentTimeMillis();
        if (this.screenDimmed && this.handler != null) {
            // Keep the screen on again and restart the idle timeout
            getWindow().addFlags(128);
            this.handler.removeMessages(3);
            this.handler.sendEmptyMessageDelayed(3, 1000L);
            this.screenDimmed = false;
        }
        return super.dispatchTouchEvent(event);
    }
    // ---- from piece 7: onImageSaved()

    @Override
    public void onImageSaved(Uri uri) {
        if (processingService != null) {
            ImageCache imageCache = processingService.imageCache;
            // Every input URI must have a cache entry; the cached filter lists are emptied so the
            // saved edits are not reapplied.
            for (Uri uri2 : imageUris) {
                List<FilterItem> filterItems = imageCache.get(uri2).filters;
                if (filterItems != null) {
                    filterItems.clear();
                }
            }
        }
        if (uri != null) {
            LaunchInfo launchInfo = a2_2.m();
            if (launchInfo != null && launchInfo.getSource() != null) {
                AppUtils.Companion appUtils = AppUtils.Companion;
                long currentTimeMillis = System.currentTimeMillis();
                // 1 when called again within the click interval
                int tooSoon = currentTimeMillis - AppUtils.lastClickTime >= AppUtils.clickInterval ? 0 : 1;
                AppUtils.lastClickTime = currentTimeMillis;
                if (tooSoon == 0) {
                    appUtils.deleteFile(new File(appUtils.getStorageDir(this), "/pics"));
                    Intent intent2 = new Intent(this, CameraActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP, so an existing CameraActivity is reused and the
                    // activities above it are closed.
                    intent2.setFlags(67108864);
                    intent2.putExtra("gohome", "yes");
                    startActivity(intent2);
                }
            }
            Intent intent = new Intent();
            intent.putExtra("key_go_home", true);
            intent.putExtra("key_go_home_type", "saveBack");
            intent.setData(uri);
            // RESULT_OK. When uri is null, no result is set, yet the activity still finishes.
            setResult(-1, intent);
        }
        finish();
    }
    // ---- from piece 7: setCanvasSize()

    @Override
    public void setCanvasSize(int width, int height) {
        // Ignored until a background element exists.
        if (filterEditor != null) {
            filterEditor.canvasWidth = width;
            filterEditor.canvasHeight = height;
        }
    }
    // ---- from piece 7: setWhiteBalanceMode()

    @Override
    public void setWhiteBalanceMode(boolean enabled) {
        if (editorView != null) {
            editorView.setWBalanceMode(enabled);
        }
        if (enabled) {
            EditorGestureFrameLayout gestureLayout = this.gestureLayout;
            // White balance mode needs an untransformed view: any gesture transform is reset and
            // further gestures are blocked.
            if (gestureLayout.canOperate) {
                gestureLayout.resetTransform();
                this.gestureLayout.setCanOperate(false);
            }
        }
        // hiddenForWhiteBalance records that this mode hid the compare button, so leaving the mode
        // shows it only in that case.
        if (enabled && compareButton.getVisibility() == View.VISIBLE) {
            compareButton.setVisibility(View.GONE);
            hiddenForWhiteBalance = true;
        } else if (hiddenForWhiteBalance) {
            compareButton.setVisibility(View.VISIBLE);
        }
    }
    // ---- from piece 7: applyBackgroundColor()

    @Override
    public void applyBackgroundColor(int color, int colorType, FillPattern pattern) {
        if (filterEditor != null) {
            // Colour mode excludes image and blur modes; changed marks the background as modified.
            filterEditor.colorMode = true;
            filterEditor.changed = true;
            filterEditor.imageMode = false;
            filterEditor.blurMode = false;
            filterEditor.color = color;
            filterEditor.invalidate();
            filterEditor.colorType = colorType;
            filterEditor.pattern = pattern;
        } else {
            createBackgroundElement();
        }
    }
    // ---- from piece 7: setBackground()

    @Override
    public void setBackground(Background background) {
        if (bitmapLoader != null) {
            BackgroundEffect backgroundEffect;
            // Without an element, a new one is created, added as a layer and the layers updated.
            // In both cases the returned effect is applied.
            if (filterEditor != null) {
                filterEditor.colorMode = false;
                backgroundEffect = filterEditor.setBackground(background);
            } else {
                filterEditor = new BackgroundElement(this, bitmapLoader);
                filterEditor.colorMode = false;
                backgroundEffect = filterEditor.setBackground(background);
                canvasController.addLayer(filterEditor);
                canvasController.updateLayers(1);
            }
            applyEffect(backgroundEffect);
        }
    }
    // ---- from piece 7: onScroll()

    @Override
    public void onScroll(ScrollEvent scrollEvent) {
        PresetController presetController = this.presetController;
        if (presetController != null) {
            int value = scrollEvent.value;
            FxPresetFragment preset = (FxPresetFragment) presetController;
            // Scroll values are percentages: 40 becomes an intensity of 0.4.
            preset.intensity = value / 100.0F;
            if (!preset.itemMode) {
                // The lock is on the preset object, so this update is serialized with any other
                // code that synchronizes on the same preset.
                synchronized (preset) {
                    EditorActions editorActions = preset.editorActions;
                    if (editorActions != null && preset.selectedIndex != -1 && preset.selectedItem != null) {
                        FilterProcessor processor = editorActions.getFilterProcessor();
                        if (processor != null) {
                            // An intensity of 0 drops the fx and restores the processor's current
                            // filters instead of applying a zero-strength effect.
                            if (preset.intensity == 0.0F) {
                                List<FilterItem> filters = processor.getFilters();
                                preset.editorActions.restoreFilters(filters);
                                FxCallback callback = preset.callback;
                                if (callback != null) {
                                    if (!isDestroyed()) {
                                        compareButton.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                ImageFilter.Builder params = preset.createParams(preset.selectedItem.getType());
                                ((ImageFilterFx.Builder) params).intensity = preset.intensity;
                                List<FilterEffect> effects = processor.createFilters(
                                        Collections.singletonList(new Pair<>(ImageFilterFx.class, params.build())),
                                        false);
                                if (effects.size() == 1) {
                                    preset.editorActions.applyEffect(effects.get(0));
                                } else if (effects.size() > 1) {
                                    preset.editorActions.applyEffects(effects);
                                }
                            }
                        }
                    }
                }
            }
            FxCallback callback = preset.callback;
            // suppressCallback skips one notification only; it is cleared after every scroll.
            if (callback != null && !preset.suppressCallback) {
                boolean hasSelection = preset.selectedIndex != -1;
                boolean modified = preset.modified;
                ((FxStateListener) callback).onFxStateChanged(hasSelection, true, modified);
            }
            preset.suppressCallback = false;
        }
    }
    // ---- from piece 7: onSeekBarChanged()

    @Override
    public void onSeekBarChanged(IndicatorSeekBar seekBar) {
        PresetController presetController = this.presetController;
        if (presetController != null) {
            int progress = seekBar.getProgress();
            FxPresetFragment preset = (FxPresetFragment) presetController;
            // Seek bar progress is a percentage, e.g. 75 gives 0.75. The cast requires
            // presetController to be an FxPresetFragment.
            preset.intensity = progress / 100.0F;
            if (preset.itemMode) {
                preset.applyItem(preset.selectedItem);
            }
        }
    }
    // ---- from piece 7: updateTheme()

    public final void updateTheme() {
        // Non-default modes recolour views with foregroundColor and backgroundColor and switch to
        // the white icon set. The default branch only clears icon tints.
        if (DisplayMode.DEFAULT != displayMode) {
            applyWindowTheme();
            int fillColor = getResources().getColor(ar.selfie.beauty.camera.R.color.editor_black_five);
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
            textInput.setHintTextColor(getResources().getColor(ar.selfie.beauty.camera.R.color.editor_black_ten));
            textInput.setTextColor(this.foregroundColor);

            Drawable navigationIcon = toolbar.getNavigationIcon();
            if (navigationIcon != null) {
                navigationIcon.setColorFilter(this.foregroundColor, PorterDuff.Mode.SRC_ATOP);
            }

            // The menu is fetched again on each pass, and both the items and their icons may be
            // null.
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

            compareButton.setImageResource(ar.selfie.beauty.camera.R.mipmap.ic_contrast_white);
            historyRedoButton.setImageResource(ar.selfie.beauty.camera.R.drawable.editor_btn_redo_white);
            undoButton.setImageResource(ar.selfie.beauty.camera.R.drawable.editor_btn_undo_white);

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
        }
    }
    // ---- from piece 7: hideControls()

    public final void hideControls(boolean hide) {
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
        if (!show && toolbarHeight == 0) {
            toolbarHeight = toolbar.getHeight();
        }
        // toolbarHeight is captured only on the first hide, before the height animates to 0;
        // reading toolbar.getHeight() later would return 0. If show is called before any hide,
        // both animators run from 0 to 0 and nothing moves.
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(show ? -1 * (float) toolbarHeight : 0f, !show ? -1 * (float) toolbarHeight : 0f);
        valueAnimator.setDuration(400L);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float floatValue = (float) animation.getAnimatedValue();
                toolbar.setTranslationY(floatValue);
            }
        });
        // Translation and layout height run together over the same 400 ms, so the content below
        // follows the toolbar instead of jumping.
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
    // ---- from piece 11: onTouchEvent()

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        isPosterMode = true;
        // Only in single mode with the crop controller idle: a locked item resets any running
        // gesture before disabling it, so no half-done transform is left behind.
        if (bitmapLoader != null && editMode == EditorHost.EditMode.Single && cropController != null && !cropController.adjusting && !cropController.cropping && !cropController.drawing) {
            if (hasLockedItem()) {
                gestureLayout.resetGesture();
                gestureLayout.setCanOperate(false);
            } else {
                gestureLayout.setCanOperate(true);
            }
        }
        // Stops the scroll view from taking the move while a splicing item is dragged.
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
                    float f = scrollOffset;
                    float rawX = event.getX();
                    float rawY = event.getY() - f;
                    borderSettings.hasTarget = false;
                    // Only a cell other than the selected one becomes the swap target; the
                    // selected cell under the finger is never highlighted.
                    for (CollageCell item : borderSettings.items) {
                        if (item.contains(rawX, rawY)) {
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
                    isFiltering2 = borderSettings.hasTarget;
                }
            } else if (editMode == EditorHost.EditMode.Poster) {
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
                // Splicing content scrolls, so the scroll position is added rather than
                // subtracted. For example, a touch at Y 300 with scrollY 120 is tested at content
                // Y 420.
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
                // Lets the content follow the finger near an edge, so the drop can reach cells
                // that are off screen.
                autoScrollOnDrag(event);
            }
            shapeView.handleTouch(event, isFiltering2);
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (animating && !blockTouch) {
                if (editMode == EditorHost.EditMode.Collage) {
                    if (activeCollageTool != null) {
                        activeCollageTool.dragging = false;
                    }
                    if (borderSettings != null && processingService != null) {
                        // Every cell but the selected one goes back to 32; the selected cell keeps
                        // 8 and is restored before the swap is committed.
                        for (CollageCell item : borderSettings.items) {
                            if (item != borderSettings.selectedItem) {
                                item.state = 32;
                                item.setHighlighted(false);
                            } else {
                                item.state = 8;
                                item.setHighlighted(false);
                                borderSettings.selectedItem.restore();
                            }
                        }
                        // The loading image is shown only when commitSwap reports that a swap was
                        // started.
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
                // Ends the drag. The shape view is dropped, so a new drag needs both fields set
                // again.
                animating = false;
                shapeView = null;
            } else if (bannerAdContainer != null && editorView != null) {
                // Raw screen Y is used because the bounds below mix the decor view height with
                // editor positions offset by the banner height.
                float rawY = event.getRawY();
                int height = bannerAdContainer.getHeight();
                int decorHeight = getWindow().getDecorView().getHeight();
                int bottom = editorView.getBottom();
                int top = editorView.getTop();
                // A tap outside the editor area dismisses the open panels
                if (rawY > bottom + height && rawY < decorHeight - bottomContainer2.getHeight() || rawY < top + height) {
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
                        // The active layer of each overlay, decoration or markup editor is set to
                        // 16, and the active decoration reference is cleared.
                        for (Editor entry : editorManager.editors) {
                            if (entry instanceof OverlayEditor || entry instanceof DecorationEditor || entry instanceof MarkupEditor) {
                                LayerEditor estimator = (LayerEditor) entry;
                                LayerItem element = estimator.activeLayer;
                                if (element != null) {
                                    activeDecoration = null;
                                    element.setState(16);
                                }
                            }
                        }
                        // The layer panel is closed only after it was flagged as dismissed;
                        // splicing scrolling is turned back on with it.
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
            // A tap, meaning no drag, no block and no target, on a collage where some cell has
            // state 8 and none moved closes the panel. When a drag has just ended, animating is
            // already false here, so the target check is what stops a drop from also closing it.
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
                                // Moved flags are cleared so the next tap is judged from a clean
                                // state.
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
                        // Unlike collage and poster, splicing also resets every cell and drops the
                        // selection before the panel closes.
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
            // Cleared after every ACTION_UP so the next gesture starts without a target.
            isFiltering2 = false;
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
                    // The blur editor takes state 8 whenever any of its layers is in state 8.
                    if (hasSelectable) {
                        blurTool.state = 8;
                    }
                }
            }
        }
        return super.onTouchEvent(event);
    }
    // ---- from piece 11: applyEffect()

    /**
     * Sets the filter output scale so the full-resolution render covers the editor. If the
     * converted size were 1920x1920 and the editor 960x800, the scales would be 2.0 and 2.4, and
     * 2.4 is used.
     */
    @Override
    public void applyEffect(int index, AspectRatio aspect) {
        this.currentRatioIndex = index;
        if (editorView != null) {
            AspectRatio ratio = editorView.getRatio();
            // With no ratio set, one-to-one is assumed.
            if (ratio == null) {
                ratio = AspectRatio.OneToOne;
            }
            Tuple dims = ImageSize.Resolution.P1920.convert(ratio);
            if (filterEditor != null) {
                float scaleX = ((int) dims.first) * 1.0f / editorView.getEditorWidth();
                float scaleY = ((int) dims.second) * 1.0f / editorView.getEditorHeight();
                // The larger factor is taken so neither side of the output falls below the
                // converted size.
                float scale = Math.max(scaleX, scaleY);
                filterEditor.outputScale = scale;
            }
        }
    }
    // ---- from piece 11: setProgressValue()

    /**
     * Stores the chosen filter index, marks it pending and starts a render from the stored path,
     * or from the first picked image when there is none.
     */
    @Override
    public void setProgressValue(int value) {
        if (filterEditor != null) {
            String key = filterEditor.imagePath;
            filterEditor.adjusting = false;
            filterEditor.filterIndex = value;
            filterEditor.applyPending = true;
            RenderTask callback;
            // imageUris must hold at least one entry whenever the stored path is empty.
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
    // ---- from piece 11: setOffset()

    /**
     * Puts the filter editor into adjusting mode with preview, modified and pending flags cleared.
     * Without a filter editor the mask view is set up instead. Nothing happens until a bitmap
     * loader exists.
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
                // refresh runs before adjustValue is assigned, so it sees the previous value.
                filterEditor.refresh();
                filterEditor.adjustValue = id2;
            } else {
                initMaskView();
            }
        }
    }
    // ---- from piece 5: loadImages()

    /**
     * Mode is checked before image count. Poster and Splicing load for any number of images. Other
     * modes need exactly one image for the single-layer path, or more than one for Collage or
     * Free. A null or empty list, and multi-image lists in any other mode, load nothing.
     */
    public static void loadImages(PhotoEditorActivity activity) {
        ArrayList<Uri> uris = activity.imageUris;
        if (uris != null) {
            EditorActions.LayoutMode mode = activity.editMode;
            if (mode == EditorActions.LayoutMode.Poster) {
                // ViewModelProvider keyed on the activity returns the same LayoutViewModel
                // instance on each call for that activity.
                LayoutViewModel viewModel = new ViewModelProvider(activity).get(LayoutViewModel.class);
                int size = activity.imageUris.size();
                Objects.requireNonNull(viewModel);
                MutableLiveData liveData = new MutableLiveData<>();
                PosterTask task = new PosterTask(viewModel, size);
                androidx.fragment.app.s_2 single = new ri.b_2<>(task).p(wi.a_2.b);
                Executor executor = l.a_2.r;
                single.g(new ti.c_2(executor)).m(new PosterResultObserver(viewModel, liveData));
                // liveData is observed with the activity as lifecycle owner, so results are
                // delivered only while the activity is at least started, and observation ends when
                // it is destroyed.
                liveData.observe(activity, new PosterObserver(activity));
            } else if (mode == EditorActions.LayoutMode.Splicing) {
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
                // inJustDecodeBounds makes decodeFile read only the header, without allocating
                // pixels. An unreadable file leaves outMimeType null, which falls through to jpeg.
                // Only PNG sources keep PNG output. WebP and JPEG sources keep their own format,
                // and anything else becomes jpeg.
                if (!TextUtils.isEmpty(activity.imagePath)) {
                    // Decode only the bounds to find out the source's MIME type
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(activity.imagePath, options);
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
                // A deviceLevel of 0 or less uses a fixed 3000x3000 limit instead of the editor
                // view's maximum size.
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
                // The layer is added to the canvas before the crop listener and the pending name
                // are applied, so both act on a layer that is already attached.
                activity.canvasController.addLayer(imageLayer);
                CropControllerView cropView = activity.cropController;
                if (cropView != null) {
                    cropView.setOnCropParamsChangeListener(activity.singleImageLayer);
                }
                String pending = activity.pendingFilterName;
                if (pending != null) {
                    activity.showStickerGroup(pending);
                }
                activity.progressBar.setVisibility(View.GONE);
            } else if (activity.imageUris.size() > 1) {
                EditorActions.LayoutMode layoutMode = activity.editMode;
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
    // ---- from piece 5: saveImage()

    /**
     * isSaving is set before any work. The save fragment is created only for gallery saves, and it
     * also receives progress updates. The listener is set even when there is no fragment manager
     * to show the fragment.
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
        // Non-single modes get a 1:1 ratio first. The mode branch below may apply a different
        // ratio or set the photo size directly.
        if (mode != singleMode) {
            activity.applyRatio(config, AspectRatio.OneToOne);
        }
        config.singleImage = activity.editMode == singleMode;
        EditorView view = activity.editorView;
        if (view != null && view.getRatio() == null && activity.canvasLayer != null && activity.collageLayer != null) {
            j3.b_2 size = SaveConfig.Resolution.P1920.convert(AspectRatio.OneToOne);
            // Taking the larger of the two ratios makes the scaled canvas cover the target size in
            // both dimensions. Example: a 1920x1920 target on a 1000x800 editor gives max(1.92,
            // 2.4) = 2.4.
            float scale = Math.max(((Integer) size.a).intValue() * 1.0F / activity.editorView.getEditorWidth(),
                    ((Integer) size.b).intValue() * 1.0F / activity.editorView.getEditorHeight());
            activity.canvasLayer.scale = scale;
        }
        EditorView currentView = activity.editorView;
        // This runs after the collage scale above, so when both a collage layer and a single image
        // layer exist, this value wins.
        if (currentView != null && currentView.getRatio() == null && activity.canvasLayer != null && activity.singleImageLayer != null) {
            float longSide = Math.max(activity.editorView.getEditorWidth(), activity.editorView.getEditorHeight());
            // The long side of the editor is scaled to outputSize. Example: outputSize 2000 on a
            // 1000x800 editor gives a scale of 2.0.
            activity.canvasLayer.scale = activity.outputSize / longSide;
        }
        try {
            config.quality = activity.outputQuality;
            // PNG is forced only in Single mode. Multi-image modes ignore keepPngFormat even
            // though it defaults to true.
            if (activity.keepPngFormat && activity.editMode == singleMode) {
                config.format = config.parseFormat("PNG");
            } else {
                config.format = config.parseFormat(activity.outputFormat);
            }
            if (activity.editMode == singleMode) {
                ArrayList<Uri> uris = activity.imageUris;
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
                        float aspect = activity.editorView.getEditorWidth() * 1.0F / activity.editorView.getEditorHeight();
                        int width = SizeUtils.computeMaxSize(activity.originalWidth, activity.originalHeight,
                                activity.deviceLevel, activity.hasSelection, saveToGallery, activity.sizeLimit);
                        int height;
                        // The long side takes the size computed from the original image and the
                        // other side follows the editor's aspect. Example: size 3000 with a
                        // 1200x800 editor (aspect 1.5) gives 3000x2000. With an 800x1200 editor
                        // (aspect 0.667) it gives 2000x3000.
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
                        config.imageOptions.setPhotoSize(width, height);
                    } else {
                        // Collage and other remaining modes use the editor's chosen ratio, or 1:1
                        // when it has none.
                        activity.applyRatio(config, ratio == null ? AspectRatio.OneToOne : ratio);
                    }
                } else {
                    float aspect = activity.editorView.getEditorWidth() * 1.0F / activity.editorView.getEditorHeight();
                    // In Poster and Splicing modes, maxImageSize sets the short side. Example:
                    // 1920 with aspect 1.5 gives 2880x1920. With aspect 0.5 it gives 1920x3840,
                    // before any shrink.
                    if (aspect >= 1.0F) {
                        int size = activity.maxImageSize;
                        config.imageOptions.setPhotoSize((int) (size * aspect), size);
                    } else {
                        if (activity.editMode == EditorActions.LayoutMode.Splicing) {
                            float maxArea = activity.editorView.getMaxWidth() * activity.editorView.getMaxHeight();
                            int size = activity.maxImageSize;
                            // Shrink the export size when the spliced image would exceed the editor's maximum area
                            if (size * size / aspect > maxArea) {
                                // When the spliced output would be larger than the editor's
                                // maximum area, drop to 1080 only if the size is above 1080 and a
                                // 1080-wide output fits; otherwise use 720, which is not checked
                                // against the area. 1166400 is 1080 * 1080, the area of a
                                // 1080-wide output before dividing by aspect. Example: maxArea
                                // 4,000,000, aspect 0.5, size 1920 gives 7,372,800, which is too
                                // large, while 1166400 / 0.5 = 2,332,800 fits, so the result is
                                // 1080x2160. The new value is stored on the activity, so later
                                // saves start from the reduced size.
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
            // The live session is serialized to a JSON string before the separate save session is
            // created. The save task then works from that snapshot.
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
            activity.saveSession = new EditorSession(activity.getApplication(), activity);
            SaveParams params = new SaveParams(config);
            int maxWidth = activity.editorView.getMaxWidth();
            int maxHeight = activity.editorView.getMaxHeight();
            params.maxWidth = maxWidth;
            params.maxHeight = maxHeight;
            EditorSession paramsSession = (EditorSession) (params.session = activity.saveSession);
            EditorTask task = new SaveTask(json, paramsSession, params, config);
            // The same listener receives both progress updates and the completion callback.
            task.addProgressListener(activity.saveTaskListener);
            task.callback = activity.saveTaskListener;
            activity.submitTask(task);
        } catch (IOException ignored) {}
    }
    // ---- from piece 5: releaseFragments()

    /**
     * Each fragment is removed before its field is cleared. currentFragment may be the same
     * instance as one of the others.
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
    /** The focus and blur tools work on the single picture. */
    public final EditorController filterListener3 = new EditorController() {
        @Override
        public SingleImageView getImageView() {
            return cropController;
        }

        @Override
        public void setFocusEnabled(boolean enabled) {
            if (cropController != null) {
                cropController.isIdle = !enabled;
                cropController.invalidateView();
            }
        }

        @Override
        public void setFocusParams(com.fenvaro.photos.imagefilters.ImageFilterFocus.Params params) {
            if (cropController != null) {
                cropController.focusFilter = params;
                cropController.focusMode = params.shape;
                cropController.applyFocusFilter(true);
            }
        }

        @Override
        public void applyFocus(boolean apply) {
            if (cropController != null && apply) {
                cropController.applyFocusFilter(false);
            }
        }

        @Override
        public void cancelFocus() {
            if (cropController != null) {
                cropController.focusFilter = null;
                cropController.isIdle = true;
                setStickers(cropController.getItems());
            }
        }

        @Override
        public void setHandBlurParams(com.fenvaro.photos.imagefilters.ImageFilterBlurry.Params params, int position, boolean first) {
            if (cropController != null) {
                cropController.blurryFilter = params;
                cropController.drawingEnabled = true;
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
            }
        }

        @Override
        public void applyBlur(com.fenvaro.photos.imagefilters.ImageFilterBlurry.Params params, int mode, boolean first) {
            if (cropController != null) {
                cropController.blurryFilter = params;
                cropController.blurLevel = mode;
                cropController.applyBlurry();
            }
        }

        @Override
        public int undo() {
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
            if (cropController != null) {
                cropController.drawingEnabled = false;
                if (keep) {
                    setSelectedItems(cropController.getItems());
                } else {
                    setStickers(cropController.getItems());
                }
            }
        }

        @Override
        public void cancel() {
            save(false);
        }
    };

    // ---- Host contract (EditorActions, FragmentHost and the listener interfaces), nested callbacks
    // and the helpers the pieces call.

    public final EditorCallbackImpl editorCallbackImpl = new EditorCallbackImpl();
    public final EditorContextImpl editorContextImpl = new EditorContextImpl();
    public final TextListener textListener = new TextListener();
    public final FreeCallback freeCallback = new FreeCallback();
    public final OperateCallbacks operateCallbacks = new OperateCallbacks();
    public final ExposureCallback exposureCallback = new ExposureCallback();
    public final SingleImageTransformTool singleImageTransformTool = new SingleImageTransformTool();
    public final LayoutPageListener layoutPageListener = new LayoutPageListener();
    public final BackgroundPanel backgroundPanel = new BackgroundPanel();
    public final EditorListenerImpl editorListenerImpl = new EditorListenerImpl();
    public final EditorCallback historyCallback = new EditorCallback();
    public final CutoutCallback cutoutCallback = new CutoutCallback();
    public final BrushCallback brushCallback = new BrushCallback();
    public final OnTypeSwitchListener typeSwitchListener = new OnTypeSwitchListener();
    public final ExitCallback exitCallback = new ExitCallback();

    /** The layer whose pictures the tools edit, by mode. */
    public FilterListProvider getFilterListProvider() {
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
            historyIndex = 0;
            isEdited = true;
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
                BitmapHolder.show(processingService.historyCache.getHolder(item.uri).getCurrent());
            }
        }
    }

    @Override
    public BitmapHolder loadBitmap(Uri uri) {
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
            cropView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setImageUri(Uri uri) {
        if (imageUris == null) {
            imageUris = new ArrayList<>();
        }
        imageUris.clear();
        imageUris.add(uri);
    }

    @Override
    public void applyAdjustment(int type, int value, BackgroundTransform backgroundTransform) {
        if (filterEditor != null) {
            filterEditor.transform = backgroundTransform;
            filterEditor.colorPosition = value;
            filterEditor.setColor(backgroundTransform != null ? backgroundTransform.toColor() : value);
        } else if (brushTool != null) {
            brushTool.listener = backgroundTransform;
            brushTool.setColor(backgroundTransform != null ? backgroundTransform.toColor() : value);
        }
    }

    /** Opens the panel in the tool area, or closes it when it is open. */
    @Override
    public void showFragment2(Fragment fragment) {
        if (fragment == null || fragmentManager == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragment.isAdded()) {
            transaction.remove(fragment);
            if (currentFragment == fragment) {
                currentFragment = null;
            }
            if (categoryFragmentLayout != null) {
                categoryFragmentLayout.setVisibility(View.VISIBLE);
            }
        } else {
            transaction.replace(R.id.editor_category_content, fragment);
            currentFragment = fragment;
            if (categoryFragmentLayout != null) {
                categoryFragmentLayout.setVisibility(View.INVISIBLE);
            }
        }
        transaction.commitAllowingStateLoss();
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

    @Override
    public void showFragment(Fragment fragment) {
        showFragment2(fragment);
    }

    @Override
    public void clearFragment() {
        if (currentFragment != null) {
            showFragment2(currentFragment);
        }
    }

    @Override
    public void updateView() {
        if (bitmapLoader != null) {
            bitmapLoader.invalidateView();
        }
    }

    @Override
    public void setListener(model.Sticker sticker) {
        showStickerGroup(sticker == null ? null : sticker.groupName);
    }

    /** Opens the sticker panel (on the given group). */
    public void showStickerGroup(String groupName) {
        if (stickerFragment == null) {
            stickerFragment = new app.mivarex.StickerFragment();
        }
        if (groupName != null) {
            Bundle bundle = new Bundle();
            bundle.putString("key_sticker_group_name", groupName);
            stickerFragment.setArguments(bundle);
        }
        showFragment2(stickerFragment);
    }

    public static void onFragmentChanged(PhotoEditorActivity activity, Fragment fragment) {
        activity.currentFragment = fragment;
        activity.updateHistoryButtons();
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
            toolbar.getMenu().setGroupEnabled(0, enabled);
        }
        updateHistoryButtons();
    }

    /** Shows the original pictures while pressed (compare). */
    public void updateCompareView(boolean showEdited) {
        isCompareMode = !showEdited;
        FilterListProvider provider = getFilterListProvider();
        if (provider == null || processingService == null) {
            return;
        }
        for (Uri uri : provider.getSelectedUris()) {
            if (uri == null) {
                continue;
            }
            BitmapHolder holder = processingService.historyCache.getHolder(uri);
            BitmapHolder.show(showEdited ? holder.getCurrent() : holder.get(0));
        }
    }

    public void refreshToolbar(boolean show) {
        if (toolbar != null) {
            toolbar.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void applyWindowTheme() {
        editorStyle = getIntent() == null ? null : getIntent().getStringExtra("key_editor_style");
    }

    public void applyThemeMode(String style, boolean init) {
        displayMode = "WHITE".equals(style) ? BackgroundMode.WHITE : BackgroundMode.DEFAULT;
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

    public void applyRatio(GpuModelList config, AspectRatio ratio) {
        androidx.core.util.Pair<Integer, Integer> size = GpuModelList.Resolution.P1920.convert(ratio);
        config.setPhotoSize(size.first, size.second);
    }

    /** Everything the layout gives once the mode's screen is set up. */
    public void finishSetup() {
        updateHistoryButtons();
    }

    // EditorActions getters

    @Override
    public EditorPanel getBackgroundPanel() {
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
        return null;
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
        String path = background.localPath != null ? background.localPath : background.highRes;
        if (path == null) {
            return;
        }
        if (filterEditor != null) {
            setFilterCallback(filterEditor.createOperation(Uri.parse(path.startsWith("/") ? "file://" + path : path)));
        } else if (brushTool != null) {
            brushTool.customImage = true;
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
        public final PhotoEditorActivity this$0 = PhotoEditorActivity.this;
    }

    /** The text panel's changes, applied to the text being edited. */
    public class TextListener extends TextEditorHandler implements TextEditorListener {
        public LayerItem item() {
            Layer selected = canvasController == null ? null : canvasController.selected;
            return selected instanceof TextLayer ? ((TextLayer) selected).getCurrentElement() : null;
        }

        public void apply(LayerItem item) {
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
                item.rotate(orientation == 1 ? 90 : -90);
            }
        }
    }

    /** The layout panels' side: poster, film strip, vignette. */
    public class EditorCallbackImpl implements app.editor.EditorCallback, EditorCallback4, MosaicTool {
        public final PhotoEditorActivity activity = PhotoEditorActivity.this;
        public final PhotoEditorActivity this$0 = PhotoEditorActivity.this;

        public void applyLayout(Object layout, String path, int position, boolean fromShop) {
            layoutSelectPosition = position;
            imagePath = path;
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
            if (brushTool != null) {
                brushTool.setShowColor(true);
                brushTool.setColor(color);
            }
        }

        public void selectPath(String path) {
            if (brushTool != null && path != null) {
                brushTool.customImage = true;
                brushTool.setShowColor(false);
                setFilterCallback(brushTool.createPathLoader(path));
            }
        }
    }

    /** The free background panel's side. */
    public class FreeCallback extends FreeBackgroundHandler implements FreeBackgroundCallback {
        public void selectFreeColor(int colorPosition, int color) {
            selectColor(color);
        }

        public void selectFreePath(String path, int position) {
            selectPath(path);
        }

        public void setBlurRadius(int radius) {
            PhotoEditorActivity.this.setBlurRadius(radius);
        }
    }

    public class OperateCallbacks implements EditorCallbacks {
        public final PhotoEditorActivity activity = PhotoEditorActivity.this;
        public final PhotoEditorActivity this$0 = PhotoEditorActivity.this;
    }

    public class DualExposureHandler implements EditorCallback6 {
        public final PhotoEditorActivity activity = PhotoEditorActivity.this;
        public int strength = 100;

        @Override
        public void setStrength(int strength) {
            this.strength = strength;
            updateView();
        }

        @Override
        public void enableEditing(boolean enabled) {
            if (gestureLayout != null) {
                gestureLayout.setCanOperate(!enabled);
            }
        }

        public void onOriginalSelected(int index) {
            updateView();
        }

        public void onExposureSelected(Object item, int mode) {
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
                magnifierContainer.setX(x - magnifierContainer.getWidth() / 2f);
                magnifierContainer.setY(y - magnifierContainer.getHeight() * 1.5f);
            }
        }
    }

    /** Switching the editor type keeps the photos and opens the editor again in the chosen type. */
    public class OnTypeSwitchListener {
        public final PhotoEditorActivity activity = PhotoEditorActivity.this;

        public void onSwitch() {
            finish();
        }
    }

    /** The exit dialog's side: leaving drops the edits. */
    public class ExitCallback {
        public final PhotoEditorActivity activity = PhotoEditorActivity.this;
        public final PhotoEditorActivity this$0 = PhotoEditorActivity.this;

        public void onExit() {
            exitEditor();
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
            currentElement = element;
            updateView();
        }
    }

    /** The filter effect panel bar. */
    public class BackgroundPanel implements EditorPanel {
        public final PhotoEditorActivity activity = PhotoEditorActivity.this;

        @Override
        public void showPanel(boolean showOptions, boolean showReset, boolean applied) {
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
        public final PhotoEditorActivity this$0 = PhotoEditorActivity.this;

        @Override
        public void onCancel() {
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
            return activeSplicingEditor == null ? null : (CutoutElement) activeSplicingEditor.element;
        }

        public void onCutoutPreviewToggled(com.fenvaro.photos.imagefilters.ImageFilterCutout.CutoutParams params, boolean preview) {
            CutoutElement element = element();
            if (element != null) {
                element.cutoutResult = params;
                element.refresh();
            }
        }

        public void onCutoutModeChanged(int mode, int tool) {
            CutoutElement element = element();
            if (element != null) {
                element.toolMode = mode;
                element.refresh();
            }
        }

        public void onToolChanged(int tool) {
            onCutoutModeChanged(tool, tool);
        }

        public void onShapeChanged(android.graphics.Path path, int index, String name) {
            CutoutElement element = element();
            if (element != null) {
                element.refresh();
            }
        }

        public void onPaintSizeChanged(int size, boolean show) {
            CutoutElement element = element();
            if (element != null) {
                element.paintSize = size;
                element.refresh();
            }
        }

        public void onBackgroundBlur(int blur) {
            setBlurRadius(blur);
        }
    }
}
