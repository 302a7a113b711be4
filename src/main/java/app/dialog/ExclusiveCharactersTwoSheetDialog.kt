/*
 * Shows a bottom sheet where the user picks how they want to be addressed, either by tapping one
 * of a fixed set of relation chips or by typing a custom label of at most ten characters. The
 * result is passed to a RelationListener. initView binds the ComposeView from the inflated
 * ComposeBodyBinding and then sets its Compose content, so binding has to come first. Inside the
 * content, two remembered states, selected and input, clear each other, so at most one holds a
 * value when the confirm button runs. dismiss resets the shown guard and drops the listener, so
 * setListener must be called again before the dialog is shown again.
 */
package app.dialog

import android.content.Context
import android.view.LayoutInflater
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welritra.hbjzb.R
import app.listener.RelationListener
import app.util.DebugLog
import app.util.ToastUtil
import app.util.noRippleClickable as composeClickable
import layout.binding.ComposeBodyBinding

/**
 * showType is passed unchanged to BaseBottomSheetDialog and is not read anywhere in this class.
 */
class ExclusiveCharactersTwoSheetDialog(
    context: Context,
    showType: Int
) : BaseBottomSheetDialog(context, showType) {
    /**
     * Assigned only in bindViews. Reading it before initView has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mDialogTwoComposeView: ComposeView
    /**
     * 显示State,防止多次调用show方法
     */
    private var shown = false
    /**
     * Draws one rounded pill for a relation label. A selected pill uses red text on a faint red
     * background. An unselected pill uses black text on a faint blue-grey background. The caller
     * owns the selection state and gets taps through onClick.
     */
    @Composable
    private fun RelationChip(
        text: String,
        selected: Boolean,
        onClick: () -> Unit
    ) {
        // The 0x1A alpha prefix gives the background about 10% opacity (26 of 255). The selected
        // background therefore uses the same red as the selected text, only much lighter.
        Box(
            modifier = Modifier
                .composeClickable { onClick() }
                .background(
                    color = if (selected) Color(0x1AE74954) else Color(0x1A688AC9),
                    shape = RoundedCornerShape(20.dp)
                )
                .padding(horizontal = 16.dp, vertical = 7.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = text,
                color = if (selected) Color(0xFFE74954) else Color(0xFF000000),
                fontSize = 15.sp,
                style = MaterialTheme.typography.bodyLarge
            )
        }
    }

    /**
     * 主要Compose内容初始化
     */
    @OptIn(ExperimentalLayoutApi::class)
    private fun initComposeView() {
        // 设置ComposeView的内容
        mDialogTwoComposeView.setContent {
            // These are captured once at the top of the content so that chip taps can drop focus
            // from the text field and the IME Done action can hide the keyboard.
            val focus = LocalFocusManager.current
            val keyboardController = LocalSoftwareKeyboardController.current
            Box(
                modifier = Modifier.fillMaxWidth()
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // 标题
                    Row(
                        modifier = Modifier.padding(end = 16.dp)
                    ) {
                        // The weighted spacer takes up the free width, which pushes the close icon
                        // to the right edge of the title row.
                        Spacer(modifier = Modifier.weight(1f))
                        Image(
                            painterResource(R.drawable.ic_design_ui_back),
                            contentDescription = null,
                            modifier = Modifier
                                .size(20.dp)
                                .composeClickable {
                                    // This routes through the overridden dismiss, so closing here
                                    // also resets shown and clears the listener.
                                    dismiss()
                                },
                            contentScale = ContentScale.Crop
                        )
                    }
                    Text(
                        "我叫你什么",
                        modifier = Modifier,
                        color = Color.Black,
                        fontSize = 16.sp
                    )
                    Spacer(modifier = Modifier.height(16.67.dp))
                    rememberScrollState()
                    // selected holds the text of the tapped chip, or null when no chip is chosen.
                    // input holds the custom text. Both live only for this composition, so nothing
                    // is kept between dialog instances.
                    var selected by remember { mutableStateOf<String?>(null) }
                    var input by remember { mutableStateOf("") }
                    Column(
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        FlowRow(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.67.dp),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalArrangement = Arrangement.spacedBy(12.dp)
                        ) {
                            // The list order is the display order. FlowRow wraps the chips onto
                            // new rows when they exceed the width, with 8dp between chips and 12dp
                            // between rows.
                            val list = listOf("女朋友", "老婆", "老公", "男朋友", "crush", "女神", "姐姐", "女儿", "男神", "弟弟", "儿子", "妹妹", "哥哥", "其他")
                            // Tapping the chip that is already selected turns it off. Tapping any
                            // chip also empties the custom text and clears focus. For example, if
                            // input is "宝贝" and the user taps "老婆", the result is selected = "老婆"
                            // and input = "".
                            list.forEachIndexed { _, s ->
                                RelationChip(
                                    text = s,
                                    selected = selected == s,
                                    onClick = {
                                        selected = if (selected == s) null else s
                                        if (input.isNotEmpty()) {
                                            // The empty check only skips a state write when the
                                            // text is already empty. The result is the same either
                                            // way.
                                            input = ""
                                        }
                                        focus.clearFocus()
                                    }
                                )
                            }
                        }
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 16.67.dp, top = 16.33.dp, end = 16.67.dp, bottom = 11.dp)
                        ) {
                            Column {
                                // 副标题提示
                                Text(
                                    "自定义",
                                    color = Color.Black,
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Bold
                                )
                                Spacer(modifier = Modifier.height(9.dp))
                                Column(
                                    modifier = Modifier
                                        .height(111.67.dp)
                                        .background(
                                            Color(0xffF7F7F7),
                                            shape = RoundedCornerShape(10.dp)
                                        )
                                        .fillMaxWidth()
                                ) {
                                    // 输入的最大长度
                                    val maxLength = 10
                                    val hint = "可以描述你和TA的关系的状态，例如：我是你老公"
                                    // Every edit attempt clears the chip selection, even one that
                                    // is then rejected. Text longer than maxLength is rejected
                                    // whole, not truncated. For example, pasting 12 characters
                                    // into an empty field leaves input empty but still sets
                                    // selected to null.
                                    BasicTextField(
                                        value = input,
                                        onValueChange = { newText ->
                                            selected = null
                                            if (newText.length <= maxLength) {
                                                input = newText
                                            }
                                        },
                                        modifier = Modifier
                                            .padding(start = 16.67.dp, top = 13.67.dp, end = 16.67.dp)
                                            .fillMaxWidth()
                                            .weight(1f),
                                        textStyle = TextStyle(color = Color.Black, fontSize = 15.sp),
                                        keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Done),
                                        keyboardActions = KeyboardActions(onDone = { keyboardController?.hide() }),
                                        decorationBox = { innerTextField ->
                                            innerTextField()
                                            // 输入为空时显示提示
                                            if (input.isEmpty() && hint.isNotEmpty()) {
                                                // The hint is drawn after innerTextField inside the
                                                // same decoration box, so it overlays the empty
                                                // field. It disappears as soon as input has any
                                                // character.
                                                Text(
                                                    hint,
                                                    color = Color(0xff777777),
                                                    fontSize = 16.sp
                                                )
                                            }
                                        }
                                    )
                                    Spacer(modifier = Modifier.height(4.67.dp))
                                    Row(
                                        modifier = Modifier.fillMaxWidth()
                                    ) {
                                        Spacer(modifier = Modifier.weight(1f))
                                        // The counter's limit is the literal 10, not maxLength, so
                                        // changing the input limit means updating both places.
                                        Text(
                                            text = "${input.length}/10",
                                            style = TextStyle(color = Color(0xff9C9C9C), fontSize = 11.sp)
                                        )
                                        Spacer(modifier = Modifier.width(6.33.dp))
                                    }
                                    Spacer(modifier = Modifier.height(4.67.dp))
                                }
                            }
                        }
                        // Confirming with neither a chip nor custom text shows a toast and keeps
                        // the sheet open. Otherwise the chip text takes precedence over input;
                        // because the two states clear each other, only one of them is set at that
                        // point. The sheet is dismissed even when no listener is attached.
                        Button(
                            onClick = {
                                if (selected == null && input.isEmpty()) {
                                    // return@Button exits only this click lambda, so the dialog
                                    // stays visible and both states stay as they were.
                                    ToastUtil.showToast(context, "没有选中任何关系")
                                    return@Button
                                }
                                listener?.onWhatDoICallYouRelationSelected(context, selected ?: input)
                                dismiss()
                            },
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.67.dp),
                            shape = RoundedCornerShape(13.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = Color(0xFFE74954),
                                contentColor = Color.White
                            )
                        ) {
                            // The button label is drawn with BasicText, so it does not pick up the
                            // contentColor set in the button colors.
                            BasicText("自定义")
                        }
                    }
                    Spacer(modifier = Modifier.height(20.dp))
                }
            }
        }
    }

    /**
     * 初始化监听器
     */
    private fun initListeners() {

    }

    /**
     * 初始化数据
     */
    private fun initData() {

    }


    /**
     * 绑定控制
     */
    private fun bindViews() {
        // binding comes from the base class. The !! throws if it is still null, and the cast
        // matches the type that createBinding returns.
        mDialogTwoComposeView = (binding!! as ComposeBodyBinding).cvDialogTwoComposeView
    }

    /**
     * 初始化 bindViews, initListeners, initData 和 initComposeView.
     */
    override fun initView() {
        // Superclass setup runs first. After that, bindViews must run before initComposeView,
        // because setContent uses the lateinit ComposeView.
        super.initView()
        bindViews()
        initListeners()
        initData()
        initComposeView()
    }

    override fun createBinding(inflater: LayoutInflater): ComposeBodyBinding {
        // This inflates the layout that holds cvDialogTwoComposeView; bindViews later casts
        // binding back to this type.
        return ComposeBodyBinding.inflate(inflater)
    }

    fun setListener(listener: RelationListener?) {
        // Passing null detaches the callback. The confirm button then only dismisses the sheet.
        this.listener = listener
    }

    override fun dismiss() {
        // shown is reset after the base dismissal so that a later show call on this instance works
        // again. The listener is cleared at the same time, so a reused dialog needs a fresh
        // setListener call.
        super.dismiss()
        shown = false
        DebugLog.info("消失")
        listener = null
    }

    override fun show() {
        // The flag turns repeated show calls, such as fast double taps, into no-ops that are only
        // logged. It stays true until dismiss resets it.
        if (!shown) {
            shown = true
            super.show()
        } else {
            DebugLog.debug("对话框已显示，忽略多次点击")
        }
    }

    /**
     * 监听器类型
     */
    private var listener: RelationListener? = null

}
