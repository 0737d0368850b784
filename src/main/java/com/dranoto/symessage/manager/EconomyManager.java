/*
 * Pays rewards through whatever Vault Economy provider is registered. setupEconomy must run first;
 * with no provider, every deposit fails and amounts print as plain numbers.
 */
package com.dranoto.symessage.manager;

import com.dranoto.symessage.SyMessage;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;

/**
 * 通过 Vault 的经济系统发放奖励
 */
public class EconomyManager {

    private final SyMessage plugin;
    private Economy economy;

    public EconomyManager(SyMessage plugin) {
        this.plugin = plugin;
    }

    public void setupEconomy() {
        RegisteredServiceProvider<Economy> provider = plugin.getServer().getServicesManager().getRegistration(Economy.class);
        if (provider == null) {
            plugin.getLogger().warning("未找到经济系统，奖励将无法发放！");
            return;
        }
        economy = provider.getProvider();
    }

    public boolean depositPlayer(Player player, double amount) {
        // A missing provider gives false, so callers see the same result as a refused transaction.
        return economy != null && economy.depositPlayer(player, amount).transactionSuccess();
    }

    public String format(double amount) {
        // Without a provider, 100 prints as "100.0".
        return economy != null ? economy.format(amount) : String.valueOf(amount);
    }
}
