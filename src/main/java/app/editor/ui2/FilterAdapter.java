/*
 * Shows a row of filter tiles, each a fifth of the screen width, with a progress icon whose value
 * comes from per-filter parameters. The caller supplies the filter list at construction and pushes
 * current parameters through setItems. Binding looks up each tile's filter class in those
 * parameters and falls back to the filter's defaults. A tap records selectedPosition, forwards the
 * filter to listener and repaints every row, so the selected tile is highlighted and the rest use
 * the category text color.
 */
package app.editor.ui2;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ar.selfie.beauty.camera.R;

import app.editor.EditorActions.BackgroundMode;

import com.fenvaro.lib.photos.editor.widget.ProgressView;
import com.fenvaro.photos.imagefilters.ImageFilter;

import app.filter.FilterParams;
import params.ProgressFilterParams;
import app.util.ClassFilterPair;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: FilterAdapter
 */
public class FilterAdapter extends RecyclerView.Adapter {

    public LayoutInflater inflater;
    public List<ImageFilter.Info> filters;
    public OnFilterSelectedListener listener;
    public Context context;
    /**
     * Index of the highlighted tile; it starts at 0 and changes only when a tile is clicked.
     */
    public int selectedPosition = 0;
    public int itemWidth;
    /**
     * Theme fields are read only when a view holder is built, so set them before the list first
     * lays out; later changes reach only holders created afterwards.
     */
    public BackgroundMode themeMode = BackgroundMode.DEFAULT;
    public int styleColor;
    /**
     * Parameters known for each filter class; binding uses the first pair whose class matches, and
     * filters absent here show their default parameters.
     */
    public List<ClassFilterPair<Class<? extends ImageFilter>, ? extends FilterParams>> categoryProgresses = new ArrayList<>();

    /**
     * Told which filter was tapped.
     */
    public interface OnFilterSelectedListener {
        void selectFilter(ImageFilter.Info filter);
    }


    public FilterAdapter(Context context, List<ImageFilter.Info> filters) {
        this.context = context;
        this.filters = filters;
        inflater = LayoutInflater.from(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        // Five tiles span the screen width: a 1080 px wide display gives 216 px per tile, rounded
        // down by integer division.
        itemWidth = displayMetrics.widthPixels / 5;
    }

    public void setItems(List<ClassFilterPair<Class<? extends ImageFilter>, ? extends FilterParams>> categoryProgresses) {
        // The entries are copied, so later adds or removes on the caller's list don't reach the
        // adapter.
        this.categoryProgresses.clear();
        this.categoryProgresses.addAll(categoryProgresses);

        // Only the selected row is rebound now; other rows show the new values when they are next
        // bound.
        notifyItemChanged(selectedPosition);
    }

    @Override
    public int getItemCount() {
        return (filters != null) ? filters.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FilterViewHolder viewHolder = (FilterViewHolder) holder;
        ImageFilter.Info item = filters.get(position);
        viewHolder.titleView.setText(item.getTitle());
        if (position == selectedPosition) {
            viewHolder.iconView.setSelect(true);
            viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.editor_colorDefaultText));
        } else {
            viewHolder.iconView.setSelect(false);
            viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.editor_colorCategoryText));
        }
        viewHolder.iconView.setResource(item.getIconRes());
        FilterParams filterParams = null;
        Class ifClazz = item.getFilterClass();
        // Matches by reference to the item's filter class; the first match wins.
        for (int i = 0; i < categoryProgresses.size(); i++) {
            ClassFilterPair<Class<? extends ImageFilter>, ? extends FilterParams> fp = categoryProgresses.get(i);
            if (fp.first == ifClazz) {
                filterParams = fp.second;
                break;
            }
        }
        if (filterParams == null) {
            filterParams = item.getDefaultParams();
        }
        // The HUE filter's icon scale runs to 180, every other filter's to 100.
        if ("HUE".equals(item.getKey())) {
            viewHolder.iconView.setMaxValue(180);
        } else {
            viewHolder.iconView.setMaxValue(100);
        }
        // Only progress-type parameters set the icon's value; other parameter types set none here.
        if (filterParams instanceof ProgressFilterParams) {
            ProgressFilterParams progressFilterParams = (ProgressFilterParams) filterParams;
            viewHolder.iconView.setProgressValue(progressFilterParams.currentValue);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.editor_tune_item, parent, false);
        // Inflating against the parent without attaching gives the view layout params, which are
        // then set to the fixed tile width.
        itemView.getLayoutParams().width = itemWidth;
        return new FilterViewHolder(itemView);
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView titleView;
        public ProgressView iconView;

        public FilterViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.editor_categoryItemText);
            iconView = itemView.findViewById(R.id.editor_categoryItemIcon);
            itemView.setOnClickListener(this);

            // Non-default themes restyle the icon once, when the holder is created.
            if (themeMode != BackgroundMode.DEFAULT) {
                iconView.setCircleBgColor(context.getResources().getColor(R.color.editor_black_ten));
                iconView.setReverseProgressColor(context.getResources().getColor(R.color.editor_white_mode_icon_color));
                iconView.setTypeStyle(themeMode);
                iconView.setStyleIconColor(styleColor);
            }
        }

        @Override
        public void onClick(View view) {
            int currentPos = getBindingAdapterPosition();
            selectedPosition = currentPos;

            // The position is NO_POSITION while the holder is not bound to an adapter item; the
            // listener is then skipped.
            if (currentPos != RecyclerView.NO_POSITION) {
                ImageFilter.Info item = filters.get(currentPos);
                if (listener != null) {
                    listener.selectFilter(item);
                }
            }
            // Rebinds every row so that both the old and the new selection repaint.
            notifyDataSetChanged();
        }
    }
}
