/*
 * Shows the per-photo operations of the collage editor as a horizontal list and carries out the
 * one tapped. onCreate reads the layout size and template flag from the arguments and builds the
 * list from the two parallel resource arrays. onViewCreated binds that list to an OperateAdapter,
 * which calls back onItemClick with the adapter position. onItemClick maps that position back to
 * an operation index and acts directly on the host PhotoEditorActivity's current element or
 * collage controller, reached through the host's callback. The zoom steps report reaching their
 * limits through showZoomLimit.
 */
package app.editor.ui2;

import app.holder.AdConfig;
import app.holder.Provider;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import editor.adapters.OperateAdapter;
import app.editor.model.FlipMode;
import app.editor.result.OperateData;
import app.editor.EditorActions;
import app.editor.EditorCallback;
import app.editor.render.CollageEditor;
import app.element.CanvasView;

import java.util.ArrayList;
import java.util.List;

public class OperateFragment2 extends Fragment implements OperateAdapter.OperateListener {

    public RecyclerView operateList;
    public OperateAdapter operateAdapter;
    public List<OperateData> operations = new ArrayList<>();

    /**
     * Labels for operations 0 to 7. The index here is the operation code that onItemClick switches
     * on, so this array, iconResIds and that switch must keep the same order and length.
     */
    public int[] labelResIds = new int[] {
            ar.selfie.beauty.camera.R.string.editor_operate_replace,
            ar.selfie.beauty.camera.R.string.editor_operate_swap,
            ar.selfie.beauty.camera.R.string.editor_operate_flip_horizontal,
            ar.selfie.beauty.camera.R.string.editor_operate_flip_vertical,
            ar.selfie.beauty.camera.R.string.editor_operate_rorate_smooth,
            ar.selfie.beauty.camera.R.string.editor_operate_rorate_inverse,
            ar.selfie.beauty.camera.R.string.editor_operate_zoom,
            ar.selfie.beauty.camera.R.string.editor_operate_zoom_out,
    };

    /**
     * Icons matching labelResIds index by index.
     */
    public int[] iconResIds = new int[] {
            ar.selfie.beauty.camera.R.mipmap.ic_single_replace,
            ar.selfie.beauty.camera.R.mipmap.ic_single_swap,
            ar.selfie.beauty.camera.R.mipmap.ic_single_flip,
            ar.selfie.beauty.camera.R.mipmap.ic_single_up,
            ar.selfie.beauty.camera.R.mipmap.ic_single_rotate_2,
            ar.selfie.beauty.camera.R.mipmap.ic_single_rotate,
            ar.selfie.beauty.camera.R.mipmap.ic_single_zoom_in,
            ar.selfie.beauty.camera.R.mipmap.ic_single_zoom_out,
    };

    /**
     * Set in onCreate only when the activity implements EditorActions; while null, taps do
     * nothing.
     */
    public EditorActions host;

    /**
     * Number of images in the layout, from the "layoutSize" argument; a value of 1 drops swap from
     * the list.
     */
    public int layoutSize = 0;
    /**
     * From the "isUseTemplates" argument; true lists all eight operations, false only the first
     * four.
     */
    public boolean useTemplates = false;

    /**
     * While true, onItemClick ignores every tap.
     */
    public boolean clickLocked = false;

