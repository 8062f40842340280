// Stand-in for the shaded Yoga's style enums, mapped onto LWJGL's Yoga constants.
package dev.ralvotix.nodewire.shaded.yoga

import org.lwjgl.util.yoga.Yoga

enum class YogaMeasureMode(val value: Int) {
    UNDEFINED(Yoga.YGMeasureModeUndefined), EXACTLY(Yoga.YGMeasureModeExactly), AT_MOST(Yoga.YGMeasureModeAtMost);

    companion object {
        fun of(value: Int): YogaMeasureMode = entries.first { it.value == value }
    }
}

/**
 * Yoga also has COLUMN_REVERSE and ROW_REVERSE, which this stub lacks.
 */
enum class YogaFlexDirection(val value: Int) { ROW(Yoga.YGFlexDirectionRow), COLUMN(Yoga.YGFlexDirectionColumn) }

enum class YogaAlign(val value: Int) {
    FLEX_START(Yoga.YGAlignFlexStart), CENTER(Yoga.YGAlignCenter), FLEX_END(Yoga.YGAlignFlexEnd), STRETCH(Yoga.YGAlignStretch)
}

enum class YogaEdge(val value: Int) {
    LEFT(Yoga.YGEdgeLeft), TOP(Yoga.YGEdgeTop), RIGHT(Yoga.YGEdgeRight), BOTTOM(Yoga.YGEdgeBottom), ALL(Yoga.YGEdgeAll)
}

enum class YogaPositionType(val value: Int) { RELATIVE(Yoga.YGPositionTypeRelative), ABSOLUTE(Yoga.YGPositionTypeAbsolute) }
