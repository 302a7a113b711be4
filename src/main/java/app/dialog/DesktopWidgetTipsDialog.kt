/*
 * Shows a modal tips card explaining, as numbered steps and highlighted notes, how to add the
 * app's widget to the home screen. DesktopWidgetTipsDialog builds the card, turns a list of step
 * strings into one alignedNumberedText row each, then renders two label/content notes through
 * textStepHint, which colors only the label red. The back button and the bottom confirm button
 * both call onDismissRequest, while taps outside the card are ignored. The caller owns the
 * visibility state and has to stop composing the dialog when that callback fires.
 */
package app.dialog

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.util.noRippleClickable as clickableModifier
import com.welritra.hbjzb.model.DesktopWidgetViewModel

/**
 * Renders one step as a number label beside its text, so the text's wrapped lines stay indented
 * past the number instead of running back under it.
 */
@Composable
private fun alignedNumberedText(
    number: String,
    text: String,
    numberFontSize: TextUnit = 13.sp,      // Default TextUnit for numberFontSize
    textFontSize: TextUnit = 13.sp,        // Default TextUnit for textFontSize
    spacing: Dp = 4.dp,                    // Default Dp for spacing
    verticalPadding: Dp = 0.dp,            // Default Dp for verticalPadding
    numberFontWeight: FontWeight = FontWeight.Normal,       // Default FontWeight for numberFontWeight
    textFontWeight: FontWeight = FontWeight.Normal,         // Default FontWeight for textFontWeight
    numberColor: Color = Color(0xFF2F2F2F),   // Default Color for numberColor
    textColor: Color = Color(0xFF2F2F2F)      // Default Color for textColor
) {
    Row(
        modifier = Modifier.padding(vertical = verticalPadding),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top // 保证数字和文本顶部对齐
    ) {
        Text(
            text = number,
            modifier = Modifier.padding(end = spacing), // 数字和文本之间间距
            color = numberColor,
            fontSize = numberFontSize,
            fontWeight = numberFontWeight
        )
        // The number keeps its natural width, so this weighted text is measured with what is left
        // of the row; long steps wrap inside that width rather than squeezing the number.
        Text(
            text = text,
            modifier = Modifier.weight(1f), // 文本占据剩余宽度
            color = textColor,
            fontSize = textFontSize,
            fontWeight = textFontWeight,
            textAlign = TextAlign.Start
        )
    }
}
@Composable
fun DesktopWidgetTipsDialog(
    context: Context,
    viewModel: DesktopWidgetViewModel,
    onDismissRequest: () -> Unit
){
    // Fills the whole dialog window so the card can be centred and sized relative to the screen.
    val iModifier = Modifier.fillMaxSize()

    // usePlatformDefaultWidth is off so the window is not held to the platform's narrow default
    // dialog width, which lets the 0.8 width fraction below apply to the full window width.
    Dialog(
        onDismissRequest = { onDismissRequest() },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {

        Box(
            modifier = iModifier,
            contentAlignment = Alignment.Center
        ) {
            // clip comes before background so the white fill takes the rounded corners. Height
            // follows from width: in a 400dp-wide window the card is 320dp wide and 320 / 0.95 ≈
            // 337dp tall.
            Box(
                Modifier
                    .clip(RoundedCornerShape(13.dp))
                    .background( Color.White )
                    .fillMaxWidth(0.8f)
                    .aspectRatio(0.95f),
                contentAlignment = Alignment.Center
            ) {
                // The card height is fixed by the aspect ratio, so this column must share a
                // bounded height among title, steps, divider and button.
                Column(
                    Modifier
                        .fillMaxSize()
                ) {
                    Box(
                        modifier = Modifier
                            .padding(top = 16.33.dp)
                            .fillMaxWidth(),
                        contentAlignment = Alignment.TopCenter
                    ) {
                        Text(
                            text = "如何添加 示例\n应用[桌面组件]:",
                            color = Color(0xFF000000),
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center
                        )
                    }
                    // weight(1f) lets title, divider and button keep their natural height while
                    // this section takes the remaining space. It scrolls when steps and hints
                    // overflow, and the padding comes after verticalScroll, so it scrolls with the
                    // content.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .verticalScroll(rememberScrollState())
                            .padding(horizontal = 16.33.dp, vertical = 10.67.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Column {
                            // forEachIndexed is zero-based, so the label is index + 1: the first
                            // string shows "1." and the fifth "5.".
                            listOf(
                                "返回到手机桌面，在空白处长按[或双指内滑屏幕]；",
                                "选择组件[或服务卡片、卡片等]；",
                                "找到应用挂件[或窗口小工具、插件等]；",
                                "找到示例应用；",
                                "点击你要添加的组件。"
                            ).forEachIndexed { index, text ->
                                alignedNumberedText(
                                    number = "${index + 1}.",
                                    text = "$text",
                                    numberFontSize = 15.sp,
                                    textFontSize = 15.sp,
                                    spacing = 4.dp,
                                    verticalPadding = 5.dp,
                                    numberFontWeight = FontWeight.Normal,
                                    textFontWeight = FontWeight.Normal,
                                    numberColor = Color(0xFF2F2F2F),
                                    textColor = Color(0xFF2F2F2F)
                                )
                            }
                            Box(
                                modifier = Modifier
                                    .padding(top = 10.33.dp)
                                    .fillMaxWidth(),
                                contentAlignment = Alignment.TopCenter
                            ) {
                                // The trailing newline adds an empty line of spacing below the
                                // heading.
                                Text(
                                    text = "小组件添加说明↓\n",
                                    color = Color(0xFF4BA4F6),
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.Bold,
                                    textAlign = TextAlign.Center
                                )
                            }
                            val hint1 = "温馨提示："
                            // Blank lines separate the two paragraphs, and the final "\n\n" leaves
                            // room before the next note, since textStepHint adds no padding of its
                            // own.
                            val hint2 = "非会员用户，手机系统是无法查看示例应用小组件配置～\n\n" +
                                    "升级会员以后，点击添加添加至桌面时提示未找到小组件配置，需划掉app重新进入即可注册小组件\n\n"
                            // The first label/content pair: only the label is drawn in red.
                            textStepHint(hint1, hint2)
                            val hint3= "特别提醒："
                            val hint4=
                                "部份手机系统不支持小组件动态一键添加至桌面，需手动添加至桌面～"
                            // The second pair renders directly under the first, with spacing
                            // coming only from the first pair's trailing newlines.
                            textStepHint(hint3, hint4)
                        }
                    }

                    // Separates the scrollable body from the fixed confirm button so the button
                    // stays visible while the content scrolls.
                    HorizontalDivider()

                    // The click modifier is applied before padding and fillMaxWidth, so the whole
                    // padded full-width strip accepts the tap, not just the text.
                    Box(
                        modifier = Modifier
                            .clickableModifier {
                                // This has the same effect as a back press. Outside taps never
                                // reach it because dismissOnClickOutside is false.
                                onDismissRequest()
                            }
                            .padding(vertical = 11.33.dp)
                            .fillMaxWidth(),
                        contentAlignment = Alignment.BottomCenter
                    ) {
                        Text(
                            text = "我知道了",
                            color = Color(0xFF4BA4F6),
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }
    }
}

/**
 * Builds one annotated string so label and content flow and wrap as a single paragraph; a
 * SpanStyle color overrides the TextStyle's black only within its range.
 */
@Composable
private fun textStepHint(label:String,content:String){
    val hint = buildAnnotatedString {
        // Everything appended between this push and the matching pop gets the red span.
        pushStyle(SpanStyle(color = Color.Red))
        append(label)
        // Without this pop, the red style would extend over the content as well.
        pop()
        // Appended after the pop, so the content falls back to the black color from the Text
        // style.
        append(content)
    }

    Text(
        text = hint,
        style = TextStyle(
            color = Color.Black,
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal
        )
    )
}
