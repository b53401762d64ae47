/*
 * Handles /reputationadmin (alias repadmin), dispatching on the first argument to subcommands that
 * add, subtract, set or reset a player's reputation, reload Api.file, or print plugin and help
 * information. Each subcommand runs its own permission check, each check also naming
 * Permissions.Admin, then validates the argument count and any number before resolving the player
 * by lowercased name through PublicApi. An unknown subcommand and a bare command print the help
 * page. Tab completion repeats the same permission checks and offers online names for the player
 * argument.
 */
package com.valnebex.reputation.commands;

import com.valnebex.reputation.Api;
import com.valnebex.reputation.api.PublicApi;
import com.valnebex.reputation.exceptions.PlayerNotFoundException;
import com.valnebex.reputation.objects.ReputationPlayer;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Reputation Admin class
 */
public class ReputationAdminCmd implements CommandExecutor, TabCompleter {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Bukkit passes the alias that was typed as the label, so both spellings are matched here.
        if (label.equalsIgnoreCase("reputationadmin") || label.equalsIgnoreCase("repadmin")) {
            // With no subcommand the help page is printed and control then reaches the final
            // return false; Bukkit answers a false result with the usage message registered for
            // the command.
            if (args.length == 0) {
                if (!Api.checkPermission(sender, "Permissions.Help", "Permissions.Admin")) {
                    sender.sendMessage(Api.getLang("NoPermission"));
                    return true;
                }
                helpPage(sender);
            } else {
                if (args[0].equalsIgnoreCase("add")) {
                    if (!Api.checkPermission(sender, "Permissions.Add", "Permissions.Admin")) {
                        sender.sendMessage(Api.getLang("NoPermission"));
                    } else {
                        // add takes exactly three arguments: add, player, amount; one, two or four
                        // or more arguments all print the same usage.
                        if (args.length == 1) {
                            sender.sendMessage(Api.getLang("Usage-ReputationAdd"));
                        } else if (args.length == 2) {
                            sender.sendMessage(Api.getLang("Usage-ReputationAdd"));
                        } else if (args.length == 3) {
                            int number = -1;
                            try {
                                // Integer.parseInt rejects decimals, blanks and values outside the
                                // int range, so 2.5 or 3000000000 both give NotInteger with the
                                // argument echoed back.
                                number = Integer.parseInt(args[2]);
                            } catch (Exception ex) {
                                sender.sendMessage(Api.getLang("NotInteger").replace("%arg%", args[2]));
                                return true;
                            }
                            try {
                                // The name is lowercased for the lookup, while the reply below
                                // echoes args[1] and args[2] exactly as typed.
                                final ReputationPlayer rep = PublicApi.getReputationPlayerByName(args[1].toLowerCase());
                                // The change is applied by the UUID string taken from the
                                // looked-up record; a negative amount is passed on as given.
                                PublicApi.addReputation(rep.getUuid(), number);
                                // %integer% is filled from the raw argument, so the reply shows
                                // the number as typed, for example 007 rather than 7.
                                sender.sendMessage(Api.getLang("PlayerReputationAdd").replace("%player%", args[1])
                                        .replace("%integer%", args[2]));
                            } catch (PlayerNotFoundException e) {
                                // Raised by the PublicApi calls when no record matches the name.
                                sender.sendMessage(Api.getLang("PlayerNotFound"));
                                return true;
                            }
                        } else {
                            sender.sendMessage(Api.getLang("Usage-ReputationAdd"));
                        }
                        return true;
                    }
                    // Reached when the permission check failed and NoPermission was already sent.
                    return true;
                } else if (args[0].equalsIgnoreCase("set")) {
                    if (!Api.checkPermission(sender, "Permissions.Set", "Permissions.Admin")) {
                        sender.sendMessage(Api.getLang("NoPermission"));
                    } else {
                        if (args.length == 1) {
                            sender.sendMessage(Api.getLang("Usage-ReputationSet"));
                        } else if (args.length == 2) {
                            sender.sendMessage(Api.getLang("Usage-ReputationSet"));
                        } else if (args.length == 3) {
                            // Same parse rule as add: non-integers and out-of-range values stop
                            // here with NotInteger before any lookup.
                            int number = -1;
                            try {
                                number = Integer.parseInt(args[2]);
                            } catch (Exception ex) {
                                sender.sendMessage(Api.getLang("NotInteger").replace("%arg%", args[2]));
                                return true;
                            }
                            try {
                                final ReputationPlayer rep = PublicApi.getReputationPlayerByName(args[1].toLowerCase());
                                PublicApi.setReputation(rep.getUuid(), number);
                                sender.sendMessage(Api.getLang("PlayerReputationSet").replace("%player%", args[1])
                                        .replace("%integer%", args[2]));
                            } catch (PlayerNotFoundException e) {
                                sender.sendMessage(Api.getLang("PlayerNotFound"));
                                return true;
                            }
                        } else {
                            sender.sendMessage(Api.getLang("Usage-ReputationSet"));
                        }
                        return true;
                    }
                    // Shared exit for the permission-denied case, as in add.
                    return true;
                } else if (args[0].equalsIgnoreCase("minus")) {
                    if (!Api.checkPermission(sender, "Permissions.Minus", "Permissions.Admin")) {
                        sender.sendMessage(Api.getLang("NoPermission"));
                    } else {
                        if (args.length == 1) {
                            sender.sendMessage(Api.getLang("Usage-ReputationMinus"));
                        } else if (args.length == 2) {
                            sender.sendMessage(Api.getLang("Usage-ReputationMinus"));
                        } else if (args.length == 3) {
                            int number = -1;
                            try {
                                number = Integer.parseInt(args[2]);
                            } catch (Exception ex) {
                                sender.sendMessage(Api.getLang("NotInteger").replace("%arg%", args[2]));
                                return true;
                            }
                            try {
                                final ReputationPlayer rep = PublicApi.getReputationPlayerByName(args[1].toLowerCase());
                                PublicApi.minusReputation(rep.getUuid(), number);
                                sender.sendMessage(Api.getLang("PlayerReputationMinus").replace("%player%", args[1])
                                        .replace("%integer%", args[2]));
                            } catch (PlayerNotFoundException e) {
                                sender.sendMessage(Api.getLang("PlayerNotFound"));
                                return true;
                            }
                        } else {
                            sender.sendMessage(Api.getLang("Usage-ReputationMinus"));
                        }
                        return true;
                    }
                    return true;
                } else if (args[0].equalsIgnoreCase("default")) {
                    if (!Api.checkPermission(sender, "Permissions.Default", "Permissions.Admin")) {
                        sender.sendMessage(Api.getLang("NoPermission"));
                    } else {
                        // default takes exactly two arguments, the subcommand and a player name;
                        // anything else gets the usage text.
                        if (args.length == 1) {
                            sender.sendMessage(Api.getLang("Usage-ReputationDefault"));
                        } else if (args.length == 2) {
                            try {
                                // Same lowercased-name lookup; if it fails, PlayerNotFound is sent
                                // and defaultReputation is never called.
                                final ReputationPlayer rep = PublicApi.getReputationPlayerByName(args[1].toLowerCase());
                                PublicApi.defaultReputation(rep.getUuid());
                                sender.sendMessage(Api.getLang("PlayerReputationDefault").replace("%player%", args[1]));
                            } catch (PlayerNotFoundException e) {
                                sender.sendMessage(Api.getLang("PlayerNotFound"));
                                return true;
                            }
                        } else {
                            sender.sendMessage(Api.getLang("Usage-ReputationDefault"));
                        }
                        return true;
                    }
                    return true;
                } else if (args[0].equalsIgnoreCase("reload")) {
                    if (!Api.checkPermission(sender, "Permissions.Reload", "Permissions.Admin")) {
                        sender.sendMessage(Api.getLang("NoPermission"));
                    } else {
                        // The files are reloaded first, then the command list is resent to every
                        // online player so each client refreshes its command suggestions.
                        Api.file.reload();
                        for (final Player player : Bukkit.getOnlinePlayers()) {
                            player.updateCommands();
                        }
                        sender.sendMessage(Api.getLang("PluginReload"));
                        return true;
                    }
                    return true;
                } else if (args[0].equalsIgnoreCase("help")) {
                    if (!Api.checkPermission(sender, "Permissions.Help", "Permissions.Admin")) {
                        sender.sendMessage(Api.getLang("NoPermission"));
                    } else {
                        helpPage(sender);
                        return true;
                    }
                    return true;
                } else if (args[0].equalsIgnoreCase("info")) {
                    if (!Api.checkPermission(sender, "Permissions.Info", "Permissions.Admin")) {
                        sender.sendMessage(Api.getLang("NoPermission"));
                    } else {
                        // The lines are built from Bukkit's version string and the plugin
                        // description; getAuthors is a list, so it prints in list form such as
                        // [name].
                        sender.sendMessage(Api.getPrefix() + Api.color("=======[ Information ]======="));
                        sender.sendMessage(Api.getPrefix() + Api.color("&6Server Version: &a" + Bukkit.getBukkitVersion()));
                        sender.sendMessage(Api.getPrefix() + Api.color("&6Plugin Name: &a" + Api.getPlugin().getDescription().getName()));
                        sender.sendMessage(Api.getPrefix() + Api.color("&6Plugin Version: &a" + Api.getPlugin().getDescription().getVersion()));
                        sender.sendMessage(Api.getPrefix() + Api.color("&6Plugin Author: &a" + Api.getPlugin().getDescription().getAuthors()));
                        sender.sendMessage(Api.getPrefix() + Api.color("&6Plugin Website: &a" + Api.getPlugin().getDescription().getWebsite()));
                        return true;
                    }
                    return true;
                }
                // An unrecognised subcommand prints help and then reaches return false, so Bukkit
                // also shows the registered usage.
                helpPage(sender);
            }
        }
        return false;
    }

    /**
     * Lists every subcommand whatever the sender's permissions; the checks happen only when a
     * listed subcommand is run.
     */
    private void helpPage(CommandSender sender) {
        sender.sendMessage(Api.getPrefix() + Api.color("=======[ Reputation Admin ]======="));
        sender.sendMessage(Api.getPrefix() + Api.color("&b/repadmin info &7- &eServer and plugin information"));
        sender.sendMessage(Api.getPrefix() + Api.color("&b/repadmin help &7- &eDisplay Reputation Admin help"));
        sender.sendMessage(Api.getPrefix() + Api.color("&b/repadmin reload &7- &eReload plugin"));
        sender.sendMessage(Api.getPrefix() + Api.color("&b/repadmin add <player> <integer> &7- &eAdd reputation to player"));
        sender.sendMessage(Api.getPrefix() + Api.color("&b/repadmin minus <player> <integer> &7- &eMinus reputation from player"));
        sender.sendMessage(Api.getPrefix() + Api.color("&b/repadmin default <player> <integer> &7- &eClear specific player data"));
        sender.sendMessage(Api.getPrefix() + Api.color("&b/repadmin set <player> <integer> &7- &eSet specific player reputation"));
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // Starts empty so a matched label at an unhandled argument position offers no suggestions
        // instead of Bukkit's default name list.
        List<String> list = new ArrayList<>();
        if (label.equalsIgnoreCase("reputationadmin") || label.equalsIgnoreCase("repadmin")) {
            // Each subcommand is offered only if the sender passes the same permission check
            // onCommand applies to it, so no suggested subcommand answers NoPermission.
            if (args.length == 1) {
                if (Api.checkPermission(sender, "Permissions.Help", "Permissions.Admin")) {
                    list.add("help");
                }
                if (Api.checkPermission(sender, "Permissions.Reload", "Permissions.Admin")) {
                    list.add("reload");
                }
                if (Api.checkPermission(sender, "Permissions.Info", "Permissions.Admin")) {
                    list.add("info");
                }
                if (Api.checkPermission(sender, "Permissions.Add", "Permissions.Admin")) {
                    list.add("add");
                }
                if (Api.checkPermission(sender, "Permissions.Minus", "Permissions.Admin")) {
                    list.add("minus");
                }
                if (Api.checkPermission(sender, "Permissions.Default", "Permissions.Admin")) {
                    list.add("default");
                }
                if (Api.checkPermission(sender, "Permissions.Set", "Permissions.Admin")) {
                    list.add("set");
                }
                return list;
            } else if (args.length == 2) {
                if (args[0].equalsIgnoreCase("add") ||
                        args[0].equalsIgnoreCase("minus") ||
                        args[0].equalsIgnoreCase("default") ||
                        args[0].equalsIgnoreCase("set")) {
                    // The shared Api.onlinePlayers list is returned directly.
                    list = Api.onlinePlayers;
                }
                return list;
            }
            return list;
        }
        // Null for other labels hands completion back to Bukkit's default.
        return null;
    }
}
