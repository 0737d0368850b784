/*
 * Drives the three mail screens through test clicks and checks reward payment, read state, paging,
 * ordering and deletion. Tests tick the scheduler twice before reading a screen that a click has
 * redrawn.
 */
package com.dranoto.symessage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranoto.symessage.gui.AdminGUI;
import com.dranoto.symessage.gui.MessageGUI;
import com.dranoto.symessage.gui.PlayerMessageGUI;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class ScreensTest extends StandInTest {

    @Test
    void openShowsUnreadMailAndClickClaimsRewardThenReopens() throws Exception {
        Player alice = server.join("Alice");
        // A console send reaches the online players, here only Alice. The first message carries
        // 100 coins.
        console("sym send online 第一条 100");
        console("sym send online 第二条 0");
        run(alice, "sym open");
        assertInstanceOf(MessageGUI.class, alice.getOpenInventory().getHolder());
        assertEquals(9, alice.getOpenInventory().getSize());
        // Slot 0 holds the first message sent, and the console appears as sender 系统.
        assertTrue(slot(alice, 0).startsWith("0: ENCHANTED_BOOK 系统 的消息"));
        assertTrue(slot(alice, 1).contains("内容: 第二条"));

        // 玩家背包中的点击也被取消，且不领取
        assertTrue(server.click(alice, 9, false).isCancelled());
        // Raw slot 9 lies past the 9-slot screen, so nothing is paid.
        assertEquals(0.0, economy.getBalance(alice));

        assertTrue(server.click(alice, 0, false).isCancelled());
        // Payment and the read mark happen on the click itself; only the redraw waits for ticks.
        assertEquals(100.0, economy.getBalance(alice));
        assertEquals(1, plugin.getMessageManager().getUnreadCount(alice.getUniqueId()));
        server.getScheduler().tick(2);
        // Once read, the same message shows as BOOK.
        assertTrue(slot(alice, 0).startsWith("0: BOOK"));

        server.click(alice, 0, false);
        server.getScheduler().tick(2);
        // A second click on the read message leaves no screen open.
        assertNull(alice.getOpenInventory());
    }

    @Test
    void failedPaymentLeavesMessageUnread() throws Exception {
        // Replaces the server and plug-in from BeforeEach with ones whose Vault lookup finds no
        // economy.
        start(false);
        Player alice = server.join("Alice");
        console("sym send online 有奖 100");
        run(alice, "sym open");
        server.click(alice, 0, false);
        assertEquals("[SyMessage] 奖励发放失败，请联系管理员！", last(alice));
        // With the deposit refused, the message stays unread.
        assertEquals(1, plugin.getMessageManager().getUnreadCount(alice.getUniqueId()));
    }

    @Test
    void adminPanelSortsByUnreadPagesAndOpensPlayersMail() throws Exception {
        Player admin = op("Admin");
        // The 45 players plus Admin all get the online message, giving 46 receivers: 45 heads on
        // page one and one on page two.
        for (int i = 0; i < 45; i++) {
            server.join("P" + i);
        }
        run(admin, "sym send online 大家好 0");
        run(admin, "sym send player:p7 再一条 0");
        run(admin, "sym op");
        assertInstanceOf(AdminGUI.class, admin.getOpenInventory().getHolder());
        // P7 has two unread messages and the others one each, so P7 sorts first.
        assertTrue(slot(admin, 0).startsWith("0: PLAYER_HEAD P7 | 总消息数: 2 | 未读消息: 2"));
        // Page one has no previous-page arrow, so slot 47 is blank.
        assertEquals("", slot(admin, 47));
        assertTrue(slot(admin, 51).startsWith("51: ARROW 下一页"));

        server.click(admin, 51, false);
        server.getScheduler().tick(2);
        assertTrue(slot(admin, 47).startsWith("47: ARROW 上一页"));
        assertTrue(slot(admin, 0).startsWith("0: PLAYER_HEAD"));
        assertEquals("", slot(admin, 1));

        server.click(admin, 47, false);
        server.getScheduler().tick(2);
        server.click(admin, 0, false);
        server.getScheduler().tick(2);
        assertInstanceOf(PlayerMessageGUI.class, admin.getOpenInventory().getHolder());
        // Slot 49 shows a BOOK naming P7, the owner opened from slot 0.
        assertTrue(slot(admin, 49).startsWith("49: BOOK P7"));
    }

    @Test
    void playerMailNewestFirstShiftRightClickDeletesAndBarrierGoesBack() throws Exception {
        Player admin = op("Admin");
        server.join("Bob");
        run(admin, "sym send player:bob 旧 0");
        // Keeps the two send times apart, so the newest-first order is fixed.
        Thread.sleep(5);
        run(admin, "sym send player:bob 新 0");
        run(admin, "sym op");
        server.click(admin, 0, false);
        server.getScheduler().tick(2);
        assertTrue(slot(admin, 0).contains("| 新 |"));

        server.click(admin, 0, false);
        assertEquals(2, plugin.getMessageManager().getMessages(server.getPlayer("Bob").getUniqueId()).size());

        // shift=true makes a Shift+right-click, which deletes the message.
        server.click(admin, 0, true);
        assertEquals("[SyMessage] 已删除消息", last(admin));
        server.getScheduler().tick(2);
        assertTrue(slot(admin, 0).contains("| 旧 |"));
        assertEquals("", slot(admin, 1));

        // Slot 45 leads back to the admin panel.
        server.click(admin, 45, false);
        server.getScheduler().tick(2);
        assertInstanceOf(AdminGUI.class, admin.getOpenInventory().getHolder());
    }
}
