/*
 * Drives a chat screen where the user sends typed text or recorded voice to a server endpoint that
 * answers with bill data, and keeps the conversation in a JSON file that is reread into
 * messageList after every append. Voice runs from startRecording and stopRecording into one of two
 * recognition paths. In the first, sendVoiceOrTextMessage only fills audioRecognizerResult and the
 * error flags, and a sendOriginal method later does the sending. In the second, sendVoiceMessage
 * recognizes and sends in one pass through recognizeAudioData, handleRecognitionResult and
 * addMessageToList. Every bill-creating request follows a check of VIP status and the persisted
 * free counters, and recognizer credentials are refreshed on create and before each recognition.
 */
package com.welritra.hbjzb.model

import kotlin.time.Duration

import base.AutoAccountViewModel2
import com.welritra.hbjzb.model.MessageType
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.util.Log
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.compose.ui.geometry.Offset
import app.chat.ui.ChatAction
import app.chat.ui.EditAction
import app.chat.ui.PlaybackToggleAction
import app.auth.ApiCaller
import app.auth.ApiServiceProvider
import app.store2.AppConfigReader
import app.store2.AsrCredentials
import app.store2.AsrKeyStore
import app.store2.UserInfoReader
import app.store2.UserInfoStore
import app.util.DebugLog
import app.util.KvStore
import com.google.gson.Gson
import com.welritra.hbjzb.activity.BillDetailActivity
import com.welritra.hbjzb.activity.ExclusiveCharactersSettingActivity
import com.welritra.hbjzb.activity.OpenVipActivity
import com.welritra.hbjzb.bean.AiAccountInfo
import com.welritra.hbjzb.bean.BillingDetailsInfo
import com.welritra.hbjzb.bean.RecognizerAudioResultBean
import com.welritra.hbjzb.utils.jsonutil.JsonMessageFileUtil
import com.tencent.cloud.qcloudasrsdk.filerecognize.QCloudFlashRecognizer
import com.tencent.cloud.qcloudasrsdk.filerecognize.QCloudFlashRecognizerListener
import com.tencent.cloud.qcloudasrsdk.filerecognize.param.QCloudFlashRecognitionParams
import event.BillDeleteEvent
import event.ChatEventMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import usage.FreeUsageRecord
import toast.ToastState as MessageSender
import toast.ToastStatus
import java.io.File
import java.io.FileInputStream
import java.io.IOException

/**
 * The onCreate override takes a LifecycleOwner, so instances receive lifecycle callbacks through
 * the base class, and credential loading for the recognizer starts from there.
 */
class IntelligentAgentChatViewModel : AutoAccountViewModel2() {

    /**
     * Each property of this shape forwards get and set to a Compose MutableState, so composables
     * reading it recompose on change. This flag is set true when a non-VIP user has no free chat
     * or accounting uses left, and that send is then abandoned.
     */
    private val isDailyFreeUsageLimitDialogVisibleState = mutableStateOf(false)
    var isDailyFreeUsageLimitDialogVisible: Boolean
        get() = isDailyFreeUsageLimitDialogVisibleState.value!!
        set(value) {
            isDailyFreeUsageLimitDialogVisibleState.value = value
        }


    /**
     * These error texts are passed to showToastMessage for, in order of declaration: recognizer
     * engine failure, audio file IO failure, any other exception, a missing file, a file over 100
     * MB, and an empty recognition result.
     */
    val mAudioRecognizerException = "语音识别引擎异常，请稍后重试"

    val mAudioFileException = "录音文件异常，请重试录音"

    val mUnknownException = "未知异常，请稍后重试"

    val mAudioFileIsNullException = "录音文件为空，请重试录音"

    val mAudioFileSizeTooLarge = "录音文件太大，无法发送"

    val mTextNotRecognized = "未识别到文字"

    // 当前播放的文件路径
    private val currentPlayingFilePathState = mutableStateOf<String?>(null)
    /**
     * Together with currentPlayingState, this decides in playRecording whether a tap pauses or
     * resumes the same file or switches to another one. Null means no file is loaded in the
     * player.
     */
    var currentPlayingFilePath: String?
        get() = currentPlayingFilePathState.value
        set(value) {
            currentPlayingFilePathState.value = value
        }

    // 播放状态
    private val currentPlayingStateState = mutableStateOf(false)
    var currentPlayingState: Boolean
        get() = currentPlayingStateState.value!!
        set(value) {
            currentPlayingStateState.value = value
        }

    // 当前播放的位置
    private val currentPositionState = mutableStateOf(0)
    /**
     * Filled from MediaPlayer.currentPosition on pause and reset to 0 by stopPlayback. Resume
     * calls start() on the same paused player, so this value is kept for the UI rather than fed
     * back into the player.
     */
    var currentPosition: Int
        get() = currentPositionState.value!!
        set(value) {
            currentPositionState.value = value
        }

    // 播放录音文件的 MediaPlayer
    private var mediaPlayer: MediaPlayer? = null

    /**
     * stop() is called only while the player is playing. The player is then always released and
     * every playback field cleared, so the next playRecording builds a new player. With no player
     * present, only the fields are reset.
     */
    fun stopPlayback() {
        mediaPlayer?.let {
            if (it.isPlaying) {
                it.stop()
            }
            it.release()
        }
        mediaPlayer = null
        currentPlayingState = false
        currentPlayingFilePath = null
        currentPosition = 0
    }

    //当前的时间戳
    var currentTime = System.currentTimeMillis()
    //服务器的时间戳
    var expiredTime: Long = 0
    //过期前 180 秒的时间点，到达后重新获取 asrKey
    var triggerTime = 0L

    /**
     * Non-null only between a successful startRecording and stopRecording; both methods set it
     * back to null when the recorder fails.
     */
    private var mediaRecorder: MediaRecorder? = null
    /**
     * Path of the latest recording. startRecording sets it before recording begins and clears it
     * when start fails, stopRecording leaves it set, and all send methods read it from here.
     */
    var audioFile: File? = null

