/*
 * Plugin entry point that wires the rest of the plugin together on enable and releases the
 * database on disable. onEnable keeps a fixed order: store the plugin handle, log, load the config
 * files, set up SQLite, then load every player already online into the database and cache. After
 * that it hooks PlaceholderAPI if present, registers commands and listeners, starts the update
 * system and optionally checks for a newer release. onDisable closes the SQLite connection.
 */
package com.valnebex.reputation;

import com.valnebex.reputation.commands.RateCmd;
import com.valnebex.reputation.commands.ReputationAdminCmd;
import com.valnebex.reputation.commands.ReputationCmd;
import com.valnebex.reputation.commands.ReputationTopCmd;
import com.valnebex.reputation.database.SQLite;
import com.valnebex.reputation.events.AsyncPlayerChat;
import com.valnebex.reputation.events.PlayerJoin;
import com.valnebex.reputation.events.PlayerQuit;
import com.valnebex.reputation.events.ReputationChange;
import com.valnebex.reputation.hooks.PlaceholderAPIHook;
import com.valnebex.reputation.hooks.ReputationExpansion;
import com.valnebex.reputation.objects.ReputationPlayer;
import com.valnebex.reputation.system.ReputationMonitor;
import com.valnebex.reputation.system.ReputationUpdate;

import java.sql.Date;
import java.sql.SQLException;
import java.util.Calendar;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public final class Reputation extends JavaPlugin {
    private static Reputation plugin;
    @Override
    public void onEnable() {
        plugin = this;

        Api.setPlugin(plugin);
        //Enable Message
        Bukkit.getConsoleSender().sendMessage(Api.logMessage("&aEnabling"));

        Bukkit.getConsoleSender().sendMessage(Api.logMessage("&aEnabled"));
        Bukkit.getConsoleSender().sendMessage(Api.logMessage("&bServer Version: &e" + Bukkit.getBukkitVersion()));
        Bukkit.getConsoleSender().sendMessage(Api.logMessage("&bPlugin Version: &e" + plugin.getDescription().getVersion()));
        Bukkit.getConsoleSender().sendMessage(Api.logMessage("&bAuthor: &e" + plugin.getDescription().getAuthors()));

        // Must run before the player loop, which reads Default.Reputation from config.
        Api.file.setup(plugin);

        //Set up SQLite
        SQLite.getInstance().setup();

        //Load
        Calendar today = Calendar.getInstance();
        // Taken once and compared with each player's last daily update below.
        today.setTimeInMillis(System.currentTimeMillis());
        // Players already online at enable time, for instance after a reload, are loaded here.
        for (Player player : Bukkit.getOnlinePlayers()) {
             Api.onlinePlayers.add(player.getName());
            ReputationPlayer rep = SQLite.getInstance().retrievePlayerData(player.getUniqueId().toString());
            // No stored row: a new record gets Default.Reputation, a max from ReputationMonitor
            // and the current time as its daily update, and is both saved and cached.
            if (rep == null) {
                rep = new ReputationPlayer(player.getUniqueId().toString(), player.getName().toLowerCase(),Api.file.getConfig().getInt("Default.Reputation"),ReputationMonitor.getInstance().retrieveMaxReputation(player), new Date(System.currentTimeMillis()));
                SQLite.getInstance().insertPlayerData(rep);
                Api.getLocalCache().put(player.getUniqueId().toString(), rep);
            }else{
                // The cache lookup just below expects this player to be in the cache by then; a
                // missing entry would fail at getDailyUpdate.
                ReputationMonitor.getInstance().updateMaxReputation(player,rep);
            }
            ReputationPlayer cache = Api.getLocalCache().get(player.getUniqueId().toString());
            // The last daily update plus one day; if it was at noon and it is now a minute past
            // noon the next day, today is after cal and the daily reputation is applied.
            Calendar cal = Calendar.getInstance();
            cal.setTime(cache.getDailyUpdate());
            cal.add(Calendar.DATE, 1);
            if(today.after(cal)){
                ReputationMonitor.getInstance().updateDailyReputation(player,cache);
            }
        }
        //Set up PlaceHolder Api
        PlaceholderAPIHook.getInstance().setup();
        // The expansion is registered only when the hook reports PlaceholderAPI as loaded.
        if (PlaceholderAPIHook.getInstance().isLoaded()) {
            new ReputationExpansion().register();
        }

        //Set up Command
        registerCommands();

        //Set up Listener
        registerEvents();
        ReputationUpdate.getInstance().setup();


        // Only a value equal to "true", ignoring case, turns the check on; any other value skips
        // it.
        if(Api.getConfig("UpdateChecker").equalsIgnoreCase("true")) {
            new Updater(Api.resourceID).getVersion(version -> {
                // Any difference from the plugin.yml version prints the notice, not only a higher
                // version.
                if (!this.getDescription().getVersion().equals(version)) {
                    Bukkit.getConsoleSender().sendMessage(Api.logMessage("Update available. Download at https://www.spigotmc.org/resources/66141/"));
                }
            });
        }
    }
    /**
     * Each name must be declared in plugin.yml for getCommand to find it; reputationtop gets an
     * executor only, with no tab completer.
     */
    private void registerCommands() {
        ReputationCmd reputation = new ReputationCmd();
        getCommand("reputation").setExecutor(reputation);
        getCommand("reputation").setTabCompleter(reputation);

        RateCmd rate = new RateCmd();
        getCommand("rate").setExecutor(rate);
        getCommand("rate").setTabCompleter(rate);

        ReputationAdminCmd repAdmin = new ReputationAdminCmd();
        getCommand("reputationadmin").setExecutor(repAdmin);
        getCommand("reputationadmin").setTabCompleter(repAdmin);

        getCommand("reputationtop").setExecutor(new ReputationTopCmd());
        Bukkit.getConsoleSender().sendMessage(Api.logMessage("&aRegistered Commands"));
    }
    private void registerEvents() {
        PluginManager pm = getServer().getPluginManager();
        pm.registerEvents(new PlayerJoin(), plugin);
        pm.registerEvents(new PlayerQuit(), plugin);
        pm.registerEvents(new ReputationChange(), plugin);
        pm.registerEvents(new AsyncPlayerChat(), plugin);
        Bukkit.getConsoleSender().sendMessage(Api.logMessage("&aRegistered Events"));
    }
    @Override
    public void onDisable() {
        try {
            // Close errors are swallowed so the disabled message still prints.
            SQLite.getInstance().getSQLConnection().close();
        } catch (SQLException e) {
        }
        Bukkit.getConsoleSender().sendMessage(Api.logMessage("&cDisabled"));
    }
}
