package app.editor.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

import app.editor.EditorActions;
import app.editor.EditorContext;
import app.editor.model.FlipMode;
import app.editor.result.OperateData;
import app.holder.AdConfig;
import app.holder.Provider;
import editor.adapters.OperateAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal list of image operations. A tap position is mapped back to an index in
 * titleIds/iconIds, and that index picks the action in onItemClick. Actions reach the editor by
 * casting the host's context to PhotoEditorActivity.EditorContextImpl.
 */
public class OperateFragment extends Fragment implements OperateAdapter.OperateListener {
    public EditorActions host;
    public OperateAdapter adapter;
    public RecyclerView recyclerView;
    public List<OperateData> items = new ArrayList<>();

    /**
     * titleIds and iconIds are parallel: index i in both is the same entry and the same action
     * number. b1 reads iconIds up to titleIds.length, so iconIds must be at least as long.
     */
    public int[] titleIds = new int[]{ar.selfie.beauty.camera.R.string.editor_operate_replace,
            ar.selfie.beauty.camera.R.string.editor_operate_swap,
            ar.selfie.beauty.camera.R.string.editor_operate_flip_horizontal,
            ar.selfie.beauty.camera.R.string.editor_operate_flip_vertical,
            ar.selfie.beauty.camera.R.string.editor_operate_rorate_smooth,
            ar.selfie.beauty.camera.R.string.editor_operate_rorate_inverse,
            ar.selfie.beauty.camera.R.string.editor_operate_zoom,
            ar.selfie.beauty.camera.R.string.editor_operate_zoom_out};

    public int[] iconIds = new int[]{ar.selfie.beauty.camera.R.mipmap.ic_single_replace,
            ar.selfie.beauty.camera.R.mipmap.ic_single_swap,
            ar.selfie.beauty.camera.R.mipmap.ic_single_flip,
            ar.selfie.beauty.camera.R.mipmap.ic_single_up,
            ar.selfie.beauty.camera.R.mipmap.ic_single_rotate_2,
            ar.selfie.beauty.camera.R.mipmap.ic_single_rotate,
            ar.selfie.beauty.camera.R.mipmap.ic_single_zoom_in,
            ar.selfie.beauty.camera.R.mipmap.ic_single_zoom_out};

    /**
     * Read from the bundle in b1. A value of 1 drops entry 1 from the list, and onItemClick
     * remaps positions to match.
     */
    public int layoutSize = 0;
    /**
     * When true, every click is ignored.
     */
    public boolean locked = false;


