/*
 * Fragment that shows the editor's filter effects as two horizontal lists: a row of filter groups
 * and, after a group is tapped, a panel of that group's thumbs. onCreate takes the hosting
 * activity as EditorActions and reads its theme and layout mode. onViewCreated then builds the
 * groups from the parallel catalog arrays and wires both adapters, so it relies on editMode
 * already being set. Tapping a thumb looks up its value as a catalog filter key and runs the
 * sketch or art path, which fills an option object and hands the built results to the editor. Ok
 * commits the selector's items with setSelectedItems, while cancel, and leaving without either
 * button, give them back through setStickers.
 */
package app.editor.ui2;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ar.selfie.beauty.camera.R;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.photos.imagefilters.ImageFilter;
import com.fenvaro.photos.imagefilters.ImageFilterArt;
import com.fenvaro.photos.imagefilters.ImageFilterSketch;

import app.bitmap.PooledBitmap;
import app.editor.EditorActions;
import app.editor.EditorCallback5;
import app.editor.EditorPanel;
import app.editor.FilterListProvider;
import app.editor.result.EditResult;
import editor.adapters.FilterAdapter;
import editor.adapters.FilterDetailAdapter;
import filters.FilterGroup;
import filters.FilterThumb;
import app.util.ClassFilterPair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as click listener for the ok, cancel and back views, as the FilterAdapter listener for
 * group taps and as the FilterDetailAdapter listener for thumb taps.
 */
public class FilterEffectFragment extends Fragment implements View.OnClickListener, FilterAdapter.FilterListener, FilterDetailAdapter.DetailListener, EditorCallback5 {
    /**
     * Set in onCreate only when the hosting activity implements EditorActions, otherwise null;
     * every use below checks it for null first.
     */
    public EditorActions editor;
    public ConstraintLayout mainLayout;
    public RecyclerView filterRecycler;
    public ImageButton cancelButton;
    public ImageButton okButton;
    public TextView titleText;
    /**
     * Catalog of filter infos searched by key in findFilterByName; it is assigned in
     * onViewCreated, so a lookup before that would scan a null list.
     */
    public List<ImageFilter.Info> filterList;
    /**
     * Last filter passed to selectFilter; the no-effect thumb sets it back to null.
     */
    public ImageFilter.Info selectedFilter = null;
    /**
     * Both ok and cancel set this; while it is false, onDestroyView hands the selector's items
     * back through setStickers, the same call cancel makes.
     */
    public boolean confirmed = false;


    /**
     * Groups actually shown; the original-art group is left out unless the layout mode is Single,
     * so positions here need not match indexes in the catalog arrays.
     */
    public List<FilterGroup> detailGroups = new ArrayList<>();
    public RecyclerView detailRecycler;
    public ImageView detailBack;
    /**
     * Thumbs of the group opened last; null until onGroupSelected runs, and onThumbSelected
     * ignores taps while it is null.
     */
    public List<FilterThumb> thumbGroups;

    public FilterAdapter filterAdapter;

    /**
     * -1 means no thumb picked yet; onThumbSelected sets this and lastIndex to the tapped
     * position.
     */
    public int selectedIndex = -1;
    /**
     * Group row the back button moves filterAdapter's highlight back to.
     */
    public int defaultIndex = 0;
    /**
     * Stays -1 until a thumb is tapped; onViewCreated passes lastIndex != -1 to showPanel, and the
     * back button restores items only while it is still -1.
     */
    public int lastIndex = -1;
    /**
     * Multiplied by 100 into the option objects, so the default 1.0 gives a strength of 100.
     */
    public float intensity = 1.0f;
    public boolean initialized = false;
    public EditorActions.BackgroundMode themeMode = EditorActions.BackgroundMode.DEFAULT;
    /**
     * Replaced in onCreate only for the WHITE mode; any other non-default mode keeps black accent
     * on white background.
     */
    public int accentColor = Color.BLACK;
    public int backgroundColor = Color.WHITE;

