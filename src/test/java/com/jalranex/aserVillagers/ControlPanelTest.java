/*
 * Checks navigation between the /koylu villager list, a villager's control panel and its trade
 * menu.
 */
package com.jalranex.aserVillagers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.junit.jupiter.api.Test;

class ControlPanelTest extends ServerTest {

    @Test
    void listClickOpensThatVillagersPanelAnd22GoesBack() throws Exception {
        Player ali = server.join("Ali");
        claim(ali, Villager.Profession.FARMER, trade(Material.WHEAT, 20, Material.EMERALD, 16, 2));
        claim(ali, Villager.Profession.MASON, trade(Material.CLAY_BALL, 10, Material.EMERALD, 16, 2));
        cmd(ali, "/koylu");
        // List slots follow claim order, so slot 1 is the mason.
        click(ali, 1);
        assertEquals("Köylü Kontrol Paneli", title(ali));

        // With the flag set, the click lands in the player's own inventory and must not trigger
        // the panel's slot 11.
        server.click(ali, 11, true);
        server.waitIdle();
        assertEquals("Köylü Kontrol Paneli", title(ali));

        click(ali, 11);
        assertEquals("Sanal Tüccar: MASON", title(ali));
        // Slot 49 leaves the trade menu for the panel, where slot 22 returns to the list.
        click(ali, 49);
        click(ali, 22);
        assertEquals("Sanal Tüccarlarım", title(ali));
    }
}
