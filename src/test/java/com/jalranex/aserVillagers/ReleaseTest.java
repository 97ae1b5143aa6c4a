/*
 * Checks releasing a villager from its control panel: slot 14 opens a confirmation, whose slot 15
 * returns to the panel and keeps the row, while its slot 11 deletes the row and reports it.
 */
package com.jalranex.aserVillagers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class ReleaseTest extends ServerTest {

    @Test
    void confirmingDeletesAndVazgecKeeps() throws Exception {
        Player ali = server.join("Ali");
        panel(ali, trade(Material.WHEAT, 20, Material.EMERALD, 12, 2));
        click(ali, 14);
        assertEquals("Tüccarı Serbest Bırak?", title(ali));
        click(ali, 15);
        assertEquals("Köylü Kontrol Paneli", title(ali));
        assertEquals(1, rows("SELECT * FROM aser_villagers").size());

        click(ali, 14);
        click(ali, 11);
        assertTrue(said(ali).contains(msg("interaction.villager-deleted")));
        assertTrue(rows("SELECT * FROM aser_villagers").isEmpty());
    }
}
