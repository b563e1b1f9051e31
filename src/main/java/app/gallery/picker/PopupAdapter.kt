/*
 * Binds each album of the picker's drop-down list to a row with its cover, display name and an
 * item count picked by mediaType, and forwards row taps to the listener with the row's adapter
 * position. Each count reads the album's image and video counters and takes 0 where a counter is
 * null. backgroundType only picks the colour of the name.
 */
package app.gallery.picker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import ar.selfie.beauty.camera.R
import com.bumptech.glide.Glide
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import listener.ItemClickListener

/**
 * The album list that drops down over the picker: cover, name and the count of the items the
 * picker takes (photos for type 1, videos for type 2, else both); backgroundType 1 is the dark
 * picker.
 */
class PopupAdapter(
    private val albums: List<AlbumItem>,
    private val listener: ItemClickListener,
    private val backgroundType: Int,
    private val mediaType: Int
) : RecyclerView.Adapter<PopupAdapter.Holder>() {

    inner class Holder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        val cover: ImageView = view.findViewById(R.id.iv_cover)
        val name: TextView = view.findViewById(R.id.tv_name)
        val count: TextView = view.findViewById(R.id.tv_count)

        init {
            view.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // bindingAdapterPosition is RecyclerView.NO_POSITION (-1) while the row is being
            // removed or rebound, and the listener gets that value as is.
            listener.onItemClick(v, bindingAdapterPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.cgallery_item_popup_album, parent, false))

    override fun getItemCount(): Int = albums.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val album = albums[position]
        val context = holder.itemView.context
        holder.name.text = album.getDisplayName(context)
        val images = album.imageCount?.get() ?: 0
        val videos = album.videoCount?.get() ?: 0
        // An album with 5 photos and 3 videos shows "5" for type 1, "3" for type 2 and "8" for any
        // other type.
        holder.count.text = when (mediaType) {
            1 -> images
            2 -> videos
            else -> images + videos
        }.toString()
        val textColor = if (backgroundType == 1) R.color.dark_fragment_picker_title else R.color.fragment_picker_title
        holder.name.setTextColor(ContextCompat.getColor(context, textColor))
        val coverItem = album.coverItem
        // A recycled row may still show, or be loading, the previous album's cover. So when this
        // album has no cover, the pending Glide request is cleared and the drawable removed.
        if (coverItem != null) {
            Glide.with(holder.cover).load(coverItem.getUri()).centerCrop().into(holder.cover)
        } else {
            Glide.with(holder.cover).clear(holder.cover)
            holder.cover.setImageDrawable(null)
        }
    }
}
