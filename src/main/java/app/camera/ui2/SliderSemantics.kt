/*
 * Builds a slider's accessibility semantics by marking it disabled when needed and exposing a
 * SetProgress action that clamps, snaps and applies requested values through SliderStepSnapper.
 */
package app.camera.ui2

import androidx.compose.ui.semantics.AccessibilityAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

class SliderSemantics(
    private val enabled: Boolean,
    private val valueRange: ClosedFloatingPointRange<Float>,
    private val steps: Int,
    private val tickFractions: List<Float>,
    private val coerced: Float,
    private val onValueChange: (Float) -> Unit,
) : Function1<SemanticsPropertyReceiver, Unit> {

    override fun invoke(semantics: SemanticsPropertyReceiver) {
        // Disabled is only ever set and never cleared, so an enabled slider simply lacks the
        // property.
        if (!enabled) {
            semantics.set(SemanticsProperties.Disabled, Unit)
        }
        val action: (Float) -> Boolean = SliderStepSnapper(
            valueRange = valueRange,
            steps = steps,
            tickFractions = tickFractions,
            coerced = coerced,
            onValueChange = onValueChange,
        )
        // The null label leaves the action unnamed. The action is registered even when the slider
        // is disabled, and its Boolean result reports whether the value changed.
        semantics.set(SemanticsActions.SetProgress, AccessibilityAction(null, action))
    }
}
