/*
 * Builds the fixed list of node types once, looks them up by key in get and returns the whole list
 * from all. Each type pairs a default config with functions that derive its pins from config.
 * Computed types also carry an evaluate lambda. Clock, delay, redstone in, redstone link, aero and
 * controller carry none. Pin functions and evaluation share dim, componentNames, op and
 * channelType, so a node's pins and its computed outputs agree on dimension and type. Most
 * defaults match the fallbacks the str and int helpers apply, so a fresh node and one with an
 * emptied key get the same pins.
 */
package dev.ralvotix.nodewire.graph

import dev.ralvotix.nodewire.graph.PinValue.BoolValue
import dev.ralvotix.nodewire.graph.PinValue.FloatValue
import dev.ralvotix.nodewire.graph.PinValue.IntValue
import dev.ralvotix.nodewire.graph.PinValue.RedstoneValue
import dev.ralvotix.nodewire.integration.aeronautics.AeroChannel
import dev.ralvotix.nodewire.integration.tweakedcontroller.ControllerChannel
import dev.ralvotix.nodewire.integration.tweakedcontroller.ControllerOutputMode
import dev.ralvotix.nodewire.integration.tweakedcontroller.allowedOutputModes
import net.minecraft.nbt.CompoundTag
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.sqrt
import kotlin.random.Random

/** Every node type, in menu order; pins read the config with the config panels' fallbacks. */
object NodeTypeRegistry {
    /**
     * Component pin names in order. A dimension takes the first two, three or four of them.
     */
    private val COMPONENTS = listOf("x", "y", "z", "w")

    private val types: List<NodeType> = listOf(
        NodeType(
            "channel", "Channel", config("name" to "", "type" to "BOOL"),
            { listOf(Pin("in", channelType(it))) },
            { listOf(Pin("out", channelType(it))) },
        ) { cfg, inp -> mapOf("out" to (inp["in"] ?: PinValue.default(channelType(cfg)))) },
        NodeType(
            "convert", "Convert", config("sourceType" to "INT", "targetType" to "FLOAT", "mode" to "", "threshold" to 0.5f),
            { listOf(Pin("in", PinType.fromName(it.str("sourceType", "INT")))) },
            { listOf(Pin("out", PinType.fromName(it.str("targetType", "FLOAT")))) },
        ) { cfg, inp -> mapOf("out" to convert(cfg, inp["in"] ?: PinValue.default(PinType.INT))) },
        NodeType(
            "vec_make", "Make Vector", config("dim" to "VEC2"),
            { cfg -> componentNames(dim(cfg)).map { Pin(it, PinType.FLOAT) } },
            { listOf(Pin("vec", dim(it))) },
        ) { cfg, inp ->
            val dim = dim(cfg)
            // An unconnected component reads 0, and any wired value feeds in as a number: a BOOL
            // true makes that component 1.
            mapOf("vec" to PinValue.vector(dim, componentNames(dim).map { (inp[it] ?: FloatValue(0f)).asDouble().toFloat() }))
        },
        NodeType(
            "vec_split", "Split Vector", config("dim" to "VEC2"),
            { listOf(Pin("vec", dim(it))) },
            { cfg -> componentNames(dim(cfg)).map { Pin(it, PinType.FLOAT) } },
        ) { cfg, inp ->
            val c = (inp["vec"] ?: PinValue.default(dim(cfg))).components()
            // Splitting follows the node's own dimension, not the input's. A VEC3 wired into a
            // VEC2 split yields only x and y. A scalar supplies one component, and every missing
            // component pads with 0.
            componentNames(dim(cfg)).withIndex().associate { (i, n) -> n to FloatValue(c.getOrElse(i) { 0f }) }
        },
        NodeType(
            "vec_op", "Vector Op", config("op" to "ADD", "dim" to "VEC2"),
            { cfg ->
                val d = dim(cfg)
                // SCALE replaces b with a FLOAT input s, LENGTH takes only a, and every other op,
                // unknown ones included, takes a and b of the node's dimension.
                when (op(cfg)) {
                    "SCALE" -> listOf(Pin("a", d), Pin("s", PinType.FLOAT))
                    "LENGTH" -> listOf(Pin("a", d))
                    else -> listOf(Pin("a", d), Pin("b", d))
                }
            },
            { cfg -> listOf(Pin("out", if (op(cfg) == "DOT" || op(cfg) == "LENGTH") PinType.FLOAT else dim(cfg))) },
        ) { cfg, inp -> mapOf("out" to vecOp(cfg, inp)) },
        NodeType(
            "chance", "Chance", config("probability" to 50),
            { emptyList() }, { listOf(Pin("out", PinType.BOOL)) },
        ) { cfg, _ -> mapOf("out" to BoolValue(Random.nextDouble() < cfg.int("probability", 50) / 100.0)) },
        NodeType(
            "random", "Random", config("min" to 0, "max" to 10),
            { emptyList() }, { listOf(Pin("out", PinType.INT)) },
        ) { cfg, _ ->
            val a = cfg.int("min", 0).toLong()
            // The bounds are Longs so that maxOf(a, b) + 1 cannot overflow when max is
            // Int.MAX_VALUE. The +1 makes the upper bound inclusive. Swapped bounds are reordered,
            // so min 10 with max 2 draws from 2..10.
            val b = cfg.int("max", 10).toLong()
            mapOf("out" to IntValue(Random.nextLong(minOf(a, b), maxOf(a, b) + 1).toInt()))
        },
        NodeType("clock", "Clock", config("period" to 20), { emptyList() }, { listOf(Pin("out", PinType.BOOL)) }),
        NodeType(
            "delay", "Delay", config("delay" to 0),
            { listOf(Pin("in", PinType.BOOL)) }, { listOf(Pin("out", PinType.BOOL)) },
        ),
        NodeType("redstone_in", "Redstone In", config("face" to "north"), { emptyList() }, { listOf(Pin("power", PinType.REDSTONE)) }),
        // "frequency0" and "frequency1" hold ItemStack.CODEC tags once an item is dropped on a slot.
        NodeType(
            "redstone_link", "Redstone Link", config(),
            { listOf(Pin("transmit", PinType.REDSTONE)) }, { listOf(Pin("receive", PinType.REDSTONE)) },
        ),
        // "endpoint" holds an EndpointRef.CODEC tag once the node is bound to a block.
        NodeType(
            "aero", "Aeronautics", config("blockKind" to "SMART_PROPELLER", "channel" to "PROP_ROTATION_SPEED"),
            { cfg -> aeroChannel(cfg).let { if (it.writable) listOf(Pin("set", it.pinType)) else emptyList() } },
            { listOf(Pin("value", aeroChannel(it).pinType)) },
        ),
        NodeType(
            "controller", "Controller",
            config("channel" to "LEFT_STICK", "outputMode" to "VEC2_RAW", "kind" to "STICK", "deadzone" to 0.1f),
            { emptyList() }, { listOf(Pin("value", controllerMode(it).pinType)) },
        ),
    )

