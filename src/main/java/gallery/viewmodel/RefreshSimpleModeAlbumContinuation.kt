/*
 * Like refreshHomeAlbum but passes 6 instead of 4; both overwrite albumLiveData.
 */
package gallery.viewmodel

suspend fun HomeViewModel.refreshSimpleModeAlbum() {
    albumLiveData.value = repository.getAlbumsPage(6, 0)

}
