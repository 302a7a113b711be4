package start

import android.app.Activity
import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaRecorder
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import org.junit.Rule
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaRecorder
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import support.WidgetHost
import kotlinx.coroutines.test.StandardTestDispatcher
import java.awt.image.BufferedImage
import java.io.File
import java.io.FileOutputStream
import java.io.PrintStream
import java.time.Duration
import javax.imageio.ImageIO

/**
 * Start command: runs the app under Robolectric, outside surefire, and drives it step by step.
 *
 *   mvn -q -DskipTests test-compile exec:java -Dexec.args="step1 step2 ..."
 *
 * Steps, one a line:
 * - `TEXT` taps that text or description (exact first); one with no click action, or an icon with none of its own, is touched;
 * - `near:TEXT` taps the clickable nearest to TEXT (an icon without a word);
 * - `type:TEXT` types TEXT into the focused (else first) text field;
 * - `back` presses back (to the window that has focus);
 * - `wait:MS` lets MS milliseconds pass (windows drawn as frames, delayed work run);
 * - `at:X,Y` touches the focused window at X,Y dp;
 * - `drag:TEXT,DX,DY` drags from TEXT by DX,DY dp;
 * - `hold:TEXT,MS[,DX,DY]` holds a finger on TEXT MS milliseconds (sliding by DX,DY dp) and lets go;
 * - `picture` puts a new image on the device where the picker looks;
 * - `widget:RECEIVER` places that widget receiver of the manifest on the home screen;
 * - `open:CLASS` starts that activity of the app, as `am start -n` would.
 * Permission prompts are allowed, and widgets placed (also by the app's pin requests) print their texts. After the
 * launch and after each step it prints the current activity and every text on screen, and writes
 * target/screens/step-N.png where native graphics work (x86_64).
 * It ends the JVM (System.exit) when done: put exec:java last on the command line.
 * System properties: start.settleMs (virtual time advanced after each step, default 3000),
 * start.graphics=legacy (no screenshots), start.screensDir.
 */
object StartApp {
    @JvmStatic
    fun main(args: Array<String>) {
        startBackend()
        System.setProperty(StartRun.STEPS, args.joinToString("\u0001"))
        val arch = System.getProperty("os.arch").lowercase()
        val nativeOk = System.getProperty("start.graphics") != "legacy" &&
            (arch == "amd64" || arch == "x86_64") && System.getProperty("os.name").lowercase().contains("linux")
        var result = run(if (nativeOk) "NATIVE" else "LEGACY")
        if (!result.wasSuccessful() && nativeOk && System.getProperty(StartRun.STARTED) == null) {
            println("[start] native graphics unavailable, retrying without screenshots")
            result = run("LEGACY")
        }
        result.failures.forEach { println("[start] FAILED: ${it.trace}") }
        System.out.flush()
        // Robolectric's looper thread never ends, so exec:java would wait forever: exit here.
        System.exit(if (result.wasSuccessful()) 0 else 1)
    }

    private fun run(graphics: String): org.junit.runner.Result {
        System.setProperty("robolectric.graphicsMode", graphics)
        System.setProperty(StartRun.GRAPHICS, graphics)
        System.clearProperty(StartRun.STARTED)
        return JUnitCore().run(StartRun::class.java)
    }

    // ================= HOOK: backend stand-in =================
    // Starts the backend stand-in (stubs/backend) on loopback and points the app's base URL at it,
    // before the app launches. Runs outside the Robolectric sandbox.
    @JvmStatic
    fun startBackend() {
        System.setProperty("hbjzb.api.baseUrl", backend.BackendServer.start(0).baseUrl())
    }
}

/** The Robolectric-hosted run (not named *Test: surefire skips it). */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], qualifiers = "w360dp-h780dp", shadows = [Microphone::class])
class StartRun {
    companion object {
        const val STEPS = "start.steps"
        const val STARTED = "start.started"
        const val GRAPHICS = "start.graphicsMode"
    }

    // a device's recomposer dispatches its work, as AndroidUiDispatcher does; the rule's default (unconfined) one
    // takes a change made during a window's first composition before it knows that composition, and loses it
    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val compose = createEmptyComposeRule(StandardTestDispatcher())

