// Stand-in server console (stubs/): plays the Paper server for the plug-in, one line of standard
// input at a time (see README). It is not a Minecraft server.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.entity.Player;

public final class Console {

    private Console() {
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File(args.length > 0 ? args[0] : "run"));
        MemoryEconomy economy = new MemoryEconomy();
        server.getServicesManager().register(Economy.class, economy);
        server.loadPlugin();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.strip().equals("stop")) {
            try {
                handle(server, economy, line);
            } catch (RuntimeException e) {
                System.out.println("[server] error: " + e);
            }
            // Each input line, even a blank or failed one, also advances the scheduler 20 ticks,
            // where a real server ticks on its own clock.
            server.getScheduler().tick(20);
        }
        server.disablePlugin();
    }

    private static void handle(Server server, MemoryEconomy economy, String line) throws IOException {
        String[] words = line.split(" ", 3);
        switch (words[0]) {
            case "" -> { }
            case "join" -> server.join(words[1]);
            case "quit" -> server.quit(online(server, words[1]));
            case "op" -> {
                OfflinePlayer player = server.getOfflinePlayer(words[1]);
                if (player.getName() == null) {
                    throw new IllegalArgumentException("unknown player " + words[1]);
                }
                server.setOp(player);
                System.out.println("[server] " + player.getName() + " is now an operator");
            }
            case "as" -> server.dispatchCommand(online(server, words[1]), words[2]);
            case "click" -> {
                String[] parts = line.split(" ");
                server.click(online(server, parts[1]), Integer.parseInt(parts[2]), parts.length > 3 && parts[3].equals("shift"));
            }
            case "tab" -> System.out.println("[tab] " + String.join(", ", server.tabComplete(online(server, words[1]), words[2])));
            case "tick" -> server.getScheduler().tick(Long.parseLong(words[1].strip()));
            case "balance" -> System.out.println("[balance] " + words[1] + ": "
                + economy.format(economy.getBalance(server.getOfflinePlayer(words[1]))));
            default -> server.dispatchCommand(server.getConsoleSender(), line);
        }
    }

    private static Player online(Server server, String name) {
        Player player = server.getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }
}
