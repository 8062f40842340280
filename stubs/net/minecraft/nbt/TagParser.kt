// Stand-in for Minecraft's TagParser: reads SNBT (as the tags' toString() writes it) back into tags.
// Numbers: `5` is an int, `1.5f`, `1.5d` or `1.5` a float; other bare words are strings.
package net.minecraft.nbt

object TagParser {
    /** @throws IllegalArgumentException when [text] is not one SNBT compound. */
    fun parseTag(text: String): CompoundTag {
        val r = Reader(text)
        val tag = r.value() as? CompoundTag ?: throw IllegalArgumentException("Expected a compound: $text")
        r.skipWs()
        if (r.i < text.length) r.fail("trailing data")
        return tag
    }

    private val INT = Regex("[-+]?\\d+")
    private val FLOAT = Regex("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?[fFdD]?")

    private class Reader(val s: String) {
        var i = 0

        fun fail(why: String): Nothing = throw IllegalArgumentException("$why at $i: $s")
        fun skipWs() { while (i < s.length && s[i].isWhitespace()) i++ }

        fun expect(c: Char) {
            skipWs()
            if (i >= s.length || s[i] != c) fail("expected '$c'")
            i++
        }

        /** True, consuming [close], when the next char closes the container; otherwise reads a ','. */
        fun closes(close: Char, first: Boolean): Boolean {
            skipWs()
            if (i < s.length && s[i] == close) { i++; return true }
            if (!first) expect(',')
            return false
        }

        fun value(): Tag {
            skipWs()
            return when (s.getOrNull(i)) {
                '{' -> compound()
                '[' -> list()
                '"', '\'' -> StringTag(quoted())
                else -> bare().let { w ->
                    when {
                        // Bare true or false and numbers with a b, s or L suffix stay strings
                        // here, while the game reads them as byte, short or long tags.
                        INT.matches(w) -> w.toIntOrNull()?.let(::IntTag) ?: fail("int out of range")
                        // Unsuffixed and d-suffixed decimals become floats here, while the game's
                        // parser reads them as doubles.
                        FLOAT.matches(w) -> FloatTag(w.trimEnd('f', 'F', 'd', 'D').toFloat())
                        else -> StringTag(w)
                    }
                }
            }
        }

        fun compound(): CompoundTag {
            i++
            val c = CompoundTag()
            while (!closes('}', c.allKeys.isEmpty())) {
                val k = key()
                expect(':')
                c.put(k, value())
            }
            return c
        }

        // Typed arrays such as [I;1,2] fail here, while the game parses them as int, byte or long
        // arrays.
        fun list(): ListTag {
            i++
            val l = ListTag()
            while (!closes(']', l.isEmpty())) l.add(value())
            return l
        }

        fun key(): String { skipWs(); return if (s.getOrNull(i) == '"' || s.getOrNull(i) == '\'') quoted() else bare() }

        fun bare(): String {
            val start = i
            while (i < s.length && (s[i].isLetterOrDigit() || s[i] in "._+-")) i++
            if (i == start) fail("expected a value")
            return s.substring(start, i)
        }

        fun quoted(): String {
            val q = s[i++]
            val sb = StringBuilder()
            while (true) {
                val c = s.getOrNull(i++) ?: fail("unterminated string")
                when (c) {
                    q -> return sb.toString()
                    '\\' -> sb.append(s.getOrNull(i++) ?: fail("unterminated string"))
                    else -> sb.append(c)
                }
            }
        }
    }
}
