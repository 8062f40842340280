// Stand-in for the game's Util: only the millisecond clock that the UI kit reads.
package net.minecraft

object Util {
    @JvmStatic
    fun getMillis(): Long = System.nanoTime() / 1_000_000L
}
