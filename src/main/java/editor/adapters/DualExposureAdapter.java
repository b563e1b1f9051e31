/*
 * Lists ExposureItem entries as titled, square thumbnails with rounded corners, preferring each
 * item's preview bitmap over its base bitmap. A tap drives a DualExposureFragment directly: the
 * listener field must be that fragment, and the holder's click handler updates its selection
 * fields, editor callback, adapter and adjust controls. The row at selectedIndex gets a border and
 * the theme colour for its title; a click moves it and rebinds the old and new rows. filterMode,
 * textColor and enabled are read both when holders are created and when rows are bound, so they
 * need to be set before the list is shown.
 */
package editor.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import ar.selfie.beauty.camera.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity.DualExposureHandler;

import app.editor.DualExposureCallback;
import app.editor.EditorActions;

import app.editor.ui2.DualExposureFragment;

import model.ExposureItem;

import java.util.ArrayList;
import java.util.List;

public class DualExposureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public LayoutInflater inflater;
    public int selectedIndex = 0;
    public int radius;
    public List<ExposureItem> items = new ArrayList<>();
    public DualExposureListener listener;
    public Paint paint;

    /**
     * Any value other than DEFAULT gives holders the alternate styling: a darker title and a
     * visible cover, which binding hides while the adapter is enabled.
     */
    public EditorActions.BackgroundMode filterMode = EditorActions.BackgroundMode.DEFAULT;
    public int textColor = Color.BLACK;
    /**
     * When false, taps are ignored and binding leaves the cover and title colour as the holder was
     * created.
     */
    public boolean enabled = true;
    public com.bumptech.glide.request.RequestOptions transform;

    public DualExposureAdapter(Context context, List<ExposureItem> items, int radius) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        if (items != null){
            this.items.clear();
            this.items.addAll(items);
        }

        // The rounded-corner transform below uses this radius, which is read from a dimension
        // resource.
        this.radius = context.getResources().getDimensionPixelOffset(R.dimen.editor_dual_exposure_radius);

        // Crops to fill first and then rounds the corners, so the rounding follows the cropped
        // bounds rather than the source bitmap's.
        transform                = new com.bumptech.glide.request.RequestOptions().transform(new com.bumptech.glide.load.MultiTransformation<>(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new com.bumptech.glide.load.resource.bitmap.RoundedCorners(this.radius)));

        paint = new Paint();
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);
        paint.setAlpha(230);


    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DualExposureHolder h = (DualExposureHolder)holder;
        try {
            // In a non-default mode an enabled adapter hides the cover added at holder creation,
            // and the title takes textColor.
            if(filterMode != EditorActions.BackgroundMode.DEFAULT && enabled){
                h.cover.setVisibility(View.GONE);
                h.title.setTextColor(textColor);
            }

            if (position != -1) {

                h.title.setText(items.get(position).title);

                // The thumbnail is requested at the image view's current width on both sides,
                // which gives a square.
                int width = h.image.getWidth();
                Bitmap source = items.get(position).base;
                // Returns before the image load and before the border is set, so those stay as the
                // holder last had them; only the title is updated.
                if(source == null){
                    return;
                }
                // Prefer the processed bitmap when one is available
                Bitmap bitmap = items.get(position).preview;
                if(bitmap == null){
                    bitmap  = source;
                }

                ((RequestBuilder) Glide.with(context).load(bitmap)
                        .apply(transform)
                        .override(width, width))
                        .into(h.image);

                // The selected row gets the border drawable and the theme colour. Other rows clear
                // the border and use textColor in a non-default mode, or white in DEFAULT.
                if (position == selectedIndex) {
                    h.border.setBackgroundResource(R.drawable.editor_dual_exposure_shape);

                    h.title.setTextColor(context.getResources().getColor(R.color.editor_theme_color));
                } else {
                    h.border.setBackground(null);
                    if(filterMode != EditorActions.BackgroundMode.DEFAULT){
                        h.title.setTextColor(textColor);
                    }else{
                        h.title.setTextColor(context.getResources().getColor(R.color.editor_white));
                    }
                }


            }



        }catch (OutOfMemoryError error){
            // An OutOfMemoryError while binding is caught so the list keeps running. The row stays
            // as far as binding got, and a garbage collection is requested.
            System.gc();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        view = inflater.inflate(R.layout.editor_adapter_dual_exposure, parent, false);
        return new DualExposureHolder(view);
    }

    public class DualExposureHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatImageView image;
        public AppCompatImageView border;
        public AppCompatTextView title;
        public View cover;

        public DualExposureHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.editor_dual_img);
            border = itemView.findViewById(R.id.editor_dual_border);
            title = itemView.findViewById(R.id.editor_dual_exposure_title);
            cover = itemView.findViewById(R.id.editor_bg_cover);

            itemView.setOnClickListener(this);
            // Read once per holder, so a later change to filterMode reaches only holders created
            // afterwards, apart from the bind-time styling.
            if(filterMode != EditorActions.BackgroundMode.DEFAULT){
                title.setTextColor(context.getResources().getColor(R.color.editor_black_ten));
                cover.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            int position = getBindingAdapterPosition();
            // Ignores taps that have no adapter position or that come while the adapter is
            // disabled.
            if (position == RecyclerView.NO_POSITION || !enabled) {
                return;
            }
            if (listener != null) {
                // Casting listener: a listener that is not a DualExposureFragment throws
                // ClassCastException here.
                DualExposureFragment fragment = (DualExposureFragment) listener;
                List<ExposureItem> list = fragment.exposureItems;
                if (list != null && list.size() > 0) {
                    fragment.selectedIndex = position;
                    ExposureItem item = fragment.selectedItem = fragment.exposureItems.get(position);
                    // Entry 0 is reported to the handler twice: first as the original selection by
                    // index, then as an exposure with the fragment's mode. Other entries get only
                    // the exposure call.
                    if (position == 0) {
                        DualExposureCallback callback = fragment.editorCallback;
                        if (callback != null) {
                            ((PhotoEditorActivity.DualExposureHandler) callback).onOriginalSelected(fragment.selectedIndex);
                            ((PhotoEditorActivity.DualExposureHandler) fragment.editorCallback)
                                    .onExposureSelected(fragment.selectedItem, fragment.mode);
                        }
                    } else {
                        DualExposureCallback callback = fragment.editorCallback;
                        if (callback != null) {
                            ((PhotoEditorActivity.DualExposureHandler) callback).onExposureSelected(item, fragment.mode);
                        }
                    }

                    // The selection moves on the fragment's adapter reference, and both rows are
                    // rebound: going from 1 to 3 redraws rows 1 and 3.
                    DualExposureAdapter adapter = fragment.adapter;
                    int previous = adapter.selectedIndex;
                    adapter.selectedIndex = position;
                    adapter.notifyItemChanged(previous);
                    adapter.notifyItemChanged(adapter.selectedIndex);

                    // The last entry cannot be adjusted
                    if (position == fragment.exposureItems.size() - 1) {
                        fragment.adjustTab.setEnabled(false);
                        fragment.adjustPanel.setVisibility(View.GONE);
                    } else {
                        // Every other entry shows the adjust panel again and re-enables its tab,
                        // undoing the state left by an earlier tap on the last entry.
                        fragment.adjustPanel.setVisibility(View.VISIBLE);
                        fragment.adjustTab.setEnabled(true);
                    }
                }
            }
        }
    }

    public interface DualExposureListener {
    }
}
