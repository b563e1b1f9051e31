/*
 * Builds the camera's bottom-panel Compose UI: a beauty intensity slider with a hold-to-compare
 * button, a dialog that restores beauty defaults, and the LUT filter panel with group tabs, a
 * scrolling list of filter tiles and an intensity slider for the chosen filter. In the filter
 * panel, the tab row, a nearly invisible pager and the LazyRow stay in step through shared state.
 * tempClickPage holds the clicked tab (-1 for None), scrollState records that a tile or a list
 * scroll chose a group, and totalList maps each tab to the LazyRow index of its first tile. Tiles
 * write the chosen filter id into selectId and the view model, and the two slider composables read
 * view-model heights to pick their bottom padding and colour scheme. syncSliderState fades each
 * slider's percentage label after a drag ends or the selection changes.
 */
package app.camera.ui2

import android.view.MotionEvent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.AlertDialog
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.camera.ui3.BeautyParamsViewModel
import app.camera.ui3.CameraUiViewModel
import app.theme2.ContentPadding
import ar.selfie.beauty.camera.R
import android.annotation.SuppressLint
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalContext
import androidx.constraintlayout.compose.ConstraintLayout
import app.lut.db.LutViewModel
import app.strings.StringStore
import com.fenvaro.photos.lutres.LutFilter
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import kotlinx.coroutines.launch
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.State
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.res.stringResource
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.runtime.rememberUpdatedState

