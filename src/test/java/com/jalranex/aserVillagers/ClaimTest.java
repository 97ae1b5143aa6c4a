/*
 * Covers claiming a villager in the world: sneaking and interacting opens a confirmation menu. Its
 * slot 11 stores the villager with owner, profession, level, experience and serialized trades and
 * removes the entity, while slot 15 or clicks in the player's own inventory store nothing. It also
 * checks that a per-player limit keeps the menu shut and sends a limit message, and that a nitwit
 * or an interaction without sneaking opens nothing.
 */
package com.jalranex.aserVillagers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalranex.aserVillagers.utils.TradeGenerator;

import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantRecipe;
import org.junit.jupiter.api.Test;

class ClaimTest extends ServerTest {

    @Test
    void confirmSavesTheVillagerWithItsTradesAndRemovesIt() throws Exception {
        Player ali = server.join("Ali");
        // The two numbers are the level and experience given to the spawned villager, read back
        // below as 2 and 15.
        Villager villager = server.villager(server.spawnVillager(Villager.Profession.FARMER, 2, 15));
        villager.addRecipe(trade(Material.WHEAT, 20, Material.EMERALD, 16, 2));
        ali.setSneaking(true);
        server.interact(ali, villager);
        server.waitIdle();
        assertEquals("Köylüyü Tescille", title(ali));

        click(ali, 11);
        List<Map<String, Object>> rows = rows("SELECT * FROM aser_villagers");
        assertEquals(1, rows.size());
        assertEquals(villager.getUniqueId().toString(), rows.get(0).get("villager_id"));
        assertEquals(ali.getUniqueId().toString(), rows.get(0).get("owner_uuid"));
        assertEquals("FARMER", rows.get(0).get("profession"));
        assertEquals(2, rows.get(0).get("level"));
        assertEquals(15, rows.get(0).get("experience"));
        // The recipes column holds a string, and deserializing it also takes the profession and
        // level.
        List<MerchantRecipe> trades = TradeGenerator.deserializeTrades((String) rows.get(0).get("recipes"), "FARMER", 2);
        assertEquals(Material.WHEAT, trades.get(0).getIngredients().get(0).getType());
        assertEquals(Material.EMERALD, trades.get(0).getResult().getType());
        assertTrue(villager.isDead());
        // Crafting is the title of the player's own inventory view, so the claim menu is expected
        // to have closed.
        assertEquals("Crafting", title(ali));
    }

    @Test
    void cancelOrAClickInTheOwnInventorySavesNothing() throws Exception {
        Player ali = server.join("Ali");
        Villager villager = server.villager(server.spawnVillager(Villager.Profession.FARMER, 1, 0));
        ali.setSneaking(true);
        server.interact(ali, villager);
        server.waitIdle();
        ali.getInventory().addItem(new ItemStack(Material.EMERALD_BLOCK));
        // With the flag set, this is a click in the player's own inventory, here on the emerald
        // block just added.
        server.click(ali, 0, true);
        click(ali, 15);
        assertTrue(rows("SELECT * FROM aser_villagers").isEmpty());
        assertFalse(villager.isDead());
    }

    @Test
    void atTheLimitTheMenuStaysShut() throws Exception {
        // With a limit of one, the claim below fills it, so the second interaction must be
        // refused.
        setting("max-villagers-per-player", 1);
        Player ali = server.join("Ali");
        claim(ali, Villager.Profession.FARMER, trade(Material.WHEAT, 20, Material.EMERALD, 16, 2));
        server.interact(ali, server.villager(server.spawnVillager(Villager.Profession.MASON, 1, 0)));
        server.waitIdle();
        assertEquals("Crafting", title(ali));
        // The limit message is compared with its {limit} placeholder filled in from the setting.
        assertTrue(said(ali).contains(msg("commands.limit-reached").replace("{limit}", "1")));
    }

    @Test
    void noMenuForANitwitOrWithoutSneaking() throws Exception {
        Player ali = server.join("Ali");
        ali.setSneaking(true);
        server.interact(ali, server.villager(server.spawnVillager(Villager.Profession.NITWIT, 1, 0)));
        // Without sneaking, even a farmer opens no menu, and neither case may send any message.
        ali.setSneaking(false);
        server.interact(ali, server.villager(server.spawnVillager(Villager.Profession.FARMER, 1, 0)));
        server.waitIdle();
        assertEquals("Crafting", title(ali));
        assertTrue(said(ali).isEmpty());
    }
}
