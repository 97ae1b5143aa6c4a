/*
 * Base for every test here: before each test it boots a fresh server with the plugin in a JUnit
 * temporary folder, and afterwards it stops it, while out collects every printed line. Its helpers
 * drive a player through commands, chat and menu clicks, each followed by waitIdle so that the
 * plugin's work has finished before the next assertion. Other helpers read menus with colours
 * stripped and query the plugin's database through its own data source. rows and update also wait
 * for idle first, so queued writes are visible.
 */
package com.jalranex.aserVillagers;

import com.jalranex.aserVillagers.utils.MessageManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantRecipe;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Boots the plugin in the stand-in server, in a temporary folder, for each test. */
public abstract class ServerTest {

    @TempDir
    protected File folder;
    protected StandInServer server;
    /**
     * Every line the server prints, such as a "[console] " or "[name] " line; the copy-on-write
     * list lets lines be appended while said loops over it.
     */
    protected final List<String> out = new CopyOnWriteArrayList<>();

    @BeforeEach
    void boot() throws Exception {
        // The true flag is what StartTest turns off to boot without Vault.
        server = new StandInServer(folder, true, out::add);
        server.waitIdle();
    }

    @AfterEach
    void shutdown() {
        server.stop();
    }

    protected File dataFile(String name) {
        return new File(folder, "plugins/AserVillagers/" + name);
    }

    /** Sets a key of a data file (by its last part) to a value. */
    protected void edit(String file, String key, Object value) throws Exception {
        Path path = dataFile(file).toPath();
        // The multiline regex rewrites every line whose key matches after optional indentation and
        // keeps the indentation: "  max-villagers-per-player: 2" with 7 becomes "
        // max-villagers-per-player: 7"; the value is written with its toString.
        String text = Files.readString(path, StandardCharsets.UTF_8).replaceAll("(?m)^(\\s*" + key + "):.*$", "$1: " + value);
        Files.writeString(path, text, StandardCharsets.UTF_8);
    }

    /** Sets a config.yml setting and reloads the config. */
    protected void setting(String key, Object value) throws Exception {
        edit("config.yml", key, value);
        // Without this reload, the plugin would keep its earlier in-memory config.
        AserVillagers.getInstance().reloadConfig();
    }

    /** What the player was told, colours stripped, in order. */
    protected List<String> said(Player player) {
        List<String> lines = new ArrayList<>();
        for (String line : out) {
            // Cuts off the "[", name and "] " prefix: for a three-letter name, that is 3 + 3 = 6
            // characters.
            if (line.startsWith("[" + player.getName() + "] ")) lines.add(line.substring(player.getName().length() + 3));
        }
        return lines;
    }

    protected static String msg(String key) {
        return ChatColor.stripColor(MessageManager.get(key));
    }

    protected static String title(Player player) {
        return ChatColor.stripColor(player.getOpenInventory().getTitle());
    }

    protected static ItemStack slot(Player player, int slot) {
        return player.getOpenInventory().getTopInventory().getItem(slot);
    }

    protected static String name(ItemStack item) {
        return ChatColor.stripColor(item.getItemMeta().getDisplayName());
    }

    protected static String lore(ItemStack item) {
        return ChatColor.stripColor(String.join("\n", item.getItemMeta().getLore()));
    }

    protected void click(Player player, int slot) throws InterruptedException {
        server.click(player, slot, false);
        server.waitIdle();
    }

    protected void cmd(Player player, String line) throws InterruptedException {
        server.command(player, line);
        server.waitIdle();
    }

    protected void chat(Player player, String text) throws InterruptedException {
        server.chat(player, text);
        server.waitIdle();
    }

    protected static MerchantRecipe trade(Material in, int amount, Material result, int maxUses, int xp) {
        // The arguments are the result, 0 uses, maxUses, experience reward on, villager experience
        // xp, a price multiplier of 0.05, demand 0 and special price 0; the result is a single
        // item.
        MerchantRecipe recipe = new MerchantRecipe(new ItemStack(result), 0, maxUses, true, xp, 0.05f, 0, 0);
        recipe.addIngredient(new ItemStack(in, amount));
        return recipe;
    }

    /** Spawns a villager with these trades and has the player claim it; gives back the villager. */
    protected Villager claim(Player player, Villager.Profession profession, MerchantRecipe... trades) throws InterruptedException {
        // Spawns the villager at level 1 with 0 experience.
        Villager villager = server.villager(server.spawnVillager(profession, 1, 0));
        for (MerchantRecipe trade : trades) villager.addRecipe(trade);
        // The player stays sneaking after the claim, since this method sets sneaking and never
        // clears it.
        player.setSneaking(true);
        server.interact(player, villager);
        server.waitIdle();
        // Slot 11 confirms the claim menu; afterwards the returned entity has been removed, but
        // its UUID still identifies the stored row.
        click(player, 11);
        return villager;
    }

    /** Claims a farmer with this trade and opens its control panel from /koylu. */
    protected Villager panel(Player player, MerchantRecipe... trades) throws InterruptedException {
        Villager villager = claim(player, Villager.Profession.FARMER, trades);
        cmd(player, "/koylu");
        // List slots follow claim order, so slot 0 is the player's first claimed villager; call
        // this before any other claim by the same player.
        click(player, 0);
        return villager;
    }

    /** The rows a query gives, each a column-to-value map. */
    protected List<Map<String, Object>> rows(String sql, Object... params) throws Exception {
        // Waiting first lets queued database work finish before the read.
        server.waitIdle();
        List<Map<String, Object>> rows = new ArrayList<>();
        try (Connection connection = AserVillagers.getInstance().getDataSource().getConnection();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) statement.setObject(i + 1, params[i]);
            ResultSet rs = statement.executeQuery();
            while (rs.next()) {
                Map<String, Object> row = new LinkedHashMap<>();
                // Keys are column labels in query order, and values are as the JDBC driver returns
                // them, such as an Integer for level and a Long for restock_time in these tests.
                for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++) row.put(rs.getMetaData().getColumnLabel(c), rs.getObject(c));
                rows.add(row);
            }
        }
        return rows;
    }

    protected void update(String sql, Object... params) throws Exception {
        server.waitIdle();
        try (Connection connection = AserVillagers.getInstance().getDataSource().getConnection();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) statement.setObject(i + 1, params[i]);
            statement.executeUpdate();
        }
    }
}
