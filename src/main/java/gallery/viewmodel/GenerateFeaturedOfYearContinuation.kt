package gallery.viewmodel

suspend fun AlbumViewModel.generateFeaturedOfYear() {
    // Chooses the featured items of the current year.
    repository.generateFeaturedOfYear()
}
