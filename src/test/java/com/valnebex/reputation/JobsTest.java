/*
 * Drives each job of the plug-in end to end through the console of the server that PluginTest
 * starts anew for every test. Console lines such as join, quit, perm, op, sudo, tab, papi and
 * chatformat act as players and admins. Each test then checks the printed text, the rows read
 * straight from the SQLite file, the static cache and name list in Api, or events caught by
 * listeners. Listeners must be registered before the run that fires the events they collect. The
 * update check at enable is expected to fail, as the first test asserts, unless a test points
 * reputation.updater.url at its own HTTP server.
 */
package com.valnebex.reputation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.valnebex.reputation.api.PublicApi;
import com.valnebex.reputation.api.customevents.MaxReputationChangeEvent;
import com.valnebex.reputation.api.customevents.PlayerRatingEvent;
import com.valnebex.reputation.database.SQLite;
import com.valnebex.reputation.exceptions.PlayerNotFoundException;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;

/**
 * One test for each job of the plug-in, run from the stand-in server's console.
 */
class JobsTest extends PluginTest {
    /**
     * 86,400,000 ms; used to put the last daily update two days back.
     */
    static final long DAY = 24 * 60 * 60 * 1000L;

    @Test
    void enableCopiesFilesCreatesTablesAndHooksIn() throws Exception {
        // With no lines, run gives everything printed since the server started, which is the
        // enable log.
        String log = run();
        // Each message carries the prefix "Reputation | ", and the line is passed as the assertion
        // message so a failure names the missing one.
        for (String line : List.of("Enabled", "config.yml created", "lang.yml created", "SQLite database created",
                "Plugin PlaceholderAPI Hook Enabled", "Registered Commands", "Registered Events")) {
            assertTrue(log.contains("Reputation | " + line), line);
        }
        assertTrue(dataFile("config.yml").isFile() && dataFile("lang.yml").isFile());
        // Null means the Player table exists but is empty; a missing table would make the query
        // throw.
        assertNull(stored("alice", "uuid"));
        // The insert only succeeds if PlayerRated exists with three columns.
        sql("INSERT INTO PlayerRated VALUES (?,?,?)", "a", "b", new Date(0));
        // The check runs asynchronously, so printed polls until the text has appeared at least
        // once.
        assertTrue(printed("Reputation | Cannot look for updates", 1));
    }

    @Test
    void stopClosesTheDatabase() throws Exception {
        // The connection is taken before stopping so its state can be read afterwards.
        Connection connection = SQLite.getInstance().getSQLConnection();
        server.stop();
        // run collects what the disable printed.
        assertTrue(run().contains("Reputation | Disabled"));
        assertTrue(connection.isClosed());
    }

    @Test
    void joinStoresANewPlayerAndRefreshesAKnownOne() throws Exception {
        // Taken before the join, so the millisecond stamp written at join must be at least this.
        long before = System.currentTimeMillis();
        run("join Alice");
        // uuid gives the offline-mode UUID built from "OfflinePlayer:Alice", while rows are looked
        // up by the lower-cased name.
        assertEquals(uuid("Alice"), stored("alice", "uuid"));
        assertEquals(0, stored("alice", "reputation"));
        assertEquals(100, stored("alice", "maxreputation"));
        assertTrue(((Number) stored("alice", "dailyupdate")).longValue() >= before);
        assertEquals(100, Api.getLocalCache().get(uuid("Alice")).getMaxReputation());

        List<Integer> caps = new ArrayList<>();
        // Registered only after the first join, so caps holds only what the rejoin fires.
        listen(new Listener() {
            @EventHandler
            public void on(MaxReputationChangeEvent event) {
                caps.add(event.getMaxReputation());
            }
        });
        // The cap is recomputed from permissions on join, so granting vip while offline takes
        // effect at the rejoin, with exactly one event carrying 200.
        run("quit Alice", "perm Alice reputation.vip", "join Alice");
        assertEquals(List.of(200), caps);
        assertEquals(200, stored("alice", "maxreputation"));
        assertEquals(200, Api.getLocalCache().get(uuid("Alice")).getMaxReputation());
    }

    @Test
    void quitDropsTheCacheEntryAndTheName() {
        run("join Alice", "quit Alice");
        assertFalse(Api.getLocalCache().containsKey(uuid("Alice")));
        assertFalse(Api.onlinePlayers.contains("Alice"));
    }

