/*
 * Draws five star glyphs in a row, gold where the star's number is at most value and grey
 * otherwise.
 */
package app.widget

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

/** A five-star rating: value stars lit; taps set the rating unless readOnly. */
@Composable
fun Slider(value: Float, readOnly: Boolean = false, onValueChange: (Float) -> Unit) {
    Row {
        for (i in 1..5) {
            // A tap reports that star's whole number, so 3.5 lights three stars but a tap can only
            // give 1 to 5; readOnly disables the click.
            Text("★", Modifier.clickable(enabled = !readOnly) { onValueChange(i.toFloat()) },
                color = if (i <= value) Color(0xFFFFB800) else Color(0xFFE0E0E0), fontSize = 12.sp)
        }
    }
}
