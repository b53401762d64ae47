/*
 * Runs the console commands configured under RewardsOrPunishment for every threshold a reputation
 * change crosses, at MONITOR priority and only for events that are not cancelled.
 */
package com.valnebex.reputation.events;

import com.valnebex.reputation.Api;
import com.valnebex.reputation.api.customevents.ReputationChangeEvent;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public class ReputationChange implements Listener {

    @EventHandler(priority = EventPriority.MONITOR)
    public void onChange(ReputationChangeEvent event) {
        if(!event.isCancelled()) {
            OfflinePlayer player = Bukkit.getOfflinePlayer(UUID.fromString(event.getUuid()));
            for (String key : Api.file.getConfig().getConfigurationSection("RewardsOrPunishment").getKeys(false)) {
                // Each key under the section has to parse as an integer threshold.
                int threshold = Integer.parseInt(key);
                boolean negative = event.getNewReputation() < 0;
                // Both bounds are inclusive, and the sign of the new value picks the direction. A
                // change from 8 to 12 fires keys 8 through 12, and a change from 5 to -2 fires
                // keys from -2 to 5. A rise from -6 to -3 fires nothing, because a negative new
                // value checks only downward crossings.
                boolean add = threshold <= event.getNewReputation() && threshold >= event.getOldReputation();
                boolean subtract = threshold >= event.getNewReputation() && threshold <= event.getOldReputation();
                if(negative ? subtract : add)
                    for(String line : Api.file.getConfig().getStringList("RewardsOrPunishment." + key + ".Command"))
                        // %reputation% is the value reached, the one that crossed the threshold.
                        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), line.replace("%player%", player.getName()).replace("%reputation%", Integer.toString(event.getNewReputation())));
            }
        }
    }
}
