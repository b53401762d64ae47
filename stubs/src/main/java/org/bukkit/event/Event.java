// Stand-in for the Bukkit API: something that happened, passed to listeners.
package org.bukkit.event;

public abstract class Event {
    public abstract HandlerList getHandlers();
}
