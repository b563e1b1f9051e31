/*
 * Turns a file path into a row of folder names and lets a tap jump back to any ancestor folder.
 * setPath splits the path and stores its parts, and pathTo rebuilds an absolute path from a prefix
 * of them. The holder's tap writes that rebuilt path into the picker screen, reached through
 * listener, and then resets the bar to it.
 */
package adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ar.selfie.beauty.camera.R;
import app.editor.ui.StorageListener;

/**
 * The path bar of the save-folder picker: one item per folder of the path; a tap goes back up to
 * that folder.
 */
public class PathAdapter extends RecyclerView.Adapter<PathAdapter.Holder> {
    /**
     * Non-empty folder names in path order. The root itself has no entry.
     */
    public final List<String> parts = new ArrayList<>();
    public StorageAdapter.StorageCallback listener;
    public String styleType = "DEFAULT";
    public int styleColor = Color.WHITE;

    public void setPath(String path) {
        parts.clear();
        if (path != null) {
            // Leading, trailing and doubled separators produce empty pieces, which are skipped, so
            // "/storage/emulated/0/" becomes [storage, emulated, 0]. A null path leaves the bar
            // empty.
            for (String part : path.split(File.separator)) {
                if (!part.isEmpty()) {
                    parts.add(part);
                }
            }
        }
        notifyDataSetChanged();
    }

    /** The path up to and with the part at position. */
    public String pathTo(int position) {
        StringBuilder builder = new StringBuilder();
        // Each part gets a leading separator, so with [storage, emulated, 0], pathTo(1) is
        // "/storage/emulated". A position past the end gives the full path, and a negative one
        // gives an empty string.
        for (int i = 0; i <= position && i < parts.size(); i++) {
            builder.append(File.separator).append(parts.get(i));
        }
        return builder.toString();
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
            // Acts only when listener is a StorageListener, and reaches the screen through that
            // listener's activity field.
            if (position >= 0 && listener instanceof StorageListener) {
                StorageListener storage = (StorageListener) listener;
                storage.activity.storagePath = pathTo(position);
                storage.activity.showPath(storage.activity.storagePath);
                // Rebuilding the bar from the chosen path drops every part after the tapped one.
                setPath(storage.activity.storagePath);
            }
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.editor_adapter_storage_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.name.setText(parts.get(position) + " >");
        // styleColor applies only in the WHITE style; every other style keeps white text.
        holder.name.setTextColor("WHITE".equals(styleType) ? styleColor : Color.WHITE);
    }

    @Override
    public int getItemCount() {
        return parts.size();
    }
}
