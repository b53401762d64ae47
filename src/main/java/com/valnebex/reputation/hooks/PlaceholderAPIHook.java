/*
 * Eagerly created singleton that records whether the PlaceholderAPI plugin is installed on the
 * server. setup() looks the plugin up once, stores the reference and logs whether the hook was
 * enabled. isLoaded() and getPlaceholder() only report that stored reference, so they give false
 * and null until setup() has run and found the plugin.
 */
package com.valnebex.reputation.hooks;

import com.valnebex.reputation.Api;

import me.clip.placeholderapi.PlaceholderAPIPlugin;

import org.bukkit.Bukkit;

public class PlaceholderAPIHook {

    private static PlaceholderAPIHook instance = new PlaceholderAPIHook();

    public static PlaceholderAPIHook getInstance() {
        return instance;
    }

    /**
     * Stays null if PlaceholderAPI is absent or setup() has not been called yet.
     */
    private PlaceholderAPIPlugin placeholder = null;

    public void setup() {
        if (Api.getPlugin().getServer().getPluginManager().getPlugin("PlaceholderAPI") == null) {
            Bukkit.getConsoleSender().sendMessage(Api.logMessage("&cPlugin PlaceholderAPI Hook Disabled"));
            return;
        }

        placeholder = (PlaceholderAPIPlugin)Bukkit.getPluginManager().getPlugin("PlaceholderAPI");
        Bukkit.getConsoleSender().sendMessage(Api.logMessage("&aPlugin PlaceholderAPI Hook Enabled"));
    }

    public boolean isLoaded() {
        if (placeholder == null) {
            return false;
        }
        return true;
    }

    public PlaceholderAPIPlugin getPlaceholder() {
        return placeholder;
    }
}
