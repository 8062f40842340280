/*
 * Hosts the node editor as a screen. Content builds the canvas and everything drawn on it, while
 * the key and mouse overrides pass shortcuts and the cursor's world position to the editor. The
 * graph is evaluated again when the graph value changes. That result and the editor are provided
 * through composition locals to the cards and wires. Inside the world box, group frames are drawn
 * first, then wires, node cards, comments and the two rename overlays. The context menu is drawn
 * outside the canvas. The canvas box itself handles presses through canvasPress.
 */
package dev.ralvotix.nodewire.client.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import dev.ralvotix.nodewire.graph.GraphEvaluator
import dev.ralvotix.nodewire.ui.canvas.canvasWorld
import dev.ralvotix.nodewire.ui.canvas.nodeCanvas
import dev.ralvotix.nodewire.ui.core.Modifier
import dev.ralvotix.nodewire.ui.host.NwScreen
import dev.ralvotix.nodewire.ui.input.KeyEvent
import dev.ralvotix.nodewire.ui.input.PointerEvent
import dev.ralvotix.nodewire.ui.layout.Box
import dev.ralvotix.nodewire.ui.modifier.input.onPositioned
import dev.ralvotix.nodewire.ui.modifier.input.onSizeChanged
import dev.ralvotix.nodewire.ui.modifier.input.pointerInput
import dev.ralvotix.nodewire.ui.modifier.layout.fillMaxSize
import dev.ralvotix.nodewire.ui.modifier.style.background
import dev.ralvotix.nodewire.ui.theme.NwTheme
import net.minecraft.network.chat.Component

/** The node editor: the canvas with the graph drawn in world units, the context menu and the shortcuts. */
class NodeEditorScreen(val editor: EditorState = EditorState()) : NwScreen(Component.literal("Node Editor")) {

    @Composable
    override fun Content() {
        val graph = editor.graph
        // Keyed on the graph, so evaluation runs again only when editor.graph yields a different
        // graph value.
        val eval = remember(graph) { GraphEvaluator.eval(graph) }
        val canvas = editor.canvas
        CompositionLocalProvider(LocalEditorState provides editor, LocalEvalResult provides eval) {
            Box(Modifier.fillMaxSize().background(NwTheme.colors.background)) {
                Box(
                    Modifier.fillMaxSize()
                        .nodeCanvas(canvas)
                        .pointerInput { event, lx, ly -> canvasPress(event, lx, ly) }
                        .onSizeChanged { canvas.setSize(it.width, it.height) }
                        .onPositioned { x, y -> canvas.setOrigin(x, y) },
                ) {
                    Box(Modifier.fillMaxSize().canvasWorld(canvas)) {
                        // Hidden nodes get no card, so their pins also record no positions.
                        val hidden = hiddenNodesFor(editor)
                        for (group in graph.groups) key(group.id) { GroupFrame(editor, group) }
                        WireLayer()
                        // History is part of the key, so each card is recreated when
                        // editor.history changes, which drops the remembered field text in its
                        // panels.
                        for (id in graph.nodes.keys) if (id !in hidden) key(id, editor.history) { NodeCard(editor, id) }
                        for (comment in graph.comments) key(comment.id) { CommentCard(editor, comment) }
                        NodeLabelOverlay()
                        GroupLabelOverlay(editor)
                    }
                }
                ContextMenu(editor, height)
            }
        }
    }

    /** Presses that reach the empty canvas: left clears the selection, right opens the create menu. */
    private fun canvasPress(event: PointerEvent, lx: Int, ly: Int): Boolean {
        // Only presses are handled. Every press first closes any open menu, including presses with
        // other buttons that then go unconsumed.
        if (event !is PointerEvent.Press) return false
        editor.closeContextMenu()
        when (event.button) {
            0 -> editor.clearSelection()
            1 -> {
                // The local offset plus the canvas origin gives the screen point. That point
                // places the menu, and its world conversion becomes the position passed to the
                // create menu.
                val (wx, wy) = editor.screenToWorld((editor.canvas.originX + lx).toFloat(), (editor.canvas.originY + ly).toFloat())
                editor.openContextMenu(ContextMenuTarget.Create(editor.canvas.originX + lx, editor.canvas.originY + ly, dev.ralvotix.nodewire.graph.CanvasPos(wx, wy)))
            }
            else -> return false
        }
        return true
    }

    override fun onKey(event: KeyEvent.Press): Boolean {
        // A key with no matching binding returns false, leaving it unhandled here.
        val binding = EditorKeyBindings.match(EditorKeyBindings.DEFAULT, event) ?: return false
        // Bindings act at the cursor's world position, which is refreshed on every mouse move and
        // click.
        return binding.action(editor, editor.canvas.cursorWorldX, editor.canvas.cursorWorldY)
    }

    private fun trackCursor(mouseX: Double, mouseY: Double) {
        // Runs before the super calls, so handlers reached through them see the current cursor
        // position.
        val (wx, wy) = editor.screenToWorld(mouseX.toFloat(), mouseY.toFloat())
        editor.canvas.setCursorWorld(wx, wy)
    }

    override fun mouseMoved(mouseX: Double, mouseY: Double) {
        trackCursor(mouseX, mouseY)
        super.mouseMoved(mouseX, mouseY)
    }

    override fun mouseClicked(mouseX: Double, mouseY: Double, button: Int): Boolean {
        trackCursor(mouseX, mouseY)
        return super.mouseClicked(mouseX, mouseY, button)
    }
}
