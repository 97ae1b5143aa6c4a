/*
 * Checks the /koylu command: it lists and tab-completes only the sender's own villagers, opens one
 * by its colour-stripped custom name and refuses unknown names. It also limits reload to operators
 * and refuses the console.
 */
package com.jalranex.aserVillagers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalranex.aserVillagers.gui.VillagerControlGUI;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.junit.jupiter.api.Test;

class KoyluCommandTest extends ServerTest {

    @Test
    void listsOnlyOwnVillagersAndOpensOneByName() throws Exception {
        Player ali = server.join("Ali");
        Player veli = server.join("Veli");
        Villager mine = claim(ali, Villager.Profession.FARMER, trade(Material.WHEAT, 20, Material.EMERALD, 16, 2));
        claim(veli, Villager.Profession.MASON, trade(Material.CLAY_BALL, 10, Material.EMERALD, 16, 2));

        cmd(ali, "/koylu");
        assertEquals("Sanal Tüccarlarım", title(ali));
        assertTrue(lore(slot(ali, 0)).contains("Meslek: FARMER"));
        // The other player's mason must not appear, so the list ends after the first slot.
        assertEquals(null, slot(ali, 1));

        update("UPDATE aser_villagers SET custom_name = '§6Altın Çiftçi' WHERE villager_id = ?", mine.getUniqueId().toString());
        // The stored name carries a colour code, yet the plain name is expected to match it.
        cmd(ali, "/koylu Altın Çiftçi");
        assertEquals("Köylü Kontrol Paneli", title(ali));
        // The panel session is keyed by the player's UUID and must point at the renamed villager.
        assertEquals(mine.getUniqueId().toString(), VillagerControlGUI.sessionData.get(ali.getUniqueId()).getVillagerId());

        cmd(ali, "/koylu Yok");
        assertTrue(said(ali).contains(msg("commands.villager-not-found")));
        assertEquals(List.of("Altın Çiftçi"), server.tab(ali, "/koylu "));
        assertEquals(List.of(), server.tab(veli, "/koylu "));
    }

    @Test
    void reloadNeedsTheAdminPermission() throws Exception {
        Player ali = server.join("Ali");
        assertEquals(List.of(), server.tab(ali, "/koylu re"));
        cmd(ali, "/koylu reload");
        assertEquals(List.of(msg("commands.no-permission")), said(ali));

        ali.setOp(true);
        assertEquals(List.of("reload"), server.tab(ali, "/koylu re"));
        // edit matches keys by their last part, so these lines change
        // settings.max-villagers-per-player and the reloaded message on disk only, and the command
        // must pick up both files.
        edit("config.yml", "max-villagers-per-player", 7);
        edit("messages.yml", "reloaded", "Yenilendi!");
        cmd(ali, "/koylu reload");
        assertTrue(said(ali).contains("Yenilendi!"));
        // Reading 7 rather than the default 2 shows that the reload command read the file again.
        assertEquals(7, AserVillagers.getInstance().getConfig().getInt("settings.max-villagers-per-player", 2));
    }

    @Test
    void theConsoleIsRefused() throws Exception {
        server.command(server.console(), "/koylu");
        server.waitIdle();
        // Console output reaches out with a [console] prefix.
        assertTrue(out.contains("[console] Bu komut sadece oyuncular içindir."));
    }
}
