/*
 * Shows the thumbs of one effect group and keeps one of them selected. The given thumbs are copied
 * into the adapter's own list, so later changes to the caller's list appear only after another
 * setThumbs. Taps on rows whose thumb is not selectable are ignored. The backgroundMode and color
 * fields are set from outside and choose the name's text color when a row binds, so a change
 * appears only after the rows bind again.
 */
package editor.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ar.selfie.beauty.camera.R;

import java.util.ArrayList;
import java.util.List;

import app.editor.EditorActions;
import filters.FilterThumb;

/**
 * The thumbs of one effects group. A tap on a selectable thumb selects it and tells the listener
 * its position; position 0 is the group's "none" entry.
 */
public class FilterDetailAdapter extends RecyclerView.Adapter<FilterDetailAdapter.ThumbHolder> {

    /** Told which thumb was tapped. */
    public interface DetailListener {
        void onThumbSelected(int position);
    }

    public final LayoutInflater inflater;
    /**
     * The adapter's own copy of the current thumbs. setThumbs clears and refills it; the list
     * object is never replaced.
     */
    public final List<FilterThumb> thumbs = new ArrayList<>();
    public DetailListener listener;
    public EditorActions.BackgroundMode backgroundMode = EditorActions.BackgroundMode.DEFAULT;
    public int color = Color.WHITE;
    public int selectedIndex = 0;

    public FilterDetailAdapter(Context context, List<FilterThumb> thumbs) {
        this.inflater = LayoutInflater.from(context);
        setThumbs(thumbs);
    }

    /** Shows another group's thumbs, with its first entry selected. */
    public void setThumbs(List<FilterThumb> thumbs) {
        // A null list leaves the adapter empty, with a count of 0.
        this.thumbs.clear();
        if (thumbs != null) {
            this.thumbs.addAll(thumbs);
        }
        // The index is reset even when the new list is empty; 0 then matches no row.
        selectedIndex = 0;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return thumbs.size();
    }

    @NonNull
    @Override
    public ThumbHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ThumbHolder(inflater.inflate(R.layout.editor_category_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ThumbHolder holder, int position) {
        FilterThumb thumb = thumbs.get(position);
        holder.image.setImageResource(thumb.imageRes);
        holder.name.setText(thumb.name);
        holder.itemView.setSelected(position == selectedIndex);
        // In the default mode the name keeps the layout's text color. In any other mode it takes
        // color, which is white unless it has been set.
        if (backgroundMode != EditorActions.BackgroundMode.DEFAULT) {
            holder.name.setTextColor(color);
        }
    }

    public class ThumbHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView image;
        public final TextView name;

        public ThumbHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.editor_categoryItemIcon);
            name = itemView.findViewById(R.id.editor_categoryItemText);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getBindingAdapterPosition();
            // A tap on a thumb marked not selectable leaves the selection as it was and does not
            // call the listener.
            if (position == RecyclerView.NO_POSITION || !thumbs.get(position).selectable) {
                return;
            }
            // Redraws the previous row and the new row. Moving from 0 to 4 takes the selected
            // state off row 0 and gives it to row 4.
            int last = selectedIndex;
            selectedIndex = position;
            notifyItemChanged(last);
            notifyItemChanged(position);
            if (listener != null) {
                listener.onThumbSelected(position);
            }
        }
    }
}
