/*
 * Lists the cell tool actions as rows with an icon and a name. The adapter keeps no selected
 * index. Each row looks selected only if its own isSelect flag says so, so the caller must change
 * that flag and notify the adapter before the look changes. A tap only forwards the tapped view
 * and its position. The list is held by reference, and a null list shows as empty.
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

import java.util.List;

import app.editor.result.OperateData;
import ar.selfie.beauty.camera.R;

/**
 * The actions of the cell tool bar (replace, swap, flips, rotations, zooms), each with its icon and
 * name, drawn selected when its data says so. A tap tells the listener the view and position.
 */
public class OperateAdapter extends RecyclerView.Adapter<OperateAdapter.OperateHolder> {

    /** Told which action was tapped. */
    public interface OperateListener {
        void onItemClick(View view, int position);
    }

    public final LayoutInflater inflater;
    public final List<OperateData> items;
    public OperateListener listener;

    public OperateAdapter(Context context, List<OperateData> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public OperateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OperateHolder(inflater.inflate(R.layout.editor_category_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull OperateHolder holder, int position) {
        OperateData data = items.get(position);
        holder.icon.setImageResource(data.icon);
        holder.title.setText(data.name);
        // Selection is stored per item, so several rows can look selected at once, or none at all.
        holder.itemView.setSelected(data.isSelect);
    }

    public class OperateHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView icon;
        public final TextView title;

        public OperateHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.editor_categoryItemIcon);
            title = itemView.findViewById(R.id.editor_categoryItemText);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getBindingAdapterPosition();
            // Taps are dropped while the row has no adapter position, for example during a layout
            // change, and while no listener is set.
            if (position != RecyclerView.NO_POSITION && listener != null) {
                listener.onItemClick(view, position);
            }
        }
    }
}
