/*
 * Drives the real editor screen through EditorDriver to test groups and comments: collapsing a
 * group, renaming and ungrouping through its header menu, and adding, editing, undoing and
 * deleting a comment. Visibility checks render a frame into an image and compare its pixels with
 * an empty corner taken as the background colour.
 */
package dev.ralvotix.nodewire.client.screen

import dev.ralvotix.nodewire.graph.CanvasPos
import dev.ralvotix.nodewire.graph.PinRef
import java.awt.image.BufferedImage
import net.minecraft.client.gui.GuiGraphics
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.lwjgl.glfw.GLFW

class GroupsAndCommentsTest {
    private val d = EditorDriver()
    private val e = d.e

    private fun frame() = BufferedImage(480, 320, BufferedImage.TYPE_INT_ARGB).also { d.s.render(GuiGraphics(it), 0, 0, 0f) }

    /** Two wired channel nodes at world (40, 40) and (240, 40), grouped with Ctrl+G; the header is at y 20..32. */
    private fun groupOfTwo() {
        val a = e.addNode("channel", CanvasPos(40f, 40f))!!
        val b = e.addNode("channel", CanvasPos(240f, 40f))!!
        d.s.sync()
        e.addEdge(PinRef(a.id, "out"), PinRef(b.id, "in"))
        // Ctrl+A selects both nodes and Ctrl+G groups the selection.
        d.key(GLFW.GLFW_KEY_A, GLFW.GLFW_MOD_CONTROL)
        d.key(GLFW.GLFW_KEY_G, GLFW.GLFW_MOD_CONTROL)
    }

    @Test
    fun collapsingAGroupHidesItsMembersAndWires() {
        groupOfTwo()
        // Taken while expanded; the point 10 px right of this output pin is later sampled as a
        // point on its wire.
        val wire = e.pinPositions.all().filterKeys { it.side == PinSide.Output }.values.first()
        val open = frame()
        d.click(100 to 26)
        assertTrue(e.graph.groups.single().collapsed)
        val shut = frame()
        val background = shut.getRGB(470, 310)
        assertEquals(background, shut.getRGB(100, 80), "a member card is not drawn")
        assertEquals(background, shut.getRGB(wire.first.toInt() + 10, wire.second.toInt()), "its wire is not drawn")
        // Control check: the same point was not background while expanded.
        assertNotEquals(background, open.getRGB(100, 80))
        d.click(100 to 26)
        assertNotEquals(background, frame().getRGB(100, 80), "expanding shows the members again")
    }

    @Test
    fun renamingAndUngroupingThroughTheHeaderMenu() {
        groupOfTwo()
        d.click(100 to 26, 1)
        d.click(110 to 30) // Rename
        // Five Backspaces are expected to clear the current name before typing.
        repeat(5) { d.key(GLFW.GLFW_KEY_BACKSPACE) }
        d.type("Logic")
        d.key(GLFW.GLFW_KEY_ENTER)
        assertEquals("Logic", e.graph.groups.single().name)
        assertEquals(null, e.renamingGroup)
        d.click(100 to 26, 1)
        d.click(110 to 39) // Ungroup
        assertEquals(emptyList<Any>(), e.graph.groups)
        // Ungrouping removes the group but keeps both nodes.
        assertEquals(2, e.graph.nodes.size)
    }

    @Test
    fun addingEditingAndDeletingAComment() {
        d.click(60 to 100, 1)
        d.click(70 to 100 + 2 + 13 * 9 + 4) // "Comment", the last item
        assertEquals(CanvasPos(60f, 100f), e.graph.comments.single().pos)
        // Clicking inside the new comment starts editing; Enter adds a newline rather than
        // finishing.
        d.click(80 to 120)
        d.type("hi")
        d.key(GLFW.GLFW_KEY_ENTER)
        d.type("there")
        assertEquals("hi\nthere", e.graph.comments.single().text)
        e.undoGraph()
        // One undo removes one typed character.
        assertEquals("hi\nther", e.graph.comments.single().text, "text edits undo like other edits")
        // A right click on the comment opens its menu, whose item at (75, 108) deletes it.
        d.click(70 to 104, 1)
        d.click(75 to 108) // Delete
        assertEquals(emptyList<Any>(), e.graph.comments)
    }
}
