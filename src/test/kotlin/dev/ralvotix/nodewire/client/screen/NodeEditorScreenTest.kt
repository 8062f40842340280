/*
 * End-to-end tests of the node editor screen, driven at screen points by EditorDriver: menus,
 * config rows, pin wiring, selection and shortcut keys, clipboard, undo, Escape levels, JEI and
 * EMI slot drops, and pan and zoom. Card points come from d.at and d.pin, which map world offsets
 * through the canvas, so they follow the current pan and zoom.
 */
package dev.ralvotix.nodewire.client.screen

import dev.emi.emi.api.*
import dev.emi.emi.api.stack.EmiStack
import dev.ralvotix.nodewire.graph.*
import dev.ralvotix.nodewire.integration.emi.NodewireEmiPlugin
import dev.ralvotix.nodewire.integration.jei.NodewireJeiPlugin
import dev.ralvotix.nodewire.ui.theme.NwTheme
import java.awt.image.BufferedImage
import mezz.jei.api.gui.handlers.IGhostIngredientHandler
import mezz.jei.api.ingredients.ITypedIngredient
import mezz.jei.api.registration.IGuiHandlerRegistration
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.client.gui.screens.Screen
import net.minecraft.world.item.ItemStack
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.lwjgl.glfw.GLFW.*

class NodeEditorScreenTest {
    private val d = EditorDriver()
    private val e get() = d.e
    private val ctrl = GLFW_MOD_CONTROL
    private val ctrlShift = ctrl or GLFW_MOD_SHIFT

    // Resets the static modifier flags that some tests set and closes the screen, so neither leaks
    // into the next test.
    @AfterEach
    fun close() {
        Screen.shiftDown = false
        Screen.controlDown = false
        d.s.onClose()
    }

    @Test
    fun addConfigureAndWire() {
        val c = d.add("convert", 20 to 30)
        val ch = d.add("channel", 250 to 30)
        repeat(2) { d.click(d.at(c, 60, 46)) } // To: float, redstone, bool
        d.click(d.at(c, 60, 65)) // the Mode row INT -> BOOL shows: threshold
        d.click(d.at(c, 80, 80)) // its field
        d.key(GLFW_KEY_A, ctrl)
        // The field keeps "-25"; Backspace leaves "-2", which is read back as -2f.
        d.type("-25x") // the field drops the refused x, so Backspace takes the 5
        d.key(GLFW_KEY_BACKSPACE)
        assertEquals(-2f, d.node(c).config.getFloat("threshold"))
        val (fx, fy) = d.pin(c, "out", PinSide.Output)
        val (tx, ty) = d.pin(ch, "in", PinSide.Input)
        d.drag(fx to fy, tx - fx, ty - fy)
        // The converter's unwired input counts as 0, and 0 >= -2 gives true at the channel's
        // output.
        assertEquals(PinValue.BoolValue(true), GraphEvaluator.eval(e.graph).valueAt(ch, "out")) // through the edge: 0 >= -2
        d.click(d.at(ch, 60, 36)) // Type: bool -> int
        // Switching the channel to INT retypes its input, and the BOOL edge from the converter is
        // dropped.
        assertEquals(PinType.INT, d.node(ch).inputs.single().type)
        assertEquals(emptyList<Any>(), e.graph.edges)
        d.click(d.at(c, 60, 27)) // From: float, still to bool
        d.click(d.at(c, 60, 46)) // To: int, which sets the mode round
        d.click(d.at(c, 60, 65)) // Mode: round -> floor
        // Changing From to float and To to int sets the mode to round, so one click gives floor.
        assertEquals("floor", d.node(c).config.getString("mode"))
    }

    @Test
    fun controllerChannelIsStored() {
        val c = d.add("controller", 20 to 30)
        d.click(d.at(c, 60, 27)) // Channel: left -> right stick
        assertEquals("RIGHT_STICK", d.node(c).config.getString("channel"))
    }

