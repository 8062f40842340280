package dev.ralvotix.nodewire.ui.render

/** A colour as packed ARGB. */
@JvmInline
value class NwColor(val argb: Int) {
    val alpha: Float get() = (argb ushr 24) / 255f

    /** The same colour with [alpha] (0..1) in place of its own. */
    fun copy(alpha: Float): NwColor =
        NwColor(((alpha.coerceIn(0f, 1f) * 255f).toInt() shl 24) or (argb and 0xFFFFFF))

    companion object {
        fun rgb(rgb: Int): NwColor = NwColor(rgb or 0xFF000000.toInt())
    }
}
