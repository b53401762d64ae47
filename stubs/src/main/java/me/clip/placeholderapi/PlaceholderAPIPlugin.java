// Stand-in for PlaceholderAPI: the plug-in that holds the registered expansions.
package me.clip.placeholderapi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.plugin.java.JavaPlugin;

public class PlaceholderAPIPlugin extends JavaPlugin {
    private final Map<String, PlaceholderExpansion> expansions = new ConcurrentHashMap<>();

    /** Keyed by lower-cased identifier. */
    public Map<String, PlaceholderExpansion> getExpansions() {
        return expansions;
    }
}