/**
 * Slider for the selected beauty option, with its percentage label and a
 * press-and-hold compare button.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun BeautySlider(
    uiViewModel: CameraUiViewModel,
    beautyVM: BeautyParamsViewModel,
    selectedOption: BeautyOption?,
    sliderPosition: Float?
) {
    // bottomAreaHeight is 0.dp until the LiveData delivers a value, so the first pass always takes
    // the else branch below. panelHeight is the summed height of the fixed parts of the panel.
    val bottomAreaHeight by uiViewModel.bottomAreaHeight.observeAsState(0.dp)
    // Written directly during composition on every pass, so its value always reflects the latest
    // bottomAreaHeight. True selects the 0xFF191919 text colour and the black compare icon.
    val defaultSliderState = remember { mutableStateOf(false) }
    val panelHeight = BeautyDimens.bottomBarHeight + BeautyDimens.tabRowHeight +
            BeautyDimens.itemListHeight + BeautyDimens.panelSpacing

    // The space left below the panel decides the bottom padding and the colour scheme
    var bottomPadding: Dp
    // The leftover space is pushed under the slider only when it is smaller than the slider. For
    // example, if 260dp is measured against a 200dp panel and sliderHeight were 40dp, the 60dp
    // leftover is not below 40dp, so the padding drops to 0 and the alternate colours are used.
    // With 30dp left over, the slider is raised by 30dp and keeps white text.
    if (bottomAreaHeight > panelHeight) {
        bottomPadding = bottomAreaHeight - panelHeight
        if (bottomPadding < BeautyDimens.sliderHeight) {
            defaultSliderState.value = false
        } else {
            defaultSliderState.value = true
            bottomPadding = 0.dp
        }
    } else {
        defaultSliderState.value = false
        bottomPadding = 0.dp
    }

    val offsetState = remember { mutableStateOf(0.dp) }
    // selectedOption must be non-null here: the !! throws on the first composition otherwise. The
    // initial label fraction is the option's defaultValue until filterSlider reports the real
    // thumb position.
    val positionFracState = remember { mutableStateOf(selectedOption!!.defaultValue) }
    val interactionSource = remember { MutableInteractionSource() }
    // draggingState is recreated whenever isDragging flips, so its value always equals the latest
    // drag flag. syncSliderState keys its effect on that value.
    val isDragging = interactionSource.collectIsDraggedAsState().value
    val draggingState = remember(isDragging) { mutableStateOf(isDragging) }
    // Keyed on selectedOption, so choosing another option puts a fresh true here, and the label is
    // shown at full strength once for the new option.
    val selectState = remember(selectedOption) { mutableStateOf(true) }

    Column(
        modifier = Modifier.padding(start = 11.dp, end = 11.dp, bottom = bottomPadding),
        verticalArrangement = Arrangement.Center
    ) {
        // process carries the label's alpha during the fade. afterInitSlider stays true in this
        // composable, so the fade may start at once, unlike lutFilterSlider, which waits for the
        // first thumb report.
        val process = remember { mutableStateOf(0f) }
        val afterInitSlider = remember { mutableStateOf(true) }
        val textColor = if (defaultSliderState.value) Color(0xFF191919) else Color.White

        // Runs before the label is built, so the alpha read below comes from the same process
        // state the fade animation writes.
        syncSliderState(draggingState, afterInitSlider, process, selectState)

        // The percentage is truncated, not rounded: 0.456 gives 45.6 and then "45". Exactly 1f
        // needs its own branch because 100 % 100 would print "0".
        val label = if (positionFracState.value == 1f) {
            "100"
        } else {
            (positionFracState.value * 100 % 100).toInt().toString()
        }
        // While dragging, the label is fully opaque. On the first pass after a new selection it is
        // also opaque, and it clears selectState so later passes use the fading process value,
        // which runs down to 0.
        var alpha = 1f
        if (!draggingState.value) {
            if (selectState.value) {
                selectState.value = false
            } else {
                alpha = process.value
            }
        }
        // The start padding follows the thumb offset reported by filterSlider, so the number moves
        // with the thumb.
        Text(
            text = label,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(start = offsetState.value + 3.dp),
            color = textColor.copy(alpha = alpha),
            fontSize = 14.sp,
            maxLines = 1
        )

        Row(modifier = Modifier.fillMaxWidth().height(BeautyDimens.sliderHeight)) {
            // A null sliderPosition is drawn as 0.
            val value = sliderPosition ?: 0f
            val defaultValue = selectedOption!!.defaultValue
            // The lambda is remembered against the two state holders, so filterSlider receives the
            // same instance across recompositions. It stores the thumb offset and fraction that
            // the slider reports.
            val onThumbMoved = remember(offsetState, positionFracState) {
                { offset: Dp, fraction: Float ->
                    offsetState.value = offset
                    positionFracState.value = fraction
                }
            }
            // Each value change goes straight to beautyVM.applyIntensity, with no local buffering.
            filterSlider(
                value = value,
                onValueChange = { beautyVM.applyIntensity(it) },
                modifier = Modifier.weight(6f),
                interactionSource = interactionSource,
                color = textColor,
                defaultValue = defaultValue,
                onPositionFraction = onThumbMoved
            )

            // onClick is empty; the compare behaviour lives in pointerInteropFilter. Returning
            // true on ACTION_DOWN claims the gesture, so the matching up or cancel event is
            // delivered here as well.
            IconButton(
                onClick = {},
                modifier = Modifier
                    .height(BeautyDimens.sliderHeight)
                    .weight(1f)
                    .pointerInteropFilter { event ->
                        // Tracks whether the compare button is held down
                        when (event.action) {
                            MotionEvent.ACTION_DOWN -> {
                                beautyVM.pendingUpdate = true
                                true
                            }
                            // Cancel is handled like up, so a gesture taken over by a parent still
                            // clears pendingUpdate instead of leaving it set.
                            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                                beautyVM.pendingUpdate = false
                                true
                            }
                            else -> false
                        }
                    }
            ) {
                // The icon variant follows the same defaultSliderState flag as the text colour, so
                // both change together.
                Image(
                    painter = painterResource(
                        if (defaultSliderState.value) R.mipmap.home_ic_compared_black
                        else R.mipmap.home_ic_compared
                    ),
                    contentDescription = "Comparison of effects",
                    modifier = Modifier.wrapContentSize()
                )
            }
        }
    }
}

/**
 * Confirms restoring beauty defaults. Confirming calls resetDefaults and then closes; cancelling
 * or an outside tap only closes. Every close path writes false to the caller's showDialog state,
 * and the dialog has no visibility flag of its own.
 */
