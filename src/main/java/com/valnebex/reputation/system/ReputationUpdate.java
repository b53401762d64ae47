/*
 * Starts a repeating main-thread task that runs immediately and then every 1200 ticks, which is 60
 * seconds at the normal 20 ticks per second. For each online player it refreshes the cached
 * maximum reputation. It then grants the daily reputation once more than a day has passed since
 * the stored daily-update date. Every online player must already have a local cache entry.
 */
package com.valnebex.reputation.system;

import com.valnebex.reputation.Api;
import com.valnebex.reputation.objects.ReputationPlayer;

import java.util.Calendar;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class ReputationUpdate {
    private static ReputationUpdate instance = new ReputationUpdate();

    public static ReputationUpdate getInstance() {
        return instance;
    }

    public void setup() {
        new BukkitRunnable() {
            @Override
            public void run() {
                Calendar today = Calendar.getInstance();
                today.setTimeInMillis(System.currentTimeMillis());

                for (Player player : Bukkit.getOnlinePlayers()) {
                    // A player with no cache entry gets null here, and the calls below would then
                    // throw.
                    ReputationPlayer cache = Api.getLocalCache().get(player.getUniqueId().toString());
                    ReputationMonitor.getInstance().updateMaxReputation(player, cache);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(cache.getDailyUpdate());
                    cal.add(Calendar.DATE, 1);
                    // With dailyUpdate at 10:00, cal becomes 10:00 the next day. The grant lands
                    // on the first run after that, so up to a minute late.
                    if (today.after(cal)) {
                        ReputationMonitor.getInstance().updateDailyReputation(player, cache);
                    }
                }
            }
        }.runTaskTimer(Api.getPlugin(), 0, 1200);
    }
}
