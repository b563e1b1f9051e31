/*
 * Fragment offering one-tap edits on the editor's active overlay: replace, horizontal and vertical
 * flip, rotation either way, and zoom in and out. onCreate pairs the name and icon arrays index by
 * index into operateItems, and onViewCreated hands that list to the adapter; the lifecycle runs
 * onCreate first, so the list is filled before the view is built. A tap reaches onItemClick with
 * the row position, which gets the overlay through the editor's transform tool and changes it in
 * place.
 */
package app.editor.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ar.selfie.beauty.camera.R;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

import app.editor.EditorActions;
import app.editor.EditorTool;
import app.editor.result.OperateData;
import app.element.BaseElement;
import app.element.MirrorImageElement;
import app.holder.AdConfig;
import app.holder.Provider;
import editor.adapters.OperateAdapter;
import app.editor.model.FlipMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the adapter's listener, so positions in onItemClick are indexes into
 * operateItems.
 */
public class FreeOperateFragment extends Fragment implements OperateAdapter.OperateListener {
    public EditorActions editor;
    public OperateAdapter operateAdapter;
    /**
     * Filled in onCreate by appending; nothing clears it.
     */
    public List<OperateData> operateItems = new ArrayList<>();
    /**
     * Row order here fixes the positions handled in onItemClick, so reordering this array or
     * operateIcons changes which action a row runs.
     */
    public int[] operateNames = {R.string.editor_operate_replace, R.string.editor_operate_flip_horizontal,
            R.string.editor_operate_flip_vertical, R.string.editor_operate_rorate_smooth, R.string.editor_operate_rorate_inverse, R.string.editor_operate_zoom,
            R.string.editor_operate_zoom_out};
    public int[] operateIcons = {
            R.mipmap.ic_single_replace, R.mipmap.ic_single_flip,
            R.mipmap.ic_single_up, R.mipmap.ic_single_rotate_2, R.mipmap.ic_single_rotate,
            R.mipmap.ic_single_zoom_in, R.mipmap.ic_single_zoom_out};
    public RecyclerView operateRecycler;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.editor_fragment_free_operating, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        operateRecycler = (RecyclerView) view.findViewById(R.id.editor_operate_listView);
        operateAdapter = new OperateAdapter(getActivity(), operateItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        operateRecycler.setLayoutManager(layoutManager);
        operateRecycler.setAdapter(operateAdapter);
        operateAdapter.listener = this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof EditorActions) {
            editor = (EditorActions) activity;
        }
        // The loop runs over operateNames, so operateIcons needs at least as many entries.
        for (int a = 0; a < operateNames.length; a++) {
            OperateData operateData = new OperateData();
            operateData.name = operateNames[a];
            operateData.icon = operateIcons[a];
            // Only the two zoom rows, positions 5 and 6, get isSelect true.
            if (a == 5 || a == 6) {
                operateData.isSelect = true;
            } else {
                operateData.isSelect = false;
            }
            operateItems.add(operateData);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Without an editor or transform tool the tap is ignored.
        if (editor != null) {
            EditorTool transformTool = editor.getTransformTool();
            if (transformTool != null) {
                // The tool must be a SingleImageTransformTool; any other tool type throws
                // ClassCastException here.
                PhotoEditorActivity.SingleImageTransformTool tool = (PhotoEditorActivity.SingleImageTransformTool) transformTool;
                if (position == 0) { // 替换
                    // Replace acts only when an overlay is active and opens an image pick through
                    // the provider's store; a missing provider or store skips it silently.
                    if (tool.activity.activeOverlay != null) {
                        Provider service = Provider.getInstance();
                        if (service != null) {
                            AdConfig provider = service.getStore();
                            if (provider != null) {
                                provider.pickImages(tool.activity, null, 8, 1);
                            }
                        }
                    }
                } else if (position == 1) { // 水平翻转
                    MirrorImageElement element = tool.activity.activeOverlay;
                    if (element != null) {
                        // Toggles only the horizontal part of the mirror state: NONE and
                        // HORIZONTAL swap, as do VERTICAL and BOTH; any other value is left alone.
                        if (element.mirror == FlipMode.VERTICAL) {
                            element.setMirror(FlipMode.BOTH);
                        } else if (element.mirror == FlipMode.HORIZONTAL) {
                            element.setMirror(FlipMode.NONE);
                        } else if (element.mirror == FlipMode.BOTH) {
                            element.setMirror(FlipMode.VERTICAL);
                        } else if (element.mirror == FlipMode.NONE) {
                            element.setMirror(FlipMode.HORIZONTAL);
                        }
                    }
                } else if (position == 2) { // 垂直翻转
                    MirrorImageElement element = tool.activity.activeOverlay;
                    if (element != null) {
                        // Toggles only the vertical part: NONE and VERTICAL swap, as do HORIZONTAL
                        // and BOTH; from NONE, a horizontal tap then a vertical tap ends at BOTH.
                        if (element.mirror == FlipMode.HORIZONTAL) {
                            element.setMirror(FlipMode.BOTH);
                        } else if (element.mirror == FlipMode.VERTICAL) {
                            element.setMirror(FlipMode.NONE);
                        } else if (element.mirror == FlipMode.BOTH) {
                            element.setMirror(FlipMode.HORIZONTAL);
                        } else if (element.mirror == FlipMode.NONE) {
                            element.setMirror(FlipMode.VERTICAL);
                        }
                    }

                } else if (position == 3) { // 顺时针旋转
                    BaseElement element = tool.activity.activeOverlay;
                    if (element != null) {
                        // Fixed step of 5 per tap, with -5 for the other direction; invalidate
                        // redraws the overlay after the change.
                        element.rotate(5);
                        tool.activity.activeOverlay.invalidate();
                    }
                } else if (position == 4) { // 逆时针旋转
                    BaseElement element = tool.activity.activeOverlay;
                    if (element != null) {
                        element.rotate(-5);
                        tool.activity.activeOverlay.invalidate();
                    }
                } else if (position == 5) { // 放大
                    BaseElement overlay = tool.activity.activeOverlay;
                    if (overlay != null) {
                        // zoomX and zoomY are reset to 1 before each scale call, which then scales
                        // by 1.02 here and by 0.98 for zoom out.
                        overlay.zoomX = 1f;
                        overlay.zoomY = 1f;
                        overlay.scale(1.02f, 1.02f, false);
                        tool.activity.activeOverlay.invalidate();
                        float f = tool.activity.activeOverlay.scaleFactor;
                    }
                } else if (position == 6) { // 缩小
                    BaseElement overlay = tool.activity.activeOverlay;
                    if (overlay != null) {
                        overlay.zoomX = 1f;
                        overlay.zoomY = 1f;
                        overlay.scale(0.98f, 0.98f, false);
                        tool.activity.activeOverlay.invalidate();
                        float f = tool.activity.activeOverlay.scaleFactor;
                    }
                }
            }
        }
    }
}