    private class Entry(val controller: ActivityController<out Activity>, val requestCode: Int, val intent: Intent) {
        val activity: Activity get() = controller.get()
    }

    private val stack = ArrayList<Entry>()
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private val current: Activity? get() = stack.lastOrNull()?.activity
    private val settle = Duration.ofMillis((System.getProperty("start.settleMs") ?: "3000").toLong())
    private val screens = File(System.getProperty("start.screensDir") ?: "target/screens")
    private var lastToast: CharSequence? = null
    private var stepStarted = 0L
    private val shownWidgets = HashSet<Int>()

    @Test
    fun run() {
        System.setProperty(STARTED, "true")
        // Robolectric prints the receivers of every broadcast to System.err: leave those lines out
        System.setErr(object : PrintStream(System.err, true) {
            override fun format(format: String, vararg args: Any?): PrintStream = if (format.startsWith("Intent = ")) this else super.format(format, *args)
        })
        val steps = (System.getProperty(STEPS) ?: "").split('\u0001').filter { it.isNotEmpty() }
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("no launcher activity in the manifest of ${app.packageName}")
        // the launcher lists the app's widget providers and accepts its pin requests
        WidgetHost.installProviders()
        shadowOf(WidgetHost.manager).setRequestPinAppWidgetSupported(true)
        launch(launch, -1)
        settleAndFollow()
        report(0, "launch")
        steps.forEachIndexed { i, step ->
            // a person's taps come a second or more apart on the wall clock too, which the app's double-tap guards read
            Thread.sleep((1000 - (System.currentTimeMillis() - stepStarted)).coerceAtLeast(0))
            stepStarted = System.currentTimeMillis()
            try {
                doStep(step)
            } catch (e: Throwable) {
                println("[start] step ${i + 1} '$step' failed: $e")
            }
            settleAndFollow()
            report(i + 1, step)
        }
    }

