/*
 * Shows the cutout shapes as thumbnails loaded through a Glide request builder that the caller
 * supplies, so its options are set once, outside this class. The items list starts empty, and the
 * caller fills it through the public field. Selection changes go through setSelectedIndex, which
 * taps and outside code both use and which redraws the old and new rows. On a tap the listener is
 * called after the redraw.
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

import app.data.ShapeItem;
import ar.selfie.beauty.camera.R;

/**
 * The cutout shapes, each shown by its thumbnail. A tap selects the shape and tells the listener
 * its position.
 */
public class ShapeAdapter extends RecyclerView.Adapter<ShapeAdapter.ShapeHolder> {

    /** Told the position of the shape that was tapped. */
    public interface OnShapeClickListener {
        void onShapeClick(int position);
    }

    public final LayoutInflater inflater;
    public final RequestBuilder<Drawable> requestBuilder;
    public final List<ShapeItem> items = new ArrayList<>();
    public OnShapeClickListener listener;
    /**
     * -1 means no shape is selected, so no row is drawn as selected until the first selection.
     */
    public int selectedPosition = -1;
    public int previousPosition = -1;

    public ShapeAdapter(Context context, RequestBuilder<Drawable> requestBuilder) {
        this.inflater = LayoutInflater.from(context);
        this.requestBuilder = requestBuilder;
    }

    /**
     * Callers must change the selection here rather than writing selectedPosition directly;
     * otherwise the old row keeps its selected look. Moving from 2 to 5 redraws rows 2 and 5.
     * Moving from -1 to 0 redraws only row 0, because refreshItem skips -1.
     */
    public void setSelectedIndex(int position) {
        previousPosition = selectedPosition;
        selectedPosition = position;
        refreshItem(previousPosition);
        refreshItem(selectedPosition);
    }

    /**
     * The bounds check lets -1, and any index past the end of the list, pass without doing
     * anything.
     */
    public void refreshItem(int position) {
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
    public ShapeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ShapeHolder(inflater.inflate(R.layout.editor_adapter_shape_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ShapeHolder holder, int position) {
        requestBuilder.load(items.get(position).drawableRes).into(holder.image);
        holder.itemView.setSelected(position == selectedPosition);
    }

    public class ShapeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView image;

        public ShapeHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.editor_shape_item);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            setSelectedIndex(position);
            if (listener != null) {
                listener.onShapeClick(position);
            }
        }
    }
}
