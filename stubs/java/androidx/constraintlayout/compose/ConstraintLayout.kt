/*
 * Stand-in for androidx.constraintlayout:constraintlayout-compose (not served by the registry).
 * A small working replacement of the members the app calls: ConstraintLayout, createRef(s),
 * Modifier.constrainAs and the ConstrainScope links (linkTo, centerTo, centerHorizontallyTo,
 * centerVerticallyTo), laid out with Compose's own Layout. Each child is measured at its own
 * (wrapped) size and placed from its links; a child with links on both sides is placed between
 * them at its bias; the layout wraps its children unless its size is fixed.
 */
package androidx.constraintlayout.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.ParentDataModifier
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun ConstraintLayout(
    modifier: Modifier = Modifier,
    content: @Composable ConstraintLayoutScope.() -> Unit
) {
    val scope = remember { ConstraintLayoutScope() }
    Layout(content = { scope.reset(); scope.content() }, modifier = modifier) { measurables, constraints ->
        val loose = constraints.copy(minWidth = 0, minHeight = 0)
        // Each child is measured at its own wrapped size within the layout's bounds; the library
        // can also stretch a child between its links when its width or height is set to fill its
        // constraints.
        val placeables = measurables.map { it.measure(loose) }
        val specs = measurables.map { m ->
            (m.parentData as? ConstrainParentData)?.let { d -> ConstrainScope(d.ref.id).also { d.block(it) } }
        }
        val solver = Solver(placeables, specs, this)
        fun size(fixed: Boolean, min: Int, max: Int, wrap: () -> Int): Int =
            if (fixed) max else wrap().coerceIn(min, if (max == Constraints.Infinity) Int.MAX_VALUE else max)
        val w0 = size(constraints.hasFixedWidth, constraints.minWidth, constraints.maxWidth) {
            placeables.maxOfOrNull { it.width } ?: 0
        }
        val h0 = size(constraints.hasFixedHeight, constraints.minHeight, constraints.maxHeight) {
            placeables.maxOfOrNull { it.height } ?: 0
        }
        solver.solve(w0, h0)
        // A wrapping layout grows to hold children placed one after another.
        val w = size(constraints.hasFixedWidth, constraints.minWidth, constraints.maxWidth) {
            maxOf(w0, solver.extentX())
        }
        val h = size(constraints.hasFixedHeight, constraints.minHeight, constraints.maxHeight) {
            maxOf(h0, solver.extentY())
        }
        if (w != w0 || h != h0) solver.solve(w, h)
        layout(w, h) {
            placeables.forEachIndexed { i, p -> p.place(solver.x[i], solver.y[i]) }
        }
    }
}

private class Solver(val placeables: List<Placeable>, val specs: List<ConstrainScope?>, val density: Density) {
    val x = IntArray(placeables.size)
    val y = IntArray(placeables.size)
    private val index = HashMap<Any, Int>().apply { specs.forEachIndexed { i, s -> if (s != null) put(s.id, i) } }
    private var done = BooleanArray(0)
    private var busy = BooleanArray(0)

    fun solve(w: Int, h: Int) {
        for (horizontal in listOf(true, false)) {
            done = BooleanArray(placeables.size); busy = BooleanArray(placeables.size)
            for (i in placeables.indices) pos(i, horizontal, if (horizontal) w else h)
        }
    }

    fun extentX() = placeables.indices.maxOfOrNull { x[it] + placeables[it].width } ?: 0
    fun extentY() = placeables.indices.maxOfOrNull { y[it] + placeables[it].height } ?: 0

    private fun size(i: Int, horizontal: Boolean) = if (horizontal) placeables[i].width else placeables[i].height

    private fun anchor(a: Anchor, horizontal: Boolean, parentSize: Int): Int {
        if (a.id == ConstrainScope.PARENT) return if (a.far) parentSize else 0
        val i = index[a.id] ?: return 0
        val p = pos(i, horizontal, parentSize)
        return if (a.far) p + size(i, horizontal) else p
    }

    private fun pos(i: Int, horizontal: Boolean, parentSize: Int): Int {
        val out = if (horizontal) x else y
        if (done[i] || busy[i]) return out[i]
        busy[i] = true
        val s = specs[i]
        val near = if (horizontal) s?.startLink else s?.topLink
        val far = if (horizontal) s?.endLink else s?.bottomLink
        val bias = if (horizontal) s?.hBias ?: 0.5f else s?.vBias ?: 0.5f
        val own = size(i, horizontal)
        val px = with(density) {
            when {
                near != null && far != null -> {
                    val from = anchor(near.anchor, horizontal, parentSize) + near.margin.roundToPx()
                    val to = anchor(far.anchor, horizontal, parentSize) - far.margin.roundToPx()
                    from + ((to - from - own) * bias).toInt()
                }
                near != null -> anchor(near.anchor, horizontal, parentSize) + near.margin.roundToPx()
                far != null -> anchor(far.anchor, horizontal, parentSize) - far.margin.roundToPx() - own
                else -> 0
            }
        }
        out[i] = px
        busy[i] = false
        done[i] = true
        return px
    }
}

/** An edge of a reference: the start (or top) edge, or with [far] the end (or bottom) edge. */
internal data class Anchor(val id: Any, val far: Boolean)

internal class Link(val anchor: Anchor, val margin: Dp)

abstract class ConstraintLayoutBaseScope {
    data class VerticalAnchor internal constructor(internal val id: Any, internal val far: Boolean)
    data class HorizontalAnchor internal constructor(internal val id: Any, internal val far: Boolean)
}

