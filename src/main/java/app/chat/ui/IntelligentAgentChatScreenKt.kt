/*
 * Renders one chat message as a row: an avatar on the outer side, the sender's nickname, and a
 * body chosen by info.type. The body is plain text, a voice pill with an optional transcript, a
 * title with prompt chips, or a bill card with two action buttons; any other type shows only the
 * nickname and avatar. Side, bubble colour and which avatar appears all follow info.isUser(). The
 * size cap comes from the current screen width, and nicknames and avatars are read from
 * UserInfoReader on each composition. Actions leave this composable through the view model, a
 * confirmation dialog and the caller's onDelete callback.
 */
package app.chat.ui

import android.content.Context
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.draw.clip
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import coil3.compose.AsyncImage
import com.welritra.hbjzb.R
import com.welritra.hbjzb.bean.AiAccountInfo
import com.welritra.hbjzb.model.IntelligentAgentChatViewModel
import category.CategoryIcons as BillTypeIcons
import app.dialog.rememberDialogState
import app.store2.UserInfoReader
import app.util.DebugLog
import app.util.FormatUtils
import app.util.ToastUtil
import app.util.noRippleClickable as customClickable
import toast.ToastState as MessageSender
import kotlinx.coroutines.CoroutineScope
import com.welritra.hbjzb.model.MessageType

