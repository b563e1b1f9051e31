/*
 * Fetches an album page with getAlbumsPage(4, 0) and publishes it to albumLiveData.
 */
package gallery.viewmodel

suspend fun HomeViewModel.refreshHomeAlbum() {
    albumLiveData.value = repository.getAlbumsPage(4, 0)

}
