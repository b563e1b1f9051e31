/*
 * Builds the bottom overlay of the camera screen: a sticker panel with group tabs over a pager of
 * adorn grids, a two-button state bar, and a backdrop behind the main bar. The adorn groups come
 * from LiveData that AdornViewModel keeps and that is rebuilt from the database whenever its
 * tables change. Selection runs both ways. An item click updates the shared selectId, calls
 * onAdornClicked and writes the adorn into CameraUiViewModel. The view model's adorn observable in
 * turn scrolls the pager to that adorn's group. The AE-lock observable of CameraUiViewModel
 * switches the panels between a translucent black and an opaque background.
 */
package app.camera.ui2

import android.app.Application
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.ScrollableTabRow
import androidx.compose.material.Tab
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import ar.selfie.beauty.camera.R
import com.fenvaro.camera.fa.data.Adorn
import com.fenvaro.camera.fa.ui.AdornGroupsCallable
import app.camera.ui3.AdornViewModel
import app.camera.ui3.CameraUiViewModel
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.pagerTabIndicatorOffset
import com.google.accompanist.pager.rememberPagerState
import kotlinx.coroutines.launch
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.compose.foundation.layout.Box
import app.adorn.faCameraDb

/**
 * Shows the adorn groups as tabs with a remove button, and the adorns of each group
 * as pages below them. Clicks on adorn items are reported to [onAdornClicked].
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
fun AdornGroupTabPanel(
    onAdornClicked: (Adorn?) -> Unit = {},
) {
    // The scope lasts while this composable stays in composition. Tab clicks use it to run the
    // suspending page animation from a click handler.
    val composableScope = rememberCoroutineScope()
    Column(modifier = Modifier.fillMaxWidth()) {
        // checkNotNull throws IllegalStateException with the message below when no owner is
        // provided, instead of passing null on to viewModel.
        val adornViewModel: AdornViewModel = viewModel(checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        })
        // The groups are loaded lazily and refreshed whenever the adorn tables change.
        if (adornViewModel.adornGroups == null) {
            // createLiveData runs AdornGroupsCallable again each time either named table is
            // invalidated, and the true flag runs the query in a transaction. The LiveData is
            // stored on the view model, so it is built once per view model and not on every
            // recomposition.
            adornViewModel.adornGroups = adornViewModel.getApplication<Application>().faCameraDb
                .invalidationTracker
                .createLiveData(arrayOf("adorns", "adorns_groups"), true, AdornGroupsCallable(adornViewModel))
        }
        // This is null until the first query result arrives, and the whole panel below is skipped
        // until then. The !! holds because the block above assigns the field whenever it is null.
        val adornGroups by adornViewModel.adornGroups!!.observeAsState()
        val uiViewModel = viewModel<CameraUiViewModel>(checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        })
        val selectedAdorn by uiViewModel.adornObservable.observeAsState()
        // Both panel rows read this flag to pick their background colour.
        val aeLocked = uiViewModel.aeLockedObservable.observeAsState(initial = false)
        val pagerState = rememberPagerState()

        // The scroll effect is set up only once the pager reports pages, so it never animates an
        // empty pager.
        if (pagerState.pageCount > 0) {
            // Scroll to the group of the selected adorn.
            LaunchedEffect(selectedAdorn) {
                // The effect is keyed on selectedAdorn, so it restarts on every change of
                // selection. For example, if the selected adorn's groupId equals the id of the
                // third group, the pager animates to page 2. If the groups have not loaded,
                // nothing happens.
                adornGroups?.forEachIndexed { index, fonAdornGroup ->
                    if (fonAdornGroup.id == selectedAdorn?.groupId) {
                        pagerState.animateScrollToPage(index)
                    }
                }
            }
        }
        // 0x99000000 is black at about 60 percent opacity, used while AE is locked. Otherwise the
        // panel uses an opaque dark grey.
        val color = if (aeLocked.value) Color(0x99000000) else Color(0xFF4D4D4D)
        // selectId is remembered without a key, so it takes the selected adorn's id only when this
        // block first enters composition. After that, only item clicks and the remove button
        // change it. The value 0 means no adorn is selected.
        adornGroups?.let { groups ->
            val selectId = remember { mutableStateOf(selectedAdorn?.id ?: 0L) }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(46.dp)
                    .background(color),
            ) {
                // The remove button is enabled only while some adorn is selected, that is, while
                // selectId is not 0.
                val enable = selectId.value != 0L
                // The click clears the local selection, reports null to the caller and clears the
                // adorn in CameraUiViewModel.
                IconButton(
                    onClick = {
                        selectId.value = 0L
                        onAdornClicked(null)
                        uiViewModel.adorn.value = null
                    },
                    modifier = Modifier.width(52.dp),
                    enabled = enable
                ) {
                    // The icon is full white when the button is enabled. It is half-transparent
                    // white (alpha 0x80) when there is nothing to remove.
                    Icon(
                        painter = painterResource(id = R.mipmap.sticker_no),
                        contentDescription = "Remove adorn.",
                        tint = when (enable) {
                            true -> Color(0xFFFEFEFE)
                            false -> Color(0x80FFFFFF)
                        }
                    )
                }
                Divider(
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(1.dp)
                        .padding(top = 10.dp, bottom = 10.dp),
                    color = Color(0x33FFFFFF)
                )
                // The selected tab follows the pager's current page, so swiping between pages
                // moves the highlight. edgePadding of 0 starts the first tab right after the
                // divider.
                ScrollableTabRow(
                    selectedTabIndex = pagerState.currentPage,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(46.dp),
                    backgroundColor = Color.Transparent,
                    contentColor = Color(0xFFFEFEFE),
                    edgePadding = 0.dp,
                    indicator = { tabPositions ->
                        if (tabPositions.isNotEmpty()) {
                            // pagerTabIndicatorOffset moves the indicator with the pager's scroll
                            // position, so it slides between tabs during a swipe.
                            TabRowDefaults.Indicator(
                                Modifier.pagerTabIndicatorOffset(pagerState, tabPositions)
                            )
                        }
                    }
                ) {
                    if (groups.isNotEmpty()) {
                        // Add tabs for all of our pages
                        groups.forEachIndexed { index, fonAdornGroup ->
                            val tabColor =
                                if (pagerState.currentPage == index) Color(0xFFFEFEFE) else Color(0x80FFFFFF)
                            // A tab click only scrolls the pager. The tab row then follows through
                            // currentPage, which also decides which text is full white.
                            Tab(
                                selected = pagerState.currentPage == index,
                                onClick = {
                                    composableScope.launch {
                                        pagerState.animateScrollToPage(index)
                                    }
                                },
                                modifier = Modifier.wrapContentWidth(),
                                text = { Text(text = fonAdornGroup.title ?: "", color = tabColor) }
                            )
                        }
                    }
                }
            }

            // Each group gets one page. Sharing pagerState with the tab row keeps the tabs and
            // pages in step.
            HorizontalPager(
                count = groups.size,
                modifier = Modifier
                    .height(240.dp)
                    .fillMaxWidth()
                    .background(color),
                state = pagerState
            ) { page ->
                if (groups.isNotEmpty()) {
                    // children may be null, and then the grid is composed empty.
                    val adorns = groups[page].children
                    // Scrolling is turned on only above ten adorns, that is, beyond two full rows
                    // of five. For example, 12 adorns make rows of 5, 5 and 2 and can scroll,
                    // while exactly 10 cannot.
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(5),
                        modifier = Modifier.fillMaxSize(),
                        userScrollEnabled = adorns != null && adorns.size > 10
                    ) {
                        if (adorns != null) {
                            // Every item shares the same selectId. A click on one item therefore
                            // moves the frame off the item selected before.
                            items(adorns) { adorn ->
                                AdornItem(adorn, onAdornClicked, selectId, uiViewModel)
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * The sticker panel opened from the bottom bar: the adorn groups and their adorns, and a button
 * that folds the panel back to the main bar.
 */
