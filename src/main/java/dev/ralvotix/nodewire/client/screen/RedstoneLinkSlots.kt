/*
 * Shows two item slots on a redstone-link node card and lists each slot in a global registry, so
 * an item dropped on a slot can be stored in the node's config. Each slot records its world
 * position when it is laid out. Its registry entry turns that position and the slot size into
 * screen bounds each time they are read, so the bounds follow pan and zoom. A dropped stack is
 * encoded as NBT under its frequency key and decoded back to show two letters of its id. Entries
 * exist only while an editor is present, and they are removed when the slot leaves composition.
 */
package dev.ralvotix.nodewire.client.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import dev.ralvotix.nodewire.graph.Node
import dev.ralvotix.nodewire.ui.components.Text
import dev.ralvotix.nodewire.ui.core.Modifier
import dev.ralvotix.nodewire.ui.layout.Arrangement
import dev.ralvotix.nodewire.ui.layout.Box
import dev.ralvotix.nodewire.ui.layout.Row
import dev.ralvotix.nodewire.ui.modifier.input.onPositioned
import dev.ralvotix.nodewire.ui.modifier.layout.padding
import dev.ralvotix.nodewire.ui.modifier.layout.size
import dev.ralvotix.nodewire.ui.modifier.style.background
import dev.ralvotix.nodewire.ui.theme.NwTheme
import net.minecraft.nbt.NbtOps
import net.minecraft.world.item.ItemStack

/** The redstone-link slots shown on screen, for the item-list plug-ins' drops; in registration order. */
object RedstoneLinkSlotRegistry {
    /** A slot's screen bounds follow [bounds] (x, y, width, height) as the canvas pans and zooms. */
    class Slot(private val bounds: () -> IntArray, val accept: (ItemStack) -> Unit) {
        /**
         * Each getter calls bounds() again, so every read reflects the current pan and zoom.
         */
        val screenX: Int get() = bounds()[0]
        val screenY: Int get() = bounds()[1]
        val width: Int get() = bounds()[2]
        val height: Int get() = bounds()[3]
    }

    /**
     * Insertion-ordered. Registering an existing key again replaces its slot but keeps the key's
     * original place in the order.
     */
    private val slots = LinkedHashMap<Any, Slot>()

    fun register(key: Any, slot: Slot) {
        slots[key] = slot
    }

    fun unregister(key: Any) {
        slots.remove(key)
    }

    /**
     * Returns a copy, so callers can iterate while slots register or unregister.
     */
    fun all(): List<Slot> = slots.values.toList()
}

/** The two frequency slots of a redstone-link node; a dropped item is stored as "frequency0"/"frequency1". */
@Composable
fun RedstoneLinkFrequencySlots(node: Node, editor: EditorState?) {
    NodeConfigContent.LabeledRow("Freq") {
        Row(horizontalArrangement = Arrangement.spacedBy(NwTheme.dimens.space4)) {
            for (i in 0..1) FrequencySlot(node, editor, "frequency$i")
        }
    }
}

@Composable
private fun FrequencySlot(node: Node, editor: EditorState?, key: String) {
    // Starts at 0 to 0 until the first layout, so bounds read before that are computed from the
    // world origin.
    val pos = remember { mutableStateOf(0 to 0) }
    // A missing key and a compound that fails to decode both give null, which shows an empty slot.
    val stack = if (node.config.contains(key)) {
        ItemStack.CODEC.parse(NbtOps.INSTANCE, node.config.getCompound(key)).result().orElse(null)
    } else null
    if (editor != null) {
        // Keyed on node id and key, so each slot has one entry under the pair node.id to key, and
        // a fresh entry is made when either changes.
        DisposableEffect(node.id, key) {
            val slotKey = node.id to key
            RedstoneLinkSlotRegistry.register(slotKey, RedstoneLinkSlotRegistry.Slot({
                val (x, y) = editor.worldToScreen(pos.value.first.toFloat(), pos.value.second.toFloat())
                // The slot size scales with zoom; for example, 18 at zoom 1.5 gives 27 screen
                // pixels.
                val size = (SLOT_SIZE * editor.canvas.zoom).toInt()
                intArrayOf(x, y, size, size)
            }) { dropped ->
                val tag = ItemStack.CODEC.encodeStart(NbtOps.INSTANCE, dropped).result().orElse(null)
                // If encoding fails, the config is left unchanged.
                if (tag != null) editor.updateNode(node.id) { n -> n.copy(config = n.config.copy().apply { put(key, tag) }) }
            })
            onDispose { RedstoneLinkSlotRegistry.unregister(slotKey) }
        }
    }
    Box(
        Modifier.size(SLOT_SIZE).background(NwTheme.colors.background, NwTheme.shapes.small).padding(2)
            .onPositioned { x, y -> pos.value = x to y },
    ) {
        if (stack != null && !stack.isEmpty) {
            // Shows the text after the first colon of the item id, cut to two characters; for
            // example, "ns:stone" shows "st".
            Text(stack.itemId.substringAfter(':').take(2), style = NwTheme.typography.caption)
        }
    }
}

/**
 * The size in world units, used for layout and scaled by zoom for the registry bounds.
 */
private const val SLOT_SIZE = 18
