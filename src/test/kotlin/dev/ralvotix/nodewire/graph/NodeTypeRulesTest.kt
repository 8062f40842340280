/*
 * Calls a registered node type's evaluate function directly and reads its out pin. Each call uses
 * the type's default config, changed by an edit block, together with a map of input values. The
 * tests cover convert's rounding modes and clamping, vec_op arithmetic and the pins each op
 * declares, and the bounds of chance and random. The random cases repeat many times because a
 * single draw could pass by luck.
 */
package dev.ralvotix.nodewire.graph

import dev.ralvotix.nodewire.graph.PinValue.BoolValue
import dev.ralvotix.nodewire.graph.PinValue.FloatValue
import dev.ralvotix.nodewire.graph.PinValue.IntValue
import dev.ralvotix.nodewire.graph.PinValue.RedstoneValue
import dev.ralvotix.nodewire.graph.PinValue.Vec3Value
import net.minecraft.nbt.CompoundTag
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class NodeTypeRulesTest {
    private fun run(type: String, inputs: Map<String, PinValue> = emptyMap(), edit: CompoundTag.() -> Unit): PinValue? {
        val t = NodeTypeRegistry.get(type)!!
        // Both the registry lookup and evaluate are forced non-null with !!, so an unknown type,
        // or a type with no evaluate, throws instead of returning null.
        return t.evaluate!!(t.defaultConfig().apply(edit), inputs)["out"]
    }

    private fun convert(from: String, to: String, mode: String, v: PinValue) =
        run("convert", mapOf("in" to v)) { putString("sourceType", from); putString("targetType", to); putString("mode", mode) }

    @Test
    fun convertModesAndClamps() {
        // An empty mode rounds, so 2.5 gives 3, while floor and ceil of -1.5 give -2 and -1.
        // Redstone output is clamped to 0..15, so 99.9 gives 15, -4 gives 0 and true gives 15.
        assertEquals(IntValue(3), convert("FLOAT", "INT", "", FloatValue(2.5f)))
        assertEquals(IntValue(-2), convert("FLOAT", "INT", "floor", FloatValue(-1.5f)))
        assertEquals(IntValue(-1), convert("FLOAT", "INT", "ceil", FloatValue(-1.5f)))
        assertEquals(RedstoneValue(15), convert("FLOAT", "REDSTONE", "round", FloatValue(99.9f)))
        assertEquals(RedstoneValue(0), convert("INT", "REDSTONE", "", IntValue(-4)))
        assertEquals(RedstoneValue(15), convert("BOOL", "REDSTONE", "", BoolValue(true)))
        assertEquals(FloatValue(1f), convert("BOOL", "FLOAT", "", BoolValue(true)))
        // With no mode any nonzero float, even 0.2, is true. In threshold mode 0.2 is false, while
        // redstone 1 is true.
        assertEquals(BoolValue(true), convert("FLOAT", "BOOL", "", FloatValue(0.2f)))
        assertEquals(BoolValue(false), convert("FLOAT", "BOOL", "threshold", FloatValue(0.2f)))
        assertEquals(BoolValue(true), convert("REDSTONE", "BOOL", "threshold", RedstoneValue(1)))
    }

    @Test
    fun vectorOps() {
        val a = Vec3Value(1f, 2f, 2f)
        val b = Vec3Value(3f, 0f, -1f)
        fun op(name: String, vararg inputs: Pair<String, PinValue>) =
            run("vec_op", mapOf(*inputs)) { putString("op", name); putString("dim", "VEC3") }
        assertEquals(Vec3Value(4f, 2f, 1f), op("ADD", "a" to a, "b" to b))
        assertEquals(Vec3Value(-2f, 2f, 3f), op("SUB", "a" to a, "b" to b))
        assertEquals(Vec3Value(2f, 4f, 4f), op("SCALE", "a" to a, "s" to FloatValue(2f)))
        // DOT gives 1*3 + 2*0 + 2*(-1) = 1, and LENGTH of a gives sqrt(1 + 4 + 4) = 3.
        assertEquals(FloatValue(1f), op("DOT", "a" to a, "b" to b))
        assertEquals(FloatValue(3f), op("LENGTH", "a" to a))
        val scale = node("vec_op") { putString("op", "SCALE"); putString("dim", "VEC3") }
        // The pins depend on the op: SCALE takes a vector a and a float s, and DOT, even with the
        // default dim, puts out a single float.
        assertEquals(listOf(Pin("a", PinType.VEC3), Pin("s", PinType.FLOAT)), scale.inputs)
        assertEquals(listOf(Pin("out", PinType.FLOAT)), node("vec_op") { putString("op", "DOT") }.outputs)
    }

    @Test
    fun chanceAtZeroAndHundredPercent() {
        repeat(200) {
            assertEquals(BoolValue(false), run("chance") { putInt("probability", 0) })
            assertEquals(BoolValue(true), run("chance") { putInt("probability", 100) })
        }
    }

    @Test
    fun randomCoversMinToMaxInclusive() {
        // Over 300 draws with min 3 and max 5 the results must include 3, 4 and 5 and nothing
        // else, which shows both ends are inclusive.
        val seen = List(300) { (run("random") { putInt("min", 3); putInt("max", 5) } as IntValue).value }.toSet()
        assertEquals(setOf(3, 4, 5), seen)
    }
}
