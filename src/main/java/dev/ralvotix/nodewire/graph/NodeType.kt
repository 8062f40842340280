package dev.ralvotix.nodewire.graph

import net.minecraft.nbt.CompoundTag

/**
 * A kind of node: its pins follow from a node's config. [evaluate] maps a node's config and input
 * values to its output values by pin id; it is null for types the game drives, whose outputs come
 * in as [GraphEvaluator.eval]'s `externalOutputs`.
 */
class NodeType(
    val key: String,
    val title: String,
    private val defaults: CompoundTag,
    private val inputPins: (CompoundTag) -> List<Pin>,
    private val outputPins: (CompoundTag) -> List<Pin>,
    val evaluate: ((CompoundTag, Map<String, PinValue>) -> Map<String, PinValue>)? = null,
) {
    /** A fresh copy of the config a new node of this type starts with. */
    fun defaultConfig(): CompoundTag = defaults.copy()

    fun inputs(config: CompoundTag): List<Pin> = inputPins(config)

    fun outputs(config: CompoundTag): List<Pin> = outputPins(config)
}
