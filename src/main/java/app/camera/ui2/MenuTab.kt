package app.camera.ui2

/**
 * Entries follow declaration order, so Main has ordinal 0.
 */
enum class MenuTab { Main, Sticker, Beauty, Filter }
