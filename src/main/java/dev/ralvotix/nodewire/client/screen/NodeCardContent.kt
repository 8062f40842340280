/*
 * Composes a node card's title bar, config section and body from the current node state, and
 * builds the click and drag handlers given to the title bar. Both handlers act through the editor
 * and do nothing when it is null; the drag handler also uses the canvas zoom to convert deltas.
 */
package dev.ralvotix.nodewire.client.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import dev.ralvotix.nodewire.graph.CanvasPos
import dev.ralvotix.nodewire.graph.Node
import dev.ralvotix.nodewire.ui.canvas.CanvasState
import net.minecraft.client.gui.screens.Screen
import java.util.UUID

/**
 * Outer content composable for [NodeCard]: title bar, config section and body.
 */
internal class NodeCardContent(
    private val nodeId: UUID,
    private val editor: EditorState?,
    private val canvas: CanvasState?,
    private val nodeDelegate: State<Node>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Reading the State here subscribes this composition to node changes.
        val node = nodeDelegate.value
        val onClick: () -> Unit =
            remember(editor, nodeId) {
                {
                    if (editor != null) {
                        if (Screen.hasShiftDown()) {
                            editor.toggleSelection(nodeId)
                        } else if (!editor.isSelected(nodeId)) {
                            editor.selectOnly(nodeId)
                        }
                    }
                }
            }
        val onDrag: (Float, Float) -> Unit =
            remember(canvas, editor, nodeId) {
                { dx: Float, dy: Float ->
                    // Convert the screen-space drag delta into world space.
                    val z = canvas?.zoom ?: 1f
                    val dxWorld = dx / z
                    val dyWorld = dy / z
                    if (editor != null && editor.isSelected(nodeId)) {
                        editor.moveSelected(dxWorld, dyWorld)
                    } else if (editor != null) {
                        editor.updateNode(nodeId) {
                            it.copy(pos = CanvasPos(it.pos.x + dxWorld, it.pos.y + dyWorld))
                        }
                    }
                }
            }

        TitleBar(nodeId, node, onClick, onDrag)
        ConfigSection(nodeDelegate.value)
        CardBody(nodeId, nodeDelegate.value)
    }
}
