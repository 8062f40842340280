package dev.ralvotix.nodewire.client.screen

import dev.ralvotix.nodewire.graph.NodeTypeRegistry
import java.util.UUID
import net.minecraft.client.Minecraft

/** The editor opened as the host does, driven at screen points. */
internal class EditorDriver {
    val s = NodeEditorScreen().also { Minecraft.getInstance().setScreen(it); it.init(Minecraft.getInstance(), 480, 320) }
    val e get() = s.editor

    fun click(p: Pair<Int, Int>, button: Int = 0) = drag(p, 0, 0, button)

    fun drag(p: Pair<Int, Int>, dx: Int, dy: Int, button: Int = 0) {
        s.mouseClicked(p.first + .5, p.second + .5, button)
        if (dx != 0 || dy != 0) s.mouseDragged(p.first + dx + .5, p.second + dy + .5, button, dx + .0, dy + .0)
        s.mouseReleased(p.first + dx + .5, p.second + dy + .5, button)
    }

    fun key(code: Int, mods: Int = 0) = s.keyPressed(code, 0, mods)
    fun type(text: String) = text.forEach { s.charTyped(it, 0) }
    fun node(id: UUID) = e.graph.nodes.getValue(id)

    /** Right click at [p], then the Create menu's item (8.75 px each from [p] + 2). */
    fun add(typeKey: String, p: Pair<Int, Int>): UUID {
        val before = e.graph.nodes.keys
        click(p, 1)
        click(p.first + 10 to p.second + 6 + NodeTypeRegistry.all().indexOfFirst { it.key == typeKey } * 35 / 4)
        return e.graph.nodes.keys.single { it !in before }
    }

    /** [dx], [dy] world units from the card's top-left; (40, 7) is on its title bar. */
    fun at(id: UUID, dx: Int = 40, dy: Int = 7) = node(id).pos.let { e.worldToScreen(it.x + dx, it.y + dy) }

    /** The middle of a pin's dot: an input records its left edge, an output its right. */
    fun pin(id: UUID, pin: String, side: PinSide) =
        e.pinPositions[PinKey(id, pin, side)]!!.let { (x, y) -> e.worldToScreen(x + if (side == PinSide.Input) 3 else -3, y) }
}
