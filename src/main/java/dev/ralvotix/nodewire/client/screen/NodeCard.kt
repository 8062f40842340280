/*
 * Renders a node's card on the canvas and the parts inside it: title bar, config section, pin rows
 * and pin dots. NodeCard collects the node's flow so the card redraws when that node changes, and
 * it records the card's measured size in editor.nodeSizes. Each pin dot stores its position in
 * editor.pinPositions unless its node is hidden. The title bar turns presses and drags into the
 * callbacks it receives, and it opens the node's menu on a right click. An output pin's dot
 * starts, drags and finishes a wire through the editor. Apart from NodeCard, the parts read the
 * editor from LocalEditorState and still render when it is null.
 */
package dev.ralvotix.nodewire.client.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import dev.ralvotix.nodewire.graph.Node
import dev.ralvotix.nodewire.graph.NodeTypeRegistry
import dev.ralvotix.nodewire.graph.Pin
import dev.ralvotix.nodewire.graph.PinRef
import dev.ralvotix.nodewire.graph.PinType
import dev.ralvotix.nodewire.shaded.yoga.YogaAlign
import dev.ralvotix.nodewire.shaded.yoga.YogaFlexDirection
import dev.ralvotix.nodewire.shaded.yoga.YogaNode
import dev.ralvotix.nodewire.ui.components.Text
import dev.ralvotix.nodewire.ui.core.Modifier
import dev.ralvotix.nodewire.ui.input.PointerEvent
import dev.ralvotix.nodewire.ui.layout.Alignment
import dev.ralvotix.nodewire.ui.layout.Arrangement
import dev.ralvotix.nodewire.ui.layout.Box
import dev.ralvotix.nodewire.ui.layout.Column
import dev.ralvotix.nodewire.ui.layout.Layout
import dev.ralvotix.nodewire.ui.layout.Row
import dev.ralvotix.nodewire.ui.modifier.input.onPositioned
import dev.ralvotix.nodewire.ui.modifier.input.onSizeChanged
import dev.ralvotix.nodewire.ui.modifier.input.pointerInput
import dev.ralvotix.nodewire.ui.modifier.layout.absolutePosition
import dev.ralvotix.nodewire.ui.modifier.layout.fillMaxWidth
import dev.ralvotix.nodewire.ui.modifier.layout.height
import dev.ralvotix.nodewire.ui.modifier.layout.padding
import dev.ralvotix.nodewire.ui.modifier.layout.size
import dev.ralvotix.nodewire.ui.modifier.layout.width
import dev.ralvotix.nodewire.ui.modifier.style.background
import dev.ralvotix.nodewire.ui.render.NwColor
import dev.ralvotix.nodewire.ui.theme.NwTheme
import java.util.UUID

/** A node's card at its world position: title bar, config panel and pin rows. */
@Composable
fun NodeCard(editor: EditorState, nodeId: UUID) {
    // A node with no flow in the editor renders nothing.
    val flow = editor.nodeFlow(nodeId) ?: return
    val node = flow.collectAsState()
    val selected = editor.isSelected(nodeId)
    // The outer box fills with the accent or border colour and is padded by 1. The inner column
    // paints the surface over it, which leaves a one-unit outline whose colour shows selection.
    Box(
        Modifier.absolutePosition(node.value.pos.x.toInt(), node.value.pos.y.toInt())
            .width(CARD_WIDTH)
            .background(if (selected) NwTheme.colors.accent else NwTheme.colors.border, NwTheme.shapes.medium)
            .padding(1)
            .onSizeChanged { editor.nodeSizes[nodeId] = it.width.toFloat() to it.height.toFloat() },
    ) {
        Column(Modifier.fillMaxWidth().background(NwTheme.colors.surface, NwTheme.shapes.medium)) {
            NodeCardContent(nodeId, editor, editor.canvas, node)()
        }
    }
}

/**
 * Falls back to the raw type key when the registry has no entry for it.
 */
fun displayTitleOf(node: Node): String = NodeTypeRegistry.get(node.typeKey)?.title ?: node.typeKey

/** The dithered header: a click selects, a drag moves, a right click opens the node's menu. */
@Composable
fun TitleBar(nodeId: UUID, node: Node, onClick: () -> Unit, onDrag: (Float, Float) -> Unit) {
    // With a null editor, right presses fall through to the else branch and are not consumed.
    val editor = LocalEditorState.current
    val colors = NwTheme.colors
    Layout(
        Modifier.fillMaxWidth().height(TITLE_HEIGHT).padding(horizontal = NwTheme.dimens.space4, vertical = 2)
            .pointerInput { event, lx, ly ->
                when {
                    event is PointerEvent.Press && event.button == 0 -> { onClick(); true }
                    event is PointerEvent.Drag && event.button == 0 -> { onDrag(event.deltaX, event.deltaY); true }
                    // Left releases are consumed so they end the press and drag handled above.
                    event is PointerEvent.Release && event.button == 0 -> true
                    event is PointerEvent.Press && event.button == 1 && editor != null -> {
                        // The press offset inside the title bar is added to the node's world
                        // position, then converted to screen coordinates to place the menu.
                        val (sx, sy) = editor.worldToScreen(node.pos.x + lx, node.pos.y + ly)
                        editor.openContextMenu(ContextMenuTarget.Node(sx, sy, nodeId))
                        true
                    }
                    else -> false
                }
            },
        PixelDotHeaderRenderer(colors.accentPressed, colors.accent),
        TITLE_ROW,
    ) {
        TitleBarContent(node.label.orEmpty(), node)()
    }
}

