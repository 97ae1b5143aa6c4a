/*
 * Checks that the first trade's wheat price falls for a cured villager and for a player with a
 * hero effect, and that a price never drops below one.
 */
package com.jalranex.aserVillagers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalranex.aserVillagers.database.DatabaseManager;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class DiscountTest extends ServerTest {

    /**
     * Resets the player's wheat to exactly 40, opens the first villager's trade menu through the
     * list and the panel, takes the trade at slot 18 once, and counts the wheat left, so the price
     * paid is 40 minus the result.
     */
    private int wheatLeftAfterTrading(Player ali) throws Exception {
        ali.getInventory().removeItem(new ItemStack(Material.WHEAT, 1000));
        ali.getInventory().addItem(new ItemStack(Material.WHEAT, 40));
        cmd(ali, "/koylu");
        click(ali, 0);
        click(ali, 11);
        click(ali, 18);
        int left = 0;
        for (ItemStack item : ali.getInventory().getContents()) if (item != null && item.getType() == Material.WHEAT) left += item.getAmount();
        return left;
    }

    @Test
    void curedAndHeroPricesAreLowerButNeverBelowOne() throws Exception {
        Player ali = server.join("Ali");
        claim(ali, org.bukkit.entity.Villager.Profession.FARMER,
                trade(Material.WHEAT, 30, Material.EMERALD, 99, 0), trade(Material.WHEAT, 5, Material.BREAD, 99, 0));
        // With no discount, 40 - 30 = 10 wheat are left.
        assertEquals(10, wheatLeftAfterTrading(ali));

        update("UPDATE aser_villagers SET cured_count = 1");
        // One cure brings the 30-wheat price down to 10, and the 5-wheat bread trade down only to
        // 1.
        assertEquals(30, wheatLeftAfterTrading(ali));
        assertTrue(lore(slot(ali, 18)).contains("- 30 10x WHEAT"));
        assertTrue(lore(slot(ali, 19)).contains("- 5 1x WHEAT"));

        DatabaseManager.updatePlayerHeroEffect(ali.getUniqueId().toString(), System.currentTimeMillis() + 60_000, 1);
        // A level-one hero effect on top of the cure makes the price 7, leaving 33; below, hero
        // level three alone makes it 17, leaving 23.
        assertEquals(33, wheatLeftAfterTrading(ali));
        update("UPDATE aser_player_effects SET hero_level = 3");
        update("UPDATE aser_villagers SET cured_count = 0");
        assertEquals(23, wheatLeftAfterTrading(ali));
        assertTrue(lore(slot(ali, 18)).contains("- 30 17x WHEAT"));
    }
}
