// Stand-in for Bukkit's PotionType: the base effect of a potion.
package org.bukkit.potion;

public enum PotionType {
    WATER, AWKWARD, SPEED, HEALING, POISON, WEAKNESS, STRENGTH
}
