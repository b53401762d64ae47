/*
 * Keeps player reputation records in an SQLite file in the plugin data folder, through one shared
 * instance and one connection that is opened on first use and reused while it stays open. setup
 * must run first, because it sets the file path that getSQLConnection builds its URL from, and it
 * creates the Player and PlayerRated tables. Each query method binds its arguments into a prepared
 * statement on that connection and maps the rows into ReputationPlayer objects, a rank or a date.
 * On any exception the stack trace is printed and the method falls back to null, -1, the rows read
 * so far, or no write.
 */
package com.valnebex.reputation.database;

import com.valnebex.reputation.Api;
import com.valnebex.reputation.objects.RatedPlayer;
import com.valnebex.reputation.objects.ReputationPlayer;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;

public class SQLite {
    /**
     * Built when the class loads; getInstance hands back this same object, so every caller shares
     * its file path and connection.
     */
    public static SQLite instance = new SQLite();

    public static SQLite getInstance() { return instance; }

    /**
     * Set only by setup; getSQLConnection appends it to the JDBC URL, so setup has to run before
     * the first connection opens.
     */
    File dbFile;
    /**
     * Opened lazily and kept for reuse; the methods here close their statements and result sets
     * but never this connection, and a closed connection is reopened on the next call.
     */
    private Connection connection;

