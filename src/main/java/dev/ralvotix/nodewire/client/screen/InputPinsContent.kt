/*
 * Renders the input pin rows for a node, one per entry in node.inputs, in list order.
 */
package dev.ralvotix.nodewire.client.screen

import androidx.compose.runtime.Composable
import dev.ralvotix.nodewire.graph.Node
import java.util.UUID

/** Body content — emits an [InputPinRow] per declared input. */
internal class InputPinsContent(
    private val node: Node,
    private val nodeId: UUID,
    private val hidden: Set<UUID>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // An empty inputs list emits nothing here.
        node.inputs.forEach { pin -> InputPinRow(nodeId, pin, hidden) }
    }
}
