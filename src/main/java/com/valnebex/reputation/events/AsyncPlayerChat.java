/*
 * Fills the {reputation} and {maxreputation} placeholders in each chat format with the sender's
 * cached values, at HIGHEST priority so that format changes made at lower priorities are already
 * in place.
 */
package com.valnebex.reputation.events;

import com.valnebex.reputation.Api;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class AsyncPlayerChat implements Listener {

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        // Reads the local cache by UUID string twice, so an entry must exist for the sender
        // whenever they chat.
        event.setFormat(event.getFormat().replace("{reputation}", Integer.toString(Api.getLocalCache().get(player.getUniqueId().toString()).getReputation())).replace("{maxreputation}", Integer.toString(Api.getLocalCache().get(player.getUniqueId().toString()).getMaxReputation())));
    }
}
