/*
 * Composable single-line text field built around a TextFieldStateHolder, which holds the text,
 * caret and selection and performs the edits. Two effects keep the holder and the caller's value
 * in step in both directions. Keyboard input reaches the holder through a KeyHandler registered
 * with the key-focus controller, and pointer input moves the caret and selection. Each
 * recomposition pushes the font metrics and callbacks into the holder, then hands it to a
 * TextFieldRenderer drawn by Layout.
 */
package dev.ralvotix.nodewire.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow

import dev.ralvotix.nodewire.ui.core.Modifier
import dev.ralvotix.nodewire.ui.input.KeyEvent
import dev.ralvotix.nodewire.ui.input.KeyHandler
import dev.ralvotix.nodewire.ui.input.LocalKeyFocus
import dev.ralvotix.nodewire.ui.input.PointerEvent
import dev.ralvotix.nodewire.ui.input.text.KeyBinding
import dev.ralvotix.nodewire.ui.input.text.TextFieldKeyBindings
import dev.ralvotix.nodewire.ui.input.text.TextFieldRenderer
import dev.ralvotix.nodewire.ui.input.text.TextFieldState
import dev.ralvotix.nodewire.ui.input.text.TextFieldStateHolder
import dev.ralvotix.nodewire.ui.input.text.TextRange
import dev.ralvotix.nodewire.ui.layout.Layout
import dev.ralvotix.nodewire.ui.modifier.input.onHover
import dev.ralvotix.nodewire.ui.modifier.input.onSizeChanged
import dev.ralvotix.nodewire.ui.modifier.input.pointerInput
import dev.ralvotix.nodewire.ui.modifier.layout.height
import dev.ralvotix.nodewire.ui.modifier.layout.padding
import dev.ralvotix.nodewire.ui.modifier.style.background
import dev.ralvotix.nodewire.ui.theme.NwTheme

import kotlinx.coroutines.delay

import net.minecraft.Util
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.screens.Screen

import org.lwjgl.glfw.GLFW

