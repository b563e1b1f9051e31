/*
 * Runs the text styling panel of the photo editor. It keeps the current style of a text layer in
 * plain fields: font, fill, stroke, shadow and background colors and strengths, alignment,
 * orientation, spacing and a size offset. Clicks, seek bars, tabs and adapter callbacks update
 * those fields. Each change is then pushed either through the TextListener setters or straight
 * onto the current LayerItem of the activity's selected TextLayer, which is refreshed afterwards.
 * Lifecycle order matters: onAttach builds the lists and color adapter, onCreate reads the host
 * and theme, and onViewCreated binds and tints the views and starts font loading. applyStyle and
 * collectStyle move a TextStyle into and out of these fields, and applyStyle needs the views to be
 * bound.
 */
package app.editor.ui2;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.EditorActions;
import app.editor.TextEditorListener;
import app.editor.render.TextLayer;
import app.editor.result.Layer;
import app.element.LayerItem;
import ar.selfie.beauty.camera.R;
import editor.adapters.BackgroundAdapter2;
import editor.adapters.ColorAdapter;
import editor.adapters.FontAdapter;
import app.background.BackgroundTransform;
import style.TextStyle;
import photo.editor.ui.RectTransformView;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.widget.EditorScrollView;
import com.fenvaro.lib.photos.editor.widget.TextProgressView;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the single listener for clicks, SeekBar and TextProgressView changes, color-tab
 * selection, palette colors, fonts and background styles. Every callback is routed through the
 * shared fields below, so the fields always hold the last value the panel chose, even when no
 * listener is attached.
 */
public class TextEditorFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, TabLayout.OnTabSelectedListener, ColorAdapter.ColorSelectListener, FontAdapter.FontListener, BackgroundAdapter2.BackgroundSelectListener, TextProgressView.OnProgressChangedListener {

    /**
     * Ties a color-tab index (0 to 3, the same numbers as the MODE_ constants) to its inflated
     * custom tab view and its indicator dot. onTabSelected finds the ColorTab by comparing the
     * tab's custom view by identity, so tabView must be the exact view passed to setCustomView.
     */
    public class ColorTab {
        public int index;
        public View tabView;
        public View pointView;

        public ColorTab(int index, View tabView, ImageView img, View pointView) {
            this.index = index;
            this.tabView = tabView;
            this.pointView = pointView;
        }
    }

    /**
     * Set in onCreate from host.getLayoutPanel(). Every use casts it to
     * PhotoEditorActivity.TextListener, so it must be of that type. When it is null, most edits
     * change only the local fields and labels and reach no layer.
     */
    public TextEditorListener listener;
    /**
     * Assigned in onCreate only when the activity implements EditorActions, and cleared in
     * onDestroy. The cancel and confirm handlers check it for null before asking it to switch
     * fragments.
     */
    public EditorActions host;

    public LinearLayout mainLayout;

    public AppCompatImageButton cancelButton;
    public AppCompatImageButton confirmButton;
    public AppCompatImageButton keyboardButton;
    public LinearLayout operateLayout;
    public RecyclerView fontList;
    /**
     * Holds the three switchable panels in the order font list, color layout, adjust layout.
     * showPanel matches them by view id, not by reference.
     */
    public List<View> panels;

    /**
     * Index of the selected color tab, one of MODE_TEXT, MODE_STROKE, MODE_SHADOW or MODE_BG. It
     * decides what colorSeek edits, what the disable button resets and which color a palette or
     * popup pick changes.
     */
    public int mode;

    /**
     * The palette list shared by all four color tabs. Only its selected entry changes when the
     * mode switches.
     */
    public RecyclerView colorRecycler;
    public List<ColorTab> colorTabs;
    public LinearLayout colorLayout;
    public TabLayout colorTabLayout;

    public SeekBar colorSeek;
    public TextView seekValue;
    public TextView seekTitle;
    public LinearLayout shadowLayout;
    public TextView shadowXValue;
    public TextView shadowYValue;
    public AppCompatImageView colorDisable;
    public RecyclerView bgRecycler;
    public TextView offsetText;
    public SeekBar shadowXSeek;
    public SeekBar shadowYSeek;

    /**
     * Shadow offsets in the TextProgressView units of 0 to 10. Items receive twice the value as
     * pixel offset; for example, shadowX 3 gives shadowDx 6.
     */
    public int shadowX = 0;
    public int shadowY = 0;

    public SeekBar spacingSeek;
    public SeekBar lineSpacingSeek;
    public TextView spacingValue;
    public TextView lineSpacingValue;

    /**
     * The fill alpha and background alpha span 0 to 255, the colorSeek range used in text and
     * background modes. shadowRadius is the raw seek value, and items draw with one more than it,
     * so 0 still gives radius 1.
     */
    public int alpha = 255;
    /**
     * Stroke width from 0 up to maxStrokeWidth. A copied item with width 0 has its stroke switched
     * off.
     */
    public int strokeWidth = 0;
    public int bgAlpha = 150;
    public int shadowRadius = 0;

    public int textColor = Color.WHITE;
    public int strokeColor = Color.BLACK;
    public int bgColor = 0xff12EFFF;
    public int shadowColor = Color.WHITE;

    /**
     * Text orientation: 1 is set by the horizontal button and 2 by the vertical one, and the same
     * number is passed to setOrientation. applyStyle treats any value other than 1 as vertical.
     */
    public int bgStyle = 1;

    public ColorAdapter colorAdapter;

    /**
     * Serves as the colorSeek maximum in both the stroke and the shadow tab, so shadow radius is
     * capped at 25 as well.
     */
    public final int maxStrokeWidth = 25;
    /**
     * Seek progress for the size offset. transparencyBase is subtracted to get the signed amount
     * added to an item's baseTextSize. For example, progress 62 gives +12, and the default 50
     * gives 0.
     */
    public int transparency = 50;
    public int transparencyBase = 50;

    public SeekBar transparencySeek;
    public TextView transparencyValue;

    /**
     * alignName is read only in onViewCreated to preselect an alignment button. Later clicks
     * change alignment alone.
     */
    public Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    public String alignName = "center";

    //字体
    public AssetManager assets;

    public FontAdapter fontAdapter;

    public AppCompatImageButton alignLeft;
    public AppCompatImageButton alignCenter;
    public AppCompatImageButton alignRight;
    public AppCompatImageButton alignHorizontal;
    public AppCompatImageButton alignVertical;

    public AppCompatImageButton selectedAlign;

    public LinearLayout adjustLayout;

    /**
     * Copied into every collected TextStyle and replaced by applyStyle. Nothing in this class
     * changes it when a font is picked.
     */
    public String fontName = "default";

    /**
     * Raw seek values. Items receive letterSpacing divided by 500 as the paint's letter spacing;
     * for example, 100 gives 0.2. lineSpacing is passed through unchanged.
     */
    public int letterSpacing = 0;
    public int lineSpacing = 0;

    public TextView spacingLabel;
    public TextView lineLabel;

    /**
     * One icon per color tab, in MODE order. Its length decides how many tabs onViewCreated builds
     * and how many ColorTab entries exist.
     */
    public int[] tabIcons = {R.drawable.editor_ic_text_text, R.drawable.editor_ic_text_stroke, R.drawable.editor_ic_text_shadow, R.drawable.editor_ic_text_bg};
    /**
     * Filled in onAttach with the drawable resource ids from bgDrawables, not with color values,
     * and handed to BackgroundAdapter2 as its items.
     */
    public List<Integer> bgColors = new ArrayList<>();
    public int[] bgDrawables = {
            R.drawable.editor_text_bg_one_selector,
            R.drawable.editor_text_bg_two_selector,
            R.drawable.editor_text_bg_three_selector,
            R.drawable.editor_text_bg_four_selector,
            R.drawable.editor_text_bg_five_selector
    };

    public BackgroundAdapter2 bgAdapter;

    /**
     * 0 means no background style. Any other value is the adapter position plus 1, so applyStyle
     * subtracts 1 to select the adapter entry, and 0 becomes -1, meaning none.
     */
    public int bgIndex = 0;

