// Stand-in for Bukkit's Server: the players, plugins, services and scheduler of the stand-in server.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * This is a class here, not an interface as in Bukkit, and it adds addPlayer, print and menuOpened
 * to feed in players and capture output.
 */
public class Server {
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<UUID, Player> online = new LinkedHashMap<>();
    private final Map<UUID, Player> known = new LinkedHashMap<>();
    private final World world = new World();
    /** Where what players see is written: chat lines, sounds. */
    private final Consumer<String> out;
    /** Called each time a player opens a menu. */
    private final BiConsumer<Player, InventoryView> opened;

    public Server(Consumer<String> out, BiConsumer<Player, InventoryView> opened) {
        this.out = out;
        this.opened = opened;
    }

    public PluginManager getPluginManager() { return pluginManager; }

    public ServicesManager getServicesManager() { return servicesManager; }

    public BukkitScheduler getScheduler() { return scheduler; }

    /**
     * Always returns one world, where Bukkit lists every loaded world.
     */
    public List<World> getWorlds() { return List.of(world); }

    public synchronized Collection<Player> getOnlinePlayers() {
        return new ArrayList<>(online.values());
    }

    public synchronized OfflinePlayer getOfflinePlayer(UUID id) {
        OfflinePlayer player = known.get(id);
        if (player != null) return player;
        return new OfflinePlayer() {
            public String getName() { return null; }
            public UUID getUniqueId() { return id; }
        };
    }

    public Inventory createInventory(InventoryHolder holder, int size, String title) {
        return new Inventory(holder, size, title);
    }

    public synchronized void addPlayer(Player player) {
        online.put(player.getUniqueId(), player);
        known.put(player.getUniqueId(), player);
    }

    public void print(String line) {
        out.accept(line);
    }

    public void menuOpened(Player player, InventoryView view) {
        opened.accept(player, view);
    }
}
