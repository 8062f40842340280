/*
 * Builds UI nodes through Compose: Layout creates a UiNode via UiApplier and feeds it a modifier,
 * a renderer and a Yoga styling lambda, and Box, Row and Column differ only in the lambda they
 * pass. Lambdas compare by identity, so each container style is one shared lambda instance, and
 * recomposing with the same style leaves the Yoga node alone.
 */
package dev.ralvotix.nodewire.ui.layout

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposeNode
import dev.ralvotix.nodewire.shaded.yoga.YogaAlign
import dev.ralvotix.nodewire.shaded.yoga.YogaFlexDirection
import dev.ralvotix.nodewire.shaded.yoga.YogaNode
import dev.ralvotix.nodewire.ui.core.Modifier
import dev.ralvotix.nodewire.ui.core.UiApplier
import dev.ralvotix.nodewire.ui.core.UiNode
import dev.ralvotix.nodewire.ui.render.Renderer

/** The one primitive: a [UiNode] with a modifier, an optional renderer and Yoga style set by [yogaConfig]. */
@Composable
fun Layout(
    modifier: Modifier = Modifier,
    renderer: Renderer? = null,
    yogaConfig: (YogaNode) -> Unit = {},
    content: @Composable () -> Unit = {},
) {
    // The factory runs once on insertion; each set block runs then and later only when its value
    // is not equal to the last, and yogaConfig then writes over the node's current Yoga style.
    ComposeNode<UiNode, UiApplier>(
        factory = ::UiNode,
        update = {
            set(modifier) { this.modifier = it }
            set(renderer) { this.renderer = it }
            set(yogaConfig) { it(yoga) }
        },
        content = content,
    )
}

/** Main-axis placement of children: at the start, with [spacing] pixels between them. */
class Arrangement private constructor(val spacing: Int) {
    companion object {
        val Start = Arrangement(0)
        /**
         * Each call makes a new instance, but only the Int reaches flexConfig, so two spacedBy(4)
         * calls share one style; the value is not range-checked.
         */
        fun spacedBy(spacing: Int) = Arrangement(spacing)
    }
}

/** Cross-axis placement of children. */
enum class Alignment(internal val yoga: YogaAlign) { Start(YogaAlign.FLEX_START), Center(YogaAlign.CENTER), End(YogaAlign.FLEX_END) }

/**
 * Sets only cross-axis alignment to start, leaving flex direction at Yoga's default.
 */
@Composable
fun Box(modifier: Modifier = Modifier, content: @Composable () -> Unit = {}) =
    Layout(modifier, null, BOX_CONFIG, content)

private val BOX_CONFIG: (YogaNode) -> Unit = { it.setAlignItems(YogaAlign.FLEX_START) }

@Composable
fun Row(
    modifier: Modifier = Modifier,
    horizontalArrangement: Arrangement = Arrangement.Start,
    verticalAlignment: Alignment = Alignment.Start,
    content: @Composable () -> Unit,
) = Layout(modifier, null, flexConfig(YogaFlexDirection.ROW, horizontalArrangement.spacing, verticalAlignment), content)

@Composable
fun Column(
    modifier: Modifier = Modifier,
    verticalArrangement: Arrangement = Arrangement.Start,
    horizontalAlignment: Alignment = Alignment.Start,
    content: @Composable () -> Unit,
) = Layout(modifier, null, flexConfig(YogaFlexDirection.COLUMN, verticalArrangement.spacing, horizontalAlignment), content)

/**
 * Keyed by direction, gap and alignment; it grows by one entry per distinct style and is never
 * cleared.
 */
private val flexConfigs = HashMap<Triple<YogaFlexDirection, Int, Alignment>, (YogaNode) -> Unit>()

/** Shared per style, so that an unchanged Row or Column does not restyle its node. */
private fun flexConfig(direction: YogaFlexDirection, gap: Int, align: Alignment) =
    flexConfigs.getOrPut(Triple(direction, gap, align)) {
        { node ->
            node.setFlexDirection(direction)
            node.setGap(gap.toFloat())
            node.setAlignItems(align.yoga)
        }
    }
