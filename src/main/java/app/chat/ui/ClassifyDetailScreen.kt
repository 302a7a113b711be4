/*
 * Builds a category picker screen from state held in ClassifyDetailViewModel: a top bar with a
 * back icon and tabs, then a four-column grid of icon-and-label items. The selected tab chooses
 * which set of parallel lists (spend or income) feeds the grid. Every composable here is
 * stateless. Clicks go back to the view model, and the highlight changes only when the view
 * model's selected tab or index changes and the screen recomposes. Grid clicks also hand the view
 * model the current context, a toast state and a coroutine scope.
 */
package app.chat.ui

import android.content.Context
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
import androidx.compose.foundation.layout.wrapContentWidth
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
import com.welritra.hbjzb.R
import com.welritra.hbjzb.model.ClassifyDetailViewModel
import app.util.noRippleClickable as clickableItem
import app.util.finishActivity
import toast.rememberToastState

/**
 * Reads every value straight from the view model on each composition, so the tab highlight and the
 * selected grid item both follow the view model's state.
 */
@Composable
fun ClassifyDetailScreen(
    viewModel: ClassifyDetailViewModel
) {
    // The context, the toast state and the coroutine scope are only forwarded to the view model's
    // update methods; this composable never uses them itself.
    val context = LocalContext.current
    val messages = rememberToastState()
    // The scope is remembered for this composition, so work launched through it by the view model
    // is tied to this screen staying on display.
    val scope = rememberCoroutineScope()
    // 页面主布局
    Column(
        modifier = Modifier
            .fillMaxSize() // 填充整个屏幕
            .statusBarsPadding()
            .background(Color(0xFFF2F1F5)) // 设置背景色
    ) {
        // Tab taps only call updateSelectedTab; the bar redraws its highlight after the view
        // model's selectedTab changes.
        ClassifyDetailTopBar(
            selectedTab = viewModel.selectedTab,
            tabs = viewModel.tabs,
            onTabSelected = { viewModel.updateSelectedTab(it) }
        )
        // 根据选中的选项卡显示对应的内容网格
        if (viewModel.selectedTab == 0) {
            // Tab 0 shows the spend lists and routes clicks to updateSpendIndex, which also
            // receives the clicked item's selected-state icon and its title.
            GridContent(
                items = viewModel.spendTextList,
                unSelectedIcons = viewModel.unSelectedSpendIconsList,
                selectedIcons = viewModel.selectedSpendIconsList,
                selectedIndex = viewModel.selectedSpendIndex,
                onIconClick = { index, iconRes, title ->
                    viewModel.updateSpendIndex(context, index, iconRes, title, messages, scope)
                }
            )
        } else {
            // Any selectedTab other than 0 shows the income lists, including values beyond the
            // last tab index.
            GridContent(
                items = viewModel.incomeTextList,
                unSelectedIcons = viewModel.unSelectedIncomeIcons,
                selectedIcons = viewModel.selectedIncomeIcons,
                selectedIndex = viewModel.selectedIncomeIndex,
                onIconClick = { index, iconRes, title ->
                    viewModel.updateIncomeIndex(context, index, iconRes, title, messages, scope)
                }
            )
        }
    }
}

/**
 * Draws a 60dp-high row: a 16dp back icon, the tabs sharing the remaining width equally, and a
 * 16dp trailing spacer.
 */
@Composable
fun ClassifyDetailTopBar(
    context: Context = LocalContext.current, // 上下文
    selectedTab: Int, // 当前选中的选项卡索引
    tabs: List<String>, // 选项卡列表
    onTabSelected: (Int) -> Unit // 选项卡选中回调
) {
    Row(
        modifier = Modifier
            .fillMaxWidth() // 宽度填满
            .height(60.dp) // 高度为60dp
            .padding(horizontal = 16.dp), // 应用水平内边距
        verticalAlignment = Alignment.CenterVertically, // 垂直居中对齐
        horizontalArrangement = Arrangement.Start // 水平排列方式为起始
    ) {
        // 返回按钮
        Image(
            painter = painterResource(id = R.drawable.icon_back), // 使用返回按钮图标
            contentDescription = null, // 内容描述为空
            modifier = Modifier
                .size(16.dp) // 图标大小：16dp
                .clickableItem {
                    // The back icon's only action is finishActivity on the context parameter,
                    // which defaults to the composition's LocalContext.
                    context.finishActivity() // 完成当前活动，返回到上一个界面
                }, // 添加可点击属性
            contentScale = ContentScale.Fit,
            colorFilter = ColorFilter.tint(Color.Black) // 黑色着色
        )

        // 选项卡组件
        Row(
            modifier = Modifier
                .weight(1f) // 占用可用空间的1份
                .fillMaxHeight(), // 高度填满
            verticalAlignment = Alignment.CenterVertically, // 垂直居中对齐
            horizontalArrangement = Arrangement.SpaceAround // 水平排列方式为四周均分
        ) {
            // 循环生成选项卡
            tabs.forEachIndexed { index, title ->
                Column(
                    modifier = Modifier
                        .weight(1f) // 占用可用空间的1份
                        .fillMaxHeight() // 高度填满
                        .clickableItem {
                            // Only the index is reported; with two tabs, tapping the second sends
                            // 1 and the highlight waits for selectedTab to become 1.
                            onTabSelected(index) // 选项卡点击回调
                        }, // 添加可点击属性
                    verticalArrangement = Arrangement.Center, // 垂直居中排列
                    horizontalAlignment = Alignment.CenterHorizontally // 水平居中对齐
                ) {
                    // 选项卡文本显示
                    Text(
                        text = title, // 属性：显示文本，从tabs列表中获取
                        color =
                            if (index == selectedTab) Color.Black
                            else Color(0xFF7D8296), // 颜色：选中项字体为黑色，未选中项为 0xFF7D8296
                        fontSize = 16.sp, // 字体大小：16sp
                        fontWeight =
                            if (index == selectedTab) FontWeight.Bold
                            else FontWeight.Normal // 字体粗细：选中项为 Bold
                    )
                    // 底部线条显示
                    Spacer(modifier = Modifier.height(5.dp)) // 添加垂直间距
                    // The underline box is drawn for every tab and is only made transparent when
                    // the tab is not selected, so all tabs keep the same height and the text does
                    // not shift when the selection changes.
                    Box(
                        modifier = Modifier
                            .width(30.dp) // 宽度：30dp
                            .height(2.dp) // 高度：2dp
                            .background(
                                if (index == selectedTab) Color(0xFFE74954)
                                else Color.Transparent
                            ), // 背景色：选中项颜色为 0xFFE74954，未选中项为 Color.f()
                    )
                }
            }
        }

        // 右侧空间占位
        Spacer(modifier = Modifier.width(16.dp)) // 添加水平间距
    }
}

