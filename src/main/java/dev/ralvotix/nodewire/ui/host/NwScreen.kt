/*
 * Hosts a Compose composition in a game screen. The recomposer runs on a queue dispatcher and a
 * broadcast frame clock that this class pumps by hand, so recomposition happens inside render and
 * the input callbacks. Every input event syncs before and after it, and every frame syncs before
 * drawing, so layout and hit boxes follow the latest state. A press goes to the topmost consuming
 * handler and stays captured until release. Keys go to the focused handler first.
 */
package dev.ralvotix.nodewire.ui.host

import androidx.compose.runtime.BroadcastFrameClock
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composition
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.snapshots.Snapshot
import dev.ralvotix.nodewire.ui.core.IntSize
import dev.ralvotix.nodewire.ui.core.UiApplier
import dev.ralvotix.nodewire.ui.core.UiNode
import dev.ralvotix.nodewire.ui.input.KeyEvent
import dev.ralvotix.nodewire.ui.input.KeyFocus
import dev.ralvotix.nodewire.ui.input.LocalKeyFocus
import dev.ralvotix.nodewire.ui.input.PointerEvent
import dev.ralvotix.nodewire.ui.input.PointerHandler
import dev.ralvotix.nodewire.ui.modifier.input.HoverModifier
import dev.ralvotix.nodewire.ui.modifier.input.PositionedModifier
import dev.ralvotix.nodewire.ui.modifier.input.SizeChangedModifier
import dev.ralvotix.nodewire.ui.render.NwCanvas
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.coroutines.CoroutineContext
import kotlin.math.floor
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.client.gui.screens.Screen
import net.minecraft.network.chat.Component

/**
 * The kit's composition host: a game [Screen] owning a Recomposer and a [UiNode] tree, laid out at the
 * screen's size, drawn through [NwCanvas] and fed the game's input. Each event and frame sends snapshot
 * apply notifications and runs the recomposer until idle.
 */
abstract class NwScreen(title: Component) : Screen(title) {
    /**
     * This focus object is given to the content through LocalKeyFocus.
     */
    val keyFocus = KeyFocus()
    private val root = UiNode()
    private val dispatcher = QueueDispatcher()
    private val clock = BroadcastFrameClock()
    /**
     * The Job lets onClose cancel every coroutine started in the scope.
     */
    private val scope = CoroutineScope(dispatcher + clock + Job())
    private val recomposer = Recomposer(scope.coroutineContext)
    private var composition: Composition? = null
    /**
     * The node and handler that consumed the last press; drags and the release go only to them,
     * even when the pointer leaves the node.
     */
    private var captured: Pair<UiNode, PointerHandler>? = null
    /**
     * The nodes whose onHover(true) ran last and has not yet been answered by onHover(false).
     */
    private var hovered: Set<UiNode> = emptySet()

    @Composable
    protected abstract fun Content()

    /** Keys that no focused field took; true when handled. */
    protected open fun onKey(event: KeyEvent.Press): Boolean = false

    override fun init() {
        // init can run more than once, so the composition is built only once; later calls only
        // sync at the current size.
        if (composition == null) {
            // UNDISPATCHED starts the recompose loop on this thread right away, before setContent;
            // its later resumptions go through the queue dispatcher.
            scope.launch(start = CoroutineStart.UNDISPATCHED) { recomposer.runRecomposeAndApplyChanges() }
            composition = Composition(UiApplier(root), recomposer).apply {
                setContent { CompositionLocalProvider(LocalKeyFocus provides keyFocus) { Content() } }
            }
        }
        sync()
    }

    /** Applies pending state changes, recomposes until idle and lays the tree out again. */
    fun sync() {
        pump()
        // Size and position callbacks can change state and so change the layout, so the tree is
        // laid out again after each round. This happens at most three times per sync.
        repeat(3) {
            root.yoga.setWidth(width.toFloat())
            root.yoga.setHeight(height.toFloat())
            root.yoga.calculateLayout(width.toFloat(), height.toFloat())
            val resized = ArrayList<UiNode>()
            val moved = ArrayList<UiNode>()
            root.readLayout(resized, moved)
            val sized = resized.mapNotNull { n -> n.input<SizeChangedModifier>()?.let { it to n } }
            val placed = moved.mapNotNull { n -> n.input<PositionedModifier>()?.let { it to n } }
            // Stops when no listening node changed size or position.
            if (sized.isEmpty() && placed.isEmpty()) return
            sized.forEach { (m, n) -> m.onSizeChanged(IntSize(n.layoutWidth, n.layoutHeight)) }
            placed.forEach { (m, n) -> m.onPositioned(n.layerX, n.layerY) }
            pump()
        }
    }

