// Stand-in for JEI's plug-in API: the plug-in interface and its discovery annotation.
package mezz.jei.api

import mezz.jei.api.registration.IGuiHandlerRegistration
import net.minecraft.resources.ResourceLocation

interface IModPlugin {
    fun getPluginUid(): ResourceLocation
    fun registerGuiHandlers(registration: IGuiHandlerRegistration) {}
}

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class JeiPlugin