    public OperateFragment2() {

    }
    @Override
    public void onItemClick(View v, int position) {
        if(clickLocked) return;
        // 0. REPLACE
        // 1. SWAP
        // 2. MIRROR_HORIZONTAL
        // 3. MIRROR_VERTICAL
        // 4. ROTATE (+5)
        // 5. ROTATE (-5)
        // 6. ZOOM_IN
        // 7. ZOOM_OUT

        // with a single image, every position after the first skips SWAP
        if (layoutSize == 1 && position >= 1) {
            // Example: a single image with templates lists seven items, so tapping adapter
            // position 5 becomes 6 and runs zoom in.
            position++;
        }

        if (host != null) {
            EditorCallback callback = host.getCallback();
            if (callback != null) {
                if (position == 0) {
                    // Every branch casts the callback to PhotoEditorActivity.EditorCallbackImpl to
                    // reach the activity, so the host's callback has to be that type.
                    PhotoEditorActivity.EditorCallbackImpl callbackImpl =
                            (PhotoEditorActivity.EditorCallbackImpl) callback;
                    // The flag is set before the picker opens, whether or not a provider and store
                    // are present.
                    callbackImpl.activity.replaceRequested = true;
                    Provider provider = Provider.getInstance();
                    if (provider != null) {
                        AdConfig picker = provider.getStore();
                        if (picker != null) {
                            PhotoEditorActivity activity = callbackImpl.activity;
                            picker.pickImages(activity, null, 11, 1);
                        }
                    }
                } else if (position == 1) {
                    PhotoEditorActivity activity = ((PhotoEditorActivity.EditorCallbackImpl) callback).activity;
                    if (activity.currentElement != null) {
                        // Swap only starts when an element is selected. The element is outlined in
                        // the swap colour and the collage controller, if present, is put into swap
                        // mode; nothing more happens here.
                        int color = activity.getResources()
                                .getColor(ar.selfie.beauty.camera.R.color.editor_color_bolder_swap);
                        CanvasView element = (CanvasView) activity.currentElement;
                        element.borderColor = color;
                        element.refresh();
                        CollageEditor<?> controller = activity.collageController;
                        if (controller != null) {
                            controller.swapMode = true;
                        }
                    }
                } else if (position == 2) {
                    PhotoEditorActivity activity = ((PhotoEditorActivity.EditorCallbackImpl) callback).activity;
                    if (activity.currentElement == null) return;
                    // Toggles only the horizontal part of the current flip state through the
                    // controller: NONE and HORIZONTAL swap with each other, as do VERTICAL and
                    // BOTH. The reset view is shown afterwards.
                    FlipMode mode = activity.currentElement.flipMode;
                    if (mode == FlipMode.VERTICAL) {
                        activity.collageController.setFlipMode(FlipMode.BOTH);
                    } else if (mode == FlipMode.HORIZONTAL) {
                        activity.collageController.setFlipMode(FlipMode.NONE);
                    } else if (mode == FlipMode.BOTH) {
                        activity.collageController.setFlipMode(FlipMode.VERTICAL);
                    } else if (mode == FlipMode.NONE) {
                        activity.collageController.setFlipMode(FlipMode.HORIZONTAL);
                    }
                    activity.resetView.setVisibility(View.VISIBLE);
                } else if (position == 3) {
                    PhotoEditorActivity activity = ((PhotoEditorActivity.EditorCallbackImpl) callback).activity;
                    if (activity.currentElement == null) return;
                    // Same toggle for the vertical part: NONE and VERTICAL swap, as do HORIZONTAL
                    // and BOTH.
                    FlipMode mode = activity.currentElement.flipMode;
                    if (mode == FlipMode.HORIZONTAL) {
                        activity.collageController.setFlipMode(FlipMode.BOTH);
                    } else if (mode == FlipMode.VERTICAL) {
                        activity.collageController.setFlipMode(FlipMode.NONE);
                    } else if (mode == FlipMode.BOTH) {
                        activity.collageController.setFlipMode(FlipMode.HORIZONTAL);
                    } else if (mode == FlipMode.NONE) {
                        activity.collageController.setFlipMode(FlipMode.VERTICAL);
                    }
                    activity.resetView.setVisibility(View.VISIBLE);
                } else if (position == 4) {
                    PhotoEditorActivity activity = ((PhotoEditorActivity.EditorCallbackImpl) callback).activity;
                    CanvasView element = (CanvasView) activity.currentElement;
                    if (element != null) {
                        // A non-zero element angle becomes the base; at zero the activity's stored
                        // rotationAngle is kept. Example: angle 10 gives rotationAngle 10, then 15
                        // after the step; angle 0 with a stored 20 gives 25.
                        float rotation = element.angle;
                        if (rotation / 5.0F != 0.0F) {
                            activity.rotationAngle = rotation;
                        }
                        element.setAngle(activity.rotationAngle += 5.0F);
                        activity.currentElement.refresh();
                        activity.resetView.setVisibility(View.VISIBLE);
                    }
                } else if (position == 5) {
                    PhotoEditorActivity activity = ((PhotoEditorActivity.EditorCallbackImpl) callback).activity;
                    CanvasView element = (CanvasView) activity.currentElement;
                    if (element != null) {
                        // Same base rule as position 4, but subtracting 5, so angle 10 becomes 5.
                        float rotation = element.angle;
                        if (rotation / 5.0F != 0.0F) {
                            activity.rotationAngle = rotation;
                        }
                        element.setAngle(activity.rotationAngle -= 5.0F);
                        activity.currentElement.refresh();
                        activity.resetView.setVisibility(View.VISIBLE);
                    }
                } else if (position == 6) {
                    float zoomRatio = 0.0F;
                    PhotoEditorActivity activity = ((PhotoEditorActivity.EditorCallbackImpl) callback).activity;
                    if (activity.currentElement != null) {
                        activity.resetView.setVisibility(View.VISIBLE);
                        CanvasView element = (CanvasView) activity.currentElement;
                        // Both scales grow by 0.05 and are written before the check. Only when
                        // both are at least 0.5 are they capped at 3.0 and the matrix rebuilt and
                        // redrawn. Example: 2.98 becomes 3.03, is capped to 3.0, and the toast for
                        // the maximum shows.
                        float scaleX = element.scaleX + 0.05F;
                        element.scaleX = scaleX;
                        float scaleY = element.scaleY + 0.05F;
                        element.scaleY = scaleY;
                        if (scaleX >= 0.5F && scaleY >= 0.5F) {
                            if (scaleX >= 3.0F) {
                                element.scaleX = 3.0F;
                            }
                            if (scaleY >= 3.0F) {
                                element.scaleY = 3.0F;
                            }
                            element.updateMatrix();
                            element.refresh();
                        }
                        // The toast is chosen from scaleX alone.
                        zoomRatio = element.scaleX;
                        showZoomLimit(zoomRatio);
                    }

                } else if (position == 7) {
                    float zoomRatio = 0.0F;
                    PhotoEditorActivity activity = ((PhotoEditorActivity.EditorCallbackImpl) callback).activity;
                    if (activity.currentElement != null) {
                        activity.resetView.setVisibility(View.VISIBLE);
                        CanvasView element = (CanvasView) activity.currentElement;
                        // Mirror of zoom in: both scales shrink by 0.05, and only when both are at
                        // most 3.0 are they raised to no less than 0.5 and redrawn. Example: 0.52
                        // becomes 0.47, is raised to 0.5, and the minimum toast shows.
                        float scaleX = element.scaleX - 0.05F;
                        element.scaleX = scaleX;
                        float scaleY = element.scaleY - 0.05F;
                        element.scaleY = scaleY;
                        if (scaleX <= 3.0F && scaleY <= 3.0F) {
                            if (scaleX <= 0.5F) {
                                element.scaleX = 0.5F;
                            }
                            if (scaleY <= 0.5F) {
                                element.scaleY = 0.5F;
                            }
                            element.updateMatrix();
                            element.refresh();
                        }
                        zoomRatio = element.scaleX;
                        showZoomLimit(zoomRatio);
                    }
                }
            }
        }
    }

