package com.jalranex.aserVillagers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MarketTest extends ServerTest {

    private Player ali;

    @BeforeEach
    void listAVillager() throws Exception {
        ali = server.join("Ali");
        claim(ali, Villager.Profession.FARMER, trade(Material.WHEAT, 20, Material.EMERALD, 12, 2));
        // The update hits every row: listed at 150 with a coloured name.
        update("UPDATE aser_villagers SET is_listed = 1, market_price = 150, custom_name = ?",
                ChatColor.translateAlternateColorCodes('&', "&bBalıkçı Reis"));
    }

    @Test
    void aBuyerWithMoneyTakesItOver() throws Exception {
        Player veli = server.join("Veli");
        cmd(veli, "/koylupazar");
        assertEquals("Global Köylü Pazarı", title(veli));
        assertTrue(lore(slot(veli, 0)).contains("Satıcı: Ali"));
        // The price is shown as a double, "150.0".
        assertTrue(lore(slot(veli, 0)).contains("Fiyat: 150.0 TL"));
        // Slot 50 shows a view that is empty for a buyer with no listings, and slot 48 leads back.
        click(veli, 50);
        assertNull(slot(veli, 0));
        click(veli, 48);
        click(veli, 0);
        // The preview title uses the colour-stripped custom name.
        assertEquals("Önizleme: Balıkçı Reis", title(veli));

        // Slot 49 buys. With no balance it is refused, and the cost is given as 150.0.
        click(veli, 49);
        assertTrue(said(veli).contains(msg("general.no-money").replace("{cost}", "150.0")));

        Economy economy = server.economy();
        economy.depositPlayer(veli, 200);
        click(veli, 49);
        assertTrue(said(veli).contains(msg("market.bought")));
        // The buyer pays 150 of 200, and the seller receives all 150. Ownership moves and the
        // listing is cleared.
        assertEquals(50.0, economy.getBalance(veli));
        assertEquals(150.0, economy.getBalance(ali));
        Map<String, Object> row = rows("SELECT owner_uuid, is_listed FROM aser_villagers").get(0);
        assertEquals(veli.getUniqueId().toString(), row.get("owner_uuid"));
        assertEquals(0, row.get("is_listed"));
    }

    @Test
    void eachListingOpensItsOwnPreviewAndOneTakenOffIsNotSold() throws Exception {
        claim(ali, Villager.Profession.FARMER, trade(Material.WHEAT, 20, Material.EMERALD, 12, 2));
        // The first row becomes 240 and the new row becomes 90 from 0, so a price of 90 marks slot
        // 1's preview.
        update("UPDATE aser_villagers SET is_listed = 1, market_price = market_price + 90, custom_name = NULL");
        Player veli = server.join("Veli");
        server.economy().depositPlayer(veli, 500);
        cmd(veli, "/koylupazar");
        click(veli, 1);
        assertTrue(lore(slot(veli, 49)).contains("Fiyat: 90.0 TL"));

        cmd(ali, "/koylu");
        click(ali, 1);
        // Ali unlists through panel slot 16 while Veli's preview is still open. Veli's purchase is
        // then refused and no money moves.
        click(ali, 16);
        click(veli, 49);
        assertTrue(said(veli).contains(msg("market.not-listed")));
        assertEquals(500.0, server.economy().getBalance(veli));
        assertEquals(0.0, server.economy().getBalance(ali));
    }

    @Test
    void theOwnerTakesItOffAndTheMarketCanBeClosed() throws Exception {
        cmd(ali, "/koylupazar");
        // For the seller, the same view shows the listing at slot 0 as a spawn egg.
        click(ali, 50);
        assertEquals(Material.VILLAGER_SPAWN_EGG, slot(ali, 0).getType());
        click(ali, 0);
        // For the owner, slot 49 in the preview removes the listing instead of buying.
        click(ali, 49);
        assertTrue(said(ali).contains(msg("market.removed")));
        assertEquals(0, rows("SELECT is_listed FROM aser_villagers").get(0).get("is_listed"));

        setting("marketplace-enabled", false);
        cmd(ali, "/koylupazar");
        assertTrue(said(ali).contains(msg("general.feature-disabled")));
    }
}
