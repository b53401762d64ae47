/*
 * Tests the rules that the jobs rest on and the paths where input is refused, on the same per-test
 * server and helpers as JobsTest. These cover choosing between permission groups, admin changes
 * that are capped or floored, cancelled events, refused ratings, rewards at thresholds, tied
 * ranks, the one-day interval, copying files only when absent, and error messages. Config edits
 * take effect only after a repadmin reload, and a player's values are worked out again when they
 * join.
 */
package com.valnebex.reputation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valnebex.reputation.api.PublicApi;
import com.valnebex.reputation.api.customevents.MaxReputationChangeEvent;
import com.valnebex.reputation.api.customevents.ReputationChangeEvent;
import com.valnebex.reputation.database.SQLite;
import com.valnebex.reputation.objects.ReputationPlayer;
import com.valnebex.reputation.system.ReputationMonitor;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Date;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;

/**
 * The rules that the jobs rest on, and their error paths.
 */
class RulesTest extends PluginTest {
    /**
     * 3,600,000 ms; used to set the last update 23 and 25 hours back, either side of one day.
     */
    static final long HOUR = 60 * 60 * 1000L;

    @Test
    void capTakesTheLowestPriorityAndDailyTheHighest() throws Exception {
        Path config = dataFile("config.yml").toPath();
        // Adds an "elite" group with priority 5, cap 500 and daily 7, next to the groups already
        // in the file.
        Files.writeString(config, Files.readString(config).replace("PermissionReputation:\n", "PermissionReputation:\n  elite:\n"
                + "    Permission: reputation.elite\n    Priority: 5\n    MaxReputation: 500\n    DailyReputationAdd: 7\n"));
        run("repadmin reload", "join Alice", "join Bob", "perm Alice reputation.vip", "perm Alice reputation.elite");
        Player alice = Bukkit.getPlayer("Alice");
        Player bob = Bukkit.getPlayer("Bob");
        // Alice holds both vip and elite: the cap is vip's 200 rather than elite's 500, while the
        // daily amount is elite's 7.
        assertEquals(200, ReputationMonitor.getInstance().retrieveMaxReputation(alice));
        assertEquals(7, ReputationMonitor.getInstance().retrieveDailyReputation(alice));
        // Bob holds no group and gets the defaults, 100 and 1.
        assertEquals(100, ReputationMonitor.getInstance().retrieveMaxReputation(bob));
        assertEquals(1, ReputationMonitor.getInstance().retrieveDailyReputation(bob));
    }

    @Test
    void adminAddIsCappedMinusFlooredSetAsGivenDefaultResets() throws Exception {
        run("join Alice");
        // Adding 500 to 0 stops at the cap of 100, though the message repeats the 500 asked for.
        assertTrue(run("repadmin add alice 500").contains("Reputation | Added 500 reputation to alice."));
        assertEquals(100, stored("alice", "reputation"));
        run("repadmin minus alice 500");
        // Taking 500 from 100 stops at -50.
        assertEquals(-50, stored("alice", "reputation"));
        run("repadmin set alice 1000");
        // set is not limited by the cap.
        assertEquals(1000, stored("alice", "reputation"));
        run("quit Alice");
        // The cap in the row is raised while Alice is offline, to check that default resets it
        // from the config.
        sql("UPDATE Player SET maxreputation = ?", 999);
        assertTrue(run("repadmin default alice").contains("Reputation | Reset alice's reputation."));
        assertEquals(0, stored("alice", "reputation"));
        assertEquals(100, stored("alice", "maxreputation"));
    }

    @Test
    void cancelledEventsLeaveDatabaseAndCacheAsTheyWere() throws Exception {
        listen(new Listener() {
            @EventHandler
            public void on(ReputationChangeEvent event) {
                // Cancelling both event types must block every change below.
                event.setCancelled(true);
            }

            @EventHandler
            public void on(MaxReputationChangeEvent event) {
                event.setCancelled(true);
            }
        });
        // The join still stores the 0/100 row, but the vip cap, add, set and the timer pass change
        // nothing.
        run("join Alice", "perm Alice reputation.vip", "repadmin add alice 5", "repadmin set alice 9");
        server.runTimers();
        ReputationPlayer cached = Api.getLocalCache().get(uuid("Alice"));
        assertEquals(0, stored("alice", "reputation"));
        assertEquals(100, stored("alice", "maxreputation"));
        assertEquals(0, cached.getReputation());
        assertEquals(100, cached.getMaxReputation());
    }

