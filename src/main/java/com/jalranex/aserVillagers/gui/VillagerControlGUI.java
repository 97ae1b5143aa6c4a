/*
 * Builds the villager control panel and its two confirmation screens as 27-slot chests, and
 * handles clicks in all three. Each open method stores the chosen VirtualVillager in sessionData
 * under the player's UUID. The click handler recognises its screens only by exact title and then
 * reads the villager back from that map, so a screen with no stored villager does nothing. Buttons
 * change the villager object, write the change through DatabaseManager, and usually call openPanel
 * again so the slots are rebuilt from the new state. The state moves from NORMAL to ZOMBIE through
 * the confirm screen, and from ZOMBIE to CURING through slot 12 of the panel.
 */
package com.jalranex.aserVillagers.gui;

import com.jalranex.aserVillagers.AserVillagers;
import com.jalranex.aserVillagers.database.DatabaseManager;
import com.jalranex.aserVillagers.listeners.MarketPriceListener;
import com.jalranex.aserVillagers.models.VirtualVillager;
import com.jalranex.aserVillagers.utils.CustomTradeRegistry;
import com.jalranex.aserVillagers.utils.MessageManager;
import com.jalranex.aserVillagers.utils.TradeGenerator;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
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
import org.bukkit.inventory.MerchantRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionType;

public class VillagerControlGUI implements Listener {

    /**
     * The three titles are the only way onInventoryClick tells its screens apart, so each must
     * stay distinct from the others and from any other screen's title.
     */
    public static final String GUI_NAME = ChatColor.DARK_BLUE + "Köylü Kontrol Paneli";
    public static final String CONFIRM_GUI_NAME = ChatColor.DARK_RED + "Zombileştirme Onayı";
    public static final String DELETE_CONFIRM_GUI = ChatColor.DARK_RED + "Tüccarı Serbest Bırak?";

    /**
     * Maps a player UUID to the villager whose panel or confirm screen was opened last; every open
     * method here overwrites the player's entry, so the handler acts on the villager shown most
     * recently.
     */
    public static final Map<UUID, VirtualVillager> sessionData = new HashMap<>();
    private static final Map<UUID, Long> rerollCooldowns = new HashMap<>();

