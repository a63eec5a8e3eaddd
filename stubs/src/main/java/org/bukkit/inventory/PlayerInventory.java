// Stand-in for the game server's PlayerInventory: the main hand, air when empty.
package org.bukkit.inventory;

import org.bukkit.Material;

public final class PlayerInventory {
    private ItemStack mainHand = new ItemStack(Material.AIR, 0);

    public ItemStack getItemInMainHand() {
        return mainHand;
    }

    public void setItemInMainHand(ItemStack stack) {
        mainHand = stack == null || stack.getAmount() <= 0 ? new ItemStack(Material.AIR, 0) : stack;
    }
}
