package dev.ralvotix.nodewire.ui.render

import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.network.chat.Component

/** The kit's drawing surface over the game's [GuiGraphics], in the current node's local coordinates. */
class NwCanvas(val graphics: GuiGraphics) {
    private val font get() = Minecraft.getInstance().font

    fun fillRect(x: Int, y: Int, w: Int, h: Int, color: NwColor) {
        if (w <= 0 || h <= 0 || color.argb ushr 24 == 0) return
        graphics.fill(x, y, x + w, y + h, color.argb)
    }

    /** A rectangle with its corners cut by [radius] pixels. */
    fun fillRoundedRect(x: Int, y: Int, w: Int, h: Int, radius: Int, color: NwColor) {
        val r = radius.coerceIn(0, minOf(w, h) / 2)
        if (r == 0) return fillRect(x, y, w, h, color)
        fillRect(x + r, y, w - 2 * r, h, color)
        for (i in 0 until r) {
            val inset = r - i
            fillRect(x + i, y + inset, 1, h - 2 * inset, color)
            fillRect(x + w - 1 - i, y + inset, 1, h - 2 * inset, color)
        }
    }

    /** A one-pixel outline inside the rectangle. */
    fun strokeRect(x: Int, y: Int, w: Int, h: Int, color: NwColor) {
        fillRect(x, y, w, 1, color)
        fillRect(x, y + h - 1, w, 1, color)
        fillRect(x, y + 1, 1, h - 2, color)
        fillRect(x + w - 1, y + 1, 1, h - 2, color)
    }

    fun drawText(text: Component, x: Float, y: Float, color: NwColor, shadow: Boolean = false, scale: Float = 1f) {
        withTransform(x, y, scale) { graphics.drawString(font, text, 0, 0, color.argb, shadow) }
    }

    fun drawText(text: String, x: Float, y: Float, color: NwColor, shadow: Boolean = false, scale: Float = 1f) =
        drawText(Component.literal(text), x, y, color, shadow, scale)

    /** Runs [block] with the origin moved to ([x], [y]) and then scaled by [scale]. */
    inline fun withTransform(x: Float, y: Float, scale: Float = 1f, block: () -> Unit) {
        val pose = graphics.pose()
        pose.pushPose()
        pose.translate(x, y, 0f)
        if (scale != 1f) pose.scale(scale, scale, 1f)
        try { block() } finally { pose.popPose() }
    }
}
