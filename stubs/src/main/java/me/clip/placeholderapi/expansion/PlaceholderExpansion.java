// Stand-in for PlaceholderAPI: a set of placeholders that another plug-in adds.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPIPlugin;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.Plugin;

public abstract class PlaceholderExpansion {
    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public boolean persist() {
        return false;
    }

    /** The value of %<identifier>_<params>%, or null to leave it as typed. */
    public abstract String onRequest(OfflinePlayer player, String params);

    /** False when PlaceholderAPI is absent or the identifier is taken. */
    public boolean register() {
        Plugin plugin = Bukkit.getPluginManager().getPlugin("PlaceholderAPI");
        return plugin instanceof PlaceholderAPIPlugin
                && ((PlaceholderAPIPlugin) plugin).getExpansions().putIfAbsent(getIdentifier().toLowerCase(), this) == null;
    }
}
