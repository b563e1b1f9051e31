/*
 * Holds a tab's left edge and width in Dp, with value equality over both fields.
 */
package app.camera.ui2

import androidx.compose.ui.unit.Dp

public class TabPosition(
                                         public val left: Dp,
                                         public val width: Dp)
{
  public override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is TabPosition) return false
    if (left != other.left) return false
    return width == other.width
  }

  /**
   * Equal positions hash alike because both fields feed the hash.
   */
  public override fun hashCode(): Int =
    left.hashCode() * 31 + width.hashCode()

  public override fun toString(): String = buildString {
    append("TabPosition(")
    append("left=")
    append(left)
    append(", ")
    append("right=")
    // right is computed, not stored: left 10.dp plus width 40.dp prints right=50.0.dp.
    append(left + width)
    append(", ")
    append("width=")
    append(width)
    append(')')
  }
}
