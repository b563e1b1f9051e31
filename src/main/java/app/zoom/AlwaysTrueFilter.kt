package app.zoom

/**
 * This predicate accepts every EditorScreen, for places that require a filter.
 */
object AlwaysTrueFilter : Function1<EditorScreen, Boolean> {
    override fun invoke(screen: EditorScreen): Boolean = true
}
