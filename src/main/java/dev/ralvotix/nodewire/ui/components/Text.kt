/*
 * Defines the Text composable, which turns a string and TextStyle into a formatted chat Component,
 * wraps it in a TextRenderer and passes both to Layout along with a Yoga measure function. The
 * component is rebuilt only when the text or one of its four formatting flags changes. The measure
 * setup is rebuilt only when the font, component or scale change, so the measured size follows the
 * component that is drawn.
 */
package dev.ralvotix.nodewire.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import dev.ralvotix.nodewire.shaded.yoga.YogaMeasureMode
import dev.ralvotix.nodewire.shaded.yoga.YogaNode
import dev.ralvotix.nodewire.shaded.yoga.YogaSize
import dev.ralvotix.nodewire.ui.core.Modifier
import dev.ralvotix.nodewire.ui.layout.Layout
import dev.ralvotix.nodewire.ui.render.TextAlign
import dev.ralvotix.nodewire.ui.render.TextRenderer
import dev.ralvotix.nodewire.ui.theme.LocalContentColor
import dev.ralvotix.nodewire.ui.theme.LocalFont
import dev.ralvotix.nodewire.ui.theme.NwTheme
import dev.ralvotix.nodewire.ui.theme.TextStyle
import net.minecraft.ChatFormatting
import net.minecraft.network.chat.Component

/**
 * Renders a single line of text using the font from [LocalFont].
 *
 * The color comes from [style], then [LocalContentColor], then the theme's `onSurface` color.
 * Text is scaled by [style]`.scale`.
 */
@Composable
fun Text(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle = NwTheme.typography.body,
    textAlign: TextAlign = TextAlign.Start,
) {
    val font = LocalFont.current
    // The first non-null value wins: an explicit style color, then the ambient content color, then
    // the theme default.
    val color = style.color ?: LocalContentColor.current ?: NwTheme.colors.onSurface
    val scale = style.scale
    val component = remember(text, style.bold, style.italic, style.underline, style.strikethrough) {
        val styled = Component.literal(text)
        val flags = buildList {
            if (style.bold) add(ChatFormatting.BOLD)
            if (style.italic) add(ChatFormatting.ITALIC)
            if (style.underline) add(ChatFormatting.UNDERLINE)
            if (style.strikethrough) add(ChatFormatting.STRIKETHROUGH)
        }
        // With no flags set, the plain literal is used as is instead of calling withStyle with an
        // empty array.
        if (flags.isEmpty()) styled else styled.withStyle(*flags.toTypedArray())
    }
    val renderer = TextRenderer(component, color, style.shadow, scale, textAlign)
    // The keys matter because the measure lambda captures font, component and scale; a missing key
    // would leave it measuring stale values.
    val yogaConfig = remember(font, component, scale) {
        { node: YogaNode ->
            // Width follows the measure mode; height is always one scaled line.
            node.setMeasureFunction { _, widthSize, widthMode, _, _ ->
                val baseW = font.width(component) * scale
                val w = when (widthMode) {
                    YogaMeasureMode.EXACTLY -> widthSize
                    // Example: a string 40 units wide at scale 2 gives baseW 80, which AT_MOST 60
                    // reports as 60, while EXACTLY 100 reports 100 whatever the content.
                    YogaMeasureMode.AT_MOST -> baseW.coerceAtMost(widthSize)
                    else -> baseW
                }
                YogaSize(w, (font.lineHeight * scale))
            }
        }
    }
    Layout(modifier, renderer, yogaConfig)
}
