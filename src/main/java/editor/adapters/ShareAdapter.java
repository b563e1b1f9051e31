/*
 * Lists the share targets as rows with an icon and a label, and keeps no selection. The target
 * list is held by reference, and a null list shows as empty. styleMode is set from outside and
 * picks the label color each time a row binds, so a change appears only after the rows bind again.
 * A tap hands the listener the whole target, not its position.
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

import app.editor.EditorActions;
import app.editor.ui2.SaveFragment;
import ar.selfie.beauty.camera.R;

/**
 * The apps the saved picture can be shared to, each with its icon and name. A tap tells the
 * listener which one.
 */
public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ShareHolder> {

    /** Told the share target that was tapped. */
    public interface ShareListener {
        void onShare(SaveFragment.ShareTarget target);
    }

    public final Context context;
    public final LayoutInflater inflater;
    public final List<SaveFragment.ShareTarget> targets;
    public ShareListener shareListener;
    public EditorActions.BackgroundMode styleMode = EditorActions.BackgroundMode.DEFAULT;

    public ShareAdapter(Context context, List<SaveFragment.ShareTarget> targets) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.targets = targets;
    }

    @Override
    public int getItemCount() {
        return targets == null ? 0 : targets.size();
    }

    @NonNull
    @Override
    public ShareHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ShareHolder(inflater.inflate(R.layout.editor_adapter_share_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ShareHolder holder, int position) {
        SaveFragment.ShareTarget target = targets.get(position);
        holder.icon.setImageResource(target.iconRes);
        holder.name.setText(target.labelRes);
        // Uses one of two fixed color resources: editor_white in the default mode, and
        // editor_white_mode_color in any other mode. The getColor overload that takes a theme
        // needs API 23 or later, and passing null applies no theme.
        holder.name.setTextColor(context.getResources().getColor(styleMode == EditorActions.BackgroundMode.DEFAULT
                ? R.color.editor_white : R.color.editor_white_mode_color, null));
    }

    public class ShareHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView icon;
        public final TextView name;

        public ShareHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.editor_share_item_icon);
            name = itemView.findViewById(R.id.editor_share_item_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getBindingAdapterPosition();
            // Ignored while the row has no adapter position or no listener is set. Otherwise the
            // target is looked up at the moment of the tap, not when the row was bound.
            if (position != RecyclerView.NO_POSITION && shareListener != null) {
                shareListener.onShare(targets.get(position));
            }
        }
    }
}
