/*
 * Renders four labeled rows for configuring an Aeronautics source node: its source description, a
 * block-kind picker, a channel picker and an output summary. Both pickers write the chosen names
 * into the caller's kindName and channelName states and, when an editor is present, report the new
 * kind and channel pair for this node's id.
 */
package dev.ralvotix.nodewire.client.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import dev.ralvotix.nodewire.graph.Node
import dev.ralvotix.nodewire.integration.aeronautics.AeroBlockKind
import dev.ralvotix.nodewire.integration.aeronautics.AeroChannel
import dev.ralvotix.nodewire.ui.components.Select
import dev.ralvotix.nodewire.ui.components.Text
import dev.ralvotix.nodewire.ui.theme.NwTheme

/**
 * The Source / Block / Channel / Output rows for a selected Aeronautics source node.
 */
@Composable
fun AeroConfigRows(
    endpointDesc: String,
    kind: AeroBlockKind,
    channel: AeroChannel,
    kindName: MutableState<String>,
    channelName: MutableState<String>,
    editor: EditorState?,
    node: Node,
    channelOptions: List<AeroChannel>,
) {
    NodeConfigContent.LabeledRow("Source") {
        SourceContent(endpointDesc)
    }

    NodeConfigContent.LabeledRow("Block") {
        val kindOptions = AeroBlockKind.entries.toList()
        // Keyed on channel and the other captured values so the callback is rebuilt when they
        // change and never compares against a stale channel.
        val onKindSelected = remember(channel, kindName, channelName, editor, node) {
            { newKind: AeroBlockKind ->
                // Keep the current channel if it belongs to the new kind, otherwise take the kind's first one
                val compatible = if (channel.kind == newKind) channel
                                 else AeroChannel.byKind(newKind).first()
                kindName.value = newKind.name
                channelName.value = compatible.name
                // With a null editor only the two local states change.
                editor?.changeAeroChannel(node.id, newKind, compatible)
                Unit
            }
        }
        // Has no keys, so the label lambda is created once and reused across recompositions.
        val kindLabel = remember {
            { k: AeroBlockKind -> k.displayName }
        }
        Select<AeroBlockKind>(
            options = kindOptions,
            selected = kind,
            onSelect = onKindSelected,
            optionLabel = kindLabel,
        )
    }

    NodeConfigContent.LabeledRow("Channel") {
        // Falls back to the first option when the current channel is not offered; first() throws
        // if channelOptions is empty, so callers must pass at least one.
        val selectedChannel = if (channelOptions.contains(channel)) channel
                            else channelOptions.first()
        // Includes kind in the keys so a channel pick is always reported with the current kind.
        val onChannelSelected = remember(channelName, editor, node, kind) {
            { newChannel: AeroChannel ->
                channelName.value = newChannel.name
                editor?.changeAeroChannel(node.id, kind, newChannel)
                Unit
            }
        }
        val channelLabel = remember {
            { c: AeroChannel -> c.displayName }
        }
        Select<AeroChannel>(
            options = channelOptions,
            selected = selectedChannel,
            onSelect = onChannelSelected,
            optionLabel = channelLabel,
        )
    }

    NodeConfigContent.LabeledRow("Output") {
        Text(
            buildString {
                // The pin type name is lowercased and followed by an rw or ro marker taken from
                // the channel's writable flag.
                append(channel.pinType.name.lowercase())
                append(if (channel.writable) "  🔓 rw" else "  🔒 ro")
            },
            style = NwTheme.typography.caption.copy(color = NwTheme.colors.onSurfaceMuted),
        )
    }
}
