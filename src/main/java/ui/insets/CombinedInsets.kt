/*
 * Merges several insets sources into one. Insets are folded from ZERO with plus, visibility needs
 * every source, flags need any, and progress takes the largest. Each value is computed on first
 * read and then kept.
 */
package ui.insets

import extensions.plus

/**
 * 多种边距状态值的组合。
 */
public class CombinedInsets(
    vararg types: InsetsSource.InsetsSourceValue
) : InsetsSource.InsetsSourceValue {
    public override val layoutInsets: Insets by lazy {
        types.fold(Insets.ZERO, Insets::plus)
    }

    public override val animatedInsets: Insets by lazy {
        types.fold(Insets.ZERO) { acc, type -> acc + type.animatedInsets }
    }

    public override val isVisible: Boolean by lazy {
        types.all { it.isVisible }
    }

    public override val hasAnyFlag: Boolean by lazy {
        types.any { it.hasAnyFlag }
    }

    /**
     * maxOf throws NoSuchElementException when no types are given.
     */
    public override val progress: Float by lazy {
        types.maxOf { it.progress }
    }
}
