// Stand-in for Bukkit's Villager: a villager with a profession, level, experience and trades.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.inventory.MerchantRecipe;

public class Villager implements Entity {

    public enum Profession {
        NONE, NITWIT, ARMORER, BUTCHER, CARTOGRAPHER, CLERIC, FARMER, FISHERMAN, FLETCHER, LEATHERWORKER, LIBRARIAN,
        MASON, SHEPHERD, TOOLSMITH, WEAPONSMITH
    }

    private final UUID id = UUID.randomUUID();
    private final Profession profession;
    private final int level;
    private final int experience;
    private final List<MerchantRecipe> recipes = new ArrayList<>();
    private boolean dead;

    public Villager(Profession profession, int level, int experience) {
        this.profession = profession;
        this.level = level;
        this.experience = experience;
    }

    public UUID getUniqueId() { return id; }

    public Profession getProfession() { return profession; }

    public int getVillagerLevel() { return level; }

    public int getVillagerExperience() { return experience; }

    /**
     * A changeable copy, where Bukkit's trade list cannot be changed; adding to it never adds a
     * trade.
     */
    public List<MerchantRecipe> getRecipes() { return new ArrayList<>(recipes); }

    public void addRecipe(MerchantRecipe recipe) { recipes.add(recipe); }

    public void remove() { dead = true; }

    public boolean isDead() { return dead; }
}
