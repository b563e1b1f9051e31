package editorui;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

/**
 * The layer list's drag: a row held, then dragged up or down, moves its layer in the editor's
 * layer stack (LayerStack.moveLayer, which refuses the background and picture layers), and the
 * list follows through its adapter (onLayerMoved). A row's position is its layer's index.
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {

    public final PhotoEditorActivity activity;

    public ItemTouchCallback(PhotoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return activity.layerStack.moveLayer(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