    @Test
    fun clickShiftClickAndTitleDrag() {
        val a = d.add("clock", 20 to 30)
        val b = d.add("clock", 250 to 30)
        d.click(d.at(a))
        Screen.shiftDown = true
        d.click(d.at(b))
        assertEquals(setOf(a, b), e.selectedNodes)
        d.click(d.at(a))
        assertEquals(setOf(b), e.selectedNodes)
        d.click(d.at(a))
        Screen.shiftDown = false
        e.canvas.setZoom(2f)
        d.drag(d.at(a), 30, -10)
        // At zoom 2 the 30, -10 px drag moves both selected cards 15, -5 world units.
        assertEquals(listOf(CanvasPos(35f, 25f), CanvasPos(265f, 25f)), e.graph.nodes.values.map { it.pos })
    }

    @Test
    fun selectionKeys() {
        val a = d.add("clock", 20 to 30)
        val b = d.add("delay", 250 to 130)
        // key returns whether the screen handled the press; ungrouping with nothing selected is
        // refused.
        assertFalse(d.key(GLFW_KEY_G, ctrlShift)) // nothing selected
        d.key(GLFW_KEY_A, ctrl)
        d.key(GLFW_KEY_G, ctrl)
        assertEquals(listOf(a, b).map { MemberRef.Node(it) }, e.graph.groups.single().members)
        assertTrue(d.key(GLFW_KEY_G, ctrlShift))
        assertEquals(emptyList<Any>(), e.graph.groups)
        d.key(GLFW_KEY_D, ctrl) // 20 right and down of the top-left
        // The duplicates are offset by 20, 20 from the originals at (20, 30) and (250, 130), and
        // they become the selection.
        assertEquals(setOf(CanvasPos(40f, 50f), CanvasPos(270f, 150f)), e.selectedNodes.map { d.node(it).pos }.toSet())
        d.key(GLFW_KEY_DELETE)
        d.click(d.at(b))
        d.key(GLFW_KEY_BACKSPACE)
        assertEquals(setOf(a), e.graph.nodes.keys)
        d.click(d.at(d.add("delay", 300 to 200)))
        d.key(GLFW_KEY_F, GLFW_MOD_SHIFT) // all
        val z = e.canvas.zoom
        d.key(GLFW_KEY_F) // the selected card only
        // Framing one small card zooms in further than framing all of them.
        assertTrue(e.canvas.zoom > z)
    }

    @Test
    fun clipboardKeys() {
        d.click(d.at(d.add("clock", 20 to 30)))
        d.key(GLFW_KEY_C, ctrl)
        d.s.mouseMoved(300.0, 200.0)
        // Pastes at the mouse, which sits at world (300, 200) here; the pasted node is then
        // selected, and Ctrl+X cuts it.
        d.key(GLFW_KEY_V, ctrl)
        d.key(GLFW_KEY_X, ctrl)
        d.s.mouseMoved(100.0, 250.0)
        d.key(GLFW_KEY_V, ctrl)
        assertEquals(listOf(CanvasPos(20f, 30f), CanvasPos(100f, 250f)), e.graph.nodes.values.map { it.pos })
    }

    @Test
    fun undoRedoKeys() {
        val ch = d.add("channel", 20 to 30)
        val type = { d.node(ch).config.getString("type") }
        d.click(d.at(ch, 60, 36)) // Type: bool -> int
        // Each pass undoes to BOOL, then redoes, first with Ctrl+Shift+Z and then with Ctrl+Y.
        for ((code, mods) in listOf(GLFW_KEY_Z to ctrlShift, GLFW_KEY_Y to ctrl)) {
            d.key(GLFW_KEY_Z, ctrl)
            assertEquals("BOOL", type())
            d.key(code, mods)
            assertEquals("INT", type())
        }
        d.key(GLFW_KEY_Z, ctrl)
        // After the undo, the row cycles on from the restored BOOL.
        d.click(d.at(ch, 60, 36)) // shows bool again, so int is next
        assertEquals("INT", type())
    }

