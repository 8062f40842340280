package dev.ralvotix.nodewire.client.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

import dev.ralvotix.nodewire.graph.Node
import dev.ralvotix.nodewire.integration.tweakedcontroller.ControllerChannel
import dev.ralvotix.nodewire.integration.tweakedcontroller.allowedOutputModes
import dev.ralvotix.nodewire.ui.components.Select
import dev.ralvotix.nodewire.ui.layout.Arrangement
import dev.ralvotix.nodewire.ui.layout.Column
import dev.ralvotix.nodewire.ui.theme.NwTheme

/**
 * Channel picker for controller input nodes. The chosen channel's category
 * (see [ControllerChannel.category]) decides which output modes the dependent
 * "output mode" picker offers.
 */
object NodeConfigChannelSection {

    @Composable
    operator fun invoke(node: Node) {
        // When this is null, picks update only the local state and nothing is saved.
        val editor = LocalEditorState.current

        // Keyed on node.id so the picker resets when another node is shown. An empty config shows
        // "LEFT_STICK" without writing it back.
        val channelState = remember(node.id) {
            mutableStateOf(node.config.getString("channel").ifEmpty { "LEFT_STICK" })
        }
        // An empty outputMode shows "VEC2_RAW". Nothing is stored until a pick is made or a
        // channel change forces a reset.
        val modeState = remember(node.id) {
            mutableStateOf(node.config.getString("outputMode").ifEmpty { "VEC2_RAW" })
        }

        val channel = ControllerChannel.fromName(channelState.value)
        val category = channel.category
        // This is recomputed on each recomposition from the current channel, so the Output list
        // follows a channel change at once.
        val modeOptions = allowedOutputModes(category)

        Column(verticalArrangement = Arrangement.spacedBy(NwTheme.dimens.space2)) {
            // Channel selector.
            NodeConfigContent.LabeledRow(label = "Channel") {
                Select(
                    options = NodeConfigContent.CONTROLLER_CHANNELS,
                    selected = channelState.value,
                    onSelect = { choice ->
                        channelState.value = choice
                        editor?.changeControlInputParam(node.id, "channel", choice)
                        val newCh = ControllerChannel.fromName(choice)
                        val newCat = newCh.category
                        // The sample's kind derives from the channel, so update it too.
                        editor?.changeControlInputKind(node.id, newCat.name)
                        // If the previously-picked output mode doesn't fit the new category,
                        // reset to that category's first allowed mode.
                        val allowed = allowedOutputModes(newCat)
                        if (allowed.none { it.name == modeState.value }) {
                            // If the new category allows no modes, fall back to "BUTTON" so the
                            // output mode is never left empty.
                            val default = allowed.firstOrNull()?.name ?: "BUTTON"
                            modeState.value = default
                            editor?.changeControlInputParam(node.id, "outputMode", default)
                        }
                    },
                )
            }

            // Output-shape picker, filtered by the derived category.
            NodeConfigContent.LabeledRow(label = "Output") {
                Select(
                    options = modeOptions.map { it.name },
                    selected = modeState.value,
                    onSelect = { mode ->
                        modeState.value = mode
                        editor?.changeControlInputParam(node.id, "outputMode", mode)
                    },
                )
            }
        }
    }
}
