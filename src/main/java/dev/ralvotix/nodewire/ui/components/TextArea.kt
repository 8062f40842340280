/*
 * A multi-line text field for a Minecraft client UI built on Compose runtime state. It keeps its
 * own copy of the text and a caret offset in UTF-16 chars. Key events go through a remembered
 * KeyHandler, and pointer presses go through a hit-test that places the caret. Both feed a
 * TextAreaRenderer through provider lambdas. The three edit helpers all pass through applyEdit,
 * and a LaunchedEffect reconciles the local text with the caller's value afterwards. Focus is
 * requested on click and released on Esc, Ctrl+Enter or disposal.
 */
package dev.ralvotix.nodewire.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState

import dev.ralvotix.nodewire.ui.core.Modifier
import dev.ralvotix.nodewire.ui.input.KeyEvent
import dev.ralvotix.nodewire.ui.input.KeyHandler
import dev.ralvotix.nodewire.ui.input.LocalKeyFocus
import dev.ralvotix.nodewire.ui.input.PointerEvent
import dev.ralvotix.nodewire.ui.layout.Layout
import dev.ralvotix.nodewire.ui.modifier.input.onHover
import dev.ralvotix.nodewire.ui.modifier.input.pointerInput
import dev.ralvotix.nodewire.ui.modifier.layout.padding
import dev.ralvotix.nodewire.ui.modifier.style.background
import dev.ralvotix.nodewire.ui.theme.NwTheme

import kotlinx.coroutines.delay

import net.minecraft.Util
import net.minecraft.client.Minecraft

import org.lwjgl.glfw.GLFW

/**
 * Multi-line text input. `Enter` inserts a newline; `Esc` / `Ctrl+Enter` release focus.
 */
