package app.gallery.picker

import androidx.recyclerview.widget.RecyclerView

/** Shows the album popup from its first album once the first albums are laid out. */
class PopupScrollRunnable(private val list: RecyclerView) : Runnable {
    override fun run() {
        list.scrollToPosition(0)
    }
}