    // 腾讯云语音识别器
    private var fileFlashRecognizer: QCloudFlashRecognizer? = null

    // App ID
    var appId: String = ""
    /**
     * appId, secretId, secretKey and token are copied from AsrCredentials by initializeAuthInfo.
     * An empty value in any of them stops initializeFlashRecognizer from building the recognizer.
     */
    var secretId: String = ""
    var secretKey: String = ""
    var token: String = ""

    private val audioRecognizerResultState = mutableStateOf("")
    /**
     * The sendVoiceOrTextMessage listener fills this with the text of the last flashResult entry;
     * for example, entries "a" then "b" leave "b". It is cleared at the start of each such call,
     * and the sendOriginal methods send whatever it holds.
     */
    var audioRecognizerResult: String
        get() = audioRecognizerResultState.value!!
        set(value) {
            audioRecognizerResultState.value = value
        }
    //语音识别出现异常
    private val isAudioRecognizerExceptionState = mutableStateOf(false)
    /**
     * isAudioRecognizerException, isIOException and isException are set by sendVoiceOrTextMessage
     * and its listener. Both sendOriginal methods check them in that order and stop at the first
     * true flag with the matching toast.
     */
    var isAudioRecognizerException: Boolean
        get() = isAudioRecognizerExceptionState.value!!
        set(value) {
            isAudioRecognizerExceptionState.value = value
        }

    //语音录音文件出现IO异常
    private val isIOExceptionState = mutableStateOf(false)
    var isIOException: Boolean
        get() = isIOExceptionState.value!!
        set(value) {
            isIOExceptionState.value = value
        }

    //所有未知异常
    private val isExceptionState = mutableStateOf(false)
    var isException: Boolean
        get() = isExceptionState.value!!
        set(value) {
            isExceptionState.value = value
        }

    //处理token异常的liveData
    internal val _errorToken = MutableLiveData<Boolean>()
    /**
     * Every onTokenFailed callback in this class sets this to true. postValue lets network
     * callbacks deliver the value from a thread other than the main thread.
     */
    val errorToken: LiveData<Boolean> = _errorToken

    /**
     * Both avatar URLs are read once from UserInfoReader when the view model is built. Later
     * changes in the store appear only if a caller assigns these properties.
     */
    private val mCharactersImageUrlState = mutableStateOf(UserInfoReader.instance.agentAvatarUrl)
    var mCharactersImageUrl: String
        get() = mCharactersImageUrlState.value!!
        set(value) {
            mCharactersImageUrlState.value = value
        }

    private val userImageUrlState = mutableStateOf(UserInfoReader.instance.avatarUrl)
    var userImageUrl: String
        get() = userImageUrlState.value!!
        set(value) {
            userImageUrlState.value = value
        }

    //是否获取到语音权限
    private val isGetRecordVoicePermissionState = mutableStateOf(false)
    var isGetRecordVoicePermission: Boolean
        get() = isGetRecordVoicePermissionState.value!!
        set(value) {
            isGetRecordVoicePermissionState.value = value
        }

    /**
     * The starting mode comes from KvStore. The setter only updates the Compose state and does not
     * write back to KvStore.
     */
    private val isVoiceOrTextModeState = mutableStateOf(KvStore.instance.isVoiceOrText)
    var isVoiceOrTextMode: Boolean
        get() = isVoiceOrTextModeState.value!!
        set(value) {
            isVoiceOrTextModeState.value = value
        }

    private val isRecordVoiceDialogVisibleState = mutableStateOf(false)
    var isRecordVoiceDialogVisible: Boolean
        get() = isRecordVoiceDialogVisibleState.value!!
        set(value) {
            isRecordVoiceDialogVisibleState.value = value
        }

    private val isVoiceToTextDialogVisibleState = mutableStateOf(false)
    var isVoiceToTextDialogVisible: Boolean
        get() = isVoiceToTextDialogVisibleState.value!!
        set(value) {
            isVoiceToTextDialogVisibleState.value = value
        }

    /**
     * No method in this class changes isRecording, isRecordingStatus (which starts true),
     * recordingTime or the three area-selection flags; callers drive them. recordingTime is read
     * as the voice length stored with each user voice or recognized-text message.
     */
    private val isRecordingState = mutableStateOf(false)
    var isRecording: Boolean
        get() = isRecordingState.value!!
        set(value) {
            isRecordingState.value = value
        }

    private val isRecordingStatusState = mutableStateOf(true)
    var isRecordingStatus: Boolean
        get() = isRecordingStatusState.value!!
        set(value) {
            isRecordingStatusState.value = value
        }

    private val recordingTimeState = mutableStateOf(0)
    var recordingTime: Int
        get() = recordingTimeState.value!!
        set(value) {
            recordingTimeState.value = value
        }

    private val isBottomSendingAreaSelectedState = mutableStateOf(false)
    var isBottomSendingAreaSelected: Boolean
        get() = isBottomSendingAreaSelectedState.value!!
        set(value) {
            isBottomSendingAreaSelectedState.value = value
        }

    private val isBottomCancelSendAreaSelectedState = mutableStateOf(false)
    var isBottomCancelSendAreaSelected: Boolean
        get() = isBottomCancelSendAreaSelectedState.value!!
        set(value) {
            isBottomCancelSendAreaSelectedState.value = value
        }

    private val isVoiceToTextAreaSelectedState = mutableStateOf(false)
    var isVoiceToTextAreaSelected: Boolean
        get() = isVoiceToTextAreaSelectedState.value!!
        set(value) {
            isVoiceToTextAreaSelectedState.value = value
        }

    /**
     * handleRecordVoice, openRecordVoicePermission and manualOpenRecordVoicePermission set this
     * event and the two below to true. Observers carry out the permission work, and no code in
     * this class sets the events back to false.
     */
    val checkRecordVoicePermissionEvent = MutableLiveData(false)

    private val isRecordVoiceRequestPermissionDialogState = mutableStateOf(false)
    var isRecordVoiceRequestPermissionDialog: Boolean
        get() = isRecordVoiceRequestPermissionDialogState.value!!
        set(value) {
            isRecordVoiceRequestPermissionDialogState.value = value
        }

