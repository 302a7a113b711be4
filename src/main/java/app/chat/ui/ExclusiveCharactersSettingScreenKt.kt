/*
 * Builds the screen for setting up an exclusive character, and every piece of it reads and writes
 * state held on ExclusiveCharactersSettingViewModel. ExclusiveCharactersSettingScreen places a
 * fixed top bar above a scrolling MainContentScreen, then shows dialogs according to boolean flags
 * on the view model. Each dialog callback clears its own flag before it calls the matching view
 * model action. The arrow rows raise a flag or call a view model method, and the free-text items
 * keep local state that they copy back into view model fields on every recomposition. As a result,
 * the view model already holds the latest typed text when the save button calls
 * saveExclusiveCharactersSetting.
 */
package app.chat.ui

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
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.dialog.HandOpenPermissionDialog
import app.dialog.ReplaceImageFullScreenBottomDialog
import app.dialog.RequestPermissionDialog
import app.store2.UserInfoReader
import app.store2.UserInfoStore
import app.util.noRippleClickable as clickableItem
import app.util.finishActivity
import coil.compose.AsyncImage
import com.welritra.hbjzb.R
import com.welritra.hbjzb.model.ExclusiveCharactersSettingViewModel
import kotlinx.coroutines.CoroutineScope
import toast.ToastState as MessageSender
import toast.rememberToastState

/**
 * Top bar with a tappable icon at the start edge and a centered bold title. statusBarsPadding
 * comes first in the chain, so the 60dp height is measured below the status bar and the bar's
 * total height is the status bar inset plus 60dp.
 */
@Composable
fun ExclusiveCharactersSettingTopBar(context: Context, title: String) {
    Box(modifier = Modifier
        .statusBarsPadding()
        .fillMaxWidth()
        .padding(horizontal = 16.dp)
        .height(60.dp)) {
        // The icon is drawn at 16dp, stretched with FillBounds and tinted black whatever its
        // source colors. Its click handler ends the activity through the context helper.
        Image(painter = painterResource(R.mipmap.arrowtriangle_right_circle_fill),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterStart)
                .size(16.dp)
                .clickableItem {
                    context.finishActivity()
                },
            contentScale = ContentScale.FillBounds,
            colorFilter = ColorFilter.tint(Color.Black))
        Text(title, modifier = Modifier.align(Alignment.Center), color = Color.Black, fontSize = 16.sp, fontWeight = FontWeight.Bold)
    }
}

/**
 * Root composable of the screen. It collects the context, a remembered toast state and a
 * remembered coroutine scope, and passes them to the content. It then checks five view model flags
 * one after another, each in its own if-block and independent of the others. If more than one flag
 * is true at once, every matching dialog is composed, in the order written below.
 */
