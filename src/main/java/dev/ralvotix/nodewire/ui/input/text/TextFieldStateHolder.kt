package dev.ralvotix.nodewire.ui.input.text

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlin.math.abs

/** A single-line field's editing model: [state] (snapshot state), edits, pointer caret and a scroll keeping the caret shown. */
class TextFieldStateHolder(
    initial: TextFieldState,
    private val clipboardGet: () -> String,
    private val clipboardSet: (String) -> Unit,
    // Presses carry their own time; the clock is taken for the callers' signature.
    @Suppress("UNUSED_PARAMETER") clock: () -> Long,
) {
    var state: TextFieldState by mutableStateOf(initial)
        private set
    var onSubmit: () -> Unit = {}
    var onReleaseFocus: () -> Unit = {}

    private var widthOf: (String) -> Int = { 0 }
    internal var fontHeightPx = 0
        private set
    internal var paddingLeftPx = 0
        private set
    /** The field's width; 0 until it is laid out, meaning no scroll and no clipping. */
    internal var visibleWidthPx = 0
        private set
    internal var scrollX = 0
        private set
    private var lastPressMs = 0L
    private var lastPressIndex = -1

    fun setFontWidthOf(widthOf: (String) -> Int) { this.widthOf = widthOf }
    fun setFontHeightPx(px: Int) { fontHeightPx = px }
    fun setPaddingLeftPx(px: Int) { paddingLeftPx = px }
    fun setVisibleWidthPx(px: Int) {
        visibleWidthPx = px
        keepCaretVisible()
    }

    /** Local x of the boundary before [index]. */
    internal fun xOf(index: Int): Int = paddingLeftPx + widthOf(state.text.substring(0, index)) - scrollX

    /** Puts the caret after new text pushed in from outside. */
    fun replaceText(text: String) = set(text, TextRange.caret(text.length))

    fun insertChar(codePoint: Int) {
        if (!Character.isISOControl(codePoint)) replaceSelection(String(Character.toChars(codePoint)))
    }

    /** Places the caret at the nearest boundary; Shift extends the selection, a quick second press selects a word. */
    fun mousePress(localX: Int, shift: Boolean, nowMs: Long) {
        val i = indexAt(localX)
        val again = !shift && i == lastPressIndex && nowMs - lastPressMs < DOUBLE_PRESS_MS
        lastPressIndex = i
        lastPressMs = nowMs
        select(if (shift) TextRange(state.selection.start, i) else if (again) wordAt(i) else TextRange.caret(i))
    }

    fun mouseDrag(localX: Int) = select(TextRange(state.selection.start, indexAt(localX)))

    // The actions the key bindings run; each returns true (the key is consumed).
    fun moveLeft(extend: Boolean) = state.selection.let { moveTo(if (extend || it.collapsed) it.end - 1 else it.min, extend) }
    fun moveRight(extend: Boolean) = state.selection.let { moveTo(if (extend || it.collapsed) it.end + 1 else it.max, extend) }
    fun moveHome(extend: Boolean) = moveTo(0, extend)
    fun moveEnd(extend: Boolean) = moveTo(state.text.length, extend)
    fun backspace() = state.selection.let {
        delete(if (it.collapsed) TextRange(if (it.end > 0) state.text.offsetByCodePoints(it.end, -1) else 0, it.end) else it)
    }
    fun deleteForward() = state.selection.let { delete(if (it.collapsed) TextRange(it.end, it.end + 1) else it) }
    fun selectAll() = select(TextRange(0, state.text.length))
    fun copy(): Boolean {
        if (!state.selection.collapsed) clipboardSet(state.selectedText)
        return true
    }
    fun cut() = copy() && delete(state.selection)
    fun paste() = replaceSelection(clipboardGet().filterNot { it.isISOControl() })
    fun submit(): Boolean { onSubmit(); return true }
    fun releaseFocus(): Boolean { onReleaseFocus(); return true }

    private fun set(text: String, selection: TextRange): Boolean {
        state = TextFieldState(text, selection)
        keepCaretVisible()
        return true
    }

    private fun select(selection: TextRange) = set(state.text, selection)

    private fun moveTo(index: Int, extend: Boolean): Boolean {
        val i = index.coerceIn(0, state.text.length)
        return select(if (extend) TextRange(state.selection.start, i) else TextRange.caret(i))
    }

    private fun replaceSelection(s: String): Boolean {
        val (text, sel) = state
        return set(text.substring(0, sel.min) + s + text.substring(sel.max), TextRange.caret(sel.min + s.length))
    }

    private fun delete(range: TextRange): Boolean {
        val text = state.text
        val a = range.min.coerceAtLeast(0)
        val b = range.max.coerceAtMost(text.length)
        return set(text.substring(0, a) + text.substring(b), TextRange.caret(a))
    }

    private fun indexAt(localX: Int): Int {
        val x = localX - paddingLeftPx + scrollX
        return (0..state.text.length).minBy { abs(widthOf(state.text.substring(0, it)) - x) }
    }

    private fun wordAt(i: Int): TextRange {
        val t = state.text
        var a = i
        var b = i
        while (a > 0 && t[a - 1].isLetterOrDigit()) a--
        while (b < t.length && t[b].isLetterOrDigit()) b++
        return TextRange(a, b)
    }

    /** Scrolls as little as needed for the 1 px caret to show inside the visible width. */
    private fun keepCaretVisible() {
        val w = visibleWidthPx - paddingLeftPx
        if (w <= 0) { scrollX = 0; return }
        val caretX = widthOf(state.text.substring(0, state.selection.end))
        val maxScroll = (widthOf(state.text) + 1 - w).coerceAtLeast(0)
        scrollX = scrollX.coerceIn(caretX + 1 - w, caretX).coerceIn(0, maxScroll)
    }

    private companion object {
        const val DOUBLE_PRESS_MS = 400L
    }
}