/**
 * Lays title-bar children in a row with a gap of 4, centred vertically.
 */
private val TITLE_ROW: (YogaNode) -> Unit = {
    it.setFlexDirection(YogaFlexDirection.ROW)
    it.setGap(4f)
    it.setAlignItems(YogaAlign.CENTER)
}

@Composable
fun ConfigSection(node: Node) {
    Column(Modifier.fillMaxWidth().padding(NwTheme.dimens.space4)) { NodeConfigContent(node) }
}

@Composable
fun CardBody(nodeId: UUID, node: Node) {
    val editor = LocalEditorState.current
    // With no editor, no node counts as hidden.
    val hidden = if (editor == null) emptySet() else hiddenNodesFor(editor)
    Column(Modifier.fillMaxWidth().padding(horizontal = 0, vertical = 2)) {
        Column(Modifier.fillMaxWidth()) { InputPinsContent(node, nodeId, hidden)() }
        // Outputs are end-aligned, so their dots sit at the card's right side.
        Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.End) { OutputPinsContent(node, nodeId, hidden)() }
    }
}

@Composable
fun InputPinRow(nodeId: UUID, pin: Pin, hidden: Set<UUID>) {
    val editor = LocalEditorState.current
    Row(horizontalArrangement = Arrangement.spacedBy(3), verticalAlignment = Alignment.Center) {
        // An input dot is recorded at its left x and y + 3, which is half of PIN_SIZE 6, giving
        // its vertical centre.
        PinDot(pin.type, Modifier.onPositioned { x, y ->
            if (nodeId !in hidden) editor?.pinPositions?.set(PinKey(nodeId, pin.id, PinSide.Input), x.toFloat(), y + 3f)
        })
        Text(pin.id, style = NwTheme.typography.caption)
    }
}

/** An output pin with its evaluated value; dragging from its dot to an input pin adds an edge. */
@Composable
fun OutputPinRow(nodeId: UUID, pin: Pin, hidden: Set<UUID>) {
    val editor = LocalEditorState.current
    // A value is shown only when an evaluation result is provided and it has a value for this
    // output pin.
    val value = LocalEvalResult.current?.valueAt(nodeId, pin.id)
    val key = PinKey(nodeId, pin.id, PinSide.Output)
    Row(horizontalArrangement = Arrangement.spacedBy(3), verticalAlignment = Alignment.Center) {
        Text(if (value != null) "${pin.id} = $value" else pin.id, style = NwTheme.typography.caption)
        // An output dot is recorded at x + 6 and y + 3, its right edge and vertical centre, which
        // is where wires leave it.
        PinDot(pin.type, Modifier
            .onPositioned { x, y -> if (nodeId !in hidden) editor?.pinPositions?.set(key, x + 6f, y + 3f) }
            .pointerInput { event, _, _ ->
                if (editor == null) return@pointerInput false
                // A press starts a wire only for the left button and only if startWire returns
                // true. Drag deltas are divided by zoom to turn screen pixels into world units;
                // for example, a 10-pixel drag at zoom 2 moves the wire 5 units. A release always
                // calls finishWire.
                when (event) {
                    is PointerEvent.Press -> event.button == 0 && editor.startWire(PinRef(nodeId, pin.id))
                    is PointerEvent.Drag -> { editor.dragWire(event.deltaX / editor.canvas.zoom, event.deltaY / editor.canvas.zoom); true }
                    is PointerEvent.Release -> { editor.finishWire(); true }
                    else -> false
                }
            })
    }
}

@Composable
private fun PinDot(type: PinType, modifier: Modifier) {
    Box(modifier.size(PIN_SIZE).background(pinColor(type), NwTheme.shapes.small))
}

/**
 * The when is exhaustive over PinType, so every new pin type needs a colour branch here.
 */
fun pinColor(type: PinType): NwColor = with(NwTheme.colors) {
    when (type) {
        PinType.BOOL -> pinBool
        PinType.INT -> pinInt
        PinType.FLOAT -> pinFloat
        PinType.REDSTONE -> pinRedstone
        PinType.STRING -> pinString
        PinType.VEC2 -> pinVec2
        PinType.VEC3 -> pinVec3
        PinType.QUAT -> pinQuat
    }
}

/**
 * Public because LabeledRow derives its value-column width from it.
 */
const val CARD_WIDTH = 150
private const val TITLE_HEIGHT = 14
private const val PIN_SIZE = 6