@Composable
fun ExclusiveCharactersSettingScreen(viewModel: ExclusiveCharactersSettingViewModel) {

    /**【上下文】获取 Android 应用的上下文。*/
    val context = LocalContext.current

    /**【公共】消息发送器。*/
    val toast = rememberToastState()

    /**【协同作用域】定义一个协程作用域。*/
    val coroutineScope = rememberCoroutineScope()

    // 权限说明
    val (showOpenGalleryPermissionExplain, openGalleryPermissionExplainDescribe)
                = viewModel.openGalleryPermissionExplain
    // Each explain value is destructured into two parts. The first part becomes the title of the
    // RequestPermissionDialog, and the second becomes the text of the HandOpenPermissionDialog for
    // the same permission.
    val (showOpenCameraPermissionExplain, openCameraPermissionExplainDescribe)
            = viewModel.openCameraPermissionExplain

    // The Column fills the screen on a light grey background. The inner Box takes weight(1f), so
    // it gets whatever height is left under the top bar, and only that Box scrolls while the bar
    // stays fixed.
    Column(modifier = Modifier
        .fillMaxSize()
        .background(Color(0xFFF2F1F5)),
        horizontalAlignment = Alignment.CenterHorizontally) {

        // 标题栏
        ExclusiveCharactersSettingTopBar(context, "设置专属角色")

        // 主要内容
        Box(modifier = Modifier
            .weight(1f)
            .verticalScroll(rememberScrollState())
            .background(Color(0xFFFFFFFF))
        ) {

            // The toast and coroutine scope are remembered at screen level and passed down here so
            // that the save button can use them.
            MainContentScreen(context, viewModel, toast, coroutineScope)
        }
    }

    // Avatar-source chooser. Every path through it closes the dialog first: taking a photo closes
    // it and then calls handlePersonalOpenCamera, and picking a photo closes it and then calls
    // handlePersonalOpenGallery. Both handlers receive the context and the view model itself.
    if (viewModel.isChangeChatImageDialog) {
        ReplaceImageFullScreenBottomDialog(
            viewModel,
            onTakePhoto = {
                /**影响布局状态：修改 isChangeChatImageDialog*/
                viewModel.isChangeChatImageDialog = false

                /***调用函数：处理设置角色头像拍照*/
                viewModel.handlePersonalOpenCamera(context, viewModel)
            },
            onPickPhoto = {
                /**影响布局状态：修改 isChangeChatImageDialog*/
                viewModel.isChangeChatImageDialog = false

                /***调用函数：处理设置角色头像相册选择*/
                viewModel.handlePersonalOpenGallery(context, viewModel)
            },
            onDismissRequest = {
                /**影响布局状态：修改 isChangeChatImageDialog*/
                viewModel.isChangeChatImageDialog = false
            }
        )
    }

    // First-step camera permission dialog. Confirming clears the flag and calls
    // openCameraPermission. Cancelling only clears the flag, so no request is made.
    if (viewModel.isOpenCameraRequestPermissionDialog) {
        RequestPermissionDialog(
            viewModel = viewModel,
            title = showOpenCameraPermissionExplain,
            onConfirm = {
                /**影响布局状态：修改 isOpenCameraRequestPermissionDialog*/
                viewModel.isOpenCameraRequestPermissionDialog = false // 关闭弹框

                /***调用函数：申请相机权限*/
                viewModel.openCameraPermission(context, viewModel)

            },
            onCancel = {
                /**影响布局状态：修改 isOpenCameraRequestPermissionDialog*/
                viewModel.isOpenCameraRequestPermissionDialog = false
            }
        )
    }

    // Dialog that sends the user to enable the camera permission by hand, titled with the second
    // half of the camera explain pair. Dismissing only closes it. Confirming closes it and then
    // calls manualOpenCameraPermission.
    if (viewModel.isOpenCameraManualRequestPermissionDialog) {
        HandOpenPermissionDialog(
            viewModel = viewModel,
            permissionExplainTitle = openCameraPermissionExplainDescribe,
            onDismissRequest = {
                /**影响布局状态：修改 isOpenCameraManualRequestPermissionDialog*/
                viewModel.isOpenCameraManualRequestPermissionDialog = false // 关闭弹框
            },
            onConfirmRequest = {
                /**影响布局状态：修改 isOpenCameraManualRequestPermissionDialog*/
                viewModel.isOpenCameraManualRequestPermissionDialog = false // 关闭弹框

                /***调用函数：手动开启相机权限*/
                viewModel.manualOpenCameraPermission(context, viewModel)
            }
        )
    }

    // Gallery version of the first-step permission dialog. Its confirm and cancel paths match the
    // camera one, but confirming calls openGalleryPermission.
    if (viewModel.isOpenGalleryRequestPermissionDialog) {
        RequestPermissionDialog(
            viewModel = viewModel,
            title = showOpenGalleryPermissionExplain,
            onConfirm = {
                /**影响布局状态：修改 isOpenGalleryRequestPermissionDialog*/
                viewModel.isOpenGalleryRequestPermissionDialog = false // 关闭弹框

                /***调用函数：申请相册权限*/
                viewModel.openGalleryPermission(context, viewModel)

            },
            onCancel = {
                /**影响布局状态：修改 isOpenGalleryRequestPermissionDialog*/
                viewModel.isOpenGalleryRequestPermissionDialog = false
            }
        )
    }

    // Manual gallery permission dialog. Dismissing only clears the flag, while confirming clears
    // it and calls manualOpenGalleryPermission.
    if (viewModel.isOpenGalleryManualRequestPermissionDialog) {
        HandOpenPermissionDialog(
            viewModel = viewModel,
            permissionExplainTitle = openGalleryPermissionExplainDescribe,
            onDismissRequest = {
                /**影响布局状态：修改 isOpenGalleryManualRequestPermissionDialog*/
                viewModel.isOpenGalleryManualRequestPermissionDialog = false // 关闭弹框
            },
            onConfirmRequest = {
                /**影响布局状态：修改 isOpenGalleryManualRequestPermissionDialog*/
                viewModel.isOpenGalleryManualRequestPermissionDialog = false // 关闭弹框

                /***调用函数：手动开启相册权限*/
                viewModel.manualOpenGalleryPermission(context, viewModel)
            }
        )
    }
}


