/*
 * Holds the node editor's state for a Compose UI and routes every graph edit through one path:
 * each edit method builds a new graph with copy and hands it to commit. commit records the old
 * graph for undo, clears redo, then calls publish. publish pushes the graph into Compose state and
 * the edge, group and per-node flows, and prunes the selection and pin positions of nodes that are
 * gone. Undo and redo skip commit and call publish directly, so their stacks stay intact.
 * Clipboard actions encode the selection as SNBT with the graph codecs, and paste gives the nodes
 * new ids.
 */
package dev.ralvotix.nodewire.client.screen

import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import dev.ralvotix.nodewire.graph.CanvasPos
import dev.ralvotix.nodewire.graph.CanvasRect
import dev.ralvotix.nodewire.graph.Comment
import dev.ralvotix.nodewire.graph.Edge
import dev.ralvotix.nodewire.graph.EvalResult
import dev.ralvotix.nodewire.graph.Group
import dev.ralvotix.nodewire.graph.MemberRef
import dev.ralvotix.nodewire.graph.Node
import dev.ralvotix.nodewire.graph.NodeGraph
import dev.ralvotix.nodewire.graph.NodeTypeRegistry
import dev.ralvotix.nodewire.graph.PinRef
import dev.ralvotix.nodewire.graph.PinType
import dev.ralvotix.nodewire.integration.aeronautics.AeroBlockKind
import dev.ralvotix.nodewire.integration.aeronautics.AeroChannel
import dev.ralvotix.nodewire.integration.tweakedcontroller.ControllerChannel
import dev.ralvotix.nodewire.integration.tweakedcontroller.allowedOutputModes
import dev.ralvotix.nodewire.ui.canvas.CanvasState
import java.util.UUID
import kotlin.math.abs
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import net.minecraft.client.Minecraft
import net.minecraft.nbt.CompoundTag
import net.minecraft.nbt.NbtOps
import net.minecraft.nbt.TagParser

/**
 * The defaults are null, so a reader outside a provider gets null rather than an editor or a
 * result.
 */
val LocalEditorState = compositionLocalOf<EditorState?> { null }
val LocalEvalResult = compositionLocalOf<EvalResult?> { null }

/**
 * The editor's state: the graph (with undo/redo snapshots), the selection, the open menu and rename
 * popups, the pin positions the wires are drawn from and the canvas viewport.
 */
