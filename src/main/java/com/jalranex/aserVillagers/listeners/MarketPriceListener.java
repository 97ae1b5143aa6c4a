/*
 * Turns the next chat message from a player waiting to price a virtual villager into a market
 * listing. The player and villager are put into activePricing elsewhere in the plugin. onChat
 * removes that entry on cancel or on a valid price, then reopens the villager's control panel
 * through the scheduler. Invalid input leaves the entry in place, so the player can simply type
 * again.
 */
package com.jalranex.aserVillagers.listeners;

import com.jalranex.aserVillagers.AserVillagers;
import com.jalranex.aserVillagers.database.DatabaseManager;
import com.jalranex.aserVillagers.gui.VillagerControlGUI;
import com.jalranex.aserVillagers.models.VirtualVillager;
import com.jalranex.aserVillagers.utils.MessageManager;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class MarketPriceListener implements Listener {

    /**
     * Concurrent because AsyncPlayerChatEvent is fired off the main thread. The key is the
     * player's UUID and the value is the villager being priced.
     */
    public static final Map<UUID, VirtualVillager> activePricing = new ConcurrentHashMap<>();

    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        if (!activePricing.containsKey(player.getUniqueId())) return;

        // Cancelled so the typed price or keyword is not broadcast to public chat.
        event.setCancelled(true);
        VirtualVillager villager = activePricing.get(player.getUniqueId());
        String input = event.getMessage();

        // Typing iptal, in any letter case, ends the session without changing the villager.
        if (input.equalsIgnoreCase("iptal")) {
            activePricing.remove(player.getUniqueId());
            player.sendMessage(MessageManager.get("market.add-cancel"));
            // Inventory screens must be opened on the main server thread, and this handler runs
            // asynchronously.
            Bukkit.getScheduler().runTask(AserVillagers.getInstance(), () -> 
                VillagerControlGUI.openPanel(player, villager));
            return;
        }

        try {
            double price = Double.parseDouble(input);
            // Double.parseDouble accepts "NaN" and "Infinity", so the finite check is needed. For
            // example, "Infinity" parses but is refused here, as are zero and negatives.
            if (price <= 0 || !Double.isFinite(price)) {
                player.sendMessage(MessageManager.get("market.invalid-price"));
                return;
            }

            villager.setMarketPrice(price);
            villager.setListed(true);
            DatabaseManager.updateVillagerListing(villager.getVillagerId(), true, price);
            activePricing.remove(player.getUniqueId());
            
            player.sendMessage(MessageManager.get("market.added", "{price}", String.valueOf(price)));
            player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1.0f, 1.0f);

            Bukkit.getScheduler().runTask(AserVillagers.getInstance(), () -> 
                VillagerControlGUI.openPanel(player, villager));

        } catch (NumberFormatException e) {
            // Text such as "abc" only gets an error message and keeps the session open.
            player.sendMessage(MessageManager.get("market.not-a-number"));
        }
    }
}
