/*
 * Builds a Compose account screen from PersonalInfoViewModel: it reads the avatar path, nickname,
 * user ID and explanation texts, and each click handler writes back to boolean flags or calls a
 * view-model method. The layout has a fixed title bar over a scrolling area, with one card holding
 * three rows and two standalone action rows, all built by the row composables further down.
 * Dialogs sit after the main Box and each is gated by its own view-model flag, so they appear and
 * disappear only when the screen recomposes after a flag changes. Each dialog callback clears its
 * flag before doing anything else.
 */
package app.chat.ui

import app.chat.ui.TopBar as TitleBar

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.dialog.HandOpenPermissionDialog
import app.dialog.LogOffAccountDialog
import app.dialog.ReplaceImageFullScreenBottomDialog
import app.dialog.RequestPermissionDialog
import app.util.ClipboardUtils
import app.util.noRippleClickable
import coil.compose.AsyncImage
import com.welritra.hbjzb.R
import com.welritra.hbjzb.model.PersonalInfoViewModel

@Composable
fun PersonalInfoScreen(viewModel: PersonalInfoViewModel) {
    val ctx = LocalContext.current
    // Each explanation value is destructured into two parts. The first part becomes the title of
    // RequestPermissionDialog and the second becomes the explanation title of
    // HandOpenPermissionDialog, for camera and gallery alike.
    val (galleryTitle, galleryMessage) = viewModel.openGalleryPermissionExplain
    val (cameraTitle, cameraMessage) = viewModel.openCameraPermissionExplain
    val rememberedImagePath = remember { viewModel.profileImagePath }
    Box(
        modifier = Modifier.fillMaxSize().background(Color.White),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0xFFF2F1F5))
                .padding(horizontal = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // TitleBar is TopBar under an import alias. It sits outside the scrolling Column, so
            // it stays in place while the rows below scroll.
            TitleBar(ctx, "账号信息")
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The card draws one white background with 12dp corners. The rows inside it have
                // no background of their own, so the three rows read as a single block.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.White, RoundedCornerShape(12.dp))
                ) {
                    // The avatar row is given viewModel.profileImagePath directly, so a changed
                    // path shows the next time the screen recomposes. A null path falls back to
                    // the bundled icon. Tapping the row raises the flag that shows the
                    // replace-image sheet below.
                    PersonaImageTextArrowForwardItemView(
                        "头像", R.drawable.ic_app_icon_256_alone,
                        viewModel.profileImagePath,
                        DpSize(49.dp, 49.dp)
                    ) {
                        viewModel.isChangePersonalImageDialog = true
                    }
                    // The nickname is only shown here. Editing it goes through the view model,
                    // which gets the context so it can start the next screen.
                    TextTextArrowForwardItemView("昵称", viewModel.nickName) {
                        viewModel.gotoSettingNicknameActivity(ctx)
                    }
                    TextTextArrowForwardItemView("个人ID", viewModel.userIDUid) {
                        // Copies the user ID to the clipboard when it is present
                        if (!viewModel.userIDUid.isNullOrEmpty()) {
                            ClipboardUtils.copyText(viewModel.userIDUid)
                        }
                    }
                }

                Spacer(modifier = Modifier.height(16.67f.dp))
                // This row opens a confirmation dialog rather than acting at once. The actual
                // account removal runs only from that dialog's confirm callback.
                TextArrowForwardItemScreen(ctx, title = "注销账号") {
                    viewModel.isLogoffAccountDialogVisible = true
                }

                Spacer(modifier = Modifier.height(16.67f.dp))
                // Unlike the row above, logout runs straight away with no confirmation dialog.
                TextArrowForwardItemScreen(ctx, title = "退出账号") {
                    viewModel.logoutAccount(ctx)
                }
            }
        }
    }
    if (viewModel.isLogoffAccountDialogVisible) {
        // On confirm, the flag is cleared before onConfirmLogoffAccount is called, so the dialog
        // leaves the composition on the next recomposition whatever the call then does.
        LogOffAccountDialog(
            viewModel,
            content = viewModel.logOffAccountText,
            appendContent = viewModel.logOffAccountWarnText,
            onConfirmRequest = {
                viewModel.isLogoffAccountDialogVisible = false
                viewModel.onConfirmLogoffAccount(ctx)
            },
            onDismissRequest = {
                viewModel.isLogoffAccountDialogVisible = false
            }
        )
    }
    if (viewModel.isChangePersonalImageDialog) {
        // Both choices close the sheet first and then pass to the view-model handler for their
        // source. A handler can then raise one of the permission flags checked below, which shows
        // the matching dialog.
        ReplaceImageFullScreenBottomDialog(viewModel, onTakePhoto = {
            //调用拍照
            viewModel.isChangePersonalImageDialog = false
            viewModel.handlePersonalOpenCamera(ctx, viewModel)

        }, onPickPhoto = {
            //调用相册
            viewModel.isChangePersonalImageDialog = false
            viewModel.handlePersonalOpenGallery(ctx, viewModel)

        }, onDismissRequest = {
            viewModel.isChangePersonalImageDialog = false

        })
    }
    // This is the first camera permission prompt, titled with cameraTitle. Confirming hands off to
    // openCameraPermission, and cancelling just hides the dialog.
    if (viewModel.isOpenCameraRequestPermissionDialog) {
        RequestPermissionDialog(viewModel,
            title = cameraTitle,
            onConfirm = {
                viewModel.isOpenCameraRequestPermissionDialog = false
                viewModel.openCameraPermission(ctx, viewModel)
            },
            onCancel = {
                viewModel.isOpenCameraRequestPermissionDialog = false
            },
        )
    }

    // This camera dialog shows cameraMessage and is reached through its own flag. Confirming calls
    // manualOpenCameraPermission rather than openCameraPermission.
    if (viewModel.isOpenCameraManualRequestPermissionDialog) {
        HandOpenPermissionDialog(viewModel,
            permissionExplainTitle = cameraMessage,
            onConfirmRequest = {
                viewModel.isOpenCameraManualRequestPermissionDialog = false
                viewModel.manualOpenCameraPermission(ctx, viewModel)
            },
            onDismissRequest = {
                viewModel.isOpenCameraManualRequestPermissionDialog = false
            }
        )
    }
    // This is the gallery version of the camera prompt above. It uses galleryTitle and calls
    // openGalleryPermission on confirm.
    if (viewModel.isOpenGalleryRequestPermissionDialog) {
        RequestPermissionDialog(viewModel,
            title = galleryTitle,
            onConfirm = {
                viewModel.isOpenGalleryRequestPermissionDialog = false
                viewModel.openGalleryPermission(ctx, viewModel)
            },
            onCancel = {
                viewModel.isOpenGalleryRequestPermissionDialog = false
            },
        )
    }

    // This is the gallery version of the manual camera dialog. It shows galleryMessage and calls
    // manualOpenGalleryPermission on confirm.
    if (viewModel.isOpenGalleryManualRequestPermissionDialog) {
        HandOpenPermissionDialog(viewModel,
            permissionExplainTitle = galleryMessage,
            onConfirmRequest = {
                viewModel.isOpenGalleryManualRequestPermissionDialog = false
                viewModel.manualOpenGalleryPermission(ctx, viewModel)
            },
            onDismissRequest = {
                viewModel.isOpenGalleryManualRequestPermissionDialog = false
            }
        )
    }
}

