package dev.ralvotix.nodewire.integration.emi

import dev.emi.emi.api.EmiEntrypoint
import dev.emi.emi.api.EmiPlugin
import dev.emi.emi.api.EmiRegistry
import dev.ralvotix.nodewire.client.screen.NodeEditorScreen

/**
 * EMI integration entry point, discovered via EMI's `@EmiEntrypoint`
 * annotation.
 *
 * Registers a drag-drop handler for [NodeEditorScreen] so dragging an
 * item from EMI onto one of our slots populates that slot.
 */
@EmiEntrypoint
class NodewireEmiPlugin : EmiPlugin {
    override fun register(registry: EmiRegistry) {
        // The handler is consulted only over a NodeEditorScreen. Hit-testing reads the shared slot
        // registry, not the screen passed in.
        registry.addDragDropHandler(NodeEditorScreen::class.java, NodeEditorDropHandler())
    }
}
