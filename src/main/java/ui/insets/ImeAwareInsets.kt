/*
 * Holds one insets value for each system source, each defaulting to ZERO. combinedInsets merges
 * only statusBars and navigationBars through CombinedInsets, once at construction; systemGestures,
 * ime and displayCutout are kept as fields but do not enter it.
 */
package ui.insets

/**
 * 封装为可以包含软键盘可见边距的实现。
 */
public class ImeAwareInsets(
    public val systemGestures: InsetsSource.InsetsSourceValue = InsetsSource.InsetsSourceValue.ZERO,
    public val navigationBars: InsetsSource.InsetsSourceValue = InsetsSource.InsetsSourceValue.ZERO,
    public val statusBars: InsetsSource.InsetsSourceValue = InsetsSource.InsetsSourceValue.ZERO,
    public val ime: InsetsSource.InsetsSourceValue = InsetsSource.InsetsSourceValue.ZERO,
    public val displayCutout: InsetsSource.InsetsSourceValue = InsetsSource.InsetsSourceValue.ZERO,
) : InsetsSource {
    public override val combinedInsets: InsetsSource.InsetsSourceValue =
        CombinedInsets(statusBars, navigationBars)
}