    @Test
    void reloadRegistersPlayersAlreadyOnline() throws Exception {
        run("join Alice");
        // With the rows gone, a zero reputation afterwards shows that reload inserted Alice again;
        // stored would give null otherwise.
        sql("DELETE FROM Player");
        // A real reload loads the classes anew, with empty statics.
        Api.getLocalCache().clear();
        Api.onlinePlayers.clear();
        run("reload");
        assertEquals(0, stored("alice", "reputation"));
        assertTrue(Api.onlinePlayers.contains("Alice"));
        assertTrue(Api.getLocalCache().containsKey(uuid("Alice")));
    }

    @Test
    void rateGivesOnePointAndTellsBoth() throws Exception {
        // Registered before the rating so the event is collected.
        List<String> ratings = new ArrayList<>();
        listen(new Listener() {
            @EventHandler
            public void on(PlayerRatingEvent event) {
                ratings.add(event.getPlayer().getName() + ">" + event.getTarget().getName());
            }
        });
        // Bob needs reputation.rate; messages sent to a player are tagged "[to Name]".
        String out = run("join Alice", "join Bob", "perm Bob reputation.rate", "sudo Bob /rate Alice");
        assertTrue(out.contains("[to Bob] Reputation | You rated Alice."));
        assertTrue(out.contains("[to Alice] Reputation | Bob rated you."));
        assertEquals(1, stored("alice", "reputation"));
        assertEquals(List.of("Bob>Alice"), ratings);
    }

    @Test
    void reputationShowsOwnOrAStoredPlayers() {
        run("join Alice", "join Bob", "perm Alice reputation.check");
        // /rep and /reputation both reach the same command, and a lower-case name still finds the
        // online Bob.
        assertTrue(run("sudo Alice /rep").contains("[to Alice] Reputation | Your reputation: 0/100"));
        assertTrue(run("sudo Alice /reputation bob").contains("[to Alice] Reputation | Bob's reputation: 0/100"));
        // Once Bob is offline, the console lookup echoes the name as typed.
        assertTrue(run("quit Bob", "rep BOB").contains("Reputation | BOB's reputation: 0/100"));
    }

    @Test
    void topListsRankedRowsAndTheOwnRank() {
        // Asked before any join, while the table is still empty.
        assertTrue(run("reptop").contains("Reputation | No players yet."));
        // Bob quits so his row is shown by its stored lower-case name, while the online Alice
        // keeps her own spelling.
        run("join Alice", "join Bob", "op Alice", "repadmin set alice 5", "repadmin set bob 3", "quit Bob");
        // The argument sets how many rows are listed, and it appears in the header.
        String out = run("sudo Alice /reptop 5");
        assertTrue(out.contains("[to Alice] Reputation | ===== Top 5 ====="));
        assertTrue(out.contains("#1 Alice - 5"));
        assertTrue(out.contains("#2 bob - 3"));
        assertTrue(out.contains("Your rank: 1"));
    }

    @Test
    void adminReloadReadsBothFilesAgain() throws Exception {
        Path lang = dataFile("lang.yml").toPath();
        Path config = dataFile("config.yml").toPath();
        // Both files are edited on disk; the new message proves lang.yml was read again.
        Files.writeString(lang, Files.readString(lang).replace("Config and lang files reloaded.", "Fresh from disk."));
        Files.writeString(config, Files.readString(config).replace("MaxReputation: 100", "MaxReputation: 150"));
        assertTrue(run("repadmin reload").contains("Reputation | Fresh from disk."));
        // Alice joins only after the reload, so her cap of 150 proves config.yml was read again.
        run("join Alice");
        assertEquals(150, stored("alice", "maxreputation"));
    }

    @Test
    void adminHelpAndInfo() {
        // No argument, help and an unknown subcommand all print the help text.
        for (String line : List.of("repadmin", "repadmin help", "repadmin bogus")) {
            assertTrue(run(line).contains("Reputation | /repadmin set <player> <integer> - Set specific player reputation"), line);
        }
        String info = run("repadmin info");
        assertTrue(info.contains("Server Version: stand-in-1.0"));
        assertTrue(info.contains("Plugin Name: Reputation"));
        assertTrue(info.contains("Plugin Version: 1.0"));
        assertTrue(info.contains("Plugin Website: https://www.spigotmc.org/resources/66141/"));
    }

    @Test
    void tabCompletesSubcommandsAndNames() {
        run("join Alice", "join Bob", "op Alice");
        // A trailing space asks for the next argument, which here is the list of subcommands in
        // order.
        assertTrue(run("tab Alice /repadmin ").contains("[help, reload, info, add, minus, default, set]"));
        for (String line : List.of("tab Alice /repadmin add ", "tab Alice /rate ", "tab Alice /rep ")) {
            assertTrue(run(line).contains("[Alice, Bob]"), line);
        }
        // Bob has neither op nor any permission and gets an empty list.
        assertTrue(run("tab Bob /rep ").contains("[]"));
    }

