/*
 * Renders a full-screen page where the user can copy a QQ group number and save a WeChat QR code
 * image. Both values are read from AppConfigReader during composition. AddGroupGetVipScreen lays
 * out the background, the top bar, the group-number row and the QR card, and hosts
 * PressEffectAddGroupGetVipBox. That button's click downloads the QR image when the view model
 * reports storage permission, and otherwise hands off to handleSaveFileStorage. Two dialogs are
 * shown while their view model flags are true, and each callback clears its own flag before doing
 * anything else. When the permission flag becomes true after the screen first composed, a
 * LaunchedEffect performs the download.
 */
package app.chat.ui

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.material3.Divider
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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.welritra.hbjzb.R
import com.welritra.hbjzb.model.AddGroupGetVipViewModel
import app.dialog.HandOpenPermissionDialog
import app.dialog.RequestPermissionDialog
import app.store2.AppConfigReader
import app.util.ToastUtil
import app.util.finishActivity
import app.util.noRippleClickable

@Composable
fun AddGroupGetVipScreen(viewModel: AddGroupGetVipViewModel) {
    // The context is captured once here and passed to the top bar, the save button and the dialog
    // callbacks, which use it to finish the activity, request permissions and show toasts.
    val context = LocalContext.current


    // Box draws its children in order, so the background image drawn first sits beneath the column
    // of content.
    Box(modifier = Modifier.fillMaxSize()) {
        // 背景图
        Image(
            painter = painterResource(id = 2131165542),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds
        )

        // The background fills the whole screen, so statusBarsPadding is what keeps the top bar
        // below the system status bar.
        Column(modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .padding(horizontal = 16.dp)) {


            // 顶部栏
            AddGroupTopBar(context, viewModel,"")
            Spacer(modifier = Modifier.height(10.dp))
            Text(
                text = "加群领会员",
                fontSize = 23.sp,
                fontWeight = FontWeight.Bold,
                color = Color(0xFFFFFFFF)
            )
            // A short, thick white Divider acts as an accent bar under the heading; with a width
            // of 23.dp and 1.dp of start padding, the drawn line is 22.dp wide.
            Divider(
                modifier = Modifier
                    .width(23.dp)
                    .padding(start = 1.dp),
                thickness = 4.dp,
                color = Color.White
            )

            Spacer(modifier = Modifier.height(31.dp))
            // The card has a fixed height of 293.dp and its image fills it. The row and column
            // below are placed over the image only through their padding offsets, so changing the
            // card image or height means retuning those paddings.
            Box(modifier = Modifier
                .fillMaxWidth()
                .height(293.dp),
            ) {
                Image(
                    painter = painterResource(id = R.drawable.group_get_vip_serviceq_code),
                    contentDescription = null, modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.FillBounds
                )

                // The group-number row sits 27.33.dp below the card's top edge and is inset
                // 33.33.dp on each side.
                Row (modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 33.33.dp, vertical = 27.33.dp),
                    verticalAlignment = Alignment.CenterVertically
                    ){
                    Text(
                        text = "QQ群:",
                        style = TextStyle(color = Color(0xFF8F8E92), fontSize = 16.sp)
                    )
                    Spacer(modifier = Modifier.width(5.dp))
                    // The group number is read from AppConfigReader on each recomposition and is
                    // cut to one line with an ellipsis when it is too long.
                    Text(
                        text = AppConfigReader.instance.getQqGroup(),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = TextStyle(color = Color(0xFF1C1C1C), fontSize = 16.sp)
                    )
                    // The weight(1f) spacer takes all leftover width, so the copy icon, whose
                    // click runs CopyGroupNumberAction, stays right-aligned whatever the length of
                    // the group number.
                    Spacer(modifier = Modifier.weight(1f))
                    // 点击复制群号
                    Image(
                        painter = painterResource(id = R.drawable.cancel_message_mutepermission_shape),
                        contentDescription = null,
                        modifier = Modifier
                            .size(15.dp)
                            .noRippleClickable(CopyGroupNumberAction),
                        contentScale = ContentScale.FillBounds
                    )
                    // This trailing spacer keeps the copy icon 35.dp in from the row's right
                    // padding.
                    Spacer(modifier = Modifier.width(35.dp))
                }

                // Box children overlap rather than stack, so the 112.67.dp top padding is what
                // places the QR section below the group-number row inside the same card.
                Column(modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 31.dp, top = 112.67.dp, end = 26.dp)
                ) {
                    Row (modifier = Modifier
                        .fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ){
                        Column {
                            Text(
                                text = "微信二维码",
                                style = TextStyle(color = Color(0xFF6C6C6C), fontSize = 15.sp)
                            )
                            Spacer(modifier = Modifier.height(7.dp))
                            Text(
                                text = "保存二维码后微信扫描",
                                style = TextStyle(color = Color(0xFF6C6C6C), fontSize = 15.sp)
                            )
                            Spacer(modifier = Modifier.height(7.dp))
                            Text(
                                text = "加入客服打卡领会员",
                                style = TextStyle(color = Color(0xFF6C6C6C), fontSize = 15.sp)
                            )
                        }
                        Spacer(modifier = Modifier.weight(1f))
                        // takeIf passes null instead of an empty string when no QR URL is
                        // configured; the 105.dp slot is laid out either way, so the row's layout
                        // does not shift.
                        AsyncImage(
                            model = AppConfigReader.instance.getXcxQrCode().takeIf { it.isNotEmpty() },
                            contentDescription = "微信小程序二维码",
                            modifier = Modifier.size(105.dp),
                            contentScale = ContentScale.FillBounds
                        )
                    }
                    Spacer(modifier = Modifier.height(8.67.dp))
                    // align(Alignment.End) comes from the enclosing Column's scope and
                    // right-aligns the save button under the QR image.
                    Box(modifier = Modifier
                        .align(Alignment.End)
                        .padding(end = 5.dp)
                    ) {
                        PressEffectAddGroupGetVipBox(context, viewModel)
                    }
                }
            }

            Spacer(modifier = Modifier.height(16.33.dp))
            Box(modifier = Modifier.padding(start = 4.67.dp)) {
                Text(
                    text = "温馨提示:\n" +
                            "建议添加QQ群后也同时添加微信客服, 方便沟通和免费\n" +
                            "会员的领取",
                    style = TextStyle(color = Color(0xFF8F8E92), fontSize = 12.sp)
                )
            }
        }
    }

    // 显示请求权限
    if (viewModel.isFileStorageRequestPermissionDialog) {
        // Confirm clears the flag first, so the dialog leaves composition, and then starts the
        // permission request; cancel only clears the flag.
        RequestPermissionDialog(
            viewModel = viewModel,
            title = viewModel.fileStorageRequestPermissionExplainTitle,
            onConfirm = {
                // 设置一开始请求权限弹窗
                viewModel.isFileStorageRequestPermissionDialog = false
                viewModel.fileStorageRequestPermission(context, viewModel)
            },
            onCancel = {
                    // 设置一开始请求权限弹窗
                    viewModel.isFileStorageRequestPermissionDialog = false
            }
        )
    }

    // Confirm hides this dialog and then calls manualOpenFileStoragePermission; dismiss only hides
    // it.
    if (viewModel.isOpenFileStorageManualRequestPermissionDialog) {
        HandOpenPermissionDialog(
            viewModel = viewModel,
            permissionExplainTitle = viewModel.manualPermissionExplainFileStorageTitle,
            onConfirmRequest = {
                // 隐藏手动设置权限弹窗
                viewModel.isOpenFileStorageManualRequestPermissionDialog = false
                // 跳转手动请求权限
                viewModel.manualOpenFileStoragePermission(context, viewModel)
            },
            onDismissRequest = {
                // 隐藏手动设置权限弹窗
                viewModel.isOpenFileStorageManualRequestPermissionDialog = false
            }
        )
    }

    // remember reads the permission flag once, on first composition, and later changes do not
    // update it, so it records whether permission was already held when the screen opened.
    val permissionGrantedAtStart = remember { viewModel.isGetFileStoragePermission }
    // The effect runs on first composition and again each time isGetFileStoragePermission changes.
    // It downloads only when the flag is now true and was false at the start: false at start
    // followed by true triggers the download, while true at start never does here, because in that
    // case the button downloads directly.
    LaunchedEffect(viewModel.isGetFileStoragePermission) {
        if (viewModel.isGetFileStoragePermission && !permissionGrantedAtStart) {
            // The QR URL is read again when the effect runs, and the success toast is shown only
            // through the completion callback passed to downloadQRCodeImage.
            viewModel.downloadQRCodeImage(context, AppConfigReader.instance.getXcxQrCode()) {
                ToastUtil.showToast(context, "保存成功，去相册查看吧")
            }
        }
    }
}


