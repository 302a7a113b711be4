/*
 * Click action that selects a VIP card in the view model by passing on the position of info in
 * serviceList.
 */
package app.chat.ui

import com.welritra.hbjzb.bean.VipServicesInfo
import com.welritra.hbjzb.model.OpenVipViewModel

class SelectVipCardAction(
    private val model: OpenVipViewModel,
    private val serviceList: List<VipServicesInfo>,
    private val info: VipServicesInfo
) : () -> Unit {
    override fun invoke() {
        // If info is not in the list, indexOf gives -1, and that value is what gets passed.
        model.updateSelectedIndex(serviceList.indexOf(info))
    }
}
