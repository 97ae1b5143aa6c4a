/*
 * Static data access for the villager and hero-effect tables, all going through the plugin's
 * HikariCP pool reached via getInstance(). Writes are scheduled as async Bukkit tasks and return
 * at once, with no result. Reads that take a callback run the query off the main thread and then
 * pass the result back on the main thread with runTask; on an SQL error they skip the callback
 * entirely. getPlayerHeroStatus and getPlayerVillagerNamesSync query on the calling thread and
 * block it. initTables must run once, after the pool exists and before any other method.
 */
package com.jalranex.aserVillagers.database;

import com.jalranex.aserVillagers.AserVillagers;
import com.jalranex.aserVillagers.models.VirtualVillager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

public class DatabaseManager {

    // İki tabloyu ayrı oluşturuyoruz
    public static void initTables() {
        // villager_id is the primary key, so registering an id that already exists throws, and
        // onSuccess in registerVillager does not run. SQLite stores is_listed as 0 or 1, which is
        // the value getListedVillagers filters on.
        String createVillagersTable = "CREATE TABLE IF NOT EXISTS aser_villagers (" +
                "villager_id VARCHAR(36) PRIMARY KEY, " +
                "owner_uuid VARCHAR(36) NOT NULL, " +
                "profession VARCHAR(50) NOT NULL, " +
                "level INT NOT NULL, " +
                "recipes TEXT, " +
                "state VARCHAR(20) DEFAULT 'NORMAL', " +
                "cured_count INT DEFAULT 0, " +
                "is_listed BOOLEAN DEFAULT 0" +
                ");";

        // One row per owner. The primary key on owner_uuid is what the ON CONFLICT clause in
        // updatePlayerHeroEffect depends on.
        String createPlayerEffectsTable = "CREATE TABLE IF NOT EXISTS aser_player_effects (" +
                "owner_uuid VARCHAR(36) PRIMARY KEY, " +
                "hero_expiration BIGINT DEFAULT 0, " +
                "hero_level INT DEFAULT 0" +
                ");";

        // try-with-resources kullanarak bağlantıları havuza iade ediyoruz
        try (Connection connection = AserVillagers.getInstance().getDataSource().getConnection();
             PreparedStatement ps1 = connection.prepareStatement(createVillagersTable);
             PreparedStatement ps2 = connection.prepareStatement(createPlayerEffectsTable)) {

            // The villagers table must exist before the ALTER statements below add columns to it.
            ps1.executeUpdate();
            ps2.executeUpdate();

            // Sütun zaten varsa hata yok sayılır
            try (PreparedStatement stmt = connection.prepareStatement("ALTER TABLE aser_villagers ADD COLUMN restock_time BIGINT DEFAULT 0;")) {
                stmt.executeUpdate();
            } catch (SQLException ignored) {}

            try (PreparedStatement stmt = connection.prepareStatement("ALTER TABLE aser_villagers ADD COLUMN experience INT DEFAULT 0;")) {
                stmt.executeUpdate();
            } catch (SQLException ignored) {}

            try (PreparedStatement stmt = connection.prepareStatement("ALTER TABLE aser_villagers ADD COLUMN custom_name VARCHAR(50) DEFAULT NULL;")) {
                stmt.executeUpdate();
            } catch (SQLException ignored) {}

            // This default matches the literal icon that registerVillager inserts for new rows.
            try (PreparedStatement stmt = connection.prepareStatement("ALTER TABLE aser_villagers ADD COLUMN icon_material VARCHAR(50) DEFAULT 'VILLAGER_SPAWN_EGG';")) {
                stmt.executeUpdate();
            } catch (SQLException ignored) {}

            try (PreparedStatement stmt = connection.prepareStatement("ALTER TABLE aser_villagers ADD COLUMN curing_expiration BIGINT DEFAULT 0;")) {
                stmt.executeUpdate();
            } catch (SQLException ignored) {}

            try (PreparedStatement stmt = connection.prepareStatement("ALTER TABLE aser_villagers ADD COLUMN market_price DOUBLE DEFAULT 0;")) {
                stmt.executeUpdate();
            } catch (SQLException ignored) {}

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Upserts the hero row on the async scheduler. A new owner gets an insert, and an existing
     * owner has both columns replaced through excluded, which holds the values that failed to
     * insert. For example, a call with expiration 5000 and level 2 leaves the row as (5000, 2) in
     * either case. The caller gets no signal of completion or failure.
     */
    public static void updatePlayerHeroEffect(String uuid, long expiration, int level) {
        String sql = "INSERT INTO aser_player_effects (owner_uuid, hero_expiration, hero_level) VALUES (?, ?, ?) " +
                "ON CONFLICT(owner_uuid) DO UPDATE SET hero_expiration = excluded.hero_expiration, hero_level = excluded.hero_level;";

        Bukkit.getScheduler().runTaskAsynchronously(AserVillagers.getInstance(), () -> {
            try (Connection connection = AserVillagers.getInstance().getDataSource().getConnection();
                 PreparedStatement pstmt = connection.prepareStatement(sql)) {
                pstmt.setString(1, uuid);
                pstmt.setLong(2, expiration);
                pstmt.setInt(3, level);
                pstmt.executeUpdate();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Runs on the calling thread. It returns {hero_expiration, hero_level}, with the level widened
     * to long. An owner without a row, or any SQL error, yields {0, 0}. The ResultSet is closed
     * along with its statement.
     */
    public static long[] getPlayerHeroStatus(String uuid) {
        String sql = "SELECT hero_expiration, hero_level FROM aser_player_effects WHERE owner_uuid = ?";
        try (Connection connection = AserVillagers.getInstance().getDataSource().getConnection();
             PreparedStatement pstmt = connection.prepareStatement(sql)) {
            pstmt.setString(1, uuid);
            ResultSet rs = pstmt.executeQuery();
            if (rs.next()) return new long[]{rs.getLong("hero_expiration"), rs.getInt("hero_level")};
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new long[]{0, 0};
    }

    /**
     * Runs asynchronously; an id with no matching row deletes nothing and raises no error.
     */
    public static void deleteVillager(String villagerId) {
        String sql = "DELETE FROM aser_villagers WHERE villager_id = ?";
        Bukkit.getScheduler().runTaskAsynchronously(AserVillagers.getInstance(), () -> {
            try (Connection connection = AserVillagers.getInstance().getDataSource().getConnection();
                 PreparedStatement pstmt = connection.prepareStatement(sql)) {
                pstmt.setString(1, villagerId);
                pstmt.executeUpdate();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * COUNT(*) always yields one row, so an owner with no villagers gets a count of 0. That count
     * is passed to the callback on the main thread.
     */
    public static void getVillagerCount(String ownerUuid, Consumer<Integer> callback) {
        String sql = "SELECT COUNT(*) FROM aser_villagers WHERE owner_uuid = ?";
        Bukkit.getScheduler().runTaskAsynchronously(AserVillagers.getInstance(), () -> {
            int tempCount = 0;
            try (Connection connection = AserVillagers.getInstance().getDataSource().getConnection();
                 PreparedStatement pstmt = connection.prepareStatement(sql)) {
                pstmt.setString(1, ownerUuid);
                ResultSet rs = pstmt.executeQuery();
                if (rs.next()) tempCount = rs.getInt(1);
            } catch (SQLException e) {
                e.printStackTrace();
                return; // Sayı bilinmeden sınır kontrolü yapılmasın
            }

            // The lambda below needs an effectively final copy of the count.
            final int finalCount = tempCount;
            Bukkit.getScheduler().runTask(AserVillagers.getInstance(), () -> callback.accept(finalCount));
        });
    }

    /**
     * Overwrites state, cured_count and curing_expiration together in one statement; an unknown id
     * updates no row.
     */
    public static void updateVillagerCuring(String villagerId, String state, int curedCount, long curingExp) {
        String sql = "UPDATE aser_villagers SET state = ?, cured_count = ?, curing_expiration = ? WHERE villager_id = ?";
        Bukkit.getScheduler().runTaskAsynchronously(AserVillagers.getInstance(), () -> {
            try (Connection connection = AserVillagers.getInstance().getDataSource().getConnection();
                 PreparedStatement pstmt = connection.prepareStatement(sql)) {
                pstmt.setString(1, state);
                pstmt.setInt(2, curedCount);
                pstmt.setLong(3, curingExp);
                pstmt.setString(4, villagerId);
                pstmt.executeUpdate();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Inserts a new row with a null name, the spawn-egg icon, zero curing expiration and a zero
     * price. state, cured_count, is_listed and restock_time take their table defaults ('NORMAL',
     * 0, 0, 0). onSuccess is scheduled back onto the main thread only after executeUpdate returns,
     * so any SQLException, including a duplicate villager_id, leaves it unrun.
     */
    public static void registerVillager(String villagerId, String ownerUuid, String profession, int level, int experience, String recipes, Runnable onSuccess) {
        String sql = "INSERT INTO aser_villagers (villager_id, owner_uuid, profession, level, experience, recipes, custom_name, icon_material, curing_expiration, market_price) VALUES (?, ?, ?, ?, ?, ?, NULL, 'VILLAGER_SPAWN_EGG', 0, 0)";
        Bukkit.getScheduler().runTaskAsynchronously(AserVillagers.getInstance(), () -> {
            try (Connection connection = AserVillagers.getInstance().getDataSource().getConnection();
                 PreparedStatement pstmt = connection.prepareStatement(sql)) {
                pstmt.setString(1, villagerId);
                pstmt.setString(2, ownerUuid);
                pstmt.setString(3, profession);
                pstmt.setInt(4, level);
                pstmt.setInt(5, experience);
                pstmt.setString(6, recipes);
                pstmt.executeUpdate();
                // Sadece kayıt başarılıysa köylü dünyadan silinir
                Bukkit.getScheduler().runTask(AserVillagers.getInstance(), onSuccess);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Loads every column of the owner's rows into VirtualVillager objects. An owner with no rows
     * yields an empty list, which is still passed to the callback. The list is filled entirely on
     * the async thread before it is handed to the main thread. A null custom_name passes through
     * as null.
     */
    public static void getPlayerVillagers(String ownerUuid, Consumer<List<VirtualVillager>> callback) {
        String sql = "SELECT * FROM aser_villagers WHERE owner_uuid = ?";
        Bukkit.getScheduler().runTaskAsynchronously(AserVillagers.getInstance(), () -> {
            List<VirtualVillager> villagers = new ArrayList<>();
            try (Connection connection = AserVillagers.getInstance().getDataSource().getConnection();
                 PreparedStatement pstmt = connection.prepareStatement(sql)) {
                pstmt.setString(1, ownerUuid);
                ResultSet rs = pstmt.executeQuery();
                while (rs.next()) {
                    villagers.add(new VirtualVillager(
                            rs.getString("villager_id"),
                            rs.getString("owner_uuid"),
                            rs.getString("profession"),
                            rs.getInt("level"),
                            rs.getInt("experience"),
                            rs.getString("recipes"),
                            rs.getString("state"),
                            rs.getInt("cured_count"),
                            rs.getBoolean("is_listed"),
                            rs.getLong("restock_time"),
                            rs.getString("custom_name"),
                            rs.getString("icon_material"),
                            rs.getLong("curing_expiration"),
                            rs.getDouble("market_price")
                    ));
                }
            } catch (SQLException e) {
                e.printStackTrace();
                return; // Hata boş liste gibi gösterilmesin
            }
            Bukkit.getScheduler().runTask(AserVillagers.getInstance(), () -> callback.accept(villagers));
        });
    }

    // Oyuncunun köylülerinin renksiz özel isimlerini senkron olarak döndürür
    public static List<String> getPlayerVillagerNamesSync(String ownerUuid) {
        List<String> names = new ArrayList<>();
        String sql = "SELECT custom_name FROM aser_villagers WHERE owner_uuid = ?";
        try (Connection connection = AserVillagers.getInstance().getDataSource().getConnection();
             PreparedStatement pstmt = connection.prepareStatement(sql)) {
            pstmt.setString(1, ownerUuid);
            ResultSet rs = pstmt.executeQuery();
            while (rs.next()) {
                String customName = rs.getString("custom_name");
                if (customName != null && !customName.isEmpty()) {
                    names.add(ChatColor.stripColor(customName)); // Rengini temizleyip alıyoruz
                }
            }
        } catch (SQLException e) { e.printStackTrace(); }
        return names;
    }

    // Köylü tarif/seviye/tecrübe güncelleme metodu
    public static void updateVillagerTrades(String villagerId, String newRecipes, long restockTime, int level, int experience) {
        String sql = "UPDATE aser_villagers SET recipes = ?, restock_time = ?, level = ?, experience = ? WHERE villager_id = ?";
        Bukkit.getScheduler().runTaskAsynchronously(AserVillagers.getInstance(), () -> {
            try (Connection connection = AserVillagers.getInstance().getDataSource().getConnection();
                 PreparedStatement pstmt = connection.prepareStatement(sql)) {
                pstmt.setString(1, newRecipes);
                pstmt.setLong(2, restockTime);
                pstmt.setInt(3, level);
                pstmt.setInt(4, experience);
                pstmt.setString(5, villagerId);
                pstmt.executeUpdate();
            } catch (SQLException e) { e.printStackTrace(); }
        });
    }

    /**
     * The name is stored exactly as passed; getPlayerVillagerNamesSync strips color codes only
     * when it reads names back.
     */
    public static void updateVillagerName(String villagerId, String customName) {
        String sql = "UPDATE aser_villagers SET custom_name = ? WHERE villager_id = ?";
        Bukkit.getScheduler().runTaskAsynchronously(AserVillagers.getInstance(), () -> {
            try (Connection connection = AserVillagers.getInstance().getDataSource().getConnection();
                 PreparedStatement pstmt = connection.prepareStatement(sql)) {
                pstmt.setString(1, customName);
                pstmt.setString(2, villagerId);
                pstmt.executeUpdate();
            } catch (SQLException e) { e.printStackTrace(); }
        });
    }

    /**
     * The material is kept as its name string and comes back as icon_material in the SELECT *
     * readers.
     */
    public static void updateVillagerIcon(String villagerId, String materialName) {
        String sql = "UPDATE aser_villagers SET icon_material = ? WHERE villager_id = ?";
        Bukkit.getScheduler().runTaskAsynchronously(AserVillagers.getInstance(), () -> {
            try (Connection connection = AserVillagers.getInstance().getDataSource().getConnection();
                 PreparedStatement pstmt = connection.prepareStatement(sql)) {
                pstmt.setString(1, materialName);
                pstmt.setString(2, villagerId);
                pstmt.executeUpdate();
            } catch (SQLException e) { e.printStackTrace(); }
        });
    }

    /**
     * Sets the listed flag and price together. For example, (id, true, 250.0) makes the row appear
     * in getListedVillagers at that price.
     */
    public static void updateVillagerListing(String villagerId, boolean isListed, double price) {
        String sql = "UPDATE aser_villagers SET is_listed = ?, market_price = ? WHERE villager_id = ?";
        Bukkit.getScheduler().runTaskAsynchronously(AserVillagers.getInstance(), () -> {
            try (Connection connection = AserVillagers.getInstance().getDataSource().getConnection();
                 PreparedStatement pstmt = connection.prepareStatement(sql)) {
                pstmt.setBoolean(1, isListed);
                pstmt.setDouble(2, price);
                pstmt.setString(3, villagerId);
                pstmt.executeUpdate();
            } catch (SQLException e) { e.printStackTrace(); }
        });
    }

    /**
     * Changes the owner and clears the listing in a single statement, so after the write the
     * villager leaves getListedVillagers and shows up in getPlayerVillagers for the new owner.
     */
    public static void transferOwnership(String villagerId, String newOwnerUuid) {
        String sql = "UPDATE aser_villagers SET owner_uuid = ?, is_listed = 0, market_price = 0 WHERE villager_id = ?";
        Bukkit.getScheduler().runTaskAsynchronously(AserVillagers.getInstance(), () -> {
            try (Connection connection = AserVillagers.getInstance().getDataSource().getConnection();
                 PreparedStatement pstmt = connection.prepareStatement(sql)) {
                pstmt.setString(1, newOwnerUuid);
                pstmt.setString(2, villagerId);
                pstmt.executeUpdate();
            } catch (SQLException e) { e.printStackTrace(); }
        });
    }

    /**
     * Returns listed villagers of all owners. The ResultSet is a try resource here and closes with
     * the connection.
     */
    public static void getListedVillagers(Consumer<List<VirtualVillager>> callback) {
        String sql = "SELECT * FROM aser_villagers WHERE is_listed = 1";
        Bukkit.getScheduler().runTaskAsynchronously(AserVillagers.getInstance(), () -> {
            List<VirtualVillager> villagers = new ArrayList<>();
            try (Connection connection = AserVillagers.getInstance().getDataSource().getConnection();
                 PreparedStatement pstmt = connection.prepareStatement(sql);
                 ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    villagers.add(new VirtualVillager(
                            rs.getString("villager_id"),
                            rs.getString("owner_uuid"),
                            rs.getString("profession"),
                            rs.getInt("level"),
                            rs.getInt("experience"),
                            rs.getString("recipes"),
                            rs.getString("state"),
                            rs.getInt("cured_count"),
                            rs.getBoolean("is_listed"),
                            rs.getLong("restock_time"),
                            rs.getString("custom_name"),
                            rs.getString("icon_material"),
                            rs.getLong("curing_expiration"),
                            rs.getDouble("market_price")
                    ));
                }
            } catch (SQLException e) { e.printStackTrace(); return; }
            // Only reached when the whole query succeeded; on error the return above skips the
            // callback, so callers such as KoyluPazarCommand get no reply.
            Bukkit.getScheduler().runTask(AserVillagers.getInstance(), () -> callback.accept(villagers));
        });
    }
}
