/*
 * Handles /reputationtop (alias reptop), which prints a ranked list of players from the database
 * and then, for in-game senders, the sender's own rank. The optional first argument sets how many
 * entries are requested, 10 by default; the header and footer show that number even when fewer
 * rows come back.
 */
package com.valnebex.reputation.commands;

import com.valnebex.reputation.Api;
import com.valnebex.reputation.database.SQLite;
import com.valnebex.reputation.objects.ReputationPlayer;

import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Reputation top list command
 */
public class ReputationTopCmd implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (label.equalsIgnoreCase("reputationtop") || label.equalsIgnoreCase("reptop")) {
            if (!Api.checkPermission(sender, "Permissions.Top", "Permissions.Admin")) {
                sender.sendMessage(Api.getLang("NoPermission"));
                return true;
            } else {
                // Only args[0] is read; further arguments are ignored.
                int topCount = 10;
                if (args.length >= 1) {
                    try {
                        // Any int is accepted here, including 0 or negatives, and is passed to
                        // retrievePlayerData as given.
                        topCount = Integer.parseInt(args[0]);
                    } catch (Exception ex) {
                        sender.sendMessage(Api.getLang("NotInteger").replace("%arg%", args[0]));
                        return true;
                    }
                }
                sender.sendMessage(Api.getLang("TopListHeader").replace("%count%", Integer.toString(topCount)));
                sender.sendMessage(" ");
                int count = 0;
                // Positions are numbered in the order retrievePlayerData returns, starting at 1:
                // the first row prints as 1, the third as 3.
                List<ReputationPlayer> players = SQLite.getInstance().retrievePlayerData(topCount);
                for (ReputationPlayer rep : players) {
                    count++;
                    // Online players are shown by display name, offline ones by the name stored
                    // with their record.
                    Player target = Bukkit.getPlayer(UUID.fromString(rep.getUuid()));
                    if (target != null) {
                        sender.sendMessage(Api.getLang("TopListContent").replace("%top%", Integer.toString(count))
                                .replace("%player%", target.getDisplayName())
                                .replace("%reputation%", Integer.toString(rep.getReputation())));

                    } else {
                        sender.sendMessage(Api.getLang("TopListContent").replace("%top%", Integer.toString(count))
                                .replace("%player%", rep.getName())
                                .replace("%reputation%", Integer.toString(rep.getReputation())));
                    }
                }
                // count stays 0 only when the query returned no rows, which prints a single
                // no-result line between header and footer.
                if (count == 0) {
                    sender.sendMessage(Api.getLang("TopListContentNoResult"));
                }
                if (sender instanceof Player) {
                    Player player = (Player) sender;
                    // retrievePlayerRank signals no rank with -1; both branches below then print
                    // -1, so the sender sees -1 in that case.
                    int rank = SQLite.getInstance().retrievePlayerRank(player.getUniqueId().toString());
                    sender.sendMessage(" ");
                    if (rank != -1) {
                        sender.sendMessage(Api.getLang("TopListYour").replace("%count%", Integer.toString(rank)));
                    } else {
                        sender.sendMessage(Api.getLang("TopListYour").replace("%count%", "-1"));
                    }
                }
                sender.sendMessage(Api.getLang("TopListFooter").replace("%count%", Integer.toString(topCount)));
                return true;
            }
        }
        return false;
    }
}
