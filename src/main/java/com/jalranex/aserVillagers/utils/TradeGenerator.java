/*
 * Converts merchant trade lists to and from a Base64 string, which is how a villager's recipes
 * field is filled. Both methods share one field order: the trade count, then for each trade the
 * result, uses, max uses, experience flag, villager experience, price multiplier, demand, special
 * price, ingredient count and the ingredients. Any change to that order must be made in both
 * methods, or stored data will no longer read back.
 */
package com.jalranex.aserVillagers.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantRecipe;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

public class TradeGenerator {

    public static String serializeTrades(List<MerchantRecipe> trades) {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // Bukkit object streams are used because they can write ItemStack objects alongside
            // plain primitives.
            BukkitObjectOutputStream dataOutput = new BukkitObjectOutputStream(outputStream);

            // The count comes first so the reader knows how many trades to loop over.
            dataOutput.writeInt(trades.size());
            for (MerchantRecipe recipe : trades) {
                dataOutput.writeObject(recipe.getResult());
                dataOutput.writeInt(recipe.getUses());
                dataOutput.writeInt(recipe.getMaxUses());
                dataOutput.writeBoolean(recipe.hasExperienceReward());
                dataOutput.writeInt(recipe.getVillagerExperience());
                dataOutput.writeFloat(recipe.getPriceMultiplier());
                dataOutput.writeInt(recipe.getDemand());
                dataOutput.writeInt(recipe.getSpecialPrice());
                
                List<ItemStack> ingredients = recipe.getIngredients();
                // Written per trade, because the number of ingredients can differ from one trade
                // to the next.
                dataOutput.writeInt(ingredients.size());
                for (ItemStack ingredient : ingredients) {
                    dataOutput.writeObject(ingredient);
                }
            }

            // Closing flushes the object stream into the byte buffer before it is encoded.
            dataOutput.close();
            return Base64.getEncoder().encodeToString(outputStream.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            // On failure an empty string is returned, and deserializeTrades reads that as an empty
            // trade list.
            return "";
        }
    }

    public static List<MerchantRecipe> deserializeTrades(String base64Data, String professionStr, int level) {
        List<MerchantRecipe> trades = new ArrayList<>();
        
        // Null or empty input gives an empty, non-null list.
        if (base64Data == null || base64Data.isEmpty()) return trades;

        try {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(Base64.getDecoder().decode(base64Data));
            BukkitObjectInputStream dataInput = new BukkitObjectInputStream(inputStream);

            int size = dataInput.readInt();
            for (int i = 0; i < size; i++) {
                ItemStack result = (ItemStack) dataInput.readObject();
                int uses = dataInput.readInt();
                int maxUses = dataInput.readInt();
                boolean hasExpReward = dataInput.readBoolean();
                int villagerExp = dataInput.readInt();
                float priceMultiplier = dataInput.readFloat();
                int demand = dataInput.readInt();
                int specialPrice = dataInput.readInt();

                // The constructor arguments follow the same order in which the fields were
                // written.
                MerchantRecipe recipe = new MerchantRecipe(result, uses, maxUses, hasExpReward, villagerExp, priceMultiplier, demand, specialPrice);
                
                int ingredientsSize = dataInput.readInt();
                for (int j = 0; j < ingredientsSize; j++) {
                    ItemStack ingredient = (ItemStack) dataInput.readObject();
                    // Ingredients are attached after construction, because the constructor takes
                    // none.
                    recipe.addIngredient(ingredient);
                }
                trades.add(recipe);
            }

            dataInput.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null; // Yarım liste geçerliymiş gibi dönüp kaydedilmesin
        }
        return trades;
    }
}
