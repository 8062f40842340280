// Stand-in for the game's Rect2i: an integer rectangle with a hit test.
package net.minecraft.client.renderer

class Rect2i(val x: Int, val y: Int, val width: Int, val height: Int) {
    fun contains(px: Int, py: Int): Boolean = px >= x && px < x + width && py >= y && py < y + height
}
