/*
 * Shows a view-only preview of a virtual villager's trades and handles buying it or withdrawing it
 * from sale. openPreview rebuilds the trades from their stored form through TradeGenerator and
 * shows their result items between glass borders. Slot 49 holds a remove button for the owner or a
 * buy button for anyone else. The villager is remembered per player in activePreviews for the
 * click handler. A purchase passes through nested DatabaseManager callbacks: first the buyer's
 * villager count against the configured limit, then a fresh listing check, before money moves and
 * ownership is transferred.
 */
package com.jalranex.aserVillagers.gui;

import com.jalranex.aserVillagers.AserVillagers;
import com.jalranex.aserVillagers.database.DatabaseManager;
import com.jalranex.aserVillagers.models.VirtualVillager;
import com.jalranex.aserVillagers.utils.MessageManager;
import com.jalranex.aserVillagers.utils.TradeGenerator;

import java.util.ArrayList;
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
import org.bukkit.inventory.MerchantRecipe;
import org.bukkit.inventory.meta.ItemMeta;

public class PreviewMerchantGUI implements Listener {

    /**
     * The title is this prefix followed by a name, so the click handler matches with startsWith
     * rather than equals.
     */
    public static final String GUI_PREFIX = ChatColor.DARK_AQUA + "Önizleme: ";
    /**
     * Entries are added on every preview and are never removed in this class.
     */
    public static final Map<UUID, VirtualVillager> activePreviews = new HashMap<>();

    public static void openPreview(Player player, VirtualVillager villager) {
        // The title uses the custom name when present, otherwise the profession name.
        String displayName = (villager.getCustomName() != null && !villager.getCustomName().isEmpty())
                ? villager.getCustomName()
                : villager.getProfession();
        Inventory gui = Bukkit.createInventory(null, 54, GUI_PREFIX + displayName);

        // Drawn before the glass and trade items, which overwrite any slot they share with it.
        VirtualMerchantGUI.updateExpBottle(gui, villager);

        // When this returns null, the trade rows are simply left empty.
        List<MerchantRecipe> recipes = TradeGenerator.deserializeTrades(
                villager.getRecipes(),
                villager.getProfession(),
                villager.getLevel());

        ItemStack glass = new ItemStack(Material.LIGHT_BLUE_STAINED_GLASS_PANE);
        ItemMeta glassMeta = glass.getItemMeta();
        glassMeta.setDisplayName(ChatColor.AQUA + "Önizleme Modu");
        glass.setItemMeta(glassMeta);
        // Rows 1 and 6 are glass and row 2 (slots 9–17) stays empty, so trades start at slot 18.
        for (int i = 0; i < 9; i++)
            gui.setItem(i, glass);
        for (int i = 45; i < 54; i++)
            gui.setItem(i, glass);

        if (recipes != null) {
            int slot = 18;
            for (MerchantRecipe recipe : recipes) {
                // Slots 18 to 44 give room for 27 trades. For example, 30 recipes show only the
                // first 27.
                if (slot >= 45)
                    break;
                // The result is cloned so the preview lore is set on a copy rather than on the
                // recipe's own item. Any existing lore on the copy is replaced by the two marker
                // lines.
                ItemStack display = recipe.getResult().clone();
                ItemMeta meta = display.getItemMeta();
                List<String> lore = new ArrayList<>();
                lore.add(ChatColor.DARK_GRAY + "-------------------------");
                lore.add(ChatColor.RED + "Sadece Önizleme");
                meta.setLore(lore);
                display.setItemMeta(meta);
                gui.setItem(slot, display);
                slot++;
            }
        }

        // The owner gets the remove button and everyone else the buy button, both in slot 49.
        if (villager.getOwnerUuid().equals(player.getUniqueId().toString())) {
            ItemStack cancel = new ItemStack(Material.BARRIER);
            ItemMeta m = cancel.getItemMeta();
            m.setDisplayName(ChatColor.RED + "Satıştan Kaldır");
            cancel.setItemMeta(m);
            gui.setItem(49, cancel);
        } else {
            ItemStack buy = new ItemStack(Material.EMERALD_BLOCK);
            ItemMeta m = buy.getItemMeta();
            m.setDisplayName(ChatColor.GREEN + "Satın Al");
            m.setLore(Arrays.asList(ChatColor.YELLOW + "Fiyat: " + villager.getMarketPrice() + " TL"));
            buy.setItemMeta(m);
            gui.setItem(49, buy);
        }

        activePreviews.put(player.getUniqueId(), villager);
        player.openInventory(gui);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!event.getView().getTitle().startsWith(GUI_PREFIX))
            return;
        // Cancelled before any check, so nothing can be taken from the preview.
        event.setCancelled(true);

        Player player = (Player) event.getWhoClicked();
        VirtualVillager villager = activePreviews.get(player.getUniqueId());
        if (villager == null)
            return;

        // Slot 49 is the only action; clicks elsewhere are ignored.
        if (event.getSlot() == 49) {
            if (villager.getOwnerUuid().equals(player.getUniqueId().toString())) {
                // Delisting stores the listing flag as false with a price of 0.0.
                DatabaseManager.updateVillagerListing(villager.getVillagerId(), false, 0.0);
                player.sendMessage(MessageManager.get("market.removed"));
                player.closeInventory();
            } else {
                // The limit comes from config, defaulting to 2.
                int maxLimit = AserVillagers.getInstance().getConfig().getInt("settings.max-villagers-per-player", 2);

                // Limiti kontrol et
                DatabaseManager.getVillagerCount(player.getUniqueId().toString(), count -> {
                    // With a limit of 2, a buyer who already owns 2 villagers is refused.
                    if (count >= maxLimit) {
                        player.sendMessage(MessageManager.get("commands.limit-reached", "{limit}",
                                String.valueOf(maxLimit)));
                    } else {
                        // The price is taken from the snapshot shown when the preview opened. The
                        // re-check requires the current listings to contain the same id, owner and
                        // exactly that price, so a sale, relisting or price change in the meantime
                        // aborts the purchase.
                        double price = villager.getMarketPrice();
                        // İlan hâlâ aynı satıcı ve fiyatla pazarda mı?
                        DatabaseManager.getListedVillagers(listed -> {
                            if (listed.stream().noneMatch(v -> v.getVillagerId().equals(villager.getVillagerId())
                                    && v.getOwnerUuid().equals(villager.getOwnerUuid()) && v.getMarketPrice() == price)) {
                                player.sendMessage(MessageManager.get("market.not-listed"));
                                player.closeInventory();
                            } else if (AserVillagers.getInstance().getEconomy().has(player, price)) {
                                AserVillagers.getInstance().getEconomy().withdrawPlayer(player, price);
                                AserVillagers.getInstance().getEconomy().depositPlayer(
                                        Bukkit.getOfflinePlayer(UUID.fromString(villager.getOwnerUuid())), price);
                                DatabaseManager.transferOwnership(villager.getVillagerId(), player.getUniqueId().toString());
                                player.sendMessage(MessageManager.get("market.bought"));
                                player.closeInventory();
                            } else {
                                // The menu stays open when the buyer lacks funds.
                                player.sendMessage(MessageManager.get("general.no-money", "{cost}", String.valueOf(price)));
                            }
                        });
                    }
                });
            }
        }
    }
}
