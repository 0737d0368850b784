// Stand-in for the Paper server (stubs/): known and online players, the plug-in's commands, its
// loading from plugin.yml, events, the scheduler and services. It is not a Minecraft server.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final File folder;
    private final File playersFile;
    private final Map<String, OfflinePlayer> known = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ServicesManager servicesManager = new ServicesManager();
    private final CommandSender console = new CommandSender() {
        public void sendMessage(Component message) {
            System.out.println("[console] " + plain(message));
        }

        public boolean hasPermission(String permission) {
            return true;
        }

        public String getName() {
            return "CONSOLE";
        }
    };
    private JavaPlugin plugin;

    // 服务器目录：已知玩家记在 players.txt（"名字" 或 "名字 op"），插件数据在 plugins/<名字>/
    public Server(File folder) throws IOException {
        this.folder = folder;
        this.playersFile = new File(folder, "players.txt");
        if (playersFile.exists()) {
            for (String line : Files.readAllLines(playersFile.toPath())) {
                String[] parts = line.split(" ");
                OfflinePlayer player = remember(new OfflinePlayer(OfflinePlayer.offlineId(parts[0]), parts[0]));
                player.op = parts.length > 1;
            }
        }
        Bukkit.setServer(this);
    }

    /** Text of a component without its § colour codes. */
    public static String plain(Component component) {
        StringBuilder text = new StringBuilder(component instanceof TextComponent t ? t.content() : "");
        component.children().forEach(child -> text.append(plain(child)));
        return text.toString().replaceAll("§.", "");
    }

    /** Reads plugin.yml, makes its main class, registers its commands and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin loadPlugin() throws Exception {
        Map<String, Object> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(folder, "plugins/" + name), name);
        for (String command : ((Map<String, Object>) description.get("commands")).keySet()) {
            commands.put(command, new PluginCommand(command));
        }
        plugin.onEnable();
        return plugin;
    }

    public void disablePlugin() {
        plugin.onDisable();
    }

    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = (line.startsWith("/") ? line.substring(1) : line).split(" ");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            sender.sendMessage(Component.text("Unknown command: " + words[0]));
            return false;
        }
        return command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        PluginCommand command = getPluginCommand(words[0]);
        return command == null ? List.of()
            : command.getTabCompleter().onTabComplete(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public Player join(String name) throws IOException {
        OfflinePlayer before = known.get(name.toLowerCase());
        Player player = new Player(before != null ? before.getName() : name);
        remember(player).op = before != null && before.op;
        savePlayers();
        System.out.println("[server] " + player.getName() + " joined the game");
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /**
     * Fires no event, unlike a real server, which raises PlayerQuitEvent when a player leaves.
     */
    public void quit(Player player) {
        player.closeInventory();
        player.setOnline(false);
        System.out.println("[server] " + player.getName() + " left the game");
    }

    public void setOp(OfflinePlayer player) throws IOException {
        player.op = true;
        savePlayers();
    }

    /** A click on raw slot rawSlot of the player's open screen; shift makes it a Shift+right-click. */
    public InventoryClickEvent click(Player player, int rawSlot, boolean shift) {
        if (player.getOpenInventory() == null) {
            throw new IllegalStateException(player.getName() + " has no screen open");
        }
        InventoryClickEvent event = new InventoryClickEvent(player.getOpenInventory(), rawSlot, shift, shift);
        pluginManager.callEvent(event);
        return event;
    }

    private OfflinePlayer remember(OfflinePlayer player) {
        player.known = true;
        known.put(player.getName().toLowerCase(), player);
        return player;
    }

    private void savePlayers() throws IOException {
        folder.mkdirs();
        List<String> lines = new ArrayList<>();
        known.values().forEach(p -> lines.add(p.getName() + (p.op ? " op" : "")));
        Files.write(playersFile.toPath(), lines);
    }

    public Collection<Player> getOnlinePlayers() {
        return known.values().stream().filter(OfflinePlayer::isOnline).map(p -> (Player) p).toList();
    }

    public OfflinePlayer[] getOfflinePlayers() {
        return known.values().toArray(new OfflinePlayer[0]);
    }

    /**
     * Matches the exact name only, ignoring case. Bukkit's getPlayer(String) also falls back to an
     * online player whose name starts with the given text.
     */
    public Player getPlayer(String name) {
        OfflinePlayer player = known.get(name.toLowerCase());
        return player != null && player.isOnline() ? (Player) player : null;
    }

    // 从未进过服的名字也返回带此名字的玩家，只是 hasPlayedBefore() 为 false
    public OfflinePlayer getOfflinePlayer(String name) {
        OfflinePlayer player = known.get(name.toLowerCase());
        return player != null ? player : new OfflinePlayer(OfflinePlayer.offlineId(name), name);
    }

    public OfflinePlayer getOfflinePlayer(UUID id) {
        return known.values().stream().filter(p -> p.getUniqueId().equals(id)).findFirst()
            .orElse(new OfflinePlayer(id, null));
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }
}
