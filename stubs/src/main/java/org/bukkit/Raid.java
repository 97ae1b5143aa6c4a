// Stand-in for Bukkit's Raid: a village raid and its bad-omen level.
package org.bukkit;

public class Raid {
    private final int badOmenLevel;

    public Raid(int badOmenLevel) {
        this.badOmenLevel = badOmenLevel;
    }

    public int getBadOmenLevel() { return badOmenLevel; }
}
