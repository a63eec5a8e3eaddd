/*
 * Builds player-facing text from MiniMessage strings in the config. Each method reads its path on
 * every call and falls back to a built-in string when the path is missing. Placeholders are
 * inserted unparsed, so their values are never read as tags. sortedChestName converts the chest's
 * vanilla component to Adventure, inserts it as the <existing> tag, and converts the result back.
 */
package de.soldadex.smartercoppergolems.config;

import de.soldadex.smartercoppergolems.chest.ChestRole;
import de.soldadex.smartercoppergolems.golem.GolemMode;

import io.papermc.paper.adventure.PaperAdventure;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.minimessage.tag.Tag;
import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;

import org.bukkit.configuration.file.FileConfiguration;

public final class Messages {
    private final FileConfiguration config;
    private final MiniMessage miniMessage = MiniMessage.miniMessage();

    public Messages(FileConfiguration config) {
        this.config = config;
    }

    public Component golemMode(GolemMode mode) {
        return render(
                "messages.golem-mode",
                "<gray>Copper Golem mode: <gold><mode>",
                Placeholder.unparsed("mode", mode.displayName())
        );
    }

    public Component chestMode(ChestRole role) {
        String fallback = role == ChestRole.SORTED
                ? "<gray>Chest mode: <green>sorted</green> <dark_gray>(first column defines lanes)"
                : "<gray>Chest mode: <yellow>unsorted</yellow>";
        // The path ends in the lowercased role name, either "messages.chest-mode-sorted" or
        // "messages.chest-mode-unsorted".
        return render("messages.chest-mode-" + role.name().toLowerCase(), fallback);
    }

    public Component insufficientItems(InteractionRequirement requirement) {
        return render(
                "messages.insufficient-items",
                "<red>Need <amount> <item>",
                Placeholder.unparsed("amount", Integer.toString(requirement.amount())),
                Placeholder.unparsed("item", requirement.item().name().toLowerCase().replace('_', ' '))
        );
    }

    public net.minecraft.network.chat.Component sortedChestName(net.minecraft.network.chat.Component existing) {
        Component name = miniMessage.deserialize(
                config.getString("messages.sorted-chest-name", "<existing> <gray>(Sorted)</gray>"),
                TagResolver.resolver("existing", Tag.inserting(PaperAdventure.asAdventure(existing)))
        );
        return PaperAdventure.asVanilla(name);
    }

    /**
     * The resolvers passed in are combined into one, so each placeholder name maps to its tag in
     * the template.
     */
    private Component render(String path, String fallback, TagResolver... placeholders) {
        return miniMessage.deserialize(config.getString(path, fallback), TagResolver.resolver(placeholders));
    }
}
