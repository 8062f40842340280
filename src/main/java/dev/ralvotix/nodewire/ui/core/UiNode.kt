/*
 * Builds the kit's node tree. Each UiNode pairs a Yoga node with its child list, and splits its
 * modifier chain into layout, draw, input and transform parts. UiApplier lets the Compose runtime
 * attach children bottom-up and keeps the Yoga children in the same order as the list. After Yoga
 * computes a layout, readLayout copies rounded results into every node and collects the nodes
 * whose size or layer position changed, so the host can run their callbacks.
 */
package dev.ralvotix.nodewire.ui.core

import androidx.compose.runtime.AbstractApplier
import dev.ralvotix.nodewire.shaded.yoga.YogaEdge
import dev.ralvotix.nodewire.shaded.yoga.YogaNode
import dev.ralvotix.nodewire.shaded.yoga.YogaPositionType
import dev.ralvotix.nodewire.ui.render.Renderer

/** One node of the kit's tree: a Yoga node for layout, a modifier chain and an optional renderer. */
class UiNode {
    val yoga = YogaNode()
    val children = mutableListOf<UiNode>()
    var parent: UiNode? = null
        private set
    var renderer: Renderer? = null

    var layoutX = 0
        private set
    var layoutY = 0
        private set
    var layoutWidth = 0
        private set
    var layoutHeight = 0
        private set

    var drawElements: List<DrawModifierElement> = emptyList()
        private set
    var inputElements: List<InputModifierElement<*>> = emptyList()
        private set
    var transform: TransformModifierElement? = null
        private set

    var modifier: Modifier = Modifier
        set(value) {
            field = value
            // Resets the properties listed in resetStyle before the layout elements run, so an
            // element dropped from the chain no longer leaves its size, padding, position or flex
            // grow on the Yoga node.
            resetStyle()
            value.elements.filterIsInstance<LayoutModifierElement>().forEach { it.applyTo(yoga) }
            drawElements = value.elements.filterIsInstance<DrawModifierElement>()
            // Only the last transform element in the chain takes effect.
            transform = value.elements.filterIsInstance<TransformModifierElement>().lastOrNull()
            val inputs = ArrayList<InputModifierElement<*>>()
            for (e in value.elements.filterIsInstance<InputModifierElement<*>>()) {
                // Merges by exact runtime class. A later element of a class already seen replaces
                // the earlier one with the earlier one's mergeWith result, which keeps the earlier
                // element's place in the list.
                val i = inputs.indexOfFirst { it.javaClass == e.javaClass }
                @Suppress("UNCHECKED_CAST")
                if (i < 0) inputs.add(e) else inputs[i] = (inputs[i] as InputModifierElement<Any>).mergeWith(e as Any) as InputModifierElement<*>
            }
            inputElements = inputs
        }

    private fun resetStyle() {
        // NaN leaves width, height and position undefined to Yoga, so they come from content and
        // flex unless a layout element sets them.
        yoga.setWidth(Float.NaN)
        yoga.setHeight(Float.NaN)
        yoga.setPadding(YogaEdge.ALL, 0f)
        yoga.setPositionType(YogaPositionType.RELATIVE)
        yoga.setPosition(YogaEdge.LEFT, Float.NaN)
        yoga.setPosition(YogaEdge.TOP, Float.NaN)
        yoga.setFlexGrow(0f)
    }

    /**
     * After merging there is at most one element per exact class; this returns the first element
     * that is a T.
     */
    inline fun <reified T> input(): T? = inputElements.firstOrNull { it is T } as T?

    fun insert(index: Int, child: UiNode) {
        child.parent = this
        children.add(index, child)
        // The Yoga children stay in the same order as children, and drawing and hit testing walk
        // children in that order.
        yoga.addChildAt(child.yoga, index)
    }

    /**
     * Each removal shifts the next child into index. Removed subtrees have their Yoga nodes freed.
     */
    fun remove(index: Int, count: Int) {
        repeat(count) {
            val child = children.removeAt(index)
            yoga.removeChild(child.yoga)
            child.dispose()
        }
    }

    fun move(from: Int, to: Int, count: Int) {
        val moved = (0 until count).map { children[from] .also { c -> children.removeAt(from); yoga.removeChild(c.yoga) } }
        // to counts positions before the removal, so a destination after from moves back by count.
        // For example, [A,B,C,D] with from 0, to 3, count 1 gives dest 2 and [B,C,A,D].
        val dest = if (to > from) to - count else to
        moved.forEachIndexed { i, c ->
            children.add(dest + i, c)
            yoga.addChildAt(c.yoga, dest + i)
        }
    }

    private fun dispose() {
        children.forEach { it.dispose() }
        yoga.free()
    }

    /** Position in the nearest transformed ancestor's content (or the screen when there is none). */
    var layerX = 0
        private set
    var layerY = 0
        private set

    /** Reads the layout into this subtree, collecting resized and moved nodes; ([ox], [oy]) is the parent's layer origin. */
    fun readLayout(resized: MutableList<UiNode>, moved: MutableList<UiNode>, ox: Int = 0, oy: Int = 0) {
        // Yoga's floats are rounded to whole pixels before comparing. On the first pass, every
        // node with a nonzero size counts as resized.
        val w = Math.round(yoga.layoutWidth)
        val h = Math.round(yoga.layoutHeight)
        if (w != layoutWidth || h != layoutHeight) resized.add(this)
        layoutX = Math.round(yoga.layoutX)
        layoutY = Math.round(yoga.layoutY)
        layoutWidth = w
        layoutHeight = h
        // Moved means the position within the layer changed, so a parent's move also reports each
        // of its descendants.
        if (ox + layoutX != layerX || oy + layoutY != layerY) moved.add(this)
        layerX = ox + layoutX
        layerY = oy + layoutY
        // A transformed node starts a new layer, so its children count their layer position from
        // 0,0 in its content.
        val inner = transform == null
        children.forEach { it.readLayout(resized, moved, if (inner) layerX else 0, if (inner) layerY else 0) }
    }

    /**
     * The bounds are half-open: a 10 px wide node contains x 0 to 9.
     */
    fun contains(localX: Int, localY: Int) = localX in 0 until layoutWidth && localY in 0 until layoutHeight
}

class UiApplier(root: UiNode) : AbstractApplier<UiNode>(root) {
    /**
     * Nodes are attached only bottom-up, after each child's own subtree is built.
     */
    override fun insertTopDown(index: Int, instance: UiNode) {}
    override fun insertBottomUp(index: Int, instance: UiNode) = current.insert(index, instance)
    override fun remove(index: Int, count: Int) = current.remove(index, count)
    override fun move(from: Int, to: Int, count: Int) = current.move(from, to, count)
    /**
     * Clearing removes and frees every child of the root.
     */
    override fun onClear() = root.remove(0, root.children.size)
}
