/*
 * Fragment hosting the collage layout picker. On create it reads the background mode from the
 * EditorActions activity. Once the view exists, it builds a CollageLayoutAdapter whose listener
 * and page list come from that activity. It then restores the highlighted position passed in the
 * arguments and recolours the panel when not in the default mode.
 */
package app.editor.ui2;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import ar.selfie.beauty.camera.R;

import app.editor.CollageListener;
import app.editor.EditorActions;
import app.image.LoadOptions;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

/**
 * 拼图Fragment
 */
public class CollageLayoutPageFragment extends Fragment {

    public ConstraintLayout mainLayout;
    public RecyclerView layoutsRecyclerView;
    public CollageLayoutAdapter adapter;
    public EditorActions host;
    /**
     * Stays DEFAULT when the activity does not implement EditorActions.
     */
    public EditorActions.BackgroundMode mode = EditorActions.BackgroundMode.DEFAULT;
    public int backgroundColor = Color.WHITE;

    public CollageLayoutPageFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity act = getActivity();
        if (act instanceof EditorActions) {
            host = (EditorActions) act;
        }
        if (host != null) {
            mode = host.getAdjustState();
        }

        // Only WHITE mode changes backgroundColor; other non-default modes keep white.
        if (mode == EditorActions.BackgroundMode.WHITE) {
            getResources().getColor(R.color.editor_white_mode_color);
            backgroundColor = getResources().getColor(R.color.editor_white);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.editor_fragment_layout_page, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        layoutsRecyclerView = view.findViewById(R.id.editor_layoutsRecyclerView);
        mainLayout = view.findViewById(R.id.editor_layout_main);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        layoutsRecyclerView.setLayoutManager(layoutManager);

        // One Glide request builder is shared by every thumbnail, so all of them load with the
        // same LoadOptions.
        final RequestBuilder<Drawable> imageLoader = Glide.with(this)
                .asDrawable()
                .apply(LoadOptions.create());

        adapter = new CollageLayoutAdapter(getContext(), imageLoader);
        FragmentActivity act = getActivity();
        if (act instanceof EditorActions) {
            CollageListener listener = ((EditorActions) act).getPreviewTool();
            adapter.listener = listener;
            // The page list is the activity's adjustStack, which requires the preview tool to be a
            // PhotoEditorActivity.LayoutPageListener.
            adapter.layoutPages = ((PhotoEditorActivity.LayoutPageListener) listener).activity.adjustStack;
            adapter.notifyDataSetChanged();
        }

        layoutsRecyclerView.setAdapter(adapter);

        // 恢复之前选中的位置
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 when the key is absent, so a bundle without it highlights the first
            // layout.
            int layoutSelectPosition = bundle.getInt("layoutSelectPosition");
            adapter.selectedIndex = layoutSelectPosition;
            // Rebinds the restored row and the previously highlighted row, then scrolls the
            // restored one into view.
            adapter.notifyItemRangeChanged(layoutSelectPosition, 1, null);
            adapter.notifyItemChanged(adapter.lastIndex);
            layoutsRecyclerView.scrollToPosition(layoutSelectPosition);
        }

        if (mode != EditorActions.BackgroundMode.DEFAULT) {
            mainLayout.setBackgroundColor(backgroundColor);
        }
    }
}
