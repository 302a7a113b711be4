/*
 * Builds a Compose settings screen that lists apps whose scenes can be recognised, each with a
 * switch for automatic recording. IdentifySceneScreen stacks a top bar, a scrollable list of
 * IdentifySceneItem cards and a footer note, and each card shows a title, a description and a
 * switch. Switch state lives in IdentifySceneViewModel and flows down as checked. A change flows
 * back up through onCheckedChange, which updates the view model and writes the same value to
 * KvStore.
 */
package app.chat.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.util.KvStore
import com.welritra.hbjzb.model.IdentifySceneViewModel

@Composable
fun IdentifySceneScreen(viewModel: IdentifySceneViewModel) {
    val context = LocalContext.current
    Column(
        Modifier
            .fillMaxSize()
            .background(Color(0xFFF2F1F5))
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        TopBar(context, "支持识别场景的应用")
        // weight(1f) gives this Box only the height left after the top bar and footer text, so the
        // list scrolls inside that space while the footer stays pinned below it.
        Box(Modifier.weight(1f).fillMaxSize().verticalScroll(rememberScrollState())) {
            Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // The lambda sets the view model field first, so the switch recomposes with the
                // new value, and then hands the same value to KvStore. Both items follow this
                // pattern, each with its own field and KvStore setter.
                IdentifySceneItem(context, viewModel, "微信", "微信支付-账单详情、钱包-账单-账单详情", isWeChat = false, checked = viewModel.isAutoWeChatEnabled, onCheckedChange = { viewModel.isAutoWeChatEnabled = it; KvStore.setWechatAutoRecord(it) })
                Spacer(Modifier.height(10.dp))
                IdentifySceneItem(context, viewModel, "支付宝", "账单详情", isWeChat = false, checked = viewModel.isAutoAlipayEnabled, onCheckedChange = { viewModel.isAutoAlipayEnabled = it; KvStore.setAlipayAutoRecord(it) })
                Spacer(Modifier.height(10.dp))
            }
        }
        // Sits outside the scrolling Box, so it stays visible however long the list grows.
        Text("更多识别场景即将上线～", color = Color(0xFFB4B4B4), fontSize = 10.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
    }
}

/**
 * Renders one white rounded card with the text on the left and the switch on the right. The card
 * keeps no state of its own: checked comes from the caller, and every toggle goes back through
 * onCheckedChange.
 */
@Composable
private fun IdentifySceneItem(
    context: Context,
    viewModel: IdentifySceneViewModel,
    title: String,
    desc: String,
    isWeChat: Boolean = false,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {
    Column(Modifier.fillMaxWidth().background(Color.White, RoundedCornerShape(13.dp)), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 16.33.dp, vertical = 11.67.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) lets the text column take all the width the spacer and switch leave, so a
            // long description wraps instead of pushing the switch off the row.
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    Text(title, color = Color.Black, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                }
                Spacer(Modifier.height(4.67.dp))
                Text(desc, color = Color(0xFF868686), fontSize = 12.sp, fontWeight = FontWeight.Medium)
            }
            Spacer(Modifier.width(23.67.dp))
            // Passes isWeChat and the callback straight through, so a toggle reaches the caller's
            // lambda unchanged.
            IdentifySceneSwitch(checked, isWeChat, onCheckedChange)
        }
    }
}
