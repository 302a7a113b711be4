/*
 * Renders the grid item at an index by pairing the name and the icon resource at that same index
 * of two parallel lists.
 */
package app.chat.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

class GridPrivilegeItemContent(
    val names: List<String>,
    val iconResIds: List<Int>
) {
    /**
     * 渲染第 idx 项
     */
    @Composable
    fun renderItem(scope: LazyGridItemScope, idx: Int) {
        // Both lists must hold at least idx + 1 entries, or indexing throws.
        CategoryVipPrivilegeItem(names[idx], iconResIds[idx])
    }
}
