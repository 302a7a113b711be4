/*
 * Shows a non-dismissible dialog holding LoadingDialogComposables.loadingContent while loading is
 * true, and nothing otherwise.
 */
package app.dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

@Composable
fun LoadingDialog(loading: Boolean) {
    if (loading)
        Dialog(
            onDismissRequest = { },
            properties = DialogProperties(
                dismissOnBackPress = false,
                dismissOnClickOutside = false,
                usePlatformDefaultWidth = false
            )
        ) {
            LoadingDialogComposables.loadingContent()
        }
}