    /**
     * Title texts for the permission-request dialog and the manual-settings dialog; this class
     * only exposes them.
     */
    val permissionExplainRecordVoiceTitle = "语音功能需要录音权限，请开启录音权限"

    val manualPermissionExplainRecordVoiceTitle =
        "录音和文件存储访问相关权限曾被拒绝，请手动前往开启"

    val requestOpenRecordVoicePermissionEvent = MutableLiveData(false)

    private val isOpenRecordVoiceManualRequestPermissionDialogState = mutableStateOf(false)
    var isOpenRecordVoiceManualRequestPermissionDialog: Boolean
        get() = isOpenRecordVoiceManualRequestPermissionDialogState.value!!
        set(value) {
            isOpenRecordVoiceManualRequestPermissionDialogState.value = value
        }

    val manualOpenRecordVoicePermissionEvent = MutableLiveData(false)

    /**
     * loadMessageDataFromJsonFile replaces the whole list after each append, so the JSON file is
     * the source of truth and collectors receive a new list every time.
     */
    private val _messageList = MutableStateFlow(emptyList<AiAccountInfo>())
    val messageList: StateFlow<List<AiAccountInfo>> = _messageList

    /**
     * A null read becomes an empty list, so collectors never see null.
     */
    fun loadMessageDataFromJsonFile(context: Context) {
        val jsonData = JsonMessageFileUtil.readDataFromJsonFile(context)
        _messageList.value = jsonData ?: emptyList()
    }

    fun gotoSettingExclusiveCharacters(context: Context) {
        context.startActivity(Intent(context, ExclusiveCharactersSettingActivity::class.java))
    }

    /**
     * Persisted in FreeUsageRecord under its own key. While no value is stored, the getter returns
     * AppConfigReader.dailyFreeMarkerBillLimit. It is decremented only when the server reports an
     * added bill (isAdd == 1) for a non-VIP user.
     */
    var useAccountingCount: Int
        get()  = FreeUsageRecord.instance.getInt("remaining_accounting_count", AppConfigReader.dailyFreeMarkerBillLimit)
        set(value) {
            FreeUsageRecord.instance.putInt("remaining_accounting_count", value)
        }

    /**
     * Persisted the same way, with AppConfigReader.dailyFreeUsageLimit as the default. A non-VIP
     * user spends one use per sent message, before the result of the request is known.
     */
    var useChatCount: Int
        get()  = FreeUsageRecord.instance.getInt("remaining_free_count", AppConfigReader.dailyFreeUsageLimit)
        set(value) {
            FreeUsageRecord.instance.putInt("remaining_free_count", value)
        }

    /**
     * The user's text is appended to the JSON file and shown before the request, and the server
     * reply is appended when it arrives. Example for a non-VIP user: with useChatCount 2 and
     * useAccountingCount 0, the limit dialog opens and nothing is written. With both at 2, the
     * chat count drops to 1 at once, and the accounting count drops to 1 only if the reply has
     * isAdd == 1.
     */
    fun sendTextMessage(
        context: Context,
        viewModel: IntelligentAgentChatViewModel,
        toast: MessageSender,
        coroutineScope: CoroutineScope,
        inputText: String
    ) {
        //判断是否是VIP用户
        val isVipUser = UserInfoReader.instance.hasVipServices() && !UserInfoReader.instance.isVipExpired()
        // A non-VIP user needs both counters above zero; either one at zero or below blocks the
        // send.
        if (!isVipUser && (useChatCount <= 0 || useAccountingCount <= 0)) {
            isDailyFreeUsageLimitDialogVisible = true
        } else {
            if (!isVipUser) {
                viewModel.useChatCount -= 1
            }
            JsonMessageFileUtil.writeAppendDataToJsonFile(
                context, AiAccountInfo(
                    inputText,
                    MessageType.TEXT,
                    true,
                    null
                )
            )
            loadMessageDataFromJsonFile(context)
            toast.show("加载中...", ToastStatus.LOADING, Duration.INFINITE, true)
            // The body carries the stored user's uid, or null when no user info is stored, plus
            // the raw text. In onSuccess, requireNotNull throws on a null result or bill before
            // anything is written or counted.
            ApiCaller.launchRequest(
                call = ApiServiceProvider.getService()
                    .createAiAccount(
                        mapOf(
                            "uid" to UserInfoStore.getUserInfo()?.uid,
                            "msg" to inputText
                        )
                    ),
                onSuccess = { result ->
                    requireNotNull(result)
                    requireNotNull(result.bill)
                    toast.show(
                        result.bill.massage,
                        ToastStatus.SUCCESS,
                        Duration.INFINITE,
                        true
                    )
                    JsonMessageFileUtil.writeAppendDataToJsonFile(context, result)
                    loadMessageDataFromJsonFile(context)
                    val aiAccountBill = result.bill
                    if(aiAccountBill.isAdd == 1){
                        // ChatEventMessage(true) is posted only for replies that added a bill, so
                        // other EventBus subscribers hear only about new bills.
                        EventBus.getDefault().post(ChatEventMessage(true))
                        //非VIP用户记账成功，记账次数-1
                        if(!isVipUser){
                            viewModel.useAccountingCount -= 1
                        }
                    }
                },
                onFailed = { errorResponse ->
                    requireNotNull(errorResponse)
                    coroutineScope.launch {
                        toast.show(errorResponse, ToastStatus.ERROR, Duration.INFINITE, true)
                    }
                },
                onTokenFailed = {
                    _errorToken.postValue(true)
                }
            )
        }
    }

