/*
 * Covers enabling, help, tab completion, persistence across a restart and a reload, the timed
 * cleanup and the join reminder, all through the test server.
 */
package com.dranoto.symessage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranoto.symessage.model.Message;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class SyMessageTest extends StandInTest {

    @Test
    void enableRegistersBothCommandsAndSavesDefaultConfig() {
        assertNotNull(server.getPluginCommand("symessage").getExecutor());
        assertNotNull(server.getPluginCommand("sym").getTabCompleter());
        File config = new File(plugin.getDataFolder(), "config.yml");
        // The lookup defaults to 0, so the 24 has to come from the saved file.
        assertEquals(24, YamlConfiguration.loadConfiguration(config).getInt("cleanup-interval-hours", 0));
    }

    @Test
    void helpShowsAdminLinesOnlyToAdmins() throws Exception {
        Player bob = server.join("Bob");
        Player alice = op("Alice");
        run(bob, "sym");
        // An unknown subcommand also prints the help.
        run(alice, "sym unknown");
        assertTrue(bob.getReceived().contains("/sym open - 打开系统信箱"));
        assertFalse(bob.getReceived().stream().anyMatch(line -> line.startsWith("/sym send")));
        assertTrue(alice.getReceived().contains("/sym send <人群> <消息> <金币> - 发送消息"));
        assertTrue(alice.getReceived().contains("/sym reload - 重载配置文件"));
    }

    @Test
    void tabCompletesAdminSubcommandsOnlyForAdminsAndPlayerNames() throws Exception {
        Player bob = server.join("Bob");
        Player alice = op("Alice");
        assertEquals(List.of("open"), server.tabComplete(bob, "sym "));
        assertEquals(List.of(), server.tabComplete(bob, "sym send "));
        // Admins see all four subcommands, while Bob gets only open and no targets.
        assertEquals(List.of("open", "send", "op", "reload"), server.tabComplete(alice, "sym "));
        assertEquals(List.of("all", "online", "player:"), server.tabComplete(alice, "sym send "));
        // The text after player: matches names ignoring case, so "a" gives Alice but not Bob.
        assertEquals(List.of("player:Alice"), server.tabComplete(alice, "sym send player:a"));
    }

    @Test
    void readStateSurvivesRestartAndReloadActsOnStoredMessage() throws Exception {
        Player alice = server.join("Alice");
        console("sym send online 第一条 10");
        console("sym send online 第二条 0");
        run(alice, "sym open");
        // Marks 第一条 read and pays 10 before the plug-in is disabled.
        server.click(alice, 0, false);
        server.disablePlugin();

        // A new server over the same folder reloads messages.yml.
        start(true);
        List<Message> stored = plugin.getMessageManager().getMessages(alice.getUniqueId());
        assertEquals(2, stored.size());
        // The read flag and read time survive, and the messages keep the order they were sent in.
        assertTrue(stored.get(0).isRead());
        assertNotNull(stored.get(0).getReadTime());
        assertEquals("第二条", stored.get(1).getContent());
        assertFalse(stored.get(1).isRead());

        // 重载前打开的界面，重载后点击仍标记存储中的那条
        alice = server.join("Alice");
        run(alice, "sym open");
        console("sym reload");
        server.click(alice, 0, false);
        assertEquals(0, plugin.getMessageManager().getUnreadCount(alice.getUniqueId()));
    }

    @Test
    void cleanupTimerRemovesMailOlderThanReloadedExpiry() throws Exception {
        Player alice = server.join("Alice");
        console("sym send online 新消息 0");
        // 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms back.
        long twoDaysAgo = System.currentTimeMillis() - 2L * 24 * 60 * 60 * 1000;
        plugin.getMessageManager().addMessage(new Message(UUID.randomUUID(), new UUID(0, 0), "系统",
            alice.getUniqueId(), "Alice", "旧消息", 0, twoDaysAgo, false, null));
        // With a 1-day expiry, the two-day-old message is due and the new one is not.
        Files.writeString(new File(plugin.getDataFolder(), "config.yml").toPath(),
            "cleanup-interval-hours: 24\nmessage-expire-days: 1\n");
        console("sym reload");

        // At 20 ticks a second, 24 × 60 × 60 × 20 = 1,728,000 ticks make the 24-hour interval. One
        // tick short of that, nothing is removed.
        server.getScheduler().tick(24L * 60 * 60 * 20 - 1);
        assertEquals(2, plugin.getMessageManager().getMessages(alice.getUniqueId()).size());
        // The tick that completes the interval runs the cleanup.
        server.getScheduler().tick(1);
        List<Message> left = plugin.getMessageManager().getMessages(alice.getUniqueId());
        assertEquals(1, left.size());
        assertEquals("新消息", left.get(0).getContent());
    }

    @Test
    void joinRemindsOnlyPlayersWithUnreadMail() throws Exception {
        // Alice is known but offline when all is sent, so she still gets it. Bob joins later and
        // has no mail.
        server.quit(server.join("Alice"));
        console("sym send all 你好 0");
        Player alice = server.join("Alice");
        Player bob = server.join("Bob");
        assertEquals("[SyMessage] 你有 1 条未读消息，输入 /sym open 查看", last(alice));
        assertTrue(bob.getReceived().isEmpty());
    }
}
