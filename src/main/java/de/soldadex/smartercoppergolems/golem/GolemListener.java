/*
 * Routes Bukkit and Paper events to the golem add-ons. Every entity entering a world goes to the
 * behavior installer. Sneak-right-clicks with the configured item cycle a golem's mode or a
 * chest's role. Target checks by item-transporting copper golems are decided by sorted-chest
 * routing. The routing object is built here from the same mode and role stores that the click
 * handlers update.
 */
package de.soldadex.smartercoppergolems.golem;

import com.destroystokyo.paper.event.entity.EntityAddToWorldEvent;

import de.soldadex.smartercoppergolems.ai.SortedChestRouting;
import de.soldadex.smartercoppergolems.chest.ChestRole;
import de.soldadex.smartercoppergolems.chest.ChestRoleStore;
import de.soldadex.smartercoppergolems.config.InteractionRequirement;
import de.soldadex.smartercoppergolems.config.Messages;

import io.papermc.paper.event.entity.ItemTransportingEntityValidateTargetEvent;

import net.minecraft.world.entity.animal.golem.CopperGolem;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.entity.CraftEntity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;

public final class GolemListener implements Listener {

    private final CopperGolemBehaviorInstaller installer;
    private final GolemModeStore modeStore;
    private final ChestRoleStore chestRoleStore;
    private final SortedChestRouting sortedChestRouting;
    private final InteractionRequirement golemModeRequirement;
    private final InteractionRequirement chestSortingRequirement;
    private final Messages messages;

    public GolemListener(
        CopperGolemBehaviorInstaller installer,
        GolemModeStore modeStore,
        ChestRoleStore chestRoleStore,
        InteractionRequirement golemModeRequirement,
        InteractionRequirement chestSortingRequirement,
        Messages messages
    ) {
        this.installer = installer;
        this.modeStore = modeStore;
        this.chestRoleStore = chestRoleStore;
        this.sortedChestRouting = new SortedChestRouting(modeStore, chestRoleStore);
        this.golemModeRequirement = golemModeRequirement;
        this.chestSortingRequirement = chestSortingRequirement;
        this.messages = messages;
    }

    @EventHandler
    public void onEntityAdded(EntityAddToWorldEvent event) {
        // Called for every entity type; the installer itself skips anything that is not a copper
        // golem and any golem it has already set up.
        installer.install(event.getEntity());
    }

    @EventHandler(ignoreCancelled = true)
    public void onGolemInteract(PlayerInteractEntityEvent event) {
        // Only the main-hand event is handled, since Bukkit fires this event once per hand and
        // both checks read the main-hand item, so the mode would otherwise cycle twice per click.
        if (
            event.getHand() != EquipmentSlot.HAND
                || !event.getPlayer().isSneaking()
                || !golemModeRequirement.matches(event.getPlayer().getInventory().getItemInMainHand())
                || event.getRightClicked().getType() != EntityType.COPPER_GOLEM
        ) {
            return;
        }

        // Cancelled before the payment check so that, once the gesture matches, the vanilla
        // interaction is suppressed even when the player cannot pay.
        event.setCancelled(true);
        if (!golemModeRequirement.consume(event.getPlayer())) {
            event.getPlayer().sendActionBar(messages.insufficientItems(golemModeRequirement));
            return;
        }

        // The new mode is already saved on the entity by the time it is shown in the action bar.
        GolemMode mode = modeStore.cycle(event.getRightClicked());
        event.getPlayer().sendActionBar(messages.golemMode(mode));
    }

    @EventHandler(ignoreCancelled = true)
    public void onChestInteract(PlayerInteractEvent event) {
        if (
            event.getAction() != Action.RIGHT_CLICK_BLOCK
                || event.getHand() != EquipmentSlot.HAND
                || !event.getPlayer().isSneaking()
                || !chestSortingRequirement.matches(event.getPlayer().getInventory().getItemInMainHand())
        ) {
            return;
        }

        Block block = event.getClickedBlock();
        // Only plain and trapped chests can take a role; a null block or any other block lets the
        // click go through normally.
        if (block == null || (block.getType() != Material.CHEST && block.getType() != Material.TRAPPED_CHEST)) {
            return;
        }

        // As with golems, cancelling comes first so an unpaid attempt still does not open the
        // chest.
        event.setCancelled(true);
        if (!chestSortingRequirement.consume(event.getPlayer())) {
            event.getPlayer().sendActionBar(messages.insufficientItems(chestSortingRequirement));
            return;
        }

        ChestRole role = chestRoleStore.cycle(block);
        event.getPlayer().sendActionBar(messages.chestMode(role));
    }

    @EventHandler
    public void onTransportTarget(ItemTransportingEntityValidateTargetEvent event) {
        // Targets proposed by entities other than copper golems keep whatever decision the event
        // already carries.
        if (!(event.getEntity() instanceof CraftEntity entity) || !(entity.getHandle() instanceof CopperGolem golem)) {
            return;
        }

        // The routing result replaces the event's allowed flag whether it is true or false, so
        // this handler decides the outcome for every copper golem target.
        event.setAllowed(sortedChestRouting.allowTarget(golem, event.getBlock()));
    }
}
