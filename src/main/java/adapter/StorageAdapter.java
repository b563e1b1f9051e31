/*
 * Lists folder paths for a folder picker and applies a tapped path to the picker screen. The list
 * is copied in at construction and shown as plain text. A tap stores the path in selectPath and,
 * when listener is a StorageActivity, sets the activity's storagePath, shows it, and rebuilds the
 * activity's path bar with PathAdapter.setPath.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ar.selfie.beauty.camera.R;
import com.fenvaro.lib.photos.editor.activity.StorageActivity;

/**
 * The folders of the save-folder picker. A tap selects a folder (selectPath) and opens it.
 */
public class StorageAdapter extends RecyclerView.Adapter<StorageAdapter.Holder> {
    /** The picker screen. */
    public interface Listener {
    }

    /** The path bar of the picker. */
    public interface StorageCallback {
    }

    public final Context context;
    public final List<String> items = new ArrayList<>();
    /**
     * Holds a tapped path only when listener is not a StorageActivity. Otherwise it is reset to
     * empty once the path has been applied.
     */
    public String selectPath = "";
    public String styleType = "DEFAULT";
    public int styleColor = Color.WHITE;
    public Listener listener;

    public StorageAdapter(Context context, List<String> items) {
        this.context = context;
        // Copied, so later changes to the caller's list are not shown.
        this.items.addAll(items);
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView name;

        public Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.storage_item_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Guards against NO_POSITION (-1) and against positions past the end of the list.
            if (position < 0 || position >= items.size()) {
                return;
            }
            selectPath = items.get(position);
            if (listener instanceof StorageActivity) {
                StorageActivity activity = (StorageActivity) listener;
                String path = selectPath;
                activity.storagePath = path;
                activity.showPath(path);
                if (activity.pathAdapter != null) {
                    // The bar splits the full path, so "/sdcard/DCIM" shows "sdcard >" and "DCIM
                    // >".
                    activity.pathAdapter.setPath(path);
                }
                selectPath = "";
            }
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.editor_adapter_storage_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.name.setText(items.get(position));
        // Same rule as the path bar: styleColor applies only in the WHITE style, and text is white
        // otherwise.
        holder.name.setTextColor("WHITE".equals(styleType) ? styleColor : Color.WHITE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
