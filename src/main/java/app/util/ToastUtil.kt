/*
 * Shows short messages either through the Toaster library, which needs no context, or through
 * Android's Toast with the caller's context.
 */
package app.util

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import com.hjq.toast.Toaster

/** The app's toasts: context-free ones through Toaster, and Android's own with a context. */
object ToastUtil {

    fun show(msg: CharSequence) {
        Toaster.show(msg)
    }

    fun show(context: Context, msg: CharSequence) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    fun showToast(context: Context, msg: CharSequence) {
        show(context, msg)
    }

    /**
     * The bottom padding of the navigation-bar insets, read inside composition so the caller can
     * pad its content above the bar.
     */
    @Composable
    fun navigationBarHeight(): Dp = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
}
