package ui.insets

/**
 * 边距状态值的封装。
 * [isVisible]、[progress] 等状态进行封装。
 */

public class InsetsState(
    override val layoutInsets: Insets = Insets.ZERO,
    override val animatedInsets: Insets = Insets.ZERO,
    override val isVisible: Boolean = false,
    override val hasAnyFlag: Boolean = false,
    override val progress: Float = 0f
) : InsetsSource.InsetsSourceValue
