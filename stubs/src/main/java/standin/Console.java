// Stand-in for the players' game clients: a text console that drives the stand-in server line by line.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantRecipe;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionType;

public class Console {
    private static final String USAGE = "usage: join <player> | op <player> | villager <PROFESSION> [level] [xp]"
            + " | trade <villager#> <MAT> <n> <MAT> <n> | sneak <player> on|off | interact <player> <villager#>"
            + " | cmd <player|console> /<command> ... | tab <player> /<command> ... | click <player> <slot> [bottom]"
            + " | chat <player> <text> | give <player> <MAT> [n] [POTION_TYPE] | hold <player> <slot>"
            + " | money <player> [amount] | raid <bad-omen-level> <player>... | show <player> | wait <seconds> | stop";

    private final StandInServer server;

    private Console(StandInServer server) {
        this.server = server;
    }

    /** Arguments: [folder] [no-vault]; the folder is run/ by default. */
    public static void main(String[] args) throws Exception {
        File folder = new File("run");
        boolean vault = true;
        for (String arg : args) {
            if (arg.equals("no-vault")) vault = false;
            else folder = new File(arg);
        }
        StandInServer server = new StandInServer(folder, vault, System.out::println);
        server.waitIdle();
        Console console = new Console(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            if (line.isBlank()) continue;
            try {
                console.run(line.trim().split(" +"), line.stripLeading());
            } catch (RuntimeException e) {
                System.out.println(USAGE);
            }
            server.waitIdle();
        }
        server.stop();
        System.exit(0);
    }

    private Player player(String name) {
        Player player = server.player(name);
        if (player == null) throw new IllegalArgumentException("no player " + name);
        return player;
    }

    private Villager villager(String number) {
        Villager villager = server.villager(Integer.parseInt(number));
        if (villager == null) throw new IllegalArgumentException("no villager " + number);
        return villager;
    }

    private static String rest(String line, int words) {
        return line.split(" +", words + 1)[words];
    }

    private void run(String[] w, String line) throws InterruptedException {
        switch (w[0]) {
            case "join" -> server.join(w[1]);
            case "op" -> player(w[1]).setOp(true);
            case "villager" -> System.out.println("villager " + server.spawnVillager(Villager.Profession.valueOf(w[1]),
                    w.length > 2 ? Integer.parseInt(w[2]) : 1, w.length > 3 ? Integer.parseInt(w[3]) : 0));
            case "trade" -> {
                MerchantRecipe recipe = new MerchantRecipe(new ItemStack(Material.valueOf(w[4]), Integer.parseInt(w[5])),
                        0, 12, true, 2, 0.05f, 0, 0);
                recipe.addIngredient(new ItemStack(Material.valueOf(w[2]), Integer.parseInt(w[3])));
                villager(w[1]).addRecipe(recipe);
            }
            case "sneak" -> player(w[1]).setSneaking(w[2].equals("on"));
            case "interact" -> server.interact(player(w[1]), villager(w[2]));
            case "cmd" -> server.command(sender(w[1]), rest(line, 2));
            case "tab" -> System.out.println("tab: " + server.tab(sender(w[1]), rest(line, 2)));
            case "click" -> server.click(player(w[1]), Integer.parseInt(w[2]), w.length > 3 && w[3].equals("bottom"));
            case "chat" -> server.chat(player(w[1]), rest(line, 2));
            case "give" -> {
                ItemStack item = new ItemStack(Material.valueOf(w[2]), w.length > 3 ? Integer.parseInt(w[3]) : 1);
                if (w.length > 4) {
                    PotionMeta meta = (PotionMeta) item.getItemMeta();
                    meta.setBasePotionData(new PotionData(PotionType.valueOf(w[4])));
                    item.setItemMeta(meta);
                }
                player(w[1]).getInventory().addItem(item);
            }
            case "hold" -> player(w[1]).getInventory().setHeldItemSlot(Integer.parseInt(w[2]));
            case "money" -> {
                Economy economy = server.economy();
                if (w.length > 2) economy.depositPlayer(player(w[1]), Double.parseDouble(w[2]));
                System.out.println("[" + w[1] + "] balance: " + economy.getBalance(player(w[1])));
            }
            case "raid" -> {
                List<Player> winners = new ArrayList<>();
                for (int i = 2; i < w.length; i++) winners.add(player(w[i]));
                server.raid(Integer.parseInt(w[1]), winners);
            }
            case "show" -> {
                Player player = player(w[1]);
                System.out.println(StandInServer.describe(player, player.getOpenInventory()));
                System.out.println("[" + w[1] + "] inventory:" + StandInServer.slots(player.getInventory()));
                if (server.economy() != null) System.out.println("[" + w[1] + "] balance: " + server.economy().getBalance(player));
            }
            case "wait" -> server.waitSeconds(Double.parseDouble(w[1]));
            default -> throw new IllegalArgumentException(w[0]);
        }
    }

    private CommandSender sender(String name) {
        return name.equals("console") ? server.console() : player(name);
    }
}
