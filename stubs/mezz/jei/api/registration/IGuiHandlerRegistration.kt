// Stand-in for JEI's GUI handler registration; it keeps the ghost-ingredient handlers per screen
// class so that a host can use them.
package mezz.jei.api.registration

import mezz.jei.api.gui.handlers.IGhostIngredientHandler

open class IGuiHandlerRegistration {
    val ghostHandlers = LinkedHashMap<Class<*>, IGhostIngredientHandler<*>>()

    fun <T : Any> addGhostIngredientHandler(screenClass: Class<out T>, handler: IGhostIngredientHandler<T>) {
        ghostHandlers[screenClass] = handler
    }
}