/**
 * Draws a standalone white rounded card holding one title and a forward arrow. The click modifier
 * is on the outer Column, so the whole card, padding included, responds to a tap.
 */
@Composable
fun TextArrowForwardItemScreen(
    context: Context,
    title: String,
    onClick: () -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth().noRippleClickable {
            onClick()
        },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(12.dp))
        ) {
            // Inside the Box, the title is aligned to CenterStart and the arrow to CenterEnd,
            // which pins them to opposite edges of the same row.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 20.dp, top = 19.67f.dp, end = 16.67f.dp, bottom = 19.67f.dp)
            ) {
                Text(
                    text = title,
                    modifier = Modifier.align(Alignment.CenterStart),
                    color = Color.Black,
                    fontSize = 14.sp
                )
                Icon(
                    painter = painterResource(R.drawable.icon_arrow_forward),
                    contentDescription = null,
                    modifier = Modifier.align(Alignment.CenterEnd).size(12.dp),
                    tint = Color(0xFF999999)
                )
            }
        }
    }
}

/**
 * Draws one row of a shared card, with the title on the left and the value text plus a forward
 * arrow on the right.
 */
@Composable
private fun TextTextArrowForwardItemView(
    title: String,
    textContent: String,
    onClick: () -> Unit
) {
    // The click modifier comes before padding, so the padded edges of the row are part of the
    // tappable area too.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .noRippleClickable {
                onClick()
            }
            .padding(start = 20.dp, top = 11f.dp, end = 16.67f.dp, bottom = 11f.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = title, color = Color.Black, fontSize = 15.sp)
        // The weighted spacer takes all width left over after the fixed children. This pushes the
        // value and the arrow to the end however short the title is.
        Spacer(modifier = Modifier.weight(1f))
        Text(text = textContent, color = Color(0xFF6A6A6A), fontSize = 12.sp)
        Spacer(modifier = Modifier.width(8.67f.dp))
        Image(
            painter = painterResource(R.drawable.icon_arrow_forward),
            contentDescription = null,
            modifier = Modifier.size(6.67f.dp, 12.33f.dp)
        )
    }
}

/**
 * Draws a row like TextTextArrowForwardItemView but with a circular picture in place of the value
 * text. The picture is iconSize in size, 49dp by 49dp for the avatar.
 */
@Composable
private fun PersonaImageTextArrowForwardItemView(
    title: String,
    defaultIconRes: Int,
    imgUrl: String?,
    iconSize: DpSize,
    onClick: () -> Unit
) {

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .noRippleClickable {
                onClick()
            }
            .padding(start = 20.dp, top = 11f.dp, end = 16.67f.dp, bottom = 11f.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = title, color = Color.Black, fontSize = 15.sp)
        Spacer(modifier = Modifier.weight(1f))
        // A non-null imgUrl goes to Coil's AsyncImage as its model. A null imgUrl draws
        // defaultIconRes from resources instead. Both images are cropped and clipped to a circle
        // so they look the same.
        if (imgUrl != null) {
            AsyncImage(
                model = imgUrl,
                contentDescription = "头像",
                modifier = Modifier.size(iconSize).clip(CircleShape),
                contentScale = ContentScale.Crop
            )
        } else {
            Image(
                painter = painterResource(id = defaultIconRes),
                contentDescription = null,
                modifier = Modifier.size(iconSize).clip(CircleShape),
                contentScale = ContentScale.Crop
            )
        }
        Spacer(modifier = Modifier.width(8.67f.dp))
        // This arrow uses the same drawable and the same 6.67 by 12.33 dp size as in
        // TextTextArrowForwardItemView, which keeps the card's rows aligned.
        Image(
            painter = painterResource(R.drawable.icon_arrow_forward),
            contentDescription = null,
            modifier = Modifier.size(6.67f.dp, 12.33f.dp)
        )
    }
}
