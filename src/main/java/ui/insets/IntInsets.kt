package ui.insets

/**
 * 边距的值，构造函数提供左右上下边距的定义，所有参数都有默认值。
 */

public class IntInsets(
    override val left: Int = 0,
    override val top: Int = 0,
    override val right: Int = 0,
    override val bottom: Int = 0
) : Insets
