/*
 * Shows a horizontal strip of eight edit operations for the selected collage cell and applies the
 * tapped one to the host photo editor activity. onCreate pairs each label with its icon into the
 * item list, onViewCreated hands that list to the adapter and registers this fragment as its click
 * listener, and onItemClick dispatches on the tapped position. Each operation reads and writes
 * state held by the activity, such as its selected view, collage editor, stored rotation angle and
 * apply button. Every branch casts the host's callbacks to PhotoEditorActivity.OperateCallbacks,
 * so the host must supply that type.
 */
package app.editor.ui2;

import app.holder.AdConfig;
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

import ar.selfie.beauty.camera.R;

import app.editor.result.OperateData;
import app.editor.EditorActions;
import app.editor.EditorCallbacks;
import app.holder.Provider;
import app.element.CanvasView;
import app.editor.render.CollageEditor;
import app.editor.model.FlipMode;
import editor.adapters.OperateAdapter;

import java.util.ArrayList;
import java.util.List;

public class OperatingFragment extends Fragment implements OperateAdapter.OperateListener {

    public RecyclerView recyclerView;
    public OperateAdapter adapter;
    public List<OperateData> items = new ArrayList<>();
    /**
     * Label resources indexed by list position. iconIds must keep the same length and order, since
     * onCreate pairs the two arrays by index and onItemClick dispatches on that same index.
     */
    public int[] labelIds = {
            R.string.editor_operate_replace,
            R.string.editor_operate_swap,
            R.string.editor_operate_flip_horizontal,
            R.string.editor_operate_flip_vertical,
            R.string.editor_operate_rorate_smooth,
            R.string.editor_operate_rorate_inverse,
            R.string.editor_operate_zoom,
            R.string.editor_operate_zoom_out
    };
    public int[] iconIds = {
            R.mipmap.ic_single_replace,
            R.mipmap.ic_single_swap,
            R.mipmap.ic_single_flip,
            R.mipmap.ic_single_up,
            R.mipmap.ic_single_rotate_2,
            R.mipmap.ic_single_rotate,
            R.mipmap.ic_single_zoom_in,
            R.mipmap.ic_single_zoom_out
    };

