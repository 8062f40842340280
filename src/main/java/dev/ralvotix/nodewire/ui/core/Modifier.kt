package dev.ralvotix.nodewire.ui.core

import dev.ralvotix.nodewire.shaded.yoga.YogaNode
import dev.ralvotix.nodewire.ui.render.NwCanvas

/**
 * An ordered chain of elements that decorate a [UiNode]: its layout style, what is drawn behind its
 * content, and the input it takes.
 */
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

/**
 * Input taken by a node (pointer, hover, size). A node keeps one element per class: a later one of
 * the same class is merged into the earlier through [mergeWith].
 */
interface InputModifierElement<T : InputModifierElement<T>> : Modifier.Element {
    fun mergeWith(other: T): T
}

/**
 * Draws the node's children under a transform: a child point p shows at (p + translate) x scale.
 * Pointer positions are turned back the same way before they reach the children.
 */
interface TransformModifierElement : Modifier.Element {
    val scale: Float
    val translateX: Float
    val translateY: Float
}

data class IntSize(val width: Int, val height: Int)
