/*
 * Checks the reroll button at panel slot 15: a villager without experience gets fresh trades from
 * its profession's pool, while one with experience shows a barrier and keeps its stored trades
 * unchanged.
 */
package com.jalranex.aserVillagers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalranex.aserVillagers.utils.CustomTradeRegistry;
import com.jalranex.aserVillagers.utils.TradeGenerator;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.inventory.MerchantRecipe;
import org.junit.jupiter.api.Test;

class RerollTest extends ServerTest {

    /**
     * Describes a trade by its ingredients and result only, so trades from different draws compare
     * equal whatever their uses.
     */
    private static String shape(MerchantRecipe trade) {
        return trade.getIngredients() + " -> " + trade.getResult();
    }

    private String savedRecipes() throws Exception {
        return (String) rows("SELECT recipes FROM aser_villagers").get(0).get("recipes");
    }

    @Test
    void withoutExperienceTradesAreDrawnAnew() throws Exception {
        Player ali = server.join("Ali");
        // The claimed villager starts with 0 experience, which leaves the reroll open.
        panel(ali, trade(Material.DIAMOND, 1, Material.STICK, 12, 2));
        click(ali, 15);
        assertTrue(said(ali).contains(msg("interaction.rerolled")));

        Set<String> farmerNovice = new HashSet<>();
        // Generation is random, so fifty draws collect the shapes a novice farmer can get, and
        // each saved trade must be among them.
        for (int i = 0; i < 50; i++) CustomTradeRegistry.generateNewTrades("FARMER", 1).forEach(t -> farmerNovice.add(shape(t)));
        List<MerchantRecipe> drawn = TradeGenerator.deserializeTrades(savedRecipes(), "FARMER", 1);
        assertFalse(drawn.isEmpty());
        // The message argument shows the unmatched shape if the check fails.
        for (MerchantRecipe trade : drawn) assertTrue(farmerNovice.contains(shape(trade)), shape(trade));
    }

    @Test
    void withExperienceTradesAreLocked() throws Exception {
        Player ali = server.join("Ali");
        claim(ali, Villager.Profession.FARMER, trade(Material.DIAMOND, 1, Material.STICK, 12, 2));
        update("UPDATE aser_villagers SET experience = 5");
        String before = savedRecipes();
        cmd(ali, "/koylu");
        click(ali, 0);
        // Five experience points lock the trades, shown as a barrier in slot 15.
        assertEquals(Material.BARRIER, slot(ali, 15).getType());
        click(ali, 15);
        assertEquals(before, savedRecipes());
    }
}
