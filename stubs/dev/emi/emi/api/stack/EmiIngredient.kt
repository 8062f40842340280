// Stand-in for EMI's ingredient and stack: an ingredient is a list of stacks, each wrapping an item stack.
package dev.emi.emi.api.stack

import net.minecraft.world.item.ItemStack

interface EmiIngredient {
    val emiStacks: List<EmiStack>
    val isEmpty: Boolean get() = emiStacks.all { it.itemStack?.isEmpty ?: true }
}

class EmiStack(val itemStack: ItemStack?) : EmiIngredient {
    override val emiStacks: List<EmiStack> get() = listOf(this)
}
