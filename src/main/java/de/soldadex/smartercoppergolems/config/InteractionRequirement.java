/*
 * Holds a configured item and amount that a player must hold in the main hand to use something.
 * load reads them from a config path, and consume checks the held stack and takes the amount from
 * it.
 */
package de.soldadex.smartercoppergolems.config;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public record InteractionRequirement(Material item, int amount) {
    public static InteractionRequirement load(FileConfiguration config, String path) {
        // An unknown or air material falls back to copper ingots, and a negative amount is raised
        // to 0.
        Material item = Material.matchMaterial(config.getString(path + ".item", "COPPER_INGOT"), true);
        if (item == null || item.isAir()) {
            item = Material.COPPER_INGOT;
        }
        return new InteractionRequirement(item, Math.max(0, config.getInt(path + ".amount", 0)));
    }

    public boolean matches(ItemStack stack) {
        return stack.getType() == item;
    }

    /**
     * With an amount of 0 the player only has to hold the item, and nothing is taken.
     */
    public boolean consume(Player player) {
        ItemStack held = player.getInventory().getItemInMainHand();
        if (!matches(held) || held.getAmount() < amount) {
            return false;
        }
        if (amount > 0) {
            held.setAmount(held.getAmount() - amount);
            player.getInventory().setItemInMainHand(held);
        }
        return true;
    }

    public String failureMessage() {
        return "Need " + amount + " " + item.name().toLowerCase().replace('_', ' ');
    }
}