@Stable
class ConstrainedLayoutReference(val id: Any) {
    val start = ConstraintLayoutBaseScope.VerticalAnchor(id, false)
    val absoluteLeft = start
    val end = ConstraintLayoutBaseScope.VerticalAnchor(id, true)
    val absoluteRight = end
    val top = ConstraintLayoutBaseScope.HorizontalAnchor(id, false)
    val bottom = ConstraintLayoutBaseScope.HorizontalAnchor(id, true)

    override fun equals(other: Any?) = other is ConstrainedLayoutReference && other.id == id
    override fun hashCode() = id.hashCode()
}

class ConstraintLayoutScope internal constructor() : ConstraintLayoutBaseScope() {
    private var next = 0

    internal fun reset() { next = 0 }

    fun createRef(): ConstrainedLayoutReference = ConstrainedLayoutReference(next++)

    fun createRefs(): ConstrainedLayoutReferences = ConstrainedLayoutReferences()

    inner class ConstrainedLayoutReferences internal constructor() {
        operator fun component1() = createRef()
        operator fun component2() = createRef()
        operator fun component3() = createRef()
        operator fun component4() = createRef()
        operator fun component5() = createRef()
        operator fun component6() = createRef()
        operator fun component7() = createRef()
        operator fun component8() = createRef()
        operator fun component9() = createRef()
        operator fun component10() = createRef()
    }

    @Stable
    fun Modifier.constrainAs(ref: ConstrainedLayoutReference, constrainBlock: ConstrainScope.() -> Unit): Modifier =
        this.then(ConstrainParentData(ref, constrainBlock))
}

private class ConstrainParentData(val ref: ConstrainedLayoutReference, val block: ConstrainScope.() -> Unit) :
    ParentDataModifier {
    override fun Density.modifyParentData(parentData: Any?): Any = this@ConstrainParentData
}

interface VerticalAnchorable {
    fun linkTo(anchor: ConstraintLayoutBaseScope.VerticalAnchor, margin: Dp = 0.dp, goneMargin: Dp = 0.dp)
}

interface HorizontalAnchorable {
    fun linkTo(anchor: ConstraintLayoutBaseScope.HorizontalAnchor, margin: Dp = 0.dp, goneMargin: Dp = 0.dp)
}

@Stable
class ConstrainScope internal constructor(internal val id: Any) {
    internal var startLink: Link? = null
    internal var endLink: Link? = null
    internal var topLink: Link? = null
    internal var bottomLink: Link? = null
    internal var hBias = 0.5f
    internal var vBias = 0.5f

    val parent = ConstrainedLayoutReference(PARENT)

    val start: VerticalAnchorable = object : VerticalAnchorable {
        // The goneMargin argument is ignored here, as are the gone margins of the two-sided linkTo
        // calls below; the library uses the gone margin in place of the margin when the linked
        // widget is gone.
        override fun linkTo(anchor: ConstraintLayoutBaseScope.VerticalAnchor, margin: Dp, goneMargin: Dp) {
            startLink = Link(Anchor(anchor.id, anchor.far), margin)
        }
    }
    /**
     * absoluteLeft is the same edge as start in this stub, and absoluteRight the same as end, so
     * nothing is mirrored in right-to-left layouts; in the library, start and end swap sides under
     * right-to-left while the absolute edges stay put.
     */
    val absoluteLeft = start
    val end: VerticalAnchorable = object : VerticalAnchorable {
        override fun linkTo(anchor: ConstraintLayoutBaseScope.VerticalAnchor, margin: Dp, goneMargin: Dp) {
            endLink = Link(Anchor(anchor.id, anchor.far), margin)
        }
    }
    val absoluteRight = end
    val top: HorizontalAnchorable = object : HorizontalAnchorable {
        override fun linkTo(anchor: ConstraintLayoutBaseScope.HorizontalAnchor, margin: Dp, goneMargin: Dp) {
            topLink = Link(Anchor(anchor.id, anchor.far), margin)
        }
    }
    val bottom: HorizontalAnchorable = object : HorizontalAnchorable {
        override fun linkTo(anchor: ConstraintLayoutBaseScope.HorizontalAnchor, margin: Dp, goneMargin: Dp) {
            bottomLink = Link(Anchor(anchor.id, anchor.far), margin)
        }
    }

    fun linkTo(
        start: ConstraintLayoutBaseScope.VerticalAnchor,
        end: ConstraintLayoutBaseScope.VerticalAnchor,
        startMargin: Dp = 0.dp,
        endMargin: Dp = 0.dp,
        startGoneMargin: Dp = 0.dp,
        endGoneMargin: Dp = 0.dp,
        bias: Float = 0.5f
    ) {
        this.start.linkTo(start, startMargin)
        this.end.linkTo(end, endMargin)
        hBias = bias
    }

    fun linkTo(
        top: ConstraintLayoutBaseScope.HorizontalAnchor,
        bottom: ConstraintLayoutBaseScope.HorizontalAnchor,
        topMargin: Dp = 0.dp,
        bottomMargin: Dp = 0.dp,
        topGoneMargin: Dp = 0.dp,
        bottomGoneMargin: Dp = 0.dp,
        bias: Float = 0.5f
    ) {
        this.top.linkTo(top, topMargin)
        this.bottom.linkTo(bottom, bottomMargin)
        vBias = bias
    }

    fun centerTo(other: ConstrainedLayoutReference) {
        centerHorizontallyTo(other)
        centerVerticallyTo(other)
    }

    fun centerHorizontallyTo(other: ConstrainedLayoutReference, bias: Float = 0.5f) =
        linkTo(other.start, other.end, bias = bias)

    fun centerVerticallyTo(other: ConstrainedLayoutReference, bias: Float = 0.5f) =
        linkTo(other.top, other.bottom, bias = bias)

    internal companion object {
        val PARENT = Any()
    }
}