    public boolean filterChanged = false;
    /**
     * True once a sketch or art filter has been applied, false again after the no-effect thumb;
     * onViewCreated passes it to showPanel.
     */
    public boolean filterApplied = false;
    public EditorActions.LayoutMode editMode;

    /**
     * Background panel fetched from the editor in onViewCreated and dropped in onDestroy.
     */
    public EditorPanel panelHost;
    public RelativeLayout detailLayout;

    public FilterDetailAdapter detailAdapter;


    /**
     * Single option objects reused across calls: each apply call overwrites their fields instead
     * of creating new ones.
     */
    public ImageFilterSketch.Params sketchOptions = new ImageFilterSketch.Params();
    public ImageFilterArt.Params artOptions = new ImageFilterArt.Params();


    @NonNull
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.editor_fragment_fx, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mainLayout = (ConstraintLayout) view.findViewById(R.id.editor_fx_main);
        cancelButton = (ImageButton) view.findViewById(R.id.editor_fxCancel);
        okButton = (ImageButton) view.findViewById(R.id.editor_fxOk);
        filterRecycler = (RecyclerView) view.findViewById(R.id.editor_fxRecyclerView);
        titleText = (TextView) view.findViewById(R.id.editor_fxTitle);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        filterRecycler.setLayoutManager(layoutManager);

        filterList = com.fenvaro.photos.imagefilters.FilterCatalog.filters;

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        // Parallel arrays indexed by group: groupIds drives the outer loop, so each other array
        // needs at least that many entries, and thumbImageIds[a] drives the inner loop, so
        // thumbValues[a] must be at least as long.
        int[] filterIds = com.fenvaro.photos.imagefilters.FilterCatalog.groupIds;
        int[][] mAvatarPathsId = com.fenvaro.photos.imagefilters.FilterCatalog.thumbImageIds;
        int[] mFilterNameIds = com.fenvaro.photos.imagefilters.FilterCatalog.groupNameIds;
        int[] mGroupIconIds = com.fenvaro.photos.imagefilters.FilterCatalog.groupIconIds;
        String[] mAvatarNames = com.fenvaro.photos.imagefilters.FilterCatalog.thumbPrefixes;
        String[][] mFilterValues = com.fenvaro.photos.imagefilters.FilterCatalog.thumbValues;


        detailRecycler = (RecyclerView) view.findViewById(R.id.editor_fxRecyclerView_cover);
        detailLayout = (RelativeLayout) view.findViewById(R.id.editor_rl_detail);
        detailBack = (ImageView) view.findViewById(R.id.editor_detail_back);
        detailBack.setOnClickListener(this);

        FilterGroup filterGroup;
        for (int a = 0; a < filterIds.length; a++) {
            filterGroup = new FilterGroup();
            filterGroup.groupId = filterIds[a];
            filterGroup.nameRes = mFilterNameIds[a];
            filterGroup.iconRes = mGroupIconIds[a];

            String avatarName = null;
            List<FilterThumb> filterThumbs = new ArrayList<>();
            for (int b = 0; b < mAvatarPathsId[a].length; b++) {
                FilterThumb filterThumb = new FilterThumb();
                filterThumb.imageRes = mAvatarPathsId[a][b];
                // The prefix is a String, so + concatenates digits: b = 0 gives prefix + "10" +
                // "1" = prefix101, b = 8 gives prefix109, and from b = 9 the other branch gives
                // prefix + "1" + "10" = prefix110, so the suffix runs 101, 102, ... without a gap.
                if (b < 9) {
                    avatarName = mAvatarNames[a] + 10 + (b + 1);
                } else {
                    avatarName = mAvatarNames[a] + 1 + (b + 1);
                }

                filterThumb.name = avatarName;
                filterThumb.value = mFilterValues[a][b];
                filterThumb.groupIcon = mGroupIconIds[a];
                filterThumb.selectable = true;
                filterThumbs.add(filterThumb);
            }
            // Inserted after the loop so every group's list starts with the default thumb at index
            // 0, pushing the catalog thumbs up by one; onThumbSelected treats position 0 as no
            // effect.
            filterThumbs.add(0, new FilterThumb(R.mipmap.fx_default, " ", mGroupIconIds[a], true));
            filterGroup.thumbs = filterThumbs;

            // The original-art group is only offered in single-image mode
            if (mFilterNameIds[a] == R.string.filter_origin_art) {
                // editMode comes from onCreate; when no editor was found it stays null and this
                // group is dropped.
                if (editMode == EditorActions.LayoutMode.Single) {
                    detailGroups.add(filterGroup);
                }
            } else {
                detailGroups.add(filterGroup);
            }

        }

