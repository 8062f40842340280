package dev.ralvotix.nodewire.integration.jei

import dev.ralvotix.nodewire.client.screen.NodeEditorScreen
import mezz.jei.api.IModPlugin
import mezz.jei.api.JeiPlugin
import mezz.jei.api.registration.IGuiHandlerRegistration
import net.minecraft.resources.ResourceLocation

/**
 * JEI integration, discovered through the `@JeiPlugin` annotation.
 */
@JeiPlugin
class NodewireJeiPlugin : IModPlugin {
    /**
     * JEI identifies plugins by this id, so it must stay unique. The nodewire namespace keeps it
     * apart from other mods' plugins.
     */
    override fun getPluginUid(): ResourceLocation =
        ResourceLocation.fromNamespaceAndPath("nodewire", "jei")

    override fun registerGuiHandlers(reg: IGuiHandlerRegistration) {
        // Drag-from-JEI ghost ingredients; hit-testing happens against our own
        // slot list in `NodeEditorGhostHandler.getTargetsTyped`.
        reg.addGhostIngredientHandler(NodeEditorScreen::class.java, NodeEditorGhostHandler())
    }
}