/**
 * FlowRow, used for the prompt chips, needs the experimental layout opt-in. The caller owns
 * deletion: this composable only asks for confirmation and then calls onDelete. Bill-detail
 * navigation goes through model with the given context.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun chatBubble(sender: MessageSender, scope: CoroutineScope, context: Context, model: IntelligentAgentChatViewModel, info: AiAccountInfo, onDelete: () -> Unit) {
    // Per-bubble toggle for the voice transcript. remember keeps it across recompositions, but it
    // starts again at false whenever this bubble leaves and re-enters composition.
    val isVoiceToText = remember { mutableStateOf(false) }
    // The text, prompt and bill bubbles share this background; the voice pill and transcript use
    // their own fixed colours instead.
    val backgroundColor = if (info.isUser()) Color(0xFFFFCDD2) else Color.White
    val configuration = LocalConfiguration.current
    // Width in dp is read from the current configuration, so the bubble cap follows rotation and
    // window size changes.
    val screenWidth = configuration.screenWidthDp.dp
    val density = LocalDensity.current

    val defaultPadding = 8.dp // 默认内边距
    val itemSpacing = 8.dp // 项目间距
    // For example, a 360dp-wide screen gives a 252dp cap. Each body applies the cap through
    // widthIn, so short content still shrinks to its own width.
    val maxBubbleWidth = screenWidth * 0.7f // 限制气泡最大宽度为屏幕宽度的70%

    // The dialog state is remembered here; only the bill card's delete button calls show on it.
    var dialogState = rememberDialogState()

    // Arrangement.End pushes the whole row right for user messages. The agent avatar comes before
    // the message column and the user avatar after it, so in both cases the avatar sits at the
    // outer screen edge.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = defaultPadding, vertical = itemSpacing),
        horizontalArrangement = if (info.isUser()) {
            Arrangement.End
        } else {
            Arrangement.Start
        },
        verticalAlignment = Alignment.Top,
    ) {
        // 智能体头像 (仅当不是用户消息时显示)
        if (!info.isUser()) {
            // An empty agentAvatarUrl falls back to the bundled drawable, because AsyncImage
            // accepts either a URL string or a resource id as its model.
            AsyncImage(
                model = UserInfoReader.agentAvatarUrl.takeIf { it.isNotEmpty() }
                    ?: R.drawable.orangezhushou,
                contentDescription = "智能体头像",
                // 给头像添加边框并裁剪为圆形
                modifier = Modifier
                    .size(36.dp)
                    .clip(CircleShape)
                    .border(2.dp, Color.White, CircleShape),
                contentScale = ContentScale.Crop,
            )
            Spacer(modifier = Modifier.width(itemSpacing))
        }

        // 消息内容区域
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment =
            if (info.isUser()) Alignment.End else Alignment.Start
        ) {
            // 昵称
            val name: String = if (info.isUser()) (UserInfoReader.nickName
                ?: "用户") else UserInfoReader.agentNickName ?: "花瓣君"
            // The explicit 9.sp size and gray colour override the matching values of bodyMedium,
            // so only the theme's other style attributes carry through. The name above falls back
            // to a default only when the stored nickname is null; an empty string is shown as is.
            MaterialTheme.typography.bodyMedium.let { s ->
                Text(
                    text = name,
                    modifier = Modifier.padding(bottom = 4.dp),
                    color = Color.Gray,
                    fontSize = 9.sp,
                    style = s,
                )
            }

            // 根据消息类型显示内容
            when (info.type) {
                // Modifier order matters here. background comes first so the colour covers the
                // 12dp padding, and widthIn sits inside the padding, so the coloured box can reach
                // the cap plus 24dp.
                MessageType.TEXT -> {
                    // 文字消息
                    Box(
                        modifier = Modifier
                            .background(backgroundColor, RoundedCornerShape(12.dp)) // 12dp 圆角
                            .padding(12.dp)       // 12dp padding = 0.75rem
                            .wrapContentWidth()
                            .widthIn(max = maxBubbleWidth),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        // message is force-unwrapped, so a TEXT entry is expected to always carry
                        // non-null text.
                        Text(
                            text = info.message!!,
                            color = Color.Black,
                            fontSize = 14.sp,  // 14px
                            fontWeight = FontWeight.W400,
                        )
                    }
                }

                // The clickable comes first in the chain, so a tap anywhere on the pill, padding
                // included, flips the transcript toggle. animateContentSize animates the pill
                // whenever its measured size changes.
                MessageType.VOICE -> {
                    // 语音消息
                    Row(
                        modifier = Modifier
                            .customClickable {
                                // Flipping the state recomposes this bubble, which adds or removes
                                // the transcript row below the pill.
                                isVoiceToText.value = !isVoiceToText.value
                                DebugLog.log("isVoiceToText: " + isVoiceToText.value)
                            }
                            .background(Color(0xFFFF6166), RoundedCornerShape(50)) // 50%圆角
                            .padding(horizontal = 16f.dp, vertical = itemSpacing)
                            // 确保宽度响应内容
                            .widthIn(max = maxBubbleWidth)
                            .animateContentSize(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The leading spacer grows by one dp per unit of duration, so the pill
                        // lengthens with the clip: a duration of 5 gives 5dp and 60 gives 60dp,
                        // until widthIn stops it at the cap. The label after it prints the same
                        // number followed by a double-quote mark. duration must be non-null here.
                        Spacer(modifier = Modifier.width(info.duration!!.dp))

                        // 时长
                        Text(
                            text = "${
                                info.duration
                            }\"",
                            color = Color.White,
                            fontSize = 14.sp,  // 14px
                            fontWeight = FontWeight.W400,
                        )

                        // 语音波形图标
                        Spacer(modifier = Modifier.width(itemSpacing))
                        // The play control receives the same context, model and message, so
                        // VoicePlayButton handles playback rather than this bubble.
                        VoicePlayButton(context, model, info)
                    }
                    // 确保Spacer位于Row之后
                    if (isVoiceToText.value) {
                        // The transcript is composed only while the toggle is on. It sits in the
                        // same column, so it is right-aligned for user messages and left-aligned
                        // for agent ones.
                        Spacer(modifier = Modifier.height(itemSpacing))
                        // 添加只有在语音转文字时才显示的文本内容
                        Row(
                            modifier = Modifier
                                .widthIn(max = maxBubbleWidth)
                                .background(Color(0xFFDADCE4), RoundedCornerShape(50))
                                .padding(horizontal = 16f.dp, vertical = itemSpacing),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start,
                        ) {
                            // A null or empty message shows the fallback notice instead of a blank
                            // pill.
                            Text(
                                text = info.message?.takeIf { !it.isEmpty() } ?: "未识别到文字!",
                                color = Color.Black,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.SemiBold,
                            )
                        }
                    }
                }

                // Prompt-style message: a title line plus a wrapped set of prompt chips, all
                // inside the shared rounded bubble.
                MessageType.STYLETEXT -> {
                    // 预置提问样式消息
                    Box(
                        modifier = Modifier
                            .background(backgroundColor, RoundedCornerShape(12.dp)) // 12dp 圆角
                            .padding(12.dp)       // 12dp padding = 0.75rem
                            .wrapContentWidth()
                            .widthIn(max = maxBubbleWidth),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        // splitAtDash turns the raw message into promptTitle and promptList. It
                        // runs again on every recomposition of this bubble, and message must be
                        // non-null.
                        val splitAtDash = splitAtDash(info.message!!)
                        DebugLog.log("引导信息 = " + info.message)
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // 标题
                            Text(
                                text = splitAtDash.promptTitle,
                                color = Color.Black,
                                fontSize = 14.sp,  // 14px
                                fontWeight = FontWeight.Normal,
                                textAlign = TextAlign.Start,
                            )

                            // 标题下方添加间距
                            Spacer(modifier = Modifier.height(itemSpacing))

                            // 问题列表
                            FlowRow(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(13.33f.dp), // 横向提问之间的间距
                                verticalArrangement = Arrangement.spacedBy(itemSpacing), // 纵向提问之间的间距
                            ) {
                                // Each entry becomes a rounded chip. FlowRow moves chips to a new
                                // line once the row width is used up, with 13.33dp between chips
                                // on a line and 8dp between lines. The chips have no click
                                // handler, so they are display only. An empty promptList leaves
                                // only the title and its spacer.
                                for (i in splitAtDash.promptList.indices) {
                                    Text(
                                        text = splitAtDash.promptList.get(i),
                                        color = Color.Black,
                                        fontSize = 14.sp,  // 14px
                                        modifier = Modifier
                                            .background(
                                                Color(0xFFDADCE4),
                                                RoundedCornerShape(16.dp),
                                            )
                                            .padding(horizontal = 9.67f.dp, vertical = 5.dp),
                                    )
                                }
                            }
                        }
                    }
                }

                // Bill message: a rounded card with the bill summary, followed by two action
                // buttons placed below the card.
                MessageType.REMARKSTYLETEXT -> {
                    // 账单消息
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Box(
                            modifier = Modifier
                                .background(backgroundColor, RoundedCornerShape(12.dp)) // 12dp 圆角
                                .padding(12.dp)       // 12dp padding = 0.75rem
                                .wrapContentWidth()
                                .widthIn(max = maxBubbleWidth),
                            contentAlignment = Alignment.TopStart,
                        ) {
                            Column(
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                // The first line puts the income or expense label on the left and
                                // the event time on the right, pushed apart by SpaceBetween. An
                                // inOut of 0 means income; every other value is treated as expense
                                // throughout this card. bill is force-unwrapped, so this branch
                                // expects a bill to be present.
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // 第一行：收入/支出信息，时间信息
                                    Text(
                                        text = (if (info.bill!!.inOut == 0) "收入" else "支出") + "记账",
                                        style = TextStyle(color = Color.Black, fontSize = 13.sp),
                                    )
                                    // A null eventTime is passed to formatChineseDate as an empty
                                    // string, so that function's output for an empty string
                                    // decides what appears.
                                    Text(
                                        text = FormatUtils
                                            .formatChineseDate(info.bill?.eventTime ?: ""),
                                        style = TextStyle(
                                            color = Color(0xFF9A9BA9),
                                            fontSize = 12.sp,
                                        ),
                                    )
                                }
                                Spacer(modifier = Modifier.height(16.dp))
                                // 第二行：账单类型图片和文字，备注信息，金额信息
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    // The icon and text group sits on the left; the outer
                                    // SpaceBetween places the amount text on the right.
                                    Row(
                                        horizontalArrangement = Arrangement.Start,
                                        verticalAlignment = Alignment.CenterVertically,
                                    ) {
                                        // A null eventType falls back to the generic bill icon.
                                        // Otherwise CategoryIcons supplies the icon, keyed by the
                                        // expense flag and the type text.
                                        Image(
                                            painter = painterResource(
                                                info.bill!!.eventType?.let {
                                                    // The flag passed is inOut != 0, so it is true for
                                                    // expense and false for income, the reverse of the
                                                    // == 0 checks used for the labels.
                                                    BillTypeIcons.getIconRes(info.bill!!.inOut != 0, it)
                                                } ?: R.drawable.bill_type_other1,
                                            ),
                                            contentDescription = null,
                                            modifier = Modifier
                                                .size(33.67f.dp)
                                                .clip(CircleShape),
                                            contentScale = ContentScale.Crop,
                                        )
                                        Spacer(modifier = Modifier.width(itemSpacing))
                                        // fillMaxWidth(0.6f) takes 60% of the width offered to
                                        // this column, which leaves room for the amount. Both
                                        // lines below are single-line with an ellipsis, so a long
                                        // type or remark is cut rather than wrapped.
                                        Column(
                                            modifier = Modifier.fillMaxWidth(0.6f),
                                            verticalArrangement = Arrangement.Top,
                                            horizontalAlignment = Alignment.Start,
                                        ) {
                                            Text(
                                                text = info.bill!!.eventType,
                                                overflow = TextOverflow.Ellipsis,
                                                maxLines = 1,
                                                style = TextStyle(
                                                    color = Color.Black,
                                                    fontSize = 13.sp,
                                                    fontWeight = FontWeight.Bold,
                                                ),
                                            )
                                            Spacer(modifier = Modifier.height(5.dp))
                                            // A null, empty or whitespace-only remark shows "--".
                                            Text(
                                                text = info.bill?.remark?.takeIf { !it.isBlank() }
                                                    ?: "--",
                                                overflow = TextOverflow.Ellipsis,
                                                maxLines = 1,
                                                style = TextStyle(
                                                    color = Color.Black,
                                                    fontSize = 12.sp,
                                                    fontWeight = FontWeight.Normal,
                                                ),
                                            )
                                        }
                                    }
                                    // Sign and colour follow the same inOut rule. An expense of 25
                                    // renders as "¥ -25" in the second colour, and an income of 25
                                    // as "¥ +25" in the first. amount is printed through string
                                    // interpolation with no number formatting.
                                    Text(
                                        text = "¥ ${
                                            if (info.bill!!.inOut == 0) '+' else '-'
                                        }${info.bill!!.amount}",
                                        overflow = TextOverflow.Ellipsis,
                                        maxLines = 1,
                                        style = TextStyle(
                                            color = if (info.bill!!.inOut == 0) Color(
                                                0xFF44D499,
                                            ) else Color(0xFFE74954),
                                            fontSize = 12.sp,
                                            fontWeight = FontWeight.SemiBold,
                                        ),
                                    )
                                }
                            }
                        }
                        // 第三行：按钮
                        Row(
                            modifier = Modifier
                                .padding(vertical = 12.dp)
                                .wrapContentWidth()
                                .widthIn(max = maxBubbleWidth),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The modifiers clip, then fill white, then take clicks, then pad. As
                            // a result, both the white rounded pill and its tap area include the
                            // 16dp by 10dp padding.
                            Text(
                                text = "修类分类",
                                modifier = Modifier
                                    .wrapContentHeight()
                                    .wrapContentWidth()
                                    .clip(RoundedCornerShape(20.dp))
                                    .background(Color.White)
                                    .clickable {
                                        // The null check picks between navigating and showing a
                                        // toast. On the navigation path, the non-null bill and the
                                        // whole message go to the view model together with the
                                        // context.
                                        if (info.bill != null) {
                                            model.goToBillDetailActivity(context, info, info.bill!!)
                                        } else
                                            ToastUtil.showToast(context, "该账单异常！")
                                    }
                                    .padding(horizontal = 16.dp, vertical = 10.dp),
                                color = Color(0xFF8F8F8F),
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Normal,
                                textAlign = TextAlign.Center,
                            )
                            Spacer(modifier = Modifier.width(13.33f.dp))
                            // Delete does not act at once. It opens the remembered dialog, and
                            // only the positive button leads to onDelete.
                            Text(
                                text = "删除订单",
                                modifier = Modifier
                                    .wrapContentHeight()
                                    .wrapContentWidth()
                                    .clip(RoundedCornerShape(20.dp))
                                    .background(Color.White)
                                    .clickable {
                                        // The arguments are title, message, positive label and
                                        // negative label. The negative handler is empty, so
                                        // cancelling leaves the bill untouched. Confirming logs at
                                        // error level and then runs whatever the caller passed as
                                        // onDelete.
                                        dialogState.show("提示", "确认删除该笔账单吗？", "确定", "取消", onNegativeClick = {
                                        }, onPositiveClick = {
                                            DebugLog.error("positiveClick")
                                            onDelete()
                                        })
                                    }
                                    .padding(horizontal = 16.dp, vertical = 10.dp),
                                color = Color(0xFF8F8F8F),
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Normal,
                                textAlign = TextAlign.Center,
                            )
                        }
                    }
                }

                else -> {}
            }
        }

        // 用户头像 (仅当是用户消息时显示)
        if (info.isUser()) {
            // The spacer comes before the avatar because the user avatar follows the message
            // column in the row.
            Spacer(modifier = Modifier.width(itemSpacing))
            // avatarUrl may be null. Both null and empty fall back to the bundled user drawable,
            // so the model below is either the URL string or a resource id.
            val avatarUrl = UserInfoReader.avatarUrl
                .takeIf { it.orEmpty().length > 0 }
                ?: R.drawable.whitebaiuserzhushou
            // The avatar is sized, clipped and bordered the same way as the agent avatar, so both
            // sides line up at 36dp.
            AsyncImage(
                model = avatarUrl,
                contentDescription = "用户图像",
                modifier = Modifier
                    .size(36.dp)
                    .clip(CircleShape)
                    .border(2.dp, Color.White, CircleShape),
                contentScale = ContentScale.Crop,
            )
        }


    }
}
