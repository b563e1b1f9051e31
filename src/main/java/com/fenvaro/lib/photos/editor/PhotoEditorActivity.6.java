/*
 * Hosts the photo editor screen. It owns the editor views, the panel fragments, the undo and redo
 * buttons and the ProcessingService, and routes every edit through them. Edits reach the service
 * through submitOperation or processTasks, which batches several tasks into one. onUndo and onRedo
 * replay BitmapRecord lists against each image's history holder, and updateHistoryButtons then
 * shows undo and redo only if some original Uri holds more than one bitmap. Opening a sticker or
 * category panel disables canvas scaling and Single-mode gestures and slides containers with
 * ValueAnimators; closing the sticker panel reverses this. mEditMode picks the filter provider and
 * the sticker placement, while applyTheme sets the colors that applySystemBars and the panels
 * read.
 */
package com.fenvaro.lib.photos.editor;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.compose.ui.platform.a2_2;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import com.fenvaro.lib.photos.editor.widget.CropControllerView;
import com.fenvaro.lib.photos.editor.widget.CurveView;
import com.fenvaro.lib.photos.editor.widget.EditorGestureFrameLayout;
import com.fenvaro.lib.photos.editor.widget.EditorScrollView;
import com.fenvaro.lib.photos.editor.widget.EditorView;
import com.fenvaro.photos.imagefilters.curve.CurveFilter;
import com.fenvaro.photos.imageprocs.ProcessingService;

import ar.selfie.beauty.camera.R;

import backgrounds.Background;
import backgrounds.BackgroundLoader;
import backgrounds.FilterItem;
import backgrounds.ImageSelectListener;

import app.bitmap.BitmapCache;
import app.bitmap.BitmapHolder;
import bitmap.BitmapRecord;

import blur.BlurryListener;

import app.callbacks.RefreshCallback;

import compat.ColorCompat;

import app.video.BaseDatabase;

import editing.BlurryView;
import app.editor.render.CollageEditor;
import app.editor.render.EditState;
import app.editor.render.EditorOverlay;
import app.editor.render.FreeBackgroundLayer;
import app.editor.render.FreeSplicingLayer;
import editing.FreeSplicingLayout;
import app.editor.render.LayoutController;
import app.editor.render.SingleImageView;
import app.editor.render.StickerEditor;
import editing.StickerLayer;

import element.FrameElement;
import element.ImageElement;
import element.StickerElement;

import app.editor.ActivityHolder;
import app.editor.EditorActions;
import app.editor.EditorCallback;
import app.editor.EditorCallbacks;
import host.EditorContext;
import app.editor.EditorHost;
import host.EditorListener;
import app.editor.EffectListener;
import host.EffectSelectListener;
import app.editor.FilterListProvider;
import app.editor.FreeBackgroundCallback;
import host.OpacityListener;
import host.StickerHost;
import app.editor.TextEditorListener;

import net.fenvaro.android.xmlparser.ads.AdsHelper;

import operation.EditOperation;
import operation.OperationListener;

import app.holder.Provider;
import provider.ProviderHolder;

import render.BatchTask;
import render.ImageEntry;
import app.editor.result.Layer;
import render.LayerGroup;
import app.editor.result.LayerStack;
import render.ProcessTask;
import render.TaskMode;

import resource.Sticker;

import sticker.StickerData;
import sticker.StickerOperation;

import app.mivarex.StickerFragment;

import app.background.BackgroundDao;
import app.background.BackgroundDaoImpl;
import app.background.BackgroundViewModel;

import ui.AdjustSeekFragment;
import app.editor.ui2.CategoryMainFragment;
import app.editor.ui2.ExitDialog;
import ui.SubPanelFragment;

import workspace.ExitAdListener;
import photo.editor.ui.RectTransformView;
import workspace.StickerSlideListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The activity is the single host behind many editor callback interfaces: the getters hand out
 * listener fields stored on it, and the state fields below are shared by the panel, history and
 * theme methods.
 */
