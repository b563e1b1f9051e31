/*
 * Runs the photo editing screen. onCreate reads the launching Intent's extras into public fields
 * and picks a layout mode from the editor type and the number of image URIs. It then binds the
 * views, routes click, seek and layout events to the activity itself, links the editor controller
 * and editor view, places the category fragment, binds ProcessingService and finally runs
 * SetupTask. The lifecycle methods share that field state: onPause and onStart both abandon an
 * in-progress filter through cropController and updateEditingState(false). onResume keeps the
 * screen awake for short system timeouts and shifts the text tab when the visible window area
 * changes, and onDestroy drops pending handler messages, the service binding, the ad view,
 * fragments and listener references.
 */
package com.fenvaro.lib.photos.editor;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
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
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import ar.selfie.beauty.camera.R;
import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorSeekBar;
import com.fenvaro.lib.photos.editor.widget.CropControllerView;
import com.fenvaro.lib.photos.editor.widget.CurveView;
import com.fenvaro.lib.photos.editor.widget.EditorGestureFrameLayout;
import com.fenvaro.lib.photos.editor.widget.EditorScrollView;
import com.fenvaro.lib.photos.editor.widget.EditorView;
import com.fenvaro.photos.imageprocs.ProcessingService;
import com.google.android.gms.ads.AdView;

import blur.BlurryListener;
import core.DefaultEditorController;
import app.editor.EditorController;
import photo.editor.ui.LayerHistoryAdapter;
import device.DeviceUtils;
import dialogs.TipDialog;
import app.editor.EditorActions;
import app.editor.EditorHost;
import editing.EditorPanelListener;
import app.editor.EffectListener;
import editing.LayoutCallback;
import app.editor.result.LayerStack;
import filters.FilterGroup;
import app.editor.ui2.BorderFragment;
import app.editor.ui2.BrushFragment;
import app.editor.ui2.CategoryMainFragment;
import app.editor.ui2.CropFragment;
import app.editor.ui2.DetailPopup;
import app.editor.ui2.OperateFragment;
import app.editor.ui2.TextEditorFragment;
import panels.AdjustPanel;
import panels.BorderPanel;
import panels.CropPanel;
import panels.TextPanel;
import selection.ImageSelectListener;
import selection.SelectionPanel;
import tools.ToolManager;
import java.util.ArrayList;

/**
 * Implements many callback interfaces itself, so onCreate can pass this as the listener for the
 * toolbar, seek bar, text buttons and container layout, as the curve view's controller and as both
 * arguments of DefaultEditorController.
 */