/**
 * Lists the settings rows on a white background inside the scrolling area of the screen.
 */
@Composable
fun MainContentScreen(
    context: Context,
    viewModel: ExclusiveCharactersSettingViewModel,
    toast: MessageSender,
    coroutineScope: CoroutineScope
) {

    val store = UserInfoStore.getUserInfo()
    val userInfo by remember(store) {
        derivedStateOf {
            val reader = UserInfoReader.instance
            UserProfile(
                avatarURL = reader.agentAvatarUrl,
                nickName = reader.agentNickName,
                relationship = reader.agentRelationship,
                relationshipRemark = reader.agentRelationshipRemark,
                myNickName = reader.agentMyNickName,
                role = reader.agentRole,
                roleRemark = reader.agentRoleRemark,
                promptWords = reader.agentPromptWords
            )
        }
    }

    Box(modifier = Modifier
        .fillMaxSize()
        .background(Color(0xFFFFFFFF))
    ) {

        // Rows appear in a fixed order with a divider between neighbours. The avatar row sets
        // isChangeChatImageDialog, which makes the root screen show the chooser. The other arrow
        // rows call view model navigation or sheet methods with the context. The relationship
        // description allows up to 100 characters, and the two optional items up to 50 each.
        Column(modifier = Modifier) {
            // 角色图像
            ImageTextArrowForwardItemView(viewModel.mCharactersImageSetting, R.mipmap.img_dialogue_thumbnail, viewModel.profileImagePath, DpSize(49.dp, 49.dp), onClick = {
                viewModel.isChangeChatImageDialog = true
            })
            HorizontalLineWithLeftMargin()

            // 昵称
            TextTextArrowForwardItemView(viewModel.mNicknameSetting, viewModel.mNickname, onClick = {
                viewModel.gotoSettingNicknameActivity(context)
            })
            HorizontalLineWithLeftMargin()

            // 与您的关系
            TextTextArrowForwardItemView(viewModel.mAndYourRelationshipSetting, viewModel.mAndYourRelationship, onClick = {
                viewModel.showExclusiveCharactersOneSheetDialog(context)
            })
            HorizontalLineWithLeftMargin()

            // 关于您的关系描述
            RelationshipDescriptionItemView(context, viewModel,viewModel.mRelationshipDescriptionSeting, viewModel.mRelationshipDescriptionPlaceholderTextSeting,100)
            HorizontalLineWithLeftMargin()

            // 角色称呼您
            TextTextArrowForwardItemView(viewModel.mWhatDoICallYouRelationSetting, viewModel.mWhatDoICallYouRelation, onClick = {
                viewModel.showExclusiveCharactersTwoSheetDialog(context)
            })
            HorizontalLineWithLeftMargin()

            // 我的人设
            TextTextArrowForwardItemView(viewModel.mMyPersonaSetting, viewModel.mMyPersona, onClick = {
                viewModel.showExclusiveCharactersThreeSheetDialog(context)
            })
            HorizontalLineWithLeftMargin()

            // 人设补充
            CharactersSupplementItemView(context, viewModel, viewModel.mPersonaSupplementSetting,"（选填）",viewModel.mPersonaSupplementPlaceholderTextSetting,50)
            // The next item reuses CharactersSupplementItemView. Its binding to the
            // dialogue-prompt fields depends on its title differing from
            // mPersonaSupplementSetting, because that comparison decides which view model text the
            // item reads and writes.
            HorizontalLineWithLeftMargin()

            // 角色对话提示词
            CharactersSupplementItemView(context, viewModel, viewModel.mDialogueLinesPromptsSetting,"（选填）",viewModel.mDialogueLinesPromptsPlaceholderTextSetting,50)

            // 保存设置
            SaveSettingsItemView(context, viewModel, toast, coroutineScope)

            // The bottom spacer leaves 12dp below the save button inside the scrolled content.
            Spacer(modifier = Modifier.height(12.dp))
        }
    }
}