    /**
     * Sends the recording as a voice message with its recognized text, using the result and flags
     * left by sendVoiceOrTextMessage; it starts no recognition itself. Checks run in this order:
     * error flags, missing file, size limit, then quota.
     */
    fun sendOriginalVoiceMessage(
        context: Context,
        viewModel: IntelligentAgentChatViewModel,
        toast: MessageSender,
        coroutineScope: CoroutineScope
    ) {
        DebugLog.debug("发送原始的语音消息")
        if (isAudioRecognizerException) {
            showToastMessage(toast,coroutineScope,mAudioRecognizerException)
            return
        }
        if (isIOException) {
            showToastMessage(toast,coroutineScope,mAudioFileException)
            return
        }
        if (isException) {
            showToastMessage(toast,coroutineScope,mUnknownException)
            return
        }
        if (audioFile == null) {
            DebugLog.error("音频文件为空，无法发送语音消息")
            showToastMessage(toast,coroutineScope,mAudioFileIsNullException)
            return
        }
        // 语音发送逻辑
        audioFile?.let {
            // Integer division drops the remainder. A 150 MB file gives 157,286,400 / 1,048,576 =
            // 150 and is rejected, while a file of 100.9 MB gives 100 and passes the check below.
            val fileSizeInMB = audioFile!!.length() / (1024 * 1024) // 转换为MB

            if (fileSizeInMB > 100) {
                showToastMessage(toast,coroutineScope,mAudioFileSizeTooLarge)
                return
            }

            //判断是否是VIP用户
            val isVipUser = UserInfoReader.instance.hasVipServices() && !UserInfoReader.instance.isVipExpired()
            if (!isVipUser && (useChatCount <= 0 || useAccountingCount <= 0)) {
                isDailyFreeUsageLimitDialogVisible = true
            } else {
                if (!isVipUser) {
                    viewModel.useChatCount -= 1
                }
                DebugLog.debug("发送语音文件: ${audioFile?.absolutePath}")

                // The voice message is stored, and the chat use spent, before the recognized text
                // is checked. With empty text, a voice message is saved and the not-recognized
                // toast shown, but no request is sent.
                JsonMessageFileUtil.writeAppendDataToJsonFile(
                    context, AiAccountInfo(
                        audioRecognizerResult,
                        MessageType.VOICE,
                        true,
                        viewModel.recordingTime,
                        audioFile!!.absolutePath
                    )
                )
                loadMessageDataFromJsonFile(context)
                if(audioRecognizerResult.isNotEmpty()){
                    DebugLog.debug("识别结果: $audioRecognizerResult")
                    // The callback checks VIP status again when the reply arrives, so the
                    // accounting decrement follows the status at that moment rather than at send
                    // time.
                    sendApiRequest(audioRecognizerResult, toast, coroutineScope, addMessageToListCallback = { aiAccountInfoData ->
                        JsonMessageFileUtil.writeAppendDataToJsonFile(context, aiAccountInfoData)
                        loadMessageDataFromJsonFile(context)
                        if (aiAccountInfoData.bill!!.isAdd == 1) {
                            //判断是否是VIP用户
                            val isVip = UserInfoReader.instance.hasVipServices() && !UserInfoReader.instance.isVipExpired()
                            //非VIP用户记账成功，记账次数-1
                            if (!isVip) {
                                useAccountingCount -= 1
                            }
                        }
                    })
                }else{
                    DebugLog.debug("没有识别到任何内容")
                    showToastMessage(toast,coroutineScope,mTextNotRecognized)
                }
            }
        }
    }

    /**
     * Follows the same flow as sendOriginalVoiceMessage, but stores the recognized text as a TEXT
     * message with the recording length and no file path. The emptiness check comes before the
     * quota step, so an empty result spends no uses.
     */
    fun sendOriginalVoiceRecognizerTextMessage(
        context: Context,
        viewModel: IntelligentAgentChatViewModel,
        toast: MessageSender,
        coroutineScope: CoroutineScope
    ) {
        DebugLog.debug("发送原始语音识别成文字的消息")
        if (isAudioRecognizerException) {
            showToastMessage(toast,coroutineScope,mAudioRecognizerException)
            return
        }
        if (isIOException) {
            showToastMessage(toast,coroutineScope,mAudioFileException)
            return
        }
        if (isException) {
            showToastMessage(toast,coroutineScope,mUnknownException)
            return
        }
        if(audioRecognizerResult != null){
            if (audioRecognizerResult.isNotEmpty()) {
                //判断是否是VIP用户
                val isVipUser = UserInfoReader.instance.hasVipServices() && !UserInfoReader.instance.isVipExpired()
                if (!isVipUser && (useChatCount <= 0 || useAccountingCount <= 0)) {
                    isDailyFreeUsageLimitDialogVisible = true
                } else {
                    if (!isVipUser) {
                        viewModel.useChatCount -= 1
                    }
                    DebugLog.debug("识别结果: $audioRecognizerResult")

                    JsonMessageFileUtil.writeAppendDataToJsonFile(
                        context, AiAccountInfo(
                            audioRecognizerResult,
                            MessageType.TEXT,
                            true,
                            viewModel.recordingTime
                        )
                    )
                    loadMessageDataFromJsonFile(context)
                    sendApiRequest(audioRecognizerResult, toast, coroutineScope, addMessageToListCallback = { aiAccountInfoData ->
                        JsonMessageFileUtil.writeAppendDataToJsonFile(context, aiAccountInfoData)
                        loadMessageDataFromJsonFile(context)
                        if (aiAccountInfoData.bill!!.isAdd == 1) {
                            //判断是否是VIP用户
                            val isVip = UserInfoReader.instance.hasVipServices() && !UserInfoReader.instance.isVipExpired()
                            //非VIP用户记账成功，记账次数-1
                            if (!isVip) {
                                useAccountingCount -= 1
                            }
                        }
                    })
                }
            }else{
                DebugLog.debug("没有识别到任何内容")
                showToastMessage(toast,coroutineScope,mTextNotRecognized)
            }
        }else{
            showToastMessage(toast,coroutineScope,mTextNotRecognized)
        }
    }

