/*
 * Plugin entry point: on enable it writes the default config if none exists, then builds one
 * message set, one golem mode store and one chest role store. These shared objects go to the
 * behaviour installer and to a single event listener, along with two interaction requirements read
 * from the config. Finally it installs the custom behaviours on every entity already loaded in
 * every world, because those entities will not pass through the listener's later events.
 */
package de.soldadex.smartercoppergolems;

import de.soldadex.smartercoppergolems.chest.ChestRoleStore;
import de.soldadex.smartercoppergolems.config.InteractionRequirement;
import de.soldadex.smartercoppergolems.config.Messages;
import de.soldadex.smartercoppergolems.golem.CopperGolemBehaviorInstaller;
import de.soldadex.smartercoppergolems.golem.GolemListener;
import de.soldadex.smartercoppergolems.golem.GolemModeStore;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public final class SmarterCopperGolems extends JavaPlugin {

    @Override
    public void onEnable() {
        // Must run before the first getConfig call, so the Messages and both requirement lookups
        // see the bundled defaults when the data folder has no config yet.
        saveDefaultConfig();
        Messages messages = new Messages(getConfig());
        GolemModeStore modeStore = new GolemModeStore(this);
        ChestRoleStore chestRoleStore = new ChestRoleStore(this, messages);
        // The installer and the listener get the same store instances, so a mode or role changed
        // through the listener is what the installed behaviours read.
        CopperGolemBehaviorInstaller installer = new CopperGolemBehaviorInstaller(modeStore, chestRoleStore);
        InteractionRequirement golemModeRequirement = InteractionRequirement.load(getConfig(), "interactions.golem-mode");
        InteractionRequirement chestSortingRequirement = InteractionRequirement.load(getConfig(), "interactions.chest-sorting");

        Bukkit.getPluginManager().registerEvents(
                new GolemListener(
                        installer,
                        modeStore,
                        chestRoleStore,
                        golemModeRequirement,
                        chestSortingRequirement,
                        messages
                ),
                this
        );

        // Install the custom behaviours on entities that are already loaded.
        Bukkit.getWorlds().forEach(world -> world.getEntities().forEach(installer::install));
    }
}
