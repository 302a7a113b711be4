/*
 * Renders one sliding VIP card for each index of services, marks the card selected when it matches
 * the view model's selected index, and gives it an action that selects it.
 */
package app.chat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import com.welritra.hbjzb.bean.VipServicesInfo
import com.welritra.hbjzb.model.OpenVipViewModel

class VipServiceItemContent(
    private val services: List<VipServicesInfo>,
    private val serviceList: List<VipServicesInfo>,
    private val model: OpenVipViewModel,
    private val cardWidth: Dp
) {
    @Composable
    fun renderItem(scope: LazyItemScope, idx: Int) {
        val info = services[idx]
        // Selection is compared by position in serviceList, not in services; an item that is
        // missing from serviceList gets -1 and so is selected only if the selected index is also
        // -1.
        val flag = (serviceList.indexOf(info) == model.selectedCardIndex)
        SlidingCard(info, cardWidth, flag, SelectVipCardAction(model, serviceList, info))
    }
}