    /**
     * Opens BillDetailActivity with intentType "aiAccountBill" and the bill under the key
     * "aiAccountBill"; putExtra accepts the bill only because its type is Parcelable or
     * Serializable.
     */
    fun goToBillDetailActivity(
        context: Context,
        aiAccountInfoMessage: AiAccountInfo,
        aiAccountBill: BillingDetailsInfo
    ) {
        DebugLog.info("智能体 跳转到账单详情页面 数据为 = $aiAccountBill")
        val intent = Intent(context, BillDetailActivity::class.java)
        intent.putExtra("intentType", "aiAccountBill")
        intent.putExtra("aiAccountBill",aiAccountBill)
        context.startActivity(intent)
    }

    /**
     * Deletes a message's bill on the server by bill id and the stored uid. On success it shows a
     * success toast with empty text, posts BillDeleteEvent with the id as a string, and calls
     * removeMessageSuccess; removing the message from the list or the file is left to that
     * callback. A message without a bill throws at bill!! while the call is built.
     */
    fun deleteAiBillMessage(
        context: Context,
        viewModel: IntelligentAgentChatViewModel,
        messageAiAccountInfo: AiAccountInfo,
        toast: MessageSender,
        coroutineScope: CoroutineScope,
        removeMessageSuccess :()->Unit
    ){
        // 请求后台接口
        coroutineScope.launch {
            toast.show("加载中...", ToastStatus.LOADING, Duration.INFINITE, true)
        }
        ApiCaller.launchRequest(
            call = ApiServiceProvider.getService()
                .deleteAiAccount(
                    messageAiAccountInfo.bill!!.id,
                    mapOf(
                        "uid" to UserInfoStore.getUserInfo()?.uid
                    )
                ),
            onSuccess = { result ->
                coroutineScope.launch {
                    toast.show("", ToastStatus.SUCCESS, Duration.INFINITE, true)
                }
                //删除账单成功
                EventBus.getDefault().post(BillDeleteEvent(true, messageAiAccountInfo.bill!!.id.toString()))
                removeMessageSuccess()
            },
            onFailed = { errorResponse ->
                requireNotNull(errorResponse)
                coroutineScope.launch {
                    toast.show(errorResponse, ToastStatus.ERROR, Duration.INFINITE, true)
                }
            },
            onTokenFailed = {
                _errorToken.postValue(true)
            }
        )
    }

    /**
     * First stage of the two-step voice flow. It clears the flags and the last result, refreshes
     * credentials, sends the recording to the recognizer, and registers the listener that fills
     * audioRecognizerResult or sets a flag. The sending itself happens later in one of the
     * sendOriginal methods.
     */
    fun sendVoiceOrTextMessage(
        context: Context,
        viewModel: IntelligentAgentChatViewModel,
        toast: MessageSender,
        coroutineScope: CoroutineScope
    ) {
        // Resetting here keeps a flag left by an earlier recording from blocking this one.
        resetExceptionFlags()
        audioRecognizerResult = ""
        // 语音发送逻辑
        audioFile?.let { file ->
            checkExpirationUpdateAsrKeyInfo()
            // let is inline, so the returns in this block leave the whole method and the listener
            // below is not set on those paths. When no recognizer has been built yet, the !! on
            // fileFlashRecognizer throws, and the generic catch turns that into isException.
            try {
                // 读取录制的音频文件
                val audioData = readAudioFile(file)

                // 获取识别请求参数
                val flashRecognitionParams =
                    QCloudFlashRecognitionParams.defaultRequestParams() as? QCloudFlashRecognitionParams
                if (flashRecognitionParams != null) {
                    flashRecognitionParams.setData(audioData)
                    // startRecording writes AAC in ADTS form, which matches voiceFormat "aac".
                    flashRecognitionParams.voiceFormat = "aac"
                    flashRecognitionParams.engineModelType = "16k_zh-PY"
                } else {
                    isAudioRecognizerException = true
                    return
                }
                // 发起语音识别请求
                fileFlashRecognizer!!.recognize(flashRecognitionParams)
            } catch (e: IOException) {
                e.printStackTrace()
                isIOException = true
                return
            }catch (e:Exception){
                e.printStackTrace()
                isException = true
                return
            }
        }

        // 语音识别回调
        fileFlashRecognizer?.setCallback(object : QCloudFlashRecognizerListener {
            // The SDK hands back either an error or a JSON string. In the JSON, code 0 means
            // success, and any other code sets isAudioRecognizerException and keeps the old
            // result.
            override fun recognizeResult(
                recognizer: QCloudFlashRecognizer,
                jsonResultsString: String?,
                error: Exception?
            ) {
                if (error != null) {
                    DebugLog.error("语音识别回调异常: ${error.message}")
                    isException = true
                    return
                }
                val gson = Gson()
                try {
                    // 解析识别结果
                    val responseResult = gson.fromJson(jsonResultsString, RecognizerAudioResultBean::class.java)
                    DebugLog.debug("识别结果 Code: ${responseResult.code}")
                    // 检查识别结果是否成功
                    if (responseResult.code != 0) {
                        isAudioRecognizerException = true
                        DebugLog.error("错误发生: ${responseResult.message}")
                        return
                    }
                    // 处理识别结果
                    responseResult.flashResult.let { result ->
                        result?.forEach {
                            DebugLog.debug("转到语音转文本框口，要实时显示 识别的文本结果 Flash result text: ${it.text}")
                            // Each entry overwrites the result, so only the last text survives.
                            // text!! throws on a null text, and the catch below turns that into
                            // isException.
                            audioRecognizerResult = it.text!!
                        }
                    }
                    // Clearing the flags after a good parse keeps a stale flag from blocking the
                    // sendOriginal methods.
                    resetExceptionFlags()
                } catch (e: Exception) {
                    e.printStackTrace()
                    isException = true
                }
            }
        })

    }

    private fun resetExceptionFlags() {
        isAudioRecognizerException = false
        isIOException = false
        isException = false
    }

