/*
 * Drives a skin retouch panel with two tabs. On the first tab, a whiten seek bar and a rosy
 * indicator bar build a preview filter chain. On the second, a blur is applied either
 * automatically or by painting with a sized brush. The host activity, when it implements
 * EditorActions, supplies the filter list provider and the EditorController that blurs, paints,
 * smooths, undoes, redoes, saves and cancels. onCreate reads the host's background mode before
 * onCreateView picks a layout, and onViewCreated then binds views and listeners, so later code
 * relies on that order. pairList is shared by the whiten, rosy and blur paths: each change
 * replaces or appends an entry, and the whole list is rebuilt into filter items for the host.
 */
package app.editor.ui2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorSeekBar;
import com.fenvaro.lib.photos.editor.widget.PointSeekBar;
import com.fenvaro.photos.imagefilters.ImageFilter;
import com.fenvaro.photos.imagefilters.ImageFilterBlurry;
import com.fenvaro.photos.imagefilters.ImageFilterRosy;
import com.fenvaro.photos.imagefilters.ImageFilterSkinWhiten;

import app.bitmap.PooledBitmap;
import app.editor.BlurListener;
import app.editor.EditorActions;
import app.editor.EditorController;
import app.editor.FilterListProvider;
import app.filter.FilterParams;
import indicator.BlurryListener;
import indicator.ScrollEvent;
import app.util.ClassFilterPair;
import app.editor.result.EditResult;
import app.text.TextFormatter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the listener for the whiten seek bar, the rosy indicator bar, the brush-size point
 * bar, the blur editor and every clickable control, so one instance routes all panel input.
 */
public class SkinBeautyFragment extends Fragment implements SeekBar.OnSeekBarChangeListener, BlurryListener, View.OnClickListener, PointSeekBar.OnPointSeekBarListener, BlurListener {
    
    public AppCompatImageView beautyIcon;
    public AppCompatImageView handIcon;
    public AppCompatImageView autoIcon;
    public AppCompatImageView manualIcon;
    public LinearLayout handLayout, rosyLayout, filterLayout, skinWhiteLayout;
    public PointSeekBar pointSeekBar;
    public AppCompatImageButton lastBtn, nextBtn;
    public AppCompatTextView filterValue, whitenValue, skinText, filterText, whitenText, whiteRosyText, whitenRosyText;
    public AppCompatSeekBar filterSeekBar;
    public AppCompatSeekBar whitenSeekBar;
    public ConstraintLayout mainLayoutView;
    public AppCompatImageButton skinCancelBtn, skinOkBtn;
    public FilterListProvider filterHandler;
    public LinearLayout rosyAutoManualLayout;
    public EditorActions editorHost;
    public EditorController progressTool;
    /**
     * Half of the whiten bar's raw progress, and it feeds the whiten filter's level and strength.
     */
    public float whiteValue = 0;

    /**
     * Set by cancel and OK so that onDestroyView does not hand back to the host a second time.
     */
    public boolean processFinished = false;
    /**
     * Smoothing amount for the hand tab, in the 0 to 100 progress units of filterSeekBar; the
     * fragment arguments may replace it.
     */
    public float adjustValue = 80;
    /**
     * Copied from the host in onCreate; while it is DEFAULT the color helpers do nothing and the
     * plain layout is used.
     */
    public EditorActions.BackgroundMode adjustState = EditorActions.BackgroundMode.DEFAULT;
    /**
     * Tint for selected controls, text and seek bars; WHITE mode swaps both colors for theme
     * resources in onCreate.
     */
    public int defaultColor = 0xFF000000;
    public int backgroundColor = 0xffffffff;
    /**
     * Selects how changePointButtonState enables undo and redo: 0x01, 0x02 and 0x03 have their own
     * cases, and any other value enables both.
     */
    public int nextBtnState;
    public ImageFilterRosy.Params rosyParams = new ImageFilterRosy.Params();
    public ImageFilterSkinWhiten.Params whitenParams = new ImageFilterSkinWhiten.Params();
    public ImageFilterBlurry.Params biParams = new ImageFilterBlurry.Params();
    /**
     * Ordered filter chain sent to buildFilterItems, holding at most the whiten, rosy and blur
     * entries once each have been touched.
     */
    public List<ClassFilterPair<Class<?extends ImageFilter>, ?extends FilterParams>> pairList = new ArrayList<>();
    public SkinHandler skinHandler;
    /**
     * The only message code SkinHandler acts on; OK posts it after saving.
     */
    private static final int SAVE_BACK = 0x01;