    @Test
    fun renameThenEscapeLevels() {
        val a = d.add("clock", 20 to 30)
        val (x, y) = d.at(a)
        // Right-click on the title, then the first menu item, Rename.
        val rename = { d.click(x to y, 1); d.click(x + 10 to y + 6) }
        rename()
        d.type("Tick")
        val frame = BufferedImage(480, 320, 2).also { d.s.render(GuiGraphics(it), 0, 0, 0f) }
        assertEquals(NwTheme.colors.surfacePressed.argb, frame.getRGB(x + 80, y)) // the field spans the title
        d.key(GLFW_KEY_ENTER)
        assertEquals("Tick" to null, d.node(a).label to e.renamingNode)
        d.click(x to y)
        rename()
        d.click(400 to 250, 1) // a Create menu
        // With rename, the Create menu and the selection all open, each Escape closes one level:
        // rename, then the menu, then the selection.
        for (open in listOf(listOf(false, true, true), listOf(false, false, true), listOf(false, false, false))) {
            d.key(GLFW_KEY_ESCAPE)
            assertEquals(open, listOf(e.renamingNode != null, e.contextMenu != null, e.selectedNodes.isNotEmpty()))
        }
        // With nothing left open, Escape closes the screen.
        d.key(GLFW_KEY_ESCAPE)
        assertNull(Minecraft.getInstance().screen)
    }

    @Suppress("UNCHECKED_CAST")
    @Test
    fun jeiAndEmiDropsOnLinkSlots() {
        val link = d.add("redstone_link", 20 to 30)
        val jei = IGuiHandlerRegistration().also { NodewireJeiPlugin().registerGuiHandlers(it) }
            .ghostHandlers[NodeEditorScreen::class.java] as IGhostIngredientHandler<NodeEditorScreen>
        val emi = EmiRegistry().also { NodewireEmiPlugin().register(it) }
            .dragDropHandlers[NodeEditorScreen::class.java] as EmiDragDropHandler<NodeEditorScreen>
        // The two slots registered last, taken as the new link's.
        val (s0, s1) = RedstoneLinkSlotRegistry.all().takeLast(2)
        val torch = ItemStack("minecraft:torch", 5)
        val targets = jei.getTargetsTyped(d.s, ITypedIngredient(torch), true)
        // JEI: the target whose area holds s0's top-left takes the torch.
        targets.single { it.getArea().contains(s0.screenX, s0.screenY) }.accept(torch)
        val (x, y) = s1.screenX + s1.width - 1 to s1.screenY + s1.height - 1
        assertTrue(emi.dropStack(d.s, EmiStack(torch), x, y))
        // Twenty pixels right of s1, neither handler finds a slot.
        assertFalse(emi.dropStack(d.s, EmiStack(torch), x + 20, y) || targets.any { it.getArea().contains(x + 20, y) })
        val f = (0..1).map { d.node(link).config.getCompound("frequency$it") }
        // frequency0 keeps count 5 and frequency1 holds the torch with count 1; the dropped stack
        // itself still counts 5.
        assertEquals(listOf("minecraft:torch", 5, 1, 5), listOf(f[1].getString("id"), f[0].getInt("count"), f[1].getInt("count"), torch.count))
    }

    @Test
    fun panAndZoom() {
        val a = d.add("clock", 20 to 30)
        // Middle-button (2) drags pan the canvas one-to-one at zoom 1.
        d.drag(400 to 300, -20, 30, 2)
        assertEquals(-20f to 30f, e.canvas.panX to e.canvas.panY)
        Screen.controlDown = true
        d.s.mouseScrolled(100.0, 100.0, 0.0, 1.0)
        // With Control held, one scroll step multiplies the zoom by 1.15.
        assertEquals(1.15f, e.canvas.zoom, 1e-4f)
        d.click(d.at(a))
        assertEquals(setOf(a), e.selectedNodes)
        val added = d.node(d.add("delay", 300 to 150)).pos
        // A node added from the menu sits at the world point of the right-click.
        assertEquals(e.screenToWorld(300f, 150f), added.x to added.y)
    }
}
