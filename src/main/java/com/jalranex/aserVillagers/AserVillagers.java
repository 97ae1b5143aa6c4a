/*
 * Plugin entry point. On enable it stores the singleton and writes the default config, then
 * requires a Vault economy provider before doing anything else; without one it disables itself and
 * stops. With an economy found, it loads messages, opens a SQLite pool through HikariCP, creates
 * the tables, binds the two commands, registers the listeners and GUI handlers, and starts a
 * restock task that runs once per second. Other classes reach the economy, config and pool through
 * the static instance, so the order of these steps matters.
 */
package com.jalranex.aserVillagers;

import com.jalranex.aserVillagers.commands.KoyluCommand;
import com.jalranex.aserVillagers.commands.KoyluPazarCommand;
import com.jalranex.aserVillagers.database.DatabaseManager;
import com.jalranex.aserVillagers.gui.ClaimGUI;
import com.jalranex.aserVillagers.gui.MarketplaceGUI;
import com.jalranex.aserVillagers.gui.PreviewMerchantGUI;
import com.jalranex.aserVillagers.gui.VillagerAppearanceGUI;
import com.jalranex.aserVillagers.gui.VillagerControlGUI;
import com.jalranex.aserVillagers.gui.VillagerIconPickerGUI;
import com.jalranex.aserVillagers.gui.VillagerListGUI;
import com.jalranex.aserVillagers.gui.VirtualMerchantGUI;
import com.jalranex.aserVillagers.listeners.MarketPriceListener;
import com.jalranex.aserVillagers.listeners.RaidListener;
import com.jalranex.aserVillagers.listeners.VillagerInteractListener;
import com.jalranex.aserVillagers.listeners.VillagerRenameListener;
import com.jalranex.aserVillagers.utils.MessageManager;
import com.jalranex.aserVillagers.utils.RestockManager;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.io.File;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public final class AserVillagers extends JavaPlugin {

    /**
     * Set first in onEnable because DatabaseManager and the commands reach the pool and config
     * through getInstance(); it holds null until the plugin is enabled.
     */
    private static AserVillagers instance;
    /**
     * Stays null if setupEconomy fails, and in that case onEnable disables the plugin before any
     * listener, command or pool is set up.
     */
    private Economy econ = null;
    private HikariDataSource dataSource; // HikariCP Bağlantı Havuzu

    @Override
    public void onEnable() {
        instance = this;
        saveDefaultConfig();

        // The economy check comes before setupDatabase, so a missing provider leaves dataSource
        // null; the null check in onDisable covers that path.
        if (!setupEconomy()) {
            getLogger().severe(String.format("[%s] - Vault veya Ekonomi eklentisi bulunamadı! Eklenti devre dışı bırakılıyor.", getDescription().getName()));
            getServer().getPluginManager().disablePlugin(this);
            // Returning here keeps listeners, commands, the pool and the restock timer off a
            // plugin that has just been disabled.
            return;
        }

        // Mesaj sistemini başlat
        MessageManager.setup();

        // Must run before the listeners and the restock task start, because it creates the pool
        // and tables that every DatabaseManager call needs.
        setupDatabase();

        // Listenerları kaydet
        getServer().getPluginManager().registerEvents(new VillagerInteractListener(), this);
        getServer().getPluginManager().registerEvents(new ClaimGUI(), this);
        getServer().getPluginManager().registerEvents(new VillagerControlGUI(), this);
        getServer().getPluginManager().registerEvents(new VillagerListGUI(), this);
        getServer().getPluginManager().registerEvents(new VillagerRenameListener(), this);
        getServer().getPluginManager().registerEvents(new VillagerAppearanceGUI(), this);
        getServer().getPluginManager().registerEvents(new VillagerIconPickerGUI(), this);
        getServer().getPluginManager().registerEvents(new RaidListener(), this);
        getServer().getPluginManager().registerEvents(new MarketPriceListener(), this);
        getServer().getPluginManager().registerEvents(new PreviewMerchantGUI(), this);
        getServer().getPluginManager().registerEvents(new VirtualMerchantGUI(), this);
        getServer().getPluginManager().registerEvents(new MarketplaceGUI(), this);

        // Her saniye (20 tick) yeniden stok denetleyicisini başlat
        new RestockManager().runTaskTimer(this, 20L, 20L);

        getLogger().info("AserVillagers başarıyla aktif edildi! (Özel GUI Modu)");
    }

    @Override
    public void onDisable() {
        // dataSource is null when enable stopped at the economy check, and closing the pool
        // releases its SQLite connections.
        if (dataSource != null && !dataSource.isClosed()) {
            dataSource.close();
        }
        getLogger().info("AserVillagers başarıyla devre dışı bırakıldı.");
    }

    private boolean setupEconomy() {
        // Returns false in two cases: the Vault plugin is not loaded, or no plugin has registered
        // an Economy service with Bukkit.
        if (getServer().getPluginManager().getPlugin("Vault") == null) return false;
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) return false;
        econ = rsp.getProvider();
        return econ != null;
    }

    private void setupDatabase() {
        // The data folder must exist so that the SQLite file can be created inside it.
        if (!getDataFolder().exists()) getDataFolder().mkdirs();

        HikariConfig config = new HikariConfig();
        // An absolute path makes the URL point at database.db in the plugin data folder, whatever
        // the server's working directory is.
        config.setJdbcUrl("jdbc:sqlite:" + new File(getDataFolder(), "database.db").getAbsolutePath());
        config.setPoolName("AserVillagersPool");
        config.setMaximumPoolSize(10); // Maksimum 10 eşzamanlı bağlantı
        // HikariCP reads this in milliseconds, so getConnection waits up to 30 seconds for a free
        // connection before it throws.
        config.setConnectionTimeout(30000);

        // HikariCP havuzunu oluştur
        dataSource = new HikariDataSource(config);

        // Tabloları oluştur
        DatabaseManager.initTables();

        // Komutları Bağla
        KoyluCommand koyluCmd = new KoyluCommand();
        // One KoyluCommand object serves as both executor and tab completer for koylu.
        getCommand("koylu").setExecutor(koyluCmd);
        getCommand("koylu").setTabCompleter(koyluCmd);
        getCommand("koylupazar").setExecutor(new KoyluPazarCommand());

        getLogger().info("Veritabanı bağlantısı (HikariCP) kuruldu.");
    }

    // Getter Metotları
    public static AserVillagers getInstance() { return instance; }
    public Economy getEconomy() { return econ; }
    public HikariDataSource getDataSource() { return dataSource; }
}
