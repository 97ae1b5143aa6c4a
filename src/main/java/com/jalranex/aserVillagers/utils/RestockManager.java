/*
 * On each run, the task scans the screens that online players have open. On a virtual merchant
 * screen it resets trade uses and saves them once the restock time has passed, and otherwise just
 * refills the trades. On the control panel it finishes a curing whose expiry has passed. Villagers
 * come from the session maps held by those GUIs, so only villagers that someone is viewing get
 * updated.
 */
package com.jalranex.aserVillagers.utils;

import com.jalranex.aserVillagers.database.DatabaseManager;
import com.jalranex.aserVillagers.gui.VillagerControlGUI;
import com.jalranex.aserVillagers.gui.VirtualMerchantGUI;
import com.jalranex.aserVillagers.models.VirtualVillager;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.MerchantRecipe;
import org.bukkit.scheduler.BukkitRunnable;

public class RestockManager extends BukkitRunnable {

    @Override
    public void run() {
        // One timestamp per run, so every player is compared against the same moment.
        long now = System.currentTimeMillis();

        for (Player player : Bukkit.getOnlinePlayers()) {
            if (player.getOpenInventory() == null || player.getOpenInventory().getTopInventory() == null) continue;
            
            Inventory topInv = player.getOpenInventory().getTopInventory();
            String title = player.getOpenInventory().getTitle();
            
            // The screen is identified by its title: a prefix match for merchant screens and an
            // exact match for the control panel.
            if (title.startsWith(VirtualMerchantGUI.GUI_PREFIX)) {
                VirtualVillager villager = VirtualMerchantGUI.activeMerchants.get(player.getUniqueId());
                if (villager == null || villager.getRestockTime() == 0) continue;

                long timeLeft = villager.getRestockTime() - now;
                // Trades are rebuilt from the stored string on every run.
                List<MerchantRecipe> recipes = TradeGenerator.deserializeTrades(villager.getRecipes(), villager.getProfession(), villager.getLevel());

                if (timeLeft <= 0) {
                    // Clearing uses makes every trade available again. Setting the restock time to
                    // 0 makes later runs skip this villager until a new time is set.
                    for (MerchantRecipe r : recipes) r.setUses(0);
                    villager.setRestockTime(0);
                    String serialized = TradeGenerator.serializeTrades(recipes);
                    villager.setRecipes(serialized);
                    DatabaseManager.updateVillagerTrades(villager.getVillagerId(), serialized, 0L, villager.getLevel(), villager.getExperience());
                    player.sendMessage(MessageManager.get("interaction.restocked"));
                    VirtualMerchantGUI.populateTrades(topInv, recipes, villager, player);
                } else {
                    // Trades are still refilled while waiting. For example, with a restock time
                    // 60000 ms ahead, uses stay as they are.
                    VirtualMerchantGUI.populateTrades(topInv, recipes, villager, player);
                }

            } else if (title.equals(VillagerControlGUI.GUI_NAME)) {
                VirtualVillager villager = VillagerControlGUI.sessionData.get(player.getUniqueId());
                if (villager != null && "CURING".equals(villager.getState())) {
                    // Equality counts as done. With an expiration of 1000 and now also 1000,
                    // curing finishes.
                    if (now >= villager.getCuringExpiration()) {
                        villager.setState("NORMAL");
                        villager.setCuredCount(villager.getCuredCount() + 1);
                        villager.setCuringExpiration(0);
                        DatabaseManager.updateVillagerCuring(villager.getVillagerId(), "NORMAL", villager.getCuredCount(), 0L);
                        player.sendMessage(MessageManager.get("interaction.cured"));
                        player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_CELEBRATE, 1.0f, 1.0f);
                        // Reopened so the panel reflects the new state and cure count.
                        VillagerControlGUI.openPanel(player, villager);
                    }
                }
            }
        }
    }
}