    /**
     * DEFAULT keeps the resource colors as drawn. Any other mode makes onViewCreated and the tint
     * helpers recolor icons, text and seek bars with themeColor and the highlight color.
     */
    public EditorActions.BackgroundMode theme = EditorActions.BackgroundMode.DEFAULT;
    public int themeColor = Color.BLACK;
    public int whiteColor = Color.WHITE;

    public List<String> fontNames = new ArrayList<>();

    public AppCompatImageView customColorView;
    public AppCompatImageView customColorSelect;
    public AppCompatTextView customColorBorder;

    /**
     * True when the mode's current color came from ColorPopupWindow rather than the palette.
     * onTabSelected uses it to show the custom swatch as selected and to clear the palette
     * selection to -1.
     */
    public boolean textColorCustom = false;
    public boolean strokeCustom = false;
    public boolean bgCustom = false;
    public boolean shadowCustom = false;
    /**
     * The last BackgroundTransform the popup returned for each mode. It is handed back to the
     * popup when the popup is reopened in that mode.
     */
    public BackgroundTransform textColorChoice;
    public BackgroundTransform strokeChoice;
    public BackgroundTransform bgChoice;
    public BackgroundTransform shadowChoice;

    @Override
    public void onAttach(Context context) {
        // Runs before onCreate and onViewCreated, so the lists and colorAdapter must exist here
        // for the view setup to add panels and tabs into them.
        super.onAttach(context);
        colorTabs = new ArrayList<>();
        panels = new ArrayList<>();
        colorAdapter = new ColorAdapter(context);
        colorAdapter.listener = this;
        getResources().getDimensionPixelSize(R.dimen.editor_text_color_top_size);
        // Clearing first means a second attach still leaves exactly one entry per bgDrawables
        // item, five in all, rather than ten.
        bgColors.clear();
        for (int i = 0; i < bgDrawables.length; i++) {
            bgColors.add(bgDrawables[i]);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot stays false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.editor_text_fragment, container, false);
    }

    /**
     * The four top tabs. onClick sets each tab's checked state and icon tint explicitly whenever
     * one of them is pressed.
     */
    public AppCompatRadioButton fontTab, colorTab, spacingTab, copyTab;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mainLayout = view.findViewById(R.id.ll_text_main);

        operateLayout = view.findViewById(R.id.ll_text_operate_tab);

        cancelButton = view.findViewById(R.id.editor_text_cancel);
        cancelButton.setOnClickListener(this);

        confirmButton = view.findViewById(R.id.editor_text_confirm);
        confirmButton.setOnClickListener(this);
        keyboardButton = view.findViewById(R.id.editor_text_keyboard);
        keyboardButton.setOnClickListener(this);

        fontTab = view.findViewById(R.id.editor_text_font);
        fontTab.setOnClickListener(this);

        colorTab = view.findViewById(R.id.editor_text_color);
        colorTab.setOnClickListener(this);

        spacingTab = view.findViewById(R.id.editor_text_spacing);
        spacingTab.setOnClickListener(this);

        copyTab = view.findViewById(R.id.editor_text_copy);
        copyTab.setOnClickListener(this);

        fontList = view.findViewById(R.id.editor_text_font_list);
        // Panels are added in the order font list, color layout, adjust layout. showPanel depends
        // only on membership, not on this order.
        panels.add(fontList);

        colorLayout = view.findViewById(R.id.editor_text_color_layout);

        colorTabLayout = view.findViewById(R.id.editor_text_color_tab);
        // Removing before adding keeps exactly one registration of this fragment if the view setup
        // runs again on the same TabLayout.
        colorTabLayout.removeOnTabSelectedListener(this);
        colorTabLayout.addOnTabSelectedListener(this);
        colorRecycler = view.findViewById(R.id.editor_text_color_recycler_view);

        offsetText = view.findViewById(R.id.tv_offset);
        shadowXSeek = view.findViewById(R.id.editor_text_shadowx_seek);
        shadowXSeek.setOnSeekBarChangeListener(this);
        shadowYSeek = view.findViewById(R.id.editor_text_shadowy_seek);
        shadowYSeek.setOnSeekBarChangeListener(this);
        shadowXValue = view.findViewById(R.id.tv_text_shadow_x_value);
        shadowYValue = view.findViewById(R.id.tv_text_shadow_y_value);

        seekTitle = view.findViewById(R.id.editor_text_seek_title);
        colorSeek = view.findViewById(R.id.editor_text_color_seek);
        colorSeek.setOnSeekBarChangeListener(this);
        seekValue = view.findViewById(R.id.editor_text_seek_value);

        shadowLayout = view.findViewById(R.id.ll_shadow);

        colorDisable = view.findViewById(R.id.editor_text_color_disable);
        colorDisable.setOnClickListener(this);

        bgRecycler = view.findViewById(R.id.editor_text_bg_recycler);
        // Shadow offset controls separate from shadowXSeek and shadowYSeek. Both kinds end in
        // TextListener.setShadowX and setShadowY, but only these update the shadowX and shadowY
        // fields.
        shadowXProgress = view.findViewById(R.id.text_shadowx_seek);
        shadowXProgress.setSeekBarProgressClickListener(this);
        shadowYProgress = view.findViewById(R.id.text_shadowy_seek);
        shadowYProgress.setSeekBarProgressClickListener(this);

        panels.add(colorLayout);

        spacingSeek = view.findViewById(R.id.editor_text_spacing_seekbar);
        spacingSeek.setOnSeekBarChangeListener(this);
        spacingValue = view.findViewById(R.id.tv_text_spacing_value);

        lineSpacingSeek = view.findViewById(R.id.editor_text_line_spacing_seekbar);
        lineSpacingSeek.setOnSeekBarChangeListener(this);
        lineSpacingValue = view.findViewById(R.id.tv_text_line_spacing_value);

        transparencySeek = view.findViewById(R.id.editor_text_transparency_seekbar);
        transparencySeek.setOnSeekBarChangeListener(this);
        transparencyValue = view.findViewById(R.id.tv_text_transparency_value);

        alignLeft = view.findViewById(R.id.editor_text_align_left);
        alignLeft.setOnClickListener(this);
        alignCenter = view.findViewById(R.id.editor_text_align_center);
        alignCenter.setOnClickListener(this);
        alignRight = view.findViewById(R.id.editor_text_align_right);
        alignRight.setOnClickListener(this);

        alignHorizontal = view.findViewById(R.id.editor_text_align_horizontal);
        alignHorizontal.setOnClickListener(this);
        alignVertical = view.findViewById(R.id.editor_text_align_vertical);
        alignVertical.setOnClickListener(this);

        adjustLayout = view.findViewById(R.id.ll_adjust);
        panels.add(adjustLayout);

        spacingLabel = view.findViewById(R.id.editor_text_spacing_text);
        lineLabel = view.findViewById(R.id.tv_text_line);

        customColorView = view.findViewById(R.id.editor_text_custom_color);
        customColorSelect = view.findViewById(R.id.editor_text_custom_color_select);
        customColorBorder = view.findViewById(R.id.editor_text_custom_color_select_border);
        customColorView.setOnClickListener(this);
        customColorBorder.setOnClickListener(this);

        // getActivity() must be non-null here. The asset manager is shared by the font adapter and
        // the background loader task.
        assets = getActivity().getAssets();
        fontAdapter = new FontAdapter(getActivity(), assets);
        fontAdapter.listener = this;
        // Builds one tab per icon. In a themed mode the icon is a drawable tinted with themeColor
        // and set as the image. In the default mode the resource is used as the view background.
        // Only the first image is marked selected.
        for (int i = 0; i < tabIcons.length; i++) {
            TabLayout.Tab tab = colorTabLayout.newTab();
            View mView = LayoutInflater.from(getContext()).inflate(R.layout.editor_new_text_tab_color_item, null);
            ImageView mTabImg = mView.findViewById(R.id.editor_text_tab_img);
            if (theme != EditorActions.BackgroundMode.DEFAULT) {
                Drawable drawable = getResources().getDrawable(tabIcons[i]);
                if (drawable != null) {
                    drawable.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
                    mTabImg.setImageDrawable(drawable);
                }
            } else {
                mTabImg.setBackgroundResource(tabIcons[i]);
            }
            if (i == 0) {
                mTabImg.setSelected(true);
            }

            View point = mView.findViewById(R.id.editor_new_text_tab_point);
            ColorTab mTab = new ColorTab(i, mView, mTabImg, point);
            // The ColorTab is recorded before addTab, so when the first tab becomes selected,
            // onTabSelected can already find it and set mode 0.
            colorTabs.add(mTab);

            tab.setCustomView(mView);
            // The selection flag is true only while the layout still has no tabs, so exactly the
            // first tab, index 0, starts selected.
            colorTabLayout.addTab(tab, colorTabLayout.getTabCount() == 0);

        }

