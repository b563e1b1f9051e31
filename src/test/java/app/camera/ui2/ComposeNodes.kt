package app.camera.ui2

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull


/** Reads and drives a Compose screen through its semantics (there is no ui-test library); each step lets 300 ms pass. */
class ComposeNodes(private val decor: View) {
    private fun findRoot(v: View): ViewRootForTest? =
        if (v is ViewRootForTest) v
        else if (v is ViewGroup) (0 until v.childCount).firstNotNullOfOrNull { findRoot(v.getChildAt(it)) } else null

    private fun root(): SemanticsNode {
        run.Host.pass(300)
        return (findRoot(decor) ?: error("no compose root")).semanticsOwner.unmergedRootSemanticsNode
    }

    private fun labels(n: SemanticsNode): List<String> =
        (n.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
            (n.config.getOrNull(SemanticsProperties.ContentDescription) ?: emptyList())

    private fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }

    /** Every text and content description on screen. */
    fun texts(): List<String> = all(root()).flatMap { labels(it) }

    /** Where the first node labelled [label] lies in the window. */
    fun bounds(label: String): android.graphics.Rect = all(root()).first { label in labels(it) }.boundsInWindow
        .let { android.graphics.Rect(it.left.toInt(), it.top.toInt(), it.right.toInt(), it.bottom.toInt()) }

    /** Clicks the innermost clickable node that holds [label]. */
    fun click(label: String) {
        val node = all(root()).filter { n ->
            n.config.getOrNull(SemanticsActions.OnClick) != null && all(n).any { label in labels(it) }
        }.lastOrNull() ?: error("no clickable '$label' in ${texts()}")
        node.config[SemanticsActions.OnClick].action!!.invoke()
        run.Host.pass(300)
    }

    /** Clicks the [index]th clickable node that holds [label]. */
    fun click(label: String, index: Int) {
        val node = all(root()).filter { n ->
            n.config.getOrNull(SemanticsActions.OnClick) != null && all(n).any { label in labels(it) }
        }[index]
        node.config[SemanticsActions.OnClick].action!!.invoke()
        run.Host.pass(300)
    }

    /** Sets the [index]th slider on screen to [value]. */
    fun slide(value: Float, index: Int = 0) {
        val node = all(root()).filter { it.config.getOrNull(SemanticsActions.SetProgress) != null }[index]
        node.config[SemanticsActions.SetProgress].action!!.invoke(value)
        run.Host.pass(300)
    }
}
