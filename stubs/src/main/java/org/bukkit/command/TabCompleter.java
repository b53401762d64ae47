// Stand-in for the Bukkit API.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {
    /** Null lets the server offer the online players' names. */
    List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args);
}