@Composable
fun TextArea(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String = "",
    enabled: Boolean = true,
) {
    val keyFocus = LocalKeyFocus.current
    val font = Minecraft.getInstance().font
    // Remembered without keys, so later changes to value reach this copy only through the
    // LaunchedEffect below; the caret starts at the end of the initial text.
    val text = remember { mutableStateOf(value) }
    val cursor = remember { mutableStateOf(value.length) }
    // The handler is remembered once, so it reads the callback through this holder to always call
    // the latest lambda.
    val onValueChangeState = rememberUpdatedState(onValueChange)
    // Sync the local copy only when the caller's value differs. Edits made here already set text
    // first, so their own echo does not reset the caret, while an edit the caller refused is undone.
    // The caret is clamped because the new value may be shorter.
    LaunchedEffect(value, text.value) {
        if (value != text.value) {
            text.value = value
            cursor.value = cursor.value.coerceAtMost(text.value.length)
        }
    }

    val scale = NwTheme.typography.caption.scale
    // Kept at least 1 because the click hit-test divides by it; for example, lineHeight 9 at scale
    // 0.8 gives 7.
    val lineHeightPx = (font.lineHeight * scale).toInt().coerceAtLeast(1)

    val enabledState = rememberUpdatedState(enabled)
    // Built once per instance, so enabled and onValueChange are read only through their state
    // holders; returning false reports the event as unhandled.
    val handler = remember {
        object : KeyHandler {
            override fun handle(event: KeyEvent): Boolean {
                if (!enabledState.value) return false
                return when (event) {
                    is KeyEvent.Char -> {
                        // Characters typed while Ctrl, Alt or Super is held are not inserted.
                        if (event.modifiers and (GLFW.GLFW_MOD_CONTROL or GLFW.GLFW_MOD_ALT or GLFW.GLFW_MOD_SUPER) != 0) return false
                        // Character.toChars turns a code point above U+FFFF into a surrogate pair,
                        // so two chars are inserted and the caret advances by two.
                        insertString(text, cursor, onValueChangeState, String(Character.toChars(event.codePoint)))
                        true
                    }
                    is KeyEvent.Press -> when (event.keyCode) {
                        GLFW.GLFW_KEY_BACKSPACE -> { backspace(cursor, text, onValueChangeState); true }
                        GLFW.GLFW_KEY_DELETE    -> { deleteForward(cursor, text, onValueChangeState); true }
                        GLFW.GLFW_KEY_LEFT      -> { moveLeft(cursor); true }
                        GLFW.GLFW_KEY_RIGHT     -> { moveRight(cursor, text); true }
                        GLFW.GLFW_KEY_UP        -> { moveUp(cursor, text); true }
                        GLFW.GLFW_KEY_DOWN      -> { moveDown(cursor, text); true }
                        GLFW.GLFW_KEY_HOME      -> { moveHome(cursor, text); true }
                        GLFW.GLFW_KEY_END       -> { moveEnd(cursor, text); true }
                        GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER -> {
                            // Ctrl with either Enter key gives up focus; without Ctrl a newline is
                            // inserted at the caret.
                            if (event.modifiers and GLFW.GLFW_MOD_CONTROL != 0) { keyFocus?.release(this); true }
                            else { insertString(text, cursor, onValueChangeState, "\n"); true }
                        }
                        GLFW.GLFW_KEY_ESCAPE    -> { keyFocus?.release(this); true }
                        else -> false
                    }
                    else -> false
                }
            }
        }
    }

    // Read during composition, so the background, the blink loop and the renderer's provider all
    // follow focus changes on recomposition.
    val isFocused = keyFocus?.isFocused(handler) == true
    DisposableEffect(handler) {
        // Releases focus if this field still holds it when it leaves composition.
        onDispose { keyFocus?.release(handler) }
    }

    val blinkTick = remember { mutableStateOf(0) }
    // The loop runs only while focused; a change of isFocused restarts the effect, which cancels
    // the previous loop.
    LaunchedEffect(isFocused) {
        if (isFocused) {
            while (true) {
                delay(50)
                blinkTick.value++
            }
        }
    }
    // The caret shows for the first 530 ms of each wall-clock second; the 50 ms tick forces
    // recomposition so this value is recomputed.
    val blinkOn = (Util.getMillis() % 1000) < 530
    // Read the tick so the caret blink triggers recomposition.
    blinkTick.value

    val background = if (isFocused) NwTheme.colors.surfacePressed else NwTheme.colors.surfaceHover

    val mod = modifier
        .background(background, NwTheme.shapes.medium)
        .padding(NwTheme.dimens.space4, NwTheme.dimens.space2)
        .onHover { }
        .pointerInput { event, mx, my ->
            if (!enabled) return@pointerInput false
            // Only presses move the caret; a press also takes focus even if the field was not
            // focused.
            if (event !is PointerEvent.Press) return@pointerInput false
            keyFocus?.request(handler)
            // mx/my are local to the TextArea.
            val lineIdx = (my / lineHeightPx).coerceAtLeast(0)
            val lines = text.value.count { it == '\n' } + 1
            // Clicks below the last line land on the last line.
            val targetLine = lineIdx.coerceAtMost(lines - 1)
            val lineStart = offsetOfLineStart(text, targetLine)
            val lineLen = lineLength(text, targetLine)
            // Binary-search the longest prefix of the line whose rendered width fits within mx.
            val s = text.value
            var lo = 0
            var hi = lineLen
            val lineText = s.substring(lineStart, lineStart + lineLen)
            // Finds the largest lo whose prefix width is at most mx; mid rounds up so the loop
            // always shrinks. For example, with "abc" at widths 6, 12 and 18 and mx 13, mid 2 fits
            // and mid 3 does not, so the caret goes after "ab".
            while (lo < hi) {
                val mid = (lo + hi + 1) / 2
                val w = (font.width(lineText.substring(0, mid)) * scale).toInt()
                if (w <= mx) lo = mid else hi = mid - 1
            }
            cursor.value = lineStart + lo
            true
        }

    Layout(
        modifier = mod,
        renderer = TextAreaRenderer(
            textProvider        = { text.value },
            cursorProvider      = { cursor.value },
            font                = font,
            colorText           = NwTheme.colors.onSurface,
            colorPlaceholder    = NwTheme.colors.onSurfaceDisabled,
            colorAccent         = NwTheme.colors.accent,
            placeholder         = placeholder,
            isFocusedProvider   = { isFocused },
            blinkOnProvider     = { blinkOn },
            scale               = scale,
            lineHeightPx        = lineHeightPx,
            widthOf             = { s -> (font.width(s) * scale).toInt() },
        ),
    )
}

/**
 * Local state is written before the callback, so when the caller takes the edit the LaunchedEffect
 * above finds value equal to text and does nothing.
 */
private fun applyEdit(
    onValueChange: State<(String) -> Unit>,
    text: MutableState<String>,
    cursor: MutableState<Int>,
    newText: String,
    newCursor: Int,
) {
    text.value = newText
    // The caret is clamped so it never points past the new text.
    cursor.value = newCursor.coerceIn(0, newText.length)
    onValueChange.value(newText)
}

