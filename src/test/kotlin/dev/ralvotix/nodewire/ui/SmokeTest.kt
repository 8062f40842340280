package dev.ralvotix.nodewire.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import dev.ralvotix.nodewire.ui.components.Text
import dev.ralvotix.nodewire.ui.core.Modifier
import dev.ralvotix.nodewire.ui.host.NwScreen
import dev.ralvotix.nodewire.ui.layout.Arrangement
import dev.ralvotix.nodewire.ui.layout.Box
import dev.ralvotix.nodewire.ui.layout.Column
import dev.ralvotix.nodewire.ui.layout.Row
import dev.ralvotix.nodewire.ui.modifier.input.pointerInput
import dev.ralvotix.nodewire.ui.modifier.layout.padding
import dev.ralvotix.nodewire.ui.modifier.layout.size
import dev.ralvotix.nodewire.ui.modifier.style.background
import dev.ralvotix.nodewire.ui.input.PointerEvent
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.network.chat.Component
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class SmokeTest {
    class S : NwScreen(Component.literal("s")) {
        @Composable
        override fun Content() {
            val n = remember { mutableStateOf(0) }
            Column(Modifier.padding(10), verticalArrangement = Arrangement.spacedBy(4)) {
                Text("Hello ${n.value}")
                Row(horizontalArrangement = Arrangement.spacedBy(5)) {
                    Box(Modifier.size(20).background(0xFFFF0000.toInt()).pointerInput { e, _, _ -> if (e is PointerEvent.Press) { n.value++; true } else false })
                    Box(Modifier.size(20).background(0xFF00FF00.toInt()))
                }
            }
        }
    }

    @Test
    fun smoke() {
        val s = S()
        s.init(Minecraft.getInstance(), 200, 100)
        s.mouseClicked(15.0, 30.0, 0)
        val img = BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB)
        s.render(GuiGraphics(img), 0, 0, 0f)
        ImageIO.write(img, "png", File("target/smoke.png"))
        assertEquals(0xFFFF0000.toInt(), img.getRGB(12, 28))
        assertEquals(0xFF00FF00.toInt(), img.getRGB(37, 28))
    }
}
