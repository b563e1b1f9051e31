/*
 * Shows a list of StickerGroup rows that the host fills by assigning the public items list and
 * styling fields and then notifying. Each row loads the group's store image from the server's
 * sticker path and shows the group's name; a tap reports the row's group to callback.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

import ar.selfie.beauty.camera.R;
import model.StickerGroup;

/** The sticker shop's list of groups: the group's store image and name; a tap hands the group to callback. */
public class MivaRexAdapter extends RecyclerView.Adapter<MivaRexAdapter.GroupHolder> {
    public final LayoutInflater inflater;
    public final RequestManager requestManager;
    public StickerResultCallback callback;
    public int backgroundType;
    public List<StickerGroup> items = new ArrayList<>();

    public MivaRexAdapter(Context context, RequestManager requestManager) {
        this.inflater = LayoutInflater.from(context);
        this.requestManager = requestManager;
    }

    @Override
    public int getItemCount() {
        // A null items list counts as empty instead of throwing.
        return items != null ? items.size() : 0;
    }

    @NonNull
    @Override
    public GroupHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GroupHolder(inflater.inflate(R.layout.sticker_adapter_shop_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GroupHolder holder, int position) {
        StickerGroup group = items.get(position);
        // Falls back to fileName when enName is not set.
        holder.name.setText(group.enName != null ? group.enName : group.fileName);
        // backgroundType 0 gives black text; any other value gives white text.
        holder.name.setTextColor(backgroundType == 0 ? Color.BLACK : Color.WHITE);
        // The base comes from the base.cdn.example system property, or from its default when that
        // property is unset. storeImg is appended after /stickers/.
        requestManager.load(System.getProperty("base.cdn.example", "https://cdn.example") + "/stickers/" + group.storeImg)
                .into(holder.image);
    }

    public class GroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final AppCompatImageView image;
        public final AppCompatTextView name;

        public GroupHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.sticker_shop_item_image);
            name = itemView.findViewById(R.id.sticker_shop_item_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time. Taps during a pending update (NO_POSITION) or with
            // no callback set are ignored.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && callback != null) {
                callback.onResult(items.get(position));
            }
        }
    }
}
