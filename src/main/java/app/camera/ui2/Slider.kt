/*
 * Draws and drives a horizontal value slider. filterSlider maps the value range onto a pixel track
 * (the width minus one thumb diameter), keeps the thumb's pixel offset in rawOffset, and moves it
 * through a drag state on drags and presses, reporting values through onValueChange. When a
 * gesture ends, it snaps to the nearest tick if there are steps. SyncSliderOffset moves the offset
 * when the value changes from outside, and CustomSlider paints the track, ticks, default mark and
 * thumb from the value's fraction of the range.
 */
package app.camera.ui2

import androidx.compose.animation.core.SpringSpec
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

/** Spring used when the thumb snaps to a tick after a drag or press. */
val SliderAnimationSpec = SpringSpec<Float>(stiffness = 100_000f)

/**
 * The thumb radius also insets both ends of the track, so the thumb centre at fraction 0 or 1
 * stays inside the width.
 */
private val ThumbRadius = 10.dp
private val TrackHeight = 4.dp

/**
 * The slider of the LUT and beauty panels: a track with a thumb in [color], a mark at
 * [defaultValue], and [onPositionFraction] told the thumb's offset and fraction whenever they
 * change, so a label can follow the thumb.
 */
@Composable
fun filterSlider(
    value: Float,
    onValueChange: (Float) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    valueRange: ClosedFloatingPointRange<Float> = 0f..1f,
    steps: Int = 0,
    onValueChangeFinished: (() -> Unit)? = null,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    color: Color,
    defaultValue: Float,
    onPositionFraction: (Dp, Float) -> Unit
) {
    val onValueChangeState = rememberUpdatedState(onValueChange)
    // With steps ticks between the ends there are steps + 2 fractions: steps = 3 gives 0, 0.25,
    // 0.5, 0.75 and 1. Zero steps means free movement with no snapping.
    val tickFractions = remember(steps) {
        if (steps == 0) emptyList() else List(steps + 2) { it.toFloat() / (steps + 1) }
    }
    // A value outside the range is drawn at the nearest end; only the semantics and the painted
    // fraction use this clamped value.
    val coerced = value.coerceIn(valueRange.start, valueRange.endInclusive)
    BoxWithConstraints(
        modifier
            .heightIn(min = ThumbRadius * 2)
            .semantics(properties = SliderSemantics(enabled, valueRange, steps, tickFractions, coerced, onValueChange))
            .focusable(enabled, interactionSource)
    ) {
        val isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl
        val thumbPx = with(LocalDensity.current) { ThumbRadius.toPx() }
        // Travel in px for the thumb centre: a 300 px width with a 20 px thumb radius leaves 260
        // px. It is never negative.
        val maxPx = (constraints.maxWidth.toFloat() - 2 * thumbPx).coerceAtLeast(0f)
        // Inverse of scaleToOffset. With no travel, every offset maps to the range start, which
        // avoids dividing by zero.
        val scaleToUserValue: (Float) -> Float = { offset ->
            if (maxPx == 0f) valueRange.start
            else valueRange.start + (valueRange.endInclusive - valueRange.start) * offset / maxPx
        }
        // With range 0..1 and maxPx 260, value 0.5 maps to 130 px; an empty range maps to 0.
        val scaleToOffset: (Float) -> Float = { userValue ->
            val span = valueRange.endInclusive - valueRange.start
            if (span == 0f) 0f else (userValue - valueRange.start) / span * maxPx
        }
        val scope = rememberCoroutineScope()
        // Initialised once from value, because remember has no keys; later outside changes reach
        // it only through SyncSliderOffset.
        val rawOffset = remember { mutableStateOf(scaleToOffset(value)) }
        // Recreated when the travel or the range changes, so the lambda never clamps against a
        // stale maxPx.
        val draggableState = remember(maxPx, valueRange) {
            SliderDraggableState {
                // Each delta is added and clamped to 0..maxPx before conversion, so onValueChange
                // only gets values inside the range.
                rawOffset.value = (rawOffset.value + it).coerceIn(0f, maxPx)
                // Reading through rememberUpdatedState calls the newest onValueChange, even though
                // this state object outlives recompositions.
                onValueChangeState.value.invoke(scaleToUserValue(rawOffset.value))
            }
        }
        SyncSliderOffset(scaleToOffset, valueRange, rawOffset, value)
        // Runs when a drag stops and is also handed to SliderPressCoroutine. rememberUpdatedState
        // lets the kept modifiers reach the newest ticks, width and callbacks.
        val gestureEndAction = rememberUpdatedState<(Float) -> Unit> { velocity ->
            val current = rawOffset.value
            // The nearest tick in px, found with the current travel. With no ticks, minByOrNull
            // gives null and the target stays the current offset. Example: with ticks at 0, 130
            // and 260 px, an offset of 150 snaps to 130.
            val target = tickFractions.minByOrNull { kotlin.math.abs(it * maxPx - current) }?.let { it * maxPx } ?: current
            if (current != target) {
                // The snap runs inside drag, so it holds the drag state, and onValueChangeFinished
                // waits until that block returns.
                scope.launch {
                    draggableState.drag { animateToTarget(current, target, velocity) }
                    onValueChangeFinished?.invoke()
                }
            } else if (!draggableState.isDragging) {
                // The thumb is already on target, so the end is reported at once unless a drag is
                // still in progress.
                onValueChangeFinished?.invoke()
            }
        }
        // Presses are handled only when enabled. The keys restart the pointer handler when the
        // state, source, travel or direction changes.
        val press = if (enabled) {
            Modifier.pointerInput(draggableState, interactionSource, maxPx, isRtl) {
                SliderPressCoroutine(draggableState, interactionSource, gestureEndAction, isRtl, maxPx, rawOffset)(this)
            }
        } else Modifier
        // reverseDirection flips drag deltas in RTL. startDragImmediately follows isDragging, so a
        // drag that begins during a snap takes over without touch slop.
        val drag = Modifier.draggable(
            orientation = Orientation.Horizontal,
            reverseDirection = isRtl,
            enabled = enabled,
            interactionSource = interactionSource,
            onDragStopped = { velocity -> gestureEndAction.value.invoke(velocity) },
            startDragImmediately = draggableState.isDragging,
            state = draggableState
        )
        val span = valueRange.endInclusive - valueRange.start
        // The fraction of the range used for drawing: range 0..2 with value 0.5 gives 0.25.
        val fraction = if (span == 0f) 0f else (coerced - valueRange.start) / span
        // The alpha variants of the one colour are rebuilt only when color changes.
        val colors = remember(color) {
            ButtonColorScheme(
                color, color.copy(alpha = 0.38f),
                color.copy(alpha = 0.54f), color.copy(alpha = 0.54f),
                color.copy(alpha = 0.24f), color.copy(alpha = 0.24f),
                color, color.copy(alpha = 0.24f),
                color.copy(alpha = 0.32f), color.copy(alpha = 0.12f)
            )
        }
        // maxPx + 2 * thumbPx gives back the measured width, except when that width was under one
        // thumb diameter and maxPx was clamped to 0.
        CustomSlider(
            enabled, fraction, tickFractions, colors, maxPx + 2 * thumbPx, interactionSource,
            press.then(drag), defaultValue, onPositionFraction
        )
    }
}

