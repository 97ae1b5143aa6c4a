/*
 * Tests TradeGenerator.serializeTrades and deserializeTrades as a pair. One test writes two trades
 * with contrasting settings, reads them back, and compares every recipe field, plus the name and
 * enchantments inside the item meta. The other test checks that empty or null input gives an empty
 * list, while Base64 text whose bytes are cut short gives null.
 */
package com.jalranex.aserVillagers.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantRecipe;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

class TradeGeneratorTest {

    @Test
    void tradesComeBackAsWritten() {
        ItemStack sword = new ItemStack(Material.DIAMOND_SWORD);
        ItemMeta meta = sword.getItemMeta();
        meta.setDisplayName("§6Kılıç");
        meta.setLore(List.of("§7Keskin"));
        meta.addEnchant(Enchantment.DAMAGE_ALL, 3, true);
        sword.setItemMeta(meta);
        // The arguments are result, uses 2, max uses 3, experience reward true, villager
        // experience 15, price multiplier 0.05, demand 1 and special price 4. These non-default
        // values let the comparisons below catch a field that the round trip loses or swaps.
        MerchantRecipe swordTrade = new MerchantRecipe(sword, 2, 3, true, 15, 0.05f, 1, 4);
        swordTrade.addIngredient(new ItemStack(Material.EMERALD, 20));

        ItemStack book = new ItemStack(Material.ENCHANTED_BOOK);
        EnchantmentStorageMeta bookMeta = (EnchantmentStorageMeta) book.getItemMeta();
        bookMeta.addStoredEnchant(Enchantment.MENDING, 1, true);
        book.setItemMeta(bookMeta);
        // Zeros, false and a second ingredient contrast with the sword trade, so the test also
        // covers default values and the order of several ingredients.
        MerchantRecipe bookTrade = new MerchantRecipe(book, 0, 12, false, 5, 0.2f, 0, 0);
        bookTrade.addIngredient(new ItemStack(Material.EMERALD, 9));
        bookTrade.addIngredient(new ItemStack(Material.BOOK));

        // The profession and level passed here are not asserted on; only the written fields are
        // compared.
        List<MerchantRecipe> back = TradeGenerator.deserializeTrades(
                TradeGenerator.serializeTrades(List.of(swordTrade, bookTrade)), "LIBRARIAN", 1);

        assertEquals(2, back.size());
        // Index i pairs each written trade with the one read at the same position, so the list
        // order must survive too.
        for (int i = 0; i < 2; i++) {
            MerchantRecipe written = List.of(swordTrade, bookTrade).get(i);
            MerchantRecipe read = back.get(i);
            assertEquals(written.getResult(), read.getResult());
            assertEquals(written.getIngredients(), read.getIngredients());
            assertEquals(written.getUses(), read.getUses());
            assertEquals(written.getMaxUses(), read.getMaxUses());
            assertEquals(written.hasExperienceReward(), read.hasExperienceReward());
            assertEquals(written.getVillagerExperience(), read.getVillagerExperience());
            assertEquals(written.getPriceMultiplier(), read.getPriceMultiplier());
            assertEquals(written.getDemand(), read.getDemand());
            assertEquals(written.getSpecialPrice(), read.getSpecialPrice());
        }
        // The meta is also checked directly: a name with a colour code and non-ASCII letters, and
        // enchantment level 3.
        assertEquals("§6Kılıç", back.get(0).getResult().getItemMeta().getDisplayName());
        assertEquals(3, back.get(0).getResult().getItemMeta().getEnchants().get(Enchantment.DAMAGE_ALL));
        // The cast requires the read book to still carry EnchantmentStorageMeta, holding the
        // enchant as a stored one.
        assertTrue(((EnchantmentStorageMeta) back.get(1).getResult().getItemMeta()).getStoredEnchants().containsKey(Enchantment.MENDING));
    }

    @Test
    void emptyDataGivesNoTradesAndDamagedDataNoList() {
        assertTrue(TradeGenerator.deserializeTrades("", "FARMER", 1).isEmpty());
        // Empty text and null both give an empty list, not null.
        assertTrue(TradeGenerator.deserializeTrades(null, "FARMER", 1).isEmpty());
        MerchantRecipe trade = new MerchantRecipe(new ItemStack(Material.EMERALD), 0, 12, true, 2, 0.05f, 0, 0);
        trade.addIngredient(new ItemStack(Material.WHEAT, 20));
        byte[] data = Base64.getDecoder().decode(TradeGenerator.serializeTrades(List.of(trade, trade)));
        // The last 10 decoded bytes are dropped and the rest is re-encoded, so the text is still
        // valid Base64 but the serialized data ends early.
        String cut = Base64.getEncoder().encodeToString(Arrays.copyOf(data, data.length - 10));
        // Unreadable data gives null, which keeps it distinct from the empty list returned when
        // there are no trades.
        assertNull(TradeGenerator.deserializeTrades(cut, "FARMER", 1));
    }
}
