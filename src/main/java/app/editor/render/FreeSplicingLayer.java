/*
 * Keeps the images placed in the free layout as MirrorImageElement items: elements holds them in
 * order and uris holds the image Uris that getSelectedUris returns. createOperation and
 * buildFilterItems turn each element into an OverlayOperation. The first bundles them into one
 * OperationGroup, and the second attaches the given filter list to each. onSingleTapUp moves the
 * tapped element to the end of its lists and, through the editor activity's click listener, opens
 * or closes the free-operation fragment for it. serialize writes the splicing effect followed by
 * every element.
 */
package app.editor.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.View;

import ar.selfie.beauty.camera.R;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.photos.imagefilters.ImageFilter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.bitmap.PooledBitmap;
import app.util.ClassFilterPair;
import app.editor.EditorActions;
import app.editor.FilterListProvider;
import app.editor.layer.SplicingEffect;
import app.operation.EditOperation;
import app.editor.result.CropCore;
import app.editor.result.EditResult;
import app.editor.result.EditorPhotoState;
import app.editor.result.LayerResult;
import app.editor.result.OperationGroup;
import app.editor.result.OverlayOperation;
import app.editor.ui2.FreeOperateFragment;
import app.element.BaseElement;
import app.element.MirrorImageElement;
import app.filter.FilterParams;
import app.util.DensityUtils;

public class FreeSplicingLayer extends EditorContext<MirrorImageElement, List<LayerResult>> implements FilterListProvider {

    /**
     * Makes onResize and onBoundsChanged return true at most once between them: the first call to
     * either sets it, and nothing here sets it back.
     */
    public boolean handled = false;
    /**
     * Cleared by createOperation, after which the resize and bounds callbacks always return false.
     */
    public boolean enabled = true;

    /**
     * Later entries are drawn on top; onSingleTapUp reorders the activity's blurTool list by this
     * rule.
     */
    public List<MirrorImageElement> elements = new ArrayList<>();
    public List<Uri> uris = new ArrayList<>();

    public SplicingEffect splicingEffect;

    public FreeSplicingLayer(Context context, CropCore cropView) {
        super(context, cropView);

        multiSelect = true;
    }


    @Override
    public EditOperation createOperation() {
        // Cleared before building, so creating an operation also ends the one-time true result of
        // the resize and bounds callbacks.
        enabled = false;

        OperationGroup results = new OperationGroup(EditorPhotoState.Preview);
        // One operation per element with its Uri; an empty elements list gives an empty group.
        for (MirrorImageElement overlay : elements) {
            OverlayOperation result = new OverlayOperation(EditorPhotoState.Preview, 1);
            result.uri = overlay.imageUri;
            result.element = overlay;
            results.addOperation(result);
        }

        return results;
    }

