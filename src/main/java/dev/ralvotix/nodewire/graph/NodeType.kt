package dev.ralvotix.nodewire.graph

import net.minecraft.nbt.CompoundTag

/** A kind of node; [evaluate] is null for types the game drives (their outputs come in as externalOutputs). */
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
