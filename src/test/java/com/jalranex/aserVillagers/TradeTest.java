/*
 * Checks buying through the trade menu: paying removes the ingredients, gives the result (dropped
 * at the player's feet when the inventory is full), and records uses and experience. A sold-out
 * trade levels the villager up after a short delay, then stays locked until its restock time
 * passes.
 */
package com.jalranex.aserVillagers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalranex.aserVillagers.gui.VirtualMerchantGUI;
import com.jalranex.aserVillagers.utils.TradeGenerator;

import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantRecipe;
import org.junit.jupiter.api.Test;

class TradeTest extends ServerTest {

    private List<MerchantRecipe> savedTrades() throws Exception {
        // Deserializing needs a profession and level, and the stored farmer starts at level 1.
        return TradeGenerator.deserializeTrades((String) rows("SELECT recipes FROM aser_villagers").get(0).get("recipes"), "FARMER", 1);
    }

    @Test
    void payingTakesTheIngredientsAndGivesTheResult() throws Exception {
        Player ali = server.join("Ali");
        panel(ali, trade(Material.WHEAT, 20, Material.EMERALD, 12, 3));
        click(ali, 11);
        assertEquals("Sanal Tüccar: FARMER", title(ali));
        assertTrue(lore(slot(ali, 18)).contains("- 20x WHEAT"));
        assertTrue(lore(slot(ali, 18)).contains("Kalan Stok: 12 / 12"));

        ali.getInventory().addItem(new ItemStack(Material.WHEAT, 25));
        click(ali, 18);
        assertTrue(ali.getInventory().containsAtLeast(new ItemStack(Material.WHEAT), 5));
        assertFalse(ali.getInventory().containsAtLeast(new ItemStack(Material.WHEAT), 6));
        assertTrue(ali.getInventory().contains(Material.EMERALD));
        assertEquals(1, savedTrades().get(0).getUses());
        // The trade's experience reward of 3 is added to the villager.
        assertEquals(3, rows("SELECT experience FROM aser_villagers").get(0).get("experience"));
        assertTrue(lore(slot(ali, 18)).contains("Kalan Stok: 11 / 12"));

        click(ali, 18);
        // Only 5 wheat remain against a price of 20, so the trade fails and uses stay at 1.
        assertEquals(msg("interaction.not-enough-items"), said(ali).get(said(ali).size() - 1));
        assertEquals(1, savedTrades().get(0).getUses());

        // Envanter doluyken ürün ayağa düşer
        ali.getInventory().addItem(new ItemStack(Material.WHEAT, 59), new ItemStack(Material.EMERALD, 63), new ItemStack(Material.STONE, 64 * 34));
        // Wheat reaches 5 + 59 = 64 and emeralds 1 + 63 = 64, and 34 stone stacks fill the other
        // 34 of the 36 storage slots; paying 20 wheat frees no slot, so the emerald can't fit.
        click(ali, 18);
        assertEquals(2, savedTrades().get(0).getUses());
        assertEquals(Material.EMERALD, ((Item) ali.getWorld().getEntities().get(0)).getItemStack().getType());
    }

    @Test
    void soldOutThenRestockedAndLevelledUp() throws Exception {
        Player ali = server.join("Ali");
        panel(ali, trade(Material.WHEAT, 5, Material.EMERALD, 1, 10));
        click(ali, 11);
        ali.getInventory().addItem(new ItemStack(Material.WHEAT, 10));
        click(ali, 18);
        assertTrue(said(ali).contains(msg("interaction.leveling-up")));
        Map<String, Object> row = rows("SELECT level, restock_time FROM aser_villagers").get(0);
        assertEquals(2, row.get("level"));
        // Selling the only use of a 10-experience trade is expected to set the restock time more
        // than four minutes ahead.
        assertTrue((Long) row.get("restock_time") > System.currentTimeMillis() + 4 * 60 * 1000);

        // The level-up arrives later: after the wait the menu is still open, the level-up message
        // names level 2, and new trades fill slot 19.
        server.waitSeconds(3.2);
        assertEquals("Sanal Tüccar: FARMER", title(ali));
        assertTrue(said(ali).contains(msg("interaction.level-up").replace("{level}", "2")));
        assertTrue(savedTrades().size() > 1);
        assertTrue(slot(ali, 19) != null);

        click(ali, 18);
        assertTrue(said(ali).contains(msg("interaction.out-of-stock")));
        // Moving the active merchant's restock time into the past lets the next check restock
        // without waiting minutes.
        VirtualMerchantGUI.activeMerchants.get(ali.getUniqueId()).setRestockTime(System.currentTimeMillis() - 1);
        server.waitSeconds(1.1);
        assertTrue(said(ali).contains(msg("interaction.restocked")));
        assertEquals(0, savedTrades().get(0).getUses());
        click(ali, 18);
        // Of the 10 wheat given, 5 remain, enough for this second purchase.
        assertEquals(1, savedTrades().get(0).getUses());
    }
}
