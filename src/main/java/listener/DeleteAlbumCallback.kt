package listener

/** The private-album and move-to-private cells of the album grid were tapped. */
interface DeleteAlbumCallback {
    fun onOpenPrivateAlbum()
    fun onMovePicToPrivate()
}