        // Orientation 0 is horizontal, 1 is vertical
        getActivity();
        // Each LinearLayoutManager here is given reverseLayout false. The palette and the
        // background styles scroll sideways, and the font list scrolls vertically.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), 0, false);
        colorRecycler.setLayoutManager(manager);
        colorRecycler.setAdapter(colorAdapter);
        colorRecycler.setNestedScrollingEnabled(false);
        // Palette entry 1 starts highlighted.
        colorAdapter.setSelectedIndex(1);

        getActivity();
        LinearLayoutManager fManager = new LinearLayoutManager(getActivity(), 1, false);
        fontList.setLayoutManager(fManager);
        fontList.setAdapter(fontAdapter);

        getActivity();
        LinearLayoutManager bgManager = new LinearLayoutManager(getActivity(), 0, false);
        bgRecycler.setLayoutManager(bgManager);
        // The adapter receives the theme values before it is attached to the list, so it can draw
        // its entries in the theme's colors.
        bgAdapter = new BackgroundAdapter2(getActivity(), bgColors);
        bgAdapter.theme = theme;
        bgAdapter.themeColor = themeColor;
        bgRecycler.setAdapter(bgAdapter);
        bgAdapter.backgroundSelectListener = this;

        // The SeekBar offsets span 0 to 20. While dragging, their labels show progress minus 10,
        // so 13 is shown as 3.
        shadowXSeek.setMax(20);
        shadowXSeek.setProgress(shadowX);
        shadowXValue.setText(shadowX + "");
        shadowYSeek.setMax(20);
        shadowYSeek.setProgress(shadowY);
        shadowYValue.setText(shadowY + "");

        colorSeek.setMax(255);
        // colorSeek starts full at 255, matching the default alpha of 255 for the text tab.
        colorSeek.setProgress(colorSeek.getMax());

        transparencySeek.setProgress(transparency);
        // Shows the signed offset, 50 minus 50, which is 0 by default.
        transparencyValue.setText("" + (transparency - transparencyBase));

        // alignName defaults to "center", so the center button is preselected. Any name other than
        // "center" or "left" selects the right button.
        if (alignName.equals("center")) {
            alignCenter.setSelected(true);
            selectedAlign = alignCenter;
        } else if (alignName.equals("left")) {
            alignLeft.setSelected(true);
            selectedAlign = alignLeft;
        } else {
            alignRight.setSelected(true);
            selectedAlign = alignRight;
        }

        alignVertical.setSelected(false);
        alignHorizontal.setSelected(true);

        // The TextProgressView offsets run from 0 to 10, which is the range the shadowX and
        // shadowY fields are kept in.
        shadowXProgress.setMax(10);
        shadowXProgress.setProgress(shadowX);
        shadowYProgress.setMax(10);
        shadowYProgress.setProgress(shadowY);

        fontAdapter.mode = theme;
        fontAdapter.textColor = themeColor;
        // Themed styling only. The default mode keeps the layout's own colors.
        if (theme != EditorActions.BackgroundMode.DEFAULT) {
            mainLayout.setBackgroundColor(whiteColor);
            cancelButton.setColorFilter(themeColor);
            confirmButton.setColorFilter(themeColor);
            keyboardButton.setColorFilter(themeColor);


            // All three tab icons are first recolored with themeColor. The font tab then gets the
            // highlight color, and the color tab's filter is cleared.
            resetRadioTint(fontTab);
            resetRadioTint(spacingTab);
            resetRadioTint(copyTab);

            tintRadio(fontTab, true, false);
            tintRadio(colorTab, false, true);

            colorDisable.setColorFilter(themeColor);
            offsetText.setTextColor(themeColor);

            shadowXValue.setTextColor(themeColor);
            shadowYValue.setTextColor(themeColor);
            tintProgressView(shadowXProgress);
            tintProgressView(shadowYProgress);

            seekTitle.setTextColor(themeColor);
            seekValue.setTextColor(themeColor);
            tintSeekBar(colorSeek);

            alignHorizontal.setColorFilter(themeColor);
            spacingLabel.setTextColor(themeColor);
            alignCenter.setColorFilter(themeColor);
            alignLeft.setColorFilter(themeColor);
            alignRight.setColorFilter(themeColor);

            tintSeekBar(spacingSeek);
            tintSeekBar(lineSpacingSeek);
            lineLabel.setTextColor(themeColor);
            spacingValue.setTextColor(themeColor);
            lineSpacingValue.setTextColor(themeColor);

            // Marks center alignment with the highlight color to match the preselected button.
            tintButton(alignCenter, true);
        }

