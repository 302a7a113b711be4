/*
 * Reads the texts that Compose screens in all attached windows show, and taps one of them by its
 * text. windows() gets the attached root views from WindowManagerGlobal by reflection. nodes()
 * runs pending main-looper work, then walks every semantics tree under those roots depth first.
 * texts, has and click all read that fresh list, and click runs the looper again after the tap.
 */
package support

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.Shadows.shadowOf

/**
 * What the Compose screens in every window (activities and dialogs) show, and taps on them
 * through their click actions, as the start command does.
 */
object Screen {
    private fun windows(): List<View> {
        val wmg = Class.forName("android.view.WindowManagerGlobal")
        // mViews is private and read by reflection; getInstance is static, hence invoke(null).
        val views = wmg.getDeclaredField("mViews").apply { isAccessible = true }.get(wmg.getMethod("getInstance").invoke(null))
        @Suppress("UNCHECKED_CAST")
        return (views as List<View>).filter { it.isAttachedToWindow }
    }

    private fun nodes(): List<SemanticsNode> {
        shadowOf(Looper.getMainLooper()).idle()
        val out = ArrayList<SemanticsNode>()
        fun walk(n: SemanticsNode) { out += n; n.children.forEach { walk(it) } }
        fun views(v: View) {
            // The unmerged tree keeps each Text node separate instead of folding it into a
            // clickable parent.
            if (v is ViewRootForTest) walk(v.semanticsOwner.unmergedRootSemanticsNode)
            if (v is ViewGroup) for (i in 0 until v.childCount) views(v.getChildAt(i))
        }
        windows().forEach { views(it) }
        return out
    }

    private fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()

    fun texts(): List<String> = nodes().flatMap { it.texts() }

    /**
     * Substring match, unlike click, which needs the exact text.
     */
    fun has(text: String) = texts().any { it.contains(text) }

    /** Taps the first text TEXT that is clickable itself or inside something clickable. */
    fun click(text: String) {
        val target = nodes().filter { n -> n.texts().any { it == text } }.firstNotNullOfOrNull { n ->
            var c: SemanticsNode? = n
            // Climbs to the nearest ancestor with OnClick, so a Text inside a clickable Row
            // resolves to the Row; null means no clickable ancestor, and the next matching node is
            // tried.
            while (c != null && !c.config.contains(SemanticsActions.OnClick)) c = c.parent
            c
        } ?: error("nothing clickable shows '$text' in ${texts()}")
        target.config[SemanticsActions.OnClick].action?.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
