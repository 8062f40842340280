/*
 * Runs GraphEvaluator.eval on small graphs built with the node, edge and graph helpers. Seeded
 * values are keyed by node id and output pin name, and they give the outputs of source nodes such
 * as random or aero. Results are read back with valueAt. The cases are a convert chain, a vec_make
 * to vec_split round trip, a two-node cycle, a node whose declared outputs are all seeded, and
 * type defaults for unconnected inputs.
 */
package dev.ralvotix.nodewire.graph

import dev.ralvotix.nodewire.graph.PinValue.FloatValue
import dev.ralvotix.nodewire.graph.PinValue.IntValue
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class GraphEvaluatorTest {
    @Test
    fun convertGivesSeededIntAsFloat() {
        val src = node("random")
        val conv = node("convert")
        // The random node's out is seeded with 7, so convert receives IntValue(7), and with its
        // default config it yields FloatValue(7f).
        val r = GraphEvaluator.eval(graph(src, conv, edges = listOf(edge(src, "out", conv, "in"))), mapOf((src.id to "out") to IntValue(7)))
        assertEquals(FloatValue(7f), r.valueAt(conv.id, "out"))
    }

    @Test
    fun vecMakeThenSplitGivesTheFloatsBack() {
        val x = node("aero")
        val y = node("aero")
        val make = node("vec_make")
        val split = node("vec_split")
        val edges = listOf(edge(x, "value", make, "x"), edge(y, "value", make, "y"), edge(make, "vec", split, "vec"))
        val seeded = mapOf((x.id to "value") to FloatValue(1.5f), (y.id to "value") to FloatValue(-2f))
        val r = GraphEvaluator.eval(graph(x, y, make, split, edges = edges), seeded)
        assertEquals(FloatValue(1.5f), r.valueAt(split.id, "x"))
        assertEquals(FloatValue(-2f), r.valueAt(split.id, "y"))
    }

    @Test
    fun cycleGivesEmptyResult() {
        val a = node("channel")
        val b = node("channel")
        val g = graph(a, b, edges = listOf(edge(a, "out", b, "in"), edge(b, "out", a, "in")))
        // A cycle gives no outputs at all, not even the seeded one.
        assertTrue(GraphEvaluator.eval(g, mapOf((a.id to "out") to PinValue.BoolValue(true))).outputs.isEmpty())
    }

    @Test
    fun nodeWithEveryOutputSeededIsNotEvaluated() {
        // Declares only "x": evaluating it would also produce "y".
        val split = node("vec_split").let { it.copy(outputs = it.outputs.take(1)) }
        val r = GraphEvaluator.eval(graph(split), mapOf((split.id to "x") to FloatValue(5f)))
        assertEquals(FloatValue(5f), r.valueAt(split.id, "x"))
        assertNull(r.valueAt(split.id, "y"))
    }

    @Test
    fun unconnectedInputTakesItsTypeDefault() {
        val split = node("vec_split") { putString("dim", "QUAT") }
        // Nothing is seeded or connected, so the QUAT split reads its vec input as the type
        // default; the asserts show this gives x 0 and w 1.
        val r = GraphEvaluator.eval(graph(split))
        assertEquals(FloatValue(0f), r.valueAt(split.id, "x"))
        assertEquals(FloatValue(1f), r.valueAt(split.id, "w"))
    }
}
