/*
 * Gives an admin a paged view of all messages stored for one target player, read or unread, newest
 * first. The constructor copies the manager's list, sorts it by send time descending, and fills a
 * 54-slot inventory. Slots 0 to 44 hold up to 45 messages for the current page, and slots 45 to 53
 * form a navigation row with back, previous, info and next items. handleClick maps a slot either
 * to that row or to index page*45+slot in the sorted copy. Each action that changes the view
 * closes the inventory and schedules a new instance: an AdminGUI, or a PlayerMessageGUI for the
 * same target on a possibly different page.
 */
package com.dranoto.symessage.gui;

import com.dranoto.symessage.SyMessage;
import com.dranoto.symessage.model.Message;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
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

/**
 * 管理员查看玩家消息 GUI
 */
public class PlayerMessageGUI implements InventoryHolder {

    private final SyMessage plugin;
    private final Player admin;
    private final UUID targetId;
    private final Inventory inventory;
    private final List<Message> messages;
    private final SimpleDateFormat dateFormat;
    /**
     * Zero-based page index, shown to the admin as page+1.
     */
    private int page;

    public PlayerMessageGUI(SyMessage plugin, Player admin, UUID targetId) {
        this(plugin, admin, targetId, 0);
    }

    public PlayerMessageGUI(SyMessage plugin, Player admin, UUID targetId, int page) {
        this.plugin = plugin;
        this.admin = admin;
        this.targetId = targetId;
        this.page = page;
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        OfflinePlayer target = Bukkit.getOfflinePlayer(targetId);
        // Copied into a new list so the sort below reorders only this GUI's own list.
        this.messages = new ArrayList<>(plugin.getMessageManager().getMessages(targetId));
        // 按时间倒序排序
        messages.sort(Comparator.comparingLong(Message::getSendTime).reversed());

        // The title carries the target's name and the one-based page number.
        this.inventory = Bukkit.createInventory(this, 54,
            Component.text("§8§l" + target.getName() + " §7的消息 (第" + (page + 1) + "页)"));

        initializeItems();
    }

    /**
     * Message at sorted index i lands in slot i - page*45. On page index 2, sorted index 95 goes
     * to slot 5.
     */
    private void initializeItems() {
        int startIndex = page * 45;
        int endIndex = Math.min(startIndex + 45, messages.size());

        // 填充消息（前45格）
        for (int i = startIndex; i < endIndex; i++) {
            Message message = messages.get(i);
            int slot = i - startIndex;
            inventory.setItem(slot, createMessageItem(message));
        }

        // 填充空物品
        for (int i = endIndex - startIndex; i < 45; i++) {
            // Slots after the last message of this page, up to 44, get filler; a full page of 45
            // leaves this loop empty.
            inventory.setItem(i, createEmptyItem());
        }

        // 底部导航栏 - 最后一行（index 45-53）
        // 返回按钮（左下角）
        inventory.setItem(45, createBackItem());

        // 间隔
        inventory.setItem(46, createEmptyItem());
        
        // 上一页
        inventory.setItem(47, page > 0 ? createPrevPageItem() : createEmptyItem());
        
        // 间隔
        inventory.setItem(48, createEmptyItem());
        
        // 玩家信息（中间）
        inventory.setItem(49, createInfoItem());
        
        // 间隔
        inventory.setItem(50, createEmptyItem());
        
        // 下一页
        // A next-page arrow appears only while later messages exist. For example, exactly 45
        // messages on page 0 give 45 < 45, so no arrow.
        inventory.setItem(51, (page + 1) * 45 < messages.size() ? createNextPageItem() : createEmptyItem());
        
        // 间隔
        inventory.setItem(52, createEmptyItem());
        // Slots 52 and 53 are plain filler. In the bottom row, only 45, 47 and 51 are handled in
        // handleClick.
        inventory.setItem(53, createEmptyItem());
    }

