/*
 * Horizontal tab extent in integers, with a derived right edge and midpoint.
 */
package app.camera.ui2

class TabPosition2(val left: Int, val width: Int) {
    val right: Int get() = left + width

    /**
     * Integer division truncates: left 10 and width 5 give right 15 and center 12.
     */
    fun center(): Int = (right + left) / 2

    /**
     * Equality uses only left and width, because right is derived from them.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TabPosition2) return false

        if (left != other.left) return false
        if (width != other.width) return false

        return true
    }

    override fun hashCode(): Int {
        var result = left.hashCode()
        result = 31 * result + width.hashCode()
        return result
    }

    override fun toString(): String {
        return "TabPosition(left=$left, right=$right, width=$width)"
    }
}
