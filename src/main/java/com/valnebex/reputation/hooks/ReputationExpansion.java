/*
 * PlaceholderAPI expansion under the identifier "reputation" that turns placeholder requests into
 * reputation values. Player-scoped keys resolve the requesting player's record through
 * PublicApi.getReputationPlayer. Keys starting with top_ take a numeric rank suffix and read the
 * ranked record through PublicApi.getPlayerByRank. Any lookup or parse failure yields null.
 */
package com.valnebex.reputation.hooks;

import com.valnebex.reputation.Api;
import com.valnebex.reputation.api.PublicApi;
import com.valnebex.reputation.exceptions.PlayerNotFoundException;
import com.valnebex.reputation.objects.ReputationPlayer;

import java.util.UUID;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class ReputationExpansion extends PlaceholderExpansion {

    @Override
    public @NotNull String getIdentifier() {
        return "reputation";
    }

    @Override
    public @NotNull String getAuthor() {
        return Api.getPlugin().getDescription().getAuthors().toString();
    }

    @Override
    public @NotNull String getVersion() {
        return Api.getPlugin().getDescription().getVersion();
    }

    @Override
    public boolean persist(){
        return true;
    }

    @Override
    public String onRequest(OfflinePlayer player, String params) {
        if (params.equalsIgnoreCase("reputation")) {
            try {
                return Integer.toString(PublicApi.getReputationPlayer(player.getUniqueId().toString()).getReputation());
            } catch (PlayerNotFoundException e) {
                // A missing record makes PlaceholderAPI treat the placeholder as unresolved
                // instead of printing a number.
                return null;
            }
        }

        if (params.equalsIgnoreCase("maxreputation")) {
            try {
                return Integer.toString(PublicApi.getReputationPlayer(player.getUniqueId().toString()).getMaxReputation());
            } catch (PlayerNotFoundException e) {
                return null;
            }
        }

        if (params.startsWith("top_reputation_")) {
            try {
                // "top_reputation_5" becomes "5", which gives rank 5. A suffix that is not numeric
                // throws NumberFormatException, and the broad catch below turns that into null.
                int rank = Integer.parseInt(params.replace("top_reputation_", ""));
                return Integer.toString(PublicApi.getPlayerByRank(rank).getReputation());
            } catch (Exception e) {
                return null;
            }
        }

        if (params.startsWith("top_maxreputation_")) {
            try {
                int rank = Integer.parseInt(params.replace("top_maxreputation_", ""));
                return Integer.toString(PublicApi.getPlayerByRank(rank).getMaxReputation());
            } catch (Exception e) {
                return null;
            }
        }

        if (params.startsWith("top_name_")) {
            try {
                int rank = Integer.parseInt(params.replace("top_name_", ""));
                ReputationPlayer rep = PublicApi.getPlayerByRank(rank);

                if (rep == null) return null;

                OfflinePlayer offline = Bukkit.getOfflinePlayer(UUID.fromString(rep.getUuid()));
                // An online player is shown by their current display name. An offline player falls
                // back to the name stored in the reputation record.
                if (offline.isOnline()) {
                    Player target = offline.getPlayer();
                    return target.getDisplayName();
                }
                return PublicApi.getPlayerByRank(rank).getName();
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
