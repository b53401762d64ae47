/*
 * Singleton that derives each player's maximum reputation and daily reputation gain from the
 * PermissionReputation config section, chosen by the permissions the player holds. The two update
 * methods apply those values to a cached ReputationPlayer. Each fires a cancellable Bukkit event
 * first, then writes the accepted change to the local cache and to SQLite. ReputationUpdate drives
 * both methods once per minute for every online player.
 */
package com.valnebex.reputation.system;

import com.valnebex.reputation.Api;
import com.valnebex.reputation.api.customevents.MaxReputationChangeEvent;
import com.valnebex.reputation.api.customevents.ReputationChangeEvent;
import com.valnebex.reputation.database.SQLite;
import com.valnebex.reputation.objects.ReputationPlayer;

import java.sql.Date;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class ReputationMonitor {

    private static ReputationMonitor instance = new ReputationMonitor();

    public static ReputationMonitor getInstance() {
        return instance;
    }

    /**
     * Writes the computed maximum straight to SQLite. Unlike the overload below, it fires no event
     * and leaves the local cache untouched.
     */
    public void updateMaxReputation(Player player) {
        int maxReputation = retrieveMaxReputation(player);
        SQLite.getInstance().updateMaxReputation(player.getUniqueId().toString(), maxReputation);
    }

    /**
     * The event fires only when the configured maximum differs from the cached one. The cache
     * entry is re-put in every branch, including a cancelled change, so the map always holds this
     * object.
     */
    public void updateMaxReputation(Player player, ReputationPlayer cache) {
        int maxReputation = retrieveMaxReputation(player);
        if (cache.getMaxReputation() != maxReputation) {
            MaxReputationChangeEvent event = new MaxReputationChangeEvent(player.getUniqueId().toString(), maxReputation);
            Bukkit.getPluginManager().callEvent(event);
            if (event.isCancelled()) {
                Api.getLocalCache().put(player.getUniqueId().toString(), cache);
                return;
            }
            cache.setMaxReputation(maxReputation);
            SQLite.getInstance().updateMaxReputation(player.getUniqueId().toString(), maxReputation);
        }
        Api.getLocalCache().put(player.getUniqueId().toString(), cache);
    }

    /**
     * Among the PermissionReputation entries whose permission the player holds, the one with the
     * lowest Priority wins. For example, with A at Priority 2 and B at Priority 1 both held, B's
     * MaxReputation is used.
     */
    public int retrieveMaxReputation(Player player) {
        int priority = -1;
        String repKey = "";
        // The PermissionReputation section must exist. Bukkit returns null for a missing section,
        // and getKeys would then throw.
        for (String key : Api.file.getConfig().getConfigurationSection("PermissionReputation").getKeys(false)) {
            if (Api.checkPermission(player, "PermissionReputation." + key + ".Permission")) {
                int curPriority = Api.file.getConfig().getInt("PermissionReputation." + key + ".Priority");
                // -1 acts as the "nothing matched yet" marker, so the first matching entry is
                // always taken.
                if (priority == -1) {
                    priority = curPriority;
                    repKey = key;
                } else if (priority > curPriority) {
                    priority = curPriority;
                    repKey = key;
                }
            }
        }

        int maxReputation = 0;

        // When no permission matched, the Default.MaxReputation value is used.
        if (priority == -1) {
            maxReputation = Api.file.getConfig().getInt("Default.MaxReputation");
        } else {
            maxReputation = Api.file.getConfig().getInt("PermissionReputation." + repKey + ".MaxReputation");
        }

        return maxReputation;
    }

    /**
     * Uses the same permission scan as retrieveMaxReputation but keeps the highest Priority
     * instead. With A at Priority 2 and B at Priority 1, A's DailyReputationAdd is used.
     */
    public int retrieveDailyReputation(Player player) {
        int priority = -1;
        String repKey = "";
        for (String key : Api.file.getConfig().getConfigurationSection("PermissionReputation").getKeys(false)) {
            if (Api.checkPermission(player, "PermissionReputation." + key + ".Permission")) {
                int curPriority = Api.file.getConfig().getInt("PermissionReputation." + key + ".Priority");
                if (priority == -1) {
                    priority = curPriority;
                    repKey = key;
                } else if (priority < curPriority) {
                    priority = curPriority;
                    repKey = key;
                }
            }
        }

        int dailyReputation = 0;

        if (priority == -1) {
            dailyReputation = Api.file.getConfig().getInt("Default.DailyReputationAdd");
        } else {
            dailyReputation = Api.file.getConfig().getInt("PermissionReputation." + repKey + ".DailyReputationAdd");
        }

        return dailyReputation;
    }

    /**
     * If the event is cancelled, the method returns before the date is set. The player therefore
     * stays due and is offered the grant again on the next scheduler run.
     */
    public void updateDailyReputation(Player player, ReputationPlayer cache) {
        int dailyReputation = retrieveDailyReputation(player);
        // The event carries both the old and the proposed reputation. For example, 40 plus a daily
        // gain of 5 gives 40 and 45.
        ReputationChangeEvent event = new ReputationChangeEvent(player.getUniqueId().toString(), cache.getReputation(),
                cache.getReputation() + dailyReputation);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return;

        cache.setReputation(cache.getReputation() + dailyReputation);
        // Stamping the current time starts a new one-day wait for the next grant.
        cache.setDailyUpdate(new Date(System.currentTimeMillis()));
        Api.getLocalCache().put(player.getUniqueId().toString(), cache);
        SQLite.getInstance().updateReputation(cache);
    }
}
