/*
 * Serves the fixed palette COLORS as a row of swatches and tracks one selected index.
 * setSelectedColor turns a colour into its index, and getColorState turns a swatch into HSV. Taps
 * go through setSelectedIndex before the listener hears of them, unless selectable is off.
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

import app.background.BackgroundTransform;
import ar.selfie.beauty.camera.R;

/**
 * A row of colour swatches. A tap selects the swatch and tells the listener its colour and
 * position; selection can be switched off (selectable) while another choice is active.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorHolder> {

    /** Told the colour and position of the swatch that was tapped. */
    public interface ColorSelectListener {
        void onColorSelected(int color, int position);
    }

    /**
     * Fourteen ARGB ints; a swatch's position is its index here, and getItemCount always shows all
     * of them.
     */
    public static final int[] COLORS = {Color.WHITE, Color.BLACK, 0xFF9E9E9E, 0xFFF44336, 0xFFE91E63, 0xFF9C27B0,
            0xFF3F51B5, 0xFF2196F3, 0xFF00BCD4, 0xFF4CAF50, 0xFF8BC34A, 0xFFFFEB3B, 0xFFFF9800, 0xFF795548};

    public final LayoutInflater inflater;
    public ColorSelectListener listener;
    public int selectedIndex = -1;
    /**
     * When false, taps do nothing at all: no row is marked and the listener is not called.
     * setSelectedIndex still works when called from code.
     */
    public boolean selectable = true;

    public ColorAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public int colorAt(int position) {
        // Any position outside the palette, including -1, gives Color.TRANSPARENT, which is 0.
        return position >= 0 && position < COLORS.length ? COLORS[position] : Color.TRANSPARENT;
    }

    /** The swatch's colour as hue, saturation and value; null for no swatch. */
    public BackgroundTransform getColorState(int position) {
        if (position < 0 || position >= COLORS.length) {
            return null;
        }
        // Color.colorToHSV fills in hue in 0..360 and saturation and value in 0..1. For example,
        // Color.WHITE gives 0, 0, 1 and Color.BLACK gives 0, 0, 0.
        float[] hsv = new float[3];
        Color.colorToHSV(COLORS[position], hsv);
        BackgroundTransform state = new BackgroundTransform();
        state.hue = hsv[0];
        state.saturation = hsv[1];
        state.value = hsv[2];
        return state;
    }

    /** Marks the swatch at position (-1 for none). */
    public void setSelectedIndex(int position) {
        int last = selectedIndex;
        selectedIndex = position;
        // The old row is refreshed whenever it was not -1. The new row is refreshed only when it
        // lies inside the palette, so -1 just clears the mark.
        if (last >= 0) {
            notifyItemChanged(last);
        }
        if (position >= 0 && position < COLORS.length) {
            notifyItemChanged(position);
        }
    }

    /** Marks the swatch of that colour, or none when the palette lacks it. */
    public void setSelectedColor(int color) {
        int found = -1;
        // The match is on the exact ARGB int, alpha included. The first matching index wins, and
        // no match passes -1, which clears the mark.
        for (int i = 0; i < COLORS.length; i++) {
            if (COLORS[i] == color) {
                found = i;
                break;
            }
        }
        setSelectedIndex(found);
    }

    @Override
    public int getItemCount() {
        return COLORS.length;
    }

    @NonNull
    @Override
    public ColorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ColorHolder(inflater.inflate(R.layout.editor_adapter_color_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ColorHolder holder, int position) {
        holder.swatch.setBackgroundColor(COLORS[position]);
        // INVISIBLE keeps the border's space in the layout of every swatch, selected or not.
        holder.border.setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);
    }

    public class ColorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView swatch;
        public final View border;

        public ColorHolder(@NonNull View itemView) {
            super(itemView);
            swatch = itemView.findViewById(R.id.editor_color_item);
            border = itemView.findViewById(R.id.editor_color_item_border);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getBindingAdapterPosition();
            // The listener gets its colour from COLORS, the same value colorAt returns for this
            // position.
            if (position == RecyclerView.NO_POSITION || !selectable) {
                return;
            }
            setSelectedIndex(position);
            if (listener != null) {
                listener.onColorSelected(COLORS[position], position);
            }
        }
    }
}
