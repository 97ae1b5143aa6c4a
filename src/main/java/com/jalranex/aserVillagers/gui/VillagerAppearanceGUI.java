/*
 * Shows a 27-slot appearance menu for a virtual villager with rename, change-icon and back
 * buttons. open remembers the villager per player in sessionData, and the click handler routes by
 * slot. Rename closes the menu, sends a prompt and registers the villager in
 * VillagerRenameListener.activeRenames under the player's UUID. The icon button opens
 * VillagerIconPickerGUI. Back clears the session and returns to VillagerControlGUI.openPanel.
 */
package com.jalranex.aserVillagers.gui;

import com.jalranex.aserVillagers.listeners.VillagerRenameListener;
import com.jalranex.aserVillagers.models.VirtualVillager;
import com.jalranex.aserVillagers.utils.MessageManager;

import java.util.Arrays;
import java.util.HashMap;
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

public class VillagerAppearanceGUI implements Listener {

    public static final String GUI_NAME = ChatColor.DARK_PURPLE + "Görünüm Ayarları";
    /**
     * Within this class, entries are removed only by the back button; the rename and icon paths
     * leave them in place.
     */
    public static final Map<UUID, VirtualVillager> sessionData = new HashMap<>();

    public static void open(Player player, VirtualVillager villager) {
        Inventory gui = Bukkit.createInventory(null, 27, GUI_NAME);

        ItemStack renameItem = new ItemStack(Material.NAME_TAG);
        ItemMeta renameMeta = renameItem.getItemMeta();
        renameMeta.setDisplayName(ChatColor.YELLOW + "İsim Değiştir");
        renameMeta.setLore(Arrays.asList(ChatColor.GRAY + "Sohbet üzerinden yeni isim girin."));
        renameItem.setItemMeta(renameMeta);
        gui.setItem(11, renameItem);

        ItemStack iconItem = new ItemStack(Material.ITEM_FRAME);
        ItemMeta iconMeta = iconItem.getItemMeta();
        iconMeta.setDisplayName(ChatColor.AQUA + "İkon Değiştir");
        iconMeta.setLore(Arrays.asList(ChatColor.GRAY + "Menüdeki görünümünü değiştirir."));
        iconItem.setItemMeta(iconMeta);
        gui.setItem(15, iconItem);

        ItemStack backItem = new ItemStack(Material.ARROW);
        ItemMeta backMeta = backItem.getItemMeta();
        backMeta.setDisplayName(ChatColor.RED + "Kontrol Paneline Dön");
        backItem.setItemMeta(backMeta);
        gui.setItem(22, backItem);

        sessionData.put(player.getUniqueId(), villager);
        player.openInventory(gui);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!event.getView().getTitle().equals(GUI_NAME)) return;

        event.setCancelled(true);
        if (event.getCurrentItem() == null) return;
        // Slot numaraları menüye aittir, oyuncunun kendi envanterine değil
        if (event.getClickedInventory() != event.getView().getTopInventory()) return;

        Player player = (Player) event.getWhoClicked();
        VirtualVillager villager = sessionData.get(player.getUniqueId());
        if (villager == null) return;

        if (event.getSlot() == 11) {
            // The menu is closed first so the player can type in chat.
            player.closeInventory();

            // Mesaj tanımlı değilse varsayılan istemi kullan
            String prompt = MessageManager.get("rename.prompt");
            // When the message lookup returns text containing this not-found marker, a built-in
            // prompt is used instead.
            if (prompt.contains("Mesaj bulunamadı"))
                prompt = ChatColor.YELLOW + "Lütfen sohbete yeni ismi yazın. (İptal etmek için 'iptal' yazın)";
            player.sendMessage(prompt);

            // The villager is registered for renaming only after the prompt has been sent.
            VillagerRenameListener.activeRenames.put(player.getUniqueId(), villager);
        } else if (event.getSlot() == 15) {
            VillagerIconPickerGUI.open(player, villager);
        } else if (event.getSlot() == 22 && event.getCurrentItem().getType() == Material.ARROW) {
            sessionData.remove(player.getUniqueId());
            VillagerControlGUI.openPanel(player, villager);
        }
    }
}
