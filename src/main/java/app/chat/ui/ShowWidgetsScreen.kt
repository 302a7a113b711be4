/*
 * Builds a Compose screen that previews home-screen widgets in three size groups and offers an
 * add-to-desktop button under each preview. ShowWidgetsScreen both feeds
 * viewModel.selectedWidgetsIndex into the segmented selector and branches on it to pick one of
 * three grids. The selector's callback writes the tapped index back to that same property. Each
 * grid builds a list of labels and hands every cell to a per-cell item-content object together
 * with the view model and context. The three card composables share one layout, a clipped preview
 * image above a black pill button that runs onClick, and differ only in preview aspect ratio.
 */
package app.chat.ui

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.util.noRippleClickable as customClickable
import app.util.finishActivity
import com.welritra.hbjzb.R
import com.welritra.hbjzb.model.ShowWidgetsViewModel

/**
 * The view model property is the only selection state here; an index outside 0..2 matches no
 * branch below, so only the bar, selector and title appear.
 */
@Composable
fun ShowWidgetsScreen(viewModel: ShowWidgetsViewModel) {
    val context = LocalContext.current

    // Array position is the index sent to onClick, so the order must match the when branches: 0
    // small grid, 1 middle grid, 2 big grid.
    val items = arrayOf("小号", "中号", "大号")

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFF2F1F5))
    ) {
        // The grid is the last child and uses fillMaxSize, so it receives the height left after
        // the bar, selector, spacer and title have been measured.
        Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.Start) {
            TopDesktopWidgetBar(context)

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 36.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The callback assigns the tapped position straight into the view model; the
                // screen keeps no local copy of the selection.
                XSelectButton(
                    initialIndex = viewModel.selectedWidgetsIndex,
                    array = items,
                    onClick = { index -> viewModel.selectedWidgetsIndex = index },
                    modifier = Modifier,
                    backgroundColor = Color(0xFFEAEAF1),
                    unselectedTextColor = Color(0xFF424244),
                    selectedColor = Color(0xFF3A82F5),
                    selectedTextColor = Color.White,
                    padding = PaddingValues(2.67.dp)
                )
            }

            Spacer(modifier = Modifier.height(24.dp))

            Text(
                text = "收支",
                fontSize = 18.sp,
                color = Color(0xFF050513),
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Start,
                modifier = Modifier.padding(start = 23.33.dp, end = 16.67.dp).wrapContentWidth()
            )

            // Switching the index swaps the whole grid composable, so the new grid starts from its
            // first row.
            when(viewModel.selectedWidgetsIndex) {
                0 -> SmallWidgetsGrid(context, viewModel)
                1 -> MiddleWidgetsGrid(context, viewModel)
                2 -> BigWidgetsGrid(context, viewModel)
            }
        }
    }
}


//桌面小组件列表
@Composable
fun SmallWidgetsGrid(context: Context, viewModel: ShowWidgetsViewModel) {
    // Twelve labels in two fixed columns give six rows; the cell count comes only from this list's
    // size.
    val items = listOf("类型A", "类型B", "类型C", "类型D",
        "类型E", "类型F", "类型G", "类型H", "类型I",
        "类型J", "类型K", "类型L")
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // Each card shows its own type's preview and pins that type's widget.
        items(items.size) { index ->
            WidgetTypeItemContent(items, viewModel, context).renderItem(this, index)
        }
    }
}

//桌面中组件列表
@Composable
fun MiddleWidgetsGrid(context: Context, viewModel: ShowWidgetsViewModel) {
    // Ten labels in one column give ten full-width rows.
    val items = listOf("类型A", "类型B", "类型C", "类型D",
        "类型E", "类型F", "类型G", "类型H", "类型I", "类型J")
    LazyVerticalGrid(
        columns = GridCells.Fixed(1),
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // Only the index is passed per cell; the content object gets the whole list and is created
        // anew for each cell on each composition, and with makes it the receiver for drawItem.
        items(items.size) { index ->
            with(MiddleWidgetItemContent(items, viewModel, context)) { drawItem(index) }
        }
    }
}

//桌面大组件列表
@Composable
fun BigWidgetsGrid(context: Context, viewModel: ShowWidgetsViewModel) {
    // One label, so the grid holds exactly one cell.
    val items = listOf("LargeWidgetsA")
    LazyVerticalGrid(
        columns = GridCells.Fixed(1),
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // A single full-width card; it pins the large spend-income widget.
        items(items.size) { index ->
            with(LargeWidgetItemContent(items, viewModel, context)) { drawItem(index) }
        }
    }
}

