/*
 * A bottom sheet whose Compose body is an amount keypad. Each key edits one remembered string, the
 * display shows that string or 0.00, and 确定 hands a parsable amount to the listener before the
 * sheet closes. The listener can be set through the field or through setListener. dismiss() tells
 * the listener that the sheet closed and then drops it, so the close icon and 确定 both end in that
 * one report.
 */
package app.dialog

import android.content.Context
import android.view.LayoutInflater
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.util.ToastUtil
import app.util.noRippleClickable
import layout.binding.ComposeBodyBinding
import listener.CalendarDialogListener

/** Amount keypad sheet: digits, '.', delete and 确定; reports the amount through the listener. */
class MonthlySalaryDialog(context: Context, themeResId: Int, val title: String, val flag: Boolean) :
    BaseBottomSheetDialog(context, themeResId) {
    @JvmField
    var listener: CalendarDialogListener? = null

    fun setListener(listener: CalendarDialogListener?) {
        this.listener = listener
    }

    override fun createBinding(inflater: LayoutInflater) = ComposeBodyBinding.inflate(inflater)

    override fun initView() {
        super.initView()
        (binding as ComposeBodyBinding).bodyCompose.setContent {
            // The typed amount as text, starting empty. Every key press replaces it with the
            // result of the rules below.
            var amount by remember { mutableStateOf("") }
            Column(
                Modifier.fillMaxWidth().background(Color.White, RoundedCornerShape(16.dp, 16.dp))
                    .padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Box(Modifier.fillMaxWidth()) {
                    Text(title, Modifier.align(Alignment.Center), Color.Black, 15.sp)
                    Image(painterResource(R.drawable.close), null,
                        Modifier.align(Alignment.CenterEnd).size(20.dp).noRippleClickable { dismiss() })
                }
                // An empty amount shows as 0.00, so the display is never blank.
                Text(if (amount.isEmpty()) "0.00" else amount, Modifier.padding(16.dp), Color.Black, 30.sp)
                // Four rows of three keys. weight(1f) gives each key a third of the row once the
                // 8dp gaps are taken out.
                listOf(listOf("1", "2", "3"), listOf("4", "5", "6"), listOf("7", "8", "9"), listOf(".", "0", "删除"))
                    .forEach { row ->
                        Row(Modifier.fillMaxWidth(), Arrangement.spacedBy(8.dp)) {
                            row.forEach { key ->
                                Key(key, Modifier.weight(1f), Color(0xFFF5F5F5), Color.Black) {
                                    // The first matching rule wins, and 删除 is checked first, so it
                                    // still works after two decimals are reached. For example,
                                    // "12.3" + "4" gives "12.34", and a further "5" is ignored.
                                    // "0" + "7" gives "7", and "0" + "." gives "0.". "" + "."
                                    // stays "", and 删除 on "" stays "".
                                    amount = when {
                                        key == "删除" -> amount.dropLast(1)
                                        key == "." && (amount.contains(".") || amount.isEmpty()) -> amount
                                        amount.substringAfter(".", "").length >= 2 -> amount
                                        amount == "0" && key != "." -> key
                                        else -> amount + key
                                    }
                                }
                            }
                        }
                        Spacer(Modifier.height(8.dp))
                    }
                Key("确定", Modifier.fillMaxWidth(), Color(0xFFE74954), Color.White) {
                    // An empty amount gives null here, so the toast asks for an amount and the
                    // sheet stays open.
                    if (amount.toDoubleOrNull() == null) {
                        ToastUtil.show(context, "请输入金额")
                    } else {
                        // The result is reported before dismiss(), because dismiss() clears the
                        // listener.
                        listener?.onMonthlyBudgetResults(amount)
                        dismiss()
                    }
                }
            }
        }
    }

    @androidx.compose.runtime.Composable
    private fun Key(text: String, modifier: Modifier, bg: Color, fg: Color, onClick: () -> Unit) {
        // noRippleClickable comes after height and background, so the tap target is the whole 48dp
        // rounded box.
        Box(modifier.height(48.dp).background(bg, RoundedCornerShape(10.dp)).noRippleClickable(onClick = onClick),
            contentAlignment = Alignment.Center) { Text(text, color = fg, fontSize = 18.sp) }
    }

    /**
     * Reports the close and then clears the listener, so any later dismiss() call reaches no
     * listener.
     */
    override fun dismiss() {
        listener?.onDialogDismiss()
        listener = null
        super.dismiss()
    }
}