@Composable
fun BeautyDialog(
    beautyVM: BeautyParamsViewModel,
    showDialog: MutableState<Boolean>
) {
    // Title, body and button contents come from ResetDialogSingletons. The dismiss lambdas are
    // remembered against showDialog, so they are rebuilt only if a different state object is
    // passed in.
    AlertDialog(
        modifier = Modifier
            .wrapContentHeight()
            .background(Color(0x0FFFFFFF)),
        shape = ContentPadding.defaultPadding.small,
        backgroundColor = Color.White,
        onDismissRequest = remember(showDialog) { { showDialog.value = false } },
        confirmButton = {
            TextButton(
                onClick = {
                    beautyVM.resetDefaults()
                    showDialog.value = false
                },
                modifier = Modifier,
                content = ResetDialogSingletons.confirmButtonContent
            )
        },
        dismissButton = {
            TextButton(
                onClick = remember(showDialog) { { showDialog.value = false } },
                modifier = Modifier,
                content = ResetDialogSingletons.cancelButtonContent
            )
        },
        title = ResetDialogSingletons.recoverTitleContent,
        text = ResetDialogSingletons.recoverTextContent
    )
}

/**
 * Lays out the filter panel from top to bottom: an intensity slider when a filter is chosen, a
 * None tab plus a scrollable tab per LUT group, a hidden pager, the tile list, and a button that
 * calls onBottomStateChanged(MenuTab.Main). Tab clicks scroll the list to that group, and list
 * scrolls move the tab indicator.
 */