@Composable
fun AdornPanel(
    bottomState: MenuTab,
    onBottomStateChanged: (MenuTab) -> Unit,
    onAdornClicked: (Adorn?) -> Unit
) {
    val uiViewModel: CameraUiViewModel = viewModel()
    // The fold-button bar uses the same two colours as AdornGroupTabPanel, so it matches the rows
    // above it.
    val aeLocked by uiViewModel.aeLockedObservable.observeAsState(false)
    Column(modifier = Modifier.fillMaxWidth().clickable(enabled = false) {}) {
        AdornGroupTabPanel(onAdornClicked)
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(if (aeLocked) Color(0x99000000) else Color(0xFF4D4D4D))
        ) {
            // The click handler is whatever MainBottomStateSelector returns for the callback. The
            // button is disabled while the main bar is already showing.
            IconButton(
                onClick = MainBottomStateSelector(onBottomStateChanged),
                modifier = Modifier
                    .size(Dimens.iconButtonSize)
                    .padding(start = 20.dp),
                enabled = bottomState != MenuTab.Main
            ) {
                Icon(
                    painter = painterResource(R.mipmap.ic_up),
                    contentDescription = "Sticker Down",
                    tint = Color(0xFFFEFEFE)
                )
            }
        }
    }
}

fun adornValue(state: State<Adorn>): Adorn = state.value

/**
 * One grid cell shows the adorn's thumbnail, with a pink frame when the adorn is selected and
 * downloaded. A click reports the adorn at once and records it both in the shared selectId and in
 * CameraUiViewModel.
 */
