/*
 * Runs the editor's background panel, where the canvas background comes from preset tab groups and
 * their pages, a row of solid colours with a custom colour popup, or a blurred image with a radius
 * seek bar. onCreate resolves the host activity and the theme colours, so it has to run before
 * onViewCreated, which restores the previous choice from the argument bundle and builds the three
 * horizontal lists. Each user choice updates the flags customImageSelected, colorPanelShown and
 * customColorSelected, which decide which row is visible, and is forwarded to the host through
 * setCanvasSize, setOffset, setProgressValue or applyAdjustment. Confirm copies the live EditState
 * background fields into their saved copies; cancel, or leaving the view without either button,
 * calls the history's onCancel.
 */
package app.editor.ui2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

import editor.adapters.BackgroundAdapter;
import editor.adapters.CollageBackgroundAdapter;
import editor.adapters.ColorAdapter;
import app.background.BackgroundViewModel;
import app.editor.EditorActions;
import app.editor.EditorActivityCallback;
import app.editor.ToggleListener;
import app.background.BackgroundTransform;
import app.data.ColorItem;
import entity.Background;
import entity.FilterItem;
import app.filter.ImageSelectListener;
import app.editor.render.EditState;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the listener for its own buttons, the seek bar, tab clicks, page selection inside a
 * group, the blur toggle and colour swatches, so every UI event comes back into this one object.
 */
public class BackgroundFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, CollageBackgroundAdapter.OnCollageBackgroundClickListener, BackgroundAdapter.OnBackgroundSelectListener, ToggleListener, ColorAdapter.ColorSelectListener{
    public ImageView cancelButton;
    public ImageView confirmButton;
    public AppCompatImageView colorToggleView;
    public RecyclerView tabRecycler;
    public RecyclerView backgroundRecycler;
    public RelativeLayout mainLayout;
    public AppCompatTextView titleView;
    public AppCompatSeekBar blurSeekBar;
    public AppCompatImageView customBackgroundView;
    public AppCompatTextView blurValueView;
    public LinearLayout blurLayout;
    public AppCompatTextView blurTextView;
    public AppCompatImageView blurToggleView;
    public LinearLayout colorLayout;
    public RecyclerView colorRecycler;
    /**
     * Set only when the activity implements EditorActions, so every host call below is guarded
     * against null.
     */
    public EditorActions host;
    public CollageBackgroundAdapter tabAdapter;
    public BackgroundAdapter backgroundAdapter;
    public ColorAdapter colorAdapter;
    /**
     * Index of the chosen tab group; -1 means no preset is active, which is what the colour and
     * blur modes write before calling setCanvasSize.
     */
    public int selectedPosition = 0;
    /**
     * Set by cancel and confirm so that onDestroyView does not run the cancel path a second time.
     */
    public boolean editFinished = false;
    public boolean customImageSelected = false;
    /**
     * Mirrors the seek bar's progress; the default of 5 holds only when the bundle has no
     * "blurRadius" entry.
     */
    public int blurRadius = 5;
    public boolean colorPanelShown = false;
    /**
     * One Glide drawable request builder shared by the tab adapter and the page adapter.
     */
    public com.bumptech.glide.RequestBuilder glideRequests;
    /**
     * Per-group page state, looked up by comparing groupName with selectedBackgroundPath; each
     * entry remembers which page of its group is selected.
     */
    public List<ColorItem> colorItems = new ArrayList<>();
    public AppCompatImageView customColorView;
    public AppCompatImageView customColorSelectView;
    public AppCompatTextView customColorBorderView;
    /**
     * Name of the tab group picked last in onItemClick, used as the key into colorItems.
     */
    public String selectedBackgroundPath;
    /**
     * Index of the selected page within the current group; -1 means none.
     */
    public int pageSelectPosition = -1;
    /**
     * Index in the colour row; -1 stands for a custom colour from the popup, which leaves no
     * swatch highlighted.
     */
    public int colorPosition = 1;
    public int selectedColor = Color.WHITE;
    public List<FilterItem> backgroundItems;
    public BackgroundViewModel viewModel;
    public ImageSelectListener imageSelectListener;
    /**
     * Read from the host in onCreate; any value other than DEFAULT turns on the manual tinting of
     * the panel.
     */
    public EditorActions.BackgroundMode themeMode = EditorActions.BackgroundMode.DEFAULT;
    /**
     * Defaults of black on white hold for every non-DEFAULT mode except WHITE, which loads both
     * colours from resources.
     */
    public int accentColor = Color.BLACK;
    public int lightColor = Color.WHITE;
    /**
     * Hue and move values for the custom colour popup; it is built only when arguments exist and
     * is replaced by the picker's result when a custom colour is confirmed.
     */
    public BackgroundTransform backgroundTransform;
    public boolean customColorSelected = false;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host is resolved here, before onViewCreated, because the theme mode and its colours
        // depend on it.
        if (getActivity() instanceof EditorActions) {
            host = (EditorActions) getActivity();
        }

