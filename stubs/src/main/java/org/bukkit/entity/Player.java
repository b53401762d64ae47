// Stand-in for the Bukkit API: an online player.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public interface Player extends OfflinePlayer, CommandSender {
    String getDisplayName();

    boolean isOp();

    boolean hasPermission(String name);

    /** Resends the command list to the client. */
    void updateCommands();
}
