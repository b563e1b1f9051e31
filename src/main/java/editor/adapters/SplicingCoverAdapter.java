/*
 * Shows the filmstrip covers as thumbnails loaded through Glide, with one cover drawn as selected.
 * The given covers are copied into the adapter's own list. A tap does not move the selection; it
 * calls the listener with out set to true, and only while coverVisible is true. The caller moves
 * selectedIndex and redraws the rows through markSelected.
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
import t9.SplicingItem;

/**
 * The downloaded filmstrip covers, as thumbnails. A tap (while the covers are shown) tells the
 * listener which cover.
 */
public class SplicingCoverAdapter extends RecyclerView.Adapter<SplicingCoverAdapter.CoverHolder> {

    /** Told which cover was tapped; out is true for a tap on the list. */
    public interface OnItemSelectListener {
        void selectPage(int position, boolean out);
    }

    public final Context context;
    public final LayoutInflater inflater;
    public final List<SplicingItem> items = new ArrayList<>();
    public OnItemSelectListener listener;
    /**
     * Starts at 0, so the first cover is drawn as selected; this class never writes to it.
     */
    public int selectedIndex;
    /**
     * This class neither reads nor writes this field.
     */
    public int previousIndex;
    /**
     * While this is false, taps on covers are ignored.
     */
    public boolean coverVisible = true;

    public SplicingCoverAdapter(Context context, List<SplicingItem> covers) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        if (covers != null) {
            items.addAll(covers);
        }
    }

    /** Redraws one cover's selection (payload: which part changed). */
    public void markSelected(int position, Object payload) {
        // Positions outside the list, such as -1, are skipped.
        if (position >= 0 && position < items.size()) {
            notifyItemChanged(position, payload);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public CoverHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CoverHolder(inflater.inflate(R.layout.editor_adapter_shape_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CoverHolder holder, int position) {
        SplicingItem item = items.get(position);
        // A cover that has no sticker passes null to Glide instead of a thumbnail path.
        Glide.with(context).load(item.sticker != null ? item.sticker.thumbPath : null).into(holder.image);
        holder.itemView.setSelected(position == selectedIndex);
    }

    public class CoverHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView image;

        public CoverHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.editor_shape_item);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION && coverVisible && listener != null) {
                listener.selectPage(position, true);
            }
        }
    }
}