        // Despite the names, detailRecycler shows the group row through filterAdapter, and
        // filterRecycler shows the thumbs through detailAdapter.
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        detailRecycler.setLayoutManager(layoutManager1);
        filterAdapter = new FilterAdapter(getContext(), detailGroups);
        detailRecycler.setAdapter(filterAdapter);
        filterAdapter.listener = this;

        // Starts with group 0's thumbs; get(0) throws IndexOutOfBoundsException if no group was
        // added.
        detailAdapter = new FilterDetailAdapter(getActivity(), detailGroups.get(0).thumbs);
        detailAdapter.backgroundMode = themeMode;
        detailAdapter.color = accentColor;
        filterRecycler.setAdapter(detailAdapter);
        detailAdapter.listener = this;

        if (editor != null) {
            panelHost = editor.getBackgroundPanel();
        }
        if (panelHost != null) {
            // The first argument is false unless a thumb was already chosen, and filterApplied is
            // passed on unchanged.
            panelHost.showPanel(lastIndex != -1, false, filterApplied);
            initialized = true;
            panelHost.showProgress(true, 100);
        }
        // Theme colors are applied only for non-default modes, tinting the buttons and title and
        // switching the back icon to its white variant.
        if (themeMode != EditorActions.BackgroundMode.DEFAULT) {
            mainLayout.setBackgroundColor(backgroundColor);

            cancelButton.setColorFilter(accentColor);
            okButton.setColorFilter(accentColor);

            titleText.setTextColor(accentColor);
            detailBack.setImageResource(R.mipmap.ic_style_default_filter_back_white);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof EditorActions) {
            editor = (EditorActions) activity;
        }
        if (editor != null) {
            themeMode = editor.getAdjustState();
            editMode = editor.getLayoutMode();
        }
        if (themeMode == EditorActions.BackgroundMode.WHITE) {
            accentColor = getResources().getColor(R.color.editor_white_mode_color);
            backgroundColor = getResources().getColor(R.color.editor_white);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the panel reference so the destroyed fragment no longer holds it.
        if (panelHost != null) {
            panelHost = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (panelHost != null) {
            // Disables the panel whenever the view goes away, before the unconfirmed case hands
            // the items back.
            panelHost.setPanelEnabled(false);
        }
        if (!confirmed) {
            if (editor != null) {
                FilterListProvider filterSelector = editor.getFilterSelector();
                if (filterSelector != null) {
                    List<PooledBitmap> items = filterSelector.getItems();
                    editor.setStickers(items);
                }
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    // 选择滤镜
    public final void selectFilter(ImageFilter.Info filter) {
        // Key to render call: ART_1 and ART_2 are the colored and plain sketch, ART_3 to ART_5 the
        // art styles 3, 2 and 1, and only ART_5 hides the option view; any other key only updates
        // selectedFilter.
        selectedFilter = filter;
        switch (filter.getKey()) {
            case "ART_1":
                applySketchFilter(true, true);
                break;
            case "ART_2":
                applySketchFilter(false, true);
                break;
            case "ART_3":
                applyArtFilter(3, true);
                break;
            case "ART_4":
                applyArtFilter(2, true);
                break;
            case "ART_5":
                applyArtFilter(1, false);
                break;
            default:
                break;

        }
    }


    public final ImageFilter.Info findFilterByName(String name) {
        // Linear scan that returns the first info whose key equals name; a null name or no match
        // returns null.
        for (ImageFilter.Info filter : filterList) {
            if (name != null && name.equals(filter.getKey())) {
                return filter;
            }
        }
        return null;
    }

    public final void animateDetailPanel(int duration, boolean appear, boolean enable) {
        // The panel's enabled state is applied even when the animation below is skipped.
        if (panelHost != null) {
            panelHost.setPanelEnabled(enable);
        }

        // Only the hide animation's listener raises animating, so a call during a hide returns
        // here without starting a second one; the appear branch never sets it.
        if (animating) {
            return;
        }

        // The true argument makes the child animations share the set's interpolator.
        AnimationSet animationSet = new AnimationSet(true);
        if (appear) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
            alphaAnimation.setDuration(duration);
            animationSet.addAnimation(alphaAnimation);

            // Appear: fades in while the width grows from 30% to full about the center, with the
            // height unchanged.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.3f, 1f, 1f, 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(duration);
            animationSet.addAnimation(scaleAnimation);

            // No listener on this branch, so the caller must already have made the panel visible,
            // as onGroupSelected does.
            detailLayout.startAnimation(animationSet);
        } else {
            // 第一个：透明度渐变（隐藏）
            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
            alphaAnimation.setDuration(duration);
            animationSet.addAnimation(alphaAnimation);

            // 第二个：缩放动画
            ScaleAnimation scaleAnimation = new ScaleAnimation(
                    1f, 0f, // 从正常缩放隐藏缩放
                    1f, 1f, // 不需要改变 y 轴
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(duration);
            animationSet.addAnimation(scaleAnimation);

            // 设置动画结束后回到初始状态
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // A view animation does not keep its last frame, so without GONE here the
                    // panel would pop back at full size; the group row is shown again, reversing
                    // onGroupSelected.
                    detailRecycler.setVisibility(View.VISIBLE);
                    detailLayout.setVisibility(View.GONE);
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });

            detailLayout.startAnimation(animationSet);
        }
    }

    /**
     * Guard read by animateDetailPanel; true only while a hide animation runs.
     */
    public boolean animating;

    // 应用素描滤镜的方法
    public final void applySketchFilter(boolean isColor, boolean refreshPreview) {
        // Marked before the selector is checked, so showPanel gets true even when nothing can be
        // built.
        filterApplied = true;
        if (panelHost != null) {
            panelHost.showPanel(refreshPreview, false, true);
        }
        if (editor != null) {
            FilterListProvider filterSelector = editor.getFilterSelector();
            if (filterSelector != null) {
                // For example intensity 1.0 gives strength 100 and 0.5 gives 50.
                sketchOptions.strength = intensity * 100;
                sketchOptions.colored = isColor;
                List<EditResult> filterItems = filterSelector.buildFilterItems(Collections.singletonList(new ClassFilterPair<>(ImageFilterSketch.class, sketchOptions)), false);
                // One result goes to setFilterCallback, several to setFilterItems, and an empty
                // list changes nothing.
                if (filterItems.size() == 1) {
                    editor.setFilterCallback(filterItems.get(0));
                } else if (filterItems.size() > 1) {
                    editor.setFilterItems(filterItems);
                }
            }
        }
    }


    // 应用文艺滤镜的方法
    public final void applyArtFilter(int type, boolean showView) {
        // Unlike the sketch path, no showPanel call: the activity's flag and option view are set
        // directly.
        filterApplied = true;
        if (panelHost != null) {
            // panelHost must be a PhotoEditorActivity.BackgroundPanel, otherwise this cast throws
            // ClassCastException. This path sets filterApplied and copies it, like the
            // sketch path.
            PhotoEditorActivity activity = ((PhotoEditorActivity.BackgroundPanel) panelHost).activity;
            activity.filterApplied = filterApplied;
            // showView is false only for ART_5, which hides the option view.
            activity.filterOptionView.setVisibility(showView ? View.VISIBLE : View.GONE);
        }
        if (editor != null) {
            FilterListProvider filterSelector = editor.getFilterSelector();
            if (filterSelector != null) {
                artOptions.strength = intensity * 100;
                // style receives the number chosen in selectFilter: 3, 2 or 1.
                artOptions.style = type;
                List<EditResult> filterItems = filterSelector.buildFilterItems(Collections.singletonList(new ClassFilterPair<>(ImageFilterArt.class, artOptions)), false);
                if (filterItems.size() == 1) {
                    editor.setFilterCallback(filterItems.get(0));
                } else if (filterItems.size() > 1) {
                    editor.setFilterItems(filterItems);
                }
            }
        }
    }

    /**
     * A group was tapped: its thumbs replace the list and the thumb panel appears over the groups.
     */
    @Override
    public void onGroupSelected(int position) {
        // Positions outside the shown groups are ignored.
        if (position < 0 || position >= detailGroups.size()) {
            return;
        }
        FilterGroup group = detailGroups.get(position);
        // Kept so onThumbSelected can index the thumbs of the group just opened.
        thumbGroups = group.thumbs;
        detailAdapter.setThumbs(group.thumbs);
        titleText.setText(group.nameRes);
        // Swaps the group row for the thumb panel before the appear animation; passing false
        // disables the background panel while the thumbs show.
        detailRecycler.setVisibility(View.GONE);
        detailLayout.setVisibility(View.VISIBLE);
        animateDetailPanel(250, true, false);
    }

    /**
     * A thumb was tapped: the first one goes back to the picture without an effect, the others
     * apply the filter their value names.
     */
    @Override
    public void onThumbSelected(int position) {
        if (thumbGroups == null || position < 0 || position >= thumbGroups.size()) {
            return;
        }
        // lastIndex also tells onViewCreated and the back button that a thumb was chosen.
        selectedIndex = position;
        lastIndex = position;
        // Index 0 is the default thumb added in onViewCreated: it clears the selection and hands
        // the selector's items back.
        if (position == 0) {
            selectedFilter = null;
            filterApplied = false;
            if (editor != null && editor.getFilterSelector() != null) {
                editor.setStickers(editor.getFilterSelector().getItems());
            }
            return;
        }
        // The thumb's value is used as a filter key; a value with no matching filter does nothing.
        ImageFilter.Info filter = findFilterByName(thumbGroups.get(position).value);
        if (filter != null) {
            selectFilter(filter);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Cancel and ok both set confirmed so onDestroyView skips its own hand-back; cancel passes
        // the items to setStickers, ok to setSelectedItems, and both then call showFragment2 with
        // this fragment.
        if (id == R.id.editor_fxCancel) {
            confirmed = true;
            if (editor != null) {
                FilterListProvider filterSelector = editor.getFilterSelector();
                if (filterSelector != null) {
                    List<PooledBitmap> items = filterSelector.getItems();
                    editor.setStickers(items);
                }
                editor.showFragment2(this);
            }
        } else if (id == R.id.editor_fxOk) {
            confirmed = true;
            if (editor != null) {
                FilterListProvider filterSelector = editor.getFilterSelector();
                if (filterSelector != null) {
                    List<PooledBitmap> items = filterSelector.getItems();
                    editor.setSelectedItems(items);
                }
                editor.showFragment2(this);
            }
        }else if (id == R.id.editor_detail_back) {
            // Moves filterAdapter's highlight back to defaultIndex and redraws both the old and
            // the new row; when it is already there, nothing is redrawn.
            if (filterAdapter != null && filterAdapter.selectedIndex != defaultIndex) {
                filterAdapter.lastIndex = filterAdapter.selectedIndex;
                filterAdapter.selectedIndex = defaultIndex;
                filterAdapter.refreshItem(filterAdapter.selectedIndex);
                filterAdapter.refreshItem(filterAdapter.lastIndex);
            }
            titleText.setText(getResources().getString(R.string.fenvaro_filters));
            // Hands the items back only when no thumb was tapped, that is defaultIndex 0 and
            // lastIndex still -1.
            if (defaultIndex == 0 && lastIndex == -1) {
                if (editor != null) {
                    FilterListProvider filterSelector = editor.getFilterSelector();
                    if (filterSelector != null) {
                        List<PooledBitmap> items = filterSelector.getItems();
                        editor.setStickers(items);
                    }
                }
            }
            // The hide plays with enable true, turning the background panel back on.
            animateDetailPanel(250, false, true);
        }
    }
}
