/*
 * Admin inventory panel listing every player who has stored messages, 45 per page in a 54-slot
 * chest, with previous and next arrows and a statistics book in the bottom row. The constructor
 * loads and sorts player UUIDs from the message manager, then fills the slots and records in
 * playerSlots which slot holds which player. handleClick reads that map and the page to open a
 * player's message view or a neighbouring page, each time building a fresh GUI so that counts are
 * read again. Because the inventory is created with this object as its holder, getHolder() on it
 * returns this object.
 */
package com.dranoto.symessage.gui;

import com.dranoto.symessage.SyMessage;
import com.dranoto.symessage.model.Message;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class AdminGUI implements InventoryHolder {
    
    private final SyMessage plugin;
    private final Player admin;
    private final Inventory inventory;
    /**
     * Maps slot indexes 0–44 to the UUID shown there; only slots holding a player head get an
     * entry, so filler panes never resolve to a player.
     */
    private final Map<Integer, UUID> playerSlots;
    private final SimpleDateFormat dateFormat;
    private int page;
    private List<UUID> players;
    
    public AdminGUI(SyMessage plugin, Player admin) {
        this(plugin, admin, 0);
    }
    
    public AdminGUI(SyMessage plugin, Player admin, int page) {
        this.plugin = plugin;
        this.admin = admin;
        this.page = page;
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        this.playerSlots = new HashMap<>();
        
        // The title shows the page one-based, so page 0 displays as page 1.
        this.inventory = Bukkit.createInventory(this, 54, Component.text("§8§l系统信箱 - 管理员面板 §7(第" + (page + 1) + "页)"));
        
        loadPlayers();
        initializeItems();
    }
    
    /**
     * Takes the players that are keys of getAllMessages and sorts them by unread count, highest
     * first, asking the manager for both counts on every comparison; List.sort is stable, so ties
     * keep the map's key order.
     */
    private void loadPlayers() {
        // 获取所有有消息的玩家
        players = new ArrayList<>(plugin.getMessageManager().getAllMessages().keySet());
        
        // 按未读消息数量降序排序
        players.sort((u1, u2) -> {
            int unread1 = plugin.getMessageManager().getUnreadCount(u1);
            int unread2 = plugin.getMessageManager().getUnreadCount(u2);
            return Integer.compare(unread2, unread1);
        });
    }
    
    private void initializeItems() {
        // Pages are 45 players wide: with 100 players, page 1 covers indexes 45–89 in slots 0–44,
        // and page 2 covers 90–99 in slots 0–9, with slots 10–44 filled by panes.
        int startIndex = page * 45;
        int endIndex = Math.min(startIndex + 45, players.size());
        
        // 显示玩家
        for (int i = startIndex; i < endIndex; i++) {
            UUID playerId = players.get(i);
            int slot = i - startIndex;
            playerSlots.put(slot, playerId);
            inventory.setItem(slot, createPlayerItem(playerId));
        }
        
        // 填充空位
        for (int i = endIndex - startIndex; i < 45; i++) {
            inventory.setItem(i, createEmptyItem());
        }
        
        // 底部控制栏
        inventory.setItem(45, createEmptyItem());
        inventory.setItem(46, createEmptyItem());
        inventory.setItem(47, page > 0 ? createPrevPageItem() : createEmptyItem());
        inventory.setItem(48, createEmptyItem());
        inventory.setItem(49, createInfoItem());
        inventory.setItem(50, createEmptyItem());
        // The next arrow appears only if a later page has players: on page 2 with 100 players,
        // 3*45 = 135 is not below 100, so slot 51 stays a pane.
        inventory.setItem(51, (page + 1) * 45 < players.size() ? createNextPageItem() : createEmptyItem());
        inventory.setItem(52, createEmptyItem());
        inventory.setItem(53, createEmptyItem());
    }
    
    private ItemStack createPlayerItem(UUID playerId) {
        OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(playerId);
        List<Message> messages = plugin.getMessageManager().getMessages(playerId);
        // Unread is counted from the message list and read is derived as total minus unread.
        int unread = (int) messages.stream().filter(m -> !m.isRead()).count();
        int total = messages.size();
        
        ItemStack item = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) item.getItemMeta();
        meta.setOwningPlayer(offlinePlayer);
        
        meta.displayName(Component.text("§e§l" + offlinePlayer.getName()).decoration(TextDecoration.ITALIC, false));
        
        List<Component> lore = new ArrayList<>();
        lore.add(Component.text(""));
        lore.add(Component.text("§7总消息数: §f" + total));
        lore.add(Component.text("§7未读消息: §c" + unread));
        lore.add(Component.text("§7已读消息: §a" + (total - unread)));
        lore.add(Component.text(""));
        
        // 显示最近消息
        if (!messages.isEmpty()) {
            // The newest message is the one with the largest send time, which is passed to Date as
            // a millisecond value for formatting.
            Message latest = messages.stream()
                .max(Comparator.comparingLong(Message::getSendTime))
                .orElse(null);
            if (latest != null) {
                lore.add(Component.text("§7最新消息: §f" + dateFormat.format(new Date(latest.getSendTime()))));
                lore.add(Component.text("§7发送者: §f" + latest.getSenderName()));
            }
        }
        
        lore.add(Component.text(""));
        lore.add(Component.text("§a点击查看详细消息"));
        
        meta.lore(lore);
        item.setItemMeta(meta);
        
        return item;
    }
    
    private ItemStack createEmptyItem() {
        ItemStack item = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta meta = item.getItemMeta();
        // An empty display name hides the pane's default item name.
        meta.displayName(Component.text(""));
        item.setItemMeta(meta);
        return item;
    }
    
    private ItemStack createPrevPageItem() {
        ItemStack item = new ItemStack(Material.ARROW);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(Component.text("§e§l上一页").decoration(TextDecoration.ITALIC, false));
        item.setItemMeta(meta);
        return item;
    }
    
    private ItemStack createNextPageItem() {
        ItemStack item = new ItemStack(Material.ARROW);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(Component.text("§e§l下一页").decoration(TextDecoration.ITALIC, false));
        item.setItemMeta(meta);
        return item;
    }
    
    private ItemStack createInfoItem() {
        ItemStack item = new ItemStack(Material.BOOK);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(Component.text("§6§l消息统计").decoration(TextDecoration.ITALIC, false));
        
        List<Component> lore = new ArrayList<>();
        lore.add(Component.text(""));
        
        int totalPlayers = players.size();
        int totalMessages = plugin.getMessageManager().getAllMessages().values().stream()
            .mapToInt(List::size).sum();
        int totalUnread = plugin.getMessageManager().getAllMessages().values().stream()
            .flatMap(Collection::stream)
            .filter(m -> !m.isRead())
            .mapToInt(m -> 1).sum();
        
        lore.add(Component.text("§7玩家总数: §f" + totalPlayers));
        lore.add(Component.text("§7消息总数: §f" + totalMessages));
        lore.add(Component.text("§7未读总数: §c" + totalUnread));
        lore.add(Component.text(""));
        // Page count is (size − 1) / 45 + 1: 45 players give 1 and 46 give 2, and an empty list
        // gives (−1)/45 + 1 = 1 because Java integer division truncates toward zero.
        lore.add(Component.text("§7当前页数: §f" + (page + 1) + "/" + ((players.size() - 1) / 45 + 1)));
        
        meta.lore(lore);
        item.setItemMeta(meta);
        
        return item;
    }
    
    public void handleClick(int slot) {
        // Only slots listed in playerSlots, and arrow slots whose page condition matches what
        // initializeItems drew, do anything, so panes at 47 or 51 do nothing.
        if (slot < 45 && playerSlots.containsKey(slot)) {
            // 打开玩家消息管理界面
            UUID playerId = playerSlots.get(slot);
            // The inventory is closed now and the next view is opened two ticks later through the
            // scheduler, so it opens after the current click has finished.
            admin.closeInventory();
            Bukkit.getScheduler().runTaskLater(plugin, () -> 
                admin.openInventory(new PlayerMessageGUI(plugin, admin, playerId).getInventory()), 2L);
        } else if (slot == 47 && page > 0) {
            // 上一页
            admin.closeInventory();
            Bukkit.getScheduler().runTaskLater(plugin, () -> 
                admin.openInventory(new AdminGUI(plugin, admin, page - 1).getInventory()), 2L);
        } else if (slot == 51 && (page + 1) * 45 < players.size()) {
            // 下一页
            admin.closeInventory();
            Bukkit.getScheduler().runTaskLater(plugin, () -> 
                admin.openInventory(new AdminGUI(plugin, admin, page + 1).getInventory()), 2L);
        }
    }
    
    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
