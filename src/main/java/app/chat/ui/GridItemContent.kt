/*
 * Builds one lazy-grid cell from two parallel lists, a label and a number per index. It marks the
 * cell selected when its index matches, and wires taps to an ItemSelectAction.
 */
package app.chat.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

class GridItemContent(val data: List<String>, val nums: List<Int>, val isSelectedItem: Int?, val onSelect: (Int, Int, String) -> Unit) {
    @Composable
    fun invoke(item: LazyGridItemScope, index: Int) {
        // The index must be valid in both data and nums. The cell counts as selected only when
        // isSelectedItem is non-null and equals index, so null highlights no cell.
        CategoryCommonFunctionsItem(data[index], nums[index], isSelectedItem != null && isSelectedItem == index, ItemSelectAction(onSelect, index, nums, data))
    }
}
