// A small host that does the game's part: it opens a screen at a size, then turns lines read from
// standard input into the game's mouse and key callbacks, and saves frames as PNG files.
//
//   mvn -B -q compile exec:java -Dexec.args="demo [WIDTH HEIGHT]"
//
// Lines: move X Y | click X Y [BUTTON] | press X Y BUTTON | release X Y BUTTON | drag X Y BUTTON DX DY
//        scroll X Y DELTA | key CODE [MODS] | type TEXT | shift on|off | ctrl on|off | shot FILE.png
package dev.ralvotix.nodewire.example

import dev.ralvotix.nodewire.ui.dev.DemoScreen
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import kotlin.system.exitProcess
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.client.gui.screens.Screen

fun main(args: Array<String>) {
    val name = args.getOrElse(0) { "demo" }
    val screen: Screen = when (name) {
        "demo" -> DemoScreen()
        // "editor" -> the node editor screen
        else -> {
            System.err.println("unknown screen: $name")
            exitProcess(2)
        }
    }
    val width = args.getOrNull(1)?.toInt() ?: 480
    val height = args.getOrNull(2)?.toInt() ?: 320
    val mc = Minecraft.getInstance()
    mc.setScreen(screen)
    screen.init(mc, width, height)
    // Plug-in registration (JEI, EMI) goes here.

    var mouseX = 0
    var mouseY = 0
    generateSequence(::readLine).forEach { line ->
        val words = line.trim().split(Regex("\\s+"))
        val current = mc.screen
        try {
            if (current == null) error("no screen open")
            val n = { i: Int -> words[i].toDouble() }
            when (words[0]) {
                "" -> {}
                "move" -> {
                    mouseX = n(1).toInt()
                    mouseY = n(2).toInt()
                    current.mouseMoved(n(1), n(2))
                }
                "click" -> {
                    val button = words.getOrNull(3)?.toInt() ?: 0
                    current.mouseClicked(n(1), n(2), button)
                    current.mouseReleased(n(1), n(2), button)
                }
                "press" -> current.mouseClicked(n(1), n(2), words[3].toInt())
                "release" -> current.mouseReleased(n(1), n(2), words[3].toInt())
                "drag" -> current.mouseDragged(n(1) + n(4), n(2) + n(5), words[3].toInt(), n(4), n(5))
                "scroll" -> current.mouseScrolled(n(1), n(2), 0.0, n(3))
                "key" -> current.keyPressed(words[1].toInt(), 0, words.getOrNull(2)?.toInt() ?: 0)
                "type" -> line.trimStart().removePrefix("type").removePrefix(" ").forEach { current.charTyped(it, 0) }
                "shift" -> Screen.shiftDown = onOff(words[1])
                "ctrl" -> Screen.controlDown = onOff(words[1])
                // "jei X Y ITEM" and "emi X Y ITEM" (drop an item through a plug-in's handler) go here.
                "shot" -> {
                    val image = BufferedImage(current.width, current.height, BufferedImage.TYPE_INT_ARGB)
                    current.render(GuiGraphics(image), mouseX, mouseY, 0f)
                    ImageIO.write(image, "png", File(words[1]))
                }
                else -> error("unknown command")
            }
        } catch (e: Exception) {
            System.err.println("error: $line: ${e.message ?: e}")
        }
    }
}

private fun onOff(word: String) = when (word) {
    "on" -> true
    "off" -> false
    else -> error("expected on or off")
}