/** Moves the thumb when [value] is changed from outside, ignoring changes below a thousandth. */
@Composable
fun SyncSliderOffset(
    scaleToOffset: (Float) -> Float,
    valueRange: ClosedFloatingPointRange<Float>,
    valueState: MutableState<Float>,
    value: Float
) {
    // SideEffect runs after every successful recomposition, so the check sees each committed
    // value.
    SideEffect(SliderSnapCheck(valueRange, scaleToOffset, value, valueState))
}

/** Draws the track, the ticks, the default mark and the thumb at [positionFraction]. */
@Composable
internal fun CustomSlider(
    enabled: Boolean,
    positionFraction: Float,
    tickFractions: List<Float>,
    colors: ButtonColorProvider,
    width: Float,
    interactionSource: InteractionSource,
    modifier: Modifier,
    defaultValue: Float,
    onPositionFraction: Dp.(Float) -> Unit
) {
    val thumbColor = colors.iconColor(enabled)
    val activeTrack = colors.containerColor(enabled, true)
    val inactiveTrack = colors.containerColor(enabled, false)
    val activeTick = colors.contentColor(enabled, true)
    val inactiveTick = colors.contentColor(enabled, false)
    val density = LocalDensity.current
    // The thumb centre's distance from its leftmost spot, in dp. A 300 px width, 20 px radius and
    // fraction 0.5 give 130 px before conversion.
    val thumbOffset = with(density) {
        ((width - 2 * ThumbRadius.toPx()).coerceAtLeast(0f) * positionFraction).toDp()
    }
    // After each successful composition the caller gets the offset and fraction, so a label can be
    // placed over the thumb.
    SideEffect { onPositionFraction(thumbOffset, positionFraction) }
    Canvas(modifier.fillMaxWidth().heightIn(min = ThumbRadius * 2)) {
        val radius = ThumbRadius.toPx()
        val y = size.height / 2
        // The track runs between the radius insets at mid-height, and the thumb's x is linear in
        // the fraction.
        val start = Offset(radius, y)
        val end = Offset(size.width - radius, y)
        val trackWidth = end.x - start.x
        val thumbX = start.x + trackWidth * positionFraction
        // The full inactive track is drawn first, then the active part up to the thumb over it.
        drawLine(inactiveTrack.value, start, end, TrackHeight.toPx(), StrokeCap.Round)
        drawLine(activeTrack.value, start, Offset(thumbX, y), TrackHeight.toPx(), StrokeCap.Round)
        tickFractions.forEach {
            // Ticks at or left of the thumb take the active colour; each tick's radius is half the
            // track height.
            drawCircle(if (it <= positionFraction) activeTick.value else inactiveTick.value, TrackHeight.toPx() / 2, Offset(start.x + trackWidth * it, y))
        }
        // defaultValue is placed as a fraction of the track, clamped to 0..1 rather than scaled
        // through valueRange, with a radius of the full track height.
        drawCircle(activeTick.value, TrackHeight.toPx(), Offset(start.x + trackWidth * defaultValue.coerceIn(0f, 1f), y))
        // The thumb is drawn last, so it covers the track, the ticks and the default mark.
        drawCircle(thumbColor.value, radius, Offset(thumbX, y))
    }
}
