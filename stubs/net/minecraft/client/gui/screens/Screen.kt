// Stand-in for the game's Screen: size, init, render and the input callbacks with the game's
// signatures, plus the modifier state that hasShiftDown()/hasControlDown() read (set by the host).
package net.minecraft.client.gui.screens

import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.network.chat.Component
import org.lwjgl.glfw.GLFW

abstract class Screen(val title: Component) {
    var width: Int = 0
        protected set
    var height: Int = 0
        protected set
    protected var minecraft: Minecraft? = null

    fun init(minecraft: Minecraft, width: Int, height: Int) {
        this.minecraft = minecraft
        this.width = width
        this.height = height
        init()
    }

    protected open fun init() {}
    /**
     * Draws nothing here, while the game's Screen renders its widgets.
     */
    open fun render(graphics: GuiGraphics, mouseX: Int, mouseY: Int, partialTick: Float) {}
    open fun mouseMoved(mouseX: Double, mouseY: Double) {}
    open fun mouseClicked(mouseX: Double, mouseY: Double, button: Int): Boolean = false
    open fun mouseReleased(mouseX: Double, mouseY: Double, button: Int): Boolean = false
    open fun mouseDragged(mouseX: Double, mouseY: Double, button: Int, dragX: Double, dragY: Double): Boolean = false
    open fun mouseScrolled(mouseX: Double, mouseY: Double, scrollX: Double, scrollY: Double): Boolean = false
    open fun charTyped(codePoint: Char, modifiers: Int): Boolean = false

    /** Escape closes the screen, as in the game. */
    open fun keyPressed(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Escape always closes the screen here, while the game first asks shouldCloseOnEsc() and
        // also moves focus with Tab and the arrow keys.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            onClose()
            return true
        }
        return false
    }

    open fun onClose() {
        Minecraft.getInstance().setScreen(null)
    }

    companion object {
        @JvmStatic var shiftDown = false
        @JvmStatic var controlDown = false

        @JvmStatic fun hasShiftDown(): Boolean = shiftDown
        @JvmStatic fun hasControlDown(): Boolean = controlDown
    }
}