/**
 * Multi-line text item for the relationship description. It stores the text in local state, copies
 * it into mRelationshipDescriptionRemarkText, and shows a "length/max" counter. maxLength defaults
 * to null, but the input handler unwraps it with !!, so callers must pass a value or the first
 * edit throws. The context parameter is accepted but never read here.
 */
@Composable
fun RelationshipDescriptionItemView(
    context: Context,
    viewModel: ExclusiveCharactersSettingViewModel,
    title: String,
    placeholder: String? = null,
    maxLength: Int? = null
) {
    // Plain remember keeps the text across recompositions only. When this item leaves composition
    // or the activity is recreated, it starts again from the view model's (saved) text.
    val remarkState = remember { mutableStateOf(viewModel.mRelationshipDescriptionRemarkText) }
    var reMarkText by remarkState
    // This runs on every recomposition, so the view model field always mirrors the local text, and
    // any value written to it elsewhere is replaced here.
    viewModel.mRelationshipDescriptionRemarkText = reMarkText

    // 软键盘
    val softKeyboard = LocalSoftwareKeyboardController.current

    // The outer padding matches the other rows horizontally at 16.67dp, so the title lines up with
    // the row titles above and below.
    Box(modifier = Modifier
        .fillMaxWidth()
        .padding(start = 16.67f.dp, top = 16.33f.dp, end = 16.67f.dp, bottom = 11.dp)
    ) {
        Column {
            // 标题
            Text(title, color = Color.Black, fontSize = 15.sp)

            // 9dp gap between the title and the grey input area. The input area has a fixed height
            // of 81.67dp and does not grow with the text.
            Spacer(modifier = Modifier.height(9.dp))

            // 文本提示词
            Column(
                modifier = Modifier
                    .height(81.67f.dp)
                    .background(Color(0xFFF7F7F7), RoundedCornerShape(10.dp))
                    .fillMaxWidth()
            ) {
                // 输入框
                BasicTextField(
                    value = reMarkText,
                    onValueChange = { newText ->
                        if (newText.length <= maxLength!!) {
                            reMarkText = newText // 当输入字符数在上限之内时，改变state的值
                        }
                    },
                    modifier = Modifier
                        .padding(start = 12.67f.dp, top = 10.dp, end = 12.67f.dp)
                        .fillMaxWidth()
                        .weight(1f),
                    textStyle = TextStyle(color = Color.Black, fontSize = 15.sp),
                    keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(onDone = { softKeyboard?.hide() }),
                ) { innerTextField ->
                    innerTextField()                                 // 输入本体
                    // The placeholder check reads the view model field rather than the local
                    // state. Because that field was set from reMarkText earlier in this same
                    // composition, both always agree here. innerTextField is drawn first, so the
                    // placeholder overlays the same spot while the text is empty.
                    if (viewModel.mRelationshipDescriptionRemarkText.isEmpty() && placeholder != null && placeholder.isNotEmpty()) {
                        // The placeholder is grey and the same 15sp size as typed text. It
                        // disappears as soon as one character is entered.
                        Text(text = placeholder, color = Color(0xFF777777), fontSize = 15.sp)  // 占位符
                    }
                }

                // The text field takes weight(1f), so these spacers and the counter row keep their
                // height at the bottom of the 81.67dp box. The field gets the rest of the height.
                Spacer(modifier = Modifier.height(4.67f.dp))

                // 右下角计数器
                Row(modifier = Modifier.fillMaxWidth()) {
                    // The weighted spacer pushes the counter to the right edge, and the 6.33dp
                    // spacer after it keeps the counter off that edge.
                    Spacer(modifier = Modifier.weight(1f))
                    // The counter shows the current length against the limit. For example, 37
                    // typed characters with maxLength 100 render as "37/100". Since longer input
                    // is rejected, the first number never exceeds the second.
                    Text(
                        text = "${viewModel.mRelationshipDescriptionRemarkText.length}/$maxLength",
                        style = TextStyle(color = Color(0xFF9C9C9C), fontSize = 11.sp)
                    )
                    Spacer(modifier = Modifier.width(6.33f.dp))
                }

                Spacer(modifier = Modifier.height(4.67f.dp))
            }
        }
    }
}


