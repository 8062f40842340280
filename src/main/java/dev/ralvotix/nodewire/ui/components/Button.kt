/*
 * Provides a clickable box whose fill follows its enabled, pressed and hovered state, along with
 * preset colour sets taken from the theme. Button keeps hover, press and its reported size in
 * remembered state. The pointer handler marks a press on the left button, and on release calls
 * onClick only if the release point lies inside the last reported size. ButtonFrame paints the
 * chosen fill and border, and the content colour reaches children through LocalContentColor.
 */
package dev.ralvotix.nodewire.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import dev.ralvotix.nodewire.ui.core.DrawModifierElement
import dev.ralvotix.nodewire.ui.core.IntSize
import dev.ralvotix.nodewire.ui.core.Modifier
import dev.ralvotix.nodewire.ui.core.UiNode
import dev.ralvotix.nodewire.ui.input.PointerEvent
import dev.ralvotix.nodewire.ui.layout.Box
import dev.ralvotix.nodewire.ui.modifier.input.onHover
import dev.ralvotix.nodewire.ui.modifier.input.onSizeChanged
import dev.ralvotix.nodewire.ui.modifier.input.pointerInput
import dev.ralvotix.nodewire.ui.modifier.layout.padding
import dev.ralvotix.nodewire.ui.render.NwCanvas
import dev.ralvotix.nodewire.ui.render.NwColor
import dev.ralvotix.nodewire.ui.theme.LocalContentColor
import dev.ralvotix.nodewire.ui.theme.NwTheme

/** A button's colours per state; a transparent colour draws nothing. */
class ButtonColors(
    val container: NwColor,
    val hover: NwColor,
    val pressed: NwColor,
    val content: NwColor,
    val border: NwColor = TRANSPARENT,
    val disabledContainer: NwColor = NwTheme.colors.surface,
    val disabledContent: NwColor = NwTheme.colors.onSurfaceDisabled,
)

private val TRANSPARENT = NwColor(0)

object ButtonDefaults {
    /**
     * Each preset reads NwTheme.colors at the moment it is called.
     */
    fun colors() = NwTheme.colors.let { ButtonColors(it.accent, it.accentHover, it.accentPressed, it.onAccent) }

    fun outlined() = NwTheme.colors.let {
        // Outlined is the only preset with a border. Outlined and ghost also leave the disabled
        // fill transparent.
        ButtonColors(TRANSPARENT, it.surfaceHover, it.surfacePressed, it.onSurface, border = it.border, disabledContainer = TRANSPARENT)
    }

    fun ghost() = NwTheme.colors.let {
        ButtonColors(TRANSPARENT, it.surfaceHover, it.surfacePressed, it.onSurface, disabledContainer = TRANSPARENT)
    }

    fun danger() = NwTheme.colors.let { ButtonColors(it.danger, it.dangerHover, it.dangerPressed, it.onAccent) }
}

/** A click is a left press and a release over it; [content] gets its colour through [LocalContentColor]. */
@Composable
fun Button(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    colors: ButtonColors = ButtonDefaults.colors(),
    enabled: Boolean = true,
    content: @Composable () -> Unit,
) {
    var hovered by remember { mutableStateOf(false) }
    var pressed by remember { mutableStateOf(false) }
    var size by remember { mutableStateOf(IntSize(0, 0)) }
    // Disabled wins over pressed, and pressed wins over hovered, so a held press keeps the pressed
    // colour after the pointer leaves.
    val fill = when {
        !enabled -> colors.disabledContainer
        pressed -> colors.pressed
        hovered -> colors.hover
        else -> colors.container
    }
    val frame = modifier
        .then(ButtonFrame(fill, colors.border))
        .padding(horizontal = NwTheme.dimens.space8, vertical = NwTheme.dimens.space4)
        .onHover { hovered = it }
        .onSizeChanged { size = it }
        .pointerInput { event, x, y ->
            when {
                // A disabled button returns false for every event and leaves pressed as it was.
                !enabled -> false
                // Only button 0 sets pressed and returns true. Presses with other buttons return
                // false.
                event is PointerEvent.Press -> (event.button == 0).also { if (it) pressed = true }
                event is PointerEvent.Release -> {
                    // Every release clears pressed and returns true, even one with no press before
                    // it. Drags also return true, and all other events return false.
                    pressed = false
                    // x and y are checked against 0 until width and height: a release at x 50 on a
                    // button 40 wide lies outside and does not click.
                    if (x in 0 until size.width && y in 0 until size.height) onClick()
                    true
                }
                else -> event is PointerEvent.Drag
            }
        }
    Box(frame) {
        // When disabled, disabledContent is passed down, so content that reads LocalContentColor
        // draws dimmed.
        CompositionLocalProvider(LocalContentColor provides if (enabled) colors.content else colors.disabledContent, content = content)
    }
}

private class ButtonFrame(val fill: NwColor, val border: NwColor) : DrawModifierElement {
    override fun NwCanvas.draw(node: UiNode) {
        // The fill is rounded with the theme's small corner radius. The border is drawn with
        // strokeRect over the same bounds.
        fillRoundedRect(0, 0, node.layoutWidth, node.layoutHeight, NwTheme.shapes.small.cornerRadius, fill)
        strokeRect(0, 0, node.layoutWidth, node.layoutHeight, border)
    }
}
