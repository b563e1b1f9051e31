/*
 * Draws a Compose panel section for a selected LUT filter: a column holding a percentage label
 * above a row with a filter slider and a comparison button. The panel height, minus the heights of
 * the other panel parts, decides the bottom padding and which text colour and icon are used. The
 * slider reports its position through onSliderPositioned, which turns on the label and sets its
 * offset and fraction. The pressed state from the shared interactionSource and selectState are
 * passed to syncSliderState and also set the label's alpha. Touches on the button call
 * onLutFilterClicked to swap between no filter and the selected one.
 */
package app.camera.ui2

import android.view.MotionEvent
import app.camera.ui3.CameraUiViewModel
import ar.selfie.beauty.camera.R
import com.fenvaro.photos.lutres.LutFilter
import com.google.android.play.core.assetpacks.f2_2
import app.zoom.c2_2
import app.util2.d2_2
import app.di.hb_2

/**
 * Runs an effect over process only while the label is visible and either the slider is not pressed
 * or a new filter was just selected; it draws nothing itself.
 */
fun syncSliderState(
    state: j0.p0_2<Boolean>,
    afterInitSlider: j0.p0_2<Boolean>,
    process: j0.p0_2<Float>,
    selectState: j0.p0_2<Boolean>,
    c: j0.g_2,
    changed: Int
) {
    val composer = c.o(1029510234)
    var dirty = changed
    // Each parameter owns a three-bit field in changed (0xe, 0x70, 0x380, 0x1c00); only fields
    // left at zero by the caller are filled in here, with 4, 32, 256 or 2048 when O reports a
    // change for that argument and 2, 16, 128 or 1024 otherwise.
    if ((changed and 0xe) == 0) {
        dirty = (if (composer.O(state)) 4 else 2) or changed
    }
    if ((changed and 0x70) == 0) {
        dirty = dirty or (if (composer.O(afterInitSlider)) 32 else 16)
    }
    if ((changed and 0x380) == 0) {
        dirty = dirty or (if (composer.O(process)) 256 else 128)
    }
    if ((changed and 0x1c00) == 0) {
        dirty = dirty or (if (composer.O(selectState)) 2048 else 1024)
    }
    // The masked dirty bits equal 0x492 only when all four fields hold their "unchanged" value (2
    // + 16 + 128 + 1024 = 1170 = 0x492) and bit 0 is clear, so a call made with changed or 1 never
    // takes this branch.
    if (((dirty and 0x16db) xor 0x492) == 0 && composer.s()) {
        composer.z()
    } else if ((!state.value || selectState.value) && afterInitSlider.value) {
        composer.e(-3686930)
        val processChanged = composer.O(process)
        var effect = composer.f()
        // The effect lambda is rebuilt only when O reports process as changed or f returns the
        // empty marker; otherwise the earlier lambda is reused.
        if (processChanged || effect === j0.g_2.a_2.b) {
            val newEffect: () -> Unit = { pf.a_2.f(0L, 0, null, process, 0.0f, 0.0f, 55) }
            effect = newEffect
            composer.H(effect)
        }
        composer.L()
        com.google.android.play.core.assetpacks.v0_2.n(effect as () -> Unit, composer)
    }
    // The lambda given to a calls this function again with the same states and changed or 1, which
    // keeps it off the skip path above.
    composer.w()?.a { scopeComposer: j0.g_2, _: Int ->
        syncSliderState(state, afterInitSlider, process, selectState, scopeComposer, changed or 1)
    }
}

