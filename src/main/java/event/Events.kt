package event

import com.welritra.hbjzb.bean.BillingDetailsInfo

/** Posted on EventBus when a bill was added, so the month screens reload. */
data class ChatEventMessage(val success: Boolean) {
    val isAiAccountAdded: Boolean get() = success
}

/** Posted on EventBus when a bill was deleted. */
data class BillDeleteEvent(val success: Boolean, val billId: String?) {
    val isDeleted: Boolean get() = success
    val sbillId: String? get() = billId
}

/** Posted on EventBus when a bill was changed; type says where it was edited from. */
data class BillModifiedEvent(
    val success: Boolean,
    val type: String?,
    val newInfo: BillingDetailsInfo?,
    val oldInfo: BillingDetailsInfo?
) {
    val isModified: Boolean get() = success
}

/** Posted on EventBus with the outcome of a WeChat payment. */
data class WeChatPayEvent(val isSuccess: Boolean)
