/*
 * Shows a LayerStack as a RecyclerView list: the constructor registers the adapter as the stack's
 * layer listener, and each stack change is forwarded as the matching insert, remove, move or
 * change notification, so rows follow the stack without a full reload. Rows read layers by
 * position from history.layers, and a tap on a row's text calls updateVisibility with that row's
 * index.
 */
package photo.editor.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.result.Layer;
import app.editor.result.LayerStack;

import ar.selfie.beauty.camera.R;

public class LayerHistoryAdapter extends RecyclerView.Adapter implements LayerStack.LayerListener {
    public final LayoutInflater inflater;
    public final LayerStack history;

    public LayerHistoryAdapter(Context context, LayerStack history) {
        inflater = LayoutInflater.from(context);
        context.getResources();
        this.history = history;
        history.listeners.add(this);
    }

    @Override
    public void onLayerMoved(int fromIndex, int toIndex) {
         notifyItemMoved(fromIndex, toIndex);
    }

    @Override
    public void onLayerAdded(int layerIndex) {
        // An added layer is always reported as one item at layerIndex.
        notifyItemRangeInserted(layerIndex, 1);
    }

    @Override
    public void onLayerRemoved(int layerIndex, int itemCount) {
        notifyItemRangeRemoved(layerIndex, itemCount);
    }

    @Override
    public void onLayersChanged(int startIndex, int range) {
        // A null payload makes RecyclerView rebind the whole rows in the range.
        notifyItemRangeChanged(startIndex, range, null);
    }

    @Override
    public int getItemCount() {
        // The row count is the stack size, which onBindViewHolder relies on when it indexes
        // history.layers by position.
        return history.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LayerHistoryViewHolder viewHolder = (LayerHistoryViewHolder) holder;
        Layer raw = history.layers.get(position);
        viewHolder.textView.setText(raw.getIndex());

        // Type 8 shows selected and unchecked, 4 checked with selection untouched, 0 neither; any
        // other type keeps whatever state the recycled view already had.
        switch (raw.getLayerType()) {
            case 8:
                viewHolder.textView.setChecked(false);
                viewHolder.textView.setSelected(true);
                break;
            case 4:
                viewHolder.textView.setChecked(true);
                break;
            case 0:
                viewHolder.textView.setSelected(false);
                viewHolder.textView.setChecked(false);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.editor_layer_history_item, parent, false);
        return new LayerHistoryViewHolder(view);
    }

    public final class LayerHistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatCheckedTextView textView;
        public ImageButton deleteButton;

        public LayerHistoryViewHolder(View itemView) {
            super(itemView);
            textView = (AppCompatCheckedTextView) itemView.findViewById(R.id.editor_layerHistoryItemText);
            deleteButton = (ImageButton) itemView.findViewById(R.id.editor_layerHistoryItemDelete);
            textView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int index = getAdapterPosition();
            // NO_POSITION comes back while the row is being removed or the data awaits layout, so
            // such taps are ignored.
            if (index != RecyclerView.NO_POSITION && v.getId() == R.id.editor_layerHistoryItemText) {
                history.updateVisibility(index);
            }

        }
    }
}
