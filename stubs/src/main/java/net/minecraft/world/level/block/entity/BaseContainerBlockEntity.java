// Stand-in for the game server's BaseContainerBlockEntity: a block entity with slots, a custom name, a lock and viewers.
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.kyori.adventure.text.Component;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public abstract class BaseContainerBlockEntity extends BlockEntity implements Container {
    public net.minecraft.network.chat.Component name;
    public boolean locked;
    private final ItemStack[] items;
    private final List<Entity> viewers = new ArrayList<>();

    protected BaseContainerBlockEntity(BlockPos position, int size) {
        super(position);
        items = new ItemStack[size];
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public net.minecraft.network.chat.Component getCustomName() {
        return name;
    }

    /**
     * Without a custom name this gives the plain text "Chest", where the game's chest gives its
     * translatable default container name.
     */
    public net.minecraft.network.chat.Component getName() {
        return name != null ? name : new net.minecraft.network.chat.Component(Component.text("Chest"));
    }

    public boolean isLocked() {
        return locked;
    }

    @Override
    public int getContainerSize() {
        return items.length;
    }

    @Override
    public ItemStack getItem(int slot) {
        return items[slot];
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    @Override
    public void startOpen(Entity user) {
        viewers.add(user);
    }

    @Override
    public void stopOpen(Entity user) {
        viewers.remove(user);
    }

    @Override
    public List<Entity> getEntitiesWithContainerOpen() {
        return viewers;
    }
}
