/*
 * Removes the leaving player's cache entry by UUID string and their name from the online list,
 * undoing what PlayerJoin adds.
 */
package com.valnebex.reputation.events;

import com.valnebex.reputation.Api;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerQuit implements Listener {

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        Api.getLocalCache().remove(player.getUniqueId().toString());
        Api.onlinePlayers.remove(player.getName());
    }
}
