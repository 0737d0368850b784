/*
 * On each join, asks MessageManager for the player's unread count and sends one reminder line only
 * when that count is above zero.
 */
package com.dranoto.symessage.listener;

import com.dranoto.symessage.SyMessage;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * 玩家进服时提醒未读消息
 */
public class PlayerListener implements Listener {

    private final SyMessage plugin;

    public PlayerListener(SyMessage plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // The count is keyed by UUID, so messages stored while the player was offline count as
        // well.
        int unread = plugin.getMessageManager().getUnreadCount(player.getUniqueId());
        if (unread > 0) {
            player.sendMessage(Component.text("§a[SyMessage] §f你有 §e" + unread + " §f条未读消息，输入 §e/sym open §f查看"));
        }
    }
}
