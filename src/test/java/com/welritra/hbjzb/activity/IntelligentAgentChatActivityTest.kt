/*
 * Drives the AI bookkeeping chat screen against the test backend: typed and spoken messages, bill
 * cards, deletion, the daily free limit and playback of saved voice. uid is lazy and logs in and
 * saves init info on first read, so every test touches it before launching. launch opens the
 * screen and settles, and send types into the single text field, taps 发送 and settles again.
 * Results are checked three ways: text shown on screen, messages saved in the JSON message file,
 * and the backend's bills for uid.
 */
package com.welritra.hbjzb.activity

import android.Manifest
import android.app.Application
import android.content.Intent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.auth.ApiServiceProvider
import app.store2.AppConfigReader
import app.store2.InitInfoStore
import app.util.KvStore
import com.welritra.hbjzb.bean.AiAccountInfo
import com.welritra.hbjzb.bean.BillingDetailsInfo
import com.welritra.hbjzb.model.IntelligentAgentChatViewModel
import com.welritra.hbjzb.model.MessageType
import com.welritra.hbjzb.utils.jsonutil.JsonMessageFileUtil
import fragments.DetailAccountFragment
import fragments.StatiscalAccountFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import support.TestBackend
import usage.FreeUsageRecord
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class IntelligentAgentChatActivityTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * Lazy, so login and init run once per test, on whichever call first reads uid.
     */
    private val uid by lazy {
        TestBackend.login().uid!!.also { InitInfoStore.saveInitInfo(ApiServiceProvider.getService().init(emptyMap()).execute().body()!!.body) }
    }
    private lateinit var scenario: ActivityScenario<IntelligentAgentChatActivity>
    /**
     * The view model is read on the activity's thread and copied out, and v!! throws if no
     * activity answered.
     */
    private val vm: IntelligentAgentChatViewModel get() { var v: IntelligentAgentChatViewModel? = null; scenario.onActivity { v = it.viewModel }; return v!! }

    private fun launch() {
        uid
        // The extra keyed by agentChatKey's name carries the value isAgentChat.
        scenario = ActivityScenario.launch(Intent(app, IntelligentAgentChatActivity::class.java).putExtra(agentChatKey.name, "isAgentChat"))
        TestBackend.settle(1500)
    }

    @After fun close() = scenario.close()

    private fun send(text: String) {
        compose.onNode(hasSetTextAction()).performTextInput(text)
        compose.onNodeWithText("发送").performClick()
        TestBackend.settle(1500)
    }

    /**
     * Counts matching nodes instead of asserting, so a missing text gives false rather than
     * failing at once.
     */
    private fun shows(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun saved() = JsonMessageFileUtil.readDataFromJsonFile(app)
    private fun bills() = TestBackend.server.bills(uid)

    /** Switches to voice mode and holds the talk button (the first press only checks the permission). */
    private fun holdToTalk(): File {
        // RECORD_AUDIO is granted before launch, so the permission check on the first press
        // passes.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        launch()
        compose.onNodeWithContentDescription("Keyboard Icon").performClick()
        val talk = compose.onNodeWithText("按住 说话")
        // The first press is released at once, and the second is kept held.
        talk.performTouchInput { down(center); up() }
        talk.performTouchInput { down(center) }
        TestBackend.settle(100)
        // Advancing the clock 1100 ms lets recordingTime reach at least 1, which the voice tests
        // check.
        compose.mainClock.advanceTimeBy(1100)
        // 512 bytes are written into the file the recorder set, so it has content when it is
        // handed on.
        return vm.audioFile!!.apply { writeBytes(ByteArray(512) { it.toByte() }) }
    }

    @Test
    fun typedMessagesBecomeSpendAndIncomeBillCards() {
        launch()
        send("午饭 25")
        send("工资 8000")
        // Spend shows as ¥ -25.0 under 支出记账, and income as ¥ +8000.0 under 收入记账.
        assertTrue(shows("支出记账") && shows("¥ -25.0") && shows("收入记账") && shows("¥ +8000.0"))
        // inOut is 1 for spend and 0 for income, and the bills are listed in the order sent.
        assertEquals(listOf(1 to 25.0, 0 to 8000.0), bills().map { it["inOut"].asInt to it["amount"].asDouble })
        // Only the user's own text messages are compared, so replies and cards in the file are
        // left out.
        assertEquals(listOf("午饭 25", "工资 8000"), saved().filter { it.isMySend && it.type == MessageType.TEXT }.map { it.content })
    }

    @Test
    fun messageWithoutAmountIsSavedAndAnsweredButMakesNoBill() {
        launch()
        send("你好")
        // The reply says no amount was found.
        assertTrue(shows("你好") && compose.onAllNodesWithText("我没有找到金额", substring = true).fetchSemanticsNodes().isNotEmpty())
        // No raw error text such as Required value reaches the screen.
        assertFalse(compose.onAllNodesWithText("Required value", substring = true).fetchSemanticsNodes().isNotEmpty())
        // Neither the backend nor any saved card records an added bill, meaning isAdd 1.
        assertTrue(bills().isEmpty() && saved().none { it.bill?.isAdd == 1 })
    }

    @Test
    fun billsTypedAndDeletedInTheChatReachTheOpenTabs() {
        uid
        // Both tabs are attached to a plain activity before the chat opens, so their view models
        // exist to receive the chat's changes.
        val detail = DetailAccountFragment()
        val stats = StatiscalAccountFragment()
        Robolectric.buildActivity(FragmentActivity::class.java).setup().get().supportFragmentManager.beginTransaction()
            .add(android.R.id.content, detail).add(android.R.id.content, stats).commitNow()
        TestBackend.settle()
        launch()
        send("午饭 25")
        send("工资 8000")
        // The detail tab's month totals come back formatted with two decimals.
        assertEquals("25.00" to "8000.00", detail.getViewModel().mAiAccountMonthDataInfo!!.let { it.outAmount to it.inAmount })
        assertEquals("25.00", stats.getViewModel().totalSpendAmount)
        // Deletes the first card, the 25.00 spend, and confirms.
        compose.onAllNodesWithText("删除订单")[0].performClick()
        compose.onNodeWithText("确定").performClick()
        TestBackend.settle(1500)
        // After the delete, spend drops back to 0.00 on both tabs.
        assertEquals("0.00" to "0.00", detail.getViewModel().mAiAccountMonthDataInfo!!.outAmount to stats.getViewModel().totalSpendAmount)
    }

    @Test
    fun spentFreeUsesShowTheLimitDialogUntilTheNextDay() {
        launch()
        // The fourth message goes past the day's free uses and brings up the limit text.
        listOf("午饭 25", "打车 18", "奶茶 12", "晚饭 30").forEach { send(it) }
        assertTrue(shows("今日免费次数已用完，明日再来"))
        // Only the first three messages made bills, and the refused fourth was not saved.
        assertEquals(3, bills().size)
        assertFalse(saved().any { it.content == "晚饭 30" })
        // A past last_reset_date differs from today's key, so the recreated screen resets the
        // day's counters.
        FreeUsageRecord.setValue("last_reset_date", "2000-01-01")
        scenario.recreate()
        TestBackend.settle(500)
        // 取消 dismisses a dialog shown on the recreated screen before sending again.
        compose.onNodeWithText("取消").performClick()
        send("晚饭 30")
        // After the reset, the same fourth message now makes a bill.
        assertEquals(4, bills().size)
    }

    @Test
    fun heldVoiceIsRecordedAndHandedToSpeechRecognition() {
        val file = holdToTalk()
        // While the button is held, the record dialog is open and at least one second has been
        // counted.
        assertTrue(vm.isRecordVoiceDialogVisible && vm.recordingTime >= 1)
        // Releasing in place sends the recording.
        compose.onNodeWithText("按住 说话").performTouchInput { up() }
        TestBackend.settle(1000)
        val voice = saved().single { it.type == MessageType.VOICE }
        // The saved voice message points at the recorded file and has empty content, and no bill
        // comes from it.
        assertEquals(file.absolutePath to "", voice.filePath to voice.content)
        assertTrue(bills().isEmpty())
    }

    @Test
    fun voiceDraggedToTextAreaOpensRecognitionResultAndSendsOriginalVoice() {
        val file = holdToTalk()
        // The drag moves up and to the right before release, which opens the recognition result
        // instead of sending.
        compose.onNodeWithText("按住 说话").performTouchInput { moveTo(Offset(150f, -400f)); up() }
        TestBackend.settle(1000)
        assertTrue(vm.isVoiceToTextDialogVisible && shows("识别结果："))
        // The tap falls 39 dp below the bottom of the 发送原语音 text.
        compose.onNodeWithText("发送原语音").performTouchInput { click(Offset(centerX, height + 39.dp.toPx())) }
        TestBackend.settle(500)
        assertFalse(vm.isVoiceToTextDialogVisible)
        // The original voice file is what gets saved.
        assertEquals(file.absolutePath, saved().single { it.type == MessageType.VOICE }.filePath)
    }

    @Test
    fun savedVoiceMessagePlaysAndStops() {
        // A 64-byte file registered with a 3000 ms media entry lets ShadowMediaPlayer open it.
        val path = File(app.filesDir, "recording_1.aac").apply { writeBytes(ByteArray(64)) }.absolutePath
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(3000, 0))
        // The message is written before launch, so it is loaded from history.
        JsonMessageFileUtil.writeAppendDataToJsonFile(app, AiAccountInfo("", MessageType.VOICE, true, 3, path))
        launch()
        compose.onNodeWithContentDescription("播放语音").performClick()
        // The first tap plays it, and the view model keeps the playing path.
        assertTrue(vm.currentPlayingState && vm.currentPlayingFilePath == path)
        compose.onNodeWithContentDescription("播放语音").performClick()
        // A second tap on the same message stops it.
        assertFalse(vm.currentPlayingState)
    }

    @Test
    fun voiceOrKeyboardModeIsKeptForTheNextVisit() {
        launch()
        // Switches to voice input. The screen is then closed and reopened, and the mode is read
        // back from KvStore.
        compose.onNodeWithContentDescription("Keyboard Icon").performClick()
        scenario.close()
        launch()
        assertTrue(KvStore.isVoiceOrText && shows("按住 说话"))
    }

    @Test
    fun historyShowsTextVoiceGuideAndBillCards() {
        uid
        listOf(
            AiAccountInfo("今天花了多少", MessageType.TEXT, true, null),
            AiAccountInfo("打车", MessageType.VOICE, true, 7, "/none.aac"),
            AiAccountInfo(AppConfigReader.guidePrompt, MessageType.STYLETEXT, false, null),
            AiAccountInfo("午饭", MessageType.REMARKSTYLETEXT, false, bill = BillingDetailsInfo(1, "餐饮", 1, 25.0, "2026-03-05", "午饭"), account = true),
        ).forEach { JsonMessageFileUtil.writeAppendDataToJsonFile(app, it) }
        launch()
        // The guide prompt is shown split at each -, one text per part.
        val guide = AppConfigReader.guidePrompt.split("-")
        // 7" is the seven-second voice length taken from the saved message.
        assertTrue(shows("今天花了多少") && shows("7\"") && guide.all { shows(it) })
        assertTrue(shows("支出记账") && shows("餐饮") && shows("¥ -25.0") && shows("删除订单"))
    }

    @Test
    fun deletingABillCardDeletesTheBillAndTheMessage() {
        launch()
        send("午饭 25")
        compose.onNodeWithText("删除订单").performClick()
        // Deleting asks for confirmation first.
        compose.onNodeWithText("确认删除该笔账单吗？").assertExists()
        compose.onNodeWithText("确定").performClick()
        TestBackend.settle(1500)
        // The backend bill, the saved card and the shown card are all gone.
        assertTrue(bills().isEmpty() && saved().none { it.bill != null } && !shows("删除订单"))
    }
}
