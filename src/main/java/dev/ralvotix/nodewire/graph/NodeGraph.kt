package dev.ralvotix.nodewire.graph

import java.util.UUID

/** The whole graph: immutable, so an edit makes a new one (and undo keeps the old). */
data class NodeGraph(
    val nodes: Map<UUID, Node> = emptyMap(),
    val edges: List<Edge> = emptyList(),
    val groups: List<Group> = emptyList(),
    val comments: List<Comment> = emptyList(),
)
