/*
 * Draws an indeterminate Material 3 circular progress indicator, square at the given size, in the
 * given colour, with a fixed 3 dp stroke.
 */
package loading

import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The spinning icon of a loading toast. */
@Composable
fun LoadingIcon(size: Dp, color: Color) {
    CircularProgressIndicator(modifier = Modifier.size(size), color = color, strokeWidth = 3.dp)
}
