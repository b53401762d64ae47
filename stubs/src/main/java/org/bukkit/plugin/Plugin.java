// Stand-in for the Bukkit API: a loaded plug-in.
package org.bukkit.plugin;

import java.io.File;

import org.bukkit.Server;

public interface Plugin {
    /** plugins/<name>/ under the server's folder. */
    File getDataFolder();

    PluginDescriptionFile getDescription();

    Server getServer();
}
