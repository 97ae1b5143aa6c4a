/*
 * Checks that a level-three raid hands each listed player a level-three hero essence. Using it
 * from the control panel stores an hour-long hero effect and consumes the item, and it can't be
 * used again without another essence or while the feature is off.
 */
package com.jalranex.aserVillagers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class HeroEssenceTest extends ServerTest {

    @Test
    void aLevelThreeRaidGivesEssenceThreeForAnHour() throws Exception {
        Player ali = server.join("Ali");
        Player veli = server.join("Veli");
        server.raid(3, List.of(ali, veli));
        server.waitIdle();
        assertEquals("Kahraman Özütü III", name(veli.getInventory().getItem(0)));
        // The essence is expected in hotbar slot 0, which is the main hand, and panel slot 10
        // empties that hand below.
        assertEquals("Kahraman Özütü III", name(ali.getInventory().getItemInMainHand()));

        panel(ali, trade(Material.WHEAT, 20, Material.EMERALD, 12, 2));
        long before = System.currentTimeMillis();
        click(ali, 10);
        Map<String, Object> effect = rows("SELECT * FROM aser_player_effects WHERE owner_uuid = ?", ali.getUniqueId().toString()).get(0);
        assertEquals(3, effect.get("hero_level"));
        long expiry = ((Number) effect.get("hero_expiration")).longValue();
        // Bounding the expiry by the times before and after the click keeps the one-hour
        // (3,600,000 ms) check independent of how long the click took.
        assertTrue(expiry >= before + 3_600_000L && expiry <= System.currentTimeMillis() + 3_600_000L);
        assertEquals(Material.AIR, ali.getInventory().getItemInMainHand().getType());
        assertTrue(said(ali).contains(msg("interaction.hero-essence").replace("{level}", "3")));

        click(ali, 10);
        assertTrue(said(ali).contains(msg("interaction.need-hero-essence")));
        setting("hero-essence-enabled", false);
        click(ali, 10);
        assertTrue(said(ali).contains(msg("general.feature-disabled")));
    }
}
