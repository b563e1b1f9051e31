/*
 * Supplies ButtonColorProvider colors from ten fixed Color fields, picking one per call from the
 * enabled and checked flags. Each pick is wrapped with rememberUpdatedState, so the returned State
 * stays the same object across recompositions while its value follows the latest inputs. equals
 * and hashCode cover all ten fields, so two schemes built from the same colors count as equal.
 */
package app.camera.ui2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.graphics.Color

internal class ButtonColorScheme(
    val activeColor: Color,
    val inactiveColor: Color,
    val activeContentColor: Color,
    val inactiveContentColor: Color,
    val activeIconColor: Color,
    val inactiveIconColor: Color,
    val checkedEnabledColor: Color,
    val checkedDisabledColor: Color,
    val uncheckedEnabledColor: Color,
    val uncheckedDisabledColor: Color
) : ButtonColorProvider {
    @Composable
    override fun containerColor(enabled: Boolean, checked: Boolean): State<Color> {
        // The enabled flag picks the field pair and checked picks within it. For example,
        // enabled=true with checked=false yields checkedDisabledColor, while enabled=false with
        // checked=true yields uncheckedEnabledColor.
        val targetColor = if (enabled) {
            if (checked) checkedEnabledColor else checkedDisabledColor
        } else {
            if (checked) uncheckedEnabledColor else uncheckedDisabledColor
        }
        return rememberUpdatedState(newValue = targetColor)
    }

    @Composable
    override fun contentColor(enabled: Boolean, checked: Boolean): State<Color> {
        // When disabled, the result comes from the icon color fields instead of the content ones,
        // so enabled=false with checked=true yields activeIconColor.
        val targetColor = if (enabled) {
            if (checked) activeContentColor else inactiveContentColor
        } else {
            if (checked) activeIconColor else inactiveIconColor
        }
        return rememberUpdatedState(newValue = targetColor)
    }

    @Composable
    override fun iconColor(enabled: Boolean): State<Color> {
        // Only enabled matters here; the checked state has no effect on this color.
        val targetColor = if (enabled) activeColor else inactiveColor
        return rememberUpdatedState(newValue = targetColor)
    }

    /**
     * Two schemes are equal only when their runtime classes match and every one of the ten colors
     * matches.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || this::class != other::class) return false

        other as ButtonColorScheme

        if (activeColor != other.activeColor) return false
        if (inactiveColor != other.inactiveColor) return false
        if (activeContentColor != other.activeContentColor) return false
        if (inactiveContentColor != other.inactiveContentColor) return false
        if (activeIconColor != other.activeIconColor) return false
        if (inactiveIconColor != other.inactiveIconColor) return false
        if (checkedEnabledColor != other.checkedEnabledColor) return false
        if (checkedDisabledColor != other.checkedDisabledColor) return false
        if (uncheckedEnabledColor != other.uncheckedEnabledColor) return false
        if (uncheckedDisabledColor != other.uncheckedDisabledColor) return false

        return true
    }

    /**
     * Folds the same ten fields in declaration order with a multiplier of 31, which keeps the hash
     * consistent with equals.
     */
    override fun hashCode(): Int {
        var result = activeColor.hashCode()
        result = 31 * result + inactiveColor.hashCode()
        result = 31 * result + activeContentColor.hashCode()
        result = 31 * result + inactiveContentColor.hashCode()
        result = 31 * result + activeIconColor.hashCode()
        result = 31 * result + inactiveIconColor.hashCode()
        result = 31 * result + checkedEnabledColor.hashCode()
        result = 31 * result + checkedDisabledColor.hashCode()
        result = 31 * result + uncheckedEnabledColor.hashCode()
        result = 31 * result + uncheckedDisabledColor.hashCode()
        return result
    }
}
