/*
 * Builds randomized villager trade lists for a profession name and a level from 1 to 5, returned
 * as Bukkit MerchantRecipe objects. generateNewTrades holds the whole table. For each profession
 * and level it either adds fixed trades straight to the result or fills a candidate pool and keeps
 * up to two of them at random through pickRandom. Every recipe is made by createTrade, while
 * generateEnchantedItem, generateTippedArrows and generateEnchantedBookTrade build randomized
 * results and getRnd rolls randomized emerald prices. All of these draw from one static Random, so
 * every call advances the same sequence.
 */
package com.jalranex.aserVillagers.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantRecipe;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionType;

/**
 * All members are static, so callers use the table without creating an instance, and the only
 * state kept between calls is the Random field below.
 */
public class CustomTradeRegistry {

    /**
     * Shared by getRnd and by the enchanted item, tipped arrow and enchanted book generators. It
     * is created without a seed, so prices, picks and enchantments differ from run to run.
     */
    private static final Random random = new Random();

    /**
     * Main method to generate trades based on profession and level.
     * Contains a large-scale vanilla-like data table.
     */
    public static List<MerchantRecipe> generateNewTrades(String profession, int level) {
        // The list handed back to the caller. If the profession matches no case, or the level is
        // outside 1 to 5, nothing is added and the caller gets an empty list, because the switch
        // has no default and each level chain has no final else.
        List<MerchantRecipe> newTrades = new ArrayList<>();
        // Candidate trades for the levels that offer a random choice. A new pool is made on every
        // call, so the shuffle inside pickRandom never reaches another call. It stays empty in
        // branches that add trades directly.
        List<MerchantRecipe> pool = new ArrayList<>();

        // The name is uppercased before matching, so "armorer" and "Armorer" reach the same case.
        // A null profession throws a NullPointerException here before any trade is built.
        switch (profession.toUpperCase()) {
            case "ARMORER":
                if (level == 1) { // Novice
                    // createTrade takes the first ingredient, an optional second ingredient (null
                    // for none), the result, the maximum uses and the villager experience, in that
                    // order. Here 15 coal buys one emerald, the trade can be used 16 times, and
                    // each use gives the villager 2 experience.
                    pool.add(createTrade(new ItemStack(Material.COAL, 15), null, new ItemStack(Material.EMERALD), 16, 2));
                    pool.add(createTrade(new ItemStack(Material.EMERALD, 5), null, new ItemStack(Material.IRON_HELMET), 12, 1));
                    pool.add(createTrade(new ItemStack(Material.EMERALD, 9), null, new ItemStack(Material.IRON_CHESTPLATE), 12, 1));
                    pool.add(createTrade(new ItemStack(Material.EMERALD, 7), null, new ItemStack(Material.IRON_LEGGINGS), 12, 1));
                    pool.add(createTrade(new ItemStack(Material.EMERALD, 4), null, new ItemStack(Material.IRON_BOOTS), 12, 1));
                    // The pool holds five candidates and two are kept. The shuffle in pickRandom
                    // decides which two, and also the order in which they appear.
                    newTrades.addAll(pickRandom(pool, 2));
                } else if (level == 2) { // Apprentice
                    pool.add(createTrade(new ItemStack(Material.IRON_INGOT, 4), null, new ItemStack(Material.EMERALD), 12, 10));
                    pool.add(createTrade(new ItemStack(Material.EMERALD, 36), null, new ItemStack(Material.BELL), 12, 5));
                    pool.add(createTrade(new ItemStack(Material.EMERALD, 3), null, new ItemStack(Material.CHAINMAIL_LEGGINGS), 12, 5));
                    pool.add(createTrade(new ItemStack(Material.EMERALD, 1), null, new ItemStack(Material.CHAINMAIL_BOOTS), 12, 5));
                    newTrades.addAll(pickRandom(pool, 2));
                } else if (level == 3) { // Journeyman
                    pool.add(createTrade(new ItemStack(Material.LAVA_BUCKET), null, new ItemStack(Material.EMERALD), 12, 20));
                    pool.add(createTrade(new ItemStack(Material.DIAMOND), null, new ItemStack(Material.EMERALD), 12, 20));
                    pool.add(createTrade(new ItemStack(Material.EMERALD, 1), null, new ItemStack(Material.CHAINMAIL_HELMET), 12, 10));
                    pool.add(createTrade(new ItemStack(Material.EMERALD, 4), null, new ItemStack(Material.CHAINMAIL_CHESTPLATE), 12, 10));
                    pool.add(createTrade(new ItemStack(Material.EMERALD, 5), null, new ItemStack(Material.SHIELD), 12, 10));
                    newTrades.addAll(pickRandom(pool, 2));
                } else if (level == 4) { // Expert (Custom Enchant)
                    // Both expert trades are always added, with no pool. getRnd(19, 33) prices the
                    // leggings at 19 to 33 emeralds inclusive. The leggings carry one random
                    // enchantment, and the trade allows only 3 uses.
                    newTrades.add(createTrade(new ItemStack(Material.EMERALD, getRnd(19, 33)), null, generateEnchantedItem(Material.DIAMOND_LEGGINGS), 3, 15));
                    newTrades.add(createTrade(new ItemStack(Material.EMERALD, getRnd(13, 27)), null, generateEnchantedItem(Material.DIAMOND_BOOTS), 3, 15));
                } else if (level == 5) { // Master (Custom Enchant)
                    // The master level follows the same pattern as expert, with higher villager
                    // experience (30) and its own price ranges per piece.
                    newTrades.add(createTrade(new ItemStack(Material.EMERALD, getRnd(13, 27)), null, generateEnchantedItem(Material.DIAMOND_HELMET), 3, 30));
                    newTrades.add(createTrade(new ItemStack(Material.EMERALD, getRnd(21, 35)), null, generateEnchantedItem(Material.DIAMOND_CHESTPLATE), 3, 30));
                }
                break;

            case "BUTCHER":
                if (level == 1) { // Novice
                    // The novice butcher pool has three buying trades and one selling trade.
                    // Because only two are kept, a villager may end up with no selling trade at
                    // all.
                    pool.add(createTrade(new ItemStack(Material.CHICKEN, 14), null, new ItemStack(Material.EMERALD), 16, 2));
                    pool.add(createTrade(new ItemStack(Material.PORKCHOP, 7), null, new ItemStack(Material.EMERALD), 16, 2));
                    pool.add(createTrade(new ItemStack(Material.RABBIT, 4), null, new ItemStack(Material.EMERALD), 16, 2));
                    pool.add(createTrade(new ItemStack(Material.EMERALD), null, new ItemStack(Material.RABBIT_STEW), 12, 1));
                    newTrades.addAll(pickRandom(pool, 2));
                } else if (level == 2) { // Apprentice
                    pool.add(createTrade(new ItemStack(Material.COAL, 15), null, new ItemStack(Material.EMERALD), 16, 2));
                    pool.add(createTrade(new ItemStack(Material.EMERALD), null, new ItemStack(Material.COOKED_PORKCHOP, 5), 16, 5));
                    pool.add(createTrade(new ItemStack(Material.EMERALD), null, new ItemStack(Material.COOKED_CHICKEN, 8), 16, 5));
                    newTrades.addAll(pickRandom(pool, 2));
                } else if (level == 3) { // Journeyman
                    // Both journeyman butcher trades are fixed, so this level involves no
                    // randomness.
                    newTrades.add(createTrade(new ItemStack(Material.MUTTON, 7), null, new ItemStack(Material.EMERALD), 16, 20));
                    newTrades.add(createTrade(new ItemStack(Material.BEEF, 10), null, new ItemStack(Material.EMERALD), 16, 20));
                } else if (level == 4) { // Expert
                    newTrades.add(createTrade(new ItemStack(Material.DRIED_KELP_BLOCK, 10), null, new ItemStack(Material.EMERALD), 12, 30));
                } else if (level == 5) { // Master
                    newTrades.add(createTrade(new ItemStack(Material.SWEET_BERRIES, 10), null, new ItemStack(Material.EMERALD), 12, 30));
                }
                break;

            case "CARTOGRAPHER":
                if (level == 1) { // Novice
                    // The cartographer levels without a pool always get both listed trades, so the
                    // result for those levels is the same on every call.
                    newTrades.add(createTrade(new ItemStack(Material.PAPER, 24), null, new ItemStack(Material.EMERALD), 16, 2));
                    newTrades.add(createTrade(new ItemStack(Material.EMERALD, 7), null, new ItemStack(Material.MAP), 12, 1));
                } else if (level == 2) { // Apprentice
                    newTrades.add(createTrade(new ItemStack(Material.GLASS_PANE, 11), null, new ItemStack(Material.EMERALD), 16, 10));
                    // The compass is taken as the second ingredient together with 13 emeralds. The
                    // FILLED_MAP result is a plain stack with no item meta set here.
                    newTrades.add(createTrade(new ItemStack(Material.EMERALD, 13), new ItemStack(Material.COMPASS), new ItemStack(Material.FILLED_MAP), 12, 5));
                } else if (level == 3) { // Journeyman
                    pool.add(createTrade(new ItemStack(Material.COMPASS), null, new ItemStack(Material.EMERALD), 12, 20));
                    // These two candidates differ only in emerald price (14 and 12). The shuffle
                    // can keep both together, leaving out the compass-selling trade.
                    pool.add(createTrade(new ItemStack(Material.EMERALD, 14), new ItemStack(Material.COMPASS), new ItemStack(Material.FILLED_MAP), 12, 10));
                    pool.add(createTrade(new ItemStack(Material.EMERALD, 12), new ItemStack(Material.COMPASS), new ItemStack(Material.FILLED_MAP), 12, 10));
                    newTrades.addAll(pickRandom(pool, 2));
                } else if (level == 4) { // Expert
                    newTrades.add(createTrade(new ItemStack(Material.EMERALD, 7), null, new ItemStack(Material.ITEM_FRAME), 12, 15));
                    newTrades.add(createTrade(new ItemStack(Material.EMERALD, 3), null, new ItemStack(Material.WHITE_BANNER), 12, 15));
                } else if (level == 5) { // Master
                    newTrades.add(createTrade(new ItemStack(Material.EMERALD, 8), null, new ItemStack(Material.GLOBE_BANNER_PATTERN), 12, 30));
                }
                break;

            case "CLERIC":
                if (level == 1) { // Novice
                    newTrades.add(createTrade(new ItemStack(Material.ROTTEN_FLESH, 32), null, new ItemStack(Material.EMERALD), 16, 2));
                    newTrades.add(createTrade(new ItemStack(Material.EMERALD), null, new ItemStack(Material.REDSTONE, 2), 12, 1));
                } else if (level == 2) { // Apprentice
                    newTrades.add(createTrade(new ItemStack(Material.GOLD_INGOT, 3), null, new ItemStack(Material.EMERALD), 12, 10));
                    newTrades.add(createTrade(new ItemStack(Material.EMERALD), null, new ItemStack(Material.LAPIS_LAZULI), 12, 5));
                } else if (level == 3) { // Journeyman
                    newTrades.add(createTrade(new ItemStack(Material.RABBIT_FOOT, 2), null, new ItemStack(Material.EMERALD), 12, 20));
                    newTrades.add(createTrade(new ItemStack(Material.EMERALD, 4), null, new ItemStack(Material.GLOWSTONE), 12, 10));
                } else if (level == 4) { // Expert
                    // Three candidates, two kept. The ender pearl sale is the only one worth 15
                    // villager experience instead of 30.
                    pool.add(createTrade(new ItemStack(Material.SCUTE, 4), null, new ItemStack(Material.EMERALD), 12, 30));
                    pool.add(createTrade(new ItemStack(Material.GLASS_BOTTLE, 9), null, new ItemStack(Material.EMERALD), 12, 30));
                    pool.add(createTrade(new ItemStack(Material.EMERALD, 5), null, new ItemStack(Material.ENDER_PEARL), 12, 15));
                    newTrades.addAll(pickRandom(pool, 2));
                } else if (level == 5) { // Master
                    newTrades.add(createTrade(new ItemStack(Material.NETHER_WART, 22), null, new ItemStack(Material.EMERALD), 12, 30));
                    newTrades.add(createTrade(new ItemStack(Material.EMERALD, 3), null, new ItemStack(Material.EXPERIENCE_BOTTLE), 12, 30));
                }
                break;

            case "FARMER":
                if (level == 1) { // Novice
                    pool.add(createTrade(new ItemStack(Material.WHEAT, 20), null, new ItemStack(Material.EMERALD), 16, 2));
                    pool.add(createTrade(new ItemStack(Material.POTATO, 26), null, new ItemStack(Material.EMERALD), 16, 2));
                    pool.add(createTrade(new ItemStack(Material.CARROT, 22), null, new ItemStack(Material.EMERALD), 16, 2));
                    pool.add(createTrade(new ItemStack(Material.BEETROOT, 15), null, new ItemStack(Material.EMERALD), 16, 2));
                    pool.add(createTrade(new ItemStack(Material.EMERALD), null, new ItemStack(Material.BREAD, 6), 16, 1));
                    newTrades.addAll(pickRandom(pool, 2));
                } else if (level == 2) { // Apprentice
                    pool.add(createTrade(new ItemStack(Material.PUMPKIN, 6), null, new ItemStack(Material.EMERALD), 12, 10));
                    pool.add(createTrade(new ItemStack(Material.EMERALD), null, new ItemStack(Material.PUMPKIN_PIE, 4), 12, 5));
                    pool.add(createTrade(new ItemStack(Material.EMERALD), null, new ItemStack(Material.APPLE, 4), 16, 5));
                    newTrades.addAll(pickRandom(pool, 2));
                } else if (level == 3) { // Journeyman
                    newTrades.add(createTrade(new ItemStack(Material.MELON, 4), null, new ItemStack(Material.EMERALD), 12, 20));
                    newTrades.add(createTrade(new ItemStack(Material.EMERALD, 3), null, new ItemStack(Material.COOKIE, 18), 12, 10));
                } else if (level == 4) { // Expert
                    // Adds two separate recipe objects with the same ingredient and result, so an
                    // expert farmer always lists the stew trade twice. Each stew is a plain stack
                    // with no meta set here.
                    for (int i = 0; i < 2; i++) {
                        newTrades.add(createTrade(new ItemStack(Material.EMERALD), null, new ItemStack(Material.SUSPICIOUS_STEW), 12, 15));
                    }
                } else if (level == 5) { // Master
                    newTrades.add(createTrade(new ItemStack(Material.EMERALD, 3), null, new ItemStack(Material.GOLDEN_CARROT, 3), 12, 30));
                    newTrades.add(createTrade(new ItemStack(Material.EMERALD, 4), null, new ItemStack(Material.GLISTERING_MELON_SLICE, 3), 12, 30));
                }
                break;

            case "FISHERMAN":
                if (level == 1) { // Novice
                    pool.add(createTrade(new ItemStack(Material.STRING, 20), null, new ItemStack(Material.EMERALD), 16, 2));
                    pool.add(createTrade(new ItemStack(Material.COAL, 10), null, new ItemStack(Material.EMERALD), 16, 2));
                    // A two-ingredient trade. One emerald plus six raw cod gives six cooked cod,
                    // and createTrade adds the cod because it is neither null nor air.
                    pool.add(createTrade(new ItemStack(Material.EMERALD), new ItemStack(Material.COD, 6), new ItemStack(Material.COOKED_COD, 6), 16, 1));
                    pool.add(createTrade(new ItemStack(Material.EMERALD, 3), null, new ItemStack(Material.COD_BUCKET), 16, 1));
                    newTrades.addAll(pickRandom(pool, 2));
                } else if (level == 2) { // Apprentice
                    pool.add(createTrade(new ItemStack(Material.COD, 15), null, new ItemStack(Material.EMERALD), 16, 10));
                    pool.add(createTrade(new ItemStack(Material.EMERALD), new ItemStack(Material.SALMON, 6), new ItemStack(Material.COOKED_SALMON, 6), 16, 5));
                    pool.add(createTrade(new ItemStack(Material.EMERALD, 2), null, new ItemStack(Material.CAMPFIRE), 12, 5));
                    newTrades.addAll(pickRandom(pool, 2));
                } else if (level == 3) { // Journeyman (Custom Enchant)
                    newTrades.add(createTrade(new ItemStack(Material.SALMON, 13), null, new ItemStack(Material.EMERALD), 16, 20));
                    // The rod is enchanted and priced at 8 to 22 emeralds when this branch runs.
                    // The trade allows 3 uses.
                    newTrades.add(createTrade(new ItemStack(Material.EMERALD, getRnd(8, 22)), null, generateEnchantedItem(Material.FISHING_ROD), 3, 10));
                } else if (level == 4) { // Expert
                    newTrades.add(createTrade(new ItemStack(Material.TROPICAL_FISH, 6), null, new ItemStack(Material.EMERALD), 12, 30));
                } else if (level == 5) { // Master
                    newTrades.add(createTrade(new ItemStack(Material.PUFFERFISH, 4), null, new ItemStack(Material.EMERALD), 12, 30));
                    newTrades.add(createTrade(new ItemStack(Material.OAK_BOAT), null, new ItemStack(Material.EMERALD), 12, 30));
                }
                break;

            case "FLETCHER":
                if (level == 1) { // Novice
                    pool.add(createTrade(new ItemStack(Material.STICK, 32), null, new ItemStack(Material.EMERALD), 16, 2));
                    pool.add(createTrade(new ItemStack(Material.EMERALD), null, new ItemStack(Material.ARROW, 16), 12, 1));
                    pool.add(createTrade(new ItemStack(Material.EMERALD), new ItemStack(Material.GRAVEL, 10), new ItemStack(Material.FLINT, 10), 12, 1));
                    newTrades.addAll(pickRandom(pool, 2));
                } else if (level == 2) { // Apprentice
                    newTrades.add(createTrade(new ItemStack(Material.FLINT, 26), null, new ItemStack(Material.EMERALD), 12, 10));
                    newTrades.add(createTrade(new ItemStack(Material.EMERALD, 2), null, new ItemStack(Material.BOW), 12, 5));
                } else if (level == 3) { // Journeyman
                    newTrades.add(createTrade(new ItemStack(Material.STRING, 14), null, new ItemStack(Material.EMERALD), 16, 20));
                    newTrades.add(createTrade(new ItemStack(Material.EMERALD, 3), null, new ItemStack(Material.CROSSBOW), 12, 10));
                } else if (level == 4) { // Expert (Custom Enchant)
                    newTrades.add(createTrade(new ItemStack(Material.FEATHER, 24), null, new ItemStack(Material.EMERALD), 16, 30));
                    // The enchanted bow costs 7 to 21 emeralds and carries one enchantment that
                    // can be applied to a bow.
                    newTrades.add(createTrade(new ItemStack(Material.EMERALD, getRnd(7, 21)), null, generateEnchantedItem(Material.BOW), 3, 15));
                } else if (level == 5) { // Master (Custom Enchant)
                    pool.add(createTrade(new ItemStack(Material.TRIPWIRE_HOOK, 8), null, new ItemStack(Material.EMERALD), 12, 30));
                    // The price and the enchantment are rolled while the pool is being built. This
                    // happens even if the shuffle later drops this candidate, so the shared Random
                    // still advances.
                    pool.add(createTrade(new ItemStack(Material.EMERALD, getRnd(8, 22)), null, generateEnchantedItem(Material.CROSSBOW), 3, 15));
                    // Two emeralds plus five plain arrows give five tipped arrows. The potion type
                    // is chosen now, before pickRandom decides whether this trade is kept.
                    pool.add(createTrade(new ItemStack(Material.EMERALD, 2), new ItemStack(Material.ARROW, 5), generateTippedArrows(), 12, 30));
                    newTrades.addAll(pickRandom(pool, 2));
                }
                break;

            case "LEATHERWORKER":
                if (level == 1) { // Novice
                    pool.add(createTrade(new ItemStack(Material.LEATHER, 6), null, new ItemStack(Material.EMERALD), 16, 2));
                    pool.add(createTrade(new ItemStack(Material.EMERALD, 3), null, new ItemStack(Material.LEATHER_LEGGINGS), 12, 1));
                    pool.add(createTrade(new ItemStack(Material.EMERALD, 7), null, new ItemStack(Material.LEATHER_CHESTPLATE), 12, 1));
                    newTrades.addAll(pickRandom(pool, 2));
                } else if (level == 2) { // Apprentice
                    pool.add(createTrade(new ItemStack(Material.FLINT, 26), null, new ItemStack(Material.EMERALD), 12, 10));
                    pool.add(createTrade(new ItemStack(Material.EMERALD, 5), null, new ItemStack(Material.LEATHER_HELMET), 12, 5));
                    pool.add(createTrade(new ItemStack(Material.EMERALD, 4), null, new ItemStack(Material.LEATHER_BOOTS), 12, 5));
                    newTrades.addAll(pickRandom(pool, 2));
                } else if (level == 3) { // Journeyman
                    newTrades.add(createTrade(new ItemStack(Material.RABBIT_HIDE, 9), null, new ItemStack(Material.EMERALD), 12, 20));
                    // Same ingredients and result as the novice chestplate trade, but this level
                    // adds it as a fixed trade.
                    newTrades.add(createTrade(new ItemStack(Material.EMERALD, 7), null, new ItemStack(Material.LEATHER_CHESTPLATE), 12, 1));
                } else if (level == 4) { // Expert
                    newTrades.add(createTrade(new ItemStack(Material.SCUTE, 4), null, new ItemStack(Material.EMERALD), 12, 30));
                    newTrades.add(createTrade(new ItemStack(Material.EMERALD, 6), null, new ItemStack(Material.LEATHER_HORSE_ARMOR), 12, 15));
                } else if (level == 5) { // Master
                    newTrades.add(createTrade(new ItemStack(Material.EMERALD, 6), null, new ItemStack(Material.SADDLE), 12, 30));
                    newTrades.add(createTrade(new ItemStack(Material.EMERALD, 5), null, new ItemStack(Material.LEATHER_HELMET), 12, 30));
                }
                break;

            case "LIBRARIAN":
                if (level == 1) { // Novice
                    pool.add(createTrade(new ItemStack(Material.PAPER, 24), null, new ItemStack(Material.EMERALD), 16, 2));
                    // The argument is the villager experience for the book trade. The book recipe
                    // itself needs emeralds plus one book, as built in generateEnchantedBookTrade.
                    pool.add(generateEnchantedBookTrade(1));
                    pool.add(createTrade(new ItemStack(Material.EMERALD, 9), null, new ItemStack(Material.BOOKSHELF), 12, 1));
                    newTrades.addAll(pickRandom(pool, 2));
                } else if (level == 2) { // Apprentice
                    pool.add(createTrade(new ItemStack(Material.BOOK, 4), null, new ItemStack(Material.EMERALD), 12, 10));
                    // At apprentice level the same generator is called with 5 experience. Only the
                    // experience changes, because book price depends on the rolled enchantment
                    // level and not on the villager level.
                    pool.add(generateEnchantedBookTrade(5));
                    pool.add(createTrade(new ItemStack(Material.EMERALD), null, new ItemStack(Material.LANTERN), 12, 5));
                    newTrades.addAll(pickRandom(pool, 2));
                } else if (level == 3) { // Journeyman
                    pool.add(createTrade(new ItemStack(Material.INK_SAC, 5), null, new ItemStack(Material.EMERALD), 12, 20));
                    // The journeyman book trade gives 10 experience, and its enchantment and price
                    // are rolled fresh for this call.
                    pool.add(generateEnchantedBookTrade(10));
                    pool.add(createTrade(new ItemStack(Material.EMERALD), null, new ItemStack(Material.GLASS, 4), 12, 10));
                    newTrades.addAll(pickRandom(pool, 2));
                } else if (level == 4) { // Expert
                    pool.add(createTrade(new ItemStack(Material.WRITABLE_BOOK, 2), null, new ItemStack(Material.EMERALD), 12, 30));
                    // Four candidates here, with the book trade at 15 experience. Two are kept, so
                    // the book has the same chance as any other entry of being dropped.
                    pool.add(generateEnchantedBookTrade(15));
                    pool.add(createTrade(new ItemStack(Material.EMERALD, 5), null, new ItemStack(Material.CLOCK), 12, 15));
                    pool.add(createTrade(new ItemStack(Material.EMERALD, 4), null, new ItemStack(Material.COMPASS), 12, 15));
                    newTrades.addAll(pickRandom(pool, 2));
                } else if (level == 5) { // Master
                    // A master librarian gets a single fixed trade.
                    newTrades.add(createTrade(new ItemStack(Material.EMERALD, 20), null, new ItemStack(Material.NAME_TAG), 12, 30));
                }
                break;

            case "MASON":
                if (level == 1) { // Novice
                    newTrades.add(createTrade(new ItemStack(Material.CLAY_BALL, 10), null, new ItemStack(Material.EMERALD), 16, 2));
                    newTrades.add(createTrade(new ItemStack(Material.EMERALD), null, new ItemStack(Material.BRICK, 10), 16, 1));
                } else if (level == 2) { // Apprentice
                    newTrades.add(createTrade(new ItemStack(Material.STONE, 20), null, new ItemStack(Material.EMERALD), 16, 10));
                    newTrades.add(createTrade(new ItemStack(Material.EMERALD), null, new ItemStack(Material.CHISELED_STONE_BRICKS, 4), 16, 5));
                } else if (level == 3) { // Journeyman
                    pool.add(createTrade(new ItemStack(Material.GRANITE, 16), null, new ItemStack(Material.EMERALD), 16, 20));
                    pool.add(createTrade(new ItemStack(Material.ANDESITE, 16), null, new ItemStack(Material.EMERALD), 16, 20));
                    pool.add(createTrade(new ItemStack(Material.DIORITE, 16), null, new ItemStack(Material.EMERALD), 16, 20));
                    pool.add(createTrade(new ItemStack(Material.EMERALD), null, new ItemStack(Material.POLISHED_ANDESITE, 4), 16, 10));
                    pool.add(createTrade(new ItemStack(Material.EMERALD), null, new ItemStack(Material.POLISHED_GRANITE, 4), 16, 10));
                    pool.add(createTrade(new ItemStack(Material.EMERALD), null, new ItemStack(Material.POLISHED_DIORITE, 4), 16, 10));
                    pool.add(createTrade(new ItemStack(Material.EMERALD), null, new ItemStack(Material.DRIPSTONE_BLOCK, 4), 16, 10));
                    // Seven candidates and two kept, so any given stone trade appears only some of
                    // the time.
                    newTrades.addAll(pickRandom(pool, 2));
                } else if (level == 4) { // Expert
                    pool.add(createTrade(new ItemStack(Material.QUARTZ, 12), null, new ItemStack(Material.EMERALD), 12, 30));
                    pool.add(createTrade(new ItemStack(Material.EMERALD), null, new ItemStack(Material.TERRACOTTA), 12, 15));
                    pool.add(createTrade(new ItemStack(Material.EMERALD), null, new ItemStack(Material.WHITE_GLAZED_TERRACOTTA), 12, 15));
                    newTrades.addAll(pickRandom(pool, 2));
                } else if (level == 5) { // Master
                    newTrades.add(createTrade(new ItemStack(Material.EMERALD), null, new ItemStack(Material.QUARTZ_PILLAR), 12, 30));
                    newTrades.add(createTrade(new ItemStack(Material.EMERALD), null, new ItemStack(Material.QUARTZ_BLOCK), 12, 30));
                }
                break;

            case "SHEPHERD":
                if (level == 1) { // Novice
                    pool.add(createTrade(new ItemStack(Material.WHITE_WOOL, 18), null, new ItemStack(Material.EMERALD), 16, 2));
                    pool.add(createTrade(new ItemStack(Material.BROWN_WOOL, 18), null, new ItemStack(Material.EMERALD), 16, 2));
                    pool.add(createTrade(new ItemStack(Material.BLACK_WOOL, 18), null, new ItemStack(Material.EMERALD), 16, 2));
                    pool.add(createTrade(new ItemStack(Material.GRAY_WOOL, 18), null, new ItemStack(Material.EMERALD), 16, 2));
                    pool.add(createTrade(new ItemStack(Material.EMERALD, 2), null, new ItemStack(Material.SHEARS), 12, 1));
                    newTrades.addAll(pickRandom(pool, 2));
                } else if (level == 2) { // Apprentice
                    pool.add(createTrade(new ItemStack(Material.BLACK_DYE, 12), null, new ItemStack(Material.EMERALD), 16, 10));
                    pool.add(createTrade(new ItemStack(Material.WHITE_DYE, 12), null, new ItemStack(Material.EMERALD), 16, 10));
                    pool.add(createTrade(new ItemStack(Material.EMERALD), null, new ItemStack(Material.WHITE_WOOL), 16, 5));
                    pool.add(createTrade(new ItemStack(Material.EMERALD), null, new ItemStack(Material.WHITE_CARPET, 4), 16, 5));
                    newTrades.addAll(pickRandom(pool, 2));
                } else if (level == 3) { // Journeyman
                    pool.add(createTrade(new ItemStack(Material.RED_DYE, 12), null, new ItemStack(Material.EMERALD), 16, 20));
                    pool.add(createTrade(new ItemStack(Material.YELLOW_DYE, 12), null, new ItemStack(Material.EMERALD), 16, 20));
                    pool.add(createTrade(new ItemStack(Material.EMERALD, 3), null, new ItemStack(Material.RED_BED), 12, 10));
                    pool.add(createTrade(new ItemStack(Material.EMERALD, 3), null, new ItemStack(Material.YELLOW_BED), 12, 10));
                    newTrades.addAll(pickRandom(pool, 2));
                } else if (level == 4) { // Expert
                    pool.add(createTrade(new ItemStack(Material.GREEN_DYE, 12), null, new ItemStack(Material.EMERALD), 16, 30));
                    pool.add(createTrade(new ItemStack(Material.BLUE_DYE, 12), null, new ItemStack(Material.EMERALD), 16, 30));
                    pool.add(createTrade(new ItemStack(Material.EMERALD, 3), null, new ItemStack(Material.BLUE_BANNER), 12, 15));
                    newTrades.addAll(pickRandom(pool, 2));
                } else if (level == 5) { // Master
                    // A master shepherd gets a single fixed trade.
                    newTrades.add(createTrade(new ItemStack(Material.EMERALD, 2), null, new ItemStack(Material.PAINTING, 3), 12, 30));
                }
                break;

            case "TOOLSMITH":
                if (level == 1) { // Novice
                    pool.add(createTrade(new ItemStack(Material.COAL, 15), null, new ItemStack(Material.EMERALD), 16, 2));
                    pool.add(createTrade(new ItemStack(Material.EMERALD), null, new ItemStack(Material.STONE_AXE), 12, 1));
                    pool.add(createTrade(new ItemStack(Material.EMERALD), null, new ItemStack(Material.STONE_SHOVEL), 12, 1));
                    pool.add(createTrade(new ItemStack(Material.EMERALD), null, new ItemStack(Material.STONE_PICKAXE), 12, 1));
                    pool.add(createTrade(new ItemStack(Material.EMERALD), null, new ItemStack(Material.STONE_HOE), 12, 1));
                    newTrades.addAll(pickRandom(pool, 2));
                } else if (level == 2) { // Apprentice
                    newTrades.add(createTrade(new ItemStack(Material.IRON_INGOT, 4), null, new ItemStack(Material.EMERALD), 12, 10));
                    newTrades.add(createTrade(new ItemStack(Material.EMERALD, 36), null, new ItemStack(Material.BELL), 12, 5));
                } else if (level == 3) { // Journeyman (Custom Enchant)
                    pool.add(createTrade(new ItemStack(Material.FLINT, 30), null, new ItemStack(Material.EMERALD), 12, 20));
                    // Each of the three enchanted tool candidates rolls its own price and
                    // enchantment as the pool is built, before the pick.
                    pool.add(createTrade(new ItemStack(Material.EMERALD, getRnd(6, 20)), null, generateEnchantedItem(Material.IRON_AXE), 3, 10));
                    pool.add(createTrade(new ItemStack(Material.EMERALD, getRnd(7, 21)), null, generateEnchantedItem(Material.IRON_SHOVEL), 3, 10));
                    pool.add(createTrade(new ItemStack(Material.EMERALD, getRnd(8, 22)), null, generateEnchantedItem(Material.IRON_PICKAXE), 3, 10));
                    // The diamond hoe is sold plain, with no enchantment, but shares the 3-use
                    // limit of the enchanted tools around it.
                    pool.add(createTrade(new ItemStack(Material.EMERALD, 4), null, new ItemStack(Material.DIAMOND_HOE), 3, 10));
                    newTrades.addAll(pickRandom(pool, 2));
                } else if (level == 4) { // Expert
                    pool.add(createTrade(new ItemStack(Material.DIAMOND), null, new ItemStack(Material.EMERALD), 12, 30));
                    // Expert toolsmith pool: one diamond-buying trade and two enchanted diamond
                    // tools, priced 17 to 31 and 10 to 24 emeralds.
                    pool.add(createTrade(new ItemStack(Material.EMERALD, getRnd(17, 31)), null, generateEnchantedItem(Material.DIAMOND_AXE), 3, 15));
                    pool.add(createTrade(new ItemStack(Material.EMERALD, getRnd(10, 24)), null, generateEnchantedItem(Material.DIAMOND_SHOVEL), 3, 15));
                    newTrades.addAll(pickRandom(pool, 2));
                } else if (level == 5) { // Master
                    newTrades.add(createTrade(new ItemStack(Material.EMERALD, getRnd(18, 32)), null, generateEnchantedItem(Material.DIAMOND_PICKAXE), 3, 30));
                }
                break;

            case "WEAPONSMITH":
                if (level == 1) { // Novice
                    pool.add(createTrade(new ItemStack(Material.COAL, 15), null, new ItemStack(Material.EMERALD), 16, 2));
                    pool.add(createTrade(new ItemStack(Material.EMERALD, 3), null, new ItemStack(Material.IRON_AXE), 12, 1));
                    // The novice weaponsmith pool already includes an enchanted iron sword costing
                    // 7 to 21 emeralds, with 3 uses and 1 villager experience.
                    pool.add(createTrade(new ItemStack(Material.EMERALD, getRnd(7, 21)), null, generateEnchantedItem(Material.IRON_SWORD), 3, 1));
                    newTrades.addAll(pickRandom(pool, 2));
                } else if (level == 2) { // Apprentice
                    newTrades.add(createTrade(new ItemStack(Material.IRON_INGOT, 4), null, new ItemStack(Material.EMERALD), 12, 10));
                    newTrades.add(createTrade(new ItemStack(Material.EMERALD, 36), null, new ItemStack(Material.BELL), 12, 5));
                } else if (level == 3) { // Journeyman
                    newTrades.add(createTrade(new ItemStack(Material.FLINT, 24), null, new ItemStack(Material.EMERALD), 12, 20));
                } else if (level == 4) { // Expert
                    newTrades.add(createTrade(new ItemStack(Material.DIAMOND), null, new ItemStack(Material.EMERALD), 12, 30));
                    newTrades.add(createTrade(new ItemStack(Material.EMERALD, getRnd(17, 31)), null, generateEnchantedItem(Material.DIAMOND_AXE), 3, 15));
                } else if (level == 5) { // Master (Custom Enchant)
                    newTrades.add(createTrade(new ItemStack(Material.EMERALD, getRnd(13, 27)), null, generateEnchantedItem(Material.DIAMOND_SWORD), 3, 30));
                }
                break;
        }

        // The returned ArrayList is new on each call and mutable, so the caller owns it and may
        // change it.
        return newTrades;
    }

