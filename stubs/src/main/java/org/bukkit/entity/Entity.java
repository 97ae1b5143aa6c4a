// Stand-in for Bukkit's Entity: something in the world with a UUID.
package org.bukkit.entity;

import java.util.UUID;

public interface Entity {
    UUID getUniqueId();

    void remove();

    boolean isDead();
}
