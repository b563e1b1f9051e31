/*
 * Drives an album grid backed by a fixed list of AlbumItem, plus one trailing create cell only
 * when a CreateAlbumCallback exists. Each view type comes from the position and the item's type
 * field, and AlbumSpanSizeLookup reads the same types so that divider rows span the whole row.
 * Selection state is kept in isSelectMode and selectedPositions, which hold adapter positions
 * rather than items. A long press on a selectable cell enters select mode, later taps toggle
 * positions, and getSelectedAlbums maps them back to albums. isSelectMode is only ever set to true
 * here, so leaving select mode is up to the caller.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ar.selfie.beauty.camera.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.Rotate
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import listener.CreateAlbumCallback
import listener.DeleteAlbumCallback
import listener.ItemClickListener
import listener.ItemLongClickListener

/**
 * The album grid: one cell per album (cover, name, count; a check box in select mode), the
 * private album and move-to-private cells handed to [DeleteAlbumCallback], a full-width divider
 * (type 7), and, when a [CreateAlbumCallback] is given, a last "create album" cell. The special
 * albums at the head of the list and the divider that ends them (up to [lastFixedPosition]) can't
 * be selected.
 */
class AlbumAdapter(
    private val albums: List<AlbumItem>,
    private val clickListener: ItemClickListener?,
    private var longClickListener: ItemLongClickListener?,
    private val createAlbumCallback: CreateAlbumCallback?,
    private val deleteAlbumCallback: DeleteAlbumCallback?,
    private val longClickEnabled: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** A plain album list (mode 0) or picker list: taps only, no special cells. */
    constructor(albums: List<AlbumItem>, clickListener: ItemClickListener?, mode: Int) :
        this(albums, clickListener, null, null, null, mode == 0)

    /**
     * Public so the host can leave select mode. While it is true, a tap toggles selection (and
     * still reaches clickListener) instead of going to DeleteAlbumCallback, and the create cell
     * ignores taps.
     */
    var isSelectMode = false
    /**
     * Holds adapter positions, which stay meaningful only while albums keeps its order. A position
     * is never stored twice, because onClick removes a present position rather than adding it
     * again.
     */
    val selectedPositions: MutableList<Int> = mutableListOf()

    val lastFixedPosition: Int
        get() {
            // Walks from the head while the types stay in FIXED_TYPES and returns the last such
            // index. Types [1, 2, 7, 0, 0] give 2; a list that starts with a type 0 album, or an
            // empty list, gives -1. The value is recomputed on every read.
            var last = -1
            while (last + 1 < albums.size && albums[last + 1].type in FIXED_TYPES) last++
            return last
        }

    fun setItemLongClickListener(listener: ItemLongClickListener?) {
        longClickListener = listener
    }

    fun getAlbumItem(position: Int): AlbumItem? = albums.getOrNull(position)

    private fun isSelectable(position: Int): Boolean {
        val album = albums.getOrNull(position) ?: return false
        // Positions outside albums, including the create cell, are never selectable. Past the
        // fixed head, types 5, 7, 8 and 9 are still excluded wherever they appear.
        return position > lastFixedPosition && album.type != 5 && album.type != 7 && album.type != 8 && album.type != 9
    }

    /**
     * Runs isSelectable over each album index only, so the create cell is never counted.
     */
    fun getSelectableCount(): Int = albums.indices.count { isSelectable(it) }

    /**
     * Sorted so the albums come back in grid order, whatever order they were tapped in. Positions
     * that no longer index an album are dropped.
     */
    fun getSelectedAlbums(): List<AlbumItem> = selectedPositions.sorted().mapNotNull { albums.getOrNull(it) }

    inner class AlbumSpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
        /**
         * Divider rows fill SPAN_COUNT columns; album and create cells take one column each.
         */
        override fun getSpanSize(position: Int): Int =
            if (getItemViewType(position) == TYPE_DIVIDER) SPAN_COUNT else 1
    }

    /**
     * For example, 5 albums with a CreateAlbumCallback give 6 items, and position 5 is the create
     * cell.
     */
    override fun getItemCount(): Int = albums.size + if (createAlbumCallback != null) 1 else 0

    override fun getItemViewType(position: Int): Int = when {
        // Checked first, because albums[position] would be out of range for the create cell.
        position >= albums.size -> TYPE_CREATE
        albums[position].type == 7 -> TYPE_DIVIDER
        else -> TYPE_ALBUM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_CREATE -> object : RecyclerView.ViewHolder(inflater.inflate(R.layout.cgallery_item_album_create, parent, false)) {}
            TYPE_DIVIDER -> object : RecyclerView.ViewHolder(inflater.inflate(R.layout.cgallery_item_album_divider, parent, false)) {}
            else -> AlbumHolder(inflater.inflate(R.layout.cgallery_item_album, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Divider holders match neither branch and bind nothing.
        if (holder is AlbumHolder) {
            holder.bind(albums[position], position)
        } else if (getItemViewType(position) == TYPE_CREATE) {
            // Set again on every bind. In select mode the tap is swallowed.
            holder.itemView.setOnClickListener { if (!isSelectMode) createAlbumCallback?.onCreateAlbum() }
        }
    }

    inner class AlbumHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener, View.OnLongClickListener {
        private val cover: ImageView = view.findViewById(R.id.iv_cover)
        private val name: TextView = view.findViewById(R.id.tv_name)
        private val count: TextView = view.findViewById(R.id.tv_count)
        private val check: CheckBox = view.findViewById(R.id.cb_select)

        init {
            view.setOnClickListener(this)
            view.setOnLongClickListener(this)
        }

        fun bind(album: AlbumItem, position: Int) {
            name.text = album.getDisplayName(itemView.context)
            // A missing count reads as 0, so an album with imageCount 3 and no videoCount shows 3.
            val total = (album.imageCount?.get() ?: 0) + (album.videoCount?.get() ?: 0)
            count.text = total.toString()
            val coverItem = album.coverItem
            if (coverItem != null) {
                // Only ImageItem covers are rotated by their EXIF angle. Any other cover item is
                // rotated by 0, and the centre crop is applied after the rotation.
                Glide.with(cover).load(coverItem.getUri()).transform(Rotate((coverItem as? ImageItem)?.turnOverExif(cover.context) ?: 0), CenterCrop()).into(cover)
            } else {
                // Set explicitly so that a recycled holder does not keep another album's cover.
                cover.setImageResource(R.drawable.cgallery_album_cover_empty)
            }
            // Visibility and checked state are set separately, so a hidden box still reflects
            // selectedPositions.
            check.visibility = if (isSelectMode && isSelectable(position)) View.VISIBLE else View.GONE
            check.isChecked = selectedPositions.contains(position)
        }

        override fun onClick(v: View) {
            // Read at tap time because the holder may have moved since it was bound. NO_POSITION
            // means an update is pending, so the tap is dropped.
            val position = bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return
            if (isSelectMode) {
                if (isSelectable(position)) {
                    // remove returns false when the position was absent, and only then is the
                    // position added.
                    if (!selectedPositions.remove(position)) selectedPositions.add(position)
                    notifyItemChanged(position)
                }
            } else {
                // Types 8 and 4 are taken by the callback only when one was given. Without a
                // DeleteAlbumCallback they reach clickListener like any other album.
                val type = albums[position].type
                val callback = deleteAlbumCallback
                if (callback != null && type == 8) {
                    callback.onOpenPrivateAlbum()
                    return
                }
                if (callback != null && type == 4) {
                    callback.onMovePicToPrivate()
                    return
                }
            }
            // Also reached in select mode, after any toggle, and for cells that cannot be
            // selected.
            clickListener?.onItemClick(v, position)
        }

        override fun onLongClick(v: View): Boolean {
            val position = bindingAdapterPosition
            // Returning false leaves the press unhandled. Disabled long clicks, pending positions,
            // and fixed or excluded cells all end here.
            if (!longClickEnabled || position == RecyclerView.NO_POSITION || !isSelectable(position)) return false
            if (!isSelectMode) {
                isSelectMode = true
                selectedPositions.clear()
                selectedPositions.add(position)
                // A full refresh, so every cell rebinds and shows or hides its check box.
                notifyDataSetChanged()
            }
            // When select mode is already on, the press selects nothing new and is only forwarded.
            longClickListener?.onItemLongClick(v, position)
            return true
        }
    }

    companion object {
        const val TYPE_ALBUM = 0
        const val TYPE_CREATE = 1
        const val TYPE_DIVIDER = 2
        const val SPAN_COUNT = 3
        /**
         * The types that make up the unselectable head measured by lastFixedPosition. Type 7 rows
         * are also rendered as dividers.
         */
        private val FIXED_TYPES = setOf(1, 2, 3, 4, 5, 7, 8, 9)
    }
}
