/*
 * Holds the kit's styling values: NwTheme exposes one instance each of palette, type styles,
 * shapes and spacing, all built from constructor defaults, and two composition locals carry the
 * content colour and the font down the tree.
 */
package dev.ralvotix.nodewire.ui.theme

import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.staticCompositionLocalOf
import dev.ralvotix.nodewire.ui.render.NwColor
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.Font

/** The kit's one theme: colours, type styles, shapes and spacing. */
object NwTheme {
    val colors = NwColors()
    val typography = NwTypography()
    val shapes = NwShapes()
    val dimens = NwDimens()
}

/**
 * Every colour except scrim goes through NwColor.rgb, which forces full alpha; scrim is a raw ARGB
 * value and keeps its own alpha.
 */
class NwColors(
    val background: NwColor = NwColor.rgb(0x15171C),
    val surface: NwColor = NwColor.rgb(0x22252D),
    val surfaceHover: NwColor = NwColor.rgb(0x2E323C),
    val surfacePressed: NwColor = NwColor.rgb(0x3A3F4B),
    val border: NwColor = NwColor.rgb(0x4A505E),
    val onSurface: NwColor = NwColor.rgb(0xE8EAF0),
    val onSurfaceMuted: NwColor = NwColor.rgb(0x9AA1B0),
    val onSurfaceDisabled: NwColor = NwColor.rgb(0x5C6270),
    val accent: NwColor = NwColor.rgb(0x4C8DFF),
    val accentHover: NwColor = NwColor.rgb(0x6FA3FF),
    val accentPressed: NwColor = NwColor.rgb(0x3366CC),
    val onAccent: NwColor = NwColor.rgb(0xFFFFFF),
    val danger: NwColor = NwColor.rgb(0xD94A4A),
    val dangerHover: NwColor = NwColor.rgb(0xE86A6A),
    val dangerPressed: NwColor = NwColor.rgb(0xA83434),
    val scrim: NwColor = NwColor(0xA0000000.toInt()),
    val pinBool: NwColor = NwColor.rgb(0xE05555),
    val pinInt: NwColor = NwColor.rgb(0x4FC3F7),
    val pinFloat: NwColor = NwColor.rgb(0x81C784),
    val pinRedstone: NwColor = NwColor.rgb(0xB71C1C),
    val pinString: NwColor = NwColor.rgb(0xF06292),
    val pinVec2: NwColor = NwColor.rgb(0xFFD54F),
    val pinVec3: NwColor = NwColor.rgb(0xFFB74D),
    val pinQuat: NwColor = NwColor.rgb(0xBA68C8),
)

/**
 * A null colour leaves the colour unset by the style; scale is a multiplier, with 1 meaning
 * unscaled.
 */
data class TextStyle(
    val color: NwColor? = null,
    val scale: Float = 1f,
    val bold: Boolean = false,
    val italic: Boolean = false,
    val underline: Boolean = false,
    val strikethrough: Boolean = false,
    val shadow: Boolean = false,
)

class NwTypography(
    val title: TextStyle = TextStyle(scale = 1.25f, bold = true),
    val subtitle: TextStyle = TextStyle(bold = true),
    val body: TextStyle = TextStyle(),
    val caption: TextStyle = TextStyle(scale = 0.75f),
)

/** A rectangle with its corners cut by [cornerRadius] pixels. */
data class Shape(val cornerRadius: Int) {
    companion object {
        /**
         * Radius 0 makes fillRoundedRect fall back to one plain fillRect.
         */
        val Rectangle = Shape(0)
    }
}

/**
 * Radii are in pixels; fillRoundedRect clamps them to half the smaller side, so a 2 px tall node
 * draws medium with radius 1.
 */
class NwShapes(val small: Shape = Shape(1), val medium: Shape = Shape(2))

class NwDimens(
    val space2: Int = 2,
    val space4: Int = 4,
    val space6: Int = 6,
    val space8: Int = 8,
    val space12: Int = 12,
    val space16: Int = 16,
)

/** Colour for text and glyphs inside a container that sets it (a button, say); null means the theme's. */
val LocalContentColor = compositionLocalOf<NwColor?> { null }

/**
 * Static: providing a new value recomposes the whole subtree under the provider instead of
 * tracking reads; the default is the game client's font.
 */
val LocalFont = staticCompositionLocalOf<Font> { Minecraft.getInstance().font }
