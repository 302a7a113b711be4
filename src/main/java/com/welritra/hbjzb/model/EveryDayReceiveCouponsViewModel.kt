/*
 * Builds the coupon card list once, when the view model is created, from three configured links,
 * and opens a tapped card's link in WebActivity with the card's name as the page title.
 */
package com.welritra.hbjzb.model

import android.content.Context
import app.store2.AppConfigReader
import base.AutoAccountViewModel2
import com.welritra.hbjzb.R
import com.welritra.hbjzb.activity.WebActivity
import com.welritra.hbjzb.bean.EveryDayReceiveCouponsItemBean

/** 天天领券: one card per coupon link the init configuration gives. */
class EveryDayReceiveCouponsViewModel : AutoAccountViewModel2() {
    val everyDayReceiveCouponsItemList: List<EveryDayReceiveCouponsItemBean> = listOfNotNull(
        coupon(R.drawable.icon_coupon_meituan, "美团外卖", "天天领外卖红包", AppConfigReader.meituanCouponUrl),
        coupon(R.drawable.icon_coupon_eleme, "饿了么", "天天领外卖红包", AppConfigReader.elemeCouponUrl),
        coupon(R.drawable.icon_coupon_didi, "滴滴出行", "天天领打车券", AppConfigReader.didiCouponUrl)
    )

    /**
     * An empty link returns null, and listOfNotNull drops that card; with no links configured the
     * list is empty.
     */
    private fun coupon(image: Int, name: String, info: String, url: String) =
        if (url.isEmpty()) null else EveryDayReceiveCouponsItemBean(image, name, info, url)

    fun openTakeawayUrlLink(context: Context, takeawayUrl: String, takeawayName: String) {
        WebActivity.start(context, takeawayUrl, takeawayName)
    }
}
