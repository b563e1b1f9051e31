/*
 * Defines a four-sided integer insets type; ZERO is an IntInsets with all sides 0.
 */
package ui.insets

/**
 * 边距的抽象，由上下左右边距组成。
 */

public interface Insets {
    //左边距
    public val left:Int
    //顶部边距
    public val top:Int
    //右边距
    public val right:Int
    //底部边距
    public val bottom:Int

    public companion object {
        public val ZERO: Insets = IntInsets()
    }
}
