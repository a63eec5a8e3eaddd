// Stand-in for the game server's Player: sneaking, an inventory, and the action bar messages it was sent.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.inventory.PlayerInventory;
import org.bukkit.persistence.PersistentDataContainer;

public final class Player implements Entity {
    /**
     * sendActionBar only appends here and shows nothing; the real Player has no such list.
     */
    public final List<Component> actionBar = new ArrayList<>();
    private final PlayerInventory inventory = new PlayerInventory();
    private final PersistentDataContainer data = new PersistentDataContainer();
    private boolean sneaking;

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public void sendActionBar(Component message) {
        actionBar.add(message);
    }

    @Override
    public EntityType getType() {
        return EntityType.PLAYER;
    }

    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }
}
