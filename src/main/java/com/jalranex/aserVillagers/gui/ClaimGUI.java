/*
 * Shows a 27-slot confirmation menu that turns a physical villager into a stored record.
 * openClaimMenu remembers, per player UUID, which villager is being claimed. onInventoryClick
 * reads that entry when the confirm or cancel button is pressed. On confirm, the villager's
 * profession, level, experience and serialized trades go to DatabaseManager.registerVillager, and
 * the entity is removed only in the callback passed to it. The menu is recognised purely by its
 * title, so opener and handler must share GUI_NAME.
 */
package com.jalranex.aserVillagers.gui;

import com.jalranex.aserVillagers.database.DatabaseManager;
import com.jalranex.aserVillagers.utils.TradeGenerator;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ClaimGUI implements Listener {

    /**
     * Holds at most one pending villager per player, because a second openClaimMenu overwrites the
     * first. Entries are cleared on confirm, on cancel or when the villager is no longer valid.
     * Closing the menu without clicking leaves the entry in place, since this class has no close
     * handler.
     */
    private static final Map<UUID, Villager> pendingClaims = new HashMap<>();
    /**
     * Doubles as the menu's identity: the click handler compares the view title against this exact
     * string.
     */
    private static final String GUI_NAME = ChatColor.DARK_GRAY + "Köylüyü Tescille";

    public static void openClaimMenu(Player player, Villager villager) {
        // 27 slots make three rows of nine, so slots 11, 13 and 15 sit in the middle row at
        // columns 3, 5 and 7.
        Inventory gui = Bukkit.createInventory(null, 27, GUI_NAME);

        ItemStack confirm = new ItemStack(Material.EMERALD_BLOCK);
        ItemMeta confirmMeta = confirm.getItemMeta();
        confirmMeta.setDisplayName(ChatColor.GREEN + "Köylüyü Tescille ve Sanallaştır");
        confirm.setItemMeta(confirmMeta);

        ItemStack cancel = new ItemStack(Material.BARRIER);
        ItemMeta cancelMeta = cancel.getItemMeta();
        cancelMeta.setDisplayName(ChatColor.RED + "İptal Et");
        cancel.setItemMeta(cancelMeta);

        ItemStack info = new ItemStack(Material.PAPER);
        ItemMeta infoMeta = info.getItemMeta();
        infoMeta.setDisplayName(ChatColor.AQUA + "Bilgi");
        infoMeta.setLore(Arrays.asList(
                ChatColor.GRAY + "Meslek: " + ChatColor.YELLOW + villager.getProfession().name(),
                ChatColor.GRAY + "Bu işlemi onayladığınızda köylü",
                ChatColor.GRAY + "fiziksel dünyadan silinecek ve",
                ChatColor.GRAY + "mevcut takaslarıyla sanal pazarınıza",
                ChatColor.GRAY + "eklenecektir."
        ));
        info.setItemMeta(infoMeta);

        gui.setItem(11, confirm);
        gui.setItem(13, info);
        gui.setItem(15, cancel);

        // Stored before the inventory opens so the entry already exists when the first click
        // arrives.
        pendingClaims.put(player.getUniqueId(), villager);
        player.openInventory(gui);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!event.getView().getTitle().equals(GUI_NAME))
            return;
        // Cancelled before the early returns below, so no item can be moved in this menu even when
        // a click is ignored.
        event.setCancelled(true);
        if (event.getCurrentItem() == null || event.getCurrentItem().getType() == Material.AIR)
            return;
        // Sadece menüdeki düğmeler sayılır, oyuncunun kendi envanteri değil
        if (event.getClickedInventory() != event.getView().getTopInventory())
            return;

        Player player = (Player) event.getWhoClicked();
        Villager v = pendingClaims.get(player.getUniqueId());
        // The villager can die or be removed between opening the menu and clicking. The stale
        // entry is dropped so later clicks do not reuse it.
        if (v == null || v.isDead()) {
            player.sendMessage(ChatColor.RED + "Hata: Köylü artık geçerli değil veya öldü.");
            player.closeInventory();
            pendingClaims.remove(player.getUniqueId());
            return;
        }

        // Buttons are told apart by material, not slot, so clicking the paper info item matches
        // neither branch and does nothing. Removal and the success message run inside the
        // registerVillager callback, so the entity stays in the world until that callback fires.
        if (event.getCurrentItem().getType() == Material.EMERALD_BLOCK) {
            // Köylü takaslarını string olarak kaydediyoruz
            DatabaseManager.registerVillager(v.getUniqueId().toString(), player.getUniqueId().toString(),
                    v.getProfession().name(), v.getVillagerLevel(), v.getVillagerExperience(),
                    TradeGenerator.serializeTrades(v.getRecipes()), () -> {
                // Köylüyü fiziksel dünyadan sil!
                v.remove();

                player.sendMessage(ChatColor.GREEN
                        + "Başarılı! Köylü sanallaştırıldı ve mevcut takaslarıyla veritabanına kaydedildi.");
            });
            // Closing and clearing happen right after the call without waiting for the callback,
            // which keeps its own references to v and player.
            player.closeInventory();
            pendingClaims.remove(player.getUniqueId());
        } else if (event.getCurrentItem().getType() == Material.BARRIER) {
            player.sendMessage(ChatColor.RED + "Tescil işlemi iptal edildi.");
            player.closeInventory();
            pendingClaims.remove(player.getUniqueId());
        }
    }
}
