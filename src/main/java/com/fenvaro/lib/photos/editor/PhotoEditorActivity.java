package com.fenvaro.lib.photos.editor;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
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
import androidx.recyclerview.widget.RecyclerView;
import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorSeekBar;
import com.fenvaro.lib.photos.editor.widget.CropControllerView;
import com.fenvaro.lib.photos.editor.widget.CurveView;
import com.fenvaro.lib.photos.editor.widget.EditorGestureFrameLayout;
import com.fenvaro.lib.photos.editor.widget.EditorScrollView;
import com.fenvaro.lib.photos.editor.widget.EditorView;
import com.fenvaro.lib.photos.editor.widget.ShapeView;
import com.fenvaro.photos.imageprocs.ProcessingService;
import com.google.android.gms.ads.AdView;

import editor.adapters.ShapeAdapter;
import ar.selfie.beauty.camera.R;
import editor.brush.BrushView;
import app.callbacks.RefreshCallback;
import data.ItemList;
import effect.EffectItem;
import element.BorderElement;
import app.element.CutoutElement;
import element.DoodleElement;
import element.FrameElement;
import element.MosaicElement;
import element.ShapeElement;
import element.StickerElement;
import element.TextElement;
import event.ScrollListener;
import filter.FilterItem;
import app.editor.ui2.BorderFragment;
import app.editor.ui2.BrushFragment;
import app.editor.ui2.CollageLayoutPageFragment;
import app.editor.ui2.CropFragment;
import app.editor.ui2.CutoutFragment;
import fragment.DoodleFragment;
import fragment.FilterAdjustFragment;
import fragment.FilterFragment;
import fragment.FrameFragment;
import app.editor.ui2.LayoutPageFragment;
import fragment.MosaicFragment;
import app.editor.ui2.PosterEditorFragment;
import app.editor.ui2.RatioFragment;
import fragment.ShapeFragment;
import fragment.SplicingFragment;
import fragment.StickerFragment;
import fragment.TextFragment;
import fragment.TextStyleFragment;
import layer.BorderLayer;
import layer.CollageLayer;
import layer.DoodleLayer;
import layer.FrameLayer;
import layer.ImageLayer;
import layer.MosaicLayer;
import layer.PosterLayer;
import layer.ShapeLayer;
import layer.SplicingLayer;
import layer.StickerLayer;
import layer.TextLayer;
import app.editor.BlurListener;
import listener.CategoryFloatListener;
import app.editor.EditorActions;
import app.editor.EditorHost;
import app.editor.EffectListener;
import listener.FilterListener;
import listener.LayerListener;
import listener.SaveListener;
import listener.TextListener;
import paint.BrushPanel;
import process.ImageProcessor;
import selection.ImageSelectCallback;
import selection.ImageSelectHost;
import state.EditorRecord;
import state.EditorState;
import sticker.StickerItem;
import template.TemplateGroup;
import template.TemplateItem;

import java.util.ArrayList;

/**
 * Editor screen that hosts the layer objects and swaps its option panels in and out of the
 * editor_categoryFloatFragment container. It also receives callbacks from the processing service,
 * the brush view and the cutout element.
 */