/**
 * Shows one grid cell: the icon is chosen by isSelected, and the click area covers both the icon
 * and the label.
 */
@Composable
fun CategoryItem(
    title: String, // 标题：显示的文本内容
    unSelectedIcon: Int, // 未选中图标资源ID：未选中时显示的图标
    selectedIcon: Int, // 选中图标资源ID：选中时显示的图标
    isSelected: Boolean, // 是否选中：指示当前项是否被选中
    onIconClick: () -> Unit // 图标点击事件：当图标被点击时的回调函数
) {
    Column(
        modifier = Modifier
            .clickableItem { onIconClick() } // 启用点击事件，调用onIconClick函数
            .wrapContentWidth(), // 宽度适应内容
        horizontalAlignment = Alignment.CenterHorizontally // 水平居中对齐
    ) {
        Image(
            painter = painterResource(
                id = if (isSelected) selectedIcon
                else unSelectedIcon
            ), // 图标资源：根据isSelected的值选择显示选中图标或未选中图标
            contentDescription = null, // 内容描述：无描述
            modifier = Modifier.size(54.dp), // 图标大小：54dp
        )
        Spacer(modifier = Modifier.height(9.37f.dp)) // 间距：添加高度为9.37dp的空间
        Text(
            text = title, // 显示文本：传入的标题内容
            color = Color.Black,
            fontSize = 14.67.sp // 文字样式：黑色，大小为14.67sp
        )
    }
}

/**
 * items, unSelectedIcons and selectedIcons are read with the same index. Both icon lists need at
 * least items.size entries, or indexing them throws IndexOutOfBoundsException. A null
 * selectedIndex, or one outside the list's range, leaves every item unselected.
 */
@Composable
fun GridContent(
    items: List<String>, // 项目列表：显示的项目文本列表
    unSelectedIcons: List<Int>, // 未选中图标列表：未选中状态下显示的图标资源ID列表
    selectedIcons: List<Int>, // 选中图标列表：选中状态下显示的图标资源ID列表
    selectedIndex: Int?, // 选中项目索引：当前选中的项目索引
    onIconClick: (Int, Int, String) -> Unit // 图标点击事件回调：处理图标点击逻辑
) {
    LazyVerticalGrid(
        columns = GridCells.Fixed(4), // 列数：固定为4列
        modifier = Modifier
            .fillMaxSize() // 尺寸：填满父容器
            .padding(start = 5.dp, top = 1.dp, end = 5.dp, bottom = 50.dp), // 边距设置
        verticalArrangement = Arrangement.spacedBy(19.65f.dp), // 垂直间距：每行之间的间距
        horizontalArrangement = Arrangement.spacedBy(9.8f.dp), // 水平间距：每列之间的间距
    ) {
        // The cell count comes from items alone; for example, 10 items in 4 columns make 3 rows
        // with 2 cells in the last. A click reports the item's index, its selected-state icon (not
        // the unselected one) and its title.
        items(
            items.size // 项目数量：根据items列表的大小确定
        ) { index ->
            CategoryItem(
                title = items[index], // 标题：当前项目的文本内容
                unSelectedIcon = unSelectedIcons[index], // 未选中图标：当前项目的未选中图标
                selectedIcon = selectedIcons[index], // 选中图标：当前项目的选中图标
                isSelected = selectedIndex == index, // 是否选中：当前项目是否被选中
                onIconClick = { onIconClick(index, selectedIcons[index], items[index]) } // 图标点击事件：调用外部传入的回调函数
            )
        }
    }
}
