// Stand-in for Bukkit's Inventory: slots holding copies of the stacks put in them.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

public class Inventory {
    private final String title;
    private final ItemStack[] slots;

    /**
     * The holder is dropped, so unlike Bukkit no getHolder returns it.
     */
    public Inventory(InventoryHolder holder, int size, String title) {
        this.title = title;
        this.slots = new ItemStack[size];
    }

    public String getTitle() { return title; }

    public int getSize() { return slots.length; }

    public synchronized ItemStack getItem(int slot) {
        ItemStack item = slots[slot];
        if (item != null && (item.getAmount() <= 0 || item.getType() == Material.AIR)) slots[slot] = item = null;
        return item;
    }

    public synchronized void setItem(int slot, ItemStack item) {
        slots[slot] = item == null ? null : item.clone();
    }

    public synchronized ItemStack[] getContents() {
        ItemStack[] contents = new ItemStack[slots.length];
        for (int i = 0; i < slots.length; i++) contents[i] = getItem(i);
        return contents;
    }

    /** Tops up alike stacks to 64, then fills empty slots; what does not fit is handed back. */
    public synchronized HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int amount = items[i].getAmount();
            for (int pass = 0; pass < 2 && amount > 0; pass++) {
                for (int slot = 0; slot < slots.length && amount > 0; slot++) {
                    ItemStack here = getItem(slot);
                    if (pass == 0 && here != null && here.isSimilar(items[i])) {
                        // Fills every stack to 64, where Bukkit stops at the material's own
                        // maximum, such as 1 for swords or 16 for eggs.
                        int moved = Math.max(0, Math.min(amount, 64 - here.getAmount()));
                        here.setAmount(here.getAmount() + moved);
                        amount -= moved;
                    } else if (pass == 1 && here == null) {
                        ItemStack put = items[i].clone();
                        put.setAmount(Math.min(amount, 64));
                        slots[slot] = put;
                        amount -= put.getAmount();
                    }
                }
            }
            if (amount > 0) {
                ItemStack rest = items[i].clone();
                rest.setAmount(amount);
                left.put(i, rest);
            }
        }
        return left;
    }

    public synchronized boolean contains(Material material) {
        for (ItemStack item : getContents()) {
            if (item != null && item.getType() == material) return true;
        }
        return false;
    }

    public synchronized boolean containsAtLeast(ItemStack item, int amount) {
        int count = 0;
        for (ItemStack here : getContents()) {
            if (here != null && here.isSimilar(item)) count += here.getAmount();
        }
        return count >= amount;
    }

    /** Takes alike stacks across slots; what could not be taken is handed back. */
    public synchronized HashMap<Integer, ItemStack> removeItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int amount = items[i].getAmount();
            for (int slot = 0; slot < slots.length && amount > 0; slot++) {
                ItemStack here = getItem(slot);
                if (here == null || !here.isSimilar(items[i])) continue;
                int taken = Math.min(amount, here.getAmount());
                here.setAmount(here.getAmount() - taken);
                amount -= taken;
                getItem(slot);
            }
            if (amount > 0) {
                ItemStack rest = items[i].clone();
                rest.setAmount(amount);
                left.put(i, rest);
            }
        }
        return left;
    }
}
