package app.camera.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.gestures.DragScope

// Animates from current to target and feeds each animation step to the drag as a delta
suspend fun DragScope.animateToTarget(current: Float, target: Float, velocity: Float) {
  var latestValue = current
  Animatable(
    current
  ).animateTo(
    targetValue = target,
    animationSpec = SliderAnimationSpec,
    initialVelocity = velocity,
  ) {
    // dragBy takes deltas, so each frame passes only the change since the previous frame.
    dragBy(value - latestValue)
    latestValue = value
  }
}
