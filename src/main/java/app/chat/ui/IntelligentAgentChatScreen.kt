/*
 * Builds the agent chat screen from the view model's state. The screen collects the message list,
 * loads it from the JSON message file on first composition and scrolls to the end whenever the
 * message count changes. Text typed in the bottom bar lives in one state that is shared by the
 * change and send actions. The view model's boolean flags decide which voice, permission and
 * usage-limit dialogs are shown, and those flags also choose the status bar colour.
 */
package app.chat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.graphics.Color
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.welritra.hbjzb.bean.AiAccountInfo
import com.welritra.hbjzb.model.IntelligentAgentChatViewModel
import com.welritra.hbjzb.utils.jsonutil.JsonMessageFileUtil
import com.welritra.hbjzb.model.MessageType
import app.dialog.DailyFreeUsageLimitDialog
import app.dialog.HandOpenPermissionDialog
import app.dialog.RequestPermissionDialog
import app.store2.AppConfigReader
import app.store2.UserInfoReader
import app.util.KvStore
import toast.rememberToastState

/**
 * Reads the current list held by the state without changing it.
 */
fun getMessageList(element: MutableState<List<*>>): List<*> {
    return (element.value)
}

/**
 * Replaces the whole list, so anything reading this state recomposes with the new value.
 */
fun setMessageList(element: MutableState<List<*>>, json: List<*>) {
    element.value = (json)
}

/** The messages to show: the state's list, or none before the first load. */
fun loadMessages(messageList: State<List<Any?>?>): List<Any?> = messageList.value ?: emptyList()

