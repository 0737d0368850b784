/*
 * Base class for the plug-in tests. Each test gets a new temporary folder and a test Server with
 * the plug-in enabled, plus helpers to join players, run commands, and read replies and screen
 * slots.
 */
package com.dranoto.symessage;

import java.nio.file.Path;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.MemoryEconomy;

/**
 * 在替身服务器上启用插件，如控制台所做
 */
abstract class StandInTest {

    @TempDir
    Path folder;
    Server server;
    MemoryEconomy economy;
    SyMessage plugin;

    @BeforeEach
    void startServer() throws Exception {
        start(true);
    }

    /**
     * Calling this again inside a test builds a new Server over the same folder, so players.txt
     * and messages.yml carry over as in a restart.
     */
    void start(boolean withEconomy) throws Exception {
        server = new Server(folder.toFile());
        economy = new MemoryEconomy();
        if (withEconomy) {
            server.getServicesManager().register(Economy.class, economy);
        }
        plugin = (SyMessage) server.loadPlugin();
    }

    Player op(String name) throws Exception {
        Player player = server.join(name);
        server.setOp(player);
        return player;
    }

    void run(CommandSender sender, String command) {
        server.dispatchCommand(sender, command);
    }

    void console(String command) {
        run(server.getConsoleSender(), command);
    }

    static String last(Player player) {
        // Throws when the player has received nothing.
        return player.getReceived().get(player.getReceived().size() - 1);
    }

    // 屏幕某格的一行描述（类型、名字、lore），无名字的填充为空
    static String slot(Player player, int slot) {
        // The trailing ": " keeps slot 1 from matching the line for slot 10.
        return player.getOpenInventory().describe().lines()
            .map(String::strip).filter(line -> line.startsWith(slot + ": ")).findFirst().orElse("");
    }
}
