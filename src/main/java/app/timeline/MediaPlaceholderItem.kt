/*
 * Timeline placeholder with a size and a selection flag. Width and height default to 0, and
 * isSelected defaults to true.
 */
package app.timeline

class MediaPlaceholderItem(
    val width: Int = 0,
    val height: Int = 0,
    val isSelected: Boolean = true
) : DateItem() {
}