    //发送语音消息
    fun sendVoiceMessage(
        context: Context,
        viewModel: IntelligentAgentChatViewModel,
        toast: MessageSender,
        coroutineScope: CoroutineScope
    ) {
        // 语音发送逻辑
        audioFile?.let { file ->

            val fileSizeInMB = file.length() / (1024 * 1024) // 转换为MB

            // Same whole-megabyte check as in sendOriginalVoiceMessage: a 100.9 MB file counts as
            // 100 and passes, while 101 MB is rejected before any recognition work.
            if (fileSizeInMB > 100) {
                showToastMessage(toast,coroutineScope,mAudioFileSizeTooLarge)
                return
            }

            // Credentials are checked before the file is read. When a new key is needed, the
            // recognizer is rebuilt only in requestAsrKey's onSuccess, and recognizeAudioData uses
            // whatever recognizer exists at that moment.
            checkExpirationUpdateAsrKeyInfo()
            // Only an IOException from reading is caught here. When audioFile is null, the elvis
            // after the let shows the file-error toast instead.
            try {
                // 读取录制的音频文件并发起语音识别请求
                recognizeAudioData(context, readAudioFile(file), file, toast, coroutineScope, viewModel)
            } catch (e: IOException) {
                e.printStackTrace()
                showToastMessage(toast,coroutineScope,mAudioFileException)
            }
        } ?: showToastMessage(toast,coroutineScope,mAudioFileException)

    }

    /**
     * Always shows an ERROR toast with infinite duration, launched in the given scope rather than
     * called directly.
     */
    private fun showToastMessage(showToastMessage: MessageSender, justRefreshBillsEventScope: CoroutineScope,message:String){
        justRefreshBillsEventScope.launch {
            showToastMessage.show(message, ToastStatus.ERROR,Duration.INFINITE,true)
        }
    }

