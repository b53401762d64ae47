/*
 * Carries a player's UUID string and a maximum-reputation value as a cancellable Bukkit event;
 * listeners reach it through the static handler list, and the setters let a listener replace
 * either value before the code that fired it reads them back. The cancelled flag is only stored
 * here.
 */
package com.valnebex.reputation.api.customevents;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Custom Event
 */
public class MaxReputationChangeEvent extends Event implements Cancellable {

    private String uuid;

    private int maxReputation;

    /**
     * Shared by every instance; Bukkit finds it through the static getHandlerList when listeners
     * register for this event type.
     */
    private static final HandlerList HANDLERS_LIST = new HandlerList();

    private boolean isCancelled;

    public MaxReputationChangeEvent(String uuid, int maxReputation) {
        this.uuid = uuid;
        this.maxReputation = maxReputation;
    }

    public boolean isCancelled() {
        return isCancelled;
    }

    public void setCancelled(boolean cancel) {
        isCancelled = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS_LIST;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getMaxReputation() {
        return maxReputation;
    }

    public void setMaxReputation(int maxReputation) {
        this.maxReputation = maxReputation;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS_LIST;
    }
}
