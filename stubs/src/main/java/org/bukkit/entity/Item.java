// Stand-in for Bukkit's Item: a stack lying on the ground.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.inventory.ItemStack;

public class Item implements Entity {
    private final UUID id = UUID.randomUUID();
    private final ItemStack stack;
    private boolean dead;

    public Item(ItemStack stack) {
        this.stack = stack;
    }

    public ItemStack getItemStack() { return stack; }

    public UUID getUniqueId() { return id; }

    public void remove() { dead = true; }

    public boolean isDead() { return dead; }
}
