// Stand-in for Bukkit's World: keeps the items dropped on the ground.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class World {
    private final List<Entity> entities = new ArrayList<>();

    /**
     * Logs each drop to the server output, which Bukkit does not do.
     */
    public synchronized Item dropItemNaturally(Location location, ItemStack item) {
        Item dropped = new Item(item.clone());
        entities.add(dropped);
        Bukkit.getServer().print("[world] dropped " + item.getType() + " x" + item.getAmount());
        return dropped;
    }

    public synchronized List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }
}
