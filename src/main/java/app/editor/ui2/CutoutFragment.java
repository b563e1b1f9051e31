/*
 * Runs the cutout screen of the photo editor in two steps. The user first marks an image region
 * with one of four selection tools (cutoutMode 0 to 3), then picks a replacement background: a
 * color, a blur, an image from a group, or transparency. Clicks, seek-bar moves and adapter
 * callbacks update the fragment's fields and are forwarded to the host activity through callback
 * (EditorActions) and through editorListener, which is always cast to CutoutCallback to reach
 * PhotoEditorActivity and its active splicing layer. onCreate has to run before onViewCreated,
 * because it sets callback, editorListener and the theme colors that view setup reads. OK moves
 * viewMode from 0 to 1, a second OK finishes the edit, and cancel removes the layer.
 */
package app.editor.ui2;

import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity.CutoutCallback;
import com.fenvaro.lib.photos.editor.widget.EditorGestureFrameLayout;
import com.fenvaro.lib.photos.editor.widget.EditorView;
import com.fenvaro.photos.imagefilters.ImageFilterCutout;

import app.drawing.Annotation2;
import app.background.BackgroundViewModel;
import app.bitmap.PooledBitmap;
import app.background.BackgroundTransform;
import app.data.ColorItem;
import app.data.ShapeItem;
import app.util.DensityUtils;
import app.editor.CutoutListener;
import app.editor.EditorActions;
import app.editor.FilterListProvider;
import app.editor.ToggleListener;
import app.editor.render.EditState;
import app.editor.render.EditorContext;
import app.editor.render.SingleImageView;
import app.editor.result.EditResult;
import app.element.CutoutElement;
import entity.FilterItem;
import app.filter.ImageSelectListener;
import app.holder.AdConfig;
import app.holder.Provider;
import app.path.PathAction;
import androidx.core.graphics.PathParser;
import app.text.TextFormatter;
import app.util.ClassFilterPair;
import editor.adapters.BackgroundAdapter;
import editor.adapters.CollageBackgroundAdapter;
import editor.adapters.ColorAdapter;
import editor.adapters.ShapeAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * One instance serves as the listener for its own buttons, the three seek bars, the shape, color,
 * head and background adapters, and the toggle and path interfaces. Every listener is wired in
 * onViewCreated, so none of these callbacks reach the fragment before its view exists.
 */
