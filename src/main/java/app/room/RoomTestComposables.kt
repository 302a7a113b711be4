/*
 * Each property holds a composable lambda with a RowScope receiver that draws one 12sp Text label
 * for an insert or query action. That receiver fits the content slot of a Material 3 button. The
 * lambdas keep no state and share none, so they can be used in any order and any number of times.
 */
package app.room

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp

object RoomTestComposables {
    /**
     * Returns the object itself, so callers reach the same singleton through instance or through
     * the object name.
     */
    val instance: RoomTestComposables get() = this


    /**
     * 按钮文字：插入一条新数据。
     */
    val insertRecordButton: @Composable RowScope.() -> Unit = {
        Text(text = "插入一条新数据",
            style = TextStyle(fontSize = 12.sp))
    }

    /**
     * 按钮文字：查询初始化的数据。
     */
    val queryInitButton: @Composable RowScope.() -> Unit = {
        Text(text = "查询初始化的数据",
            style = TextStyle(fontSize = 12.sp))
    }

    /**
     * 按钮文字：插入初始化的数据。
     */
    val insertInitButton: @Composable RowScope.() -> Unit = {
        Text(text = "插入初始化的数据",
            style = TextStyle(fontSize = 12.sp))
    }

    /**
     * 按钮文字：查询单条数据。
     */
    val queryOneButton: @Composable RowScope.() -> Unit = {
        Text(text = "查单",
            style = TextStyle(fontSize = 12.sp))
    }

    /**
     * 按钮文字：查询全部数据。
     */
    val queryAllButton: @Composable RowScope.() -> Unit = {
        Text(text = "查全",
            style = TextStyle(fontSize = 12.sp))
    }
}
