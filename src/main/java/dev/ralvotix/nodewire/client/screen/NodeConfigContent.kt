/*
 * Chooses the config panel of a node card from the node's type key, and holds the option lists and
 * shared rows the panels use. The fields here keep their text in state remembered per node id.
 * Each edit is written into a copy of the node's config through editor.updateNode, so with no
 * editor the field changes but the node does not. LabeledRow fixes the label and value column
 * widths used by panel rows. The convert helpers derive which targets and modes a source type
 * allows.
 */
package dev.ralvotix.nodewire.client.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import dev.ralvotix.nodewire.graph.Node
import dev.ralvotix.nodewire.graph.PinType
import dev.ralvotix.nodewire.shaded.yoga.YogaAlign
import dev.ralvotix.nodewire.integration.tweakedcontroller.ControllerChannel
import dev.ralvotix.nodewire.ui.components.Select
import dev.ralvotix.nodewire.ui.components.Text
import dev.ralvotix.nodewire.ui.components.TextInput
import dev.ralvotix.nodewire.ui.core.Modifier
import dev.ralvotix.nodewire.ui.layout.Alignment
import dev.ralvotix.nodewire.ui.layout.Arrangement
import dev.ralvotix.nodewire.ui.layout.Column
import dev.ralvotix.nodewire.ui.layout.Layout
import dev.ralvotix.nodewire.ui.layout.Row
import dev.ralvotix.nodewire.ui.modifier.layout.fillMaxWidth
import dev.ralvotix.nodewire.ui.modifier.layout.width
import dev.ralvotix.nodewire.ui.theme.NwTheme

/** The per-type config panel of a node card, and the lists and rows the panels share. */
object NodeConfigContent {
    /**
     * Offers every PinType as a channel type.
     */
    val CHANNEL_TYPES: List<PinType> = PinType.entries.toList()
    val FACES = listOf("north", "south", "east", "west", "up", "down")
    val CONVERT_SOURCES = listOf(PinType.BOOL, PinType.INT, PinType.FLOAT, PinType.REDSTONE)
    val VEC_DIMS = listOf("VEC2", "VEC3", "QUAT")
    val VEC_OPS = listOf("ADD", "SUB", "SCALE", "DOT", "LENGTH")
    val CONTROLLER_CHANNELS: List<String> = ControllerChannel.entries.map { it.name }

    /** Every convert source other than [source]. */
    fun validTargetsFor(source: PinType): List<PinType> = CONVERT_SOURCES - source

    /**
     * Rounding modes apply only from FLOAT to INT or REDSTONE, and the bool modes only to BOOL
     * from a numeric source. For example, FLOAT→BOOL gives nonzero and threshold, and INT→FLOAT
     * gives an empty list.
     */
    fun convertModesFor(source: PinType, target: PinType): List<String> = when {
        source == PinType.FLOAT && (target == PinType.INT || target == PinType.REDSTONE) -> listOf("round", "floor", "ceil")
        target == PinType.BOOL && source in listOf(PinType.INT, PinType.FLOAT, PinType.REDSTONE) -> listOf("nonzero", "threshold")
        else -> emptyList()
    }

    @Composable
    operator fun invoke(node: Node) {
        // A type key not listed here shows no config panel.
        when (node.typeKey) {
            "channel" -> ChannelConfig.content(node)
            "convert" -> ConvertConfig(node)
            "vec_make" -> NodeConfigDimSection(node)
            "vec_split" -> VecSplitConfig(node)
            "vec_op" -> VecOpSection(node)
            "chance" -> ChanceConfig(node)
            "random" -> RandomConfig.content(node)
            "clock" -> ClockConfig.content(node)
            "delay" -> DelayConfig(node)
            "redstone_in" -> RedstoneInConfig.content(node)
            "redstone_link" -> RedstoneLinkConfig.content(node)
            "aero" -> aeroNodeConfig(node)
            "controller" -> NodeConfigChannelSection(node)
        }
    }

    @Composable
    fun LabeledRow(label: String, content: @Composable () -> Unit) {
        // The label column is LABEL_WIDTH (42) wide. The value column gets CARD_WIDTH − 14 − 42 =
        // 150 − 56 = 94 units.
        Row(horizontalArrangement = Arrangement.spacedBy(NwTheme.dimens.space4), verticalAlignment = Alignment.Center) {
            Text(label, Modifier.width(LABEL_WIDTH), NwTheme.typography.caption.copy(color = NwTheme.colors.onSurfaceMuted))
            // The value column stretches its field or select across the card's remaining width.
            Layout(Modifier.width(CARD_WIDTH - 14 - LABEL_WIDTH), yogaConfig = { it.setAlignItems(YogaAlign.STRETCH) }, content = content)
        }
    }

    /** A decimal field stored as a float under [key]; text that is not a number stores 0. */
    @Composable
    fun FloatField(node: Node, key: String, label: String, editor: EditorState?) {
        // Remembered per node id, so the field keeps what the user typed, such as "1." or "-",
        // even when the stored float differs. It reloads from the config only when another node is
        // shown.
        val text = remember(node.id) { mutableStateOf(node.config.getFloat(key).toString()) }
        LabeledRow(label) {
            TextInput(
                text.value,
                { new ->
                    val filtered = new.filterIndexed { i, c -> c.isDigit() || c == '.' || (c == '-' && i == 0) }
                    // The filter keeps digits, dots anywhere, and a minus only in first position.
                    // So "1.2.3" passes the filter but fails to parse and stores 0.
                    text.value = filtered
                    // The write starts from the latest node n, so config keys changed since this
                    // composition are preserved.
                    editor?.updateNode(node.id) { n ->
                        n.copy(config = n.config.copy().apply { putFloat(key, filtered.toFloatOrNull() ?: 0f) })
                    }
                },
                Modifier.fillMaxWidth(),
            )
        }
    }

    /** The parameters of a convert mode: threshold has its field. */
    @Composable
    fun ConvertModeParams(node: Node, source: PinType, target: PinType, mode: String, editor: EditorState?) {
        // Only the threshold mode shows a field; every other mode shows nothing.
        if (mode == "threshold") FloatField(node, "threshold", "Threshold", editor)
    }

    private const val LABEL_WIDTH = 42
}

/** Op and Dim rows of a vector-op node. */
@Composable
private fun VecOpSection(node: Node) {
    val editor = LocalEditorState.current
    // Op and dim fall back to "ADD" and "VEC2" when the config holds an empty string. The defaults
    // are shown but not written until the user makes a change.
    val op = remember(node.id) { mutableStateOf(node.config.getString("op").ifEmpty { "ADD" }) }
    val dim = remember(node.id) { mutableStateOf(node.config.getString("dim").ifEmpty { "VEC2" }) }
    Column(verticalArrangement = Arrangement.spacedBy(NwTheme.dimens.space2)) {
        NodeConfigContent.LabeledRow("Op") { NodeConfigOpSectionContent(op, editor, node, dim)() }
        NodeConfigContent.LabeledRow("Dim") {
            // Options are stored in upper case and shown in lower case.
            Select(NodeConfigContent.VEC_DIMS, dim.value, { next: String ->
                dim.value = next
                // A dim change goes through changeVecOp with the current op, not through a plain
                // config write.
                editor?.changeVecOp(node.id, op.value, next)
            }, { it.lowercase() })
        }
    }
}

/** The muted caption naming an endpoint. */
@Composable
internal fun SourceContent(endpointDesc: String) = EndpointCaption(endpointDesc)()