    //开始录音
    fun startRecording(context: Context) {
        DebugLog.info("开始录音了")
        try {
            // A new recorder is made for every recording. The file name carries the current
            // millisecond time, so each recording gets its own file in the app's external files
            // directory.
            mediaRecorder = MediaRecorder()
            mediaRecorder?.apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                // 将录音文件保存的路径放在应用程序的外部文件目录中
                audioFile = File(context.getExternalFilesDir(null), "recording_${System.currentTimeMillis()}.aac")
                setOutputFile(audioFile!!.absolutePath)
                prepare()
                start()
            }
        } catch (e: Exception) {
            // After any failure in setup or start, the recorder is released and audioFile cleared,
            // so later send methods find no file and show their file error.
            Log.e("Recording", "Failed to start recording", e)
            mediaRecorder?.release()
            mediaRecorder = null
            audioFile = null
        }
    }

    // 停止录音
    fun stopRecording(): File? {
        return try {
            // stop() comes before release(). On an exception the method returns null, and
            // mediaRecorder is still released and cleared.
            mediaRecorder?.apply {
                stop()
                release()
            }
            mediaRecorder = null
            audioFile
        } catch (e: Exception) {
            Log.e("Recording", "Failed to stop recording", e)
            mediaRecorder?.release()
            mediaRecorder = null
            null
        }
    }

    /**
     * Playback toggles per path. The same path pauses or resumes the existing player, while a
     * different path stops the old player and starts a new one. A null path only logs.
     */
    fun playRecording(filePath: String?, onComplete: (() -> Unit)? = null) {
        if (filePath == null) {
            Log.e("Playback", "录音文件路径为空")
            return
        }

        // 如果点击了当前播放的文件
        if (filePath == currentPlayingFilePath) {
            if (currentPlayingState) {
                // 暂停播放
                mediaPlayer?.pause()
                currentPlayingState = false
                // The position is read after pause(); a later start() on the same player continues
                // from that point.
                currentPosition = mediaPlayer?.currentPosition ?: 0
            } else {
                // 继续播放
                mediaPlayer?.start()
                currentPlayingState = true
                // The completion listener is set again on resume. On completion it calls
                // onComplete, frees the player and clears the path, so the next tap on this file
                // starts from the beginning.
                mediaPlayer?.setOnCompletionListener {
                    onComplete?.invoke()
                    releasePlayer()
                    currentPlayingState = false
                    currentPlayingFilePath = null
                }
            }
        } else {
            // 停止当前播放的音频，并开始播放新的音频
            stopPlayback()

            // The path and playing state are set before prepare(). If playback fails,
            // releasePlayer frees the player and these two values are cleared.
            currentPlayingFilePath = filePath
            currentPlayingState = true

            try {
                mediaPlayer = MediaPlayer().apply {
                    setDataSource(filePath)
                    prepare()
                    start()
                    setOnCompletionListener {
                        onComplete?.invoke()
                        releasePlayer()
                        currentPlayingState = false
                        currentPlayingFilePath = null
                    }
                }
            } catch (e: Exception) {
                Log.e("Playback", "播放失败", e)
                releasePlayer()
                currentPlayingState = false
                currentPlayingFilePath = null
            }
        }
    }

    fun handleRecordVoice(context: Context, viewModel: IntelligentAgentChatViewModel) {
        checkRecordVoicePermissionEvent.value = true
    }

    fun openRecordVoicePermission(context: Context, viewModel: IntelligentAgentChatViewModel) {
        requestOpenRecordVoicePermissionEvent.value = true
    }

    fun manualOpenRecordVoicePermission(context: Context, viewModel: IntelligentAgentChatViewModel) {
        manualOpenRecordVoicePermissionEvent.value = true
    }

    /**
     * 释放 MediaPlayer 资源
     */
    private fun releasePlayer() {
        // Releases without calling stop() and leaves the Compose playback fields alone; each
        // caller clears currentPlayingState and currentPlayingFilePath itself.
        mediaPlayer?.release()
        mediaPlayer = null
    }

    // The quick question chosen in the chat, for the input field.
    private val userInputState = mutableStateOf("")
    fun updateUserInput(input: String) {
        userInputState.value = input
    }

    /**
     * PlaybackToggleAction forwards to its own onPlayProgress with Offset.Zero, EditAction copies
     * its message into the input state, and every other action is ignored.
     */
    fun onAction(action: ChatAction) {
        when (action) {
            is PlaybackToggleAction -> action.onPlayProgress(Offset.Zero)
            is EditAction -> updateUserInput(action.message)
            else -> {}
        }
    }

    fun goJumpOpenVipActivity(context: Context) {
        context.startActivity(Intent(context, OpenVipActivity::class.java))
    }

    /**
     * Credentials are loaded or requested once the lifecycle owner is created, so the recognizer
     * can exist before the first recording.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        checkExpirationUpdateAsrKeyInfo()
    }

    /**
     * Chooses between fetching a new ASR key and building the recognizer from stored credentials.
     * A missing key in AsrKeyStore always forces a fetch, whatever the expiry.
     */
    private fun checkExpirationUpdateAsrKeyInfo() {
        currentTime = System.currentTimeMillis()
        DebugLog.error("当前的时间戳 = $currentTime")
        expiredTime = AsrCredentials.INSTANCE.getExpiredTime() ?: 0
        DebugLog.error("服务器的时间戳 = $expiredTime")
        // expiredTime is in seconds and currentTime in milliseconds, so expiredTime is scaled by
        // 1000 and moved 180,000 ms earlier. Example: expiredTime 1,700,000,000 gives triggerTime
        // 1,699,999,820,000, and any currentTime at or past that fetches a key. A null expiry
        // becomes 0, which gives -180,000, and every current time passes that.
        triggerTime = (expiredTime * 1000) - 180000
        if (currentTime >= triggerTime || AsrKeyStore.getAsrKey() == null) {
            DebugLog.error("当前时间已接近过期时间，提前获取 asrKey = ${AsrKeyStore.getAsrKey()}")
            requestAsrKey()
        } else {
            DebugLog.error("当前时间距离过期时间还有超过 60 秒，无需重新获取 asrKey = ${AsrKeyStore.getAsrKey()}")
            initializeAuthInfo()
            initializeFlashRecognizer()
        }
    }

    /**
     * A returned key is saved, the four credentials are reloaded, and the old recognizer is
     * dropped before rebuilding, so the new credentials take effect. A null result or a failed
     * request leaves the current recognizer and credentials as they were.
     */
    private fun requestAsrKey() {
        val body = mapOf<String, String?>("uid" to UserInfoStore.getUserInfo()?.uid)
        DebugLog.error("语音请求参数 = \n${body}")
        ApiCaller.launchRequest(
            ApiServiceProvider.getService().getAsrKey(body),
            onSuccess = {
                if (it != null) {
                    DebugLog.error("语音请求结果【不为空】 asrKey = \n${it}")
                    AsrKeyStore.saveAsrKey(it)
                    initializeAuthInfo()
                    fileFlashRecognizer = null
                    initializeFlashRecognizer()
                } else {
                    DebugLog.error("语音请求结果为空")
                }
            },
            onFailed = { _ ->

            },
            onTokenFailed = {
                _errorToken.postValue(true)
            }
        )
    }

    /**
     * The first null credential throws, and onFailure clears all four fields, including any
     * already assigned. initializeFlashRecognizer then sees empty values and builds nothing.
     */
    private fun initializeAuthInfo() {
        runCatching {
            appId = AsrCredentials.INSTANCE.getAppId() ?: throw IllegalStateException("AppId is null")
            secretId = AsrCredentials.INSTANCE.getTmpSecretId() ?: throw IllegalStateException("SecretId is null")
            secretKey = AsrCredentials.INSTANCE.getTmpSecretKey() ?: throw IllegalStateException("SecretKey is null")
            token =
                AsrCredentials.INSTANCE.getToken() ?: throw IllegalStateException("Token is null")
        }.onSuccess {
            DebugLog.error("鉴权对象 apppId = $appId")
            DebugLog.error("鉴权对象 临时secretId = $secretId")
        }.onFailure {
            DebugLog.error("初始化鉴权信息失败: ${it.message}")
            appId = ""
            secretId = ""
            secretKey = ""
            token = ""
        }
    }

    private fun initializeFlashRecognizer() {
        // The recognizer is built only once. While an instance exists, later calls keep it;
        // requestAsrKey drops it after storing new credentials so it is rebuilt.
        if (fileFlashRecognizer == null) {
            if (appId.isNotEmpty() && secretId.isNotEmpty() && secretKey.isNotEmpty() && token.isNotEmpty()) {
                fileFlashRecognizer = QCloudFlashRecognizer(appId, secretId, secretKey, token)
            } else {
                DebugLog.error("无法初始化 QCloudFlashRecognizer，appId、secretId、secretKey 或 token 为空")
            }
        }
    }

    /**
     * Final step of the one-pass voice flow started by sendVoiceMessage. It applies the quota
     * check, stores a VOICE message with the recognized text and recording path, then sends the
     * text. The isVipUser captured here, not a fresh check, decides the later accounting
     * decrement.
     */
    private fun addMessageToList(context: Context,showToastMessage: MessageSender,
                                 justRefreshBillsEventScope: CoroutineScope,viewModel: IntelligentAgentChatViewModel,text: String?,filePath:String?) {
        // 创建一条新的消息
        //判断是否是VIP用户
        val isVipUser = UserInfoReader.instance.hasVipServices() && !UserInfoReader.instance.isVipExpired()
        if (!isVipUser && (useChatCount <= 0 || useAccountingCount <= 0)) {
            isDailyFreeUsageLimitDialogVisible = true
        } else {
            if(!isVipUser){
                viewModel.useChatCount -= 1
            }
            JsonMessageFileUtil.writeAppendDataToJsonFile(
                context,
                AiAccountInfo(
                    content = text,
                    type = MessageType.VOICE,
                    isRight = true,
                    voiceTimeSeconds = viewModel.recordingTime,
                    filePath = filePath
                )
            )
            loadMessageDataFromJsonFile(context)
            sendApiRequest(text, showToastMessage, justRefreshBillsEventScope,addMessageToListCallback = { aiAccountInfoData ->
                JsonMessageFileUtil.writeAppendDataToJsonFile(context, aiAccountInfoData)
                loadMessageDataFromJsonFile(context)
                if (aiAccountInfoData.bill!!.isAdd == 1) {
                    // 非VIP用户记账成功，记账次数-1
                    if (!isVipUser) {
                        viewModel.useAccountingCount -= 1
                    }
                }
            })
        }
    }

    /**
     * The array is sized from file.length(). On the sendVoiceMessage path, the 100 MB cap keeps
     * that length well within Int range.
     */
    private fun readAudioFile(file: File): ByteArray {
        val inputStream = FileInputStream(file)
        val audioData = ByteArray(file.length().toInt())
        inputStream.read(audioData)
        inputStream.close()
        return audioData
    }

    /**
     * Builds the request parameters and starts recognition, then sets a listener that passes every
     * result to handleRecognitionResult with the same file, toast and scope.
     */
    private fun recognizeAudioData(context: Context,
        audioData: ByteArray,
        file: File,
        toast: MessageSender,
        coroutineScope: CoroutineScope,
        viewModel:IntelligentAgentChatViewModel
    ) {
        val flashRecognitionParams =
            QCloudFlashRecognitionParams.defaultRequestParams() as? QCloudFlashRecognitionParams
        if (flashRecognitionParams != null) {
            flashRecognitionParams.setData(audioData)
            flashRecognitionParams.voiceFormat = "aac"
            flashRecognitionParams.engineModelType = "16k_zh-PY"
            // If no recognizer was built yet, the engine-error toast is shown instead.
            val recognizer = fileFlashRecognizer
            if (recognizer != null) {
                recognizer.recognize(flashRecognitionParams)
            } else {
                showToastMessage(toast, coroutineScope, mAudioRecognizerException)
            }
        } else {
            DebugLog.error("Failed to get valid recognition parameters")
            showToastMessage(toast, coroutineScope, mAudioRecognizerException)
        }

        fileFlashRecognizer?.setCallback(object : QCloudFlashRecognizerListener {
            override fun recognizeResult(recognizer: QCloudFlashRecognizer, jsonResultsString: String?, error: Exception?) {
                handleRecognitionResult(context,jsonResultsString, error, viewModel, file, toast, coroutineScope)
            }
        })
    }

    /**
     * A null JSON string or a non-zero code shows the engine error, and a parse exception shows
     * the unknown error. Code 0 walks every flashResult entry: two entries with text send two
     * messages and spend two chat uses, an entry with a null text shows the not-recognized toast,
     * and an empty or null list shows the engine error.
     */
    private fun handleRecognitionResult(context: Context,
        jsonResultsString: String?,
        error: Exception?,
        viewModel: IntelligentAgentChatViewModel,
        file: File,
        showToastMessage: MessageSender,
        justRefreshBillsEventScope: CoroutineScope
    ) {
        jsonResultsString?.let {
            try {
                val gson = Gson()
                val responseResult = gson.fromJson(it, RecognizerAudioResultBean::class.java)
                when(responseResult.code) {
                    0 -> {
                        // 结果列表为空时视为识别引擎异常
                        responseResult.flashResult?.takeIf { it.isNotEmpty() }?.forEach { flashResult ->
                            flashResult.text?.let { text ->
                                if (text.isNotEmpty()) {
                                    addMessageToList(context,showToastMessage, justRefreshBillsEventScope, viewModel, text, file.absolutePath)
                                } else {
                                    showToastMessage(showToastMessage, justRefreshBillsEventScope, mTextNotRecognized)
                                    // This is stored with no quota check and no request, so a
                                    // recording with no recognized text still appears in the chat
                                    // with empty content.
                                    JsonMessageFileUtil.writeAppendDataToJsonFile(
                                        context, AiAccountInfo(
                                            "",
                                            MessageType.VOICE,
                                            true,
                                            viewModel.recordingTime,
                                            audioFile!!.absolutePath
                                        )
                                    )
                                    loadMessageDataFromJsonFile(context)
                                }
                            } ?: showToastMessage(showToastMessage, justRefreshBillsEventScope, mTextNotRecognized)
                        } ?: showToastMessage(showToastMessage, justRefreshBillsEventScope, mAudioRecognizerException)
                    }
                    else -> {
                        showToastMessage(showToastMessage, justRefreshBillsEventScope, mAudioRecognizerException)
                        DebugLog.error("错误发生: ${responseResult.message}")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                showToastMessage(showToastMessage, justRefreshBillsEventScope, mUnknownException)
            }
        } ?: showToastMessage(showToastMessage, justRefreshBillsEventScope, mAudioRecognizerException)
    }

    /**
     * Shared request for the voice paths. It shows a loading toast, sends the uid and text to
     * createAiAccount, and on success shows the bill message, hands the reply to the caller's
     * callback, then posts ChatEventMessage when isAdd == 1. requireNotNull throws on a null
     * result or bill before the callback runs.
     */
    private fun sendApiRequest(
        text: String?,
        showToastMessage: MessageSender,
        justRefreshBillsEventScope: CoroutineScope,
        addMessageToListCallback: (AiAccountInfo) -> Unit
    ) {
        showToastMessage.show("加载中...", ToastStatus.LOADING, Duration.INFINITE, true)
        ApiCaller.launchRequest(
            call = ApiServiceProvider.getService().createAiAccount(
                mapOf(
                    "uid" to UserInfoStore.getUserInfo()?.uid,
                    "msg" to text
                )
            ),
            onSuccess = { result ->
                requireNotNull(result)
                requireNotNull(result.bill)
                showToastMessage.show(result.bill.massage, ToastStatus.SUCCESS, Duration.INFINITE, true)
                addMessageToListCallback(result)
                if (result.bill.isAdd == 1) EventBus.getDefault().post(ChatEventMessage(true))
            },
            onFailed = { errorResponse ->
                requireNotNull(errorResponse)
                justRefreshBillsEventScope.launch {
                    showToastMessage.show(errorResponse, ToastStatus.ERROR, Duration.INFINITE, true)
                }
            },
            onTokenFailed = {
                _errorToken.postValue(true)
            }
        )
    }
}