public class PhotoEditorActivity extends AppCompatActivity
        implements EditorActions, BackgroundLoader.Callback, ImageSelectListener,
        View.OnClickListener,
        View.OnLayoutChangeListener, StickerHost, EffectListener, EditorHost, BlurryListener {

    /**
     * Created once by ensureEditState; a non-null value means the EditState layer has already been
     * added to mCanvasController, so later calls do nothing.
     */
    public EditState mFilterEditor;
    /**
     * Scanned by updateHistoryButtons and onUndo, which check whether any of these images has more
     * than one recorded bitmap.
     */
    public ArrayList<Uri> mOrigUris;
    public int mInitialIndex;
    public SharedPreferences mSharePreferences;
    public ConstraintLayout mRootLayout;
    public AppCompatImageView mBackImageView;
    public FragmentManager mFragmentManager;
    public EditorView mEditorView;
    public RecyclerView mRecyclerView;
    public ProgressBar mProgressBar;
    public FrameLayout mEditorContainer;
    public BlurryView mBlurView;
    public EditorGestureFrameLayout mGestureLayout;
    public FreeBackgroundLayer mFreeBackgroundLayer;
    public RectTransformView mCanvasView;
    public ImageElement mImageElement;
    public StickerEditor mStickerController;
    public LayerStack mCanvasController;
    public LayoutController mLayoutController;
    public EditorOverlay mEditorOverlay;
    /**
     * Set to the open StickerFragment by showStickerFragment and passed to each StickerLayer as
     * its refresh callback; onStickerPanelClose sets it back to null, so stickers added afterwards
     * receive null.
     */
    public RefreshCallback mCacheHolder;
    public ImageButton mUndo;
    public FreeSplicingLayout mAdjustPanel2;
    public ImageButton mRedo;
    public FreeSplicingLayer mFreeSplicingLayer;
    public AppCompatImageView mLoadingImage;
    public CollageEditor mBorderSettings;
    public CurveView mCurveView;
    public SingleImageView mSingleImageView;
    public CropControllerView mCropImageController;
    public ProcessingService mProcessingService;
    /**
     * Base of the upper scroll zone in autoScroll: a touch whose raw Y is below mScrollEdge + 300
     * scrolls the editor up.
     */
    public int mScrollEdge;
    public ImageView mLineView;
    public EditorListener mEditorListener;
    public ImageView mFlAdjustEffectCompareOriginBitmap;
    public Handler mHandler;
    public AppCompatImageView mBackground1;
    public LinearLayout mBottomBar;
    public EditorScrollView mScrollView;
    public AdjustSeekFragment mAdjustSeekFragment;
    public CategoryMainFragment mCategoryMainFragment;
    public InputMethodManager mInputMethodManager;
    public FrameElement mFrameElement;
    //Control UI display to prevent frequent repeated updates
    public int mLastUiMode;
    public SubPanelFragment mSubPanelFragment;
    public FrameLayout mAdFrame;
    public FrameLayout mBottomContainer2;
    public FrameLayout mStickerContainer;
    public Fragment mCurrentFragment;
    public boolean mHasSave = false;
    public Fragment mPendingFragment = null;
    /**
     * Starts as None, for which getFilterListProvider returns null; the mode also decides gesture
     * handling when panels open or close, and sticker placement in addSticker.
     */
    public LayoutMode mEditMode = LayoutMode.None;
    public BackgroundMode mBackgroundMode = BackgroundMode.DEFAULT;
    public boolean mIsSelectFromBlurView = false;
    public boolean mIsFollowingSystemTheme = false;
    /**
     * Cleared when the sticker panel starts closing and set again only once the ad frame animation
     * reaches 0.
     */
    public boolean mDragging = false;
    /**
     * Pixels moved per autoScroll call; with the default 0 autoScroll changes nothing.
     */
    public int mScrollValue = 0;
    public int mHistoryIndex = 0;
    public int mActionIdAfterReset = 0;
    /**
     * True only until the first submitOperation, so the first submitted operation never makes
     * mLoadingImage visible.
     */
    public boolean mIsFirstLoad = true;
    /**
     * One-shot flag: submitOperation reads it once and then clears it.
     */
    public boolean mSkipHide = false;
    /**
     * While true, updateHistoryButtons, onStickerPanelClose and onUndo keep mLoadingImage visible.
     */
    public boolean mAwaitingFragment = false;
    public boolean mIsImageSelectMode = false;
    public boolean mCompareEnabled = false;
    public int mBackgroundColor = Color.BLACK;
    public int mColorPrimaryColor = Color.WHITE;
    public boolean mShowExitDialog = false;
    /**
     * Copied into the service's previewSize before each submitOperation call.
     */
    public int mSelectSize = 1080;
    public boolean mEnableBackup = true;
    public boolean mEnableBackupImage = true;
    public ActivityHolder mActivityListener = new ActivityHolder() {
    };
    public EditorCallbacks mEditorCallbacks = new EditorCallbacks() {
    };
    /**
     * Forwards opacity changes to mSingleImageView; nothing happens while that view is null.
     */
    public OpacityListener opacityListener = new OpacityListener() {
        public void onOpacityChanged(int value, boolean fromUser) {
            SingleImageView singleImageView = PhotoEditorActivity.this.mSingleImageView;
            if (singleImageView != null) {
                singleImageView.setOpacity(value);
            }
        }
    };
    public EditorContext visibilityListener = new EditorContext() {
    };

    /**
     * Undoes what showStickerFragment set up: scaling is re-enabled, the panel references are
     * cleared and the controls are shown again before the slide-out animation starts.
     */
    @Override
    public void onStickerPanelClose(Fragment fragment) {
        mEditorView.setCanScale(true);
        // In Single mode, gestures are re-enabled only when hasBlockingLayer finds no layer of
        // type 8 in mCanvasView.
        if (mEditMode == LayoutMode.Single) {
            if (hasBlockingLayer()) {
                mGestureLayout.setCanOperate(false);
            } else {
                mGestureLayout.setCanOperate(true);
            }
        }
        if (mAwaitingFragment) {
            mLoadingImage.setVisibility(View.VISIBLE);
        }
        mCurrentFragment = null;
        mPendingFragment = null;
        mCacheHolder = null;
        setControlsVisible(true);
        mDragging = false;
        // Slides the sticker container down from 0 to its full height over 400 ms. Only the frame
        // whose value equals the height runs the fragment transaction and starts the second
        // animation, because the final frame reports the end value.
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, mStickerContainer.getHeight() * 1.0f).setDuration(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                mStickerContainer.setTranslationY(animatedValue);
                if (animatedValue == mStickerContainer.getHeight() * 1.0f) {
                    androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(mFragmentManager);
                    transaction.k(fragment);
                    transaction.f();

                    // The ad frame slides back from its height to 0, and its duration in ms equals
                    // its height in pixels, so a 150 px frame takes 150 ms.
                    ValueAnimator animator = ValueAnimator.ofFloat(mAdFrame.getHeight() * 1.0f, 0f).setDuration(mAdFrame.getHeight());
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float animatedValue = (float) animation.getAnimatedValue();
                            mAdFrame.setTranslationY(animatedValue);
                            if (animatedValue == 0f) {
                                mDragging = true;
                            }
                        }
                    });
                    animator.start();
                }
            }
        });
        animator.start();
        // Runs at once, before the animations end, so the undo and redo buttons reappear as soon
        // as the panel starts closing.
        updateHistoryButtons();
    }

    @Override
    public EditorCallback getSplicingSelectListener() {
        return splicingSelectListener;
    }

    @Override
    public TextEditorListener getTextStyleListener() {
        return textStyleListener;
    }

    @Override
    public void launchProvider() {
        // Does nothing when either the holder or its provider is null.
        ProviderHolder holder = a2_2.m();
        if (holder != null) {
            Provider provider = holder.getProvider();
            if (provider != null) {
                ((a2_2) provider).v(this, null, 5, 1);
            }
        }
    }

    @Override
    public void onRedo(List<BitmapRecord> list) {
        if (list != null && list.size() > 0) {
            CurveView curveView = mCurveView;
            if (curveView != null) {
                CurveFilter curveFilter = curveView.curveFilter;
                if (curveFilter != null) {
                    curveFilter.reset();
                }
            }
            int size = list.size();
            BitmapRecord[] records = new BitmapRecord[size];
            list.toArray(records);
            ProcessingService service = mProcessingService;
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
            // Undo is enabled whenever the list is non-empty, even if every record in it was
            // skipped.
            mUndo.setEnabled(true);
            // Redo is disabled only when mHistoryIndex is nonzero.
            if (mHistoryIndex != 0) {
                mRedo.setEnabled(false);
            }
            // Only when mEnableBackupImage is set does the loading image become visible and
            // mAwaitingFragment become true, so later history refreshes keep the image shown.
            if (mEnableBackupImage) {
                mAwaitingFragment = true;
                mLoadingImage.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public FilterListProvider getFilterListProvider() {
        if (mEditMode == LayoutMode.Single) {
            return mSingleImageView;
        } else if (mEditMode == LayoutMode.Collage) {
            return mBorderSettings;
        } else if (mEditMode == LayoutMode.Free) {
            return mBlurView;
        } else if (mEditMode == LayoutMode.Poster) {
            return mLayoutController;
        } else if (mEditMode == LayoutMode.Splicing) {
            return mAdjustPanel2;
        }
        return null;
    }

    @Override
    public ActivityHolder getActivityListener() {
        return mActivityListener;
    }

    @Override
    public void processTasks(List<ProcessTask> list) {
        if (list != null && list.size() > 0) {
            if (list.size() > 1) {
                // Several tasks are submitted together as one batch
                BatchTask batchTask = new BatchTask<>(TaskMode.Preview);
                batchTask.listener = new OperationListener() {
                    @Override
                    public void onStateChanged(EditOperation operation, int state) {
                    }
                };
                if (batchTask.handle == null) {
                    batchTask.handle = new EditOperation.ProgressHandle(batchTask);
                }
                batchTask.setTasks(list);
                mProcessingService.submit(batchTask);
            } else {
                mProcessingService.submit(list.get(0));
            }
            ImageView view = mLoadingImage;
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * With mShowExitDialog set, an ExitDialog is shown and the activity stays open. Otherwise an
     * exit ad is requested, and the activity finishes directly only if AdsHelper.show returns
     * false.
     */
    public final void exitEditor() {
        if (mShowExitDialog) {
            ExitDialog dialog = new ExitDialog(this, "");
            dialog.listener = new ExitDialog.Listener() {
            };
            dialog.show();
        } else if (!AdsHelper.getInstance().show(new ExitAdListener(this))) {
            Intent intent = new Intent();
            intent.putExtra("key_go_home", false);
            intent.putExtra("key_go_home_type", "onBackPressed");
            // -1 is Activity.RESULT_OK; the extras tell the caller not to go home and that the
            // exit came from a back press.
            setResult(-1, intent);
            finish();
        }
    }

    @Override
    public void submitOperation(EditOperation operation) {
        ProcessingService service = mProcessingService;
        if (service != null) {
            // previewSize is set before submit so that the operation is processed at mSelectSize
            // (1080 by default).
            service.previewSize = mSelectSize;
            service.submit(operation);
        }
        // mLoadingImage is shown only when all three hold: this is not the first load, mSkipHide
        // is false and mCompareEnabled is true. With the defaults (compare off) it stays as it
        // was.
        if (!mIsFirstLoad) {
            ImageView view = mLoadingImage;
            if (view != null && !mSkipHide && mCompareEnabled) {
                view.setVisibility(View.VISIBLE);
            }
        }
        mIsFirstLoad = false;
        mSkipHide = false;
    }

    /**
     * Looks for any original Uri whose bitmap holder from loadBitmap has more than one entry,
     * stopping at the first match, and shows or hides undo and redo together.
     */
    public final void updateHistoryButtons() {
        boolean hasHistory = false;
        Iterator<Uri> it = this.mOrigUris.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            BitmapHolder holder = this.loadBitmap(it.next());
            if (holder != null && holder.getCount() > 1) {
                hasHistory = true;
                break;
            }
        }
        if (hasHistory) {
            mRedo.setVisibility(View.VISIBLE);
            mUndo.setVisibility(View.VISIBLE);
        } else {
            mRedo.setVisibility(View.GONE);
            mUndo.setVisibility(View.GONE);
        }
        // mLoadingImage visibility follows mAwaitingFragment alone, independent of the history
        // result.
        if (this.mAwaitingFragment) {
            mLoadingImage.setVisibility(View.VISIBLE);
        } else {
            mLoadingImage.setVisibility(View.GONE);
        }
    }

    @Override
    public FreeBackgroundCallback getTextListener() {
        return textListener;
    }

    /**
     * Returns early when not initializing and the night bits have not changed since the last call,
     * or when theme is empty. Because && binds tighter than ||, an empty theme returns even during
     * init.
     */
    public final void applyTheme(String theme, boolean isInit) {
        // Night mode bits of the current configuration
        int uiMode = getResources().getConfiguration().uiMode & 0x30;
        if (!isInit && uiMode == mLastUiMode || TextUtils.isEmpty(theme)) {
            return;
        }
        // Following the system theme overrides the argument: night bits equal to 32 select
        // DEFAULT, and any other value selects WHITE.
        if (mIsFollowingSystemTheme) {
            if (uiMode == 32) {
                theme = "DEFAULT";
            } else {
                theme = "WHITE";
            }
        }
        // Stored in the shared EditorSettings, so other code reading that value sees the new
        // theme.
        EditorSettings.theme = theme;
        if ("WHITE".equals(theme)) {
            mBackgroundMode = BackgroundMode.WHITE;
            mBackgroundColor = getResources().getColor(R.color.editor_white_mode_color);
            mColorPrimaryColor = getResources().getColor(R.color.editor_white);
        } else {
            mBackgroundMode = BackgroundMode.DEFAULT;
            mBackgroundColor = getResources().getColor(R.color.editor_colorBackground);
            mColorPrimaryColor = getResources().getColor(R.color.editor_colorPrimary);
        }
        // During init the views are not refreshed, and mLastUiMode is recorded only when the
        // method gets past the early return.
        if (!isInit) {
            refreshThemeViews();
        }
        mLastUiMode = uiMode;
    }

    /**
     * With mScrollEdge 200, a touch at raw Y 450 (below 500) scrolls up by mScrollValue if scrollY
     * > 0. Both branches start from the same scrollY, so if both match, the downward one wins.
     */
    public final void autoScroll(MotionEvent event) {
        // Scrolls the editor while a touch is held near its top or below its bottom
        float rawY = event.getRawY();
        int scrollY = mScrollView.getScrollY();
        if (rawY < mScrollEdge + 300 && scrollY > 0) {
            mScrollView.setScrollY(scrollY - mScrollValue);
        }
        if (rawY > mEditorContainer.getBottom()) {
            mScrollView.setScrollY(scrollY + mScrollValue);
        }
    }

    @Override
    public void addSticker(Sticker sticker) {
        StickerData stickerData = new StickerData(sticker);
        StickerLayer overlay = new StickerLayer(this, mCanvasView);
        if (mEditMode == LayoutMode.Splicing) {
            // Splicing mode disables auto-positioning: x is one third of the editor width and y is
            // the current scroll plus x, so width 900 and scrollY 1200 give (300, 1500).
            float defaultX = mEditorView.getEditorWidth() / 3;
            float defaultY = mScrollView.getScrollY() + defaultX;
            overlay.autoPosition = false;
            overlay.defaultX = defaultX;
            overlay.defaultY = defaultY;
        }
        // The element counts as in a collage whenever mBorderSettings is set, whatever the edit
        // mode.
        boolean inCollage = mBorderSettings != null;
        overlay.stickerDataList.add(stickerData);
        StickerElement entry = new StickerElement(overlay, stickerData);
        boolean adjustToCanvas = overlay.autoPosition;
        if (!adjustToCanvas) {
            entry.fixedPosition = true;
            entry.positionX = overlay.defaultX;
            entry.positionY = overlay.defaultY;
        }
        entry.autoPosition = adjustToCanvas;
        entry.inCollage = inCollage;
        overlay.addElement(entry);
        EditOperation e = null;
        if (overlay.recordHistory) {
            e = new StickerOperation(this, stickerData);
            e.target = entry;
        }
        // The layer is added and its callbacks are set before the operation is submitted, so the
        // operation's target already belongs to the canvas.
        mCanvasController.add(overlay);
        overlay.setRefreshCallback(mCacheHolder);
        overlay.setSplicingTouchListener(splicingTouchListener);
        mAwaitingFragment = true;
        if (e != null) {
            submitOperation(e);
        }
        mLoadingImage.setVisibility(View.GONE);
        // Any gesture in progress is finished and further gesture operation is switched off while
        // the sticker is placed.
        if (mGestureLayout.operating) {
            mGestureLayout.finishOperate();
            mGestureLayout.setCanOperate(false);
        }
    }

    /**
     * Returns true as soon as mCanvasView holds a layer whose type is 8; returns false when the
     * view is null or has no such layer.
     */
    public final boolean hasBlockingLayer() {
        LayerGroup group = mCanvasView;
        if (group != null) {
            for (Layer layer : group.layers) {
                if (layer.getType() == 8) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads mBackgroundMode and mColorPrimaryColor, so applyTheme must run first for the bar
     * colors to match the theme.
     */
    public final void applySystemBars() {
        Window window = getWindow();
        // Leave fullscreen and translucent navigation
        window.clearFlags(1024);
        window.clearFlags(134217728);
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 0x100);
        // Let the window draw the system bar backgrounds
        window.addFlags(Integer.MIN_VALUE);
        if (mBackgroundMode == BackgroundMode.DEFAULT) {
            Object lock = ColorCompat.LOCK;
            window.setNavigationBarColor(ColorCompat.Api23.getColor(this, R.color.editor_colorPrimary));
            window.setStatusBarColor(ColorCompat.Api23.getColor(this, R.color.editor_colorPrimary));
        } else {
            // Light status and navigation bars
            window.getDecorView().setSystemUiVisibility(8208);
            window.setNavigationBarColor(mColorPrimaryColor);
            window.setStatusBarColor(mColorPrimaryColor);
        }
    }

    /**
     * The transaction runs only when both the fragment and the manager exist. The category
     * selection is reset in every case.
     */
    public final void hideCategoryFragment(Fragment fragment) {
        if (fragment != null && mFragmentManager != null) {
            androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(mFragmentManager);
            transaction.m(0, R.anim.editor_anim_category_float_exit);
            transaction.k(fragment);
            transaction.f();
        }
        if (mCategoryMainFragment != null) {
            mCategoryMainFragment.resetSelection();
        }
    }

    /**
     * For each record that is neither null nor skipped, the image's history is popped, the popped
     * record's operation target restores from it, and the record itself is reverted.
     */
    @Override
    public void onUndo(List<BitmapRecord> list) {
        if (list != null && list.size() > 0 && mProcessingService != null) {
            CurveView curveView = mCurveView;
            if (curveView != null) {
                CurveFilter curveFilter = curveView.curveFilter;
                if (curveFilter != null) {
                    curveFilter.reset();
                }
            }
            int size = list.size();
            BitmapRecord[] records = new BitmapRecord[size];
            list.toArray(records);
            ProcessingService service = mProcessingService;
            for (int i = 0; i < size; i++) {
                BitmapRecord record = records[i];
                if (record != null && !record.skipped) {
                    ImageEntry entry = service.getEntry(record.uri);
                    BitmapHolder history = entry.history;
                    if (history != null) {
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
            // mAwaitingFragment is set to true here when any original Uri's cached holder has more
            // than one entry, but it is not cleared, so an earlier true value still decides the
            // visibility below.
            BitmapCache cache = mProcessingService.bitmapCache;
            if (cache != null) {
                Iterator<Uri> it = mOrigUris.iterator();
                while (it.hasNext()) {
                    if (cache.get(it.next()).getCount() > 1) {
                        mAwaitingFragment = true;
                        break;
                    }
                }
            }
            mLoadingImage.setVisibility(!mAwaitingFragment ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The loaded flag is written with apply before any insert runs. The group list is then
     * inserted in one transaction, and each item's backgrounds in a separate transaction.
     */
    public void saveBackgrounds(List<FilterItem> listBackground) {
        SharedPreferences.Editor edit = mSharePreferences.edit();
        if (edit != null) {
            edit.putBoolean("prefs_background_loaded_key", true);
            edit.apply();
        }
        BackgroundDao backgroundDao = new ViewModelProvider(this).get(BackgroundViewModel.class).getDao();
        BackgroundDaoImpl daoImpl = (BackgroundDaoImpl) backgroundDao;
        daoImpl.database.checkMainThread();
        BaseDatabase database = daoImpl.database;
        database.checkTransaction();
        database.beginTransaction();
        // If insert throws, endTransaction still runs in finally without setTransactionSuccessful,
        // so that insert is not committed.
        try {
            daoImpl.groupAdapter.insert(listBackground);
            daoImpl.database.setTransactionSuccessful();
        } finally {
            daoImpl.database.endTransaction();
        }
        for (FilterItem filter : listBackground) {
            List<Background> backgroundList = filter.backgrounds;
            BackgroundDaoImpl itemDao = (BackgroundDaoImpl) backgroundDao;
            itemDao.database.checkMainThread();
            BaseDatabase itemDatabase = itemDao.database;
            itemDatabase.checkTransaction();
            itemDatabase.beginTransaction();
            try {
                itemDao.backgroundAdapter.insert(backgroundList);
                itemDao.database.setTransactionSuccessful();
            } finally {
                itemDao.database.endTransaction();
            }
        }
    }

    @Override
    public OpacityListener getOpacityListener() {
        return opacityListener;
    }

    /**
     * Canvas scaling, and gestures in Single mode, are turned off before anything else. The
     * fragment is attached and animated only when both checks on it return false.
     */
    public final void showCategoryFragment(Fragment fragment) {
        mEditorView.setCanScale(false);
        if (mEditMode == LayoutMode.Single) {
            mGestureLayout.setCanOperate(false);
            mGestureLayout.finishOperate();
        }
        mCurrentFragment = fragment;
        if (!fragment.T0() && !mCurrentFragment.X0()) {
            mBottomContainer2.setAlpha(0.0f);
            androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(mFragmentManager);
            transaction.b(R.id.editor_category_content, fragment);
            transaction.h();
            setControlsVisible(false);
            // The ad frame animates from 0 to its height over 0.8 ms per pixel, so a 200 px frame
            // takes 160 ms; SlideInListener receives each frame.
            ValueAnimator animator = ValueAnimator.ofFloat(0.0f, mAdFrame.getHeight() * 1.0f).setDuration((int) (mAdFrame.getHeight() * 0.8f));
            animator.addUpdateListener(new SlideInListener(this, fragment));
            animator.start();
        }
    }

    @Override
    public EffectSelectListener getEffectSelectListener() {
        return effectSelectListener;
    }

    /**
     * Does nothing when no seek fragment exists or its progress is already 50. Otherwise it
     * recenters to 50 and shows 50 minus progressOffset, so an offset of 50 displays "0".
     */
    public void resetSeekProgress(float value) {
        AdjustSeekFragment seekFragment = this.mAdjustSeekFragment;
        if (seekFragment != null && seekFragment.progress != 50) {
            seekFragment.progress = 50;
            seekFragment.seekBar.setProgress(50);
            seekFragment.valueView.setText("" + (seekFragment.progress - seekFragment.progressOffset));
        }
    }

    /**
     * Builds a StickerFragment for the given group, passes it the current theme colors and makes
     * it the pending, current and refresh-callback fragment before attaching it to the sticker
     * layout.
     */
    public final void showStickerFragment(String groupName) {
        int defaultIndex = StickerFragment.DEFAULT_INDEX;
        Bundle bundle = new Bundle();
        bundle.putString("key-group-name", groupName);
        StickerFragment sticker = new StickerFragment();
        sticker.B1(bundle);
        sticker.themeName = mBackgroundMode.toString();
        sticker.backgroundColor = mBackgroundColor;
        sticker.primaryColor = mColorPrimaryColor;
        mPendingFragment = sticker;
        mCacheHolder = sticker;
        mEditorView.setCanScale(false);
        if (mEditMode == LayoutMode.Single) {
            mGestureLayout.setCanOperate(false);
            mGestureLayout.finishOperate();
        }
        mCurrentFragment = sticker;
        // The container is made visible at alpha 0, so it appears only once the slide listener
        // changes its alpha.
        mStickerContainer.setAlpha(0f);
        mStickerContainer.setVisibility(View.VISIBLE);
        androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(mFragmentManager);
        transaction.b(R.id.editor_sticker_fragment_layout, sticker);
        transaction.f();
        setControlsVisible(false);

        ValueAnimator animator = ValueAnimator.ofFloat(0, mAdFrame.getHeight() * 1.0f).setDuration(mAdFrame.getHeight());
        animator.addUpdateListener(new StickerSlideListener(this));
        animator.start();
        // Undo, redo and mLoadingImage stay hidden while the panel is open; updateHistoryButtons
        // shows them again when onStickerPanelClose runs.
        mRedo.setVisibility(View.GONE);
        mUndo.setVisibility(View.GONE);
        mLoadingImage.setVisibility(View.GONE);
        // Existing sticker layers get the same refresh callback that addSticker gives to new ones.
        for (int i = 0, c = mCanvasController.size(); i < c; i++) {
            Layer r = mCanvasController.getLayer(i);
            if (r instanceof StickerLayer) {
                ((StickerLayer) r).setRefreshCallback(mCacheHolder);
            }
        }
    }

    @Override
    public EditorCallbacks getEditorCallbacks() {
        return mEditorCallbacks;
    }

    /**
     * Skipped while mSubPanelFragment is set, and also when the fragment or the manager is null.
     */
    public final void removeFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentManager manager = mFragmentManager;
            if (manager != null && mSubPanelFragment == null) {
                androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(manager);
                transaction.k(fragment);
                transaction.f();
            }
        }
    }

    @Override
    public LayoutMode getLayoutMode() {
        return mEditMode;
    }

    /**
     * Needs both the canvas view and the controller, and runs only once because mFilterEditor is
     * checked for null.
     */
    public final void ensureEditState() {
        RectTransformView canvasView = mCanvasView;
        if (canvasView != null && mCanvasController != null && mFilterEditor == null) {
            EditState editState = new EditState(this, canvasView);
            mFilterEditor = editState;
            // Both branches set the color to -1. skipBackup is always the opposite of the backup
            // setting.
            if (mEnableBackup) {
                editState.skipBackup = false;
                editState.setColor(-1);
                mFilterEditor.setBackupEnabled(mEnableBackup);
            } else {
                editState.setBackupEnabled(false);
                mFilterEditor.skipBackup = true;
                mFilterEditor.setColor(-1);
            }
            // The new EditState is added and then index 0 is made current.
            mCanvasController.add(mFilterEditor);
            mCanvasController.setCurrentIndex(0);
        }
    }

    @Override
    public EditorContext getEditorContext() {
        return visibilityListener;
    }
}
