// Stand-in for Bukkit's Enchantment: a handful of enchantments, each fitting its own kinds of item.
package org.bukkit.enchantments;

import org.bukkit.inventory.ItemStack;

public enum Enchantment {
    PROTECTION_ENVIRONMENTAL(4, false, ".*_(HELMET|CHESTPLATE|LEGGINGS|BOOTS)"),
    DAMAGE_ALL(5, false, ".*_(SWORD|AXE)"),
    DIG_SPEED(5, false, ".*_(PICKAXE|AXE|SHOVEL|HOE)|SHEARS"),
    ARROW_DAMAGE(5, false, "BOW"),
    QUICK_CHARGE(3, false, "CROSSBOW"),
    LURE(3, false, "FISHING_ROD"),
    DURABILITY(3, false, Enchantment.DAMAGEABLE),
    MENDING(1, true, Enchantment.DAMAGEABLE);

    /**
     * Leaves out ELYTRA and TRIDENT, which the game lets take Unbreaking and Mending.
     */
    private static final String DAMAGEABLE = ".*_(HELMET|CHESTPLATE|LEGGINGS|BOOTS|SWORD|PICKAXE|AXE|SHOVEL|HOE)"
            + "|SHEARS|BOW|CROSSBOW|FISHING_ROD|SHIELD";
    private final int maxLevel;
    private final boolean treasure;
    private final String items;

    Enchantment(int maxLevel, boolean treasure, String items) {
        this.maxLevel = maxLevel;
        this.treasure = treasure;
        this.items = items;
    }

    public int getMaxLevel() { return maxLevel; }

    public boolean isTreasure() { return treasure; }

    public boolean canEnchantItem(ItemStack item) {
        return item.getType().name().matches(items);
    }
}