//顶部桌面组件 返回按钮 展示文案
@Composable
private fun TopDesktopWidgetBar(context: Context) {
    // Modifier order matters: horizontal padding sits outside the status-bar inset, and
    // height(60.dp) applies inside the inset padding, so the bar is the status-bar height plus
    // 60dp tall.
    Box(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .windowInsetsPadding(WindowInsets.statusBars)
            .fillMaxWidth()
            .height(60.dp)
    ) {
        // The back icon is drawn at 16dp and tinted black, whatever colours the drawable has.
        Image(
            painter = painterResource(
                id = R.drawable.back_icon
            ),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterStart)
                .size(16.dp)
                .customClickable {
                    finishActivity(context)
                },
            contentScale = ContentScale.FillBounds,
            colorFilter = ColorFilter.tint(Color.Black)
        )
        // Aligned to the Box centre rather than placed after the icon, so the title stays centred
        // regardless of icon width.
        Text("分类展示小组件",
            modifier = Modifier.align(Alignment.Center),
            color = Color.Black,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        )
    }
}



/**
 * The lowercase wrappers forward their arguments positionally, unchanged, to the capitalized card
 * composables; the first argument lands in the item parameter.
 */
@Composable
fun typeSmallWidgetsCard(type: String, iconRes: Int, click: () -> Unit) = TypeSmallWidgetsCard(type, iconRes, click)

@Composable
fun typeMediumWidgetsCard(title: String, iconRes: Int, click: () -> Unit) = TypeMediumWidgetsCard(title, iconRes, click)

@Composable
fun typeLargeWidgetsCard(title: String, iconRes: Int, click: () -> Unit) = TypeLargeWidgetsCard(title, iconRes, click)

/**
 * Square preview filling the cell width; in the two-column grid with 16dp outer padding and 16dp
 * spacing, a 360dp-wide screen gives cells of (360 - 48) / 2 = 156dp, so a 156x156 preview.
 */
@Composable
fun TypeSmallWidgetsCard(
    item: String,
    iconRes: Int,
    onClick: () -> Unit
) {
    Column(
        modifier = Modifier
    ) {
        // 预览图
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(22.dp))
                .aspectRatio(1f)
        ) {
            // iconRes must be a drawable resource id, since painterResource resolves it at
            // composition; the image is stretched to fill the whole card.
            Column(
                modifier = Modifier.fillMaxSize()
            ) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Image(
                        painter = painterResource(id = iconRes),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize()
                    )
                }
            }
        }

        // In the button below, clip comes before clickable and background, so both the press
        // indication and the black fill take the 30dp pill shape. Padding after background keeps
        // the black behind the text margins. The whole pill, not just the text, is the touch
        // target.
        Spacer(modifier = Modifier.height(5.dp))

        // 添加按钮
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(30.dp))
                .clickable { onClick() }
                .align(Alignment.CenterHorizontally)
                .background(color = Color.Black)
                .padding(horizontal = 12.dp, vertical = 5.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = "添加至桌面",
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    color = Color.White
                )
            }
        }
    }
}

/**
 * Wide preview: height is width / 2.06, so a full-width cell of 328dp on a 360dp screen gives
 * about 159dp of height.
 */
@Composable
fun TypeMediumWidgetsCard(
    item: String,
    iconRes: Int,
    onClick: () -> Unit
) {
    Column(
        modifier = Modifier
    ) {
        // 预览图
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(22.dp))
                .aspectRatio(2.06f)
        ) {
            // The same preview structure as the small card; only the aspect ratio above differs.
            Column(
                modifier = Modifier.fillMaxSize()
            ) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Image(
                        painter = painterResource(id = iconRes),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize()
                    )
                }
            }
        }

        // The 5dp gap matches the small card, so buttons sit at the same distance under every
        // preview size.
        Spacer(modifier = Modifier.height(5.dp))

        // 添加按钮
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(30.dp))
                .clickable { onClick() }
                .align(Alignment.CenterHorizontally)
                .background(color = Color.Black)
                .padding(horizontal = 12.dp, vertical = 5.dp)
        ) {
            // The Row holds a single Text, so the pill's width is the text width plus 12dp on each
            // side.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = "添加至桌面",
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    color = Color.White
                )
            }
        }
    }
}

/**
 * The same layout as the small card with a square preview, but placed in a one-column grid, so at
 * 360dp screen width the preview is 328x328dp.
 */
@Composable
fun TypeLargeWidgetsCard(
    item: String,
    iconRes: Int,
    onClick: () -> Unit
) {
    Column(
        modifier = Modifier
    ) {
        // 预览图
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(22.dp))
                .aspectRatio(1f)
        ) {
            // The Image fills the square card, so the drawable is scaled to the full card size.
            Column(
                modifier = Modifier.fillMaxSize()
            ) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Image(
                        painter = painterResource(id = iconRes),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize()
                    )
                }
            }
        }

        // Same 5dp gap before the add button as the other two card sizes.
        Spacer(modifier = Modifier.height(5.dp))

        // 添加按钮
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(30.dp))
                .clickable { onClick() }
                .align(Alignment.CenterHorizontally)
                .background(color = Color.Black)
                .padding(horizontal = 12.dp, vertical = 5.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The label is white on the black pill at 12sp, matching the small and medium
                // cards.
                Text(
                    text = "添加至桌面",
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    color = Color.White
                )
            }
        }
    }
}
