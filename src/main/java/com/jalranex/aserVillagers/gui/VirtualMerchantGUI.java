/*
 * Shows a virtual villager's trades in a 54-slot chest menu and carries out purchases from it.
 * openMerchant resets trade uses once the restock time has passed, frames the menu with glass
 * panes, a back arrow at slot 49 and an experience bottle at slot 4, lists trades from slot 18,
 * and records the villager in activeMerchants. A click on a trade re-reads the villager's
 * serialized recipes, checks stock and discounted prices against the player's inventory, swaps
 * items and adds villager experience. It then either saves and redraws the menu in place, or runs
 * triggerLevelUp, which appends new trades, saves, and reopens the menu 60 ticks later. Both the
 * shown prices and the charged prices come from applyDiscounts.
 */
package com.jalranex.aserVillagers.gui;

import com.jalranex.aserVillagers.AserVillagers;
import com.jalranex.aserVillagers.database.DatabaseManager;
import com.jalranex.aserVillagers.models.VirtualVillager;
import com.jalranex.aserVillagers.utils.CustomTradeRegistry;
import com.jalranex.aserVillagers.utils.MessageManager;
import com.jalranex.aserVillagers.utils.TradeGenerator;

import java.util.ArrayList;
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

public class VirtualMerchantGUI implements Listener {

    public static final String GUI_PREFIX = ChatColor.DARK_PURPLE + "Sanal Tüccar: ";
    /**
     * Villager each player is trading with, keyed by UUID; the click handler reads it because the
     * title, possibly truncated, cannot identify the villager. Entries are removed by the back
     * button and by a level-up.
     */
    public static final Map<UUID, VirtualVillager> activeMerchants = new HashMap<>();

    // heroData[0]: hero effect expiry (ms), heroData[1]: hero effect level
    private static int applyDiscounts(int originalAmount, VirtualVillager villager, long[] heroData) {
        // A cured villager takes 20 off prices above 20 and 5 off the rest, then an active hero
        // effect cuts 30% plus 6.25% per level above 1. Example: 32 with cure and hero level 3
        // gives 32-20=12, multiplier 0.425, 12*0.575=6.9, truncated to 6; a price of 4 with cure
        // gives -1, raised to 1.
        double finalAmount = originalAmount;

        if (villager.getCuredCount() > 0) {
            int villageReduction = (originalAmount > 20) ? 20 : 5;
            finalAmount -= villageReduction;
        }

        if (heroData[0] > System.currentTimeMillis()) {
            double heroDiscountMultiplier = 0.30 + (Math.max(0, (heroData[1] - 1)) * 0.0625);
            finalAmount = finalAmount * (1.0 - heroDiscountMultiplier);
        }

        // The floor of 1 keeps a price from reaching zero or going negative.
        return (int) Math.max(1.0, finalAmount);
    }

