/*
 * Picks the VIP title and button texts from whether the current user already has VIP services,
 * checking again on each call.
 */
package app.chat.ui

import app.store2.UserInfoReader

object VipButtonTextProvider : () -> VipInfo {
    override fun invoke(): VipInfo {
        return if (UserInfoReader.instance.hasVipServices()) {
            VipInfo("您已是尊贵的会员", "已开通")
        } else {
            VipInfo("立即开通会员", "开通会员")
        }
    }
}
