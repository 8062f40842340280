/*
 * Renders one NwScreen into a 200 by 100 ARGB image and samples pixels to check where Column and
 * Row place boxes under padding and spacedBy. The screen lays out a grey padded column holding a
 * red box and a padded row of green and blue boxes, each 20 px square. The expected map pairs (x,
 * y) points with ARGB colours, and the comments inside it trace how each coordinate follows from
 * the padding and spacing.
 */
package dev.ralvotix.nodewire.ui

import androidx.compose.runtime.Composable
import dev.ralvotix.nodewire.ui.core.Modifier
import dev.ralvotix.nodewire.ui.host.NwScreen
import dev.ralvotix.nodewire.ui.layout.Arrangement
import dev.ralvotix.nodewire.ui.layout.Box
import dev.ralvotix.nodewire.ui.layout.Column
import dev.ralvotix.nodewire.ui.layout.Row
import dev.ralvotix.nodewire.ui.modifier.layout.padding
import dev.ralvotix.nodewire.ui.modifier.layout.size
import dev.ralvotix.nodewire.ui.modifier.style.background
import java.awt.image.BufferedImage
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.network.chat.Component
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class LayoutTest {
    /**
     * The colours are ARGB ints; toInt keeps the bit pattern of hex values above Int.MAX_VALUE,
     * which become negative ints.
     */
    private val red = 0xFFFF0000.toInt()
    private val green = 0xFF00FF00.toInt()
    private val blue = 0xFF0000FF.toInt()
    private val grey = 0xFF808080.toInt()

    inner class S : NwScreen(Component.literal("s")) {
        @Composable
        override fun Content() {
            Column(Modifier.background(grey).padding(10), verticalArrangement = Arrangement.spacedBy(4)) {
                Box(Modifier.size(20).background(red))
                Row(Modifier.padding(horizontal = 3, vertical = 2), horizontalArrangement = Arrangement.spacedBy(5)) {
                    Box(Modifier.size(20).background(green))
                    Box(Modifier.size(20).background(blue))
                }
            }
        }
    }

    @Test
    fun rowAndColumnSpacingAndPadding() {
        val s = S()
        // init runs before render so that the screen has its size.
        s.init(Minecraft.getInstance(), 200, 100)
        val img = BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB)
        // GuiGraphics here draws into the BufferedImage, so the pixels can be read back with
        // getRGB.
        s.render(GuiGraphics(img), 0, 0, 0f)
        val expected = mapOf(
            // Column padding 10: the red box spans 10..29.
            (9 to 10) to grey, (10 to 10) to red, (29 to 29) to red, (30 to 10) to grey,
            // Column spacing 4, then the row's vertical padding 2: green starts at y 36 (30 + 4 + 2).
            (13 to 35) to grey, (13 to 36) to green,
            // Row horizontal padding 3: green spans 13..32, spacing 5, blue from 38.
            (12 to 40) to grey, (32 to 40) to green, (33 to 40) to grey, (37 to 40) to grey, (38 to 55) to blue,
            // The column wraps its content's height: 10 + 20 + 4 + 2 + 20 + 2 + 10 = 68.
            (40 to 67) to grey, (40 to 68) to 0,
        )
        // The expected 0 at y 68 means nothing was drawn below the column, since untouched pixels
        // of a new ARGB image are 0. Each failure message names the point that failed.
        expected.forEach { (p, color) -> assertEquals(color, img.getRGB(p.first, p.second), "at $p") }
    }
}
