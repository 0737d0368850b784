/*
 * Shows a player their unread messages in a chest inventory and lets a click claim one. The
 * constructor takes a snapshot of the unread list from the message manager, sizes the inventory
 * from its length and fills it, so slot i holds message i. handleClick maps a slot back to that
 * snapshot, pays any reward through the economy manager, marks the message read and closes the
 * view. If unread messages remain, it schedules a fresh instance that reads the list again. An
 * instance serves one player and is never refreshed in place.
 */
package com.dranoto.symessage.gui;

import com.dranoto.symessage.SyMessage;
import com.dranoto.symessage.model.Message;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * 玩家消息 GUI
 * 显示未读消息，点击领取并标记已读
 */
public class MessageGUI implements InventoryHolder {

    private final SyMessage plugin;
    private final Player player;
    private final Inventory inventory;
    private final List<Message> messages;
    private final SimpleDateFormat dateFormat;

    public MessageGUI(SyMessage plugin, Player player) {
        this.plugin = plugin;
        this.player = player;
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Snapshot taken once; clicks index straight into this list, so its order must match the
        // slot order set in initializeItems.
        this.messages = plugin.getMessageManager().getUnreadMessages(player.getUniqueId());

        // 根据消息数量动态调整大小 (9, 18, 27, 36, 45, 54)
        int size = Math.max(9, Math.min(54, ((messages.size() - 1) / 9 + 1) * 9));
        if (size < 9) size = 9;
        
        // Size rounds the message count up to whole rows of 9 and clamps it to 9..54. For example,
        // 10 messages give ((10-1)/9+1)*9 = 18, 0 messages give (-1/9 = 0)+1 rows = 9, and 60
        // messages clamp to 54, so only the first 54 get slots.
        this.inventory = Bukkit.createInventory(this, size, 
            Component.text("§8§l系统信箱 - 未读消息"));

        // Filled inside the constructor, so getInventory always returns a populated inventory.
        initializeItems();
    }

    /**
     * Message i goes to slot i, capped at the inventory size, and the remaining slots get filler
     * panes. With more messages than slots, the second loop starts past the end and does nothing.
     */
    private void initializeItems() {
        // 填充消息物品
        for (int i = 0; i < messages.size() && i < inventory.getSize(); i++) {
            Message message = messages.get(i);
            inventory.setItem(i, createMessageItem(message));
        }

        // 用空物品填充剩余格子
        for (int i = messages.size(); i < inventory.getSize(); i++) {
            inventory.setItem(i, createEmptyItem());
        }
    }

    /**
     * Enchanted book marks a message with a reward and a plain book one without. The lore holds
     * the send time, a shortened content line, the formatted reward if any, and the claim hint.
     */
    private ItemStack createMessageItem(Message message) {
        // 根据是否有奖励选择物品类型
        Material material = message.hasReward() ? Material.ENCHANTED_BOOK : Material.BOOK;
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();

        meta.displayName(Component.text("§e§l" + message.getSenderName() + " §7的消息")
            .decoration(TextDecoration.ITALIC, false));

        List<Component> lore = new ArrayList<>();
        lore.add(Component.text(""));
        lore.add(Component.text("§7发送时间: §f" + dateFormat.format(new Date(message.getSendTime()))));
        lore.add(Component.text(""));
        
        // 截断长消息
        String content = message.getContent();
        // Content over 30 characters keeps its first 27 plus "...", so the line is at most 30
        // long; a 50-character message shows characters 0 to 26, then the ellipsis.
        if (content.length() > 30) {
            content = content.substring(0, 27) + "...";
        }
        lore.add(Component.text("§7内容: §f" + content));
        lore.add(Component.text(""));
        
        if (message.hasReward()) {
            lore.add(Component.text("§6§l✦ 奖励: §e" + plugin.getEconomyManager().format(message.getReward())));
            lore.add(Component.text(""));
        }
        
        lore.add(Component.text("§a点击领取并标记为已读"));

        meta.lore(lore);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Filler pane with an empty name, placed in each slot that has no message.
     */
    private ItemStack createEmptyItem() {
        ItemStack item = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(Component.text(""));
        item.setItemMeta(meta);
        return item;
    }

    /**
     * 处理点击事件
     */
    public void handleClick(int slot) {
        // Slots past the message list hold filler and are ignored; the slot number is the index
        // into the snapshot.
        if (slot < 0 || slot >= messages.size()) {
            return;
        }

        Message message = messages.get(slot);

        // 发放奖励
        if (message.hasReward()) {
            boolean success = plugin.getEconomyManager().depositPlayer(player, message.getReward());
            // A failed deposit returns before markAsRead, so the message stays unread and can be
            // claimed again later.
            if (!success) {
                player.sendMessage(Component.text("§c[SyMessage] 奖励发放失败，请联系管理员！"));
                return;
            }
            player.sendMessage(Component.text("§a[SyMessage] §f你收到了 §e" + 
                plugin.getEconomyManager().format(message.getReward()) + " §f来自 §e" + 
                message.getSenderName() + " §f的奖励！"));
        }

        // 标记为已读
        plugin.getMessageManager().markAsRead(message);
        player.sendMessage(Component.text("§a[SyMessage] §f消息已标记为已读"));

        // 关闭界面
        player.closeInventory();
        
        // 如果还有未读消息，重新打开界面
        if (plugin.getMessageManager().getUnreadCount(player.getUniqueId()) > 0) {
            // The unread count is read fresh after markAsRead. The replacement GUI opens 2 ticks
            // later and builds a new snapshot without the claimed message.
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                player.openInventory(new MessageGUI(plugin, player).getInventory());
            }, 2L);
        }
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