    public static void openMerchant(Player player, VirtualVillager villager) {
        String displayName = villager.getCustomName() != null && !villager.getCustomName().isEmpty() ? villager.getCustomName() : villager.getProfession();
        String title = GUI_PREFIX + displayName;
        // The click handler only matches the prefix, so cutting the title to 32 characters does
        // not stop the menu from being recognised.
        if (title.length() > 32) title = title.substring(0, 32);

        Inventory gui = Bukkit.createInventory(null, 54, title);

        List<MerchantRecipe> recipes = TradeGenerator.deserializeTrades(villager.getRecipes(), villager.getProfession(), villager.getLevel());
        // Without recipes no menu opens and activeMerchants is left unchanged.
        if (recipes == null || recipes.isEmpty()) return;

        long now = System.currentTimeMillis();
        // A restock time of 0 means none is pending. Once the time passes, every recipe's uses
        // reset, not only the sold-out ones, and the result is saved with restock 0 before
        // drawing.
        if (villager.getRestockTime() > 0 && villager.getRestockTime() <= now) {
            for (MerchantRecipe r : recipes) r.setUses(0);
            villager.setRestockTime(0);
            String serialized = TradeGenerator.serializeTrades(recipes);
            villager.setRecipes(serialized);
            DatabaseManager.updateVillagerTrades(villager.getVillagerId(), serialized, 0, villager.getLevel(), villager.getExperience());
        }

        ItemStack glass = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        ItemMeta glassMeta = glass.getItemMeta();
        glassMeta.setDisplayName(" ");
        glass.setItemMeta(glassMeta);

        // Top and bottom rows are glass. Slots 9–17 stay empty, and trades fill slots 18–44.
        for (int i = 0; i < 9; i++) gui.setItem(i, glass);
        for (int i = 45; i < 54; i++) gui.setItem(i, glass);

        ItemStack backItem = new ItemStack(Material.ARROW);
        ItemMeta backMeta = backItem.getItemMeta();
        backMeta.setDisplayName(ChatColor.RED + "Kontrol Paneline Dön");
        backItem.setItemMeta(backMeta);
        // The arrow and the experience bottle at slot 4 are placed after the glass, so they
        // overwrite panes.
        gui.setItem(49, backItem);

        updateExpBottle(gui, villager);
        populateTrades(gui, recipes, villager, player);

        // Recorded before opening so clicks in the new menu can find the villager.
        activeMerchants.put(player.getUniqueId(), villager);
        player.openInventory(gui);
    }