    @Override
    public boolean onResize(boolean proportional, float newWidth, float newHeight, float pivotX, float pivotY, Matrix matrix, boolean reset) {
        // The base call always runs. true comes back only on the first resize or bounds call,
        // while still enabled and with at least one element; example: first call with two elements
        // returns true, every later call returns false.
        super.onResize(proportional, newWidth, newHeight, pivotX, pivotY, matrix, reset);
        if (!handled) {
            handled = true;
            if (enabled) {
                if (elements.size() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onBoundsChanged(RectF bounds, RectF inner, RectF outer, boolean fullResolution) {
        // Shares handled with onResize, so whichever of the two runs first is the only one that
        // can return true.
        super.onBoundsChanged(bounds, inner, outer, fullResolution);
        if (!handled) {
            handled = true;
            if (enabled) {
                if (elements.size() > 0) {
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    public List<Uri> getSelectedUris() {
        return uris;
    }

    @Override
    public List<EditResult> buildFilterItems(List<ClassFilterPair<Class<? extends ImageFilter>, ? extends FilterParams>> list, boolean isFinal) {
        // Builds a fresh operation per element, unlike createOperation's group, and each one's
        // filters are cleared and then filled with the given list.
        ArrayList<EditResult> arrayList = new ArrayList<>();
        for (MirrorImageElement photoAwareOverlay : elements) {
            OverlayOperation result = new OverlayOperation(EditorPhotoState.Preview, 2);
            result.uri = photoAwareOverlay.imageUri;
            result.filters.clear();
            result.filters.addAll(list);
            result.element = photoAwareOverlay;
            arrayList.add(result);
        }
        return arrayList;
    }

    @Override
    public List<PooledBitmap> getItems() {
        // Elements whose currentResult is still null are skipped, so the result can be shorter
        // than elements.
        ArrayList<PooledBitmap> arrayList = new ArrayList<>();
        for (MirrorImageElement element : elements) {
            if (element.currentResult != null) {
                arrayList.add(element.currentResult);
            }
        }
        return arrayList;
    }


    @Override
    public boolean onDown(MotionEvent event) {
        return super.onDown(event);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        tapped = true;
        // The base result decides further down whether the free-operation fragment is opened or
        // closed.
        boolean handled = super.onSingleTapUp(event);
        BaseElement selected = this.selectedElement;
        if (this.layerClickListener != null) {
            // Assumes the listener is a FreeLayerClickListener; any other type throws
            // ClassCastException.
            PhotoEditorActivity.FreeLayerClickListener clickListener = (PhotoEditorActivity.FreeLayerClickListener) this.layerClickListener;
            // Each tap clears the activity's active decoration, whatever else happens.
            clickListener.activity.activeDecoration = null;

            // The selection work runs only when isClickAllowed(200) passes and the activity is in
            // Free layout mode.
            if (DensityUtils.isClickAllowed(200) && clickListener.activity.editMode == EditorActions.LayoutMode.Free) {
                // The first tap after launch only clears the flag and resets the blurTool's
                // stickers; it selects nothing.
                if (clickListener.activity.isFirstLaunch) {
                    clickListener.activity.isFirstLaunch = false;

                    if (clickListener.activity.blurTool != null) {
                        clickListener.activity.blurTool.resetStickers();
                    }
                } else {
                    PhotoEditorActivity photoeditoractivity = clickListener.activity;

                    // selected may be null; the cast then gives null and the search below finds no
                    // match.
                    MirrorImageElement photoAwareOverlay = (MirrorImageElement) selected;
                    photoeditoractivity.activeOverlay = photoAwareOverlay;

                    // Move the tapped element to the end of the list so it is drawn on top
                    if (clickListener.activity.blurTool != null && clickListener.activity.blurTool.elements != null && clickListener.activity.blurTool.elements.size() > 0) {
                        // Identity search; if nothing matches, index returns to 0 and the element
                        // to null, so nothing moves. Example: list [A, B, C] with B tapped gives
                        // index 1 and then [A, C, B].
                        int index = 0;
                        while (true) {
                            if (index >= clickListener.activity.blurTool.elements.size()) {
                                index = 0;
                                photoAwareOverlay = null;
                                break;
                            }

                            if (photoAwareOverlay == clickListener.activity.blurTool.elements.get(index)) {
                                photoAwareOverlay = clickListener.activity.blurTool.elements.get(index);
                                break;
                            }

                            index += 1;
                        }

                        if (photoAwareOverlay != null) {
                            clickListener.activity.blurTool.elements.remove(index);
                            clickListener.activity.blurTool.elements.add(photoAwareOverlay);
                        }

                        // uris is rebuilt from the new element order so the two lists stay in
                        // step.
                        if (clickListener.activity.blurTool.uris != null) {
                            clickListener.activity.blurTool.uris.clear();
                            for (MirrorImageElement photoAwareOverlay2 : clickListener.activity.blurTool.elements) {
                                clickListener.activity.blurTool.uris.add(photoAwareOverlay2.imageUri);
                            }
                        }
                    }


                    // When not locked and not from a template, a hit opens the FreeOperateFragment
                    // and a miss closes it.
                    if (!clickListener.activity.isLocked && !clickListener.activity.isFromTemplate) {
                        if (handled) {

                            // The first hit marks the edit fragment confirmed, releases the other
                            // fragments, clears the category selection and then shows a new
                            // FreeOperateFragment.
                            if (clickListener.activity.cropTool == null) {
                                if (clickListener.activity.editFragment != null) {
                                    clickListener.activity.editFragment.confirmed = true;
                                }
                                PhotoEditorActivity.releaseFragments(clickListener.activity);
                                if (clickListener.activity.categoryFragment != null) {
                                    clickListener.activity.categoryFragment.resetSelection();
                                }
                                clickListener.activity.cropTool = new FreeOperateFragment();
                                clickListener.activity.showFragment3(clickListener.activity.cropTool);

                            } else {
                                // A fragment that already exists just becomes the current one.
                                clickListener.activity.currentFragment = clickListener.activity.cropTool;
                            }

                            clickListener.activity.loadingImage.setVisibility(View.GONE);
                        } else {

                            // A miss hides the open fragment and drops it, so the next hit creates
                            // a new one.
                            if (clickListener.activity.cropTool != null) {
                                clickListener.activity.showFragment2(clickListener.activity.cropTool);
                                clickListener.activity.cropTool = null;
                            }
                        }
                    } else if (!handled) {

                        if (clickListener.activity.cropTool != null) {
                            clickListener.activity.showFragment2(clickListener.activity.cropTool);
                            clickListener.activity.cropTool = null;
                        }
                    }
                }
            } else if (!(clickListener.activity.blurTool == null || clickListener.activity.cropTool != null || clickListener.activity.blurTool == null)) {
                clickListener.activity.blurTool.resetStickers();
            }
        }
        // Apart from the listener, the selected element is also moved to the end of this layer's
        // layerElements by the same search; when it isn't found, nothing moves.
        if (!(selected == null || this.layerElements == null || this.layerElements.size() <= 0)) {
            int index = 0;

            MirrorImageElement tapped = null;
            while (true) {
                if (index >= this.layerElements.size()) {
                    index = 0;
                    break;
                }
                if (selected == this.layerElements.get(index)) {
                    tapped = this.layerElements.get(index);
                    break;
                }
                index += 1;
            }

            if (tapped != null) {
                this.layerElements.remove(index);
                this.layerElements.add(tapped);
            }
        }

        // Returns the base handler's result unchanged.
        return handled;
    }

    @Override
    public void serialize(JsonWriter jsonWriter) throws IOException {
        // splicingEffect must be set before this runs, or the call on it throws. Its fields go
        // between LAYER and the FreeElement array, and elements are written in their current
        // order.
        jsonWriter.beginObject();
        jsonWriter.name("LAYER");
        jsonWriter.value("FreeEffectSplicingLayer");
        splicingEffect.serialize(jsonWriter);

        jsonWriter.name("FreeElement");
        jsonWriter.beginArray();
        for (MirrorImageElement element : elements) {
            element.serialize(jsonWriter);
        }
        jsonWriter.endArray();

        jsonWriter.endObject();
    }


    /**
     * Only elements in state 8 are changed, to state 32, and refreshed; a null layerElements does
     * nothing.
     */
    public void resetStickers() {
        if (layerElements != null) {
            for (MirrorImageElement element : layerElements) {
                if (element.state == 8) {
                    element.setState(32);
                    element.refresh();
                }
            }
        }
    }

    @Override
    public int getNameResId() {
        return R.string.fenvaro_stickers;
    }

    @Override
    public void onPointerUp(MotionEvent motionEvent) {

    }

    @Override
    public boolean onPointerDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void drawOverlay(Canvas canvas) {

    }
}
