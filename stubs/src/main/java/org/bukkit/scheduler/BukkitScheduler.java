// Stand-in for the Bukkit API: tasks on the main thread or off it; 1 tick is 50 ms.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
    void runTaskAsynchronously(Plugin plugin, Runnable task);

    void runTaskTimer(Plugin plugin, Runnable task, long delay, long period);
}
