/*
 * Keeps each golem's mode as the enum name string in the entity's persistent data under the
 * plugin's golem-mode key. A missing or unreadable value reads as the configured default-mode,
 * which is itself SORT when that setting is absent or invalid.
 */
package de.soldadex.smartercoppergolems.golem;

import de.soldadex.smartercoppergolems.SmarterCopperGolems;

import net.minecraft.world.entity.animal.golem.CopperGolem;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Entity;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public final class GolemModeStore {

    private final NamespacedKey modeKey;
    private final GolemMode defaultMode;

    public GolemModeStore(SmarterCopperGolems plugin) {
        this.modeKey = new NamespacedKey(plugin, "golem-mode");
        this.defaultMode = GolemMode.parse(plugin.getConfig().getString("default-mode"), GolemMode.SORT);
    }

    public GolemMode get(CopperGolem golem) {
        return get(golem.getBukkitEntity());
    }

    public GolemMode get(Entity entity) {
        PersistentDataContainer data = entity.getPersistentDataContainer();
        return GolemMode.parse(data.get(modeKey, PersistentDataType.STRING), defaultMode);
    }

    /**
     * Reads then writes, so a golem with nothing stored and default SORT gets VANILLA saved on its
     * first cycle; from then on the stored value, not the default, drives the cycle.
     */
    public GolemMode cycle(Entity entity) {
        GolemMode next = get(entity).next();
        entity.getPersistentDataContainer().set(modeKey, PersistentDataType.STRING, next.name());
        return next;
    }
}
