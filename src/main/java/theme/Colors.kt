package theme

import androidx.compose.ui.graphics.Color

/** The colour of the icons on the dark toast. */
val ToastIconColor = Color.White
