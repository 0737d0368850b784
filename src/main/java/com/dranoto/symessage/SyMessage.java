/*
 * Plugin entry point: on enable it writes the default config, builds the message and economy
 * managers, hooks the economy, wires the symessage and sym commands and two listeners, and
 * schedules periodic expired-message cleanup. The static instance and getters let other classes
 * reach the shared managers, onDisable saves message data and reloadConfig reloads it.
 */
package com.dranoto.symessage;

import com.dranoto.symessage.command.SyMessageCommand;
import com.dranoto.symessage.listener.GUIListener;
import com.dranoto.symessage.listener.PlayerListener;
import com.dranoto.symessage.manager.EconomyManager;
import com.dranoto.symessage.manager.MessageManager;

import org.bukkit.plugin.java.JavaPlugin;

public class SyMessage extends JavaPlugin {
    
    private static SyMessage instance;
    private MessageManager messageManager;
    private EconomyManager economyManager;
    
    @Override
    public void onEnable() {
        instance = this;
        
        // 保存默认配置
        saveDefaultConfig();
        
        // 初始化管理器
        messageManager = new MessageManager(this);
        economyManager = new EconomyManager(this);
        
        // 设置经济系统
        economyManager.setupEconomy();
        
        // 注册命令
        getCommand("symessage").setExecutor(new SyMessageCommand(this));
        getCommand("symessage").setTabCompleter(new SyMessageCommand(this));
        getCommand("sym").setExecutor(new SyMessageCommand(this));
        getCommand("sym").setTabCompleter(new SyMessageCommand(this));
        
        // 注册事件监听器
        getServer().getPluginManager().registerEvents(new GUIListener(this), this);
        getServer().getPluginManager().registerEvents(new PlayerListener(this), this);
        
        // 启动定时清理任务
        int cleanupInterval = getConfig().getInt("cleanup-interval-hours", 24);
        getServer().getScheduler().runTaskTimer(this, () -> {
            messageManager.cleanupExpiredMessages();
        }, cleanupInterval * 60L * 60L * 20L, cleanupInterval * 60L * 60L * 20L);
        
        getLogger().info("SyMessage 插件已启用！作者: Lanfeng");
    }
    
    @Override
    public void onDisable() {
        // 保存数据
        if (messageManager != null) {
            messageManager.saveData();
        }
        
        getLogger().info("SyMessage 插件已禁用！");
    }
    
    public static SyMessage getInstance() {
        return instance;
    }
    
    public MessageManager getMessageManager() {
        return messageManager;
    }
    
    public EconomyManager getEconomyManager() {
        return economyManager;
    }
    
    @Override
    public void reloadConfig() {
        super.reloadConfig();
        // JavaPlugin.getConfig() calls reloadConfig() on its first use, which can happen before
        // messageManager is assigned, hence the null check.
        if (messageManager != null) {
            messageManager.loadData();
        }
    }
}
