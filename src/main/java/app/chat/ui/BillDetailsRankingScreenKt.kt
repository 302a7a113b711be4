/*
 * Renders a monthly ranking of bill categories. BillDetailsRankingScreen draws a grey page with a
 * title bar naming the view model's year and month, then shows either EmptyView or
 * BillDetailsRankingItemScreen. That list screen reads typeRankList and lays out one
 * BillDetailsRankingItem per entry, with a 2 dp gap after each. Each row shows the category icon,
 * name and amount on a faint, category-colored rounded background, and a tap hands the entry to
 * the view model's gotoTimeAmountBillDetails. The isMSpend flag picks both the color set and the
 * icon set.
 */
package app.chat.ui

import app.chat.ui.TopBar as BaseLayout

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import category.CategoryColors as ChartColors
import category.CategoryIcons as ChartIconHelper
import app.util.noRippleClickable as Clickable
import com.welritra.hbjzb.bean.RankItemBean
import com.welritra.hbjzb.model.BillDetailsRankingViewModel

/**
 * Color and icon both come from the entry's category in the mode set by isMSpend. A null category
 * shows empty text and a fixed fallback icon resource.
 */
@Composable()
fun BillDetailsRankingItem(context: Context, rankItemBean: RankItemBean, viewModel: BillDetailsRankingViewModel) {
  // Light tint of the category color; the flag is true for income entries
  val background: Color = if (viewModel.isMSpend) {
    // The color flag is always the negation of isMSpend, so both branches tint the same category
    // in opposite modes. A missing category is tinted as an empty one.
    ChartColors.getColor(rankItemBean.category ?: "", false).copy(alpha = 0.05f)
  } else {
    ChartColors.getColor(rankItemBean.category ?: "", true).copy(alpha = 0.05f)
  }

  // The click handler sits on the full-width Box, so a tap anywhere along the row opens the
  // details for this entry.
  Box(
    modifier = Modifier.fillMaxWidth().Clickable {
      viewModel.gotoTimeAmountBillDetails(context, viewModel, rankItemBean)
    }
  ) {
    Row(
      modifier = Modifier
        .background(background, RoundedCornerShape(10.dp))
        .padding(10.dp, 6.67.dp),
      verticalAlignment = Alignment.CenterVertically
    ) {
      val category = rankItemBean.category
      // The icon is stretched to fill a square box, ignoring its aspect ratio. Without a category,
      // the fixed resource id is drawn instead.
      Image(
        painter = painterResource(
          if (category != null) ChartIconHelper.getIcon(viewModel.isMSpend, category) else 2131165488
        ),
        contentDescription = null,
        modifier = Modifier.size(33.36.dp),
        contentScale = ContentScale.FillBounds
      )
      Spacer(Modifier.width(11.67.dp))
      Text(
        text = rankItemBean.category ?: "",
        modifier = Modifier,
        style = TextStyle(color = Color(0xFF000000), fontSize = 13.sp)
      )
      // This weighted spacer takes the leftover row width, which pushes the amount against the
      // right edge.
      Spacer(Modifier.weight(1.0f))
      Text(
        text = rankItemBean.amount ?: "",
        modifier = Modifier,
        style = TextStyle(color = Color(0xFF000000), fontSize = 13.sp)
      )
    }
  }
}

@Composable()
fun BillDetailsRankingItemScreen(context: Context, viewModel: BillDetailsRankingViewModel) {
  val list = viewModel.typeRankList.value

  Column(modifier = Modifier.fillMaxSize()) {
    // The weight makes the list fill the column height that is left over, so it scrolls instead of
    // growing past the screen.
    LazyColumn(modifier = Modifier.fillMaxWidth().weight(1.0f)) {
      items(list) { item ->
        BillDetailsRankingItem(context, item, viewModel)
        Spacer(Modifier.height(2.dp))
      }
    }
  }
}

@Composable()
fun BillDetailsRankingScreen(viewModel: BillDetailsRankingViewModel) {
  val context = LocalContext.current

  Column(
    modifier = Modifier
      .fillMaxSize()
      .background(Color(0xFFF2F1F5))
      .padding(horizontal = 16.dp),
    horizontalAlignment = Alignment.CenterHorizontally
  ) {
    BaseLayout(context, "明细排行 [" + viewModel.mYear + "年" + viewModel.mMonth + "月]")

    // An empty ranking shows EmptyView in place of the list, below the title bar.
    if (viewModel.typeRankList.value.isEmpty()) {
      EmptyView()
    } else {
      BillDetailsRankingItemScreen(context, viewModel)
    }
  }
}