    /**
     * Helper method to randomly pick X items from the recipe pool.
     */
    private static List<MerchantRecipe> pickRandom(List<MerchantRecipe> pool, int amount) {
        // An empty pool is returned as it is, since there is nothing to shuffle or cut.
        if (pool.isEmpty()) return pool;
        // Shuffles the caller's list in place, using the Collections default source of randomness
        // rather than the class's Random field.
        Collections.shuffle(pool);
        // Returns a view backed by the pool, not a copy. Callers pass it straight to addAll, which
        // copies the recipe references into newTrades. Math.min keeps the end index in range, so a
        // pool of two with amount 3 gives subList(0, 2) and both entries are kept.
        return pool.subList(0, Math.min(amount, pool.size()));
    }

    /**
     * Helper method to get a random integer between min and max (inclusive).
     */
    private static int getRnd(int min, int max) {
        // nextInt(max - min + 1) yields 0 to max - min, and adding min shifts that into range. For
        // example, getRnd(19, 33) gives nextInt(15), so 0 to 14, plus 19, which is 19 to 33. max
        // must not be below min, otherwise the bound is not positive and nextInt throws
        // IllegalArgumentException.
        return random.nextInt(max - min + 1) + min;
    }

    /**
     * Builds one recipe from one or two ingredient stacks. Each trade in the table, including the
     * enchanted book trade, is created through this method.
     */
    private static MerchantRecipe createTrade(ItemStack item1, ItemStack item2, ItemStack result, int maxUses, int villagerXp) {
        // Constructor arguments, in order: result, uses already made (0), maximum uses, player
        // experience reward on (true), villager experience, price multiplier 0.05, demand 0 and
        // special price 0.
        MerchantRecipe recipe = new MerchantRecipe(result, 0, maxUses, true, villagerXp, 0.05f, 0, 0);
        // The first ingredient is added with no check, so every caller passes a real stack here.
        recipe.addIngredient(item1);
        // A null or air second stack leaves the recipe with one ingredient. This is how
        // single-ingredient trades are written with null in the table.
        if (item2 != null && item2.getType() != Material.AIR) {
            recipe.addIngredient(item2);
        }
        return recipe;
    }

