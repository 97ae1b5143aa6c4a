/*
 * Checks that MessageManager.get adds the coloured prefix, fills in placeholder pairs, and for an
 * unknown key returns a red not-found line with the key and no prefix.
 */
package com.jalranex.aserVillagers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jalranex.aserVillagers.utils.MessageManager;

import org.junit.jupiter.api.Test;

class MessageManagerTest extends ServerTest {

    @Test
    void prefixColoursPlaceholdersAndMissingKeys() {
        assertEquals("§8[§d§lAserVillagers§8] §cBu özellik şu an devre dışı.", MessageManager.get("general.feature-disabled"));
        assertEquals("§8[§d§lAserVillagers§8] §cEn fazla §e3 §csanal köylüye sahip olabilirsiniz!",
                MessageManager.get("commands.limit-reached", "{limit}", "3"));
        assertEquals("§cMesaj bulunamadı: yok.boyle", MessageManager.get("yok.boyle"));
    }
}
