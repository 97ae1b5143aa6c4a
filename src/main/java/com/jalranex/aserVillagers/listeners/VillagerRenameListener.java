/*
 * Reads the next chat message from a player listed in activeRenames as a new name for that
 * player's virtual villager, with '&' colour codes allowed. Cancelling or succeeding clears the
 * entry and reopens the control panel on the main thread. A name that is too long keeps the entry,
 * so the player can retry.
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
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class VillagerRenameListener implements Listener {

    /**
     * Keyed by player UUID and concurrent because chat events arrive on async threads.
     */
    public static final Map<UUID, VirtualVillager> activeRenames = new ConcurrentHashMap<>();

    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        if (!activeRenames.containsKey(player.getUniqueId())) return;

        // Cancelled so the proposed name never appears in public chat.
        event.setCancelled(true);
        VirtualVillager villager = activeRenames.get(player.getUniqueId());
        String newName = event.getMessage();

        // The keyword iptal, in any letter case, aborts without renaming.
        if (newName.equalsIgnoreCase("iptal")) {
            activeRenames.remove(player.getUniqueId());
            player.sendMessage(MessageManager.get("rename.cancel"));
            Bukkit.getScheduler().runTask(AserVillagers.getInstance(), () -> 
                VillagerControlGUI.openPanel(player, villager));
            return;
        }

        // Length is measured on the visible text only. For example, "&aBob" becomes three visible
        // characters, while seventeen or more visible characters are rejected.
        String coloredName = ChatColor.translateAlternateColorCodes('&', newName);
        String strippedName = ChatColor.stripColor(coloredName);
        if (strippedName.length() > 16) {
            player.sendMessage(MessageManager.get("rename.too-long"));
            player.sendMessage(MessageManager.get("rename.too-long-sub"));
            return;
        }

        // The coloured form, including its colour codes, is what gets stored, saved and echoed
        // back.
        villager.setCustomName(coloredName);
        DatabaseManager.updateVillagerName(villager.getVillagerId(), coloredName);
        activeRenames.remove(player.getUniqueId());
        player.sendMessage(MessageManager.get("rename.success", "{name}", coloredName));

        // Scheduled because GUI work must happen on the main thread and this handler runs
        // asynchronously.
        Bukkit.getScheduler().runTask(AserVillagers.getInstance(), () -> 
            VillagerControlGUI.openPanel(player, villager));
    }
}
