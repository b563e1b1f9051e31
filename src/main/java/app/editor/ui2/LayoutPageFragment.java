/*
 * Shows the layout choices as a horizontal list whose thumbnails load through a Glide request that
 * center-crops them and rounds their corners by 20. The adapter gets the host's listener and its
 * selector, and the selected position comes back from the arguments. In any non-DEFAULT mode the
 * background becomes whiteColor.
 */
package app.editor.ui2;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.EditorActions;
import app.editor.LayoutSelectListener;
import ar.selfie.beauty.camera.R;
import editor.adapters.LayoutAdapter;

public class LayoutPageFragment extends Fragment {

    public EditorActions editorHost;
    public EditorActions.BackgroundMode editorTheme = EditorActions.BackgroundMode.DEFAULT;
    public RecyclerView layoutList;
    public LayoutAdapter layoutAdapter;

    public ConstraintLayout mainLayout;

    /**
     * White by default, replaced only in WHITE mode; it is the only colour this fragment keeps.
     */
    public int whiteColor = 0xffffffff;
    public LayoutPageFragment() {
        super();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();

        if(activity instanceof EditorActions) {
            this.editorHost = (EditorActions)  activity;
        }

        if(editorHost != null) {
            this.editorTheme = editorHost.getAdjustState();
        }

        if(editorTheme == EditorActions.BackgroundMode.WHITE) {
            getResources().getColor(R.color.editor_white_mode_color);
            whiteColor = getResources().getColor(R.color.editor_white);
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.editor_fragment_layout_page, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        layoutList = view.findViewById(R.id.editor_layoutsRecyclerView);
        this.mainLayout = view.findViewById(R.id.editor_layout_main);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        layoutList.setLayoutManager(layoutManager);

        // The crop runs before the rounding, so the corners are cut on the cropped image;
        // RoundedCorners takes its radius in pixels.
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().transform(new com.bumptech.glide.load.MultiTransformation<>(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new com.bumptech.glide.load.resource.bitmap.RoundedCorners(20)));

        com.bumptech.glide.RequestBuilder<Drawable> builder = com.bumptech.glide.Glide.with(getContext()).asDrawable().apply(options);

        // Every thumbnail request shares this builder and its options.
        layoutAdapter = new LayoutAdapter(this.getContext(), builder);
        Activity activity = getActivity();

        // When the host is not EditorActions, the adapter gets neither a listener nor a selector.
        if(activity instanceof EditorActions) {
            EditorActions host = (EditorActions) activity;
            LayoutSelectListener listener = host.getFilterAdapter();
            layoutAdapter.listener = listener;
            layoutAdapter.selector = listener.getSelector();
            layoutAdapter.notifyDataSetChanged();

        }

        layoutList.setAdapter(layoutAdapter);

        // restore selected layout if present
        Bundle args = getArguments();
        if(args != null) {
            // getInt gives 0 when "layoutSelectPosition" is absent, so position 0 is selected.
            int pos = args.getInt("layoutSelectPosition");
            layoutAdapter.selectPosition = pos;
            // The new selection is set first, then the new row and the adapter's lastPosition row
            // are both refreshed.
            layoutAdapter.notifyItemChanged(pos);
            layoutAdapter.refreshItem(layoutAdapter.lastPosition);
            // Scrolls so that the restored selection is on screen.
            layoutList.scrollToPosition(pos);
        }

        // Any non-DEFAULT mode paints whiteColor, which is still plain white unless the mode is
        // WHITE.
        if(editorTheme != EditorActions.BackgroundMode.DEFAULT) {
            mainLayout.setBackgroundColor(whiteColor);
        }
    }
}
