/*
 * Shows the effect groups as rows with an icon and a name, and keeps one row selected. The list is
 * held by reference, so its count and contents are read when rows bind. A null list shows as
 * empty. A tap moves selectedIndex, redraws the old and new rows, and only then calls the
 * listener, which is assigned from outside.
 */
package editor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ar.selfie.beauty.camera.R;

import java.util.List;

import filters.FilterGroup;

/**
 * The groups of the effects panel, each with its icon and name. A tap selects the group and tells
 * the listener its position.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.GroupHolder> {

    /** Told which group was tapped. */
    public interface FilterListener {
        void onGroupSelected(int position);
    }

    public final LayoutInflater inflater;
    public final List<FilterGroup> groups;
    public FilterListener listener;
    /**
     * The row drawn as selected. It starts at 0, so the first group shows as selected before any
     * tap.
     */
    public int selectedIndex = 0;
    /**
     * The row that was selected before the latest tap. It stays -1 until the first tap, and
     * refreshItem skips that value.
     */
    public int lastIndex = -1;

    public FilterAdapter(Context context, List<FilterGroup> groups) {
        this.inflater = LayoutInflater.from(context);
        this.groups = groups;
    }

    /**
     * Redraws one row and ignores positions outside 0..count-1, such as the -1 in lastIndex or an
     * old index left after the list shrank.
     */
    public void refreshItem(int position) {
        if (position >= 0 && position < getItemCount()) {
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    @NonNull
    @Override
    public GroupHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GroupHolder(inflater.inflate(R.layout.editor_category_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GroupHolder holder, int position) {
        FilterGroup group = groups.get(position);
        holder.icon.setImageResource(group.iconRes);
        holder.title.setText(group.nameRes);
        holder.itemView.setSelected(position == selectedIndex);
    }

    public class GroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView icon;
        public final TextView title;

        public GroupHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.editor_categoryItemIcon);
            title = itemView.findViewById(R.id.editor_categoryItemText);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The old index is saved before it is overwritten so both rows can be redrawn. Tapping
            // row 3 while row 1 is selected redraws row 1 as unselected and row 3 as selected.
            // Tapping the row that is already selected redraws that row twice.
            lastIndex = selectedIndex;
            selectedIndex = position;
            refreshItem(lastIndex);
            refreshItem(selectedIndex);
            if (listener != null) {
                listener.onGroupSelected(position);
            }
        }
    }
}
