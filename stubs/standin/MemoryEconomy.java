// Stand-in economy plug-in (stubs/): balances kept in memory, served as Vault's Economy.
package standin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.OfflinePlayer;

public class MemoryEconomy implements Economy {
    private final Map<UUID, Double> balances = new HashMap<>();

    @Override
    public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
        if (amount < 0) {
            return new EconomyResponse(false);
        }
        balances.merge(player.getUniqueId(), amount, Double::sum);
        return new EconomyResponse(true);
    }

    public double getBalance(OfflinePlayer player) {
        return balances.getOrDefault(player.getUniqueId(), 0.0);
    }

    @Override
    public String format(double amount) {
        return String.format("%.2f 金币", amount);
    }
}