    /**
     * Lays out the main panel from the villager's current state and the player's hero status; the
     * items are only a snapshot, so it has to be called again after any change.
     */
    public static void openPanel(Player player, VirtualVillager villager) {
        Inventory gui = Bukkit.createInventory(null, 27, GUI_NAME);

        // Slot 11: Trade Blocking Logic
        ItemStack tradeItem;
        // Listing is checked before state, so the market lock message wins over the zombie and
        // curing ones.
        if (villager.isListed()) {
            tradeItem = createItem(Material.BARRIER, ChatColor.RED + "Takaslar Kilitli (Satışta)",
                    Arrays.asList(ChatColor.GRAY + "Pazarda satılan bir köylüyle", ChatColor.GRAY + "takas yapamazsınız."));
        } else if ("ZOMBIE".equals(villager.getState())) {
            tradeItem = createItem(Material.BARRIER, ChatColor.RED + "Takaslar Kilitli (Zombi)",
                    Arrays.asList(ChatColor.GRAY + "Tüccarı iyileştirmeden takas yapamazsınız!"));
        } else if ("CURING".equals(villager.getState())) {
            tradeItem = createItem(Material.BARRIER, ChatColor.YELLOW + "Takaslar Kilitli (İyileşiyor)",
                    Arrays.asList(ChatColor.GRAY + "Tüccar şu an tedavi görüyor."));
        } else {
            tradeItem = createItem(Material.EMERALD, ChatColor.GREEN + "Takas Yap", null);
        }
        gui.setItem(11, tradeItem);

        gui.setItem(13, createItem(Material.NAME_TAG, ChatColor.LIGHT_PURPLE + "Görünüm Ayarları", Arrays.asList(ChatColor.GRAY + "İsim ve ikon değiştir.")));
        gui.setItem(14, createItem(Material.LAVA_BUCKET, ChatColor.RED + "Tüccarı Serbest Bırak", Arrays.asList(ChatColor.GRAY + "Dikkat: Bu işlem geri alınamaz!", ChatColor.GRAY + "Köylü sanal dünyadan tamamen silinir.")));

        // Slot 12: Zombification / Curing Button (config driven time)
        int curingMins = AserVillagers.getInstance().getConfig().getInt("settings.curing-time-minutes", 10);
        // Any state other than NORMAL or ZOMBIE falls to the last branch, which is shown as
        // curing.
        if ("NORMAL".equals(villager.getState())) {
            gui.setItem(12, createItem(Material.ZOMBIE_HEAD, ChatColor.DARK_RED + "Tüccarı Zombileştir",
                    Arrays.asList(ChatColor.GRAY + "Takaslar kapanır, iyileştirince indirim kazanılır.")));
        } else if ("ZOMBIE".equals(villager.getState())) {
            gui.setItem(12, createItem(Material.GOLDEN_APPLE, ChatColor.GREEN + "Tüccarı İyileştir",
                    Arrays.asList(ChatColor.GRAY + "Gereken: 1x Altın Elma + Zayıflık İksiri",
                            ChatColor.YELLOW + "Süre: " + curingMins + " dk.")));
        } else {
            // Whole minutes left, rounded down by integer division: 599000 ms gives 599 s and then
            // 9 min.
            long left = villager.getCuringExpiration() - System.currentTimeMillis();
            gui.setItem(12, createItem(Material.GOLDEN_CARROT, ChatColor.YELLOW + "İyileşiyor...",
                    Arrays.asList(ChatColor.AQUA + "Kalan: " + (left / 1000 / 60) + " dk")));
        }

        // Index 0 is used as an expiry time in epoch milliseconds and index 1 as the level; the
        // slot shows active only while that time is still ahead.
        long[] heroData = DatabaseManager.getPlayerHeroStatus(player.getUniqueId().toString());
        long remaining = heroData[0] - System.currentTimeMillis();
        if (remaining > 0) {
            gui.setItem(10, createItem(Material.POTION, ChatColor.AQUA + "Kahraman Desteği",
                    Arrays.asList(ChatColor.GREEN + "AKTİF! (Seviye " + heroData[1] + ")", ChatColor.GRAY + "Kalan: " + (remaining / 1000 / 60) + " dk")));
        } else {
            gui.setItem(10, createItem(Material.POTION, ChatColor.AQUA + "Kahraman Desteği",
                    Arrays.asList(ChatColor.RED + "Aktif değil.")));
        }

        // A reroll is offered only at zero experience; the click handler tests the same condition,
        // so the barrier does nothing when clicked.
        if (villager.getExperience() > 0) {
            gui.setItem(15, createItem(Material.BARRIER, ChatColor.RED + "Takaslar Kilitli",
                    Arrays.asList(ChatColor.GRAY + "Tecrübe kazanmış köylü yenilenemez.")));
        } else {
            gui.setItem(15, createItem(Material.GOLD_INGOT, ChatColor.GOLD + "Takasları Yenile", null));
        }

        if (villager.isListed()) {
            gui.setItem(16, createItem(Material.RED_DYE, ChatColor.RED + "Pazardan Kaldır", Arrays.asList(ChatColor.YELLOW + "Fiyat: " + villager.getMarketPrice() + " TL")));
        } else {
            gui.setItem(16, createItem(Material.LIME_DYE, ChatColor.GREEN + "Pazarda Satışa Çıkar", null));
        }

        gui.setItem(22, createItem(Material.ARROW, ChatColor.RED + "Geri Dön", null));

        // The session entry is stored before the view opens, so a click on the new view can
        // already find the villager.
        sessionData.put(player.getUniqueId(), villager);
        player.openInventory(gui);
    }

