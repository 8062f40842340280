/*
 * Renders the settings panel for an aeronautics node: a line describing the bound endpoint, then a
 * select for block kind and a select for channel. The chosen kind and channel names live in
 * remembered state keyed by the node id and are seeded from the node's stored config. Each
 * selection updates that local state and is also sent to the editor when one is present. The
 * channel list depends on the current kind, so choosing a kind also resets the channel.
 */
package dev.ralvotix.nodewire.client.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import dev.ralvotix.nodewire.endpoint.EndpointRef
import dev.ralvotix.nodewire.graph.Node
import dev.ralvotix.nodewire.integration.aeronautics.AeroBlockKind
import dev.ralvotix.nodewire.integration.aeronautics.AeroChannel
import dev.ralvotix.nodewire.ui.components.Select
import dev.ralvotix.nodewire.ui.layout.Arrangement
import dev.ralvotix.nodewire.ui.layout.Column
import dev.ralvotix.nodewire.ui.theme.NwTheme
import net.minecraft.nbt.NbtOps

internal val aeroNodeConfig: @Composable (Node) -> Unit = { node ->
    val editor = LocalEditorState.current
    val kindName = remember(node.id) { mutableStateOf(node.config.getString("blockKind").ifEmpty { "SMART_PROPELLER" }) }
    val channelName = remember(node.id) { mutableStateOf(node.config.getString("channel").ifEmpty { "PROP_ROTATION_SPEED" }) }
    val kind = AeroBlockKind.fromName(kindName.value) ?: AeroBlockKind.SMART_PROPELLER
    val channel = AeroChannel.fromName(channelName.value) ?: AeroChannel.PROP_ROTATION_SPEED
    val channelOptions = AeroChannel.byKind(kind)
    // Any missing link along the stored endpoint falls back to the unbound hint
    val endpointDesc = if (node.config.contains("endpoint")) {
        // result().orElse(null) turns a decoding error into null instead of an exception.
        val ref = EndpointRef.CODEC.parse(NbtOps.INSTANCE, node.config.getCompound("endpoint")).result().orElse(null)
        ref?.payload?.blockPos?.toShortString() ?: "(unbound \u2014 use Channel Link Tool)"
    } else "(unbound \u2014 use Channel Link Tool)"

    Column(verticalArrangement = Arrangement.spacedBy(NwTheme.dimens.space2)) {
        SourceContent(endpointDesc)
        NodeConfigContent.LabeledRow("Block kind") {
            // A new kind sets the channel to the first entry of byKind for that kind, which
            // requires every kind to list at least one channel because first() throws on an empty
            // list.
            Select(
                options = AeroBlockKind.entries.toList(),
                selected = kind,
                onSelect = { ev ->
                    kindName.value = ev.name
                    channelName.value = AeroChannel.byKind(ev).first().name
                    editor?.changeAeroBlockKind(node.id, ev)
                },
                optionLabel = { k -> k.displayName },
            )
        }
        NodeConfigContent.LabeledRow("Channel") {
            Select(
                options = channelOptions,
                selected = channel,
                onSelect = { ev ->
                    channelName.value = ev.name
                    editor?.changeAeroChannel(node.id, ev)
                },
                optionLabel = { c -> c.displayName },
            )
        }
    }
}
