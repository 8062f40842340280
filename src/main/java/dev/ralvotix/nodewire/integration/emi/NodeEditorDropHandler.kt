package dev.ralvotix.nodewire.integration.emi

import dev.emi.emi.api.EmiDragDropHandler
import dev.emi.emi.api.stack.EmiIngredient
import dev.ralvotix.nodewire.client.screen.NodeEditorScreen
import dev.ralvotix.nodewire.client.screen.RedstoneLinkSlotRegistry

/**
 * Drop handler: when the player releases a stack dragged from EMI over one
 * of the REDSTONE-link slots, a single-item copy of it is handed to that
 * slot.
 *
 * Hit-testing uses the bounds tracked by `RedstoneLinkSlotRegistry`
 * (screenX, screenY, width, height); `accept` is the slot's callback that
 * takes the dropped stack.
 */
class NodeEditorDropHandler : EmiDragDropHandler<NodeEditorScreen> {

    override fun dropStack(
        screen: NodeEditorScreen,
        ingredient: EmiIngredient,
        mouseX: Int,
        mouseY: Int,
    ): Boolean {
        // False leaves the drop unhandled for EMI. The same happens for an empty ingredient, or
        // one whose first entry is not an item.
        if (ingredient.isEmpty) return false
        // Only the first stack is used, so an ingredient holding several stacks drops its first
        // entry.
        val first = ingredient.emiStacks.firstOrNull() ?: return false
        val stack = first.itemStack ?: return false
        if (stack.isEmpty) return false
        for (slot in RedstoneLinkSlotRegistry.all()) {
            // Bounds are half-open: a slot at screenX 10 with width 18 takes mouseX 10 through 27.
            // If slots overlap, the first one in registry order wins.
            if (mouseX in slot.screenX until (slot.screenX + slot.width) &&
                mouseY in slot.screenY until (slot.screenY + slot.height)
            ) {
                // Hand over a single-item copy, leaving EMI's stack untouched.
                slot.accept.invoke(stack.copy().also { it.count = 1 })
                return true
            }
        }
        return false
    }
}
