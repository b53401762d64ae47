/*
 * Handles /reputation (alias rep), which shows a reputation and its maximum for the sender or for
 * a named player. With no argument an in-game player sees their own values and the console gets
 * usage. With one argument the name is looked up in lowercase through PublicApi; if it matches the
 * sender the self message is used, otherwise the other-player message, which names online targets
 * by display name. Tab completion offers the shared online player list for the first argument.
 */
package com.valnebex.reputation.commands;

import com.valnebex.reputation.Api;
import com.valnebex.reputation.api.PublicApi;
import com.valnebex.reputation.exceptions.PlayerNotFoundException;
import com.valnebex.reputation.objects.ReputationPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Reputation command
 */
public class ReputationCmd implements CommandExecutor, TabCompleter {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (label.equalsIgnoreCase("reputation") || label.equalsIgnoreCase("rep")) {
            if (args.length == 0) {
                if (!Api.checkPermission(sender, "Permissions.CheckReputation", "Permissions.Admin")) {
                    sender.sendMessage(Api.getLang("NoPermission"));
                    return true;
                } else {
                    // Only players have a UUID to look up; console senders must name a player.
                    if (sender instanceof Player) {
                        try {
                            // If the sender has no stored record, the exception is swallowed and
                            // no message is sent.
                            final ReputationPlayer rep = PublicApi.getReputationPlayer(((Player) sender).getUniqueId().toString());
                            sender.sendMessage(Api.getLang("SelfReputationCheck").replace("%reputation%", Integer.toString(rep.getReputation()))
                                    .replace("%maxreputation%", Integer.toString(rep.getMaxReputation())));
                        } catch (PlayerNotFoundException ignored) {
                        }
                        return true;
                    } else {
                        sender.sendMessage(Api.getLang("Usage-Reputation"));
                        return true;
                    }
                }
            } else if (args.length == 1) {
                if (!Api.checkPermission(sender, "Permissions.CheckReputation", "Permissions.Admin")) {
                    sender.sendMessage(Api.getLang("NoPermission"));
                    return true;
                } else {
                    try {
                        final ReputationPlayer rep = PublicApi.getReputationPlayerByName(args[0].toLowerCase());
                        // The stored name is compared with the sender's lowercased name; on a
                        // match the sender is treated as looking at themselves and gets the self
                        // message.
                        if (sender instanceof Player && rep.getName().equals(sender.getName().toLowerCase())) {
                            sender.sendMessage(Api.getLang("SelfReputationCheck").replace("%reputation%",
                                    Integer.toString(rep.getReputation()))
                                    .replace("%maxreputation%", Integer.toString(rep.getMaxReputation())));
                            return true;
                        } else {
                            // The record's UUID string is parsed back to find the player among
                            // those online; Bukkit returns null when they are offline.
                            final Player target = Bukkit.getPlayer(UUID.fromString(rep.getUuid()));
                            if (target == null) {
                                // For an offline target the name is shown as the sender typed it,
                                // keeping the sender's casing.
                                sender.sendMessage(Api.getLang("OtherReputationCheck").replace("%reputation%",
                                        Integer.toString(rep.getReputation()))
                                        .replace("%maxreputation%", Integer.toString(rep.getMaxReputation()))
                                        .replace("%player%", args[0]));
                                return true;
                            } else {
                                // An online target is shown by display name rather than by the
                                // typed argument.
                                sender.sendMessage(Api.getLang("OtherReputationCheck").replace("%reputation%",
                                        Integer.toString(rep.getReputation()))
                                        .replace("%maxreputation%", Integer.toString(rep.getMaxReputation()))
                                        .replace("%player%", target.getDisplayName()));
                                return true;
                            }
                        }
                    } catch (PlayerNotFoundException e) {
                        sender.sendMessage(Api.getLang("PlayerNotFound"));
                        return true;
                    }
                }
            } else {
                // Two or more arguments print usage, but only to senders with the permission;
                // others get NoPermission first.
                if (!Api.checkPermission(sender, "Permissions.CheckReputation", "Permissions.Admin")) {
                    sender.sendMessage(Api.getLang("NoPermission"));
                    return true;
                } else {
                    sender.sendMessage(Api.getLang("Usage-Reputation"));
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        List<String> list = new ArrayList<>();
        if (label.equalsIgnoreCase("reputation") || label.equalsIgnoreCase("rep")) {
            if (args.length == 1) {
                if (Api.checkPermission(sender, "Permissions.CheckReputation", "Permissions.Admin")) {
                    // The shared Api.onlinePlayers list is returned itself, so suggestions are
                    // whatever that list holds at the time.
                    list = Api.onlinePlayers;
                }
                return list;
            } else if (args.length > 1) {
                return list;
            }
        }
        // Null for other labels lets Bukkit apply its default player-name completion.
        return null;
    }
}
