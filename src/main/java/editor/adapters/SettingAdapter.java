/*
 * Shows OptionItem names as labels a quarter of the screen wide, with the row at selectedIndex
 * drawn on a highlight shape. Tapping a different label moves the selection, rebinds the old and
 * new rows and reports the new position to SettingListener. setSelectedIndex instead jumps
 * straight to an index and redraws every row. The theme string picks the colours: "WHITE" fills
 * themeTextColor and themeBackgroundColor, and any theme except "DEFAULT" applies them to each
 * holder.
 */
package editor.adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import ar.selfie.beauty.camera.R;

import java.util.List;

import model.OptionItem;

public class SettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public LayoutInflater inflater;
    public int itemWidth;
    public int selectedIndex = 0;
    public int previousIndex;
    public String theme;
    public SettingListener listener;
    /**
     * Holds the caller's list by reference, so changes to it appear after the next notify.
     */
    public List<OptionItem> items;
    public int themeTextColor;
    public int themeBackgroundColor;

    public SettingAdapter(Context context,List<OptionItem> items,String theme) {
        this.theme = theme;
        inflater = LayoutInflater.from(context);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;

        // A display 1080 pixels wide gives labels of 270 pixels, so four fit across.
        itemWidth = screenWidth / 4;
        this.items = items;

        // Only WHITE sets these colours; for any other theme they keep the int default of 0.
        if("WHITE".equals(this.theme)){
            themeTextColor = context.getResources().getColor(R.color.editor_white_mode_color);
            themeBackgroundColor = context.getResources().getColor(R.color.editor_white);
        }
    }

    /**
     * Sets both indexes to the same value and redraws every row; the listener is not called.
     */
    public void setSelectedIndex(int index){
        selectedIndex = index;

        previousIndex = index;

        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SettingHolder h = (SettingHolder)holder;

        h.label.setText(items.get(position).name);

        // Unselected rows get the dark outline shape in WHITE mode and the normal shape otherwise.
        if(position == selectedIndex){
            h.label.setBackgroundResource(R.drawable.editor_setting_shape);

        }else{
            if("WHITE".equals(theme)){
                h.label.setBackgroundResource(R.drawable.editor_setting_default_dark_shape);
            }else {
                h.label.setBackgroundResource(R.drawable.editor_setting_default_shape);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        view = inflater.inflate(R.layout.editor_adapter_setting,parent,false);
        return new SettingHolder(view);
    }

    public class SettingHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public AppCompatTextView label;
        public RelativeLayout container;

        public SettingHolder(@NonNull View itemView) {
            super(itemView);

            label = itemView.findViewById(R.id.editor_adapter_setting_name);
            container = itemView.findViewById(R.id.rl_adapter_setting);
            itemView.setOnClickListener(this);
            ViewGroup.LayoutParams layoutParams = label.getLayoutParams();
            // The width is forced through the label's existing layout params, so every label is
            // itemWidth wide whatever its text.
            layoutParams.width = itemWidth;
            label.setLayoutParams(layoutParams);

            if(!"DEFAULT".equals(theme)){
                container.setBackgroundColor(themeBackgroundColor);
                label.setTextColor(themeTextColor);
            }

        }

        @Override
        public void onClick(View v) {
            int position = getBindingAdapterPosition();
            // Taps with no adapter position are dropped before the selection is touched.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            previousIndex = selectedIndex;

            // Tapping the current row does nothing, so the listener hears only of real changes.
            if(previousIndex != position){
                selectedIndex = position;
                notifyItemChanged(selectedIndex);
                notifyItemChanged(previousIndex);

                if(listener != null){
                    listener.onSettingSelected(selectedIndex);
                }
            }


        }
    }

    public interface SettingListener{
        void onSettingSelected(int position);
    }
}
