/*
 * Shows the shared empty-state layout with a record icon, a no-data message and an add-record
 * button.
 */
package app.widget.compose

import androidx.compose.runtime.Composable
import androidx.glance.LocalContext
import app.util.ActionUtils

@Composable
fun EmptyListContent() {
    val context = LocalContext.current
    // The click action is built from ActionUtils with the "isAgentChat" argument.
    NoDataContent(
        iconRes = R.drawable.ic_record_no_data,
        noDataText = "暂无数据",
        actionButtonText = "添加一笔账单",
        actionButtonIconRes = R.drawable.ic_add_record,
        actionButtonOnClick = ActionUtils.startIntelligentAgentChatActivity("isAgentChat")
    )
}
