/*
 * Handles the reply to a successful text send. The toast is dismissed and the reply logged on
 * every call, and a null reply stops there. With account true, it appends a remark entry from
 * bill, then the reply as text 100 ms later on the main looper. It also posts
 * ChatEventMessage(true) and, for non-VIP users, uses up one accounting count. Otherwise it
 * appends the reply only if it is non-empty. Each append is followed by
 * viewModel.loadMessageDataFromJsonFile(context).
 */
package com.welritra.hbjzb.model

import com.welritra.hbjzb.model.MessageType
import event.ChatEventMessage
import org.greenrobot.eventbus.EventBus
import android.content.Context
import android.os.Handler
import android.os.Looper
import app.util.DebugLog
import com.welritra.hbjzb.bean.AiAccountInfo
import com.welritra.hbjzb.utils.jsonutil.JsonMessageFileUtil
import toast.ToastState as MessageSender

/**
 * 发送文本消息 - 发送成功
 */
internal class SendTextMessageResponseHandler(
    private val toast: MessageSender,
    private val context: Context, private val viewModel: IntelligentAgentChatViewModel,
    private val isVipUser: Boolean,
    private val accountModel: IntelligentAgentChatViewModel
) : (AiAccountInfo?) -> Unit {

    override fun invoke(aiAccount: AiAccountInfo?) {

        toast.dismiss()
        DebugLog.info(" ==== aiAccount 请求成功 ==== $aiAccount")
        aiAccount?.let {
            if (it.account) {
                // bill must be non-null when account is true, or the !! throws before anything is
                // written or counted.
                JsonMessageFileUtil.writeAppendDataToJsonFile(
                    context,
                    AiAccountInfo(
                        it.bill!!.remark.toString(),
                        MessageType.REMARKSTYLETEXT, isMySend = false, null,
                        account = it.account, bill =  it.bill, reply =  it.reply
                    )
                )
                viewModel.loadMessageDataFromJsonFile(context)

                val handler = Handler(Looper.getMainLooper())

                // Delayed 100 ms so the reply entry lands after the remark entry.
                handler.postDelayed({
                    JsonMessageFileUtil.writeAppendDataToJsonFile(
                        context,
                        AiAccountInfo(
                            it.reply.toString(),
                            MessageType.TEXT, isMySend = false, null
                        )
                    )
                    viewModel.loadMessageDataFromJsonFile(context)
                }, 100)

                EventBus.getDefault().post(ChatEventMessage(true))

                if (!isVipUser) {
                    // isVipUser is fixed at construction. For example, a non-VIP count of 3 drops
                    // to 2 for each accounted reply.
                    accountModel.useAccountingCount = accountModel.useAccountingCount - 1
                }
            } else {
                // Unlike the account branch, a null or empty reply returns here without writing or
                // reloading.
                if (it.reply.isNullOrEmpty()) return

                JsonMessageFileUtil.writeAppendDataToJsonFile(
                    context,
                    AiAccountInfo(
                        it.reply.toString(),
                        MessageType.TEXT, isMySend = false, null
                    )
                )
                viewModel.loadMessageDataFromJsonFile(context)
            }

        }

    }

}
