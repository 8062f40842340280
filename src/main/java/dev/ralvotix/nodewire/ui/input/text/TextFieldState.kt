package dev.ralvotix.nodewire.ui.input.text

/** A selection from the anchor [start] to the caret [end]; either may be the larger. */
data class TextRange(val start: Int, val end: Int) {
    val min: Int get() = minOf(start, end)
    val max: Int get() = maxOf(start, end)
    val collapsed: Boolean get() = start == end

    companion object {
        fun caret(index: Int) = TextRange(index, index)
    }
}

/** A single-line field's text and selection. */
data class TextFieldState(val text: String, val selection: TextRange) {
    val selectedText: String get() = text.substring(selection.min, selection.max)
}
