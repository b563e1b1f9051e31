package gallery.viewmodel

suspend fun HomeViewModel.generateFeaturedOfYear() {
    // Chooses the featured items of the current year.
    repository.generateFeaturedOfYear()
}
