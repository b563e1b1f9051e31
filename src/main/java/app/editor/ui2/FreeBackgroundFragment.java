/*
 * Runs the free-background panel of the photo editor: a horizontal list of background images, a
 * row of preset colors, a custom color popup and a blur radius slider. Each pick is passed to the
 * editor activity through the FreeBackgroundCallback, which is cast to
 * PhotoEditorActivity.FreeCallback, and the cancel path also writes to that activity's
 * FreeBackgroundLayer directly. onCreate reads the theme from the hosting EditorActions.
 * onViewCreated restores the arguments, wires the adapters and records the starting choice in an
 * EditorState. Cancel replays that record onto the layer, while OK keeps the live changes. The
 * shop result (request 33) and onResume move the selection back to index 0, which goes with the
 * color row, when the chosen background is gone.
 */
package app.editor.ui2;

import app.holder.AdConfig;
import app.holder.Provider;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.mivarex.activity.FreeBackgroundActivity;

import editor.adapters.ColorAdapter;
import editor.adapters.FreeAdapter;
import app.editor.EditorActions;
import app.editor.FreeBackgroundCallback;
import app.editor.ToggleListener;
import app.sticker.database.DownloadDbManager;
import app.sticker.database.StickerDao;
import app.sticker.database.StickerDaoImpl;
import app.sticker.database.StickerViewModel;
import app.editor.render.FreeBackgroundLayer;
import model.BackgroundItem;
import app.editor.layer.EditorLayer;
import app.background.BackgroundTransform;
import state.EditorState;
import app.text.TextFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FreeBackgroundFragment extends Fragment implements View.OnClickListener,
        FreeAdapter.FreeListener, ColorAdapter.ColorSelectListener,
        SeekBar.OnSeekBarChangeListener, ToggleListener {
    public LinearLayout blurLayout;
    public RelativeLayout coverTop;
    public AppCompatImageView shopButton, customButton;
    public AppCompatImageView dragHandle;
    public AppCompatTextView titleText;
    public AppCompatTextView text, valueText;
    public AppCompatImageButton cancelButton, okButton;
    /**
     * True while the panel is slid into view; flipped by each tap on the drag handle, which picks
     * the direction of the next animation.
     */
    public boolean panelOpen = true;

    public LinearLayout topLayout, bgLayout;
    public List<BackgroundItem> backgroundList = new ArrayList<>();
    public RecyclerView backgroundRecycler;
    public FreeAdapter backgroundAdapter;
    /**
     * Index into backgroundList of the chosen background: 0 goes with the color row being shown,
     * and -1 means the path was not found in the list.
     */
    public int selectedPosition = -1;
    /**
     * colorPosition is the preset color index, starting at 1 and set to -1 while a custom color is
     * in use; selectedColorPosition holds the color value last sent to selectFreeColor, or -1 when
     * no custom color is kept.
     */
    public int colorPosition = 1, selectedColorPosition = -1;
    public FreeBackgroundCallback callback;
    /**
     * Set to true by cancel and to false by OK; when it is false, onDestroyView hides the panel
     * and re-adds the edit fragment itself.
     */
    public boolean confirmed = false;
    /**
     * Set after a background comes back from the shop, so the next onResume skips its missing-file
     * scan once; the else branch there clears it again.
     */
    public boolean skipLoad = false;
    /**
     * True when the user's own picture is the background, which goes with the blur row being
     * shown.
     */
    public boolean customImage = false;
    /**
     * pendingPath keeps a shop path that was not found in backgroundList when the result arrived.
     */
    public String freePath, pendingPath;
    /**
     * Blur radius, kept in step with the seek bar progress and valueText; defaults to 5 when the
     * arguments lack it.
     */
    public int radius = 5;

    public AppCompatSeekBar seekBar;
    public LinearLayout bottomLayout;
    public LinearLayout colorLayout;
    public RecyclerView colorRecycler;
    public AppCompatImageView blurButton;
    public androidx.appcompat.widget.AppCompatImageView customColorButton,
            customColorSelect;
    public AppCompatTextView customColorBorder;
    public ColorAdapter colorAdapter;
    public EditorActions host;
    /**
     * DAO used by onResume to update entries whose downloaded files no longer exist on disk.
     */
    public StickerDao backgroundLoader;
    public boolean customColorSelected = false;

    /**
     * Snapshot of the state at the time the panel opened; only the cancel button reads it.
     */
    public EditorState editorState;
    public boolean showColor;
    /**
     * Current slide animation, kept so onDestroyView can cancel it while it runs.
     */
    public ValueAnimator panelAnimator;

    public EditorActions.BackgroundMode theme = EditorActions.BackgroundMode.DEFAULT;
    /**
     * Black text on a white background unless onCreate replaces both for the WHITE theme.
     */
    public int themeColor = 0xff000000, themeBackgroundColor = 0xffffffff;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        // host stays null when the activity does not implement EditorActions, and then theme stays
        // DEFAULT.
        if (activity instanceof EditorActions) {
            host = (EditorActions) activity;
        }
        if (null != host) {
            theme = host.getAdjustState();
        }
        // Only WHITE swaps in resource colors; any other non-default mode keeps these defaults but
        // still gets the tinting in onViewCreated, which checks for non-DEFAULT.
        if (theme == EditorActions.BackgroundMode.WHITE) {
            themeColor = getResources().getColor(ar.selfie.beauty.camera.R.color.editor_white_mode_color);
            themeBackgroundColor = getResources().getColor(ar.selfie.beauty.camera.R.color.editor_white);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ar.selfie.beauty.camera.R.layout.editor_fragment_free_background, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        topLayout = view.findViewById(ar.selfie.beauty.camera.R.id.ll_free_top);
        bgLayout = view.findViewById(ar.selfie.beauty.camera.R.id.ll_free_bg);
        shopButton = view.findViewById(ar.selfie.beauty.camera.R.id.editor_free_shop);
        customButton = view.findViewById(ar.selfie.beauty.camera.R.id.editor_free_custom);
        backgroundRecycler = view.findViewById(ar.selfie.beauty.camera.R.id.editor_free_recycler);
        dragHandle = view.findViewById(ar.selfie.beauty.camera.R.id.iv_free_drag);
        colorRecycler = view.findViewById(ar.selfie.beauty.camera.R.id.editor_free_color_recycler);
        bottomLayout = view.findViewById(ar.selfie.beauty.camera.R.id.editor_free_bottom);
        titleText = view.findViewById(ar.selfie.beauty.camera.R.id.editor_free_title);
        blurLayout = view.findViewById(ar.selfie.beauty.camera.R.id.ll_free_blur);
        seekBar = view.findViewById(ar.selfie.beauty.camera.R.id.editor_free_seekBar);
        text = view.findViewById(ar.selfie.beauty.camera.R.id.editor_free_text);
        valueText = view.findViewById(ar.selfie.beauty.camera.R.id.editor_free_value);
        blurButton = view.findViewById(ar.selfie.beauty.camera.R.id.editor_free_blur);
        coverTop = view.findViewById(ar.selfie.beauty.camera.R.id.rl_free_cover_top);
        cancelButton = view.findViewById(ar.selfie.beauty.camera.R.id.editor_freeCancel);
        okButton = view.findViewById(ar.selfie.beauty.camera.R.id.editor_freeOk);
        colorLayout = view.findViewById(ar.selfie.beauty.camera.R.id.editor_free_color_layout);
        customColorButton = view.findViewById(ar.selfie.beauty.camera.R.id.editor_free_custom_color);
        customColorSelect = view.findViewById(ar.selfie.beauty.camera.R.id.editor_free_custom_color_select);
        customColorBorder = view.findViewById(ar.selfie.beauty.camera.R.id.editor_free_custom_color_select_border);

        shopButton.setOnClickListener(this);
        customButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        dragHandle.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        blurButton.setOnClickListener(this);
        customColorButton.setOnClickListener(this);
        customColorBorder.setOnClickListener(this);

        // The arguments carry the previous panel state, so reopening the panel shows the same
        // choice.
        Bundle bundle = getArguments();
        if (bundle != null) {
            freePath = bundle.getString("freePath");
            colorPosition = bundle.getInt("freeColorPosition");
            // findColorIndex searches backgroundList as it stands at this point; the observer that
            // feeds the list is only registered further down.
            selectedPosition = findColorIndex(freePath);
            showColor = bundle.getBoolean("isShowColor");
            customImage = bundle.getBoolean("isCustomImage");
            radius = bundle.getInt("freeRadius", 5);
            // The path is cleared after the lookup, so editorState records a custom image with a
            // null path.
            if (customImage) {
                freePath = null;
            }
            customColorSelected = bundle.getBoolean("isCustomColor", false);
            // Missing keys fall back to moveX 0, moveY 1 and hue 360; without any arguments
            // customColor stays null and the color popup is given null.
            float moveX = bundle.getFloat("moveX", 0);
            float moveY = bundle.getFloat("moveY", 1);
            float hue = bundle.getFloat("hue", 360);
            customColor = new BackgroundTransform();
            customColor.hue = hue;
            customColor.moveY = moveY;
            customColor.moveX = moveX;
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                RecyclerView.HORIZONTAL, false);
        backgroundRecycler.setLayoutManager(layoutManager);
        // The adapter gets the same list object that findColorIndex and onResume read.
        backgroundAdapter = new FreeAdapter(getActivity(), backgroundList);
        backgroundAdapter.filterMode = theme;
        backgroundAdapter.textColor = themeColor;
        backgroundRecycler.setAdapter(backgroundAdapter);
        backgroundAdapter.listener = this;
        if (host != null) {
            callback = host.getSaveTool();
        }

        // The observer is bound to the view lifecycle, so it stops delivering once the view is
        // destroyed.
        ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication())
                .create(StickerViewModel.class)
                .getFreeStickers()
                .observe(getViewLifecycleOwner(), new BackgroundListObserver(this));
        backgroundLoader = DownloadDbManager.getInstance(getActivity()).getDownloadDao();

        LinearLayoutManager colorManager = new LinearLayoutManager(getActivity(),
                RecyclerView.HORIZONTAL, false);
        colorRecycler.setLayoutManager(colorManager);
        colorAdapter = new ColorAdapter(getActivity());
        colorRecycler.setAdapter(colorAdapter);
        colorAdapter.listener = this;

        backgroundAdapter.setSelectedIndex(selectedPosition);
        // The color row stays visible only for index 0; a -1 from a failed lookup hides it as
        // well.
        if (selectedPosition != 0) {
            colorLayout.setVisibility(View.GONE);
        }
        // A custom color keeps any preset from being highlighted, since -1 matches no entry.
        if (customColorSelected) {
            colorPosition = -1;
        }
        colorAdapter.setSelectedIndex(colorPosition);
        // setProgress can call onProgressChanged, which writes the same radius back into radius
        // and valueText.
        TextFormatter.setText(new StringBuilder(), radius, "", valueText);
        seekBar.setProgress(radius);
        if (customImage) {
            blurButton.setSelected(true);
            blurLayout.setVisibility(View.VISIBLE);
        }
        setCustomColorVisible(customColorSelected);

        // Records the opening state that cancel restores; colorState is taken from the adapter at
        // colorPosition, which is -1 for a custom color.
        editorState = new EditorState();
        editorState.radius = radius;
        editorState.freePath = freePath;
        editorState.customImage = customImage;
        editorState.selectedPosition = selectedPosition;
        editorState.showColor = showColor;
        editorState.colorPosition = colorPosition;
        editorState.colorState = colorAdapter.getColorState(colorPosition);

        Objects.requireNonNull(editorState);
        Objects.requireNonNull(editorState);
        // Non-default themes recolor the buttons, texts, backgrounds and the seek bar thumb and
        // track with the theme colors.
        if (theme != EditorActions.BackgroundMode.DEFAULT) {
            int colorIcon = getResources().getColor(ar.selfie.beauty.camera.R.color.editor_white_mode_free_bg_color);
            okButton.setColorFilter(themeColor);
            cancelButton.setColorFilter(themeColor);
            shopButton.setColorFilter(colorIcon);
            customButton.setColorFilter(colorIcon);
            bottomLayout.setBackgroundColor(themeBackgroundColor);
            titleText.setTextColor(themeColor);
            bgLayout.setBackgroundColor(themeBackgroundColor);
            topLayout.setBackgroundColor(themeBackgroundColor);
            colorRecycler.setBackgroundColor(themeBackgroundColor);
            text.setTextColor(themeColor);
            valueText.setTextColor(themeColor);
            Drawable thumb = seekBar.getThumb();
            if (thumb != null) {
                thumb.setColorFilter(themeColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
            }
            Drawable progress = seekBar.getProgressDrawable();
            if (progress != null) {
                progress.setColorFilter(themeColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
            }
            // The blur icon follows the restored customImage flag.
            tintIcon(blurButton, customImage);
            dragHandle.setImageResource(ar.selfie.beauty.camera.R.drawable.editor_drag_white);
        } else if (theme == EditorActions.BackgroundMode.DEFAULT) {
            dragHandle.setImageResource(ar.selfie.beauty.camera.R.drawable.editor_drag_default);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a running slide so its listeners no longer move views that are being torn down.
        if (panelAnimator != null && panelAnimator.isRunning()) {
            panelAnimator.cancel();
            panelAnimator = null;
        }
        // Closing by OK, or by any path other than cancel, still hides the panel and brings the
        // edit fragment back; cancel has already done both and set confirmed.
        if (!confirmed) {
            if (host != null) {
                host.showFragment2(this);
            }
            if (callback != null) {
                PhotoEditorActivity activity = ((PhotoEditorActivity.FreeCallback) callback).activity;
                activity.addFragmentIfAbsent(activity.editFragment);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The scan runs only when a list entry past 0 is selected and no shop result has just
        // arrived. Any other case takes the else branch, which clears skipLoad.
        if (backgroundList != null && selectedPosition < backgroundList.size()
                && !skipLoad && selectedPosition > 0) {
            boolean changed = false;
            for (int i = 0; i < backgroundList.size(); i++) {
                BackgroundItem item = backgroundList.get(i);
                String path = item.localPath;
                // Only downloaded items (freeType 2) whose local file is missing are handled. Each
                // one gets its own thread that updates it through the DAO, so the database write
                // stays off the main thread.
                if (!TextUtils.isEmpty(path) && item.freeType == 2) {
                    File file = new File(path);
                    if (!file.exists()) {
                        changed = true;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (backgroundLoader != null) {
                                    ((StickerDaoImpl) backgroundLoader).updateFreeSticker(item);
                                }
                            }
                        }).start();
                    }
                }
            }
            // If any downloaded file is missing and no custom image is in use, the panel falls
            // back to the color row with preset 1, even when the missing file was not the selected
            // one. The reset is only carried out when a callback exists.
            if (changed && !customImage) {
                selectedPosition = 0;
                if (callback != null) {
                    if (!customColorSelected) {
                        selectedColorPosition = -1;
                    }
                    colorPosition = 1;
                    ((PhotoEditorActivity.FreeCallback) callback).selectFreeColor(selectedColorPosition, colorPosition);
                    if (colorAdapter != null) {
                        colorAdapter.setSelectedIndex(colorPosition);
                    }
                    showColor = true;
                    if (colorRecycler != null) {
                        setColorLayoutVisible(true);
                    }
                    if (backgroundAdapter != null) {
                        backgroundAdapter.setSelectedIndex(selectedPosition);
                    }
                }

            }
        } else {
            skipLoad = false;
        }
    }

    @Override
    public void onClick(View v) {
        // confirmed is set first so that onDestroyView does not hide the panel and re-add the edit
        // fragment a second time.
        if (v.getId() == ar.selfie.beauty.camera.R.id.editor_freeCancel) {
            confirmed = true;
            if (host != null) {
                host.showFragment2(this);
            }
            if (callback != null) {
                // Restore the background state captured when the panel was opened
                PhotoEditorActivity.FreeCallback freeCallback = (PhotoEditorActivity.FreeCallback) callback;
                EditorState state = editorState;
                FreeBackgroundLayer layer = freeCallback.activity.brushTool;
                EditorLayer operation = null;
                // Writes each recorded field back onto the activity's layer, then picks how to
                // redraw it from the recorded mode.
                if (layer != null && state != null) {
                    String path = state.freePath;
                    layer.setShowColor(state.showColor);
                    FreeBackgroundLayer currentLayer = freeCallback.activity.brushTool;
                    boolean isCustomImage = currentLayer.customImage = state.customImage;
                    currentLayer.radius = state.radius;
                    currentLayer.path = path;
                    currentLayer.colorPosition = state.colorPosition;
                    int position = currentLayer.selectedPosition = state.selectedPosition;
                    // A custom image reloads from its path, or from the first entry of the
                    // activity's imageList when the path is empty.
                    if (isCustomImage) {
                        if (!TextUtils.isEmpty(path)) {
                            operation = freeCallback.activity.brushTool.createPathLoader(path);
                        } else {
                            PhotoEditorActivity activity = freeCallback.activity;
                            operation = activity.brushTool.createUriLoader(activity.imageList.get(0));
                        }
                    } else if (state.showColor) {
                        currentLayer.applyColorState(state.colorState);
                    } else {
                        currentLayer.selectedPosition = position;
                        operation = currentLayer.createPathLoader(path);
                    }
                    if (operation != null) {
                        freeCallback.activity.applyOperation(operation);
                    }
                }
                PhotoEditorActivity activity = freeCallback.activity;
                activity.addFragmentIfAbsent(activity.editFragment);
            }
        } else if (v.getId() == ar.selfie.beauty.camera.R.id.editor_freeOk) {
            confirmed = false;
            if (host != null) {
                host.showFragment2(this);
            }
            if (callback != null) {
                PhotoEditorActivity activity = ((PhotoEditorActivity.FreeCallback) callback).activity;
                activity.addFragmentIfAbsent(activity.editFragment);
            }
        } else if (v.getId() == ar.selfie.beauty.camera.R.id.editor_free_shop) {
            // Opens the background shop; its choice comes back through onActivityResult with
            // request code 33 and the keys freePath and freePosition.
            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), FreeBackgroundActivity.class);
                intent.putExtra("selectPosition", selectedPosition);
                startActivityForResult(intent, 33, null);
                getActivity().overridePendingTransition(ar.selfie.beauty.camera.R.anim.editor_slide_right_in,
                        ar.selfie.beauty.camera.R.anim.editor_fragment_none);
            }
        } else if (v.getId() == ar.selfie.beauty.camera.R.id.editor_free_custom) {
            // Hides the color row and asks the store's picker for an image for the editor
            // activity. customImage is set true even when no picker is available.
            colorLayout.setVisibility(View.GONE);
            if (callback != null) {
                PhotoEditorActivity.FreeCallback freeCallback = (PhotoEditorActivity.FreeCallback) callback;
                Provider pickerProvider = Provider.getInstance();
                if (pickerProvider != null) {
                    AdConfig imagePicker = pickerProvider.getStore();
                    if (imagePicker != null) {
                        PhotoEditorActivity activity = freeCallback.activity;
                        imagePicker.pickImages(activity, null, 7, 1);
                    }
                }
            }
            customImage = true;
        } else if (v.getId() == ar.selfie.beauty.camera.R.id.iv_free_drag) {
            // The slide distance is the visible height, for example bgLayout 200 px plus a visible
            // colorLayout 120 px gives 320. Hiding animates the translation from 0 to 320 over 500
            // ms and blocks selection and the shop and custom buttons until the panel is shown
            // again.
            if (panelOpen) {
                if (bgLayout != null) {
                    int defaultHeight = 0;
                    if (colorLayout.getVisibility() == View.VISIBLE) {
                        defaultHeight = bgLayout.getHeight() + colorLayout.getHeight();
                    } else if (blurLayout.getVisibility() == View.VISIBLE) {
                        defaultHeight = bgLayout.getHeight() + blurLayout.getHeight();
                    } else {
                        defaultHeight = bgLayout.getHeight();
                    }
                    colorAdapter.selectable = false;
                    backgroundAdapter.selectable = false;
                    shopButton.setClickable(false);
                    customButton.setClickable(false);
                    panelAnimator = ValueAnimator.ofFloat(0F, 1.0F * defaultHeight);
                    panelAnimator.setDuration(500);
                    panelAnimator.addUpdateListener(new PanelHideListener(this));
                    panelAnimator.start();
                    panelOpen = false;
                }
            } else {
                // Showing runs the same height calculation in reverse, from full height back to 0,
                // and makes selection and the buttons work again.
                if (bgLayout != null) {
                    int defaultHeight = 0;
                    if (colorLayout.getVisibility() == View.VISIBLE) {
                        defaultHeight = bgLayout.getHeight() + colorLayout.getHeight();
                    } else if (blurLayout.getVisibility() == View.VISIBLE) {
                        defaultHeight = bgLayout.getHeight() + blurLayout.getHeight();
                    } else {
                        defaultHeight = bgLayout.getHeight();
                    }
                    colorAdapter.selectable = true;
                    backgroundAdapter.selectable = true;
                    shopButton.setClickable(true);
                    customButton.setClickable(true);
                    panelAnimator = ValueAnimator.ofFloat(1.0F * defaultHeight, 0.0F);
                    panelAnimator.setDuration(500);
                    panelAnimator.addUpdateListener(new PanelShowListener(this));
                    panelAnimator.start();
                    panelOpen = true;
                }
            }
            // The drag handle shows its selected state while the panel is hidden.
            dragHandle.setSelected(!panelOpen);
        } else if (v.getId() == ar.selfie.beauty.camera.R.id.editor_free_blur) {
            // Turning blur on hides the color row and clears the list selection; either way the
            // current radius is sent to the activity.
            if (blurButton.isSelected()) {
                blurButton.setSelected(false);
                blurLayout.setVisibility(View.GONE);
                tintIcon(blurButton, false);
            } else {
                blurButton.setSelected(true);
                tintIcon(blurButton, true);
                blurLayout.setVisibility(View.VISIBLE);
                colorLayout.setVisibility(View.GONE);
                backgroundAdapter.setSelectedIndex(-1);
            }
            if (callback != null) {
                ((PhotoEditorActivity.FreeCallback) callback).setBlurRadius(radius);
            }
        } else if (v.getId() == ar.selfie.beauty.camera.R.id.editor_free_custom_color ||
                v.getId() == ar.selfie.beauty.camera.R.id.editor_free_custom_color_select_border) {
            // The popup starts from the stored customColor transform.
            ColorPopupWindow colorPickerDialog = new ColorPopupWindow(getActivity(), customColor, theme);
            colorPickerDialog.listener = new ColorPopupWindow.ColorPopupListener() {
                @Override
                public void onColorChanged(int color, BackgroundTransform backgroundTransform) {
                    // Changes apply only when a host exists. The new color is drawn on the layer
                    // right away, and the custom flag, the -1 preset index and the transform are
                    // set on the layer after update has run.
                    if (host != null) {
                        customColor = backgroundTransform;
                        colorPosition = -1;
                        selectedColorPosition = color;
                        if (callback != null) {
                            PhotoEditorActivity.FreeCallback freeCallback = (PhotoEditorActivity.FreeCallback) callback;
                            FreeBackgroundLayer layer = freeCallback.activity.brushTool;
                            if (layer != null) {
                                layer.setShowColor(true);
                                FreeBackgroundLayer colorLayer = freeCallback.activity.brushTool;
                                colorLayer.customImage = false;
                                colorLayer.color = color;
                                colorLayer.update();
                                FreeBackgroundLayer transformLayer = freeCallback.activity.brushTool;
                                transformLayer.isCustomColor = true;
                                transformLayer.colorPosition = -1;
                                transformLayer.transform = backgroundTransform;
                            }
                        }
                        colorAdapter.setSelectedIndex(colorPosition);
                        customColorSelected = true;
                        setCustomColorVisible(true);
                    }
                }

                // Nothing happens on confirm, because each change was already applied in
                // onColorChanged.
                @Override
                public void onColorConfirmed(int color) {
                }
            };
            colorPickerDialog.show();
        }
    }

    /**
     * Under the DEFAULT theme the icon is left untinted; otherwise the theme color marks it as
     * selected and the free-background icon color marks it as unselected.
     */
    public final void tintIcon(AppCompatImageView imageView, boolean select) {
        if (theme != EditorActions.BackgroundMode.DEFAULT) {
            if (select) {
                imageView.setColorFilter(getResources().getColor(ar.selfie.beauty.camera.R.color.editor_theme_color),
                        android.graphics.PorterDuff.Mode.SRC_ATOP);
            } else {
                imageView.setColorFilter(getResources().getColor(ar.selfie.beauty.camera.R.color.editor_white_mode_free_bg_color),
                        android.graphics.PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs on every progress change, including ones set from code, so radius and its label
        // always match the bar.
        radius = progress;
        valueText.setText(radius + "");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The activity is sent the blur radius only when the drag ends, not at each step of the
        // drag.
        if (callback != null) {
            ((PhotoEditorActivity.FreeCallback) callback).setBlurRadius(radius);
        }
    }

    /**
     * Switches the blur row on or off to match the custom-image flag; it does not contact the
     * callback.
     */
    @Override
    public void onToggle(boolean on) {
        customImage = on;
        if (on) {
            blurButton.setSelected(true);
            blurLayout.setVisibility(View.VISIBLE);
            tintIcon(blurButton, true);
        } else {
            blurButton.setSelected(false);
            blurLayout.setVisibility(View.GONE);
            tintIcon(blurButton, false);
        }
    }

    /**
     * Shows or hides the preset color row.
     */
    public final void setColorLayoutVisible(boolean visible) {
        if (visible) {
            colorLayout.setVisibility(View.VISIBLE);
        } else {
            colorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        // Only successful results for the shop request (33) are handled.
        if (resultCode == Activity.RESULT_OK && requestCode == 33) {
            freePath = data.getStringExtra("freePath");
            int position = data.getIntExtra("freePosition", 0);
            // A position of -1 with no path means no background was picked: the panel goes back to
            // the color row with preset 1, and the activity is told the color.
            if (position == -1 && TextUtils.isEmpty(freePath)) { //NONE
                skipLoad = false;
                selectedPosition = 0;
                backgroundAdapter.setSelectedIndex(selectedPosition);
                colorPosition = 1;
                if (!customColorSelected) {
                    selectedColorPosition = -1;
                }
                colorAdapter.setSelectedIndex(colorPosition);
                showColor = true;
                setColorLayoutVisible(true);
                if (callback != null) {
                    ((PhotoEditorActivity.FreeCallback) callback).selectFreeColor(selectedColorPosition, colorPosition);
                }
            } else {
                // A picked background turns blur off and sets skipLoad, so the next onResume skips
                // its file scan. A path that is not in the list, or that is at index 0, is kept in
                // pendingPath, with index 0 selected.
                blurButton.setSelected(false);
                blurLayout.setVisibility(View.GONE);
                customImage = false;
                skipLoad = true;
                selectedPosition = findColorIndex(freePath);
                if (selectedPosition <= 0) {
                    pendingPath = freePath;
                    selectedPosition = 0;
                }
                // With an empty list, 0 < 0 fails, so neither the highlight nor the scroll
                // happens.
                if (backgroundAdapter != null && selectedPosition < backgroundList.size()) {
                    backgroundAdapter.setSelectedIndex(selectedPosition);
                    backgroundRecycler.smoothScrollToPosition(selectedPosition);
                }
                showColor = false;
                // Index 0 resets the preset to 1, but the color row is still hidden because
                // showColor was set false above.
                if (selectedPosition == 0) {
                    colorPosition = 1;
                    if (!customColorSelected) {
                        selectedColorPosition = -1;
                    }
                    if (null != colorAdapter) {
                        colorAdapter.setSelectedIndex(colorPosition);
                    }
                }
                setColorLayoutVisible(showColor);
                if (callback != null) {
                    ((PhotoEditorActivity.FreeCallback) callback).selectFreePath(freePath, selectedPosition);
                }
            }
        }
    }

    /**
     * Picking a preset drops any custom color and swaps the custom swatch back to the plus button.
     */
    @Override
    public void onColorSelected(int selectedColor, int colorPosition) {
        this.colorPosition = colorPosition;
        this.selectedColorPosition = selectedColor;
        if (callback != null) {
            ((PhotoEditorActivity.FreeCallback) callback).selectFreeColor(selectedColor, colorPosition);
        }
        customColorSelected = false;
        setCustomColorVisible(false);
    }

    /**
     * Linear search by localPath that returns the first match; a null or empty path, or no match,
     * gives -1.
     */
    public final int findColorIndex(String path) {
        for (int i = 0; i < backgroundList.size(); i++) {
            if (!TextUtils.isEmpty(path) && path.equals(backgroundList.get(i).localPath)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * While a custom color is active, the plus button is swapped for the selected swatch and its
     * clickable border.
     */
    public final void setCustomColorVisible(boolean visible) {
        if (visible) {
            customColorButton.setVisibility(View.GONE);
            customColorSelect.setVisibility(View.VISIBLE);
            customColorBorder.setVisibility(View.VISIBLE);
        } else {
            customColorButton.setVisibility(View.VISIBLE);
            customColorSelect.setVisibility(View.GONE);
            customColorBorder.setVisibility(View.GONE);
        }
    }

    /**
     * Transform for the custom color popup, built from the arguments and replaced each time the
     * popup reports a color.
     */
    public BackgroundTransform customColor;
}