public class CutoutFragment extends Fragment implements View.OnClickListener, ShapeAdapter.OnShapeClickListener,
        ColorAdapter.ColorSelectListener, PathAction, SeekBar.OnSeekBarChangeListener,
        BackgroundAdapter.OnBackgroundSelectListener, CollageBackgroundAdapter.OnCollageBackgroundClickListener,
        ToggleListener {

    /**
     * Root of the inflated layout; it gets whiteColor as its background when the theme is not
     * DEFAULT.
     */
    public ConstraintLayout constraintLayout;
    public AppCompatTextView customColorBorder;
    public AppCompatImageView customColorSelect;
    public AppCompatImageView customColorButton;
    /**
     * Shows the number held in bgBlur beside bgSeekBar.
     */
    public AppCompatTextView bgValue;
    /**
     * Its progress maps one to one onto bgBlur; the blur is sent to the editor only when the drag
     * ends.
     */
    public AppCompatSeekBar bgSeekBar;
    public AppCompatTextView bgText;
    /**
     * Filled by ShapeLoadTask; clicks come back through onShapeClick.
     */
    public ShapeAdapter shapeAdapter;
    public ColorAdapter colorAdapter;
    /**
     * Label tinted with themeColor in non-default themes.
     */
    public AppCompatTextView offsetSize;
    /**
     * Its progress is negated and converted from dp to px to become the cutout element's
     * topOffset.
     */
    public AppCompatSeekBar offsetSeekBar;
    /**
     * Given a 17.5dp bottom margin for the shut tool and 0dp for smear and rubber; hidden for the
     * shape tool.
     */
    public LinearLayout offsetLayout;
    /**
     * Lists bgAdapter's items for the current group; it is hidden whenever the color, blur or
     * transparent panel takes its place.
     */
    public RecyclerView backgroundRecycler;
    public AppCompatTextView sizeText;
    public AppCompatTextView bgTitle;
    /**
     * Progress is paintSize minus 10, so the default size 30 sits at progress 20.
     */
    public AppCompatSeekBar paintSeekBar;
    public AppCompatImageView nextButton;
    public AppCompatImageButton okButton;
    public AppCompatImageButton cancelButton;
    public AppCompatImageView resetButton;
    public AppCompatImageView lastButton;
    public AppCompatImageView previewButton;
    public RecyclerView shapeRecycler;
    public AppCompatImageView transparentButton;
    public AppCompatImageView shutButton;
    public AppCompatImageView smearButton;
    public AppCompatImageView shapeButton;
    public AppCompatImageView rubberButton;
    public AppCompatImageView customButton;
    public AppCompatImageView blurButton;
    public AppCompatImageView colorButton;
    public RelativeLayout operateLayout;
    public LinearLayout editLayout;
    public LinearLayout adjustLayout;
    /**
     * Replaced as a whole by ShapeLoadTask.onPostExecute and empty until then, which is why
     * onShapeClick and the shape button both check its size.
     */
    public List<ShapeItem> shapes = new ArrayList<>();

    public LinearLayout colorLayout;
    public LinearLayout blurLayout;
    /**
     * One entry per background group; each entry keeps its own selectedPosition and is matched to
     * currentGroup by groupName.
     */
    public List<ColorItem> colorItems = new ArrayList<>();
    /**
     * Blur strength, initially 5; shown in bgValue and passed to onBackgroundBlur.
     */
    public int bgBlur = 5;
    /**
     * Runs parallel to the editor_cutout_shape string array: the icon at index i belongs to the
     * path parsed from string i.
     */
    public int[] shapeDrawables = new int[]{ar.selfie.beauty.camera.R.drawable.ic_cutout_shape1,
            ar.selfie.beauty.camera.R.drawable.ic_cutout_shape2,
            ar.selfie.beauty.camera.R.drawable.ic_cutout_shape3,
            ar.selfie.beauty.camera.R.drawable.ic_cutout_shape4,
            ar.selfie.beauty.camera.R.drawable.ic_cutout_shape5,
            ar.selfie.beauty.camera.R.drawable.ic_cutout_shape6,
            ar.selfie.beauty.camera.R.drawable.ic_cutout_shape7,
            ar.selfie.beauty.camera.R.drawable.ic_cutout_shape8,
            ar.selfie.beauty.camera.R.drawable.ic_cutout_shape9,
            ar.selfie.beauty.camera.R.drawable.ic_cutout_shape10,
            ar.selfie.beauty.camera.R.drawable.ic_cutout_shape11,
            ar.selfie.beauty.camera.R.drawable.ic_cutout_shape12};

    /**
     * Black by default and replaced in onCreate for the WHITE theme; used to tint icons, text and
     * seek bars outside the DEFAULT theme.
     */
    public int themeColor = Color.BLACK;
    public int whiteColor = Color.WHITE;
    /**
     * Values in use: 0 shut, 1 smear, 2 shape, 3 rubber during selection; 4 blur or custom image,
     * 5 color, 7 transparent during the background step. updateLayoutVisibility also handles 6.
     */
    public int cutoutMode = 0;
    public ImageFilterCutout.CutoutParams cutoutParams = new ImageFilterCutout.CutoutParams();
    /**
     * Brush size in seek-bar units, always paintSeekBar progress plus 10; the "cutoutPaintSize"
     * argument can override the default.
     */
    public int paintSize = 30;
    public boolean previewOn = false;
    /**
     * Read by updateHistoryButtons: 1, 2 and 3 each select a button layout, and any other value
     * enables both buttons.
     */
    public int historyState;
    /**
     * Tool number sent to onCutoutModeChanged or onToolChanged; the click handlers keep it equal
     * to cutoutMode for tools 0 to 3.
     */
    public int toolIndex = 1;
    /**
     * 0 while the region is being selected, 1 after a successful OK switches to background
     * editing.
     */
    public int viewMode = 0;
    /**
     * cutoutMode saved by the successful OK so that restoreMode can go back to the tool in use
     * before it.
     */
    public int previousMode = 0;
    /**
     * Last shape picked; it is sent again when the shape tool is reselected, so the element always
     * gets a path.
     */
    public int shapeIndex = 0;
    /**
     * Position in the head group list, or -1 when a color, blur or transparent background means no
     * group is highlighted.
     */
    public int selectedIndex = 0;
    /**
     * Last item position from onTabPageSelected; sent together with selectedIndex to
     * setCanvasSize.
     */
    public int colorValue = -1;
    /**
     * Last palette index from ColorAdapter; the custom color popup sets it to -1 to mark a color
     * that is not in the palette.
     */
    public int secondaryValue = 1;
    /**
     * Last color value paired with secondaryValue and passed to setOffset.
     */
    public int primaryValue = -1;
    /**
     * True while the color panel is the chosen background; onViewCreated opens the color panel
     * when it is set.
     */
    public boolean defaultSelect = true;
    /**
     * Glide builder with no transformations, shared by the head and background adapters for
     * thumbnails.
     */
    public RequestBuilder<Drawable> thumbRequests;
    public CollageBackgroundAdapter headAdapter;
    /**
     * Name of the filter item last picked in the head list; the key that selects an entry of
     * colorItems.
     */
    public String currentGroup;
    /**
     * Host activity when it implements EditorActions, else null; most uses check for null first.
     */
    public EditorActions callback;
    /**
     * Taken from callback.getToolbar() in onCreate; every use casts it to CutoutCallback to reach
     * the activity.
     */
    public CutoutListener editorListener;
    /**
     * DEFAULT relies on the views' selected and enabled states; any other value tints the views
     * with color filters instead.
     */
    public EditorActions.BackgroundMode theme = EditorActions.BackgroundMode.DEFAULT;
    public RecyclerView colorRecycler;
    public RecyclerView headRecycler;
    public BackgroundAdapter bgAdapter;
    /**
     * Last transform returned by the color popup; passed back to the popup when it opens again.
     */
    public BackgroundTransform customColor;
    /**
     * Head group list read by onItemClick; a position maps to the item's name, which becomes
     * currentGroup.
     */
    public List<FilterItem> filterItems;
    public BackgroundViewModel viewModel;

    /**
     * Parses each path-data string of the editor_cutout_shape array into a Path off the main
     * thread, and pairs it with the icon at the same index. onPostExecute then runs on the main
     * thread and publishes the results to shapes and shapeAdapter.
     */
    public class ShapeLoadTask extends AsyncTask<String, Void, String> {
        /**
         * Filled only during the background work; shapes is touched only in onPostExecute, once
         * the list is complete.
         */
        private final List<ShapeItem> loaded = new ArrayList<>();

        ShapeLoadTask() {
        }

        public String doInBackground(String... strArr) {
            // The raw path string is kept as the item's name, and onShapeChanged later receives it
            // as the shape name.
            String[] stringArray = CutoutFragment.this.getResources().getStringArray(ar.selfie.beauty.camera.R.array.editor_cutout_shape);
            for (int i = 0; i < stringArray.length; i++) {
                Path path = PathParser.createPathFromPathData(stringArray[i]);
                ShapeItem shapeItem = new ShapeItem();
                shapeItem.name = stringArray[i];
                shapeItem.path = path;
                shapeItem.drawableRes = CutoutFragment.this.shapeDrawables[i];
                this.loaded.add(shapeItem);
            }
            return null;
        }

        public void onPostExecute(String result) {
            super.onPostExecute(result);
            ShapeAdapter shapeAdapter = CutoutFragment.this.shapeAdapter;

            // Cleared and refilled in place rather than reassigned, so the field keeps pointing at
            // the same list object.
            CutoutFragment.this.shapes.clear();
            CutoutFragment.this.shapes.addAll(this.loaded);
            List<ShapeItem> list = CutoutFragment.this.shapes;
            if (list != null) {
                // The adapter's own list is replaced in place and then redrawn with
                // notifyDataSetChanged.
                shapeAdapter.items.clear();
                shapeAdapter.items.addAll(list);
                shapeAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Receives a position in the current group's background items. The choice ends the transparent
     * background and the color-panel default, and it sends the new position to the editor together
     * with the selected group index.
     */
    @Override
    public void onTabPageSelected(int position) {
        if (this.transparentButton.isSelected()) {
            this.transparentButton.setSelected(false);
            setToolSelected(this.transparentButton, false);
        }
        this.defaultSelect = false;
        this.colorValue = position;

        // colorValue is stored first so that later group switches in onItemClick send this
        // position too.
        EditorActions editorActions = this.callback;
        if (editorActions != null) {
            editorActions.setCanvasSize(this.selectedIndex, position);
        }
        // Only the current group keeps this position. Every other group is set to -1, so at most one
        // group shows a selection. applyColorToCurrent, by contrast, leaves other groups
        // untouched.
        for (ColorItem item : this.colorItems) {
            if (item.groupName.equals(this.currentGroup)) {
                item.selectedPosition = position;
            } else {
                item.selectedPosition = -1;
            }
        }
    }

    /**
     * position is an index into filterItems and must be below its size when the list is not empty.
     * The item's tag becomes currentGroup.
     */
    @Override
    public void onItemClick(int position) {
        this.defaultSelect = false;
        this.selectedIndex = position;
        // Hides the color palette and shows backgroundRecycler in its place, because a group
        // choice means an image background.
        setColorPanelVisible(false);

        CollageBackgroundAdapter collageBackgroundAdapter = this.headAdapter;
        if (collageBackgroundAdapter != null) {
            collageBackgroundAdapter.setSelectedIndex(this.selectedIndex);
        }
        EditorActions editorActions = this.callback;
        if (editorActions != null) {
            editorActions.setCanvasSize(this.selectedIndex, this.colorValue);
        }
        List<FilterItem> list = this.filterItems;
        if (list != null && list.size() > 0) {
            String groupName = this.filterItems.get(position).name;
            this.currentGroup = groupName;
            // Only the first entry whose groupName matches is loaded; if none matches, bgAdapter
            // keeps the items it already had.
            Iterator<ColorItem> it = this.colorItems.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                ColorItem next = it.next();
                if (next.groupName.equals(groupName)) {
                    this.bgAdapter.setItems(next.items, next.selectedPosition);
                    break;
                }
            }
        }
    }

    /**
     * Cancel path. It restores the activity to its pre-cutout state: the filter editor is
     * reactivated when back is enabled, white-balance mode ends, the crop controller and gestures
     * are re-enabled and the editor view is unlocked. The splicing layer's element is then reset
     * and the layer removed. Finally the filter selector's items are handed back as stickers and
     * showFragment2(this) runs. Nothing happens when callback is null.
     */
    public void resetEditing() {
        if (this.callback != null) {
            CutoutListener cutoutListener = this.editorListener;
            if (cutoutListener != null) {
                CutoutCallback cutoutCallback = (CutoutCallback) cutoutListener;

                PhotoEditorActivity photoEditorActivity2 = cutoutCallback.activity;
                // The filter editor is reactivated only when the activity reports back as enabled.
                if (photoEditorActivity2.isBackEnabled) {
                    EditState filterEditor = photoEditorActivity2.filterEditor;
                    if (filterEditor != null) {
                        filterEditor.setActive(true);
                    }
                }
                cutoutCallback.activity.editorView.setWBalanceMode(false);
                SingleImageView singleImageView = cutoutCallback.activity.cropController;
                if (singleImageView != null) {
                    singleImageView.setActive(true);
                }
                cutoutCallback.activity.gestureLayout.setCanOperate(true);
                cutoutCallback.activity.editorView.setLocked(false);
                PhotoEditorActivity photoEditorActivity3 = cutoutCallback.activity;
                EditorContext splicingEditor = photoEditorActivity3.activeSplicingEditor;
                // The layer is removed only when both the splicing editor and canvasController
                // exist; clearing activeSplicingEditor afterwards means later undo, redo and
                // offset handlers find no layer.
                if (!(splicingEditor == null || photoEditorActivity3.canvasController == null)) {
                    splicingEditor.active = true;

                    // The layer is kept active but hidden, and its element is reset before
                    // removal, so no partial selection stays on screen.
                    splicingEditor.visible = false;
                    CutoutElement element = (CutoutElement) splicingEditor.element;
                    if (element != null) {
                        element.reset();
                    }

                    PhotoEditorActivity photoEditorActivity4 = cutoutCallback.activity;
                    photoEditorActivity4.canvasController.removeLayer(photoEditorActivity4.activeSplicingEditor);
                    cutoutCallback.activity.activeSplicingEditor = null;
                }
                cutoutCallback.activity.colorFragment = null;
            }
            EditorActions editorActions = this.callback;
            if (editorActions != null) {
                FilterListProvider provider = editorActions.getFilterSelector();
                if (provider != null) {
                    // The filter selector's current items are handed back as stickers, the same
                    // step restoreMode performs.
                    List<PooledBitmap> items = provider.getItems();
                    this.callback.setStickers(items);
                }
            }
            this.callback.showFragment2(this);
        }
    }

    /**
     * Switches between the color palette and the background image list. Both branches first close
     * the blur panel, so at most one of the color, blur and image panels is shown. Showing the
     * palette also restores the ColorAdapter highlight from secondaryValue.
     */
    public final void setColorPanelVisible(boolean visible) {
        this.blurLayout.setVisibility(View.GONE);
        this.blurButton.setSelected(false);
        if (visible) {
            this.backgroundRecycler.setVisibility(View.GONE);
            this.colorLayout.setVisibility(View.VISIBLE);
            this.colorButton.setSelected(true);
            setToolSelected(this.colorButton, true);
            this.colorAdapter.setSelectedIndex(this.secondaryValue);
        } else {
            this.colorLayout.setVisibility(View.GONE);
            this.backgroundRecycler.setVisibility(View.VISIBLE);
            this.colorButton.setSelected(false);
            setToolSelected(this.colorButton, false);
        }
    }

    /**
     * Forces the preview off and always notifies the listener with the current cutoutParams, even
     * when the preview was already off. Tool switches and undo/redo call it first so that edits
     * are never made while previewing.
     */
    public final void disablePreview() {
        this.previewOn = false;
        this.previewButton.setSelected(false);
        setToolSelected(this.previewButton, false);

        CutoutListener cutoutListener = this.editorListener;
        if (cutoutListener != null) {
            ((CutoutCallback) cutoutListener).onCutoutPreviewToggled(this.cutoutParams, this.previewOn);
        }
    }

    /**
     * In the DEFAULT theme only the view's selected state changes, and drawable selectors show it.
     * In other themes the icon is tinted instead: editor_theme_color when selected, themeColor
     * otherwise. Many callers also call setSelected, because isSelected() is read later as state.
     */
    public final void setToolSelected(AppCompatImageView appCompatImageView, boolean selected) {
        if (this.theme != EditorActions.BackgroundMode.DEFAULT) {
            if (selected) {
                appCompatImageView.setColorFilter(getResources().getColor(ar.selfie.beauty.camera.R.color.editor_theme_color), PorterDuff.Mode.SRC_ATOP);
            } else {
                appCompatImageView.setColorFilter(this.themeColor, PorterDuff.Mode.SRC_ATOP);
            }
        } else {
            appCompatImageView.setSelected(selected);
        }
    }

    /**
     * Acts only outside the DEFAULT theme: enabled icons get themeColor and disabled ones a grey
     * point color. In DEFAULT the caller's setEnabled alone sets the look.
     */
    public final void setToolEnabledTint(AppCompatImageView appCompatImageView, boolean enabled) {
        if (this.theme != EditorActions.BackgroundMode.DEFAULT) {
            if (enabled) {
                appCompatImageView.setColorFilter(this.themeColor, PorterDuff.Mode.SRC_ATOP);
            } else {
                appCompatImageView.setColorFilter(getResources().getColor(ar.selfie.beauty.camera.R.color.editor_point_seek_bar_point_color), PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * Tints both the thumb and the progress track with themeColor; a seek bar with no thumb or
     * track drawable is skipped for that part.
     */
    public final void tintSeekBar(SeekBar seekBar) {
        Drawable thumb = seekBar.getThumb();
        if (thumb != null) {
            thumb.setColorFilter(this.themeColor, PorterDuff.Mode.SRC_ATOP);
        }
        Drawable progressDrawable = seekBar.getProgressDrawable();
        if (progressDrawable != null) {
            progressDrawable.setColorFilter(this.themeColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Maps historyState to the undo (last) and redo (next) buttons. 2 enables only undo, 1 enables
     * only redo, 3 disables both, and any other value, 0 included, enables both. For example,
     * reset sets 3, so both buttons grey out until the element reports a new state.
     */
    public final void updateHistoryButtons() {
        int i = this.historyState;
        if (i == 2) {
            this.nextButton.setEnabled(false);
            this.lastButton.setEnabled(true);
            setToolEnabledTint(this.nextButton, false);
            setToolEnabledTint(this.lastButton, true);
        } else if (i == 1) {
            this.nextButton.setEnabled(true);
            this.lastButton.setEnabled(false);
            setToolEnabledTint(this.nextButton, true);
            setToolEnabledTint(this.lastButton, false);
        } else if (i == 3) {
            this.lastButton.setEnabled(false);
            this.nextButton.setEnabled(false);
            setToolEnabledTint(this.lastButton, false);
            setToolEnabledTint(this.nextButton, false);
        } else {
            this.lastButton.setEnabled(true);
            this.nextButton.setEnabled(true);
            setToolEnabledTint(this.lastButton, true);
            setToolEnabledTint(this.nextButton, true);
        }
    }

    /**
     * The view must have ConstraintLayout.LayoutParams or the cast fails. The value is in dp and
     * converted to pixels for the current activity; for example 17.5 gives the shut tool's gap.
     */
    public final void setBottomMargin(View view, float value) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        layoutParams.bottomMargin = DensityUtils.dpToPx(getActivity(), value);
        view.setLayoutParams(layoutParams);
    }

    /**
     * true hides the custom color button and shows the selected custom swatch with its border;
     * false reverses this, as happens when a palette color is chosen.
     */
    public final void setCustomColorVisible(boolean setVisible) {
        if (setVisible) {
            this.customColorButton.setVisibility(View.GONE);
            this.customColorSelect.setVisibility(View.VISIBLE);
            this.customColorBorder.setVisibility(View.VISIBLE);
            return;
        }
        this.customColorButton.setVisibility(View.VISIBLE);
        this.customColorSelect.setVisibility(View.GONE);
        this.customColorBorder.setVisibility(View.GONE);
    }

    /**
     * Sets panel visibility from viewMode and cutoutMode. In selection mode, 2 shows the shape
     * list, while 0, 1 and 3 show the adjust layout and hide the offset layout; other values leave
     * those panels as they were. In background mode the selection tools are hidden, and 4 shows
     * blur, 5 shows color, 6 hides both, and 7 hides color and deselects its button without
     * touching the blur panel.
     */
    public final void updateLayoutVisibility() {
        if (this.viewMode == 0) {
            this.editLayout.setVisibility(View.GONE);
            this.shutButton.setVisibility(View.VISIBLE);
            this.smearButton.setVisibility(View.VISIBLE);
            this.shapeButton.setVisibility(View.VISIBLE);
            this.rubberButton.setVisibility(View.VISIBLE);
            this.bgTitle.setVisibility(View.GONE);
            this.operateLayout.setVisibility(View.VISIBLE);
            int i = this.cutoutMode;
            if (i == 2) {
                this.shapeRecycler.setVisibility(View.VISIBLE);
                this.adjustLayout.setVisibility(View.GONE);
            } else if (i == 1 || i == 3 || i == 0) {
                this.adjustLayout.setVisibility(View.VISIBLE);
                this.shapeRecycler.setVisibility(View.INVISIBLE);
                this.offsetLayout.setVisibility(View.GONE);
            }
        } else {
            this.offsetLayout.setVisibility(View.GONE);
            this.operateLayout.setVisibility(View.GONE);
            this.editLayout.setVisibility(View.VISIBLE);
            this.adjustLayout.setVisibility(View.GONE);
            this.shutButton.setVisibility(View.GONE);
            this.shapeRecycler.setVisibility(View.INVISIBLE);
            this.smearButton.setVisibility(View.GONE);
            this.shapeButton.setVisibility(View.GONE);
            this.rubberButton.setVisibility(View.GONE);
            this.bgTitle.setVisibility(View.VISIBLE);
            // A cutoutMode outside 4 to 7 leaves the color and blur panels unchanged.
            int i = this.cutoutMode;
            if (i == 4) {
                this.colorLayout.setVisibility(View.GONE);
                this.blurLayout.setVisibility(View.VISIBLE);
            } else if (i == 5) {
                this.colorLayout.setVisibility(View.VISIBLE);
                this.blurLayout.setVisibility(View.GONE);
            } else if (i == 6) {
                this.colorLayout.setVisibility(View.GONE);
                this.blurLayout.setVisibility(View.GONE);
            } else if (i == 7) {
                this.colorLayout.setVisibility(View.GONE);
                this.colorButton.setSelected(false);
                setToolSelected(this.colorButton, false);
            }
        }
    }

    /**
     * Returns to the selection step: cutoutMode takes back the value saved by OK, viewMode becomes
     * 0, and the shape highlight is cleared. The filter selector's items are handed back as
     * stickers, as in resetEditing.
     */
    public void restoreMode() {
        this.cutoutMode = this.previousMode;

        this.viewMode = 0;
        this.shapeAdapter.setSelectedIndex(-1);
        updateLayoutVisibility();

        EditorActions editorActions = this.callback;
        if (editorActions != null) {
            FilterListProvider provider = editorActions.getFilterSelector();
            if (provider != null) {
                List<PooledBitmap> items = provider.getItems();
                this.callback.setStickers(items);
            }
        }
    }

    /**
     * Resolves the host hooks before any view is built, because onViewCreated reads callback,
     * editorListener and the theme colors. Only the WHITE theme loads its own colors; other
     * non-default themes keep black on white.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        FragmentActivity activity = getActivity();
        if (activity instanceof EditorActions) {
            this.callback = (EditorActions) activity;
        }
        EditorActions editorActions = this.callback;
        if (editorActions != null) {
            this.editorListener = editorActions.getToolbar();
        }
        EditorActions editorActions2 = this.callback;
        if (editorActions2 != null) {
            this.theme = editorActions2.getAdjustState();
        }
        if (this.theme == EditorActions.BackgroundMode.WHITE) {
            this.themeColor = getResources().getColor(ar.selfie.beauty.camera.R.color.editor_white_mode_color);
            this.whiteColor = getResources().getColor(ar.selfie.beauty.camera.R.color.editor_white);
        }
    }

    /**
     * Sets selectedPosition only on the entry whose groupName equals currentGroup and leaves every
     * other group as it is. Callers pass -1 to clear the current group's highlight when a color,
     * blur or transparent background is chosen. When currentGroup is null, String.equals returns
     * false, so nothing changes.
     */
    public final void applyColorToCurrent(int position) {
        for (ColorItem item : this.colorItems) {
            if (item.groupName.equals(this.currentGroup)) {
                item.selectedPosition = position;
            }
        }
    }

    /**
     * A shape was picked: it becomes the current shape of the cutout tool.
     */
    @Override
    public void onShapeClick(int position) {
        // This bound also rejects clicks that arrive before ShapeLoadTask has filled shapes.
        if (position < 0 || position >= this.shapes.size()) {
            return;
        }
        this.shapeIndex = position;
        ShapeItem shapeItem = this.shapes.get(position);
        CutoutListener cutoutListener = this.editorListener;
        if (cutoutListener != null) {
            ((CutoutCallback) cutoutListener).onShapeChanged(shapeItem.path, position, shapeItem.name);
        }
    }

    /**
     * A palette color was picked. The pair is stored so the color button can send it again, and it
     * is forwarded to setOffset. The current group's highlight and the transparent choice are
     * cleared, and the custom swatch turns back into its button.
     */
    @Override
    public void onColorSelected(int primary, int secondary) {
        this.secondaryValue = secondary;
        this.primaryValue = primary;
        EditorActions editorActions = this.callback;
        if (editorActions != null) {
            editorActions.setOffset(primary, secondary);
        }
        applyColorToCurrent(-1);
        if (this.transparentButton.isSelected()) {
            this.transparentButton.setSelected(false);
            setToolSelected(this.transparentButton, false);
        }
        setCustomColorVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(ar.selfie.beauty.camera.R.layout.editor_fragment_cutout, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CutoutListener cutoutListener = this.editorListener;
        if (cutoutListener != null) {
            Objects.requireNonNull(cutoutListener);
        }
    }

    /**
     * Only true does anything: it opens the blur panel in place of the color palette and the image
     * list, and clears the head group highlight. false leaves the current panel as it is.
     */
    @Override
    public void onToggle(boolean showBackground) {
        if (showBackground) {
            setToolSelected(this.transparentButton, false);
            this.blurLayout.setVisibility(View.VISIBLE);
            this.blurButton.setSelected(true);
            setToolSelected(this.blurButton, true);
            this.colorLayout.setVisibility(View.GONE);
            this.colorButton.setSelected(false);
            setToolSelected(this.colorButton, false);
            this.backgroundRecycler.setVisibility(View.GONE);
            this.headAdapter.setSelectedIndex(-1);
        }
    }

    /**
     * Lets the element report its undo state from outside; the value is interpreted by
     * updateHistoryButtons.
     */
    @Override
    public void setMode(int state) {
        this.historyState = state;
        updateHistoryButtons();
    }

    @Override
    public void setChecked(boolean checked) {
    }

    @Override
    public void setVisible(boolean visible) {
    }

    @Override
    public void onResume() {
        super.onResume();
        CutoutListener cutoutListener = this.editorListener;
        if (cutoutListener != null) {
            Objects.requireNonNull(cutoutListener);
        }
    }

    /**
     * Binds the views, wires every listener to this fragment and builds the four adapters. It then
     * applies the initial tool, seek-bar values and theme tint, and starts the background-group
     * observer and the shape loader. The adapters have to exist before the
     * headAdapter.setSelectedIndex call and before any loaded data arrives.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        this.shapeRecycler = (RecyclerView) view.findViewById(ar.selfie.beauty.camera.R.id.editor_cutout_recycler);
        this.sizeText = (AppCompatTextView) view.findViewById(ar.selfie.beauty.camera.R.id.editor_cutout_size);
        this.paintSeekBar = (AppCompatSeekBar) view.findViewById(ar.selfie.beauty.camera.R.id.editor_cutout_seekBar);
        this.cancelButton = (AppCompatImageButton) view.findViewById(ar.selfie.beauty.camera.R.id.editor_cutoutCancel);
        this.shutButton = (AppCompatImageView) view.findViewById(ar.selfie.beauty.camera.R.id.cutout_smear_shut);
        this.smearButton = (AppCompatImageView) view.findViewById(ar.selfie.beauty.camera.R.id.editor_cutout_smear);
        this.shapeButton = (AppCompatImageView) view.findViewById(ar.selfie.beauty.camera.R.id.editor_cutout_shape);
        this.rubberButton = (AppCompatImageView) view.findViewById(ar.selfie.beauty.camera.R.id.editor_cutout_rubber);
        this.okButton = (AppCompatImageButton) view.findViewById(ar.selfie.beauty.camera.R.id.editor_cutoutOk);
        this.adjustLayout = (LinearLayout) view.findViewById(ar.selfie.beauty.camera.R.id.ll_cutout_adjust);
        this.bgTitle = (AppCompatTextView) view.findViewById(ar.selfie.beauty.camera.R.id.editor_cutout_bg_title);
        this.operateLayout = (RelativeLayout) view.findViewById(ar.selfie.beauty.camera.R.id.rl_cutout_operate);
        this.resetButton = (AppCompatImageView) view.findViewById(ar.selfie.beauty.camera.R.id.editor_cutout_reset);
        this.constraintLayout = (ConstraintLayout) view.findViewById(ar.selfie.beauty.camera.R.id.editor_cutout_constraint);
        this.lastButton = (AppCompatImageView) view.findViewById(ar.selfie.beauty.camera.R.id.editor_cutout_last);
        this.nextButton = (AppCompatImageView) view.findViewById(ar.selfie.beauty.camera.R.id.editor_cutout_next);
        this.previewButton = (AppCompatImageView) view.findViewById(ar.selfie.beauty.camera.R.id.editor_cutout_preview);
        this.transparentButton = (AppCompatImageView) view.findViewById(ar.selfie.beauty.camera.R.id.editor_cutout_transparent);
        this.editLayout = (LinearLayout) view.findViewById(ar.selfie.beauty.camera.R.id.ll_cutout_edit);
        this.colorRecycler = (RecyclerView) view.findViewById(ar.selfie.beauty.camera.R.id.editor_cutout_color_recycler);
        this.headRecycler = (RecyclerView) view.findViewById(ar.selfie.beauty.camera.R.id.editor_cutout_head_recycler);
        this.blurLayout = (LinearLayout) view.findViewById(ar.selfie.beauty.camera.R.id.ll_cutout_blur);
        this.bgText = (AppCompatTextView) view.findViewById(ar.selfie.beauty.camera.R.id.editor_cutout_bg_text);
        this.bgSeekBar = (AppCompatSeekBar) view.findViewById(ar.selfie.beauty.camera.R.id.editor_cutout_bg_seekBar);
        this.bgValue = (AppCompatTextView) view.findViewById(ar.selfie.beauty.camera.R.id.editor_cutout_bg_value);
        this.colorButton = (AppCompatImageView) view.findViewById(ar.selfie.beauty.camera.R.id.editor_cutout_color);
        this.customButton = (AppCompatImageView) view.findViewById(ar.selfie.beauty.camera.R.id.editor_cutout_custom);
        this.blurButton = (AppCompatImageView) view.findViewById(ar.selfie.beauty.camera.R.id.editor_cutout_blur);
        this.backgroundRecycler = (RecyclerView) view.findViewById(ar.selfie.beauty.camera.R.id.editor_cutout_background_recycler);
        this.offsetLayout = (LinearLayout) view.findViewById(ar.selfie.beauty.camera.R.id.ll_cutout_offset);
        this.offsetSeekBar = (AppCompatSeekBar) view.findViewById(ar.selfie.beauty.camera.R.id.cutout_offset_seekBar);
        this.offsetSize = (AppCompatTextView) view.findViewById(ar.selfie.beauty.camera.R.id.editor_cutout_offset_size);
        this.colorLayout = (LinearLayout) view.findViewById(ar.selfie.beauty.camera.R.id.editor_cutout_color_layout);
        this.customColorButton = (AppCompatImageView) view.findViewById(ar.selfie.beauty.camera.R.id.editor_cutout_custom_color);
        this.customColorSelect = (AppCompatImageView) view.findViewById(ar.selfie.beauty.camera.R.id.editor_cutout_custom_color_select);
        this.customColorBorder = (AppCompatTextView) view.findViewById(ar.selfie.beauty.camera.R.id.editor_cutout_custom_color_select_border);
        this.shutButton.setOnClickListener(this);
        this.rubberButton.setOnClickListener(this);
        this.shapeButton.setOnClickListener(this);
        this.smearButton.setOnClickListener(this);
        this.okButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        this.lastButton.setOnClickListener(this);
        this.nextButton.setOnClickListener(this);
        this.previewButton.setOnClickListener(this);
        this.transparentButton.setOnClickListener(this);
        this.resetButton.setOnClickListener(this);
        this.paintSeekBar.setOnSeekBarChangeListener(this);
        this.colorButton.setOnClickListener(this);
        this.customButton.setOnClickListener(this);
        this.blurButton.setOnClickListener(this);
        this.bgSeekBar.setOnSeekBarChangeListener(this);
        this.offsetSeekBar.setOnSeekBarChangeListener(this);
        this.customColorButton.setOnClickListener(this);
        this.customColorBorder.setOnClickListener(this);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The argument replaces the default paint size only when arguments are present; a
            // missing key keeps 30.
            this.paintSize = arguments.getInt("cutoutPaintSize", 30);
        }
        this.viewModel = new ViewModelProvider(this).get(BackgroundViewModel.class);
        // Shape thumbnails are center-cropped and given 20px rounded corners; thumbRequests below
        // applies no transformation.
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().transform(
                new com.bumptech.glide.load.MultiTransformation<>(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new com.bumptech.glide.load.resource.bitmap.RoundedCorners(20)));
        RequestBuilder<Drawable> shapeRequests = Glide.with(getContext()).asDrawable().apply(options);
        this.thumbRequests = Glide.with(getActivity()).asDrawable().apply(new com.bumptech.glide.request.RequestOptions());

        this.shapeAdapter = new ShapeAdapter(getActivity(), shapeRequests);
        this.shapeRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        this.shapeRecycler.setAdapter(this.shapeAdapter);
        this.shapeAdapter.listener = this;

        this.colorRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        this.colorAdapter = new ColorAdapter(getActivity());
        this.colorAdapter.listener = this;
        this.colorRecycler.setAdapter(this.colorAdapter);

        this.headRecycler.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        this.headAdapter = new CollageBackgroundAdapter(getActivity(), this.thumbRequests);
        this.headRecycler.setAdapter(this.headAdapter);
        this.headAdapter.listener = this;

        LinearLayoutManager backgroundManager = new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false);
        this.bgAdapter = new BackgroundAdapter(getActivity(), this.thumbRequests);
        this.backgroundRecycler.setLayoutManager(backgroundManager);
        this.backgroundRecycler.setAdapter(this.bgAdapter);
        this.bgAdapter.listener = this;

        FragmentActivity activity = getActivity();
        // The background adapter gets an image listener only when the activity implements
        // ImageSelectListener; otherwise the field is left unset.
        if (activity instanceof ImageSelectListener) {
            this.bgAdapter.imageListener = (ImageSelectListener) activity;
        }

        // Highlights the tool button that matches cutoutMode in the same way the click handlers
        // do, but sends no onToolChanged. A value outside 0 to 3 leaves every tool unhighlighted.
        int i = this.cutoutMode;
        if (i == 0) {
            setBottomMargin(this.offsetLayout, 17.5f);
            setToolSelected(this.shutButton, true);
            setToolSelected(this.smearButton, false);
            setToolSelected(this.shapeButton, false);
            setToolSelected(this.rubberButton, false);
            this.shapeRecycler.setVisibility(View.INVISIBLE);
            this.adjustLayout.setVisibility(View.GONE);
        } else if (i == 1) {
            setToolSelected(this.shutButton, false);
            setToolSelected(this.smearButton, true);
            setToolSelected(this.shapeButton, false);
            setToolSelected(this.rubberButton, false);
            this.shapeRecycler.setVisibility(View.INVISIBLE);
            this.adjustLayout.setVisibility(View.VISIBLE);
        } else if (i == 2) {
            setToolSelected(this.shutButton, false);
            setToolSelected(this.smearButton, false);
            setToolSelected(this.shapeButton, true);
            setToolSelected(this.rubberButton, false);
            this.shapeRecycler.setVisibility(View.VISIBLE);
            this.adjustLayout.setVisibility(View.GONE);
        } else if (i == 3) {
            setToolSelected(this.shutButton, false);
            setToolSelected(this.smearButton, false);
            setToolSelected(this.shapeButton, false);
            setToolSelected(this.rubberButton, true);
            this.shapeRecycler.setVisibility(View.INVISIBLE);
            this.adjustLayout.setVisibility(View.VISIBLE);
        }
        // Inverse of onProgressChanged: a size of 30 sets progress 20. The listener is already
        // attached, so changing the progress can call onProgressChanged, which computes the same
        // paintSize again and sends it on.
        this.paintSeekBar.setProgress(this.paintSize - 10);
        // Both history buttons start disabled until the element reports a state through setMode.
        this.nextButton.setEnabled(false);
        this.lastButton.setEnabled(false);
        this.bgSeekBar.setProgress(this.bgBlur);
        // Writes bgBlur with no separator. A listener call caused by the setProgress above would
        // write it with a space, and this line then replaces that text.
        TextFormatter.setText(new StringBuilder(), this.bgBlur, "", this.bgValue);
        this.headAdapter.setSelectedIndex(-1);
        CutoutListener cutoutListener = this.editorListener;
        // Tells the editor which tool starts, with both arguments 0.
        if (cutoutListener != null) {
            ((CutoutCallback) cutoutListener).onCutoutModeChanged(0, 0);
        }

        // Background groups are delivered to FilterListObserver3; observing with the view
        // lifecycle owner stops delivery once the view is destroyed.
        new ViewModelProvider(this).get(BackgroundViewModel.class).getBackgroundGroups().observe(getViewLifecycleOwner(), new FilterListObserver3(this));
        // Parsing runs on a background thread; shapes stays empty until onPostExecute.
        new ShapeLoadTask().execute(new String[0]);

        // Outside the DEFAULT theme, state drawables are not enough, so each icon, label and seek
        // bar is tinted with themeColor and the root gets whiteColor.
        if (this.theme != EditorActions.BackgroundMode.DEFAULT) {
            this.cancelButton.setColorFilter(this.themeColor);
            this.okButton.setColorFilter(this.themeColor);
            this.constraintLayout.setBackgroundColor(this.whiteColor);
            setToolSelected(this.previewButton, false);
            setToolSelected(this.resetButton, false);
            this.sizeText.setTextColor(this.themeColor);
            this.offsetSize.setTextColor(this.themeColor);
            tintSeekBar(this.offsetSeekBar);
            tintSeekBar(this.paintSeekBar);
            tintSeekBar(this.bgSeekBar);
            this.customButton.setColorFilter(this.themeColor);
            this.transparentButton.setColorFilter(this.themeColor);
            this.blurButton.setColorFilter(this.themeColor);
            this.bgTitle.setTextColor(this.themeColor);
            this.bgText.setTextColor(this.themeColor);
            this.bgValue.setTextColor(this.themeColor);
            this.colorButton.setColorFilter(this.themeColor);
        }
        // defaultSelect is true on first creation, so the color palette opens with its button
        // highlighted.
        if (this.defaultSelect) {
            this.colorButton.setSelected(true);
            setToolSelected(this.colorButton, true);
            this.colorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dispatches on the clicked view's id. OK and cancel drive the two-step flow, and the
     * remaining ids switch tools, step through history, toggle preview or choose a background
     * kind.
     */
    @Override
    public void onClick(View view) {
        // Stays null unless the activity has a splicing layer with an element; a null result ends
        // in the "no selection" toast.
        ImageFilterCutout.CutoutParams result = null;
        int historyValue = 0;
        // OK behaves differently per step: in viewMode 0 it tries to confirm the selection, and in
        // any other viewMode it finishes and saves.
        if (view.getId() == ar.selfie.beauty.camera.R.id.editor_cutoutOk) {
            if (this.viewMode == 0) {
                // Preview is turned off first so that the confirm works on the real selection.
                if (this.previewOn) {
                    disablePreview();
                }
                CutoutListener cutoutListener = this.editorListener;
                if (cutoutListener != null) {
                    CutoutCallback cutoutCallback = (CutoutCallback) cutoutListener;

                    PhotoEditorActivity photoEditorActivity = cutoutCallback.activity;
                    // The editor view is locked while the cutout is built; the failure branch
                    // below unlocks it again.
                    if (photoEditorActivity.activeSplicingEditor != null) {
                        photoEditorActivity.editorView.setLocked(true);
                        CutoutElement splicingCutoutEditor = (CutoutElement) cutoutCallback.activity.activeSplicingEditor.element;
                        if (splicingCutoutEditor != null) {
                            // With the shape tool in use and a shape path drawn, the pending shape
                            // is committed into operations before they are counted.
                            if (!splicingCutoutEditor.originalShapePath.isEmpty() && splicingCutoutEditor.toolMode == 2) {
                                splicingCutoutEditor.commitCutout();
                            }
                            List<Annotation2> list = splicingCutoutEditor.operations;
                            // Counts as a cutout only when at least one operation exists and the
                            // element is not idle.
                            boolean hasCutout = list != null && list.size() > 0 && !splicingCutoutEditor.isPathIdle;
                            ImageFilterCutout.CutoutParams cutoutResult = splicingCutoutEditor.cutoutResult;
                            cutoutResult.hasCutout = hasCutout;
                            // On success, gestures are reset and disabled and the activity is
                            // marked dirty. The operations are copied into the crop controller,
                            // the element stops showing its background and mask and takes no more
                            // input, and the result is filled in and applied.
                            if (hasCutout) {
                                cutoutCallback.activity.gestureLayout.reset();
                                cutoutCallback.activity.gestureLayout.setCanOperate(false);

                                PhotoEditorActivity photoEditorActivity2 = cutoutCallback.activity;
                                photoEditorActivity2.isDirty = true;
                                SingleImageView singleImageView = photoEditorActivity2.cropController;
                                if (singleImageView != null) {
                                    List<Annotation2> list2 = splicingCutoutEditor.operations;
                                    singleImageView.pointList.clear();
                                    singleImageView.pointList.addAll(list2);
                                }
                                splicingCutoutEditor.showBackground = false;
                                splicingCutoutEditor.setInputLocked(true);
                                splicingCutoutEditor.maskEnabled = false;
                                cutoutResult.type = 1;
                                List<Annotation2> list3 = splicingCutoutEditor.operations;
                                if (list3 != null && list3.size() > 0) {
                                    // Paths are replaced only when operations exist, so an empty
                                    // list keeps the earlier paths.
                                    cutoutResult.paths.clear();
                                    cutoutResult.paths.addAll(list3);
                                }
                                // Both bitmaps are rendered from the element's current operations
                                // and travel with the params into the filter.
                                cutoutResult.maskBitmap = splicingCutoutEditor.renderMaskedBitmap();
                                cutoutResult.strokeBitmap = splicingCutoutEditor.renderStrokesBitmap();
                                // buildFilterItems gets exactly one ImageFilterCutout pair, so the
                                // code reads the result at index 0; applied is set false before it
                                // is handed to applyEditResult.
                                List<EditResult> editResults = cutoutCallback.activity.getFilterSelector().buildFilterItems(Collections.singletonList(new ClassFilterPair<>(ImageFilterCutout.class, cutoutResult)), false);
                                editResults.get(0).applied = false;
                                cutoutCallback.activity.applyEditResult(editResults.get(0));
                                PhotoEditorActivity photoEditorActivity3 = cutoutCallback.activity;
                                if (photoEditorActivity3.canvasController != null) {
                                    // The splicing layer is switched to mode 4 only while a canvas
                                    // controller exists.
                                    photoEditorActivity3.activeSplicingEditor.mode = 4;
                                }
                            }
                            result = cutoutResult;
                        }
                    }
                    // Successful confirm: the fragment moves to the background step with
                    // transparency chosen and no group, color or blur highlighted.
                    if (result != null && result.hasCutout) {
                        this.cutoutParams = result;
                        this.defaultSelect = false;
                        // previousMode keeps the selection tool for restoreMode before cutoutMode
                        // becomes 7, the transparent background.
                        this.previousMode = this.cutoutMode;
                        this.cutoutMode = 7;
                        this.transparentButton.setSelected(true);
                        setToolSelected(this.transparentButton, true);
                        this.colorButton.setSelected(false);
                        setToolSelected(this.colorButton, false);
                        this.selectedIndex = -1;
                        applyColorToCurrent(-1);
                        this.blurButton.setSelected(false);
                        setToolSelected(this.blurButton, false);
                        this.blurLayout.setVisibility(View.GONE);
                        this.backgroundRecycler.setVisibility(View.GONE);
                        this.colorLayout.setVisibility(View.GONE);
                        this.headAdapter.setSelectedIndex(this.selectedIndex);

                        // viewMode 1 makes the next OK take the finishing branch and makes
                        // updateLayoutVisibility show the background panels.
                        this.viewMode = 1;
                        CutoutCallback cutoutCallback2 = (CutoutCallback) this.editorListener;
                        EditorView editorView = cutoutCallback2.activity.editorView;
                        if (editorView != null) {
                            editorView.setWBalanceMode(true);
                        }
                        PhotoEditorActivity photoEditorActivity4 = cutoutCallback2.activity;
                        EditState filterEditor = photoEditorActivity4.filterEditor;
                        EditResult filterPanel;
                        // An existing filter editor is reused and reactivated. Otherwise one is
                        // created, added to the canvas as layer type 4, and layer 0 is selected
                        // before its filter panel is applied.
                        if (filterEditor != null) {
                            filterPanel = filterEditor.getFilterPanel();
                            cutoutCallback2.activity.filterEditor.setActive(true);
                        } else {
                            photoEditorActivity4.filterEditor = new EditState(photoEditorActivity4, photoEditorActivity4.bitmapLoader);
                            filterPanel = cutoutCallback2.activity.filterEditor.getFilterPanel();
                            PhotoEditorActivity photoEditorActivity5 = cutoutCallback2.activity;
                            EditState filterEditor2 = photoEditorActivity5.filterEditor;
                            filterEditor2.layerType = 4;
                            photoEditorActivity5.canvasController.addLayer(filterEditor2);
                            cutoutCallback2.activity.canvasController.selectLayer(0);
                        }
                        cutoutCallback2.activity.applyEditResult(filterPanel);
                        updateLayoutVisibility();
                    } else {
                        cutoutCallback.activity.editorView.setLocked(false);
                        Toast.makeText(getActivity(), getResources().getString(ar.selfie.beauty.camera.R.string.editor_cutout_no_select), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                CutoutListener cutoutListener2 = this.editorListener;
                if (cutoutListener2 != null) {
                    CutoutCallback cutoutCallback3 = (CutoutCallback) cutoutListener2;
                    new RectF();
                    PhotoEditorActivity photoEditorActivity7 = cutoutCallback3.activity;
                    photoEditorActivity7.isBalanceActive = false;
                    photoEditorActivity7.gestureLayout.setCanOperate(true);
                    cutoutCallback3.activity.editorView.setWBalanceMode(false);
                    SingleImageView singleImageView2 = cutoutCallback3.activity.cropController;
                    if (singleImageView2 != null) {
                        singleImageView2.isOperateMode = false;
                        singleImageView2.hasBorder = false;
                        singleImageView2.refresh();
                    }
                    PhotoEditorActivity photoEditorActivity8 = cutoutCallback3.activity;
                    EditorContext splicingEditor2 = photoEditorActivity8.activeSplicingEditor;
                    // As in resetEditing, the layer is removed only when both the splicing editor
                    // and canvasController exist.
                    if (!(splicingEditor2 == null || photoEditorActivity8.canvasController == null)) {
                        splicingEditor2.active = true;
                        splicingEditor2.visible = false;
                        CutoutElement splicingCutoutEditor2 = (CutoutElement) splicingEditor2.element;
                        if (splicingCutoutEditor2 != null) {
                            splicingCutoutEditor2.reset();
                        }
                        PhotoEditorActivity photoEditorActivity9 = cutoutCallback3.activity;
                        photoEditorActivity9.canvasController.removeLayer(photoEditorActivity9.activeSplicingEditor);
                        cutoutCallback3.activity.activeSplicingEditor = null;
                    }
                }
                EditorActions editorActions = this.callback;
                if (editorActions != null) {
                    FilterListProvider provider = editorActions.getFilterSelector();
                    if (provider != null) {
                        List<PooledBitmap> items = provider.getItems();
                        PooledBitmap pooledBitmap = items.get(0);
                        this.callback.setSelectedItems(items);
                    }
                }
                CutoutListener cutoutListener3 = this.editorListener;
                if (cutoutListener3 != null) {
                    CutoutCallback cutoutCallback4 = (CutoutCallback) cutoutListener3;
                    // The progress bar is shown before any save starts; this class never hides it.
                    cutoutCallback4.activity.progressBar.setVisibility(View.VISIBLE);

                    PhotoEditorActivity photoEditorActivity10 = cutoutCallback4.activity;
                    EditState filterEditor4 = photoEditorActivity10.filterEditor;
                    if (filterEditor4 != null) {
                        photoEditorActivity10.isBackEnabled = filterEditor4.backEnabled;
                    }

                    // The image is saved only when the activity's isSaveToGallery flag is set;
                    // otherwise the finish ends here.
                    if (photoEditorActivity10.isSaveToGallery) {
                        PhotoEditorActivity.saveImage(photoEditorActivity10, false);
                    }
                }
            }
        } else if (view.getId() == ar.selfie.beauty.camera.R.id.editor_cutoutCancel) {
            // Cancel undoes the whole cutout and hands control back through resetEditing.
            resetEditing();
        } else if (view.getId() == ar.selfie.beauty.camera.R.id.cutout_smear_shut) {
            // Shut tool: offset layout at 17.5dp with the adjust layout hidden; the editor is told
            // through onCutoutModeChanged(0, 0).
            setBottomMargin(this.offsetLayout, 17.5f);
            disablePreview();
            this.offsetLayout.setVisibility(View.VISIBLE);
            this.toolIndex = 0;
            this.cutoutMode = 0;
            setToolSelected(this.shutButton, true);
            setToolSelected(this.smearButton, false);
            setToolSelected(this.shapeButton, false);
            setToolSelected(this.rubberButton, false);
            this.shapeRecycler.setVisibility(View.INVISIBLE);
            this.adjustLayout.setVisibility(View.GONE);
            CutoutListener cutoutListener5 = this.editorListener;
            if (cutoutListener5 != null) {
                ((CutoutCallback) cutoutListener5).onCutoutModeChanged(0, this.toolIndex);
            }
        } else if (view.getId() == ar.selfie.beauty.camera.R.id.editor_cutout_smear) {
            // Smear tool: offset layout at 0dp with the brush-size adjust layout visible;
            // toolIndex 1 is sent through onCutoutModeChanged.
            setBottomMargin(this.offsetLayout, 0.0f);
            disablePreview();
            this.offsetLayout.setVisibility(View.VISIBLE);
            this.toolIndex = 1;
            this.cutoutMode = 1;
            setToolSelected(this.shutButton, false);
            setToolSelected(this.smearButton, true);
            setToolSelected(this.shapeButton, false);
            setToolSelected(this.rubberButton, false);
            this.shapeRecycler.setVisibility(View.INVISIBLE);
            this.adjustLayout.setVisibility(View.VISIBLE);
            CutoutListener cutoutListener6 = this.editorListener;
            if (cutoutListener6 != null) {
                ((CutoutCallback) cutoutListener6).onCutoutModeChanged(0, this.toolIndex);
            }
        } else if (view.getId() == ar.selfie.beauty.camera.R.id.editor_cutout_shape) {
            // Shape tool: the offset layout and adjust layout are hidden and the shape list is
            // shown. onToolChanged(2) is followed by the last chosen shape, so the element has a
            // path right away.
            disablePreview();
            this.offsetLayout.setVisibility(View.GONE);
            this.toolIndex = 2;
            this.cutoutMode = 2;
            setToolSelected(this.shutButton, false);
            setToolSelected(this.smearButton, false);
            setToolSelected(this.shapeButton, true);
            setToolSelected(this.rubberButton, false);
            this.shapeRecycler.setVisibility(View.VISIBLE);
            this.adjustLayout.setVisibility(View.GONE);
            CutoutListener cutoutListener7 = this.editorListener;
            if (cutoutListener7 != null) {
                ((CutoutCallback) cutoutListener7).onToolChanged(this.toolIndex);

                List<ShapeItem> shapes = this.shapes;
                // If the shapes are not loaded yet, no shape is sent and the list highlight stays
                // unchanged.
                if (shapes != null && shapes.size() > 0) {
                    ShapeItem shapeItem = this.shapes.get(this.shapeIndex);

                    CutoutListener cutoutListener8 = this.editorListener;

                    Path path = shapeItem.path;
                    int index = this.shapeIndex;
                    String shapeName = shapeItem.name;

                    CutoutCallback cutoutCallback5 = (CutoutCallback) cutoutListener8;
                    cutoutCallback5.onShapeChanged(path, index, shapeName);

                    this.shapeAdapter.setSelectedIndex(this.shapeIndex);
                }
            }
        } else if (view.getId() == ar.selfie.beauty.camera.R.id.editor_cutout_rubber) {
            // Rubber tool: laid out like smear, but reported through onToolChanged(3) instead of
            // onCutoutModeChanged.
            setBottomMargin(this.offsetLayout, 0.0f);
            disablePreview();
            this.offsetLayout.setVisibility(View.VISIBLE);
            this.toolIndex = 3;
            this.cutoutMode = 3;
            setToolSelected(this.shutButton, false);
            setToolSelected(this.smearButton, false);
            setToolSelected(this.shapeButton, false);
            setToolSelected(this.rubberButton, true);
            this.shapeRecycler.setVisibility(View.INVISIBLE);
            this.adjustLayout.setVisibility(View.VISIBLE);
            CutoutListener cutoutListener9 = this.editorListener;
            if (cutoutListener9 != null) {
                ((CutoutCallback) cutoutListener9).onToolChanged(this.toolIndex);
            }
        } else if (view.getId() == ar.selfie.beauty.camera.R.id.editor_cutout_last) {
            // Undo: with preview forced off, the element's visible operations are rebuilt from
            // undoOperations one step shorter.
            disablePreview();
            if (this.previewOn) {
                return;
            }
            CutoutListener cutoutListener10 = this.editorListener;
            if (cutoutListener10 != null) {
                EditorContext splicingEditor3 = ((CutoutCallback) cutoutListener10).activity.activeSplicingEditor;
                if (splicingEditor3 != null) {
                    CutoutElement cutoutElement = (CutoutElement) splicingEditor3.element;
                    if (cutoutElement != null) {
                        // step one operation back and rebuild the visible operations
                        if (--cutoutElement.operationCount <= 0) {
                            cutoutElement.operationCount = 0;
                        }
                        // Example: with operationCount going from 3 to 2, operations is rebuilt
                        // from undoOperations[0] and [1]; the floor at 0 keeps repeated undos from
                        // going negative.
                        cutoutElement.operations.clear();
                        for (int i = 0; i < cutoutElement.operationCount; i++) {
                            cutoutElement.operations.add(cutoutElement.undoOperations.get(i));
                        }
                        cutoutElement.refresh();
                        // With no splicing layer or element, historyValue stays 0 and both buttons
                        // end up enabled.
                        historyValue = cutoutElement.getUndoState();
                    }
                }
                this.historyState = historyValue;
            }
            updateHistoryButtons();
        } else if (view.getId() == ar.selfie.beauty.camera.R.id.editor_cutout_next) {
            // Redo: the same rebuild as undo, one step longer.
            disablePreview();
            if (this.previewOn) {
                return;
            }
            CutoutListener cutoutListener11 = this.editorListener;
            if (cutoutListener11 != null) {
                EditorContext splicingEditor5 = ((CutoutCallback) cutoutListener11).activity.activeSplicingEditor;
                if (splicingEditor5 != null) {
                    CutoutElement splicingCutoutEditor5 = (CutoutElement) splicingEditor5.element;
                    if (splicingCutoutEditor5 != null) {
                        // step one operation forward and rebuild the visible operations
                        if (++splicingCutoutEditor5.operationCount >= splicingCutoutEditor5.undoOperations.size()) {
                            splicingCutoutEditor5.operationCount = splicingCutoutEditor5.undoOperations.size();
                        }
                        splicingCutoutEditor5.operations.clear();
                        for (int i = 0; i < splicingCutoutEditor5.operationCount; i++) {
                            splicingCutoutEditor5.operations.add(splicingCutoutEditor5.undoOperations.get(i));
                        }
                        splicingCutoutEditor5.refresh();
                        historyValue = splicingCutoutEditor5.getUndoState();
                    }
                }
                this.historyState = historyValue;
            }
            updateHistoryButtons();
        } else if (view.getId() == ar.selfie.beauty.camera.R.id.editor_cutout_preview) {
            // The button's selected state is the source of truth; the listener receives the
            // flipped flag together with cutoutParams from the last successful confirm.
            if (this.previewButton.isSelected()) {
                this.previewOn = false;
                this.previewButton.setSelected(false);
                setToolSelected(this.previewButton, false);
            } else {
                this.previewOn = true;
                this.previewButton.setSelected(true);
                setToolSelected(this.previewButton, true);
            }
            CutoutListener cutoutListener13 = this.editorListener;
            if (cutoutListener13 != null) {
                ((CutoutCallback) cutoutListener13).onCutoutPreviewToggled(this.cutoutParams, this.previewOn);
            }
        } else if (view.getId() == ar.selfie.beauty.camera.R.id.editor_cutout_color) {
            // Color background: mode 5, the palette opens, and group selection is cleared in the
            // adapter, the editor (-1 sent to setCanvasSize) and colorItems. The last primary and
            // secondary colors are sent again through setOffset.
            disablePreview();
            setToolSelected(this.transparentButton, false);
            this.defaultSelect = true;
            this.cutoutMode = 5;
            setColorPanelVisible(true);
            this.selectedIndex = -1;
            EditorActions editorActions8 = this.callback;
            if (editorActions8 != null) {
                editorActions8.setCanvasSize(-1, this.colorValue);
            }
            this.headAdapter.setSelectedIndex(this.selectedIndex);
            this.callback.setOffset(this.primaryValue, this.secondaryValue);
            applyColorToCurrent(-1);
        } else if (view.getId() == ar.selfie.beauty.camera.R.id.editor_cutout_custom) {
            // Custom image background: mode 4, and the store from Provider.getInstance() is asked
            // to pick images with the fixed arguments shown; either lookup may return null, and
            // then nothing is requested.
            this.cutoutMode = 4;
            CutoutListener cutoutListener14 = this.editorListener;
            if (cutoutListener14 != null) {
                CutoutCallback cutoutCallback14 = (CutoutCallback) cutoutListener14;
                Provider config = Provider.getInstance();
                if (config != null) {
                    AdConfig provider = config.getStore();
                    if (provider != null) {
                        provider.pickImages(cutoutCallback14.activity, null, 5, 1);
                    }
                }
            }
        } else if (view.getId() == ar.selfie.beauty.camera.R.id.editor_cutout_blur) {
            // Blur button: transparency and the color panel end, cutoutMode becomes 4, and the
            // blur panel toggles open or closed. The filter editor receives the cleared group
            // index and the last colorValue before onBackgroundBlur sends the current bgBlur.
            this.transparentButton.setSelected(false);
            setToolSelected(this.transparentButton, false);
            this.cutoutMode = 4;
            this.defaultSelect = false;
            this.selectedIndex = -1;
            if (this.blurButton.isSelected()) {
                this.blurButton.setSelected(false);
                this.blurLayout.setVisibility(View.GONE);
                setToolSelected(this.blurButton, false);
            } else {
                this.blurButton.setSelected(true);
                this.blurLayout.setVisibility(View.VISIBLE);
                this.backgroundRecycler.setVisibility(View.GONE);
                this.colorLayout.setVisibility(View.GONE);
                setToolSelected(this.blurButton, true);
            }
            this.colorButton.setSelected(false);
            setToolSelected(this.colorButton, false);
            CutoutListener cutoutListener15 = this.editorListener;
            if (cutoutListener15 != null) {
                int index = this.selectedIndex;
                int color = this.colorValue;
                CutoutCallback cutoutCallback15 = (CutoutCallback) cutoutListener15;
                EditState filterEditor2 = cutoutCallback15.activity.filterEditor;
                if (filterEditor2 != null) {
                    filterEditor2.selectedIndex = index;
                    filterEditor2.colorValue = color;
                }
                cutoutCallback15.onBackgroundBlur(this.bgBlur);
            }
            this.headAdapter.setSelectedIndex(this.selectedIndex);
            applyColorToCurrent(-1);
        } else if (view.getId() == ar.selfie.beauty.camera.R.id.editor_cutout_transparent) {
            // Transparent background: mode 7 with every other background choice and panel cleared;
            // the filter editor is reactivated without a new value.
            this.transparentButton.setSelected(true);
            setToolSelected(this.transparentButton, true);
            this.defaultSelect = false;
            this.cutoutMode = 7;
            this.colorButton.setSelected(false);
            setToolSelected(this.colorButton, false);
            this.selectedIndex = -1;
            applyColorToCurrent(-1);
            this.blurButton.setSelected(false);
            setToolSelected(this.blurButton, false);
            this.blurLayout.setVisibility(View.GONE);
            this.backgroundRecycler.setVisibility(View.GONE);
            this.colorLayout.setVisibility(View.GONE);
            this.headAdapter.setSelectedIndex(this.selectedIndex);
            CutoutListener cutoutListener16 = this.editorListener;
            if (cutoutListener16 != null) {
                EditState filterEditor3 = ((CutoutCallback) cutoutListener16).activity.filterEditor;
                if (filterEditor3 != null) {
                    filterEditor3.setActive(true);
                }
            }
        } else if (view.getId() == ar.selfie.beauty.camera.R.id.editor_cutout_reset) {
            // Reset drops every selection operation and resets the gesture layer with gestures
            // disabled. historyState 3 then greys out both undo and redo.
            CutoutListener cutoutListener17 = this.editorListener;
            if (cutoutListener17 != null) {
                CutoutCallback cutoutCallback17 = (CutoutCallback) cutoutListener17;
                EditorContext splicingEditor4 = cutoutCallback17.activity.activeSplicingEditor;
                if (splicingEditor4 != null) {
                    CutoutElement cutoutElement = (CutoutElement) splicingEditor4.element;
                    if (cutoutElement != null) {
                        cutoutElement.reset();
                    }
                    EditorGestureFrameLayout editorGestureFrameLayout = cutoutCallback17.activity.gestureLayout;
                    if (editorGestureFrameLayout != null) {
                        editorGestureFrameLayout.reset();
                        cutoutCallback17.activity.gestureLayout.setCanOperate(false);
                    }
                }
            }
            this.previewOn = false;
            this.previewButton.setSelected(false);
            setToolSelected(this.previewButton, false);
            this.historyState = 3;
            updateHistoryButtons();
        } else if (view.getId() == ar.selfie.beauty.camera.R.id.editor_cutout_custom_color || view.getId() == ar.selfie.beauty.camera.R.id.editor_cutout_custom_color_select_border) {
            ColorPopupWindow popupWindow = new ColorPopupWindow(getActivity(), this.customColor, this.theme);
            popupWindow.listener = new ColorPopupWindow.ColorPopupListener() {
                @Override
                public void onColorChanged(int primaryColor, BackgroundTransform transform) {
                    CutoutFragment.this.customColor = transform;
                    CutoutFragment.this.secondaryValue = -1;
                    CutoutFragment.this.primaryValue = primaryColor;
                    EditorActions editorActions = CutoutFragment.this.callback;
                    if (editorActions != null) {
                        editorActions.setOffset(primaryColor, CutoutFragment.this.secondaryValue);
                    }
                    CutoutFragment.this.applyColorToCurrent(-1);
                    if (CutoutFragment.this.transparentButton.isSelected()) {
                        CutoutFragment.this.transparentButton.setSelected(false);
                        CutoutFragment.this.setToolSelected(CutoutFragment.this.transparentButton, false);
                    }

                    CutoutFragment.this.setCustomColorVisible(true);
                    CutoutFragment.this.colorAdapter.setSelectedIndex(-1);
                }

                @Override
                public void onColorConfirmed(int i) {
                }
            };

            popupWindow.show();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * The paint bar adds 10, so progress 0 gives size 10, and it sends the size live with true.
     * The blur bar only updates its label; the blur is applied in onStopTrackingTouch. The offset
     * bar negates its progress as dp, so progress 20 becomes -20dp, converts that to pixels as
     * topOffset and shows the cursor while dragging.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
        if (seekBar.getId() == ar.selfie.beauty.camera.R.id.editor_cutout_seekBar) {
            this.paintSize = value + 10;
            CutoutListener cutoutListener = this.editorListener;
            if (cutoutListener != null) {
                CutoutCallback cutoutCallback = (CutoutCallback) cutoutListener;
                cutoutCallback.onPaintSizeChanged(this.paintSize, true);
            }
        } else if (seekBar.getId() == ar.selfie.beauty.camera.R.id.editor_cutout_bg_seekBar) {
            this.bgBlur = value;
            TextFormatter.setText(new StringBuilder(), this.bgBlur, " ", this.bgValue);
        } else if (seekBar.getId() == ar.selfie.beauty.camera.R.id.cutout_offset_seekBar && this.editorListener != null) {
            int progress = -seekBar.getProgress();
            CutoutCallback cutoutCallback2 = (CutoutCallback) this.editorListener;
            int offset = DensityUtils.dpToPx(getActivity(), progress);
            EditorContext splicingEditor = cutoutCallback2.activity.activeSplicingEditor;
            if (splicingEditor != null) {
                CutoutElement splicingCutoutEditor = (CutoutElement) splicingEditor.element;
                if (splicingCutoutEditor != null) {
                    splicingCutoutEditor.showCursor = true;
                    splicingCutoutEditor.topOffset = offset;
                    splicingCutoutEditor.refresh();
                }
            }
        }
    }

    /**
     * Finishes each drag: the paint size is sent again with false, the blur value reaches the
     * editor, and the offset is applied once more with the cursor hidden.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == ar.selfie.beauty.camera.R.id.editor_cutout_seekBar) {
            CutoutListener cutoutListener = this.editorListener;
            if (cutoutListener != null) {
                ((CutoutCallback) cutoutListener).onPaintSizeChanged(this.paintSize, false);
            }
        } else if (seekBar.getId() == ar.selfie.beauty.camera.R.id.editor_cutout_bg_seekBar) {
            CutoutListener cutoutListener2 = this.editorListener;
            if (cutoutListener2 != null) {
                ((CutoutCallback) cutoutListener2).onBackgroundBlur(this.bgBlur);
            }
        } else if (seekBar.getId() == ar.selfie.beauty.camera.R.id.cutout_offset_seekBar && this.editorListener != null) {
            int progress = -seekBar.getProgress();
            CutoutCallback cutoutCallback2 = (CutoutCallback) this.editorListener;
            int offset = DensityUtils.dpToPx(getActivity(), progress);
            EditorContext splicingEditor = cutoutCallback2.activity.activeSplicingEditor;
            if (splicingEditor != null) {
                CutoutElement splicingCutoutEditor = (CutoutElement) splicingEditor.element;
                if (splicingCutoutEditor != null) {
                    splicingCutoutEditor.showCursor = false;
                    splicingCutoutEditor.topOffset = offset;
                    splicingCutoutEditor.refresh();
                }
            }
        }
    }
}
