// Stand-in for Bukkit's PlayerInventory: 36 slots, of which 0 to 8 are the hotbar with a held slot.
package org.bukkit.inventory;

public class PlayerInventory extends Inventory {
    private int heldSlot;

    public PlayerInventory(InventoryHolder holder) {
        super(holder, 36, "Crafting");
    }

    public ItemStack getItemInMainHand() {
        ItemStack item = getItem(heldSlot);
        return item != null ? item : new ItemStack(org.bukkit.Material.AIR);
    }

    public void setHeldItemSlot(int slot) { heldSlot = slot; }
}
