/*
 * Hosts the photo editor screen: it slides tool panels and the bottom bar in and out with value
 * animators, recolours the chrome for a non-default display mode, feeds slider and scroll values
 * into the active preset fragment, and manages the background layer and the save result. Several
 * flags are shared between methods and order the calls: panelReady blocks opening the text panel
 * until a hide animation has fully finished, pendingFragment holds the panel that clearOverlay
 * removes, and compareHidden and hiddenForWhiteBalance remember who hid the compare button so that
 * only the same path shows it again.
 */
package com.fenvaro.lib.photos.editor;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.platform.a2_2;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import background.Background;
import background.BackgroundEffect;
import background.FilterLoadCallback;
import background.SelectCallbacks;

import app.editor.result.AspectRatio;
import canvas.FilterEffect;
import app.editor.result.Layer;
import canvas.LayerCanvas;
import canvas.SizeConfig;

import com.fenvaro.camera.fa.CameraActivity;
import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorSeekBar;
import com.fenvaro.lib.photos.editor.widget.CurveView;
import com.fenvaro.lib.photos.editor.widget.EditorGestureFrameLayout;
import com.fenvaro.lib.photos.editor.widget.EditorScrollView;
import com.fenvaro.lib.photos.editor.widget.EditorView;
import com.fenvaro.photos.imagefilters.ImageFilter;
import com.fenvaro.photos.imagefilters.ImageFilterFx;
import com.fenvaro.photos.imageprocs.ProcessingService;
import com.google.android.gms.ads.AdView;

import promotion.AppUtils;

import app.editor.CollageListener;
import editorapi.CropListener;
import app.editor.CurveSelectorHost;
import editorapi.EditCallback;
import app.editor.EditorActions;
import app.editor.EditorActivityCallback;
import app.editor.EditorHost;
import app.editor.EffectListener;
import app.editor.EmptyMarker;
import editorapi.FilterProcessor;
import editorapi.FxCallback;
import editorapi.LayerListener;
import editorapi.LoadCallback;
import editorapi.PresetController;
import editorapi.SaveListener;

import elements.BackgroundElement;
import elements.BorderElement;
import elements.BrushElement;
import elements.DrawElement;
import elements.FrameElement;
import elements.OverlayElement;
import elements.StickerElement;
import elements.TextElement;

import fill.FillPattern;

import intensity.BlurryListener;
import intensity.ScrollEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

import launch.LaunchInfo;

import app.element.LayerItem;
import app.editor.render.TextLayer;

import panels.BeautyFragment;
import app.editor.ui2.BorderFragment;
import app.editor.ui2.CategoryMainFragment;
import app.editor.ui2.CollageLayoutPageFragment;
import panels.CollagePanelFragment;
import app.editor.ui2.CropFragment;
import app.editor.ui2.CutoutFragment;
import app.editor.ui2.DualExposureFragment;
import panels.EffectFragment;
import panels.FxPresetFragment;
import panels.MenuFragment;
import panels.OverlayFragment;
import app.editor.ui2.TextEditorFragment;

import app.bitmap.BitmapHolder;
import procs.FilterItem;
import procs.ImageCache;

import render.EditorRenderer;

import textstyle.TextStyleFragment;

import util.Pair;

/**
 * Implements the editor host and listener interfaces, so fragments and canvas elements call back
 * into this activity, and the getters hand out the listener objects held here.
 */
