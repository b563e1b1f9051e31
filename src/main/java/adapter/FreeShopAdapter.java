/*
 * Shows a grid of free background items, each with a rounded preview and, for items not yet on the
 * device, a download button with a progress ring. The constructor copies the given items and
 * builds one shared Glide request sized from half the screen width, and every bind reuses it. The
 * download button marks an item as downloading, snapshots the fragment's list and enqueues a
 * download that the fragment observes. updateProgress copies a reported progress and state into
 * one row and redraws it. Tapping a row either returns a local item's path to the calling screen
 * and finishes it, or opens the shop detail screen, depending on the fragment's select mode.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import ar.selfie.beauty.camera.R;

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

import mivarex.FreeDownloadItemObserver;
import mivarex.FreeShopFragment;
import mivarex.FreeStickerUpdateTask;
import app.util.NetworkUtils;

public class FreeShopAdapter extends RecyclerView.Adapter {
    public LayoutInflater inflater;
    /**
     * The adapter's own list, indexed by adapter position; the constructor copies the caller's
     * entries into it, so later adds or removals on the caller's list are not seen here.
     */
    public List<model.BackgroundItem> stickers = new ArrayList<>();
    /**
     * Must be the owning FreeShopFragment: both click handlers cast it to that type, and they do
     * nothing while it is null.
     */
    public FreeAdapterListener listener;
    /**
     * One request template shared by all rows; each bind only adds the source to load and the
     * target view.
     */
    public RequestBuilder imageRequest;
    public RequestOptions requestOptions;
    public int imageWidth;

    public FreeShopAdapter(Context context, RequestManager glide, List<model.BackgroundItem> stickers) {
        this.inflater = LayoutInflater.from(context);

        // A null or empty list leaves the adapter with no rows instead of failing.
        if (stickers != null && stickers.size() > 0) {
            this.stickers.clear();
            this.stickers.addAll(stickers);
        }
        int radius = context.getResources().getDimensionPixelOffset(R.dimen.sticker_free_shop_radius);
        // CenterCrop runs before RoundedCorners, so the corners are cut on the already cropped
        // image.
        requestOptions = new RequestOptions()
                .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(radius)));

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Half the screen width in pixels, e.g. 1080 gives 540, and the override below makes the
        // height 1.3 times that, (int)(540 * 1.3f) = 702.
        imageWidth = outMetrics.widthPixels / 2;
        // Placeholder and error use the same drawable, so a pending load and a failed load look
        // alike.
        imageRequest = glide.asDrawable()
                .placeholder(R.mipmap.ic_no_date)
                .error(R.mipmap.ic_no_date)
                .override(imageWidth, (int) (imageWidth * 1.3f))
                .apply(requestOptions);
    }

    /**
     * Copies progress and downloadState from item into the row at position and redraws that row
     * with the progress view's id as payload. A null item or a position at or past the list end is
     * ignored. Only the two-argument onBindViewHolder is overridden, so the payload still leads to
     * a full bind of the row.
     */
    public void updateProgress(model.BackgroundItem item, int position) {
        if (item != null && this.stickers != null && position < this.stickers.size()) {
            int progress = item.progress;
            this.stickers.get(position).progress = progress;
            this.stickers.get(position).downloadState = item.downloadState;
            notifyItemChanged(position, R.id.circle_progress);
        }
    }

    @Override
    public int getItemCount() {
        return this.stickers != null ? this.stickers.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position becomes its own view type, so a holder is only reused for the same
        // position.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.sticker_adapter_free_background, parent, false);
        return new FreeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FreeViewHolder mHolder = (FreeViewHolder) holder;
        // A null entry leaves the holder's views as they were.
        model.BackgroundItem sticker = this.stickers.get(position);
        if (sticker != null) {
            int type = sticker.freeType;
            // Remote preview address: a base read from a system property, with a default, plus the
            // photolib folder and the item's file name. Only type 1 uses it.
            String fileName = System.getProperty("base.cdn.example", "https://cdn.example") + "/photolib/" + sticker.fileName;

            // Types 0 and 2 are local, so they show sticker.localPath with the download controls
            // hidden. Type 1 loads the remote preview and keeps the download button visible. The
            // progress ring shows only while downloadState is 1. Any other type binds nothing.
            if (type == 2) {
                mHolder.progressText.setVisibility(View.GONE);
                mHolder.downloadButton.setVisibility(View.GONE);
                mHolder.progressView.setVisibility(View.GONE);
                imageRequest.load(sticker.localPath).into(mHolder.previewImage);
            } else if (type == 0) {
                mHolder.progressText.setVisibility(View.GONE);
                mHolder.downloadButton.setVisibility(View.GONE);
                mHolder.progressView.setVisibility(View.GONE);
                imageRequest.load(sticker.localPath).into(mHolder.previewImage);
            } else if (type == 1) {
                if (sticker.downloadState == 1) {
                    int progress = sticker.progress;
                    mHolder.progressView.setProgress(progress);
                    mHolder.progressText.setText(progress + "%");
                    mHolder.progressView.setVisibility(View.VISIBLE);
                    mHolder.progressText.setVisibility(View.VISIBLE);
                } else {
                    mHolder.progressText.setVisibility(View.GONE);
                    mHolder.progressView.setVisibility(View.GONE);
                }
                mHolder.downloadButton.setVisibility(View.VISIBLE);
                imageRequest.load(fileName).into(mHolder.previewImage);
            }
        }
    }

    /**
     * Finds the row's views once and wires two handlers: the whole row opens or applies the item,
     * and the download button starts a download.
     */
    public class FreeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatImageView previewImage;
        public AppCompatImageView downloadButton;
        public CircleProgressView progressView;
        public AppCompatTextView progressText;

        public FreeViewHolder(View itemView) {
            super(itemView);
            previewImage = itemView.findViewById(R.id.iv_free_shop_preview);
            downloadButton = itemView.findViewById(R.id.iv_free_shop_download);
            progressView = itemView.findViewById(R.id.circle_progress);
            progressText = itemView.findViewById(R.id.tv_free_shop_progress);

            itemView.setOnClickListener(this);
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives NO_POSITION while the row is being removed or not
                    // yet laid out; the tap is then dropped.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        if (listener != null) {
                            model.BackgroundItem sticker = stickers.get(position);
                            if (sticker != null && listener != null) {
                                FreeShopFragment fragment = (FreeShopFragment) listener;
                                // The network check comes first; with no connection only a toast
                                // is shown and the item's state is not touched.
                                if (NetworkUtils.isNetworkAvailable(fragment.getActivity())) {
                                    if (fragment.getActivity() != null && fragment.stickers != null) {
                                        // Pushes the tapped item's current progress and state into
                                        // the adapter row before the state check below.
                                        fragment.adapter.updateProgress(sticker, position);
                                        // downloadState 1 means a download is already running, so
                                        // a second tap shows a toast instead of enqueueing again.
                                        if (fragment.stickers.get(position).downloadState != 1) {
                                            // Snapshots the fragment's list into oldStickers
                                            // before the item is marked as downloading.
                                            fragment.oldStickers.clear();
                                            fragment.oldStickers.addAll(fragment.stickers);
                                            sticker.downloadState = 1;
                                            // FreeStickerUpdateTask runs on a new plain thread,
                                            // off the main thread. The download is then enqueued
                                            // and observed against the fragment's view lifecycle
                                            // owner, with the observer given the row position.
                                            new Thread(new FreeStickerUpdateTask(fragment, sticker)).start();
                                            DownLoadSingleFileWork.enqueueDownload(fragment.getActivity(), sticker)
                                                    .observe(fragment.getViewLifecycleOwner(), new FreeDownloadItemObserver(fragment, position));
                                        } else {
                                            Toast.makeText(fragment.getActivity(), "Downloading!", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    Toast.makeText(fragment.getActivity(), "Please check if the network is available!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onClick(View v) {
            // Same position and listener guards as the download button.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                if (listener != null) {
                    model.BackgroundItem sticker = stickers.get(position);
                    if (sticker != null && listener != null) {
                        FreeShopFragment fragment = (FreeShopFragment) listener;
                        // In select mode only items with a local file, any type but 1, can be
                        // chosen; tapping a type 1 item does nothing here.
                        if (fragment.isSelectMode) {
                            // Return the chosen background to the calling screen
                            if (sticker.freeType != 1 && fragment.getActivity() != null) {
                                fragment.isApplied = true;
                                Intent intent = new Intent();
                                intent.putExtra("freePath", sticker.localPath);
                                // The returned position is 1-based, while the detail screen below
                                // receives the 0-based adapter position, e.g. the third row sends
                                // 3 here and 2 there.
                                intent.putExtra("freePosition", position + 1);
                                fragment.getActivity().setResult(Activity.RESULT_OK, intent);
                                Toast.makeText(fragment.getActivity().getApplication(),
                                        fragment.getActivity().getResources().getString(R.string.sticker_shop_is_apply), Toast.LENGTH_SHORT).show();
                                // Finishing right after setResult hands the result to whichever
                                // screen started this activity for a result.
                                fragment.getActivity().finish();
                            }
                        } else if (fragment.getActivity() != null) {
                            Intent intent = new Intent(fragment.getActivity(), ShopDetailActivity.class);
                            intent.putExtra("shop_editor_type", "Free");
                            intent.putExtra("shop_image_size", fragment.imageSize);
                            intent.putExtra("shop_select_position", position);
                            intent.putExtra("shop_request_code", fragment.requestCode);
                            intent.putExtra("shop_style_type", fragment.styleType);
                            // The null Bundle starts the detail screen with no launch options.
                            fragment.startActivity(intent, null);
                        }
                    }
                }
            }
        }
    }

    /**
     * Declares no methods; it only marks the listener, which the click handlers cast to
     * FreeShopFragment.
     */
    public interface FreeAdapterListener {

    }
}