    @Test
    void ratingIsRefusedAtTheCapTwiceForOneselfAndForAnOfflineTarget() throws Exception {
        // Carol is stored but offline, and Alice starts at her cap of 100.
        run("join Alice", "join Bob", "join Carol", "perm Bob reputation.rate", "quit Carol", "repadmin set alice 100");
        // Rating oneself prints the usage text and gives no point.
        assertTrue(run("sudo Bob /rate Bob").contains("[to Bob] Reputation | Usage: /rate <player>"));
        assertEquals(0, stored("bob", "reputation"));
        // A target at the cap is refused.
        assertTrue(run("sudo Bob /rate Alice").contains("[to Bob] Reputation | That player has the most reputation they can have."));
        run("repadmin set alice 0", "sudo Bob /rate Alice");
        // A second rating is refused whatever the spelling of the name, and the message shows
        // today's date in java.sql.Date form, yyyy-mm-dd.
        assertTrue(run("sudo Bob /rate alice").contains("[to Bob] Reputation | You already rated this player on "
                + new Date(System.currentTimeMillis()) + "."));
        assertTrue(run("sudo Bob /rate Carol").contains("[to Bob] Reputation | That player is not online."));
        // Only the one rating at 0 counted.
        assertEquals(1, stored("alice", "reputation"));
    }

    @Test
    void rewardsFireForThresholdsCrossed() {
        run("join Alice");
        // 9 reaches no threshold; the next point reaches 10 and runs the reward command.
        assertFalse(run("repadmin add alice 9").contains("[Server]"));
        assertTrue(run("repadmin add alice 1").contains("[Server] Alice reached 10 reputation"));
        // Going from 10 back down to 5 prints nothing.
        assertFalse(run("repadmin minus alice 5").contains("[Server]"));
        // Setting -10 from 5 runs only the punishment, not the reward for going up.
        String punished = run("repadmin set alice -10");
        assertTrue(punished.contains("[Server] Alice fell to -10 reputation"));
        assertFalse(punished.contains("reached"));
    }

    @Test
    void tiesShareARankAndSkipTheNext() {
        run("join Alice", "join Bob", "join Carol", "op Carol", "repadmin set alice 10", "repadmin set bob 10", "repadmin set carol 7");
        // Alice and Bob both have 10 and share rank 1, so Carol's 7 is rank 3.
        assertEquals(1, SQLite.getInstance().retrievePlayerRank(uuid("Bob")));
        assertTrue(run("sudo Carol /reptop").contains("Your rank: 3"));
        // No player holds rank 2, so the API gives null and the placeholder stays as typed.
        assertNull(PublicApi.getPlayerByRank(2));
        assertTrue(run("papi Carol %reputation_top_name_2% %reputation_top_reputation_3%").contains("%reputation_top_name_2% 7"));
    }

    @Test
    void dailyReputationIsDueOnlyAfterMoreThanADay() throws Exception {
        run("join Alice", "quit Alice");
        // 23 hours is not more than a day, so the rejoin adds nothing.
        sql("UPDATE Player SET dailyupdate = ?", new Date(System.currentTimeMillis() - 23 * HOUR));
        run("join Alice", "quit Alice");
        assertEquals(0, stored("alice", "reputation"));
        // 25 hours is, so the next join adds one point.
        sql("UPDATE Player SET dailyupdate = ?", new Date(System.currentTimeMillis() - 25 * HOUR));
        run("join Alice");
        assertEquals(1, stored("alice", "reputation"));
    }

    @Test
    void filesAreCopiedOnlyWhenAbsent() throws Exception {
        Path lang = dataFile("lang.yml").toPath();
        Files.writeString(lang, Files.readString(lang).replace("Your reputation", "You have"));
        server.stop();
        // Discards what the stop printed, so the next run shows only the new start.
        run();
        // Restarted without PlaceholderAPI, in the same folder.
        start(false);
        String log = run();
        // Both files already exist, so nothing is copied over the edited lang.yml.
        assertFalse(log.contains("created"));
        assertTrue(log.contains("Reputation | Plugin PlaceholderAPI Hook Disabled"));
        // The edited wording is used.
        assertTrue(run("join Alice", "op Alice", "sudo Alice /rep").contains("[to Alice] Reputation | You have: 0/100"));
    }

    @Test
    void errorPaths() {
        run("join Bob", "perm Bob reputation.check");
        assertTrue(run("repadmin add alice x").contains("Reputation | x is not an integer."));
        assertTrue(run("reptop y").contains("Reputation | y is not an integer."));
        assertTrue(run("rep nobody").contains("Reputation | Player not found."));
        assertTrue(run("repadmin set nobody 1").contains("Reputation | Player not found."));
        assertTrue(run("sudo Bob /repadmin add bob 1").contains("[to Bob] Reputation | You do not have permission."));
        // rate needs a player sender, and the console is refused.
        assertTrue(run("rate bob").contains("Reputation | Only a player in the game can do this."));
        assertTrue(run("rep").contains("Reputation | Usage: /reputation [player]"));
        // More than one argument prints the usage text too.
        assertTrue(run("sudo Bob /rep a b").contains("[to Bob] Reputation | Usage: /reputation [player]"));
    }
}