public class PhotoEditorActivity extends AppCompatActivity implements
        EditorActions,
        SelectCallbacks.Listener,
        FilterLoadCallback,
        View.OnClickListener,
        View.OnLayoutChangeListener,
        EmptyMarker,
        EffectListener,
        EditorHost, BlurryListener {

    public FrameLayout editorFrame;
    /**
     * Background layer on the canvas. It stays null until setBackground or createBackgroundElement
     * creates it, and applyBackgroundColor and setCanvasSize do nothing while it is null.
     */
    public BackgroundElement filterEditor;
    /**
     * Every URI here is looked up in the processing service's image cache when a save completes,
     * so that its filter list can be cleared.
     */
    public ArrayList<Uri> imageUris;
    public ConstraintLayout rootLayout;
    public Toolbar toolbar;
    public AppCompatImageView previewImage;
    public FragmentManager fragmentManager;
    public EditorView editorView;
    public FrameLayout editorContainer;
    public EditorGestureFrameLayout gestureLayout;
    public BrushElement brushTool;
    /**
     * setBackground does nothing while this is null; after a dual exposure panel closes, its
     * pendingRender flag is set.
     */
    public EditorRenderer bitmapLoader;
    public LayerCanvas canvasController;
    public FrameElement frameElement;
    public OverlayElement overlayElement;
    public ImageButton undoButton;
    public ImageButton historyRedoButton;
    public AppCompatImageView compareButton;
    public BorderElement borderSettings;
    public CurveView curveView;
    public ProcessingService processingService;
    public LoadCallback loadCallback;
    public MenuFragment menuFragment;
    public ImageView keyboardOkIcon;
    /**
     * Carries message 3, which dispatchTouchEvent reschedules after the screen has been dimmed.
     */
    public Handler handler;
    public AppCompatTextView textSizeView;
    public EditText textInput;
    public IndicatorSeekBar indicatorSeekBar;
    public AppCompatImageView backImageView;
    public LinearLayout bottomBar;
    public LinearLayout fxLinear;
    public ConstraintLayout optionsLayout;
    public EditorScrollView scrollView;
    public TextEditorFragment textFragment;
    public CategoryMainFragment categoryFragment;
    public InputMethodManager inputMethodManager;
    /**
     * While this is non-null, clearOverlay(false) leaves text editor and text style panels open.
     */
    public TextLayer textLayer;
    public BeautyFragment beautyFragment;
    public BorderFragment borderFragment;
    public CollageLayoutPageFragment layoutPageFragment;
    public CropFragment cropFragment;
    public OverlayFragment overlayFragment;
    public EffectFragment effectFragment;
    public FrameLayout categoryPanel;
    public AdView adView;
    public FrameLayout bottomContainer;
    /**
     * Both onSeekBarChanged and onScroll cast this to FxPresetFragment, so any other
     * implementation stored here fails the cast.
     */
    public PresetController presetController;
    public FrameLayout panelContainer;
    public LayerItem selectedLayer;
    /**
     * Collapsed with a 200 ms argument before a text layer panel opens.
     */
    public CollagePanelFragment activeCollageTool;
    public Fragment currentFragment;
    public FrameLayout contentLayout;
    /**
     * Panel fragment that clearOverlay removes; openLayerPanel stores the text editor here.
     */
    public Fragment pendingFragment = null;
    /**
     * In Single mode, gestures on the canvas stay enabled after a panel closes unless an item is
     * locked; in any other mode they are disabled and the transform is reset.
     */
    public LayoutMode editMode = LayoutMode.None;
    /**
     * Any value other than DEFAULT makes updateTheme apply foregroundColor and backgroundColor to
     * the chrome.
     */
    public DisplayMode displayMode = DisplayMode.DEFAULT;
    public boolean isFirstLoad = false;
    /**
     * Stays -1 until the first touch-up, then holds the wall-clock time of the latest touch-up.
     */
    public long lastActivityTime = -1L;
    public boolean screenDimmed = false;
    /**
     * False from the moment a panel starts hiding until the bottom bar has slid fully back, and
     * openLayerPanel refuses to open anything while it is false.
     */
    public boolean panelReady = false;
    /**
     * Set when the compare button was hidden for cropping; hideFragment shows the button again
     * only when a CropFragment closes.
     */
    public boolean compareHidden = false;
    /**
     * Must equal one of the cases in applySize for the resolution preset to be updated.
     */
    public int maxImageRes = 1920;
    /**
     * True only when setWhiteBalanceMode itself hid a visible compare button.
     */
    public boolean hiddenForWhiteBalance = false;
    public int nextLayerIndex = 0;
    /**
     * Measured only once, on the first hide, and reused by later animations.
     */
    public int toolbarHeight = 0;
    /**
     * Guards openLayerPanel against opening a second text editor.
     */
    public boolean textPanelShown = false;
    /**
     * Opaque black and opaque white in ARGB, used only by the non-default theme.
     */
    public int foregroundColor = 0xFF000000;
    public int backgroundColor = 0xFFFFFFFF;
    /**
     * When false, dispatchTouchEvent consumes every touch, so nothing on screen reacts.
     */
    public boolean touchEnabled = true;
    /**
     * Empty implementations returned by getCollageListener and getSaveListener.
     */
    public CollageListener collageListener = new CollageListener() {
    };
    public SaveListener saveListener = new SaveListener() {
    };

    /**
     * Picks the resolution preset that matches maxImageRes, sets a square photo size of that edge,
     * then replaces it with the width and height that convert returns for the aspect ratio. For
     * example, 1920 selects P1920, sets 1920 by 1920, and then the pair from convert(ratio). If
     * maxImageRes matches no case, sizeHolder.value keeps whatever preset it already held.
     */
    public final void applySize(SizeConfig sizeHolder, AspectRatio ratio) {
        int size = maxImageRes;
        switch (size) {
            case 4096:
                sizeHolder.value = SizeConfig.Resolution.P4096;
                break;
            case 3200:
                sizeHolder.value = SizeConfig.Resolution.P3200;
                break;
            case 2048:
                sizeHolder.value = SizeConfig.Resolution.P2048;
                break;
            case 1920:
                sizeHolder.value = SizeConfig.Resolution.P1920;
                break;
            case 1660:
                sizeHolder.value = SizeConfig.Resolution.P1660;
                break;
            case 1080:
                sizeHolder.value = SizeConfig.Resolution.P1080;
                break;
            case 1024:
                sizeHolder.value = SizeConfig.Resolution.P1024;
                break;
            case 720:
                sizeHolder.value = SizeConfig.Resolution.P720;
                break;
        }
        // The square size is set before convert is called, and the Pair fields are cast to
        // Integer, so convert must return Integer values.
        sizeHolder.value.setPhotoSize(size, size);
        Pair size2 = sizeHolder.value.convert(ratio);
        sizeHolder.value.setPhotoSize((Integer) size2.first, (Integer) size2.second);
    }

    /**
     * The flag is inverted: true turns clipping off so that children can draw outside the
     * container's padding and bounds.
     */
    @Override
    public void setClipEnabled(boolean flag) {
        editorContainer.setClipToPadding(!flag);
        editorContainer.setClipChildren(!flag);
    }

    /**
     * A non-default mode sets every chrome colour and switches to white icon variants; the default
     * mode only removes icon tints.
     */
    public final void updateTheme() {
        if (DisplayMode.DEFAULT != displayMode) {
            applyWindowTheme();
            // This resource colour is used only for the editor container and the editor frame,
            // while the other surfaces use backgroundColor.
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

            // SRC_ATOP recolours the icon's visible pixels and keeps its transparency.
            Drawable navigationIcon = toolbar.getNavigationIcon();
            if (navigationIcon != null) {
                navigationIcon.setColorFilter(this.foregroundColor, PorterDuff.Mode.SRC_ATOP);
            }

            // The menu is fetched again on each pass and null items are skipped, so a menu without
            // icons is left as it is.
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

            // The light icon variants replace the button images; the default branch never sets
            // them back.
            compareButton.setImageResource(ar.selfie.beauty.camera.R.mipmap.ic_contrast_white);
            historyRedoButton.setImageResource(ar.selfie.beauty.camera.R.drawable.editor_btn_redo_white);
            undoButton.setImageResource(ar.selfie.beauty.camera.R.drawable.editor_btn_undo_white);

        } else {
            // Only icon tints are cleared here; the background colours, text colours and button
            // images set by the other branch stay as they are.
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

    /**
     * -1 is the MATCH_PARENT value for both dimensions. The cast requires the view to sit inside a
     * FrameLayout.
     */
    public final void matchParent(View view) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        lp.width = -1;
        lp.height = -1;
        view.setLayoutParams(lp);
    }

    /**
     * Only ACTION_UP is tracked, so a gesture counts as activity once, when the finger lifts.
     * Every other event is passed on unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!this.touchEnabled) {
            return true;
        }
        if (event.getActionMasked() != MotionEvent.ACTION_UP) {
            return super.dispatchTouchEvent(event);
        }
        this.lastActivityTime = System.currentTimeMillis();
        if (this.screenDimmed && this.handler != null) {
            // Keep the screen on again and restart the idle timeout
            getWindow().addFlags(128);
            // Removing pending messages first keeps at most one message 3 queued.
            this.handler.removeMessages(3);
            this.handler.sendEmptyMessageDelayed(3, 1000L);
            this.screenDimmed = false;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * The order matters: gestures and the compare button are restored, panelReady is cleared and
     * the toolbar slides back, the panel slides down, the fragment is handed to the transaction
     * only once the panel is fully off, and then the bottom bar slides up and sets panelReady
     * again.
     */
    @Override
    public void hideFragment(Fragment fragment) {
        editorView.setCanScale(true);
        if (editMode == LayoutMode.Single) {
            // A locked item keeps canvas gestures off even in Single mode.
            if (hasLockedItem()) {
                gestureLayout.setCanOperate(false);
            } else {
                gestureLayout.setCanOperate(true);
            }
        } else {
            gestureLayout.setCanOperate(false);
            gestureLayout.resetTransform();
        }
        if (fragment instanceof CropFragment && this.compareHidden) {
            this.compareHidden = false;
            compareButton.setVisibility(View.VISIBLE);
        }
        this.panelReady = false;
        currentFragment = null;
        animateToolbar(true);
        // Slide the panel out, remove the fragment, then slide the bottom menu back in
        final ValueAnimator alphaAnimation2 = ValueAnimator.ofFloat(0, 1 * (float) panelContainer.getHeight());
        // The duration in milliseconds equals the bottom container's height in pixels.
        alphaAnimation2.setDuration(bottomContainer.getHeight());
        alphaAnimation2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float va = (Float) animation.getAnimatedValue();
                panelContainer.setTranslationY(va);
                // The last frame delivers the end value, so this block runs once, when the panel
                // is fully hidden.
                if (va == 1 * (float) panelContainer.getHeight()) {
                    // The fragment goes through the a_2 transaction's k and f calls only after the
                    // slide-out, so it stays visible while it moves.
                    androidx.fragment.app.a_2 fragmentTransaction = new androidx.fragment.app.a_2(fragmentManager);
                    fragmentTransaction.k(fragment);
                    fragmentTransaction.f();
                    // Brings the bottom bar back from its height down to 0.
                    final ValueAnimator alphaAnimation = ValueAnimator.ofFloat(1 * (float) bottomContainer.getHeight(), 0);
                    alphaAnimation.setDuration(bottomContainer.getHeight());
                    alphaAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float va = (Float) animation.getAnimatedValue();
                            bottomContainer.setTranslationY(va);
                            // panelReady turns true only on the frame where the bar is fully back
                            // in place.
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
        // Runs straight away rather than after the animations finish.
        updateSaveButtons();
        // Sticker, text and draw layers hidden for cropping or dual exposure are shown again here.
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

    @Override
    public LayerListener getLayerListener() {
        return layerListener;
    }

    /**
     * Hiding clears all three buttons; showing does not make them visible directly but lets
     * updateSaveButtons decide.
     */
    public final void hideControls(boolean hide) {
        if (hide) {
            historyRedoButton.setVisibility(View.GONE);
            undoButton.setVisibility(View.GONE);
            compareButton.setVisibility(View.GONE);
        } else {
            updateSaveButtons();
        }
    }

    /**
     * The collage tool collapses even when the guard below then returns without opening anything.
     */
    public final void openLayerPanel(LayerItem layerItem) {
        if (activeCollageTool != null) {
            activeCollageTool.collapse(200, true);
        }
        if (textPanelShown || !panelReady) {
            return;
        }
        this.selectedLayer = layerItem;
        // Removes any earlier pending panel before the text editor takes its place in
        // pendingFragment.
        clearOverlay(true);

        textFragment = new TextEditorFragment();
        textPanelShown = true;
        pendingFragment = textFragment;
        showFragment(textFragment);
        // The style is applied after showFragment has been called with the new fragment.
        textFragment.applyStyle(layerItem.getStyle());
    }

    @Override
    public CollageListener getCollageListener() {
        return collageListener;
    }

    /**
     * Only sticker, text and draw layers change; INVISIBLE keeps their layout space. On showing,
     * each one is invalidated so that it redraws.
     */
    public final void setLayersHidden(boolean hidden) {
        ListIterator<Layer> listIterator = canvasController.layers.listIterator();
        while (listIterator.hasNext()) {
            Layer next = listIterator.next();
            if (next instanceof StickerElement || next instanceof TextElement || (next instanceof DrawElement)) {
                next.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
                if (!hidden) {
                    next.invalidate();
                }
            }
        }
    }

    /**
     * Progress 75 becomes an intensity of 0.75. The preset is applied immediately only in item
     * mode; otherwise only the intensity is stored.
     */
    @Override
    public void onSeekBarChanged(IndicatorSeekBar seekBar) {
        PresetController presetController = this.presetController;
        if (presetController != null) {
            int progress = seekBar.getProgress();
            FxPresetFragment preset = (FxPresetFragment) presetController;
            preset.intensity = progress / 100.0F;
            if (preset.itemMode) {
                preset.applyItem(preset.selectedItem);
            }
        }
    }

    /**
     * Any overlay fragment is always hidden. With immediate true, the pending panel is removed
     * unconditionally; with false, it is removed only when a text layer exists and the panel is
     * not a text editor or text style fragment, so with no text layer it stays.
     */
    public final void clearOverlay(boolean immediate) {
        if (overlayFragment != null) {
            hideFragment(overlayFragment);
            if (borderSettings != null) {
                borderSettings.refresh();
            }
            overlayFragment = null;
        }
        if (immediate) {
            if (pendingFragment != null) {
                // Clears every panel reference along with the pending one, so the next tool opens
                // a fresh fragment and the category strip loses its selection.
                removeFragment(pendingFragment);
                pendingFragment = null;
                beautyFragment = null;
                layoutPageFragment = null;
                borderFragment = null;
                cropFragment = null;
                if (categoryFragment != null) {
                    categoryFragment.clearSelection();
                }
            }
        } else if (textLayer != null) {
            // Keep text panels open while a text layer is selected
            if (pendingFragment != null && !(pendingFragment instanceof TextEditorFragment)
                    && !(pendingFragment instanceof TextStyleFragment)) {
                removeFragment(pendingFragment);
                pendingFragment = null;
                beautyFragment = null;
                layoutPageFragment = null;
                borderFragment = null;
                cropFragment = null;
                if (categoryFragment != null) {
                    categoryFragment.clearSelection();
                }
            }
        }
    }

    @Override
    public CropListener getCropListener() {
        return cropListener;
    }

    @Override
    public CurveSelectorHost getCurveSelectorHost() {
        return curveView;
    }

    /**
     * Runs two 400 ms animators together, one for the translation and one for the layout height.
     * With a height of 168, showing moves from -168 to 0 and grows from 0 to 168, and hiding does
     * the reverse. A show before any hide uses a height of 0, so nothing moves.
     */
    public final void animateToolbar(boolean show) {
        if (!show && toolbarHeight == 0) {
            toolbarHeight = toolbar.getHeight();
        }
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

    @Override
    public EditorActivityCallback getToolbarListener() {
        return toolbarListener;
    }

    /**
     * Clears the cached filter list of every opened image, may open the camera screen, and then
     * finishes. A null URI finishes the activity without setting a result.
     */
    @Override
    public void onImageSaved(Uri uri) {
        if (processingService != null) {
            ImageCache imageCache = processingService.imageCache;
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
                    // The "/pics" folder under the storage directory is deleted before the camera
                    // activity starts.
                    appUtils.deleteFile(new File(appUtils.getStorageDir(this), "/pics"));
                    Intent intent2 = new Intent(this, CameraActivity.class);
                    intent2.setFlags(67108864);
                    intent2.putExtra("gohome", "yes");
                    startActivity(intent2);
                }
            }
            // The result carries the saved URI and the go-home extras with result code -1.
            Intent intent = new Intent();
            intent.putExtra("key_go_home", true);
            intent.putExtra("key_go_home_type", "saveBack");
            intent.setData(uri);
            setResult(-1, intent);
        }
        finish();
    }

    @Override
    public EditCallback getEditCallback() {
        return editCallback;
    }

    /**
     * Switches the background element into plain colour mode and turns off image and blur.
     * createBackgroundElement may leave the field null, so it is checked again.
     */
    @Override
    public void applyBackgroundColor(int color, int colorType, FillPattern pattern) {
        if (filterEditor == null) {
            createBackgroundElement();
        }
        if (filterEditor != null) {
            filterEditor.colorMode = true;
            filterEditor.changed = true;
            filterEditor.imageMode = false;
            filterEditor.blurMode = false;
            filterEditor.color = color;
            filterEditor.invalidate();
            filterEditor.colorType = colorType;
            filterEditor.pattern = pattern;
        }
    }

    /**
     * Works like onSeekBarChanged, but outside item mode it rebuilds the effect under the preset's
     * lock. An intensity of 0 restores the processor's filters; any other value builds fx
     * parameters with that intensity and applies what createFilters returns, and an empty list
     * applies nothing.
     */
    @Override
    public void onScroll(ScrollEvent scrollEvent) {
        PresetController presetController = this.presetController;
        if (presetController != null) {
            int value = scrollEvent.value;
            FxPresetFragment preset = (FxPresetFragment) presetController;
            preset.intensity = value / 100.0F;
            if (!preset.itemMode) {
                synchronized (preset) {
                    EditorActions editorActions = preset.editorActions;
                    if (editorActions != null && preset.selectedIndex != -1 && preset.selectedItem != null) {
                        FilterProcessor processor = editorActions.getFilterProcessor();
                        if (processor != null) {
                            if (preset.intensity == 0.0F) {
                                List<FilterItem> filters = processor.getFilters();
                                preset.editorActions.restoreFilters(filters);
                                FxCallback callback = preset.callback;
                                if (callback != null) {
                                    // The compare button is shown only when a callback exists and
                                    // the activity is not destroyed.
                                    if (!isDestroyed()) {
                                        compareButton.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                // The builder returned for the item's type is cast to
                                // ImageFilterFx.Builder to set its intensity, so createParams must
                                // return that builder type.
                                ImageFilter.Builder params = preset.createParams(preset.selectedItem.getType());
                                ((ImageFilterFx.Builder) params).intensity = preset.intensity;
                                List<FilterEffect> effects = processor.createFilters(
                                        Collections.singletonList(new Pair<>(ImageFilterFx.class, params.build())),
                                        false);
                                // A single effect goes through applyEffect and several go through
                                // applyEffects.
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
            // The state change is reported unless suppressCallback is set, and the flag is reset
            // on each call, so a suppression covers only one scroll event.
            if (callback != null && !preset.suppressCallback) {
                boolean hasSelection = preset.selectedIndex != -1;
                boolean modified = preset.modified;
                ((FxStateListener) callback).onFxStateChanged(hasSelection, true, modified);
            }
            preset.suppressCallback = false;
        }
    }

    /**
     * The size is dropped if the background element does not exist yet.
     */
    @Override
    public void setCanvasSize(int width, int height) {
        if (filterEditor != null) {
            filterEditor.canvasWidth = width;
            filterEditor.canvasHeight = height;
        }
    }

    @Override
    public SaveListener getSaveListener() {
        return saveListener;
    }

    /**
     * Returns null when there is no processing service.
     */
    @Override
    public BitmapHolder loadBitmap(Uri uri) {
        if (processingService != null) {
            return processingService.imageCache.get(uri);
        }
        return null;
    }

    /**
     * Turning the mode on resets and disables gestures only if they were operable, and hides the
     * compare button only if it was visible, remembering that it did. Turning it off shows the
     * button again only in that remembered case.
     */
    @Override
    public void setWhiteBalanceMode(boolean enabled) {
        if (editorView != null) {
            editorView.setWBalanceMode(enabled);
        }
        if (enabled) {
            EditorGestureFrameLayout gestureLayout = this.gestureLayout;
            if (gestureLayout.canOperate) {
                gestureLayout.resetTransform();
                this.gestureLayout.setCanOperate(false);
            }
        }
        if (enabled && compareButton.getVisibility() == View.VISIBLE) {
            compareButton.setVisibility(View.GONE);
            hiddenForWhiteBalance = true;
        } else if (!enabled && hiddenForWhiteBalance) {
            compareButton.setVisibility(View.VISIBLE);
            hiddenForWhiteBalance = false;
        }
    }

    /**
     * Does nothing without bitmapLoader. The first call creates the background element and adds it
     * to the canvas; later calls reuse it. Both paths then apply the returned effect.
     */
    @Override
    public void setBackground(Background background) {
        if (bitmapLoader != null) {
            BackgroundEffect backgroundEffect;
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

}
