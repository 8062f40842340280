/*
 * Checks that the graph's NBT codecs, encoded through NbtOps and decoded back, give values equal
 * to the originals. It also pins down parts of the stored form: a Comment's size sits under the
 * keys w and h, a null Edge label is left out, and a missing required field fails to decode.
 * encode and roundTrip throw on any error result, so a codec failure shows up as an exception
 * rather than a failed assertion.
 */
package dev.ralvotix.nodewire.graph

import com.mojang.serialization.Codec
import dev.ralvotix.nodewire.endpoint.EndpointRef
import dev.ralvotix.nodewire.endpoint.WorldPayload
import dev.ralvotix.nodewire.integration.sable.SableSubLevelPayload
import net.minecraft.core.BlockPos
import net.minecraft.nbt.CompoundTag
import net.minecraft.nbt.NbtOps
import net.minecraft.nbt.Tag
import net.minecraft.nbt.TagParser
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.util.UUID

class CodecRoundTripTest {
    private val ops = NbtOps.INSTANCE
    /**
     * getOrThrow turns an error result into an exception, so a failed encode or decode fails the
     * test at once.
     */
    private fun <A> encode(codec: Codec<A>, v: A): Tag = codec.encodeStart(ops, v).getOrThrow()
    private fun <A> roundTrip(codec: Codec<A>, v: A): A = codec.parse(ops, encode(codec, v)).getOrThrow()

    @Test
    fun canvasPosRoundTrips() {
        assertEquals(CanvasPos(1.5f, -2f), roundTrip(CanvasPos.CODEC, CanvasPos(1.5f, -2f)))
    }

    @Test
    fun commentStoresSizeUnderWAndH() {
        val c = Comment(UUID.randomUUID(), CanvasPos(0f, 4f), 120, 40, "note")
        val tag = encode(Comment.CODEC, c) as CompoundTag
        assertEquals(120, tag.getInt("w"))
        assertEquals(40, tag.getInt("h"))
        assertEquals(c, Comment.CODEC.parse(ops, tag).getOrThrow())
    }

    @Test
    fun edgeLeavesNullLabelOut() {
        val e = Edge(PinRef(UUID.randomUUID(), "out"), PinRef(UUID.randomUUID(), "in"))
        val tag = encode(Edge.CODEC, e) as CompoundTag
        assertFalse(tag.contains("label"))
        assertEquals(e, Edge.CODEC.parse(ops, tag).getOrThrow())
    }

    @Test
    fun missingRequiredFieldFailsToDecode() {
        assertTrue(CanvasPos.CODEC.parse(ops, TagParser.parseTag("{x:1.0f}")).isError)
        val comment = encode(Comment.CODEC, Comment(UUID.randomUUID(), CanvasPos.Zero, 1, 2, "")).toString()
        // Deletes the h entry from the SNBT text of an encoded Comment. Because h is a required
        // field, parsing what is left must give an error result.
        assertTrue(Comment.CODEC.parse(ops, TagParser.parseTag(comment.replace(",h:2", ""))).isError)
    }

    @Test
    fun endpointRefRoundTripsEitherPayload() {
        // The null payload is included, so EndpointRef must round-trip an absent payload as well
        // as both payload kinds.
        for (p in listOf(WorldPayload(BlockPos(1, 64, -3)), SableSubLevelPayload(UUID.randomUUID(), BlockPos(0, 5, 9)), null)) {
            assertEquals(EndpointRef(p), roundTrip(EndpointRef.CODEC, EndpointRef(p)))
        }
    }

    @Test
    fun copiedNodeSurvivesSnbtText() {
        // The label holds quotes, so this also checks escaping when the node is printed as SNBT
        // inside an outer compound and parsed back.
        val n = node("convert") { putString("targetType", "BOOL"); putString("mode", "threshold") }.copy(label = "gate \"1\"")
        val text = CompoundTag().apply { put("node", encode(Node.CODEC, n)) }.toString()
        assertEquals(n, Node.CODEC.parse(ops, TagParser.parseTag(text).getCompound("node")).getOrThrow())
    }
}
