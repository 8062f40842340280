package dev.ralvotix.nodewire.graph

import net.minecraft.nbt.CompoundTag
import java.util.UUID

/** A node of a registered type with its default config, changed by [edit]. */
fun node(typeKey: String, edit: CompoundTag.() -> Unit = {}): Node =
    Node.create(UUID.randomUUID(), typeKey, CanvasPos.Zero, NodeTypeRegistry.get(typeKey)!!.defaultConfig().apply(edit))

fun edge(from: Node, fromPin: String, to: Node, toPin: String) = Edge(PinRef(from.id, fromPin), PinRef(to.id, toPin))

fun graph(vararg nodes: Node, edges: List<Edge> = emptyList()) = NodeGraph(nodes.associateBy { it.id }, edges)