    @Test
    void chatFormatShowsTheSpeakersValues() {
        // The plug-in fills {reputation} and {maxreputation}; %1$s and %2$s are the speaker's name
        // and the message, as in String.format.
        run("join Alice", "repadmin set alice 7", "chatformat [{reputation}/{maxreputation}] <%1$s> %2$s");
        assertTrue(run("sudo Alice hello").contains("[7/100] <Alice> hello"));
    }

    @Test
    void placeholdersResolveOrStayAsTyped() {
        run("join Alice", "join Bob", "repadmin set alice 9", "repadmin set bob 4", "quit Bob");
        // Values belong to the player asked for (Alice, 9/100); rank 1 is Alice at 9 and rank 2
        // the offline "bob" at 4, while an unknown key or a rank that is not a number is left as
        // typed.
        String out = run("papi Alice %reputation_reputation%/%reputation_maxreputation% %reputation_top_name_1% "
                + "%reputation_top_reputation_2% %reputation_top_maxreputation_1% %reputation_top_name_2% %reputation_nonsense% %reputation_top_name_x%");
        assertTrue(out.contains("9/100 Alice 4 100 bob %reputation_nonsense% %reputation_top_name_x%"), out);
    }

    @Test
    void timerFollowsPermissionsAndAddsDailyReputation() throws Exception {
        run("join Alice", "perm Alice reputation.vip");
        // The cached stamp is moved two days back, so the next timer run finds the daily amount
        // due.
        Api.getLocalCache().get(uuid("Alice")).setDailyUpdate(new Date(System.currentTimeMillis() - 2 * DAY));
        // One timer pass both applies the vip cap and adds the daily reputation.
        server.runTimers();
        assertEquals(200, stored("alice", "maxreputation"));
        assertEquals(2, stored("alice", "reputation"));
    }

    @Test
    void publicApiReadsAndChangesByUuidAndName() throws Exception {
        run("join Alice", "join Bob");
        String alice = uuid("Alice");
        assertTrue(PublicApi.isPlayerExist(alice));
        assertFalse(PublicApi.isPlayerExistByName("nobody"));
        // 0 + 8 - 3 gives 5.
        PublicApi.addReputationByName("Alice", 8);
        PublicApi.minusReputation(alice, 3);
        assertEquals(5, PublicApi.getReputation(alice));
        // Names are matched without regard to case.
        PublicApi.setReputationByName("BOB", 6);
        assertEquals(6, Api.getLocalCache().get(uuid("Bob")).getReputation());
        // Bob's 6 beats Alice's 5; the name comes from the stored lower-case row.
        assertEquals("bob", PublicApi.getPlayerByRank(1).getName());
        assertEquals(100, PublicApi.getMaxReputationByName("alice"));
        assertThrows(PlayerNotFoundException.class, () -> PublicApi.getReputationByName("nobody"));
    }

    @Test
    void updateCheckAnnouncesANewVersionOrLogsAFailure() throws Exception {
        List<String> asked = new ArrayList<>();
        // Port 0 takes any free port; the handler answers "9.9", three bytes long, to every path.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            exchange.sendResponseHeaders(200, 3);
            exchange.getResponseBody().write("9.9".getBytes());
            exchange.close();
        });
        http.start();
        // Kept so the finally block can restore it and later enables fail their check again.
        String closedPort = System.getProperty("reputation.updater.url");
        System.setProperty("reputation.updater.url", "http://127.0.0.1:" + http.getAddress().getPort() + "/?resource=");
        try {
            // Reload enables the plug-in again, and its check now reads "9.9" from the local
            // server.
            run("reload");
            assertTrue(printed("Reputation | Update available. Download at https://www.spigotmc.org/resources/66141/", 1));
            // An operator who joins is told about the update as well.
            run("op Alice", "join Alice");
            assertTrue(printed("[to Alice] Reputation | Update available", 1));
            // The resource id 66141 is appended to the configured base.
            assertEquals("/?resource=66141", asked.get(0));
        } finally {
            System.setProperty("reputation.updater.url", closedPort);
            http.stop(0);
        }
        // With the old address back, this reload's check fails; printed counts over the whole
        // output, so two failures are expected.
        run("reload");
        // The first failure is the one at the test's own start.
        assertTrue(printed("Reputation | Cannot look for updates", 2));
    }
}
