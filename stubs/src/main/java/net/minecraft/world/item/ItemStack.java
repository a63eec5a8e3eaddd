// Stand-in for the game server's ItemStack: an item, a count and components compared by value.
package net.minecraft.world.item;

import java.util.Map;
import java.util.Objects;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final Item item;
    private final Map<String, Object> components;
    private int count;

    public ItemStack(Item item, int count) {
        this(item, count, Map.of());
    }

    public ItemStack(Item item, int count, Map<String, Object> components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    public static boolean isSameItemSameComponents(ItemStack first, ItemStack second) {
        return Objects.equals(first.item, second.item) && first.components.equals(second.components);
    }

    public Item getItem() {
        return item;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int amount) {
        count += amount;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    public boolean is(Item other) {
        return !isEmpty() && item.equals(other);
    }

    /**
     * Shares the component map with the original, and an empty stack gives a new empty stack,
     * where the game's copy returns EMPTY and copies the components.
     */
    public ItemStack copy() {
        return new ItemStack(item, count, components);
    }

    @Override
    public String toString() {
        return isEmpty() ? "empty" : count + " " + item.name() + (components.isEmpty() ? "" : " " + components);
    }
}
