// Stand-in for a Minecraft server: loads the plugin from plugin.yml and drives it with players, villagers and events.
package standin;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Raid;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.Event;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.raid.RaidFinishEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInServer {
    static {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %4$s: %5$s%6$s%n");
    }

    private final Server server;
    private final Consumer<String> out;
    private final JavaPlugin plugin;
    private final Map<String, Player> players = new ConcurrentHashMap<>();
    private final List<Villager> villagers = new ArrayList<>();
    private boolean stopped;
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) { out.accept("[console] " + ChatColor.stripColor(message)); }
        public boolean hasPermission(String permission) { return true; }
        public String getName() { return "CONSOLE"; }
    };

    /** Starts in folder: Vault first (unless vault is false), then the plugin that plugin.yml names. */
    public StandInServer(File folder, boolean vault, Consumer<String> out) throws Exception {
        this.out = out;
        this.server = new Server(out, (player, view) -> out.accept(describe(player, view)));
        Bukkit.setServer(server);
        if (vault) load(new Vault(), new PluginDescriptionFile("Vault", Vault.class.getName()), folder);
        try (InputStream yml = StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            PluginDescriptionFile description = new PluginDescriptionFile(yml);
            JavaPlugin main = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
            this.plugin = load(main, description, folder);
        }
    }

    private JavaPlugin load(JavaPlugin loaded, PluginDescriptionFile description, File folder) {
        loaded.init(server, description, new File(folder, "plugins/" + description.getName()));
        server.getPluginManager().addPlugin(loaded);
        server.getScheduler().callSync(() -> loaded.setEnabled(true));
        return loaded;
    }

    public JavaPlugin plugin() { return plugin; }

    /** The economy Vault provides, or null without Vault. */
    public Economy economy() {
        RegisteredServiceProvider<Economy> rsp = server.getServicesManager().getRegistration(Economy.class);
        return rsp == null ? null : rsp.getProvider();
    }

    public CommandSender console() { return console; }

    public Player join(String name) {
        Player player = players.computeIfAbsent(name, Player::new);
        server.addPlayer(player);
        return player;
    }

    public Player player(String name) { return players.get(name); }

    /** Spawns a villager and gives back its number, counted from 1. */
    public synchronized int spawnVillager(Villager.Profession profession, int level, int experience) {
        villagers.add(new Villager(profession, level, experience));
        return villagers.size();
    }

    public synchronized Villager villager(int number) {
        return number >= 1 && number <= villagers.size() ? villagers.get(number - 1) : null;
    }

    private void fire(Event event) {
        server.getScheduler().callSync(() -> server.getPluginManager().callEvent(event));
    }

    public void interact(Player player, Villager villager) {
        if (!villager.isDead()) fire(new PlayerInteractEntityEvent(player, villager));
    }

    /** Clicks a slot of the open menu, or of the player's own inventory. */
    public void click(Player player, int slot, boolean bottom) {
        InventoryView view = player.getOpenInventory();
        Inventory clicked = bottom ? view.getBottomInventory() : view.getTopInventory();
        if (slot < 0 || slot >= clicked.getSize()) throw new IllegalArgumentException("no slot " + slot);
        fire(new InventoryClickEvent(view, player, clicked, slot));
    }

    /** Chat is heard off the main thread, on the caller's. */
    public void chat(Player player, String text) {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled()) out.accept("<" + player.getName() + "> " + text);
    }

    public void raid(int badOmenLevel, List<Player> winners) {
        fire(new RaidFinishEvent(new Raid(badOmenLevel), winners));
    }

    /** Runs "/name args..." as the sender, on the main thread. */
    public void command(CommandSender sender, String line) {
        String[] words = line.trim().replaceFirst("^/", "").split("\\s+");
        // Only the loaded plugin's own commands are found; a real server also runs built-in
        // commands such as /help and those of other plugins, and matches aliases.
        PluginCommand command = plugin.getCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        server.getScheduler().callSync(() -> command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length)));
    }

    /** The completions of the last word of "/name args...". */
    public List<String> tab(CommandSender sender, String line) {
        String[] words = line.replaceFirst("^/", "").split(" ", -1);
        PluginCommand command = plugin.getCommand(words[0]);
        List<String> result = new ArrayList<>();
        if (command != null) {
            String[] args = Arrays.copyOfRange(words, 1, words.length);
            server.getScheduler().callSync(() -> result.addAll(command.tabComplete(sender, words[0], args)));
        }
        return result;
    }

    /** Waits until no async task runs and no sync task is due. */
    public void waitIdle() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30_000;
        while (!server.getScheduler().isIdle()) {
            if (System.currentTimeMillis() > deadline) throw new IllegalStateException("server never became idle");
            Thread.sleep(5);
        }
    }

    /** Lets the server run for a while, then waits until it is idle. */
    public void waitSeconds(double seconds) throws InterruptedException {
        Thread.sleep((long) (seconds * 1000));
        waitIdle();
    }

    /** Disables every plugin (onDisable) and stops the scheduler, once. */
    public synchronized void stop() {
        if (stopped) return;
        stopped = true;
        server.getScheduler().callSync(() -> {
            server.getPluginManager().disablePlugin(plugin);
            Vault vault = (Vault) server.getPluginManager().getPlugin("Vault");
            if (vault != null) server.getPluginManager().disablePlugin(vault);
        });
        server.getScheduler().shutdown();
    }

    /** A view's title and each filled slot: slot, material, amount, name, lore; colours stripped. */
    public static String describe(Player player, InventoryView view) {
        return "[" + player.getName() + "] menu: " + ChatColor.stripColor(view.getTitle()) + slots(view.getTopInventory());
    }

    public static String slots(Inventory inventory) {
        StringBuilder text = new StringBuilder();
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item == null) continue;
            text.append("\n  ").append(slot).append(": ").append(item.getType()).append(" x").append(item.getAmount());
            ItemMeta meta = item.getItemMeta();
            if (meta != null && meta.hasDisplayName()) text.append(" \"").append(ChatColor.stripColor(meta.getDisplayName())).append('"');
            if (meta != null && meta.getLore() != null) {
                for (String line : meta.getLore()) text.append(" | ").append(ChatColor.stripColor(line));
            }
        }
        return text.toString();
    }
}
