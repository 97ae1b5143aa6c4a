/*
 * Starts claiming a world villager when a player sneak-right-clicks one that has a working
 * profession. It first checks the player's stored villager count against a configured cap, and
 * only below the cap does it open the claim menu.
 */
package com.jalranex.aserVillagers.listeners;

import com.jalranex.aserVillagers.AserVillagers;
import com.jalranex.aserVillagers.database.DatabaseManager;
import com.jalranex.aserVillagers.gui.ClaimGUI;
import com.jalranex.aserVillagers.utils.MessageManager;

import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;

public class VillagerInteractListener implements Listener {

    @EventHandler
    public void onVillagerInteract(PlayerInteractEntityEvent event) {
        if (!(event.getRightClicked() instanceof Villager villager)) return;

        Player player = event.getPlayer();

        // Unemployed and nitwit villagers are ignored, as are clicks made without sneaking, so
        // normal trading is left alone.
        if (villager.getProfession() == Villager.Profession.NONE || villager.getProfession() == Villager.Profession.NITWIT) return;
        if (!player.isSneaking()) return;

        // Cancelled before the count lookup so the vanilla trade screen does not open.
        event.setCancelled(true);

        // The cap defaults to 2. With a count of 2 and a cap of 2, the player is refused because
        // the check uses >=.
        int maxLimit = AserVillagers.getInstance().getConfig().getInt("settings.max-villagers-per-player", 2);

        DatabaseManager.getVillagerCount(player.getUniqueId().toString(), count -> {
            if (count >= maxLimit) {
                player.sendMessage(MessageManager.get("commands.limit-reached", "{limit}", String.valueOf(maxLimit)));
                return;
            }

            ClaimGUI.openClaimMenu(player, villager);
            player.sendMessage(MessageManager.get("commands.loading-claim"));
        });
    }
}
