/*
 * Renders the share screen from view-model state. Three LiveData values become Compose state and
 * fill a scrolling column with the title bar, banner, generated text and two buttons. The buttons
 * only call view-model methods or set view-model flags. The screenshot dialog and both
 * gallery-permission dialogs show while their flags are true, and each clears its own flag on
 * dismiss, confirm or cancel.
 */
package app.chat.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.asFlow
import app.dialog.RequestPermissionDialog
import app.util.noRippleClickable
import com.welritra.hbjzb.R
import com.welritra.hbjzb.model.ShareViewModel

/** 免费领会员 by sharing: the AI promo text to post, then a screenshot of the post for review. */
@Composable
fun ShareScreen(viewModel: ShareViewModel) {
    val context = LocalContext.current
    // Each LiveData is turned into a Flow and collected as state, so the initial value shows until
    // the first emission. Here that initial value is an empty title.
    val title by viewModel.topBarTitle.asFlow().collectAsState("")
    // Until the first emission the banner uses this fixed drawable, so painterResource has an id
    // to load from the start.
    val background by viewModel.shareBackgroundResId.asFlow().collectAsState(R.mipmap.icon_activity_share_top_bg_douyin)
    val text by viewModel.aiGeneratedText.asFlow().collectAsState("")
    // Padding comes before verticalScroll, so the 16dp side margins stay in place while the
    // content scrolls inside them.
    Column(Modifier.fillMaxSize().background(Color(0xFFF4F4F4)).padding(horizontal = 16.dp).verticalScroll(rememberScrollState())) {
        TopGetVipBar(context, title) { viewModel.openKuaishouActivityRecords(context) }
        Image(painterResource(background), null, Modifier.fillMaxWidth().height(160.dp), contentScale = ContentScale.Crop)
        Text(text, Modifier.fillMaxWidth().padding(vertical = 16.dp).background(Color.White, RoundedCornerShape(12.dp)).padding(16.dp), fontSize = 14.sp)
        ShareButton("一键生成智能文案") { viewModel.gotoOnekeyGenerateAiCase(context) }
        ShareButton("上传截图") { viewModel.isPostShareVipInfoDialog = true }
    }
    if (viewModel.isPostShareVipInfoDialog) {
        Dialog(onDismissRequest = { viewModel.isPostShareVipInfoDialog = false }) {
            Column(Modifier.background(Color.White, RoundedCornerShape(12.dp)).padding(20.dp)) {
                Text(viewModel.uploadScreenshotsPath ?: "请选择发布成功的截图", fontSize = 13.sp)
                ShareButton("选择截图") { viewModel.gotoUploadScreenshots(context) }
                // The submit button appears only once a path exists, and let passes that non-null
                // path to the submission.
                viewModel.uploadScreenshotsPath?.let { path ->
                    ShareButton("提交审核") { viewModel.submitUploadScreenshotsInfo(context, viewModel, path) }
                }
            }
        }
    }
    if (viewModel.isOpenGalleryRequestPermissionDialog) {
        // Confirm clears the flag before asking for the permission, so the dialog is dropped on
        // the next recomposition.
        RequestPermissionDialog(viewModel, "访问相册需要获取照片权限", onConfirm = {
            viewModel.isOpenGalleryRequestPermissionDialog = false
            viewModel.openGalleryPermission(context)
        }, onCancel = { viewModel.isOpenGalleryRequestPermissionDialog = false })
    }
    if (viewModel.isOpenGalleryManualRequestPermissionDialog) {
        // The title and explanation are unpacked from the view model's result on each
        // recomposition while the flag is set.
        val (explainTitle, explain) = viewModel.getOpenGalleryPermissionExplain()
        RequestPermissionDialog(viewModel, explainTitle, explain, onConfirm = {
            viewModel.isOpenGalleryManualRequestPermissionDialog = false
            viewModel.manualOpenGalleryPermission(context)
        }, onCancel = { viewModel.isOpenGalleryManualRequestPermissionDialog = false })
    }
}

@Composable
private fun ShareButton(title: String, onClick: () -> Unit) {
    // There is no wrapper, so the spacer and text go straight into the caller's column and put
    // 12dp above every button.
    Spacer(Modifier.height(12.dp))
    // The background comes before the click modifier and the padding after it, so taps anywhere on
    // the padded pill trigger onClick.
    Text(title, Modifier.fillMaxWidth().background(Color(0xFFE74954), RoundedCornerShape(23.dp)).noRippleClickable(onClick).padding(vertical = 12.dp),
        color = Color.White, fontSize = 15.sp, textAlign = TextAlign.Center)
}
