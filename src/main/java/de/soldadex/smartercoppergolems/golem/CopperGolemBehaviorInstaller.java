/*
 * Attaches two extra brain behaviors, sorted-chest maintenance and delivery sorting, to the idle
 * activity of each copper golem passed to install. Both share the mode and chest-role stores given
 * at construction, and the weak set of installed golems makes repeated calls for one golem
 * harmless.
 */
package de.soldadex.smartercoppergolems.golem;

import com.google.common.collect.ImmutableList;
import com.mojang.datafixers.util.Pair;

import de.soldadex.smartercoppergolems.ai.DeliverySortingBehavior;
import de.soldadex.smartercoppergolems.ai.SortedChestMaintenanceBehavior;
import de.soldadex.smartercoppergolems.chest.ChestRoleStore;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.world.entity.animal.golem.CopperGolem;
import net.minecraft.world.entity.schedule.Activity;

import org.bukkit.craftbukkit.entity.CraftEntity;
import org.bukkit.entity.Entity;

public final class CopperGolemBehaviorInstaller {

    private final GolemModeStore modeStore;
    private final ChestRoleStore chestRoleStore;
    // Golems that already received the extra behaviors; weak so unloaded golems can be collected
    private final Set<CopperGolem> installed = Collections.newSetFromMap(new WeakHashMap<>());

    public CopperGolemBehaviorInstaller(GolemModeStore modeStore, ChestRoleStore chestRoleStore) {
        this.modeStore = modeStore;
        this.chestRoleStore = chestRoleStore;
    }

    public void install(Entity entity) {
        // Non-golem entities are ignored, and Set.add returns false for a golem already in the
        // set, so a second add-to-world event for the same golem adds nothing.
        if (!(entity instanceof CraftEntity craftEntity) || !(craftEntity.getHandle() instanceof CopperGolem golem) || !installed.add(golem)) {
            return;
        }

        SortedChestMaintenanceBehavior maintenanceBehavior = new SortedChestMaintenanceBehavior(modeStore, chestRoleStore);
        DeliverySortingBehavior sortingBehavior = new DeliverySortingBehavior(modeStore, chestRoleStore);
        // Each golem gets fresh behavior instances; the empty sets add no memory conditions and no
        // memories to erase, and the priorities -1 and 1 order the two behaviors within the idle
        // activity.
        golem.getBrain().addActivity(Activity.IDLE, ImmutableList.of(Pair.of(-1, maintenanceBehavior)), Set.of(), Set.of());
        golem.getBrain().addActivity(Activity.IDLE, ImmutableList.of(Pair.of(1, sortingBehavior)), Set.of(), Set.of());
    }
}
