package dev.ralvotix.nodewire.ui.core

import dev.ralvotix.nodewire.shaded.yoga.YogaNode
import dev.ralvotix.nodewire.ui.render.NwCanvas

/** An ordered chain of elements that style a [UiNode], draw behind it or take its input. */
interface Modifier {
    val elements: List<Element> get() = emptyList()

    infix fun then(other: Modifier): Modifier =
        if (other.elements.isEmpty()) this else CombinedModifier(elements + other.elements)

    interface Element : Modifier {
        override val elements: List<Element> get() = listOf(this)
    }

    companion object : Modifier
}

private class CombinedModifier(override val elements: List<Modifier.Element>) : Modifier

/** Applies style to the node's Yoga node; applied in chain order. */
interface LayoutModifierElement : Modifier.Element {
    fun applyTo(node: YogaNode)
}

/** Draws behind the node's own renderer, in the node's local coordinates. */
interface DrawModifierElement : Modifier.Element {
    fun NwCanvas.draw(node: UiNode)
}

/** Input taken by a node; of two elements of one class, the later is merged in through [mergeWith]. */
interface InputModifierElement<T : InputModifierElement<T>> : Modifier.Element {
    fun mergeWith(other: T): T
}

/** The children show under a transform, a point p at (p + translate) x scale; pointers are mapped back. */
interface TransformModifierElement : Modifier.Element {
    val scale: Float
    val translateX: Float
    val translateY: Float
}

data class IntSize(val width: Int, val height: Int)
