/*
 * Builds an about screen in Compose: a full-screen Box holds a centered column with a top bar, the
 * logo, the app name and the installed version name, then a scrollable white card of three
 * tappable rows, plus a footer text pinned to the bottom edge. Each row is a SettingItem whose
 * click calls AboutViewModel.openUrlWebView with the screen's context. The version name is read
 * once from the package manager and kept across recompositions.
 */
package app.chat.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.dialog.rememberDialogState
import app.util.noRippleClickable as Clickable
import com.welritra.hbjzb.R
import com.welritra.hbjzb.model.AboutViewModel

@Composable
fun AboutScreen(viewModel: AboutViewModel) {
    val context = LocalContext.current
    val dialogState = rememberDialogState()

    // A Box is used so the footer Text can be aligned to the bottom on its own. The column's 40dp
    // bottom padding keeps its content above that footer area.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFF2F1F5))
            .padding(horizontal = 16.dp)
    ) {
        // 顶部区域
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = 40.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Context is passed down so the top bar can act on the current Android context.
            TopBar(
                context = context,
                title = ""
            )
            Spacer(modifier = Modifier.height(11.dp))
            Image(
                painter = painterResource(id = R.drawable.logo),
                contentDescription = null,
                modifier = Modifier.size(78.dp),
                contentScale = ContentScale.FillBounds
            )
            Spacer(modifier = Modifier.height(18.67.dp))
            Text(
                text = stringResource(R.string.app_name),
                color = Color.Black,
                fontSize = 23.33.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(10.dp))
            // With no keys, remember runs this package lookup only when the composable first
            // enters composition, not on each recomposition. Flags 0 asks for the basic
            // PackageInfo only.
            val versionName = remember {
                context.packageManager
                    .getPackageInfo(context.packageName, 0)
                    .versionName
            }
            // PackageInfo.versionName is nullable, and the !! makes composition throw if the
            // lookup returned null.
            Text(
                text = versionName!!,
                color = Color.Black,
                fontSize = 16.sp
            )
            Spacer(modifier = Modifier.height(27.dp))

            // 底部列表
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // This nested column draws one rounded white background behind all three rows, so
                // they read as a single card inside the scrollable area.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.White, RoundedCornerShape(12.dp))
                ) {
                    // Each row's lambda uses the context captured at the top of AboutScreen, so
                    // the view model always receives the screen's own context.
                    SettingItem(
                        text = ""
                    ) {
                        viewModel.openUrlWebView(context, "", "")
                    }

                    SettingItem(
                        text = ""
                    ) {
                        viewModel.openUrlWebView(context, "", "")
                    }

                    SettingItem(
                        text = ""
                    ) {
                        viewModel.openUrlWebView(context, "", "")
                    }
                }
            }
        }

        // As a direct child of the Box, this Text is placed at BottomCenter whatever the column's
        // height. Because it is declared after the column, it is drawn above it.
        Text(
            text = "",
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 16.dp),
            color = Color.Black,
            fontSize = 12.sp
        )
    }
}

/**
 * Draws one full-width row with a label at the start and a gray 12dp arrow icon at the end, and
 * calls onClick when the row's Clickable modifier fires.
 */
@Composable
fun SettingItem(
    text: String,
    onClick: () -> Unit
) {
    // Padding comes before Clickable in the chain, so the click handler wraps only the area inside
    // these insets, not the padding itself.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 20.33.dp, top = 16.33.dp, end = 16.33.dp, bottom = 16.33.dp)
            .Clickable {
                onClick.invoke()
            }
    ) {
        Text(
            text = text,
            modifier = Modifier.align(Alignment.CenterStart),
            color = Color.Black,
            fontSize = 14.sp
        )
        Icon(
            painter = painterResource(R.drawable.right_arrow),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .size(12.dp),
            tint = Color(0xFF999999)
        )
    }
}