    /**
     * Toasts once per call when the ratio has reached 3.0 or above, or 0.5 or below; any value
     * strictly between shows nothing. It runs after every zoom tap, so each tap at a limit repeats
     * the toast.
     */
    public final void showZoomLimit(float zoomRatio) {
        if (zoomRatio >= 3.0F) {
            Toast.makeText(getActivity(), ar.selfie.beauty.camera.R.string.editor_operate_zoom_in_max, Toast.LENGTH_SHORT).show();
        } else if (zoomRatio <= 0.5F) {
            Toast.makeText(getActivity(), ar.selfie.beauty.camera.R.string.editor_operate_zoom_out_min, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if(activity instanceof EditorActions) {
            host = (EditorActions)activity;
        }
        // Without arguments, layoutSize stays 0 and useTemplates false, giving a four-item list
        // that includes swap.
        Bundle args = getArguments();
        if (args != null) {
            layoutSize = args.getInt("layoutSize");
            useTemplates = args.getBoolean("isUseTemplates");
        }

        for (int i = 0; i < labelResIds.length; i++) {
            // A single-image layout leaves out swap, matching the position shift in onItemClick.
            if (layoutSize == 1 && i == 1) continue;
            OperateData data = new OperateData();
            data.name = labelResIds[i];
            data.icon = iconResIds[i];
            // Only the two zoom entries are passed to the adapter with isSelect true.
            if(i == 6 || i == 7) {
                data.isSelect = true;
            }else {
                data.isSelect = false;
            }
            if(useTemplates) {
                operations.add(data);
            } else {
                // Without templates only indices 0 to 3 are listed: replace, swap (except with a
                // single image) and both flips.
                // With templates all eight are listed.
                if(i<=3) {
                    operations.add(data);
                }
            }
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(ar.selfie.beauty.camera.R.layout.editor_fragment_operating, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        operateList = view.findViewById(ar.selfie.beauty.camera.R.id.editor_operate_listView);
        // The adapter takes the operations list filled in onCreate, which the fragment lifecycle
        // runs before this method.
        operateAdapter = new OperateAdapter(getActivity(), operations);

        LinearLayoutManager lm = new LinearLayoutManager(getContext(),
                RecyclerView.HORIZONTAL, false);
        operateList.setLayoutManager(lm);
        operateList.setAdapter(operateAdapter);
        // The listener is set after the adapter is attached, so taps reach onItemClick with
        // adapter positions, which it remaps for the single-image list.
        operateAdapter.listener = this;
    }
}