/**
 * The screen is rebuilt whenever a view model flag it reads changes, so hiding a dialog only means
 * setting its flag to false.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun IntelligentAgentChatScreen(viewModel: IntelligentAgentChatViewModel) {
    val context = LocalContext.current
    val toastState = rememberToastState()
    val lifecycleScope = rememberCoroutineScope()

    val lazyListState1 = rememberLazyListState()
    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior(rememberTopAppBarState())
    val coroutineScope = rememberCoroutineScope()

    // The list stays empty until the view model's flow emits, so the first frame shows no
    // messages.
    val messageListMS = viewModel.messageList.collectAsState(initial = emptyList())
    // This state is the single source of the input text: TextChangeAction writes it,
    // SendTextAction reads it and the bar shows its value.
    var editText = remember { mutableStateOf<String>("") }

    val listState = rememberLazyListState()

    // 状态栏颜色
    val systemUiController = rememberSystemUiController()
    // SideEffect runs after every successful composition. The dialog branches below run their own
    // SideEffect later in the same pass, so their darker colour is the one that stays.
    SideEffect {
        systemUiController.setStatusBarColor(Color(0xFFEAEDF2))
    }

    // 屏幕加载完成后，加载消息数据
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this runs once while the screen stays in composition, not on every
        // recomposition.
        viewModel.loadMessageDataFromJsonFile(context)
    }

    // The remembered derived state is rebuilt only when the nickname read during this composition
    // differs from the previous one.
    val currentChatName by remember(UserInfoReader.agentNickName) { derivedStateOf(ChatRepositoryProvider) }
    Scaffold(
        topBar={
            ChatTopBar(context, viewModel, currentChatName.characterChatName, scrollBehavior)
        },
        bottomBar = {
            val startRecordingAction = StartRecordingAction(viewModel, context)
            val stopRecordingAction = StopRecordingAction(viewModel)
            val sendVoiceAction = SendVoiceAction(viewModel,context,toastState,lifecycleScope)
            val sendVoiceOrTextAction = SendVoiceOrTextAction(viewModel,context,toastState,lifecycleScope)
            // 文本
            val textChangedAction = TextChangeAction(editText)// 实时更新的 输入框文本
            val sendMessageAction = SendTextAction(viewModel, context, toastState, lifecycleScope,editText) // 发送消息的动作
            // 底部输入栏
            ChatBottomVoiceInputBar(
                context,
                viewModel,
                startRecordingAction,//按下录音
                stopRecordingAction,//停止录音

                sendVoiceAction,// 普通录音
                sendVoiceOrTextAction,

                editText.value,//实时显示用
                textChangedAction,// 用于更新 inputText 状态
                sendMessageAction
            )
        },
        content = { paddingValues ->
            Column(
                modifier = Modifier
                    .background(Color(0xFFEAEDF2))
                    .fillMaxSize()
                    .padding(paddingValues),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // The weight makes the list take whatever height is left in the column, and
                // imePadding keeps the newest messages above the keyboard.
                LazyColumn(
                    modifier = Modifier
                        .weight(1f)
                        .imePadding(),

                    state = listState, // 滚动和布局相关，会触发重新组合
                    content = LazyColumnContent(messageListMS, toastState, lifecycleScope,context,viewModel)
                )
                // 自动滚动到最后一条消息，列表改变才触发
                messageListMS.value.size.let {
                    // The key is the message count, so the effect restarts only when a message is
                    // added or removed. Changing a message without changing the count does not
                    // scroll.
                    LaunchedEffect(it)
                    {
                        scrollToLastItem(listState,messageListMS)
                    }
                }
                // 提前请求音频权限
                val initRqsPermission = remember { mutableStateOf(false) }
                // This runs once per entry into composition. The flag it receives lets the effect
                // below run again after the permission step changes it.
                LaunchedEffect(Unit) {
                    requestPermission(context,initRqsPermission) // 如果用Unit，只有组合动作、页面加载时执行一次
                }

                // This runs on the first composition while the flag is still false, and again each
                // time requestPermission changes the flag, so the list ends up at the bottom.
                LaunchedEffect(initRqsPermission.value) {
                    scrollToEnd(listState,messageListMS)
                }
            }

        }
    )

    // If the config value is null or empty, nothing happens. Otherwise, while KvStore still marks
    // this as the first visit, the value is added once as a styled text message.
    LaunchedEffect(Unit) {
        val fromVipPage = AppConfigReader.getXcxQrCode()
        if(fromVipPage.isNullOrEmpty()){
        }
        else{
            // 判断是否是第一次跳转到聊天页面
            if (KvStore.isFirstGotoChatPage) {
                // The message is written to the file before the reload, so the reloaded list
                // already contains it. The first-visit flag is cleared only after both steps.
                val msg= AppConfigReader.getXcxQrCode()
                val info = AiAccountInfo(content = msg,type = MessageType.STYLETEXT, false, null)
                JsonMessageFileUtil.writeAppendDataToJsonFile(context,info)
                viewModel.loadMessageDataFromJsonFile(context)

                // 设置已经跳转完成
                KvStore.setFirstGotoChatPage(false)
            }
        }
    }


    // While this dialog is open, the status bar is dimmed to match the full-screen overlay.
    if (viewModel.isRecordVoiceDialogVisible) {
        SideEffect {
            systemUiController.setStatusBarColor(Color(0x80000000))
        }
        FullScreenVoiceTextDialog(
            context,
            viewModel,
            onClose = {
                viewModel.isRecordVoiceDialogVisible = false
                // 重置底部区域的选中状态
                if(viewModel.isBottomSendingAreaSelected){
                    // Only one selection flag is cleared, checked in order: sending area, then
                    // cancel area, otherwise the voice-to-text area. For example, if both sending
                    // and cancel were set, only sending is reset.
                    viewModel.isBottomSendingAreaSelected = false
                }
                else if(viewModel.isBottomCancelSendAreaSelected) {
                    viewModel.isBottomCancelSendAreaSelected = false
                }
                else{
                    viewModel.isVoiceToTextAreaSelected = false
                }
            }
        )
    } else {
        // The light colour comes back as soon as the record dialog's flag turns false.
        SideEffect {
            systemUiController.setStatusBarColor(Color(0xFFEAEDF2))
        }
    }

    if (viewModel.isVoiceToTextDialogVisible) {
        SideEffect {
            systemUiController.setStatusBarColor(Color(0x80000000))
        }
        // Closing this dialog resets the bottom-area selection with the same priority as the
        // record dialog.
        VoiceToTextFullScreenDialog(
            context,
            viewModel,
            toastState,
            lifecycleScope,
            onDismiss = {
                viewModel.isVoiceToTextDialogVisible = false
                // 重置底部区域的选中状态
                if(viewModel.isBottomSendingAreaSelected){
                    viewModel.isBottomSendingAreaSelected = false
                }
                else if(viewModel.isBottomCancelSendAreaSelected) {
                    viewModel.isBottomCancelSendAreaSelected = false
                }
                else{
                    viewModel.isVoiceToTextAreaSelected = false
                }
            }
        )
    } else if (!viewModel.isRecordVoiceDialogVisible) {
        // The extra check keeps this branch from restoring the light colour while the record
        // dialog is still open and has dimmed the bar.
        SideEffect {
            systemUiController.setStatusBarColor(Color(0xFFEAEDF2))
        }
    }


    // 请求相关权限弹窗
    if (viewModel.isRecordVoiceRequestPermissionDialog) {
        // 音频的权限文案和标题
        val permissionExplainRecordVoiceTitle = viewModel.permissionExplainRecordVoiceTitle
        // Confirming hides the dialog before asking the view model to open the recording
        // permission, so the dialog does not stay on screen during the request.
        RequestPermissionDialog(
            viewModel,
            title = permissionExplainRecordVoiceTitle,
            onConfirm = {
                viewModel.isRecordVoiceRequestPermissionDialog = false
                viewModel.openRecordVoicePermission(context,viewModel)
            },
            onCancel = {
                viewModel.isRecordVoiceRequestPermissionDialog = false
            }
        )
    }


    // 打开相关权限操作的弹窗相关的------------------------------开始---------------------------------------------
    if (viewModel.isOpenRecordVoiceManualRequestPermissionDialog) {
        // 手动打开RecordVoice权限
        val manualPermissionExplainRecordVoiceTitle = viewModel.manualPermissionExplainRecordVoiceTitle
        // Shown after the in-app request cannot grant recording. Confirming closes it and hands
        // over to the view model's manual permission path.
        HandOpenPermissionDialog(
            viewModel,
            manualPermissionExplainRecordVoiceTitle,
            onConfirmRequest = {
                // 关闭手动打开Permission的对话框
                viewModel.isOpenRecordVoiceManualRequestPermissionDialog = false
                viewModel.manualOpenRecordVoicePermission(context,viewModel)
            },
            onDismissRequest = {
                viewModel.isOpenRecordVoiceManualRequestPermissionDialog = false
            }
        )
    }

    // 打开每日限制免费使用弹窗-开始
    if (viewModel.isDailyFreeUsageLimitDialogVisible) {
        // Both buttons close the dialog. Only confirm also asks the view model to open the
        // membership page.
        DailyFreeUsageLimitDialog(
            viewModel,
            onConfirmRequest = {
                viewModel.isDailyFreeUsageLimitDialogVisible = false
                // 跳转到开通会员页面
                viewModel.goJumpOpenVipActivity(context)
            },
            onDismissRequest = {
                viewModel.isDailyFreeUsageLimitDialogVisible = false
            }
        )
    }
    // 打开每日限制免费使用弹窗-结束
}
