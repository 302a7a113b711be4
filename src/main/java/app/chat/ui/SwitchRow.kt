package app.chat.ui

import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * The app's on/off switch. enabled draws the "on" track in the brand colour; a null
 * onCheckedChange makes it a picture only (the guide page shows a switch that is on).
 */
@Composable
fun SwitchRow(checked: Boolean, enabled: Boolean, onCheckedChange: ((Boolean) -> Unit)?) {
    Switch(checked, onCheckedChange,
        colors = SwitchDefaults.colors(checkedTrackColor = if (enabled) Color(0xFFE74954) else Color(0xFF5FCD73)))
}

@Composable
fun IdentifySceneSwitch(checked: Boolean, isWeChat: Boolean, onCheckedChange: (Boolean) -> Unit) =
    SwitchRow(checked, !isWeChat, onCheckedChange)
