package com.valnebex.reputation.api.customevents;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Custom Event, fired when a player rates another, before the point is added.
 */
public class PlayerRatingEvent extends Event {

    private Player player;

    private Player target;

    /**
     * Bukkit finds listeners through the static getHandlerList, so all instances share this one
     * list and getHandlers must return the same object.
     */
    private static final HandlerList HANDLERS_LIST = new HandlerList();

    public PlayerRatingEvent(Player player, Player target) {
        this.player = player;
        this.target = target;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS_LIST;
    }

    /**
     * The player who rates.
     */
    public Player getPlayer() {
        return player;
    }

    /**
     * The player who is rated.
     */
    public Player getTarget() {
        return target;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS_LIST;
    }
}
