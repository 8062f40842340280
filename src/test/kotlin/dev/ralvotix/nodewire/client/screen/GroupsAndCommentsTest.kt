package dev.ralvotix.nodewire.client.screen

import dev.ralvotix.nodewire.graph.CanvasPos
import dev.ralvotix.nodewire.graph.PinRef
import java.awt.image.BufferedImage
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiGraphics
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.lwjgl.glfw.GLFW

class GroupsAndCommentsTest {
    private val s = NodeEditorScreen().also { it.init(Minecraft.getInstance(), 480, 320) }
    private val e = s.editor

    private fun click(x: Int, y: Int, button: Int = 0) {
        s.mouseClicked(x.toDouble(), y.toDouble(), button)
        s.mouseReleased(x.toDouble(), y.toDouble(), button)
    }

    private fun key(code: Int, mods: Int = 0) = s.keyPressed(code, 0, mods)
    private fun type(text: String) = text.forEach { s.charTyped(it, 0) }

    private fun frame() = BufferedImage(480, 320, BufferedImage.TYPE_INT_ARGB).also { s.render(GuiGraphics(it), 0, 0, 0f) }

    /** Two wired channel nodes at world (40, 40) and (240, 40), grouped with Ctrl+G; the header is at y 20..32. */
    private fun groupOfTwo() {
        val a = e.addNode("channel", CanvasPos(40f, 40f))!!
        val b = e.addNode("channel", CanvasPos(240f, 40f))!!
        s.sync()
        e.addEdge(PinRef(a.id, "out"), PinRef(b.id, "in"))
        key(GLFW.GLFW_KEY_A, GLFW.GLFW_MOD_CONTROL)
        key(GLFW.GLFW_KEY_G, GLFW.GLFW_MOD_CONTROL)
    }

    @Test
    fun collapsingAGroupHidesItsMembersAndWires() {
        groupOfTwo()
        val wire = e.pinPositions.all().filterKeys { it.side == PinSide.Output }.values.first()
        val wireX = wire.first.toInt() + 10
        val open = frame()
        click(100, 26)
        assertTrue(e.graph.groups.single().collapsed)
        val shut = frame()
        val background = shut.getRGB(470, 310)
        assertEquals(background, shut.getRGB(100, 80), "a member card is not drawn")
        assertEquals(background, shut.getRGB(wireX, wire.second.toInt()), "its wire is not drawn")
        assertNotEquals(background, open.getRGB(100, 80))
        click(100, 26)
        assertNotEquals(background, frame().getRGB(100, 80), "expanding shows the members again")
    }

    @Test
    fun renamingAndUngroupingThroughTheHeaderMenu() {
        groupOfTwo()
        click(100, 26, 1)
        click(110, 30) // Rename
        repeat(5) { key(GLFW.GLFW_KEY_BACKSPACE) }
        type("Logic")
        key(GLFW.GLFW_KEY_ENTER)
        assertEquals("Logic", e.graph.groups.single().name)
        assertEquals(null, e.renamingGroup)
        click(100, 26, 1)
        click(110, 39) // Ungroup
        assertEquals(emptyList<Any>(), e.graph.groups)
        assertEquals(2, e.graph.nodes.size)
    }

    @Test
    fun addingEditingAndDeletingAComment() {
        click(60, 100, 1)
        click(70, 100 + 2 + 13 * 9 + 4) // "Comment", the last item
        val comment = e.graph.comments.single()
        assertEquals(CanvasPos(60f, 100f), comment.pos)
        click(80, 120)
        type("hi")
        key(GLFW.GLFW_KEY_ENTER)
        type("there")
        assertEquals("hi\nthere", e.graph.comments.single().text)
        e.undoGraph()
        assertEquals("hi\nther", e.graph.comments.single().text, "text edits undo like other edits")
        click(70, 104, 1)
        click(75, 108) // Delete
        assertEquals(emptyList<Any>(), e.graph.comments)
    }
}