    /**
     * Generates an item of the given material with one random non-treasure enchantment.
     */
    private static ItemStack generateEnchantedItem(Material material) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();

        List<Enchantment> possibleEnchants = new ArrayList<>();
        // Checks every registered enchantment against this specific stack, so only enchantments
        // that fit the material are kept, such as tool enchantments for an axe.
        for (Enchantment ench : Enchantment.values()) {
            // Check if the enchantment applies to this item and isn't a treasure enchantment
            if (ench.canEnchantItem(item) && !ench.isTreasure()) {
                possibleEnchants.add(ench);
            }
        }

        // If no enchantment qualifies, the item is returned with no enchantments rather than
        // failing.
        if (!possibleEnchants.isEmpty()) {
            Enchantment randomEnchant = possibleEnchants.get(random.nextInt(possibleEnchants.size()));
            // The level is uniform from 1 up to the enchantment's maximum. For example, a maximum
            // of 3 gives nextInt(3), so 0 to 2, plus 1, which is 1 to 3. A maximum of 1 always
            // gives level 1.
            int level = random.nextInt(randomEnchant.getMaxLevel()) + 1;
            // The true flag allows levels beyond the normal limit, but the level rolled above
            // never exceeds the maximum anyway.
            meta.addEnchant(randomEnchant, level, true);
        }

