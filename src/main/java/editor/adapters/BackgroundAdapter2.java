/*
 * Shows a list of drawable resource ids with one selectable index. The theme and themeColor fields
 * decide whether every icon is tinted. A tap marks its row before backgroundSelectListener hears
 * the position.
 */
package editor.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.editor.EditorActions;
import ar.selfie.beauty.camera.R;

/**
 * The background styles of a text layer, each shown by its drawable. A tap selects the style and
 * tells the listener its position.
 */
public class BackgroundAdapter2 extends RecyclerView.Adapter<BackgroundAdapter2.StyleHolder> {

    /** Told the position of the style that was tapped. */
    public interface BackgroundSelectListener {
        void onBackgroundSelected(int position);
    }

    public final LayoutInflater inflater;
    /**
     * The list is held as passed, not copied. It may be null, which getItemCount treats as an
     * empty list.
     */
    public final List<Integer> drawables;
    public BackgroundSelectListener backgroundSelectListener;
    /**
     * Any mode other than DEFAULT tints every icon with themeColor on its next bind. Changing
     * either field shows only after the rows are notified.
     */
    public EditorActions.BackgroundMode theme = EditorActions.BackgroundMode.DEFAULT;
    public int themeColor = Color.BLACK;
    public int selectedIndex = -1;

    public BackgroundAdapter2(Context context, List<Integer> drawables) {
        this.inflater = LayoutInflater.from(context);
        this.drawables = drawables;
    }

    public void setSelectedIndex(int position) {
        // The bounds use getItemCount, so with no drawables nothing is notified, and -1 clears the
        // mark.
        int last = selectedIndex;
        selectedIndex = position;
        if (last >= 0 && last < getItemCount()) {
            notifyItemChanged(last);
        }
        if (position >= 0 && position < getItemCount()) {
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        return drawables == null ? 0 : drawables.size();
    }

    @NonNull
    @Override
    public StyleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StyleHolder(inflater.inflate(R.layout.editor_adapter_shape_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StyleHolder holder, int position) {
        holder.image.setImageResource(drawables.get(position));
        holder.itemView.setSelected(position == selectedIndex);
        // The DEFAULT branch clears the filter because holders are recycled and may still carry an
        // earlier tint.
        if (theme != EditorActions.BackgroundMode.DEFAULT) {
            holder.image.setColorFilter(themeColor);
        } else {
            holder.image.clearColorFilter();
        }
    }

    public class StyleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView image;

        public StyleHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.editor_shape_item);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A tap on a row without a bound position is dropped. Otherwise the selection is
            // updated before the listener runs.
            int position = getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            setSelectedIndex(position);
            if (backgroundSelectListener != null) {
                backgroundSelectListener.onBackgroundSelected(position);
            }
        }
    }
}