    /**
     * If two types shared a key, associateBy would keep the later one.
     */
    private val byKey: Map<String, NodeType> = types.associateBy { it.key }

    /**
     * An unknown key returns null, and Node.create then gives that node no pins.
     */
    fun get(key: String): NodeType? = byKey[key]

    fun all(): List<NodeType> = types

    /**
     * BOOL gives 1/0 (REDSTONE 15/0); FLOAT to INT or REDSTONE rounds by mode (round, floor, ceil);
     * to REDSTONE clamps to 0..15; to BOOL is nonzero, or value >= threshold in "threshold" mode.
     */
    private fun convert(cfg: CompoundTag, v: PinValue): PinValue {
        // Source and target come from config, not from v. Whatever value arrives is read as a
        // number through asDouble.
        val source = PinType.fromName(cfg.str("sourceType", "INT"))
        val target = PinType.fromName(cfg.str("targetType", "FLOAT"))
        val mode = cfg.getString("mode")
        val x = v.asDouble()
        // Only a FLOAT source is rounded by mode. Other sources truncate toward zero, and a
        // numeric string such as "2.7" becomes 2. The default mode rounds half up: 2.5 gives 3 and
        // -2.5 gives -2.
        val whole = when {
            source != PinType.FLOAT -> x.toInt()
            mode == "floor" -> floor(x).toInt()
            mode == "ceil" -> ceil(x).toInt()
            else -> floor(x + 0.5).toInt()
        }
        // A STRING or vector target is not converted and yields its default: an empty string, a
        // zero vector, or the identity quaternion.
        return when (target) {
            // Threshold mode compares the unrounded value, so 0.4 against a threshold of 0.5 is
            // false. In any other mode even 0.1 is true.
            PinType.BOOL -> BoolValue(if (mode == "threshold") x >= cfg.float("threshold", 0.5f) else x != 0.0)
            PinType.INT -> IntValue(whole)
            PinType.FLOAT -> FloatValue(x.toFloat())
            // For example, INT 20 gives 15, INT -3 gives 0, and BOOL true gives 15.
            PinType.REDSTONE -> RedstoneValue(if (source == PinType.BOOL) whole * 15 else whole.coerceIn(0, 15))
            else -> PinValue.default(target)
        }
    }

