// Stand-in for Bukkit's MerchantRecipe: a villager's trade, its ingredients, uses and rewards.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

public class MerchantRecipe {
    private final ItemStack result;
    private final List<ItemStack> ingredients = new ArrayList<>();
    private int uses;
    /**
     * Only uses can change here; Bukkit can also set maxUses, rewards, multiplier, demand and
     * special price.
     */
    private final int maxUses;
    private final boolean experienceReward;
    private final int villagerExperience;
    private final float priceMultiplier;
    private final int demand;
    private final int specialPrice;

    public MerchantRecipe(ItemStack result, int uses, int maxUses, boolean experienceReward, int villagerExperience,
                          float priceMultiplier, int demand, int specialPrice) {
        this.result = result.clone();
        this.uses = uses;
        this.maxUses = maxUses;
        this.experienceReward = experienceReward;
        this.villagerExperience = villagerExperience;
        this.priceMultiplier = priceMultiplier;
        this.demand = demand;
        this.specialPrice = specialPrice;
    }

    /**
     * Takes any number of ingredients; Bukkit throws once a recipe has two.
     */
    public void addIngredient(ItemStack item) { ingredients.add(item.clone()); }

    public List<ItemStack> getIngredients() {
        List<ItemStack> copy = new ArrayList<>();
        for (ItemStack item : ingredients) copy.add(item.clone());
        return copy;
    }

    public ItemStack getResult() { return result.clone(); }

    public int getUses() { return uses; }

    public void setUses(int uses) { this.uses = uses; }

    public int getMaxUses() { return maxUses; }

    public boolean hasExperienceReward() { return experienceReward; }

    public int getVillagerExperience() { return villagerExperience; }

    public float getPriceMultiplier() { return priceMultiplier; }

    public int getDemand() { return demand; }

    public int getSpecialPrice() { return specialPrice; }
}
