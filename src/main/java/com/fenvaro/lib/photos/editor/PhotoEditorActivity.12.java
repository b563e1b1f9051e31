/*
 * Runs the photo editor screen and keeps its state in public fields that helper listeners and
 * fragments read and write. SetupTask reads save settings from preferences off the main thread. In
 * single-image mode it also reads the source dimensions from EXIF to choose a working size. Its
 * onPostExecute then wires listeners and configures views for the current layout mode, and calls
 * finishSetup last. SaveCallback feeds save progress into the save fragment, then either shows the
 * saved result or reopens the editor on the saved image. ActivityHandler runs numbered main-thread
 * messages for loading, adding blank elements, the idle screen timeout, and saving.
 */
package com.fenvaro.lib.photos.editor;

import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import com.fenvaro.lib.photos.editor.widget.EditorGestureFrameLayout;
import com.fenvaro.lib.photos.editor.widget.EditorScrollView;
import com.fenvaro.lib.photos.editor.widget.EditorView;
import com.google.android.gms.ads.AdView;

import ar.selfie.beauty.camera.R;
import backgrounds.BackgroundLoader;
import backgrounds.ImageSelectListener;
import blur.BlurryListener;
import app.editor.EditorActions;
import app.editor.EditorHost;
import app.editor.EffectListener;
import app.editor.EmptyMarker;
import callbacks.MenuHandler;
import callbacks.SaveResultView;
import editorui.AdLoadListener;
import editorui.EditorActionListener;
import photo.editor.ui.EditorButtonClickListener;
import photo.editor.ui.EditorTouchListener;
import editorui.ItemTouchCallback;
import editorui.KeyboardLayoutListener;
import editorui.RectTool;
import photo.editor.ui.RectTransformView;
import editorui.ScrollChangedListener;
import editorui.TextInputWatcher;
import photo.editor.ui.ToolbarMenuListener;
import app.element.BaseElement;
import app.element.BlankElement;
import app.element.EditableElement;
import fragments.ColorFragment;
import app.editor.ui2.CutoutFragment;
import fragments.DetailFragment;
import app.editor.ui2.FreeOperateFragment;
import app.editor.ui2.OperateFragment;
import app.editor.ui2.OperatingFragment;
import app.editor.ui2.PosterEditorFragment;
import app.editor.ui2.SaveFragment;
import app.editor.ui2.SplicingCoverFragment;
import app.editor.result.LayerStack;
import com.fenvaro.lib.photos.editor.SaveResultCallback;
import models.SplicingLayout;
import net.fenvaro.android.xmlparser.ads.AdsHelper;
import app.editor.render.CollageEditor;
import app.editor.render.CropFreeLayer;
import app.editor.render.FreeBackgroundLayer;
import render.SplicingLayer;
import saving.ProgressListener;
import saving.SaveTask;
import app.util.DensityUtils;
import utils.ItemList;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Implements the editor callback interfaces so that the listener objects it builds, each given
 * this activity, can call back into it.
 */