    /**
     * Stays null when the activity doesn't implement EditorActions, in which case every click is
     * ignored.
     */
    public EditorActions host;
    /**
     * While true, onItemClick returns before doing anything.
     */
    public boolean clickLocked;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.editor_fragment_operating, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.editor_operate_listView);
        // items was already filled in onCreate, which runs before this, so the adapter starts with
        // all eight entries.
        adapter = new OperateAdapter(getActivity(), items);
        getContext();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.listener = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof EditorActions) {
            host = (EditorActions) activity;
        }
        for (int i = 0; i < labelIds.length; i++) {
            OperateData info = new OperateData();
            info.name = labelIds[i];
            info.icon = iconIds[i];
            // Only the two zoom entries, indices 6 and 7, start with isSelect set.
            if (i == 6 || i == 7) {
                info.isSelect = true;
            } else {
                info.isSelect = false;
            }
            items.add(info);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        if (clickLocked) {
            return;
        }
        if (host == null) {
            return;
        }
        EditorCallbacks callbacks = host.getCallbacks();
        if (callbacks == null) {
            return;
        }
        // Replace marks the activity as replacing, then asks the store from the Provider singleton
        // to pick images for it. If either the provider or the store is null, only the flag is
        // set.
        if (position == 0) {
            PhotoEditorActivity.OperateCallbacks operateCallbacks = (PhotoEditorActivity.OperateCallbacks) callbacks;
            operateCallbacks.activity.isReplacing = true;
            Provider provider = Provider.getInstance();
            if (provider != null) {
                AdConfig launcher = provider.getStore();
                if (launcher != null) {
                    PhotoEditorActivity activity = operateCallbacks.activity;
                    launcher.pickImages(activity, null, 4, 1);
                }
            }
            return;
        }
        // Swap highlights the selected cell's border with the swap color and puts the collage
        // editor into swap mode. Without a selected view nothing changes.
        if (position == 1) {
            PhotoEditorActivity activity = ((PhotoEditorActivity.OperateCallbacks) callbacks).activity;
            if (activity.selectedView != null) {
                int color = activity.getResources().getColor(R.color.editor_color_bolder_swap);
                CanvasView canvasView = activity.selectedView;
                canvasView.borderColor = color;
                canvasView.refresh();
                CollageEditor collageEditor = activity.collageEditor;
                if (collageEditor != null) {
                    collageEditor.swapMode = true;
                }
            }
            return;
        }
        if (position == 2) {
            PhotoEditorActivity activity = ((PhotoEditorActivity.OperateCallbacks) callbacks).activity;
            // Toggle the horizontal flip, keeping the vertical one
            if (activity.selectedView == null) {
                return;
            }
            // For example NONE becomes HORIZONTAL and BOTH becomes VERTICAL. The new mode is
            // applied through the collage editor rather than the view, and the apply button is
            // then shown.
            FlipMode mode = activity.selectedView.flipMode;
            if (mode == FlipMode.VERTICAL) {
                activity.collageEditor.setFlipMode(FlipMode.BOTH);
            } else if (mode == FlipMode.HORIZONTAL) {
                activity.collageEditor.setFlipMode(FlipMode.NONE);
            } else if (mode == FlipMode.BOTH) {
                activity.collageEditor.setFlipMode(FlipMode.VERTICAL);
            } else if (mode == FlipMode.NONE) {
                activity.collageEditor.setFlipMode(FlipMode.HORIZONTAL);
            }
            activity.applyView.setVisibility(View.VISIBLE);
            return;
        }
        if (position == 3) {
            PhotoEditorActivity activity = ((PhotoEditorActivity.OperateCallbacks) callbacks).activity;
            // Toggle the vertical flip, keeping the horizontal one
            if (activity.selectedView == null) {
                return;
            }
            // For example NONE becomes VERTICAL and BOTH becomes HORIZONTAL.
            FlipMode mode = activity.selectedView.flipMode;
            if (mode == FlipMode.HORIZONTAL) {
                activity.collageEditor.setFlipMode(FlipMode.BOTH);
            } else if (mode == FlipMode.VERTICAL) {
                activity.collageEditor.setFlipMode(FlipMode.NONE);
            } else if (mode == FlipMode.BOTH) {
                activity.collageEditor.setFlipMode(FlipMode.HORIZONTAL);
            } else if (mode == FlipMode.NONE) {
                activity.collageEditor.setFlipMode(FlipMode.VERTICAL);
            }
            activity.applyView.setVisibility(View.VISIBLE);
            return;
        }
        // Rotates the selected view by 5 per tap in the positive direction; position 5 mirrors
        // this with minus 5.
        if (position == 4) {
            PhotoEditorActivity activity = ((PhotoEditorActivity.OperateCallbacks) callbacks).activity;
            CanvasView canvasView = activity.selectedView;
            if (canvasView != null) {
                float angle = canvasView.angle;
                // When the view's angle is nonzero, the stored rotationAngle is resynced to it, so
                // with angle 30 the view is set to 35. At angle 0 the activity's previous
                // rotationAngle is kept and stepped instead.
                if (angle / 5.0F != 0.0F) {
                    activity.rotationAngle = angle;
                }
                // The compound assignment updates activity.rotationAngle before its new value is
                // passed to setAngle.
                canvasView.setAngle(activity.rotationAngle += 5.0F);
                activity.selectedView.refresh();
                activity.applyView.setVisibility(View.VISIBLE);
            }
            return;
        }
        if (position == 5) {
            PhotoEditorActivity activity = ((PhotoEditorActivity.OperateCallbacks) callbacks).activity;
            CanvasView canvasView = activity.selectedView;
            if (canvasView != null) {
                float angle = canvasView.angle;
                // Same resync as position 4, so angle 30 gives 25.
                if (angle / 5.0F != 0.0F) {
                    activity.rotationAngle = angle;
                }
                canvasView.setAngle(activity.rotationAngle -= 5.0F);
                activity.selectedView.refresh();
                activity.applyView.setVisibility(View.VISIBLE);
            }
            return;
        }
        if (position == 6) {
            PhotoEditorActivity activity = ((PhotoEditorActivity.OperateCallbacks) callbacks).activity;
            float r = 0.0F;
            if (activity.selectedView != null) {
                activity.applyView.setVisibility(View.VISIBLE);
                CanvasView canvasView = activity.selectedView;
                // Both axes grow by 0.05 per tap and are written back before any check. A scale of
                // 2.98 becomes 3.03 and is then clamped to 3.0.
                float scaleX = canvasView.scaleX + 0.05F;
                canvasView.scaleX = scaleX;
                float scaleY = canvasView.scaleY + 0.05F;
                canvasView.scaleY = scaleY;
                // Below 0.5 on either axis, the new values are stored but the matrix isn't updated
                // and the view isn't refreshed.
                if (scaleX >= 0.5F && scaleY >= 0.5F) {
                    // Clamp the scale to its upper bound
                    if (scaleX >= 3.0F) {
                        canvasView.scaleX = 3.0F;
                    }
                    if (scaleY >= 3.0F) {
                        canvasView.scaleY = 3.0F;
                    }
                    canvasView.updateMatrix();
                    canvasView.refresh();
                }
                // Only scaleX decides which limit toast appears.
                r = canvasView.scaleX;
                showZoomLimit(r);
            }
            return;
        }
        if (position == 7) {
            PhotoEditorActivity activity = ((PhotoEditorActivity.OperateCallbacks) callbacks).activity;
            float r = 0.0F;
            if (activity.selectedView != null) {
                activity.applyView.setVisibility(View.VISIBLE);
                CanvasView canvasView = activity.selectedView;
                // Mirror of zoom in: 0.52 becomes 0.47 and is clamped to 0.5. Above 3.0 on either
                // axis, the values are stored without a matrix update.
                float scaleX = canvasView.scaleX - 0.05F;
                canvasView.scaleX = scaleX;
                float scaleY = canvasView.scaleY - 0.05F;
                canvasView.scaleY = scaleY;
                if (scaleX <= 3.0F && scaleY <= 3.0F) {
                    // Clamp the scale to its lower bound
                    if (scaleX <= 0.5F) {
                        canvasView.scaleX = 0.5F;
                    }
                    if (scaleY <= 0.5F) {
                        canvasView.scaleY = 0.5F;
                    }
                    canvasView.updateMatrix();
                    canvasView.refresh();
                }
                r = canvasView.scaleX;
                showZoomLimit(r);
            }
        }
    }

    /**
     * Shows a short toast once ratio has reached a zoom bound. The bounds match the clamps, so a
     * ratio clamped to exactly 3.0 or 0.5 shows the message, and values strictly between show
     * none.
     */
    public final void showZoomLimit(float ratio) {
        if (ratio >= 3f) {
            Toast.makeText(getActivity(), R.string.editor_operate_zoom_in_max, Toast.LENGTH_SHORT).show();
            return;
        }
        if (ratio <= 0.5f) {
            Toast.makeText(getActivity(), R.string.editor_operate_zoom_out_min, Toast.LENGTH_SHORT).show();
        }
    }
}
