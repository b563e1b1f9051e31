/*
 * Lists SplicingSticker covers in a grid and tracks their download state. Each row's splicingType
 * decides what is shown: 1 is a cover on the server with a download overlay, 2 loads only its
 * server thumbnail, and any other value loads fileName directly. The download button enqueues a
 * background download observed by a DownloadStateObserver that is given the row position, and
 * updateItem is the entry point for copying new state onto a row. Both tap paths need callback to
 * be a SplicingShopFragment whose activity is still attached, and do nothing otherwise.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.fenvaro.lib.photos.download.remote.DownLoadSingleFileWork;
import com.fenvaro.lib.photos.mivarex.activity.ShopDetailActivity;
import com.fenvaro.lib.photos.mivarex.view.CircleProgressView;

import java.util.ArrayList;
import java.util.List;

import app.mivarex.DownloadStateObserver;
import app.mivarex.SplicingShopFragment;
import app.util.NetworkUtils;
import ar.selfie.beauty.camera.R;
import model.SplicingSticker;

/**
 * Grid adapter for splicing covers. The callback must be a SplicingShopFragment: a downloaded cover is
 * handed back to the editor, one on the server is downloaded from its button, and outside the editor a
 * tap opens the detail page.
 */
public class ShopAdapter extends RecyclerView.Adapter<ShopAdapter.CoverHolder> {
    public final LayoutInflater inflater;
    /**
     * An owned copy. The constructor copies the caller's list, so later changes to that list do
     * not reach the grid.
     */
    public List<SplicingSticker> items = new ArrayList<>();
    public ShopAdapterCallback callback;
    /**
     * One shared request builder: placeholder and error drawable, then a centre crop followed by
     * rounded corners. Every bind reuses it through load.
     */
    public final RequestBuilder<?> imageRequest;

    public interface ShopAdapterCallback {
    }

