/*
 * Rewards every winner of a finished raid with a named potion. The potion's numeral follows the
 * raid's bad omen level, and whatever does not fit in a winner's inventory is dropped at that
 * player's feet.
 */
package com.jalranex.aserVillagers.listeners;

import java.util.Arrays;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.raid.RaidFinishEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class RaidListener implements Listener {

    @EventHandler
    public void onRaidWin(RaidFinishEvent event) {
        int raidLevel = event.getRaid().getBadOmenLevel();
        String roman = convertToRoman(raidLevel);

        ItemStack potion = new ItemStack(Material.POTION);
        ItemMeta meta = potion.getItemMeta();
        meta.setDisplayName(ChatColor.AQUA + "Kahraman Özütü " + roman);
        meta.setLore(Arrays.asList(ChatColor.GRAY + "Sanal köylüye %30+ indirim sağlar."));
        potion.setItemMeta(meta);

        // One potion stack is built once and handed to each winner. If the winners list is empty,
        // nobody receives anything.
        for (Player winner : event.getWinners()) {
            // addItem returns the stacks that did not fit, and each of those is dropped at the
            // player's location so it is not lost.
            winner.getInventory().addItem(potion).values()
                    .forEach(left -> winner.getWorld().dropItemNaturally(winner.getLocation(), left));
            winner.sendMessage(ChatColor.GOLD + "Köyü savundunuz! " + ChatColor.AQUA + "Kahraman Özütü " + roman + " kazandınız.");
        }
    }

    /**
     * Maps 1 to 5 onto Roman numerals. Any other value, such as 0 or 6, yields I.
     */
    private String convertToRoman(int n) {
        if (n == 1) return "I";
        if (n == 2) return "II";
        if (n == 3) return "III";
        if (n == 4) return "IV";
        if (n == 5) return "V";
        return "I";
    }
}
