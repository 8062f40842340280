/*
 * Tests EditorState's rules with no screen: pin re-derivation on config changes, undo and redo
 * order, pasted ids and placement, and framing with unmeasured cards. The add helper asserts that
 * addNode succeeded via !!, so an unknown type key fails the test.
 */
package dev.ralvotix.nodewire.client.screen

import dev.ralvotix.nodewire.graph.CanvasPos
import dev.ralvotix.nodewire.graph.PinRef
import dev.ralvotix.nodewire.graph.PinType.*
import java.util.UUID
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class EditorRulesTest {
    private val e = EditorState()
    private val n get() = e.graph.nodes
    private fun add(type: String, x: Float = 0f, y: Float = 0f) = e.addNode(type, CanvasPos(x, y))!!.id
    private fun wire(a: UUID, out: String, b: UUID, inp: String) = e.addEdge(PinRef(a, out), PinRef(b, inp))

    @Test
    fun changeRederivesPinsAndDropsUnfitEdges() {
        val v = add("vec_make")
        val op = add("vec_op")
        assertFalse(wire(add("channel"), "out", op, "a")) // BOOL into VEC2
        assertTrue(wire(v, "vec", op, "a") && wire(v, "vec", op, "b"))
        e.changeVecOp(op, "SCALE", "VEC2") // b is gone
        // Only the VEC2 edge into a survives; the refused BOOL edge was never added.
        assertEquals(listOf("a"), e.graph.edges.map { it.to.pin })
        e.changeVecOp(op, "SCALE", "VEC3") // a turns VEC3
        assertEquals(listOf(VEC3, FLOAT), n.getValue(op).inputs.map { it.type })
        // The VEC2 edge into a no longer fits a VEC3 input, so no edges remain.
        assertEquals(emptyList<Any>(), e.graph.edges)
    }

    @Test
    fun undoRedoOrder() {
        val a = add("clock")
        for (l in listOf("x", "x", "y")) e.setNodeLabel(a, l) // a repeat leaves no snapshot
        // History holds add, x and y, so one undo shows x, a second returns to the label before x,
        // and redo brings x back.
        e.undoGraph()
        assertEquals("x", n[a]?.label)
        e.undoGraph()
        e.redoGraph()
        assertEquals("x", n[a]?.label)
        e.setNodeLabel(a, "z") // drops the redo of "y"
        e.redoGraph()
        assertEquals("z", n[a]?.label)
        repeat(4) { e.undoGraph() }
        assertEquals(0, n.size)
    }

    @Test
    fun pasteIdsAndPlacement() {
        val a = add("channel", 10f, 20f)
        val b = add("channel", 60f, 5f)
        val c = add("channel")
        wire(a, "out", b, "in")
        wire(c, "out", a, "in")
        e.toggleSelection(a)
        e.toggleSelection(b)
        e.copySelectedToClipboard()
        e.pasteFromClipboard(100f, 100f)
        val p = e.selectedNodes
        // Placed relative to the selection's top-left (10, 5) at (100, 100): a at (10, 20) lands
        // at (100, 115), and b at (60, 5) lands at (150, 100).
        assertEquals(setOf(CanvasPos(100f, 115f), CanvasPos(150f, 100f)), p.map { n.getValue(it).pos }.toSet())
        assertTrue(p.none { it in setOf(a, b, c) })
        // Only a to b is copied, since c is not selected; it follows the two original edges.
        assertEquals(setOf(p), e.graph.edges.drop(2).map { setOf(it.from.node, it.to.node) }.toSet(), "the inner edge only")
    }

    @Test
    fun framingFallbacks() {
        e.canvas.setSize(400, 300)
        e.nodeSizes[add("clock")] = 100f to 40f
        add("clock", 300f, 0f) // not measured: 150 x 60
        e.frameSelectedOrAll()
        // The bounds span 450 by 60, with the unmeasured card counting 150 by 60; the fit gives
        // 336/450, and the centre (225, 30) lands mid-canvas.
        assertEquals(336f / 450f, e.canvas.zoom, 1e-5f)
        assertEquals(200 to 150, e.worldToScreen(225f, 30f))
    }
}
