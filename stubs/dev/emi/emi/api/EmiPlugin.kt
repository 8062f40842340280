// Stand-in for EMI's plug-in API: the plug-in interface, its discovery annotation, and a registry
// that keeps the drag-drop handlers per screen class so that a host can use them.
package dev.emi.emi.api

import dev.emi.emi.api.stack.EmiIngredient

interface EmiPlugin {
    fun register(registry: EmiRegistry)
}

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class EmiEntrypoint

open class EmiRegistry {
    val dragDropHandlers = LinkedHashMap<Class<*>, EmiDragDropHandler<*>>()

    fun <T : Any> addDragDropHandler(screenClass: Class<T>, handler: EmiDragDropHandler<T>) {
        dragDropHandlers[screenClass] = handler
    }
}

interface EmiDragDropHandler<T> {
    fun dropStack(screen: T, ingredient: EmiIngredient, mouseX: Int, mouseY: Int): Boolean
}
