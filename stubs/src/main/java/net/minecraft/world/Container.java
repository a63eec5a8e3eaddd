// Stand-in for the game server's Container: numbered slots and the entities that have it open.
package net.minecraft.world;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public interface Container {
    int getContainerSize();

    ItemStack getItem(int slot);

    void setItem(int slot, ItemStack stack);

    void startOpen(Entity user);

    void stopOpen(Entity user);

    List<Entity> getEntitiesWithContainerOpen();

    /**
     * Takes up to amount from the slot and returns what was taken.
     */
    default ItemStack removeItem(int slot, int amount) {
        ItemStack stack = getItem(slot);
        ItemStack taken = stack.copy();
        taken.setCount(Math.min(amount, stack.getCount()));
        stack.shrink(taken.getCount());
        setItem(slot, stack.isEmpty() ? ItemStack.EMPTY : stack);
        return taken;
    }

    default int getMaxStackSize(ItemStack stack) {
        return stack.getItem().maxStackSize();
    }

    /**
     * The stand-in saves nothing, so there is nothing to mark.
     */
    default void setChanged() {
    }
}