    /**
     * 0x00 is automatic blur and 0x01 is manual painting; it decides which branch the hand tab
     * runs and whether onResume re-enables painting.
     */
    public int currentMode = 0x00;
    /**
     * Passed to each applyBlur call; only the automatic branch of the hand-tab click clears it.
     */
    public boolean isFrist = true;

    /**
     * Main-looper handler that runs the delayed return after OK; holding the fragment weakly lets
     * a queued message skip its work once the fragment has been collected.
     */
    public static class SkinHandler extends Handler {
        public final WeakReference<SkinBeautyFragment> skinBeautyFragmentWeakReference;

        public SkinHandler(SkinBeautyFragment skinBeautyFragment) {
            super(Looper.getMainLooper());
            skinBeautyFragmentWeakReference = new WeakReference<>(skinBeautyFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // A cleared reference means the fragment is gone, so the message is dropped.
            SkinBeautyFragment skinBeautyFragment = skinBeautyFragmentWeakReference.get();
            if (null == skinBeautyFragment) return;
            switch (msg.what) {
                case SAVE_BACK:
                    if (skinBeautyFragment.editorHost != null) {
                        // Pushes the selector's current items to the host as the selected items
                        // before switching fragments, so the saved result travels with the
                        // navigation.
                        FilterListProvider filterHandler = skinBeautyFragment.editorHost.getFilterSelector();
                        if (filterHandler != null) {
                            List<PooledBitmap> data = filterHandler.getItems();
                            skinBeautyFragment.editorHost.setSelectedItems(data);
                        }
                        skinBeautyFragment.editorHost.showFragment2(skinBeautyFragment);
                    }
                    break;
            }
        }
    }

