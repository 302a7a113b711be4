/*
 * Builds a category picker: a top bar with a back icon and text tabs sits above a four-column grid
 * of icon-and-label cells. The screen reads the selected tab and the per-tab lists from the view
 * model, showing the spend grid when tab 0 is selected and the income grid for any other index.
 * Tab clicks go to updateSelectedTab. Cell clicks hand the cell's index, its selected-icon
 * resource and its title to updateSpendIndex or updateIncomeIndex. Highlighting follows only the
 * indices the view model holds, since these composables keep no state of their own.
 */
package com.welritra.hbjzb.ui.screen

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.util.noRippleClickable as appClickable
import app.util.finishActivity
import com.welritra.hbjzb.R
import com.welritra.hbjzb.model.HandWorkAccountClassifyDetailViewModel
import toast.rememberToastState

/**
 * One grid cell, whose icon resource switches between the two given resources according to the
 * selected flag.
 */
@Composable
fun CategoryItem1(
    title: String,
    @DrawableRes unselectedIconRes: Int,
    @DrawableRes selectedIconRes: Int,
    selected: Boolean,
    onIconClick: () -> Unit
) {
    // The click modifier is on the whole column, so tapping the label fires onIconClick just as
    // tapping the icon does.
    Column(
        modifier = Modifier.appClickable(onIconClick).wrapContentSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = if (selected) selectedIconRes else unselectedIconRes),
            contentDescription = null,
            modifier = Modifier.size(54.dp)
        )
        Spacer(modifier = Modifier.height(9.37.dp))
        Text(
            text = title,
            color = Color.Black,
            fontSize = 14.67.sp
        )
    }
}

/**
 * The context defaults to the composition's LocalContext and is used only when the back icon calls
 * finishActivity.
 */
@Composable
fun ClassifyDetailTopBar1(
    context: Context = LocalContext.current,
    selectedTab: Int,
    tabs: List<String>,
    onTabSelected: (Int) -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth().height(60.dp).padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(R.mipmap.ic_include_all_header_back),
            contentDescription = null,
            modifier = Modifier.size(16.dp).appClickable {
              finishActivity(context)
            },
            contentScale = ContentScale.Fit,
            colorFilter = ColorFilter.tint(Color.Black)
        )
        // The weight of 1f makes this row fill the space between the back icon and the trailing
        // spacer. Each tab then gets an equal share of that width, so two tabs get half each.
        Row(
            modifier = Modifier.weight(1f).fillMaxHeight(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            tabs.forEachIndexed { index, tab ->
                Column(
                    modifier = Modifier.weight(1f).fillMaxHeight() .appClickable {
                        // Only the index is reported. The selectedTab value that drives the
                        // highlight has to come back from the caller before the bar changes.
                        onTabSelected(index)
                    },
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,

                ) {
                    // The selected tab is drawn in bold black, and the others in normal-weight
                    // grey.
                    Text(
                        text = tab,
                        color = if (selectedTab == index) Color.Black else Color(0xFF7D8296),
                        fontSize = 16.sp,
                        fontWeight = if (selectedTab == index) FontWeight.Bold else FontWeight.Normal,

                        )
                    Spacer(modifier = Modifier.height(5.dp))
                    // The underline box is always laid out, and is transparent when its tab is not
                    // selected, so the label does not shift when the selection moves.
                    Box(
                        modifier = Modifier
                            .width(30.dp)
                            .height(2.dp)
                            .background(if (selectedTab == index) Color(0xFFE74954) else Color.Transparent)
                    )
                }
            }
        }
        Spacer(modifier = Modifier.width(16.dp))
    }
}

/**
 * All three lists are read at the same position, so each icon list needs at least items.size
 * entries or the indexing throws. A null selectedIndex leaves every cell unhighlighted.
 */
@Composable
fun GridContent1(
    items: List<String>,
    unSelectedIcons: List<Int>,
    selectedIcons: List<Int>,
    selectedIndex: Int?,
    onIconClick: (Int, Int, String) -> Unit,
) {
    LazyVerticalGrid(
        columns = GridCells.Fixed(4), modifier = Modifier.fillMaxSize()
            .padding(start = 5.dp, top = 1.dp, end = 5.dp, bottom = 50.dp),
        verticalArrangement = Arrangement.spacedBy(19.65.dp),
        horizontalArrangement = Arrangement.spacedBy(9.8.dp)
    ) {
        // For example, tapping the third cell calls onIconClick(2, selectedIcons[2], items[2]),
        // which passes the selected-state icon rather than the unselected one.
        items(items.size) { index ->
            CategoryItem1(
                title = items[index],
                unselectedIconRes = unSelectedIcons[index],
                selectedIconRes = selectedIcons[index],
                selected = selectedIndex != null && selectedIndex == index,
                onIconClick = { onIconClick(index, selectedIcons[index], items[index]) })
        }
    }
}

/**
 * The view model supplies both tab lists and both selection indices, so the spend and income grids
 * each keep their own selected cell.
 */
@Composable
fun HandWorkAccountClassifyDetailScreen(viewModel: HandWorkAccountClassifyDetailViewModel) {
    val context = LocalContext.current
    // The toast state and coroutine scope are remembered across recompositions and passed into the
    // view model's update calls.
    val toastState = rememberToastState()
    val coroutineScope = rememberCoroutineScope()

    Column(
        modifier = Modifier.fillMaxSize().statusBarsPadding().background(Color(0xFFF2F1F5)),
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {
        ClassifyDetailTopBar1(
            selectedTab = viewModel.selectedTab, tabs = viewModel.tabs
        ) { index ->
            viewModel.updateSelectedTab(index)
        }
        // Only index 0 means spend. Any other selectedTab value shows the income grid.
        if (viewModel.selectedTab == 0) {
            GridContent1(
                items = viewModel.spendTextList,
                unSelectedIcons = viewModel.unSelectedSpendIconsList,
                selectedIcons = viewModel.selectedSpendIconsList,
                selectedIndex = viewModel.selectedSpendIndex
            ) { index, res, title ->
                viewModel.updateSpendIndex(context, index, res, title, toastState, coroutineScope)
            }
        } else {
            // This grid has the same click contract as the spend grid, but its icon lists are
            // named unSelectedIncomeIcons and selectedIncomeIcons.
            GridContent1(
                items = viewModel.incomeTextList,
                unSelectedIcons = viewModel.unSelectedIncomeIcons,
                selectedIcons = viewModel.selectedIncomeIcons,
                selectedIndex = viewModel.selectedIncomeIndex
            ) { index, res, title ->
                viewModel.updateIncomeIndex(
                    context, index, res, title, toastState, coroutineScope
                )
            }
        }
    }

}
