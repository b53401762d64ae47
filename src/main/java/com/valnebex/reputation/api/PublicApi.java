/*
 * Static entry points for other plugins to read and change stored reputation by UUID or by
 * lower-cased name. Reads go to SQLite on every call and throw PlayerNotFoundException when no row
 * exists. Each change builds the new value and fires ReputationChangeEvent (and
 * MaxReputationChangeEvent for a reset) through Bukkit. Then, unless a listener cancels, it
 * updates the cached entry if the player is cached and always writes SQLite.
 */
package com.valnebex.reputation.api;

import com.valnebex.reputation.Api;
import com.valnebex.reputation.api.customevents.MaxReputationChangeEvent;
import com.valnebex.reputation.api.customevents.ReputationChangeEvent;
import com.valnebex.reputation.database.SQLite;
import com.valnebex.reputation.exceptions.PlayerNotFoundException;
import com.valnebex.reputation.objects.ReputationPlayer;
import com.valnebex.reputation.system.ReputationMonitor;

import java.util.UUID;

import org.bukkit.Bukkit;

public class PublicApi {

    /**
     * Checks the database, not the local cache.
     */
    public static boolean isPlayerExist(String uuid) {
        return SQLite.getInstance().retrievePlayerData(uuid) != null;
    }

    /**
     * Names are stored in lower case, as Reputation inserts them, so the input is lowered before
     * lookup; the same holds for every ByName method.
     */
    public static boolean isPlayerExistByName(String name) {
        return SQLite.getInstance().retrievePlayerDataByName(name.toLowerCase()) != null;
    }

    /**
     * Reads SQLite on each call; no row means PlayerNotFoundException, never a default value.
     */
    public static int getReputation(String uuid) throws PlayerNotFoundException {
        ReputationPlayer rep = SQLite.getInstance().retrievePlayerData(uuid);
        if(rep == null){
            throw new PlayerNotFoundException();
        }
        return rep.getReputation();
    }

    public static int getReputationByName(String name) throws PlayerNotFoundException {
        ReputationPlayer rep = SQLite.getInstance().retrievePlayerDataByName(name.toLowerCase());
        if(rep == null){
            throw new PlayerNotFoundException();
        }
        return rep.getReputation();
    }

    public static ReputationPlayer getReputationPlayer(String uuid) throws PlayerNotFoundException {
        ReputationPlayer rep = SQLite.getInstance().retrievePlayerData(uuid);
        if(rep == null){
            throw new PlayerNotFoundException();
        }
        return rep;
    }
    public static ReputationPlayer getReputationPlayerByName(String name) throws PlayerNotFoundException {
        ReputationPlayer rep = SQLite.getInstance().retrievePlayerDataByName(name.toLowerCase());
        if(rep == null){
            throw new PlayerNotFoundException();
        }
        return rep;
    }
    public static int getMaxReputation(String uuid) throws PlayerNotFoundException {
        ReputationPlayer rep = SQLite.getInstance().retrievePlayerData(uuid);
        if(rep == null){
            throw new PlayerNotFoundException();
        }
        return rep.getMaxReputation();
    }

    public static int getMaxReputationByName(String name) throws PlayerNotFoundException {
        ReputationPlayer rep = SQLite.getInstance().retrievePlayerDataByName(name.toLowerCase());
        if(rep == null){
            throw new PlayerNotFoundException();
        }
        return rep.getMaxReputation();
    }

