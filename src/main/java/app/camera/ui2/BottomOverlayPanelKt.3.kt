package app.camera.ui2

import android.annotation.SuppressLint
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import app.camera.ui3.CameraUiViewModel
import app.lut.db.LutViewModel
import app.strings.StringStore
import ar.selfie.beauty.camera.R
import com.fenvaro.photos.lutres.LutFilter
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import kotlinx.coroutines.launch

@SuppressLint("RememberReturnType")
@OptIn(ExperimentalPagerApi::class)
@Composable
fun FilterTabPanel(
    lutViewModel: LutViewModel,
    uiViewModel: CameraUiViewModel,
    onBottomStateChanged: (MenuTab) -> Unit = {},
    onLutFilterClicked: (LutFilter) -> Unit = {},
    onSideValueOfSelectLutFilterClicked: (Float) -> Unit = {}
) {
    val composableScope = rememberCoroutineScope()
    Column(
        modifier = Modifier.fillMaxWidth()
    ) {
        val lutGroups by lutViewModel.lutGroups.observeAsState()
        val selectLutFilter by uiViewModel.selectedLutFilter.observeAsState()
        val cameraFinderTranslateStates by uiViewModel.setCaptureLoading.observeAsState(
            false
        )
        val selectColors = arrayOf(
            0xFF9EDBFF,
            0xFFC2CD8A,
            0xFFC1CCD1,
            0xFF8AAAB6,
            0xFFFE8E8E,
            0xFF81D1FE,
            0xFFA4C445,
            0xFFA7BCD4,
            0xFF6EBFCD,
            0xFF9B9B9B,
        )
        val pagerState = rememberPagerState()
        val tempClickPage = remember { mutableStateOf(-1) }
        val scrollState = remember { mutableStateOf(false) }
        val list = ArrayList<Int>()
        var lutFilterFirstVisibles = 0
        // Slot 0 always holds LazyRow index 0, the None item.
        list.add(0, 0)
        // LazyRow index where each tab starts; index 0 is the leading none item
        val totalList = remember { mutableStateOf(list) }
        // When the selected filter changes, the pager and tempClickPage move to the group whose id
        // matches the filter's groupId. If no group matches, or lutGroups is still null, nothing
        // changes.
        LaunchedEffect(key1 = selectLutFilter) {
            lutGroups?.forEachIndexed { index, group ->
                if (group.id == selectLutFilter?.groupId) {
                    pagerState.animateScrollToPage(index)
                    tempClickPage.value = index
                }
            }
        }
        val noneFirtVisibles = 0
        // Fills totalList with the LazyRow index where each group starts. The None item sits at
        // index 0, so group 0 starts at 1, and group i starts at 1 plus the sizes of all earlier
        // groups. Group sizes 3 and 4 give [0, 1, 4].
        SideEffect {
            lutGroups?.forEachIndexed { index, _ ->
                if (index == 0) {
                    totalList.value.add(1, noneFirtVisibles + 1)
                } else {
                    // This is a running total of the sizes of all groups before this one. It
                    // starts from 0 on each composition because lutFilterFirstVisibles is a plain
                    // local.
                    lutFilterFirstVisibles += lutGroups!![index - 1].size()
                    totalList.value.add(index + 1, lutFilterFirstVisibles + noneFirtVisibles + 1)
                }
            }
        }

        // Seeded once from the selected filter's id, or 0 when there is none. Later changes to
        // selectedLutFilter do not update it. Only the None item resets it.
        val selectId = remember {
            mutableStateOf(
                selectLutFilter?.id ?: 0
            )
        }
        val isShowProgress = remember { mutableStateOf(true) }
        val keepState = remember { mutableStateOf(false) }
        // adornGroupTabPanel is shown only while a nonzero filter id is held and the progress flag
        // is still true.
        if (selectId.value != 0 && isShowProgress.value) {
            adornGroupTabPanel(
                onLutFilterClicked,
                uiViewModel,
                onSideValueOfSelectLutFilterClicked,
                selectId,
                selectLutFilter!!,
                keepState
            )
        }
        val state = rememberLazyListState()
        // Scrolls the filter list to the first item of the clicked tab
        val selectPage = remember(tempClickPage.value) {
            // Keyed on tempClickPage, so this scroll runs only when the clicked tab changes. A
            // value of -1 reads totalList[0], which scrolls back to the None item.
            composableScope.launch {
                state.animateScrollToItem(
                    totalList.value[tempClickPage.value + 1]
                )
            }
            mutableStateOf(tempClickPage.value)
        }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    if (!cameraFinderTranslateStates) {
                        Color.White
                    } else {
                        // Translucent black is used while capture is loading. Every text and icon
                        // colour below switches to light variants under the same flag.
                        Color(0x99000000)
                    }
                ),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(Dimens.filterTabHeight)
            ) {
                // None is highlighted only while no group tab was clicked (-1) and the list has
                // not been scrolled onto a group start. The same condition gates the None
                // underline and, inverted, the group indicator.
                val tintColor = if (tempClickPage.value == -1 && !scrollState.value) {
                    if (cameraFinderTranslateStates) Color(0xFFFEFEFE) else Color(0xFFFE52AA)
                } else {
                    Color(if (cameraFinderTranslateStates) 0x80FFFFFF else 0xFF191919)
                }
                ConstraintLayout {
                    val (noneTab, noneIndicator) = createRefs()
                    CustomTab(
                        selected = false,
                        onClick = {
                            tempClickPage.value = -1
                            scrollState.value = false
                        },
                        modifier = Modifier
                            .width(54.dp)
                            .constrainAs(noneTab) {
                                centerTo(parent)
                            },
                        text = {
                            Text(text = "None", color = tintColor)
                        }
                    )
                    if (tempClickPage.value == -1 && !scrollState.value) {
                        val lineColor = when (cameraFinderTranslateStates) {
                            true -> Color(0xFFFEFEFE)
                            false -> Color(0xFFFE52AA)
                        }
                        Column(
                            modifier = Modifier
                                .width(54.dp)
                                .constrainAs(noneIndicator) {
                                    bottom.linkTo(parent.bottom)
                                    centerHorizontallyTo(parent)
                                },
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Divider(
                                modifier = Modifier
                                    .width(Dimens.tabIndicatorWidth)
                                    .padding(bottom = 5.dp),
                                color = lineColor,
                                thickness = 2.dp
                            )
                        }
                    }
                }
                val context = LocalContext.current
                CustomScrollableTabRow(
                    selectedTabIndex = pagerState.currentPage,
                    backgroundColor = Color(0xFFFFFF),
                    contentColor = if (cameraFinderTranslateStates) {
                        Color(0xFFFEFEFE)
                    } else {
                        Color(0xFFFE52AA)
                    },
                    edgePadding = 0.dp,
                    indicator = { tabPositions ->
                        if (tabPositions.isNotEmpty() &&
                            (tempClickPage.value != -1 || scrollState.value)
                        ) {
                            CustomTabRowDefaults.Indicator(
                                Modifier.customTabIndicatorOffset(pagerState, tabPositions)
                            )
                        }
                    },
                    tabs = {
                        lutGroups?.forEachIndexed { index, group ->
                            val textColor = if (pagerState.currentPage == index &&
                                (tempClickPage.value != -1 || scrollState.value)
                            ) {
                                Color(if (cameraFinderTranslateStates) 0xFFFEFEFE else 0xFFFE52AA)
                            } else {
                                // Half-transparent white marks unselected tabs over the dark
                                // loading background.
                                Color(if (cameraFinderTranslateStates) 0x80FFFFFF else 0xFF191919)
                            }
                            if (StringStore.instance == null) {
                                StringStore.instance = StringStore()
                            }
                            // Localized title for the group's default title, if one is known
                            val title = if (StringStore.instance == null) {
                                null
                            } else {
                                val titleDefault = group.titleDefault
                                val titles = StringStore.titles
                                if (titles == null || titleDefault == null) null else titles[titleDefault]
                            }
                            CustomTab(
                                selected = false,
                                onClick = {
                                    composableScope.launch {
                                        pagerState.animateScrollToPage(index)
                                        // Group index i maps to totalList[i + 1] because slot 0 is
                                        // the None item.
                                        state.animateScrollToItem(totalList.value[index + 1])
                                    }
                                    tempClickPage.value = index
                                },
                                modifier = Modifier.wrapContentWidth(),
                                text = {
                                    Text(
                                        text = title ?: group.titleDefault ?: "",
                                        color = textColor
                                    )
                                }
                            )
                        }
                    }
                )
            }
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        top = Dimens.filterListTopPadding,
                        bottom = Dimens.filterListBottomPadding
                    ),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Nearly invisible pager that holds the selected tab page
                HorizontalPager(
                    count = lutGroups?.size ?: 0,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(0.01.dp)
                        .background(Color(0xFFFFFF)),
                    state = pagerState
                ) {
                }
                // Follows the list scroll and moves the tab row to the group in view
                val scrollFirstState = remember(state.firstVisibleItemIndex) {
                    // This only reacts when the first visible item is exactly a group start.
                    // indexOf minus one turns the slot back into a group index, because slot 0
                    // belongs to None. With [0, 1, 4], a first visible index of 4 gives slot 2,
                    // which is page 1. Index 0 returns the row to the None state.
                    if (totalList.value.contains(state.firstVisibleItemIndex)) {
                        if (state.firstVisibleItemIndex == 0) {
                            tempClickPage.value = -1
                            scrollState.value = false
                        } else {
                            scrollState.value = true
                            composableScope.launch {
                                pagerState.animateScrollToPage(
                                    totalList.value.indexOf(state.firstVisibleItemIndex) - 1
                                )
                            }
                        }
                    }
                }
                LazyRow(state = state) {
                    // This single item occupies LazyRow index 0, the slot that totalList[0] points
                    // to.
                    items(1) {
                        Text(
                            text = "None",
                            color = if (cameraFinderTranslateStates) {
                                Color(0xFFFEFEFE)
                            } else {
                                Color(0xFF191919)
                            },
                            modifier = Modifier.clickable {
                                // Setting the id to 0 hides adornGroupTabPanel on the next
                                // composition.
                                selectId.value = 0
                                tempClickPage.value = -1
                                scrollState.value = false
                            }
                        )
                    }
                    lutGroups?.forEachIndexed { index, _ ->
                        if (index + 1 <= selectColors.size) {
                            val group = lutGroups?.get(index)
                            if (group != null) {
                                // Each group contributes size() swatches, the same count that was
                                // summed into totalList.
                                items(group.size()) {
                                    Box(
                                        modifier = Modifier
                                            .size(54.dp)
                                            .background(Color(selectColors[index]))
                                    )
                                }
                            }
                        }
                    }
                }
            }
            Row(
                modifier = Modifier
                    .clickable(enabled = false) {}
                    .fillMaxWidth()
                    .wrapContentSize()
            ) {
                IconButton(
                    onClick = { onBottomStateChanged(MenuTab.Main) },
                    modifier = Modifier
                        .size(Dimens.iconButtonSize)
                        .padding(start = 20.dp)
                ) {
                    // The icon tint animates between dark and light when the loading flag flips,
                    // instead of switching at once.
                    val iconColor = animateColorAsState(
                        Color(if (cameraFinderTranslateStates) 0xFFFEFEFE else 0xFF191919)
                    )
                    Icon(
                        painter = painterResource(R.mipmap.ic_up),
                        contentDescription = "Filter Down",
                        tint = iconColor.value
                    )
                }
            }
        }
    }
}
