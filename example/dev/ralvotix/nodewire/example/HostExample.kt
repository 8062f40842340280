// A small host that does the game's part: it opens a screen, registers the JEI and EMI plug-ins and
// turns lines from standard input into the game's input callbacks and PNG frames (see README.md).
package dev.ralvotix.nodewire.example

import dev.emi.emi.api.EmiDragDropHandler
import dev.emi.emi.api.EmiRegistry
import dev.emi.emi.api.stack.EmiStack
import dev.ralvotix.nodewire.client.screen.NodeEditorScreen
import dev.ralvotix.nodewire.integration.emi.NodewireEmiPlugin
import dev.ralvotix.nodewire.integration.jei.NodewireJeiPlugin
import dev.ralvotix.nodewire.ui.dev.DemoScreen
import mezz.jei.api.gui.handlers.IGhostIngredientHandler
import mezz.jei.api.ingredients.ITypedIngredient
import mezz.jei.api.registration.IGuiHandlerRegistration
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import kotlin.system.exitProcess
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.client.gui.screens.Screen
import net.minecraft.world.item.ItemStack

/**
 * Arguments are the screen name (default "demo"), then width and height (default 480 by 320). Each
 * standard-input line is then one command whose first word picks the action, and a failing command
 * only prints an error before the next line is read.
 */
fun main(args: Array<String>) {
    val name = args.getOrElse(0) { "demo" }
    val screen: Screen = when (name) {
        "demo" -> DemoScreen()
        "editor" -> NodeEditorScreen()
        else -> {
            System.err.println("unknown screen: $name")
            // An unknown name ends the process with status 2 before any screen is opened.
            exitProcess(2)
        }
    }
    // A non-numeric size throws here, outside the command loop's try, and ends the program.
    val width = args.getOrNull(1)?.toInt() ?: 480
    val height = args.getOrNull(2)?.toInt() ?: 320
    val mc = Minecraft.getInstance()
    mc.setScreen(screen)
    screen.init(mc, width, height)
    // Each plug-in registers into a fresh registry held only here, and the jei and emi commands
    // look their handlers up in it by the screen's class.
    val jei = IGuiHandlerRegistration().also { NodewireJeiPlugin().registerGuiHandlers(it) }
    val emi = EmiRegistry().also { NodewireEmiPlugin().register(it) }

    // Only move updates this position, and only shot uses it, as the pointer position for
    // rendering.
    var mouseX = 0
    var mouseY = 0
    // readLine returns null at the end of input, which ends the sequence and then main.
    generateSequence(::readLine).forEach { line ->
        val words = line.trim().split(Regex("\\s+"))
        // Read again for every line, so a screen set by an earlier command receives the next one.
        val current = mc.screen
        try {
            if (current == null) error("no screen open")
            // Parses word i as a Double; a missing word or a bad number throws, and the catch
            // below reports it.
            val n = { i: Int -> words[i].toDouble() }
            // A blank line splits into one empty word, which matches "" and does nothing.
            when (words[0]) {
                "" -> {}
                "move" -> {
                    // The stored position drops the fraction while the screen gets the full value,
                    // so "move 10.7 20" stores 10 but sends 10.7.
                    mouseX = n(1).toInt()
                    mouseY = n(2).toInt()
                    current.mouseMoved(n(1), n(2))
                }
                "click" -> {
                    // The button is optional here: "click 5 6" presses and then releases button 0
                    // at (5, 6).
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
                "jei" -> println("jei: " + dropJei(jei, current, n(1).toInt(), n(2).toInt(), ItemStack(words[3])))
                "emi" -> {
                    // The lookup uses the screen's exact runtime class, so a subclass of a
                    // registered screen finds no handler.
                    @Suppress("UNCHECKED_CAST")
                    val handler = emi.dragDropHandlers[current.javaClass] as EmiDragDropHandler<Screen>? ?: error("no EMI handler")
                    println("emi: " + handler.dropStack(current, EmiStack(ItemStack(words[3])), n(1).toInt(), n(2).toInt()))
                }
                "shot" -> {
                    // The image takes the screen's own width and height, as set by init above.
                    val image = BufferedImage(current.width, current.height, BufferedImage.TYPE_INT_ARGB)
                    current.render(GuiGraphics(image), mouseX, mouseY, 0f)
                    ImageIO.write(image, "png", File(words[1]))
                }
                else -> error("unknown command")
            }
        } catch (e: Exception) {
            // An exception without a message is printed whole instead.
            System.err.println("error: $line: ${e.message ?: e}")
        }
    }
}

/** Offers the stack to the screen's JEI targets and drops it on the one under (x, y); true when one took it. */
private fun dropJei(jei: IGuiHandlerRegistration, screen: Screen, x: Int, y: Int, stack: ItemStack): Boolean {
    @Suppress("UNCHECKED_CAST")
    val handler = jei.ghostHandlers[screen.javaClass] as IGhostIngredientHandler<Screen>? ?: error("no JEI handler")
    // Only the first target whose area contains (x, y) receives the stack, even when later targets
    // overlap it.
    val target = handler.getTargetsTyped(screen, ITypedIngredient(stack), true).firstOrNull { it.getArea().contains(x, y) }
    target?.accept(stack)
    // onComplete runs whether or not a target accepted the stack.
    handler.onComplete()
    return target != null
}

/**
 * Any word other than exactly "on" or "off" throws, so the modifier flag keeps its previous value.
 */
private fun onOff(word: String) = when (word) {
    "on" -> true
    "off" -> false
    else -> error("expected on or off")
}
