/*
 * Runs each time a player joins. It may tell admins that the plugin version differs, records the
 * name as online, loads the stored row or inserts a new one, and then starts a daily reputation
 * update once more than a day has passed since dailyupdate. The cache read near the end needs an
 * entry for this player: a new player's entry is put here, while for a returning player only
 * ReputationMonitor.updateMaxReputation runs first.
 */
package com.valnebex.reputation.events;

import com.valnebex.reputation.Api;
import com.valnebex.reputation.Updater;
import com.valnebex.reputation.database.SQLite;
import com.valnebex.reputation.objects.ReputationPlayer;
import com.valnebex.reputation.system.ReputationMonitor;

import java.sql.Date;
import java.util.Calendar;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerJoin implements Listener {

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();

        if(Api.getConfig("UpdateChecker").equalsIgnoreCase("true"))
            if(Api.checkPermission(player, "Permissions.Admin")) {
                // Any difference from the reported version string triggers the message, not only a
                // newer version.
                new Updater(Api.resourceID).getVersion(version -> {
                    if(!Api.getPlugin().getDescription().getVersion().equals(version))
                        player.sendMessage(Api.color(Api.getPrefix() + "&cUpdate available. Download at https://www.spigotmc.org/resources/" + Api.resourceID + "/"));
                });
            }

        Api.onlinePlayers.add(player.getName());
        ReputationPlayer rep = SQLite.getInstance().retrievePlayerData(player.getUniqueId().toString());

        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(System.currentTimeMillis());

        //Inserting player data into database if it is their first time
        if(rep == null) {
            // dailyupdate starts at the current time, so the check below does not fire on a first
            // join, because now is not after now plus one day.
            rep = new ReputationPlayer(player.getUniqueId().toString(), player.getName().toLowerCase(), Api.file.getConfig().getInt("Default.Reputation"), ReputationMonitor.getInstance().retrieveMaxReputation(player), new Date(System.currentTimeMillis()));
            SQLite.getInstance().insertPlayerData(rep);
            Api.getLocalCache().put(player.getUniqueId().toString(), rep);
        }
        //Player data exists
        else
            ReputationMonitor.getInstance().updateMaxReputation(player, rep);

        ReputationPlayer cache = Api.getLocalCache().get(player.getUniqueId().toString());
        Calendar cal = Calendar.getInstance();
        cal.setTime(cache.getDailyUpdate());
        // A dailyupdate of the 5th becomes the 6th, and the update runs only when the current
        // moment is later than that.
        cal.add(Calendar.DATE, 1);
        if(today.after(cal))
            ReputationMonitor.getInstance().updateDailyReputation(player, cache);
    }
}