/**
 * Single-line-style text item shared by the persona supplement and the dialogue prompts. Its title
 * picks the data: a title equal to mPersonaSupplementSetting starts from, and writes to, the
 * persona supplement text. Any other title starts from the dialogue prompt text but writes back
 * only if it equals mDialogueLinesPromptsSetting. maxLength must be non-null for the same !!
 * reason as the relationship item.
 */
@Composable
fun CharactersSupplementItemView(
    context: Context,
    viewModel: ExclusiveCharactersSettingViewModel,
    title: String,
    titleRemarks: String,
    placeholder: String? = null,
    maxLength: Int? = null
) {
    // Same lifetime as the relationship text: kept across recompositions, started from the
    // matching view model field when the item enters composition, and mirrored back into it.
    val remarkState = remember { mutableStateOf(if (title == viewModel.mPersonaSupplementSetting) viewModel.mPersonaSupplementRemarkText else viewModel.mDialogueLinesPromptsRemarkText) }
    // remember has no key, so the starting value is picked once, when the item enters composition.
    // If a later recomposition passes a different title, the local text is not re-seeded from the
    // other field.
    var reMarkText by remarkState
    // This mirror runs on every recomposition, so the chosen view model field always holds the
    // same text the user sees.
    if (title == viewModel.mPersonaSupplementSetting) {
        viewModel.mPersonaSupplementRemarkText = reMarkText
    } else if (title == viewModel.mDialogueLinesPromptsSetting) {
        viewModel.mDialogueLinesPromptsRemarkText = reMarkText
    }

    // 软键盘
    val softKeyboard = LocalSoftwareKeyboardController.current

    Box(modifier = Modifier
        .fillMaxWidth()
        .padding(start = 16.67f.dp, top = 16.33f.dp, end = 16.67f.dp, bottom = 11.dp)
    ) {
        // The title and titleRemarks are joined without a separator: the title in black and the
        // remark straight after it in grey, both at 15sp.
        Column {
            // 名称与备注
            Text(
                text = buildAnnotatedString {
                    withStyle(SpanStyle(color = Color.Black, fontSize = 15.sp)) {
                        append(title)
                    }
                    withStyle(SpanStyle(color = Color(0xFF9D9D9D), fontSize = 15.sp)) {
                        append(titleRemarks)
                    }
                },
                textAlign = TextAlign.Start
            )
            // The input area below is 51.67dp high, and the Box inside it centers the text field
            // vertically within that height.
            Spacer(modifier = Modifier.height(9.dp))

            // 文本提示词
            Column(
                modifier = Modifier
                    .height(51.67f.dp)
                    .background(Color(0xFFF7F7F7), RoundedCornerShape(10.dp))
                    .fillMaxWidth()
            ) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    // Input is centered horizontally through textAlign in the text style. As in
                    // the other item, an edit that would make the text longer than maxLength is
                    // dropped whole. For example, pasting 10 characters onto 45 with a limit of 50
                    // leaves the text at 45.
                    BasicTextField(
                        value = reMarkText,
                        onValueChange = { newText ->
                            if (newText.length <= maxLength!!) {
                                reMarkText = newText // 当输入字符数在上限之内时，改变state的值
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                        textStyle = TextStyle(color = Color.Black, fontSize = 15.sp, textAlign = TextAlign.Center),
                        keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Done),
                        keyboardActions = KeyboardActions(onDone = { softKeyboard?.hide() }),
                    ) { innerTextField ->
                        // 输入内容与占位符居中显示
                        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                            innerTextField()                                 // 输入本体
                            // This item checks the local reMarkText for emptiness, while the
                            // relationship item checks the mirrored view model field; both hold
                            // the same value. maxLines = 1 cuts a long placeholder down to a
                            // single line.
                            if (reMarkText.isEmpty() && placeholder != null && placeholder.isNotEmpty()) {
                                Text(text = placeholder, color = Color(0xFF777777), fontSize = 15.sp, textAlign = TextAlign.Center, maxLines = 1)  // 占位符
                            }
                        }
                    }
                }
            }
        }
    }
}


