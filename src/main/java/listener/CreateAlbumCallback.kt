package listener

/** The "create album" cell of the album grid was tapped. */
interface CreateAlbumCallback {
    fun onCreateAlbum()
}
