/*
 * Holds one composable lambda, run in a RowScope, that draws the 确定 text of a button.
 */
package app.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** The confirm button label of PersonaTraitSheetDialog. */
object ExclusiveCharactersThreeComposables {
    val content: @Composable RowScope.() -> Unit = { Text(text = "确定") }
}