public class PhotoEditorActivity extends AppCompatActivity implements EditorActions, BackgroundLoader.Callback, ImageSelectListener, View.OnClickListener,
        View.OnLayoutChangeListener, EmptyMarker, EffectListener, EditorHost, BlurryListener {
    public static final int DEFAULT_FLAG;
    public String currentAction;
    public String savePath;
    /**
     * Images being edited. Single and Free modes read element 0, and Splicing copies the list size
     * into the layer's image count.
     */
    public ArrayList<Uri> imageUris;
    public String intentUri;
    /**
     * Side length of each blank element that handler message 2 adds, so every added element starts
     * square.
     */
    public int defaultFreeImageSize;
    public String cacheTag;
    public SharedPreferences preferences;
    public String downloadTipTitle;
    public String exportExtra;
    public Toolbar toolbar;
    public AppCompatImageView previewImage;
    public EditorView editorView;
    public RecyclerView recyclerView;
    public ItemList<SplicingLayout> itemAdapter;
    public EditorGestureFrameLayout gestureLayout;
    public FreeBackgroundLayer brushTool;
    public RectTransformView bitmapLoader;
    public RectTool rectTool;
    public LayerStack canvasController;
    /**
     * Starting value of the working size in SetupTask, and part of the fallback source dimension
     * when EXIF gives none.
     */
    public int screenWidth;
    public ImageButton undoButton;
    public int screenHeight;
    public SplicingLayer filterHelper;
    public AppCompatImageView loadingImage;
    /**
     * Computed by DensityUtils.calculateImageSize from the source dimensions, device tier,
     * selection and gallery flags, only in single-image mode.
     */
    public int saveImageSize;
    public CollageEditor borderSettings;
    public String sourcePath;
    // status bar height
    public int bottomOffset;
    public ImageView floatingPreview;
    public SaveResultView saveResultView;
    public SplicingCoverFragment splicingCoverFragment;
    public Handler handler;
    public EditText textInput;
    public AppCompatImageView backImageView;
    public AppCompatTextView titleText;
    public LinearLayout bottomBar;
    public EditorScrollView scrollView;
    public InputMethodManager inputMethodManager;
    public EditableElement effectPanel;
    /**
     * Forwarded to the builder when the editor reopens itself after a non-gallery save.
     */
    public boolean isBackEnabled;
    public OperateFragment operateFragment;
    public FrameLayout fragmentContainer;
    public AdView adView;
    public PosterEditorFragment posterEditorFragment;
    public FrameLayout adFrame;
    public MenuHandler menuHandler;
    public CutoutFragment cutoutFragment;
    public FreeOperateFragment freeOperateFragment;
    public OperatingFragment operatingFragment;
    public DetailFragment detailFragment;
    public ColorFragment colorFragment;
    public Fragment pendingFragment = null;
    /**
     * Chooses both the size rules in doInBackground and the view setup in onPostExecute. None
     * matches no mode branch there, so only the shared steps run.
     */
    public EditorActions.LayoutMode editMode = EditorActions.LayoutMode.None;
    public EditorActions.BackgroundMode displayMode = EditorActions.BackgroundMode.DEFAULT;
    public String defaultTag = "photoEditor";
    /**
     * Forwarded unchanged when the editor reopens itself after a save.
     */
    public int activeIndex = -1;
    public boolean adDisabled = false;
    /**
     * Start of the idle period that handler message 3 measures. While it is -1 the elapsed time is
     * huge, so the first check clears the keep-screen-on flag.
     */
    public long lastActivityTime = -1L;
    public boolean isLoaded = false;
    public boolean isLocked = false;
    /**
     * Overwritten in SetupTask from preferences; the key and default depend on editMode and, in
     * single mode, on deviceLevel.
     */
    public int maxImageSize = 1920;              // maximum save size
    public String outputFormat = "JPEG";
    /**
     * Default JPEG quality, replaced by the save_image_quality preference once SetupTask runs.
     */
    public int outputQuality = 100;
    public int layoutSelectPosition = 0;
    public boolean colorApplied = false;
    public int pendingCount = 0;
    /**
     * Cleared by handler message 5.
     */
    public boolean isBusy = false;
    /**
     * Milliseconds subtracted from the three-minute idle threshold used by handler message 3.
     */
    public int screenOffTimeout = 0;
    public boolean hasSelection = false;
    /**
     * Device tier read in SetupTask. 2 keeps the source's own dimension, 1 uses fixed caps of 1440
     * or 1920, and any other value, including the default 3, scales from the screen width. 0 also
     * selects the smaller save-size preference.
     */
    public int deviceLevel = 3;
    public boolean isPosterMode = false;
    public int sourceWidth = 0;
    public int sourceHeight = 0;
    /**
     * Working size chosen by SetupTask in single mode; other modes leave it at 1080.
     */
    public int collageSize = 1080;
    /**
     * Picks the onSaved branch: true shows the result in the save fragment, false reopens the
     * editor on the saved image.
     */
    public boolean isSaveToGallery = true;
    public boolean allowEdit = true;

    /**
     * doInBackground runs off the main thread and only fills fields. onPostExecute runs on the
     * main thread after it, so every field it reads is already set.
     */
    public class SetupTask extends AsyncTask<String, Void, String> {
        @Override
        public String doInBackground(String... params) {
            // Without preferences every field keeps its declared default, including savePath.
            if (preferences != null) {
                savePath = preferences.getString("save_path", savePath);
                if (editMode == EditorActions.LayoutMode.Splicing) {
                    // Splicing mode reads the same key as other modes but falls back to 1080
                    // instead of 1920.
                    maxImageSize = preferences.getInt("save_image_size", 1080);
                } else if (editMode == EditorActions.LayoutMode.Single) {
                    //load original image size
                    Uri imageUri = imageUris.get(0);
                    try {
                        // A file path lets ExifInterface open the file directly. Without one, on
                        // API 24 and above, the content stream is used instead, because that
                        // constructor needs API 24.
                        sourcePath = DensityUtils.getPathFromUri(PhotoEditorActivity.this, imageUri);
                        ExifInterface exif;
                        if (TextUtils.isEmpty(sourcePath) && Build.VERSION.SDK_INT >= 24) {
                            try (InputStream in = getContentResolver().openInputStream(imageUri)) {
                                exif = new ExifInterface(in);
                            }
                        } else {
                            exif = new ExifInterface(sourcePath);
                        }
                        // A missing tag makes Integer.valueOf throw, and the catch keeps what was
                        // already set, so the width can be filled while the height stays 0.
                        sourceWidth = Integer.valueOf(exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH));
                        sourceHeight = Integer.valueOf(exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Any zero dimension replaces both with the smaller screen side; for example a
                    // 1080x2340 screen gives a 1080x1080 source.
                    if (sourceWidth == 0 || sourceHeight == 0) {
                        sourceWidth = sourceHeight = Math.min(screenWidth, screenHeight);
                    }
                    // Free memory is checked because every tier below raises the working size only
                    // when at least 200 MB is available.
                    ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                    activityManager.getMemoryInfo(memoryInfo);
                    int availableMem = (int) (memoryInfo.availMem / 1024.0F / 1024.0F); //RAM available in MB
                    // Starts from screen width; each branch below replaces it only when memory
                    // allows, except the small-image case, which always uses 720.
                    int size = screenWidth;
                    if (sourceWidth > 0 && sourceHeight > 0) {
                        int max = Math.max(sourceWidth, sourceHeight);
                        // Sources under 720 on their longer side get 720. For 720 to 1439, with
                        // screen width 1080 and a 1200x900 source, tier 2 gives 1200, tier 1 gives
                        // 1440, and other tiers give 1080.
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
                            // Same rule for sides of 1440 to 1919, with 1920 as the tier-1 cap;
                            // tier 2 keeps the source side.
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
                            // For sides of 2560 and up, with screen width 1080: tier 2 takes the
                            // larger of 2560 and 2160, so 2560; tier 1 takes the larger of 1920
                            // and 1620, so 1920; other tiers get 1620.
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
                                // Sides of 1920 to 2559: tier 2 keeps the source side, tier 1 uses
                                // 1920, and other tiers use 1.5 times the screen width.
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
                        // Reached only when a dimension is still not positive after the fallback
                        // above.
                        size = 1080;
                    }
                    // Stores the chosen size for later use; nothing else in this task reads it.
                    collageSize = size;
                    if (deviceLevel == 0) {
                        // Tier 0 reads the shared save size, other tiers a separate single-image
                        // preference with a larger default.
                        maxImageSize = preferences.getInt("save_image_size", 1080);
                    } else {
                        maxImageSize = preferences.getInt("save_single_image_size", 1920);
                    }
                    saveImageSize = DensityUtils.calculateImageSize(sourceWidth, sourceHeight, deviceLevel, hasSelection,
                            isSaveToGallery, screenWidth);
                } else {
                    // Collage, Free, Poster and None modes share this key with a 1920 default.
                    maxImageSize = preferences.getInt("save_image_size", 1920);
                }
                // jpeg quality
                outputQuality = preferences.getInt("save_image_quality", 100);
                // Format defaults to JPEG when unset, matching the field's initial value.
                outputFormat = preferences.getString("save_image_format", "JPEG");
            }
            // The result is unused; onPostExecute receives null.
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // getIdentifier returns 0 when the platform has no such resource, which leaves the
            // offset at 0.
            int statusBarHeight = getResources().getIdentifier("status_bar_height", "dimen", "android");
            bottomOffset = statusBarHeight > 0 ? getResources().getDimensionPixelSize(statusBarHeight) : 0;

            // start loading background if not yet done
            if (!preferences.getBoolean("prefs_background_loaded_key", false)) {
                // The started flag is set before the thread starts, so the same loader object is
                // never run twice.
                BackgroundLoader loader = new BackgroundLoader(PhotoEditorActivity.this, PhotoEditorActivity.this);
                if (!loader.started) {
                    loader.started = true;
                    new Thread(loader).start();
                }
            }

            // Each listener receives this activity and calls back into it through the implemented
            // interfaces.
            toolbar.setOnMenuItemClickListener(new ToolbarMenuListener(PhotoEditorActivity.this));
            toolbar.setNavigationOnClickListener(new EditorButtonClickListener(PhotoEditorActivity.this));
            loadingImage.setOnTouchListener(new EditorTouchListener(PhotoEditorActivity.this));

            int actionHeightPx = getResources().getDimensionPixelOffset(R.dimen.editor_heightActionBar);
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            // Editor height is the real display height minus the status bar and three action-bar
            // heights; for example 2400 - 80 - 3 * 150 gives 1870 px.
            editorView.setScreenHeight(metrics.heightPixels - bottomOffset - actionHeightPx * 3);
            // Collage disables both gesture operations and scrolling.
            if (editMode == EditorActions.LayoutMode.Collage) {
                initMaskView();
                toolbar.setTitle(R.string.fenvaro_collage);
                gestureLayout.setCanOperate(false);
                scrollView.setCanScroll(false);
                lockView(gestureLayout);
                lockView(scrollView);
            } else if (editMode == EditorActions.LayoutMode.Free) {
                // The null check on brushTool means the background layer is created and added only
                // once, even if this runs again.
                if (bitmapLoader != null && canvasController != null && brushTool == null) {
                    brushTool = new FreeBackgroundLayer(PhotoEditorActivity.this, bitmapLoader);
                    brushTool.setShowColor(true);
                    brushTool.setColor(Color.WHITE);
                    // The first image's URI string becomes the background layer's path.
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
                // The preview strip and toolbar clicks are turned off only when exactly one image
                // is given.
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
                // The null check on filterHelper keeps a single splicing layer, white background,
                // no border, with one slot per image.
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
                // Copies the editor view's current params, then pins it top-center and stretches
                // it to fill its parent.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(editorView.getLayoutParams());
                layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                editorView.setLayoutParams(layoutParams);
            }
            // Attaches drag and swipe handling for the layout list; it runs for every mode.
            new ItemTouchHelper(new ItemTouchCallback(PhotoEditorActivity.this)).attachToRecyclerView(recyclerView);
            // The banner is requested only when ads are not disabled, and adView stays null
            // otherwise.
            if (!adDisabled) {
                adView = AdsHelper.getInstance().loadBanner(PhotoEditorActivity.this, fragmentContainer,
                        new AdLoadListener(PhotoEditorActivity.this));
            }
            // The layout listener sees keyboard show and hide through global layout changes of the
            // text field's view tree.
            textInput.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(PhotoEditorActivity.this));
            textInput.addTextChangedListener(new TextInputWatcher(PhotoEditorActivity.this));
            textInput.setOnEditorActionListener(new EditorActionListener(PhotoEditorActivity.this));
            scrollView.setOnScrollChangedListener(new ScrollChangedListener(PhotoEditorActivity.this));
            // Called last, after every layer, listener and mode-specific view state is in place.
            finishSetup();
        }
    }

    /**
     * Receives save progress and the saved image.
     */
    public class SaveCallback implements ProgressListener, SaveResultCallback {
        @Override
        public void onProgress(SaveTask task, int progress) {
            if (saveResultView != null && !isDestroyed()) {
                SaveFragment fragment = (SaveFragment) saveResultView;
                TextView progressText = fragment.progressText;
                if (progressText != null) {
                    progressText.setVisibility(View.VISIBLE);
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
                    // Swaps the progress UI for the finished layout only while the fragment is
                    // still attached to an activity.
                    if (fragment.progressText != null && fragment.getActivity() != null) {
                        fragment.progressText.setVisibility(View.GONE);
                        fragment.doneLayout.setVisibility(View.VISIBLE);
                        fragment.progressBar.setVisibility(View.GONE);
                        fragment.cancelButton.setVisibility(View.GONE);
                        fragment.savedUri = uri;
                        if (fragment.getActivity() != null) {
                            fragment.previewLoaded = false;
                            int thumbnailSize = DensityUtils.dpToPx(fragment.getActivity(), 300.0F);
                            // The _data column gives a file path for the saved item; a null
                            // cursor, an empty result or a missing column all leave the path null.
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
                            // On API 30 and above, an existing file is also decoded for bounds
                            // before the path-based thumbnail is used.
                            if (Build.VERSION.SDK_INT > 29) {
                                if (file != null && file.exists()) {
                                    // only decode bounds to check the file is a readable image
                                    boolean decodable;
                                    if (!TextUtils.isEmpty(path)) {
                                        BitmapFactory.Options options = new BitmapFactory.Options();
                                        options.inJustDecodeBounds = true;
                                        BitmapFactory.decodeFile(path, options);
                                        // outWidth stays -1 when the file cannot be decoded as an
                                        // image, which sends it to the URI-based loader.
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
                        // The share row is shown only for save type 1.
                        if (fragment.saveType == 1) {
                            fragment.shareLayout.setVisibility(View.VISIBLE);
                        }
                        // Prepares a shared-element transition from the thumbnail under the name
                        // zoomImage for a later activity start.
                        fragment.transitionOptions = ActivityOptions.makeSceneTransitionAnimation(fragment.getActivity(),
                                fragment.thumbnailView, "zoomImage");
                    }
                }
            } else {
                // Reset before relaunching, so the next save from the reopened editor goes through
                // the gallery branch.
                isSaveToGallery = true;
                // This editor finishes first, and the builder then starts a new one on the single
                // saved image.
                finish();
                // reopen the editor with the saved image
                ArrayList<Uri> uris = new ArrayList<>();
                uris.add(uri);
                EditorLauncher.Builder builder = new EditorLauncher.Builder(PhotoEditorActivity.this);
                builder.requestCode = 17;
                builder.imageUris = uris;
                builder.extraUris = null;
                // The saved image reopens in single-image mode with no filter, template, sticker
                // or initial tool.
                builder.singleImage = true;
                builder.filterName = null;
                builder.backgroundPath = null;
                builder.saveDirectory = EditorLauncher.saveDirectory;
                // The back setting, tags, action, intent URI, active index and edit permission
                // carry over from this editor.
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
                // Auto-save is enabled for the reopened editor, and no callback is attached.
                builder.autoSave = true;
                builder.allowEdit = allowEdit;
                builder.fromCamera = false;
                builder.callback = null;
                builder.start();
            }
        }

        @Override
        public void onSaveFailed() {
            // Uses the application context, so the toast can still show after this activity is
            // destroyed.
            Toast.makeText(getApplication(), "Saved Image failed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handler for messages
     */
    public static class ActivityHandler extends Handler {
        /**
         * The weak reference keeps queued messages from holding a finished activity in memory;
         * messages arriving after it is collected are dropped.
         */
        public final WeakReference<PhotoEditorActivity> activityRef;

        public ActivityHandler(PhotoEditorActivity activity) {
            // Bound to the main looper, so every case may touch views.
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
                        // Image loading errors are logged and swallowed, so a failure does not
                        // crash the handler.
                        PhotoEditorActivity.loadImages(activity);
                    } catch (Exception e) {
                        Log.e("PhotoEditorActivity", "handleMessage service conn e=" + e.getMessage());
                    }
                    break;
                case 2:
                    Uri uri = (Uri) msg.obj;
                    // If the selected layer is a free-crop layer, the blank element joins it.
                    // Otherwise a new free-crop layer is created, added to the canvas, and
                    // receives the element.
                    if (activity.canvasController.selected instanceof CropFreeLayer) {
                        CropFreeLayer freeLayer = (CropFreeLayer) activity.canvasController.selected;
                        BaseElement element = new BlankElement(
                                activity.defaultFreeImageSize,
                                activity.defaultFreeImageSize,
                                freeLayer
                        );
                        freeLayer.addElement(element);
                        // Borders are turned on only when border settings exist.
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
                        // Removing pending checks first keeps at most one recheck queued.
                        removeMessages(3);
                        sendEmptyMessageDelayed(3, 2000L);
                    }
                    break;
                case 4:
                    // Hides the floating preview.
                    activity.floatingPreview.setVisibility(View.GONE);
                    break;
                case 5:
                    // Clears the busy flag so new work can start.
                    activity.isBusy = false;
                    break;
                case 7:
                    // Saves with false as the second argument; the meaning of that flag is not
                    // shown here.
                    PhotoEditorActivity.saveImage(activity, false);
                    break;
                // Message codes 6 and any code above 7 are ignored.
                default:
                    break;
            }
        }
    }
}
