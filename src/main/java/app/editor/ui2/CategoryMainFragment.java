/*
 * Builds and runs the editor's horizontal tool bar. onCreate picks which tool categories to show
 * from the host's layout mode and sizes items for Poster and Splicing. onViewCreated attaches a
 * CategoryAdapter over that list. Each accepted click in CategoryViewHolder dispatches on the
 * item's numeric id into the host activity, reached through EditorListenerImpl. Most ids create a
 * tool fragment, seed its arguments from saved activity state and pass it to showFragment3.
 * selectedPosition is shared between click handling and bindItem: toggle ids claim or give up the
 * selection, and each change is followed by notifyItemChanged so the affected rows rebind with the
 * right colors.
 */
package app.editor.ui2;

import app.holder.AdConfig;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.background.BackgroundTransform;
import app.editor.EditorActions;
import app.editor.EditorListener;
import app.editor.render.DrawingTool;
import app.editor.render.EditorContext;
import app.editor.render.TextLayer;
import app.editor.result.Layer;
import app.element.CutoutElement;
import app.element.LayerItem;
import app.holder.Provider;
import app.util.DensityUtils;
import ar.selfie.beauty.camera.R;
import editor.brush.BrushView;
import photo.editor.ui.PanelAnimatorListener;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity.EditorListenerImpl;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

public final class CategoryMainFragment extends Fragment {
    /**
     * Host activity cast to EditorActions, set in onCreate only when the activity implements that
     * interface. Layout mode and adjust state are read from it when building the list, sizing
     * items and choosing colors.
     */
    public EditorActions editorHost;
    public RecyclerView recyclerView;
    public CategoryAdapter adapter;
    public List<CategoryItem> categoryItems;
    /**
     * Taken from editorHost.getFilterState(). Click handling casts it to EditorListenerImpl to
     * reach the activity, and does no dispatch at all while it is null.
     */
    public EditorListener editorListener;
    /**
     * Item width in pixels for Poster and Splicing modes, computed in onCreate from the screen
     * width. It stays 0 in other modes, where onCreateViewHolder leaves the inflated width
     * untouched.
     */
    public int itemWidth;
    /**
     * Adapter position of the selected toggle category, or -1 for none. onClick and resetSelection
     * write it; bindItem compares it with each row's position to pick highlight colors.
     */
    public int selectedPosition = -1;


