// Stand-in for JEI's ghost-ingredient handler: drop targets offered while an ingredient is dragged.
package mezz.jei.api.gui.handlers

import mezz.jei.api.ingredients.ITypedIngredient
import net.minecraft.client.renderer.Rect2i

interface IGhostIngredientHandler<T> {
    fun <I> getTargetsTyped(screen: T, ingredient: ITypedIngredient<I>, doStart: Boolean): List<Target<I>>
    fun onComplete()

    interface Target<I> {
        fun getArea(): Rect2i
        fun accept(t: I & Any)
    }
}