    /**
     * Sets the display name and, when lore is not null, the lore; passing null leaves the stack
     * without lore.
     */
    private static ItemStack createItem(Material m, String name, List<String> lore) {
        ItemStack item = new ItemStack(m);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        if (lore != null) meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Slot 11 deletes the villager and slot 15 returns to the main panel.
     */
    public static void openDeleteConfirm(Player player, VirtualVillager villager) {
        Inventory gui = Bukkit.createInventory(null, 27, DELETE_CONFIRM_GUI);
        gui.setItem(11, createItem(Material.RED_WOOL, ChatColor.RED + "SİLMEYİ ONAYLA", Arrays.asList(ChatColor.GRAY + "Bu köylü sonsuza dek silinecek!")));
        gui.setItem(15, createItem(Material.LIME_WOOL, ChatColor.GREEN + "VAZGEÇ", null));
        sessionData.put(player.getUniqueId(), villager);
        player.openInventory(gui);
    }

    /**
     * Slot 11 confirms zombification and slot 15 returns to the main panel.
     */
    public static void openConfirmPanel(Player player, VirtualVillager villager) {
        Inventory gui = Bukkit.createInventory(null, 27, CONFIRM_GUI_NAME);
        gui.setItem(11, createItem(Material.LIME_WOOL, ChatColor.GREEN + "ONAYLA", null));
        gui.setItem(15, createItem(Material.RED_WOOL, ChatColor.RED + "İPTAL", null));
        sessionData.put(player.getUniqueId(), villager);
        player.openInventory(gui);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        String title = event.getView().getTitle();
        if (!title.equals(GUI_NAME) && !title.equals(CONFIRM_GUI_NAME) && !title.equals(DELETE_CONFIRM_GUI)) return;
        // Cancelling before the top-inventory check also blocks clicks in the player's own
        // inventory, so nothing can be shift-clicked into or taken from these screens.
        event.setCancelled(true);

        // Only buttons in the panel itself count, not the player's own inventory
        if (event.getClickedInventory() != event.getView().getTopInventory()) return;

        if (event.getCurrentItem() == null) return;
        Player player = (Player) event.getWhoClicked();
        // The villager comes from the session map, not from the clicked item; with no entry the
        // click is dropped.
        VirtualVillager villager = sessionData.get(player.getUniqueId());
        if (villager == null) return;

        // Each confirm screen returns after its own slots, so its slot numbers never fall through
        // to the main panel's buttons further down.
        if (title.equals(DELETE_CONFIRM_GUI)) {
            if (event.getSlot() == 11) {
                // The screen is closed instead of reopening the panel, since no villager is left
                // to show.
                DatabaseManager.deleteVillager(villager.getVillagerId());
                player.sendMessage(MessageManager.get("interaction.villager-deleted"));
                player.closeInventory();
            } else if (event.getSlot() == 15) {
                openPanel(player, villager);
            }
            return;
        }

        if (title.equals(CONFIRM_GUI_NAME)) {
            if (event.getSlot() == 11) {
                // The in-memory state changes first so the reopened panel shows the zombie
                // buttons; the curing expiry is written as 0 because a zombie has no end time.
                villager.setState("ZOMBIE");
                // Instant zombification (Zombie state persists until cured)
                DatabaseManager.updateVillagerCuring(villager.getVillagerId(), "ZOMBIE", villager.getCuredCount(), 0);
                player.sendMessage(MessageManager.get("interaction.zombified"));
                openPanel(player, villager);
            } else if (event.getSlot() == 15) {
                openPanel(player, villager);
            }
            return;
        }

        // From here on the title is the main panel, and buttons are picked by slot number.
        if (event.getSlot() == 14) {
            openDeleteConfirm(player, villager);

        } else if (event.getSlot() == 12) {
            // A listed NORMAL villager is refused before the confirm screen opens.
            if ("NORMAL".equals(villager.getState()) && villager.isListed()) {
                player.sendMessage(MessageManager.get("market.cannot-zombify-listed"));
                player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1f, 1f);
            } else if ("NORMAL".equals(villager.getState())) {
                openConfirmPanel(player, villager);
            } else if ("ZOMBIE".equals(villager.getState())) {
                // Requirements check for Curing
                boolean hasApple = player.getInventory().contains(Material.GOLDEN_APPLE);

                // Find a splash potion of weakness
                ItemStack splashPotion = null;
                // Takes the first splash potion whose base type is weakness; drinkable weakness
                // potions and other splash potions do not count.
                for (ItemStack item : player.getInventory().getContents()) {
                    if (item != null && item.getType() == Material.SPLASH_POTION) {
                        PotionMeta meta = (PotionMeta) item.getItemMeta();
                        if (meta != null && meta.getBasePotionData().getType() == PotionType.WEAKNESS) {
                            splashPotion = item;
                            break;
                        }
                    }
                }

                // Both items are taken only when both are present, so a failed attempt costs
                // nothing.
                if (hasApple && splashPotion != null) {
                    player.getInventory().removeItem(new ItemStack(Material.GOLDEN_APPLE, 1));
                    // The amount is lowered on the found stack itself, so the weakness potion is
                    // what gets used and not some other splash potion.
                    splashPotion.setAmount(splashPotion.getAmount() - 1);

                    int mins = AserVillagers.getInstance().getConfig().getInt("settings.curing-time-minutes", 10);
                    villager.setState("CURING");
                    // mins * 60 is an int, but multiplying by 1000L makes the product long; with
                    // the default of 10 this is 600000 ms from now.
                    villager.setCuringExpiration(System.currentTimeMillis() + (mins * 60 * 1000L));
                    // The saved expiry is the one just set on the object, so the panel countdown
                    // and the stored row agree.
                    DatabaseManager.updateVillagerCuring(villager.getVillagerId(), "CURING", villager.getCuredCount(), villager.getCuringExpiration());
                    player.sendMessage(MessageManager.get("interaction.curing-started", "{time}", String.valueOf(mins)));
                    openPanel(player, villager);
                } else {
                    player.sendMessage(MessageManager.get("interaction.missing-cure-items"));
                }
            } else if ("CURING".equals(villager.getState())) {
                player.sendMessage(MessageManager.get("interaction.already-curing"));
            }

        } else if (event.getSlot() == 10) {
            // When the feature is off in config the click only gets a refusal; if the key is
            // missing, the feature counts as enabled.
            if (!AserVillagers.getInstance().getConfig().getBoolean("settings.hero-essence-enabled", true)) {
                player.sendMessage(MessageManager.get("general.feature-disabled"));
                player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1f, 1f);
                return;
            }
            ItemStack inHand = player.getInventory().getItemInMainHand();
            // The essence is recognised only by its display name with colours stripped, not by its
            // material.
            if (inHand != null && inHand.hasItemMeta() && inHand.getItemMeta().hasDisplayName()) {
                String name = ChatColor.stripColor(inHand.getItemMeta().getDisplayName());
                if (name.contains("Kahraman Özütü")) {
                    int level = 1;
                    // " III" is tested before " II" because a name ending in III also contains "
                    // II"; for example "Kahraman Özütü III" gives 3, and a name with no numeral
                    // stays at 1.
                    if (name.contains(" III")) level = 3;
                    else if (name.contains(" II")) level = 2;
                    else if (name.contains(" IV")) level = 4;
                    else if (name.contains(" V")) level = 5;

                    // One essence is taken from the held stack, and the new expiry is one hour
                    // (3600000 ms) from now, not added to any time still left.
                    inHand.setAmount(inHand.getAmount() - 1);
                    long newExpiration = System.currentTimeMillis() + 3600000L;
                    DatabaseManager.updatePlayerHeroEffect(player.getUniqueId().toString(), newExpiration, level);
                    player.playSound(player.getLocation(), Sound.BLOCK_BREWING_STAND_BREW, 1f, 1f);
                    player.sendMessage(MessageManager.get("interaction.hero-essence", "{level}", String.valueOf(level)));
                    openPanel(player, villager);
                } else {
                    player.sendMessage(MessageManager.get("interaction.need-hero-essence"));
                }
            } else {
                player.sendMessage(MessageManager.get("interaction.need-hero-essence"));
            }

        } else if (event.getSlot() == 13) {
            // The panel is closed before the appearance screen opens.
            player.closeInventory();
            VillagerAppearanceGUI.open(player, villager);

        } else if (event.getSlot() == 16) {
            // With the marketplace disabled, the click is ignored without a message.
            if (!AserVillagers.getInstance().getConfig().getBoolean("settings.marketplace-enabled", true)) return;
            if (villager.isListed()) {
                villager.setListed(false);
                // Unlisting saves a price of 0 along with the cleared flag.
                DatabaseManager.updateVillagerListing(villager.getVillagerId(), false, 0);
                player.sendMessage(MessageManager.get("market.removed"));
                openPanel(player, villager);
            } else {
                if ("CURING".equals(villager.getState()) || "ZOMBIE".equals(villager.getState())) {
                    String fallbackMsg = MessageManager.get("market.cannot-list-invalid-state");
                    // If the looked-up text contains that marker phrase, the hard-coded message is
                    // sent instead.
                    if (fallbackMsg.contains("Mesaj bulunamadı")) fallbackMsg = ChatColor.RED + "Zombi veya iyileşmekte olan bir köylüyü pazara koyamazsınız!";
                    player.sendMessage(fallbackMsg);
                    player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1f, 1f);
                    return;
                }
                // Listing needs a price typed by the player, so the panel closes and the villager
                // is put in MarketPriceListener.activePricing under the player's UUID; this
                // handler sets neither a price nor the listed flag.
                player.closeInventory();
                MarketPriceListener.activePricing.put(player.getUniqueId(), villager);
                player.sendMessage(MessageManager.get("market.add-prompt"));
            }

        } else if (event.getSlot() == 15 && villager.getExperience() == 0) {
            // New trades for the current profession and level are serialized once, and that same
            // string is saved with the unchanged level and experience and set on the object.
            List<MerchantRecipe> newTrades = CustomTradeRegistry.generateNewTrades(villager.getProfession(), villager.getLevel());
            String serialized = TradeGenerator.serializeTrades(newTrades);
            DatabaseManager.updateVillagerTrades(villager.getVillagerId(), serialized, 0, villager.getLevel(), villager.getExperience());
            villager.setRecipes(serialized);
            player.sendMessage(MessageManager.get("interaction.rerolled"));
            openPanel(player, villager);

        } else if (event.getSlot() == 11) {
            // Trading is refused while listed, zombie or curing, matching the barrier icons built
            // for slot 11.
            if (villager.isListed()) {
                player.sendMessage(MessageManager.get("interaction.cannot-trade-listed"));
                player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1f, 1f);
                return;
            }
            if ("ZOMBIE".equals(villager.getState()) || "CURING".equals(villager.getState())) {
                player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1f, 1f);
                return; // Blocked trading while zombie or curing
            }
            VirtualMerchantGUI.openMerchant(player, villager);

        } else if (event.getSlot() == 22) {
            // The list menu opens from the callback, once the player's villagers have been
            // delivered.
            DatabaseManager.getPlayerVillagers(player.getUniqueId().toString(), villagers -> {
                VillagerListGUI.openMenu(player, villagers);
            });
        }
    }
}