private fun insertString(
    text: MutableState<String>,
    cursor: MutableState<Int>,
    onValueChange: State<(String) -> Unit>,
    s: String,
) {
    val cur = text.value
    val pos = cursor.value
    // For example, "ab" with the caret at 1 and s "X" gives "aXb" with the caret at 2.
    applyEdit(onValueChange, text, cursor, cur.substring(0, pos) + s + cur.substring(pos), pos + s.length)
}

private fun backspace(
    cursor: MutableState<Int>,
    text: MutableState<String>,
    onValueChange: State<(String) -> Unit>,
) {
    val pos = cursor.value
    // At the start of the text there is nothing to delete, and the callback is not called.
    if (pos == 0) return
    val cur = text.value
    // A code point above U+FFFF is two chars, and both go.
    val start = cur.offsetByCodePoints(pos, -1)
    applyEdit(onValueChange, text, cursor, cur.substring(0, start) + cur.substring(pos), start)
}

private fun deleteForward(
    cursor: MutableState<Int>,
    text: MutableState<String>,
    onValueChange: State<(String) -> Unit>,
) {
    val pos = cursor.value
    val cur = text.value
    // At or past the end this does nothing; otherwise the one char at the caret is removed and the
    // caret stays put.
    if (pos >= cur.length) return
    applyEdit(onValueChange, text, cursor, cur.substring(0, pos) + cur.substring(pos + 1), pos)
}

private fun moveLeft(cursor: MutableState<Int>) {
    // Steps one char and stops at 0.
    cursor.value = (cursor.value - 1).coerceAtLeast(0)
}

private fun moveRight(
    cursor: MutableState<Int>,
    text: MutableState<String>,
) {
    cursor.value = (cursor.value + 1).coerceAtMost(text.value.length)
}

private fun lineColOf(
    text: MutableState<String>,
    pos: Int,
): Pair<Int, Int> {
    var line = 0
    var col = 0
    val s = text.value
    // Counts newlines before pos for the line, and chars since the last newline for the column;
    // for example, "ab\ncd" at pos 4 gives (1, 1).
    for (i in 0 until pos) {
        if (s[i] == '\n') { line++; col = 0 } else { col++ }
    }
    return line to col
}

private fun offsetOfLineStart(text: MutableState<String>, targetLine: Int): Int {
    // Returns the offset just after the targetLine-th newline, or the text length if there are
    // fewer newlines.
    if (targetLine <= 0) return 0
    var line = 0
    val s = text.value
    var i = 0
    while (i < s.length) {
        if (s[i] == '\n') {
            line++
            if (line == targetLine) return i + 1
        }
        i++
    }
    return s.length
}

private fun lineLength(text: MutableState<String>, lineIdx: Int): Int {
    val start = offsetOfLineStart(text, lineIdx)
    val s = text.value
    var i = start
    // Scans from the line start to the next newline or the end of the text.
    while (i < s.length && s[i] != '\n') i++
    return i - start
}

private fun moveUp(
    cursor: MutableState<Int>,
    text: MutableState<String>,
) {
    val (line, col) = lineColOf(text, cursor.value)
    // On the first line, Up jumps to the start of the text.
    if (line == 0) { cursor.value = 0; return }
    val targetStart = offsetOfLineStart(text, line - 1)
    val targetLen = lineLength(text, line - 1)
    // The column is clamped to the target line; for example, column 5 moving onto a 2-char line
    // lands at its end.
    cursor.value = targetStart + col.coerceAtMost(targetLen)
}

private fun moveDown(
    cursor: MutableState<Int>,
    text: MutableState<String>,
) {
    val (line, col) = lineColOf(text, cursor.value)
    // The newline count equals the index of the last line.
    val totalLines = text.value.count { it == '\n' }
    // On the last line, Down jumps to the end of the text.
    if (line >= totalLines) { cursor.value = text.value.length; return }
    val targetStart = offsetOfLineStart(text, line + 1)
    val targetLen = lineLength(text, line + 1)
    cursor.value = targetStart + col.coerceAtMost(targetLen)
}

private fun moveHome(
    cursor: MutableState<Int>,
    text: MutableState<String>,
) {
    val (line, _) = lineColOf(text, cursor.value)
    // Home goes to the start of the caret's current line.
    cursor.value = offsetOfLineStart(text, line)
}

private fun moveEnd(
    cursor: MutableState<Int>,
    text: MutableState<String>,
) {
    val (line, _) = lineColOf(text, cursor.value)
    val start = offsetOfLineStart(text, line)
    // End goes to just before the line's newline, or to the end of the text on the last line.
    cursor.value = start + lineLength(text, line)
}
