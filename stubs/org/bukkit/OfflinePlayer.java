// Stand-in for Bukkit's OfflinePlayer (stubs/): a player the server knows, or one it has never seen.
package org.bukkit;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class OfflinePlayer {
    private final UUID uniqueId;
    private final String name;
    boolean known;
    boolean op;

    public OfflinePlayer(UUID uniqueId, String name) {
        this.uniqueId = uniqueId;
        this.name = name;
    }

    // 离线模式服务器：UUID 由名字得出
    public static UUID offlineId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public String getName() {
        return name;
    }

    public boolean hasPlayedBefore() {
        return known;
    }

    public boolean isOnline() {
        return false;
    }

    public boolean isOp() {
        return op;
    }
}
