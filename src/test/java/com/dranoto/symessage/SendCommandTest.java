/*
 * Checks /sym send: whom each target reaches, online or not, how content and reward are parsed,
 * and that every error reply stores nothing.
 */
package com.dranoto.symessage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranoto.symessage.manager.MessageManager;
import com.dranoto.symessage.model.Message;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class SendCommandTest extends StandInTest {

    @Test
    void sendStoresOneMessagePerTargetOfflinePlayersToo() throws Exception {
        Player alice = op("Alice");
        Player bob = server.join("Bob");
        // Bob is known but offline, so later sends show whether offline players are reached.
        server.quit(bob);
        Player carol = server.join("Carol");
        MessageManager messages = plugin.getMessageManager();

        // The words between the target and the final amount form the content, with spaces kept.
        run(alice, "sym send all 大家 好 5");
        assertEquals("[SyMessage] 成功发送消息给 2 位玩家", last(alice));
        Message toCarol = messages.getMessages(carol.getUniqueId()).get(0);
        assertEquals("大家 好", toCarol.getContent());
        assertEquals(5.0, toCarol.getReward());
        assertEquals(alice.getUniqueId(), toCarol.getSenderId());
        // Offline Bob still got the message from all.
        assertEquals(alice.getUniqueId(), messages.getMessages(bob.getUniqueId()).get(0).getSenderId());

        run(alice, "sym send online 在线 0");
        run(alice, "sym send player:bob 离线 1");
        // A named offline player gets its own reply, using the name as typed.
        assertEquals("[SyMessage] 消息已发送给离线玩家 bob", last(alice));
        run(alice, "sym send player:carol 在线 1");
        assertEquals("[SyMessage] 成功发送消息给 1 位玩家", last(alice));

        // Totals: Alice got mail from all and online, Bob from all and player:bob, and Carol from
        // all, online and player:carol.
        assertEquals(2, messages.getMessages(alice.getUniqueId()).size());
        assertEquals(2, messages.getMessages(bob.getUniqueId()).size());
        assertEquals(3, messages.getMessages(carol.getUniqueId()).size());
    }

    @Test
    void sendAnswersEachErrorAndStoresNothing() throws Exception {
        Player bob = server.join("Bob");
        Player alice = op("Alice");
        run(bob, "sym send online 你好 1");
        assertEquals("[SyMessage] 你没有权限使用此命令", last(bob));
        // Too few words give the usage line.
        run(alice, "sym send online 1");
        assertTrue(alice.getReceived().contains("[SyMessage] 用法: /sym send <发送人群> <消息> <附赠游戏币数量>"));
        run(alice, "sym send online 你好 很多");
        assertEquals("[SyMessage] 游戏币数量必须是数字", last(alice));
        // The double space leaves an empty word as the content.
        run(alice, "sym send online  1");
        assertEquals("[SyMessage] 消息内容不能为空", last(alice));
        run(alice, "sym send everyone 你好 1");
        assertTrue(alice.getReceived().contains("[SyMessage] 未知的发送人群类型: everyone"));
        run(alice, "sym send player:nobody 你好 1");
        assertEquals("[SyMessage] 找不到玩家 nobody", last(alice));
        assertTrue(plugin.getMessageManager().getAllMessages().isEmpty());
    }
}