    /**
     * Returns without acting when locked, without a host, or without a context. The cast throws
     * ClassCastException for any other EditorContext type. Example: with layoutSize 1 the list has
     * seven entries, and a tap on position 3 runs action 4 (turn by +5 degrees). Position 0 stays action
     * 0.
     */
    @Override
    public void onItemClick(View v, int pos) {
        if (locked) return;

        // The swap entry is not listed for single-image layouts, so later positions shift by one.
        if (layoutSize == 1 && pos >= 1) pos++;
        if (host == null) return;

        final EditorContext bgApi = host.getBackgroundMode();
        if (bgApi == null) return;

        // isSelectingImage is set before the provider and store lookups, so it stays set even when
        // either of them is null. 
        if (pos == 0) {
            PhotoEditorActivity.EditorContextImpl impl = (PhotoEditorActivity.EditorContextImpl) bgApi;
            impl.activity.isSelectingImage = true;
            Provider provider = Provider.getInstance();
            if (provider != null) {
                AdConfig store = provider.getStore();
                if (store != null) {
                    store.pickImages(impl.activity, null, 10, 1);
                }
            }
        } else if (pos == 1) {
            PhotoEditorActivity.EditorContextImpl impl = (PhotoEditorActivity.EditorContextImpl) bgApi;
            // Without a panel nothing changes. Without batchEditor only the border is recoloured
            // and swapMode stays as it was.
            if (impl.activity.activeFilterPanel != null) {
                int color = impl.activity.getResources().getColor(ar.selfie.beauty.camera.R.color.editor_color_bolder_swap);
                impl.activity.activeFilterPanel.borderColor = color;
                impl.activity.activeFilterPanel.invalidate();
                if (impl.activity.batchEditor != null) {
                    impl.activity.batchEditor.swapMode = true;
                }
            }
        } else if (pos == 2) {
            PhotoEditorActivity.EditorContextImpl impl = (PhotoEditorActivity.EditorContextImpl) bgApi;
            // Toggles the horizontal part and keeps the vertical part: NONE↔HORIZONTAL,
            // VERTICAL↔BOTH. Without a panel nothing changes. Needs batchEditor to be non-null. A null mode
            // matches no branch, but the loading view is still shown.
            if (impl.activity.activeFilterPanel == null) return;
            FlipMode mode = impl.activity.activeFilterPanel.flipMode;
            if (mode == FlipMode.VERTICAL) {
                impl.activity.batchEditor.setFlipMode(FlipMode.BOTH);
            } else if (mode == FlipMode.HORIZONTAL) {
                impl.activity.batchEditor.setFlipMode(FlipMode.NONE);
            } else if (mode == FlipMode.BOTH) {
                impl.activity.batchEditor.setFlipMode(FlipMode.VERTICAL);
            } else if (mode == FlipMode.NONE) {
                impl.activity.batchEditor.setFlipMode(FlipMode.HORIZONTAL);
            }
            impl.activity.loadingImage.setVisibility(View.VISIBLE);
        } else if (pos == 3) {
            PhotoEditorActivity.EditorContextImpl impl = (PhotoEditorActivity.EditorContextImpl) bgApi;
            // Toggles the vertical part and keeps the horizontal part: NONE↔VERTICAL,
            // HORIZONTAL↔BOTH.
            if (impl.activity.activeFilterPanel == null) return;
            FlipMode mode = impl.activity.activeFilterPanel.flipMode;
            if (mode == FlipMode.HORIZONTAL) {
                impl.activity.batchEditor.setFlipMode(FlipMode.BOTH);
            } else if (mode == FlipMode.VERTICAL) {
                impl.activity.batchEditor.setFlipMode(FlipMode.NONE);
            } else if (mode == FlipMode.BOTH) {
                impl.activity.batchEditor.setFlipMode(FlipMode.HORIZONTAL);
            } else if (mode == FlipMode.NONE) {
                impl.activity.batchEditor.setFlipMode(FlipMode.VERTICAL);
            }
            impl.activity.loadingImage.setVisibility(View.VISIBLE);
        } else if (pos == 4) {
            PhotoEditorActivity.EditorContextImpl impl = (PhotoEditorActivity.EditorContextImpl) bgApi;
            if (impl.activity.activeFilterPanel != null) {
                float width = impl.activity.activeFilterPanel.angle;
                // This is float division, so only an angle of exactly 0 fails the test. Any other
                // angle reseeds lastRatio. Example: angle 12 gives 17. Angle 0 with lastRatio 10
                // gives 15.
                if (width / 5 != 0) {
                    impl.activity.lastRatio = width;
                }
                // The compound assignment stores the new angle back into lastRatio before passing
                // it on.
                impl.activity.activeFilterPanel.setAngle(impl.activity.lastRatio += 5);
                impl.activity.activeFilterPanel.invalidate();
                impl.activity.loadingImage.setVisibility(View.VISIBLE);
            }
        } else if (pos == 5) {
            PhotoEditorActivity.EditorContextImpl impl = (PhotoEditorActivity.EditorContextImpl) bgApi;
            if (impl.activity.activeFilterPanel != null) {
                float width = impl.activity.activeFilterPanel.angle;
                if (width / 5 != 0) {
                    impl.activity.lastRatio = width;
                }
                impl.activity.activeFilterPanel.setAngle(impl.activity.lastRatio -= 5);
                impl.activity.activeFilterPanel.invalidate();
                impl.activity.loadingImage.setVisibility(View.VISIBLE);
            }
        } else if (pos == 6) {
            PhotoEditorActivity.EditorContextImpl impl = (PhotoEditorActivity.EditorContextImpl) bgApi;
            // If there is no panel this stays 0, so showZoomToast shows the zoom-out-min message.
            float currentScale = 0.0f;
            if (impl.activity.activeFilterPanel != null) {
                impl.activity.loadingImage.setVisibility(View.VISIBLE);
                impl.activity.activeFilterPanel.scaleX += 0.05f;
                impl.activity.activeFilterPanel.scaleY += 0.05f;
                // Clamping and redrawing happen only when both axes are at least 0.5. Below that
                // the increment is kept but applyScale is skipped. Example: 2.98 becomes 3.03 and
                // is clamped to 3.0, which shows the max toast.
                if (impl.activity.activeFilterPanel.scaleX >= 0.5f && impl.activity.activeFilterPanel.scaleY >= 0.5f) {
                    if (impl.activity.activeFilterPanel.scaleX >= 3.0f) {
                        impl.activity.activeFilterPanel.scaleX = 3.0f;
                    }
                    if (impl.activity.activeFilterPanel.scaleY >= 3.0f) {
                        impl.activity.activeFilterPanel.scaleY = 3.0f;
                    }
                    impl.activity.activeFilterPanel.updateMatrix();
                    impl.activity.activeFilterPanel.invalidate();
                }
                currentScale = impl.activity.activeFilterPanel.scaleX;
                showZoomToast(currentScale);
            }
        } else if (pos == 7) {
            PhotoEditorActivity.EditorContextImpl impl = (PhotoEditorActivity.EditorContextImpl) bgApi;
            float currentScale = 0.0f;
            if (impl.activity.activeFilterPanel != null) {
                impl.activity.loadingImage.setVisibility(View.VISIBLE);
                impl.activity.activeFilterPanel.scaleX -= 0.05f;
                impl.activity.activeFilterPanel.scaleY -= 0.05f;
                // Mirror of zoom in. The lower clamp is 0.5, and it is skipped while either axis
                // is above 3.0.
                if (impl.activity.activeFilterPanel.scaleX <= 3.0f && impl.activity.activeFilterPanel.scaleY <= 3.0f) {
                    if (impl.activity.activeFilterPanel.scaleX <= 0.5f) {
                        impl.activity.activeFilterPanel.scaleX = 0.5f;
                    }
                    if (impl.activity.activeFilterPanel.scaleY <= 0.5f) {
                        impl.activity.activeFilterPanel.scaleY = 0.5f;
                    }
                    impl.activity.activeFilterPanel.updateMatrix();
                    impl.activity.activeFilterPanel.invalidate();
                }
                currentScale = impl.activity.activeFilterPanel.scaleX;
                showZoomToast(currentScale);
            }
        }
    }

