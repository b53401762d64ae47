/*
 * Sample listener showing how other plugins use PublicApi: reading reputation and max reputation
 * by UUID or name, adding and removing reputation when a player quits, and receiving
 * ReputationChangeEvent. The results are discarded, and PlayerNotFoundException, thrown when no
 * stored record exists, is ignored.
 */
package com.valnebex.reputation.api;

import com.valnebex.reputation.api.customevents.ReputationChangeEvent;
import com.valnebex.reputation.exceptions.PlayerNotFoundException;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class ExampleApi implements Listener {
    public void getReputation(Player player){
        try {
            int RepInt = PublicApi.getReputation(player.getUniqueId().toString());
            RepInt = PublicApi.getReputationByName(player.getName());

            int MaxRepInt = PublicApi.getMaxReputation(player.getUniqueId().toString());
        } catch (PlayerNotFoundException ignored) {
        }
    }

    @EventHandler
    public void OnLeave(PlayerQuitEvent event){
        Player player = event.getPlayer();
        try {
            // Add is capped at the max and minus at the minimum, so these two need not cancel out:
            // at 95 with a max of 100 the player goes to 100, then to 90.
            PublicApi.addReputation(player.getUniqueId().toString(), 10);
            PublicApi.minusReputation(player.getUniqueId().toString(), 10);
        } catch (PlayerNotFoundException ignored) {
        }
    }
    @EventHandler
    public void OnChange(ReputationChangeEvent event) {
        String uuid = event.getUuid();
    }
}