public class PhotoEditorActivity extends AppCompatActivity implements EditorActions, ImageSelectHost.OnImageSelectedListener, ImageSelectCallback, View.OnClickListener,
        View.OnLayoutChangeListener, EffectListener, EditorHost, BlurListener, ScrollListener {
    public static final int REQUEST_CODE;
    public String editorStyle;
    public FrameLayout adFrame;
    public ImageLayer imageLayer;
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
    public TextElement textElement;
    public AppCompatImageView backImageView;
    public StickerElement stickerElement;
    public FragmentManager fragmentManager;
    public ItemList<FilterItem> filterList;
    public DoodleElement doodleElement;
    public EditorView editorView;
    public ItemList<EffectItem> effectList;
    public float scaleRatio;
    public RecyclerView recyclerView;
    public ItemList<TemplateItem> templateList;
    public ShapeView shapeView;
    public ProgressBar progressBar;
    public ItemList<StickerItem> stickerList;
    public String pipPath;
    public FrameLayout editorContainer;
    public StickerItem currentSticker;
    public BorderElement borderElement;
    public FrameLayout fragmentContainer;
    public TextLayer textLayer;
    public EditorGestureFrameLayout gestureLayout;
    public StickerLayer stickerLayer;
    public EditorState editorState;
    public MosaicElement mosaicElement;
    public String pendingFilterName;
    public EditorRecord editorRecord;
    public FrameLayer frameLayer;
    public ImageProcessor imageProcessor;
    public MosaicLayer mosaicLayer;
    public ImageButton undoButton;
    public DoodleLayer doodleLayer;
    public RefreshCallback cacheHolder;
    public int screenWidth;
    public ImageButton redoButton;
    public BorderLayer borderLayer;
    public int screenHeight;
    public ImageButton historyExpandButton;
    public ShapeLayer shapeLayer;
    public AppCompatImageView previewImage;
    public BrushPanel brushController;
    public int mainHeight;
    public CollageLayer collageLayer;
    public SaveListener saveListener;
    public String intentUri;
    public CurveView curveView;
    public SplicingLayer splicingLayer;
    public FilterListener filterListener;
    public PosterLayer posterLayer;
    public CropControllerView cropController;
    public ProcessingService processingService;
    public int bottomOffset;
    public ImageView floatingPreview;
    public LayerListener layerListener;
    public ImageView adjustButton;
    public TextStyleFragment textStyleFragment;
    public DoodleFragment doodleFragment;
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
    public FilterAdjustFragment detailEditFragment;
    public FilterFragment filterFragment;
    public InputMethodManager inputMethodManager;
    public FrameElement frameElement;
    public RatioFragment beautyFragment;
    public boolean isEditingText;
    public BorderFragment categoryFloatFragment;
    public boolean isKeyboardShown;
    public CollageLayoutPageFragment categoryFloatFragment2;
    public CropFragment layoutController;
    public int keyboardHeight;
    public FrameFragment frameFragment;
    public FrameLayout bannerAdContainer;
    public BrushFragment filterHost;
    public FrameLayout stickerContainer;
    public LayoutPageFragment layoutPageFragment;
    public AdView adView;
    public MosaicFragment mosaicFragment;
    public CutoutFragment colorFragment;
    public FrameLayout categoryPanel;
    public TextListener textListener;
    public ShapeFragment shapeFragment;
    public FrameLayout bottomContainer;
    public TemplateGroup templateGroup;
    public PosterEditorFragment posterFragment;
    public FrameLayout bottomContainer2;
    public ShapeElement shapeElement;
    public StickerFragment stickerFragment;
    public FrameLayout freeFragmentLayout;
    public SplicingFragment splicingFragment;
    public int currentPage;
    public TextFragment textFragment;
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
    public FragmentManager.k_2 fragmentLifecycleCallbacks = new FragmentManager.k_2() {
        @Override
        public void a(FragmentManager manager, Fragment fragment) {
            // The stored FilterAdjustFragment is handed to addFragmentIfAbsent and then the field
            // is cleared, so the same instance is passed at most once from here.
            if (fragment instanceof FilterAdjustFragment) {
                if (detailEditFragment != null) {
                    addFragmentIfAbsent(detailEditFragment);
                    detailEditFragment = null;
                }
            } else if (fragment instanceof RatioFragment) {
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
            androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
            if (categoryFloatFragment != null) {
                transaction.m(0, R.anim.editor_anim_category_float_exit);
                transaction.k(categoryFloatFragment);
                categoryFloatFragment = null;
            } else {
                categoryFloatFragment = new BorderFragment();
                // Only the border panel also becomes currentFragment; the other panels set
                // pendingFragment alone.
                currentFragment = pendingFragment = categoryFloatFragment;
                // Without a collage layer the fragment gets no arguments bundle at all.
                if (collageLayer != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("outerBorderWidth", collageLayer.outerBorderWidth);
                    bundle.putInt("innerBorderWidth", collageLayer.innerBorderWidth);
                    bundle.putInt("filletBorderWidth", collageLayer.filletBorderWidth);
                    bundle.putBoolean("isRegular", collageLayer.isRegular);
                    categoryFloatFragment.setArguments(bundle);
                }
                transaction.m(R.anim.editor_anim_category_float_enter,
                        R.anim.editor_anim_category_float_exit);
                transaction.l(R.id.editor_categoryFloatFragment, categoryFloatFragment);
            }
            transaction.f();
            // On the removal path pendingFragment is not reassigned, so it still holds whatever
            // was set last.
            onFragmentChanged(PhotoEditorActivity.this, pendingFragment);
        }

        @Override
        public void onLayoutClick() {
            androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
            if (layoutPageFragment != null) {
                transaction.m(0, R.anim.editor_anim_category_float_exit);
                transaction.k(layoutPageFragment);
                layoutPageFragment = null;
            } else {
                layoutPageFragment = new LayoutPageFragment();
                pendingFragment = layoutPageFragment;
                Bundle bundle = new Bundle();
                bundle.putInt("layoutSelectPosition", layoutSelectPosition);
                layoutPageFragment.setArguments(bundle);
                transaction.m(R.anim.editor_anim_category_float_enter,
                        R.anim.editor_anim_category_float_exit);
                transaction.l(R.id.editor_categoryFloatFragment, layoutPageFragment);
            }
            transaction.f();
        }

        @Override
        public void onCollageLayoutClick() {
            androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
            if (categoryFloatFragment2 != null) {
                transaction.m(0, R.anim.editor_anim_category_float_exit);
                transaction.k(categoryFloatFragment2);
                categoryFloatFragment2 = null;
            } else {
                categoryFloatFragment2 = new CollageLayoutPageFragment();
                pendingFragment = categoryFloatFragment2;
                Bundle bundle = new Bundle();
                bundle.putInt("layoutSelectPosition", layoutSelectPosition);
                categoryFloatFragment2.setArguments(bundle);
                transaction.m(R.anim.editor_anim_category_float_enter,
                        R.anim.editor_anim_category_float_exit);
                transaction.l(R.id.editor_categoryFloatFragment, categoryFloatFragment2);
            }
            transaction.f();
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
            androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
            // An existing poster fragment stays attached and only its panel is animated over 200.
            // On show the panel moves before the float flag is set; on hide the flag is cleared
            // first. The transaction committed below then carries no operations.
            if (posterFragment != null) {
                if (show) {
                    posterFragment.showPanel(200);
                    setFloatPanelShown(true);
                } else {
                    setFloatPanelShown(false);
                    posterFragment.hidePanel(200, true);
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
                transaction.m(R.anim.editor_anim_category_float_enter,
                        R.anim.editor_anim_category_float_exit);
                transaction.l(R.id.editor_categoryFloatFragment, posterFragment);
            }
            transaction.f();
        }

        @Override
        public void onRatioClick() {
            androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
            if (beautyFragment != null) {
                transaction.m(0, R.anim.editor_anim_category_float_exit);
                transaction.k(beautyFragment);
                beautyFragment = null;
            } else {
                beautyFragment = new RatioFragment();
                Bundle bundle = new Bundle();
                // This key string, spelling included, has to match the one RatioFragment reads
                // back.
                bundle.putInt("radioSelectPosition", currentRatioIndex);
                beautyFragment.setArguments(bundle);
                pendingFragment = beautyFragment;
                transaction.m(R.anim.editor_anim_category_float_enter,
                        R.anim.editor_anim_category_float_exit);
                transaction.l(R.id.editor_categoryFloatFragment, beautyFragment);
            }
            transaction.f();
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
            androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
            // Same show-or-hide handling as the poster panel, except that the splicing panel
            // passes no init-load flag.
            if (splicingFragment != null) {
                if (show) {
                    splicingFragment.showPanel(200);
                    setFloatPanelShown(true);
                } else {
                    setFloatPanelShown(false);
                    splicingFragment.hidePanel(200, true);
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
                transaction.m(R.anim.editor_anim_category_float_enter,
                        R.anim.editor_anim_category_float_exit);
                transaction.l(R.id.editor_categoryFloatFragment, splicingFragment);
            }
            transaction.f();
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
}
