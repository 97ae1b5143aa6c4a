// Stand-in for Bukkit's PotionData: a potion's base type.
package org.bukkit.potion;

import java.io.Serializable;

/**
 * Lacks Bukkit's extended and upgraded flags.
 */
public final class PotionData implements Serializable {
    private final PotionType type;

    public PotionData(PotionType type) {
        this.type = type;
    }

    public PotionType getType() { return type; }

    @Override
    public boolean equals(Object other) {
        return other instanceof PotionData data && data.type == type;
    }

    @Override
    public int hashCode() { return type.hashCode(); }
}
