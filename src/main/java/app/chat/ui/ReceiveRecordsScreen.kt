/*
 * Shows a screen of received gift-card records. ReceiveRecordsScreen turns the view model's
 * LiveData list into Compose state and picks either the card list or an empty-state view.
 * ContentItemView lays the records out as white rounded cards in a lazy column. DataListItem fills
 * each card with one row of date, card name and duration. When the LiveData emits a new list, the
 * state changes and the screen recomposes, so the cards follow the data.
 */
package app.chat.ui

import app.chat.ui.EmptyView as EmptyStateView

import android.content.Context
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.asFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welritra.hbjzb.bean.GiftCardBean
import com.welritra.hbjzb.model.ReceiveRecordsViewModel
import androidx.compose.ui.Alignment

@Composable
fun ContentItemView(
    context: Context,
    viewModel: ReceiveRecordsViewModel,
    dataList: List<GiftCardBean>
) {
    // The column fills the space left under the top bar and holds only the lazy list.
    Column(
        modifier = Modifier
            .fillMaxSize()
    ) {

        // Only rows near the visible area are composed. With a null key, items are identified by
        // position, so inserting or removing a record changes which index each later row's
        // remembered state belongs to.
        LazyColumn(
            modifier = Modifier.fillMaxSize()
        ) {
            // 1. 将 dataList 里的每个 Bean 作为一项 item 参与列表
            items(
                count = dataList.size,
                key = null,
                contentType = { _ -> null }
            ) { index ->
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 6.67f.dp)
                        .background(
                            Color.White, RoundedCornerShape(12.dp)
                        )
                        // 内边距（拆两个维度）
                        .padding(
                            horizontal = 21.67f.dp,
                            vertical = 21.67f.dp
                        ),
                ) {
                    //设置时间 名称 天数
                    DataListItem(dataList[index])
                }
            }


        }
    }
}


// 2. 定义单条 bean 的布局
@Composable
fun DataListItem(item: GiftCardBean) {
    // The weights 1, 2 and 1 split the row width after the card's 21.67dp inner padding is taken
    // off on each side.
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {

        val mDate = item.date
        // Because of maxLines 1 and softWrap false, a long date is cut with an ellipsis, so every
        // card keeps the height of one text line.
        Text(
            text = mDate,
            modifier = Modifier.weight(1f), // 核心：占总宽度 1/4
            color = Color.Black,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1
        )
        val mCardName = item.cardName
        Text(
            text = mCardName,
            modifier = Modifier.weight(2f), // 核心：占总宽度 1/2
            color = Color.Black,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1
        )
        // 天数为 -1 时显示永久
        val mDays = item.days
        // Days arrive as a string. Only the exact value "-1" shows the permanent label, while any
        // other value, such as "30", is shown as "30天".
        Text(
            text = if (mDays == "-1") "永久" else "${mDays}天",
            modifier = Modifier.weight(1f),// 核心：占总宽度 1/4
            color = Color(0xFFFF3434),
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.End,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1
        )
    }
}


@Composable
fun ReceiveRecordsScreen(viewModel: ReceiveRecordsViewModel) {
    val context = LocalContext.current
    // Until the LiveData emits, the initial empty list is used, so the first frame takes the
    // empty-state branch.
    val mGiftCardListDataInfo by viewModel.mGiftCardListDataInfo.asFlow().collectAsState(initial = emptyList())

    // The light grey background and 16dp horizontal padding make the white cards stand out inset
    // from the screen edges.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFF4F4F4))
            // 水平内边距
            .padding(horizontal = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // 自定义 TopBar
        TopBar(context, title = "领取记录")


        // An empty list, including the value before the first emission, shows EmptyStateView
        // instead of a blank list.
        if (mGiftCardListDataInfo.isNotEmpty()) {
            ContentItemView(
                context, viewModel,
                mGiftCardListDataInfo
            )
        } else {
            EmptyStateView()
        }
    }
}
