/*
 * Copies the stored character fields from UserInfoReader into Compose state and plain vars when
 * the view model is created, and lets the page and its sheets edit those copies. Nothing is
 * written back until a save succeeds. Relation, form of address and persona arrive through
 * RelationListener and SelectionListener callbacks from three sheets, while the nickname comes
 * back as the result of SettingNicknameActivity. The save builds one IntelligentAgent from all
 * eight fields, so any field the page left untouched is sent with its loaded value.
 */
package com.welritra.hbjzb.model

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.MutableLiveData
import app.auth.ApiCaller
import app.auth.ApiServiceProvider
import app.dialog.ExclusiveCharactersTwoSheetDialog
import app.dialog.PersonaTraitSheetDialog
import app.dialog.RelationDialog
import app.listener.RelationListener
import app.listener.SelectionListener
import app.store2.UserInfoReader
import app.store2.UserInfoStore
import app.util.startActivityForResult
import base.AutoAccountViewModel2
import com.welritra.hbjzb.R
import com.welritra.hbjzb.activity.SettingNicknameActivity
import com.welritra.hbjzb.bean.ExtraData
import com.welritra.hbjzb.bean.IntelligentAgent
import com.welritra.hbjzb.bean.IntelligentAgentDataRequest
import com.welritra.hbjzb.bean.IntelligentAgentExtraData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import toast.ToastState
import toast.ToastStatus

/**
 * 设置专属角色：头像（权限事件由页面处理，上传结果写回 profileImagePath）、昵称、关系、称呼、人设与三段文字，
 * 保存设置时 PUT send_extra_data 并存入用户的 extraData.intelligentAgent。
 */
class ExclusiveCharactersSettingViewModel : AutoAccountViewModel2(), RelationListener, SelectionListener {
    /**
     * First text explains the permission before asking; second text is for after an earlier
     * refusal.
     */
    val openGalleryPermissionExplain = Pair("设置角色头像需要相册权限，用于从相册中选择图片", "相册权限曾被拒绝，请手动前往开启")
    val openCameraPermissionExplain = Pair("设置角色头像需要相机权限，用于拍摄头像", "相机权限曾被拒绝，请手动前往开启")

    /**
     * Dialog visibility flags for the page; no method in this class sets them.
     */
    var isChangeChatImageDialog by mutableStateOf(false)
    var isOpenCameraRequestPermissionDialog by mutableStateOf(false)
    var isOpenCameraManualRequestPermissionDialog by mutableStateOf(false)
    var isOpenGalleryRequestPermissionDialog by mutableStateOf(false)
    var isOpenGalleryManualRequestPermissionDialog by mutableStateOf(false)

    /**
     * Each event starts false and only its matching handler below sets it to true; nothing in this
     * class sets it back.
     */
    val checkOpenCameraPermissionEvent = MutableLiveData(false)
    val requestOpenCameraPermissionEvent = MutableLiveData(false)
    val manualOpenCameraPermissionCameraEvent = MutableLiveData(false)
    val checkOpenGalleryPermissionEvent = MutableLiveData(false)
    val requestPermissionOpenGalleryEvent = MutableLiveData(false)
    val manualOpenGalleryPermissionCameraEvent = MutableLiveData(false)
    /**
     * Set only when the save request reports a failed token.
     */
    val errorToken = MutableLiveData<Boolean>()

    val mCharactersImageSetting = "角色图像"
    val mNicknameSetting = "昵称"
    val mAndYourRelationshipSetting = "与您的关系"
    val mRelationshipDescriptionSeting = "关于您的关系描述"
    val mRelationshipDescriptionPlaceholderTextSeting = "描述一下你们的关系"
    val mWhatDoICallYouRelationSetting = "角色称呼您"
    val mMyPersonaSetting = "我的人设"
    val mPersonaSupplementSetting = "人设补充"
    val mPersonaSupplementPlaceholderTextSetting = "补充我的人设"
    val mDialogueLinesPromptsSetting = "角色对话提示词"
    val mDialogueLinesPromptsPlaceholderTextSetting = "角色说话的风格"

    /**
     * An empty stored avatar URL becomes null, and that null is sent as is in the saved agent.
     */
    var profileImagePath by mutableStateOf(UserInfoReader.agentAvatarUrl.ifEmpty { null })
    var mNickname by mutableStateOf(UserInfoReader.agentNickName)
    var mAndYourRelationship by mutableStateOf(UserInfoReader.agentRelationship)
    var mWhatDoICallYouRelation by mutableStateOf(UserInfoReader.agentMyNickName)
    var mMyPersona by mutableStateOf(UserInfoReader.agentRole)
    /**
     * The three free-text fields are plain vars, not Compose state, so writing them does not
     * recompose the page; they are read only when saving.
     */
    var mRelationshipDescriptionRemarkText = UserInfoReader.agentRelationshipRemark
    var mPersonaSupplementRemarkText = UserInfoReader.agentRoleRemark
    var mDialogueLinesPromptsRemarkText = UserInfoReader.agentPromptWords

