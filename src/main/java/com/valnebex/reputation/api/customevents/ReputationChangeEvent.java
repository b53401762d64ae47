/*
 * Carries a player's UUID string with the reputation before and after a change as a cancellable
 * Bukkit event. Listeners reach it through the static handler list, and the setters let them
 * rewrite the UUID or either value. The cancelled flag is only stored here, for whoever fires the
 * event to read afterwards.
 */
package com.valnebex.reputation.api.customevents;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Custom Event
 */
public class ReputationChangeEvent extends Event implements Cancellable {

    private String uuid;

    private int oldReputation;

    private int newReputation;

    /**
     * One list for the whole event type, returned both by getHandlers on each instance and by the
     * static getHandlerList that Bukkit looks up at registration.
     */
    private static final HandlerList HANDLERS_LIST = new HandlerList();

    private boolean isCancelled;

    public ReputationChangeEvent(String uuid, int oldReputation, int newReputation) {
        this.uuid = uuid;
        this.oldReputation = oldReputation;
        this.newReputation = newReputation;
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

    public int getOldReputation() {
        return oldReputation;
    }

    public void setOldReputation(int oldReputation) {
        this.oldReputation = oldReputation;
    }

    public int getNewReputation() {
        return newReputation;
    }

    public void setNewReputation(int newReputation) {
        this.newReputation = newReputation;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS_LIST;
    }
}
