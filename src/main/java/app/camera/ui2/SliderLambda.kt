package app.camera.ui2

import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import kotlin.jvm.internal.Lambda

// Restart lambda that runs CustomSlider again with the captured arguments
public class SliderLambda(
                                                           val enabled: Boolean,

                                                           val positionFraction: Float,

                                                           val tickFractions: List<Float>,

                                                           val colors: ButtonColorProvider,

                                                           val width: Float,

                                                           val interactionSource: InteractionSource,

                                                           val modifier: Modifier,

                                                           val defaultValue: Float,

                                                           val onPositionFraction: Dp.(Float) -> Unit,

                                                           val changedFlags: Int,
) :
  Function2<Composer, Int, Unit>,
  Lambda<Unit>(arity = 2)
{ override fun invoke(
    composer: Composer,
    changed: Int,
  ) {  CustomSlider(

    enabled,
    positionFraction,
    tickFractions,
    colors,
    width,
    interactionSource,
    modifier,
    defaultValue,
    onPositionFraction,
    composer,
    changedFlags or 1,
  )
}
}
