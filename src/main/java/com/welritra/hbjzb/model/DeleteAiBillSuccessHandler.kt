/*
 * Completes a successful bill deletion. After logging, it waits 200 ms, shows a top success toast
 * and dismisses it 800 ms later. It then broadcasts a BillDeleteEvent with the bill's id as a
 * string, and finally runs the removal callback.
 */
package com.welritra.hbjzb.model

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import app.util.DebugLog
import com.welritra.hbjzb.bean.AiAccountInfo
import event.BillDeleteEvent as BillDeletedEvent
import toast.ToastState as MessageSender
import toast.ToastStatus

/**
 * 删除账单 成功回调
 */
class DeleteAiBillSuccessHandler(
    private val coroutineScope: CoroutineScope,
    private val toast: MessageSender,
    private val messageAiAccountInfo: AiAccountInfo,
    private val removeMessageSuccess: () -> Unit,
) : (Any?) -> Unit {

    override fun invoke(data: Any?) {
        if (null != data) {
            DebugLog.debug("删除账单 成功[有返回参数]")
        }
        DebugLog.debug("删除账单 成功[无返回参数]")
        coroutineScope.launch {
            delay(200)
            toast.show("", ToastStatus.SUCCESS, isTop = true)
            delay(800)
            toast.dismiss()
            // The message must carry a bill. A null bill throws here, after the toast, and skips
            // both the event and the callback.
            val id = messageAiAccountInfo.bill!!.id
            EventBus.getDefault().post(BillDeletedEvent(true, id.toString()))
            removeMessageSuccess.invoke()
        }
    }
}
