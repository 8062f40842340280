package dev.ralvotix.nodewire.graph

import java.util.UUID

/**
 * Pure-function graph evaluator.
 *
 * Topologically sorts the nodes, walks each node via its [NodeType.evaluate], collects values.
 * Unconnected inputs default to the input pin's default value; a graph with a cycle yields an
 * empty result.
 */
object GraphEvaluator {
    /**
     * @param externalOutputs map seeded into outputs verbatim before evaluation. Seeded values
     *   are never overwritten by evaluated ones.
     */
    fun eval(graph: NodeGraph, externalOutputs: Map<Pair<UUID, String>, PinValue> = emptyMap()): EvalResult {
        // A cycle discards everything, externalOutputs included.
        val order = topoSortOrNull(graph) ?: return EvalResult(emptyMap())

        val outputs = HashMap<Pair<UUID, String>, PinValue>(externalOutputs)

        val incoming = HashMap<Pair<UUID, String>, PinRef>()
        // Each input pin keeps one source; with several edges into it, the last in graph.edges
        // wins.
        for (e in graph.edges) incoming[(e.to.node to e.to.pin)] = e.from

        for (nodeId in order) {
            val node = graph.nodes[nodeId] ?: continue
            val type = NodeTypeRegistry.get(node.typeKey) ?: continue
            val evalFn = type.evaluate ?: continue
            // If every output of this node was already seeded externally, skip evaluation.
            val alreadyEvaluated = node.outputs.all { outputs.containsKey(nodeId to it.id) }
            // A node with no outputs passes this check and is never evaluated.
            if (alreadyEvaluated) continue

            val inputs = HashMap<String, PinValue>()
            for (pin in node.inputs) {
                val src = incoming[(nodeId to pin.id)]
                // Falls back to the default when the source node was skipped or did not produce
                // that pin.
                inputs[pin.id] = (if (src != null) outputs[src.node to src.pin] else null)
                    ?: PinValue.default(pin.type)
            }
            val produced = evalFn(node.config, inputs)
            for ((pinId, value) in produced) {
                val key = nodeId to pinId
                // External overrides win — if we seeded this pin externally, don't overwrite.
                if (!externalOutputs.containsKey(key)) outputs[key] = value
            }
        }
        return EvalResult(outputs)
    }

    private fun topoSortOrNull(graph: NodeGraph): List<UUID>? {
        val indegree = HashMap<UUID, Int>()
        val outAdj = HashMap<UUID, MutableList<UUID>>()
        for (id in graph.nodes.keys) indegree[id] = 0
        for (e in graph.edges) {
            outAdj.getOrPut(e.from.node) { mutableListOf() }.add(e.to.node)
            indegree[e.to.node] = (indegree[e.to.node] ?: 0) + 1
        }

        val queue = ArrayDeque<UUID>()
        for ((id, deg) in indegree) if (deg == 0) queue.add(id)

        val order = ArrayList<UUID>(graph.nodes.size)
        while (queue.isNotEmpty()) {
            val n = queue.removeFirst()
            order.add(n)
            for (next in outAdj[n] ?: emptyList()) {
                indegree[next] = (indegree[next] ?: 0) - 1
                if (indegree[next] == 0) queue.add(next)
            }
        }
        // Kahn's algorithm: nodes A, B, C with A→B and B→A give order [C], size 1 ≠ 3, so null.
        // Edges naming a node absent from graph.nodes also end in null.
        return if (order.size == graph.nodes.size) order else null
    }
}
