/*
 * Turns an AI accounting response into chat entries. When the response records a bill, it appends
 * a remark-style entry that carries the bill, and 100 ms later it appends the reply text as its
 * own entry. Otherwise it appends only the reply, and only when one exists. After each append the
 * view model reloads the message list from the JSON file, so the list is always rebuilt from the
 * file. A recorded bill also posts a ChatEventMessage and, for non-VIP users, lowers the view
 * model's accounting count by one.
 */
package com.welritra.hbjzb.model

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.welritra.hbjzb.bean.AiAccountInfo
import com.welritra.hbjzb.utils.jsonutil.JsonMessageFileUtil
import com.welritra.hbjzb.model.MessageType
import event.ChatEventMessage
import org.greenrobot.eventbus.EventBus

/**
 * 添加消息到消息列表
 */
class AddMessageToListHandler(
    private val context: Context,
    private val model: IntelligentAgentChatViewModel,
    private val isVipUser: Boolean,
    private val viewModel: IntelligentAgentChatViewModel,
) : (AiAccountInfo) -> Unit {

    override fun invoke(info: AiAccountInfo) {
        if (info.account) {
            // The bill must be non-null whenever account is true, or this line throws before
            // anything is written.
            val remarkString = info.bill!!.remark.toString()
            val billData: AiAccountInfo = AiAccountInfo(
                remarkString,
                MessageType.REMARKSTYLETEXT,
                false,
                null,
                account = info.account,
                bill = info.bill,
                reply = info.reply)
            JsonMessageFileUtil.writeAppendDataToJsonFile(context, billData)
            model.loadMessageDataFromJsonFile(
                context
            )

            val mainHandler = Handler(Looper.getMainLooper())
            // The delay makes the reply land after the bill entry in the file, and it runs on the
            // main looper whatever thread invoked this.
            mainHandler.postDelayed({
                val replyAiAccountInfo: AiAccountInfo = AiAccountInfo(
                    info.reply.toString(),
                    MessageType.TEXT,
                    false,
                    null)
                JsonMessageFileUtil.writeAppendDataToJsonFile(context, replyAiAccountInfo)
                model.loadMessageDataFromJsonFile(
                    context
                )
            },100L)

            // This is posted at once, before the delayed reply has been written.
            EventBus.getDefault().post(ChatEventMessage(true))
            if (!isVipUser) {
                // The count drops once per recorded bill, and this code sets no lower bound.
                viewModel.useAccountingCount -= 1
            }

        } else if (null != info.reply) {
            val replyAiAccountInfo: AiAccountInfo = AiAccountInfo(
                info.reply!!,
                MessageType.TEXT,
                false,
                null)
            JsonMessageFileUtil.writeAppendDataToJsonFile(context, replyAiAccountInfo)
            model.loadMessageDataFromJsonFile(
                context
            )
        }
    }
}
