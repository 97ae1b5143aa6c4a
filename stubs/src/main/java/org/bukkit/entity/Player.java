// Stand-in for Bukkit's Player: an online offline-mode player with an inventory and an open view.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public class Player implements OfflinePlayer, CommandSender, InventoryHolder {
    private final String name;
    private final UUID id;
    private final PlayerInventory inventory = new PlayerInventory(this);
    private final InventoryView crafting;
    private volatile InventoryView view;
    private volatile boolean sneaking;
    private volatile boolean op;

    public Player(String name) {
        this.name = name;
        this.id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.crafting = new InventoryView(new Inventory(this, 5, "Crafting"), inventory);
        this.view = crafting;
    }

    public String getName() { return name; }

    public UUID getUniqueId() { return id; }

    public void sendMessage(String message) {
        Bukkit.getServer().print("[" + name + "] " + ChatColor.stripColor(message));
    }

    /**
     * Any permission is granted exactly when op is set, unlike Bukkit, where permission defaults
     * and attachments decide.
     */
    public boolean hasPermission(String permission) { return op; }

    public void setOp(boolean op) { this.op = op; }

    public boolean isSneaking() { return sneaking; }

    public void setSneaking(boolean sneaking) { this.sneaking = sneaking; }

    public boolean isOnline() { return Bukkit.getOnlinePlayers().contains(this); }

    /**
     * Returns a fixed point, not the player's position.
     */
    public Location getLocation() { return new Location(0, 64, 0); }

    public World getWorld() { return Bukkit.getServer().getWorlds().get(0); }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        Bukkit.getServer().print("[" + name + "] sound " + sound.name());
    }

    public PlayerInventory getInventory() { return inventory; }

    public InventoryView openInventory(Inventory top) {
        view = new InventoryView(top, inventory);
        Bukkit.getServer().menuOpened(this, view);
        return view;
    }

    /**
     * No close event fires here, unlike Bukkit's closeInventory.
     */
    public void closeInventory() { view = crafting; }

    public InventoryView getOpenInventory() { return view; }
}
