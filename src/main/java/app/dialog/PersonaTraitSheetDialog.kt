/*
 * Shows a bottom sheet where the user either picks one preset persona tag or types a custom one of
 * up to 12 characters, then hands that single string to a SelectionListener. initView takes the
 * ComposeView from the inflated ComposeHeaderBinding before filling it with content. The chip
 * choice and the typed text live as state inside the composition and clear each other, so at most
 * one of them holds a value when the user confirms. Confirming calls the listener and then
 * dismisses. Dismissing resets the show guard and drops the listener, so a caller must set the
 * listener again before each showing to receive a result.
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
import layout.binding.ComposeHeaderBinding
import app.listener.SelectionListener
import app.util.DebugLog
import app.util.ToastUtil
import app.util.noRippleClickable as customClickable

class PersonaTraitSheetDialog(context: Context, themeResId: Int) :
    BaseBottomSheetDialog(context, themeResId) {

    /**
     * Receives the confirmed persona text; dismiss sets it back to null, so it only serves one
     * showing.
     */
    private var selectionListener: SelectionListener? = null
    /**
     * Guard set by show and cleared by dismiss, so repeated show calls between the two open the
     * sheet only once.
     */
    private var isShowing = false
    /**
     * Assigned in bindViews; reading it before initView has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var composeView: ComposeView

    /**
     * bindViews must run before initComposeView, because initComposeView calls setContent on the
     * composeView that bindViews assigns.
     */
    override fun initView() {
        super.initView()
        bindViews()
        setupListeners()
        setupWindow()
        initComposeView()
    }

    @OptIn(ExperimentalLayoutApi::class)
    private fun initComposeView() {
        composeView.setContent {
            val keyboardController = LocalSoftwareKeyboardController.current
            val focusManager = LocalFocusManager.current

            // 选中状态
            var selected by remember { mutableStateOf<String?>(null) }
            // 自定义输入
            var input by remember { mutableStateOf("") }
            Box(modifier = Modifier.fillMaxWidth()) {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The weighted Spacer takes all free width, which pushes the close icon to the
                    // right end of the row.
                    Row(modifier = Modifier.padding(end = 16.dp)) {
                        Spacer(modifier = Modifier.weight(1f))
                        Image(
                            painter = painterResource(id = R.drawable.icon_delete_left),
                            contentDescription = null,
                            modifier = Modifier
                                .size(20.dp)
                                .customClickable {
                                    // Closing through this icon goes through the overridden
                                    // dismiss, so it also clears the listener without reporting
                                    // anything.
                                    dismiss()
                                },
                            contentScale = ContentScale.Crop,
                        )
                    }
                    Text(text = "我的人设",
                        modifier = Modifier,
                        color = Color.Black,
                        fontSize = 16.sp)
                    Spacer(modifier = Modifier.height(16.67.dp))
                    rememberScrollState()
                    // Each chip compares its own label with selected. Tapping the selected chip
                    // sets selected back to null, and tapping another chip replaces the choice.
                    // Every tap empties the custom input and clears focus, which keeps the chip
                    // and the text field from both holding a value.
                    Column(modifier = Modifier.fillMaxWidth()) {
                        // 标签列表
                        FlowRow(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.67.dp),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalArrangement = Arrangement.spacedBy(12.dp)
                        ) {
                            // 动态生成标签按钮
                            listOf(
                                "事业批",
                                "浪漫且有生命力",
                                "有钱的",
                                "可爱努力，浑身散发自律",
                                "情绪稳定",
                                "高冷寡言，但是只对你好",
                                "快乐小猫，分外可爱",
                                "人间清醒",
                                "青春阳光",
                                "热爱生活"
                            ).forEach { relation ->
                                RelationChip(
                                    text = relation,
                                    selected = (selected == relation),
                                    onClick = {
                                        selected = if (selected == relation) null else relation
                                        // 选中预设标签，清空输入框内容
                                        input = if (input.isNotEmpty()) "" else input
                                        focusManager.clearFocus()
                                    }
                                )
                            }
                        }
                        // Custom entry area: a title, then a rounded grey panel that holds the
                        // text field and a character counter.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 16.67.dp, top = 16.33.dp, end = 16.67.dp, bottom = 11.dp)
                        ) {
                            Column {
                                Text(text = "自定义",
                                    color = Color.Black,
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Medium)
                                Spacer(modifier = Modifier.height(9.dp))
                                // The panel has a fixed height. The text field's weight(1f) gives
                                // it whatever height is left after the counter row and the two
                                // 4.67dp spacers.
                                Column(
                                    modifier = Modifier
                                        .height(111.67.dp)
                                        .background(
                                            color = Color(0xFFF7F7F7),
                                            shape = RoundedCornerShape(10.dp)
                                        )
                                        .fillMaxWidth()
                                ) {
                                    // 输入框
                                    BasicTextField(
                                        value = input,
                                        onValueChange = { text ->
                                            // 用户输入文本，取消标签选中状态
                                            selected = null
                                            // 限制输入框字符长度不超过12
                                            if (text.length <= 12) {
                                                // An edit that would exceed 12 characters is dropped
                                                // whole rather than cut down. For example, pasting 5
                                                // characters into a 10-character text gives 15, so
                                                // input stays at the old 10 characters, but selected
                                                // has already been set to null above. length counts
                                                // UTF-16 units, so a character outside the BMP uses
                                                // two of the 12.
                                                input = text
                                            }
                                        },
                                        modifier = Modifier
                                            .padding(top = 13.67.dp, start = 16.67.dp, end = 16.67.dp)
                                            .fillMaxWidth()
                                            .weight(1f),
                                        textStyle = TextStyle(color = Color.Black, fontSize = 15.sp),
                                        keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Done),
                                        keyboardActions = KeyboardActions(
                                            onDone = {
                                                keyboardController?.hide()
                                            }
                                        ),
                                        decorationBox = { innerTextField ->
                                            innerTextField()
                                            if (input.isEmpty() &&
                                                PLACEHOLDER.isNotEmpty()
                                            ) {
                                                // Drawn after innerTextField inside the decoration
                                                // box, so it overlaps the field's area and shows
                                                // only while input is empty.
                                                Text(
                                                    text = PLACEHOLDER,
                                                    color = Color(0xFF777777),
                                                    fontSize = 16.sp
                                                )
                                            }
                                        }
                                    )
                                    Spacer(modifier = Modifier.height(4.67.dp))
                                    // The counter is right-aligned by the weighted Spacer and
                                    // reads input.length directly, e.g. 7 typed characters show as
                                    // 7/12.
                                    Row(modifier = Modifier.fillMaxWidth()) {
                                        Spacer(modifier = Modifier.weight(1f))
                                        // 字数统计
                                        Text(
                                            text = "${input.length}/12",
                                            style = TextStyle(color = Color(0xFF9C9C9C), fontSize = 11.sp)
                                        )
                                        Spacer(modifier = Modifier.width(6.33.dp))
                                    }
                                    Spacer(modifier = Modifier.height(4.67.dp))
                                }
                            }
                        }

                        // Submitting with no chip selected and empty input only shows a toast and
                        // leaves the sheet open. Otherwise it sends selected ?: input. For
                        // example, with selected null and input "abc", the listener gets "abc".
                        // Input made only of spaces has a nonzero length, so it is accepted as it
                        // stands.
                        Button(
                            onClick = {
                                if (selected == null && input.length <= 0) {
                                    ToastUtil.show(context, "没有选中任何关系")
                                } else {
                                    // The listener is called before dismiss because dismiss sets
                                    // selectionListener to null. In the reverse order the safe
                                    // call would find null and report nothing.
                                    selectionListener?.onMyPersonaSelected(context, selected ?: input)
                                    dismiss()
                                }
                            },
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.67.dp),
                            shape = RoundedCornerShape(13.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = Color(0xFFE74954),
                                contentColor = Color.White
                            ),
                        ) {
                            ExclusiveCharactersThreeComposables.content(this)
                        }
                    }
                    Spacer(modifier = Modifier.height(20.dp))
                }
            }
        }
    }

    /**
     * A chip drawn as a rounded pill. When selected, both its tint and its text take the red hue
     * of the confirm button. Otherwise it has a pale blue tint and black text.
     */
    @Composable
    private fun RelationChip(
        text: String,
        selected: Boolean,
        onClick: () -> Unit
    ) {
        // customClickable comes first in the modifier chain, so the tap area covers the whole
        // pill, background and padding included.
        Box(
            modifier = Modifier
                .customClickable { onClick() }
                .background(
                    color = Color(if (selected) 0x1AE74954 else 0x1A688AC9),
                    shape = RoundedCornerShape(20.dp)
                )
                .padding(horizontal = 16.dp, vertical = 7.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = text,
                color = Color(if (selected) 0xFFE74954 else 0xFF000000),
                fontSize = 15.sp,
                style = MaterialTheme.typography.bodyLarge,
            )
        }
    }

    override fun createBinding(inflater: LayoutInflater): ComposeHeaderBinding =
        ComposeHeaderBinding.inflate(inflater)

    private fun setupListeners() {
    }

    private fun bindViews() {
        // Relies on the base class having already set binding to the ComposeHeaderBinding returned
        // by createBinding. A null binding fails at !!, and a binding of any other type fails at
        // the cast.
        composeView = (binding!! as ComposeHeaderBinding).headerCompose
    }

    private fun setupWindow() {
    }

    /**
     * Must be called before each show to get a result, because every dismiss clears the listener
     * again.
     */
    fun setSelectionListener(listener: SelectionListener?) {
        selectionListener = listener
    }

    /**
     * super.dismiss runs first, then the guard flag is reset, so a later show can open the sheet
     * again.
     */
    override fun dismiss() {
        super.dismiss()
        isShowing = false
        DebugLog.info("消失")
        if (selectionListener != null) {
            selectionListener = null
        }
    }

    /**
     * While the flag is true, the call only logs and the base show is skipped, so quick repeated
     * taps do not stack the sheet. The flag goes back to false only through the overridden
     * dismiss.
     */
    override fun show() {
        if (!isShowing) {
            isShowing = true
            super.show()
        } else {
            DebugLog.debug("对话框已显示，忽略多次点击")
        }
    }

    companion object {
        /**
         * Hint text shown in the empty custom field. Because it is not empty, the isNotEmpty check
         * in the decoration box always holds.
         */
        private const val PLACEHOLDER = "填写我的人设，例如：积极向上、热爱生活"
    }
}
