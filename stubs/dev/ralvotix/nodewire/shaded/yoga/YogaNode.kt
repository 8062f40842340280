// Stand-in for the shaded Yoga layout engine that the mod bundles: the same small node API,
// handing the layout itself on to LWJGL's Yoga binding.
package dev.ralvotix.nodewire.shaded.yoga

import org.lwjgl.util.yoga.YGMeasureFunc
import org.lwjgl.util.yoga.Yoga

class YogaNode {
    val handle: Long = Yoga.YGNodeNew()
    private var measureFunc: YGMeasureFunc? = null

    fun addChildAt(child: YogaNode, index: Int) = Yoga.YGNodeInsertChild(handle, child.handle, index)
    fun removeChild(child: YogaNode) = Yoga.YGNodeRemoveChild(handle, child.handle)

    /** Sets (or clears) the leaf's measure function and marks the node dirty so it is measured again. */
    fun setMeasureFunction(f: YogaMeasureFunction?) {
        measureFunc?.free()
        measureFunc = f?.let { fn ->
            YGMeasureFunc.create { _, w, wMode, h, hMode, result ->
                val size = fn.measure(this, w, YogaMeasureMode.of(wMode), h, YogaMeasureMode.of(hMode))
                result.set(size.width, size.height)
            }
        }
        Yoga.nYGNodeSetMeasureFunc(handle, measureFunc?.address() ?: 0L)
        if (measureFunc != null) Yoga.YGNodeMarkDirty(handle)
    }

    fun setFlexDirection(d: YogaFlexDirection) = Yoga.YGNodeStyleSetFlexDirection(handle, d.value)
    fun setAlignItems(a: YogaAlign) = Yoga.YGNodeStyleSetAlignItems(handle, a.value)
    /**
     * Sets the row and column gaps together, while Yoga's setGap takes the gutter as an argument.
     */
    fun setGap(v: Float) = Yoga.YGNodeStyleSetGap(handle, Yoga.YGGutterAll, v)
    fun setPadding(edge: YogaEdge, v: Float) = Yoga.YGNodeStyleSetPadding(handle, edge.value, v)
    fun setPosition(edge: YogaEdge, v: Float) = Yoga.YGNodeStyleSetPosition(handle, edge.value, v)
    fun setPositionType(t: YogaPositionType) = Yoga.YGNodeStyleSetPositionType(handle, t.value)
    fun setFlexGrow(v: Float) = Yoga.YGNodeStyleSetFlexGrow(handle, v)

    /** NaN leaves the size to the content. */
    fun setWidth(v: Float) = if (v.isNaN()) Yoga.YGNodeStyleSetWidthAuto(handle) else Yoga.YGNodeStyleSetWidth(handle, v)
    fun setHeight(v: Float) = if (v.isNaN()) Yoga.YGNodeStyleSetHeightAuto(handle) else Yoga.YGNodeStyleSetHeight(handle, v)
    fun setWidthPercent(v: Float) = Yoga.YGNodeStyleSetWidthPercent(handle, v)
    fun setHeightPercent(v: Float) = Yoga.YGNodeStyleSetHeightPercent(handle, v)

    fun calculateLayout(width: Float, height: Float) = Yoga.YGNodeCalculateLayout(handle, width, height, Yoga.YGDirectionLTR)

    val layoutX: Float get() = Yoga.YGNodeLayoutGetLeft(handle)
    val layoutY: Float get() = Yoga.YGNodeLayoutGetTop(handle)
    val layoutWidth: Float get() = Yoga.YGNodeLayoutGetWidth(handle)
    val layoutHeight: Float get() = Yoga.YGNodeLayoutGetHeight(handle)

    fun free() {
        setMeasureFunction(null)
        Yoga.YGNodeFree(handle)
    }
}

/**
 * Yoga's measure function returns a long packed with YogaMeasureOutput.make, not a YogaSize.
 */
fun interface YogaMeasureFunction {
    fun measure(node: YogaNode, width: Float, widthMode: YogaMeasureMode, height: Float, heightMode: YogaMeasureMode): YogaSize
}

data class YogaSize(val width: Float, val height: Float)
