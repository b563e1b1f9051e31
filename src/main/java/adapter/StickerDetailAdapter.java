/*
 * Shows a group's Sticker list as square image cells built in code. The host sets itemSize before
 * cells are created and fills the public stickers list. Each cell loads the local file of a
 * downloaded sticker, or the server thumbnail otherwise.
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

import model.Sticker;

/** The stickers of a group on its detail page: the downloaded file, else its thumbnail on the server. */
public class StickerDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final RequestManager requestManager;
    public final boolean whiteBackground;
    public int itemSize;
    public List<Sticker> stickers = new ArrayList<>();

    public StickerDetailAdapter(Context context, RequestManager requestManager, boolean whiteBackground) {
        this.context = context;
        this.requestManager = requestManager;
        this.whiteBackground = whiteBackground;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return stickers != null ? stickers.size() : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AppCompatImageView image = new AppCompatImageView(context);
        // The padding is an eighth of the size on every side, so itemSize 240 gives 30 px and
        // leaves a 180 px image area.
        int padding = itemSize / 8;
        image.setPadding(padding, padding, padding, padding);
        // itemSize is read only when a cell is created, so changing it later leaves existing cells
        // at their old size.
        image.setLayoutParams(new RecyclerView.LayoutParams(itemSize, itemSize));
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Sticker sticker = stickers.get(position);
        // The server path is the base from the base.cdn.example system property (or its default),
        // then /stickers/ and thumbPath.
        String path = sticker.downloaded ? sticker.localPath
                : System.getProperty("base.cdn.example", "https://cdn.example") + "/stickers/" + sticker.thumbPath;
        requestManager.load(path).into((AppCompatImageView) holder.itemView);
    }
}
