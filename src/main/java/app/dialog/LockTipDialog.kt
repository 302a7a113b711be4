package app.dialog

import androidx.compose.runtime.Composable
import base.AutoAccountViewModel2

/** A tip with one answer: both buttons and back close it through onConfirm. */
@Composable
fun LockTipDialog(viewModel: AutoAccountViewModel2, title: String, message: String, onConfirm: () -> Unit) =
    RequestPermissionDialog(viewModel, title, message, onConfirm, onConfirm)
