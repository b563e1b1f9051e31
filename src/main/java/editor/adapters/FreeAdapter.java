/*
 * Shows background choices as tiles: entry 0 is a fixed colour tile and later entries are
 * BackgroundItem images. The images load through one shared Glide request that has a placeholder,
 * an error icon, the preview size and a rounded crop. A tap on a new entry moves the bordered
 * selection and rebinds the old and new rows. It then drives a FreeBackgroundFragment directly,
 * since the listener must be that fragment: it resets the fragment's blur controls and either
 * opens its colour picker or passes the item's local path to the editor's background handler.
 * filterMode and textColor affect only holders created after they are set.
 */
package editor.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import ar.selfie.beauty.camera.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity.FreeBackgroundHandler;

import model.BackgroundItem;

import app.editor.EditorActions;
import app.editor.FreeBackgroundCallback;

import app.editor.ui2.FreeBackgroundFragment;

import app.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class FreeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public RequestBuilder requestManager;
    public LayoutInflater inflater;
    public int selectedIndex = 0;
    /**
     * Holds the row that was selected before the latest tap, so that row can be redrawn without
     * its border.
     */
    public int previousIndex;
    public int previewHeight = 0;
    public int previewWidth = 0;
    public int radius;

    public List<BackgroundItem> items = new ArrayList<>();
    public Context context;
    public com.bumptech.glide.request.RequestOptions transform;

    public FreeListener listener;
    /**
     * When false, taps are ignored entirely.
     */
    public boolean selectable = true;
    public EditorActions.BackgroundMode filterMode = EditorActions.BackgroundMode.DEFAULT;
    public int textColor = Color.BLACK;

    public FreeAdapter(Context context,List<BackgroundItem> items) {
        this.context = context;
        inflater=LayoutInflater.from(context);

        if (items != null){
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }


        radius = context.getResources().getDimensionPixelOffset(R.dimen.editor_dual_exposure_radius);

        previewHeight = context.getResources().getDimensionPixelOffset(R.dimen.editor_free_preview_height);
        previewWidth = context.getResources().getDimensionPixelOffset(R.dimen.editor_free_preview_width);

        transform                = new com.bumptech.glide.request.RequestOptions().transform(new com.bumptech.glide.load.MultiTransformation<>(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new com.bumptech.glide.load.resource.bitmap.RoundedCorners(radius)));

        // Built once and reused for every row. It loads drawables, shows icon_photo6 while loading
        // and on failure, sizes the image to the preview dimensions, then applies the
        // crop-and-round transform.
        requestManager = ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).asDrawable()
                .error(R.mipmap.icon_photo6))
                .placeholder(R.mipmap.icon_photo6))
                .override(previewWidth,previewHeight))
                .apply(transform);
    }

    /**
     * Sets both indexes to the same value and redraws all rows, so no earlier row needs separate
     * handling.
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

        final FreeHolder h = (FreeHolder)holder;

        if (position != -1) {

            // The first entry is the solid colour option
            if(position == 0){
                // Row 0 shows a label and the colour icon in its own container and hides the image
                // view; the item at index 0 is never read.
                h.title.setText(context.getResources().getString(R.string.draw_color));

                Glide.with(context).load(R.drawable.editor_ic_color).into(h.colorIcon);

                h.colorContainer.setVisibility(View.VISIBLE);
                h.icon.setVisibility(View.GONE);

            }else{
                h.title.setText("");

                final BackgroundItem item = items.get(position);

                // freeType 0 loads from fileName, and 2 loads from the network or the local path.
                // Any other type starts no load here.
                if(item.freeType == 0){

                    requestManager
                            .load(item.fileName)
                            .into(h.icon);

                }else if(item.freeType == 2){

                    // Load from the remote library when online, otherwise from the local path
                    if(NetworkUtils.isNetworkAvailable(context)){
                        // The remote address is a fixed base URL followed by the item's fileName.
                        StringBuilder url = new StringBuilder();
                        url.append("https://cdn.example/images/");
                        url.append(item.fileName);
                        requestManager
                                .load(url.toString())
                                .into(h.icon);
                    }else{
                        requestManager
                                .load(item.localPath)
                                .into(h.icon);
                    }

                }

                // Each branch leaves only one of the colour container or the image visible, since
                // a recycled holder may have shown the other kind.
                h.colorContainer.setVisibility(View.GONE);
                h.icon.setVisibility(View.VISIBLE);

            }



            // Border visibility is set on every bind, so recycled rows lose an old outline.
            if (position == selectedIndex) {
                h.border.setVisibility(View.VISIBLE);
            } else {
                h.border.setVisibility(View.GONE);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        view = inflater.inflate(R.layout.editor_adapter_free_item,parent,false);
        return new FreeHolder(view);
    }

    public class FreeHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public AppCompatImageView icon;
        public AppCompatTextView title;
        public AppCompatImageView border;

        public AppCompatImageView colorIcon;
        public LinearLayout colorContainer;

        public FreeHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_free_icon);
            title = itemView.findViewById(R.id.tv_free_title);
            border = itemView.findViewById(R.id.editor_free_border);

            colorIcon = itemView.findViewById(R.id.iv_free_color_icon);
            colorContainer = itemView.findViewById(R.id.ll_free_color);

            itemView.setOnClickListener(this);

            // Alternate styling: textColor for the title, a white rounded background for the
            // colour tile and a tinted colour icon.
            if(filterMode != EditorActions.BackgroundMode.DEFAULT){
                title.setTextColor(textColor);
                colorContainer.setBackground(context.getResources().getDrawable(R.drawable.editor_free_bg_default_white_shape));

                colorIcon.setColorFilter(context.getResources().getColor(R.color.editor_white_mode_free_bg_color));
            }
        }

        @Override
        public void onClick(View v) {

            int position = getBindingAdapterPosition();
            // Ignored when the tap has no adapter position or selection is disabled. A tap on the
            // already selected row also does nothing, because of the check below.
            if (position == RecyclerView.NO_POSITION || !selectable) {
                return;
            }

            previousIndex = selectedIndex;

            if(previousIndex != position){
                selectedIndex = position;

                notifyItemChanged(selectedIndex);

                // Skips the rebind when the earlier index is negative.
                if (previousIndex >= 0) {
                    notifyItemChanged(previousIndex);
                }

                if(listener != null){
                    // Casting listener: a listener that is not a FreeBackgroundFragment throws
                    // here. Every new selection clears the custom-image flag and closes the blur
                    // controls.
                    FreeBackgroundFragment fragment = (FreeBackgroundFragment) listener;
                    fragment.customImage = false;
                    fragment.selectedPosition = position;
                    fragment.blurLayout.setVisibility(View.GONE);
                    fragment.blurButton.setSelected(false);
                    fragment.tintIcon(fragment.blurButton, false);
                    List<BackgroundItem> list = fragment.backgroundList;
                    // Skipped when the fragment's list is empty or shorter than this position,
                    // although the border has already moved.
                    if (list != null && list.size() > 0 && position < fragment.backgroundList.size()) {
                        if (position == 0) {
                            // With a custom colour chosen, colorPosition is reset to -1 before it
                            // is passed to the colour adapter and the handler.
                            if (fragment.customColorSelected) {
                                fragment.colorPosition = -1;
                            }
                            fragment.showColor = true;
                            fragment.setColorLayoutVisible(true);
                            int colorIndex = fragment.colorPosition;
                            // Unless colorPosition is 1, the colour adapter's selection is moved
                            // to colorPosition. For a preset colour, the colour value is first
                            // looked up with colorAt.
                            if (colorIndex != 1) {
                                ColorAdapter colorAdapter = fragment.colorAdapter;
                                if (colorAdapter != null) {
                                    if (!fragment.customColorSelected) {
                                        fragment.selectedColorPosition = colorAdapter.colorAt(colorIndex);
                                    }
                                    fragment.colorAdapter.setSelectedIndex(fragment.colorPosition);
                                }
                            }
                            // The handler receives the colour value and its position, which is -1
                            // for a custom colour.
                            FreeBackgroundCallback callback = fragment.callback;
                            if (callback != null) {
                                ((PhotoEditorActivity.FreeBackgroundHandler) callback).onColorSelected(fragment.selectedColorPosition, fragment.colorPosition);
                            }
                        } else {
                            fragment.showColor = false;
                            fragment.setColorLayoutVisible(false);
                            // freePath is updated only when a callback is present, and the handler
                            // gets the entry's localPath even for items that were shown from the
                            // network.
                            if (fragment.callback != null) {
                                String path = fragment.freePath = fragment.backgroundList.get(position).localPath;
                                ((PhotoEditorActivity.FreeBackgroundHandler) fragment.callback).onBackgroundSelected(path, position);
                            }
                        }
                    }
                }
            }

        }
    }

    public interface FreeListener {
    }
}