// 顶部栏
@Composable
fun AddGroupTopBar(context: Context, viewModel: AddGroupGetVipViewModel, title: String) {
    // The bar has a fixed height of 60.dp. The back icon is aligned to the start and the title to
    // the center of the same Box; the screen passes an empty title, so only the icon shows.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(60.dp)
    ) {
        // Tapping the white-tinted back icon calls finishActivity with the passed context and
        // shows no ripple.
        Image(
            painter = painterResource(id = R.drawable.back),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterStart)
                .size(16.dp)
                .noRippleClickable {
                    // 回退
                    finishActivity(context)
                },
            contentScale = ContentScale.FillBounds,
            colorFilter = ColorFilter.tint(Color.White)
        )

        // 标题
        Text(
            text = title,
            modifier = Modifier.align(Alignment.Center),
            color = Color.Black,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )

    }
}

// 保存二维码按钮，按下时变色
@Composable
fun PressEffectAddGroupGetVipBox(context: Context, viewModel: AddGroupGetVipViewModel) {


    val backgroundColor = remember { mutableStateOf(Color(0xFFE74954)) }
    // The interaction source is remembered, so the same instance feeds both clickable and
    // collectIsPressedAsState; a new instance on each recomposition would lose the pressed state.
    val interactionSource = remember { MutableInteractionSource() }
    // 这个是状态标记 是否被按下
    val isPressed by interactionSource.collectIsPressedAsState()
    // With indication set to null, the only press feedback is the background switching to the
    // darker shade while isPressed is true. clip comes before background, so the color follows the
    // 20.dp rounded corners.
    Box(modifier = Modifier
        .clip(RoundedCornerShape(20.dp))
        .background(Color(if (isPressed) 0xFFB83A43 else 0xFFE74954))
        .clickable(
            interactionSource = interactionSource,
            indication = null,  //  去除系统指示效果
            onClick = {

                if (viewModel.isGetFileStoragePermission) {

                    // When permission is already held, the image is downloaded at once and the
                    // callback shows the success toast.
                    viewModel.downloadQRCodeImage(context, AppConfigReader.instance.getXcxQrCode()) {
                        ToastUtil.showToast(context, "保存成功，去相册查看吧")
                    }
                } else {
                    // Without permission, handleSaveFileStorage takes over; if the permission flag
                    // later becomes true, the LaunchedEffect in AddGroupGetVipScreen performs the
                    // download.
                    viewModel.handleSaveFileStorage(context, viewModel)
                }
            }
        )
        .padding(horizontal = 18.68.dp, vertical = 9.33.dp)
        ) {
        Text(text = "保存二维码",
            modifier = Modifier.align(Alignment.Center),
            color = Color.White,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center)
    }

}