/**
 * Arrow row with a round image on the right. The click modifier comes before the padding, so the
 * padded edges are also part of the tap area.
 */
@Composable
private fun ImageTextArrowForwardItemView(
    title: String,
    placeholder: Int,
    subtitle: String?,
    size: DpSize,
    onClick: () -> Unit
) {
    Row(modifier = Modifier
        .fillMaxWidth()
        .clickableItem { onClick() }
        .padding(start = 16.67f.dp, top = 11.33f.dp, end = 16.67f.dp, bottom = 11.33f.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(title, color = Color.Black, fontSize = 15.sp)

        // 间隔
        Spacer(modifier = Modifier.weight(1f))

        // A non-null subtitle is passed to Coil's AsyncImage as the image source. Null falls back
        // to the placeholder drawable resource. Both are clipped to a circle of the given size and
        // cropped to fill it.
        if (subtitle != null) {
            AsyncImage(subtitle, "头像", modifier = Modifier.size(size).clip(CircleShape), contentScale = ContentScale.Crop)
        } else {
            Image(painterResource(placeholder), null, modifier = Modifier.size(size).clip(CircleShape), contentScale = ContentScale.Crop)
        }
        // 间隔
        Spacer(modifier = Modifier.width(8.67f.dp))

        // 箭头
        Image(painter = painterResource(R.mipmap.icon_arrow_right),
            contentDescription = null, modifier = Modifier.size(width = 5.67.dp, height = 10.33.dp))
    }
}


/**
 * Thin divider, 0.67dp high. The padding is applied before the background, so the grey color is
 * drawn only between the 16.67dp insets on both sides and does not reach the screen edges.
 */
@Composable
fun HorizontalLineWithLeftMargin() {
    Box(modifier = Modifier
        .fillMaxWidth()
        .height(0.67f.dp)
        .padding(start = 16.67f.dp, end = 16.67f.dp)
        .background(Color(0xFFF2F2F2))
    )
}


/**
 * Arrow row showing a black title on the left and a grey value before the arrow. As with the image
 * row, the click modifier precedes the padding, so the whole padded row reacts to taps.
 */
@Composable
private fun TextTextArrowForwardItemView(
    title: String,
    content: String,
    onClick: () -> Unit
) {
    Row(modifier = Modifier
        .fillMaxWidth()
        .clickableItem { onClick() }
        .padding(start = 16.67f.dp, top = 13.33f.dp, end = 16.67f.dp, bottom = 13.33f.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(title, color = Color.Black, fontSize = 15.sp)

        // 间隔
        Spacer(modifier = Modifier.weight(1f))

        // No maxLines or overflow is set, so a long value wraps onto more lines instead of being
        // cut, and the row grows taller.
        Text(
            content,
            color = Color(0xFF6A6A6A),
            fontSize = 15.sp
        )

        // 间隔
        Spacer(modifier = Modifier.width(8.67f.dp))

        // 箭头
        Image(painter = painterResource(R.mipmap.icon_arrow_right),
            contentDescription = null, modifier = Modifier.size(width = 5.67.dp, height = 10.33.dp))
    }
}


/**
 * Full-width red save button. A tap passes the context, the view model, the toast state and the
 * remembered coroutine scope to saveExclusiveCharactersSetting. By the time of the tap, the text
 * items have already copied their input into the view model fields.
 */
@Composable
fun SaveSettingsItemView(
    context: Context,
    viewModel: ExclusiveCharactersSettingViewModel,
    toast: MessageSender,
    coroutineScope: CoroutineScope
) {
    Button(onClick = { viewModel.saveExclusiveCharactersSetting(context, viewModel, toast, coroutineScope) }, modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 16.67f.dp, vertical = 13.33f.dp),
        shape = RoundedCornerShape(13.dp),
        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE74954), contentColor = Color.White)
    ) {
        Text("保存设置")
    }
}
