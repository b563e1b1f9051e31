/*
 * Shows the picked items as a strip of centre-cropped thumbnails backed by the caller's mutable
 * list. A tap reports the tapped position, so the listener can look up or drop that item.
 */
package app.gallery.picker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import ar.selfie.beauty.camera.R
import com.bumptech.glide.Glide
import com.fenvaro.photos.gallery.data.bean.MediaItem
import listener.ItemClickListener

/** The strip of picked items under the picker's grid; a tap on an item hands it back to the listener. */
class SelectedAdapter(val items: MutableList<MediaItem>, private val listener: ItemClickListener) :
    RecyclerView.Adapter<SelectedAdapter.Holder>() {

    /**
     * Appends at the end and notifies only that slot: with 3 items the new one lands at position
     * 3. Changes made directly to the public items list send no notification of their own.
     */
    fun add(item: MediaItem) {
        items.add(item)
        notifyItemInserted(items.size - 1)
    }

    inner class Holder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        val image: ImageView = view.findViewById(R.id.iv_image)

        init {
            view.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            listener.onItemClick(v, bindingAdapterPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.cgallery_item_selected, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        Glide.with(holder.image).load(items[position].getUri()).centerCrop().into(holder.image)
    }
}
