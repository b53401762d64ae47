/*
 * Static helpers shared across the plugin: colour-code translation, message and config lookups,
 * permission checks, a timestamp, and the shared player cache and plugin handle. Message and
 * config lookups read through the FileStorage singleton, so they return nothing useful until
 * FileStorage.setup has loaded the files. Reputation sets the plugin handle through the
 * package-private setPlugin during enable.
 */
package com.valnebex.reputation;

import com.valnebex.reputation.objects.ReputationPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class Api {
	public static final String resourceID = "66141";

	/**
	 * Keyed by player UUID string; getLocalCache hands out this same map, so PublicApi and
	 * Reputation read and change it in place.
	 */
	private static HashMap<String, ReputationPlayer> localCache = new HashMap<>();
	public static List<String> onlinePlayers = new ArrayList<>();
	private static Plugin plugin;

	public static String color(String msg) {
		return ChatColor.translateAlternateColorCodes('&', msg);
	}

    /**
     * Bound at class load to the one FileStorage instance, so the later setup call on that
     * instance is seen through this field.
     */
    public static FileStorage file = FileStorage.getStorage();


	/**
	 * Fixed rather than read from lang.yml, so logMessage works even before FileStorage.setup has
	 * run.
	 */
	protected static String pluginPrefix = color("&a&lReputation &7| ");

	public static String getPrefix() {
		return color(file.getLang().getString("Prefix"));
	}

	/**
	 * For example, getLang("Foo") reads "Messages.Foo" from lang.yml, replaces %prefix% with the
	 * coloured Prefix entry, then translates the & colour codes.
	 */
	public static String getLang(String title) {
		return color(file.getLang().getString("Messages." + title).replace("%prefix%", getPrefix()));
	}
	public static String logMessage(String msg) {
		return pluginPrefix + color(msg);
	}
	
	public static String getConfig(String title) {
		return file.getConfig().getString(title);
	}

	public static String systemTime() {
		Date now = new Date();
		SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		return format.format(now);
	}
	
	/**
	 * perm is a config key whose value is the permission node, not the node itself; operators
	 * always pass.
	 */
	public static boolean checkPermission(Player player, String perm) {
		return player.isOp() || player.hasPermission(getConfig(perm));
	}
    public static boolean checkPermission(Player player, String perm, String perm2) {
		return player.isOp() || player.hasPermission(getConfig(perm)) || player.hasPermission(getConfig(perm2));
	}
	/**
	 * Senders that are not players, such as the console, always pass.
	 */
	public static boolean checkPermission(CommandSender sender, String perm) {
	    if (sender instanceof Player) {
            Player player = (Player) sender;
	        return player.isOp() || player.hasPermission(getConfig(perm));
        }
		return true;
	}
	public static boolean checkPermission(CommandSender sender, String perm, String perm2) {
	    if (sender instanceof Player) {
            Player player = (Player) sender;
	        return player.isOp() || player.hasPermission(getConfig(perm)) || player.hasPermission(getConfig(perm2));
        }
		return true;
	}

	public static HashMap<String, ReputationPlayer> getLocalCache() {
		return localCache;
	}

	public static Plugin getPlugin() {
		return plugin;
	}

	static void setPlugin(Plugin pl) {
		plugin = pl;
	}
}
