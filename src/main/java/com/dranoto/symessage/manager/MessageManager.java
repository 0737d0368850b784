/*
 * Keeps every message in memory, grouped by receiver UUID, and mirrors the whole store to
 * messages.yml after each change. The constructor loads the file. addMessage, markAsRead,
 * deleteMessage and cleanupExpiredMessages change the map and then call saveData, which rewrites
 * the file from scratch. Readers get the live lists and map, except getUnreadMessages, which
 * builds a new list.
 */
package com.dranoto.symessage.manager;

import com.dranoto.symessage.SyMessage;
import com.dranoto.symessage.model.Message;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * 消息存储：按收件人分组，保存在 messages.yml，每次改动立即保存
 */
public class MessageManager {

    private final SyMessage plugin;
    private final File dataFile;
    /**
     * Each list keeps messages in the order they were added or loaded. deleteMessage and cleanup
     * drop a receiver once its list is empty.
     */
    private final Map<UUID, List<Message>> messages = new HashMap<>();

    public MessageManager(SyMessage plugin) {
        this.plugin = plugin;
        this.dataFile = new File(plugin.getDataFolder(), "messages.yml");
        loadData();
    }

    public void addMessage(Message message) {
        messages.computeIfAbsent(message.getReceiverId(), id -> new ArrayList<>()).add(message);
        saveData();
    }

    public List<Message> getMessages(UUID playerId) {
        // A receiver with no messages gets Collections.emptyList(), which cannot be added to;
        // anyone else gets the stored list itself.
        return messages.getOrDefault(playerId, Collections.emptyList());
    }

    // 按发送顺序
    public List<Message> getUnreadMessages(UUID playerId) {
        return getMessages(playerId).stream().filter(m -> !m.isRead()).collect(Collectors.toList());
    }

    public int getUnreadCount(UUID playerId) {
        return getUnreadMessages(playerId).size();
    }

    // 只含有消息的收件人
    public Map<UUID, List<Message>> getAllMessages() {
        return messages;
    }

    // 界面持有的是打开时的列表，按 id 找到存储中的消息
    public void markAsRead(Message message) {
        // Matching by id means an object from before loadData rebuilt the store still marks the
        // stored message. No match leaves the store unchanged, but the file is still saved.
        for (Message stored : getMessages(message.getReceiverId())) {
            if (stored.getId().equals(message.getId())) {
                stored.setRead(true);
                stored.setReadTime(System.currentTimeMillis());
            }
        }
        saveData();
    }

    public void deleteMessage(Message message) {
        List<Message> list = messages.get(message.getReceiverId());
        if (list == null) {
            return;
        }
        list.removeIf(m -> m.getId().equals(message.getId()));
        if (list.isEmpty()) {
            messages.remove(message.getReceiverId());
        }
        saveData();
    }

    // 删除发送超过 message-expire-days 天的消息
    public void cleanupExpiredMessages() {
        // The 24L makes the product long: the default 30 days gives 2,592,000,000 ms, which would
        // overflow an int.
        long expireMillis = plugin.getConfig().getInt("message-expire-days", 30) * 24L * 60L * 60L * 1000L;
        long now = System.currentTimeMillis();
        int removed = 0;
        for (List<Message> list : messages.values()) {
            int before = list.size();
            // Only messages strictly older than the limit are removed; a message exactly
            // expireMillis old stays.
            list.removeIf(m -> now - m.getSendTime() > expireMillis);
            removed += before - list.size();
        }
        messages.values().removeIf(List::isEmpty);
        // The file is written and the count logged only when something was removed.
        if (removed > 0) {
            saveData();
            plugin.getLogger().info("已清理 " + removed + " 条过期消息");
        }
    }

    public void saveData() {
        // A fresh document is built each time, so entries that exist only on disk are dropped by
        // the next save.
        YamlConfiguration data = new YamlConfiguration();
        for (List<Message> list : messages.values()) {
            for (Message m : list) {
                String path = "messages." + m.getId();
                data.set(path + ".sender-id", m.getSenderId().toString());
                data.set(path + ".sender-name", m.getSenderName());
                data.set(path + ".receiver-id", m.getReceiverId().toString());
                data.set(path + ".receiver-name", m.getReceiverName());
                data.set(path + ".content", m.getContent());
                data.set(path + ".reward", m.getReward());
                data.set(path + ".send-time", m.getSendTime());
                data.set(path + ".read", m.isRead());
                // A null readTime removes the key, so unread messages carry no read-time entry,
                // which loadData checks for.
                data.set(path + ".read-time", m.getReadTime());
            }
        }
        try {
            data.save(dataFile);
        } catch (IOException e) {
            // On failure the memory keeps the change while the file stays at its last saved state.
            plugin.getLogger().severe("无法保存消息数据: " + e.getMessage());
        }
    }

    public void loadData() {
        // Clearing first makes a reload replace the store rather than add to it.
        messages.clear();
        // A missing file loads as an empty configuration, leaving the store empty.
        ConfigurationSection section = YamlConfiguration.loadConfiguration(dataFile).getConfigurationSection("messages");
        if (section == null) {
            return;
        }
        for (String key : section.getKeys(false)) {
            ConfigurationSection s = section.getConfigurationSection(key);
            // An entry whose id or UUID fields are missing or malformed throws here and stops the
            // load.
            Message message = new Message(
                UUID.fromString(key),
                UUID.fromString(s.getString("sender-id")),
                s.getString("sender-name"),
                UUID.fromString(s.getString("receiver-id")),
                s.getString("receiver-name"),
                s.getString("content"),
                s.getDouble("reward"),
                s.getLong("send-time"),
                s.getBoolean("read"),
                s.contains("read-time") ? s.getLong("read-time") : null
            );
            // Messages are regrouped by receiver in the order their keys appear in the file, which
            // keeps each receiver's order from the last save.
            messages.computeIfAbsent(message.getReceiverId(), id -> new ArrayList<>()).add(message);
        }
    }
}