    /** ADD, SUB, SCALE (a * s), DOT, LENGTH (of a); an unknown op is ADD. */
    private fun vecOp(cfg: CompoundTag, inp: Map<String, PinValue>): PinValue {
        val d = dim(cfg)
        // A missing b is filled in for every op, even SCALE and LENGTH, which never read it.
        val a = (inp["a"] ?: PinValue.default(d)).components()
        val b = (inp["b"] ?: PinValue.default(d)).components()
        // n follows the node's dimension, and at pads short inputs with 0, so a scalar 3 on a in a
        // VEC2 node reads as (3, 0).
        val n = componentNames(d).size
        fun at(c: List<Float>, i: Int) = c.getOrElse(i) { 0f }
        // DOT and LENGTH sum in Double before narrowing to Float.
        return when (op(cfg)) {
            "SUB" -> PinValue.vector(d, List(n) { at(a, it) - at(b, it) })
            "SCALE" -> (inp["s"]?.asDouble()?.toFloat() ?: 0f).let { s -> PinValue.vector(d, List(n) { at(a, it) * s }) }
            "DOT" -> FloatValue((0 until n).sumOf { at(a, it).toDouble() * at(b, it) }.toFloat())
            "LENGTH" -> FloatValue(sqrt((0 until n).sumOf { at(a, it).toDouble() * at(a, it) }).toFloat())
            else -> PinValue.vector(d, List(n) { at(a, it) + at(b, it) })
        }
    }

    /**
     * An empty or unknown type name gives BOOL, through PinType.fromName.
     */
    private fun channelType(cfg: CompoundTag) = PinType.fromName(cfg.str("type", "BOOL"))

    /**
     * Only VEC3 and QUAT are kept. Any other name, scalar types included, becomes VEC2.
     */
    private fun dim(cfg: CompoundTag): PinType =
        PinType.fromName(cfg.str("dim", "VEC2")).takeIf { it == PinType.VEC3 || it == PinType.QUAT } ?: PinType.VEC2

    /**
     * VEC2 takes x and y, VEC3 adds z, and anything else, meaning QUAT here, takes all four.
     */
    private fun componentNames(dim: PinType) = COMPONENTS.take(if (dim == PinType.VEC2) 2 else if (dim == PinType.VEC3) 3 else 4)

    private fun op(cfg: CompoundTag) = cfg.str("op", "ADD")

    /**
     * An unknown channel name falls back to propeller rotation speed, which is writable and so
     * gives the node a set input.
     */
    private fun aeroChannel(cfg: CompoundTag) = AeroChannel.fromName(cfg.getString("channel")) ?: AeroChannel.PROP_ROTATION_SPEED

    /** A stored mode that is not one of the modes, falls back to the channel category's first. */
    private fun controllerMode(cfg: CompoundTag): ControllerOutputMode =
        ControllerOutputMode.entries.firstOrNull { it.name == cfg.getString("outputMode") }
            ?: allowedOutputModes(ControllerChannel.fromName(cfg.getString("channel")).category).first()

    /**
     * Int and Float values are stored as tags of those types. Anything else, a Boolean included,
     * is stored as its string form.
     */
    private fun config(vararg entries: Pair<String, Any>): CompoundTag = CompoundTag().apply {
        for ((k, v) in entries) when (v) {
            is Int -> putInt(k, v)
            is Float -> putFloat(k, v)
            else -> putString(k, v.toString())
        }
    }

    /**
     * A key that is absent or holds an empty string gives the default.
     */
    private fun CompoundTag.str(key: String, default: String) = getString(key).ifEmpty { default }
    /**
     * These test only for presence, so a stored 0 is kept rather than replaced by the default.
     */
    private fun CompoundTag.int(key: String, default: Int) = if (contains(key)) getInt(key) else default
    private fun CompoundTag.float(key: String, default: Float) = if (contains(key)) getFloat(key) else default
}