public class PhotoEditorActivity extends AppCompatActivity
        implements EditorActions, SelectionPanel.SelectionCallback, ImageSelectListener,
        View.OnClickListener, View.OnLayoutChangeListener, EditorPanelListener,
        EffectListener, EditorHost, BlurryListener {

    public String editorStyle;
    public FrameLayout categoryPanel;
    public String intentUri;
    public String savePath;
    public String intentAction;
    public ArrayList<Uri> imageUris;
    public String intentFrom;
    public int defaultFreeImageSize;
    public String downloadTipTitle;
    public SharedPreferences preferences;
    public String downloadTipContent;
    public ConstraintLayout rootLayout;
    public String jumpAppTip;
    public Toolbar toolbar;
    public AppCompatImageView toolbarTitle;
    public FragmentManager fragmentManager;
    public EditorView editorView;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public String selectPath;
    public FrameLayout editorContainer;
    public FrameLayout saveContentLayout;
    public AdjustPanel adjustPanel;
    public EditorGestureFrameLayout gestureLayout;
    public EditorController editorController;
    public FilterGroup filterGroup;
    public String stickerGroupName;
    public DefaultEditorController currentController;
    public LayerStack layerStack;
    public ImageButton historyExpandButton;
    public TextPanel textPanel;
    public TipDialog tipDialog;
    public int screenWidth;
    public ImageButton undoButton;
    public int screenHeight;
    public ImageButton historyRedoButton;
    public AppCompatImageView compareButton;
    public ToolManager toolManager;
    public BorderPanel borderSettings;
    public CurveView curveView;
    public CropPanel cropController;
    public CropControllerView cropView;
    public ProcessingService processingService;
    public ImageView touchPointView;
    public LayoutCallback layoutCallback;
    public ImageView textClearButton;
    public DetailPopup detailPopup;
    public ImageView keyboardOkIcon;
    public Handler handler;
    public AppCompatTextView textSizeView;
    public EditText textInput;
    public IndicatorSeekBar indicatorSeekBar;
    public AppCompatImageView keyboardCancelIcon;
    public AppCompatTextView fxText;
    public LinearLayout textTab;
    public LinearLayout fxLinear;
    public ConstraintLayout textInputLayout;
    public EditorScrollView scrollView;
    public TextEditorFragment textEditorFragment;
    public CategoryMainFragment categoryFragment;
    public InputMethodManager inputMethodManager;
    public boolean containEraser;
    public BorderFragment borderFragment;
    public boolean showStyle;
    public CropFragment cropFragment;
    public FrameLayout bannerAdContainer;
    public BrushFragment brushFragment;
    public FrameLayout bannerAdBottom;
    public AdView adView;
    public FrameLayout categoryFragmentLayout;
    public FrameLayout categoryContent;
    public FrameLayout stickerFragmentLayout;
    public OperateFragment operateFragment;
    public FrameLayout freeFragmentLayout;
    /**
     * Visible window height last measured while the text tab was showing; 0 means no measurement
     * yet, and onResume only stores a first value then.
     */
    public int textTabVisibleHeight;
    public FrameLayout categoryFloatLayout;
    /**
     * Cleared in onStart together with isAnimating once a pending animation state is undone.
     */
    public boolean blockTouch = false;
    /**
     * Stays None unless onCreate matches a case, for example with zero image URIs, or with ten or
     * more and no Poster or Splicing type.
     */
    public EditorActions.LayoutMode editMode = EditorActions.LayoutMode.None;
    /**
     * onCreate overwrites this from the extra and puts "photoEditor" back when the extra is
     * missing or empty.
     */
    public String functionType = "photoEditor";
    /**
     * -1 is kept when the Intent has no icon extra.
     */
    public int jumpAppIcon = -1;
    public boolean removePromotion = false;
    public boolean followSystem = false;
    /**
     * -1 until onResume stamps the current time, which happens only when the screen-off timeout is
     * short.
     */
    public long lastActivityTime = -1L;
    public boolean isFiltering = false;
    public int scrollValue = 0;
    public int selectPosition = 0;
    public boolean isAnimating = false;
    public boolean loadAds = true;
    public boolean keepExif = false;
    /**
     * System screen-off timeout in milliseconds as read in onResume; 0 when the settings lookup
     * throws.
     */
    public int screenOffTimeout = 0;
    /**
     * Set true while onResume reads the system timeout and false right after, so the read is
     * skipped if the flag is already true.
     */
    public boolean readingTimeout = false;
    public boolean privateDirectory = false;
    /**
     * Replaced in onCreate by DeviceUtils; only levels 1 and 2 enlarge collageSize, so the default
     * 3 leaves it unscaled.
     */
    public int deviceLevel = 3;
    public boolean useSourceFormat = true;
    public boolean showSetting = true;
    /**
     * Replaced in onCreate by the shorter screen side, then scaled by device level for multi-image
     * modes.
     */
    public int collageSize = 1080;
    public boolean transparentBackground = true;
    public EditorListener editorListener = new EditorListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved fragments are dropped so the editor panels are always rebuilt
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }

        // Runs after the fragment key is removed, so the framework only sees the trimmed bundle.
        super.onCreate(savedInstanceState);

        // Applied before setContentView so the window settings are in place when the layout is
        // inflated.
        applyWindowTheme();
        setContentView(R.layout.editor_activity_photo);

        // The activity is passed for both constructor arguments; layerStack is taken from this
        // controller and later shared with the history list adapter.
        editorController = new DefaultEditorController(this, this);
        layerStack = editorController.layerStack;

        Intent intent = getIntent();
        if (intent != null) {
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
            // An empty or missing tip text falls back to the string resource.
            if (TextUtils.isEmpty(downloadTipContent)) {
                downloadTipContent = getResources().getString(R.string.editor_go_shop_tip);
            }
            removePromotion = intent.getBooleanExtra("key_remove_promotion", false);
            // Without the URI list extra, the list is built from the Intent data URI, and it stays
            // empty when there is no data either.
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
            // Called with true here and with false at the end of onResume.
            applyThemeMode(editorStyle, true);
            if (imageUris != null) {
                // Poster and Splicing win regardless of the URI count and clear
                // transparentBackground; otherwise the count decides, e.g. 1 URI gives Single, 4
                // URIs give Collage or, with type "Free", Free, and 12 URIs leave the mode
                // unchanged.
                String type = intent.getStringExtra("key_editor_type");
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
        // The toolbar and its title image both send clicks to this activity's onClick.
        toolbarTitle.setOnClickListener(this);
        toolbar.setOnClickListener(this);
        toolbar.setTitleTextAppearance(this, R.style.EditorTheme_Toolbar_Title);
        toolbar.n(R.menu.editor_toolbar_menu);
        // The detail item is shown only in Single mode, and the setting item is hidden only when
        // showSetting is false; it is never forced visible.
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
        // Undo and redo start disabled because the layer history is empty at this point.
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

        // The editor view receives the mode chosen from the Intent before any layout pass reaches
        // onLayoutChange.
        editorView.setTypeOfEditor(editMode);
        editorContainer.addOnLayoutChangeListener(this);

        scrollView = findViewById(R.id.editor_scrollView);
        // The original-comparison button is hidden whenever more than one image is edited.
        if (imageUris.size() > 1) {
            compareButton.setVisibility(View.GONE);
        }

        historyExpandButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        historyRedoButton.setOnClickListener(this);
        curveView.setController(this);

        // Links controller and view both ways, then puts the crop view as the layer drawn over the
        // editor.
        editorController.editorView = editorView;
        editorView.setEditor(editorController);
        editorView.setLayerOverEditor(cropView);

        recyclerView = findViewById(R.id.editor_historyList);
        // The adapter gets the same layerStack as the controller, so the history list reflects the
        // controller's layers.
        LinearLayoutManager mCompareList = new LinearLayoutManager(LinearLayoutManager.VERTICAL, false);
        mCompareList.q1(1);
        mCompareList.r1(true);
        recyclerView.setLayoutManager(mCompareList);
        LayerHistoryAdapter mCompareAdapter = new LayerHistoryAdapter(this, layerStack);
        recyclerView.setAdapter(mCompareAdapter);

        fragmentManager = getSupportFragmentManager();
        // The second argument registers the callbacks for nested fragments as well; onDestroy
        // unregisters them.
        fragmentManager.registerFragmentLifecycleCallbacks(fragmentLifecycleCallbacks, true);
        androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
        // The new CategoryMainFragment is stored in categoryFragment as it is created, so the
        // field refers to the instance handed to the transaction.
        transaction.l(R.id.editor_categoryFragment, categoryFragment = new CategoryMainFragment());
        transaction.f();

        textInputLayout = findViewById(R.id.editor_text_input);
        textInputLayout.setOnClickListener(this);
        textTab = findViewById(R.id.editor_text_tab);
        textInput = findViewById(R.id.editor_text_input_edit);
        keyboardCancelIcon = findViewById(R.id.iv_text_keyboard_cancel);
        keyboardCancelIcon.setOnClickListener(this);
        // Kept so onPause can hide the soft keyboard using the text input's window token.
        inputMethodManager = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);

        bannerAdContainer = findViewById(R.id.editor_bannerAd);
        bannerAdBottom = findViewById(R.id.editor_bannerAdBottom);
        progressBar = findViewById(R.id.editor_loading);
        // BIND_AUTO_CREATE starts the service if needed; the loading bar is shown right after the
        // request, and onDestroy unbinds the same serviceConnection.
        bindService(new Intent(this, ProcessingService.class), serviceConnection, BIND_AUTO_CREATE);
        progressBar.setVisibility(View.VISIBLE);

        // Both dimensions are read in pixels for the current screen density.
        defaultFreeImageSize = getResources().getDimensionPixelSize(R.dimen.editor_defaultFreeImageSize);
        scrollValue = getResources().getDimensionPixelSize(R.dimen.editor_scroll_value);
        // onResume posts message 3 to this handler when the screen timeout is short.
        handler = new ActivityHandler(this);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        deviceLevel = DeviceUtils.getDeviceLevel(this);

        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // The shorter side is the base, e.g. a 1080x2340 screen gives 1080.
        collageSize = Math.min(screenWidth, screenHeight);
        // Multi-image layouts render larger on more capable devices
        if (editMode != EditorActions.LayoutMode.Single && editMode != EditorActions.LayoutMode.Free) {
            if (deviceLevel == 2) {
                // The compound assignment narrows back to int: 1080 becomes 1620 at level 2 and
                // 1296 at level 1.
                collageSize *= 1.5f;
            } else if (deviceLevel == 1) {
                collageSize *= 1.2f;
            }
        }

        Log.e("PhotoEditorActivity", "deviceLevel =" + deviceLevel);
        // Started last, once every field above has been set.
        new SetupTask().execute(new String[0]);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending scroll-view messages are removed and the reference cleared so no queued callback
        // reaches the destroyed views.
        Handler scrollHandler = scrollView.handler;
        if (scrollHandler != null) {
            scrollHandler.removeCallbacksAndMessages(null);
            scrollView.handler = null;
        }

        // Matches the bindService call in onCreate.
        unbindService(serviceConnection);

        // The listener is detached before destroy so no ad callback reaches the destroyed
        // activity.
        if (adView != null) {
            adView.setAdListener(null);
            adView.destroy();
            adView = null;
        }

        if (bannerAdBottom != null) {
            bannerAdBottom.removeAllViews();
            bannerAdBottom = null;
        }

        // Each editing fragment still held is removed through removeFragment and its field
        // cleared.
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

        // The popup is dismissed only while it is showing.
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
            // Pending crop messages are dropped before the crop controller reference is released.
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
            // The controller's callback is cleared before the controller reference itself.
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

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // If the container was moved above the window top, restore its old bounds
        // and re-center the editor and the curve view inside it
        if (v.getId() == R.id.editor_container) {
            // Only a negative top triggers the reset; e.g. old bounds 100 to 1100 give height
            // 1000, and a 600-pixel editor gets top 200 and bottom 800, centred within the
            // container.
            if (top < 0) {
                editorContainer.setTop(oldTop);
                editorContainer.setBottom(oldBottom);
                int editorTop = (oldBottom - oldTop) / 2 - editorView.getHeight() / 2;
                int editorBottom = editorTop + editorView.getHeight();
                editorView.setTop(editorTop);
                editorView.setBottom(editorBottom);
                // The curve view sits 10 pixels above the container bottom, e.g. container 1000
                // and curve 200 give top 790 and bottom 990.
                int curveTop = editorContainer.getHeight() - curveView.getHeight() - 10;
                int curveBottom = curveTop + curveView.getHeight();
                curveView.setTop(curveTop);
                curveView.setBottom(curveBottom);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // An unfinished filter is dropped when leaving: the crop controller restores its source,
        // if one exists, and the editing state is turned off either way.
        if (isFiltering) {
            if (cropController != null) {
                isFiltering = false;
                cropController.restoreSource();
            }

            updateEditingState(false);
        }
        // Flags 0 hides the keyboard without extra conditions.
        if (inputMethodManager != null && textInput != null) {
            inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The system setting is read on each resume unless a read is already flagged as running.
        if (!readingTimeout) {
            readingTimeout = true;
            int timeout;
            try {
                timeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
            } catch (Exception e) {
                // Any lookup failure yields 0, which counts as a short timeout below.
                timeout = 0;
            }

            readingTimeout = false;
            screenOffTimeout = timeout;
            // Keep the screen on while editing when the system timeout is short
            if (screenOffTimeout < 180000L && handler != null) {
                lastActivityTime = System.currentTimeMillis();
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                // Removing first leaves only one pending message 3, delivered after one second.
                handler.removeMessages(3);
                handler.sendEmptyMessageDelayed(3, 1000L);
            }
        }

        // Lift the text tab by the height the visible window area shrank
        if (textTab.getVisibility() == View.VISIBLE) {
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int h = rect.height();
            // The first measurement is only stored; this return and the one for an unchanged
            // height both skip the applyThemeMode call at the end.
            if (textTabVisibleHeight == 0) {
                textTabVisibleHeight = h;
                return;
            }
            if (textTabVisibleHeight == h) {
                return;
            }
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)
                    textTab.getLayoutParams();
            // The margin is the stored height minus the current one, e.g. 2000 then 1200 gives
            // 800; if the area grows back the margin becomes negative.
            int bottomMargin = textTabVisibleHeight - h;
            textTabVisibleHeight = h;
            layoutParams.bottomMargin = bottomMargin;
            textTab.setLayoutParams(layoutParams);
        }

        // Theme mode is reapplied with false on each resume that reaches this point.
        applyThemeMode(editorStyle, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // If an animation was still marked as running, its filter state is undone, the border
        // settings are refreshed, and editing and touch input are re-enabled.
        if (isAnimating) {
            if (cropController != null) {
                isFiltering = false;
                cropController.restoreSource();
            }

            if (borderSettings != null) {
                borderSettings.refresh();
            }

            updateEditingState(false);
            // Both flags are cleared only after the restore steps above have run.
            isAnimating = false;
            blockTouch = false;
        }
    }
}
