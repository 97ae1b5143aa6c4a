// Stand-in for Bukkit's EnchantmentStorageMeta: the enchantments an enchanted book stores.
package org.bukkit.inventory.meta;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.enchantments.Enchantment;

public class EnchantmentStorageMeta extends ItemMeta {
    private LinkedHashMap<Enchantment, Integer> stored = new LinkedHashMap<>();

    public boolean addStoredEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        if (!ignoreLevelRestriction && level > enchantment.getMaxLevel()) return false;
        return !Objects.equals(stored.put(enchantment, level), level);
    }

    public Map<Enchantment, Integer> getStoredEnchants() { return new LinkedHashMap<>(stored); }

    @Override
    @SuppressWarnings("unchecked")
    public EnchantmentStorageMeta clone() {
        EnchantmentStorageMeta copy = (EnchantmentStorageMeta) super.clone();
        copy.stored = (LinkedHashMap<Enchantment, Integer>) stored.clone();
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return super.equals(other) && ((EnchantmentStorageMeta) other).stored.equals(stored);
    }

    @Override
    public int hashCode() { return 31 * super.hashCode() + stored.hashCode(); }

    @Override
    public String toString() { return super.toString() + ", stored=" + stored; }
}
