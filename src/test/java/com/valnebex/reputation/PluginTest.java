package com.valnebex.reputation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;

/**
 * Runs the plug-in from target/classes in the stand-in server, in a fresh folder for each test.
 */
abstract class PluginTest {
    @TempDir
    File folder;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private int mark;
    StandInServer server;

    @BeforeEach
    void start() {
        start(true);
    }

    void start(boolean placeholderApi) {
        server = new StandInServer(folder, new PrintStream(output, true, StandardCharsets.UTF_8), placeholderApi, List.of(new File("target/classes")));
        server.start();
    }

    /** The plug-in's statics outlive a server here, where a real server loads the classes anew. */
    @AfterEach
    void stop() {
        server.stop();
        Api.getLocalCache().clear();
        Api.onlinePlayers.clear();
    }

    /** Runs console lines and gives what was printed since the last call, without colour codes. */
    String run(String... lines) {
        for (String line : lines) {
            server.run(line);
        }
        String all = output.toString(StandardCharsets.UTF_8);
        String printed = all.substring(mark);
        mark = all.length();
        return printed.replaceAll("\u00A7.", "");
    }

    /** Waits up to ten seconds until text has been printed count times in all, by asynchronous tasks too. */
    boolean printed(String text, int count) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            if (output.toString(StandardCharsets.UTF_8).replaceAll("\u00A7.", "").split(Pattern.quote(text), -1).length > count) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    void listen(Listener listener) {
        Bukkit.getPluginManager().registerEvents(listener, Api.getPlugin());
    }

    File dataFile(String name) {
        return new File(folder, "plugins/Reputation/" + name);
    }

    static String uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString();
    }

    /** A column of the stored player with that lower-cased name, or null when there is none. */
    Object stored(String name, String column) throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + dataFile("database.db"));
             PreparedStatement statement = connection.prepareStatement("SELECT * FROM Player WHERE name = ?")) {
            statement.setString(1, name);
            ResultSet result = statement.executeQuery();
            return result.next() ? result.getObject(column) : null;
        }
    }

    void sql(String update, Object... values) throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + dataFile("database.db"));
             PreparedStatement statement = connection.prepareStatement(update)) {
            for (int i = 0; i < values.length; i++) {
                statement.setObject(i + 1, values[i]);
            }
            statement.executeUpdate();
        }
    }
}
