/*
 * Adapter for a horizontal strip of collage layout thumbnails, each one a fifth of the screen
 * wide. Pages come from the shared layoutPages list, and thumbnails load through the supplied
 * image request builder. A tap records selectedIndex, asks the editor activity's collage editor to
 * apply that layout, and rebinds the old and new rows. Binding copies selectedIndex into lastIndex
 * so the next tap can clear the previous highlight.
 */
package app.editor.ui2;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;

import ar.selfie.beauty.camera.R;

import app.collage.CollageLayoutPage;
import app.editor.CollageListener;
import app.editor.render.CollageEditor;
import app.list.ItemList;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

public class CollageLayoutAdapter extends RecyclerView.Adapter {

    public ItemList<CollageLayoutPage> layoutPages;

    public LayoutInflater inflater;
    public int itemWidth;
    /**
     * Adapter position of the highlighted thumbnail, set by taps or restored by the hosting
     * fragment.
     */
    public int selectedIndex = 0;
    /**
     * Position highlighted at the last bind, refreshed on the next selection change so its
     * highlight is cleared.
     */
    public int lastIndex = 0;

    public CollageListener listener;
    public RequestBuilder imageLoader;

    public class LayoutItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView thumbnailView;

        public LayoutItemHolder(View itemView) {
            super(itemView);
            thumbnailView = itemView.findViewById(R.id.editor_layoutItem);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int pos = getAdapterPosition();
            // A holder being removed or not yet laid out reports NO_POSITION, and indexing the
            // list with it would fail.
            if (pos == RecyclerView.NO_POSITION) return;
            selectedIndex = pos;
            int index = layoutPages.resolveIndex(pos);
            CollageLayoutPage item = layoutPages.get(index);
            if (listener != null) {
                // The listener must be a PhotoEditorActivity.LayoutPageListener, or this cast
                // throws. The applied layout and its position are recorded on that activity.
                PhotoEditorActivity activity = ((PhotoEditorActivity.LayoutPageListener) listener).activity;
                CollageEditor collageEditor = activity.borderSettings;
                if (collageEditor != null) {
                    activity.layoutSelectPosition = pos;
                    collageEditor.applyLayout(item);
                }
            }

            // lastIndex still holds the previously highlighted row here, so both rows are rebound
            // to move the highlight.
            notifyItemChanged(lastIndex);
            notifyItemChanged(selectedIndex);
        }
    }

    public CollageLayoutAdapter(Context context, RequestBuilder imageLoader) {
        inflater = LayoutInflater.from(context);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // Five items fill the screen width, for example 1080 / 5 = 216 pixels each.
        itemWidth = metrics.widthPixels / 5;
        this.imageLoader = imageLoader;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.editor_fragment_layout_page_item, parent, false);
        // Overrides the inflated width so every cell matches itemWidth regardless of the layout
        // file.
        view.getLayoutParams().width = itemWidth;
        return new LayoutItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LayoutItemHolder itemHolder = (LayoutItemHolder) holder;
        int index = layoutPages.resolveIndex(position);
        CollageLayoutPage item = layoutPages.get(index);

        Log.d("CollageLayoutAdapter", "onBindViewHolder");
        if (item != null && item.getThumbnail() != null) {
            imageLoader
                    .load(item.getThumbnail())
                    .into(itemHolder.thumbnailView);

            if (position == selectedIndex) {
                itemHolder.thumbnailView.setSelected(true);
            } else {
                itemHolder.thumbnailView.setSelected(false);
            }

            // Only rows that have a thumbnail update lastIndex.
            lastIndex = selectedIndex;
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 until the hosting fragment assigns layoutPages.
        return null != layoutPages ? layoutPages.size() : 0;
    }
}
