/*
 * Animates a lazy list to the VIP card at the model's selected index. When there are exactly three
 * services, the scroll offset is minus half a card width, so the card ends up half a card in from
 * the list start; in every other case the card is aligned at the start.
 */
package app.chat.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import com.welritra.hbjzb.bean.VipServicesInfo
import com.welritra.hbjzb.model.OpenVipViewModel
import kotlinx.coroutines.CoroutineScope

class VipCardScrollJob(
    private val model: OpenVipViewModel,
    private val services: List<VipServicesInfo>,
    private val density: Density,
    private val listState: LazyListState,
    private val cardWidth: Dp
) {
    suspend operator fun invoke(receiverScope: CoroutineScope) {
        model.selectedCardIndex.let { idx ->
            if (services.count() == 3) {
                val cardWidthPx = with(density) { cardWidth.toPx() }
                // For example, a 100 dp card at density 2 is 200 px wide, which gives an offset of
                // -100.
                val scrollOffset = -(cardWidthPx / 2).toInt()
                listState.animateScrollToItem(idx, scrollOffset)
            } else {
                listState.animateScrollToItem(idx)
            }
        }
    }
}
