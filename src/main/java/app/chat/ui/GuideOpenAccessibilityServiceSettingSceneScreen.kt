/*
 * Draws a full-screen dimmed overlay with a white card near the bottom that walks the user through
 * three numbered steps for turning on an accessibility service in the system settings. Each step
 * pairs a bold heading with a light grey mock-up of the settings row the user should look for. The
 * screen reads no state from the view model and all content is fixed. The only interaction is the
 * confirm button, which hands the composition's context to the view model so it can finish the
 * hosting activity.
 */
package app.chat.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.util.noRippleClickable as clickableModifier
import com.welritra.hbjzb.R
import com.welritra.hbjzb.model.GuideOpenAccessibilityServiceSettingViewModel

@Composable
fun GuideOpenAccessibilityServiceSettingSceneScreen(viewModel: GuideOpenAccessibilityServiceSettingViewModel) {
    // The context is read here, during composition, because the click lambda runs later outside
    // composition, where LocalContext cannot be read.
    val context = LocalContext.current
    // Color(0x80000000) is black at half alpha, a scrim over the whole screen that the card sits
    // on.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0x80000000))
    ) {
        // Alignment.BottomCenter with wrapContentHeight pins the card to the bottom edge and
        // leaves the scrim visible above it, while the 10dp side inset keeps it off the screen
        // edges.
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 10.dp).wrapContentHeight().align(Alignment.BottomCenter),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The background comes before the padding, so the white rounded fill reaches the
            // card's edge and the 16dp inset applies only to the content inside.
            Column(
                modifier = Modifier.fillMaxWidth().wrapContentHeight().background(
                    Color(0xFFFFFFFF),
                    shape = RoundedCornerShape(topStart = 23.dp, topEnd = 23.dp, bottomStart = 23.dp, bottomEnd = 23.dp)
                ).padding(all = 16.dp)
            ) {
                // spacedBy(16.dp) puts an equal gap between all six children, which are three
                // headings each followed by its mock-up row.
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    // Step one tells the user to scroll the settings page and find the
                    // downloaded-services entry.
                    Text(
                        text = "1. 滑动页面，找到已下载的服务",
                        color = Color.Black,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Medium
                    )
                    // This grey rounded box imitates that settings entry, with its label on the
                    // left and a chevron pushed right by SpaceBetween.
                    Box(
                        modifier = Modifier.fillMaxWidth().background(Color(0xFFF8F8F8), RoundedCornerShape(10.dp))
                            .padding(horizontal = 16.33.dp, vertical = 16.67.dp)
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.SpaceBetween
                        ) {
                            Text(text = "已下载的服务", color = Color.Black, fontSize = 14.sp)
                            // The chevron is decorative, so a null contentDescription keeps screen
                            // readers from announcing it.
                            Image(painterResource(R.drawable.teamapp_forward_gray), contentDescription = null, modifier = Modifier.size(width = 5.67.dp, height = 10.33.dp))
                        }
                    }
                    // Step two tells the user to find the service by name in the list.
                    Text(
                        text = "2. 在列表中找到“花瓣记账-自动记账”",
                        color = Color.Black,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Medium
                    )
                    Box(
                        modifier = Modifier.fillMaxWidth().background(Color(0xFFF8F8F8), RoundedCornerShape(10.dp))
                            .padding(start = 9.33.dp, top = 10.dp, end = 16.67.dp, bottom = 10.dp)
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.SpaceBetween
                        ) {
                            // The inner Row keeps the icon, the 6.33dp gap and the name together
                            // on the left, so SpaceBetween only separates this group from the
                            // trailing chevron.
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Image(painterResource(R.drawable.arrow_right_gray), contentDescription = null, modifier = Modifier.size(width = 30.17.dp, height = 30.17.dp))
                                Spacer(modifier = Modifier.width(6.33.dp))
                                Text(text = "花瓣记账-AI自动记账", color = Color.Black, fontSize = 14.sp)
                            }
                            Image(painterResource(R.drawable.teamapp_forward_gray), contentDescription = null, modifier = Modifier.size(width = 5.67.dp, height = 10.33.dp))
                        }
                    }
                    // Step three tells the user to turn on the auto-bookkeeping switch.
                    Text(
                        text = "3. 开启自动记账的开关",
                        color = Color.Black,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Medium
                    )
                    // Here the Row carries the background and padding itself instead of sitting in
                    // a Box. Its smaller end padding leaves room at the right for the switch.
                    Row(
                        modifier = Modifier.fillMaxWidth().background(Color(0xFFF8F8F8), RoundedCornerShape(10.dp))
                            .padding(start = 16.33.dp, top = 12.67.dp, end = 5.67.dp, bottom = 12.67.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        Text(text = "花瓣记账-AI自动记账", color = Color.Black, fontSize = 14.sp)
                        // SwitchRow gets fixed arguments, so the switch is only an illustration
                        // and is not tied to any setting.
                        SwitchRow(true, true, null)
                    }
                }
                // The padding comes first, so the 29dp gap above and the 4dp below sit outside the
                // clickable area and the red pill. Taps therefore count only on the visible
                // button, which uses the no-ripple click imported under an alias.
                Box(
                    modifier = Modifier.padding(start = 0.dp, top = 29.dp, end = 0.dp, bottom = 4.dp).clickableModifier { viewModel.finishOneselfActivity(context) }.fillMaxWidth().background(Color(0xFFE74954), shape = RoundedCornerShape(23.dp)),
                    contentAlignment = Alignment.Center
                ) {
                    // The 15.33dp vertical padding on the text sets the button's height.
                    Text(
                        text = "知道了",
                        modifier = Modifier.padding(vertical = 15.33.dp).wrapContentSize(Alignment.Center),
                        style = TextStyle(color = Color(0xFFFFFFFF), fontSize = 15.sp, fontWeight = FontWeight.Medium)
                    )
                }
            }
        }
    }
}