    public static void populateTrades(Inventory gui, List<MerchantRecipe> recipes, VirtualVillager villager, Player player) {
        // Hero status is read once per redraw. Trade i goes to slot 18+i, and the click handler
        // relies on that mapping; stopping at slot 45 shows at most 27 trades.
        long[] heroData = DatabaseManager.getPlayerHeroStatus(player.getUniqueId().toString());
        int slot = 18;

        for (MerchantRecipe recipe : recipes) {
            if (slot >= 45) break;

            // The result is cloned so the added lore does not change the recipe's own result item.
            ItemStack displayItem = recipe.getResult().clone();
            ItemMeta meta = displayItem.getItemMeta();

            List<String> lore = new ArrayList<>();
            lore.add(ChatColor.DARK_GRAY + "-------------------------");
            lore.add(ChatColor.YELLOW + "Satın Almak İçin Gerekenler:");

            for (ItemStack ingredient : recipe.getIngredients()) {
                if (ingredient != null && ingredient.getType() != Material.AIR) {
                    int originalAmount = ingredient.getAmount();
                    int discountedAmount = applyDiscounts(originalAmount, villager, heroData);

                    String priceLine = ChatColor.GRAY + "- ";
                    // The struck-through original appears only when discounts actually lower the
                    // price.
                    if (discountedAmount < originalAmount) {
                        priceLine += ChatColor.RED + "" + ChatColor.STRIKETHROUGH + originalAmount + ChatColor.RESET + " " + ChatColor.AQUA + discountedAmount;
                    } else {
                        priceLine += ChatColor.AQUA + "" + originalAmount;
                    }
                    // Gives lines such as "6x EMERALD BLOCK", with underscores in the material
                    // name turned into spaces.
                    priceLine += "x " + ingredient.getType().name().replace("_", " ");
                    lore.add(priceLine);
                }
            }
            lore.add(ChatColor.DARK_GRAY + "-------------------------");

            int leftUses = recipe.getMaxUses() - recipe.getUses();
            if (leftUses > 0) {
                lore.add(ChatColor.GREEN + "Kalan Stok: " + leftUses + " / " + recipe.getMaxUses());
                lore.add(ChatColor.YELLOW + "▶ Takas yapmak için tıklayın");
            } else {
                lore.add(ChatColor.RED + "Stok Tükendi!");
            }

            meta.setLore(lore);
            displayItem.setItemMeta(meta);
            gui.setItem(slot, displayItem);
            slot++;
        }
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        String title = event.getView().getTitle();
        // Matched by prefix because each villager's title ends with its own name.
        if (!title.startsWith(GUI_PREFIX)) return;

        event.setCancelled(true);
        if (event.getCurrentItem() == null) return;

        // Slot numbers below refer to the merchant menu, not the player's own inventory
        if (event.getClickedInventory() != event.getView().getTopInventory()) return;

        Player player = (Player) event.getWhoClicked();
        VirtualVillager villager = activeMerchants.get(player.getUniqueId());
        if (villager == null) return;

        // The back button needs both slot 49 and an arrow. The entry is dropped before the control
        // panel opens.
        if (event.getSlot() == 49 && event.getCurrentItem().getType() == Material.ARROW) {
            activeMerchants.remove(player.getUniqueId());
            VillagerControlGUI.openPanel(player, villager);
            return;
        }

        // Glass panes, the bottle and empty slots outside 18–44 stop here.
        if (event.getSlot() < 18 || event.getSlot() >= 45 || event.getCurrentItem().getType() == Material.AIR) return;

        long[] heroData = DatabaseManager.getPlayerHeroStatus(player.getUniqueId().toString());
        // Recipes are rebuilt from the villager's saved string, so their uses include earlier
        // purchases written back through setRecipes.
        List<MerchantRecipe> recipes = TradeGenerator.deserializeTrades(villager.getRecipes(), villager.getProfession(), villager.getLevel());
        int tradeIndex = event.getSlot() - 18;
        if (tradeIndex >= recipes.size()) return;

        MerchantRecipe recipe = recipes.get(tradeIndex);

        if (recipe.getUses() >= recipe.getMaxUses()) {
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
            player.sendMessage(MessageManager.get("interaction.out-of-stock"));
            return;
        }

        boolean hasItems = true;
        for (ItemStack ingredient : recipe.getIngredients()) {
            if (ingredient == null || ingredient.getType() == Material.AIR) continue;
            int discountedAmount = applyDiscounts(ingredient.getAmount(), villager, heroData);
            // Each ingredient is checked on its own at its discounted amount, and the loop stops
            // at the first shortfall.
            if (!player.getInventory().containsAtLeast(new ItemStack(ingredient.getType()), discountedAmount)) {
                hasItems = false;
                break;
            }
        }

        if (hasItems) {
            // Items are removed only after every ingredient passed the check, so the player is
            // never charged for part of a trade.
            for (ItemStack ingredient : recipe.getIngredients()) {
                if (ingredient != null && ingredient.getType() != Material.AIR) {
                    int discountedAmount = applyDiscounts(ingredient.getAmount(), villager, heroData);
                    ItemStack toRemove = ingredient.clone();
                    toRemove.setAmount(discountedAmount);
                    player.getInventory().removeItem(toRemove);
                }
            }

            // Envantere sığmayan ürün oyuncunun ayağına düşer
            player.getInventory().addItem(recipe.getResult()).values()
                    .forEach(left -> player.getWorld().dropItemNaturally(player.getLocation(), left));
            player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1.0f, 1.0f);

            recipe.setUses(recipe.getUses() + 1);

            // Trades that give no villager experience still give 2.
            int earnedExp = recipe.getVillagerExperience() > 0 ? recipe.getVillagerExperience() : 2;
            villager.setExperience(villager.getExperience() + earnedExp);

            // Experience is never reset, so thresholds are running totals. Example: level 1 at 9
            // experience plus 2 reaches 11, which meets 10 and levels up.
            int nextXp = getNextLevelXp(villager.getLevel());
            boolean levelingUp = (nextXp != -1 && villager.getExperience() >= nextXp);

            // Sold-out trades restock five minutes later
            if (recipe.getUses() >= recipe.getMaxUses()) {
                // The timer is set only if none is pending, so a second trade selling out does not
                // push the restock further back.
                if (villager.getRestockTime() == 0L) {
                    villager.setRestockTime(System.currentTimeMillis() + (5 * 60 * 1000));
                }
            }

            recipes.set(tradeIndex, recipe);

            if (levelingUp) {
                triggerLevelUp(player, villager, recipes);
            } else {
                String serialized = TradeGenerator.serializeTrades(recipes);
                villager.setRecipes(serialized);
                DatabaseManager.updateVillagerTrades(villager.getVillagerId(), serialized, villager.getRestockTime(), villager.getLevel(), villager.getExperience());
                // The open menu is redrawn in place; the trade slots are overwritten with fresh
                // stock and price lore.
                populateTrades(event.getInventory(), recipes, villager, player);
                updateExpBottle(event.getInventory(), villager);
            }
        } else {
            player.sendMessage(MessageManager.get("interaction.not-enough-items"));
        }
    }

    /**
     * Total experience needed to leave a level. Levels 1–4 have thresholds, and -1 for any other
     * level means no further level-up.
     */
    public static int getNextLevelXp(int level) {
        switch (level) {
            case 1: return 10;
            case 2: return 70;
            case 3: return 150;
            case 4: return 250;
            default: return -1;
        }
    }

    /**
     * The menu is closed and the entry removed so no clicks act on stale trades during the delay.
     * Existing trades keep their uses, and the next level's trades are appended and saved right
     * away. After 60 ticks, openMerchant runs only if the player is still online, and it
     * re-registers the villager.
     */
    private void triggerLevelUp(Player player, VirtualVillager villager, List<MerchantRecipe> currentRecipes) {
        player.closeInventory();
        activeMerchants.remove(player.getUniqueId());

        player.sendMessage(MessageManager.get("interaction.leveling-up"));
        player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0f, 1.0f);

        int newLevel = villager.getLevel() + 1;

        List<MerchantRecipe> newTrades = CustomTradeRegistry.generateNewTrades(villager.getProfession(), newLevel);

        List<MerchantRecipe> finalRecipes = new ArrayList<>(currentRecipes);
        finalRecipes.addAll(newTrades);

        villager.setLevel(newLevel);

        String serialized = TradeGenerator.serializeTrades(finalRecipes);
        villager.setRecipes(serialized);
        DatabaseManager.updateVillagerTrades(villager.getVillagerId(), serialized, villager.getRestockTime(), villager.getLevel(), villager.getExperience());

        Bukkit.getScheduler().runTaskLater(AserVillagers.getInstance(), () -> {
            if (player.isOnline()) {
                player.sendMessage(MessageManager.get("interaction.level-up", "{level}", String.valueOf(villager.getLevel())));
                openMerchant(player, villager);
            }
        }, 60);
    }

    /**
     * Writes slot 4 as experience over the next threshold, for example "12 / 70" at level 2, or a
     * maximum-level line when getNextLevelXp returns -1.
     */
    public static void updateExpBottle(Inventory gui, VirtualVillager villager) {
        ItemStack expIcon = new ItemStack(Material.EXPERIENCE_BOTTLE);
        ItemMeta expMeta = expIcon.getItemMeta();
        expMeta.setDisplayName(ChatColor.LIGHT_PURPLE + "Tüccar Seviyesi: " + ChatColor.WHITE + villager.getLevel());

        int nextXp = getNextLevelXp(villager.getLevel());
        List<String> expLore = new ArrayList<>();
        if (nextXp == -1) {
            expLore.add(ChatColor.GRAY + "Maksimum Seviyeye Ulaşıldı!");
        } else {
            expLore.add(ChatColor.GRAY + "Deneyim: " + ChatColor.AQUA + villager.getExperience() + ChatColor.GRAY + " / " + nextXp);
        }

        expMeta.setLore(expLore);
        expIcon.setItemMeta(expMeta);
        gui.setItem(4, expIcon);
    }
}