    public void setup() {
        dbFile = new File(Api.getPlugin().getDataFolder(), "database.db");
        // An IOException while creating the file is only printed, and createTable still runs
        // afterwards.
        if (!dbFile.exists()) {
            try {
                dbFile.createNewFile();
                Bukkit.getConsoleSender().sendMessage(Api.logMessage("&aSQLite database created"));
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        createTable();
    }

    public Connection getSQLConnection() {
        try {
            if(connection != null && !connection.isClosed())
                return connection;
            // Loads the SQLite driver by name before connecting; if loading or connecting fails,
            // the trace is printed and the earlier value is returned, which is null on the very
            // first call.
            Class.forName("org.sqlite.JDBC");
            connection = DriverManager.getConnection("jdbc:sqlite:" + dbFile);
        } catch (Exception ex) { ex.printStackTrace(); }
        return connection;
    }

    /**
     * IF NOT EXISTS lets setup run this on every start without touching existing rows; uuid is the
     * primary key, so each player has at most one row.
     */
    private String createPlayerTable = "CREATE TABLE IF NOT EXISTS Player (`uuid` varchar(36) NOT NULL,`name` varchar(300) NOT NULL,`reputation` int(11) NOT NULL,`maxreputation` int(11) NOT NULL,`dailyupdate` date NOT NULL,PRIMARY KEY (`uuid`));";
    /**
     * The composite key allows one row per pair of rated player and rater, so a second rating of
     * the same player by the same rater is rejected.
     */
    private String createPlayerRatedTable = "CREATE TABLE IF NOT EXISTS PlayerRated (`ratedPlayer` varchar(36) NOT NULL,`ratedBy` varchar(36) NOT NULL,`ratedTime` date NOT NULL,PRIMARY KEY (`ratedPlayer`,`ratedBy`),FOREIGN KEY (`ratedPlayer`) REFERENCES Player(`uuid`),FOREIGN KEY (`ratedBy`) REFERENCES Player(`uuid`));";

    private void createTable() {
        try {
            Statement s = getSQLConnection().createStatement();
            s.executeUpdate(createPlayerTable);
            s.executeUpdate(createPlayerRatedTable);
            s.close();
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    /**
     * Matches the uuid exactly; returns null both for an unknown uuid and after an SQL error, and
     * PlayerJoin treats null as a first join.
     */
    public ReputationPlayer retrievePlayerData(String uuid) {
        try {
            PreparedStatement stmt = getSQLConnection().prepareStatement("SELECT * FROM Player WHERE uuid = ?");
            stmt.setString(1, uuid);
            ResultSet rs = stmt.executeQuery();
            if (rs.next()) {
                ReputationPlayer rep = new ReputationPlayer(rs.getString("uuid"), rs.getString("name"), rs.getInt("reputation"), rs.getInt("maxreputation"), rs.getDate("dailyupdate"));
                rs.close();
                stmt.close();
                return rep;
            }
            rs.close();
            stmt.close();
        } catch (Exception ex) { ex.printStackTrace(); }
        return null;
    }

    /**
     * Returns at most count rows, highest reputation first; with reputations 10, 7, 7, 2 and count
     * 3 it returns 10, 7, 7, and SQLite decides the order between the tied sevens.
     */
    public List<ReputationPlayer> retrievePlayerData(int count) {
        List<ReputationPlayer> players = new ArrayList<>();
        try {
            PreparedStatement stmt = getSQLConnection().prepareStatement("SELECT * FROM Player ORDER BY reputation DESC LIMIT ?");
            stmt.setInt(1, count);
            ResultSet rs = stmt.executeQuery();
            while (rs.next())
                players.add(new ReputationPlayer(rs.getString("uuid"), rs.getString("name"), rs.getInt("reputation"), rs.getInt("maxreputation"), rs.getDate("dailyupdate")));
            rs.close();
            stmt.close();
        } catch (Exception ex) { ex.printStackTrace(); }
        return players;
    }

    public int retrievePlayerRank(String uuid) {
        try {
            // RANK gives tied players the same rank and skips the ranks that follow: reputations
            // 10, 7, 7, 2 rank 1, 2, 2, 4. A result of -1 means the uuid has no row or the query
            // failed.
            PreparedStatement stmt = getSQLConnection().prepareStatement("SELECT * FROM (SELECT uuid, RANK () OVER (ORDER BY reputation DESC) Rank FROM Player) WHERE uuid = ?");
            stmt.setString(1, uuid);
            ResultSet rs = stmt.executeQuery();
            if (rs.next()) {
                int rank = rs.getInt("Rank");
                rs.close();
                stmt.close();
                return rank;
            }
            rs.close();
            stmt.close();
        } catch (Exception ex) { ex.printStackTrace(); }
        return -1;
    }

    public ReputationPlayer retrievePlayerByRank(int rank) {
        try {
            // With reputations 10, 7, 7, 2, rank 2 matches two rows and only the first one read is
            // returned, while rank 3 matches no row and gives null.
            PreparedStatement stmt = getSQLConnection().prepareStatement("SELECT * FROM (SELECT uuid, reputation, maxreputation, name, dailyupdate, RANK () OVER (ORDER BY reputation DESC) Rank FROM Player) WHERE Rank = ?");
            stmt.setInt(1, rank);
            ResultSet rs = stmt.executeQuery();
            if (rs.next()) {
                ReputationPlayer rep = new ReputationPlayer(rs.getString("uuid"), rs.getString("name"), rs.getInt("reputation"), rs.getInt("maxreputation"), rs.getDate("dailyupdate"));
                rs.close();
                stmt.close();
                return rep;
            }
            rs.close();
            stmt.close();
        } catch (Exception ex) { ex.printStackTrace(); }
        return null;
    }

    public ReputationPlayer retrievePlayerDataByName(String name) {
        try {
            // Uses plain equality on name; PlayerJoin stores names in lowercase, so callers need
            // the lowercase form to find a match.
            PreparedStatement stmt = getSQLConnection().prepareStatement("SELECT * FROM Player WHERE name = ?");
            stmt.setString(1, name);
            ResultSet rs = stmt.executeQuery();
            if(rs.next()) {
                ReputationPlayer rep = new ReputationPlayer(rs.getString("uuid"), rs.getString("name"), rs.getInt("reputation"), rs.getInt("maxreputation"), rs.getDate("dailyupdate"));
                rs.close();
                stmt.close();
                return rep;
            }
            rs.close();
            stmt.close();
        } catch (Exception ex) { ex.printStackTrace(); }
        return null;
    }

    public Date retrievePlayerRated(String player, String target) {
        try {
            // player binds to ratedPlayer and target binds to ratedBy; the result is the stored
            // ratedTime, or null when that pair has no row or the query fails.
            PreparedStatement stmt = getSQLConnection().prepareStatement("SELECT * FROM PlayerRated WHERE ratedPlayer = ? AND ratedBy = ?");
            stmt.setString(1, player);
            stmt.setString(2, target);
            ResultSet rs = stmt.executeQuery();
            if (rs.next()) {
                Date ratedTime = rs.getDate("ratedTime");
                rs.close();
                stmt.close();
                return ratedTime;
            }
            rs.close();
            stmt.close();
        } catch (Exception ex) { ex.printStackTrace(); }
        return null;
    }

    public void insertPlayerRated(RatedPlayer rp) {
        // Values go in table column order: player as ratedPlayer, target as ratedBy, then the
        // time. A pair that is already stored breaks the primary key, and that failure is only
        // printed.
        try (PreparedStatement stmt = getSQLConnection().prepareStatement("INSERT INTO PlayerRated VALUES (?,?,?)")) {
            stmt.setString(1, rp.getPlayer());
            stmt.setString(2, rp.getTarget());
            stmt.setDate(3, rp.getRatedTime());
            stmt.execute();
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    public void insertPlayerData(ReputationPlayer rep) {
        // Column order is uuid, name, reputation, maxreputation, dailyupdate; inserting a uuid
        // that already has a row fails on the primary key and the failure is only printed.
        try (PreparedStatement stmt = getSQLConnection().prepareStatement("INSERT INTO Player VALUES (?,?,?,?,?)")) {
            stmt.setString(1, rep.getUuid());
            stmt.setString(2, rep.getName());
            stmt.setInt(3, rep.getReputation());
            stmt.setInt(4, rep.getMaxReputation());
            stmt.setDate(5, rep.getDailyUpdate());
            stmt.execute();
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    public void updateMaxReputation(String uuid, int maxReputation) {
        try {
            // An unknown uuid matches no row, so nothing changes and no error is raised.
            PreparedStatement stmt = getSQLConnection().prepareStatement("UPDATE Player SET maxreputation = ? WHERE uuid = ?");
            stmt.setInt(1, maxReputation);
            stmt.setString(2, uuid);
            stmt.execute();
            stmt.close();
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    public void updateReputation(ReputationPlayer rep) {
        try {
            // Writes reputation together with dailyupdate, so this overload is the one that moves
            // the date PlayerJoin checks before a daily update.
            PreparedStatement stmt = getSQLConnection().prepareStatement("UPDATE Player SET reputation = ?, dailyupdate = ? WHERE uuid = ?");
            stmt.setInt(1, rep.getReputation());
            stmt.setDate(2, rep.getDailyUpdate());
            stmt.setString(3, rep.getUuid());
            stmt.execute();
            stmt.close();
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    public void updateReputation(String uuid, int reputation) {
        try {
            // Changes reputation only and leaves dailyupdate as it was.
            PreparedStatement stmt = getSQLConnection().prepareStatement("UPDATE Player SET reputation = ? WHERE uuid = ?");
            stmt.setInt(1, reputation);
            stmt.setString(2, uuid);
            stmt.execute();
            stmt.close();
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    public void defaultReputation(String uuid, int reputation, int maxreputation) {
        try {
            PreparedStatement stmt = getSQLConnection().prepareStatement("UPDATE Player SET reputation = ?, maxreputation = ? WHERE uuid = ?");
            stmt.setInt(1, reputation);
            stmt.setInt(2, maxreputation);
            stmt.setString(3, uuid);
            stmt.execute();
            stmt.close();
        } catch (Exception ex) { ex.printStackTrace(); }
    }
}