    private fun pump() {
        // The 100-round bound keeps work that keeps rescheduling itself from stalling the call.
        repeat(100) {
            // Sends state written outside composition on to the recomposer as invalidations.
            Snapshot.sendApplyNotifications()
            if (clock.hasAwaiters) clock.sendFrame(System.nanoTime())
            // Stops once a round ran no queued task and neither the recomposer nor the clock is
            // waiting.
            if (!dispatcher.runAll() && !recomposer.hasPendingWork && !clock.hasAwaiters) return
        }
    }

    override fun render(graphics: GuiGraphics, mouseX: Int, mouseY: Int, partialTick: Float) {
        sync()
        draw(NwCanvas(graphics), root)
    }

    private fun draw(canvas: NwCanvas, node: UiNode) {
        // Each node draws in its own local space: draw elements first, then its renderer, then its
        // children, so children paint over their parent.
        canvas.withTransform(node.layoutX.toFloat(), node.layoutY.toFloat()) {
            node.drawElements.forEach { with(it) { canvas.draw(node) } }
            node.renderer?.let { with(it) { canvas.render(node) } }
            val t = node.transform
            if (t == null) {
                node.children.forEach { draw(canvas, it) }
            } else {
                // The offset is translate × scale, with the scale applied under it, so a content
                // point p lands at (p + translate) × scale. The hit test and localOf undo this as
                // p / scale − translate.
                canvas.withTransform(t.translateX * t.scale, t.translateY * t.scale, t.scale) { node.children.forEach { draw(canvas, it) } }
            }
        }
    }

    private class Hit(val node: UiNode, val x: Int, val y: Int)

    /** Nodes under the point, topmost and deepest first; ([x], [y]) is in the node's parent coordinates. */
    private fun hits(node: UiNode, x: Float, y: Float, out: MutableList<Hit>) {
        val lx = x - node.layoutX
        val ly = y - node.layoutY
        /**
         * Flooring keeps points just left of or above the node outside: −0.5 floors to −1, while a
         * plain toInt gives 0.
         */
        val inside = node.contains(floor(lx).toInt(), floor(ly).toInt())
        val t = node.transform
        /**
         * Children of an untransformed node are searched even outside its box, so children placed
         * beyond it can still be hit. A transformed node limits hits to its own box.
         */
        if (t == null || inside) {
            // For example, with scale 2 and translate 5, local x 30 maps to content x 30 / 2 − 5 =
            // 10.
            val cx = if (t == null) lx else lx / t.scale - t.translateX
            val cy = if (t == null) ly else ly / t.scale - t.translateY
            // Later children are drawn on top, so they are searched first. Each node adds itself
            // after its descendants, which puts deeper nodes first.
            for (child in node.children.asReversed()) hits(child, cx, cy, out)
        }
        if (inside) out.add(Hit(node, floor(lx).toInt(), floor(ly).toInt()))
    }

    private fun hitsAt(x: Double, y: Double) = ArrayList<Hit>().also { hits(root, x.toFloat(), y.toFloat(), it) }

    /** Local coordinates of [target] for a screen point, through the layout offsets and transforms above it. */
    private fun localOf(target: UiNode, x: Double, y: Double): Pair<Int, Int> {
        // The path runs from the root down to the target.
        val path = generateSequence(target) { it.parent }.toList().asReversed()
        var px = x.toFloat()
        var py = y.toFloat()
        for (n in path) {
            px -= n.layoutX
            py -= n.layoutY
            // A node's transform applies only to its children's space, so the target's own
            // transform is skipped.
            if (n === target) break
            n.transform?.let { px = px / it.scale - it.translateX; py = py / it.scale - it.translateY }
        }
        return px.toInt() to py.toInt()
    }

    private fun dispatch(event: PointerEvent, x: Double, y: Double): Pair<UiNode, PointerHandler>? {
        // Nodes are tried topmost and deepest first, and within a node in input-element order; the
        // first handler returning true wins.
        for (hit in hitsAt(x, y)) {
            for (h in hit.node.inputElements) {
                if (h is PointerHandler && h.handle(event, hit.x, hit.y)) return hit.node to h
            }
        }
        return null
    }

