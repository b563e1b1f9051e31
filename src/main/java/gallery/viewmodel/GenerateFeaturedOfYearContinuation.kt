package gallery.viewmodel

suspend fun HomeViewModel.generateFeaturedOfYear() {
    // The only action here is emptying the repository trash.
    repository.emptyTrash()
}
