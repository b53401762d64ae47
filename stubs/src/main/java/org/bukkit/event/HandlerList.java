// Stand-in for the Bukkit API: the stand-in server finds handlers by their parameter type, so this list holds none.
package org.bukkit.event;

public class HandlerList {
}
