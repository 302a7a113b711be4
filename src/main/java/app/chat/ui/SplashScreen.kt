/*
 * Shows the splash screen: a full-screen Android FrameLayout that the view model receives on first
 * composition, with a privacy consent dialog drawn over it. SplashScreen creates the container
 * once per context and hands it to viewModel.onResume. It then renders PrivacyDialog, whose agree
 * and disagree callbacks route back to the same model. The dialog appears only while the model's
 * privacyDialogVisible flag is true. Its two text links open web pages through
 * model.openUrlWebView.
 */
package app.chat.ui

import android.content.Context
import android.widget.FrameLayout
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.foundation.shape.RoundedCornerShape
import com.welritra.hbjzb.R
import com.welritra.hbjzb.model.SplashViewModel
import app.util.noRippleClickable

/**
 * Renders nothing while privacyDialogState is false. Once shown, the dialog only goes away when
 * the caller's handlers turn that flag off, because agreeing or disagreeing here just invokes the
 * callbacks.
 */
@Composable
private fun PrivacyDialog(
    context: Context,
    model: SplashViewModel,
    privacyDialogState: Boolean,
    privacyAgreeClick: () -> Unit,
    privacyDisAgreeClick: () -> Unit
) {
    if (privacyDialogState) {
        val localContext = LocalContext.current
        // Back press and outside taps cannot dismiss it, and any dismiss request counts as
        // disagreement. Turning off usePlatformDefaultWidth lets the fixed 288.67dp width below
        // take effect instead of the platform dialog width.
        Dialog(
            onDismissRequest = {
                privacyDisAgreeClick()
            },
            properties = DialogProperties(
                dismissOnBackPress = false,
                dismissOnClickOutside = false,
                usePlatformDefaultWidth = false
            )
        ) {
            // A Box, not a Column, at the top level, so the icon can be placed independently of
            // the column content and overlap its edge.
            Box(
                modifier = Modifier
                    .width(288.67.dp)
                    .background(Color(0xFFF4F5F5), RoundedCornerShape(13.33.dp))
            ) {
                // 图标上移一半，悬在弹窗顶部边缘
                Image(
                    painter = painterResource(id = R.drawable.app_icon),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .offset(x = 0.dp, y = (-36).dp)
                        .size(72.33.dp, 72.dp),
                    contentScale = ContentScale.Crop
                )

                Column(modifier = Modifier.fillMaxWidth()) {

                    // 38.33dp clears the 36dp of icon that hangs inside the box, so the title
                    // starts just below the icon.
                    Spacer(modifier = Modifier.height(38.33.dp))

                    Text(
                        text = "用户协议与隐私政策",
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        color = Color.Black,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )

                    Spacer(modifier = Modifier.height(17.33.dp))

                    Row(modifier = Modifier.align(Alignment.CenterHorizontally)) {
                        // Each link passes the composition's LocalContext, a fixed page address
                        // and the title to show to the model, which opens the web view.
                        Text(
                            text = "隐私政策",
                            modifier = Modifier.noRippleClickable {
                                model.openUrlWebView(localContext, "https://docs.example/doc/privacy.html", "隐私政策")
                            },
                            color = Color(0xFF13C287),
                            fontSize = 13.33.sp,
                            textDecoration = TextDecoration.Underline
                        )

                        Spacer(modifier = Modifier.width(54.67.dp))

                        Text(
                            text = "用户协议",
                            modifier = Modifier.noRippleClickable {
                                model.openUrlWebView(localContext, "https://docs.example/doc/member.html", "用户协议")
                            },
                            color = Color(0xFF13C287),
                            fontSize = 13.33.sp,
                            textDecoration = TextDecoration.Underline
                        )
                    }

                    Spacer(modifier = Modifier.height(18.33.dp))

                    // The consent body lives in a fixed 140dp area with its own scroll state, so
                    // long text scrolls inside it instead of pushing the buttons out of the
                    // dialog.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(140.dp)
                            .padding(horizontal = 26.67.dp)
                            .verticalScroll(rememberScrollState())
                    ) {
                        Text(
                            text = stringResource(R.string.privacy_consent_body),
                            color = Color(0xFF323232),
                            fontSize = 12.sp
                        )
                    }

                    Spacer(modifier = Modifier.height(21.67.dp))

                    // Fills the dialog width minus 20dp on each side; the click only forwards to
                    // privacyAgreeClick.
                    Button(
                        onClick = {
                            privacyAgreeClick()
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(43.33.dp)
                            .padding(horizontal = 20.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(0xFF13C287),
                            contentColor = Color.White
                        )
                    ) {
                        Text(text = stringResource(R.string.agree_and_continue))
                    }

                    Spacer(modifier = Modifier.height(12.67.dp))

                    // Plain text with a ripple-free click; it calls the same disagree handler that
                    // a dismiss request uses.
                    Text(
                        text = "不同意",
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .noRippleClickable {
                                privacyDisAgreeClick()
                            },
                        color = Color(0xFF818181),
                        fontSize = 12.sp
                    )

                    Spacer(modifier = Modifier.height(19.67.dp))

                }
            }

        }
    }
}



@Composable
fun SplashScreen(viewModel: SplashViewModel) {
    val context = LocalContext.current
    // Remembered with context as the key, so recompositions reuse the same FrameLayout. That one
    // instance is both handed to the model and shown by AndroidView, and a new context creates a
    // new container.
    val flAdContainer = remember(context) { FrameLayout(context) }

    // With Unit as the key, this effect does not rerun on recomposition, so onResume receives the
    // container only once per entry into composition; onDispose has no cleanup.
    DisposableEffect(Unit) {
        // 在第一次组合时执行
        viewModel.onResume(context, flAdContainer)

        // 当组件被清除时执行
        onDispose {
        }
    }
    Box(modifier = Modifier.fillMaxSize()) {
        // The factory returns the remembered container instead of building a new view, so whatever
        // the model puts into flAdContainer fills the screen.
        AndroidView(
            modifier = Modifier.fillMaxSize(),
            factory = { flAdContainer },

        )
    }
    // Composed after the Box so the dialog sits above the ad container. Visibility is read from
    // viewModel.privacyDialogVisible on each composition, and only the disagree path passes the
    // context to the model.
    PrivacyDialog(context, viewModel, viewModel.privacyDialogVisible, { viewModel.agreePrivacy() }, { viewModel.disAgreePrivacy(context) })
}
