/*
 * Loads messages.yml from the plugin folder and returns its entries with {prefix} filled in and
 * '&' colour codes translated. setup must run before get or reload, because both use the static
 * file and configuration it assigns.
 */
package com.jalranex.aserVillagers.utils;

import com.jalranex.aserVillagers.AserVillagers;

import java.io.File;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class MessageManager {

    private static File file;
    private static FileConfiguration messages;

    public static void setup() {
        file = new File(AserVillagers.getInstance().getDataFolder(), "messages.yml");
        if (!file.exists()) {
            // Copies the bundled default file only when none exists yet, so edits made by users
            // are kept.
            AserVillagers.getInstance().saveResource("messages.yml", false);
        }
        messages = YamlConfiguration.loadConfiguration(file);
    }

    public static void reload() {
        messages = YamlConfiguration.loadConfiguration(file);
    }

    public static String get(String path) {
        String message = messages.getString(path);
        // A missing or empty key yields red error text naming the path instead of null, so callers
        // can always send the result.
        if (message == null || message.isEmpty()) {
            return ChatColor.RED + "Mesaj bulunamadı: " + path;
        }

        // Uses the default prefix only when the file has no prefix key.
        String prefix = messages.getString("prefix", "&8[&d&lAserVillagers&8] ");
        message = message.replace("{prefix}", prefix);

        return ChatColor.translateAlternateColorCodes('&', message);
    }

    /**
     * The placeholder is replaced after colour translation, so any '&' codes inside the
     * replacement stay literal. Every occurrence of the placeholder is replaced.
     */
    public static String get(String path, String placeholder, String replacement) {
        return get(path).replace(placeholder, replacement);
    }
}