        // getItemMeta hands out a copy, so the enchantment only reaches the item once the meta is
        // set back on it.
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Generates five tipped arrows with a random potion effect.
     */
    private static ItemStack generateTippedArrows() {
        // Five candidate effects, each chosen with equal chance (one in five).
        PotionType[] types = {PotionType.SPEED, PotionType.HEALING, PotionType.POISON, PotionType.WEAKNESS, PotionType.STRENGTH};
        ItemStack arrows = new ItemStack(Material.TIPPED_ARROW, 5);
        // Relies on tipped arrows carrying potion meta, which is what makes this cast succeed.
        PotionMeta meta = (PotionMeta) arrows.getItemMeta();
        // The single-argument PotionData is neither extended nor upgraded, so only the base effect
        // is set.
        meta.setBasePotionData(new PotionData(types[random.nextInt(types.length)]));
        arrows.setItemMeta(meta);
        return arrows;
    }

    /**
     * Generates a MerchantRecipe for a randomly selected enchanted book.
     */
    private static MerchantRecipe generateEnchantedBookTrade(int exp) {
        Enchantment[] enchants = Enchantment.values();
        // Draws from every registered enchantment, with no treasure filter and no item-fit check,
        // unlike generateEnchantedItem. Each enchantment has the same chance of being picked.
        Enchantment randomEnchant = enchants[random.nextInt(enchants.length)];
        // The level is uniform from 1 to the enchantment's maximum, and the price range below
        // depends on it.
        int enchLevel = random.nextInt(randomEnchant.getMaxLevel()) + 1;

        // Price range scales with the enchantment level
        int minPrice = 2 + (3 * enchLevel);
        // Worked ranges: level 1 gives 5 to 19, level 3 gives 11 to 45, and level 5 gives 17 to
        // min(64, 71), which is 64. min stays below max for levels 1 to 5.
        int maxPrice = Math.min(64, 6 + (13 * enchLevel)); // Cap max limit at 64
        // Both ends are included, so a level 1 book costs anywhere from 5 to 19 emeralds.
        int finalPrice = getRnd(minPrice, maxPrice);

        ItemStack book = new ItemStack(Material.ENCHANTED_BOOK);
        // Enchanted books use storage meta, so the enchantment is stored in the book instead of
        // being active on it.
        EnchantmentStorageMeta meta = (EnchantmentStorageMeta) book.getItemMeta();
        // The true flag skips the usual level restriction. This matters little here, because the
        // level was rolled within the enchantment's maximum.
        meta.addStoredEnchant(randomEnchant, enchLevel, true);
        book.setItemMeta(meta);

        // Emeralds plus one plain book buy the enchanted book, with 12 uses. exp becomes the
        // villager experience for the trade.
        return createTrade(new ItemStack(Material.EMERALD, finalPrice), new ItemStack(Material.BOOK), book, 12, exp);
    }
}