@Composable
fun AdornItem(
    item: Adorn,
    onAdornClicked: (Adorn) -> Unit = {},
    selectId: MutableState<Long>,
    uiViewModel: CameraUiViewModel
) {
    // Selection is compared against the shared selectId, so a click in this panel shows at once
    // without waiting for the view model.
    val isSelected = selectId.value == item.id
    // Whether the adorn was already downloaded when this item entered composition.
    val wasDownloaded = remember(item.id) { item.downloaded }
    // Applies the selected adorn once its download completes.
    LaunchedEffect(item.downloaded) {
        // Suppose an item that was not downloaded is clicked. wasDownloaded is false and
        // isSelected is true. When downloaded turns true, the effect restarts and reports the item
        // again. An item already downloaded when first composed never fires here, so its click is
        // reported only once.
        if (!wasDownloaded && isSelected && item.downloaded) {
            onAdornClicked(item)
        }
    }
    IconButton(
        onClick = {
            onAdornClicked(item)
            uiViewModel.adorn.value = item
            selectId.value = item.id
        },
        modifier = Modifier.width(65.dp)
    ) {
        // A selected item that is still downloading shows no frame. RoundedCornerShape(5) gives
        // corners of 5 percent.
        if (isSelected && item.downloaded) {
            // Frame drawn around the selected adorn
            Row(
                modifier = Modifier
                    .size(47.dp)
                    .border(2.dp, Color(0xFFFF4995), RoundedCornerShape(5)),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {}
        }
        ConstraintLayout {
            AdornThumbnail(item)
        }
    }
}

/**
 * Strip with two buttons pinned to its bottom corners. The left one switches to the Filter tab,
 * and the right one sets showDialog to true for the caller. While allBeautyState is true the right
 * button is disabled and grey. cameraFinderTranslateStates picks a translucent black backdrop with
 * white icons, otherwise a transparent one with black icons.
 */
@Composable
fun BottomStateBar(
    onBottomStateChanged: (MenuTab) -> Unit,
    allBeautyState: Boolean,
    showDialog: MutableState<Boolean>,
    cameraFinderTranslateStates: Boolean
) {
    ConstraintLayout(
        modifier = Modifier
            // Swallows touches so they do not reach the preview below
            .clickable(enabled = false) {}
            .fillMaxWidth()
            .wrapContentHeight()
            .background(if (!cameraFinderTranslateStates) Color.Transparent else Color(0x99000000))
    ) {
        // Each corner button gets its own constraint reference.
        val (stateButton, dialogButton) = createRefs()
        IconButton(
            onClick = { onBottomStateChanged(MenuTab.Filter) },
            modifier = Modifier
                .size(Dimens.bottomButtonSize)
                .padding(start = 20.dp)
                .constrainAs(stateButton) {
                    start.linkTo(parent.start)
                    bottom.linkTo(parent.bottom)
                }
        ) {
            Icon(
                imageVector = Icons.Filled.ArrowBack,
                contentDescription = null,
                tint = if (cameraFinderTranslateStates) Color.White else Color.Black
            )
        }
        IconButton(
            onClick = { showDialog.value = true },
            modifier = Modifier
                .size(Dimens.bottomButtonSize)
                .padding(end = 20.dp)
                .constrainAs(dialogButton) {
                    end.linkTo(parent.end)
                    bottom.linkTo(parent.bottom)
                },
            enabled = !allBeautyState
        ) {
            Icon(
                imageVector = Icons.Filled.KeyboardArrowDown,
                contentDescription = null,
                tint = when {
                    allBeautyState -> Color.Gray
                    cameraFinderTranslateStates -> Color.White
                    else -> Color.Black
                }
            )
        }
    }
}

/**
 * The backdrop of the bottom area under the main bar's controls: white, or translucent black while
 * the view finder reaches under them.
 */
@Composable
fun BottomTabBar(
    bottomState: MenuTab,
    onBottomStateChanged: (MenuTab) -> Unit
) {
    val uiViewModel: CameraUiViewModel = viewModel()
    // The backdrop's height follows the view finder's top offset. It stays 0 dp, so nothing shows,
    // until the first value is posted.
    val areaHeight by uiViewModel.viewFinderTop.observeAsState(0.dp)
    // This reads aeLockedObservable, the same flag that darkens the sticker panels.
    val cameraFinderTranslateStates by uiViewModel.aeLockedObservable.observeAsState(false)
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(areaHeight)
            .background(if (cameraFinderTranslateStates) Color(0x99000000) else Color.White)
            // A tap on the backdrop while another tab is open returns to the main bar.
            .clickable(enabled = bottomState != MenuTab.Main, onClick = BottomStateMainSwitch(bottomState, onBottomStateChanged))
    )
}
