package app.camera.ui2

/**
 * Entries follow declaration order, so Main has ordinal 0.
 */
enum class MenuTab { Main, Sticker, Beauty, Filter;

    companion object {
        /** The sticker (adorn) tab. */
        val Adorn = Sticker
        /** The LUT filter (finder) tab. */
        val Finder = Filter
    }
}

/** The tab under the names other parts of the screen use for it. */
typealias BottomBarState = MenuTab
typealias InputEditorActionListener = MenuTab
