/*
 * Holds a reusable composable lambda that draws a loading indicator centered in whatever space it
 * is given, for use as dialog content.
 */
package app.dialog

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.background
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.shape.RoundedCornerShape

/**
 * 加载对话框内容组件
 */
object LoadingDialogComposables {
    
    /**
     * 加载对话框内容
     */
    val loadingContent = @Composable {
        // The outer box fills its parent so the card is centered on the whole area.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // An 80 dp card with rounded corners and a fixed background colour gives the spinner a
            // backdrop independent of what lies behind it.
            Box(
                modifier = Modifier
                    .size(80.dp)
                    .background(
                        color = Color(0xB3111111),
                        shape = RoundedCornerShape(16.dp)
                    ),
                contentAlignment = Alignment.Center
            ) {
                // An indeterminate white spinner with a 2 dp stroke, centered in the card.
                CircularProgressIndicator(
                    color = Color.White,
                    strokeWidth = 2.dp
                )
            }
        }
    }
}
