/*
 * Renders the channel, output-mode and deadzone rows for a controller node. The caller owns the
 * channel and mode name states and passes in the allowed modes. Each selection writes the matching
 * state and then forwards the enum name to the editor when one exists.
 */
package dev.ralvotix.nodewire.client.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import dev.ralvotix.nodewire.graph.Node
import dev.ralvotix.nodewire.integration.tweakedcontroller.ControllerChannel
import dev.ralvotix.nodewire.integration.tweakedcontroller.ControllerChannelCategory
import dev.ralvotix.nodewire.integration.tweakedcontroller.ControllerOutputMode
import dev.ralvotix.nodewire.integration.tweakedcontroller.allowedOutputModes
import dev.ralvotix.nodewire.ui.components.Select

@Composable
internal fun ControllerConfigRows(
    cat: ControllerChannelCategory,
    node: Node,
    editor: EditorState?,
    ch: ControllerChannel,
    channelName: MutableState<String>,
    modeName: MutableState<String>,
    modeOptions: List<ControllerOutputMode>,
) {
    NodeConfigContent.LabeledRow("Channel") {
        // Every controller channel is offered here. The cat and modeOptions arguments come from
        // the caller, so they reflect a new channel only once the caller recomposes.
        Select(
            options = ControllerChannel.entries.toList(),
            selected = ch,
            onSelect = { ev ->
                channelName.value = ev.name
                // Switching channel resets the mode to the first one its category allows
                modeName.value = allowedOutputModes(ev.category).first().name
                editor?.changeControllerChannel(node.id, ev.name)
            },
            optionLabel = { c -> c.displayName },
        )
    }
    NodeConfigContent.LabeledRow("Output") {
        // The mode is looked up by its stored name, and an unknown name shows the first allowed
        // option instead.
        val current = ControllerOutputMode.entries.firstOrNull { it.name == modeName.value }
            ?: modeOptions.first()
        // Each option's label is the enum name in lowercase with underscores turned into spaces,
        // so a name like HOLD_VALUE shows as "hold value".
        Select(
            options = modeOptions,
            selected = current,
            onSelect = { ev ->
                modeName.value = ev.name
                editor?.changeControllerOutputMode(node.id, ev.name)
            },
            optionLabel = { m ->
                m.name.lowercase().replace('_', ' ')
            },
        )
    }
    // The deadzone field, bound to the node's "deadzone" config key, appears for every category
    // except BUTTON.
    if (cat != ControllerChannelCategory.BUTTON) {
        NodeConfigContent.FloatField(node, "deadzone", "Deadzone", editor)
    }
}
