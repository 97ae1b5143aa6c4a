/*
 * Shows a 54-slot picker of fixed materials, saves the one a player clicks as the villager's icon,
 * then returns to the control panel. Opening stores the villager under the player's UUID, and a
 * click removes that entry, so each opening accepts one choice. The icon is kept as the material's
 * enum name, both on the object and through DatabaseManager.
 */
package com.jalranex.aserVillagers.gui;

import com.jalranex.aserVillagers.database.DatabaseManager;
import com.jalranex.aserVillagers.models.VirtualVillager;
import com.jalranex.aserVillagers.utils.MessageManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class VillagerIconPickerGUI implements Listener {
    /**
     * The click handler matches only this exact title.
     */
    private static final String GUI_NAME = ChatColor.DARK_PURPLE + "İkon Seçici";
    private static final Map<UUID, VirtualVillager> session = new HashMap<>();

    public static void open(Player player, VirtualVillager villager) {
        Inventory gui = Bukkit.createInventory(null, 54, GUI_NAME);

        Material[] icons = {
                Material.VILLAGER_SPAWN_EGG, Material.BOOK, Material.ENCHANTED_BOOK, Material.LECTERN,
                Material.IRON_SWORD, Material.DIAMOND_CHESTPLATE, Material.GOLDEN_AXE, Material.BOW,
                Material.EMERALD, Material.WHEAT, Material.POTATO, Material.BREAD,
                Material.COOKED_BEEF, Material.FISHING_ROD, Material.POTION, Material.MAP,
                Material.COMPASS, Material.BELL, Material.ANVIL, Material.CHEST,
                Material.CRAFTING_TABLE, Material.FURNACE
        };

        // addItem fills the first free slots in order, so the 22 icons take slots 0 to 21 and the
        // rest stay empty.
        for (Material m : icons) {
            gui.addItem(new ItemStack(m));
        }

        session.put(player.getUniqueId(), villager);
        player.openInventory(gui);
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (!event.getView().getTitle().equals(GUI_NAME)) return;
        // Cancelled first so no icon can be taken, even when the click is ignored below.
        event.setCancelled(true);
        if (event.getCurrentItem() == null) return;
        // Sadece seçicideki ikonlar seçilebilir, oyuncunun kendi envanteri değil
        if (event.getClickedInventory() != event.getView().getTopInventory()) return;

        Player player = (Player) event.getWhoClicked();
        // remove rather than get: after one pick, more clicks before the next open find no
        // villager and do nothing.
        VirtualVillager villager = session.remove(player.getUniqueId());
        if (villager == null) return;
        Material selected = event.getCurrentItem().getType();

        // Stored as the enum constant name, for example "BOOK".
        villager.setIconMaterial(selected.name());
        DatabaseManager.updateVillagerIcon(villager.getVillagerId(), selected.name());

        player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1f, 2f);
        String successMsg = MessageManager.get("interaction.icon-updated");
        // A result containing that marker phrase is replaced by a fixed message.
        if (successMsg.contains("Mesaj bulunamadı")) {
            successMsg = ChatColor.GREEN + "Tüccar ikonu güncellendi!";
        }
        player.sendMessage(successMsg);

        // Reopening the panel stores this villager again in VillagerControlGUI.sessionData.
        VillagerControlGUI.openPanel(player, villager);
    }
}
