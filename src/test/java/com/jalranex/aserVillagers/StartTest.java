/*
 * Checks startup with and without Vault. With it, the plugin creates its config, messages and two
 * SQLite tables, answers /koylu and /koylupazar, and closes its data source on stop. Without it,
 * the plugin stays disabled and creates no database file.
 */
package com.jalranex.aserVillagers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

class StartTest extends ServerTest {

    @Test
    void withVaultItSetsUpFilesTablesAndCommands() throws Exception {
        assertTrue(server.plugin().isEnabled());
        assertTrue(dataFile("config.yml").isFile());
        assertTrue(dataFile("messages.yml").isFile());
        assertEquals(2, rows("SELECT name FROM sqlite_master WHERE type = 'table' AND name IN ('aser_villagers', 'aser_player_effects')").size());

        Player ali = server.join("Ali");
        cmd(ali, "/koylu");
        cmd(ali, "/koylupazar");
        // The market command is expected to send a loading line before reporting an empty market.
        assertEquals(List.of(msg("commands.no-villagers"), msg("market.loading"), msg("market.empty")), said(ali));

        server.stop();
        assertTrue(AserVillagers.getInstance().getDataSource().isClosed());
    }

    @Test
    void withoutVaultItIsDisabled() throws Exception {
        // The per-test server is stopped before a second one, without Vault, boots in the bare
        // subfolder.
        server.stop();
        StandInServer bare = new StandInServer(new File(folder, "bare"), false, out::add);
        try {
            assertFalse(bare.plugin().isEnabled());
            assertFalse(new File(folder, "bare/plugins/AserVillagers/database.db").exists());
        } finally {
            bare.stop();
        }
    }
}