fun lutFilterSlider(
    onLutFilterClicked: (LutFilter?) -> Unit,
    uiViewModel: CameraUiViewModel,
    onSideValueOfSelectLutFilterClicked: (Float) -> Unit,
    selectId: j0.p0_2<Int>,
    selectLutFilter: LutFilter,
    keepState: j0.p0_2<Boolean>,
    c: j0.g_2,
    changed: Int
) {
    val composer = c.o(-297966060)
    val sideValueState = hb_2.e0(uiViewModel.sideValue, composer)
    val zero = 0f
    val panelHeightState = hb_2.f0(uiViewModel.bottomPanelHeight, h2.d_2(zero), composer)
    composer.e(-3687241)
    var remembered = composer.f()
    val empty = j0.g_2.a_2.b
    if (remembered === empty) {
        remembered = a7.n0_2.s(false, null, 2, null)
        composer.H(remembered)
    }
    composer.L()
    val defaultSliderState = remembered as j0.p0_2<Boolean>
    // Height used by the other parts of the panel; only what is left of bottomPanelHeight beyond
    // this can hold the slider row.
    val usedHeight = Dimens.panelPadding * 2 + Dimens.modeBarHeight + Dimens.filterListHeight +
        Dimens.filterGroupHeight + Dimens.shutterAreaHeight
    var bottomPadding: Float
    // For instance, with usedHeight 300, sliderRowHeight 48 and a panel height of 340, 40 is left,
    // which is under 48, so the flag is false and the padding is 40. With a panel height of 360,
    // 60 is left, so the flag is true and the padding is 0. A panel height of 300 or less gives
    // false and 0.
    if ((panelHeightState.value as h2.d_2).o.compareTo(usedHeight) > 0) {
        // height left below the other parts of the panel
        bottomPadding = (panelHeightState.value as h2.d_2).o - usedHeight
        if (bottomPadding.compareTo(Dimens.sliderRowHeight) < 0) {
            defaultSliderState.value = false
        } else {
            defaultSliderState.value = true
            bottomPadding = zero
        }
    } else {
        defaultSliderState.value = false
        bottomPadding = zero
    }
    composer.e(-3687241)
    var rememberedOffset = composer.f()
    if (rememberedOffset === empty) {
        rememberedOffset = a7.n0_2.s(h2.d_2(zero), null, 2, null)
        composer.H(rememberedOffset)
    }
    composer.L()
    val offsetState = rememberedOffset as j0.p0_2<h2.d_2>
    composer.e(-3687241)
    var rememberedFraction = composer.f()
    if (rememberedFraction === empty) {
        // The label fraction starts at the filter's group default and is only overwritten once the
        // slider reports a position.
        rememberedFraction = a7.n0_2.s(selectLutFilter.groupDefaultValue, null, 2, null)
        composer.H(rememberedFraction)
    }
    composer.L()
    val positionFracState = rememberedFraction as j0.p0_2<Float>
    composer.e(-3687241)
    var rememberedSource = composer.f()
    if (rememberedSource === empty) {
        rememberedSource = x.n_2()
        composer.H(rememberedSource)
    }
    composer.L()
    val interactionSource = rememberedSource as x.m_2
    val pressed = x.d_2.a(interactionSource, composer, 6).value as Boolean
    composer.e(-3686930)
    val pressedChanged = composer.O(pressed)
    var rememberedPress = composer.f()
    // pressState is rebuilt with the new value whenever the pressed flag read from
    // interactionSource changes.
    if (pressedChanged || rememberedPress === empty) {
        rememberedPress = a7.n0_2.s(pressed, null, 2, null)
        composer.H(rememberedPress)
    }
    composer.L()
    val pressState = rememberedPress as j0.p0_2<Boolean>
    val groupDefaultValue = selectLutFilter.groupDefaultValue
    composer.e(-3686930)
    val filterChanged = composer.O(selectLutFilter)
    var rememberedSelect = composer.f()
    // selectState is reset to true each time O reports a different selectLutFilter. The alpha code
    // below turns it back to false after one pass.
    if (filterChanged || rememberedSelect === empty) {
        rememberedSelect = a7.n0_2.s(true, null, 2, null)
        composer.H(rememberedSelect)
    }
    composer.L()
    val selectState = rememberedSelect as j0.p0_2<Boolean>
    // The colour depends on whether the slider row fits under the other panel parts, and the same
    // flag also picks the icon resource further down.
    val textColor: Long = if (defaultSliderState.value) {
        pf.a_2.e(4279834905L)
    } else {
        a1.p_2.e_5
    }
    val companionModifier = v0.f_2.a_2.o
    val horizontalPadding = 11f
    // bottomPadding is nonzero only in the case where the leftover height is too small for the
    // slider row.
    val columnModifier = androidx.emoji2.text.m_2.C(companionModifier, horizontalPadding, 0.0f, horizontalPadding, bottomPadding, 2)
    val verticalArrangement = y.c_2.f
    val horizontalAlignment = v0.a_2.a_3.m
    composer.e(-1113030915)
    val columnMeasurePolicy = y.m_2.a(verticalArrangement, horizontalAlignment, composer, 54)
    composer.e(1376089394)
    val densityLocal = androidx.compose.ui.platform.l0_2.e_5
    val density = composer.B(densityLocal)
    val layoutDirectionLocal = androidx.compose.ui.platform.l0_2.j_3
    val layoutDirection = composer.B(layoutDirectionLocal)
    val viewConfigurationLocal = androidx.compose.ui.platform.l0_2.n_3
    val viewConfiguration = composer.B(viewConfigurationLocal)
    val nodeFactory = o1.a_2.a_3.b_5
    val columnContent = m1.l_2.b(columnModifier)
    if (composer.u() !is j0.d_2) {
        fd.p_2.t()
    }
    composer.r()
    if (composer.l()) {
        composer.C(nodeFactory)
    } else {
        composer.G()
    }
    composer.t()
    val setMeasurePolicy = o1.a_2.a_3.e_5
    d2_2.b(composer, columnMeasurePolicy, setMeasurePolicy)
    val setDensity = o1.a_2.a_3.d_4
    d2_2.b(composer, density, setDensity)
    val setLayoutDirection = o1.a_2.a_3.f
    d2_2.b(composer, layoutDirection, setLayoutDirection)
    val setViewConfiguration = o1.a_2.a_3.g
    d2_2.b(composer, viewConfiguration, setViewConfiguration)
    composer.h()
    columnContent.invoke(j0.n1_2(composer), composer, 0)
    composer.e(2058660585)
    composer.e(276693625)
    composer.e(-3687241)
    var rememberedInit = composer.f()
    if (rememberedInit === empty) {
        rememberedInit = a7.n0_2.s(false, null, 2, null)
        composer.H(rememberedInit)
    }
    composer.L()
    val afterInitSlider = rememberedInit as j0.p0_2<Boolean>
    composer.e(-1795624981)
    // The percentage label is left out until onSliderPositioned has run once and set
    // afterInitSlider to true.
    if (afterInitSlider.value) {
        composer.e(-3687241)
        var rememberedProcess = composer.f()
        if (rememberedProcess === empty) {
            rememberedProcess = a7.n0_2.s(0.0f, null, 2, null)
            composer.H(rememberedProcess)
        }
        composer.L()
        val process = rememberedProcess as j0.p0_2<Float>
        // For 432 (256 + 128 + 32 + 16), the fields for afterInitSlider and process already hold
        // their "unchanged" patterns, so syncSliderState checks only pressState and selectState
        // through O.
        syncSliderState(pressState, afterInitSlider, process, selectState, composer, 432)
        // The label is shifted to start 3 past the offset reported by the slider.
        val textModifier = androidx.emoji2.text.m_2.C(
            y.i0_2.l(y.i0_2.f(companionModifier, 0.0f, 1), null, false, 3),
            offsetState.value.o + 3,
            0.0f,
            0.0f,
            0.0f,
            14
        )
        // A fraction of 1.0 needs its own case because 100 % 100 would give 0. For example, 0.456
        // becomes 45.6, which truncates to "45".
        val percentText = if (positionFracState.value == 1.0f) {
            "100"
        } else {
            val fraction = positionFracState.value
            val hundred = 100f
            ((fraction * hundred) % hundred).toInt().toString()
        }
        // While pressed, the alpha is 1. Right after a filter change it is also 1 for one pass,
        // and that pass clears selectState. In all other cases the alpha follows process.value.
        val alpha = if (!pressState.value) {
            if (!selectState.value) {
                process.value
            } else {
                selectState.value = false
                1.0f
            }
        } else {
            1.0f
        }
        c2_2.b(percentText, textModifier, a1.p_2.b(textColor, alpha, 0.0f, 0.0f, 0.0f, 14), f2_2.w(14), null, null,
            null, 0L, null, null, 0L, 0, false, 1, null, null, composer, 3072, 3072, 57328)
    }
    composer.L()
    val rowHeight = Dimens.sliderRowHeight
    val rowModifier = y.i0_2.g(y.i0_2.f(companionModifier, 0.0f, 1), rowHeight)
    val verticalAlignment = v0.a_2.a_3.j
    composer.e(-1989997165)
    val rowMeasurePolicy = y.c0_2.a(y.c_2.b, verticalAlignment, composer, 48)
    composer.e(1376089394)
    val rowDensity = composer.B(densityLocal)
    val rowLayoutDirection = composer.B(layoutDirectionLocal)
    val rowViewConfiguration = composer.B(viewConfigurationLocal)
    val rowContent = m1.l_2.b(rowModifier)
    if (composer.u() !is j0.d_2) {
        fd.p_2.t()
    }
    composer.r()
    if (composer.l()) {
        composer.C(nodeFactory)
    } else {
        composer.G()
    }
    composer.t()
    d2_2.b(composer, rowMeasurePolicy, setMeasurePolicy)
    d2_2.b(composer, rowDensity, setDensity)
    d2_2.b(composer, rowLayoutDirection, setLayoutDirection)
    d2_2.b(composer, rowViewConfiguration, setViewConfiguration)
    composer.h()
    rowContent.invoke(j0.n1_2(composer), composer, 0)
    composer.e(2058660585)
    composer.e(-326682362)
    val rowScope = y.e0_2.a
    val sliderModifier = y.d0_2.a_2.a(rowScope, companionModifier, 6.0f, false, 2, null)
    // If sideValue has no value yet, the slider starts at 0.8.
    val sliderValue = (sideValueState.value as Float?) ?: 0.8f
    val onValueChange: (Float) -> Unit = { value ->
        onSideValueOfSelectLutFilterClicked(value)
        uiViewModel.sideValueInput.m(value)
    }
    composer.e(-3686095)
    // The callback is rebuilt when O reports a change for any of the three states it writes.
    val positionKeysChanged = composer.O(afterInitSlider) or composer.O(offsetState) or composer.O(positionFracState)
    var onSliderPositioned = composer.f()
    if (positionKeysChanged || onSliderPositioned === empty) {
        val newOnSliderPositioned: (h2.d_2, Float) -> Unit = { offset, fraction ->
            afterInitSlider.value = true
            offsetState.value = h2.d_2(offset.o)
            positionFracState.value = fraction
        }
        onSliderPositioned = newOnSliderPositioned
        composer.H(onSliderPositioned)
    }
    composer.L()
    filterSlider(sliderValue, onValueChange, sliderModifier, false, null, 0, null, interactionSource, textColor,
        groupDefaultValue, onSliderPositioned as (h2.d_2, Float) -> Unit, composer, 12582912, 0, 120)
    // Returns true for down, up and cancel, and false for any other action, so moves are not
    // claimed here.
    val onTouchEvent: (MotionEvent) -> Boolean = { event ->
        val action = event.action
        var handled = true
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
                handled = false
            } else {
                // On release, a nonzero selectId restores the selected filter and zero clears it.
                // Either way keepState goes back to false.
                if (selectId.value != 0) {
                    onLutFilterClicked(selectLutFilter)
                } else {
                    onLutFilterClicked(null)
                }
                keepState.value = false
            }
        } else {
            // On press, keepState is set and the filter is cleared, so the scene shows without the
            // LUT while the comparison button is held.
            keepState.value = true
            onLutFilterClicked(null)
        }
        handled
    }
    val buttonModifier = a1.a0_2.H0(
        y.d0_2.a_2.a(rowScope, y.i0_2.g(companionModifier, rowHeight), 1.0f, false, 2, null),
        null,
        onTouchEvent,
        1
    )
    val iconContent = { iconComposer: j0.g_2, iconChanged: Int ->
        if (((iconChanged and 0xb) xor 2) == 0 && iconComposer.s()) {
            iconComposer.z()
        } else {
            val iconModifier = y.i0_2.m(v0.f_2.a_2.o, null, false, 3)
            v.x_2.a(
                com.google.android.play.core.assetpacks.v0_2.O(
                    if (defaultSliderState.value) R.mipmap.home_ic_compared_black else R.mipmap.home_ic_compared,
                    iconComposer,
                    0
                ),
                "Comparison of effects",
                iconModifier,
                null,
                null,
                0.0f,
                null,
                iconComposer,
                440,
                120
            )
        }
    }
    g0.p0_2.a({}, buttonModifier, false, null, pf.a_2.O(composer, -819914378, true, iconContent), composer, 24582, 12)
    // The eight L calls match the eight e calls that opened the column and row blocks, in reverse
    // order, and each M closes one of the two blocks. Adding or removing an e above means changing
    // this sequence too.
    composer.L()
    composer.L()
    composer.M()
    composer.L()
    composer.L()
    composer.L()
    composer.L()
    composer.M()
    composer.L()
    composer.L()
    // Re-invokes this function with the same arguments and changed or 1.
    composer.w()?.a { scopeComposer: j0.g_2, _: Int ->
        lutFilterSlider(onLutFilterClicked, uiViewModel, onSideValueOfSelectLutFilterClicked, selectId,
            selectLutFilter, keepState, scopeComposer, changed or 1)
    }
}
