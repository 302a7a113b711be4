/*
 * Draws one cell of the large-widget grid by looking up the list entry at the given index and
 * choosing its card, icon and click handler.
 */
package app.chat.ui

import android.content.Context
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.welritra.hbjzb.R
import com.welritra.hbjzb.model.ShowWidgetsViewModel

@Suppress("FunctionName")
internal class LargeWidgetItemContent(
    private val list: List<String>,
    private val model: ShowWidgetsViewModel,
    private val context: Context
) {

    @Composable
    fun LazyGridItemScope.drawItem(index: Int) {
        // list[index] throws when the index is outside the list, so the grid's item count must not
        // exceed the list size.
        val item = list[index]
        // Only "LargeWidgetsA" is matched, and any other string draws nothing because there is no
        // else branch.
        when (item) {
            "LargeWidgetsA" -> typeLargeWidgetsCard(
                title = item, iconRes = R.drawable.bg_large_type_b,
                click = LargeSpendIncomeClick(model, context)
            )
        }
    }
}