class EditorState(
    initial: NodeGraph = NodeGraph(),
    val canvas: CanvasState = CanvasState(),
) {
    /**
     * Backed by Compose state so recomposition follows edits; only publish assigns it.
     */
    var graph: NodeGraph by mutableStateOf(initial)
        private set
    /**
     * These mirror the graph's edges and groups for collectors that observe flows instead of
     * Compose state.
     */
    private val edgesFlow = MutableStateFlow(initial.edges)
    private val groupsFlow = MutableStateFlow(initial.groups)
    /**
     * Filled lazily by nodeFlow, one flow per requested node id; publish updates each one and
     * drops those whose node has left the graph.
     */
    private val nodeFlows = HashMap<UUID, MutableStateFlow<Node>>()
    val edges: StateFlow<List<Edge>> = edgesFlow
    val groups: StateFlow<List<Group>> = groupsFlow

    /**
     * The undo stack is capped at UNDO_LIMIT by commit; redo is refilled only by undoGraph.
     */
    private val undoStack = ArrayDeque<NodeGraph>()
    private val redoStack = ArrayDeque<NodeGraph>()

    /**
     * Selection changes do not go through commit, so they are not undoable; publish removes ids
     * whose nodes no longer exist.
     */
    var selectedNodes: Set<UUID> by mutableStateOf(emptySet())
        private set
    var contextMenu: ContextMenuTarget? by mutableStateOf(null)
        private set
    /**
     * These have public setters, so rename popups open and close without touching history.
     */
    var renamingNode: UUID? by mutableStateOf(null)
    var renamingGroup: UUID? by mutableStateOf(null)
    /** Counts undos and redos; the cards are keyed on it, so their panels re-read a restored config. */
    var history: Int by mutableStateOf(0)
        /**
         * Incremented only by undoGraph and redoGraph, never by ordinary edits.
         */
        private set

    /**
     * Read by startWire and finishWire to find pin coordinates; publish removes the entries of
     * deleted nodes.
     */
    val pinPositions = PinPositions()
    /** Measured card sizes in world units, for framing and group frames. */
    val nodeSizes = mutableStateMapOf<UUID, Pair<Float, Float>>()

    /** Replaces the graph, recording the old one for undo. */
    private fun commit(next: NodeGraph) {
        // An edit that yields an equal graph is a no-op, so it neither adds an undo step nor
        // clears redo.
        if (next == graph) return
        undoStack.addLast(graph)
        // With the cap at 100, pushing a 101st snapshot drops the oldest, so at most 100 steps can
        // be undone.
        if (undoStack.size > UNDO_LIMIT) undoStack.removeFirst()
        // A new edit starts a new branch, so the redo history no longer applies.
        redoStack.clear()
        publish(next)
    }

    /**
     * Shared by commit, undoGraph and redoGraph, so every graph change keeps the flows, selection
     * and pin positions in step.
     */
    private fun publish(next: NodeGraph) {
        graph = next
        edgesFlow.value = next.edges
        groupsFlow.value = next.groups
        nodeFlows.keys.retainAll(next.nodes.keys)
        // getValue cannot miss here, because the line above kept only ids that are still present.
        for ((id, flow) in nodeFlows) flow.value = next.nodes.getValue(id)
        selectedNodes = selectedNodes.filterTo(HashSet()) { it in next.nodes }
        // Pin positions are keyed per pin, so the ids of removed nodes are collected once and each
        // is cleared.
        pinPositions.all().keys.mapTo(HashSet()) { it.node }.filter { it !in next.nodes }.forEach(pinPositions::removeNode)
    }

    /**
     * Returns null for an unknown id; otherwise the flow starts at the current node. If the node
     * is removed and later restored by undo, a fresh flow is made on the next call.
     */
    fun nodeFlow(id: UUID): StateFlow<Node>? {
        val node = graph.nodes[id] ?: return null
        return nodeFlows.getOrPut(id) { MutableStateFlow(node) }
    }

    // ---- nodes and edges ----

    fun addNode(typeKey: String, pos: CanvasPos): Node? {
        // An unregistered type key returns null without touching the graph or history.
        val type = NodeTypeRegistry.get(typeKey) ?: return null
        val node = Node.create(UUID.randomUUID(), typeKey, pos, type.defaultConfig())
        commit(graph.copy(nodes = graph.nodes + (node.id to node)))
        return node
    }

    /**
     * A missing id is ignored; otherwise each call is one undo step.
     */
    fun updateNode(id: UUID, transform: (Node) -> Node) {
        val node = graph.nodes[id] ?: return
        commit(graph.copy(nodes = graph.nodes + (id to transform(node))))
    }

    /**
     * A blank label is stored as null.
     */
    fun setNodeLabel(id: UUID, label: String) = updateNode(id) { it.copy(label = label.ifBlank { null }) }

    /**
     * Adds an edge from an output to an input of the same type; an input keeps one source, so an
     * edge already into it is replaced. False when the pins do not fit.
     */
    fun addEdge(from: PinRef, to: PinRef): Boolean {
        // Both pins must exist on their nodes; a missing node or pin rejects the edge.
        val out = graph.nodes[from.node]?.outputs?.firstOrNull { it.id == from.pin } ?: return false
        val inp = graph.nodes[to.node]?.inputs?.firstOrNull { it.id == to.pin } ?: return false
        // Rejects an edge from a node to itself and an edge between pins of different types.
        if (from.node == to.node || out.type != inp.type) return false
        commit(graph.copy(edges = graph.edges.filterNot { it.to == to } + Edge(from, to)))
        return true
    }

    /** Edits a copy of the config, re-derives the pins and drops the edges that no longer fit. */
    private fun changeConfig(id: UUID, edit: CompoundTag.() -> Unit) {
        // Nodes of an unregistered type are left unchanged.
        val node = graph.nodes[id] ?: return
        val type = NodeTypeRegistry.get(node.typeKey) ?: return
        // The config is copied before editing, so the old graph kept for undo still holds the
        // unedited config.
        val config = node.config.copy().apply(edit)
        // Inputs and outputs are rebuilt from the type for the new config, because a config change
        // can add, remove or retype pins.
        val nodes = graph.nodes + (id to node.copy(config = config, inputs = type.inputs(config), outputs = type.outputs(config)))
        // Edges are then checked against the rebuilt pins.
        commit(graph.copy(nodes = nodes, edges = graph.edges.filter { fits(it, id, nodes) }))
    }

    /** An edge touching [id] stays only while both its pins exist with one type. */
    private fun fits(e: Edge, id: UUID, nodes: Map<UUID, Node>): Boolean {
        // Edges that do not touch the edited node pass unchanged.
        if (e.from.node != id && e.to.node != id) return true
        val out = nodes[e.from.node]?.outputs?.firstOrNull { it.id == e.from.pin } ?: return false
        val inp = nodes[e.to.node]?.inputs?.firstOrNull { it.id == e.to.pin } ?: return false
        return out.type == inp.type
    }

    fun changeChannelType(id: UUID, type: PinType) = changeConfig(id) { putString("type", type.name) }

    fun changeConvertTypes(id: UUID, source: PinType, target: PinType) = changeConfig(id) {
        putString("sourceType", source.name)
        putString("targetType", target.name)
        val modes = NodeConfigContent.convertModesFor(source, target)
        // Keeps the current mode if the new type pair still allows it; otherwise it takes the
        // first allowed mode, or an empty mode when none is allowed.
        if (getString("mode") !in modes) putString("mode", modes.firstOrNull() ?: "")
    }

    fun changeConvertMode(id: UUID, mode: String) = changeConfig(id) { putString("mode", mode) }
    fun changeVecMakeSplitDim(id: UUID, dim: String) = changeConfig(id) { putString("dim", dim) }
    fun changeVecOp(id: UUID, op: String, dim: String) = changeConfig(id) {
        putString("op", op)
        putString("dim", dim)
    }

    /**
     * Switching the block kind also selects the first channel of that kind; first() throws when
     * byKind returns nothing.
     */
    fun changeAeroBlockKind(id: UUID, kind: AeroBlockKind) = changeAeroChannel(id, kind, AeroChannel.byKind(kind).first())
    fun changeAeroChannel(id: UUID, channel: AeroChannel) = changeAeroChannel(id, channel.kind, channel)
    /**
     * Writes the kind and the channel together, so the config never holds a channel of one kind
     * under another kind.
     */
    fun changeAeroChannel(id: UUID, kind: AeroBlockKind, channel: AeroChannel) = changeConfig(id) {
        putString("blockKind", kind.name)
        putString("channel", channel.name)
    }

    fun changeControlInputKind(id: UUID, kind: String) = changeConfig(id) { putString("kind", kind) }
    /**
     * Writes any key, so the caller picks which parameter is set.
     */
    fun changeControlInputParam(id: UUID, key: String, value: String) = changeConfig(id) { putString(key, value) }

    /** Sets the channel and its kind; an output mode that the new category does not allow is reset. */
    fun changeControllerChannel(id: UUID, channel: String) = changeConfig(id) {
        // The channel name's category is saved as the node's kind.
        val category = ControllerChannel.fromName(channel).category
        putString("channel", channel)
        putString("kind", category.name)
        val allowed = allowedOutputModes(category)
        // first() throws when the category allows no output modes, so each category must allow at
        // least one.
        if (allowed.none { it.name == getString("outputMode") }) putString("outputMode", allowed.first().name)
    }

    fun changeControllerOutputMode(id: UUID, mode: String) = changeConfig(id) { putString("outputMode", mode) }

    // ---- selection ----

    fun isSelected(id: UUID) = id in selectedNodes
    /**
     * These selection helpers only reassign selectedNodes and add no undo step.
     */
    fun selectOnly(id: UUID) { selectedNodes = setOf(id) }
    fun toggleSelection(id: UUID) { selectedNodes = if (id in selectedNodes) selectedNodes - id else selectedNodes + id }
    fun clearSelection() { selectedNodes = emptySet() }
    fun selectAll() { selectedNodes = graph.nodes.keys.toSet() }

    /**
     * With nothing selected no snapshot is recorded; otherwise every selected node moves by the
     * same delta in one undo step.
     */
    fun moveSelected(dx: Float, dy: Float) {
        if (selectedNodes.isEmpty()) return
        commit(graph.copy(nodes = graph.nodes.mapValues { (id, n) ->
            if (id in selectedNodes) n.copy(pos = CanvasPos(n.pos.x + dx, n.pos.y + dy)) else n
        }))
    }

    fun deleteSelected() = deleteNodes(selectedNodes)

    /**
     * Removes the nodes, every edge touching them, and their memberships in groups; a group left
     * with no members is removed. Comments are left as they are.
     */
    fun deleteNodes(ids: Set<UUID>) {
        if (ids.isEmpty()) return
        commit(graph.copy(
            nodes = graph.nodes - ids,
            edges = graph.edges.filterNot { it.from.node in ids || it.to.node in ids },
            groups = graph.groups.map { g -> g.copy(members = g.members.filterNot { it is MemberRef.Node && it.id in ids }) }
                .filter { it.members.isNotEmpty() },
        ))
    }

    // ---- clipboard ----

    /** The selected nodes and the edges between them, as SNBT. */
    private fun selectionSnbt(): String? {
        // Null when nothing is selected. Edges are kept only when both ends are selected, so the
        // copy has no wires to outside nodes.
        if (selectedNodes.isEmpty()) return null
        val nodes = graph.nodes.values.filter { it.id in selectedNodes }
        val edges = graph.edges.filter { it.from.node in selectedNodes && it.to.node in selectedNodes }
        return CompoundTag().apply {
            // orElseThrow throws if the codec fails to encode the list.
            put("nodes", Node.CODEC.listOf().encodeStart(NbtOps.INSTANCE, nodes).result().orElseThrow())
            put("edges", Edge.CODEC.listOf().encodeStart(NbtOps.INSTANCE, edges).result().orElseThrow())
        }.toString()
    }

    fun copySelectedToClipboard() {
        selectionSnbt()?.let { Minecraft.getInstance().keyboardHandler.setClipboard(it) }
    }

    fun cutSelectedToClipboard() {
        // Copies first, because deleting removes the selected nodes and publish then prunes the
        // selection.
        copySelectedToClipboard()
        deleteSelected()
    }

    /** Pastes clipboard SNBT with new ids, its top-left corner at ([x], [y]); other text is ignored. */
    fun pasteFromClipboard(x: Float, y: Float) = paste(Minecraft.getInstance().keyboardHandler.clipboard, x, y)

    fun duplicateSelected() {
        val selected = graph.nodes.values.filter { it.id in selectedNodes }
        if (selected.isEmpty()) return
        // For example, a selection whose top-left node corner is at (100, 40) is pasted at (120,
        // 60).
        paste(selectionSnbt() ?: return, selected.minOf { it.pos.x } + DUPLICATE_OFFSET, selected.minOf { it.pos.y } + DUPLICATE_OFFSET)
    }

    private fun paste(snbt: String, x: Float, y: Float) {
        // Text that does not parse as a tag, or that lacks a nodes or edges entry, is ignored;
        // edges that fail to decode become an empty list.
        val tag = runCatching { TagParser.parseTag(snbt) }.getOrNull() ?: return
        val nodes = Node.CODEC.listOf().parse(NbtOps.INSTANCE, tag.get("nodes") ?: return).result().orElse(null) ?: return
        val edges = Edge.CODEC.listOf().parse(NbtOps.INSTANCE, tag.get("edges") ?: return).result().orElse(emptyList())
        if (nodes.isEmpty()) return
        // Fresh ids let pasted copies sit beside their originals without colliding.
        val ids = nodes.associate { it.id to UUID.randomUUID() }
        val minX = nodes.minOf { it.pos.x }
        val minY = nodes.minOf { it.pos.y }
        // Shifts the nodes so their smallest x and y land on the target. Nodes at (50, 10) and
        // (80, 30) pasted at (200, 100) end up at (200, 100) and (230, 120).
        val placed = nodes.map { it.copy(id = ids.getValue(it.id), pos = CanvasPos(it.pos.x - minX + x, it.pos.y - minY + y)) }
        // Edges whose ends are not both among the pasted nodes are dropped; the kept ones are
        // remapped to the new ids and keep their label.
        val newEdges = edges.filter { it.from.node in ids && it.to.node in ids }.map {
            Edge(PinRef(ids.getValue(it.from.node), it.from.pin), PinRef(ids.getValue(it.to.node), it.to.pin), it.label)
        }
        commit(graph.copy(nodes = graph.nodes + placed.associateBy { it.id }, edges = graph.edges + newEdges))
        // Set after commit, so the new nodes become the selection; undoing the paste lets publish
        // prune it again.
        selectedNodes = placed.mapTo(HashSet()) { it.id }
    }

    // ---- undo / redo ----

    fun undoGraph() {
        // The current graph moves to the redo stack, and the restored one goes through publish
        // rather than commit, so neither stack is cleared.
        val prev = undoStack.removeLastOrNull() ?: return
        redoStack.addLast(graph)
        publish(prev)
        // Bumping history re-keys the cards, so their panels re-read the restored config.
        history++
    }

    fun redoGraph() {
        val next = redoStack.removeLastOrNull() ?: return
        // Mirrors undoGraph: the current graph goes back onto the undo stack.
        undoStack.addLast(graph)
        publish(next)
        history++
    }

    // ---- framing ----

    fun nodeRect(node: Node): CanvasRect {
        // A card not yet measured falls back to the default size.
        val (w, h) = nodeSizes[node.id] ?: (DEFAULT_CARD_WIDTH to DEFAULT_CARD_HEIGHT)
        return CanvasRect(node.pos.x, node.pos.y, node.pos.x + w, node.pos.y + h)
    }

    private fun frame(nodes: Collection<Node>) {
        if (nodes.isEmpty()) return
        val rects = nodes.map(::nodeRect)
        // Frames the bounding box that encloses every given card.
        canvas.frameRect(rects.minOf { it.minX }, rects.minOf { it.minY }, rects.maxOf { it.maxX }, rects.maxOf { it.maxY })
    }

    fun frameAll() = frame(graph.nodes.values)

    /**
     * Frames the selection when there is one, else the whole graph.
     */
    fun frameSelectedOrAll() =
        if (selectedNodes.isEmpty()) frameAll() else frame(graph.nodes.values.filter { it.id in selectedNodes })

    // ---- groups ----

    /** A group of the selected nodes; null when nothing is selected. */
    fun createGroupFromSelection(name: String): Group? {
        if (selectedNodes.isEmpty()) return null
        // Members follow the graph's node order, and only ids that still exist in the graph become
        // members.
        val group = Group(UUID.randomUUID(), name, graph.nodes.keys.filter { it in selectedNodes }.map { MemberRef.Node(it) })
        commit(graph.copy(groups = graph.groups + group))
        return group
    }

    /**
     * Removes only the group; its member nodes stay in the graph.
     */
    fun ungroup(id: UUID) = commit(graph.copy(groups = graph.groups.filterNot { it.id == id }))

    /**
     * An unknown id leaves the groups unchanged, so commit records no step if the resulting graph
     * is equal.
     */
    fun updateGroup(id: UUID, transform: (Group) -> Group) =
        commit(graph.copy(groups = graph.groups.map { if (it.id == id) transform(it) else it }))

    // ---- comments ----

    fun addComment(pos: CanvasPos) =
        commit(graph.copy(comments = graph.comments + Comment(Comment.newId(), pos, COMMENT_WIDTH, COMMENT_HEIGHT, "")))

    /**
     * Each text change is one undo step, and an unknown id changes nothing.
     */
    fun setCommentText(id: UUID, text: String) =
        commit(graph.copy(comments = graph.comments.map { if (it.id == id) it.copy(text = text) else it }))

    fun deleteComment(id: UUID) = commit(graph.copy(comments = graph.comments.filterNot { it.id == id }))

    // ---- wiring ----

    /** The wire being dragged from an output pin: its start and its free end, in world units. */
    class WireDrag(val from: PinRef, val startX: Float, val startY: Float, val endX: Float, val endY: Float)

    /**
     * Replaced with a new WireDrag on each move rather than mutated, so Compose sees every change.
     */
    var wireDrag: WireDrag? by mutableStateOf(null)
        private set

    /**
     * Fails when the output pin's position has not been recorded yet; the wire starts with both
     * ends on the pin.
     */
    fun startWire(from: PinRef): Boolean {
        val (x, y) = pinPositions[PinKey(from.node, from.pin, PinSide.Output)] ?: return false
        wireDrag = WireDrag(from, x, y, x, y)
        return true
    }

    /**
     * Deltas are in world units and accumulate on the free end only.
     */
    fun dragWire(dx: Float, dy: Float) {
        val w = wireDrag ?: return
        wireDrag = WireDrag(w.from, w.startX, w.startY, w.endX + dx, w.endY + dy)
    }

    /** Drops the wire: an input pin within reach of its end gets the edge. */
    fun finishWire() {
        val w = wireDrag ?: return
        // Cleared first, so the drag ends even when no pin is hit or the edge is rejected.
        wireDrag = null
        // Inputs whose position lies within PIN_REACH on both axes are candidates, and the nearest
        // by summed axis distance wins. An end at (100, 50) reaches a pin at (105, 47) at distance
        // 8.
        val target = pinPositions.all().entries
            .filter { (k, p) -> k.side == PinSide.Input && abs(p.first - w.endX) <= PIN_REACH && abs(p.second - w.endY) <= PIN_REACH }
            .minByOrNull { (_, p) -> abs(p.first - w.endX) + abs(p.second - w.endY) } ?: return
        // addEdge can still reject the drop for a type mismatch or a pin on the same node.
        addEdge(w.from, PinRef(target.key.node, target.key.pin))
    }

    /** Screen position of a world point: (world + pan) x zoom from the canvas panel's origin. */
    fun worldToScreen(x: Float, y: Float): Pair<Int, Int> =
        (canvas.originX + (x + canvas.panX) * canvas.zoom).toInt() to (canvas.originY + (y + canvas.panY) * canvas.zoom).toInt()

    /**
     * Inverts worldToScreen without rounding. With origin 10, pan 5 and zoom 2, world x 20 maps to
     * screen 10 + 25 × 2 = 60, and screen 60 maps back to 60 − 10 = 50, then 50 / 2 − 5 = 20.
     */
    fun screenToWorld(x: Float, y: Float): Pair<Float, Float> =
        (x - canvas.originX) / canvas.zoom - canvas.panX to (y - canvas.originY) / canvas.zoom - canvas.panY

    // ---- context menu ----

    fun openContextMenu(target: ContextMenuTarget) { contextMenu = target }
    fun closeContextMenu() { contextMenu = null }

    companion object {
        private const val UNDO_LIMIT = 100
        private const val DUPLICATE_OFFSET = 20f
        const val DEFAULT_CARD_WIDTH = 150f
        const val DEFAULT_CARD_HEIGHT = 60f
        /**
         * Comment sizes are whole numbers, unlike the float card sizes.
         */
        const val COMMENT_WIDTH = 160
        const val COMMENT_HEIGHT = 80
        /**
         * The half-width of the square around a wire's end in which finishWire accepts an input
         * pin.
         */
        private const val PIN_REACH = 8f
    }
}

/** Members of collapsed groups: they and their wires are not drawn. */
fun hiddenNodesFor(editor: EditorState): Set<UUID> =
    editor.graph.groups.filter { it.collapsed }.flatMap { g -> g.members.filterIsInstance<MemberRef.Node>().map { it.id } }.toSet()
