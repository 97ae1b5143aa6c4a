/*
 * Builds a 54-slot chest menu that lists a player's virtual villagers, one icon per villager in
 * list order, and keeps that list per player so a later click can map a slot back to a villager.
 * openMenu draws the icons and stores the list in sessionData before opening the inventory.
 * onInventoryClick recognises the menu by its title, cancels clicks in it, and passes the chosen
 * villager to VillagerControlGUI.openPanel.
 */
package com.jalranex.aserVillagers.gui;

import com.jalranex.aserVillagers.models.VirtualVillager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class VillagerListGUI implements Listener {

    private static final String GUI_NAME = ChatColor.DARK_GREEN + "Sanal Tüccarlarım";
    /**
     * Keyed by player UUID; list index equals menu slot, which is how a click is resolved. Each
     * openMenu call replaces the player's entry, and this class never removes it.
     */
    private static final Map<UUID, List<VirtualVillager>> sessionData = new HashMap<>();

    public static void openMenu(Player player, List<VirtualVillager> villagers) {
        Inventory gui = Bukkit.createInventory(null, 54, GUI_NAME);

        for (int i = 0; i < villagers.size(); i++) {
            VirtualVillager villager = villagers.get(i);

            Material iconMat;
            try {
                // A name that is not a Material constant makes valueOf throw, and the catch falls
                // back to the spawn egg icon.
                iconMat = Material.valueOf(villager.getIconMaterial());
            } catch (Exception e) {
                iconMat = Material.VILLAGER_SPAWN_EGG;
            }

            ItemStack icon = new ItemStack(iconMat);
            ItemMeta meta = icon.getItemMeta();

            String displayName = villager.getCustomName() != null && !villager.getCustomName().isEmpty()
                    ? villager.getCustomName() : "Sanal Köylü";

            String stateDisplay;
            // Any state other than NORMAL or ZOMBIE is shown as curing.
            if (villager.getState().equals("NORMAL")) {
                stateDisplay = ChatColor.GREEN + "Sağlıklı";
            } else if (villager.getState().equals("ZOMBIE")) {
                stateDisplay = ChatColor.DARK_RED + "Zombi";
            } else {
                stateDisplay = ChatColor.YELLOW + "İyileşiyor";
            }

            // Shows only the first five characters of the villager ID, so IDs must be at least
            // five characters long for substring to succeed.
            meta.setDisplayName(ChatColor.GOLD + displayName + ChatColor.GRAY + " (ID: " + villager.getVillagerId().substring(0, 5) + "...)");

            meta.setLore(Arrays.asList(
                    ChatColor.DARK_GRAY + "-------------------------",
                    ChatColor.GRAY + "Meslek: " + ChatColor.YELLOW + villager.getProfession(),
                    ChatColor.GRAY + "Seviye: " + ChatColor.AQUA + villager.getLevel(),
                    ChatColor.GRAY + "Durum: " + stateDisplay,
                    ChatColor.GRAY + "İyileştirilme: " + ChatColor.LIGHT_PURPLE + villager.getCuredCount() + " Kez",
                    ChatColor.DARK_GRAY + "-------------------------",
                    ChatColor.GREEN + "▶ İşlem yapmak için tıkla"
            ));

            icon.setItemMeta(meta);
            gui.setItem(i, icon);
        }

        // Stored before the inventory opens so the click handler can find the list.
        sessionData.put(player.getUniqueId(), villagers);
        player.openInventory(gui);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // The title is the only check that this is the list menu.
        if (!event.getView().getTitle().equals(GUI_NAME)) return;

        // Cancelling before the other checks keeps items from moving even on empty slots or in the
        // player's own inventory.
        event.setCancelled(true);

        if (event.getCurrentItem() == null || event.getCurrentItem().getType() == Material.AIR) return;

        // Only clicks inside the menu itself select a villager
        if (event.getClickedInventory() != event.getView().getTopInventory()) return;

        Player player = (Player) event.getWhoClicked();
        List<VirtualVillager> villagers = sessionData.get(player.getUniqueId());

        // No stored list means the menu was not opened through openMenu, and slots past the list's
        // end are empty.
        if (villagers == null || event.getSlot() >= villagers.size()) return;

        VirtualVillager clickedVillager = villagers.get(event.getSlot());

        player.closeInventory();
        VillagerControlGUI.openPanel(player, clickedVillager);
    }
}
