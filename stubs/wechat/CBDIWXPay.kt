// Stand-in for the WeChat Pay launcher: WeChat's SDK and app can't be had here, so no payment is
// ever made. It answers as WeChat's pay callback would for an unpaid order.
package wechat

import event.WeChatPayEvent
import org.greenrobot.eventbus.EventBus

object CBDIWXPay {
    fun pay(appid: String, mchid: String, prepayId: String, nonceStr: String, timestamp: String, sign: String) {
        EventBus.getDefault().post(WeChatPayEvent(false))
    }
}
