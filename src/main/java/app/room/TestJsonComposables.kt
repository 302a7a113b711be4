/*
 * Supplies button labels for writing and reading JSON and for deleting and updating by ID, each a
 * RowScope composable that draws a 12sp Text.
 */
package app.room

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp

object TestJsonComposables {

    val writeJsonButton: @Composable RowScope.() -> Unit = {
        Text(text = "写入Json数据",
            style = TextStyle(fontSize = 12.sp))
    }
    val readJsonButton: @Composable RowScope.() -> Unit = {
        Text(text = "读取Json数据",
            style = TextStyle(fontSize = 12.sp))
    }
    /**
     * Draws text only; it takes no ID and performs no deletion itself.
     */
    val deleteByIdButton: @Composable RowScope.() -> Unit = {
        Text(text = "根据ID删除",
            style = TextStyle(fontSize = 12.sp))
    }
    val updateByIdButton: @Composable RowScope.() -> Unit = {
        Text(text = "根据ID更新",
            style = TextStyle(fontSize = 12.sp))
    }
}
