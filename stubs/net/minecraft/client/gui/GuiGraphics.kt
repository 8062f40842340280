// Stand-in for the game's GuiGraphics: paints into a BufferedImage (through Graphics2D) instead of
// the game's renderer, so that a host can save what a screen shows.
package net.minecraft.client.gui

import java.awt.Color
import java.awt.Graphics2D
import java.awt.RenderingHints
import java.awt.geom.AffineTransform
import java.awt.image.BufferedImage
import net.minecraft.network.chat.Component

class GuiGraphics(val image: BufferedImage) {
    private val g: Graphics2D = image.createGraphics().apply {
        setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF)
    }
    private val pose = PoseStack(g)

    fun pose(): PoseStack = pose

    fun fill(x1: Int, y1: Int, x2: Int, y2: Int, color: Int) {
        g.color = Color(color, true)
        g.fillRect(minOf(x1, x2), minOf(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1))
    }

    /**
     * The Component's styles are dropped and only its string is drawn, while the game renders
     * bold, italic, underline and strikethrough.
     */
    fun drawString(font: Font, text: Component, x: Int, y: Int, color: Int, shadow: Boolean): Int =
        drawString(font, text.string, x, y, color, shadow)

    fun drawString(font: Font, text: String, x: Int, y: Int, color: Int, shadow: Boolean): Int {
        if (shadow) paintText(text, x + 1, y + 1, (color and 0xFCFCFC shr 2) or (color and 0xFF000000.toInt()))
        paintText(text, x, y, color)
        return x + font.width(text)
    }

    private fun paintText(text: String, x: Int, y: Int, color: Int) {
        g.color = Color(if (color ushr 24 == 0) color or 0xFF000000.toInt() else color, true)
        g.font = AWT_FONT
        // One cell per character keeps the drawing on the Font's fixed metrics.
        text.forEachIndexed { i, c -> g.drawString(c.toString(), x + i * Font.CHAR_WIDTH, y + 8) }
    }

    companion object {
        private val AWT_FONT = java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9)
    }
}

class PoseStack(private val g: Graphics2D) {
    private val saved = ArrayDeque<AffineTransform>()
    fun pushPose() = saved.addLast(g.transform)
    fun popPose() {
        g.transform = saved.removeLast()
    }
    /**
     * z is ignored because Graphics2D is flat, while the game's PoseStack applies it too.
     */
    fun translate(x: Float, y: Float, z: Float) = g.translate(x.toDouble(), y.toDouble())
    fun scale(x: Float, y: Float, z: Float) = g.scale(x.toDouble(), y.toDouble())
}
