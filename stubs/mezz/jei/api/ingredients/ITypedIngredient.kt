// Stand-in for JEI's typed ingredient: the dragged ingredient, an item stack when it is one.
package mezz.jei.api.ingredients

import java.util.Optional
import net.minecraft.world.item.ItemStack

class ITypedIngredient<T>(val ingredient: T) {
    val itemStack: Optional<ItemStack> get() = Optional.ofNullable(ingredient as? ItemStack)
}