    /**
     * Tints a tab icon with the theme color when selected and with defaultColor otherwise; it has
     * no effect in DEFAULT mode, where the layout's own colors stand.
     */
    public final void changeTabColor(AppCompatImageView imageButton, boolean isSelected) {
        if (adjustState != EditorActions.BackgroundMode.DEFAULT) {
            if (isSelected) {
                imageButton.setColorFilter(getResources().getColor(ar.selfie.beauty.camera.R.color.editor_theme_color), android.graphics.PorterDuff.Mode.SRC_ATOP);
            } else {
                imageButton.setColorFilter(defaultColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * Unlike the tab tint, a selected undo or redo button gets defaultColor and an unselected one
     * gets the dimmer point color; the DEFAULT mode check applies here too.
     */
    public final void changeColor(AppCompatImageButton imageButton, boolean isSelected) {
        if (adjustState != EditorActions.BackgroundMode.DEFAULT) {
            if (isSelected) {
                imageButton.setColorFilter(defaultColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
            } else {
                imageButton.setColorFilter(getResources().getColor(ar.selfie.beauty.camera.R.color.editor_point_seek_bar_point_color), android.graphics.PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * Same mapping as the button overload, applied to the auto and manual icons.
     */
    public final void changeModeColor(AppCompatImageView imageView, boolean isSelected) {
        if (adjustState != EditorActions.BackgroundMode.DEFAULT) {
            if (isSelected) {
                imageView.setColorFilter(defaultColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
            } else {
                imageView.setColorFilter(getResources().getColor(ar.selfie.beauty.camera.R.color.editor_point_seek_bar_point_color), android.graphics.PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * Tints both the thumb and the progress drawable when present, since a seek bar may lack
     * either.
     */
    public final void changeColor(SeekBar seekBar) {
        if (null != seekBar.getThumb()) {
            seekBar.getThumb().setColorFilter(defaultColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
        }
        if (null != seekBar.getProgressDrawable()) {
            seekBar.getProgressDrawable().setColorFilter(defaultColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Maps nextBtnState to button state: 0x02 disables only next, 0x01 disables only last, 0x03
     * disables both, and any other value, such as 0, enables both. The tint follows the enabled
     * flag.
     */
    public final void changePointButtonState() {
        if (nextBtnState == 0x02) {
            nextBtn.setEnabled(false);
            lastBtn.setEnabled(true);
            changeColor(nextBtn, false);
            changeColor(lastBtn, true);
        } else if (nextBtnState == 0x01) {
            nextBtn.setEnabled(true);
            lastBtn.setEnabled(false);
            changeColor(nextBtn, true);
            changeColor(lastBtn, false);
        } else if (nextBtnState == 0x03) {
            lastBtn.setEnabled(false);
            nextBtn.setEnabled(false);
            changeColor(lastBtn, false);
            changeColor(nextBtn, false);
        } else {
            lastBtn.setEnabled(true);
            nextBtn.setEnabled(true);
            changeColor(lastBtn, true);
            changeColor(nextBtn, true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        androidx.fragment.app.FragmentActivity activity = getActivity();
        // The host is optional; if the activity does not implement EditorActions, every
        // host-dependent step later is skipped.
        if (activity instanceof EditorActions) {
            editorHost = (EditorActions) activity;
        }
        if (editorHost != null) {
            adjustState = editorHost.getAdjustState();
        }
        // Only WHITE mode loads replacement colors; any other non-default mode keeps black on
        // white.
        if (adjustState == EditorActions.BackgroundMode.WHITE) {
            defaultColor = getResources().getColor(ar.selfie.beauty.camera.R.color.editor_white_mode_color);
            backgroundColor = getResources().getColor(ar.selfie.beauty.camera.R.color.editor_white);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any non-DEFAULT mode inflates the white layout, whose ids initSkinView expects just as
        // it does in the plain layout.
        return adjustState != EditorActions.BackgroundMode.DEFAULT ? inflater.inflate(ar.selfie.beauty.camera.R.layout.editor_fragment_skin_white, container, false) : inflater.inflate(ar.selfie.beauty.camera.R.layout.editor_fragment_skin, container, false);
    }

    @Override
    public void onDestroy() {
        // base Fragment lifecycle flag
        super.onDestroy();
        // Drops a pending SAVE_BACK so that the return after OK cannot run after destruction, and
        // releases the handler.
        if (skinHandler != null) {
            skinHandler.removeCallbacksAndMessages(null);
            skinHandler = null;
        }
    }

    @Override
    public void setBlurRadius(int index) {
        // The blur editor reports its undo and redo position through this callback, and the
        // fragment reuses it as the button state.
        nextBtnState = index;
        changePointButtonState();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Painting is switched off first so that the canvas does not keep taking touches after the
        // panel is gone.
        if (progressTool != null) {
            progressTool.setPaintMode(false);
        }
        // If the view goes away without cancel or OK, the host's items are restored and the host
        // is still told to switch, so every exit path returns control.
        if (!processFinished && null != editorHost) {
            FilterListProvider filterHandler = editorHost.getFilterSelector();
            if (filterHandler != null) {
                List<PooledBitmap> data = filterHandler.getItems();
                editorHost.setStickers(data);
            }
            editorHost.showFragment2(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Painting is only wanted in manual mode, so resuming in automatic mode leaves it off.
        if (progressTool != null && currentMode == 0x01) {
            progressTool.setPaintMode(true);
        }
    }

    /**
     * Binds every view and listener, fetches the filter provider and controller from the host,
     * then applies argument values and the non-default color scheme; it must run before any click
     * or seek callback.
     */
    private void initSkinView(View view) {
        IndicatorSeekBar indicatorSeekBar = view.findViewById(ar.selfie.beauty.camera.R.id.editor_skin_white_rosy_seekBar);
        indicatorSeekBar.setOnSeekChangeListener(this);
        whitenSeekBar = view.findViewById(ar.selfie.beauty.camera.R.id.editor_skin_whiten_seekBar);
        whitenSeekBar.setOnSeekBarChangeListener(this);
        mainLayoutView = view.findViewById(ar.selfie.beauty.camera.R.id.editor_skin_main);
        whiteRosyText = view.findViewById(ar.selfie.beauty.camera.R.id.editor_skin_white_rosy_text);
        whitenText = view.findViewById(ar.selfie.beauty.camera.R.id.editor_skin_whiten_text);
        whitenRosyText = view.findViewById(ar.selfie.beauty.camera.R.id.editor_skin_whiten_rosy);
        skinText = view.findViewById(ar.selfie.beauty.camera.R.id.editor_skin_text);
        filterText = view.findViewById(ar.selfie.beauty.camera.R.id.editor_skin_white_filter_text);
        filterSeekBar = view.findViewById(ar.selfie.beauty.camera.R.id.editor_skin_white_filter_seekBar);
        filterValue = view.findViewById(ar.selfie.beauty.camera.R.id.editor_skin_whiten_filter);
        beautyIcon = view.findViewById(ar.selfie.beauty.camera.R.id.editor_skin_white_beauty);
        handIcon = view.findViewById(ar.selfie.beauty.camera.R.id.editor_skin_white_hand);
        beautyIcon.setOnClickListener(this);
        handIcon.setOnClickListener(this);
        rosyAutoManualLayout = view.findViewById(ar.selfie.beauty.camera.R.id.ll_skin_auto_hand_switch);
        beautyIcon.setSelected(true);
        autoIcon = view.findViewById(ar.selfie.beauty.camera.R.id.editor_skin_white_auto);
        autoIcon.setOnClickListener(this);
        manualIcon = view.findViewById(ar.selfie.beauty.camera.R.id.editor_skin_white_manual);
        manualIcon.setOnClickListener(this);
        pointSeekBar = view.findViewById(ar.selfie.beauty.camera.R.id.editor_skin_paint_size);
        pointSeekBar.setPointSeekBar(this);
        lastBtn = view.findViewById(ar.selfie.beauty.camera.R.id.editor_skin_last);
        lastBtn.setOnClickListener(this);
        nextBtn = view.findViewById(ar.selfie.beauty.camera.R.id.editor_skin_next);
        nextBtn.setOnClickListener(this);
        filterLayout = view.findViewById(ar.selfie.beauty.camera.R.id.ll_skin_filter);
        rosyLayout = view.findViewById(ar.selfie.beauty.camera.R.id.ll_skin_rosy);
        skinWhiteLayout = view.findViewById(ar.selfie.beauty.camera.R.id.ll_skin_white);
        handLayout = view.findViewById(ar.selfie.beauty.camera.R.id.ll_skin_hand);
        whitenValue = view.findViewById(ar.selfie.beauty.camera.R.id.editor_skin_whiten_value);
        skinCancelBtn = view.findViewById(ar.selfie.beauty.camera.R.id.editor_skinCancel);
        skinOkBtn = view.findViewById(ar.selfie.beauty.camera.R.id.editor_skinOk);
        skinCancelBtn.setOnClickListener(this);
        skinOkBtn.setOnClickListener(this);

        if (editorHost != null) {
            filterHandler = editorHost.getFilterSelector();
        }
        if (editorHost != null) {
            progressTool = editorHost.getProgressTool();
        }
        // Created here rather than in onCreate, so OK has a handler only after the view exists,
        // and onDestroy clears it.
        skinHandler = new SkinHandler(this);
        // Starts the point bar at position 2 and pushes a matching initial brush size of 50 times
        // 0.75, which is 37.5, to the controller.
        pointSeekBar.setSelectPosition(2);
        if (progressTool != null) {
            progressTool.setPaintSize(50 * 0.75F);
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without the key, the default of 80 is kept; the value is shown as text and also set
            // as the slider's progress.
            adjustValue = bundle.getInt("skinSmoothValue", 80);
            TextFormatter.setText(new StringBuilder(), (int) adjustValue, "", filterValue);
            filterSeekBar.setProgress((int) adjustValue);
        }
        if (adjustState != EditorActions.BackgroundMode.DEFAULT) {
            mainLayoutView.setBackgroundColor(backgroundColor);
            whiteRosyText.setTextColor(defaultColor);
            changeColor(indicatorSeekBar);
            changeColor(whitenSeekBar);
            changeColor(filterSeekBar);
            filterText.setTextColor(defaultColor);
            filterValue.setTextColor(defaultColor);
            whitenValue.setTextColor(defaultColor);
            whitenText.setTextColor(defaultColor);
            whitenRosyText.setTextColor(defaultColor);
            skinCancelBtn.setColorFilter(defaultColor);
            skinOkBtn.setColorFilter(defaultColor);
            skinText.setTextColor(defaultColor);
                // Beauty starts selected, so its tab takes the theme tint and the hand tab the
                // plain one.
                changeTabColor(beautyIcon, true);
                changeTabColor(handIcon, false);
            pointSeekBar.setSelectColor(defaultColor);
            rosyAutoManualLayout.setBackgroundResource(ar.selfie.beauty.camera.R.drawable.editor_skin_auto_hand_bg_white);
            changeModeColor(autoIcon, true);
            changeModeColor(manualIcon, false);
        }
        // The smoothing slider gets its own listener, so this fragment's SeekBar callbacks serve
        // only the whiten bar.
        filterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                filterValue.setText("" + progress);
                // The label and value follow every tick, but smoothing is only applied when the
                // finger lifts.
                adjustValue = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (progressTool != null) {
                    // Sends the smoothing amount together with the point bar's selected position,
                    // for example 80 with position 2.
                    progressTool.setSmoothValue((int) (adjustValue), pointSeekBar.getSelectPosition());
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initSkinView(view);
    }

    @Override
    public void setBlurListener(ImageFilterBlurry.Params blurryParams) {
        // A null param object or a missing host ends the call before biParams or pairList change.
        if (blurryParams == null || editorHost == null)
            return;
        biParams = blurryParams;
        ClassFilterPair<Class<? extends ImageFilter>, ImageFilterBlurry.Params> imageFilterClass = new ClassFilterPair<>(ImageFilterBlurry.class, blurryParams);
        boolean exist = false;
        // The first pass only checks whether any entry shares the blur filterKey, skipping entries
        // whose params are null.
        for (int i = 0; i < pairList.size(); ++i) {
            ClassFilterPair<Class<?extends ImageFilter>, ?extends FilterParams> pair = pairList.get(i);
            FilterParams value = pair.second;
            if (value != null && value.filterKey.equals(imageFilterClass.second.filterKey)) {
                exist = true;
                break;
            }
        }
        if (exist) {
            // The second pass replaces the first entry with that key, so the blur appears once in
            // the chain and keeps its position.
            for (int i = 0; i < pairList.size(); ++i) {
                ClassFilterPair<Class<?extends ImageFilter>, ?extends FilterParams> pair = pairList.get(i);
                FilterParams value = pair.second;
                if (value.filterKey.equals(imageFilterClass.second.filterKey)) {
                    pairList.set(i, imageFilterClass);
                    break;
                }
            }
        } else pairList.add(imageFilterClass);
        // The whole chain is rebuilt, not only the blur entry, so the whiten and rosy settings
        // stay in the preview.
        if (filterHandler != null) {
            List<EditResult> data = filterHandler.buildFilterItems(pairList, false);
            editorHost.setFilterItems(data);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ar.selfie.beauty.camera.R.id.editor_skinCancel) {
            // Marked before the host switches fragments, so the onDestroyView that follows does
            // not repeat the hand-back.
            processFinished = true;
            if (editorHost != null) {
                if (null != progressTool) {
                    // The controller discards its edits before the host's items are restored and
                    // the panel is left.
                    progressTool.cancel();
                }
                FilterListProvider filterHandler = editorHost.getFilterSelector();
                if (filterHandler != null) {
                    List<PooledBitmap> data = filterHandler.getItems();
                    editorHost.setStickers(data);
                }
                editorHost.showFragment2(this);
            }
        } else if (id == ar.selfie.beauty.camera.R.id.editor_skinOk) {
            processFinished = true;
            if (progressTool != null) {
                // Saves now but leaves after 1000 ms through SAVE_BACK, giving the save time to
                // run on the controller's side before the host takes the items.
                progressTool.save(true );
            }
            if (skinHandler != null) {
                skinHandler.sendEmptyMessageDelayed(SAVE_BACK, 1000);
            }
        } else if (id == ar.selfie.beauty.camera.R.id.editor_skin_white_beauty) {
            // Beauty tab: shows the rosy and whiten controls, hides smoothing and hand controls,
            // and stops painting.
            beautyIcon.setSelected(true);
            handIcon.setSelected(false);
            changeTabColor(beautyIcon, true);
            changeTabColor(handIcon, false);
            filterLayout.setVisibility(View.GONE);
            rosyLayout.setVisibility(View.VISIBLE);
            handLayout.setVisibility(View.GONE);
            skinWhiteLayout.setVisibility(View.VISIBLE);
            if (progressTool != null) {
                progressTool.setPaintMode(false);
            }
        } else if (id == ar.selfie.beauty.camera.R.id.editor_skin_white_hand) {
            // Re-entering the hand tab replays the current mode. Automatic mode applies blur with
            // mode 0x03 and then clears isFrist. Manual mode turns painting on, applies blur with
            // mode 0x01, and sets the button state to 0x03, although the buttons are not refreshed
            // here.
            if (currentMode == 0x00) {
                pointSeekBar.setVisibility(View.INVISIBLE);
                nextBtn.setVisibility(View.GONE);
                lastBtn.setVisibility(View.GONE);
                autoIcon.setSelected(true);
                manualIcon.setSelected(false);
                changeModeColor(autoIcon, true);
                changeModeColor(manualIcon, false);
                if (null != progressTool) {
                    progressTool.setPaintMode(false);
                    progressTool.applyBlur(biParams, 0x03, isFrist);
                }
                isFrist = false;
            } else if (currentMode == 0x01) {
                pointSeekBar.setVisibility(View.VISIBLE);
                nextBtn.setVisibility(View.VISIBLE);
                lastBtn.setVisibility(View.VISIBLE);
                autoIcon.setSelected(false);
                manualIcon.setSelected(true);
                changeModeColor(autoIcon, false);
                changeModeColor(manualIcon, true);
                nextBtnState = 0x03;
                if (null != progressTool) {
                    progressTool.setPaintMode(true);
                    progressTool.applyBlur(biParams, 0x01, isFrist);
                }
            }
            beautyIcon.setSelected(false);
            handIcon.setSelected(true);
            changeTabColor(beautyIcon, false);
            changeTabColor(handIcon, true);
            filterLayout.setVisibility(View.VISIBLE);
            rosyLayout.setVisibility(View.GONE);
            handLayout.setVisibility(View.VISIBLE);
            skinWhiteLayout.setVisibility(View.GONE);
        } else if (id == ar.selfie.beauty.camera.R.id.editor_skin_white_auto) {
            // Selecting the mode that is already active returns early, so blur is not applied
            // again.
            if (currentMode == 0x00) {
                return;
            }
            currentMode = 0x00;
            pointSeekBar.setVisibility(View.INVISIBLE);
            nextBtn.setVisibility(View.GONE);
            lastBtn.setVisibility(View.GONE);
            autoIcon.setSelected(true);
            manualIcon.setSelected(false);
            changeModeColor(autoIcon, true);
            changeModeColor(manualIcon, false);
            if (null != progressTool) {
                progressTool.setPaintMode(false);
                progressTool.applyBlur(biParams, 0x03, isFrist);
            }
        } else if (id == ar.selfie.beauty.camera.R.id.editor_skin_white_manual) {
            if (currentMode == 0x01) {
                return;
            }
            currentMode = 0x01;
            pointSeekBar.setVisibility(View.VISIBLE);
            nextBtn.setVisibility(View.VISIBLE);
            lastBtn.setVisibility(View.VISIBLE);
            autoIcon.setSelected(false);
            manualIcon.setSelected(true);
            changeModeColor(autoIcon, false);
            changeModeColor(manualIcon, true);
            // Undo and redo start disabled, matching state 0x03, until the controller reports a
            // history.
            lastBtn.setEnabled(false);
            nextBtn.setEnabled(false);
            nextBtnState = 0x03;
            if (null != progressTool) {
                progressTool.setPaintMode(true);
                // Manual painting always starts from level 50 on the shared blur params, whatever
                // the automatic pass or setBlurListener left there.
                biParams.level = 50;
                progressTool.applyBlur(biParams, 0x01, isFrist);
            }
        } else if (id == ar.selfie.beauty.camera.R.id.editor_skin_last) {
            if (null != progressTool) {
                // The controller's return value becomes the new button state; without a controller
                // the old state is only re-rendered.
                nextBtnState = progressTool.undo();
            }
            changePointButtonState();
        } else if (id == ar.selfie.beauty.camera.R.id.editor_skin_next) {
            if (null != progressTool) {
                nextBtnState = progressTool.redo();
            }
            changePointButtonState();
        }
    }

    @Override
    public void onPointSeek(int valueX) {
        // The brush size is 1.5 times the point value, for example 20 becomes a size of 30.
        float radius = 1.5f * valueX;
        if (null != progressTool) {
            progressTool.setPaintSize(radius);
        }
    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Raw progress is halved, so a progress of 60 gives 30.0, and the label still shows the
        // raw 60.
        whiteValue = progress / 2.0f;
        whitenValue.setText(progress + " ");
        try {
            if (filterHandler == null || editorHost == null) {
                return;
            }
            float value = whiteValue;
            // The level is truncated to an int while the strength keeps the fraction, so 30.5
            // gives level 30 and strength 30.5.
            whitenParams.level = (int) value;
            whitenParams.strength = value;
            ClassFilterPair<Class<? extends ImageFilter>, ImageFilterSkinWhiten.Params> imageFilterClass = new ClassFilterPair<>(ImageFilterSkinWhiten.class, whitenParams);
            // The same whitenParams object is reused on every call, so the loop finds its entry by
            // reference and swaps in the new pair, and the first change appends it.
            if (pairList.contains(imageFilterClass)) {
                for (int i = 0; i < pairList.size(); ++i) {
                    ClassFilterPair<Class<?extends ImageFilter>, ?extends FilterParams> pair = pairList.get(i);
                    if (pair.second == imageFilterClass.second) {
                        pairList.set(i, imageFilterClass);
                        break;
                    }
                }
            } else pairList.add(imageFilterClass);
            List<EditResult> data = filterHandler.buildFilterItems(pairList, false);
            editorHost.setFilterItems(data);
        } catch (Exception e) {
            // a failed preview update is ignored
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onSeeking(ScrollEvent scrollEvent) {
        // Scroll distance becomes strength at a ratio of 1 to 15, with the sign flipped; for
        // example, a distance of -45 gives 3.0, and 20 gives about -1.33, whose level truncates to
        // -1.
        float rosy = -scrollEvent.distance / 15;
        try {
            // Unlike the whiten path, the host is not checked here, so any failure in the update
            // falls into the catch.
            if (filterHandler != null) {
                rosyParams.level = (int) rosy;
                rosyParams.strength = rosy;
                ClassFilterPair<Class<? extends ImageFilter>, ImageFilterRosy.Params> imageFilterClass = new ClassFilterPair<>(ImageFilterRosy.class, rosyParams);
                // The entry is matched as in the whiten path, by the shared rosyParams instance,
                // so there is at most one rosy entry in the chain.
                if (pairList.contains(imageFilterClass)) {
                    for (int i = 0; i < pairList.size(); ++i) {
                        ClassFilterPair<Class<?extends ImageFilter>, ?extends FilterParams> pair = pairList.get(i);
                        if (pair.second == imageFilterClass.second) {
                            pairList.set(i, imageFilterClass);
                            break;
                        }
                    }
                } else pairList.add(imageFilterClass);
                List<EditResult> data = filterHandler.buildFilterItems(pairList, false);
                editorHost.setFilterItems(data);
            }
        } catch (Exception e) {
            // a failed preview update is ignored
        }
    }
}
