/*
 * Shows a bottom-sheet dialog telling the user that automatic bookkeeping has stopped, with a gray
 * hint card and two buttons: one that only closes the sheet and one that reports to the listener
 * and then closes it. initView binds the Compose view from the inflated frame binding and then
 * fills it with content. The shown flag and the listener are set and cleared across show and
 * dismiss, so each show needs setListener beforehand if a callback is wanted.
 */
package app.dialog

import android.content.Context
import android.view.LayoutInflater
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import layout.binding.ComposeFrameBinding
import app.listener.Listener
import app.util.noRippleClickable as Clickable
import app.util.DebugLog

class AccessibilityServiceExceptionSheetDialog(context: Context, themeResId: Int) :  BaseBottomSheetDialog(context, themeResId) {

    /**
     * Set through setListener and cleared on every dismiss, so a listener lasts for one showing
     * only.
     */
    private var listener: Listener? = null

    /**
     * Lets show ignore repeated calls until dismiss resets it to false.
     */
    private var shown = false

    /**
     * Assigned in bindComposeView; reading it before initView has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mDialogAccessiilityServiceExceptionComposeView : ComposeView

    override fun initView() {
        super.initView()
        // Must come before initComposeView, which calls setContent on the field this step assigns.
        bindComposeView()
        initDefaults()
        initListeners()
        initComposeView()
    }

    // The first part is highlighted in black, the rest keeps the gray text style
    @Composable
    private fun TextStepHint(normalText: String, boldText: String) {
        // pushStyle and pop limit the black span to the first argument; the second has no span, so
        // it takes the gray from the TextStyle below.
        Text(
            buildAnnotatedString {
                pushStyle(SpanStyle(color = Color.Black))
                append(normalText)
                pop()
                append(boldText)
            },
            style = TextStyle(color = Color.Gray, fontSize = 15.sp, fontWeight = FontWeight.Medium)
        )
    }

    /**
     * bindComposeView casts binding to ComposeFrameBinding, so returning any other binding type
     * here would make that cast throw ClassCastException.
     */
    override fun createBinding(inflater: LayoutInflater): ComposeFrameBinding {
        return ComposeFrameBinding.inflate(inflater)
    }

    fun initComposeView() {

        // The layout is a centered column: the title, a rounded hint card inset 16dp on each side,
        // then a row with the two buttons.
        mDialogAccessiilityServiceExceptionComposeView.setContent {
            Box(Modifier.fillMaxWidth()) {
                Column(
                    Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Spacer(Modifier.height(19.67.dp))
                    Text(
                        "自动记账已停止运行",
                        modifier = Modifier,
                        color = Color.Black,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Medium
                    )
                    Spacer(Modifier.height(16.67.dp))
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp)
                            .background(Color(0xFFF2F5F8), RoundedCornerShape(13.dp))
                            .padding(horizontal = 16.dp, vertical = 16.dp)
                    ) {
                        TextStepHint(
                            "长时间不使用应用、清理内存、内存不足引起系统自动终止占用资源进程、手机电量过低进入低电量模式等情况可能会导致自动记账服务停止运行，",
                            "如需继续使用，请重新开启无障碍及悬浮窗服务。"
                        )
                    }
                    // The two buttons share the row width left after the 19.67dp spacer in a 1:2
                    // ratio, so the second button is twice as wide as the first.
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 33.67.dp, vertical = 26.67.dp)
                    ) {
                        // The click modifier comes before background and weight, so the whole
                        // weighted box reacts to taps, not just the text.
                        Box(
                            Modifier
                                .Clickable {
                                    // The ignore button only closes the sheet and never calls the
                                    // listener.
                                    dismiss()
                                }
                                .background(Color(0xFFEFEFEF), RoundedCornerShape(23.dp))
                                .weight(1f),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                "忽略",
                                Modifier
                                    .padding(vertical = 15.33.dp)
                                    .wrapContentSize(Alignment.Center),
                                style = TextStyle(color = Color.Black, fontSize = 15.sp, fontWeight = FontWeight.Medium)
                            )
                        }
                        Spacer(Modifier.width(19.67.dp))
                        Box(
                            Modifier
                                .Clickable {
                                    // The listener must be called before dismiss, because dismiss
                                    // sets listener to null and the callback would then be
                                    // skipped.
                                    listener?.onGotoOpen(context)
                                    dismiss()
                                }
                                .background(Color(0xFFE74954), RoundedCornerShape(23.dp))
                                .weight(2f),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                "去开启",
                                Modifier
                                    .padding(vertical = 15.33.dp)
                                    .wrapContentSize(Alignment.Center),
                                style = TextStyle(color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Medium)
                            )
                        }
                    }
                }
            }
        }
    }

    private fun initDefaults() {

    }

    fun initListeners() {

    }

    private fun bindComposeView() {
        // The cast succeeds only because createBinding returns a ComposeFrameBinding.
        mDialogAccessiilityServiceExceptionComposeView = (binding as ComposeFrameBinding).composeView
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun dismiss() {
        super.dismiss()
        // Resetting the flag lets a later show call display the sheet again.
        shown = false
        DebugLog.info("消失")
        // Dropping the listener after each close means a reused instance needs setListener before
        // it is shown again.
        listener = null
    }

    override fun show() {
        // A second show call while the sheet is up only logs a message, so rapid repeated triggers
        // open a single sheet.
        if (!shown) {
            shown = true
            super.show()
        } else {
            DebugLog.debug("对话框已显示，忽略多次点击")
        }
    }

}
