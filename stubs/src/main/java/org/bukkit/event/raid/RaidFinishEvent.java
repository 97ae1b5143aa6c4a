// Stand-in for Bukkit's RaidFinishEvent: a raid is won by these players.
package org.bukkit.event.raid;

import java.util.List;

import org.bukkit.Raid;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class RaidFinishEvent extends Event {
    private final Raid raid;
    private final List<Player> winners;

    public RaidFinishEvent(Raid raid, List<Player> winners) {
        this.raid = raid;
        this.winners = winners;
    }

    public Raid getRaid() { return raid; }

    public List<Player> getWinners() { return winners; }
}
