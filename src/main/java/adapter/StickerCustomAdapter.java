/*
 * Shows a grid of StickerItem tiles built in code, each a quarter of the list's width; the host
 * replaces the list through setItems. Row 0 is treated as the add tile and starts an image pick
 * through the AdConfig store obtained from Provider. Every later row builds a file-backed Sticker
 * from its url and hands it to the fragment's FragmentHost. Both taps do nothing unless callback
 * is a StickerCustomFragment.
 */
package adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

import app.callbacks.FragmentHost;
import app.holder.AdConfig;
import app.holder.Provider;
import app.mivarex.StickerCustomFragment;
import model.Sticker;
import model.StickerItem;

/**
 * The user-made stickers of the sticker panel's first tab: item 0 is the add tile (res), the others are
 * files (url). A tap on the add tile opens the photo picker, a tap on a file hands it to the editor as a
 * sticker (callback must be a StickerCustomFragment).
 */
public class StickerCustomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final RequestManager requestManager;
    public StickerCustomCallback callback;
    public String styleType = "DEFAULT";
    public int darkColor;
    public List<StickerItem> items = new ArrayList<>();

    public interface StickerCustomCallback {
    }

    public StickerCustomAdapter(Context context, RequestManager requestManager) {
        this.context = context;
        this.requestManager = requestManager;
    }

    public void setItems(List<StickerItem> items) {
        // Copies the given list, so the caller can keep changing its own list. A full refresh
        // follows.
        this.items = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AppCompatImageView image = new AppCompatImageView(context);
        // A quarter of the parent width, so a 1080 px parent gives 270 px squares. Before the
        // parent is laid out its width is 0, and the tile wraps its content instead.
        int size = parent.getWidth() > 0 ? parent.getWidth() / 4 : ViewGroup.LayoutParams.WRAP_CONTENT;
        image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(image) {
        };
        // Set once per holder and reads the position at tap time, so it stays correct after the
        // holder is recycled.
        image.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (position == 0 && callback instanceof StickerCustomFragment) {
                // The add tile: pick a photo; StickerCustomFragment cuts it out (request 3).
                StickerCustomFragment fragment = (StickerCustomFragment) callback;
                AdConfig picker = Provider.getInstance().getStore();
                // If there is no store or the fragment is detached, no picker is opened.
                if (picker != null && fragment.getActivity() != null) {
                    picker.pickImages(fragment.getActivity(), fragment, 3, 1);
                }
            } else if (position > 0 && callback instanceof StickerCustomFragment) {
                FragmentHost host = ((StickerCustomFragment) callback).host;
                String path = items.get(position).url;
                // Rows with a null url, or a fragment without a host, are ignored.
                if (host != null && path != null) {
                    Sticker sticker = new Sticker(0, "sticker", path);
                    sticker.type = 2;
                    sticker.localPath = path;
                    host.setListener(sticker);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        StickerItem item = items.get(position);
        AppCompatImageView image = (AppCompatImageView) holder.itemView;
        if (item.url != null) {
            // Cleared because a recycled view may still carry the tint applied to a resource tile
            // below.
            image.clearColorFilter();
            requestManager.load(item.url).into(image);
        } else {
            image.setImageResource(item.res);
            // Resource tiles are tinted with darkColor in every style except DEFAULT.
            if (!"DEFAULT".equals(styleType)) {
                image.setColorFilter(darkColor);
            }
        }
    }
}
