// Stand-in for Bukkit's Player (stubs/): keeps what it is sent and its open screen, and prints both.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

public class Player extends OfflinePlayer implements CommandSender {
    private final List<String> received = new ArrayList<>();
    private Inventory openInventory;
    private boolean online = true;

    public Player(String name) {
        super(offlineId(name), name);
    }

    @Override
    public void sendMessage(Component message) {
        // Unlike Bukkit, each message is also kept as plain text in received and printed to
        // standard output.
        String text = Server.plain(message);
        received.add(text);
        System.out.println("[" + getName() + "] " + text);
    }

    // 管理员（op）拥有所有权限，与 plugin.yml 中的 default: op 一致
    @Override
    public boolean hasPermission(String permission) {
        return isOp();
    }

    public void openInventory(Inventory inventory) {
        closeInventory();
        openInventory = inventory;
        System.out.println("[" + getName() + "] opens " + inventory.describe());
    }

    public void closeInventory() {
        if (openInventory != null) {
            openInventory = null;
            System.out.println("[" + getName() + "] closes the screen");
        }
    }

    public Inventory getOpenInventory() {
        return openInventory;
    }

    public List<String> getReceived() {
        return received;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
