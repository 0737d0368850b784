/*
 * Handles the symessage and sym commands and their tab completion. onCommand routes the first
 * argument to open (the player mailbox GUI), send (admins create Message records through the
 * message manager), op (the admin panel GUI) or reload, and falls back to help text. The send path
 * parses the target group, text and reward from the argument array, then stores one message per
 * recipient. Offline recipients are written straight away, while online ones are collected into a
 * list that is stored and counted afterwards.
 */
package com.dranoto.symessage.command;

import com.dranoto.symessage.SyMessage;
import com.dranoto.symessage.gui.AdminGUI;
import com.dranoto.symessage.gui.MessageGUI;
import com.dranoto.symessage.model.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class SyMessageCommand implements CommandExecutor, TabCompleter {
    
    private final SyMessage plugin;
    private final List<String> targetTypes = Arrays.asList("all", "online", "player");
    
    public SyMessageCommand(SyMessage plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }
        
        switch (args[0].toLowerCase()) {
            case "open":
                handleOpen(sender);
                break;
            case "send":
                handleSend(sender, args);
                break;
            case "op":
                handleOp(sender);
                break;
            case "reload":
                handleReload(sender);
                break;
            default:
                sendHelp(sender);
                break;
        }
        
        // Returning true in every branch means Bukkit never prints the command's usage string; bad
        // input is answered by sendHelp or the handlers' own messages.
        return true;
    }
    
    private void handleOpen(CommandSender sender) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Component.text("§c[SyMessage] 只有玩家可以使用此命令"));
            return;
        }
        
        player.openInventory(new MessageGUI(plugin, player).getInventory());
    }
    
    private void handleSend(CommandSender sender, String[] args) {
        if (!sender.hasPermission("symessage.admin")) {
            sender.sendMessage(Component.text("§c[SyMessage] 你没有权限使用此命令"));
            return;
        }
        
        // The last argument is the reward and everything between the target and it is the message,
        // so at least four arguments are needed; with exactly four the message is the single word
        // at args[2].
        if (args.length < 4) {
            sender.sendMessage(Component.text("§c[SyMessage] 用法: /sym send <发送人群> <消息> <附赠游戏币数量>"));
            sender.sendMessage(Component.text("§c发送人群可以是: all(所有玩家), online(在线玩家), player:玩家名"));
            return;
        }
        
        String targetType = args[1].toLowerCase();
        double reward;
        
        // Example: "/sym send online Hello there 50" gives args [send, online, Hello, there, 50],
        // reward 50.0 and message "Hello there"; parseDouble also accepts forms such as "1e3"
        // (1000.0).
        try {
            reward = Double.parseDouble(args[args.length - 1]);
        } catch (NumberFormatException e) {
            sender.sendMessage(Component.text("§c[SyMessage] 游戏币数量必须是数字"));
            return;
        }
        
        // 构建消息内容
        StringBuilder messageBuilder = new StringBuilder();
        for (int i = 2; i < args.length - 1; i++) {
            if (i > 2) messageBuilder.append(" ");
            messageBuilder.append(args[i]);
        }
        String message = messageBuilder.toString();
        
        if (message.isEmpty()) {
            sender.sendMessage(Component.text("§c[SyMessage] 消息内容不能为空"));
            return;
        }
        
        // Non-player senders such as the console all share one fixed sender name and sender UUID.
        String senderName = sender instanceof Player ? sender.getName() : "系统";
        UUID senderId = sender instanceof Player ? ((Player) sender).getUniqueId() : new UUID(0, 0);
        List<Player> targets = new ArrayList<>();
        
        switch (targetType) {
            case "all":
                // For all, online players go into targets for the loop below, while each player
                // from getOfflinePlayers() who is not online is stored immediately; those offline
                // messages are not part of the final count.
                targets.addAll(Bukkit.getOnlinePlayers());
                // 对于离线玩家，我们需要创建一个特殊的处理
                for (OfflinePlayer offline : Bukkit.getOfflinePlayers()) {
                    if (!offline.isOnline()) {
                        sendMessageToOfflinePlayer(senderId, offline, senderName, message, reward);
                    }
                }
                break;
            case "online":
                targets.addAll(Bukkit.getOnlinePlayers());
                break;
            default:
                if (targetType.startsWith("player:")) {
                    // 7 is the length of "player:", so "player:steve" yields "steve"; the name
                    // comes from the already lowercased argument.
                    String playerName = targetType.substring(7);
                    // The online lookup comes first. Otherwise a player who has played before gets
                    // the message directly, and the method returns with its own confirmation
                    // instead of the count message.
                    Player target = Bukkit.getPlayer(playerName);
                    if (target != null) {
                        targets.add(target);
                    } else {
                        // 尝试发送给离线玩家
                        OfflinePlayer offline = Bukkit.getOfflinePlayer(playerName);
                        if (offline.hasPlayedBefore()) {
                            sendMessageToOfflinePlayer(senderId, offline, senderName, message, reward);
                            sender.sendMessage(Component.text("§a[SyMessage] 消息已发送给离线玩家 " + playerName));
                            return;
                        } else {
                            sender.sendMessage(Component.text("§c[SyMessage] 找不到玩家 " + playerName));
                            return;
                        }
                    }
                } else {
                    sender.sendMessage(Component.text("§c[SyMessage] 未知的发送人群类型: " + targetType));
                    sender.sendMessage(Component.text("§c可用类型: all, online, player:玩家名"));
                    return;
                }
        }
        
        // 发送消息给在线玩家
        int count = 0;
        // Only players in targets reach here: every online player for all or online, or the single
        // online player for player:name.
        for (Player target : targets) {
            Message msg = new Message(
                senderId,
                senderName,
                target.getUniqueId(),
                target.getName(),
                message,
                reward
            );
            
            plugin.getMessageManager().addMessage(msg);
            count++;
        }
        
        sender.sendMessage(Component.text("§a[SyMessage] 成功发送消息给 " + count + " 位玩家"));
    }
    
    /**
     * Builds and stores one Message for an offline recipient, using the name the server has
     * recorded for that player.
     */
    private void sendMessageToOfflinePlayer(UUID senderId, OfflinePlayer offline, String senderName, String content, double reward) {
        Message msg = new Message(
            senderId,
            senderName,
            offline.getUniqueId(),
            offline.getName(),
            content,
            reward
        );
        
        plugin.getMessageManager().addMessage(msg);
    }
    
    private void handleOp(CommandSender sender) {
        if (!sender.hasPermission("symessage.admin")) {
            sender.sendMessage(Component.text("§c[SyMessage] 你没有权限使用此命令"));
            return;
        }
        
        // Permission is checked before sender type, so a console with the permission gets the
        // players-only message while a player without it gets the no-permission message.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Component.text("§c[SyMessage] 只有玩家可以使用此命令"));
            return;
        }
        
        player.openInventory(new AdminGUI(plugin, player).getInventory());
    }
    
    private void handleReload(CommandSender sender) {
        if (!sender.hasPermission("symessage.admin")) {
            sender.sendMessage(Component.text("§c[SyMessage] 你没有权限使用此命令"));
            return;
        }
        
        // Goes through SyMessage.reloadConfig, which also reloads message data from the manager.
        plugin.reloadConfig();
        sender.sendMessage(Component.text("§a[SyMessage] 配置文件已重载"));
    }
    
    private void sendHelp(CommandSender sender) {
        sender.sendMessage(Component.text("§6========== SyMessage 帮助 =========="));
        sender.sendMessage(Component.text("§e/sym open §7- 打开系统信箱"));
        if (sender.hasPermission("symessage.admin")) {
            sender.sendMessage(Component.text("§e/sym send <人群> <消息> <金币> §7- 发送消息"));
            sender.sendMessage(Component.text("§e/sym op §7- 打开管理员面板"));
            sender.sendMessage(Component.text("§e/sym reload §7- 重载配置文件"));
        }
        sender.sendMessage(Component.text("§6==================================="));
    }
    
    /**
     * Builds candidates by argument position, then keeps only those starting with the last typed
     * argument, case-insensitively. Position one offers open, plus send, op and reload for admins.
     * Position two after send offers all, online and player: until the text starts with player:,
     * then it offers player:Name for each online player whose name starts with what follows. Three
     * or more arguments give nothing. Example: typing "player:St" keeps "player:Steve".
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        
        if (args.length == 1) {
            completions.add("open");
            if (sender.hasPermission("symessage.admin")) {
                completions.add("send");
                completions.add("op");
                completions.add("reload");
            }
        } else if (args.length == 2 && args[0].equalsIgnoreCase("send") && !args[1].toLowerCase().startsWith("player:")) {
            if (sender.hasPermission("symessage.admin")) {
                completions.add("all");
                completions.add("online");
                completions.add("player:");
            }
        } else if (args.length == 2 && args[0].equalsIgnoreCase("send") && args[1].toLowerCase().startsWith("player:")) {
            if (sender.hasPermission("symessage.admin")) {
                // This check is case-sensitive, so "PLAYER:st" yields an empty prefix and lists
                // every online name, which the final filter then narrows by the lowercased full
                // argument.
                String prefix = args[1].startsWith("player:") ? args[1].substring(7) : "";
                completions.addAll(Bukkit.getOnlinePlayers().stream()
                    .map(Player::getName)
                    .filter(name -> name.toLowerCase().startsWith(prefix.toLowerCase()))
                    .map(name -> "player:" + name)
                    .collect(Collectors.toList()));
            }
        }
        
        return completions.stream()
            .filter(s -> s.toLowerCase().startsWith(args[args.length - 1].toLowerCase()))
            .collect(Collectors.toList());
    }
}