        // Font names are read off the main thread. onPostExecute copies them into the font
        // adapter's paths.
        new FontLoadTask().execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before onViewCreated, so the theme and its colors are known before any view is
        // tinted or any adapter is configured.
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        if (activity instanceof EditorActions) {
            this.host = (EditorActions) activity;
            listener = host.getLayoutPanel();
        }
        if (host != null) {
            theme = host.getAdjustState();
        }
        // Only WHITE mode changes the colors. Any other non-default mode keeps black for
        // themeColor and white for whiteColor.
        if (theme == EditorActions.BackgroundMode.WHITE) {
            themeColor = getResources().getColor(R.color.editor_white_mode_color);
            whiteColor = getResources().getColor(R.color.editor_white);
        }

    }

    @Override
    public void onDestroy() {
        // Only the host is dropped. listener keeps its reference.
        super.onDestroy();
        host = null;

    }

    @Override
    public void onClick(View view) {
        // Cancel and confirm run the same steps. They hand the panel back through showFragment2,
        // end text editing on the activity, and let a Splicing scroll view scroll again unless it
        // is locked. They then put the current item of a selected TextLayer into state 16.
        if (view.getId() == R.id.editor_text_cancel) {
            if (host != null) {
                host.showFragment2(this);
            }
            if (listener != null) {
                PhotoEditorActivity.TextListener textListener = (PhotoEditorActivity.TextListener) listener;
                PhotoEditorActivity activity = textListener.activity;
                activity.textEditing = false;
                activity.editingTextLayer = null;
                if (activity.editMode == EditorActions.LayoutMode.Splicing) {
                    EditorScrollView scrollView = activity.scrollView;
                    if (!scrollView.locked) {
                        scrollView.setCanScroll(true);
                    }
                }
                Layer layer = textListener.activity.canvasController.selected;
                if (layer instanceof TextLayer) {
                    LayerItem item = ((TextLayer) layer).getCurrentElement();
                    if (item != null) {
                        item.setState(16);
                    }
                }
            }
        } else if (view.getId() == R.id.editor_text_confirm) {
            if (host != null) {
                host.showFragment2(this);
            }
            if (listener != null) {
                PhotoEditorActivity.TextListener textListener = (PhotoEditorActivity.TextListener) listener;
                PhotoEditorActivity activity = textListener.activity;
                activity.textEditing = false;
                activity.editingTextLayer = null;
                if (activity.editMode == EditorActions.LayoutMode.Splicing) {
                    EditorScrollView scrollView = activity.scrollView;
                    if (!scrollView.locked) {
                        scrollView.setCanScroll(true);
                    }
                }
                Layer layer = textListener.activity.canvasController.selected;
                if (layer instanceof TextLayer) {
                    LayerItem item = ((TextLayer) layer).getCurrentElement();
                    if (item != null) {
                        item.setState(16);
                    }
                }
            }
        } else if (view.getId() == R.id.editor_text_keyboard) {
            // Copies the current item's text into the activity's text input and places the cursor
            // at the end. It then focuses the input and opens the soft keyboard. If the selection
            // index is out of range, the exception is logged instead of thrown.
            if (listener != null) {
                PhotoEditorActivity.TextListener textListener = (PhotoEditorActivity.TextListener) listener;
                PhotoEditorActivity activity = textListener.activity;
                activity.keyboardShowing = true;
                Layer layer = activity.canvasController.selected;
                if (layer instanceof TextLayer) {
                    LayerItem item = ((TextLayer) layer).getCurrentElement();
                    if (item != null) {
                        String text = item.text.toString();
                        textListener.activity.textInput.setText(text);
                        try {
                            textListener.activity.textInput.setSelection(text.length());
                        } catch (IndexOutOfBoundsException e) {
                            Log.e("PhotoEditorActivity", "onKeyBordClick e=" + e.getMessage());
                        }
                    }
                }
                textListener.activity.textInput.setFocusable(true);
                textListener.activity.textInput.setFocusableInTouchMode(true);
                textListener.activity.textInput.requestFocus();
                PhotoEditorActivity editorActivity = textListener.activity;
                editorActivity.inputMethodManager.showSoftInput(editorActivity.textInput, 0);
            }
        } else if (view.getId() == R.id.editor_text_font) {
            // Each top tab checks itself, unchecks the other two, retints all three and shows its
            // own panel. The color tab keeps its icon filter cleared whenever it is not the
            // selected one.
            fontTab.setChecked(true);
            colorTab.setChecked(false);
            spacingTab.setChecked(false);
            tintRadio(fontTab, true, false);
            tintRadio(colorTab, false, true);
            tintRadio(spacingTab, false, false);
            showPanel(fontList);
        } else if (view.getId() == R.id.editor_text_color) {
            colorTab.setChecked(true);
            spacingTab.setChecked(false);
            fontTab.setChecked(false);
            tintRadio(fontTab, false, false);
            tintRadio(colorTab, true, false);
            tintRadio(spacingTab, false, false);
            showPanel(colorLayout);
            // Only the text color mode reloads colorSeek to 0 to 255 at the current alpha. The
            // other modes keep what onTabSelected last set.
            if (mode == 0) {
                colorSeek.setMax(255);
                colorSeek.setProgress(alpha);
            }
        } else if (view.getId() == R.id.editor_text_spacing) {
            spacingTab.setChecked(true);
            fontTab.setChecked(false);
            colorTab.setChecked(false);
            tintRadio(fontTab, false, false);
            tintRadio(colorTab, false, true);
            tintRadio(spacingTab, true, false);
            showPanel(adjustLayout);
            // Restores the size-offset seek to the stored progress, which applyStyle may have
            // changed while the panel was hidden.
            transparencySeek.setProgress(transparency);
        } else if (view.getId() == R.id.editor_text_copy) {
            // Collects the same fields that collectStyle does. It then duplicates the selected
            // text item into a new TextLayer with that style, and does so only when the source
            // item has text.
            if (listener != null) {
                TextStyle style = new TextStyle();
                style.fontName = fontName;
                style.shadowX = shadowX;
                style.shadowY = shadowY;
                style.alpha = alpha;
                style.strokeWidth = strokeWidth;
                style.bgAlpha = bgAlpha;
                style.shadowRadius = shadowRadius;
                style.textColor = textColor;
                style.strokeColor = strokeColor;
                style.bgColor = bgColor;
                style.shadowColor = shadowColor;
                style.bgStyle = bgStyle;
                style.alignment = alignment;
                style.lineSpacing = lineSpacing;
                style.letterSpacing = letterSpacing;
                style.transparency = transparency - transparencyBase;
                style.bgIndex = bgIndex;

                // Duplicate the current text layer with the collected style at a random offset
                PhotoEditorActivity.TextListener textListener = (PhotoEditorActivity.TextListener) listener;
                Layer layer = textListener.activity.canvasController.selected;
                if (layer instanceof TextLayer) {
                    TextLayer textLayer = (TextLayer) layer;
                    LayerItem item = textLayer.getCurrentElement();
                    if (item != null) {
                        // The source item gets state 16 and is refreshed before its text is reused
                        // for the copy.
                        item.setState(16);
                        SpannableStringBuilder textBuilder = item.text;
                        item.refresh();

                        PhotoEditorActivity activity = textListener.activity;
                        RectTransformView bitmapLoader = activity.bitmapLoader;
                        // The copy shares the activity's RectTransformView and splicing touch
                        // listener. It is added to the canvas before its item is built.
                        TextLayer textLayerCopy = new TextLayer(activity, bitmapLoader);
                        textLayerCopy.setTouchListener(activity.splicingTouchListener);
                        activity.canvasController.addLayer(textLayerCopy);
                        LayerItem itemCopy = new LayerItem(textLayerCopy);
                        itemCopy.borderEnabled = activity.borderSettings != null;
                        itemCopy.activity = activity;

                        if (!TextUtils.isEmpty(textBuilder)) {
                            itemCopy.append(textBuilder);
                            itemCopy.rebuildLayout();
                            itemCopy.style = style;
                            Typeface typeface = itemCopy.loadTypeface(itemCopy.fontName = style.fontName);
                            itemCopy.fillPaint.setTypeface(typeface);
                            itemCopy.strokePaint.setTypeface(typeface);
                            itemCopy.shadowEnabled = true;
                            // The shadow is derived as in the live edits. For example, shadowX 3,
                            // shadowY 0 and shadowRadius 0 give dx 6, dy 0 and radius 1.
                            itemCopy.shadowDx = style.shadowX * 2;
                            itemCopy.shadowDy = style.shadowY * 2;
                            itemCopy.shadowRadius = style.shadowRadius + 1;
                            itemCopy.alpha = style.alpha;
                            itemCopy.fillPaint.setAlpha(itemCopy.alpha);
                            itemCopy.strokeWidth = style.strokeWidth;
                            itemCopy.strokePaint.setStrokeWidth(itemCopy.strokeWidth);
                            itemCopy.bgEnabled = true;
                            itemCopy.bgColor = style.bgColor;
                            itemCopy.bgPaint.setColor(itemCopy.bgColor);
                            itemCopy.bgAlpha = style.bgAlpha;
                            itemCopy.bgPaint.setAlpha(itemCopy.bgAlpha);
                            itemCopy.textColor = style.textColor;
                            itemCopy.fillPaint.setColor(itemCopy.textColor);
                            // Size is the base size plus the signed offset. If baseTextSize were
                            // 40 and the offset +12, the copy would draw at 52.
                            itemCopy.textSize = itemCopy.baseTextSize + style.transparency;
                            itemCopy.fillPaint.setTextSize(itemCopy.textSize);
                            itemCopy.strokePaint.setTextSize(itemCopy.textSize);
                            // Stroke drawing follows the width, so a copied style with width 0
                            // draws no outline even though a stroke color is set.
                            if (itemCopy.strokeWidth == 0) {
                                itemCopy.strokeEnabled = false;
                            } else {
                                itemCopy.strokeEnabled = true;
                            }
                            itemCopy.strokeColor = style.strokeColor;
                            itemCopy.strokePaint.setColor(itemCopy.strokeColor);
                            itemCopy.shadowColor = style.shadowColor;
                            itemCopy.bgStyle = style.bgStyle;
                            // Raw spacing is scaled to paint letter spacing; for example, 100
                            // gives 0.2.
                            itemCopy.letterSpacing = style.letterSpacing / 500f;
                            itemCopy.lineSpacing = style.lineSpacing;
                            itemCopy.fillPaint.setLetterSpacing(itemCopy.letterSpacing);
                            itemCopy.strokePaint.setLetterSpacing(itemCopy.letterSpacing);
                            itemCopy.fillPaint.setShadowLayer(itemCopy.shadowRadius, itemCopy.shadowDx, itemCopy.shadowDy, itemCopy.shadowColor);
                            itemCopy.alignment = style.alignment;
                            // Maps the alignment back to the name the item keeps: ALIGN_NORMAL is
                            // left, ALIGN_CENTER is center and ALIGN_OPPOSITE is right.
                            switch (itemCopy.alignment) {
                                case ALIGN_NORMAL:
                                    itemCopy.alignName = "left";
                                    break;
                                case ALIGN_CENTER:
                                    itemCopy.alignName = "center";
                                    break;
                                case ALIGN_OPPOSITE:
                                    itemCopy.alignName = "right";
                                    break;
                            }
                            itemCopy.style.bgIndex = style.bgIndex;
                            itemCopy.bgIndex = style.bgIndex;
                            itemCopy.applyBgIndex(style.bgIndex);
                            itemCopy.refresh();

                            // In Splicing mode the copy is placed one quarter of the editor width
                            // across, and two and a half quarters down plus the current scroll.
                            // For example, width 1080 gives x 270 and y 675 plus scrollY.
                            if (activity.editMode == EditorActions.LayoutMode.Splicing) {
                                int section = activity.editorView.getEditorWidth() / 4;
                                float translateY = 2.5f * section + activity.scrollView.getScrollY();
                                textLayerCopy.customPosition = false;
                                textLayerCopy.positionX = section;
                                textLayerCopy.positionY = translateY;
                            }
                            textLayerCopy.attachItem(itemCopy);
                            // Shows the activity's loading indicator and sets its awaitingFragment
                            // flag once the copy is attached.
                            activity.loadingImage.setVisibility(View.VISIBLE);
                            activity.awaitingFragment = true;
                            // Shifts the copy by up to 99 pixels on each axis, each with a random
                            // sign. For example, nextInt(100) of 40 with a sign draw of 0 gives
                            // -40. The copy then pulses from scale 1 to 1.1.
                            if (itemCopy.random != null) {
                                int dx = itemCopy.random.nextInt(100) * (itemCopy.random.nextInt(2) == 1 ? 1 : -1);
                                int dy = itemCopy.random.nextInt(100) * (itemCopy.random.nextInt(2) == 1 ? 1 : -1);
                                itemCopy.translate(dx, dy);
                                itemCopy.pulse(1f, 1.1f);
                            }
                        }
                    }
                }
            }
        } else if (view.getId() == R.id.editor_text_align_horizontal) {
            // Orientation buttons store bgStyle and pass the same number to setOrientation, then
            // flip the selected state between the two buttons.
            bgStyle = 1;
            if (listener != null) {
                ((PhotoEditorActivity.TextListener) listener).setOrientation(1);
            }
            alignVertical.setSelected(false);
            alignHorizontal.setSelected(true);
        } else if (view.getId() == R.id.editor_text_align_vertical) {
            bgStyle = 2;
            if (listener != null) {
                ((PhotoEditorActivity.TextListener) listener).setOrientation(2);
            }
            alignVertical.setSelected(true);
            alignHorizontal.setSelected(false);
        } else if (view.getId() == R.id.editor_text_align_left) {
            // Alignment buttons store the alignment and forward it. They then retint the three
            // buttons and move the selection mark with selectAlignButton.
            alignment = Layout.Alignment.ALIGN_NORMAL;
            if (listener != null) {
                ((PhotoEditorActivity.TextListener) listener).setAlignment(Layout.Alignment.ALIGN_NORMAL);
            }
            tintButton(alignLeft, true);
            tintButton(alignRight, false);
            tintButton(alignCenter, false);
            selectAlignButton(alignLeft);
        } else if (view.getId() == R.id.editor_text_align_center) {
            alignment = Layout.Alignment.ALIGN_CENTER;
            if (listener != null) {
                ((PhotoEditorActivity.TextListener) listener).setAlignment(Layout.Alignment.ALIGN_CENTER);
            }
            tintButton(alignLeft, false);
            tintButton(alignRight, false);
            tintButton(alignCenter, true);
            selectAlignButton(alignCenter);
        } else if (view.getId() == R.id.editor_text_align_right) {
            alignment = Layout.Alignment.ALIGN_OPPOSITE;
            if (listener != null) {
                ((PhotoEditorActivity.TextListener) listener).setAlignment(Layout.Alignment.ALIGN_OPPOSITE);
            }
            tintButton(alignLeft, false);
            tintButton(alignRight, true);
            tintButton(alignCenter, false);
            selectAlignButton(alignRight);
        } else if (view.getId() == R.id.iv_text_keyboard_ok) {
            // Brings back the operate tabs and the color panel with the color tab checked.
            operateLayout.setVisibility(View.VISIBLE);
            colorLayout.setVisibility(View.VISIBLE);
            colorTab.setChecked(true);
        } else if (view.getId() == R.id.editor_text_color_disable) {
            // Resets what the current color tab controls. The text tab only rewrites its label.
            // The stroke tab sets width 0. The shadow tab zeroes radius and offsets and edits the
            // item directly. The background tab clears the style index to 0.
            switch (mode) {
                case MODE_TEXT:
                    seekValue.setText(alpha + "");
                    break;
                case MODE_STROKE:
                    strokeWidth = 0;
                    colorSeek.setProgress(strokeWidth);
                    seekValue.setText(strokeWidth + "");
                    if (listener != null) {
                        ((PhotoEditorActivity.TextListener) listener).setStrokeWidth(strokeWidth);
                    }
                    break;
                case MODE_SHADOW:
                    shadowRadius = 0;
                    shadowX = 0;
                    shadowY = 0;
                    colorSeek.setProgress(shadowRadius);
                    seekValue.setText(shadowRadius + "");
                    shadowXProgress.setProgress(shadowX);
                    shadowYProgress.setProgress(shadowY);
                    shadowYValue.setText(shadowX + "");
                    shadowXValue.setText(shadowY + "");
                    if (listener != null) {
                        PhotoEditorActivity.TextListener textListener = (PhotoEditorActivity.TextListener) listener;
                        Layer layer = textListener.activity.canvasController.selected;
                        if (layer instanceof TextLayer) {
                            LayerItem item = ((TextLayer) layer).getCurrentElement();
                            if (item != null) {
                                // The item keeps shadowRadius 1, but its fill paint's shadow layer
                                // is set with radius 0. The framework removes a shadow layer whose
                                // radius is 0.
                                float dx = item.shadowDx = shadowX * 2;
                                float dy = item.shadowDy = shadowY * 2;
                                float radius = shadowRadius;
                                item.shadowRadius = 1f + radius;
                                TextStyle itemStyle = item.style;
                                itemStyle.shadowX = 0f;
                                itemStyle.shadowY = 0f;
                                itemStyle.shadowRadius = radius;
                                item.fillPaint.setShadowLayer(radius, dx, dy, item.shadowColor);
                                item.refresh();
                            }
                        }
                    }
                    break;
                case MODE_BG:
                    bgIndex = 0;
                    // -1 leaves no background style highlighted, matching bgIndex 0.
                    bgAdapter.setSelectedIndex(-1);
                    if (listener != null) {
                        ((PhotoEditorActivity.TextListener) listener).setBackgroundIndex(bgIndex);
                    }
                    break;
            }
        } else if (view.getId() == R.id.editor_text_custom_color || view.getId() == R.id.editor_text_custom_color_select_border) {
            // Picks the remembered popup choice for the current mode. It stays null if the mode
            // has none yet.
            BackgroundTransform choice = null;
            switch (mode) {
                case MODE_TEXT:
                    choice = textColorChoice;
                    break;
                case MODE_STROKE:
                    choice = strokeChoice;
                    break;
                case MODE_BG:
                    choice = bgChoice;
                    break;
                case MODE_SHADOW:
                    choice = shadowChoice;
                    break;
            }
            ColorPopupWindow colorPopup = new ColorPopupWindow(getActivity(), choice, theme);
            colorPopup.listener = new ColorPopupWindow.ColorPopupListener() {
                @Override
                public void onColorChanged(int color, BackgroundTransform choice) {
                    // mode is read when the popup reports a color, not when the popup was opened.
                    // The fields change only when a listener exists, but the swatch and palette
                    // state are updated in every case.
                    switch (mode) {
                        case MODE_TEXT:
                            if (listener != null) {
                                textColorCustom = true;
                                textColorChoice = choice;
                                textColor = color;
                                ((PhotoEditorActivity.TextListener) listener).setTextColor(textColor);
                            }
                            break;
                        case MODE_STROKE:
                            if (listener != null) {
                                strokeCustom = true;
                                strokeChoice = choice;
                                strokeColor = color;
                                ((PhotoEditorActivity.TextListener) listener).setStrokeColor(strokeColor);
                            }
                            break;
                        case MODE_BG:
                            if (listener != null) {
                                bgCustom = true;
                                bgChoice = choice;
                                bgColor = color;
                                ((PhotoEditorActivity.TextListener) listener).setBackgroundColor(bgColor);
                            }
                            break;
                        case MODE_SHADOW:
                            if (listener != null) {
                                shadowCustom = true;
                                shadowChoice = choice;
                                shadowColor = color;
                                ((PhotoEditorActivity.TextListener) listener).setShadowColor(shadowColor);
                            }
                            break;
                    }
                    updateCustomColorView(true);
                    // A custom color has no palette entry, so the palette selection is cleared.
                    colorAdapter.setSelectedIndex(-1);
                }

                @Override
                public void onColorConfirmed(int color) {

                }
            };
            colorPopup.show();
        }
    }

    /**
     * These values equal the color tab indices. Some branches compare mode with the literals 0 to
     * 3 directly.
     */
    public static final int MODE_TEXT = 0;
    public static final int MODE_STROKE = 1;
    public static final int MODE_SHADOW = 2;
    public static final int MODE_BG = 3;

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        View customView = tab.getCustomView();
        if (customView != null) {
            if (theme != EditorActions.BackgroundMode.DEFAULT) {
                ImageView imageView = customView.findViewById(R.id.editor_text_tab_img);
                if (imageView != null) {
                    imageView.setColorFilter(themeColor);
                }
            }
        }

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        View customView = tab.getCustomView();
        if (customView == null) {
            return;
        }
        ImageView img = customView.findViewById(R.id.editor_text_tab_img);
        if (img != null) {
            if (theme != EditorActions.BackgroundMode.DEFAULT) {
                img.setColorFilter(getResources().getColor(R.color.editor_theme_color));
            }
        }
        for (ColorTab c : colorTabs) {
            if (customView == c.tabView) {
                mode = c.index;
                if (mode == 0) {
                    // A text color of 0 skips the palette lookup and leaves the previous
                    // selection.
                    if (textColor != 0) {
                        colorAdapter.setSelectedColor(textColor);
                    }
                    colorSeek.setMax(255);
                    colorSeek.setProgress(alpha);
                    seekValue.setText(alpha + "");
                    seekTitle.setText(R.string.font_alpha);
                    shadowLayout.setVisibility(View.GONE);
                    offsetText.setVisibility(View.GONE);
                    colorDisable.setVisibility(View.GONE);
                    bgRecycler.setVisibility(View.GONE);

                    updateCustomColorView(textColorCustom);
                    if (textColorCustom) {
                        colorAdapter.setSelectedIndex(-1);
                    }
                } else if (mode == 1) {
                    if (strokeColor != 0) {
                        // The stroke tab selects palette entry 0 when bgColor equals Color.WHITE.
                        // Otherwise it selects the entry matching strokeColor.
                        if (bgColor == 0xffffffff) {
                            colorAdapter.setSelectedIndex(0);
                        } else {
                            colorAdapter.setSelectedColor(strokeColor);
                        }
                    }
                    colorSeek.setMax(maxStrokeWidth);
                    colorSeek.setProgress(strokeWidth);
                    seekValue.setText(strokeWidth + "");
                    seekTitle.setText(R.string.width);
                    shadowLayout.setVisibility(View.GONE);
                    offsetText.setVisibility(View.GONE);
                    bgRecycler.setVisibility(View.GONE);
                    colorDisable.setVisibility(View.VISIBLE);

                    updateCustomColorView(strokeCustom);
                    if (strokeCustom) {
                        colorAdapter.setSelectedIndex(-1);
                    }
                } else if (mode == 3) {
                    // The background tab selects bgColor without a zero check. Its seek shows the
                    // background alpha from 0 to 255.
                    colorAdapter.setSelectedColor(bgColor);
                    colorSeek.setMax(255);
                    colorSeek.setProgress(bgAlpha);
                    seekValue.setText(bgAlpha + "");
                    seekTitle.setText(R.string.font_alpha);
                    shadowLayout.setVisibility(View.GONE);
                    offsetText.setVisibility(View.GONE);
                    colorDisable.setVisibility(View.VISIBLE);
                    bgRecycler.setVisibility(View.VISIBLE);

                    updateCustomColorView(bgCustom);
                    if (bgCustom) {
                        colorAdapter.setSelectedIndex(-1);
                    }
                } else if (mode == 2) {
                    if (shadowColor != 0) {
                        colorAdapter.setSelectedColor(shadowColor);
                    }
                    seekTitle.setText(R.string.editor_text_shadow_seek_title);
                    // The shadow tab reuses the 0 to 25 stroke range for radius and is the only
                    // tab that shows the offset controls.
                    colorSeek.setMax(maxStrokeWidth);
                    colorSeek.setProgress(shadowRadius);
                    seekValue.setText(shadowRadius + "");
                    shadowLayout.setVisibility(View.VISIBLE);
                    offsetText.setVisibility(View.VISIBLE);
                    colorDisable.setVisibility(View.VISIBLE);
                    bgRecycler.setVisibility(View.GONE);

                    updateCustomColorView(shadowCustom);
                    if (shadowCustom) {
                        colorAdapter.setSelectedIndex(-1);
                    }
                }

                // Only the selected tab's dot is visible. INVISIBLE keeps the space of the other
                // dots so the tabs do not shift.
                int index = c.index;
                for (ColorTab ct : colorTabs) {
                    if (ct.index == index) {
                        ct.pointView.setVisibility(View.VISIBLE);
                    } else {
                        ct.pointView.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            }
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == spacingSeek && fromUser) {
            letterSpacing = progress;
            if (listener != null) {
                // The style stores the raw value, the paint gets value divided by 500, and
                // spacingScale gets value divided by 350. For example, 70 gives 0.14 and 0.2. The
                // layout is rebuilt before the refresh.
                float letterSpacing = progress;
                PhotoEditorActivity.TextListener textListener = (PhotoEditorActivity.TextListener) listener;
                Layer layer = textListener.activity.canvasController.selected;
                if (layer instanceof TextLayer) {
                    LayerItem item = ((TextLayer) layer).getCurrentElement();
                    if (item != null) {
                        item.style.letterSpacing = letterSpacing;
                        item.letterSpacing = letterSpacing / 500f;
                        item.spacingScale = letterSpacing / 350f;
                        item.fillPaint.setLetterSpacing(item.letterSpacing);
                        item.strokePaint.setLetterSpacing(item.letterSpacing);
                        item.rebuildLayout();
                        item.refresh();
                    }
                }
            }
            spacingValue.setText(progress + "");
        } else if (seekBar == lineSpacingSeek && fromUser) {
            lineSpacing = progress;
            if (listener != null) {
                float lineSpacing = progress;
                PhotoEditorActivity.TextListener textListener = (PhotoEditorActivity.TextListener) listener;
                Layer layer = textListener.activity.canvasController.selected;
                if (layer instanceof TextLayer) {
                    LayerItem item = ((TextLayer) layer).getCurrentElement();
                    if (item != null) {
                        item.style.lineSpacing = lineSpacing;
                        item.lineSpacing = lineSpacing;
                        item.rebuildLayout();
                        item.refresh();
                    }
                }
            }
            lineSpacingValue.setText(progress + "");
        } else if (seekBar == transparencySeek && fromUser) {
            // The transparency field changes only when a listener exists, but the label always
            // shows the signed offset. For example, progress 35 shows -15 and makes the item's
            // size its base minus 15.
            if (listener != null) {
                transparency = progress;
                int val = progress - transparencyBase;
                float transparency = val;
                PhotoEditorActivity.TextListener textListener = (PhotoEditorActivity.TextListener) listener;
                Layer layer = textListener.activity.canvasController.selected;
                if (layer instanceof TextLayer) {
                    LayerItem item = ((TextLayer) layer).getCurrentElement();
                    if (item != null) {
                        item.rebuildLayout();
                        item.textSize = item.baseTextSize + transparency;
                        item.style.transparency = transparency;
                        item.fillPaint.setTextSize(item.textSize);
                        item.strokePaint.setTextSize(item.textSize);
                        item.refresh();
                    }
                }
            }
            transparencyValue.setText((progress - transparencyBase) + "");
        } else if (seekBar == colorSeek && fromUser) {
            // colorSeek means a different value in each mode. It sets fill alpha in the text tab,
            // stroke width through the listener in the stroke tab, background alpha in the
            // background tab and shadow radius in the shadow tab.
            switch (mode) {
                case MODE_TEXT:
                    if (listener != null) {
                        this.alpha = progress;
                        PhotoEditorActivity.TextListener textListener = (PhotoEditorActivity.TextListener) listener;
                        Layer layer = textListener.activity.canvasController.selected;
                        if (layer instanceof TextLayer) {
                            LayerItem item = ((TextLayer) layer).getCurrentElement();
                            if (item != null) {
                                item.style.alpha = progress;
                                item.alpha = progress;
                                item.fillPaint.setAlpha(progress);
                                item.refresh();
                            }
                        }
                    }
                    seekValue.setText(alpha + "");
                    break;
                case MODE_STROKE:
                    if (listener != null) {
                        this.strokeWidth = progress;
                        ((PhotoEditorActivity.TextListener) listener).setStrokeWidth(strokeWidth);
                    }
                    seekValue.setText(strokeWidth + "");
                    break;
                case MODE_BG:
                    if (listener != null) {
                        this.bgAlpha = progress;
                        PhotoEditorActivity.TextListener textListener = (PhotoEditorActivity.TextListener) listener;
                        Layer layer = textListener.activity.canvasController.selected;
                        if (layer instanceof TextLayer) {
                            LayerItem item = ((TextLayer) layer).getCurrentElement();
                            if (item != null) {
                                item.style.bgAlpha = progress;
                                // Background alpha is recorded in the style but reaches the paint
                                // only when the item has text, which also turns the background on.
                                if (item.text.length() > 0) {
                                    item.bgEnabled = true;
                                    item.bgAlpha = progress;
                                    item.bgPaint.setAlpha(progress);
                                    item.refresh();
                                }
                            }
                        }
                    }
                    seekValue.setText(bgAlpha + "");
                    break;
                case MODE_SHADOW:
                    if (listener != null) {
                        this.shadowRadius = progress;
                        PhotoEditorActivity.TextListener textListener = (PhotoEditorActivity.TextListener) listener;
                        Layer layer = textListener.activity.canvasController.selected;
                        if (layer instanceof TextLayer) {
                            LayerItem item = ((TextLayer) layer).getCurrentElement();
                            if (item != null) {
                                float shadowRadius = progress;
                                item.style.shadowRadius = shadowRadius;
                                item.shadowEnabled = true;
                                // Drawn radius is one more than the seek value, as in the copy
                                // path, and the existing offsets and color are kept.
                                item.shadowRadius = shadowRadius + 1;
                                item.fillPaint.setShadowLayer(item.shadowRadius, item.shadowDx, item.shadowDy, item.shadowColor);
                                item.refresh();
                            }
                        }
                    }
                    seekValue.setText(shadowRadius + "");
                    break;
            }
        } else if (seekBar == shadowXSeek && fromUser) {
            // The SeekBar path forwards the raw 0 to 20 progress and labels it minus 10. It does
            // not update shadowX or shadowY, so collectStyle does not see these moves.
            if (listener != null) {
                ((PhotoEditorActivity.TextListener) listener).setShadowX(progress);
            }
            shadowXValue.setText((progress - 10) + "");

        } else if (seekBar == shadowYSeek && fromUser) {
            if (listener != null) {
                ((PhotoEditorActivity.TextListener) listener).setShadowY(progress);
            }
            shadowYValue.setText((progress - 10) + "");
        }
    }

    @Override
    public void onStartTrackingTouch(TextProgressView mTextProgressView, int progress) {

    }

    @Override
    public void onStopTrackingTouch(TextProgressView mTextProgressView, int progress) {

    }

    @Override
    public void onProgressChanged(TextProgressView mTextProgressView, int progress) {
        if (mTextProgressView == shadowXProgress) {
            shadowX = progress;
            if (listener != null) {
                ((PhotoEditorActivity.TextListener) listener).setShadowX(progress);
            }
            shadowXValue.setText("" + progress);
        } else if (mTextProgressView == shadowYProgress) {
            shadowY = progress;
            if (listener != null) {
                ((PhotoEditorActivity.TextListener) listener).setShadowY(progress);
            }
            shadowYValue.setText("" + progress);
        }

    }

    public TextProgressView shadowXProgress, shadowYProgress;

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public final void selectAlignButton(AppCompatImageButton button) {
        // Does nothing when the button is already selected. It also switches nothing while no
        // button is recorded as selected, so it relies on onViewCreated having set selectedAlign.
        if (selectedAlign == button) {
            return;
        }
        if (selectedAlign != null) {
            selectedAlign.setSelected(false);
            button.setSelected(true);
            selectedAlign = button;
        }
    }

    public final void showPanel(View panel) {
        // Shows the panel whose id matches and hides every other one, so each panel needs a
        // distinct id. A null panel leaves all panels as they are.
        if (panel == null) {
            return;
        }
        for (View p : panels) {
            if (p.getId() == panel.getId()) {
                p.setVisibility(View.VISIBLE);
            } else {
                p.setVisibility(View.GONE);
            }
        }

    }

    public TextStyle collectStyle() {
        // Builds a snapshot of the fields. transparency becomes the signed offset, which
        // applyStyle turns back by adding the base; for example, 62 becomes 12 and returns as 62.
        TextStyle style = new TextStyle();
        style.fontName = fontName;
        style.shadowX = shadowX;
        style.shadowY = shadowY;
        style.alpha = alpha;
        style.strokeWidth = strokeWidth;
        style.bgAlpha = bgAlpha;
        style.shadowRadius = shadowRadius;
        style.textColor = textColor;
        style.strokeColor = strokeColor;
        style.bgColor = bgColor;
        style.shadowColor = shadowColor;
        style.bgStyle = bgStyle;
        style.alignment = alignment;
        style.lineSpacing = lineSpacing;
        style.letterSpacing = letterSpacing;
        style.transparency = transparency - transparencyBase;
        style.bgIndex = bgIndex;
        return style;
    }

    public final void tintButton(AppCompatImageButton button, boolean ok) {
        // Has no effect in the default theme. Selected buttons get the highlight color, and all
        // others get themeColor.
        if (theme != EditorActions.BackgroundMode.DEFAULT) {
            if (ok) {
                button.setColorFilter(getResources().getColor(R.color.editor_theme_color), PorterDuff.Mode.SRC_ATOP);
            } else {
                button.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    public final void tintRadio(AppCompatRadioButton button, boolean ok, boolean white) {
        if (theme != EditorActions.BackgroundMode.DEFAULT) {
            // Recolors the top compound drawable. For a button that is not selected, white clears
            // the filter instead of applying themeColor.
            Drawable drawable = button.getCompoundDrawables()[1];//0是左 1是顶 2是右 3是底
            if (ok) {
                drawable.setColorFilter(getResources().getColor(R.color.editor_theme_color), PorterDuff.Mode.SRC_ATOP);
            } else {
                if (white) {
                    drawable.clearColorFilter();
                } else {
                    drawable.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
                }
            }
        }
    }

    public final void resetRadioTint(AppCompatRadioButton button) {
        // Unlike tintRadio, this does not check the theme. onViewCreated calls it only inside the
        // themed block.
        Drawable drawable = button.getCompoundDrawables()[1];//0是左 1是顶 2是右 3是底
        if (drawable != null) {
            drawable.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public final void tintSeekBar(SeekBar seekBar) {
        // Tints both the thumb and the progress track with themeColor, skipping either one if it
        // is absent.
        Drawable drawable = seekBar.getThumb();
        if (drawable != null) {
            drawable.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
        }
        drawable = seekBar.getProgressDrawable();
        if (drawable != null) {
            drawable.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public final void tintProgressView(TextProgressView progressView) {
        // The progress and thumb use the highlight color, and the track uses themeColor.
        progressView.setProgressColor(getResources().getColor(R.color.editor_theme_color));
        progressView.setBgColor(themeColor);
        progressView.setThumbColor(getResources().getColor(R.color.editor_theme_color));
    }

    /**
     * A background style was picked: the text layer draws its background in that style.
     */
    @Override
    public void onBackgroundSelected(int position) {
        // bgIndex 0 means no background, so a style is stored one above its adapter position.
        bgIndex = position + 1;
        // bgIndex is updated even without a listener, so collectStyle still reports the picked
        // style.
        if (listener != null) {
            ((PhotoEditorActivity.TextListener) listener).setBackgroundIndex(bgIndex);
        }
    }

    @Override
    public void onColorSelected(int color, int position) {
        switch (mode) {
            case MODE_TEXT:
                if (listener != null) {
                    textColorCustom = false;
                    textColor = color;
                    ((PhotoEditorActivity.TextListener) listener).setTextColor(color);
                }
                break;
            case MODE_STROKE:
                if (listener != null) {
                    strokeCustom = false;
                    strokeColor = color;
                    ((PhotoEditorActivity.TextListener) listener).setStrokeColor(color);
                }
                break;
            case MODE_BG:
                if (listener != null) {
                    bgCustom = false;
                    bgColor = color;
                    ((PhotoEditorActivity.TextListener) listener).setBackgroundColor(color);
                }
                break;
            case MODE_SHADOW:
                if (listener != null) {
                    shadowCustom = false;
                    shadowColor = color;
                    ((PhotoEditorActivity.TextListener) listener).setShadowColor(color);
                }
                break;
        }
        updateCustomColorView(false);
    }

    /**
     * Loads the font name list for the font adapter. The work runs in doInBackground, and the
     * result is copied into the adapter on the main thread.
     */
    public class FontLoadTask extends AsyncTask<String, Integer, List<String>> {

        @Override
        public void onPostExecute(List<String> list) {
            super.onPostExecute(list);
            // A null result, from a read error or a missing adapter, leaves the adapter's current
            // paths in place.
            if (fontAdapter != null && list != null) {
                fontAdapter.fontPaths.clear();
                fontAdapter.fontPaths.addAll(list);
                fontAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public List<String> doInBackground(String... strings) {
            if (fontAdapter != null) {
                final String CARD_PATH = "editor_font";
                // The shared fontNames list is rebuilt on every run, starting with "default". The
                // same list is returned, and its items are copied into fontPaths.
                fontNames.clear();
                fontNames.add("default");
                if (assets != null) {
                    // Reads editor_font/font.json from the assets, with the platform separator
                    // between the folder and file name.
                    String config = CARD_PATH + File.separatorChar + "font" + ".json";
                    String configString = null;
                    try {
                        java.io.InputStream in = assets.open(config);
                        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        // Copies in 4096-byte blocks until read returns 0 or -1.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            bytes.write(buffer, 0, n);
                        }
                        in.close();
                        configString = bytes.toString("UTF-8");
                        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSON.parseObject(configString);
                        if (jsonObject != null) {
                            // Reads the keys "font1" up to "font" plus the object's size and adds
                            // the values that exist. For example,
                            // {"font1":"a.ttf","font2":"b.ttf"} gives ["default","a.ttf","b.ttf"].
                            // With keys font1 and font3, font3 is never read because the size is
                            // 2.
                            for (int i = 1; i < jsonObject.size() + 1; i++) {
                                String fontName = jsonObject.getString("font" + i);
                                if (fontName != null) {
                                    fontNames.add(fontName);
                                }
                            }
                        }
                    } catch (IOException e) {
                        // An unreadable config makes the task return null, so the adapter keeps
                        // its previous paths.
                        return null;
                    }
                }
                return fontNames;
            }
            return null;
        }
    }

    /**
     * Loads a TextStyle into the fields and the widgets. It uses bgAdapter and the views, so it
     * must run after onViewCreated.
     */
    public void applyStyle(TextStyle style) {
        fontName = style.fontName;
        shadowX = (int) style.shadowX;
        shadowY = (int) style.shadowY;
        alpha = style.alpha;
        strokeWidth = (int) style.strokeWidth;
        bgAlpha = style.bgAlpha;
        shadowRadius = (int) style.shadowRadius;
        textColor = style.textColor;
        strokeColor = style.strokeColor;
        bgColor = style.bgColor;
        shadowColor = style.shadowColor;
        bgStyle = style.bgStyle;
        alignment = style.alignment;
        lineSpacing = (int) style.lineSpacing;
        letterSpacing = (int) style.letterSpacing;
        // Turns the style's signed offset back into seek progress; for example, +12 gives 62.
        transparency = transparencyBase + (int) style.transparency;
        bgIndex = style.bgIndex;
        // The style index is one above its adapter position, so 0 becomes -1 and nothing is
        // selected.
        bgAdapter.setSelectedIndex(bgIndex - 1);

        shadowXProgress.setProgress(shadowX);
        shadowYProgress.setProgress(shadowY);
        shadowXValue.setText(shadowX + "");
        shadowYValue.setText(shadowY + "");
        spacingValue.setText(letterSpacing + "");
        lineSpacingValue.setText(lineSpacing + "");
        transparencyValue.setText(alpha + "");

        // Only the current tab's seek and palette are refreshed. The other modes show their new
        // values when onTabSelected runs for them.
        if (mode == MODE_TEXT) {
            colorSeek.setProgress(alpha);
            colorAdapter.setSelectedColor(textColor);
            seekValue.setText(alpha + "");
        } else if (mode == MODE_STROKE) {
            colorSeek.setProgress(strokeWidth);
            colorAdapter.setSelectedColor(strokeColor);
            seekValue.setText(strokeWidth + "");
        } else if (mode == MODE_BG) {
            colorSeek.setProgress(bgAlpha);
            colorAdapter.setSelectedColor(bgColor);
            seekValue.setText(bgAlpha + "");
        } else if (mode == MODE_SHADOW) {
            colorSeek.setProgress(shadowRadius);
            colorAdapter.setSelectedColor(shadowColor);
            seekValue.setText(shadowRadius + "");
        }

        // selectAlignButton moves the selected state, and selectedAlign is then set explicitly.
        // selectedAlign ends on the right button even when the helper returned early.
        if (alignment == Layout.Alignment.ALIGN_NORMAL) {
            selectAlignButton(alignLeft);
            selectedAlign = alignLeft;
        } else if (alignment == Layout.Alignment.ALIGN_CENTER) {
            selectAlignButton(alignCenter);
            selectedAlign = alignCenter;
        } else {
            selectAlignButton(alignRight);
            selectedAlign = alignRight;
        }
        spacingSeek.setProgress(letterSpacing);
        lineSpacingSeek.setProgress(lineSpacing);
        transparencySeek.setProgress(transparency);
        transparencyValue.setText((transparency - transparencyBase) + "");
        // A bgStyle of 1 marks horizontal. Any other value marks vertical.
        if (bgStyle == 1) {
            alignVertical.setSelected(false);
            alignHorizontal.setSelected(true);
        } else {
            alignVertical.setSelected(true);
            alignHorizontal.setSelected(false);
        }

    }

    public final void updateCustomColorView(boolean select) {
        // true shows the selected custom swatch and its border and hides the plain swatch. false
        // does the reverse.
        if (select) {
            customColorView.setVisibility(View.GONE);
            customColorSelect.setVisibility(View.VISIBLE);
            customColorBorder.setVisibility(View.VISIBLE);
        } else {
            customColorView.setVisibility(View.VISIBLE);
            customColorSelect.setVisibility(View.GONE);
            customColorBorder.setVisibility(View.GONE);
        }
    }
}
