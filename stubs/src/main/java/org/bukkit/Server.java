// Stand-in for the Bukkit API: what a plug-in asks of the server.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    CommandSender getConsoleSender();

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    Collection<? extends Player> getOnlinePlayers();

    /** An online player by name, case-insensitive; null when not online. */
    Player getPlayer(String name);

    /** An online player by UUID; null when not online. */
    Player getPlayer(UUID uuid);

    /** Never null: a player never seen has a null name. */
    OfflinePlayer getOfflinePlayer(UUID uuid);

    boolean dispatchCommand(CommandSender sender, String commandLine);

    String getBukkitVersion();
}
