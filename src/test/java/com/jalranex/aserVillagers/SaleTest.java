/*
 * Checks listing a villager for sale: panel slot 16 asks for a price in chat and rejects text and
 * zero. A positive price lists the villager and blocks trading while it is listed, and a second
 * click on slot 16 unlists it.
 */
package com.jalranex.aserVillagers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class SaleTest extends ServerTest {

    private Map<String, Object> listing() throws Exception {
        return rows("SELECT is_listed, market_price FROM aser_villagers").get(0);
    }

    @Test
    void thePriceComesThroughChat() throws Exception {
        Player ali = server.join("Ali");
        panel(ali, trade(Material.WHEAT, 20, Material.EMERALD, 12, 2));
        click(ali, 16);
        assertTrue(said(ali).contains(msg("market.add-prompt")));
        chat(ali, "abc");
        assertTrue(said(ali).contains(msg("market.not-a-number")));
        chat(ali, "0");
        assertTrue(said(ali).contains(msg("market.invalid-price")));
        // Rejected prices leave the villager unlisted and the prompt waiting for another line.
        assertEquals(0, listing().get("is_listed"));

        chat(ali, "150");
        assertEquals(1, listing().get("is_listed"));
        // The price is read back as a double, 150.0.
        assertEquals(150.0, listing().get("market_price"));
        assertEquals("Köylü Kontrol Paneli", title(ali));
        click(ali, 11);
        assertTrue(said(ali).contains(msg("interaction.cannot-trade-listed")));
        // A refused trade leaves the panel open instead of switching to the trade menu.
        assertEquals("Köylü Kontrol Paneli", title(ali));

        click(ali, 16);
        assertTrue(said(ali).contains(msg("market.removed")));
        assertEquals(0, listing().get("is_listed"));
    }
}
