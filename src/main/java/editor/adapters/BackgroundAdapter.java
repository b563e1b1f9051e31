/*
 * Keeps its own copy of one group's background list plus one selected position. setItems swaps the
 * whole list, while setSelectedPosition rebinds only the old and new rows. Each holder's click
 * marks its row, reports the position and then passes the Background on.
 */
package editor.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

import app.filter.ImageSelectListener;
import ar.selfie.beauty.camera.R;
import entity.Background;

/**
 * The backgrounds of the chosen group, as thumbnails. A tap selects one, tells the listener its
 * position and hands the background to the image listener, which loads it.
 */
public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundHolder> {

    /** Told the position of the background that was tapped. */
    public interface OnBackgroundSelectListener {
        void onTabPageSelected(int position);
    }

    public final LayoutInflater inflater;
    public final RequestBuilder<Drawable> requestBuilder;
    public final List<Background> items = new ArrayList<>();
    public OnBackgroundSelectListener listener;
    public ImageSelectListener imageListener;
    /**
     * -1 means no row is selected. It is only compared with bound positions, so a value outside
     * the list leaves every row unmarked.
     */
    public int selectedPosition = -1;

    public BackgroundAdapter(Context context, RequestBuilder<Drawable> requestBuilder) {
        this.inflater = LayoutInflater.from(context);
        this.requestBuilder = requestBuilder;
    }

    /** Shows another group's backgrounds with the given one selected (-1 for none). */
    public void setItems(List<Background> backgrounds, int selected) {
        // The backgrounds are copied into items, so later changes to the caller's list stay hidden
        // until setItems runs again. A null list gives an empty grid.
        items.clear();
        if (backgrounds != null) {
            items.addAll(backgrounds);
        }
        selectedPosition = selected;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        // The new position is stored before notifying, so both rebinds read it. Only rows inside
        // the list are refreshed, which lets -1 clear the mark without touching a row.
        int last = selectedPosition;
        selectedPosition = position;
        if (last >= 0 && last < items.size()) {
            notifyItemChanged(last);
        }
        if (position >= 0 && position < items.size()) {
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public BackgroundHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BackgroundHolder(inflater.inflate(R.layout.editor_adapter_shape_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BackgroundHolder holder, int position) {
        Background background = items.get(position);
        // A local file path takes priority over the icon. Glide's into() replaces any earlier
        // request still attached to this recycled ImageView.
        requestBuilder.load(background.localPath != null ? background.localPath : background.icon).into(holder.image);
        holder.itemView.setSelected(position == selectedPosition);
    }

    public class BackgroundHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView image;

        public BackgroundHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.editor_shape_item);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION comes while the row is being removed or the data is changing, and such a
            // tap is dropped.
            int position = getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The order is: mark the row, then report the position, then hand over the background.
            // Either listener may be null and is then skipped.
            setSelectedPosition(position);
            if (listener != null) {
                listener.onTabPageSelected(position);
            }
            if (imageListener != null) {
                imageListener.onImageSelected(items.get(position));
            }
        }
    }
}
