/*
 * Runs CustomTradeRegistry.generateNewTrades for each Villager.Profession except NONE and NITWIT,
 * at levels 1 to 5, passing the enum name. Each call must return a non-empty list, and every trade
 * in it must have a non-null result and at least one ingredient.
 */
package com.jalranex.aserVillagers.utils;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.bukkit.entity.Villager;
import org.bukkit.inventory.MerchantRecipe;
import org.junit.jupiter.api.Test;

class CustomTradeRegistryTest {

    @Test
    void everyProfessionHasTradesAtEveryLevel() {
        for (Villager.Profession profession : Villager.Profession.values()) {
            if (profession == Villager.Profession.NONE || profession == Villager.Profession.NITWIT) continue;
            for (int level = 1; level <= 5; level++) {
                // A message such as FARMER level 3 ties a failure to its exact case.
                String where = profession + " level " + level;
                assertFalse(CustomTradeRegistry.generateNewTrades(profession.name(), level).isEmpty(), where);
                for (MerchantRecipe trade : CustomTradeRegistry.generateNewTrades(profession.name(), level)) {
                    assertNotNull(trade.getResult(), where);
                    assertFalse(trade.getIngredients().isEmpty(), where);
                }
            }
        }
    }
}
