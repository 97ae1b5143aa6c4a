/*
 * Handles the marketplace command. Only players may use it, and only when
 * settings.marketplace-enabled is true, which is also the default when the key is missing. It
 * sends a loading message at once because the listing query runs asynchronously. Back on the main
 * thread, it either reports an empty market or opens the marketplace menu with the fetched
 * villagers.
 */
package com.jalranex.aserVillagers.commands;

import com.jalranex.aserVillagers.AserVillagers;
import com.jalranex.aserVillagers.database.DatabaseManager;
import com.jalranex.aserVillagers.gui.MarketplaceGUI;
import com.jalranex.aserVillagers.utils.MessageManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class KoyluPazarCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Bu komut sadece oyuncular içindir.");
            return true;
        }

        // Pazaryeri kapalıysa engelle
        if (!AserVillagers.getInstance().getConfig().getBoolean("settings.marketplace-enabled", true)) {
            player.sendMessage(MessageManager.get("general.feature-disabled"));
            return true;
        }

        player.sendMessage(MessageManager.get("market.loading"));

        // Veritabanından ilanları asenkron olarak çekip GUI'yi ekranda aç
        DatabaseManager.getListedVillagers(villagers -> {
            if (villagers.isEmpty()) {
                player.sendMessage(MessageManager.get("market.empty"));
            } else {
                MarketplaceGUI.openMenu(player, villagers, false);
            }
        });

        return true;
    }
}