    // ------------------------------------------------------------------ activities
    private fun launch(intent: Intent, requestCode: Int) {
        if (intent.action == PackageManager.ACTION_REQUEST_PERMISSIONS) return allowPermissions(intent, requestCode)
        val resolved = intent.component?.className
            ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name
        val cls = resolved?.let { runCatching { Class.forName(it, true, javaClass.classLoader) }.getOrNull() }
        if (cls == null || !Activity::class.java.isAssignableFrom(cls)) {
            println("[start] not launched (outside the app): $intent")
            return
        }
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
            stack.toList().asReversed().forEach { destroy(it) }
            stack.clear()
        } else if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0) {
            val at = stack.indexOfLast { it.activity.javaClass == cls }
            if (at >= 0) while (stack.size > at) destroy(stack.removeAt(stack.size - 1))
        }
        val previous = stack.lastOrNull()
        runCatching { previous?.controller?.pause() }
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(cls as Class<Activity>, intent)
        // back on the task's root moves the task to the background (the activity stays); above it, finishes
        shadowOf(controller.get()).setIsTaskRoot(stack.isEmpty())
        controller.setup()
        runCatching { previous?.controller?.stop() }
        stack += Entry(controller, requestCode, intent)
    }

    /** Answers a permission prompt as a user who allows: grants them and hands the result back, as the system does. */
    private fun allowPermissions(intent: Intent, requestCode: Int) {
        val names = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES) ?: return
        println("[start] permission prompt allowed: ${names.joinToString()}")
        shadowOf(app).grantPermissions(*names)
        val result = Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(names.size) { PackageManager.PERMISSION_GRANTED })
        Activity::class.java.getDeclaredMethod("dispatchActivityResult", String::class.java, Int::class.java, Int::class.java,
            Intent::class.java, String::class.java).apply { isAccessible = true }
            .invoke(current, "@android:requestPermissions:", requestCode, Activity.RESULT_OK, result, "start")
    }

    private fun destroy(e: Entry) {
        runCatching { e.controller.pause() }
        runCatching { e.controller.stop() }
        runCatching { e.controller.destroy() }
    }

    /** Idles the main looper (advancing virtual time), launches started activities, drops finished ones. */
    private fun settleAndFollow() {
        repeat(20) {
            idle()
            val cur = current
            // Robolectric logs every start (from activities or the application) in two lists: take the
            // one with request codes, drain the other
            val started = cur?.let { shadowOf(it).nextStartedActivityForResult }
            val plain = shadowOf(app).nextStartedActivity
            if (started != null || plain != null) {
                launch(started?.intent ?: plain!!, started?.requestCode ?: -1); return@repeat
            }
            if (cur != null && (cur.isFinishing || cur.isDestroyed)) {
                val done = stack.removeAt(stack.size - 1)
                val result = shadowOf(done.activity)
                destroy(done)
                stack.lastOrNull()?.let { top ->
                    if (done.requestCode >= 0) runCatching {
                        shadowOf(top.activity).receiveResult(done.intent, result.resultCode, result.resultIntent)
                    }
                    runCatching { top.controller.restart() }
                    runCatching { top.controller.resume() }
                }
                return@repeat
            }
            return
        }
    }

    private fun idle() {
        val looper = shadowOf(Looper.getMainLooper())
        repeat(3) {
            runCatching { compose.waitForIdle() }
            passTime(settle.toMillis() / 3)
            Thread.sleep(50)   // let background threads (IO dispatchers, executors) post back
            looper.idle()
        }
    }

    // ------------------------------------------------------------------ steps
    private fun doStep(step: String) {
        when {
            step == "back" -> pressBack()
            step.startsWith("type:") -> typeText(step.removePrefix("type:"))
            step.startsWith("near:") -> tapNear(step.removePrefix("near:"))
            step.startsWith("open:") -> launch(Intent().setClassName(app, step.removePrefix("open:")), -1)
            step.startsWith("wait:") -> passTime(step.removePrefix("wait:").toLong())
            step.startsWith("at:") -> step.removePrefix("at:").split(',').map { it.trim().toFloat() }.let { (x, y) ->
                val root = focusedRoot() ?: error("no window")
                val d = root.resources.displayMetrics.density
                gesture(root, x * d, y * d)
            }
            step.startsWith("drag:") -> step.removePrefix("drag:").split(',').let { (text, dx, dy) -> doStep("hold:$text,300,$dx,$dy") }
            step.startsWith("hold:") -> step.removePrefix("hold:").split(',').let { a ->
                val (root, x, y) = pointOf(a[0])
                val d = root.resources.displayMetrics.density
                gesture(root, x, y, (a.getOrNull(2)?.toFloat() ?: 0f) * d, (a.getOrNull(3)?.toFloat() ?: 0f) * d, a[1].toLong())
            }
            step == "picture" -> placePicture()
            step.startsWith("widget:") -> placeWidget(step.removePrefix("widget:"))
            else -> tap(step)
        }
    }

    private fun pressBack() {
        val top = focusedRoot() ?: return
        // the window's callback is its Activity or Dialog; their onBackPressed runs the back dispatchers
        val callback = runCatching {
            var c: Class<*>? = top.javaClass
            var w: Any? = null
            while (c != null && w == null) {
                w = runCatching { c!!.getDeclaredField("mWindow").apply { isAccessible = true }.get(top) }.getOrNull()
                c = c.superclass
            }
            (w as? android.view.Window)?.callback
        }.getOrNull()
        when (callback) {
            is Activity -> callback.onBackPressed()
            is android.app.Dialog -> callback.onBackPressed()
            else -> {
                top.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
                top.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
            }
        }
    }

    /** Compose node index (among onAllNodes(matcher)) whose root belongs to the current activity's windows. */
    private fun composeIndex(matcher: SemanticsMatcher): Int? = runCatching {
        val rootIds = composeRoots().map { it.semanticsOwner.unmergedRootSemanticsNode.id }.toSet()
        val nodes = compose.onAllNodes(matcher, useUnmergedTree = true).fetchSemanticsNodes(atLeastOneRootRequired = false)
        nodes.indexOfFirst { it.rootId() in rootIds }.takeIf { it >= 0 }
    }.getOrNull()

    private fun SemanticsNode.rootId(): Int {
        var n = this
        while (true) n = n.parent ?: return n.id
    }

    private fun composeNodes(): List<SemanticsNode> {
        val all = ArrayList<SemanticsNode>()
        fun walk(n: SemanticsNode) { all += n; n.children.forEach { walk(it) } }
        composeRoots().forEach { walk(it.semanticsOwner.unmergedRootSemanticsNode) }
        return all
    }

    private fun SemanticsNode.texts(): List<String> =
        (config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
            (config.getOrNull(SemanticsProperties.ContentDescription) ?: emptyList())

    private fun SemanticsNode.clickTarget(): SemanticsNode? {
        var n: SemanticsNode? = this
        while (n != null && !n.config.contains(SemanticsActions.OnClick)) n = n.parent
        return n
    }

    /** Taps the clickable node nearest to the text TEXT (for icons without a word, e.g. a checkbox). */
    private fun tapNear(text: String) {
        val all = composeNodes()
        val label = all.firstOrNull { n -> n.texts().any { it == text } } ?: error("nothing on screen shows '$text'")
        val c = label.boundsInRoot.center
        fun hasText(n: SemanticsNode): Boolean = n.texts().any { it.isNotBlank() } || n.children.any { hasText(it) }
        val target = all.filter { it.config.contains(SemanticsActions.OnClick) && !hasText(it) }
            .minByOrNull { (it.boundsInRoot.center - c).getDistance() } ?: error("nothing clickable near '$text'")
        target.config[SemanticsActions.OnClick].action?.invoke()
    }

    private fun tap(text: String) {
        val nodes = composeNodes()
        for (match in listOf<(String) -> Boolean>({ it == text }, { it.contains(text) })) {
            val hits = nodes.filter { n -> n.texts().any(match) }
            // an icon (a description, no text) without a click action of its own gets a touch: its own pointer handlers come first
            if (hits.firstOrNull()?.config?.let { it.getOrNull(SemanticsProperties.Text) == null && !it.contains(SemanticsActions.OnClick) } == true)
                return touch(text)
            val target = hits.firstNotNullOfOrNull { it.clickTarget() } ?: continue
            target.config[SemanticsActions.OnClick].action?.invoke()
            return
        }
        val views = windowRoots().flatMap { allViews(it) }.filter { it.isShown }
        val hit = views.firstOrNull { it is TextView && it.text?.toString() == text }
            ?: views.firstOrNull { it is TextView && it.text?.toString()?.contains(text) == true }
            ?: views.firstOrNull { it.contentDescription?.toString() == text }
            ?: return touch(text)
        var v: View? = hit
        while (v != null && !v.isClickable) v = v.parent as? View
        (v ?: hit).performClick()
    }

    /** Lets MS milliseconds pass, in small slices, on the main looper's clock and on Compose's alike. */
    private fun passTime(ms: Long) {
        var left = ms
        while (left > 0) {
            val slice = minOf(left, 50L)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(slice))
            runCatching { compose.mainClock.advanceTimeBy(slice) }
            windowRoots().forEach { runCatching { frame(it) } }
            left -= slice
        }
    }

    /** Draws ROOT's window as the display draws a frame (Views' scrolls and flings run on); null while it has no size. */
    private fun frame(root: View): Bitmap? {
        if (root.width <= 0 || root.height <= 0) return null
        return Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
    }

    /** A finger's tap on the centre of TEXT. */
    private fun touch(text: String) = pointOf(text).let { (root, x, y) -> gesture(root, x, y) }

    /** The window root and the position in it (px) of the centre of TEXT, top window first. */
    private fun pointOf(text: String): Triple<View, Float, Float> {
        fun walk(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { walk(it) }
        for (match in listOf<(String) -> Boolean>({ it == text }, { it.contains(text) })) for (root in windowRoots().asReversed()) {
            for (v in allViews(root)) {
                if (v is ViewRootForTest) {
                    val node = walk(v.semanticsOwner.unmergedRootSemanticsNode).firstOrNull { n -> n.texts().any(match) } ?: continue
                    return node.boundsInWindow.center.let { Triple(root, it.x, it.y) }
                }
                if (v is TextView && v.isShown && v.text?.toString()?.let(match) == true) {
                    val at = IntArray(2).also { v.getLocationInWindow(it) }
                    return Triple(root, at[0] + v.width / 2f, at[1] + v.height / 2f)
                }
            }
        }
        error("nothing on screen shows '$text'")
    }

    /** A finger on ROOT's window at (x, y) px: down, held HOLD ms while sliding by (dx, dy) px, then up. */
    private fun gesture(root: View, x: Float, y: Float, dx: Float = 0f, dy: Float = 0f, hold: Long = 60) {
        val down = SystemClock.uptimeMillis()
        fun send(action: Int, f: Float, tremor: Float = 0f) {
            val e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x + dx * f + tremor, y + dy * f, 0)
            e.source = InputDevice.SOURCE_TOUCHSCREEN
            root.dispatchTouchEvent(e)
            e.recycle()
        }
        send(MotionEvent.ACTION_DOWN, 0f)
        for (i in 1..10) {
            passTime(hold / 10)
            // a finger held on a screen reports itself while held, trembling by a fraction of a pixel when still
            send(MotionEvent.ACTION_MOVE, i / 10f, (i % 2) / 2f)
        }
        send(MotionEvent.ACTION_UP, 1f)
    }

    /** Puts a new image (one colour, another each time) where the picture picker stand-in looks. */
    private fun placePicture() {
        val dir = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.apply { mkdirs() }
        val n = dir.listFiles()?.size ?: 0
        val image = BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB)
        val colour = intArrayOf(0x2E7DD1, 0xD14B2E, 0x2EA85A)[n % 3]
        for (x in 0 until 240) for (y in 0 until 240) image.setRGB(x, y, colour)
        val file = File(dir, "IMG_${n + 1}.png")
        ImageIO.write(image, "png", file)
        println("[start] picture placed: $file")
    }

    /** Places the widget receiver NAME (simple or full class name) on the home screen, as a launcher does. */
    private fun placeWidget(name: String) {
        val providers = WidgetHost.manager.installedProviders.map { it.provider.className }
        val receiver = providers.firstOrNull { it == name || it.substringAfterLast('.') == name }
            ?: error("no widget receiver '$name'; the manifest has ${providers.map { it.substringAfterLast('.') }}")
        WidgetHost.place(Class.forName(receiver, false, javaClass.classLoader), 1000 + shownWidgets.size)
    }

    /** Widgets newly bound (placed, or pinned by the app): the system sends them their update; prints what they draw. */
    private fun showNewWidgets() {
        for (p in WidgetHost.manager.installedProviders) for (id in WidgetHost.manager.getAppWidgetIds(p.provider)) {
            if (!shownWidgets.add(id)) continue
            app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(p.provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
            println("  [home screen] widget $id ${p.provider.className.substringAfterLast('.')}: ${WidgetHost.texts(id)}")
        }
    }

    private fun typeText(text: String) {
        val focusedEdit = current?.currentFocus as? EditText
        if (focusedEdit == null) {
            val focused = SemanticsMatcher.expectValue(SemanticsProperties.Focused, true) and hasSetTextAction()
            val i = composeIndex(focused) ?: composeIndex(hasSetTextAction())
            if (i != null) {
                val m = if (composeIndex(focused) != null) focused else hasSetTextAction()
                compose.onAllNodes(m, useUnmergedTree = true)[i].performTextInput(text)
                return
            }
        }
        val edit = focusedEdit ?: windowRoots().flatMap { allViews(it) }.firstOrNull { it is EditText && it.isShown } as? EditText
            ?: error("no text field on screen")
        edit.requestFocus()
        edit.text.insert(edit.selectionEnd.coerceAtLeast(0), text)
    }

    // ------------------------------------------------------------------ screen
    /** The top window that takes key events: the last one not made unfocusable (a toast popup is not). */
    private fun focusedRoot(): View? = windowRoots().lastOrNull {
        (((it.layoutParams as? WindowManager.LayoutParams)?.flags ?: 0) and WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0
    }

    /** Root views of the current activity's windows (its decor view first, then dialogs/popups). */
    private fun windowRoots(): List<View> {
        val act = current ?: return emptyList()
        val roots = ArrayList<View>()
        roots += act.window.decorView
        runCatching {
            val wmg = Class.forName("android.view.WindowManagerGlobal")
            val inst = wmg.getMethod("getInstance").invoke(null)
            val f = wmg.getDeclaredField("mViews").apply { isAccessible = true }
            @Suppress("UNCHECKED_CAST")
            (f.get(inst) as List<View>).toList().forEach { v ->
                if (v !== act.window.decorView && v.isAttachedToWindow && v.visibility == View.VISIBLE && activityOf(v.context) === act) roots += v
            }
        }
        return roots
    }

    private fun activityOf(c: Context?): Activity? {
        var x = c
        while (x != null) {
            if (x is Activity) return x
            x = (x as? ContextWrapper)?.baseContext
        }
        return null
    }

    private fun allViews(v: View): List<View> {
        val out = ArrayList<View>()
        fun walk(x: View) {
            if (x.visibility != View.VISIBLE) return
            out += x
            if (x is ViewGroup) for (i in 0 until x.childCount) walk(x.getChildAt(i))
        }
        walk(v)
        return out
    }

    private fun composeRoots(): List<ViewRootForTest> = windowRoots().flatMap { allViews(it) }.filterIsInstance<ViewRootForTest>()

    private fun screenTexts(root: View): List<String> {
        val out = ArrayList<String>()
        for (v in allViews(root)) {
            when {
                v is ViewRootForTest -> composeTexts(v.semanticsOwner.unmergedRootSemanticsNode, out)
                // a number wheel draws its number itself while its field is hidden (from a touch on)
                v is NumberPicker -> (0 until v.childCount).map { v.getChildAt(it) }.filterIsInstance<EditText>().filter { !it.isShown }
                    .forEach { out += "[edit] ${it.text}" }
                v is EditText -> out += "[edit] ${v.text}" + (if (v.text.isNullOrEmpty() && v.hint != null) " (hint: ${v.hint})" else "")
                v is TextView && !v.text.isNullOrEmpty() -> out += v.text.toString()
                v.contentDescription != null && v !is ViewGroup -> out += "[desc] ${v.contentDescription}"
            }
        }
        return out
    }

    private fun composeTexts(node: SemanticsNode, out: MutableList<String>) {
        val c = node.config
        c.getOrNull(SemanticsProperties.EditableText)?.let { out += "[edit] $it" }
        c.getOrNull(SemanticsProperties.Text)?.let { t -> t.joinToString(" ") { it.text }.takeIf { it.isNotEmpty() }?.let { out += it } }
        if (c.getOrNull(SemanticsProperties.Text) == null && c.getOrNull(SemanticsProperties.EditableText) == null)
            c.getOrNull(SemanticsProperties.ContentDescription)?.let { out += "[desc] " + it.joinToString(" ") }
        node.children.forEach { composeTexts(it, out) }
    }

    private fun report(n: Int, label: String) {
        val act = current
        println("== [$n] $label -> ${act?.javaClass?.name ?: "(no activity)"}")
        val roots = windowRoots()
        roots.forEachIndexed { w, root ->
            if (w > 0) println("  -- window ${w}: ${root.javaClass.simpleName}")
            runCatching { screenTexts(root) }.onFailure { println("  (texts failed: $it)") }.getOrNull()
                ?.forEach { println("  $it") }
        }
        ShadowToast.getTextOfLatestToast()?.let { if (it != lastToast) { println("  [toast] $it"); lastToast = it } }
        showNewWidgets()
        if (System.getProperty(GRAPHICS) == "NATIVE") roots.forEachIndexed { w, root ->
            try {
                val bmp = frame(root) ?: return@forEachIndexed
                screens.mkdirs()
                val f = File(screens, if (w == 0) "step-$n.png" else "step-$n-window-$w.png")
                FileOutputStream(f).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
            } catch (t: Throwable) {
                println("  (no screenshot: $t)")
            }
        }
    }
}

/**
 * The device's microphone: Robolectric's recorder writes nothing, so on stop() the recording (silence, not encoded) is
 * left in the output file, and the device's player is told its length (Robolectric's player plays only what it knows).
 */
@Implements(MediaRecorder::class)
class Microphone : ShadowMediaRecorder() {
    private var started = 0L

    @Implementation
    override fun start() {
        super.start()
        started = SystemClock.uptimeMillis()
    }

    @Implementation
    override fun stop() {
        super.stop()
        val ms = (SystemClock.uptimeMillis() - started).toInt().coerceAtLeast(1)
        outputPath?.let {
            File(it).writeBytes(ByteArray(4 * ms))
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(it), ShadowMediaPlayer.MediaInfo(ms, 0))
        }
    }
}
