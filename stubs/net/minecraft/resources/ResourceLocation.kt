// Stand-in for Minecraft's ResourceLocation: a namespaced id, "namespace:path".
package net.minecraft.resources

class ResourceLocation private constructor(val namespace: String, val path: String) {
    override fun toString(): String = "$namespace:$path"
    override fun equals(other: Any?): Boolean = other is ResourceLocation && other.toString() == toString()
    override fun hashCode(): Int = toString().hashCode()

    companion object {
        // No validation here, while the game throws on invalid characters.
        fun fromNamespaceAndPath(namespace: String, path: String): ResourceLocation = ResourceLocation(namespace, path)
    }
}
