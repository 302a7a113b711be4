/*
 * Writes the reply to recognized voice text into the JSON message file as chat entries. An
 * accounted reply (account true) gets a remark-style entry from bill and an immediate
 * ChatEventMessage(true). Its reply text follows as a plain entry 100 ms later on the main looper.
 * Any other reply is appended only when reply is non-null.
 * viewModel.loadMessageDataFromJsonFile(context) runs after every append.
 */
package com.welritra.hbjzb.model

import com.welritra.hbjzb.model.MessageType
import event.ChatEventMessage
import org.greenrobot.eventbus.EventBus
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.welritra.hbjzb.bean.AiAccountInfo
import com.welritra.hbjzb.utils.jsonutil.JsonMessageFileUtil

/**
 *  发送原始语音识别文本消息成功
 */
class SendOriginalVoiceRecognizerTextMessageHandler(
    private val context: Context,
    private val viewModel: IntelligentAgentChatViewModel) : (AiAccountInfo) -> Unit{

    override fun invoke(message: AiAccountInfo) {
        if(message.account){
            // bill is dereferenced with !!, so an accounted reply without a bill throws here and
            // nothing is appended.
            JsonMessageFileUtil.writeAppendDataToJsonFile(
                context, AiAccountInfo(
                    message.bill!!.remark.toString(),
                    MessageType.REMARKSTYLETEXT, isMySend = false, null,
                    account = message.account, bill =  message.bill, reply =  message.reply
                )
            )
            viewModel.loadMessageDataFromJsonFile(context)

            val handler = Handler(Looper.getMainLooper())

            // The text entry is queued on the main looper, so it always lands after the remark
            // entry written just above.
            handler.postDelayed({

                JsonMessageFileUtil.writeAppendDataToJsonFile(
                    context, AiAccountInfo(
                        message.reply.toString(),
                        MessageType.TEXT, isMySend = false, null
                    )
                )
                viewModel.loadMessageDataFromJsonFile(context)
            }, 100)

            EventBus.getDefault().post(ChatEventMessage(true))
        }else{
            // Without account, a null reply adds nothing and skips the reload.
            if (message.reply != null){
                JsonMessageFileUtil.writeAppendDataToJsonFile(
                    context, AiAccountInfo(
                        message.reply.toString(),
                        MessageType.TEXT, isMySend = false, null
                    )
                )
                viewModel.loadMessageDataFromJsonFile(context)
            }
        }
    }

}