    /**
     * The result is clamped up to Default.MinReputation: with 5 reputation, minus 10 and a minimum
     * of 0, the new value is 0, not -5. A negative minus raises reputation with no max cap.
     */
    public static void minusReputation(String uuid,int minus) throws PlayerNotFoundException {
        int reputation = getReputation(uuid);
        int newReputation = reputation - minus;
        if(newReputation < Api.file.getConfig().getInt("Default.MinReputation")){
            newReputation = Api.file.getConfig().getInt("Default.MinReputation");
        }
        ReputationChangeEvent event = new ReputationChangeEvent(uuid, reputation, newReputation);
        Bukkit.getPluginManager().callEvent(event);
        // A cancelled event leaves both the cache and the database untouched.
        if (event.isCancelled()) {
            return;
        }
        // The cache is patched only when the player is in it, so an uncached player's change goes
        // to the database alone.
        if(Api.getLocalCache().containsKey(uuid)) {
            Api.getLocalCache().get(uuid).setReputation(newReputation);
        }
        SQLite.getInstance().updateReputation(uuid,newReputation);
    }

    /**
     * Same as minusReputation, but the UUID used for the event, the cache and the update comes
     * from the record found by name.
     */
    public static void minusReputationByName(String name,int minus) throws PlayerNotFoundException {
        ReputationPlayer reputation = getReputationPlayerByName(name.toLowerCase());
        int newReputation = reputation.getReputation() - minus;
        if(newReputation < Api.file.getConfig().getInt("Default.MinReputation")){
            newReputation = Api.file.getConfig().getInt("Default.MinReputation");
        }
        ReputationChangeEvent event = new ReputationChangeEvent(reputation.getUuid(), reputation.getReputation(), newReputation);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return;
        }
        if(Api.getLocalCache().containsKey(reputation.getUuid())) {
            Api.getLocalCache().get(reputation.getUuid()).setReputation(newReputation);
        }
        SQLite.getInstance().updateReputation(reputation.getUuid(),newReputation);
    }
    /**
     * The result is clamped to the player's stored max: 95 plus 10 with a max of 100 gives 100.
     * There is no lower bound, so a negative add can fall below Default.MinReputation.
     */
    public static void addReputation(String uuid,int add) throws PlayerNotFoundException {
        ReputationPlayer rep = getReputationPlayer(uuid);

        int newReputation = rep.getReputation() + add;
        if(newReputation > rep.getMaxReputation()) {
            newReputation = rep.getMaxReputation();
        }
        ReputationChangeEvent event = new ReputationChangeEvent(uuid, rep.getReputation(), newReputation);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return;
        }
        if(Api.getLocalCache().containsKey(uuid)) {
            Api.getLocalCache().get(uuid).setReputation(newReputation);
        }
        SQLite.getInstance().updateReputation(uuid,newReputation);
    }
    public static void addReputationByName(String name,int add) throws PlayerNotFoundException {
        ReputationPlayer rep = getReputationPlayerByName(name.toLowerCase());

        int newReputation = rep.getReputation() + add;
        if(newReputation > rep.getMaxReputation()) {
            newReputation = rep.getMaxReputation();
        }
        ReputationChangeEvent event = new ReputationChangeEvent(rep.getUuid(), rep.getReputation(), newReputation);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return;
        }
        if(Api.getLocalCache().containsKey(rep.getUuid())) {
            Api.getLocalCache().get(rep.getUuid()).setReputation(newReputation);
        }
        SQLite.getInstance().updateReputation(rep.getUuid(),newReputation);
    }
    /**
     * value is written as given, with no min or max clamping.
     */
    public static void setReputation(String uuid,int value) throws PlayerNotFoundException {
        ReputationPlayer rep = getReputationPlayer(uuid);
        ReputationChangeEvent event = new ReputationChangeEvent(uuid, rep.getReputation(), value);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return;
        }
        if(Api.getLocalCache().containsKey(uuid)) {
            Api.getLocalCache().get(uuid).setReputation(value);
        }
        SQLite.getInstance().updateReputation(uuid,value);
    }
    public static void setReputationByName(String name,int value) throws PlayerNotFoundException {
        ReputationPlayer rep = getReputationPlayerByName(name.toLowerCase());

        ReputationChangeEvent event = new ReputationChangeEvent(rep.getUuid(), rep.getReputation(), value);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return;
        }
        if(Api.getLocalCache().containsKey(rep.getUuid())) {
            Api.getLocalCache().get(rep.getUuid()).setReputation(value);
        }
        SQLite.getInstance().updateReputation(rep.getUuid(),value);
    }
    /**
     * Resets reputation to Default.Reputation and recomputes the max. Either event being cancelled
     * aborts the reset. The ReputationChangeEvent carries the current value as both old and new,
     * because it fires before the new value is worked out.
     */
    public static void defaultReputation(String uuid) throws PlayerNotFoundException {
        ReputationPlayer rep = getReputationPlayer(uuid);
        if(rep != null) {
            ReputationChangeEvent event = new ReputationChangeEvent(uuid, rep.getReputation(), rep.getReputation());
            Bukkit.getPluginManager().callEvent(event);
            if (event.isCancelled()) {
                return;
            }

            MaxReputationChangeEvent event2 = new MaxReputationChangeEvent(uuid,rep.getMaxReputation());
            Bukkit.getPluginManager().callEvent(event2);
            if (event2.isCancelled()) {
                return;
            }
            rep.setReputation(Api.file.getConfig().getInt("Default.Reputation"));
            // A cached player gets a max from ReputationMonitor for the player found by UUID, and
            // the cache entry is updated too; an uncached player gets Default.MaxReputation.
            if(Api.getLocalCache().containsKey(uuid)) {
                Api.getLocalCache().get(uuid).setReputation(rep.getReputation());
                // Bukkit.getPlayer looks up an online player, so this branch expects cached
                // players to be online.
                rep.setMaxReputation(ReputationMonitor.getInstance().retrieveMaxReputation(Bukkit.getPlayer(UUID.fromString(uuid))));
                Api.getLocalCache().get(uuid).setMaxReputation(rep.getMaxReputation());
            }else{
                rep.setMaxReputation(Api.file.getConfig().getInt("Default.MaxReputation"));
            }
            // Reputation and max are written together in one database call.
            SQLite.getInstance().defaultReputation(uuid,rep.getReputation(),rep.getMaxReputation());
        }
    }
    /**
     * Same reset as defaultReputation, with the UUID taken from the record found by name.
     */
    public static void defaultReputationByName(String name) throws PlayerNotFoundException {
        ReputationPlayer rep = getReputationPlayerByName(name.toLowerCase());
        if(rep != null) {
            ReputationChangeEvent event = new ReputationChangeEvent(rep.getUuid(), rep.getReputation(), rep.getReputation());
            Bukkit.getPluginManager().callEvent(event);
            if (event.isCancelled()) {
                return;
            }

            MaxReputationChangeEvent event2 = new MaxReputationChangeEvent(rep.getUuid(),rep.getMaxReputation());
            Bukkit.getPluginManager().callEvent(event2);
            if (event2.isCancelled()) {
                return;
            }
            rep.setReputation(Api.file.getConfig().getInt("Default.Reputation"));
            if(Api.getLocalCache().containsKey(rep.getUuid())) {
                Api.getLocalCache().get(rep.getUuid()).setReputation(rep.getReputation());
                rep.setMaxReputation(ReputationMonitor.getInstance().retrieveMaxReputation(Bukkit.getPlayer(UUID.fromString(rep.getUuid()))));
                Api.getLocalCache().get(rep.getUuid()).setMaxReputation(rep.getMaxReputation());
            }else{
                rep.setMaxReputation(Api.file.getConfig().getInt("Default.MaxReputation"));
            }
            SQLite.getInstance().defaultReputation(rep.getUuid(),rep.getReputation(),rep.getMaxReputation());
        }
    }
    /**
     * Delegates straight to SQLite and, unlike the other lookups, throws no
     * PlayerNotFoundException.
     */
    public static ReputationPlayer getPlayerByRank(int rank){
        return SQLite.getInstance().retrievePlayerByRank(rank);
    }
}
