// Stand-in for the game's ChatFormatting: the style flags that Text applies.
package net.minecraft

enum class ChatFormatting { BOLD, ITALIC, UNDERLINE, STRIKETHROUGH }