@Composable
public fun TextInput(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String = "",
    onSubmit: () -> Unit = {},
    enabled: Boolean = true,
    transparent: Boolean = false,
    autoFocus: Boolean = false,
    keyBindings: List<KeyBinding> = TextFieldKeyBindings.DEFAULT,
) {
    val focusController = LocalKeyFocus.current
    val font = Minecraft.getInstance().font

    // One [TextFieldStateHolder] per composition slot (`remember` keyed on nothing); it outlives
    // value changes, which are applied to it through `replaceText`.
    val holder = remember {
        TextFieldStateHolder(
            initial = TextFieldState(value, TextRange.caret(value.length)),
            clipboardGet = { Minecraft.getInstance().keyboardHandler.clipboard ?: "" },
            clipboardSet = { Minecraft.getInstance().keyboardHandler.setClipboard(it) },
            clock = { Util.getMillis() },
        )
    }
    val textScale = NwTheme.typography.caption.scale
    // Line height is scaled by the theme caption scale, so a line height of 9 at scale 0.75 gives
    // 6.75, truncated to 6; coerceAtLeast(1) keeps the height positive when the scale is very
    // small.
    val scaledLineHeight = (font.lineHeight * textScale).toInt().coerceAtLeast(1)
    // Metrics are pushed on every recomposition, so a changed theme scale reaches the holder's
    // caret and hit-testing math.
    holder.setFontWidthOf { s -> (font.width(s) * textScale).toInt() }
    holder.setFontHeightPx(scaledLineHeight)
    holder.setPaddingLeftPx(0)

    // These wrappers let the long-lived handler and effects read the newest lambdas and flags
    // without restarting.
    val currentOnValueChange by rememberUpdatedState(onValueChange)
    val currentOnSubmit by rememberUpdatedState(onSubmit)
    val currentValue by rememberUpdatedState(value)
    val currentEnabled by rememberUpdatedState(enabled)

    // External value → holder sync, also run after each reported edit, so one the parent refused
    // (its value stays the same) is undone.
    var reported by remember { mutableStateOf(0) }
    // Example: the holder types "abc" over "ab" and reports it, but the parent keeps "ab"; value
    // does not change, reported does, so this reruns and puts "ab" back into the holder.
    LaunchedEffect(value, reported) {
        if (holder.state.text != value) {
            holder.replaceText(value)
        }
    }

    // Holder → external onValueChange. snapshotFlow emits only when the text changes.
    LaunchedEffect(holder) {
        // Comparing with currentValue stops text the parent pushed in through replaceText from
        // being echoed back to onValueChange.
        snapshotFlow { holder.state.text }.collect { newText ->
            if (newText != currentValue) { currentOnValueChange(newText); reported++ }
        }
    }

    // Keyboard handler for Char and Press events.
    val handler = remember(holder, keyBindings) {
        object : KeyHandler {
            override fun handle(event: KeyEvent): Boolean {
                // A disabled field returns false, reporting the event as unhandled.
                if (!currentEnabled) return false
                return when (event) {
                    is KeyEvent.Char -> {
                        // Skip when CTRL/ALT/SUPER — those are shortcuts.
                        if (event.modifiers and (GLFW.GLFW_MOD_CONTROL or GLFW.GLFW_MOD_ALT or GLFW.GLFW_MOD_SUPER) != 0) false else {
                            holder.insertChar(event.codePoint); true
                        }
                    }
                    is KeyEvent.Press -> {
                        val binding = TextFieldKeyBindings.match(keyBindings, event)
                        // A key press with no matching binding, or a bound action that returns
                        // null, returns false.
                        binding?.action?.invoke(holder) ?: false
                    }
                    else -> false
                }
            }
        }
    }

    // With no focus controller in scope, the field is never focused.
    val focused = focusController?.isFocused(handler) ?: false

    // Auto-focus once per handler instance.
    if (autoFocus) {
        // Keyed on the handler, so a new handler built for changed key bindings requests focus
        // again.
        LaunchedEffect(handler) {
            focusController?.request(handler)
        }
    }

    // Submitting runs the callback and drops focus.
    holder.onSubmit = {
        currentOnSubmit()
        focusController?.release(handler)
    }
    holder.onReleaseFocus = { focusController?.release(handler) }

    DisposableEffect(handler) {
        // Focus is released when the field leaves the composition or when the handler is replaced.
        onDispose { focusController?.release(handler) }
    }

    // Caret blink — forces re-render every 50ms while focused. The render callback reads
    // [nowMs] for the on/off phase, so this just needs the tick to invalidate.
    var blinkTick by remember { mutableStateOf(0) }
    LaunchedEffect(focused) {
        if (focused) {
            while (true) {
                delay(50)
                blinkTick++
            }
        }
    }
    // The blink has a 1000 ms period and is on for its first 530 ms; at a clock of 12345 ms, 12345
    // % 1000 = 345 < 530, so the caret shows.
    val blinkOn = Util.getMillis() % 1000L < 530L
    // Reading blinkTick subscribes this composition to the tick, so it recomposes every 50 ms and
    // blinkOn is recomputed.
    @Suppress("UNUSED_VARIABLE") val tick = blinkTick

    // The extra 2 pixels cover the vertical padding of 1 applied above and below.
    val rowHeight = scaledLineHeight + 2
    var hovered by remember { mutableStateOf(false) }
    // Focused and hovered fields share the pressed surface colour; only an idle field uses the
    // hover colour.
    val bg = when {
        focused -> NwTheme.colors.surfacePressed
        hovered -> NwTheme.colors.surfacePressed
        else -> NwTheme.colors.surfaceHover
    }
    val fieldModifier: Modifier = modifier
        .height(rowHeight)
        .let { if (transparent) it else it.background(bg, NwTheme.shapes.medium) }
        .padding(horizontal = NwTheme.dimens.space4, vertical = 1)
        .onHover { hovered = it }
        // Keeps the holder's visible width in sync with the laid-out size.
        .onSizeChanged { holder.setVisibleWidthPx(it.width) }
        .pointerInput { event, lx, _ ->
            if (!enabled) return@pointerInput false
            when (event) {
                is PointerEvent.Press -> {
                    // Focus is requested before the press reaches the holder; holding Shift is
                    // passed along with the press.
                    focusController?.request(handler)
                    holder.mousePress(lx, Screen.hasShiftDown(), Util.getMillis())
                    true
                }
                is PointerEvent.Drag -> if (event.button == 0) {
                    holder.mouseDrag(lx); true
                } else false
                else -> false
            }
        }

    // The renderer is rebuilt on each recomposition, so it picks up the current colours, focus
    // state and blink phase.
    val renderer = TextFieldRenderer(
        holder = holder,
        font = font,
        textColor = NwTheme.colors.onSurface,
        disabledColor = NwTheme.colors.onSurfaceDisabled,
        selectionBg = NwTheme.colors.accent.copy(0.4f),
        cursor = NwTheme.colors.accent,
        placeholder = placeholder,
        isFocused = { focused },
        nowMs = { blinkOn },
        textScale = textScale,
    )

    Layout(fieldModifier, renderer)
}
