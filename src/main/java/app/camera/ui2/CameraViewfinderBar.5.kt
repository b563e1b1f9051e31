package app.camera.ui2

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.a2_2
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import app.camera.ui3.CameraUiViewModel
import app.di.MiscUtils
import app.lut.db.LutViewModel
import com.fenvaro.photos.lutres.LutFilter
import com.fenvaro.photos.lutres.LutFilterGroup

/**
 * Draws a rule-of-thirds grid with lines at 1/3 and 2/3 of each side. For example, on a 300x600
 * canvas the horizontal lines sit at y=200 and y=400, and the vertical lines at x=100 and x=200.
 */
@Composable
fun viewFinderBar(modifier : Modifier){
    Canvas(modifier=modifier){
        //第一条横线
        drawLine(Color.White,Offset(0f,size.height*0.33333f),Offset(size.width,size.height*0.33333f))
        //第二条横线
        drawLine(Color.White,Offset(0f,size.height*0.66667f),Offset(size.width,size.height*0.66667f))
        //第一条竖线
        drawLine(Color.White,Offset(size.width*0.33333f,0f),Offset(size.width*0.33333f,size.height))
        //第二条竖线
        drawLine(Color.White,Offset(size.width*0.66667f,0f),Offset(size.width*0.66667f,size.height))
    }
}

@Composable
fun filterTitleView(
    modifier: Modifier,
    filterChangeState: State<Boolean>,
    lutViewModel: LutViewModel,
    cameraUiVM: CameraUiViewModel
) {
    val filterGroups by lutViewModel.lutGroups.observeAsState()
    val bottomBarHeight = cameraUiVM.bottomBarHeight.observeAsState(0)
    val lutFilterObservable = cameraUiVM.lutFilterObservable
    val lutFilter by lutFilterObservable.observeAsState()
    var fgPosition: LutFilterGroup? by remember { mutableStateOf(null) }

    // Nothing below is composed until a filter is selected.
    val p: LutFilter = when (val lut = lutFilter) {
        null -> return
        else -> lut
    }
    // Find the group that the selected filter belongs to
    LaunchedEffect(p) {
        // This reruns only when the selected filter changes, not when filterGroups arrives later.
        // If the groups are still null, fgPosition keeps its previous value. If several groups
        // share the id, the last match wins.
        filterGroups?.forEachIndexed { _, group ->
            if (group.id == lutFilter!!.groupId) {
                fgPosition = group
            }
        }
    }

    // The title stays hidden until the effect has found the matching group, so it appears at least
    // one frame after the filter.
    when (fgPosition) {
        null -> return
        else -> {
        }
    }

    run {

        val filterTitle = fgPosition?.title?.let {
            a2_2.f(it, Locale.current)
        } ?: ""

        val filterName = lutFilter!!.titleDefault

        // There are no keys here, so only the first value of filterChangeState is captured.
        val shouldRerun: MutableState<Boolean> = remember {
            mutableStateOf(filterChangeState.value)
        }
        val onFilter: () -> Unit = remember(shouldRerun) {
            {
                MiscUtils.updateState(state = shouldRerun)
            }
        }
        // SideEffect runs onFilter after every successful recomposition.
        SideEffect(onFilter)

        if (!shouldRerun.value) {
            cameraUiVM.enabledFlag.m(false)
        }
        // This converts the bar height from px to dp. For example, 300 px at density 2.0 gives 150
        // dp.
        val density = LocalDensity.current.run { bottomBarHeight.value.toDp() }
        // The padding never drops below the minimum, including while the bar height is still its
        // initial 0.
        val inputDpHeight = maxOf(Dimens.titleMinTopPadding, density)
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    top = inputDpHeight
                ),
            horizontalAlignment = v0.a_2.a_3.m,
            verticalArrangement = y.c_2.d
        ) {
            Text(
                text = filterTitle, modifier = Modifier.wrapContentSize(), fontSize = 21.sp,
                color = Color.White,
                textAlign = TextAlign.Center,
                style = TextStyle(
                    shadow = Shadow(
                        color = Color(0x80191919), blurRadius = 0.2f
                    )
                )
            )
            Text(
                text = "- $filterName -", modifier = Modifier.wrapContentSize(), fontSize = 15.sp,
                color = Color.White, textAlign = TextAlign.Center,
                style = TextStyle(
                    shadow = Shadow(
                        color = Color(0x80191919), blurRadius = 0.2f
                    )
                )
            )
        }

    }
}