    /**
     * Toasts only at or past a limit. Any scale strictly between 0.5 and 3.0 shows nothing.
     */
    public final void showZoomToast(float scale) {
        if (scale >= 3.0f) {
            Toast.makeText(getActivity(), ar.selfie.beauty.camera.R.string.editor_operate_zoom_in_max, Toast.LENGTH_SHORT).show();
        } else if (scale <= 0.5f) {
            Toast.makeText(getActivity(), ar.selfie.beauty.camera.R.string.editor_operate_zoom_out_min, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds items, which onViewCreated hands to the adapter. items is never cleared here, so each
     * run appends another full set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        androidx.fragment.app.FragmentActivity activity = getActivity();
        // host is set only when getActivity() returns an EditorActions. Otherwise host stays null and
        // clicks do nothing.
        if (activity instanceof EditorActions) {
            host = (EditorActions) activity;
        }
        Bundle args = getArguments();
        if (args != null) {
            // A missing key reads as 0, which keeps all eight entries.
            layoutSize = args.getInt("layoutSize");
        }
        for (int i = 0; i < titleIds.length; i++) {
            OperateData data = new OperateData();
            data.name = titleIds[i];
            data.icon = iconIds[i];
            data.isSelect = (i == 6 || i == 7);
            // Skipping index 1 pairs with pos++ in onItemClick. Change both together or taps
            // will run the wrong action.
            if (layoutSize == 1 && i == 1) continue;
            items.add(data);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ar.selfie.beauty.camera.R.layout.editor_fragment_operating, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) view.findViewById(ar.selfie.beauty.camera.R.id.editor_operate_listView);
        adapter = new OperateAdapter(getActivity(), items);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Clicks from the adapter arrive in onItemClick.
        adapter.listener = this;
    }
}
