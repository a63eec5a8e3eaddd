// Stand-in for the game server's CompoundContainer: two containers as one, the first one's slots first.
package net.minecraft.world;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

/**
 * setChanged stays the inherited no-op here, while the real class marks both halves changed.
 */
public record CompoundContainer(Container first, Container second) implements Container {
    @Override
    public int getContainerSize() {
        return first.getContainerSize() + second.getContainerSize();
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot < first.getContainerSize() ? first.getItem(slot) : second.getItem(slot - first.getContainerSize());
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot < first.getContainerSize()) {
            first.setItem(slot, stack);
        } else {
            second.setItem(slot - first.getContainerSize(), stack);
        }
    }

    @Override
    public void startOpen(Entity user) {
        first.startOpen(user);
        second.startOpen(user);
    }

    @Override
    public void stopOpen(Entity user) {
        first.stopOpen(user);
        second.stopOpen(user);
    }

    @Override
    public List<Entity> getEntitiesWithContainerOpen() {
        return Stream.concat(first.getEntitiesWithContainerOpen().stream(), second.getEntitiesWithContainerOpen().stream()).distinct().toList();
    }
}
