// Stand-in for Bukkit's PotionMeta: a potion's base type.
package org.bukkit.inventory.meta;

import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionType;

public class PotionMeta extends ItemMeta {
    private PotionData base = new PotionData(PotionType.WATER);

    public PotionData getBasePotionData() { return base; }

    public void setBasePotionData(PotionData data) { base = data; }

    @Override
    public PotionMeta clone() { return (PotionMeta) super.clone(); }

    @Override
    public boolean equals(Object other) {
        return super.equals(other) && ((PotionMeta) other).base.equals(base);
    }

    @Override
    public int hashCode() { return 31 * super.hashCode() + base.hashCode(); }

    @Override
    public String toString() { return super.toString() + ", potion=" + base.getType(); }
}
