/*
 * Handles /rate, which lets an in-game player give one point of reputation to another online
 * player. It checks permission, resolves the target among online players, refuses self-rating,
 * compares the target's reputation with its maximum and asks the database whether this pair
 * already has a rating date. Only then does it fire a PlayerRatingEvent, add the point, store the
 * rater-target pair with the current date and message both players. Tab completion offers the
 * shared online player list for the first argument.
 */
package com.valnebex.reputation.commands;

import com.valnebex.reputation.Api;
import com.valnebex.reputation.api.PublicApi;
import com.valnebex.reputation.api.customevents.PlayerRatingEvent;
import com.valnebex.reputation.database.SQLite;
import com.valnebex.reputation.exceptions.PlayerNotFoundException;
import com.valnebex.reputation.objects.RatedPlayer;
import com.valnebex.reputation.objects.ReputationPlayer;
import com.valnebex.reputation.system.ReputationMonitor;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Rate command
 */
public class RateCmd implements CommandExecutor, TabCompleter {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (label.equalsIgnoreCase("rate")) {
            // Checked before any permission test because the rating flow needs the sender's UUID;
            // console senders stop here.
            if (!(sender instanceof Player)) {
                sender.sendMessage(Api.getLang("InGamePlayerOnly"));
                return true;
            }
            // With no argument a permitted player only gets the usage text.
            if (args.length == 0) {
                if (!Api.checkPermission(sender, "Permissions.Rate", "Permissions.Admin")) {
                    sender.sendMessage(Api.getLang("NoPermission"));
                    return true;
                }
                sender.sendMessage(Api.getLang("Usage-Rate"));
                return true;
            } else if (args.length == 1) {
                if (!Api.checkPermission(sender, "Permissions.Rate", "Permissions.Admin")) {
                    sender.sendMessage(Api.getLang("NoPermission"));
                    return true;
                } else {
                    Player player = (Player) sender;
                    // The lookup only sees players who are online now; an offline name yields null
                    // and ends in the PlayerNotOnline message.
                    Player target = Bukkit.getPlayer(args[0]);
                    // A player cannot rate themselves, so naming oneself gets the usage text.
                    if (target != null && target.getUniqueId().equals(player.getUniqueId())) {
                        sender.sendMessage(Api.getLang("Usage-Rate"));
                        return true;
                    }
                    if (target != null) {
                        try {
                            final ReputationPlayer rep = PublicApi.getReputationPlayer(target.getUniqueId().toString());
                            // Example: reputation 9 with a maximum of 10 passes and the rating
                            // lifts it to 10; a later rating of that target by anyone then gets
                            // ErrorMax.
                            final int maxReputation = ReputationMonitor.getInstance().retrieveMaxReputation(target);
                            // Rating is refused once the target's reputation is at or above its
                            // maximum.
                            if (rep.getReputation() < maxReputation) {
                                // A non-null date means this rater has already rated this target;
                                // the stored date replaces %date% and nothing changes.
                                final Date rated = SQLite.getInstance().retrievePlayerRated(player.getUniqueId().toString(),
                                        target.getUniqueId().toString());
                                if (rated != null) {
                                    sender.sendMessage(Api.getLang("AlreadyRated").replace("%date%", rated.toString()));
                                } else {
                                    final PlayerRatingEvent event = new PlayerRatingEvent(player, target);
                                    Bukkit.getPluginManager().callEvent(event);

                                    // The row inserted below is what the retrievePlayerRated check
                                    // finds on the next attempt, turning a repeat by the same
                                    // rater into AlreadyRated.
                                    PublicApi.addReputation(target.getUniqueId().toString(), 1);

                                    SQLite.getInstance().insertPlayerRated(new RatedPlayer(player.getUniqueId().toString(),
                                            target.getUniqueId().toString(), new Date(System.currentTimeMillis())));

                                    sender.sendMessage(Api.getLang("SuccessfulRated").replace("%player%", target.getName()));
                                    target.sendMessage(Api.getLang("RatedBy").replace("%player%", player.getName()));
                                }
                            } else {
                                sender.sendMessage(Api.getLang("ErrorMax"));
                            }
                            return true;
                        } catch (PlayerNotFoundException e) {
                            sender.sendMessage(Api.getLang("PlayerNotFound"));
                            return true;
                        }
                    } else {
                        sender.sendMessage(Api.getLang("PlayerNotOnline"));
                        return true;
                    }
                }
            } else {
                // Two or more arguments get the same usage text as none.
                if (!Api.checkPermission(sender, "Permissions.Rate", "Permissions.Admin")) {
                    sender.sendMessage(Api.getLang("NoPermission"));
                    return true;
                }
                sender.sendMessage(Api.getLang("Usage-Rate"));
                return true;
            }
        }
        return false;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        List<String> list = new ArrayList<>();
        if (label.equalsIgnoreCase("rate")) {
            if (args.length == 1) {
                if (Api.checkPermission(sender, "Permissions.CheckReputation", "Permissions.Admin")) {
                    // The returned list is the shared Api.onlinePlayers object itself, so
                    // suggestions are whatever it holds at that moment.
                    list = Api.onlinePlayers;
                }
                return list;
            } else if (args.length > 1) {
                return list;
            }
        }
        // Null for any other label lets Bukkit fall back to its default completion of online
        // player names.
        return null;
    }
}
