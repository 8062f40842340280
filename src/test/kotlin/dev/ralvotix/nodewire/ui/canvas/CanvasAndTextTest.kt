/*
 * Tests the nodeCanvas modifier's pan and zoom input, CanvasState.frameRect and the measuring of
 * Text. Each test goes through a 400 by 300 Host screen that renders whatever content it is given.
 * Pointer and scroll events are sent to the screen, and the test then reads panX, panY and zoom
 * from the CanvasState. Screen.controlDown is a static flag, so every test that sets it relies on
 * the AfterEach reset to keep later tests unaffected.
 */
package dev.ralvotix.nodewire.ui.canvas

import androidx.compose.runtime.Composable
import dev.ralvotix.nodewire.ui.components.Text
import dev.ralvotix.nodewire.ui.core.IntSize
import dev.ralvotix.nodewire.ui.core.Modifier
import dev.ralvotix.nodewire.ui.host.NwScreen
import dev.ralvotix.nodewire.ui.layout.Box
import dev.ralvotix.nodewire.ui.layout.Column
import dev.ralvotix.nodewire.ui.modifier.input.onSizeChanged
import dev.ralvotix.nodewire.ui.modifier.layout.fillMaxSize
import dev.ralvotix.nodewire.ui.modifier.layout.width
import dev.ralvotix.nodewire.ui.theme.TextStyle
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.screens.Screen
import net.minecraft.network.chat.Component
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class CanvasAndTextTest {
    private class Host(val content: @Composable () -> Unit) : NwScreen(Component.literal("test")) {
        @Composable
        override fun Content() = content()
    }

    /**
     * init gives the host its size before any event is sent.
     */
    private fun open(content: @Composable () -> Unit) = Host(content).also { it.init(Minecraft.getInstance(), 400, 300) }

    @AfterEach
    fun modifiersUp() {
        // The flag is static and shared by all tests, so it is cleared after each one.
        Screen.controlDown = false
    }

    @Test
    fun middleDragPansByDeltaOverZoom() {
        val state = CanvasState(initialZoom = 2f)
        val s = open { Box(Modifier.fillMaxSize().nodeCanvas(state)) }
        s.mouseClicked(50.0, 50.0, 0)
        s.mouseDragged(60.0, 50.0, 0, 10.0, 0.0)
        assertEquals(0f, state.panX, "a left drag does not pan")
        s.mouseClicked(50.0, 50.0, 2)
        // Middle-drag deltas are divided by zoom 2, so 10 and -6 give panX 5 and panY -3.
        s.mouseDragged(60.0, 44.0, 2, 10.0, -6.0)
        s.mouseReleased(60.0, 44.0, 2)
        assertEquals(5f, state.panX)
        assertEquals(-3f, state.panY)
    }

    @Test
    fun ctrlScrollZoomsAboutTheCursorWithinLimits() {
        val state = CanvasState()
        val s = open { Box(Modifier.fillMaxSize().nodeCanvas(state)) }
        s.mouseScrolled(100.0, 80.0, 0.0, 1.0)
        assertEquals(1f, state.zoom, "plain scroll is left to others")
        Screen.controlDown = true
        s.mouseScrolled(100.0, 80.0, 0.0, 1.0)
        // One Ctrl scroll step multiplies zoom by 1.15. For the point under x 100 to stay fixed,
        // 100 / 1.15 - panX must stay 100, which makes panX about -13.04.
        assertEquals(1.15f, state.zoom, 1e-4f)
        // The world point under the cursor, focal / zoom - pan, stays put.
        assertEquals(100f, 100f / state.zoom - state.panX, 1e-3f)
        // Repeated steps must stop exactly at MAX_ZOOM, and then exactly at MIN_ZOOM, rather than
        // go past them.
        repeat(40) { s.mouseScrolled(100.0, 80.0, 0.0, 1.0) }
        assertEquals(CanvasState.MAX_ZOOM, state.zoom)
        repeat(80) { s.mouseScrolled(100.0, 80.0, 0.0, -1.0) }
        assertEquals(CanvasState.MIN_ZOOM, state.zoom)
    }

    @Test
    fun frameRectCentresTheBox() {
        val state = CanvasState()
        state.frameRect(0f, 0f, 100f, 50f)
        assertEquals(1f, state.zoom, "does nothing before the panel has a size")
        state.setSize(400, 300)
        state.frameRect(0f, 0f, 100f, 50f)
        // The 100 by 50 box ends up at zoom 3, which leaves room around it because 4 would already
        // fill the width. The pan then solves (50 + panX) * 3 = 200 and (25 + panY) * 3 = 150,
        // giving panX about 16.67 and panY 25.
        assertEquals(3f, state.zoom)
        // The box centre (50, 25) lands on the panel centre (200, 150).
        assertEquals(200f, (50f + state.panX) * state.zoom, 1e-3f)
        assertEquals(150f, (25f + state.panY) * state.zoom, 1e-3f)
    }

    @Test
    fun textMeasuresOneScaledLineAndClampsToTheOfferedWidth() {
        var free = IntSize(0, 0)
        var clamped = IntSize(0, 0)
        open {
            Column {
                Text("0123456789", Modifier.onSizeChanged { free = it }, TextStyle(scale = 2f))
                Column(Modifier.width(100)) { Text("0123456789", Modifier.onSizeChanged { clamped = it }, TextStyle(scale = 2f)) }
            }
        }
        // Ten chars at scale 2 measure 120 px, which is 6 px a char before scaling, and 18 px is
        // one line. In a 100 px wide column the width is clamped to 100 while the height stays one
        // line.
        assertEquals(IntSize(120, 18), free)
        assertEquals(IntSize(100, 18), clamped)
    }
}
