/*
 * Serves the villager command for players: no arguments open a menu of the sender's villagers, a
 * name opens that villager's control panel, and a lone reload lets admins reload config and
 * messages. Villagers come from DatabaseManager by the player's UUID string, through a callback
 * when the command runs and synchronously when tab-completing.
 */
package com.jalranex.aserVillagers.commands;

import com.jalranex.aserVillagers.AserVillagers;
import com.jalranex.aserVillagers.database.DatabaseManager;
import com.jalranex.aserVillagers.gui.VillagerControlGUI;
import com.jalranex.aserVillagers.gui.VillagerListGUI;
import com.jalranex.aserVillagers.models.VirtualVillager;
import com.jalranex.aserVillagers.utils.MessageManager;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class KoyluCommand implements CommandExecutor, TabCompleter {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Other senders get a plain reply; returning true stops the server from also printing the
        // usage.
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Bu komut sadece oyuncular içindir.");
            return true;
        }

        // Ayarları ve mesajları yeniden yükle (yetkililer için)
        if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
            // A lone reload, in any case, always ends here, so a villager named reload can't be
            // opened by name.
            if (!player.hasPermission("aservillagers.admin")) {
                player.sendMessage(MessageManager.get("commands.no-permission"));
                return true;
            }
            AserVillagers.getInstance().reloadConfig();
            MessageManager.reload();
            player.sendMessage(MessageManager.get("commands.reloaded"));
            return true;
        }

        // Oyuncunun köylülerini asenkron olarak çek
        DatabaseManager.getPlayerVillagers(player.getUniqueId().toString(), villagers -> {
            if (args.length == 0) {
                if (villagers.isEmpty()) {
                    player.sendMessage(MessageManager.get("commands.no-villagers"));
                } else {
                    VillagerListGUI.openMenu(player, villagers);
                }
                return;
            }

            // İsimle çağrıldıysa o köylünün panelini aç
            String name = String.join(" ", args);
            for (VirtualVillager villager : villagers) {
                if (villager.getCustomName() != null && ChatColor.stripColor(villager.getCustomName()).equalsIgnoreCase(name)) {
                    VillagerControlGUI.openPanel(player, villager);
                    return;
                }
            }
            player.sendMessage(MessageManager.get("commands.villager-not-found"));
        });

        // Returns before the lookup may have finished; every reply after it comes from the
        // callback.
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        if (!(sender instanceof Player player) || args.length != 1) return completions;

        // Only the first argument completes, so a name of several words is offered whole.
        List<String> options = DatabaseManager.getPlayerVillagerNamesSync(player.getUniqueId().toString());
        if (player.hasPermission("aservillagers.admin")) options.add("reload");

        for (String option : options) {
            if (option.toLowerCase().startsWith(args[0].toLowerCase())) completions.add(option);
        }
        return completions;
    }
}
