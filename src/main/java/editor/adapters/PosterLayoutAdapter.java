/*
 * Shows the posters as thumbnails loaded through Glide, with one row drawn as selected. The given
 * posters are copied into the adapter's own list. A tap never changes the selection; it only tells
 * the listener, and only while expanded is true. Whoever moves selectPosition has to redraw the
 * affected rows through refreshItem.
 */
package editor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import ar.selfie.beauty.camera.R;
import q9.PosterItem;

/**
 * The downloaded posters, as thumbnails. A tap (while the panel is open) tells the listener which
 * poster.
 */
public class PosterLayoutAdapter extends RecyclerView.Adapter<PosterLayoutAdapter.PosterHolder> {

    /** Told which poster was tapped. */
    public interface OnItemSelectListener {
        void selectPoster(int position);
    }

    public final Context context;
    public final LayoutInflater inflater;
    public final List<PosterItem> dataList = new ArrayList<>();
    public OnItemSelectListener listener;
    /**
     * The row drawn as selected. It starts at 0, the first poster, and this class never writes to
     * it.
     */
    public int selectPosition;
    /**
     * This class neither reads nor writes this field.
     */
    public int lastSelectPosition;
    /**
     * While this is false, taps on posters are ignored.
     */
    public boolean expanded = true;

    public PosterLayoutAdapter(Context context, List<PosterItem> posters) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        if (posters != null) {
            dataList.addAll(posters);
        }
    }

    /**
     * Redraws one row with an optional payload. Positions outside the list, such as a negative
     * index, are skipped.
     */
    public void refreshItem(int position, Object payload) {
        if (position >= 0 && position < dataList.size()) {
            notifyItemChanged(position, payload);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @NonNull
    @Override
    public PosterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PosterHolder(inflater.inflate(R.layout.editor_adapter_shape_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PosterHolder holder, int position) {
        PosterItem item = dataList.get(position);
        // A poster that has no sticker passes null to Glide as its source instead of a thumbnail
        // path.
        Glide.with(context).load(item.sticker != null ? item.sticker.thumbPath : null).into(holder.image);
        holder.itemView.setSelected(position == selectPosition);
    }

    public class PosterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView image;

        public PosterHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.editor_shape_item);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION && expanded && listener != null) {
                listener.selectPoster(position);
            }
        }
    }
}
