/*
 * Binds a list of FilterItem icons into image tiles and outlines the tile at selectedIndex with a
 * BorderImageView border. Each icon loads through one Glide RequestBuilder supplied by the caller.
 * Callers fill the list with setItems and move the highlight with setSelectedIndex, which rebinds
 * only the new and old rows. Taps are passed as adapter positions to the
 * OnCollageBackgroundClickListener, and the adapter does not change its own selection on a tap.
 */
package editor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import ar.selfie.beauty.camera.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fenvaro.lib.photos.editor.widget.BorderImageView;

import java.util.ArrayList;
import java.util.List;

import entity.FilterItem;

public class CollageBackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public LayoutInflater inflater;

    /**
     * The one builder serves every row, so any options the caller set on it apply to all icons.
     */
    public RequestBuilder requestManager;
    public OnCollageBackgroundClickListener listener;
    public List<FilterItem> items = new ArrayList<FilterItem>();
    /**
     * Starts at 0, so the first tile is outlined until another index is set.
     */
    public int selectedIndex = 0;
    public int previousIndex = 0;

    public CollageBackgroundAdapter(Context context, RequestBuilder requestManager) {
        inflater = LayoutInflater.from(context);
        this.requestManager = requestManager;

    }

    /**
     * An empty list is ignored and the current items stay. Otherwise the entries are copied into
     * the adapter's own list, so later changes to the caller's list are not seen.
     */
    public void setItems(List<FilterItem> items){

        if (items.size() > 0){
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

    }

    /**
     * The old index is saved before it is overwritten so both rows can be rebound: moving from 2
     * to 5 redraws row 5, then row 2.
     */
    public void setSelectedIndex(int index){
        previousIndex = selectedIndex;

        selectedIndex = index;

        notifyItemRangeChanged(index, 1, null);
        notifyItemChanged(previousIndex);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        final CollageBackgroundHolder h = (CollageBackgroundHolder)holder;

        final FilterItem item = items.get(position);
        // A null entry or null source shows the layout's placeholder and sets the border, with no
        // image load.
        if(item == null || item.icon == null){
            // Clearing first cancels any load still pending for this recycled view, which could
            // otherwise overwrite the placeholder.
            Glide.with(h.image).clear(h.image);
            h.image.setImageResource(R.drawable.editor_placeholder_button);
            h.borderImage.setShowBorder(position == selectedIndex);
            return;
        }

        requestManager
                .load(item.icon)
                .into(h.image);

        // The border is set on every bind, selected or not, so a recycled holder does not keep an
        // old outline.
        if(position == selectedIndex){
            h.borderImage.setShowBorder(true);
        }else{
            h.borderImage.setShowBorder(false);
        }

        previousIndex = selectedIndex;



    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        view = inflater.inflate(R.layout.editor_adapter_collage_background_head,parent,false);
        return new CollageBackgroundHolder(view);
    }

    public class CollageBackgroundHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public AppCompatImageView image;
        public BorderImageView borderImage;

        public CollageBackgroundHolder(@NonNull View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.editor_adapter_collage_background_head);
            borderImage = itemView.findViewById(R.id.editor_adapter_collage_background_head_border);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Only reports the position; the outline moves only when setSelectedIndex is called.
            int position = getBindingAdapterPosition();

            if (listener != null) {
                listener.onItemClick(position);
            }
        }
    }

    public interface OnCollageBackgroundClickListener {
        void onItemClick(int  position);
    }
}