@SuppressLint("RememberReturnType")
@OptIn(ExperimentalPagerApi::class)
@Composable
fun FilterTabPanel(
    lutViewModel: LutViewModel,
    uiViewModel: CameraUiViewModel,
    onBottomStateChanged: (MenuTab) -> Unit = {},
    onLutFilterClicked: (LutFilter?) -> Unit = {},
    onSideValueOfSelectLutFilterClicked: (Float) -> Unit = {}
) {
    // Tied to this composition, so the pager and list animations launched from clicks and remember
    // blocks are cancelled when the panel leaves composition.
    val composableScope = rememberCoroutineScope()
    Column(
        modifier = Modifier.fillMaxWidth()
    ) {
        val lutGroups by lutViewModel.lutGroups.observeAsState()
        val selectLutFilter by uiViewModel.selectedLutFilter.observeAsState()
        // setCaptureLoading, false by default, switches every colour in the panel between two
        // schemes: a white background when false and a translucent one when true.
        val cameraFinderTranslateStates by uiViewModel.setCaptureLoading.observeAsState(
            false
        )
        // Tile colours, indexed by group. Only groups with an index below these ten entries get
        // tiles in the LazyRow (see the size check in the list below).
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
        // tempClickPage is -1 while None is active. scrollState becomes true once a tile or a list
        // scroll selects a group, which also highlights the group tabs.
        val pagerState = rememberPagerState()
        val tempClickPage = remember { mutableStateOf(-1) }
        val scrollState = remember { mutableStateOf(false) }
        // A new list is built on every pass, but remember keeps only the first one, so totalList
        // always holds the list from the first composition. lutFilterFirstVisibles restarts at 0
        // each pass and serves as the running tile count inside the SideEffect.
        val list = ArrayList<Int>()
        var lutFilterFirstVisibles = 0
        list.add(0, 0)
        // LazyRow index where each tab starts; index 0 is the leading none item
        val totalList = remember { mutableStateOf(list) }
        // When the selected filter changes, the pager animates to the group whose id matches its
        // groupId, and that tab is recorded as clicked. A null filter or an unknown groupId leaves
        // both unchanged.
        LaunchedEffect(key1 = selectLutFilter) {
            lutGroups?.forEachIndexed { index, group ->
                if (group.id == selectLutFilter?.groupId) {
                    pagerState.animateScrollToPage(index)
                    tempClickPage.value = index
                }
            }
        }
        // Count of leading items before the first group besides the original tile. The +1 used
        // below skips that tile at LazyRow index 0.
        val noneFirtVisibles = 0
        // Runs after each successful composition and rebuilds every entry after index 0 from the
        // group sizes. For groups of sizes 5, 3 and 4 the list becomes [0, 1, 6, 9]: group 0
        // starts at 1, group 1 at 1+5, and group 2 at 1+5+3. The list is changed in place, so no
        // recomposition is triggered; readers see the new offsets the next time they index it.
        SideEffect {
            totalList.value.subList(1, totalList.value.size).clear()
            lutGroups?.forEachIndexed { index, _ ->
                if (index == 0) {
                    totalList.value.add(1, noneFirtVisibles + 1)
                } else {
                    lutFilterFirstVisibles += lutGroups!![index - 1].size()
                    totalList.value.add(index + 1, lutFilterFirstVisibles + noneFirtVisibles + 1)
                }
            }
        }

        // Remembered without a key, so it takes the selected filter's id only once. Later changes
        // come from tile clicks. 0 is the no-filter (original) state.
        val selectId = remember {
            mutableStateOf(
                selectLutFilter?.id ?: 0
            )
        }
        // isShowProgress is toggled by tapping the tile that is already selected. keepState is
        // true while the compare button is held, which suppresses the tile's re-application of the
        // filter.
        val isShowProgress = remember { mutableStateOf(true) }
        val keepState = remember { mutableStateOf(false) }
        // The slider appears only for a real selection that the user has not hidden. The !!
        // expects selectLutFilter to be non-null whenever selectId is non-zero.
        if (selectId.value != 0 && isShowProgress.value) {
            lutFilterSlider(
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
                // The None tab is highlighted only when no tab was clicked and no list scroll has
                // chosen a group; the same test shows its indicator below.
                val tintColor = if (tempClickPage.value == -1 && !scrollState.value) {
                    if (cameraFinderTranslateStates) Color(0xFFFEFEFE) else Color(0xFFFE52AA)
                } else {
                    Color(if (cameraFinderTranslateStates) 0x80FFFFFF else 0xFF191919)
                }
                // Centres the fixed-width None tab and pins its indicator line to the bottom edge,
                // under the tab.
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
                // selectedTabIndex follows the pager's current page, so any pager scroll, whether
                // from a tab click, the selected-filter effect or the list-scroll follower, moves
                // the indicator.
                ScrollableTabRow(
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
                            TabIndicatorDrawer.TabIndicator(
                                Modifier.pagerIndicatorModifier(pagerState, tabPositions)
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
                                Color(if (cameraFinderTranslateStates) 0x80FFFFFF else 0xFF191919)
                            }
                            // Creates the shared StringStore on first use, before any title is
                            // looked up.
                            if (StringStore.instance == null) {
                                StringStore.instance = StringStore()
                            }
                            // Localized title for the group's default title, if one is known
                            val title = if (StringStore.instance == null) {
                                null
                            } else {
                                val titleDefault = group.titleDefault
                                val titles = StringStore.strings
                                if (titles == null || titleDefault == null) null else titles[titleDefault]
                            }
                            // A click scrolls both the pager and the list, the list to
                            // totalList[index + 1] because slot 0 is the original tile. It also
                            // sets tempClickPage, which makes the keyed remember above start the
                            // same list scroll again.
                            CustomTab(
                                selected = false,
                                onClick = {
                                    composableScope.launch {
                                        pagerState.animateScrollToPage(index)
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
            // Holds the hidden pager and the tile list, with fixed top and bottom padding from
            // Dimens.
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
                    // Acts only when the first visible item is exactly a group's first tile. With
                    // totalList [0, 1, 6, 9], index 6 gives indexOf 2 and so page 1. Index 0
                    // restores the None state. Indexes inside a group leave the tabs as they are.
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
                // The item order here must match totalList: one original tile, then each group's
                // size() tiles in group order.
                LazyRow(state = state) {
                    // This single item occupies LazyRow index 0, the slot that totalList[0] points
                    // to: the "original" tile, which clears the filter.
                    items(1) { i ->
                        FilterItemsContent(
                            selectId, onLutFilterClicked, uiViewModel, tempClickPage, scrollState,
                            rememberUpdatedState(cameraFinderTranslateStates)
                        )(this, i)
                    }
                    // The index check skips groups without a colour in selectColors. totalList
                    // still counts their tiles, so offsets for later tabs include them.
                    lutGroups?.forEachIndexed { index, _ ->
                        if (index + 1 <= selectColors.size) {
                            val group = lutGroups?.get(index)
                            if (group != null) {
                                // Each group contributes size() tiles, the same count that was
                                // summed into totalList.
                                items(group.size()) { i ->
                                    FilterItemContent(
                                        group, uiViewModel, onLutFilterClicked, selectId, scrollState,
                                        onSideValueOfSelectLutFilterClicked, isShowProgress, selectColors,
                                        index, keepState
                                    )(this, i)
                                }
                            }
                        }
                    }
                }
            }
            // Bottom row holding the button that returns the menu to MenuTab.Main.
            Row(
                modifier = Modifier
                    .clickable(enabled = false) {}
                    .fillMaxWidth()
                    .wrapContentSize(Alignment.CenterStart)
            ) {
                IconButton(
                    onClick = { onBottomStateChanged(MenuTab.Main) },
                    modifier = Modifier
                        .size(Dimens.iconButtonSize)
                        .padding(start = 20.dp)
                ) {
                    // The arrow tint animates between the two scheme colours when
                    // setCaptureLoading changes.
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

/**
 * Draws one filter tile: the preview via LutItemContent, a selection overlay in the group colour,
 * and a caption strip whose rounded bottom corners complete the tile's rounded top.
 */
@Composable
fun LutFilterItem(
    item: LutFilter,
    uiViewModel: CameraUiViewModel,
    onLutFilterClicked: (LutFilter) -> Unit = {},
    selectId: MutableState<Int>,
    scrollState: MutableState<Boolean>,
    onSideValueOfSelectLutFilterClicked: (Float) -> Unit,
    isShowProgress: MutableState<Boolean>,
    colorValue: Long,
    keepState: MutableState<Boolean>
) {
    val color = Color(colorValue)
    val backgroundTransparentColor = color.copy(0.7f)
    // Selection is decided by id, so two items with the same id would both show as selected.
    val isSelected = selectId.value == item.id
    val cornerSize = Dimens.lutFilterCornerSize
    Column(
        modifier = Modifier
            .wrapContentSize()
            .padding(start = 3.dp, end = 3.dp),
        verticalArrangement = Arrangement.Center
    ) {
        Button(
            content = {
                ConstraintLayout {
                    Box(
                        modifier = Modifier
                            .clip(
                                RoundedCornerShape(
                                    topStart = cornerSize,
                                    topEnd = cornerSize,
                                )
                            )
                            .size(Dimens.lutFilterItemSize)
                    )
                    LutItemContent(this, cornerSize, item)()
                }
                // Overlay marking the selected, downloaded filter
                if (isSelected && item.isDownloaded() && !keepState.value) {
                    onLutFilterClicked(item)
                    uiViewModel.setLutFilter(item)
                    Row(
                        modifier = Modifier
                            .clip(
                                RoundedCornerShape(
                                    topStart = cornerSize,
                                    topEnd = cornerSize,
                                )
                            )
                            .size(Dimens.lutFilterItemSize)
                            .background(backgroundTransparentColor),
                        horizontalArrangement = Arrangement.Center
                    ) {
                        Image(
                            painter = painterResource(R.mipmap.ic_filter_selected),
                            contentDescription = item.name,
                            modifier = Modifier.wrapContentSize()
                        )
                    }
                }
            }, onClick = {
                if (!isSelected) {
                    scrollState.value = true
                    val defaultValue = item.groupDefaultValue
                    onSideValueOfSelectLutFilterClicked(defaultValue)
                    uiViewModel.sideValue.value = defaultValue
                    onLutFilterClicked(item)
                    uiViewModel.enabledFlag.value = true
                    uiViewModel.setLutFilter(item)
                    selectId.value = item.id
                    isShowProgress.value = true
                } else {
                    isShowProgress.value = !isShowProgress.value
                }
            }, modifier = Modifier.wrapContentSize()
        )
        // The caption is exactly one tile wide and uses the group colour at full alpha; the
        // overlay uses the same colour at 0.7 alpha.
        Text(
            text = item.titleDefault,
            style = TextStyle(color = Color(0xFFFEFEFE)),
            fontSize = 10.sp,
            modifier = Modifier
                .clip(
                    RoundedCornerShape(
                        bottomEnd = cornerSize,
                        bottomStart = cornerSize,
                    )
                )
                .width(Dimens.lutFilterItemSize)
                .background(color),
            textAlign = TextAlign.Center,
            maxLines = 1
        )
    }

}

/**
 * Returns state.value; read during composition, it subscribes the caller to changes of that state.
 */
fun unwrapLutFilter(state: State<LutFilter>): LutFilter {
    return state.value
}

/**
 * Returns the current Boolean of the state; the same composition-read rule applies.
 */
fun unwrapBoolean(state: State<Boolean>): Boolean {
    return state.value
}

/**
 * Draws the original (no filter) tile. Tapping it clears every part of the selection: selectId 0,
 * tempClickPage -1, scrollState false, and null to both the callback and the view model.
 */
@Composable
fun LutFilterPanel(
    selectId: MutableState<Int>,
    onLutFilterClicked: (LutFilter?) -> Unit,
    uiViewModel: CameraUiViewModel,
    cameraFinderTranslateStates: Boolean,
    tempClickPage: MutableState<Int>,
    scrollState: MutableState<Boolean>
) {
    val cornerSize = XSmall
    val color = Color(0xFFB0A391)

    Column(
        modifier = Modifier.wrapContentSize().padding(start = 6.5.dp, end = 3.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Button(
            onClick = {
                // Clears the current filter selection
                selectId.value = 0
                tempClickPage.value = -1
                scrollState.value = false
                onLutFilterClicked(null)
                uiViewModel.selectLutFilter(null)
            },
            modifier = Modifier.wrapContentSize()
        ) {
            Image(
                painter = painterResource(R.mipmap.original),
                contentDescription = "None",
                modifier = Modifier
                    .clip(RoundedCornerShape(topStart = cornerSize, topEnd = cornerSize))
                    .size(FilterItemSize)
            )
            // The overlay appears while selectId is 0, the same value FilterTabPanel uses for "no
            // filter", so the original tile is marked by default.
            if (selectId.value == 0) {
                // Selection overlay drawn on top of the original item
                Row(
                    modifier = Modifier
                        .clip(RoundedCornerShape(topStart = cornerSize, topEnd = cornerSize))
                        .size(FilterItemSize)
                        .background(color.copy(alpha = 0.5f)),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterResource(R.mipmap.ic_filter_selected),
                        contentDescription = "test",
                        modifier = Modifier.wrapContentSize()
                    )
                }
            }
        }
        Text(
            text = stringResource(R.string.original),
            modifier = Modifier
                .clip(RoundedCornerShape(bottomEnd = cornerSize, bottomStart = cornerSize))
                .width(FilterItemSize)
                .background(color),
            fontSize = 10.sp,
            textAlign = TextAlign.Center,
            maxLines = 1,
            style = TextStyle(color = Color(0xFFFEFEFE))
        )
    }
}

/**
 * Returns the current Boolean held by the state.
 */
fun unwrapBoolean2(state: State<Boolean>): Boolean {
    return state.value
}

/**
 * Returns the current list held by the state, typed only as List<*>.
 */
fun unwrapList(state: State<List<*>>): List<*> {
    return state.value
}

/**
 * Fades the slider's percentage label: once the slider has reported its position, each release
 * (or a new selection) shows the label at full strength and then lets [process] run down to 0.
 */
@Composable
fun syncSliderState(
    state: MutableState<Boolean>,
    afterInitSlider: MutableState<Boolean>,
    process: MutableState<Float>,
    selectState: MutableState<Boolean>
) {
    // The effect exists only after the slider is initialised and while the user is not dragging or
    // a new selection is pending. Keyed on both flags, it restarts on each release or selection
    // change: process jumps to 1, holds for 1000ms, then falls to 0 over 500ms. If a drag starts
    // mid-fade, the effect leaves composition, its coroutine is cancelled and process keeps its
    // last value.
    if ((!state.value || selectState.value) && afterInitSlider.value) {
        LaunchedEffect(state.value, selectState.value) {
            process.value = 1f
            animate(1f, 0f, animationSpec = tween(durationMillis = 500, delayMillis = 1000)) { value, _ ->
                process.value = value
            }
        }
    }
}

/**
 * The selected LUT filter's intensity slider, with its percentage label and a press-and-hold
 * compare button.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun lutFilterSlider(
    onLutFilterClicked: (LutFilter?) -> Unit,
    uiViewModel: CameraUiViewModel,
    onSideValueOfSelectLutFilterClicked: (Float) -> Unit,
    selectId: MutableState<Int>,
    selectLutFilter: LutFilter,
    keepState: MutableState<Boolean>
) {
    // sideValue drives the slider value. viewFinderTop is 0.dp until observed, and in that case
    // the padding branch below gives 0 and the white scheme.
    val sideValueState = uiViewModel.sideValue.observeAsState()
    val panelHeightState = uiViewModel.viewFinderTop.observeAsState(0.dp)
    val defaultSliderState = remember { mutableStateOf(false) }
    // Sum of the panel parts below the view finder. It is compared with viewFinderTop just as
    // BeautySlider compares bottomAreaHeight with its panel height.
    val usedHeight = Dimens.panelPadding * 2 + Dimens.modeBarHeight + Dimens.filterListHeight +
        Dimens.filterGroupHeight + Dimens.shutterAreaHeight
    var bottomPadding: Dp
    // The leftover is kept as padding only when it is smaller than one slider row. Otherwise the
    // slider sits unpadded and switches to the 0xFF191919 text and the black compare icon.
    if (panelHeightState.value > usedHeight) {
        // height left below the other parts of the panel
        bottomPadding = panelHeightState.value - usedHeight
        if (bottomPadding < Dimens.sliderRowHeight) {
            defaultSliderState.value = false
        } else {
            defaultSliderState.value = true
            bottomPadding = 0.dp
        }
    } else {
        defaultSliderState.value = false
        bottomPadding = 0.dp
    }
    val offsetState = remember { mutableStateOf(0.dp) }
    // The label fraction starts at the group's default value until filterSlider reports the thumb.
    val positionFracState = remember { mutableStateOf(selectLutFilter.groupDefaultValue) }
    val interactionSource = remember { MutableInteractionSource() }
    val pressed = interactionSource.collectIsDraggedAsState().value
    // Tracks drag state, not presses, since it comes from collectIsDraggedAsState. It is rebuilt
    // whenever that flag changes so syncSliderState sees the new value.
    val pressState = remember(pressed) { mutableStateOf(pressed) }
    val groupDefaultValue = selectLutFilter.groupDefaultValue
    // Reset to true for each new selected filter, so the label is shown at full strength once
    // after switching filters.
    val selectState = remember(selectLutFilter) { mutableStateOf(true) }
    val textColor = if (defaultSliderState.value) Color(0xFF191919) else Color.White
    Column(
        modifier = Modifier.padding(start = 11.dp, end = 11.dp, bottom = bottomPadding),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // False until filterSlider first reports a position. Until then the label and its fade are
        // not composed, so no number is drawn at offset 0.
        val afterInitSlider = remember { mutableStateOf(false) }
        if (afterInitSlider.value) {
            val process = remember { mutableStateOf(0f) }
            syncSliderState(pressState, afterInitSlider, process, selectState)
            val percentText = if (positionFracState.value == 1.0f) {
                "100"
            } else {
                ((positionFracState.value * 100f) % 100f).toInt().toString()
            }
            // The same alpha rule as BeautySlider: opaque while dragging, opaque once after a new
            // selection (clearing selectState), otherwise the fading process value.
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
            // The label starts 3 dp after the reported thumb offset, so it follows the thumb.
            Text(
                text = percentText,
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(start = offsetState.value + 3.dp),
                color = textColor.copy(alpha = alpha),
                fontSize = 14.sp,
                maxLines = 1
            )
        }
        val rowHeight = Dimens.sliderRowHeight
        Row(
            modifier = Modifier.fillMaxWidth().height(rowHeight),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 0.8 is shown until sideValue has a value.
            val sliderValue = sideValueState.value ?: 0.8f
            // Each move is pushed both to the caller and to the view model's sideValue, which
            // feeds sliderValue back on the next pass.
            val onValueChange: (Float) -> Unit = { value ->
                onSideValueOfSelectLutFilterClicked(value)
                uiViewModel.sideValue.value = value
            }
            // The first position report sets afterInitSlider, which makes the label branch above
            // appear on the next composition.
            val onSliderPositioned = remember(afterInitSlider, offsetState, positionFracState) {
                { offset: Dp, fraction: Float ->
                    afterInitSlider.value = true
                    offsetState.value = offset
                    positionFracState.value = fraction
                }
            }
            filterSlider(
                sliderValue, onValueChange, Modifier.weight(6f),
                interactionSource = interactionSource,
                color = textColor,
                defaultValue = groupDefaultValue,
                onPositionFraction = onSliderPositioned
            )
            // Down sets keepState and sends null, so the unfiltered image shows while the button
            // is held. Up or cancel re-sends the selected filter (or null if selectId is 0) and
            // clears keepState. Other actions return false and are not consumed.
            val onTouchEvent: (MotionEvent) -> Boolean = { event ->
                val action = event.action
                var handled = true
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
                        handled = false
                    } else {
                        if (selectId.value != 0) {
                            onLutFilterClicked(selectLutFilter)
                        } else {
                            onLutFilterClicked(null)
                        }
                        keepState.value = false
                    }
                } else {
                    keepState.value = true
                    onLutFilterClicked(null)
                }
                handled
            }
            IconButton(
                onClick = {},
                modifier = Modifier
                    .height(rowHeight)
                    .weight(1f)
                    .pointerInteropFilter(onTouchEvent = onTouchEvent)
            ) {
                // The icon variant follows defaultSliderState, matching the text colour chosen
                // above.
                Image(
                    painter = painterResource(
                        if (defaultSliderState.value) R.mipmap.home_ic_compared_black else R.mipmap.home_ic_compared
                    ),
                    contentDescription = "Comparison of effects",
                    modifier = Modifier.wrapContentSize()
                )
            }
        }
    }
}
