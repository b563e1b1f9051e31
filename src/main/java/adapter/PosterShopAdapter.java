/*
 * Shows poster templates, each with a rounded preview and, for type 1 items, a download area
 * holding either a download button or a progress ring. The constructor copies the items and builds
 * one shared Glide request. That request sets no fixed size, so Glide sizes each image to its
 * preview view. The download button marks an item as downloading, snapshots the fragment's items
 * and enqueues a download that the fragment observes, and updateProgress copies a reported
 * progress and state into one row and redraws it. Tapping a row returns a local poster to the
 * calling editor, or opens the detail screen with a size and position that depend on whether the
 * fragment shows hot posters.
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
import android.widget.RelativeLayout;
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

import model.PosterSticker;
import app.mivarex.DownloadItemObserver;
import app.mivarex.PosterShopFragment;
import app.util.NetworkUtils;

public class PosterShopAdapter extends RecyclerView.Adapter {
    public LayoutInflater inflater;
    /**
     * The adapter's own list, indexed by adapter position; the constructor copies the caller's
     * entries into it.
     */
    public List<PosterSticker> stickers = new ArrayList<>();
    /**
     * Must be the owning PosterShopFragment: both click handlers cast it to that type, and they do
     * nothing while it is null.
     */
    public PosterAdapterListener listener;
    public RequestBuilder imageRequest;

    public RequestOptions requestOptions;

    public PosterShopAdapter(
            Context context, RequestManager glide, List<PosterSticker> stickers) {
        this.inflater = LayoutInflater.from(context);

        // A null or empty list leaves the adapter with no rows.
        if (stickers != null && stickers.size() > 0) {
            this.stickers.clear();
            this.stickers.addAll(stickers);
        }
        int radius = context.getResources().getDimensionPixelOffset(R.dimen.sticker_free_shop_radius);
        // CenterCrop runs before RoundedCorners, so the corners are cut on the cropped image.
        requestOptions = new RequestOptions()
                .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(radius)));

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        imageRequest = glide.asDrawable()
                .placeholder(R.mipmap.ic_no_date)
                .error(R.mipmap.ic_no_date)
                .apply(requestOptions);
    }

    /**
     * Copies progress and downloadState from item into the row at position and redraws it with the
     * progress view's id as payload; a null item or a position at or past the list end is ignored.
     * With only the two-argument bind overridden, this still rebinds the whole row.
     */
    public void updateProgress(PosterSticker item, int position) {
        if (item != null && this.stickers != null && position < this.stickers.size()) {
            int progress = item.progress;
            this.stickers.get(position).progress = progress;
            this.stickers.get(position).downloadState = item.downloadState;
            notifyItemChanged(position, R.id.circle_progress);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.sticker_adapter_poster_background, parent, false);
        return new PosterViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position becomes its own view type, so a holder is only reused for the same
        // position.
        return position;
    }

    @Override
    public int getItemCount() {
        return this.stickers != null ? this.stickers.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PosterViewHolder mHolder = (PosterViewHolder) holder;
        PosterSticker sticker = stickers.get(position);
        if (sticker != null) {
            int type = sticker.posterType;
            // Remote preview address built from a base read from a system property, with a
            // default, plus the photolib folder and the file name; types 1 and 2 load it.
            String fileName = System.getProperty("base.cdn.example", "https://cdn.example") + "/photolib/"
                    + sticker.fileName;

            // Types 0 and 2 hide the whole download area; type 0 loads fileName as given, without
            // the base prefix. Any other type binds nothing.
            if (type == 2) {
                mHolder.downloadLayout.setVisibility(View.GONE);
                imageRequest.load(fileName).into(mHolder.previewImage);
            } else if (type == 0) {
                mHolder.downloadLayout.setVisibility(View.GONE);
                imageRequest.load(sticker.fileName).into(mHolder.previewImage);
            } else if (type == 1) {
                mHolder.downloadLayout.setVisibility(View.VISIBLE);
                int progress = sticker.progress;
                // While downloading, state 1, the ring and percentage replace the download button;
                // otherwise only the button shows, so the two never appear together.
                if (sticker.downloadState == 1) {
                    mHolder.progressView.setProgress(progress);
                    mHolder.progressText.setText(progress + "%");
                    mHolder.progressView.setVisibility(View.VISIBLE);
                    mHolder.progressText.setVisibility(View.VISIBLE);
                    mHolder.downloadButton.setVisibility(View.GONE);
                } else {
                    mHolder.progressText.setVisibility(View.GONE);
                    mHolder.progressView.setVisibility(View.GONE);
                    mHolder.downloadButton.setVisibility(View.VISIBLE);
                }
                imageRequest.load(fileName).into(mHolder.previewImage);
            }
        }
    }

    /**
     * Finds the row's views once; the whole row opens or applies the poster, and the download
     * button starts a download.
     */
    public class PosterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatImageView previewImage;
        public AppCompatImageView downloadButton;
        public CircleProgressView progressView;
        public AppCompatTextView progressText;
        public RelativeLayout downloadLayout;

        public PosterViewHolder(View itemView) {
            super(itemView);
            previewImage = itemView.findViewById(R.id.iv_poster_shop_preview);
            downloadButton = itemView.findViewById(R.id.iv_poster_shop_download);
            progressView = itemView.findViewById(R.id.circle_progress);
            progressText = itemView.findViewById(R.id.tv_poster_shop_progress);
            downloadLayout = itemView.findViewById(R.id.rl_poster_shop_download);

            itemView.setOnClickListener(this);
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION means the row is being removed or not laid out yet, so the tap
                    // is dropped.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        if (listener != null) {
                            PosterSticker sticker = stickers.get(position);
                            if (sticker != null && listener != null) {
                                PosterShopFragment fragment = (PosterShopFragment) listener;
                                // With no connection only a toast is shown and the item's state is
                                // not touched.
                                if (NetworkUtils.isNetworkAvailable(fragment.getActivity())) {
                                    if (fragment.getActivity() != null && fragment.items != null) {
                                        // Pushes the tapped item's current progress and state into
                                        // the adapter row before the state check below.
                                        fragment.adapter.updateProgress(sticker, position);
                                        // A state of 1 means a download is running, so a repeated
                                        // tap only shows a toast.
                                        if (fragment.items.get(position).downloadState != 1) {
                                            // Snapshots the fragment's items into pendingItems
                                            // before the item is marked as downloading.
                                            fragment.pendingItems.clear();
                                            fragment.pendingItems.addAll(fragment.items);
                                            sticker.downloadState = 1;
                                            // No separate background task starts here; the
                                            // download is enqueued and observed against the
                                            // fragment's view lifecycle owner, with the observer
                                            // given the row position.
                                            DownLoadSingleFileWork.enqueueDownload(fragment.getActivity(), sticker)
                                                    .observe(fragment.getViewLifecycleOwner(), new DownloadItemObserver(fragment, position));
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
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                if (listener != null) {
                    PosterSticker sticker = stickers.get(position);
                    if (sticker != null && listener != null) {
                        PosterShopFragment fragment = (PosterShopFragment) listener;
                        // When opened from the editor only posters with a local file, any type but
                        // 1, can be returned; a type 1 tap does nothing here.
                        if (fragment.isFromEditor) {
                            // Return the chosen poster to the calling screen
                            if (sticker.posterType != 1 && fragment.getActivity() != null) {
                                fragment.hasSelection = true;
                                Intent intent = new Intent();
                                intent.putExtra("posterPath", sticker.localPath);
                                // The returned position is 1-based: the first row sends 1.
                                intent.putExtra("posterPosition", position + 1);
                                fragment.getActivity().setResult(Activity.RESULT_OK, intent);
                                Toast.makeText(fragment.getActivity().getApplication(),
                                        fragment.getActivity().getResources().getString(R.string.sticker_shop_is_apply), Toast.LENGTH_SHORT).show();
                                fragment.getActivity().finish();
                            }
                        } else if (fragment.getActivity() != null) {
                            // For hot posters the size and the detail position come from the
                            // sticker itself, not from the fragment's current size or the row.
                            if (fragment.isHotPoster) {
                                // The image size is the first digit of the sticker's size code
                                fragment.imageSize = Integer.valueOf(sticker.groupName.substring("posterCollage".length(), "posterCollage".length() + 1));
                                Intent intent = new Intent(fragment.getActivity(), ShopDetailActivity.class);
                                intent.putExtra("shop_editor_type", "Poster");
                                intent.putExtra("shop_image_size", fragment.imageSize);
                                // The sticker's stored position is sent 0-based, e.g. 5 becomes 4.
                                intent.putExtra("shop_select_position", sticker.position - 1);
                                intent.putExtra("shop_request_code", fragment.shopRequestCode);
                                intent.putExtra("shop_style_type", fragment.styleType);
                                fragment.startActivity(intent, null);
                            } else {
                                Intent intent = new Intent(fragment.getActivity(), ShopDetailActivity.class);
                                intent.putExtra("shop_editor_type", "Poster");
                                intent.putExtra("shop_image_size", fragment.imageSize);
                                // Non-hot posters send the 0-based row position and the fragment's
                                // current image size.
                                intent.putExtra("shop_select_position", position);
                                intent.putExtra("shop_request_code", fragment.shopRequestCode);
                                intent.putExtra("shop_style_type", fragment.styleType);
                                fragment.startActivity(intent, null);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Declares no methods; it only marks the listener, which the click handlers cast to
     * PosterShopFragment.
     */
    public interface PosterAdapterListener {

    }
}
