package dev.ralvotix.nodewire.ui.dev

import dev.ralvotix.nodewire.ui.render.NwColor
import dev.ralvotix.nodewire.ui.theme.NwTheme
import java.awt.Rectangle
import java.awt.image.BufferedImage
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiGraphics
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class DemoScreenTest {
    private val screen = DemoScreen().apply { init(Minecraft.getInstance(), 480, 320) }

    private fun click(x: Int, y: Int) {
        screen.mouseClicked(x + 0.5, y + 0.5, 0)
        screen.mouseReleased(x + 0.5, y + 0.5, 0)
    }

    /** The bounds of the pixels of [color] in a rendered frame. */
    private fun boundsOf(color: NwColor): Rectangle {
        val image = BufferedImage(480, 320, BufferedImage.TYPE_INT_ARGB)
        screen.render(GuiGraphics(image), 0, 0, 0f)
        var r: Rectangle? = null
        for (y in 0 until 320) for (x in 0 until 480) {
            if (image.getRGB(x, y) == color.argb) r = r?.apply { add(Rectangle(x, y, 1, 1)) } ?: Rectangle(x, y, 1, 1)
        }
        return r!!
    }

    // Known layout: the gallery row starts at the column's padding (16) and lies at y 56..73; each
    // button is its label (6 px a char) plus 8 px padding a side, spaced by 8.
    private val labels = listOf("Default", "Outlined", "Ghost", "Danger", "Disabled")
    private fun widthOf(label: String) = label.length * 6 + 16
    private val galleryCentres = labels.runningFold(16) { x, label -> x + widthOf(label) + 8 }
        .zip(labels) { x, label -> x + widthOf(label) / 2 }

    @Test
    fun galleryButtonsCountClicksButDisabledDoesNothing() {
        galleryCentres.take(4).forEachIndexed { i, x ->
            click(x, 64)
            assertEquals(i + 1, screen.clicks.value)
        }
        click(galleryCentres[4], 64)
        assertEquals(4, screen.clicks.value)
    }

    private fun openDialog(): Rectangle {
        click(40, 114)
        assertTrue(screen.open.value)
        // Under the scrim only the panel keeps the pure surface colour and the Confirm button the accent.
        return boundsOf(NwTheme.colors.accent)
    }

    @Test
    fun dialogClosesByItsButtonsAndAnOutsideClick() {
        val confirm = openDialog()
        click(confirm.x - 8 - 26, confirm.centerY.toInt())
        assertFalse(screen.open.value, "Cancel")

        click(confirm.centerX.toInt(), openDialog().centerY.toInt())
        assertFalse(screen.open.value, "Confirm")

        openDialog()
        val panel = boundsOf(NwTheme.colors.surface)
        click(panel.x + 4, panel.y + 4)
        click(panel.centerX.toInt(), panel.y + 20)
        assertTrue(screen.open.value, "a click on the panel")
        click(panel.x - 4, panel.y)
        assertFalse(screen.open.value, "a click outside")
        assertEquals(0, screen.clicks.value)
    }
}