        if (getActivity() instanceof ImageSelectListener){
            imageSelectListener = (ImageSelectListener) getActivity();
        }
        if (host != null) themeMode = host.getAdjustState();

        // Only WHITE replaces the colours; other non-DEFAULT modes tint with the black and white
        // defaults.
        if (themeMode == EditorActions.BackgroundMode.WHITE) {
            accentColor = getResources().getColor(ar.selfie.beauty.camera.R.color.editor_white_mode_color);
            lightColor = getResources().getColor(ar.selfie.beauty.camera.R.color.editor_white);
        }
    }


    @Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ar.selfie.beauty.camera.R.layout.editor_fragment_background, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        cancelButton = (ImageView) view.findViewById(ar.selfie.beauty.camera.R.id.editor_bg_cancel);
        confirmButton = (ImageView) view.findViewById(ar.selfie.beauty.camera.R.id.editor_bg_confirm);
        colorToggleView = (AppCompatImageView) view.findViewById(ar.selfie.beauty.camera.R.id.editor_background_color);
        tabRecycler = (RecyclerView) view.findViewById(ar.selfie.beauty.camera.R.id.editor_backgroundTab);
        backgroundRecycler = (RecyclerView) view.findViewById(ar.selfie.beauty.camera.R.id.editor_background_recycler);
        colorRecycler = (RecyclerView) view.findViewById(ar.selfie.beauty.camera.R.id.editor_background_color_recycler);
        customBackgroundView = (AppCompatImageView) view.findViewById(ar.selfie.beauty.camera.R.id.editor_background_custom);
        mainLayout = (RelativeLayout) view.findViewById(ar.selfie.beauty.camera.R.id.editor_collage_background_main);
        titleView = (AppCompatTextView) view.findViewById(ar.selfie.beauty.camera.R.id.editor_collage_background_title);
        blurSeekBar = (AppCompatSeekBar) view.findViewById(ar.selfie.beauty.camera.R.id.editor_background_seekBar);
        blurValueView = (AppCompatTextView) view.findViewById(ar.selfie.beauty.camera.R.id.editor_background_value);
        blurLayout = (LinearLayout) view.findViewById(ar.selfie.beauty.camera.R.id.ll_background_blur);
        blurTextView = (AppCompatTextView) view.findViewById(ar.selfie.beauty.camera.R.id.editor_background_text);
        blurToggleView = (AppCompatImageView) view.findViewById(ar.selfie.beauty.camera.R.id.editor_background_blur);
        colorLayout = (LinearLayout) view.findViewById(ar.selfie.beauty.camera.R.id.editor_background_color_layout);
        customColorView = (AppCompatImageView) view.findViewById(ar.selfie.beauty.camera.R.id.editor_background_custom_color);
        customColorSelectView = (AppCompatImageView) view.findViewById(ar.selfie.beauty.camera.R.id.editor_background_custom_color_select);
        customColorBorderView = (AppCompatTextView) view.findViewById(ar.selfie.beauty.camera.R.id.editor_background_custom_color_select_border);

        // All clickable views share onClick, which dispatches on the view id.
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        customBackgroundView.setOnClickListener(this);
        colorToggleView.setOnClickListener(this);
        blurSeekBar.setOnSeekBarChangeListener(this);
        blurToggleView.setOnClickListener(this);
        customColorView.setOnClickListener(this);
        customColorBorderView.setOnClickListener(this);

        // Bundle defaults differ from field defaults: without arguments selectedPosition stays 0,
        // but with a bundle that lacks "selectPosition" it becomes -1; "selectColor" defaults to
        // -1, which equals Color.WHITE.
        Bundle bundle = getArguments();
        if (bundle != null) {
            blurRadius = bundle.getInt("blurRadius", 5);
            customImageSelected = bundle.getBoolean("isCustomImage");
            selectedPosition = bundle.getInt("selectPosition", -1);
            colorPanelShown = bundle.getBoolean("isShowColor");
            pageSelectPosition = bundle.getInt("pageSelectPosition", -1);
            colorPosition = bundle.getInt("colorPosition", 1);
            selectedColor = bundle.getInt("selectColor", -1);
            customColorSelected = bundle.getBoolean("isCustomColor", false);
            // Default transform values are hue 360, moveX 0 and moveY 1 when the bundle omits
            // them.
            float hue = bundle.getFloat("hue", 360f);
            float moveX = bundle.getFloat("moveX", 0f);
            float moveY = bundle.getFloat("moveY", 1f);
            backgroundTransform = new BackgroundTransform();
            backgroundTransform.hue = hue;
            backgroundTransform.moveY = moveY;
            backgroundTransform.moveX = moveX;
        }

        // ViewModelProvider with this fragment as owner returns the same instance on each call, so
        // the later local lookup gets this object too.
        viewModel = new ViewModelProvider(this).get(BackgroundViewModel.class);

        // The seek bar listener is already attached, so this may trigger onProgressChanged, which
        // only writes the same radius back to the field and label.
        blurSeekBar.setProgress(blurRadius);
        blurValueView.setText("" + blurRadius);
        glideRequests = com.bumptech.glide.Glide.with(getActivity()).asDrawable().apply(new com.bumptech.glide.request.RequestOptions());
        colorAdapter = new ColorAdapter(getActivity());
        colorAdapter.listener = this;
        LinearLayoutManager colorManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
        colorRecycler.setLayoutManager(colorManager);
        ((androidx.recyclerview.widget.SimpleItemAnimator) colorRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        colorRecycler.setAdapter(colorAdapter);



        backgroundAdapter = new BackgroundAdapter(getActivity(), glideRequests);
        backgroundRecycler.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        backgroundRecycler.setAdapter(backgroundAdapter);
        backgroundAdapter.listener = this;


        tabAdapter = new CollageBackgroundAdapter(getActivity(), glideRequests);
        tabRecycler.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        tabRecycler.setAdapter(tabAdapter);
        tabAdapter.listener = this;
        // The group list is observed with the view's lifecycle owner, so updates stop when the
        // view is destroyed and restart with a new view.
        BackgroundViewModel viewModel = new ViewModelProvider(this).get(BackgroundViewModel.class);
        viewModel.getBackgroundGroups().observe(getViewLifecycleOwner(), new FilterListObserver(this));

        // The page adapter reports image picks straight to the activity when it implements
        // ImageSelectListener.
        if (getActivity() instanceof ImageSelectListener){
            backgroundAdapter.imageListener = (ImageSelectListener) getActivity();
        }

        // A restored blur mode shows the radius slider and hides the preset pages and the colour
        // row, while the tab and page selections are still restored for when blur is switched off.
        if (customImageSelected) {
            backgroundRecycler.setVisibility(View.GONE);
            blurLayout.setVisibility(View.VISIBLE);
            blurToggleView.setSelected(true);
            tabAdapter.setSelectedIndex(selectedPosition);
            backgroundAdapter.setSelectedPosition(pageSelectPosition);
            colorLayout.setVisibility(View.GONE);
        } else {
            tabAdapter.setSelectedIndex(selectedPosition);
            backgroundRecycler.setVisibility(View.VISIBLE);
            blurLayout.setVisibility(View.GONE);
            blurToggleView.setSelected(false);
        }

        // Manual tinting applies only in non-DEFAULT themes; the SRC_ATOP filters repaint the seek
        // bar's thumb and track in the accent colour.
        if (themeMode != EditorActions.BackgroundMode.DEFAULT) {
            mainLayout.setBackgroundColor(lightColor);
            cancelButton.setColorFilter(accentColor);
            confirmButton.setColorFilter(accentColor);
            titleView.setTextColor(accentColor);
            colorLayout.setBackgroundColor(lightColor);
            blurTextView.setTextColor(accentColor);
            blurValueView.setTextColor(accentColor);
            colorToggleView.setColorFilter(accentColor);
            Drawable thumb = blurSeekBar.getThumb();
            if (thumb != null) thumb.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
            Drawable progress = blurSeekBar.getProgressDrawable();
            if (progress != null) progress.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
            // The blur toggle is tinted to match its restored checked state.
            tintToggleView(blurToggleView, customImageSelected);
            Drawable drawable = getResources().getDrawable(ar.selfie.beauty.camera.R.mipmap.ic_origin);
            if (null != drawable) {
                drawable.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
                customBackgroundView.setImageDrawable(drawable);
            }
        }

        // toggleVisibility flips the colour row's current visibility instead of forcing it on, so
        // the outcome depends on what the layout or the blur branch left behind.
        if (colorPanelShown) {
            toggleVisibility(colorLayout);
            backgroundRecycler.setVisibility(View.GONE);
            colorToggleView.setSelected(true);
            colorToggleView.setVisibility(View.VISIBLE);
            tintToggleView(colorToggleView, true);
            // A restored custom colour clears the swatch index so that only the custom marker
            // appears selected.
            if (customColorSelected) colorPosition = -1;
            colorAdapter.setSelectedIndex(colorPosition);
            setCustomColorVisible(customColorSelected);
        }
    }

    // Leaving the panel without cancel or confirm closes it the same way as cancel.
    @Override
    public void onDestroyView() {
        // Before calling onCancel the panel is handed back through showFragment2, just as in the
        // cancel branch of onClick.
        super.onDestroyView();
        if (!editFinished && host != null) {
            host.showFragment2(this);
            EditorActivityCallback h = host.getHistory();
            if (h != null) h.onCancel();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles a picker result: only the first path in "key-select-paths" is used, and an empty
        // or missing list, or a result other than RESULT_OK, is ignored.
        if (resultCode == Activity.RESULT_OK && data != null){
            ArrayList<String> list = data.getStringArrayListExtra("key-select-paths");
            if (list != null && !list.isEmpty()){
                String path = list.get(0);
                // The picked file is wrapped as a Background of type "photo" with id 0 and the
                // path in both path slots, then passed to the image listener.
                Background background = new Background(0, path, null, null, null, "photo", path);
                if (imageSelectListener != null) imageSelectListener.onImageSelected(background);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ar.selfie.beauty.camera.R.id.editor_bg_cancel) {
            // editFinished is set before the host call so that the onDestroyView that may follow
            // does not cancel again.
            editFinished = true;
            if (host != null) {
                host.showFragment2(this);
                EditorActivityCallback h = host.getHistory();
                if (h != null) h.onCancel();
            }
        } else if (id == ar.selfie.beauty.camera.R.id.editor_bg_confirm) {
            editFinished = true;
            if (host != null) {
                host.showFragment2(this);
                EditorActivityCallback h = host.getHistory();
                if (h != null) {
                    // The history callback is cast to PhotoEditorActivity.EditorCallback to reach
                    // the activity whose filterEditor holds the live background state.
                    PhotoEditorActivity activity = ((PhotoEditorActivity.EditorCallback) h).activity;
                    EditState state = activity.filterEditor;
                    if (state != null) {
                        // Keep the current background values as the saved ones
                        state.savedBackgroundType = state.backgroundType;
                        state.savedBackgroundPosition = state.backgroundPosition;
                        state.savedBackgroundColor = state.backgroundColor;
                        state.savedBlurRadius = state.blurRadius;
                        state.savedCustomColor = state.customColor;
                        state.savedColorPosition = state.colorPosition;
                        state.savedPagePosition = state.pagePosition;
                    }
                    // The compare button is hidden only when it was not showing as the panel opened.
                    if (!activity.skipHide) {
                        activity.loadingImage.setVisibility(View.GONE);
                        activity.skipHide = false;
                    }
                }
            }
        } else if (id  == ar.selfie.beauty.camera.R.id.editor_background_color) {
            // Entering colour mode clears the blur flag and the tab selection, then sends the host
            // the last colour and its position so that the canvas shows it right away.
            colorPanelShown = true;
            customImageSelected = false;
            // A colour position of -1 means the last colour was custom, so the custom marker is
            // turned back on before the panel is drawn.
            if (colorPosition == -1) {
                customColorSelected = true;
            }
            showColorPanel(true);
            selectedPosition = -1;
            if (host != null) host.setCanvasSize(selectedPosition, pageSelectPosition);
            tabAdapter.setSelectedIndex(selectedPosition);
            if (host != null) host.setOffset(selectedColor, colorPosition);
            // Clears the remembered page of the current group, so that returning to presets starts
            // with no page highlighted.
            setSelectedColor(-1);
        } else if (id == ar.selfie.beauty.camera.R.id.editor_background_custom) {
            // The custom background button hides both rows, clears any swatch highlight and marks
            // the blur toggle as checked before telling the host about the unchanged tab and page
            // selection.
            if (host != null) host.showLoading();
            backgroundRecycler.setVisibility(View.GONE);
            colorLayout.setVisibility(View.GONE);
            if (colorAdapter != null) colorAdapter.setSelectedIndex(-1);
            blurToggleView.setSelected(true);
            tintToggleView(blurToggleView, true);
            colorToggleView.setSelected(false);
            tintToggleView(colorToggleView, false);
            if (host != null) host.setCanvasSize(selectedPosition, pageSelectPosition);

        } else if (id == ar.selfie.beauty.camera.R.id.editor_background_blur) {
            // Whether blur turns on or off, the tab selection is cleared and the host receives -1
            // together with the current radius.
            colorPanelShown = false;
            selectedPosition = -1;
            // When turning off, only the slider is hidden; when turning on, the preset and colour
            // rows are hidden and the colour toggle is unchecked.
            if (blurToggleView.isSelected()) {
                blurToggleView.setSelected(false);
                blurLayout.setVisibility(View.GONE);
                tintToggleView(blurToggleView, false);
            } else {
                blurToggleView.setSelected(true);
                blurLayout.setVisibility(View.VISIBLE);
                backgroundRecycler.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                colorToggleView.setSelected(false);
                tintToggleView(colorToggleView, false);
                tintToggleView(blurToggleView, true);
            }

            if (host != null) {
                host.setCanvasSize(selectedPosition, pageSelectPosition);
                host.setProgressValue(blurRadius);
            }

            tabAdapter.setSelectedIndex(selectedPosition);
            customImageSelected = true;
            setSelectedColor(-1);
        } else if (id == ar.selfie.beauty.camera.R.id.editor_background_custom_color || id == ar.selfie.beauty.camera.R.id.editor_background_custom_color_select_border) {
            // The popup opens with the current transform, which is null if the fragment had no
            // arguments.
            ColorPopupWindow colorDialog = new ColorPopupWindow(getActivity(), backgroundTransform, themeMode);
            colorDialog.listener = new ColorPopupWindow.ColorPopupListener() {
                @Override
                public void onColorChanged(int c, BackgroundTransform state) {

                }

                @Override
                public void onColorConfirmed(int transparency) {
                    BackgroundTransform transform = colorDialog.colorPicker.getCustomColorItem();
                    if (host != null) {
                        backgroundTransform = transform;
                        colorPosition = -1;
                        selectedColor = transparency;
                        customImageSelected = false;
                        host.applyAdjustment(transparency, -1, transform);
                        setSelectedColor(-1);
                        colorAdapter.setSelectedIndex(colorPosition);
                        customColorSelected = true;
                        setCustomColorVisible(true);
                    }
                }
            };
            colorDialog.show();
        }
    }

    /**
     * Both branches turn blur off. Showing flips the colour row through toggleVisibility, so two
     * calls in a row with true hide the row again. Hiding brings back the preset pages and clears
     * the custom marker.
     */
    public final void showColorPanel(boolean show) {
        blurLayout.setVisibility(View.GONE);
        blurToggleView.setSelected(false);
        tintToggleView(blurToggleView, false);
        if (show) {
            if (customColorSelected) {
                setCustomColorVisible(true);
            } else {
                setCustomColorVisible(false);
            }
            toggleVisibility(colorLayout);
            backgroundRecycler.setVisibility(View.GONE);
            colorToggleView.setSelected(true);
            tintToggleView(colorToggleView, true);
            colorAdapter.setSelectedIndex(colorPosition);
        } else {
            colorLayout.setVisibility(View.GONE);
            backgroundRecycler.setVisibility(View.VISIBLE);
        tintToggleView(colorToggleView, false);
            colorToggleView.setSelected(false);
            setCustomColorVisible(false);
        }
    }

    /**
     * Changes nothing in DEFAULT mode; in other modes a checked toggle gets editor_theme_color and
     * an unchecked one gets the accent colour.
     */
    public final void tintToggleView(AppCompatImageView toggleView, boolean checked) {
        if (themeMode != EditorActions.BackgroundMode.DEFAULT) {
            if (checked) {
                toggleView.setColorFilter(getResources().getColor(ar.selfie.beauty.camera.R.color.editor_theme_color), PorterDuff.Mode.SRC_ATOP);
            } else {
                toggleView.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    public final void toggleVisibility(View view) {
        if (view.getVisibility() == View.VISIBLE) view.setVisibility(View.GONE);
        else view.setVisibility(View.VISIBLE);
    }

    /**
     * Switches between the plain custom colour icon and the selected icon with its border; the
     * plain icon and the border both open the colour popup.
     */
    public final void setCustomColorVisible(boolean selected) {
        if (selected) {
            customColorView.setVisibility(View.GONE);
            customColorSelectView.setVisibility(View.VISIBLE);
            customColorBorderView.setVisibility(View.VISIBLE);
        } else {
            customColorView.setVisibility(View.VISIBLE);
            customColorSelectView.setVisibility(View.GONE);
            customColorBorderView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Updates the field and label on every step while dragging; the host hears about the
        // radius only once the drag ends.
        blurRadius = progress;
        blurValueView.setText("" + progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (host != null) {
            // Sending the radius only on release gives the host one update per drag instead of one
            // per step.
            host.setProgressValue(blurRadius);
        }
    }

    /**
     * A tab click leaves the colour and blur modes, selects the group, hides the colour row and,
     * when groups are loaded, loads that group's pages with its remembered page; position must lie
     * within backgroundItems.
     */
    @Override
    public void onItemClick(int position) {
        customImageSelected = false;
        colorPanelShown = false;
        selectedPosition = position;

        if (tabAdapter != null) {
            tabAdapter.setSelectedIndex(position);
        }
        showColorPanel(false);
        if (host != null) host.setCanvasSize(selectedPosition, pageSelectPosition);
        if (backgroundItems != null && backgroundItems.size() > 0) {
            selectedBackgroundPath = backgroundItems.get(position).name;
            for (ColorItem item : colorItems) {
                // Groups are matched by name, and the first match wins.
                if (item.groupName.equals(selectedBackgroundPath)) {
                    backgroundAdapter.setItems(item.items, item.selectedPosition);
                    break;
                }
            }
        }
    }

    @Override
    public void onTabPageSelected(int position) {
        colorPanelShown = false;
        customImageSelected = false;
        customColorSelected = false;
        pageSelectPosition = position;
        if (host != null) host.setCanvasSize(selectedPosition, position);
        // Only the current group keeps a page index; every other group is reset to -1. For
        // example, picking page 3 in group "a" gives "a" 3 and every other group -1.
        for (ColorItem item : colorItems) {
            if (item.groupName.equals(selectedBackgroundPath)) {
                item.selectedPosition = position;
            } else {
                item.selectedPosition = -1;
            }
        }
    }

    @Override
    public void onToggle(boolean checked) {
        // The toggle state is written into customImageSelected, so unchecking leaves blur mode
        // and brings back the color or preset row below.
        customImageSelected = checked;
        // Turning blur on clears the tab selection and the current group's remembered page, as the
        // blur button in onClick does.
        if (customImageSelected) {
            colorPanelShown = false;
            blurLayout.setVisibility(View.VISIBLE);
            blurToggleView.setSelected(true);
            tintToggleView(blurToggleView, true);
            selectedPosition = -1;
            if (tabAdapter != null) tabAdapter.setSelectedIndex(selectedPosition);
            setSelectedColor(-1);
        } else {
            // When blur is turned off, the colour row returns if it was the active mode; otherwise
            // the preset pages come back with their previous tab and page highlights.
            if (colorPanelShown) {
                toggleVisibility(colorLayout);
                backgroundRecycler.setVisibility(View.GONE);
                colorToggleView.setSelected(true);
                tintToggleView(colorToggleView, true);
                colorAdapter.setSelectedIndex(colorPosition);
            } else {
                backgroundAdapter.setSelectedPosition(pageSelectPosition);
                backgroundRecycler.setVisibility(View.VISIBLE);
                tabAdapter.setSelectedIndex(selectedPosition);
            }
            blurLayout.setVisibility(View.GONE);
            blurToggleView.setSelected(false);
            tintToggleView(blurToggleView, false);
        }
    }

    /**
     * The value is written as the current group's selected page index, not as a colour; every call
     * in this class passes -1 to clear that group's highlight.
     */
    public final void setSelectedColor(int color) {
        for (ColorItem item : colorItems) {
            if (item.groupName.equals(selectedBackgroundPath)) {
                item.selectedPosition = color;
            }
        }
    }

    @Override
    public void onColorSelected(int color, int position) {
        // A swatch pick records its colour and index, forwards both to the host, clears the
        // group's page highlight and hides the custom colour marker.
        colorPosition = position;
        selectedColor = color;
        customImageSelected = false;
        if (host != null) host.setOffset(color, position);
        setSelectedColor(-1);
        setCustomColorVisible(false);
    }
}