    /**
     * These six handlers ignore their context and view model arguments and only raise the matching
     * event.
     */
    fun handlePersonalOpenCamera(context: Context, viewModel: ExclusiveCharactersSettingViewModel) { checkOpenCameraPermissionEvent.value = true }
    fun handlePersonalOpenGallery(context: Context, viewModel: ExclusiveCharactersSettingViewModel) { checkOpenGalleryPermissionEvent.value = true }
    fun openCameraPermission(context: Context, viewModel: ExclusiveCharactersSettingViewModel) { requestOpenCameraPermissionEvent.value = true }
    fun openGalleryPermission(context: Context, viewModel: ExclusiveCharactersSettingViewModel) { requestPermissionOpenGalleryEvent.value = true }
    fun manualOpenCameraPermission(context: Context, viewModel: ExclusiveCharactersSettingViewModel) { manualOpenCameraPermissionCameraEvent.value = true }
    fun manualOpenGalleryPermission(context: Context, viewModel: ExclusiveCharactersSettingViewModel) { manualOpenGalleryPermissionCameraEvent.value = true }

    fun gotoSettingNicknameActivity(context: Context) {
        // Opens the name page with the current nickname; only a RESULT_OK reply carrying a
        // nickname extra replaces it, and nothing is sent to the server here.
        startActivityForResult(context, Intent(context, SettingNicknameActivity::class.java).putExtra("nickname", mNickname)) { code, data ->
            if (code == Activity.RESULT_OK) data?.getStringExtra("nickname")?.let { mNickname = it }
        }
    }

    /**
     * Each sheet gets this view model as its listener, so a choice comes back through the
     * overrides below.
     */
    fun showExclusiveCharactersOneSheetDialog(context: Context) =
        RelationDialog(context, R.style.CustomSheetTransparentDialog).apply { setListener(this@ExclusiveCharactersSettingViewModel) }.show()

    fun showExclusiveCharactersTwoSheetDialog(context: Context) =
        ExclusiveCharactersTwoSheetDialog(context, R.style.CustomSheetTransparentDialog).apply { setListener(this@ExclusiveCharactersSettingViewModel) }.show()

    fun showExclusiveCharactersThreeSheetDialog(context: Context) =
        PersonaTraitSheetDialog(context, R.style.CustomSheetTransparentDialog).apply { setSelectionListener(this@ExclusiveCharactersSettingViewModel) }.show()

    /**
     * The context argument is unused; each callback only overwrites its field in memory.
     */
    override fun onAndYourRelationshipSelected(context: Context, relation: String) { mAndYourRelationship = relation }
    override fun onWhatDoICallYouRelationSelected(context: Context, relation: String) { mWhatDoICallYouRelation = relation }
    override fun onMyPersonaSelected(context: Context, persona: String) { mMyPersona = persona }

    /**
     * context and viewModel are unused; scope belongs to the caller and is used only to show
     * toasts from the request callbacks.
     */
    fun saveExclusiveCharactersSetting(context: Context, viewModel: ExclusiveCharactersSettingViewModel, toast: ToastState, scope: CoroutineScope) {
        // Without a stored user the save returns with no request and no toast.
        val user = UserInfoStore.getUserInfo() ?: return
        // Arguments follow the IntelligentAgent order: avatar, nickname, relation, relation text,
        // form of address, persona, persona text, prompt words.
        val agent = IntelligentAgent(profileImagePath, mNickname, mAndYourRelationship, mRelationshipDescriptionRemarkText,
            mWhatDoICallYouRelation, mMyPersona, mPersonaSupplementRemarkText, mDialogueLinesPromptsRemarkText)
        // On failure the message passed to onFailed becomes the toast text.
        ApiCaller.launchRequest(ApiServiceProvider.service.sendExtraData(IntelligentAgentDataRequest(user.uid, IntelligentAgentExtraData(agent))),
            onTokenFailed = { errorToken.value = true },
            onFailed = { scope.launch { toast.show(it, ToastStatus.FAIL) } }) {
            // The stored user's extraData is rebuilt with the new agent and its promptList carried
            // over; a missing extraData gives a null promptList.
            UserInfoStore.saveUserInfo(user.copy(extraData = ExtraData(agent, user.extraData?.promptList)))
            scope.launch { toast.show("保存成功", ToastStatus.SUCCESS) }
        }
    }
}
