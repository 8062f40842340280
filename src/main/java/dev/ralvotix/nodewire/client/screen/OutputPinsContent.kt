/*
 * Renders the output pin rows for a node, one per entry in node.outputs, in list order.
 */
package dev.ralvotix.nodewire.client.screen

import androidx.compose.runtime.Composable
import dev.ralvotix.nodewire.graph.Node
import java.util.UUID

/** Body content — emits an [OutputPinRow] per declared output. */
internal class OutputPinsContent(
    private val node: Node,
    private val nodeId: UUID,
    private val hidden: Set<UUID>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // An empty outputs list emits nothing here.
        node.outputs.forEach { pin -> OutputPinRow(nodeId, pin, hidden) }
    }
}