    /**
     * Four item types encode status: an unread message with a reward is an enchanted book, and one
     * without is a writable book. A read message with a reward is a book, and one without is
     * paper.
     */
    private ItemStack createMessageItem(Message message) {
        // 按已读状态和是否有奖励选择物品类型
        Material material;
        if (message.isRead()) {
            material = message.hasReward() ? Material.BOOK : Material.PAPER;
        } else {
            material = message.hasReward() ? Material.ENCHANTED_BOOK : Material.WRITABLE_BOOK;
        }
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();

        String status = message.isRead() ? "§a已读" : "§c未读";
        meta.displayName(Component.text("§e" + message.getSenderName() + " §7[" + status + "§7]")
            .decoration(TextDecoration.ITALIC, false));

        List<Component> lore = new ArrayList<>();
        lore.add(Component.text(""));
        lore.add(Component.text("§7发送时间: §f" + dateFormat.format(new Date(message.getSendTime()))));
        // Read time appears only for a read message that also has a recorded read time;
        // getReadTime can be null and is unboxed by new Date.
        if (message.isRead() && message.getReadTime() != null) {
            lore.add(Component.text("§7阅读时间: §f" + dateFormat.format(new Date(message.getReadTime()))));
        }
        lore.add(Component.text(""));

        // 显示完整内容
        String content = message.getContent();
        // Unlike the player view, content is not cut but split into 40-character lines, so 95
        // characters become lines of 40, 40 and 15.
        if (content.length() > 40) {
            // 分行显示长消息
            for (int i = 0; i < content.length(); i += 40) {
                int end = Math.min(i + 40, content.length());
                lore.add(Component.text("§f" + content.substring(i, end)));
            }
        } else {
            lore.add(Component.text("§f" + content));
        }

        lore.add(Component.text(""));
        if (message.hasReward()) {
            lore.add(Component.text("§6奖励: §e" + plugin.getEconomyManager().format(message.getReward())));
            lore.add(Component.text(""));
        }

        lore.add(Component.text("§cShift+右键删除此消息"));

        meta.lore(lore);
        item.setItemMeta(meta);
        return item;
    }

    private ItemStack createEmptyItem() {
        ItemStack item = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(Component.text(""));
        item.setItemMeta(meta);
        return item;
    }

    private ItemStack createBackItem() {
        ItemStack item = new ItemStack(Material.BARRIER);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(Component.text("§c§l返回").decoration(TextDecoration.ITALIC, false));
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

    /**
     * Totals are counted over the whole sorted list, not only the current page.
     */
    private ItemStack createInfoItem() {
        ItemStack item = new ItemStack(Material.BOOK);
        ItemMeta meta = item.getItemMeta();
        OfflinePlayer target = Bukkit.getOfflinePlayer(targetId);
        meta.displayName(Component.text("§6§l" + target.getName())
            .decoration(TextDecoration.ITALIC, false));

        List<Component> lore = new ArrayList<>();
        lore.add(Component.text(""));
        
        int total = messages.size();
        int unread = (int) messages.stream().filter(m -> !m.isRead()).count();
        
        lore.add(Component.text("§7总消息数: §f" + total));
        lore.add(Component.text("§7未读消息: §c" + unread));
        lore.add(Component.text("§7已读消息: §a" + (total - unread)));
        lore.add(Component.text(""));
        // Page count is size/45 rounded up: 46 messages give (45/45)+1 = 2, and an empty list
        // gives (-1/45 = 0)+1 = 1, so it reads 1/1.
        lore.add(Component.text("§7当前页数: §f" + (page + 1) + "/" + ((messages.size() - 1) / 45 + 1)));

        meta.lore(lore);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * 处理点击事件
     */
    public void handleClick(int slot, boolean isShiftClick) {
        // 返回按钮（第45号位）
        if (slot == 45) {
            // The back button has no condition. AdminGUI opens 2 ticks later through the
            // scheduler, after this inventory has closed.
            admin.closeInventory();
            // 返回管理面板
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                admin.openInventory(new AdminGUI(plugin, admin).getInventory());
            }, 2L);
            return;
        }

        // 上一页
        if (slot == 47 && page > 0) {
            // The page buttons recheck the conditions used when the arrows were placed. So a click
            // on 47 on the first page, or on 51 with no later messages, falls through and is then
            // dropped by the slot < 45 check below.
            admin.closeInventory();
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                admin.openInventory(new PlayerMessageGUI(plugin, admin, targetId, page - 1).getInventory());
            }, 2L);
            return;
        }

        // 下一页
        if (slot == 51 && (page + 1) * 45 < messages.size()) {
            admin.closeInventory();
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                // The new instance rebuilds and re-sorts the list from the manager rather than
                // reusing this one.
                admin.openInventory(new PlayerMessageGUI(plugin, admin, targetId, page + 1).getInventory());
            }, 2L);
            return;
        }

        // 消息预览区（0-44）
        int messageIndex = page * 45 + slot;
        // slot < 45 keeps navigation slots out, and the size check ignores filler slots on a
        // partly filled page.
        if (slot < 45 && messageIndex < messages.size()) {
            Message message = messages.get(messageIndex);
            // Only the isShiftClick flag is checked; a plain click on a message does nothing.
            if (isShiftClick) {
                // 删除消息
                plugin.getMessageManager().deleteMessage(message);
                admin.sendMessage(Component.text("§a[SyMessage] §f已删除消息"));
                
                // 刷新界面
                admin.closeInventory();
                // Reopening on the same page reloads from the manager, so the deleted message is
                // gone and later messages each move up one slot.
                Bukkit.getScheduler().runTaskLater(plugin, () -> {
                    admin.openInventory(new PlayerMessageGUI(plugin, admin, targetId, page).getInventory());
                }, 2L);
            }
        }
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