    /**
     * Clears the selection and redraws all rows. Rebinding happens on the next layout pass, by
     * which point selectedPosition is already -1, so the notify-before-clear order still shows no
     * highlight. Before onViewCreated has built the adapter, nothing is cleared.
     */
    public void resetSelection() {
        RecyclerView.Adapter adapter = this.adapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            this.selectedPosition = -1;
        }
    }

    /**
     * One bar entry. It is a non-static inner class, so it reads the fragment's editorHost,
     * editorListener, categoryItems, adapter and selectedPosition directly.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView iconView;         // category icon
        public TextView titleView;

        public CategoryViewHolder(View convertView) {
            super(convertView);
            titleView = convertView.findViewById(R.id.editor_categoryItemText);
            iconView = convertView.findViewById(R.id.editor_categoryItemIcon);
            convertView.setOnClickListener(this);
            // White mode colors are applied once per holder here. bindItem reapplies them on every
            // bind because it also overwrites the title color.
            if (editorHost.getAdjustState() == EditorActions.BackgroundMode.WHITE) {
                iconView.setColorFilter(getResources().getColor(R.color.editor_white_mode_icon_color));
                titleView.setTextColor(getResources().getColor(R.color.editor_white_mode_color));
                convertView.setBackgroundColor(getResources().getColor(R.color.editor_white));
            }
        }


        /**
         * Fills a row and colors it by selection. A row counts as selected when its binding
         * position equals selectedPosition, and only ids 1, 2, 3, 24, 32 and 33 receive the active
         * colors. Any other item, including a selected id 25, falls through to the inactive
         * colors.
         */
        public static void bindItem(CategoryViewHolder categoryViewHolder, CategoryItem categoryItem) {
            categoryViewHolder.titleView.setText(categoryItem.titleResId);
            // If setting the icon resource throws, the catch sets labelResId as the background
            // instead. The CategoryItem constructor gives labelResId the same value as titleResId.
            try {
                categoryViewHolder.iconView.setImageResource(categoryItem.iconResId);
            } catch (Exception e) {
                categoryViewHolder.iconView.setBackgroundResource(categoryItem.labelResId);
            }

            int adapterPosition = categoryViewHolder.getBindingAdapterPosition();
            // Drives the view's selected state, which the item layout can use for state-based
            // drawables. The colors below are set explicitly.
            categoryViewHolder.itemView.setSelected(categoryViewHolder.outerFragment().selectedPosition == adapterPosition);
            // Whether this item is the selected one
            boolean isSelectionMode = (categoryViewHolder.outerFragment().selectedPosition == adapterPosition);
            CategoryMainFragment sourceFragment = categoryViewHolder.outerFragment();
            // Example: in Collage mode, after the layout item at position 0 is clicked,
            // selectedPosition is 0. Row 0 then gets editor_colorDefaultText, or the theme color
            // in white mode, while the other rows take the inactive path.
            if (isSelectionMode) {
                // Categories that stay highlighted while their mode is open
                if (categoryItem.id == 1
                        || categoryItem.id == 3
                        || categoryItem.id == 2
                        || categoryItem.id == 24
                        || categoryItem.id == 32
                        || categoryItem.id == 33) {
                    // Highlight active category
                    categoryViewHolder.titleView.setTextColor(sourceFragment.getResources().getColor(R.color.editor_colorDefaultText));
                    // In white mode the theme color replaces both the icon tint and the title
                    // color set just above.
                    if (categoryViewHolder.outerFragment().editorHost.getAdjustState() == EditorActions.BackgroundMode.WHITE) {
                        categoryViewHolder.iconView.setColorFilter(categoryViewHolder.outerFragment().getResources().getColor(R.color.editor_theme_color));
                        categoryViewHolder.titleView.setTextColor(sourceFragment.getResources().getColor(R.color.editor_theme_color));
                    }
                    // Returning here is what keeps the inactive coloring below from overwriting
                    // the highlight.
                    return;
                }
            }
            // Default inactive color
            categoryViewHolder.titleView.setTextColor(sourceFragment.getResources().getColor(R.color.editor_colorCategoryText));
            // White mode overrides the inactive title color and also resets the icon tint. This is
            // needed because a recycled holder may still carry the theme tint from an earlier
            // highlighted bind.
            if (categoryViewHolder.outerFragment().editorHost.getAdjustState() == EditorActions.BackgroundMode.WHITE) {
                categoryViewHolder.iconView.setColorFilter(categoryViewHolder.outerFragment().getResources().getColor(R.color.editor_white_mode_icon_color));
                categoryViewHolder.titleView.setTextColor(sourceFragment.getResources().getColor(R.color.editor_white_mode_color));
            }
        }
        /**
         * Handles a tap in three stages. First a gate, then a switch on the item id that opens the
         * tool, then selection bookkeeping for toggle ids. When the gate rejects the tap, the
         * activity's isBusy flag is cleared instead.
         */
        @Override
        public void onClick(View v) {
            // Runs on every tap, before the gate, whenever a listener exists.
            if (editorListener != null) {
                ((EditorListenerImpl) editorListener).activity.isPosterMode = true;
            }
            // Dispatch goes ahead only when DensityUtils.isClickAllowed(500) allows it and the
            // activity is not flagged busy. With no listener, the busy check is skipped, but
            // dispatch still needs one below.
            if (DensityUtils.isClickAllowed(500)
                    && (editorListener == null || !((EditorListenerImpl) editorListener).activity.isBusy)) {
                // NO_POSITION is returned while the holder is detached or its adapter data is
                // pending. Such taps skip the switch and fall through to a notify.
                int position = getBindingAdapterPosition();
                if (position != RecyclerView.NO_POSITION && editorListener != null) {
                    // categoryItems is the same list the adapter was built on, so adapter
                    // positions index it directly.
                    CategoryItem item = categoryItems.get(position);
                    switch (item.id) {
                        case 1:
                            // Layout
                            ((EditorListenerImpl) editorListener).toggleLayout();
                            break;
                        case 2:
                            // Aspect ratio
                            ((EditorListenerImpl) editorListener).toggleRatio();
                            break;
                        case 3:
                            // Border color
                            ((EditorListenerImpl) editorListener).toggleBorder();
                            break;
                        // Asks the provider's store to pick images for the activity with arguments
                        // null, 1 and 1. If Provider.getInstance() or getStore() returns null,
                        // nothing happens.
                        case 4:
                            EditorListenerImpl listener = (EditorListenerImpl) editorListener;
                            Provider provider = Provider.getInstance();
                            if (provider != null) {
                                AdConfig entry = provider.getStore();
                                if (entry != null) {
                                    entry.pickImages(listener.activity, null, 1, 1);
                                }
                            }
                            break;
                        case 5:
                            // Sticker
                            EditorListenerImpl listener1 = (EditorListenerImpl) editorListener;
                            // The sticker group opens only when DensityUtils.checkResourceReady
                            // accepts the activity's current intent, cache and mode state. The
                            // text tool uses the same check.
                            if (DensityUtils.checkResourceReady(listener1.activity, listener1.activity.defaultTag, listener1.activity.intentUri, listener1.activity.cacheTag, listener1.activity.downloadTipTitle, listener1.activity.currentAction, listener1.activity.imageUris, listener1.activity.exportExtra, listener1.activity.activeIndex, listener1.activity.editMode.toString(), listener1.activity.intentAction, listener1.activity.isPreviewMode)) {
                                listener1.activity.showStickerGroup(null);
                            }
                            break;
                        case 6:
                            // Crop fragment
                            EditorListenerImpl listener2 = (EditorListenerImpl) editorListener;
                            // The CropFragment is created once and kept on the activity as
                            // layoutController. Later crop sessions reuse it and overwrite its
                            // rectangles below.
                            if (listener2.activity.layoutController == null) {
                                listener2.activity.layoutController = new CropFragment();
                            }
                            if (listener2.activity.cropView != null) {
                                // When the last crop rect is at most 1 px wide, the view's current
                                // crop rect seeds the fragment instead. Both cropRect and
                                // initialRect get the same value, and neither is touched if the
                                // chosen rect or the fragment's cropRect is null.
                                if (listener2.activity.cropView.getLastCropRect().width() <= 1.0f) {
                                    CropFragment frag = listener2.activity.layoutController;
                                    RectF rect = listener2.activity.cropView.getCropRectF();
                                    if (rect != null && frag.cropRect != null) {
                                        frag.cropRect.set(rect);
                                        frag.initialRect.set(rect);
                                    }
                                } else {
                                    CropFragment frag = listener2.activity.layoutController;
                                    RectF rect = listener2.activity.cropView.getLastCropRect();
                                    if (rect != null && frag.cropRect != null) {
                                        frag.cropRect.set(rect);
                                        frag.initialRect.set(rect);
                                    }
                                }
                                listener2.activity.cropView.setSaveImageSize(listener2.activity.saveImageSize);
                            }
                            CropFragment cropFragment = listener2.activity.layoutController;
                            if (listener2.activity.cropView != null) {
                                // The crop view's ratio is copied into both cropRatio and
                                // pendingRatio, so the fragment opens with its applied and pending
                                // ratio equal.
                                cropFragment.pendingRatio = cropFragment.cropRatio = listener2.activity.cropView.getCropRatio();
                            }
                            listener2.activity.pendingFragment = listener2.activity.layoutController;
                            listener2.activity.showFragment3(listener2.activity.pendingFragment);

                            // Hides the loading image if it was showing and marks isDirty2 so the
                            // activity knows it was hidden here.
                            if (listener2.activity.loadingImage.getVisibility() == View.VISIBLE) {
                                listener2.activity.isDirty2 = true;
                                listener2.activity.loadingImage.setVisibility(View.GONE);
                            }
                            listener2.activity.updateToolState(true);
                            break;
                        case 7:
                            // Draw
                            EditorListenerImpl listener3 = (EditorListenerImpl) editorListener;
                            try {
                                // Creates a fresh drawing layer with one BrushView, appends it to
                                // the canvas and selects it. size() - 1 is the index of the layer
                                // just added, so with two existing layers it selects index 2.
                                // nextLayerIndex then advances for the next brush.
                                DrawingTool tool = new DrawingTool(listener3.activity, listener3.activity.bitmapLoader);
                                tool.setDrawEnabled(true);
                                tool.setTouchListener(listener3.activity.splicingTouchListener);
                                tool.active = listener3.activity.borderSettings != null;
                                BrushView view = new BrushView(tool, listener3.activity.nextLayerIndex);
                                view.enabled = true;
                                view.brushListener = listener3.activity.brushCallback;
                                tool.addElement(view);
                                tool.mode = 0;
                                listener3.activity.canvasController.addLayer(tool);
                                int lastIndex = listener3.activity.canvasController.size() - 1;
                                listener3.activity.canvasController.selectLayer(lastIndex);
                                listener3.activity.nextLayerIndex++;
                                // The activity's busy flag is passed to BrushFragment as
                                // "isContainEraser". Any ConcurrentModificationException from this
                                // block is caught and the tool is not opened.
                                boolean isEraserEnabled = listener3.activity.busy;
                                listener3.activity.filterHost = new BrushFragment();
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("isContainEraser", isEraserEnabled);
                                listener3.activity.filterHost.setArguments(bundle);
                                listener3.activity.brushController = listener3.activity.filterHost;
                                listener3.activity.pendingFragment = listener3.activity.filterHost;
                                listener3.activity.showFragment3(listener3.activity.pendingFragment);
                                if (listener3.activity.loadingImage.getVisibility() == View.VISIBLE) {
                                    listener3.activity.loadingImage.setVisibility(View.GONE);
                                }
                            } catch (ConcurrentModificationException exception) {
                                // silently ignore
                            }
                            break;
                        case 8:
                            // Text
                            EditorListenerImpl listener4 = (EditorListenerImpl) editorListener;
                            if (DensityUtils.checkResourceReady(listener4.activity, listener4.activity.defaultTag, listener4.activity.intentUri, listener4.activity.cacheTag, listener4.activity.downloadTipTitle, listener4.activity.currentAction, listener4.activity.imageUris, listener4.activity.exportExtra, listener4.activity.activeIndex, listener4.activity.editMode.toString(), listener4.activity.intentAction, listener4.activity.isPreviewMode)) {
                                if (listener4.activity.splicingFragment != null) {
                                    listener4.activity.splicingFragment.animateCoverIn(200, true);
                                }
                                listener4.activity.isFirstLoad = true;
                                listener4.activity.fragmentContainer.setVisibility(View.INVISIBLE);
                                if (listener4.activity.canvasController.selected instanceof TextLayer) {
                                    TextLayer textLayer = (TextLayer) listener4.activity.canvasController.selected;
                                    LayerItem item3 = textLayer.getCurrentElement();
                                    if (item3 != null) {
                                        item3.setState(16);
                                        item3.refresh();
                                    }
                                }
                                listener4.activity.textSizeView.setVisibility(View.GONE);
                                listener4.activity.backImageView.setVisibility(View.VISIBLE);
                                // Replaces any existing input filters with a single 999-character
                                // cap, and clears the input before text mode starts.
                                listener4.activity.textInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(999)});
                                listener4.activity.textInput.setText("");
                                listener4.activity.textInput.setFocusable(true);
                                listener4.activity.textInput.setFocusableInTouchMode(true);
                                listener4.activity.setTextMode(true);
                                // The localized "type something" text serves as both the input
                                // hint and the placeholder content of the hint element created
                                // below.
                                SpannableStringBuilder hintBuilder = new SpannableStringBuilder(listener4.activity.getResources().getString(R.string.fenvaro_type_something));
                                listener4.activity.textInput.setHint(hintBuilder);
                                Layer layer = listener4.activity.canvasController.selected;
                                // Labeled block that ends by break once an existing text element
                                // has been reused, or when a new layer would have no hint.
                                // Otherwise control reaches the shared code that creates a
                                // TYPE_HINT LayerItem.
                                textLayerBlock:
                                {
                                    TextLayer textLayer;
                                    if (layer instanceof TextLayer) {
                                        textLayer = (TextLayer) layer;
                                        LayerItem item3 = textLayer.getCurrentElement();
                                        textLayer.setTouchListener(listener4.activity.splicingTouchListener);
                                        // A current element with itemType 8 is reused: it is
                                        // cleared and refilled with the hint. A null element or
                                        // one of another type falls out of the if, and a new hint
                                        // element is created on this same layer.
                                        if (item3 != null && item3.itemType == 8) {
                                            item3.hasBorder = listener4.activity.borderSettings != null;
                                            item3.clear();
                                            if (!TextUtils.isEmpty(hintBuilder)) {
                                                item3.append((CharSequence) hintBuilder);
                                            }
                                            break textLayerBlock;
                                        }
                                    } else {
                                        // No new TextLayer is added to the canvas when the hint
                                        // text is empty.
                                        if (TextUtils.isEmpty(hintBuilder)) {
                                            break textLayerBlock;
                                        }
                                        textLayer = new TextLayer(listener4.activity, listener4.activity.bitmapLoader);
                                        textLayer.setTouchListener(listener4.activity.splicingTouchListener);
                                        listener4.activity.canvasController.addLayer(textLayer);
                                    }
                                    // The new element is appended and added to the layer only when
                                    // the hint is non-empty. On the reused-layer path with an
                                    // empty hint, it is built but never attached.
                                    LayerItem item3 = new LayerItem(textLayer);
                                    item3.itemType = LayerItem.TYPE_HINT;
                                    item3.hasBorder = listener4.activity.borderSettings != null;
                                    item3.listener = listener4.activity;
                                    if (!TextUtils.isEmpty(hintBuilder)) {
                                        item3.append((CharSequence) hintBuilder);
                                        textLayer.active = true;
                                        textLayer.addElement(item3);
                                        listener4.activity.loadingImage.setVisibility(View.VISIBLE);
                                    }
                                }
                                if (listener4.activity.editMode == EditorActions.LayoutMode.Splicing) {
                                    // Centers the scroll view on the editor. Example: an editor
                                    // height of 3000 and a scroll view height of 1200 give 1500 -
                                    // 600 = 900.
                                    int scrollY = listener4.activity.editorView.getEditorHeight() / 2 - (listener4.activity.scrollView.getHeight() / 2);
                                    listener4.activity.scrollView.setScrollY(scrollY);
                                }
                            }
                            break;
                        case 9:
                            // Adjust tool
                            EditorListenerImpl listener5 = (EditorListenerImpl) editorListener;
                            // In Poster mode the new fragment also becomes currentFragment. The
                            // filter tool below does the same.
                            listener5.activity.pendingFragment = new TunesFragment();
                            if (listener5.activity.editMode == EditorActions.LayoutMode.Poster) {
                                listener5.activity.currentFragment = listener5.activity.pendingFragment;
                            }
                            listener5.activity.showFragment3(listener5.activity.pendingFragment);
                            // Hides the loading image and sets isDirty2 only when border settings
                            // exist and the image is visible.
                            if (listener5.activity.borderSettings != null && listener5.activity.loadingImage != null && listener5.activity.loadingImage.getVisibility() == View.VISIBLE) {
                                listener5.activity.isDirty2 = true;
                                listener5.activity.loadingImage.setVisibility(View.GONE);
                            }
                            break;
                        case 16:
                            // Curve tool
                            EditorListenerImpl listener6 = (EditorListenerImpl) editorListener;
                            listener6.activity.pendingFragment = new CurveFragment();
                            listener6.activity.showFragment3(listener6.activity.pendingFragment);
                            break;
                        case 17:
                            // Filter effect
                            EditorListenerImpl listener7 = (EditorListenerImpl) editorListener;
                            listener7.activity.presetController = new FilterEffectFragment();
                            listener7.activity.pendingFragment = listener7.activity.presetController;
                            if (listener7.activity.editMode == EditorActions.LayoutMode.Poster) {
                                listener7.activity.currentFragment = listener7.activity.pendingFragment;
                            }
                            listener7.activity.showFragment3(listener7.activity.pendingFragment);
                            break;
                        case 18:
                            // White balance
                            EditorListenerImpl listener8 = (EditorListenerImpl) editorListener;
                            listener8.activity.pendingFragment = new WhiteBalanceFragment();
                            listener8.activity.showFragment3(listener8.activity.pendingFragment);
                            break;
                        case 19:
                            // Background tool
                            EditorListenerImpl listener9 = (EditorListenerImpl) editorListener;
                            // A second floating category fragment is removed before the first is
                            // added back if it is missing. Only one of them stays attached while
                            // the background tool is open.
                            if (listener9.activity.categoryFloatFragment2 != null) {
                                FragmentManager fragmentManager = listener9.activity.fragmentManager;
                                androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                                transaction.remove(listener9.activity.categoryFloatFragment2);
                                transaction.commit();
                            }
                            listener9.activity.addFragmentIfAbsent(listener9.activity.categoryFloatFragment);
                            // Records whether the loading image was visible before the
                            // unconditional hide at the end of this case.
                            listener9.activity.skipHide = listener9.activity.loadingImage.getVisibility() == View.VISIBLE;
                            BackgroundFragment fragment = new BackgroundFragment();
                            // Restores the previous background choices from filterEditor: blur,
                            // page, color and custom flags, plus the transform's move and hue when
                            // a transform exists. With no filterEditor, the fragment opens with no
                            // arguments.
                            if (listener9.activity.filterEditor != null) {
                                Bundle args = new Bundle();
                                args.putInt("blurRadius", listener9.activity.filterEditor.blurRadius);
                                args.putBoolean("isCustomImage", listener9.activity.filterEditor.customImage);
                                args.putInt("selectPosition", listener9.activity.filterEditor.backgroundPosition);
                                args.putBoolean("isShowColor", listener9.activity.filterEditor.showColor);
                                args.putInt("pageSelectPosition", listener9.activity.filterEditor.pagePosition);
                                args.putInt("colorPosition", listener9.activity.filterEditor.colorPosition);
                                args.putInt("selectColor", listener9.activity.filterEditor.colorValue);
                                args.putBoolean("isCustomColor", listener9.activity.filterEditor.isCustomColor);
                                BackgroundTransform currentTransform = listener9.activity.filterEditor.transform;
                                if (currentTransform != null) {
                                    args.putFloat("moveX", currentTransform.moveX);
                                    args.putFloat("moveY", currentTransform.moveY);
                                    args.putFloat("hue", currentTransform.hue);
                                }
                                fragment.setArguments(args);
                            }
                            listener9.activity.editorHost = fragment;
                            listener9.activity.pendingFragment = fragment;
                            listener9.activity.showFragment3(listener9.activity.pendingFragment);
                            listener9.activity.loadingImage.setVisibility(View.GONE);
                            break;
                        case 20:
                            // Vignette effect
                            EditorListenerImpl listener10 = (EditorListenerImpl) editorListener;
                            VignetteFragment vignetteFragment = new VignetteFragment();
                            listener10.activity.pendingFragment = vignetteFragment;
                            // The slider value is restored from cropController.vignetteProgress.
                            // The focus tool reads focusProgress the same way.
                            if (listener10.activity.cropController != null) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("vignetteProgress", listener10.activity.cropController.vignetteProgress);
                                vignetteFragment.setArguments(bundle);
                            }
                            listener10.activity.showFragment3(vignetteFragment);
                            break;
                        case 21:
                            // Focus effect
                            EditorListenerImpl listener11 = (EditorListenerImpl) editorListener;
                            listener11.activity.canCompare = false;
                            // Compare is disabled and awaitingFragment is set before the fragment
                            // is shown. The fragment also becomes the activity's blurListener.
                            listener11.activity.awaitingFragment = true;
                            FocusFragment focusFragment = new FocusFragment();
                            listener11.activity.pendingFragment = focusFragment;
                            listener11.activity.blurListener = focusFragment;
                            if (listener11.activity.cropController != null) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("focusProgress", listener11.activity.cropController.focusProgress);
                                focusFragment.setArguments(bundle);
                            }
                            listener11.activity.showFragment3(listener11.activity.pendingFragment);
                            break;
                        case 22:
                            // Beauty enhancement
                            EditorListenerImpl listener12 = (EditorListenerImpl) editorListener;
                            listener12.activity.awaitingFragment = true;
                            listener12.activity.loadingImage.setVisibility(View.VISIBLE);
                            SkinBeautyFragment skinBeautyFragment = new SkinBeautyFragment();
                            listener12.activity.pendingFragment = skinBeautyFragment;
                            if (listener12.activity.cropController != null) {
                                Bundle bundle = new Bundle();
                                // Skin smoothing restores its position from
                                // cropController.bitmapIndex and its value from
                                // cropController.focusProgress, the same field the focus tool
                                // uses.
                                bundle.putInt("skinSmoothPosition", listener12.activity.cropController.bitmapIndex);
                                bundle.putInt("skinSmoothValue", listener12.activity.cropController.focusProgress);
                                skinBeautyFragment.setArguments(bundle);
                            }
                            listener12.activity.blurListener = skinBeautyFragment;
                            listener12.activity.showFragment3(skinBeautyFragment);
                            break;
                        case 23:
                            // Dual exposure
                            EditorListenerImpl listener13 = (EditorListenerImpl) editorListener;
                            // Loading is switched off on the bitmap loader before the source
                            // bitmap check. When cropController or its sourceBitmap is null, no
                            // fragment is shown, but loading stays off.
                            if (listener13.activity.bitmapLoader != null) {
                                listener13.activity.bitmapLoader.loadEnabled = false;
                            }
                            if (listener13.activity.cropController != null) {
                                Bitmap bitmap = listener13.activity.cropController.sourceBitmap;
                                if (bitmap != null) {
                                    DualExposureFragment dualExposureFragment = new DualExposureFragment();
                                    if (listener13.activity.cropController != null) {
                                        dualExposureFragment.sourceBitmap = bitmap;
                                    }
                                    listener13.activity.pendingFragment = dualExposureFragment;
                                    listener13.activity.showFragment3(dualExposureFragment);
                                }
                            }
                            break;
                        case 24:
                            // Free layout
                            ((EditorListenerImpl) editorListener).toggleFreeLayout();
                            break;
                        case 25:
                            // Free background
                            EditorListenerImpl listener14 = (EditorListenerImpl) editorListener;
                            // Unlike the other tools, free background is added straight into
                            // editor_free_fragment_layout by its own transaction rather than
                            // through showFragment3. Its previous state comes from brushTool and
                            // layoutSelectPosition.
                            listener14.activity.editFragment = new FreeBackgroundFragment();
                            listener14.activity.pendingFragment = listener14.activity.editFragment;
                            if (listener14.activity.brushTool != null) {
                                Bundle args = new Bundle();
                                args.putInt("freeBgPosition", listener14.activity.brushTool.selectedPosition);
                                args.putInt("freeColorPosition", listener14.activity.brushTool.colorPosition);
                                args.putString("freePath", listener14.activity.brushTool.path);
                                args.putBoolean("isShowColor", listener14.activity.brushTool.showColor);
                                args.putBoolean("isCustomImage", listener14.activity.brushTool.customImage);
                                args.putInt("layoutSelectPosition", listener14.activity.layoutSelectPosition);
                                args.putInt("freeRadius", listener14.activity.brushTool.radius);
                                args.putBoolean("isCustomColor", listener14.activity.brushTool.isCustomColor);
                                BackgroundTransform currentTransform = listener14.activity.brushTool.transform;
                                if (currentTransform != null) {
                                    args.putFloat("moveX", currentTransform.moveX);
                                    args.putFloat("moveY", currentTransform.moveY);
                                    args.putFloat("hue", currentTransform.hue);
                                }
                                listener14.activity.editFragment.setArguments(args);
                            }
                            listener14.activity.editorHost = listener14.activity.editFragment;
                            listener14.activity.editorView.setCanScale(false);
                            listener14.activity.currentFragment = listener14.activity.editFragment;
                            // The container starts fully transparent but visible. The category bar
                            // is hidden, and the animator's PanelAnimatorListener receives each
                            // frame.
                            listener14.activity.freeFragmentLayout.setAlpha(0f);
                            listener14.activity.freeFragmentLayout.setVisibility(View.VISIBLE);
                            FragmentManager fm = listener14.activity.fragmentManager;
                            androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
                            transaction.add(R.id.editor_free_fragment_layout, listener14.activity.editFragment);
                            transaction.commit();
                            listener14.activity.setCategoryBarVisible(false);
                            // Animates from 0 to the ad frame height, with the duration in
                            // milliseconds equal to that height in pixels. A 150 px frame gives a
                            // 150 ms run, and a zero-height frame gives a zero-length animation.
                            ValueAnimator animator = ValueAnimator.ofFloat(0f, listener14.activity.adFrame.getHeight() * 1.0f);
                            animator.setDuration(listener14.activity.adFrame.getHeight());
                            animator.addUpdateListener(new PanelAnimatorListener(listener14.activity));
                            animator.start();
                            // Undo and redo are hidden while the free background panel is open.
                            listener14.activity.undoButton.setVisibility(View.GONE);
                            listener14.activity.historyRedoButton.setVisibility(View.GONE);
                            listener14.activity.loadingImage.setVisibility(View.GONE);
                            break;
                        case 32:
                            // Toggle poster layout
                            ((EditorListenerImpl) editorListener).togglePoster(true);
                            break;
                        case 33:
                            // Splicing layout
                            ((EditorListenerImpl) editorListener).toggleSplicing(true);
                            break;
                        case 34:
                            // Cutout
                            EditorListenerImpl listener15 = (EditorListenerImpl) editorListener;
                            listener15.activity.colorFragment = new CutoutFragment();
                            listener15.activity.pendingFragment = listener15.activity.colorFragment;
                            Bundle args = new Bundle();
                            EditorContext selectedEditor = listener15.activity.activeSplicingEditor;
                            if (selectedEditor != null) {
                                // The selected editor's element is cast to CutoutElement, and its
                                // paint size is passed on when present. With a selected editor but
                                // no element, an empty bundle is still set. With no selected
                                // editor, no arguments are set.
                                CutoutElement cutoutElement = (CutoutElement) selectedEditor.element;
                                if (cutoutElement != null) {
                                    args.putInt("cutoutPaintSize", cutoutElement.paintSize);
                                }
                                listener15.activity.colorFragment.setArguments(args);
                            }
                            // The cutout fragment is registered as brush controller, path action
                            // and editorHost at once.
                            listener15.activity.brushController = listener15.activity.colorFragment;
                            listener15.activity.pathAction = listener15.activity.colorFragment;
                            listener15.activity.editorHost = listener15.activity.colorFragment;
                            listener15.activity.showFragment3(listener15.activity.colorFragment);
                            // Editing on the main editor view is disabled while cutout is open.
                            listener15.activity.editorView.setEditEnabled(false);
                            break;
                    }
                    // Toggle ids 1, 2, 3, 24 and 25 take the selection only when none is held.
                    // Example: in Collage mode, tapping layout at position 0 with selectedPosition
                    // -1 sets it to 0 and redraws row 0.
                    if (item.id == 2 ||
                            item.id == 3 ||
                            item.id == 1 ||
                            item.id == 24 ||
                            item.id == 25) {
                        if (selectedPosition == -1) {
                            selectedPosition = position;
                            if (adapter != null) {
                                adapter.notifyItemChanged(position);
                            }
                            return;
                        }
                    }
                    // In Poster and Splicing modes the poster or splicing item is the first one
                    // added in onCreate, so position 0 is this item.
                    if (item.id == 33 || item.id == 32) {
                        selectedPosition = 0;
                        if (adapter != null) {
                            adapter.notifyItemChanged(position);
                        }
                        return;
                    }
                    // With a selection held, a tap on a different item first closes the old mode
                    // by calling its toggle again. Id 25 has no entry in this chain.
                    if (selectedPosition != -1) {
                        CategoryItem oldItem = categoryItems.get(selectedPosition);
                        if (item.id != oldItem.id) {
                            if (oldItem.id == 2) {
                                ((EditorListenerImpl) editorListener).toggleRatio();
                            } else if (oldItem.id == 3) {
                                ((EditorListenerImpl) editorListener).toggleBorder();
                            } else if (oldItem.id == 1) {
                                ((EditorListenerImpl) editorListener).toggleLayout();
                            } else if (oldItem.id == 24) {
                                ((EditorListenerImpl) editorListener).toggleFreeLayout();
                            } else if (oldItem.id == 32) {
                                ((EditorListenerImpl) editorListener).togglePoster(false);
                            } else if (oldItem.id == 33) {
                                ((EditorListenerImpl) editorListener).toggleSplicing(false);
                            }
                        }
                        // The old row is always deselected and redrawn. The tapped row is selected
                        // only when its id differs. Example: with layout at 0 selected, tapping
                        // border (position 1) calls toggleLayout, redraws row 0, then selects and
                        // redraws row 1. Tapping border again clears the selection.
                        int oldPos = selectedPosition;
                        selectedPosition = -1;
                        if (adapter != null) {
                            adapter.notifyItemChanged(oldPos);
                        }
                        if (item.id != oldItem.id) {
                            selectedPosition = position;
                            if (adapter != null) {
                                adapter.notifyItemChanged(position);
                            }
                        }
                    }
                    return;
                }
                if (adapter != null) {
                    adapter.notifyItemChanged(position);
                }
                return;
            }
            // Reached only when the gate at the top rejected the tap.
            if (editorListener != null) {
                ((EditorListenerImpl) editorListener).activity.isBusy = false;
            }
        }

        /**
         * Gives the static bindItem access to the enclosing fragment of the holder it receives.
         */
        private CategoryMainFragment outerFragment() {
            return CategoryMainFragment.this;
        }
    }



    /**
     * Resolves the host, computes item width, then builds the category list for the current layout
     * mode. The adapter created in onViewCreated wraps this list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity host = getActivity();
        if (host instanceof EditorActions) {
            editorHost = (EditorActions) host;
            editorListener = editorHost.getFilterState();
        }

        // Screen width comes from the default display's metrics in pixels.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;

        // Example for a 1080 px screen: Poster gives 360, three items filling the bar. Splicing
        // above API N gives 216, five items. Splicing on API N or lower gives 360, but six items,
        // so the bar scrolls.
        if (editorHost != null) {
            if (editorHost.getLayoutMode() == EditorActions.LayoutMode.Poster) {
                itemWidth = screenWidth / 3;
            } else if (editorHost.getLayoutMode() == EditorActions.LayoutMode.Splicing) {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
                    itemWidth = screenWidth / 3;
                } else {
                    itemWidth = screenWidth / 5;
                }
            }
        }

        // All items are built before the host check. Their constructor order is id, title, icon.
        categoryItems = new ArrayList<>();
        CategoryItem layoutItem = new CategoryItem(1, R.string.layout_text, R.drawable.editor_ic_layouts);
        CategoryItem ratioItem = new CategoryItem(2, R.string.editor_aspectRatio, R.drawable.editor_ic_aspect_ratio);
        CategoryItem borderItem = new CategoryItem(3, R.string.editor_text_color_border, R.drawable.editor_ic_border);
        CategoryItem bgItem = new CategoryItem(19, R.string.editor_background, R.drawable.editor_ic_background);
        CategoryItem stickerItem = new CategoryItem(5, R.string.fenvaro_stickers, R.mipmap.ic_sticker);
        CategoryItem cropItem = new CategoryItem(6, R.string.fenvaro_crop, R.mipmap.ic_clip);
        CategoryItem drawItem = new CategoryItem(7, R.string.imageDraw, R.mipmap.ic_brush);
        CategoryItem textItem = new CategoryItem(8, R.string.fenvaro_text, R.mipmap.ic_text);
        CategoryItem adjustItem = new CategoryItem(9, R.string.fenvaro_adjust, R.mipmap.ic_tune);
        CategoryItem curveItem = new CategoryItem(16, R.string.curvesRGB, R.mipmap.ic_curve);
        CategoryItem filterItem = new CategoryItem(17, R.string.fenvaro_filters, R.mipmap.ic_filter);
        CategoryItem wbItem = new CategoryItem(18, R.string.editor_wb, R.mipmap.ic_wb);
        CategoryItem vignetteItem = new CategoryItem(20, R.string.focus_text, R.mipmap.ic_vignette);
        CategoryItem focusItem = new CategoryItem(21, R.string.blur_text, R.mipmap.ic_focus);
        CategoryItem beautyItem = new CategoryItem(22, R.string.beauty, R.mipmap.ic_beauty);
        CategoryItem dualItem = new CategoryItem(23, R.string.editor_dual_exposure, R.mipmap.ic_double_exposure);
        CategoryItem freeLayoutItem = new CategoryItem(24, R.string.layout_text, R.drawable.editor_ic_layouts);
        CategoryItem freeBgItem = new CategoryItem(25, R.string.editor_background, R.drawable.editor_ic_background);
        CategoryItem posterItem = new CategoryItem(32, R.string.editor_poster, R.drawable.editor_ic_poster_theme);
        CategoryItem splicingItem = new CategoryItem(33, R.string.intl_function_name_filmstrip, R.drawable.editor_ic_splicing_theme);
        CategoryItem cutoutItem = new CategoryItem(34, R.string.editor_cutout, R.mipmap.ic_cutout);

        // Without an EditorActions host the list stays empty and the bar shows no items.
        if (editorHost == null) {
            return;
        }

        // Resulting lists. Collage: layout, border, background, adjust, filter, ratio, sticker,
        // draw, text. Free: layout, background, adjust, filter, sticker, draw, text. Poster:
        // poster, adjust, filter.
        if (editorHost.getLayoutMode() == EditorActions.LayoutMode.Collage) {
            categoryItems.add(layoutItem);
            categoryItems.add(borderItem);
            categoryItems.add(bgItem);
        } else if (editorHost.getLayoutMode() == EditorActions.LayoutMode.Free) {
            categoryItems.add(freeLayoutItem);
            categoryItems.add(freeBgItem);
        } else if (editorHost.getLayoutMode() == EditorActions.LayoutMode.Poster) {
            categoryItems.add(posterItem);
        } else if (editorHost.getLayoutMode() == EditorActions.LayoutMode.Splicing) {
            categoryItems.add(splicingItem);
        }

        // Adjust and filter appear in every mode, after any mode-specific leading items.
        categoryItems.add(adjustItem);
        categoryItems.add(filterItem);

        if (editorHost.getLayoutMode() == EditorActions.LayoutMode.Single) {
            categoryItems.add(cropItem);
        }

        if (editorHost.getLayoutMode() == EditorActions.LayoutMode.Collage) {
            categoryItems.add(ratioItem);
        }

        // Splicing above API N shows sticker and text without draw. Poster gets none of these
        // three. Every other mode, including Splicing on API N or lower, gets sticker, draw and
        // text.
        if (editorHost.getLayoutMode() == EditorActions.LayoutMode.Splicing && Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            categoryItems.add(stickerItem);
            categoryItems.add(textItem);
        } else if (editorHost.getLayoutMode() != EditorActions.LayoutMode.Poster) {
            categoryItems.add(stickerItem);
            categoryItems.add(drawItem);
            categoryItems.add(textItem);
        }

        // Single mode gets the largest list: adjust, filter, crop, sticker, draw, text, cutout,
        // beauty, dual exposure, focus, vignette, curve and white balance.
        if (editorHost.getLayoutMode() == EditorActions.LayoutMode.Single) {
            categoryItems.add(cutoutItem);
            categoryItems.add(beautyItem);
            categoryItems.add(dualItem);
            categoryItems.add(focusItem);
            categoryItems.add(vignetteItem);
            categoryItems.add(curveItem);
            categoryItems.add(wbItem);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.editor_fragment_category, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A horizontal LinearLayoutManager lays the categories out in one scrolling row.
        recyclerView = view.findViewById(R.id.editor_categoryRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        if (editorHost.getAdjustState() == EditorActions.BackgroundMode.WHITE) {
            view.setBackgroundColor(getResources().getColor(R.color.editor_white));
        }
        // The adapter holds the same list object as categoryItems, so positions in onClick and in
        // binding refer to the same entries.
        adapter = new CategoryAdapter(getContext(), categoryItems);
        recyclerView.setAdapter(adapter);
    }

    public class CategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder> {

        private final List<CategoryItem> items;
        private final LayoutInflater inflater;

        public CategoryAdapter(Context context, List<CategoryItem> list) {
            this.inflater = LayoutInflater.from(context);
            this.items = list;
        }

        /**
         * Any exception from binding, such as a missing resource, is logged and the row keeps
         * whatever its views held before.
         */
        @Override
        public void onBindViewHolder(CategoryViewHolder categoryViewHolder, int position) {
            CategoryItem categoryItem = items.get(position);
            try {
                CategoryViewHolder.bindItem(categoryViewHolder, categoryItem);
            } catch (Exception e) {
                Log.e("CategoryMainFragment", "resources not found");
            }
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View inflated = inflater.inflate(R.layout.editor_category_item, viewGroup, false);

            // Fixed widths are applied only in Poster and Splicing modes. Other modes keep the
            // width from editor_category_item.
            if (editorHost.getLayoutMode() == EditorActions.LayoutMode.Poster || editorHost.getLayoutMode() == EditorActions.LayoutMode.Splicing) {
                inflated.getLayoutParams().width = itemWidth;
            }
            return new CategoryViewHolder(inflated);
        }

        @Override
        public int getItemCount() {
            // A null list is reported as zero items.
            return items != null ? items.size() : 0;
        }
    }

    /**
     * Immutable description of one category: the id that onClick and bindItem dispatch on, and the
     * string and drawable resources shown for it.
     */
    public final class CategoryItem {
        public final int id;
        public final int labelResId; // for fallback drawable
        public final int iconResId;
        public final int titleResId;

        public CategoryItem(int id, int titleResId, int iconResId) {
            this.id = id;
            this.iconResId = iconResId;
            this.titleResId = titleResId;
            // labelResId receives titleResId, and bindItem uses it as the background when setting
            // the icon throws.
            this.labelResId = titleResId;
        }
    }
}
