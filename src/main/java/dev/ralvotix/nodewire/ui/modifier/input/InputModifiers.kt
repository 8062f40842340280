package dev.ralvotix.nodewire.ui.modifier.input

import dev.ralvotix.nodewire.ui.core.InputModifierElement
import dev.ralvotix.nodewire.ui.core.IntSize
import dev.ralvotix.nodewire.ui.core.Modifier
import dev.ralvotix.nodewire.ui.input.PointerEvent
import dev.ralvotix.nodewire.ui.input.PointerHandler

class PointerInputModifier(val onEvent: (PointerEvent, Int, Int) -> Boolean) :
    InputModifierElement<PointerInputModifier>, PointerHandler {
    override fun mergeWith(other: PointerInputModifier) = other
    override fun handle(event: PointerEvent, localX: Int, localY: Int) = onEvent(event, localX, localY)
}

class HoverModifier(val onHover: (Boolean) -> Unit) : InputModifierElement<HoverModifier> {
    override fun mergeWith(other: HoverModifier) = other
}

class SizeChangedModifier(val onSizeChanged: (IntSize) -> Unit) : InputModifierElement<SizeChangedModifier> {
    override fun mergeWith(other: SizeChangedModifier) = other
}

class PositionedModifier(val onPositioned: (Int, Int) -> Unit) : InputModifierElement<PositionedModifier> {
    override fun mergeWith(other: PositionedModifier) = other
}

/** Pointer events in the node's local coordinates; the block returns true to consume one. */
fun Modifier.pointerInput(onEvent: (PointerEvent, Int, Int) -> Boolean): Modifier = then(PointerInputModifier(onEvent))

/** Called with true when the pointer enters the node and false when it leaves. */
fun Modifier.onHover(onHover: (Boolean) -> Unit): Modifier = then(HoverModifier(onHover))

/** Called after layout whenever the node's size changed. */
fun Modifier.onSizeChanged(onSizeChanged: (IntSize) -> Unit): Modifier = then(SizeChangedModifier(onSizeChanged))

/**
 * Called after layout whenever the node's position moved, in the content coordinates of its nearest
 * transformed ancestor (the screen's when there is none).
 */
fun Modifier.onPositioned(onPositioned: (Int, Int) -> Unit): Modifier = then(PositionedModifier(onPositioned))