    /**
     * The sync before gives the handler the current layout; the sync after lays out its state
     * changes before the next draw.
     */
    private inline fun <T> event(block: () -> T): T {
        sync()
        return block().also { sync() }
    }

    override fun mouseClicked(mouseX: Double, mouseY: Double, button: Int): Boolean = event {
        // A press anywhere drops key focus; a field under the pointer takes it back itself.
        keyFocus.focused?.let { keyFocus.release(it) }
        // A press that no handler consumed clears the capture, so the drag and release that follow
        // are ignored.
        captured = dispatch(PointerEvent.Press(button), mouseX, mouseY)
        captured != null
    }

    override fun mouseDragged(mouseX: Double, mouseY: Double, button: Int, dragX: Double, dragY: Double): Boolean = event {
        val (node, handler) = captured ?: return@event false
        val (lx, ly) = localOf(node, mouseX, mouseY)
        // Drags carry the game's deltas, and the position is mapped into the captured node's space
        // even when it lies outside the node.
        handler.handle(PointerEvent.Drag(button, dragX.toFloat(), dragY.toFloat()), lx, ly)
    }

    override fun mouseReleased(mouseX: Double, mouseY: Double, button: Int): Boolean = event {
        val (node, handler) = captured ?: return@event false
        // Cleared before the handler runs, so the capture ends even when the handler does not
        // consume the release.
        captured = null
        val (lx, ly) = localOf(node, mouseX, mouseY)
        handler.handle(PointerEvent.Release(button), lx, ly)
    }

    override fun mouseScrolled(mouseX: Double, mouseY: Double, scrollX: Double, scrollY: Double): Boolean = event {
        // Scrolls are not captured; each one goes to whatever consumes it under the pointer.
        dispatch(PointerEvent.Scroll(scrollY.toFloat()), mouseX, mouseY) != null
    }

    override fun mouseMoved(mouseX: Double, mouseY: Double) = event {
        // Hover stops at the topmost node that takes pointer input, so nothing under a scrim lights up.
        val under = hitsAt(mouseX, mouseY).map { it.node }
        val top = under.indexOfFirst { n -> n.inputElements.any { it is PointerHandler } }
        // For example, with under = [label, panel, scrim, root] and the panel the first node with
        // a pointer handler, only the label and the panel can be hovered. Of those, only nodes
        // with a HoverModifier count.
        val now = (if (top < 0) under else under.take(top + 1)).filter { it.input<HoverModifier>() != null }.toSet()
        (hovered - now).forEach { it.input<HoverModifier>()?.onHover?.invoke(false) }
        (now - hovered).forEach { it.input<HoverModifier>()?.onHover?.invoke(true) }
        hovered = now
    }

    override fun keyPressed(keyCode: Int, scanCode: Int, modifiers: Int): Boolean = event {
        val press = KeyEvent.Press(keyCode, modifiers)
        // The focused handler is tried first, then the screen's onKey, then the base Screen
        // handling.
        keyFocus.focused?.handle(press) == true || onKey(press) || super.keyPressed(keyCode, scanCode, modifiers)
    }

    override fun charTyped(codePoint: Char, modifiers: Int): Boolean = event {
        // Typed characters go only to the focused handler; with none, they are left unhandled.
        keyFocus.focused?.handle(KeyEvent.Char(codePoint.code, modifiers)) == true
    }

    override fun onClose() {
        // The composition is disposed while the recomposer is still alive, and only then are the
        // recomposer and the scope cancelled.
        composition?.dispose()
        recomposer.cancel()
        scope.cancel()
        super.onClose()
    }
}

/** Runs the host's coroutines on the thread that pumps it; other threads (delay) only enqueue. */
private class QueueDispatcher : CoroutineDispatcher() {
    private val queue = ConcurrentLinkedQueue<Runnable>()
    override fun dispatch(context: CoroutineContext, block: Runnable) {
        queue.add(block)
    }

    /**
     * Runs tasks until the queue is empty, including tasks that earlier tasks enqueued. It returns
     * whether any task ran, and pump uses that to decide whether to loop again.
     */
    fun runAll(): Boolean {
        var ran = false
        while (true) {
            val r = queue.poll() ?: return ran
            r.run()
            ran = true
        }
    }
}
