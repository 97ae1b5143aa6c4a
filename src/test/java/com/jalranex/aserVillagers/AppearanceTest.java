/*
 * Drives the appearance menu of a claimed villager's control panel: renaming through chat,
 * cancelling a rename and picking an icon. It then checks that clicks in the player's own
 * inventory don't act as menu buttons.
 */
package com.jalranex.aserVillagers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class AppearanceTest extends ServerTest {

    /**
     * Reads one column of the first stored villager row; each test here stores a single villager.
     */
    private Object column(String name) throws Exception {
        return rows("SELECT " + name + " FROM aser_villagers").get(0).get(name);
    }

    @Test
    void renameThroughChatAndPickAnIcon() throws Exception {
        Player ali = server.join("Ali");
        panel(ali, trade(Material.WHEAT, 20, Material.EMERALD, 12, 2));
        click(ali, 13);
        assertEquals("Görünüm Ayarları", title(ali));
        click(ali, 11);
        // Seventeen letters after the colour code are expected to be refused with the too-long
        // message, while the chat prompt stays open for the next line.
        chat(ali, "&6ABCDEFGHIJKLMNOPQ");
        assertTrue(said(ali).contains(msg("rename.too-long")));
        chat(ali, "&6Altın Çiftçi");
        // The & colour code is expected to be stored in its section-sign form, and a successful
        // rename returns the player to the control panel.
        assertEquals("§6Altın Çiftçi", column("custom_name"));
        assertEquals("Köylü Kontrol Paneli", title(ali));

        click(ali, 13);
        click(ali, 11);
        chat(ali, "iptal");
        assertTrue(said(ali).contains(msg("rename.cancel")));
        assertEquals("§6Altın Çiftçi", column("custom_name"));

        click(ali, 13);
        click(ali, 15);
        assertEquals("İkon Seçici", title(ali));
        click(ali, 1);
        assertEquals("BOOK", column("icon_material"));
        cmd(ali, "/koylu");
        assertEquals(Material.BOOK, slot(ali, 0).getType());

        // Kendi envanterindeki 11, 15 ve ikonlar menü düğmesi sayılmaz
        ali.getInventory().addItem(new ItemStack(Material.STONE, 64 * 16));
        // Slot 0 of the /koylu list reopens the panel and slot 13 opens its appearance menu, so
        // the own-inventory clicks below start from a known menu.
        click(ali, 0);
        click(ali, 13);
        server.click(ali, 11, true);
        server.click(ali, 15, true);
        server.waitIdle();
        assertEquals("Görünüm Ayarları", title(ali));
        click(ali, 15);
        server.click(ali, 0, true);
        server.waitIdle();
        assertEquals("İkon Seçici", title(ali));
        // The icon still reads BOOK, so the own-inventory click at slot 0 picked no icon.
        assertEquals("BOOK", column("icon_material"));
    }
}
