/*
 * Draws a full-screen page with a stretched background image, a top bar, a title, a white card
 * with three step hints and a QR image loaded from AppConfigReader.getXcxQrCode(), and a save
 * button. Saving goes through the view model: if isGetFileStoragePermission is true,
 * downloadQRCodeImage runs and shows a toast on success; otherwise handleSaveFileStorage is
 * called. Two permission dialogs appear while their view-model flags are true, and each clears its
 * own flag before acting. A LaunchedEffect keyed on the permission flag downloads the image when
 * permission becomes held during this screen's life.
 */
package app.chat.ui

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.dialog.HandOpenPermissionDialog
import app.dialog.RequestPermissionDialog
import app.store2.AppConfigReader
import app.util.DebugLog
import app.util.ToastUtil
import app.util.noRippleClickable as composedClickable
import app.util.finishActivity as navigateBack
import coil.compose.AsyncImage
import com.welritra.hbjzb.activity.PlayVideoActivity
import com.welritra.hbjzb.model.WeChatAccountViewModel

/**
 * Builds the screen from the view model's state, so the dialogs and the download effect follow its
 * permission flags on every recomposition.
 */
@Composable
fun WeChatAccountScreen(viewModel: WeChatAccountViewModel) {
    val context = LocalContext.current

    Box(modifier = Modifier.fillMaxSize()) {
        // Drawn first inside the Box, so it sits behind the Column; FillBounds stretches it to the
        // box without keeping its aspect ratio.
        Image(
            painter = painterResource(id = 2131165542),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds
        )
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp)
        ) {

            // Passes an empty title, so the top bar's centred Text is empty and only its back icon
            // and tutorial button show.
            WeChatAccountTopBar(context, viewModel, "")
            Spacer(modifier = Modifier.height(10.dp))
            Text(
                text = "微信聊天记账",
                color = Color.White,
                fontSize = 23.sp,
                fontWeight = FontWeight.Bold
            )
            // The width of 23dp includes the 1dp start padding, so the visible underline is 22dp
            // wide and 4dp thick.
            HorizontalDivider(
                modifier = Modifier
                    .width(23.dp)
                    .padding(start = 1.dp),
                thickness = 4.dp,
                color = Color.White
            )
            Spacer(modifier = Modifier.height(31.67.dp))
            // clip comes before background, so the white fill gets the 13dp rounded corners; the
            // card is a fixed 379dp high whatever its content.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(13.dp))
                    .background(Color.White)
                    .height(379.dp)
            ) {

                Column(
                    modifier = Modifier
                        .fillMaxSize(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Spacer(modifier = Modifier.height(32.33.dp))
                    TextStepHint("第一步: 保存二维码")
                    Spacer(modifier = Modifier.height(18.33.dp))
                    TextStepHint("第二步: 微信扫一扫二维码绑定")
                    Spacer(modifier = Modifier.height(18.33.dp))
                    TextStepHint("第三步: 置顶公众号\"示例助手\"即可聊天记账")
                    Spacer(modifier = Modifier.height(23.33.dp))
                    Box(
                        modifier = Modifier
                            .size(166.67.dp + 9.34.dp)
                            .background(Color(0xFFF5DCDE), RectangleShape)
                            .padding(4.67.dp)
                    ) {
                        AsyncImage(
                            model = AppConfigReader.getXcxQrCode().ifEmpty { null },
                            contentDescription = "微信小程序二维码",
                            modifier = Modifier.size(166.67.dp),
                            contentScale = ContentScale.FillBounds
                        )
                    }
                    Spacer(modifier = Modifier.height(22.dp))
                    // Kept to one line; longer text is cut with an ellipsis.
                    Text(
                        text = "备注: 请用登录app的微信扫码此二维码",
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = TextStyle(color = Color(0xFF8F8E92), fontSize = 12.sp)
                    )
                }
            }
            Spacer(modifier = Modifier.height(38.33.dp))
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                PressEffectWeChatAccountBox(context, viewModel)
            }
        }
    }

    // Confirm clears the flag before requesting permission, so the dialog leaves on the next
    // recomposition; cancel only clears the flag.
    if (viewModel.isFileStorageRequestPermissionDialog) {
        val title = viewModel.fileStorageRequestPermissionExplainTitle
        RequestPermissionDialog(
            viewModel,
            title = title, onConfirm = {
                viewModel.isFileStorageRequestPermissionDialog = false
                viewModel.fileStorageRequestPermission(context, viewModel)
            }, onCancel = {
                viewModel.isFileStorageRequestPermissionDialog = false
            })
    }

    // Same pattern for the manual-settings dialog: it shows while the flag is true, and both
    // buttons set it to false.
    if (viewModel.isOpenFileStorageManualRequestPermissionDialog) {
        HandOpenPermissionDialog(
            viewModel, viewModel.manualPermissionExplainFileStorageTitle,
            onConfirmRequest = {
                viewModel.isOpenFileStorageManualRequestPermissionDialog = false
                viewModel.manualOpenFileStoragePermission(context, viewModel)
            }, onDismissRequest = {
                viewModel.isOpenFileStorageManualRequestPermissionDialog = false
            })
    }

    // Saves the QR code image once each time storage permission becomes held
    val permissionGrantedAtStart = remember { viewModel.isGetFileStoragePermission }
    // The effect reruns whenever the flag changes. Download happens only when the flag is true now
    // and was false at first composition: starting false and turning true triggers one download,
    // while a screen entered with permission already held never downloads here, because
    // permissionGrantedAtStart stays true.
    LaunchedEffect(viewModel.isGetFileStoragePermission) {
        if (viewModel.isGetFileStoragePermission && !permissionGrantedAtStart) {
            viewModel.downloadQRCodeImage(context, AppConfigReader.getXcxQrCode(), onSuccess = {
                ToastUtil.show(context, "保存成功，去相册查看吧")
            })
        }
    }
}