    public ShopAdapter(Context context, RequestManager glide, List<SplicingSticker> items) {
        this.inflater = LayoutInflater.from(context);
        if (items != null) {
            this.items.addAll(items);
        }
        // The corner radius in pixels, taken from the sticker_free_shop_radius dimension.
        int radius = context.getResources().getDimensionPixelOffset(R.dimen.sticker_free_shop_radius);
        imageRequest = glide.asDrawable()
                .placeholder(R.mipmap.ic_no_date)
                .error(R.mipmap.ic_no_date)
                .apply(new RequestOptions().transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(radius))));
    }

    /** Copies progress and downloadState into the row at position. */
    public void updateItem(SplicingSticker item, int position) {
        // A null item or a position outside the list is ignored.
        if (item != null && position >= 0 && position < items.size()) {
            items.get(position).progress = item.progress;
            items.get(position).downloadState = item.downloadState;
            // splicingType is copied along with the two download fields, so a new type also
            // changes which layout branch onBindViewHolder takes.
            items.get(position).splicingType = item.splicingType;
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public CoverHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CoverHolder(inflater.inflate(R.layout.sticker_adapter_poster_background, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CoverHolder holder, int position) {
        SplicingSticker sticker = items.get(position);
        // The server thumbnail under /photolib/, on the base from the base.cdn.example system
        // property or its default.
        String thumb = System.getProperty("base.cdn.example", "https://cdn.example") + "/photolib/" + sticker.fileName;
        if (sticker.splicingType == 1) {
            holder.downloadLayout.setVisibility(View.VISIBLE);
            // downloadState 1 means a download is running, and the ring and percentage replace the
            // button; any other state shows the button. For example, progress 42 shows "42%".
            boolean running = sticker.downloadState == 1;
            holder.progressView.setProgress(sticker.progress);
            holder.progressText.setText(sticker.progress + "%");
            holder.progressView.setVisibility(running ? View.VISIBLE : View.GONE);
            holder.progressText.setVisibility(running ? View.VISIBLE : View.GONE);
            holder.downloadButton.setVisibility(running ? View.GONE : View.VISIBLE);
            imageRequest.load(thumb).into(holder.previewImage);
        } else {
            holder.downloadLayout.setVisibility(View.GONE);
            // Type 2 loads the server thumbnail. Any other type passes fileName to Glide as it is.
            imageRequest.load(sticker.splicingType == 2 ? thumb : sticker.fileName).into(holder.previewImage);
        }
    }

    public class CoverHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final AppCompatImageView previewImage;
        public final AppCompatImageView downloadButton;
        public final CircleProgressView progressView;
        public final AppCompatTextView progressText;
        public final RelativeLayout downloadLayout;

        public CoverHolder(@NonNull View itemView) {
            super(itemView);
            previewImage = itemView.findViewById(R.id.iv_poster_shop_preview);
            downloadButton = itemView.findViewById(R.id.iv_poster_shop_download);
            progressView = itemView.findViewById(R.id.circle_progress);
            progressText = itemView.findViewById(R.id.tv_poster_shop_progress);
            downloadLayout = itemView.findViewById(R.id.rl_poster_shop_download);
            itemView.setOnClickListener(this);
            downloadButton.setOnClickListener(v -> download());
        }

        private void download() {
            int position = getAdapterPosition();
            // The position is read at tap time. The cast below requires callback to be the shop
            // fragment.
            if (position == RecyclerView.NO_POSITION || !(callback instanceof SplicingShopFragment)) {
                return;
            }
            SplicingShopFragment fragment = (SplicingShopFragment) callback;
            SplicingSticker sticker = items.get(position);
            // A detached fragment has no activity for the toasts or the download, so the tap is
            // dropped.
            if (fragment.getActivity() == null) {
                return;
            }
            if (!NetworkUtils.isNetworkAvailable(fragment.getActivity())) {
                Toast.makeText(fragment.getActivity(), "Please check if the network is available!", Toast.LENGTH_SHORT).show();
            } else if (sticker.downloadState == 1) {
                Toast.makeText(fragment.getActivity(), "Downloading!", Toast.LENGTH_SHORT).show();
            } else {
                // pendingItems is refilled with a snapshot of the fragment's items before the
                // download starts.
                fragment.pendingItems.clear();
                fragment.pendingItems.addAll(fragment.items);
                // The row is marked running before enqueueing. updateItem is given the row's own
                // object, so its copy changes nothing and only redraws the row with the progress
                // ring.
                sticker.downloadState = 1;
                updateItem(sticker, position);
                // Observed with the fragment's view lifecycle owner, so observation ends with the
                // fragment's view. The observer keeps the position from tap time.
                DownLoadSingleFileWork.enqueueDownload(fragment.getActivity(), sticker)
                        .observe(fragment.getViewLifecycleOwner(), new DownloadStateObserver(fragment, position));
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION || !(callback instanceof SplicingShopFragment)) {
                return;
            }
            SplicingShopFragment fragment = (SplicingShopFragment) callback;
            SplicingSticker sticker = items.get(position);
            if (fragment.getActivity() == null) {
                return;
            }
            // Inside the editor a tap picks the cover. Rows still on the server (type 1) ignore
            // the tap until they are downloaded.
            if (fragment.fromEditor) {
                if (sticker.splicingType != 1) {
                    // Stored one more than the adapter position, so row 0 is stored as 1.
                    fragment.selectPosition = position + 1;
                    fragment.forceResult = true;
                    fragment.returnSelectedPath(sticker.localPath, true);
                }
            } else {
                // Outside the editor, opens the detail page with the tapped position and the
                // fragment's image size, request code and style.
                Intent intent = new Intent(fragment.getActivity(), ShopDetailActivity.class);
                intent.putExtra("shop_editor_type", "Splicing");
                intent.putExtra("shop_image_size", fragment.imageSize);
                intent.putExtra("shop_select_position", position);
                intent.putExtra("shop_request_code", fragment.requestCode);
                intent.putExtra("shop_style_type", fragment.shopStyleType);
                // The second argument is a null options bundle.
                fragment.startActivity(intent, null);
            }
        }
    }
}
