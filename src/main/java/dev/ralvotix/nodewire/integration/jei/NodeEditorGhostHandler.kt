package dev.ralvotix.nodewire.integration.jei

import dev.ralvotix.nodewire.client.screen.NodeEditorScreen
import dev.ralvotix.nodewire.client.screen.RedstoneLinkSlotRegistry
import mezz.jei.api.gui.handlers.IGhostIngredientHandler
import mezz.jei.api.ingredients.ITypedIngredient
import net.minecraft.client.renderer.Rect2i
import net.minecraft.world.item.ItemStack

/**
 * JEI ghost-ingredient handler for [NodeEditorScreen].
 *
 * Dragging an item from the JEI overlay onto a REDSTONE-link slot in the
 * node editor hands the stack to that slot.
 *
 * Targets are built from the bounds tracked by [RedstoneLinkSlotRegistry]
 * for every active REDSTONE slot.
 */
class NodeEditorGhostHandler : IGhostIngredientHandler<NodeEditorScreen> {

    /**
     * The cast in accept is unchecked because Target is generic in I.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <I> getTargetsTyped(
        screen: NodeEditorScreen,
        ingredient: ITypedIngredient<I>,
        doStart: Boolean,
    ): List<IGhostIngredientHandler.Target<I>> {
        // Non-item ingredients produce no targets, so JEI shows no drop zones for them.
        val stack = ingredient.itemStack.orElse(null) ?: return emptyList()
        if (stack.isEmpty) return emptyList()

        // One target is built per registered slot, whatever doStart is; JEI tests the drop point
        // against each getArea.
        return RedstoneLinkSlotRegistry.all().map { entry ->
            object : IGhostIngredientHandler.Target<I> {
                override fun getArea(): Rect2i = Rect2i(entry.screenX, entry.screenY, entry.width, entry.height)
                override fun accept(t: I & Any) {
                    // The cast holds because targets exist only when the ingredient yielded an
                    // item stack. Unlike the EMI path, the stack is passed on without a copy or
                    // count change here.
                    entry.accept(t as ItemStack)
                }
            }
        }
    }

    override fun onComplete() {
        // Nothing to do once the drag ends.
    }
}
