/*
 * Checks the zombie state a villager enters from panel slot 12: trading is locked, and curing
 * needs a golden apple and a weakness splash potion, one of each consumed. After the curing time,
 * the villager is normal again with its cure count raised. While curing, it refuses another cure
 * or a market listing.
 */
package com.jalranex.aserVillagers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ZombifyCureTest extends ServerTest {

    private Player ali;

    @BeforeEach
    void zombify() throws Exception {
        ali = server.join("Ali");
        panel(ali, trade(Material.WHEAT, 20, Material.EMERALD, 12, 2));
        click(ali, 12);
        assertEquals("Zombileştirme Onayı", title(ali));
        click(ali, 11);
    }

    /**
     * The same stack is handed out and later compared with containsAtLeast, so both see the
     * weakness potion data.
     */
    private final ItemStack potion = new ItemStack(Material.SPLASH_POTION);

    private void giveCureItems() {
        PotionMeta meta = (PotionMeta) potion.getItemMeta();
        meta.setBasePotionData(new PotionData(PotionType.WEAKNESS));
        potion.setItemMeta(meta);
        // The player gets two of each, so consumption shows as exactly one left.
        ali.getInventory().addItem(new ItemStack(Material.GOLDEN_APPLE, 2), potion, potion);
    }

    private Object state() throws Exception {
        return rows("SELECT state FROM aser_villagers").get(0).get("state");
    }

    @Test
    void zombieCantTradeAndIsCuredWithAppleAndWeakness() throws Exception {
        assertEquals("ZOMBIE", state());
        assertEquals("Takaslar Kilitli (Zombi)", name(slot(ali, 11)));
        click(ali, 11);
        assertEquals("Köylü Kontrol Paneli", title(ali));

        click(ali, 12);
        assertTrue(said(ali).contains(msg("interaction.missing-cure-items")));
        assertEquals("ZOMBIE", state());

        // A curing time of 0 minutes lets the cure finish within the short wait below.
        setting("curing-time-minutes", 0);
        giveCureItems();
        click(ali, 12);
        assertTrue(said(ali).contains(msg("interaction.curing-started").replace("{time}", "0")));
        assertTrue(ali.getInventory().containsAtLeast(new ItemStack(Material.GOLDEN_APPLE), 1));
        assertFalse(ali.getInventory().containsAtLeast(new ItemStack(Material.GOLDEN_APPLE), 2));
        assertTrue(ali.getInventory().containsAtLeast(potion, 1));
        assertFalse(ali.getInventory().containsAtLeast(potion, 2));

        server.waitSeconds(1.1);
        assertTrue(said(ali).contains(msg("interaction.cured")));
        assertEquals("NORMAL", state());
        assertEquals(1, rows("SELECT cured_count FROM aser_villagers").get(0).get("cured_count"));
        assertEquals(Material.EMERALD, slot(ali, 11).getType());
    }

    @Test
    void whileCuringItWaits() throws Exception {
        giveCureItems();
        click(ali, 12);
        assertEquals("CURING", state());
        // With the default curing time, the state stays CURING and slot 12 shows a golden carrot.
        assertEquals(Material.GOLDEN_CARROT, slot(ali, 12).getType());
        click(ali, 12);
        assertTrue(said(ali).contains(msg("interaction.already-curing")));
        click(ali, 16);
        assertTrue(said(ali).contains(msg("market.cannot-list-invalid-state")));
        assertEquals(0, rows("SELECT is_listed FROM aser_villagers").get(0).get("is_listed"));
    }
}