/**
 * statusBarsPadding is applied before height, so the bar takes the status-bar inset plus 60dp, and
 * its three children align inside the 60dp part.
 */
@Composable
fun WeChatAccountTopBar(context: Context, viewModel: WeChatAccountViewModel, title: String) {
    Box(
        modifier = Modifier
            .statusBarsPadding()
            .fillMaxWidth()
            .height(60.dp)
    ) {
        // The back icon is tinted white and triggers navigateBack with the given context when
        // tapped.
        Image(
            painter = painterResource(id = 2131165307),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterStart)
                .size(16.dp)
                .composedClickable {
                    navigateBack(context)
                },
            contentScale = ContentScale.FillBounds,
            colorFilter = ColorFilter.tint(Color.White)
        )
        Text(
            text = title,
            modifier = Modifier.align(Alignment.Center),
            color = Color.Black,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
        // The border follows the outer bounds at a 15dp radius, and the padding keeps the icon and
        // label 6.33dp and 5dp inside it.
        Box(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .border(1.dp, Color.White, RoundedCornerShape(15.dp))
                .padding(horizontal = 6.33.dp, vertical = 5.dp)
                .composedClickable {
                    // Tapping calls PlayVideoActivity.start with the screen's context.
                    PlayVideoActivity.start(context)
                }
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Image(
                    painter = painterResource(id = 2131165627),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    contentScale = ContentScale.FillBounds
                )
                Spacer(modifier = Modifier.width(5.dp))
                Text(
                    text = "视频教程",
                    color = Color.White,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}

/**
 * The same interactionSource goes to clickable and collectIsPressedAsState, so isPressed tracks
 * this Box's presses.
 */
@Composable
fun PressEffectWeChatAccountBox(context: Context, viewModel: WeChatAccountViewModel) {
    val WeChatAccountBoxColor = remember { mutableStateOf(Color(0xFFE74954)) }

    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()

    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(30.dp))
            .background(if (isPressed) Color(0xFFB83A43) else Color(0xFFE74954))
            .clickable(interactionSource = interactionSource, indication = null) {
                // Decides at tap time: with permission held it saves at once; without it, the view
                // model handles the request, and the LaunchedEffect in WeChatAccountScreen saves
                // once the flag turns true.
                if (viewModel.isGetFileStoragePermission) {
                    DebugLog.log("保存二维码 clickable点击[拿到权限]")
                    viewModel.downloadQRCodeImage(context, AppConfigReader.getXcxQrCode(), onSuccess = {
                        ToastUtil.show(context, "保存成功，去相册查看吧")
                    })
                } else {
                    DebugLog.log("保存二维码 clickable点击[未拿到权限]")
                    viewModel.handleSaveFileStorage(context, viewModel)
                }
            }
            .padding(horizontal = 39.dp, vertical = 13.dp)
    ) {
        Text(
            text = "保存二维码",
            modifier = Modifier.align(Alignment.Center),
            color = Color.White,
            fontSize = 15.33.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Shows one step line with a red "* " prefix ahead of grey 12sp text, cut to a single line.
 */
@Composable
private fun TextStepHint(text: String) {
    Text(
        text = buildAnnotatedString {
            pushStyle(SpanStyle(color = Color.Red))
            append("* ")
            // pop ends the red span after the prefix; without it the step text would also be red
            // instead of the grey from TextStyle.
            pop()
            append(text)
        },
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = TextStyle(color = Color(0xFF6C6C6C), fontSize = 12.sp)
    )
}
