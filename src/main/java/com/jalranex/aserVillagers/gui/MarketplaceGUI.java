/*
 * Lists virtual villagers in a 54-slot menu: up to 45 icons in the top five rows and a navigation
 * row at the bottom with tabs for all listings and the player's own. openMenu saves two lists per
 * player: the full list it was given and the filtered list it actually drew. The click handler can
 * then switch tabs by re-filtering without fetching again, and map a clicked slot straight back to
 * a villager. Clicking a villager icon closes this menu and opens PreviewMerchantGUI.openPreview
 * for it.
 */
package com.jalranex.aserVillagers.gui;

import com.jalranex.aserVillagers.models.VirtualVillager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class MarketplaceGUI implements Listener {

    public static final String GUI_NAME = ChatColor.DARK_AQUA + "Global Köylü Pazarı";
    /**
     * Full list as passed to openMenu, reused unchanged by both tab buttons.
     */
    private static final Map<UUID, List<VirtualVillager>> sessionData = new HashMap<>();
    /**
     * Position i in this list is the villager drawn in slot i, which is how clicks are resolved.
     */
    private static final Map<UUID, List<VirtualVillager>> displayedData = new HashMap<>();

    public static void openMenu(Player player, List<VirtualVillager> allListedVillagers, boolean mySalesTab) {
        Inventory gui = Bukkit.createInventory(null, 54, GUI_NAME);

        // Filtreleme: Eğer "Satışlarım" sekmesindeysek sadece kendi köylülerimi göster
        List<VirtualVillager> displayList;
        // Ownership is compared as UUID strings. For example, with 3 listings of which 1 belongs
        // to the player, the "my sales" tab draws one icon in slot 0.
        if (mySalesTab) {
            displayList = allListedVillagers.stream()
                    .filter(v -> v.getOwnerUuid().equals(player.getUniqueId().toString()))
                    .collect(Collectors.toList());
        } else {
            displayList = allListedVillagers;
        }

        // Köylüleri Listele
        for (int i = 0; i < displayList.size() && i < 45; i++) {
            VirtualVillager v = displayList.get(i);

            Material iconMat;
            try {
                // The stored icon name must match a Material constant. An unknown or null name
                // makes valueOf throw, and the spawn egg is used instead.
                iconMat = Material.valueOf(v.getIconMaterial());
            } catch (Exception e) {
                iconMat = Material.VILLAGER_SPAWN_EGG;
            }

            ItemStack icon = new ItemStack(iconMat);
            ItemMeta meta = icon.getItemMeta();

            // A null or empty custom name falls back to a generic label.
            String displayName = (v.getCustomName() != null && !v.getCustomName().isEmpty())
                    ? v.getCustomName()
                    : "Sanal Köylü";
            // The owner id must parse as a UUID. getName can be null for a player the server has
            // no record of, which shows an "unknown" label.
            OfflinePlayer owner = Bukkit.getOfflinePlayer(UUID.fromString(v.getOwnerUuid()));
            String ownerName = (owner.getName() != null) ? owner.getName() : "Bilinmiyor";

            meta.setDisplayName(ChatColor.GOLD + displayName + ChatColor.GRAY + " (Lvl " + v.getLevel() + ")");

            // Only state "NORMAL" shows the healthy label; any other state shows the zombie/curing
            // label.
            meta.setLore(Arrays.asList(
                    ChatColor.DARK_GRAY + "-------------------------",
                    ChatColor.GRAY + "Satıcı: " + ChatColor.WHITE + ownerName,
                    ChatColor.GRAY + "Meslek: " + ChatColor.YELLOW + v.getProfession(),
                    ChatColor.GRAY + "Durum: " + (v.getState().equals("NORMAL") ? ChatColor.GREEN + "Sağlıklı"
                            : ChatColor.RED + "Zombi (İyileşiyor)"),
                    ChatColor.YELLOW + "Fiyat: " + ChatColor.GOLD + v.getMarketPrice() + " TL",
                    ChatColor.DARK_GRAY + "-------------------------",
                    ChatColor.GREEN + "▶ İncelemek için tıkla"));

            icon.setItemMeta(meta);
            gui.setItem(i, icon);
        }

        // Navigasyon Paneli
        ItemStack glass = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta glassMeta = glass.getItemMeta();
        glassMeta.setDisplayName(" ");
        glass.setItemMeta(glassMeta);
        // The whole bottom row is filled with glass first, then slots 48 and 50 are overwritten by
        // the tab buttons.
        for (int i = 45; i < 54; i++)
            gui.setItem(i, glass);

        ItemStack allItem = new ItemStack(Material.PAPER);
        ItemMeta allMeta = allItem.getItemMeta();
        allMeta.setDisplayName(ChatColor.AQUA + "Tüm Satışlar");
        allItem.setItemMeta(allMeta);
        gui.setItem(48, allItem);

        ItemStack myItem = new ItemStack(Material.DIAMOND);
        ItemMeta myMeta = myItem.getItemMeta();
        myMeta.setDisplayName(ChatColor.GREEN + "Aktif Satışlarım");
        myItem.setItemMeta(myMeta);
        gui.setItem(50, myItem);

        // Oturumu kaydet
        sessionData.put(player.getUniqueId(), allListedVillagers);
        // Reopening for a tab overwrites both saved lists for this player.
        displayedData.put(player.getUniqueId(), displayList);
        player.openInventory(gui);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!event.getView().getTitle().equals(GUI_NAME))
            return;
        event.setCancelled(true);
        // Empty slots are not filtered here. A click on an empty villager slot past the displayed
        // list resolves to null below and does nothing.
        if (event.getCurrentItem() == null)
            return;
        // Slot numaraları pazar menüsüne aittir, oyuncunun kendi envanterine değil
        if (event.getClickedInventory() != event.getView().getTopInventory())
            return;

        Player player = (Player) event.getWhoClicked();
        List<VirtualVillager> allVillagers = sessionData.get(player.getUniqueId());

        // Tab switches reopen the menu from the saved full list, replacing the current view and
        // its displayed list.
        if (event.getSlot() == 48) { // Tüm Satışlar
            openMenu(player, allVillagers, false);
        } else if (event.getSlot() == 50) { // Benim Satışlarım
            openMenu(player, allVillagers, true);
        } else if (event.getSlot() < 45
                && event.getCurrentItem().getType() != Material.GRAY_STAINED_GLASS_PANE) {
            // Tıklanan köylüyü menüdeki slotundan bul
            List<VirtualVillager> displayed = displayedData.get(player.getUniqueId());
            // The slot number is used directly as a list index. For example, with 5 villagers
            // displayed, slot 7 gives null and the click is ignored.
            VirtualVillager clicked = event.getSlot() < displayed.size() ? displayed.get(event.getSlot()) : null;

            if (clicked != null) {
                // This menu is closed before the preview inventory is opened.
                player.closeInventory();
                PreviewMerchantGUI.openPreview(player, clicked);
            }
        }
    }
}
